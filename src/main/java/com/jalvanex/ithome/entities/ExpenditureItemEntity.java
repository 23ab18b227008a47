/*
 * Holds one expenditure record as plain fields, each with a getter and setter. Strings hold the
 * time, title, link, money and nickname, and ints hold the ids and type codes. Getters return
 * stored values unchanged, except getMoney, which turns a null amount into an empty string.
 */
package com.jalvanex.ithome.entities;

public class ExpenditureItemEntity
{
    private String AddTime;

    private String Title;

    private String Link;

    private int RwId;

    /**
     * Money is held as text, not a number, so nothing is parsed or rounded here; any arithmetic
     * must parse it first.
     */
    private String Money;

    private int RewardType;

    private int PayType;

    private int UserId;

    private String UserNick;

    private int SrcId;

    /**
     * The int fields default to 0, so an id that was never set reads as 0 rather than as missing.
     */
    private int NewsID;

    public int getRwId()
    {
        return RwId;
    }

    public void setRwId(int rwId)
    {
        RwId = rwId;
    }

    public int getUserId()
    {
        return UserId;
    }

    public void setUserId(int UserId)
    {
        this.UserId = UserId;
    }

    public String getUserNick()
    {
        return UserNick;
    }

    public void setUserNick(String UserNick)
    {
        this.UserNick = UserNick;
    }

    /**
     * Returns "" rather than null when no amount was set: a fresh instance gives "" here, while
     * getTitle still gives null.
     */
    public String getMoney()
    {
        return null == Money ? "" : Money;
    }

    public void setMoney(String Money)
    {
        this.Money = Money;
    }

    public String getTitle()
    {
        return Title;
    }

    public void setTitle(String Title)
    {
        this.Title = Title;
    }

    public String getLink()
    {
        return Link;
    }

    public void setLink(String Link)
    {
        this.Link = Link;
    }

    public String getAddTime()
    {
        return AddTime;
    }

    public void setAddTime(String AddTime)
    {
        this.AddTime = AddTime;
    }

    public int getRewardType()
    {
        return RewardType;
    }

    public void setRewardType(int RewardType)
    {
        this.RewardType = RewardType;
    }

    public int getPayType()
    {
        return PayType;
    }

    public void setPayType(int PayType)
    {
        this.PayType = PayType;
    }

    public int getSrcId()
    {
        return SrcId;
    }

    public void setSrcId(int SrcId)
    {
        this.SrcId = SrcId;
    }

    public int getNewsID()
    {
        return NewsID;
    }

    public void setNewsID(int NewsID)
    {
        this.NewsID = NewsID;
    }
}
