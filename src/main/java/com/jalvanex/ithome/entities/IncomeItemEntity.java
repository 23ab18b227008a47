/*
 * Holds one income record with the same eleven fields and accessors as ExpenditureItemEntity, but
 * as a separate type, so one cannot be passed where the other is expected. Getters return stored
 * values, except that getMoney maps a null amount to an empty string.
 */
package com.jalvanex.ithome.entities;

public class IncomeItemEntity {

    private String AddTime;

    private String Title;

    private String Link;

    private int RwId;

    /**
     * Kept as text; parse it before doing arithmetic.
     */
    private String Money;

    private int RewardType;

    private int PayType;

    private int UserId;

    private String UserNick;

    private int SrcId;

    private int NewsID;

    public int getRwId() {
        return RwId;
    }

    public void setRwId(int rwId) {
        RwId = rwId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getUserNick() {
        return UserNick;
    }

    public void setUserNick(String userNick) {
        UserNick = userNick;
    }

    /**
     * A new instance returns "" here, unlike getTitle or getLink, which return null until set.
     */
    public String getMoney() {
        return null == Money ? "" : Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public int getRewardType() {
        return RewardType;
    }

    public void setRewardType(int rewardType) {
        RewardType = rewardType;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }

    public int getSrcId() {
        return SrcId;
    }

    public void setSrcId(int srcId) {
        SrcId = srcId;
    }

    public int getNewsID() {
        return NewsID;
    }

    public void setNewsID(int newsID) {
        NewsID = newsID;
    }
}
