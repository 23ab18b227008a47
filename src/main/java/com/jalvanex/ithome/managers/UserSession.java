package com.jalvanex.ithome.managers;

import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.UserInfo;

/**
 * 当前登录用户，未登录时 getUser 返回 null。
 */
public class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public UserInfo getUser() {
        return UserInfoController.getInstance().getUserInfo();
    }
}
