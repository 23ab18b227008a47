/*
 * Wraps the AlibcLogin session to sign users in with Taobao, read the session's id, nickname and
 * avatar, and check whether that Taobao account is bound to an app account. checkBindState shows
 * the login, then encrypts the session fields and hands them to
 * ThirdAccountBindHelper.AccountBindCheck, reporting back through TaobaoBindStateCheckListener.
 * getLoginAndDomainAuth logs in when needed, then builds an OAuth authorize URL that is opened
 * through LapinLinkTools. After a login succeeds in checkBindState, the "authTaobao" preference is
 * set, and getLoginAndDomainAuth uses it later to skip the login prompt.
 */
package com.jalvanex.ithome.helpers;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.util.Set;

public class TaobaoLoginHelper {

    public static boolean isLogin() {
        AlibcLogin login = AlibcLogin.getInstance();
        return login.isLogin();
    }

    /**
     * Prefers the session's userid. When that is empty, it falls back to the userId query
     * parameter of the avatar URL, so an avatar URL ending in "?userId=42" yields "42". Returns ""
     * when neither source has a value.
     */
    public static String getTaobaoId() {
        AlibcLogin login = AlibcLogin.getInstance();
        String taobaoID = "";
        if (!TextUtils.isEmpty(login.getSession().userid)) {
            taobaoID = login.getSession().userid;
        } else if (!TextUtils.isEmpty(login.getSession().avatarUrl)) {
            Uri uri = Uri.parse(login.getSession().avatarUrl);
            Set<String> s_set = uri.getQueryParameterNames();
            // A null or an empty set of parameter names both give a zero-length array here, so
            // this test passes only when the URL has at least one query parameter.
            if ((s_set == null ? (new Object[0]) : s_set.toArray()).length > 0) {
                // 获取关键信息淘宝ID
                if (s_set.contains("userId")) {
                    String userId = uri.getQueryParameter("userId");
                    if (!TextUtils.isEmpty(userId)) {
                        taobaoID = userId;
                    }
                }
            }
        }
        return taobaoID;
    }

    /**
     * Returns the session avatar URL, or "" when it is empty. getTaobaoNicName below does the same
     * for the nickname.
     */
    public static String getTaobaoAvatarUrl() {
        AlibcLogin login = AlibcLogin.getInstance();
        String taobaoAvatarUrl = "";
        if (!TextUtils.isEmpty(login.getSession().avatarUrl)) {
            taobaoAvatarUrl = login.getSession().avatarUrl;
        }
        return taobaoAvatarUrl;
    }

    public static String getTaobaoNicName() {
        AlibcLogin login = AlibcLogin.getInstance();
        String taobaoNickName = "";
        if (!TextUtils.isEmpty(login.getSession().nick)) {
            taobaoNickName = login.getSession().nick;
        }
        return taobaoNickName;
    }

    /**
     * Calls showLogin unconditionally, and the bind check runs only in its success callback, so
     * results arrive asynchronously through the listener. A null listener means outcomes are
     * dropped.
     */
    public static void checkBindState(final boolean doJalvanexAccountAutoLogin, final TaobaoBindStateCheckListener bindStateCheckListener) {
        final AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                checkBindState(alibcLogin, bindStateCheckListener, doJalvanexAccountAutoLogin);
            }

            @Override
            public void onFailure(int code, String msg) {
                //如果是授权页面关闭的情况下
                if (code == 10004) {
                    if (bindStateCheckListener != null) {
                        bindStateCheckListener.onBindCheckFailed(TaobaoBindStateCheckListener.LOGIN_CANCEL);
                    }
                } else {
                    // Any failure code other than 10004 is reported as LOGIN_FAILED.
                    if (bindStateCheckListener != null) {
                        bindStateCheckListener.onBindCheckFailed(TaobaoBindStateCheckListener.LOGIN_FAILED);
                    }
                }
            }
        });
    }

    /**
     * Runs after a successful login. authTaobao is set first, so it stays recorded even when the
     * early return below is taken.
     */
    private static void checkBindState(AlibcLogin alibcLogin, final TaobaoBindStateCheckListener bindStateCheckListener, boolean doJalvanexAccountAutoLogin) {
        SharePrefUtils.putPreference("authTaobao", true);
        // When auto-login was requested and an app user is already signed in, the method returns
        // without calling the listener at all.
        if (doJalvanexAccountAutoLogin && UserInfoController.getInstance().getUserInfo() != null) {
            return;
        }
        String taobaoId = getTaobaoId();
        String encTaobaoId = "";
        boolean hasInfo = false;
        // hasInfo becomes true if any of the four encrypted fields (id, nickname, open id, access
        // token) comes back non-empty. An encryption failure is printed and leaves that field as
        // "".
        if (!TextUtils.isEmpty(taobaoId)) {
            try {
                encTaobaoId = CryptoUtils.encryptDes(taobaoId, "YOUR_KEY");
                if (!TextUtils.isEmpty(encTaobaoId)) {
                    hasInfo = true;
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }

        String encTaobaoNickName = "";
        try {
            // The nickname is URI-encoded before encryption. Unlike the other fields, it is
            // encrypted even when empty.
            encTaobaoNickName = CryptoUtils.encryptDes(Uri.encode(getTaobaoNicName()), "YOUR_KEY");
            if (!TextUtils.isEmpty(encTaobaoNickName)) {
                hasInfo = true;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        String encTaobaoOpenId = "";
        if (!TextUtils.isEmpty(alibcLogin.getSession().openId)) {
            try {
                encTaobaoOpenId = CryptoUtils.encryptDes(alibcLogin.getSession().openId, "YOUR_KEY");
                if (!TextUtils.isEmpty(encTaobaoOpenId)) {
                    hasInfo = true;
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }

        String encTaobaoAccessToken = "";
        if (!TextUtils.isEmpty(alibcLogin.getSession().topAccessToken)) {
            try {
                encTaobaoAccessToken = CryptoUtils.encryptDes(alibcLogin.getSession().topAccessToken, "YOUR_KEY");
                if (!TextUtils.isEmpty(encTaobaoAccessToken)) {
                    hasInfo = true;
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }

        if (hasInfo) {
            // The array passed to the bind check holds the source tag, the four encrypted values,
            // the plain nickname, the avatar URL and a trailing empty string. The check hands an
            // infoArr back to the listener.
            ThirdAccountBindHelper.AccountBindCheck.check(new String[]{"taobao", encTaobaoId, encTaobaoNickName, encTaobaoOpenId, encTaobaoAccessToken, getTaobaoNicName(), getTaobaoAvatarUrl(), ""},
                    new ThirdAccountBindHelper.AccountBindCheck.BindCheckListener() {
                        @Override
                        public void noBind(String[] infoArr) {
                            if (bindStateCheckListener != null)
                                bindStateCheckListener.onBindCheckResult(false, infoArr, null);
                        }

                        @Override
                        public void hasBind(String account, String authorization, String[] infoArr) {
                            // A bound account gives the listener a two-element array of account
                            // then authorization. An unbound result passes null there instead.
                            if (bindStateCheckListener != null)
                                bindStateCheckListener.onBindCheckResult(true, infoArr, new String[]{account, authorization});
                        }
                    });
        } else {
            // Reached when no field produced a non-empty value, for example when every encryption
            // failed.
            if (bindStateCheckListener != null) {
                bindStateCheckListener.onBindCheckFailed(TaobaoBindStateCheckListener.DATA_ERROR);
            }
        }
    }

    /**
     * Logs out of the AlibcLogin session and maps the SDK callback onto LoginListener. The
     * listener may be null.
     */
    public static void deleteAuth(Activity mContext, final LoginListener listener) {
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Shows the login and reports only success or failure, without the bind check that
     * checkBindState performs.
     */
    public static void doAuth(Activity mContext, final LoginListener listener) {

        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    public static void getLoginAndDomainAuth(final Activity activity, final ResultCallback<String, String> callback) {
        // Set by checkBindState after an earlier login. The default of false means the login
        // prompt is shown while the SDK reports no session.
        boolean authTaobao = (boolean) SharePrefUtils.getPreference("authTaobao", false);

        // 如果阿里百川未登录则先登录
        // 如果已经登录过则不再弹出登录提示，直接调用 hasDomainAuth
        if (!isLogin() && !authTaobao) {
            AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int loginResult, String openId, String userNick) {
                    hasDomainAuth(activity, callback);
                    Logger.logDebug("getLoginAndDomainAuth" + "onSuccess", openId + "----" + userNick);
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (callback != null) {
                        // Uses the SDK message when there is one, otherwise a fixed fallback text.
                        callback.onError(TextUtils.isEmpty(msg) ? "授权失败" : msg);
                    }
                    Logger.logDebug("getLoginAndDomainAuth" + "onFailure", code + "----" + msg);
                }
            });
        } else {
            hasDomainAuth(activity, callback);
        }
    }

    /**
     * Builds an OAuth authorize URL with response_type=code, the stored app id as client_id (0 if
     * never stored), the stored bind URL as redirect_uri and view=wap. It then hands the URL and
     * callback to LapinLinkTools.openTaobaoAppByUrl, which does the reporting.
     */
    private static void hasDomainAuth(final Activity activity, final ResultCallback<String, String> callback) {
        int aliID = (int) SharePrefUtils.getPreference("aliAppId", 0);

        String bindUrl = (String) SharePrefUtils.getPreference("aliBindUrl", "https://api.bind.example/m/user/bindtaobao");

        // 调用接口去获取域名授权登录
        String url = "https://oauth.m.taobao.com/authorize";

        url += "?response_type=code";

        url += "&client_id=" + aliID;

        url += "&redirect_uri=" + bindUrl;

        url += "&view=wap";

        // state joins the user's hash or credentials and the app version number with "_ia_", so
        // hash "abc" and version 123 give "abc_ia_123".
        url += "&state=" + UserInfoController.getInstance().getUserHashOrCredentials() + "_ia_" + CommonUtils.getVersionNumber();

        LapinLinkTools.openTaobaoAppByUrl(activity, url, callback);

    }

    public interface LoginListener {
        void onSuccess();

        void onFailed();
    }

    /**
     * The constants are the reason codes passed to onBindCheckFailed: LOGIN_CANCEL for failure
     * code 10004, LOGIN_FAILED for other login failures, and DATA_ERROR when no session field
     * could be produced.
     */
    public interface TaobaoBindStateCheckListener {
        /* 用户点击了取消 */
        int LOGIN_CANCEL = 1;
        /* 登录失败 */
        int LOGIN_FAILED = 2;
        /* 数据错误 */
        int DATA_ERROR = 3;

        /**
         * bind is null when hasBind is false; otherwise it holds account then authorization.
         */
        void onBindCheckResult(boolean hasBind, String[] infoArr, String[] bind);

        void onBindCheckFailed(int reason);
    }
}
