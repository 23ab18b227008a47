/*
 * Gives account data and management rights from UserInfoController and relays username-reset
 * results. The singleton registers itself on EventBus the first time it is fetched. From then on,
 * each ResetUserNameResultEvent from the controller is re-posted on the main thread as
 * UserNameResetResultEvent. Request events subclass the controller's own event types, so the
 * controller's subscribers receive them.
 */
package com.jalvanex.ithome.managers;

import android.content.Context;

import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 当前账号和管理操作，实现都在 UserInfoController 中。
 * 重置用户名的请求由 UserInfoController 处理，结果在这里转发为 UserNameResetResultEvent。
 */
public class UserManager2 {

    private static UserManager2 instance;

    /**
     * synchronized so that only one instance is created and registered; EventBus rejects
     * registering the same subscriber twice.
     */
    public static synchronized UserManager2 getInstance() {
        if (instance == null) {
            instance = new UserManager2();
            // The relay only works once some code has called getInstance; FeedbackManager does
            // this, for example, when it reads the user hash.
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return UserInfoController.getInstance().getUserInfo();
    }

    public UserInfo getCurrentUser() {
        return UserInfoController.getInstance().isLoggedIn() ? UserInfoController.getInstance().getUserInfo() : null;
    }

    public String getUserHash() {
        return UserInfoController.getInstance().getUserHashOrCredentials();
    }

    /**
     * 可以打开用户管理（禁言、封禁、重置用户名）。
     */
    public boolean hasManagePermission() {
        // This uses the same premium VIP check as AccountManager.canManageUsers.
        return UserInfoController.getInstance().isPremiumVip();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetUserNameResult(UserInfoController.ResetUserNameResultEvent event) {
        // The three fields are copied unchanged. Because of ThreadMode.MAIN, the new event is
        // posted from the main thread.
        EventBus.getDefault().post(new UserNameResetResultEvent(event.userId, event.result, event.type));
    }

    /**
     * 重置用户名（type 0）或头像（type 1）的请求。
     */
    public static class UserResetRequestEvent extends UserInfoController.ResetUserNameEvent {
        /**
         * With EventBus's default event inheritance, posting this subclass reaches subscribers of
         * UserInfoController.ResetUserNameEvent.
         */
        public UserResetRequestEvent(Context context, int userId, int type) {
            super(context, userId, type);
        }
    }

    public static class UserNameResetResultEvent {
        public int userId;
        public String result;
        public int type;

        public UserNameResetResultEvent(int userId, String result, int type) {
            this.userId = userId;
            this.result = result;
            this.type = type;
        }
    }

    /**
     * 请求提现记录的第 pageIndex 页。
     */
    public static class WithdrawRecordRequest {
        public Context context;
        /**
         * The page of withdraw records to load; filter is passed along as given.
         */
        public int pageIndex;
        public String filter;

        public WithdrawRecordRequest(Context context, int pageIndex, String filter) {
            this.context = context;
            this.pageIndex = pageIndex;
            this.filter = filter;
        }
    }
}
