/*
 * Answers questions about the signed-in account by asking the UserInfoController singleton on
 * every call, so nothing is cached here and each answer reflects the controller's state at that
 * moment.
 */
package com.jalvanex.ithome.managers;

import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.UserInfo;

/**
 * 当前登录账号及其权限，数据来自 UserInfoController。
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return UserInfoController.getInstance().isLoggedIn();
    }

    public UserInfo getUserInfo() {
        return UserInfoController.getInstance().getUserInfo();
    }

    public boolean isCurrentUser(int userId) {
        return UserInfoController.getInstance().isCurrentUser(userId);
    }

    public String getUserHash() {
        return UserInfoController.getInstance().getUserHashOrCredentials();
    }

    /**
     * 可以删除、恢复他人评论（与 CommentManager.deleteComment 的权限一致）。
     */
    public boolean isAdmin() {
        // Admin rights here are the controller's basic VIP check.
        return UserInfoController.getInstance().isBasicVip();
    }

    /**
     * 可以对用户禁言、封禁（与评论菜单中“加入黑名单”的权限一致）。
     */
    public boolean canManageUsers() {
        // User management needs the higher premium VIP check.
        return UserInfoController.getInstance().isPremiumVip();
    }
}
