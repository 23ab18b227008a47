/*
 * Holds the signed-in user's state in a process-wide singleton and carries out account operations
 * against the server. The current UserInfo lives in memory and is backed by a JSON file, which is
 * reread at most every ten seconds. Server calls identify the user by a DES-encrypted userHash
 * built from the saved account and password. Permission checks combine a locally stored integer
 * flag with a moderator permission record, each read through VipHelper positions. Most account
 * actions arrive as EventBus events, run on async threads and answer with result events; requests
 * stored in activeTasks can be cancelled by a CodeWrapper event. The static helpers run on
 * ThreadPoolHelper and deliver their callbacks on the main looper.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.NetworkHolder;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.cloud.LoginRunnable;
import com.jalvanex.ithome.entities.Permission;
import com.jalvanex.ithome.entities.Permission4Moderator;
import com.jalvanex.ithome.entities.RewardPayoutListEntity;
import com.jalvanex.ithome.entities.TouGaoCount;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.entities.WithdrawRecordListEntity;
import com.jalvanex.ithome.events.CodeWrapper;
import com.jalvanex.ithome.events.ContributeQuota;
import com.jalvanex.ithome.events.NicknameEvent;
import com.jalvanex.ithome.events.TitledImage;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.BlackListUserHelper;
import com.jalvanex.ithome.helpers.FollowUserHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.helpers.VipHelper;
import com.jalvanex.ithome.push.PushHelper;
import com.jalvanex.ithome.ui.BindInfoActivity;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.RewardPayoutListActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.ui.UserSettingsMoreActivity;
import com.jalvanex.ithome.ui.fragments.MeFragment;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.LegacyUrlBuilder;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.utils.UrlBuilder;
import com.jalvanex.ithome.views.NoPaddingTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UserInfoController {

    private static final String TAG = "UserInfoController";

    /**
     * setPushSetting maps this string to server type 0 and TYPE_REPLY to type 1; any other string
     * sends no request and fires no callback.
     */
    public static final String TYPE_MESSAGE = "ithomemessage";
    public static final String TYPE_REPLY = "ithomereply";
    /**
     * Quan ids loaded lazily by containsQuanId from an encrypted file and replaced wholesale by
     * saveQuanIds; public, so other code may also read or change it directly.
     */
    public List<Integer> quanIds;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once even under concurrent first calls.
     */
    private static class InstanceHolder {
        public static UserInfoController INSTANCE = new UserInfoController();
    }

    /**
     * In-memory signed-in user; null means signed out for most checks below, and isLoggedIn may
     * refill it from the disk copy.
     */
    private UserInfo userInfo;
    private String userHash;
    /**
     * Lazily built from the int stored under SettingsStore key "localUserAuth"; onLogout replaces
     * it with a default Permission.
     */
    private Permission permission;
    /**
     * Lazily parsed from JSON under the same key "localUserAuth", but in SharePrefUtils, a
     * separate store from the int flag above.
     */
    private Permission4Moderator moderatorPermission;
    /**
     * Set from outside through setLoginInProgress; onLogout resets it to false.
     */
    private boolean loginInProgress;

    public static UserInfoController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Builds the hash from the in-memory user only, so it returns an empty string while no user is
     * loaded; it does not read the userHash field.
     */
    public String getUserHash() {
        return buildUserHash(false);
    }

    public void setUserHash(String userHash) {
        this.userHash = userHash;
    }

    /**
     * When true, onLogin returns at once, so every LoginEvent is dropped until something clears
     * it.
     */
    public static boolean sLoginBlocked;
    public static boolean sUserInfoPending;
    private String loginHostIp;
    /**
     * Result of the last successful file read in loadUserInfo; cleared to null on logout or
     * saveUserInfo(null), which forces the next load to reread the file.
     */
    private UserInfo cachedUserInfo = null;
    /**
     * Maps event.hashCode() to the event itself so onInterruptEvent can find a running request by
     * that code and cancel it. The overridden put, get and remove are synchronized because async
     * handler threads and the canceller's thread use the map at the same time.
     */
    private SparseArray<NetworkHolder> activeTasks = new SparseArray<NetworkHolder>() {
        @Override
        public synchronized void put(int key, NetworkHolder value) {
            super.put(key, value);
        }

        @Override
        public synchronized NetworkHolder get(int key) {
            return super.get(key);
        }

        @Override
        public synchronized void remove(int key) {
            super.remove(key);
        }
    };

    private UserInfoController() {
    }

    /**
     * Same as getUserHash but falls back to the saved username and password when no user is in
     * memory; almost every request in this class uses this form.
     */
    public String getUserHashOrCredentials() {
        return buildUserHash(true);
    }

    /**
     * With a user in memory, encrypts that user's email or mobile with the saved password.
     * Otherwise, only when fallbackToCredentials is true and both saved values are non-empty,
     * encrypts those. Example: signed out, username "a", saved password empty, so the result is
     * "". Any other path also returns "".
     */
    public String buildUserHash(boolean fallbackToCredentials) {
        String userHash = "";
        if (userInfo != null) {
            userHash = encryptCredentials(userInfo.getUserEmailOrMobile(), getSavedPassword());
        } else if (fallbackToCredentials) {
            String userEmailOrMobile = getSavedUsername();
            String passWord = getSavedPassword();
            if (!TextUtils.isEmpty(userEmailOrMobile) && !TextUtils.isEmpty(passWord)) {
                userHash = encryptCredentials(userEmailOrMobile, passWord);
            }
        }
        return userHash;
    }

    /**
     * Joins account and password with a form-feed separator before DES encryption; any encryption
     * exception leaves the result as an empty string, so callers see "" rather than an error.
     */
    private String encryptCredentials(String account, String password) {
        String userHash = "";
        try {
            userHash = CryptoUtils.encryptDes(account + "\f" + password, "YOUR_DES_KEY");
        } catch (Exception ignored) {
        }
        return userHash;
    }

    /**
     * Returns false when the saved password starts with "gggg" in any letter case;
     * onModifyPassword then sends an empty oldPass instead of the encrypted saved password.
     */
    public boolean hasRealPassword() {
        return !getSavedPassword().toLowerCase().startsWith("gggg");
    }

    /**
     * Calls isLoggedIn first, which may restore the user from disk, so userInfo is non-null by the
     * time its nocomment flag is read.
     */
    public boolean isNoComment() {
        return isLoggedIn() && userInfo.isNocomment();
    }

    /**
     * Signed in, the answer comes from the user's nocomment flag. Signed out, it reads the
     * per-username SettingsStore flag keyed "disableComment4HotCommentColumnPrefix-" plus the
     * saved username; with no saved username the answer is false. onLogout resets that flag to
     * false.
     */
    public boolean isCommentDisabled() {
        boolean logedIn = isLoggedIn();
        if(logedIn)
            return isNoComment();
        else{
            String username = getSavedUsername();
            if (!TextUtils.isEmpty(username)) {
                if((boolean)SettingsStore.getValue("disableComment4HotCommentColumnPrefix-" + username, false))
                    return true;
            }
            return false;
        }
    }

    /**
     * Has a side effect: when no user is in memory, it loads the disk copy and, if one exists,
     * adopts it and posts a sticky UserInfoChangedEvent, so late subscribers also see the change.
     * While the file holds no user, each call with no cached user rereads it.
     */
    public boolean isLoggedIn() {
        if (userInfo == null) {
            UserInfo tempUserInfo = loadUserInfo(Utils.getApp());
            if (tempUserInfo != null) {
                userInfo = tempUserInfo;
                EventBus.getDefault().postSticky(new UserInfoChangedEvent());
            }
        }
        return userInfo != null;
    }

    /**
     * 0 stands for no user in memory; it reads memory only, unlike getUserIdFromStore.
     */
    public int getUserId() {
        return userInfo != null ? userInfo.getUserID() : 0;
    }

    public boolean isCurrentUser(int uid) {
        return userInfo != null && userInfo.getUserID() == uid;
    }

    public boolean isExam() {
        return userInfo != null && userInfo.isExam();
    }

    /**
     * Passes true, so the LoginEvent built by relogin asks for a toast if the login fails.
     */
    public void refreshLogin(Context context) {
        relogin(context, true);
    }

    /**
     * With both saved username and password present, posts an auto-login LoginEvent that onLogin
     * handles on an async thread. Otherwise it unbinds the push alias and writes an empty user
     * file, which leaves the app signed out.
     */
    public void relogin(Context context, boolean safe) {
        String username = getSavedUsername();
        String passwordHash = getSavedPassword();
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(passwordHash)) {
            // The saved password is passed in the passwordHash slot, and fromAutoLogin is true for
            // every relogin.
            EventBus.getDefault().post(new LoginEvent(context, username, passwordHash, true).setShowFailureToast(safe));
        } else {
            PushHelper.unbindAlias(context);
            saveUserInfo(null);
        }
    }

    public String getLoginHostIp() {
        return loginHostIp;
    }

    public void setLoginHostIp(String loginHostIp) {
        this.loginHostIp = loginHostIp;
    }

    public boolean getLoginInProgress() {
        return loginInProgress;
    }

    public void setLoginInProgress(boolean b) {
        loginInProgress = b;
    }

    private long lastReadTime = 0L;

    /**
     * For null, clears the memory and cache first and posts a sticky change event. Gson serializes
     * null as the text "null", which loadUserInfo later parses back to no user. A non-null value
     * is only written to disk; memory is set separately through setUserInfo, and loadUserInfo
     * picks up the file once its ten-second window has passed.
     */
    public void saveUserInfo(UserInfo tmpUserInfo) {
        if (tmpUserInfo == null) {
            userInfo = null;
            cachedUserInfo = null;
            EventBus.getDefault().postSticky(new UserInfoChangedEvent());
        }
        String strJson = new Gson().toJson(tmpUserInfo);
        HttpUtils.saveStringToFile(strJson, CachePaths.getUserInfoDataPath(Utils.getApp()));
    }

    /**
     * Rereads the file when more than 10,000 ms have passed since the last read, or when nothing
     * is cached. Example: a read at t=0 and a call at t=4000 return the cache; a call at t=12000
     * rereads. Math.abs also forces a reread if the clock moved backwards. Empty or unparsable
     * content keeps the previous cached value.
     */
    public UserInfo loadUserInfo(Context context) {
        long now = new Date().getTime();
        if (Math.abs(now - lastReadTime) > 10 * 1000 || cachedUserInfo == null) {
            try {
                String strJson = HttpUtils.fetchSafely(CachePaths.getUserInfoDataPath(context));
                if (!TextUtils.isEmpty(strJson)) {
                    UserInfo tmpUserInfo = new Gson().fromJson(strJson, UserInfo.class);
                    if (tmpUserInfo != null) {
                        cachedUserInfo = tmpUserInfo;
                    }
                }
            } catch (Exception ignored) {
            }
            // Updated even when the read or parse failed, so a failing file is retried at most
            // once per ten seconds while a cached value exists.
            lastReadTime = now;
        }
        return cachedUserInfo;
    }

    /**
     * Reads the disk-backed cache through loadUserInfo rather than the in-memory field, so it can
     * answer before isLoggedIn has adopted the user.
     */
    public int getUserIdFromStore() {
        UserInfo userInfo = loadUserInfo(Utils.getApp());
        if (userInfo != null) {
            return userInfo.getUserID();
        } else {
            return 0;
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public static boolean sFlagC = false;

    /**
     * Starts from a default Permission and replaces it with one carrying the stored flag when that
     * flag is non-zero. The (int) cast requires the stored value to be an Integer. The result is
     * memoized, so later changes to the setting are seen only through setPermission.
     */
    private Permission getLocalPermission() {
        if (permission == null) {
            permission = new Permission();
            int flag = (int) SettingsStore.getValue("localUserAuth", 0);
            if (flag != 0) {
                permission = new Permission();
                permission.setFlag(flag);
            }
        }
        return permission;
    }

    /**
     * Updates memory and persists the flag, so getLocalPermission returns the same value after a
     * restart.
     */
    public void setPermission(@androidx.annotation.NonNull Permission permission) {
        this.permission = permission;
        SettingsStore.putValue("localUserAuth", permission.getFlag());
    }

    /**
     * Starts with a default record and replaces it with the Gson-parsed JSON when the preference
     * is non-empty; the result is kept until setModeratorPermission replaces it.
     */
    private Permission4Moderator getModeratorPermission() {
        if (moderatorPermission == null) {
            moderatorPermission = new Permission4Moderator();
            String json = (String) SharePrefUtils.getPreference("localUserAuth", "");
            if (!TextUtils.isEmpty(json)) {
                moderatorPermission = new Gson().fromJson(json, Permission4Moderator.class);
            }
        }
        return moderatorPermission;
    }

    /**
     * Persists the record as JSON, so the lazy load in getModeratorPermission can rebuild it
     * later.
     */
    public void setModeratorPermission(Permission4Moderator moderatorPermission) {
        this.moderatorPermission = moderatorPermission;
        SharePrefUtils.putPreference("localUserAuth", new Gson().toJson(moderatorPermission));
    }

    /**
     * Reloads from disk whenever the list is null or empty, so an account with no stored ids
     * rereads the file on every call; the answer is false when no ids load.
     */
    public boolean containsQuanId(int quanId) {
        if (quanIds == null || quanIds.isEmpty()) {
            quanIds = loadQuanIds();
        }
        return quanIds.contains(quanId);
    }

    /**
     * Reads the encrypted file, DES-decrypts the hex text with the default key, decodes it as
     * UTF-8 and parses it as a JSON int list. Any failure is printed and yields an empty list, so
     * the method never returns null.
     */
    public List<Integer> loadQuanIds() {
        List<Integer> resultList = new ArrayList<>();
        try {
            String savedEncryptedString = HttpUtils.fetchSafely(CachePaths.getDeviceUserIdListPath());
            String decryptedString = new String(CryptoUtils.decryptDesHex(savedEncryptedString, CryptoUtils.getDefaultKey()), "utf-8");
            List<Integer> loadedList = new Gson().fromJson(JsonUtils.formatJson(decryptedString), new TypeToken<List<Integer>>() {
            }.getType());
            if (loadedList != null && !loadedList.isEmpty()) {
                resultList.addAll(loadedList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * Replaces the in-memory list first, then writes the JSON list encrypted with the default key.
     * Exceptions are printed and swallowed, so memory can hold the new ids even when the file
     * write failed.
     */
    public void saveQuanIds(List<Integer> tmpList) {
        try {
            if (quanIds == null) {
                quanIds = new ArrayList<>();
            }
            quanIds.clear();
            quanIds.addAll(tmpList);
            HttpUtils.saveStringToFile(CryptoUtils.encryptWithDefaultKey(com.blankj.utilcode.util.GsonUtils.toJson(tmpList)), CachePaths.getDeviceUserIdListPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for a user with the N flag or one that isAdvancedVip reports, which reads local flag
     * position 3.
     */
    public boolean isNUser() {
        return userInfo != null && (userInfo.isN() || UserInfoController.getInstance().isAdvancedVip());
    }

    /**
     * Moderator status comes either from the N flag or from a positive moderator count on the
     * user.
     */
    public boolean isModerator() {
        return userInfo != null && (userInfo.isN() || userInfo.getModerator() > 0);
    }

    public boolean isNType() {
        return userInfo != null && userInfo.isN();
    }

    /**
     * An empty moderator quan list means the moderator rights apply to every quan. Example: list
     * [] gives true for any id; list [5] gives true only for 5.
     */
    private boolean hasQuanPermission(int quanId) {
        return getModeratorPermission().getQuanlist().size() == 0 || getModeratorPermission().getQuanlist().contains(quanId);
    }

    /**
     * Each canXInQuan check needs a user in memory, then grants if the local flag has the named
     * position set, or if the quan passes hasQuanPermission and the moderator permissions have
     * their own position set. && binds tighter than ||, so the local flag alone is enough. Here
     * the positions are local 0 or moderator 1.
     */
    public boolean canPostInQuan(int quanId) {
        if (userInfo == null) {
            return false;
        }
        return VipHelper.getSwitchByPosition(VipPosition.POSITION_0, getLocalPermission().getFlag())
                || hasQuanPermission(quanId) && VipHelper.getSwitchByPosition(VipPosition.POSITION_1, getModeratorPermission().getPermissions());
    }

    /**
     * Local position 2, or moderator position 0 within an allowed quan.
     */
    public boolean canEditInQuan(int quanId) {
        if (userInfo == null) {
            return false;
        }
        return VipHelper.getSwitchByPosition(VipPosition.POSITION_2, getLocalPermission().getFlag())
                || hasQuanPermission(quanId) && VipHelper.getSwitchByPosition(VipPosition.POSITION_0, getModeratorPermission().getPermissions());
    }

    /**
     * Local position 2, or moderator position 2 within an allowed quan.
     */
    public boolean canDeleteInQuan(int quanId) {
        if (userInfo == null) {
            return false;
        }
        return VipHelper.getSwitchByPosition(VipPosition.POSITION_2, getLocalPermission().getFlag())
                || hasQuanPermission(quanId) && VipHelper.getSwitchByPosition(VipPosition.POSITION_2, getModeratorPermission().getPermissions());
    }

    /**
     * Local position 0, or moderator position 3 within an allowed quan.
     */
    public boolean canBanInQuan(int quanId) {
        if (userInfo == null) {
            return false;
        }
        return VipHelper.getSwitchByPosition(VipPosition.POSITION_0, getLocalPermission().getFlag())
                || hasQuanPermission(quanId) && VipHelper.getSwitchByPosition(VipPosition.POSITION_3, getModeratorPermission().getPermissions());
    }

    /**
     * Local position 0, or moderator position 4 within an allowed quan.
     */
    public boolean canTopInQuan(int quanId) {
        if (userInfo == null) {
            return false;
        }
        return VipHelper.getSwitchByPosition(VipPosition.POSITION_0, getLocalPermission().getFlag())
                || hasQuanPermission(quanId) && VipHelper.getSwitchByPosition(VipPosition.POSITION_4, getModeratorPermission().getPermissions());
    }

    /**
     * Local position 0, or moderator position 5 within an allowed quan.
     */
    public boolean canMoveInQuan(int quanId) {
        if (userInfo == null) {
            return false;
        }
        return VipHelper.getSwitchByPosition(VipPosition.POSITION_0, getLocalPermission().getFlag())
                || hasQuanPermission(quanId) && VipHelper.getSwitchByPosition(VipPosition.POSITION_5, getModeratorPermission().getPermissions());
    }

    /**
     * Local position 0, or moderator position 8 within an allowed quan.
     */
    public boolean canLockInQuan(int quanId) {
        if (userInfo == null) {
            return false;
        }
        return VipHelper.getSwitchByPosition(VipPosition.POSITION_0, getLocalPermission().getFlag())
                || hasQuanPermission(quanId) && VipHelper.getSwitchByPosition(VipPosition.POSITION_8, getModeratorPermission().getPermissions());
    }

    /**
     * Local position 0, or moderator position 6 within an allowed quan.
     */
    public boolean canReviewInQuan(int quanId) {
        if (userInfo == null) {
            return false;
        }
        return VipHelper.getSwitchByPosition(VipPosition.POSITION_0, getLocalPermission().getFlag())
                || hasQuanPermission(quanId) && VipHelper.getSwitchByPosition(VipPosition.POSITION_6, getModeratorPermission().getPermissions());
    }

    /**
     * Local position 0, or moderator position 7 within an allowed quan.
     */
    public boolean canHideInQuan(int quanId) {
        if (userInfo == null) {
            return false;
        }
        return VipHelper.getSwitchByPosition(VipPosition.POSITION_0, getLocalPermission().getFlag())
                || hasQuanPermission(quanId) && VipHelper.getSwitchByPosition(VipPosition.POSITION_7, getModeratorPermission().getPermissions());
    }

    /**
     * Reads local flag position 3 and needs a user in memory; isNUser also relies on this.
     */
    public boolean isAdvancedVip() {
        if (userInfo == null) {
            return false;
        } else {
            return VipHelper.getSwitchByPosition(VipPosition.POSITION_3, getLocalPermission().getFlag());
        }
    }

    /**
     * Reads local flag position 1 and needs a user in memory.
     */
    public boolean isBasicVip() {
        if (userInfo == null) {
            return false;
        } else {
            return VipHelper.getSwitchByPosition(VipPosition.POSITION_1, getLocalPermission().getFlag());
        }
    }

    /**
     * Reads local flag position 3 and needs a user in memory.
     */
    public boolean isPremiumVip() {
        if (userInfo == null) {
            return false;
        } else {
            return VipHelper.getSwitchByPosition(VipPosition.POSITION_3, getLocalPermission().getFlag());
        }
    }

    /**
     * Either local flag position 4 or the user's C flag counts.
     */
    public boolean isCertified() {
        if (userInfo == null) {
            return false;
        } else {
            return (VipHelper.getSwitchByPosition(VipPosition.POSITION_4, getLocalPermission().getFlag()) || userInfo.isC());
        }
    }

    public boolean isStaffOrCertified() {
        if (userInfo == null) {
            return false;
        } else {
            return (userInfo.isN() || userInfo.isC());
        }
    }

    /**
     * True if any of the E, C, M_New or N role flags is set on the in-memory user.
     */
    public boolean isAnyStaff() {
        if (userInfo == null) {
            return false;
        } else {
            return userInfo.isE() || userInfo.isC() || userInfo.isM_New() || userInfo.isN();
        }
    }

    public boolean isEditorOrStaff() {
        if (userInfo == null) {
            return false;
        } else {
            return userInfo.isE() || userInfo.isC() || userInfo.isM_New();
        }
    }

    public boolean isMNewOrCertified() {
        if (userInfo == null) {
            return false;
        } else {
            return (userInfo != null &&
                    (userInfo.isM_New() || userInfo.isC()));
        }
    }

    /**
     * Widest role check: any of the old or new M flags, C, E or N, or a positive moderator count.
     */
    public boolean isAnyModeratorOrStaff() {
        if (userInfo == null) {
            return false;
        } else {
            return userInfo.isMOld() || userInfo.isM_New() || userInfo.isC() || userInfo.isE() || userInfo.isN() || userInfo.getModerator() > 0;
        }
    }

    public boolean isNUserFlag() {
        if (userInfo == null) {
            return false;
        } else {
            return userInfo.isN();
        }
    }

    /**
     * Returns null for a level of zero or below, so callers must check the result before adding it
     * to a layout. Otherwise it inflates the mini medal layout, shows the level number and picks
     * the contribution or reward drawable. The level text gets a matching colored glow of radius 7
     * with no offset.
     */
    public View createMedalView(BaseActivity context, boolean isTougao, int level) {
        if (level <= 0) {
            return null;
        } else {
            View medalView = View.inflate(context, R.layout.contribute_reward_medal_mini, null);

            ImageView iv_medal = (ImageView) medalView.findViewById(R.id.iv_medal);
            NoPaddingTextView tv_level = (NoPaddingTextView) medalView.findViewById(R.id.tv_level);

            tv_level.setText(String.valueOf(level));
            if (isTougao) {
                iv_medal.setImageResource(R.drawable.medal_tougao_mini);
                tv_level.setShadowLayer(7, 0, 0, Color.parseColor("#7ED2FD"));
            } else {
                iv_medal.setImageResource(R.drawable.medal_reward_mini);
                tv_level.setShadowLayer(7, 0, 0, Color.parseColor("#ffbb00"));
            }
            return medalView;
        }
    }

    /**
     * A null ImageView is allowed; the bitmap is still returned. With no cached avatar, the view
     * shows the default circular drawable.
     */
    public Bitmap loadAvatarInto(@androidx.annotation.Nullable ImageView avatarIv) {
        Bitmap bitmap = getAvatarBitmap();
        if (avatarIv != null) {
            if (bitmap != null) {
                avatarIv.setImageBitmap(bitmap);
            } else {
                avatarIv.setImageResource(R.drawable.avatar_default_cir);
            }
        }
        return bitmap;
    }

    public Bitmap getAvatarBitmap() {
        return getCachedAvatar(false);
    }

    /**
     * Looks for the sticky TitledImage, and only while signed in. It prefers the image held in the
     * event; otherwise, when the title is an existing file path, it decodes that file. If circle
     * is set, it crops the result. Any exception is printed and gives null.
     */
    @Nullable
    public Bitmap getCachedAvatar(boolean circle) {
        Bitmap avatarCir = null;
        try {
            TitledImage avatarImage = EventBus.getDefault().getStickyEvent(TitledImage.class);
            if (isLoggedIn()) {
                if (avatarImage != null) {
                    if (avatarImage.image != null) {
                        avatarCir = avatarImage.image;
                    } else {
                        if (!TextUtils.isEmpty(avatarImage.title) && new File(avatarImage.title).exists()) {
                            avatarCir = BitmapFactory.decodeFile(avatarImage.title);
                        }
                    }
                }
            }
            if (avatarCir != null && circle) {
                avatarCir = CommonUtils.toCircleBitmap(avatarCir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avatarCir;
    }

    /**
     * Downloads and caches the avatar on the thread pool. When postSticky is true, it skips the
     * download if the avatar was modified within the last 30 seconds. Example: modified 10 s ago,
     * nothing happens; 40 s ago, a download starts. With postSticky false, the download always
     * runs and no event is posted.
     */
    public void refreshAvatar(final Context context, final boolean postSticky) {
        if (isLoggedIn()) {
            final long lastModifyTime = (long) SharePrefUtils.getPreference(context, "lastTimeModifyAvatar", 0L);
            if (!postSticky || Math.abs(lastModifyTime - System.currentTimeMillis()) > 30000) {
                ThreadPoolHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        final String cachePath = LoginRunnable.cacheAvatar(context, getUserInfo().getUserID());
                        if (!TextUtils.isEmpty(cachePath) && postSticky) {
                            // Posts only the path with a null image, so getCachedAvatar decodes it
                            // from disk on later reads.
                            EventBus.getDefault().postSticky(new TitledImage(cachePath, null));
                        }
                    }
                });
            }
        }
    }

    /**
     * Static timestamp of the last server lookup, used by onGetDeviceName to throttle lookups to
     * one per five seconds.
     */
    private static long lastDeviceNameTime;

    /**
     * POSTs a form body with client=8 and the device model name, URL-encoded as gb2312, with
     * five-second connect and read timeouts. On HTTP 200 it reads the whole body and takes the
     * "device" field. A non-200 status, an empty body, a missing field or any exception leaves the
     * result as "".
     */
    private String fetchDeviceName(Context context) {
        String deviceName = "";
        HttpURLConnection con = null;
        try {
            String deviceModelName = URLEncoder.encode(CommonUtils.getDeviceModelName(context), "gb2312");
            String url = ServerInterfaceHelper.getInstance().get("accountDeviceName");
            String params = "client=8&device=" + deviceModelName;
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("POST");
            con.setReadTimeout(5000);
            con.setConnectTimeout(5000);
            // 设置可以输出流
            con.setDoOutput(true);
            // 设置POST请求中传递的参数
            OutputStream outputStream = con.getOutputStream();
            // The parameters are already URL-encoded, so the default-charset bytes are plain
            // ASCII.
            outputStream.write(params.getBytes());
            outputStream.flush();
            outputStream.close();
            String result = "";
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 输入流
                InputStream inputStream = con.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                byte[] data = bos.toByteArray();
                result = new String(data);
                bos.close();
                inputStream.close();
            }
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                deviceName = jsonObject.getString("device");
                if (deviceName == null) {
                    deviceName = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return deviceName;
    }

    /**
     * Sorts the list in place by the integer "order" value: each later element is compared with
     * position i and swapped in when smaller. Example: orders [3,1,2] become [1,3,2] after i=0 and
     * [1,2,3] after i=1. A missing or non-numeric order throws NumberFormatException to the
     * caller.
     */
    private ArrayList<Map<String, String>> sortByOrder(ArrayList<Map<String, String>> medalList) {
        for (int i = 0; i < medalList.size(); i++) {
            for (int j = i + 1; j <= medalList.size() - 1; j++) {
                int sort = Integer.parseInt(medalList.get(i).get("order"));
                int sort2 = Integer.parseInt(medalList.get(j).get("order"));
                if (sort > sort2) {
                    // Removing j before i keeps index i valid because i < j, so after the four
                    // list operations the two maps have traded places.
                    Map<String, String> temp = medalList.get(j);
                    medalList.remove(j);
                    medalList.add(j, medalList.get(i));
                    medalList.remove(i);
                    medalList.add(i, temp);
                }
            }
        }
        return medalList;
    }

    /**
     * Resolves the server-configured URL, with a built-in default, and runs the request
     * asynchronously through Retrofit. onSuccess receives the "result" object only when "success"
     * is true and that object exists; an unsuccessful HTTP status, bad JSON or a false flag all
     * give onSuccess(null). onError is used only for transport failures.
     */
    public void fetchShopUserInfo(final ResultCallback<JSONObject, String> callback) {
        String shopUserInfoUrl = ServerInterfaceHelper.getInstance().get("zhmUserInfo", "https://api.shop.example/api/user/getuserinfo");
        String finalUrl = new UrlBuilder(shopUserInfoUrl, true).toString();
        retrofit2.Call<JsonObject> call = ApiRequest.getService().getJson(finalUrl);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                JSONObject result = null;
                if (response.isSuccessful() && response.body() != null) {
                    String body = response.body().toString();
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(body);
                        JSONObject resultObject = jsonObject.optJSONObject("result");
                        if (jsonObject.optBoolean("success") && resultObject != null) {
                            result = resultObject;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                callback.onError("请求失败");
            }
        });
    }

    /**
     * Runs on an EventBus async thread and exits at once while sLoginBlocked is set. The event is
     * stored under its hashCode so a CodeWrapper can cancel it. The event is passed to
     * LoginRunnable as its holder, which runs synchronously on this thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLogin(LoginEvent event) {
        if (sLoginBlocked) {
            return;
        }
        Logger.logError(TAG, "onLogin");
        activeTasks.put(event.hashCode(), event);
        LoginRunnable loginRunnable = new LoginRunnable(event.context, event.fromAutoLogin, event.loginAccount, event.passwordHash, event, event.showFailureToast);
        loginRunnable.setOldAccount(event.oldAccount);
        loginRunnable.run();
        //这里没有删除task, 会不会溢出？
    }

    /**
     * Handled on the posting thread. It first clears the in-memory user, permission and cache and
     * writes an empty user file. It then optionally wipes the saved password and hash, signs off
     * analytics, resets favorites and drops session cookies. Next it posts placeholder events so
     * every screen shows the signed-out state. Last, it resets per-user settings and helpers.
     */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        userInfo = null;
        permission = new Permission();
        cachedUserInfo = null;
        saveUserInfo(null);
        loginInProgress = false;

        // Only the password and its hash are wiped, never the username, so getSavedUsername below
        // still returns the account whose comment flag is reset.
        if (event.clearCredentials) {
            savePassword("");
            savePasswordHash("");
        }

        MobclickAgent.onProfileSignOff();

        EventBus.getDefault().post(new FavoriteManager.ResetEvent(event.context));
        // The legacy CookieSyncManager is created before CookieManager is used, which older
        // platform versions require.
        CookieSyncManager.createInstance(event.context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();

        EventBus.getDefault().post(new LogoutCompletedEvent());
        // Sticky placeholders: the nickname text means "not logged in" with zero counts, an empty
        // avatar, an empty coin amount, and a zeroed contribution quota whose remaining value is
        // -1.
        EventBus.getDefault().postSticky(new NicknameEvent("未登录", 0, 0));
        EventBus.getDefault().postSticky(new TitledImage(null, null));
        EventBus.getDefault().postSticky(new MeFragment.CoinAmountEvent(""));
        EventBus.getDefault().postSticky(new ContributeQuota(0, 0, 0, new TouGaoCount(), -1));

        SharePrefUtils.putPreference(event.context, "readTaskFinished", false);
        SharePrefUtils.putPreference(event.context, "readTaskFinished", false);
        SharePrefUtils.putPreference(event.context, "lastReadTaskTime", 0L);
        SharePrefUtils.putPreference(event.context, "lastReadTaskTime", 0L);
        PushHelper.unbindAlias(event.context);
        SettingsStore.putValue("lastDownloadUserBeBlockedListTIme", 0L);
        BlackListUserHelper.init(event.context);
        SettingsStore.putValue("disableComment4HotCommentColumnPrefix-" + getSavedUsername(), false);
        SettingsStore.putValue("localUserAuth", 0);
        SettingsStore.putValue("medalCount", -1);
        SettingsStore.putValue("medalLightIdList", "");
        FollowUserHelper.getInstance().init();
        SettingsStore.putValue("lastDownloadFollowUserListTime", 0L);
    }

    /**
     * Posts the cached name at once (default "Android 客户端"), so the screen fills before any
     * network call. If more than five seconds have passed since the last lookup, it queries the
     * server, stores a non-empty answer and posts again; otherwise only the first post happens.
     * Example: two requests 2 s apart cause one lookup.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetDeviceName(GetDeviceNameEvent event) {
        String resultString = (String) SharePrefUtils.getPreference(event.context, "userCenterDevice", "Android 客户端");
        if (!TextUtils.isEmpty(resultString)) {
            EventBus.getDefault().post(new UserCenterActivity.DeviceNameEvent(resultString));
        }
        if (Math.abs(lastDeviceNameTime - System.currentTimeMillis()) > 5000) {
            String deviceName = fetchDeviceName(event.context);
            // Stamped after the lookup whether or not it succeeded, so failed lookups are
            // throttled too.
            lastDeviceNameTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(deviceName)) {
                SharePrefUtils.putPreference(event.context, "userCenterDevice", deviceName);
                resultString = deviceName;
            }
            EventBus.getDefault().post(new UserCenterActivity.DeviceNameEvent(resultString));
        }
    }

    /**
     * Downloads the medal configuration and splits it using the user's medal string, where the
     * character at index j being '1' means medal id j+1 is lit. Example: config ids 1 to 4 and
     * medal "10" pad to "1000", so id 1 is lit and ids 2 to 4 are gray. Ids missing from the
     * config are skipped. Any failure ends the handler without posting.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetMedalData(GetMedalDataEvent event) {
        String allMedalData = ServerInterfaceHelper.getInstance().get("accountMedalConfigNew");
        ArrayList<Map<String, String>> allMedalList;
        try {
            String responseString = HttpUtils.fetchString(allMedalData);
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject responseObject = new JSONObject(responseString);
                String resultString = responseObject.optString("result");
                JSONArray resultArray = new JSONArray(resultString);
                allMedalList = UserPageActivity.parseMedals(resultArray);
                String lightIndexString = UserInfoController.getInstance().getUserInfo().getMedal();
                ArrayList<Map<String, String>> lightMedalList = new ArrayList<>();
                ArrayList<Map<String, String>> grayMedalList = new ArrayList<>();
                int lengthIndexInt = 0;
                for (int i = 0; i < allMedalList.size(); i++) {
                    // index + 1 equals the id again, so this loop finds the highest medal id,
                    // which sets how long the lit-flag string must be.
                    int index = Integer.valueOf(allMedalList.get(i).get("id")) - 1;
                    int compare = index + 1;
                    if (lengthIndexInt < compare) {
                        lengthIndexInt = compare;
                    }
                }
                // Padding with '0' marks each medal beyond the string's end as gray, and the
                // padded string goes out in UserListsEvent.
                while (lightIndexString.length() < lengthIndexInt) {
                    lightIndexString = lightIndexString + "0";
                }
                for (int j = 0; j < lightIndexString.length(); j++) {
                    String signEveryThing = String.valueOf(lightIndexString.charAt(j));
                    if ("1".equalsIgnoreCase(signEveryThing)) {
                        for (Map<String, String> map : allMedalList) {
                            if (map.get("id").equals(String.valueOf(j + 1))) {
                                lightMedalList.add(map);
                                break;
                            }
                        }
                    } else {
                        for (Map<String, String> map : allMedalList) {
                            if (map.get("id").equals(String.valueOf(j + 1))) {
                                grayMedalList.add(map);
                                break;
                            }
                        }
                    }
                }
                sortByOrder(lightMedalList);
                sortByOrder(grayMedalList);
                UserCenterActivity.UserListsEvent event2 = new UserCenterActivity.UserListsEvent(lightMedalList, grayMedalList, lightIndexString);
                EventBus.getDefault().post(event2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a nickname change despite the event's class name. The nickname is URI-encoded,
     * DES-encrypted and sent with enc=1 in a POST with a ten-second timeout. ok and msg come from
     * the JSON reply. The defaults, 0 and a message meaning "operation failed", remain on any
     * error. The result is posted only if the request was not cancelled.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onModifyNickname(InterruptEvent event) {
        activeTasks.put(event.hashCode(), event);
        int ok = 0;
        String msg = "操作失败";
        try {
            String modifyNicknameUrl = ServerInterfaceHelper.getInstance().get("modifyNickname");
            String url = modifyNicknameUrl + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
            String userNick = Uri.encode(event.nickname, "UTF-8");
            userNick = CryptoUtils.encryptDes(userNick, "YOUR_DES_KEY");
            url += "&userNick=" + userNick;
            url += "&enc=" + "1";
            String response = HttpUtils.postBody(url, 10 * 1000, null);
            JSONObject jsonObject = new JSONObject(response);
            ok = jsonObject.optInt("ok");
            msg = jsonObject.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!event.cancelled) {
            EventBus.getDefault().post(new UserCenterActivity.NicknameUpdateEvent(ok, msg, event.nickname));
        }
    }

    /**
     * Sends the new password as given, together with the saved password encrypted with the default
     * key, or an empty oldPass when hasRealPassword is false. The new password is echoed in
     * PasswordUpdateEvent so the caller can store it after a success. Cancelled requests post
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onModifyPassword(ModifyPasswordEvent event) {
        activeTasks.put(event.hashCode(), event);
        int result = 0;
        String infoString = "操作失败";
        try {
            String oldPassword = UserInfoController.getSavedPassword();
            String password = event.password;
            String modifyPasswordUrl = ServerInterfaceHelper.getInstance().get("modifyPassword");
            String oldEncodedPassword = hasRealPassword() ? CryptoUtils.encryptWithDefaultKey(oldPassword) : "";
            String rawUrl = modifyPasswordUrl;
            rawUrl += "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
            rawUrl += "&pass=" + password;
            rawUrl += "&oldPass=" + oldEncodedPassword;
            String jsonResult = HttpUtils.postBody(rawUrl, 10 * 1000, null);
            JSONObject jsonObject = new JSONObject(jsonResult);
            result = jsonObject.optInt("ok");
            infoString = jsonObject.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!event.cancelled) {
            EventBus.getDefault().post(new UserCenterActivity.PasswordUpdateEvent(result, infoString, event.password));
        }
    }

    /**
     * Calls the SOAP method AMN for type 0 and ADA for any other type, with the target user id. If
     * cancelled before the call, no request is made and the result stays "". For type 0 the
     * message comes from AMNResult. Other types report a fixed "reset succeeded" text whenever a
     * SOAP body returns. Errors are swallowed.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onResetUserNameByAdmin(ResetUserNameEvent event) {
        activeTasks.put(event.hashCode(), event);
        String modifyNicknameUrl = ServerInterfaceHelper.getInstance().get("user");
        String methodName = (event.type == 0) ? "AMN" : "ADA";
        String resultMessage = "";
        try {
            SoapObject request = new SoapObject("http://tempuri.org/", methodName);
            request.addProperty("userHash", UserInfoController.getInstance().getUserHashOrCredentials());
            request.addProperty("userID ", event.userId);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            // Marks the envelope as .NET style, which changes how ksoap2 encodes the request.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE ht = new HttpTransportSE(modifyNicknameUrl, 10000);
            ht.debug = false;
            if (!event.cancelled) {
                ht.call("http://tempuri.org/" + methodName, envelope);
            }
            if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                SoapObject object = (SoapObject) envelope.bodyIn;
                if (event.type == 0) {
                    resultMessage = object.getPropertySafelyAsString("AMNResult", null);
                } else {
                    resultMessage = "重置成功";
                }
            }
        } catch (Exception e) {
        }
        if (!event.cancelled) {
            EventBus.getDefault().post(new ResetUserNameResultEvent(event.userId, resultMessage, event.type));
        }
    }

    /**
     * POSTs the chosen name (URL-encoded as UTF-8) with the gb2312 model name, client=8 and the
     * user id, which is 0 when no user is in memory. The reply is read but not used, and no result
     * event is posted, so callers get no confirmation.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onModifyDeviceName(ModifyDeviceNameEvent event) {
        try {
            String deviceModelName = URLEncoder.encode(CommonUtils.getDeviceModelName(event.context), "gb2312");
            int userId = UserInfoController.getInstance().getUserInfo() != null ? UserInfoController.getInstance().getUserInfo().getUserID() : 0;
            String url = ServerInterfaceHelper.getInstance().get("submitNewDeviceName");
            String params = "client=8&device=" + deviceModelName + "&devicename=" + URLEncoder.encode(event.deviceName, "UTF-8") + "&userid=" + userId;
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("POST");
            con.setReadTimeout(5000);
            con.setConnectTimeout(5000);
            // 设置可以输出流
            con.setDoOutput(true);
            // 设置POST请求中传递的参数
            OutputStream outputStream = con.getOutputStream();
            outputStream.write(params.getBytes());
            outputStream.flush();
            outputStream.close();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 输入流
                InputStream inputStream = con.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                bos.close();
                inputStream.close();
                new String(bos.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the bitmap as PNG bytes with a 20-second timeout. It then deletes the local file
     * whose path is event.path after its first seven characters, whatever the upload outcome. The
     * default message means "change failed" and is replaced by any non-empty server "message". The
     * result is always posted with the bitmap.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onModifyAvatar(ModifyAvatarEvent event) {
        String portraitUrl = ServerInterfaceHelper.getInstance().get("avatarUploadNew");
        String url = new UrlBuilder(portraitUrl, true).toString();
        String resultString = HttpUtils.postBytes(url, 20 * 1000, CommonUtils.bitmapToPngBytes(event.bitmap));
        File imageFile = new File(event.path.substring(7));
        if (imageFile.exists()) {
            imageFile.delete();
        }
        boolean success = false;
        String message = "修改失败";
        if (!TextUtils.isEmpty(resultString)) {
            try {
                JSONObject object = new JSONObject(resultString);
                success = object.optBoolean("success");
                String tmpMessage = object.optString("message");
                if (!TextUtils.isEmpty(tmpMessage)) {
                    message = tmpMessage;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().post(new UserCenterActivity.AvatarUpdateEvent(success, message, event.bitmap));
    }

    /**
     * Runs on the posting thread. The code must equal the hashCode under which a handler
     * registered its event. The holder is marked cancelled, and whichever connection, HTTP client
     * or SOAP transport it holds is closed. Then the entry is removed. An unknown code does
     * nothing. Handlers check the cancelled flag before posting their results.
     */
    @Subscribe
    public void onInterruptEvent(CodeWrapper event) {
        NetworkHolder cancelableHolder = activeTasks.get(event.code);
        if (cancelableHolder != null) {
            cancelableHolder.cancelled = true;
            if (cancelableHolder.connection != null) {
                cancelableHolder.connection.disconnect();
            }
            if (cancelableHolder.httpClient != null) {
                cancelableHolder.httpClient.getConnectionManager().shutdown();
            }
            if (cancelableHolder.soapTransport != null) {
                try {
                    cancelableHolder.soapTransport.getServiceConnection().disconnect();
                } catch (IOException e) {
                }
            }
            activeTasks.remove(event.code);
        }
    }

    /**
     * Needs a user in memory and calls the SOAP method IE with an eight-second timeout.
     * Boolean.valueOf counts only "true", in any letter case, as an editor. The event is posted
     * only when a SOAP body comes back; failures are silent and post nothing.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onVerifyEditorAccount(VerifyEditorEvent event) {
        String userHash;
        if (userInfo == null) {
            return;
        } else {
            userHash = getUserHashOrCredentials();
        }
        boolean isEditor = false;
        String userBlockUrl = ServerInterfaceHelper.getInstance().get("userBlock");
        String methodName = "IE";
        try {
            SoapObject entity = new SoapObject("http://tempuri.org/", methodName);
            entity.addProperty("userHash", userHash);
            SoapSerializationEnvelope envelope;
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = entity;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(entity);
            HttpTransportSE ht = new HttpTransportSE(userBlockUrl, 8000);
            ht.debug = false;
            ht.call("http://tempuri.org/" + methodName, envelope);
            if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                SoapObject object = (SoapObject) envelope.bodyIn;
                String resultString = object.getPropertySafely("IEResult", false).toString();
                isEditor = Boolean.valueOf(resultString);
                EventBus.getDefault().post(new LiveActivity.EditorVerifyEvent(isEditor));
            }
        } catch (Exception e) {
        }
    }

    /**
     * DES-encrypts the id, puts it in the URL path and adds the clearone flag, then sends a GET
     * with a ten-second timeout. When clearing everything, it reposts the sticky quota with its
     * first count zeroed and the rest kept, and only if that count was non-zero. Example: (5, 2,
     * …) becomes (0, 2, …).
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onClearCommentUnread(ClearCommentUnreadEvent event) {
        try {
            String clearCommentUnreadUrl = ServerInterfaceHelper.getInstance().get("clearCommentUnread");
            String encryptedId = String.valueOf(event.id);
            encryptedId = CryptoUtils.encryptDes(encryptedId, "YOUR_DES_KEY");
            String url = (clearCommentUnreadUrl + encryptedId) + "?clearone=" + event.clearOne;
            HttpUtils.fetchWithTimeout(url, 10 * 1000);
            if (!event.clearOne) {
                ContributeQuota stickyEvent = EventBus.getDefault().getStickyEvent(ContributeQuota.class);
                if (stickyEvent != null && stickyEvent.total != 0) {
                    EventBus.getDefault().postSticky(new ContributeQuota(0, stickyEvent.pending, stickyEvent.approved, stickyEvent.count, stickyEvent.remaining));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as onClearCommentUnread on its own endpoint, but clearing everything zeroes the
     * second count of the sticky quota. Example: (5, 2, …) becomes (5, 0, …).
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onClearQuanUnread(ClearQuanUnreadEvent event) {
        try {
            String clearQuanUnreadUrl = ServerInterfaceHelper.getInstance().get("clearQuanUnread");
            String encryptedId = String.valueOf(event.id);
            encryptedId = CryptoUtils.encryptDes(encryptedId, "YOUR_DES_KEY");
            String url = (clearQuanUnreadUrl + encryptedId) + "?clearone=" + event.clearOne;
            HttpUtils.fetchWithTimeout(url, 10 * 1000);
            if (!event.clearOne) {
                ContributeQuota stickyEvent = EventBus.getDefault().getStickyEvent(ContributeQuota.class);
                if (stickyEvent != null && stickyEvent.pending != 0) {
                    EventBus.getDefault().postSticky(new ContributeQuota(stickyEvent.total, 0, stickyEvent.approved, stickyEvent.count, stickyEvent.remaining));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The gender is URL-encoded as UTF-8, DES-encrypted, then URL-encoded again as gb2312 and sent
     * as dataHash to SOAP method MS. result and info are read from the MSResult object.
     * GenderResult is always posted, with 0 and "" when anything fails.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onModifyGender(ModifyGenderEvent event) {
        int result = 0;
        String info = "";
        String userStuffUrl = ServerInterfaceHelper.getInstance().get("user");
        String methodName = "MS";
        try {
            SoapObject entity = new SoapObject("http://tempuri.org/", methodName);
            entity.addProperty("userHash", UserInfoController.getInstance().getUserHashOrCredentials());
            String sex = URLEncoder.encode(event.gender, "UTF-8");
            sex = CryptoUtils.encryptDes(sex, "YOUR_DES_KEY");
            sex = URLEncoder.encode(sex, "gb2312");
            entity.addProperty("dataHash", sex);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = entity;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(entity);
            HttpTransportSE ht = new HttpTransportSE(userStuffUrl, 10000);
            ht.debug = false;
            ht.call("http://tempuri.org/" + methodName, envelope);
            if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                SoapObject object = (SoapObject) envelope.bodyIn;
                SoapObject body = (SoapObject) object.getPropertySafely("MSResult", null);
                result = Integer.parseInt(body.getPropertyAsString("result"));
                info = body.getPropertyAsString("info");
            }
        } catch (Exception e) {
        }
        EventBus.getDefault().post(new UserSettingsMoreActivity.GenderResult(result, info, event.gender));
    }

    /**
     * Unlike gender, the birthday string is DES-encrypted as given, with no URL encoding, before
     * the SOAP call MB. BirthDateResult is always posted, with 0 and "" on any failure.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onModifyBirthDate(ModifyBirthDateEvent event) {
        int result = 0;
        String info = "";
        String userStuffUrl = ServerInterfaceHelper.getInstance().get("user");
        String methodName = "MB";
        try {
            SoapObject entity = new SoapObject("http://tempuri.org/", methodName);
            entity.addProperty("userHash", UserInfoController.getInstance().getUserHashOrCredentials());
            String dataHash = event.birthday;
            dataHash = CryptoUtils.encryptDes(dataHash, "YOUR_DES_KEY");
            entity.addProperty("dataHash", dataHash);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = entity;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(entity);
            HttpTransportSE ht = new HttpTransportSE(userStuffUrl, 10000);
            ht.debug = false;
            ht.call("http://tempuri.org/" + methodName, envelope);
            if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                SoapObject object = (SoapObject) envelope.bodyIn;
                SoapObject body = (SoapObject) object.getPropertySafely("MBResult", null);
                result = Integer.parseInt(body.getPropertyAsString("result"));
                info = body.getPropertyAsString("info");
            }
        } catch (Exception e) {
        }
        EventBus.getDefault().post(new UserSettingsMoreActivity.BirthDateResult(result, info, event.birthday));
    }

    /**
     * Registers the event for cancellation, then posts the result of performMobileBind from this
     * same async thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBindMobile(BindMobileEvent event) {
        activeTasks.put(event.hashCode(), event);
        EventBus.getDefault().post(performMobileBind(event));
    }

    /**
     * 执行绑定信息的网络请求逻辑。
     */
    @NotNull
    public BindInfoActivity.MobileBindResult performMobileBind(BindMobileEvent event) {
        String info;
        int result = 0;
        info = "绑定失败";
        if (event.type == 0) {
            // Only the mobile number is URI-encoded; the user hash and check code are substituted
            // into the template as they are.
            String url = ServerInterfaceHelper.getInstance().get("changeMobileBind")
                    .replace("{userhash}", UserInfoController.getInstance().getUserHashOrCredentials())
                    .replace("$userhash$", UserInfoController.getInstance().getUserHashOrCredentials())
                    .replace("{newmobile}", Uri.encode(event.mobile))
                    .replace("$newmobile$", Uri.encode(event.mobile))
                    .replace("{checkcode}", event.checkCode)
                    .replace("$checkcode$", event.checkCode);
            try {
                String jsonString = HttpUtils.postBody(url, 10000, null);
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.optBoolean("success")) {
                    result = 1;
                }
                info = jsonObject.optString("message");
                if (TextUtils.isEmpty(info)) {
                    if (result == 1) {
                        info = "绑定成功";
                    } else {
                        info = "绑定失败";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String userStuffUrl = ServerInterfaceHelper.getInstance().get("user");
            String methodName = "";
            String returnTag = "";
            if (event.type == 0) {
                methodName = "MM";
                returnTag = "MMResult";
            } else {
                methodName = "ME";
                returnTag = "MEResult";
            }
            try {
                // The value (mobile number or email) and the check code are joined by a form feed
                // and DES-encrypted into dataHash; the reply's complex result object supplies
                // result and info.
                SoapObject entity = new SoapObject("http://tempuri.org/", methodName);
                entity.addProperty("userHash", UserInfoController.getInstance().getUserHashOrCredentials());
                String dataHash = event.mobile + "\f" + event.checkCode;
                dataHash = CryptoUtils.encryptDes(dataHash, "YOUR_DES_KEY");
                entity.addProperty("dataHash", dataHash);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.bodyOut = entity;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(entity);
                HttpTransportSE ht = new HttpTransportSE(userStuffUrl, 10000);
                ht.debug = false;
                ht.call("http://tempuri.org/" + methodName, envelope);
                if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                    SoapObject object = (SoapObject) envelope.bodyIn;
                    SoapObject body = (SoapObject) object.getPropertySafely(returnTag, null);
                    result = Integer.parseInt(body.getPropertyAsString("result"));
                    info = body.getPropertyAsString("info");
                }
            } catch (Exception e) {
            }
            try {
                if (TextUtils.isEmpty(info)) {
                    if (result == 1) {
                        info = "绑定成功";
                    } else {
                        info = "绑定失败";
                    }
                }
            } catch (Exception e) {
            }
        }
        return new BindInfoActivity.MobileBindResult(event.type, result, info, event.mobile);
    }

    /**
     * Sends the saved username, saved password and target email, joined by form feeds and
     * encrypted with a separate key, to SOAP SendCheckCodeEmail. The string under
     * SendCheckCodeEmailResult is posted, or "" on failure.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetEmailCode(GetEmailCodeEvent event) {
        String result = "";
        String getEmailUrl = ServerInterfaceHelper.getInstance().get("getEmailCode");
        String methodName = "SendCheckCodeEmail";
        PreferenceManager.getDefaultSharedPreferences(event.context);
        try {
            SoapObject entity = new SoapObject("http://tempuri.org/", methodName);
            String datahash = UserInfoController.getSavedUsername() + "\f" + UserInfoController.getSavedPassword() + "\f" + event.email;
            datahash = CryptoUtils.encryptDes(datahash, "YOUR_MAIL_KEY");
            entity.addProperty("hash", datahash);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = entity;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(entity);
            HttpTransportSE ht = new HttpTransportSE(getEmailUrl, 10000);
            ht.debug = false;
            ht.call("http://tempuri.org/" + methodName, envelope);
            if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                SoapObject object = (SoapObject) envelope.bodyIn;
                result = object.getPropertySafelyAsString(methodName + "Result", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new BindInfoActivity.EmailCodeResult(result));
    }

    /**
     * Registers for cancellation and sends the DES-encrypted number as dataHash to SOAP method MQ.
     * The result is always posted, with 0 and "" when anything fails.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBindQQ(BindQqEvent event) {
        activeTasks.put(event.hashCode(), event);
        int result = 0;
        String info = "";
        String userStuffUrl = ServerInterfaceHelper.getInstance().get("user");
        String methodName = "MQ";
        try {
            SoapObject entity = new SoapObject("http://tempuri.org/", methodName);
            entity.addProperty("userHash", UserInfoController.getInstance().getUserHashOrCredentials());
            String qq = event.qq;
            qq = CryptoUtils.encryptDes(qq, "YOUR_DES_KEY");
            entity.addProperty("dataHash", qq);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = entity;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(entity);
            HttpTransportSE ht = new HttpTransportSE(userStuffUrl, 10000);
            ht.debug = false;
            ht.call("http://tempuri.org/" + methodName, envelope);
            if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                SoapObject object = (SoapObject) envelope.bodyIn;
                SoapObject body = (SoapObject) object.getPropertySafely("MQResult", null);
                result = Integer.parseInt(body.getPropertyAsString("result"));
                info = body.getPropertyAsString("info");
            }
        } catch (Exception e) {
        }
        EventBus.getDefault().post(new BindInfoActivity.QqResult(result, info, event.qq));
    }

    /**
     * Account and account name go into the query string as given. ok and msg come from the JSON
     * reply. The result is always posted, echoing both inputs.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBindAlipay(BindAlipayEvent event) {
        activeTasks.put(event.hashCode(), event);
        int result = 0;
        String info = "";
        try {
            String bindAlipayAccountUrl = ServerInterfaceHelper.getInstance().get("modifyAlipay");
            String url = bindAlipayAccountUrl + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
            url += "&alipay=" + event.account;
            url += "&alipayName=" + event.accountName;
            String jsonResult = HttpUtils.postBody(url, 10 * 1000, null);
            JSONObject jsonObject = new JSONObject(jsonResult);
            result = jsonObject.optInt("ok");
            info = jsonObject.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new BindInfoActivity.AlipayResult(result, info, event.account, event.accountName));
    }

    /**
     * Needs a user in memory. The endpoint is the "user" service URL with "?wsdl" removed, plus
     * /GMR, the userHash and the page. Each record is tagged as a record item. On page 0 a header
     * goes first when there are records, then a level item goes in front: [LEVEL, HEADER,
     * records…]. With no records it is [LEVEL, NO_DATA]. On failure the list is posted as null.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetRewardPayoutList(RewardPayoutEvent event) {
        if (userInfo == null) {
            return;
        }
        String result;
        List<RewardPayoutListEntity> dataList = null;
        String userHash = getUserHashOrCredentials();
        String userBlockUrl = ServerInterfaceHelper.getInstance().get("user").replace("?wsdl", "");
        String finalUrl = userBlockUrl + "/GMR?userHash=" + userHash + "&page=" + event.page;
        try {
            result = HttpUtils.fetchWithTimeout(finalUrl, 10 * 1000);
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<RewardPayoutListEntity>>() {
                }.getType();
                dataList = (List<RewardPayoutListEntity>) gson.fromJson(result, listType);
            }
        } catch (Exception e) {
        }

        if (dataList != null) {
            try {
                if (!dataList.isEmpty()) {
                    for (RewardPayoutListEntity entity : dataList) {
                        entity.setItemType(RewardPayoutListEntity.TYPE_RECORD);
                    }
                    if (event.page == 0) {
                        RewardPayoutListEntity entity = new RewardPayoutListEntity();
                        entity.setItemType(RewardPayoutListEntity.TYPE_HEADER);
                        dataList.add(0, entity);
                    }
                }
                if (event.page == 0) {
                    RewardPayoutListEntity entity = new RewardPayoutListEntity();
                    entity.setItemType(RewardPayoutListEntity.TYPE_LEVEL);
                    dataList.add(0, entity);
                    // Size 1 means only the level item was added, so a no-data item follows it and
                    // the screen shows an empty state.
                    if (dataList.size() == 1) {
                        RewardPayoutListEntity nothingEntity = new RewardPayoutListEntity();
                        nothingEntity.setItemType(RewardPayoutListEntity.TYPE_NO_DATA);
                        dataList.add(1, nothingEntity);
                    }
                }
            } catch (Exception e) {
            }
        }
        EventBus.getDefault().post(new RewardPayoutListActivity.PayoutListEvent(dataList));
    }

    /**
     * Acts only for the first page or a null list, and needs a non-empty newList. It inserts an
     * item of type 0 holding year and month before the first record, then before each record whose
     * month differs from the previous one. tmpList keeps the original order, so record i sits at
     * index i + j in newList. Example: Mar, Mar, Feb gives [Mar-divider, Mar, Mar, Feb-divider,
     * Feb].
     */
    private void insertMonthDividers(List<WithdrawRecordListEntity> newList, int page, List<WithdrawRecordListEntity> list) {
        List<WithdrawRecordListEntity> tmpList = new ArrayList<>(newList);
        if (page == 0 || list == null) {
            WithdrawRecordListEntity firstEntity = tmpList.get(0);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(firstEntity.getDate());
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            WithdrawRecordListEntity firstRecordDivider = new WithdrawRecordListEntity();
            firstRecordDivider.setItemType(0);
            firstRecordDivider.setYear(calendar.get(Calendar.YEAR));
            firstRecordDivider.setMonth(currentMonth);
            newList.add(0, firstRecordDivider);
            int j = 1;
            for (int i = 0; i < tmpList.size(); i++) {
                WithdrawRecordListEntity entity = tmpList.get(i);
                calendar.setTimeInMillis(entity.getDate());
                int month = calendar.get(Calendar.MONTH) + 1;
                if (currentMonth != month) {
                    WithdrawRecordListEntity monthDivider = new WithdrawRecordListEntity();
                    monthDivider.setItemType(0);
                    monthDivider.setYear(calendar.get(Calendar.YEAR));
                    monthDivider.setMonth(month);
                    newList.add(j + i, monthDivider);
                    j++;
                    currentMonth = month;
                }
            }
        }
    }

    /**
     * Needs a user in memory. The synchronized block checks and sets unreadInfoRunning together,
     * so only one fetch runs, and none starts before the ContributeQuota cooldown ends. The submit
     * time is recorded before the fetch, so the cooldown counts from the start. The finally block
     * clears the flag even if building the notifications throws.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetUnreadInfoEvent(GetUnreadInfoEvent event) {
        if (userInfo == null) {
            return;
        }
        synchronized (this) {
            if (unreadInfoRunning || !ContributeQuota.isCooldownOver()) {
                return;
            }
            unreadInfoRunning = true;
        }
        try {
            int userId = userInfo.getUserID();
            ContributeQuota.setLastSubmitTime(System.currentTimeMillis());
            ContributeQuota unreadNoticeEntity = LoginRunnable.buildUserNotifications(event.context, userId);
            EventBus.getDefault().postSticky(unreadNoticeEntity);
        } finally {
            unreadInfoRunning = false;
        }
    }

    /**
     * volatile so the reset in finally, done outside the lock, is seen by the next thread's check.
     */
    private volatile boolean unreadInfoRunning;

    /**
     * Sends a GET with the userHash and the URI-encoded email; ok == 1 means sent. An empty msg is
     * replaced by the send-success string resource or by "operation failed". The callback runs on
     * the main looper and may be null.
     */
    public static void sendBindEmailCode(final Context context, final String email, final ResultCallback<String, String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String info = "";
                try {
                    String url = ServerInterfaceHelper.getInstance().get("getBindEmailSmsCode");
                    url += "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    url += "&email=" + Uri.encode(email);
                    String jsonResult = HttpUtils.fetchWithTimeout(url, 10 * 1000);
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    int ok = jsonObject.optInt("ok");
                    if (ok == 1) {
                        success = true;
                    }
                    info = jsonObject.optString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(info)) {
                    if (success) {
                        info = context.getString(R.string.bindInfo_send_success);
                    } else {
                        info = "操作失败";
                    }
                }
                final boolean finalSuccess = success;
                final String finalInfo = info;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalSuccess) {
                                callback.onSuccess(finalInfo);
                            } else {
                                callback.onError(finalInfo);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Encrypts username and password joined by a form feed, fills both placeholder forms in the
     * URL template and POSTs. Success comes from "success". An empty message becomes
     * "deregistered" or "deregistration failed, contact the administrator". onSuccess gets null;
     * onError gets the message.
     */
    public static void deleteAccount(final Context context, final String username, final String password, final ResultCallback<Void, String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String info = "";
                try {
                    String datahash = username + "\f" + password;
                    datahash = CryptoUtils.encryptDes(datahash, "YOUR_DES_KEY");
                    String url = ServerInterfaceHelper.getInstance().get("deleteUserAccount")
                            .replace("{userhash}", UserInfoController.getInstance().getUserHashOrCredentials())
                            .replace("$userhash$", UserInfoController.getInstance().getUserHashOrCredentials())
                            .replace("{datahash}", datahash)
                            .replace("$datahash$", datahash);
                    String jsonResult = HttpUtils.postBody(url, 10 * 1000, null);
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    success = jsonObject.optBoolean("success");
                    info = jsonObject.optString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(info)) {
                    if (success) {
                        info = "注销成功";
                    } else {
                        info = "注销失败，请联系管理员";
                    }
                }
                final boolean finalSuccess = success;
                final String finalInfo = info;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalSuccess) {
                                callback.onSuccess(null);
                            } else {
                                callback.onError(finalInfo);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The flag is sent as the close parameter. The in-memory user is then updated whatever the
     * reply says. Failures are only printed, including when no user is in memory, and there is no
     * callback.
     */
    public static void setNoCity(final Context context, final boolean isOpen) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ServerInterfaceHelper.getInstance().get("userSetNoCity");
                    url += "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    url += "&close=" + isOpen;
                    HttpUtils.postBody(url, 8 * 1000, null);
                    UserInfoController.getInstance().getUserInfo().setNocity(isOpen);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same fire-and-forget pattern as setNoCity, sent to the setCloseUserInfo endpoint and stored
     * through setNoUserinfo.
     */
    public static void setNoUserInfo(final boolean isOpen) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ServerInterfaceHelper.getInstance().get("setCloseUserInfo");
                    url += "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    url += "&close=" + isOpen;
                    HttpUtils.postBody(url, 8 * 1000, null);
                    UserInfoController.getInstance().getUserInfo().setNoUserinfo(isOpen);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same fire-and-forget pattern, sent to the no-comment endpoint and stored through
     * setNocomment, which isNoComment later reads.
     */
    public static void setNoComment(final Context context, final boolean isOpen) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ServerInterfaceHelper.getInstance().get("userSetNoComment");
                    url += "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    url += "&close=" + isOpen;
                    HttpUtils.postBody(url, 8 * 1000, null);
                    UserInfoController.getInstance().getUserInfo().setNocomment(isOpen);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * ok == 1 passes the "content" object to onSuccess on the main looper. Any other ok value gets
     * no callback at all. An exception, such as a bad reply, gets onError(null).
     */
    public static void fetchPushSettings(final Context context, final ResultCallback<JSONObject, Void> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ServerInterfaceHelper.getInstance().get("getPushSetting");
                    url += "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    String jsonResult = HttpUtils.fetchWithTimeout(url, 8 * 1000);
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    int ok = jsonObject.optInt("ok");
                    if (ok == 1) {
                        JSONObject content = jsonObject.optJSONObject("content");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(content);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Unknown types send nothing and get no callback. A null type throws inside the String switch
     * and is reported through onError. ok == 1 gives onSuccess; any other ok value gets no
     * callback.
     */
    public static void setPushSetting(final Context context, final String type, final boolean open, final ResultCallback<Void, Void> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int newType = -1;
                    switch (type) {
                        case UserInfoController.TYPE_MESSAGE:
                            newType = 0;
                            break;
                        case UserInfoController.TYPE_REPLY:
                            newType = 1;
                            break;
                    }
                    if (newType != -1) {
                        String url = ServerInterfaceHelper.getInstance().get("setPushSetting");
                        String params = new LegacyUrlBuilder(url)
                                .addParam("userHash", UserInfoController.getInstance().getUserHashOrCredentials())
                                .addParam("bPush", open)
                                .addParam("type", newType)
                                .toString();
                        String result = HttpUtils.postBody(params, 8 * 1000, null);
                        JSONObject jsonObject = new JSONObject(result);
                        int ok = jsonObject.optInt("ok");
                        if (ok == 1) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(null);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(null);
                            }
                        }
                    });
                }
            }
        });
    }

    public static String getSavedUsername() {
        return (String) SettingsStore.getValue("username", "");
    }

    public static String getSavedPassword() {
        return (String) SettingsStore.getValue("password", "");
    }

    /**
     * Stored under "passwordP", separate from the "password" key; onLogout wipes both when
     * clearCredentials is set.
     */
    public static String getSavedPasswordHash() {
        return (String) SettingsStore.getValue("passwordP", "");
    }

    /**
     * Each save turns null into "", so the getters return a String and TextUtils.isEmpty treats
     * the value as absent.
     */
    public static void saveUsername(String username) {
        SettingsStore.putValue("username", username == null ? "" : username);
    }

    public static void savePassword(String password) {
        SettingsStore.putValue("password", password == null ? "" : password);
    }

    public static void savePasswordHash(String passwordHash) {
        SettingsStore.putValue("passwordP", passwordHash == null ? "" : passwordHash);
    }

    /**
     * Empty or null gives false. Otherwise true when the text contains one of the phrases for
     * wrong password, login forbidden or login refused.
     */
    public static boolean isLoginErrorMessage(String errMsg) {
        if (TextUtils.isEmpty(errMsg)) {
            return false;
        }
        return errMsg.contains("密码错误") || errMsg.contains("禁止登录") || errMsg.contains("拒绝登录");
    }

    /**
     * Extends NetworkHolder so onLogin can register it in activeTasks, and a CodeWrapper carrying
     * its hashCode can mark it cancelled and close its connection. The setters return this for
     * chaining.
     */
    public static class LoginEvent extends NetworkHolder {
        public Context context;
        public String loginAccount;
        public String passwordHash;
        public boolean fromAutoLogin;
        public boolean showFailureToast;
        public String oldAccount;
        public boolean skipSwitchFlag;

        public LoginEvent(Context context, String loginAccount, String passwordHash, boolean fromAutoLogin) {
            this.context = context;
            this.loginAccount = loginAccount;
            this.passwordHash = passwordHash;
            this.fromAutoLogin = fromAutoLogin;
        }

        public LoginEvent setShowFailureToast(boolean showFailureToast) {
            this.showFailureToast = showFailureToast;
            return this;
        }

        public LoginEvent setOldAccount(String oldAccount) {
            this.oldAccount = oldAccount;
            return this;
        }
    }

    /**
     * Carries the new nickname that onModifyNickname submits; as a NetworkHolder it can be
     * cancelled through onInterruptEvent.
     */
    public static class InterruptEvent extends NetworkHolder {
        public String nickname;

        public InterruptEvent(String nickname) {
            this.nickname = nickname;
        }
    }

    public static class ModifyPasswordEvent extends NetworkHolder {
        public String password;

        public ModifyPasswordEvent(String password) {
            this.password = password;
        }
    }

    /**
     * type 0 selects SOAP method AMN; any other value selects ADA.
     */
    public static class ResetUserNameEvent extends NetworkHolder {
        public Context context;
        public int userId;
        public int type;

        public ResetUserNameEvent(Context context, int userId, int type) {
            this.context = context;
            this.userId = userId;
            this.type = type;
        }
    }

    /**
     * result is the server message for type 0, a fixed success text for other types, or "" when no
     * reply arrived.
     */
    public static class ResetUserNameResultEvent {
        public int userId;
        public String result;
        public int type;

        public ResetUserNameResultEvent(int userId, String result, int type) {
            this.userId = userId;
            this.result = result;
            this.type = type;
        }
    }

    public static class ModifyDeviceNameEvent {
        public Context context;
        public String deviceName;

        public ModifyDeviceNameEvent(Context context, String deviceName) {
            this.context = context;
            this.deviceName = deviceName;
        }
    }

    public static class ModifyAvatarEvent {
        public Bitmap bitmap;
        public String path;
        public Context context;

        public ModifyAvatarEvent(Context context, Bitmap bitmap, String path) {
            this.context = context;
            this.bitmap = bitmap;
            this.path = path;
        }
    }

    public static class GetDeviceNameEvent {
        public Context context;

        public GetDeviceNameEvent(Context context) {
            this.context = context;
        }
    }

    public static class GetMedalDataEvent {
        public Context context;

        public GetMedalDataEvent(Context context) {
            this.context = context;
        }
    }

    public static class VerifyEditorEvent {
        public Context context;

        public VerifyEditorEvent(Context context) {
            this.context = context;
        }
    }

    /**
     * clearOne is false unless set; in that case the handler clears all items and adjusts the
     * sticky quota.
     */
    public static class ClearCommentUnreadEvent {
        public Context context;
        public int id;
        public boolean clearOne;

        public ClearCommentUnreadEvent(Context context, int id) {
            this.context = context;
            this.id = id;
        }

        public ClearCommentUnreadEvent setClearOne(boolean clearOne) {
            this.clearOne = clearOne;
            return this;
        }
    }

    public static class ClearQuanUnreadEvent {
        public Context context;
        public int id;
        public boolean clearOne;

        public ClearQuanUnreadEvent(Context context, int id) {
            this.context = context;
            this.id = id;
        }

        public ClearQuanUnreadEvent setClearOne(boolean clearOne) {
            this.clearOne = clearOne;
            return this;
        }
    }

    public static class ModifyGenderEvent {
        public Context context;
        public String gender;

        public ModifyGenderEvent(Context context, String gender) {
            this.context = context;
            this.gender = gender;
        }
    }

    public static class ModifyBirthDateEvent {
        public Context context;
        public String birthday;

        public ModifyBirthDateEvent(Context context, String birthday) {
            this.context = context;
            this.birthday = birthday;
        }
    }

    /**
     * type 0 uses the REST mobile-change endpoint; other types use the SOAP path in
     * performMobileBind.
     */
    public static class BindMobileEvent extends NetworkHolder {
        public Context context;
        public int type;
        public String mobile;
        public String checkCode;

        public BindMobileEvent(Context context, int type, String mobile, String checkCode) {
            this.context = context;
            this.type = type;
            this.mobile = mobile;
            this.checkCode = checkCode;
        }
    }

    public static class GetEmailCodeEvent {
        public Context context;
        public String email;

        public GetEmailCodeEvent(Context context, String email) {
            this.context = context;
            this.email = email;
        }
    }

    public static class BindQqEvent extends NetworkHolder {
        public Context context;
        public String qq;

        public BindQqEvent(Context context, String qq) {
            this.context = context;
            this.qq = qq;
        }
    }

    public static class BindAlipayEvent extends NetworkHolder {
        public Context context;
        public String account;
        public String accountName;

        public BindAlipayEvent(Context context, String account, String accountName) {
            this.context = context;
            this.account = account;
            this.accountName = accountName;
        }
    }

    /**
     * page 0 is the first page; only that page gets the level, header or no-data items.
     */
    public static class RewardPayoutEvent {
        public Context context;
        public int page;

        public RewardPayoutEvent(Context context, int page) {
            this.context = context;
            this.page = page;
        }
    }

    public static class GetUnreadInfoEvent {
        public Context context;

        public GetUnreadInfoEvent(Context context) {
            this.context = context;
        }
    }

    public static class LogoutCompletedEvent {
    }

    /**
     * clearCredentials defaults to true, so onLogout wipes the saved password and hash unless the
     * caller turns it off.
     */
    public static class LogoutEvent {
        public Context context;
        public boolean clearCredentials = true;

        public LogoutEvent(Context context) {
            this.context = context;
        }

        public LogoutEvent setClearCredentials(boolean clearCredentials) {
            this.clearCredentials = clearCredentials;
            return this;
        }
    }

    /**
     * Posted sticky when isLoggedIn adopts a user from disk or saveUserInfo clears the user, so
     * subscribers that register later still get it.
     */
    public static class UserInfoChangedEvent {

    }

    /**
     * Positions passed to VipHelper.getSwitchByPosition. The same index means different rights
     * depending on the value it is read from: for example, position 0 of the local flag grants
     * most quan actions, while position 0 of the moderator permissions grants editing.
     */
    public static class VipPosition {
        public static final int POSITION_0 = 0;
        public static final int POSITION_1 = 1;
        public static final int POSITION_2 = 2;
        public static final int POSITION_3 = 3;
        public static final int POSITION_4 = 4;
        public static final int POSITION_5 = 5;
        public static final int POSITION_6 = 6;
        public static final int POSITION_7 = 7;
        public static final int POSITION_8 = 8;
    }
}
