/*
 * Holds one account's profile fields and its list of ITAccountNewsEntity rows. Only the internal
 * flag and the follow state have setters; all other fields have getters only, so they keep
 * whatever values the instance was filled with.
 */
package com.jalvanex.ithome.entities;

import java.util.List;

public class ITAccountPageEntity
{
    private int accountid;
    private int userid;
    private String avatarurl;
    private String accountname;
    private String memo;
    private int newscount;
    private int fanscount;
    private boolean isinternal;
    /**
     * Marked transient, so serializers that honour the modifier skip it; it reads false until
     * setFollowed is called.
     */
    private transient boolean followed;
    /**
     * Returned as stored, so it may be null.
     */
    private List<ITAccountNewsEntity> newslist;

    public List<ITAccountNewsEntity> getNewsList()
    {
        return newslist;
    }

    public int getAccountId()
    {
        return accountid;
    }

    public int getUserId()
    {
        return userid;
    }


    public String getAccountName()
    {
        return accountname;
    }

    public String getAvatarUrl()
    {
        return avatarurl;
    }

    public String getMemo()
    {
        return memo;
    }

    public int getNewsCount()
    {
        return newscount;
    }

    public int getFansCount()
    {
        return fanscount;
    }


    public boolean isInternal()
    {
        return isinternal;
    }

    public void setInternal(boolean isinternal)
    {
        this.isinternal = isinternal;
    }

    public boolean isFollowed()
    {
        return followed;
    }

    public void setFollowed(boolean followed)
    {
        this.followed = followed;
    }
}
