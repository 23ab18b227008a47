package com.jalvanex.ithome.entities;

/**
 * Authorisation handed to a third-party app: the account and its login token.
 */
public class ShareAuthEntity {
    private int userId;
    private String userName;
    private String userAccount;
    private String token;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
