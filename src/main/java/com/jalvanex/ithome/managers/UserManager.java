/*
 * Exposes the current account's profile and saved login data by reading UserInfoController. The
 * instance methods ask the controller singleton on every call; the static ones read what it saved
 * locally.
 */
package com.jalvanex.ithome.managers;

import android.content.Context;

import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.UserInfo;

/**
 * 当前账号的资料、头像和本地保存的登录凭据，实现都在 UserInfoController 中。
 * 资料修改事件继承 UserInfoController 的对应事件，由它的订阅方法处理。
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo() {
        return UserInfoController.getInstance().getUserInfo();
    }

    /**
     * 已登录时返回当前用户，否则返回 null。
     */
    public UserInfo getCurrentUser() {
        // isLoggedIn is checked first, and getUserInfo is only called when it returns true.
        return UserInfoController.getInstance().isLoggedIn() ? UserInfoController.getInstance().getUserInfo() : null;
    }

    /**
     * This reads the locally saved password value; the user does not need to be signed in.
     */
    public static String getPasswordHash() {
        return UserInfoController.getSavedPassword();
    }

    public static String getUserAccount() {
        return UserInfoController.getSavedUsername();
    }

    /**
     * 当前登录凭据（userHash）。
     */
    public static String getToken() {
        // This gives the same value as AccountManager.getUserHash.
        return UserInfoController.getInstance().getUserHashOrCredentials();
    }

    /**
     * 请求刷新钱包数据。
     */
    public static class RefreshWalletEvent {
        /**
         * The subscriber uses this Context to do the refresh.
         */
        public Context context;

        public RefreshWalletEvent(Context context) {
            this.context = context;
        }
    }
}
