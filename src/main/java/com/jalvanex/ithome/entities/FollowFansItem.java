package com.jalvanex.ithome.entities;

/**
 * A user in a follow or fans list: whether the current user follows them, whether their posts are
 * pushed, and when the relation was added.
 */
public class FollowFansItem {
    private int userid;
    private String usernick;
    private boolean follow;
    private boolean push;
    private String addTime;

    public int getUserid() {
        return userid;
    }

    public String getUsernick() {
        return usernick;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public String getAddTime() {
        return addTime;
    }
}
