package com.jalvanex.ithome.entities;

import java.util.List;

/**
 * Rewards (tips) of an article or post: number of rewarding users, total amount and the users.
 */
public class RewardList {
    private int count;
    private String total;
    private List<UserInfoSimple> users;

    public int getCount() {
        return count;
    }

    public String getTotal() {
        return total;
    }

    public List<UserInfoSimple> getUsers() {
        return users;
    }
}
