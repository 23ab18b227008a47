/*
 * Carries a favorites or ranking reply as a list of ItemEntity rows. Each row implements
 * MultiItemEntity, so a multi-layout adapter can pick its view from getItemType. Only newID and
 * itemType have setters, so they are the only values callers can change once a row exists.
 */
package com.jalvanex.ithome.entities;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * News favorites as returned by the favorites API (cloud list, hot and month rankings).
 */
public class NewsCollectDataEntity {
    /**
     * Never initialised here, so it stays null unless the reply fills it; check before iterating.
     */
    private List<ItemEntity> items;

    public List<ItemEntity> getItems() {
        return items;
    }

    /**
     * A favorite news item; num is how many users collected it (rankings).
     */
    public static class ItemEntity implements MultiItemEntity {
        private int newID;
        private String newTitle;
        private String favritetime;
        private String newsPostDate;
        private String newsAuthor;
        private String newsThumbnail;
        private String url;
        private int num;
        /**
         * Stays 0 until setItemType is called, so every row uses the layout for type 0 by default.
         */
        private int itemType;

        public int getNewID() {
            return newID;
        }

        public void setNewID(int newID) {
            this.newID = newID;
        }

        public String getNewTitle() {
            return newTitle;
        }

        public String getFavritetime() {
            return favritetime;
        }

        public String getNewsPostDate() {
            return newsPostDate;
        }

        public String getNewsAuthor() {
            return newsAuthor;
        }

        public String getNewsThumbnail() {
            return newsThumbnail;
        }

        public String getUrl() {
            return url;
        }

        public int getNum() {
            return num;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
