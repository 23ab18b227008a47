package com.jalvanex.ithome.entities;

/**
 * A medal shown on the user centre: its kind, caption, icon and, for the contribution and reward
 * medals, the level reached.
 */
public class UserMedalEntity {
    private int type;
    private String name;
    private int drawableRes;
    private int tougaoLevel;
    private int rewardLevel;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public int getTougaoLevel() {
        return tougaoLevel;
    }

    public int getRewardLevel() {
        return rewardLevel;
    }
}
