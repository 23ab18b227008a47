/*
 * Holds the ads shown under an article, namely a display mode and a list of ListBean ads. Every
 * field has a setter, so the holder can be built in code as well as filled from a reply.
 */
package com.jalvanex.ithome.entities.listad;

import java.util.List;

/**
 * Self-served ads under an article: the display mode and the ads.
 */
public class AdCustomEntity {
    private int admode;
    private List<ListBean> list;

    public void setAdmode(int admode) {
        this.admode = admode;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * An ad: target url, image layout and pictures.
     */
    public static class ListBean {
        private String url;
        /**
         * Chooses how imageList is laid out; the values it takes are not defined here.
         */
        private int imageMode;
        private List<String> imageList;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getImageMode() {
            return imageMode;
        }

        public void setImageMode(int imageMode) {
            this.imageMode = imageMode;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }
    }
}
