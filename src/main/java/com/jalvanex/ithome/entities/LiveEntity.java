package com.jalvanex.ithome.entities;

import java.util.List;

/**
 * Entries of a live broadcast.
 */
public class LiveEntity {
    private List<ContentsEntity> contents;

    public List<ContentsEntity> getContents() {
        return contents;
    }

    /**
     * An entry of the live stream. type 0 is a post (newsContent holds its body as JSON, parsed into
     * newsContentEntity), 1 a change of the live state (newState), 2 a change of the video streams.
     */
    public static class ContentsEntity implements Comparable<ContentsEntity> {
        private int type;
        private int newsNo;
        private String postTime;
        private boolean stick;
        private String newsContent;
        private int newState;
        private VideoChangeEntity videoChangeEntity;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setNewsNo(int newsNo) {
            this.newsNo = newsNo;
        }

        public String getPostTime() {
            return postTime;
        }

        public void setPostTime(String postTime) {
            this.postTime = postTime;
        }

        public boolean isStick() {
            return stick;
        }

        public void setStick(boolean stick) {
            this.stick = stick;
        }

        public String getNewsContent() {
            return newsContent;
        }

        public int getNewState() {
            return newState;
        }

        public void setNewState(int newState) {
            this.newState = newState;
        }

        public VideoChangeEntity getVideoChangeEntity() {
            return videoChangeEntity;
        }

        public void setVideoChangeEntity(VideoChangeEntity videoChangeEntity) {
            this.videoChangeEntity = videoChangeEntity;
        }

        private transient NewsContentEntity newsContentEntity;

        /** Newest entry (highest number) first. */
        @Override
        public int compareTo(ContentsEntity other) {
            return Integer.compare(other.newsNo, newsNo);
        }

        public NewsContentEntity getNewsContentEntity() {
            return newsContentEntity;
        }

        public void setNewsContentEntity(NewsContentEntity newsContentEntity) {
            this.newsContentEntity = newsContentEntity;
        }

        /**
         * The video streams of the live broadcast after a change.
         */
        public static class VideoChangeEntity {
            private boolean success;
            private List<String> videoArray;

            public boolean isSuccess() {
                return success;
            }

            public List<String> getVideoArray() {
                return videoArray;
            }

            public void setVideoArray(List<String> videoArray) {
                this.videoArray = videoArray;
            }
        }
    }

    /**
     * Body of a live entry.
     */
    public static class NewsContentEntity {
        private List<NewsEntity> news;

        public List<NewsEntity> getNews() {
            return news;
        }

        /**
         * A paragraph (HTML) of a live entry and its pictures.
         */
        public static class NewsEntity {
            private String p;
            private List<ImgEntity> img;

            public String getP() {
                return p;
            }

            public List<ImgEntity> getImg() {
                return img;
            }

            /**
             * A picture of a live entry, as thumbnail and full size.
             */
            public static class ImgEntity {
                private String small;
                private String big;

                public String getSmall() {
                    return small;
                }

                public String getBig() {
                    return big;
                }
            }
        }
    }
}
