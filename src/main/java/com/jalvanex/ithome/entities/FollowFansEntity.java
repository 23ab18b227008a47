/*
 * Bundles two int counters, a boolean flag and a list of FollowFansItem entries, each exposed
 * through a getter and setter pair with no checks.
 */
package com.jalvanex.ithome.entities;

import java.util.List;

public class FollowFansEntity
{

    private int gcount;

    private int fcount;

    private boolean bpm;

    /**
     * Stays null until setUserlist is called, so callers must not assume an empty list.
     */
    private List<FollowFansItem> userlist;

    public int getGcount()
    {
        return gcount;
    }

    public void setGcount(int gcount)
    {
        this.gcount = gcount;
    }

    public int getFcount()
    {
        return fcount;
    }

    public void setFcount(int fcount)
    {
        this.fcount = fcount;
    }

    public boolean isBpm()
    {
        return bpm;
    }

    public void setBpm(boolean bpm)
    {
        this.bpm = bpm;
    }

    public List<FollowFansItem> getUserlist()
    {
        return userlist;
    }

    public void setUserlist(List<FollowFansItem> userlist)
    {
        this.userlist = userlist;
    }

}
