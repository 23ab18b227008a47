/*
 * Serializable record of one account: ids, name, memo, avatar link, nickname, follow time and two
 * flags, each read and written through a getter and setter pair. Most fields are package-private,
 * so code in this package can reach them directly without the accessors; only followtime and
 * ispush are private.
 */
package com.jalvanex.ithome.entities;

import java.io.Serializable;

public class ITAccountEntity implements Serializable
{
    int accountid;
    int userid;
    String accountname;
    String memo;
    /**
     * The boolean accessors are named isInternalAccount/setInternalAccount and isPush/setPush
     * rather than after the raw field names, so bean-style tools see properties called
     * internalAccount and push.
     */
    boolean isinternalaccount;
    private String followtime;

    String avatarurl;

    public String getAccountName()
    {
        return accountname;
    }

    String usernick;

    private boolean ispush;

    public int getAccountId()
    {
        return accountid;
    }

    public void setAccountId(int accountid)
    {
        this.accountid = accountid;
    }

    public void setAccountName(String accountname)
    {
        this.accountname = accountname;
    }

    public void setAvatarUrl(String avatarurl)
    {
        this.avatarurl = avatarurl;
    }

    public String getAvatarUrl()
    {
        return avatarurl;
    }

    public String getMemo()
    {
        return memo;
    }

    public void setMemo(String memo)
    {
        this.memo = memo;
    }

    public int getUserId()
    {
        return userid;
    }

    public void setUserId(int userid)
    {
        this.userid = userid;
    }

    public String getUserNick()
    {
        return usernick;
    }

    public void setUserNick(String usernick)
    {
        this.usernick = usernick;
    }

    public boolean isInternalAccount()
    {
        return isinternalaccount;
    }

    public void setInternalAccount(boolean isinternalaccount)
    {
        this.isinternalaccount = isinternalaccount;
    }

    public boolean isPush()
    {
        return ispush;
    }

    public void setPush(boolean ispush)
    {
        this.ispush = ispush;
    }

    public String getFollowTime()
    {
        return followtime;
    }

    public void setFollowTime(String followtime)
    {
        this.followtime = followtime;
    }
}
