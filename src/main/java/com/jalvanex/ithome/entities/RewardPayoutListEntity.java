/*
 * Represents one row of a multi-type list: itemType picks how the row is shown, and the other
 * fields carry a payout record's user, news item, time, pay type and amount. setItemType returns
 * this, so a row can be created and typed in one expression, such as new
 * RewardPayoutListEntity().setItemType(TYPE_HEADER). No field depends on itemType, so a row of any
 * type may leave the record fields null or 0.
 */
package com.jalvanex.ithome.entities;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RewardPayoutListEntity implements MultiItemEntity {

    public static final int TYPE_LEVEL = 0;

    public static final int TYPE_HEADER = 1;

    public static final int TYPE_RECORD = 2;

    public static final int TYPE_NO_DATA = 4;

    /**
     * Defaults to 0, which equals TYPE_LEVEL, until setItemType is called.
     */
    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public RewardPayoutListEntity setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }


    private int UserID;
    private String UserNick;
    private String UserAvatarUrl;
    private NewsBean News;
    private String RewardTime;
    private int PayType;
    /**
     * Stored as float but returned as double by getRewardMoney.
     */
    private float RewardMoney;

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getUserNick() {
        return UserNick;
    }

    public void setUserNick(String userNick) {
        UserNick = userNick;
    }

    public String getUserAvatarUrl() {
        return UserAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        UserAvatarUrl = userAvatarUrl;
    }

    public NewsBean getNews() {
        return News;
    }

    public void setNews(NewsBean news) {
        News = news;
    }

    public String getRewardTime() {
        return RewardTime;
    }

    public void setRewardTime(String rewardTime) {
        RewardTime = rewardTime;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }

    /**
     * Widening float to double keeps the float's binary value, so a stored 0.1f reads back as
     * 0.10000000149011612 rather than 0.1.
     */
    public double getRewardMoney() {
        return RewardMoney;
    }

    public void setRewardMoney(float rewardMoney) {
        RewardMoney = rewardMoney;
    }

    /**
     * Nested holder for the news item a payout record refers to; its fields are plain, with no
     * defaults beyond null and 0.
     */
    public static class NewsBean {

        private int NewsID;
        private String NewsTitle;
        private String NewsDesc;
        private String NewsUrl;
        private String Image;
        /**
         * NewsPostDate is kept as a String and is not parsed here.
         */
        private String NewsPostDate;

        public int getNewsID() {
            return NewsID;
        }

        public void setNewsID(int newsID) {
            NewsID = newsID;
        }

        public String getNewsTitle() {
            return NewsTitle;
        }

        public void setNewsTitle(String newsTitle) {
            NewsTitle = newsTitle;
        }

        public String getNewsDesc() {
            return NewsDesc;
        }

        public void setNewsDesc(String newsDesc) {
            NewsDesc = newsDesc;
        }

        public String getNewsUrl() {
            return NewsUrl;
        }

        public void setNewsUrl(String newsUrl) {
            NewsUrl = newsUrl;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String image) {
            Image = image;
        }

        public String getNewsPostDate() {
            return NewsPostDate;
        }

        public void setNewsPostDate(String newsPostDate) {
            NewsPostDate = newsPostDate;
        }
    }
}
