package com.jalvanex.ithome.entities;

/**
 * The account a third-party app asks to be authorised with.
 */
public class ShareAuthInfo {
    private int userId;
    private String userName;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
