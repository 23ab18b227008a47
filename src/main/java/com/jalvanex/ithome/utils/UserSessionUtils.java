/*
 * Handles login against the user service, parsing of the returned profile, experience-level
 * arithmetic, XML item lists and per-user storage paths. login calls requestLogin and, on success,
 * fetchUserInfo. When either request fails it calls itself with the next mode: 0 is the default
 * with an optional manual host, 1 a plain retry, 2 a last retry. Both record their progress in the
 * static loginMode and the last HTTP status in loginErrorCode. reportLoginFeedback then reads
 * those two statics, which every caller shares, so login resets them before each attempt.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.Gson;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.entities.UserInfoMask;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.ui.BindInfoActivity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class UserSessionUtils {

    private static final String TAG = "UsersUtils";

    /**
     * Last HTTP status seen by a login request, kept as text; "000" means none was recorded. It is
     * sent as the v parameter of the feedback report.
     */
    private static String loginErrorCode = "000";
    /// <summary>
    /// 登录重试进度：0 未重试；1、2、3 分别为第一、二、三种请求方式失败后
    /// </summary>
    private static int loginMode;

    /// <summary>
    /// 首选方式，设置了手动DNS时直连该地址
    /// </summary>
    private static final int MODE_DEFAULT = 0;
    /// <summary>
    /// 使用原地址重试
    /// </summary>
    private static final int MODE_HTTPDNS = 1;
    /// <summary>
    /// 再次使用https重试
    /// </summary>
    private static final int MODE_HTTPS = 2;

    private static void reportLoginFeedback(Context context) {
        boolean loginFeedback = (boolean) SharePrefUtils.getPreference(context, "loginFeedback", false);
        if (!loginFeedback) {
            return;
        }

        // Reports only when the loginFeedback preference is on and at least one retry happened.
        // Mode and error code are copied into finals first, so a later login that resets the
        // statics cannot change this report.
        if (loginMode == 0) return;

        final int mode = loginMode;
        final String errorCode = loginErrorCode;
        Runnable reportTask = new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread. It waits five seconds, then gathers the app version, DNS
                // servers, installation id and the resolved address of the user host. It encrypts
                // that summary, appends the error code and a millisecond timestamp, and sends one
                // GET with a ten-second timeout. Every failure is swallowed.
                SystemClock.sleep(5 * 1000);
                final String appVer = CommonUtils.getVersionName(context);
                final String dnsServer = NetworkStateUtils.getDnsServers(context);
                final String disk = InstallationUtils.getInstallationId(context);

                final String ipAddr;
                // Mode 3 means all three attempts failed, so the address comes from the userHttp
                // entry instead of user.
                if (mode == 3) {
                    ipAddr = NetworkStateUtils.getHostAddress(ServerInterfaceHelper.getInstance().get("userHttp"));
                } else {
                    ipAddr = NetworkStateUtils.getHostAddress(ServerInterfaceHelper.getInstance().get("user"));
                }

                final String st = "n:android checkBindState feedback;d:;v:" + appVer
                        + ";s:" + mode + ";dns:" + dnsServer + ";o:" + ipAddr + ";disk:" + disk
                        + ";path:;redown:;size:;";
                // If encryption throws, reportContent stays empty and only the trailing parameters
                // are sent.
                String reportContent = "";
                try {
                    reportContent = CryptoUtils.encryptDes(st, "<FEEDBACK_DES_KEY>");
                } catch (Exception ex) {
                    //Ignore
                }
                final long times = System.currentTimeMillis();
                reportContent += "&v=" + errorCode + "&s=0&e=0&a=&r=" + times;
                String sendUrl = (String) SharePrefUtils.getPreference(context, "downloadFailedSendUrl", "");
                // With no send URL stored, the report is built but never sent.
                if (!TextUtils.isEmpty(sendUrl)) {
                    try {
                        String remoteUrl = sendUrl + "?from=android_ithome&uid=" + reportContent;
                        HttpUtils.fetchWithTimeout(remoteUrl, 10 * 1000);
                    } catch (Exception e) {
                        //Ignore
                    }
                }

            }
        };

        Thread thread = new Thread(reportTask);
        thread.start();
    }

    /// <summary>
    /// 获取用户登录验证信息
    /// ok  |   int |   登录结果，0或1
    /// msg |   str |   登录提示（ok=0时）
    /// </summary>
    /// <param name="context"></param>
    /// <param name="mode">0：首选，可用手动DNS；1：原地址重试；2：https再次重试</param>
    /// <returns></returns>
    private static String[] requestLogin(Context context, int mode, String userhash, String password, boolean fast) {

        // Defaults mean a failed login with no message. The catches fill only the message; an HTTP
        // status error leaves it empty and records the status code instead.
        String[] strs = new String[]{"0", ""};
        boolean flag = false;

        try {

            String url = ServerInterfaceHelper.getInstance().get("loginGetState");
            boolean customHost = false;
            // Only the first attempt may replace the host name in the URL with the stored login
            // host IP, and only when both the manualDNS4Login preference and that IP are set. The
            // Host header is then set below so the server still receives the name.
            if (mode == 0) {
                String dns = (String) SharePrefUtils.getPreference(context, "manualDNS4Login", "");
                if (!TextUtils.isEmpty(dns)
                        && !TextUtils.isEmpty(UserInfoController.getInstance().getLoginHostIp())) {
                    customHost = true;
                    url = url.replace("my.account.example", UserInfoController.getInstance().getLoginHostIp());
                }

            } else if (mode == 2) {
                // 仍使用https重试
            }
            // The user hash and password are joined by a form-feed character and DES-encrypted
            // into userHash. If encryption fails, an empty value is sent.
            String s = userhash + "\f" + password;
            String temp = "";
            try {
                temp = CryptoUtils.encryptDes(s, "<LOGIN_DES_KEY>");

            } catch (Exception ex) {
                //Ignore
            }

            String options = "?userHash=" + temp;
            url += options;

            url += "&extra=4|ithome_android";
            url += "&auto=" + (fast ? "1" : "0");

            HttpUtils.HttpRequest request = HttpUtils.newRequest(url, 10 * 1000);
            if (customHost) {
                request.putHeader("host", "my.account.example");
            }
            String resStr = request.execute();
            JSONObject json = new JSONObject(resStr);
            strs[0] = String.valueOf(json.optInt("ok"));
            strs[1] = json.optString("msg");
            // Any reply that parses as JSON sets flag, so a refusal with ok 0 is not retried. A
            // missing ok reads as 0. Only exceptions lead to the next mode.
            flag = true;
            if (mode == 1) {
                EventTracker.sendEventWithValue(context, "login_retry_success_L_1", "");
            } else if (mode == 2) {
                EventTracker.sendEventWithValue(context, "login_retry_success_L_2", "");
            }

        } catch (SocketTimeoutException | ConnectTimeoutException ex) {
            strs[1] = context.getString(R.string.auto_login_failed_timeout);
        } catch (HttpUtils.HttpStatusException ex) {
            int rCode = ex.statusCode;
            loginErrorCode = String.valueOf(rCode);
        } catch (Exception e) {
            strs[1] = context.getString(R.string.login_failed_unknown_error);
        }

        // Retries can be turned off with the loginRetry setting; fetchUserInfo has no such switch.
        boolean retryLogin = (boolean) SettingsStore.getValue("loginRetry", true);
        //请求失败时换下一种方式重试
        if (!flag && retryLogin) {
            if (!fast) {
                SystemClock.sleep(500);
            }
            // Each failed mode recurses with the next one, so there are at most three calls, and
            // the inner result replaces strs. Example with fast true: mode 0 fails, waits 1 s;
            // mode 1 fails, waits 2 s; mode 2 fails and sets loginMode to 3. With fast false, each
            // step waits 500 ms instead.
            switch (mode) {
                case MODE_DEFAULT:
                    loginMode = 1;
                    if (fast) {
                        SystemClock.sleep(1000);
                    }
                    strs = requestLogin(context, 1, userhash, password, fast);
                    Logger.logError(TAG, "httpdns失败");
                    break;
                case MODE_HTTPDNS:
                    loginMode = 2;
                    if (fast) {
                        SystemClock.sleep(2000);
                    }
                    strs = requestLogin(context, 2, userhash, password, fast);
                    Logger.logError(TAG, "https失败");
                    break;
                case MODE_HTTPS:
                    loginMode = 3;
                    Logger.logError(TAG, "http失败");
                    break;
            }
        }

        return strs;
    }

    /**
     * Returns the userinfo field only when the reply has ok equal to 1, otherwise an empty string.
     * It uses the same host substitution, encrypted credentials and mode chain as requestLogin,
     * and adds the app version, encrypted installation id and device model. Any failure, including
     * ok other than 1, moves to the next mode whatever loginRetry says.
     */
    private static String fetchUserInfo(Context context, int mode, String userhash, String password, boolean fast) {

        boolean flag = false;

        String userInfoContent = "";

        try {
            String url = ServerInterfaceHelper.getInstance().get("loginGetInfo");
            boolean customHost = false;

            if (mode == 0) {
                String dns = (String) SharePrefUtils.getPreference(context, "manualDNS4Login", "");
                if (!TextUtils.isEmpty(dns)
                        && !TextUtils.isEmpty(UserInfoController.getInstance().getLoginHostIp())) {
                    customHost = true;
                    url = url.replace("my.account.example", UserInfoController.getInstance().getLoginHostIp());
                }
            } else if (mode == 2) {
                // 仍使用https重试
            }
            String s = userhash + "\f" + password;
            String temp = "";
            try {
                temp = CryptoUtils.encryptDes(s, "<LOGIN_DES_KEY>");
            } catch (Exception ex) {
                //Ignore
            }

            String options = "?userHash=" + temp;
            url += options;
            url += "&extra=4|ithome_android";
            url += "&appver=" + CommonUtils.getVersionNumber(context);
            try {
                // The installation id is encrypted with the default key; if that fails, the ed
                // parameter is left out.
                String ed = CryptoUtils.encryptWithDefaultKey(InstallationUtils.getInstallationId(context));
                url += "&ed=" + ed;
            } catch (Exception ex) {
                //Ignore
            }
            url += "&auto=" + (fast ? "1" : "0");

            String dMName = "";
            try {
                // The model name is URL-encoded as gb2312. On any failure it is dropped rather
                // than sent raw.
                dMName = CommonUtils.getDeviceModelName(context);
                dMName = Uri.encode(dMName, "gb2312");
            } catch (Exception ex) {
                dMName = "";
            }
            if (!TextUtils.isEmpty(dMName)) {
                url += "&device=" + dMName;
            }
            HttpUtils.HttpRequest request = HttpUtils.newRequest(url, 10 * 1000);
            if (customHost) {
                request.putHeader("host", "my.account.example");
            }
            String resStr = request.execute();
            JSONObject json = new JSONObject(resStr);
            int ok = json.optInt("ok");
            if (ok == 1) {
                userInfoContent = json.optString("userinfo");
                flag = true;
                if (mode == 1) {
                    EventTracker.sendEventWithValue(context, "login_retry_success_L_1", "");
                } else if (mode == 2) {
                    EventTracker.sendEventWithValue(context, "login_retry_success_L_2", "");
                }
            }

        } catch (HttpUtils.HttpStatusException ex) {
            int rCode = ex.statusCode;
            loginErrorCode = String.valueOf(rCode);
        } catch (Exception e) {
            //Ignore
        }

        //请求失败时换下一种方式重试
        if (!flag) {
            if (!fast) {
                SystemClock.sleep(500);
            }
            switch (mode) {
                case MODE_DEFAULT:
                    // loginMode only rises here, so a retry already recorded by requestLogin is
                    // not lowered when the profile request fails at an earlier mode.
                    if (loginMode < 1) {
                        loginMode = 1;
                    }
                    if (fast) {
                        SystemClock.sleep(1000);
                    }
                    userInfoContent = fetchUserInfo(context, 1, userhash, password, fast);
                    break;
                case MODE_HTTPDNS:
                    if (loginMode < 2) {
                        loginMode = 2;
                    }
                    if (fast) {
                        SystemClock.sleep(2000);
                    }
                    userInfoContent = fetchUserInfo(context, 2, userhash, password, fast);
                    break;
                case MODE_HTTPS:
                    loginMode = 3;
                    break;
            }
        }

        return userInfoContent;
    }

    /// <param name="fast">true时以auto=1请求，重试前不等待500毫秒</param>
    public static String[] login(String userhash, String password, Context context, boolean fast) {

        String userInfoContent = "";
        String status = "";

        // Resets the shared retry state so the feedback report reflects only this attempt.
        loginMode = 0;
        loginErrorCode = "000";
        String[] resultStr = requestLogin(context, loginMode, userhash, password, fast);
        // The profile is fetched only when the login-state reply has ok equal to 1. The status is
        // then "ok" even if the profile request comes back empty, so callers must also check
        // element 1.
        if ("1".equals(resultStr[0])) {
            userInfoContent = fetchUserInfo(context, 0, userhash, password, fast);
            Logger.logError("TAG", "Login: " + userInfoContent);
            status = "ok";
        } else {
            status = resultStr[1];
        }
        // Called whether login succeeded or not. It returns at once; any report goes out on its
        // own thread.
        reportLoginFeedback(context);

        // Element 0 is "ok" or the failure message, which may be empty; element 1 is the profile
        // JSON or an empty string.
        return new String[]{status, userInfoContent};

    }

    /**
     * Maps the profile JSON onto a UserInfo through UserInfoMask and keeps the original text on
     * it. Returns null only for empty input. A NumberFormatException on rank days, modify count or
     * tail leaves just that field at its default. Any other exception is printed, and the partly
     * filled object is still returned.
     */
    public static UserInfo parseUserInfo(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        UserInfo userInfo = null;
        try {
            userInfo = new UserInfo();
            Gson gson = new Gson();
            UserInfoMask mask = gson.fromJson(jsonString, UserInfoMask.class);
            userInfo.setUserID(mask.getUserid());
            userInfo.setUsername(mask.getUsername());
            userInfo.setNickName(mask.getNickname());
            try {
                userInfo.setRandDays(Float.parseFloat(mask.getRankdays()));
            } catch (NumberFormatException ignored) {
            }
            userInfo.setMedal(mask.getMedal());
            try {
                userInfo.setModifyCountRemain(Integer.parseInt(mask.getModifycountremain()));
            } catch (NumberFormatException ignored) {
            }
            userInfo.setUserReg(mask.getUserreg());
            userInfo.setUserGroup(mask.getUsergroup());
            userInfo.setM(mask.isM());
            userInfo.setMobile(mask.getMobile());
            userInfo.setCoin(mask.getCoin());
            userInfo.setConLDays(mask.getConldays());
            userInfo.setRank(mask.getRank());
            userInfo.setExp(String.valueOf(mask.getExp()));
            userInfo.setRemainExp(String.valueOf(mask.getRemainexp()));
            userInfo.setSex(mask.getSex());
            userInfo.setBirthday(mask.getBirthday());
            userInfo.setAlipay(mask.getAlipay());
            userInfo.setAlipayName(mask.getAlipayname());
            userInfo.setQQ(mask.getQq());
            userInfo.setTougaoLevel(mask.getTougaolevel());
            userInfo.setRewardLevel(mask.getRewardlevel());
            userInfo.setIsm(mask.isIsm());
            userInfo.setC(mask.isIsc());
            userInfo.setE(mask.isIse());
            userInfo.setN(mask.isIsn());
            userInfo.setPrestige(mask.getPrestige());
            userInfo.setExam(mask.isExam());
            userInfo.setVipendtime(mask.getVipendtime());
            userInfo.setVip(mask.getVip());
            userInfo.setNocity(mask.isNocity());
            userInfo.setNoUserinfo(mask.isNoUserinfo());
            userInfo.setNocomment(mask.isNocomment());
            userInfo.setModerator(mask.getModerator());
            userInfo.setNationcode(mask.getNationcode());
            userInfo.setItAccounts(mask.getItAccounts());
            try {
                userInfo.setTail(Integer.parseInt(mask.getT()));
            } catch (NumberFormatException ignored) {
            }
            userInfo.setOrignalJson(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Total experience needed to reach a level, level² + 4·level, with the level clamped to
     * 0..MAX_LEVEL. Example: level 3 needs 9 + 12 = 21 and level 4 needs 32; anything from 64 up
     * gives 4352.
     */
    public static double getExpForLevel(int level) {
        if (level > MAX_LEVEL) level = MAX_LEVEL;
        if (level<0) level = 0;
        return level * level + level * 4;
    }

    private static final int MAX_LEVEL = 64;

    /**
     * Below the cap this equals 2·level + 5; for level 3 it is 32 − 21 = 11. Because of clamping,
     * level 64 and above give 0.
     */
    public static double getLevelExpGap(int level) {
        return getExpForLevel(level + 1) - getExpForLevel(level);
    }

    /**
     * Scans upward and stops at the first level whose threshold exceeds exp; this works because
     * thresholds rise with level. Example: exp 25 passes levels 1 (5), 2 (12) and 3 (21) but not 4
     * (32), so the result is 3. Negative exp gives 0.
     */
    public static int getLevelForExp(double exp) {
        int level = 0;
        for (int i = 1; i <= MAX_LEVEL; ++i) {
            if (getExpForLevel(i) <= exp) {
                level = i;
            } else {
                break;
            }
        }
        if (getExpForLevel(MAX_LEVEL) <= exp) level = MAX_LEVEL;
        return level;
    }

    /**
     * Example: exp 25 is level 3 and level 4 needs 32, so 7 remains. At the cap the next threshold
     * clamps to 4352, so exp at or past it gives 0.
     */
    public static double getExpToNextLevel(double exp) {
        int currentLevel = getLevelForExp(exp);
        double nextLevelExp = getExpForLevel(currentLevel + 1);
        if (nextLevelExp<exp) return 0;
        return nextLevelExp - exp;
    }

    /**
     * Collects one map per item element, matched in any letter case, whose enable attribute is
     * "true" in any case. Each map holds id, order, name and desc, with null for an absent
     * attribute. The stream is read as UTF-8 and left open for the caller. Any parse error returns
     * null instead of a partial list.
     */
    public static ArrayList<Map<String, String>> parseEnabledItems(InputStream is) {
        XmlPullParser parser = Xml.newPullParser(); // XmlPullParser实例
        ArrayList<Map<String, String>> items = new ArrayList<>();
        try {
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType(); // 获得事件类型
            while (eventType != XmlPullParser.END_DOCUMENT) { // 结束的时候停止循环
                String tagName = "";
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: // 开始标签事件
                        tagName = parser.getName();
                        if(!tagName.equalsIgnoreCase("item")) {
                            break;
                        }
                        String enabled = parser.getAttributeValue(null,"enable");
                        if(!"true".equalsIgnoreCase(enabled)) {
                            break;
                        }
                        Map<String,String> map = new HashMap<>();
                        String id = parser.getAttributeValue(null,"id");
                        map.put("id",id);
                        String order = parser.getAttributeValue(null,"order");
                        map.put("order",order);
                        String name = parser.getAttributeValue(null,"name");
                        map.put("name",name);
                        String desc = parser.getAttributeValue(null,"desc");
                        map.put("desc",desc);
                        items.add(map);
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            items = null;
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Places the profile folder under the parent of the cache directory, with a trailing
     * separator.
     */
    public static String getProfileDir(Context context, String userID) {
        return context.getCacheDir().getParent() + "/profile/" + userID + "/";
    }

    /**
     * Each user gets a private preferences file named pf_ plus the user id; without a user, the
     * default preferences are returned.
     */
    public static final SharedPreferences getProfilePrefs(Context context, UserInfo userInfo) {
        if (userInfo != null) {
            return context.getSharedPreferences("pf_" + userInfo.getUserID(), Context.MODE_PRIVATE);
        }

        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * A null or empty name falls back to the default preferences of the application context.
     */
    public static SharedPreferences getPrefs(Context context, String spName) {
        if (!TextUtils.isEmpty(spName)) {
            return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
    }

    /**
     * Unlike parseEnabledItems, copies every attribute of each element named exactly item, with no
     * enable filter. With autoFindEncoding the encoding is detected from the file; otherwise the
     * argument is used, with UTF-8 as default. Returns null on a parse failure or when no item is
     * found, never an empty list. The file stream is closed in every case.
     */
    public static ArrayList<Map<String, String>> readXmlItems(String path, String encoding, boolean autoFindEncoding) {
        ArrayList<Map<String, String>> items = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser(); // XmlPullParser实例
        InputStream is = null;
        try {
            if (autoFindEncoding) {
                encoding = CommonUtils.detectFileEncoding(path);
            } else {
                if (TextUtils.isEmpty(encoding)) encoding = "utf-8";
            }
            is = new FileInputStream(path);
            parser.setInput(is, encoding);
            int eventType = parser.getEventType(); // 获得事件类型
            while (eventType != XmlPullParser.END_DOCUMENT) { // 结束的时候停止循环
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: // 开始标签事件
                        if (!"item".equals(parser.getName())) {
                            break;
                        }
                        Map<String, String> map = new HashMap<>();
                        //get map.put(key,value),key->parser.getAttributeName(index), value->parser.getAttributeValue(index)
                        for (int i = 0; i < parser.getAttributeCount(); ++i) {
                            String keyAttr = parser.getAttributeName(i);
                            String valueAttr = parser.getAttributeValue(i);
                            map.put(keyAttr, valueAttr);
                        }
                        items.add(map);
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            items = null;
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
        return items != null && items.size() >= 1 ? items : null;
    }

    /**
     * Gives cacheDir/nlis, with /userID appended only when an id is given.
     */
    public static String getNlisCacheDir(Context context, String userID) {
        StringBuilder sCacheDir = new StringBuilder(context.getCacheDir().getPath());
        sCacheDir.append("/");
        sCacheDir.append("nlis");
        if (!TextUtils.isEmpty(userID)) {
            sCacheDir.append("/");
            sCacheDir.append(userID);
        }
        return sCacheDir.toString();
    }

    /**
     * Same layout as getNlisCacheDir, under the sli folder.
     */
    public static String getSliCacheDir(Context context, String userID) {
        StringBuilder sCacheDir = new StringBuilder(context.getCacheDir().getPath());
        sCacheDir.append("/");
        sCacheDir.append("sli");
        if (!TextUtils.isEmpty(userID)) {
            sCacheDir.append("/");
            sCacheDir.append(userID);
        }
        return sCacheDir.toString();
    }

    public static void openBindInfo(BaseActivity activity, final Callback callback) {
        int requestCode = 0;
        // Starts BindInfoActivity with request code 0 and the editProfile_unbound string.
        BindInfoActivity.start(activity, requestCode, activity.getString(R.string.editProfile_unbound));
    }

    public interface Callback {
        void onDone();
    }

}
