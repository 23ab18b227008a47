/*
 * Pairs one news item (id, title, link) with one comment floor entry as a plain data holder with
 * getters and setters.
 */
package com.jalvanex.ithome.entities;

public class HotCommentColumnEntity {
    
    private NewsBean News;
    private CommentFloorEntity Comment;

    /**
     * Static nested class, so it can be created without an outer HotCommentColumnEntity instance.
     */
    public static class NewsBean {

        private String NewsTitle;
        /**
         * Primitive int, so an id that was never set reads as 0 rather than null.
         */
        private int NewsId;
        private String NewsLink;

        public int getNewsId() {
            return NewsId;
        }

        public void setNewsId(int newsId) {
            NewsId = newsId;
        }

        public String getNewsTitle() {
            return NewsTitle;
        }

        public void setNewsTitle(String newsTitle) {
            NewsTitle = newsTitle;
        }

        public String getNewsLink() {
            return NewsLink;
        }

        public void setNewsLink(String newsLink) {
            NewsLink = newsLink;
        }
    }

    public NewsBean getNews() {
        return News;
    }

    public void setNews(NewsBean news) {
        News = news;
    }

    public CommentFloorEntity getComment() {
        return Comment;
    }

    public void setComment(CommentFloorEntity comment) {
        Comment = comment;
    }
}
