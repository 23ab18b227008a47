/*
 * Wraps a success flag and a list of mixed entries. Each ListBean holds an itemtype number and up
 * to three payload objects: a post, a comment and a news item.
 */
package com.jalvanex.ithome.entities;

import java.util.List;

public class UserMultipleList {

    private boolean success;
    private ContentBean content;

    public boolean isSuccess() {
        return success;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Nothing here links an itemtype value to which payload is filled. getList, getPost,
         * getComment and getNews return their fields without null defaults.
         */
        public static class ListBean {

            private int itemtype;
            private IthomeQuanItem post;
            private CommentArchiveItem commment;
            private IthomeRssItem news;

            public int getItemType() {
                return itemtype;
            }

            public CommentArchiveItem getComment() {
                return commment;
            }

            public IthomeQuanItem getPost() {
                return post;
            }

            public IthomeRssItem getNews() {
                return news;
            }

        }
    }
}
