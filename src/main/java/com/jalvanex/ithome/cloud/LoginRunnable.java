/*
 * Logs an account in on a worker thread and then fills in the app's signed-in state. run() may
 * first resolve a login host IP, then hashes the password and calls UserSessionUtils.login. When
 * the response parses into a UserInfo, it saves credentials and profile, posts EventBus events for
 * nickname, coins, avatar, notification counts and the login result, fetches permissions, uploads
 * location and refreshes a cached user id list. The static flag UserInfoController.sLoginBlocked
 * is set at the start and cleared before run returns normally, and loginOptions.cancelled is
 * checked between steps so a cancelled login stops posting UI events. setOldAccount must be called
 * before run for the account-switch path, which snapshots the stored credentials and restores them
 * on failure.
 */
package com.jalvanex.ithome.cloud;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.GoldTaskController;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.Permission;
import com.jalvanex.ithome.entities.Permission4Moderator;
import com.jalvanex.ithome.entities.TouGaoCount;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.events.ContributeQuota;
import com.jalvanex.ithome.events.NicknameEvent;
import com.jalvanex.ithome.events.TitledImage;
import com.jalvanex.ithome.helpers.AccountSwitchHelper;
import com.jalvanex.ithome.helpers.AppSettingHelper;
import com.jalvanex.ithome.helpers.BlackListUserHelper;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.FollowUserHelper;
import com.jalvanex.ithome.helpers.LocationHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.VipHelper;
import com.jalvanex.ithome.push.PushHelper;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.ui.fragments.MeFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.DateUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.LegacyUrlBuilder;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.Md5Utils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.utils.UrlBuilder;
import com.jalvanex.ithome.utils.UserSessionUtils;
import com.jalvanex.ithome.views.HandlerUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Holds the inputs for one login attempt; the constructor only stores them, and all network work
 * happens in run().
 */
public class LoginRunnable implements Runnable {

    private final static String TAG = "LoginRunnable";
    private Context context;
    /**
     * When true, a failed login may show a toast, and browsing history is uploaded after the
     * attempt.
     */
    private boolean fromAutoLogin;
    private String loginAccount;
    /**
     * May hold a raw password or a 32-character MD5 hash; run() tells them apart by length alone.
     */
    private String passwordHash;
    /**
     * Supplies the cancelled flag that run() polls after each slow step, and skipSwitchFlag.
     */
    private UserInfoController.LoginEvent loginOptions;
    /**
     * Only read together with fromAutoLogin when deciding whether to show the failure toast.
     */
    private boolean showFailureToast;
    /**
     * These three are filled only when oldAccount is non-empty, and are written back to storage if
     * the login fails.
     */
    private String savedAccount;
    private String savedPasswordHash;
    private String savedRawPassword;
    /**
     * Set through setOldAccount; non-empty marks this run as an account switch.
     */
    private String oldAccount;
    private boolean continuePending;

    @Subscribe
    public void onContinueLogin(ContinueLoginEvent event) {
    }

    public LoginRunnable(Context context, boolean fromAutoLogin, String loginAccount, String passwordHash, UserInfoController.LoginEvent loginOptions, boolean showFailureToast) {
        this.context = context;
        this.fromAutoLogin = fromAutoLogin;
        this.loginAccount = loginAccount;
        this.passwordHash = passwordHash;
        this.loginOptions = loginOptions;
        this.showFailureToast = showFailureToast;
    }

    @Override
    public void run() {
        Logger.logError(TAG, "登录开始" + System.currentTimeMillis());
        // Both flags stay set for the whole attempt; every branch below that ends the attempt
        // clears sLoginBlocked.
        UserInfoController.sLoginBlocked = true;
        UserInfoController.sUserInfoPending = true;
        // An empty account or password skips all work and only clears the two flags in the else
        // branch.
        if (!TextUtils.isEmpty(loginAccount) && !TextUtils.isEmpty(passwordHash)) {
            // Resolve the login host through the user-configured DNS address if not done yet
            if (!TextUtils.isEmpty((String) SharePrefUtils.getPreference(context, "manualDNS4Login", "")) && TextUtils.isEmpty(UserInfoController.getInstance().getLoginHostIp())) {
                String dnsUrl = (String) SharePrefUtils.getPreference(context, "manualDNS4Login", "");

                try {
                    // Waits at most 5000 ms; any failure is swallowed, so the login goes ahead
                    // without a resolved host IP.
                    String hostIp = HttpUtils.fetchWithTimeout(dnsUrl, 5000);
                    if (!TextUtils.isEmpty(hostIp)) {
                        Pattern ipPattern = Pattern.compile("^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");
                        if (ipPattern.matcher(hostIp).find()) {
                            UserInfoController.getInstance().setLoginHostIp(hostIp);
                        }
                    }
                } catch (Exception ignored) {

                }
            }

            // Remember the current credentials so they can be restored if switching accounts fails
            if (!TextUtils.isEmpty(oldAccount)) {
                savedAccount = UserInfoController.getSavedUsername();
                savedPasswordHash = UserInfoController.getSavedPassword();
                savedRawPassword = UserInfoController.getSavedPasswordHash();
            }

            // Only the account is trimmed; the password is used exactly as passed.
            String account = loginAccount.trim();
            String password = passwordHash;
            // A value shorter than 32 characters is taken as raw and saved as-is, e.g. a
            // 6-character password; exactly 32 characters is neither saved here nor rehashed; a
            // value longer than 32 is not saved but is hashed below.
            if (password.length() < 32) {
                UserInfoController.savePasswordHash(password);
            }

            // A 32-character value is already an MD5 hash
            if (password.length() != 32) {
                password = Md5Utils.md5(password);
            }

            // Element 0 is a status string and element 1 the response body; both are indexed below
            // without a length check.
            String[] loginResult = UserSessionUtils.login(account, password, context, fromAutoLogin);

            // A cancel during the request discards the result: nothing is saved and both flags are
            // reset before returning.
            if (loginOptions.cancelled) {
                UserInfoController.sLoginBlocked = false;
                UserInfoController.sUserInfoPending = false;
                return;
            } else {
                boolean loginSucceeded = false;
                // Counts as success only when the status is "ok" and "userid" occurs in the body
                // after position 0.
                if ("ok".equals(loginResult[0]) && !TextUtils.isEmpty(loginResult[1]) && loginResult[1].indexOf("userid") > 0) {
                    Logger.logError(TAG, "开始解析用户数据");
                    UserInfo userInfo = UserSessionUtils.parseUserInfo(loginResult[1]);
                    if (userInfo != null) {
                        String originalAccount = loginAccount;
                        // Email logins and logins written as "userid:<id>" matching the returned
                        // ID are stored as typed, e.g. "userid:42" for user 42; any other account
                        // is replaced by the returned mobile number with nation code.
                        UserInfoController.saveUsername(!originalAccount.contains("@") && !("userid:" + userInfo.getUserID()).equals(loginAccount)
                                ? userInfo.getMobileWithNationCode() : originalAccount);
                        UserInfoController.savePassword(password);
                        if (!TextUtils.isEmpty(oldAccount)) {
                            // On a switch the previous session is logged out with credential
                            // clearing turned off, so the username and password just saved stay in
                            // place.
                            UserInfoController.getInstance().onLogout((new UserInfoController.LogoutEvent(context)).setClearCredentials(false));
                        }

                        UserInfoController.getInstance().saveUserInfo(userInfo);
                        AccountSwitchHelper.getInstance().save(userInfo.getNickName(), userInfo.getUserID(), account, password, oldAccount);
                        String nickName = userInfo.getNickName();
                        if (!loginOptions.cancelled) {
                            // Sticky posts let subscribers that register later still receive the
                            // latest nickname and coin values.
                            EventBus.getDefault().postSticky(new NicknameEvent(nickName, userInfo.getRandDays(), userInfo.getRank()));
                            EventBus.getDefault().postSticky(new MeFragment.CoinAmountEvent(String.valueOf(userInfo.getCoin())));
                        }

                        // Blocks for the avatar download, up to 10 s, before the image event is
                        // posted; the path is empty if no avatar is available.
                        String avatarPath = cacheAvatar(context, userInfo.getUserID());
                        if (!loginOptions.cancelled) {
                            EventBus.getDefault().postSticky(new TitledImage(avatarPath, null));
                        }

                        EventBus.getDefault().post(new UserInfoController.GetMedalDataEvent(context));
                        // Cleared once the profile and avatar are stored, before the slower
                        // permission and location requests.
                        UserInfoController.sUserInfoPending = false;
                        if (!loginOptions.cancelled) {
                            // skipSwitchFlag stops this login from being recorded as an account
                            // switch in the app settings.
                            if (!loginOptions.skipSwitchFlag) {
                                AppSettingHelper.getInstance().setSwitchAccount(true);
                            }

                            EventBus.getDefault().post(new UserCenterActivity.LoginResultEvent(true, loginResult[0]));
                        }

                        if (!loginOptions.cancelled) {
                            EventBus.getDefault().post(new GoldTaskController.CheckInTaskInfoRequestEvent(context));
                        }

                        // Resets the contribution timestamp to now before the notification counts
                        // are built.
                        ContributeQuota.setLastSubmitTime(System.currentTimeMillis());
                        // Makes three blocking requests of up to 8 s each; failures fall back to
                        // default counts rather than throwing.
                        ContributeQuota notifications = buildUserNotifications(context, userInfo.getUserID());
                        if (!loginOptions.cancelled) {
                            EventBus.getDefault().postSticky(notifications);
                        }

                        UserInfoController.getInstance().setUserInfo(userInfo);
                        UserInfoController.getInstance().setLoginInProgress(true);
                        PushHelper.syncUserAlias(context);
                        PushHelper.syncKeywordTags(context);
                        String url;
                        // Users with none of the four flags get an empty Permission without any
                        // request; for the others a failed or null response leaves the existing
                        // permission untouched.
                        if (!userInfo.isMOld() && !userInfo.isN() && !userInfo.isE() && !userInfo.isM_New()) {
                            UserInfoController.getInstance().setPermission(new Permission());
                        } else {
                            url = ServerInterfaceHelper.getInstance().get("powerUserPermission") + "?userHash=" + UserInfoController.getInstance().getUserHash() + "&appver=" + CommonUtils.getVersionName(Utils.getApp());

                            try {
                                String response = HttpUtils.fetchWithTimeout(url, 5000);
                                Permission permission = new Gson().fromJson(response, Permission.class);
                                if (permission != null) {
                                    UserInfoController.getInstance().setPermission(permission);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Only moderators fetch a role object; a missing content or role node
                        // throws inside the try and leaves the moderator permission unchanged.
                        if (userInfo.getModerator() > 0) {
                            String baseUrl = ServerInterfaceHelper.getInstance().get("userModeratorPermission");
                            url = (new UrlBuilder(baseUrl, true)).toString();

                            try {
                                String response = HttpUtils.fetchWithTimeout(url, 5000);
                                JSONObject json = new JSONObject(response);
                                if (json.optBoolean("success")) {
                                    String role = json.optJSONObject("content").optJSONObject("role").toString();
                                    Permission4Moderator moderatorPermission = new Gson().fromJson(role, Permission4Moderator.class);
                                    if (moderatorPermission != null) {
                                        UserInfoController.getInstance().setModeratorPermission(moderatorPermission);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            UserInfoController.getInstance().setModeratorPermission(new Permission4Moderator());
                        }

                        // Copies the login type last clicked, defaulting to "password", into the
                        // record of the last successful type.
                        SettingsStore.putValue("lastLoginTypeSuccess", (String) SettingsStore.getValue("lastLoginTypeClick", "password"));

                        // Upload the location at most once a day
                        try {
                            // The key is per user ID; the default "0" is epoch time, so a user
                            // with no saved upload time is always sent when a location is known.
                            String lastUpload = (String) SharePrefUtils.getPreference(context, "gps" + userInfo.getUserID(), "0");
                            if (LocationHelper.getInstance().hasLngLat() && !DateUtils.isSameDay(Long.parseLong(lastUpload), System.currentTimeMillis())) {
                                url = ServerInterfaceHelper.getInstance().get("setLngLat");
                                url = url + "?userHash=" + UserInfoController.getInstance().getUserHash();
                                url = url + "&extra=4|newsapp_android";
                                LocationHelper.LocationEntity location = LocationHelper.getInstance().getLocationEntity();
                                String position = String.valueOf(location.getLng()) + "," + String.valueOf(location.getLat());
                                // The "lng,lat" pair is encrypted before being added to the query
                                // string.
                                url = url + "&pos=" + CryptoUtil.encrypt(position, "YOUR_KEY");
                                Logger.logError("TAG", "setLngLat");
                                HttpUtils.fetchString(url);
                                // The day's timestamp is written only after the request returns
                                // without throwing, so a failed upload is tried again on a later
                                // login.
                                SharePrefUtils.putPreference(context, "gps" + userInfo.getUserID(), String.valueOf(System.currentTimeMillis()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Tags crash reports and analytics with the user ID; failures here
                            // must not abort the rest of the login.
                            CrashReport.setUserId(String.valueOf(userInfo.getUserID()));
                            MobclickAgent.onProfileSignIn(String.valueOf(userInfo.getUserID()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Location is cached only for users whose nocity flag is false.
                        if (!userInfo.isNocity()) {
                            LocationHelper.getInstance().cacheLocation(context);
                        }

                        // The numeric user ID is appended directly to the endpoint with no
                        // separator added.
                        url = ServerInterfaceHelper.getInstance().get("itAccountCheckExist");
                        url = url + userInfo.getUserID();

                        try {
                            String response = HttpUtils.fetchString(url);
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject json = new JSONObject(response);
                                if (json.optBoolean("success", false)) {
                                    // Stores whether the server reports an existing account; a
                                    // failed or unsuccessful response leaves the old value.
                                    SettingsStore.putValue("hasItAccount", json.optJSONObject("content").optBoolean("existaccount"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs last; every step above catches its own exceptions, so reaching here
                        // marks the login as successful.
                        syncUserIdList(userInfo.getUserID());
                        loginSucceeded = true;
                    } else {
                        // A response that passed the status check but did not parse is tracked as
                        // an event and treated as a failure below.
                        EventTracker.sendEventWithValue(context, "UserLogOut2", "");
                    }
                }

                // Failure handling is skipped for a cancelled login, so a cancel never restores
                // credentials or posts a failure event.
                if (!loginSucceeded && !loginOptions.cancelled) {
                    // The toast is shown only for an auto-login with toasts enabled, while still
                    // logged out and with the app in the foreground; it is handed to HandlerUtils
                    // rather than shown from this thread.
                    if (fromAutoLogin && showFailureToast && !UserInfoController.getInstance().isLoggedIn() && AppUtils.isAppForeground()) {
                        HandlerUtils.post(this::showAutoLoginFailed);
                    }

                    // On a failed switch the snapshot taken before the request is written back,
                    // leaving the previous account's stored credentials in place.
                    if (!TextUtils.isEmpty(oldAccount)) {
                        UserInfoController.saveUsername(savedAccount);
                        UserInfoController.savePassword(savedPasswordHash);
                        UserInfoController.savePasswordHash(savedRawPassword);
                    } else {
                        PushHelper.unbindAlias(context);
                        // Stored passwords, VIP switch and user info are cleared only when the
                        // status is recognised as a login error; other failures keep them.
                        if (UserInfoController.isLoginErrorMessage(loginResult[0])) {
                            UserInfoController.savePassword("");
                            UserInfoController.savePasswordHash("");
                            VipHelper.getInstance().clearVipSwitch();
                            UserInfoController.getInstance().setUserInfo(null);
                        }
                    }

                    EventBus.getDefault().post(new UserCenterActivity.LoginResultEvent(false, loginResult[0]));
                }

                // Reached after both success and failure, so the block is released either way.
                UserInfoController.sLoginBlocked = false;
                Logger.logError(TAG, "登录结束");
                if (fromAutoLogin) {
                    BrowsingHistoryHelper.getInstance().uploadReadHistory(context);
                }

                // These helpers are initialised whether or not the login succeeded.
                BlackListUserHelper.init(context);
                AppSettingHelper.getInstance().init();
                FollowUserHelper.getInstance().init();
            }
        } else {
            UserInfoController.sLoginBlocked = false;
            UserInfoController.sUserInfoPending = false;
        }
    }

    /**
     * Uses the stored context; run() hands this method to HandlerUtils.post rather than calling it
     * on the worker thread.
     */
    private void showAutoLoginFailed() {
        Toast.makeText(context, R.string.auto_login_failed, Toast.LENGTH_SHORT).show();
    }

    // Refreshes the user id list from the server once a day, otherwise just adds the current user
    private void syncUserIdList(int userId) {
        try {
            // The timestamp is saved before the request, so a failed refresh is not retried until
            // the next day.
            String lastSync = (String) SharePrefUtils.getPreference("userIdListZiHai", "0");
            if (!TimeUtils.isToday(Long.parseLong(lastSync))) {
                SharePrefUtils.putPreference("userIdListZiHai", String.valueOf(System.currentTimeMillis()));
                String url = ServerInterfaceHelper.getInstance().get("userListForSH", "https://api.newsapp.example/api/user/getxuserlist/");
                // The encoded user ID is appended to the endpoint, which falls back to the given
                // default when no server value is configured.
                url = url.concat(CryptoUtil.encode(String.valueOf(userId)));
                String response = HttpUtils.fetchString(url);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject json = new JSONObject(response);
                    if (json.optBoolean("success", false)) {
                        String data = json.optJSONObject("content").optString("data");
                        // The data field is decrypted, decoded as UTF-8 and trimmed before being
                        // parsed as a JSON array of integers.
                        data = new String(CryptoUtil.decrypt(data, "YOUR_KEY"), "utf-8");
                        data = data.trim();
                        List<Integer> userIds = new Gson().fromJson(data, new TypeToken<List<Integer>>() {
                        }.getType());
                        // A null or empty server list is not saved, so the previously stored list
                        // stays.
                        if (userIds != null && !userIds.isEmpty()) {
                            if (!userIds.contains(userId)) {
                                userIds.add(userId);
                            }

                            UserInfoController.getInstance().saveQuanIds(userIds);
                        }
                    }
                }
            } else {
                // On later logins the same day no request is made; the current ID is added to the
                // stored list and saved only if it was missing.
                List<Integer> userIds = UserInfoController.getInstance().loadQuanIds();
                if (!userIds.contains(userId)) {
                    userIds.add(userId);
                    UserInfoController.getInstance().saveQuanIds(userIds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Combines comment counts, contribution counts and the complaint count into one event; each
     * fetch falls back to a default on failure.
     */
    public static ContributeQuota buildUserNotifications(Context context, int userId) {
        int[] commentCounts = fetchCommentNotifyCounts(context, userId);
        TouGaoCount touGaoCount = fetchTouGaoCount(context);
        int complainCount = fetchUnsolvedComplainCount(context);
        return new ContributeQuota(commentCounts[0], commentCounts[1], commentCounts[2], touGaoCount, complainCount);
    }

    public static int[] fetchCommentNotifyCounts(Context context, int userId) {
        // Starts at zero; a failure part-way keeps the counts already read, e.g. if "Rcc" parses
        // but "Rrc" is missing the result is [Rcc, 0, 0].
        int[] counts = new int[]{0, 0, 0};

        try {
            String url = ServerInterfaceHelper.getInstance().get("getCommentNotify");
            StringBuilder builder = new StringBuilder();
            // The encrypted user ID is appended directly to the endpoint.
            url = builder.append(url).append(CryptoUtil.encrypt(String.valueOf(userId), "YOUR_KEY")).toString();
            String response = HttpUtils.fetchWithTimeout(url, 8000);
            JSONObject json = new JSONObject(response);
            counts[0] = json.getInt("Rcc");
            counts[1] = json.getInt("Rrc");
            counts[2] = json.getInt("Mc");
        } catch (Exception ignored) {
        }

        return counts;
    }

    /**
     * Returns a default TouGaoCount when the request or parsing throws; an empty response makes
     * Gson return null, which is returned as is.
     */
    private static TouGaoCount fetchTouGaoCount(Context context) {
        try {
            String url = ServerInterfaceHelper.getInstance().get("getUserTougaoCount");
            StringBuilder builder = new StringBuilder();
            url = builder.append(url).append("?userHash=").append(UserInfoController.getInstance().getUserHash()).toString();
            String response = HttpUtils.fetchWithTimeout(url, 8000);
            TouGaoCount count = (TouGaoCount) (new Gson()).fromJson(response, (new TypeToken<TouGaoCount>() {
            }).getType());
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return new TouGaoCount();
        }
    }

    private static int fetchUnsolvedComplainCount(Context context) {
        // Only users for whom isNUser is true make the request; -1 marks both "not applicable" and
        // "request failed", distinct from a real count of 0.
        if (UserInfoController.getInstance().isNUser()) {
            try {
                String url = ServerInterfaceHelper.getInstance().get("unsolvedComplainCount");
                url = (new LegacyUrlBuilder(url)).addAppVersion(context).toString();
                String response = HttpUtils.fetchWithTimeout(url, 8000);
                JSONObject json = new JSONObject(response);
                return json.getInt("count");
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }
    }

    // Downloads the avatar into the cache dir and returns its path, or "" on failure
    public static String cacheAvatar(Context context, int userId) {
        String result = "";
        // The file lives at <cache dir>/avatar/<userId>.
        String avatarPath = context.getCacheDir() + "/avatar/" + userId;
        File avatarFile = new File(avatarPath);
        String avatarUrl = CommonUtils.getAvatarUrl(userId, true, context);

        try {
            // With an avatar URL the download must succeed; without one, an avatar cached by an
            // earlier run is returned if it exists.
            if (!TextUtils.isEmpty(avatarUrl)) {
                if (!HttpUtils.downloadToFile(avatarUrl, avatarPath, 10000)) {
                    return "";
                }
            } else if (!avatarFile.exists()) {
                return "";
            }

            // Reached only when the file was just downloaded or already existed.
            result = avatarPath;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Must be called before run() to take the account-switch path.
     */
    public void setOldAccount(String oldAccount) {
        this.oldAccount = oldAccount;
    }

    /**
     * Carries no data; its only subscriber here is the empty onContinueLogin handler.
     */
    public static class ContinueLoginEvent {
        public ContinueLoginEvent() {
        }
    }
}
