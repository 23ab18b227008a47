// Stand-in for Alibaba Baichuan trade SDK (com.alibaba.baichuan.trade.biz.login.AlibcLogin): not served (vendor repository only). Without the SDK no Taobao
// login or trade page can open, so login and trade calls report failure.
package com.alibaba.baichuan.trade.biz.login;

/** Taobao account login. Nobody can log in without the SDK; the session stays empty. */
public class AlibcLogin {
    /** SDK code for a failed (not cancelled) login. */
    public static final int LOGIN_FAILED = 10003;

    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private final Session session = new Session();

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return false;
    }

    public Session getSession() {
        return session;
    }

    public void showLogin(AlibcLoginCallback callback) {
        if (callback != null) callback.onFailure(LOGIN_FAILED, "Taobao login is not available");
    }

    public void logout(AlibcLoginCallback callback) {
        if (callback != null) callback.onSuccess(0, null, null);
    }

    public static class Session {
        public String nick = "";
        public String avatarUrl = "";
        public String openId = "";
        public String topAccessToken = "";
        public String userid = "";
    }
}
