/*
 * Bridges a JSSDK web page to native Android features. The JSSDKAPI base calls the on... overrides
 * with requests from page script, and each override answers through a Callback or a returned
 * JSONObject, or pushes events back to the page with webView.postMessage. onReady must run first,
 * because it stores the BaseWebView and its Context, which most other methods dereference.
 * onSendMessage dispatches by event name to follow state, GNSS listening, text-to-speech, picker
 * dialogs and reward video ads. The location, satellite and TextToSpeech objects it creates are
 * held in fields, so later messages reuse them and onDestroy releases them; static helpers serve
 * synthesized wav files from the app's text_to_speech folder.
 */
package com.jalvanex.ithome.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.Utils;
import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfConstant;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CloudConfigLoader;
import com.jalvanex.ithome.account.GoldTaskController;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.adapters.CalendarRVAdapter;
import com.jalvanex.ithome.callbacks.JsonResponseListener;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.events.TaggedJson;
import com.jalvanex.ithome.entities.EventEntity;
import com.jalvanex.ithome.entities.HomePopupSettingsEntity;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.entities.UserInfoSimple;
import com.jalvanex.ithome.entities.UserManageFinish;
import com.jalvanex.ithome.helpers.AlipayHelper;
import com.jalvanex.ithome.helpers.FollowUserHelper;
import com.jalvanex.ithome.helpers.HomePopupHelper;
import com.jalvanex.ithome.helpers.IthomeUpgrade;
import com.jalvanex.ithome.helpers.LocationHelper;
import com.jalvanex.ithome.helpers.NeighborhoodCenterHelper;
import com.jalvanex.ithome.helpers.NotificationHelper;
import com.jalvanex.ithome.helpers.PayResult;
import com.jalvanex.ithome.helpers.PermissionHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.TTAdManagerHolder;
import com.jalvanex.ithome.helpers.TaobaoLoginHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UmengHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.helpers.WxpayHelper;
import com.jalvanex.ithome.push.PushHelper;
import com.jalvanex.ithome.ui.GoldMallActivity;
import com.jalvanex.ithome.ui.PictureActivity;
import com.jalvanex.ithome.ui.QRActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.ui.WebActivity;
import com.jalvanex.ithome.ui.fragments.MeFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.RichEditor.IthomeRichEditor;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jalvanex.jssdk.JSSDKAPI;
import jalvanex.jssdk.JSSDKWebView;

public class BaseJsApi extends JSSDKAPI {

    /**
     * Relative font path handed to the page under userCustomFont by onAddMoreSystemInfo; nothing
     * in this class opens it, only the string is sent.
     */
    public static final String CUSTOM_FONT_PATH = "custom.font.example/customfont.ttf";
    private String logTag = BaseJsApi.class.getSimpleName();
    private Context context;
    /**
     * Filled on the first onGetSettings call that does not set ignoreCloud, then reused by this
     * instance. Empty means not loaded, so an empty load result is fetched again on the next call.
     */
    private String cloudConfigCache = "";
    private BaseWebView webView;
    /**
     * Created on demand by the requestGnssMessage handler and released in onDestroy.
     */
    private LocationManager locationManager;
    /**
     * Typed Object because it holds either a GnssStatus.Callback (API 24+, GPS constellation
     * requested) or a legacy GpsStatus.Listener. Every removal site checks the runtime type before
     * unregistering.
     */
    private Object satelliteListener;
    private LocationListener locationListener;
    /**
     * Loader created by initRewardAd and used by loadRewardVideo; it is replaced on every
     * readyAdUnionReward message.
     */
    private TTVfNative rewardVfNative;
    /**
     * The one reward ad at a time: set when a load returns an ad, cleared when the ad closes.
     * buildUserHash shows it only when this is non-null and rewardVideoReady is true.
     */
    private TTRdVideoObject rewardVideoObject;
    private boolean rewardStateFlag = false;
    /**
     * True only after onRdVideoCached; loadRewardVideo and onRdVideoVrLoad reset it, so an ad that
     * has loaded but is not cached cannot be shown.
     */
    private boolean rewardVideoReady = false;
    /**
     * Set by the ad's download listener while an app download started from the ad is active, and
     * cleared on idle or a new load.
     */
    private boolean rewardDownloading = false;
    /**
     * Last status from TextToSpeech initialization. It starts at ERROR, so a status reply sent
     * before any onInit reports failure.
     */
    private int ttsStatus = TextToSpeech.ERROR;
    private String gdtPlatform = "GDT";
    /**
     * Platform label sent with every onAdUnion event from the reward video listener.
     */
    private String csjPlatform = "CSJ";
    /**
     * Created in requestTextToSpeechStatus together with the two listeners below. The old instance
     * is shut down before it is replaced, and again in onDestroy.
     */
    private TextToSpeech textToSpeech;
    private UtteranceProgressListener utteranceListener;
    private TextToSpeech.OnInitListener ttsInitListener;

    /**
     * Casts to BaseWebView, so the hosting view must be one. The context taken here is later cast
     * to Activity or BaseActivity without a check by onLogin, onShowUpgradeTip, bindTaobaoAccount
     * and buildUserHash, so those need the view to live in such an activity.
     */
    @Override
    public void onReady(JSSDKWebView webView) {
        super.onReady(webView);
        this.webView = (BaseWebView) webView;
        context = webView.getContext();
    }

    @Override
    public void onDestroy() {
        // Teardown order matters: the listeners are removed while locationManager is still set,
        // then the manager and satellite listener are dropped and the speech engine is shut down.
        super.onDestroy();
        if (locationManager != null) {
            //移除监听器
            if (satelliteListener != null) {
                // Mirrors the registration in requestGnssMessage, where a GnssStatus.Callback is
                // only created on API 24 and above; the legacy listener type covers every other
                // case.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && satelliteListener instanceof GnssStatus.Callback) {
                    locationManager.unregisterGnssStatusCallback((GnssStatus.Callback) satelliteListener);
                }else if (satelliteListener instanceof GpsStatus.Listener) {
                    locationManager.removeGpsStatusListener((GpsStatus.Listener) satelliteListener);
                }
            }
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
        }
        locationManager = null;
        satelliteListener = null;
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }


    /**
     * Decides whether the current page may use the bridge. Everything passes when Logger is
     * enabled or when the web view does not check URLs. Otherwise the web view's current URL, not
     * the url argument, must be non-empty and accepted by UriJumpHelper.isJalvanexUri.
     */
    @Override
    public boolean isLegalUrl(String url) {
        if(Logger.isEnabled()){
            return true;
        }
        if (!webView.ismCheckUrl()) return true;
        if(TextUtils.isEmpty(webView.getUrl())){
            return false;
        }
        return UriJumpHelper.isJalvanexUri(Uri.parse(webView.getUrl()));
    }

    @Override
    public boolean isDarkMode() {
        return ThemeHelper.getInstance().isColorReverse();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onRequestPermissions(final Callback<String> callback, String description, String... permissions) {
        if (AndPermission.hasPermissions(context, permissions)) {
            callback.onReturn(true, "", null);
        } else {
            AndPermission.with(context).runtime().permission(permissions).onGranted(list -> notifyPermissionGranted(callback, list)).onDenied(list -> notifyPermissionDenied(callback, list)).rationale(new PermissionHelper.RuntimeRationale()).start();
        }
    }

    /**
     * Adapts AndPermission's granted callback to the bridge; only the boolean reaches the page,
     * and the permission list is not passed on.
     */
    private static void notifyPermissionGranted(Callback callback, List list) {
        callback.onReturn(true, "", null);
    }

    private static void notifyPermissionDenied(Callback callback, List list) {
        callback.onReturn(false, "", null);
    }

    /**
     * Opens login with request code 30 and decides by login state after it returns, not by
     * resultCode. A logged-in user's stored original JSON becomes the data. Not logged in, or JSON
     * that does not parse, reports false. successFlag keeps it to exactly one callback.
     */
    @Override
    public void onLogin(final Callback callback) {
        BaseActivity.requestLoginForResult((BaseActivity) context, 30, new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                boolean successFlag = false;
                if (UserInfoController.getInstance().isLoggedIn()) {
                    UserInfo info = UserInfoController.getInstance().getUserInfo();
                    try {
                        JSONObject object = new JSONObject(info.getOrignalJson());
                        successFlag = true;
                        callback.onReturn(true, "", object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                if (!successFlag) {
                    callback.onReturn(false, "", null);
                }
            }
        });
    }

    @Override
    public SpannableString onGetEmotionSupportSpannableString(String string) {
        return EmojiManager.toSpannable(context, string);
    }

    /**
     * Logged-out users get false at once. With refresh true the reply is deferred: a listener is
     * set on GoldMallActivity, and the callback only fires when its onFinished runs, through
     * returnUserInfo. Otherwise the cached user's original JSON is returned, and a parse failure
     * reports false.
     */
    @Override
    public void onGetUserInfo(JSONObject data, final Callback<JSONObject> callback) {
        if (!UserInfoController.getInstance().isLoggedIn()) {
            callback.onReturn(false, "", null);
            return;
        }
        try {
            if (data != null && data.optBoolean("refresh")) {
                GoldMallActivity.setBackListener(new GoldMallActivity.UserInfoCallback() {
                    @Override
                    public void onFinished(UserInfo userInfo) {
                        returnUserInfo(callback, userInfo);
                    }
                });
            } else {
                boolean isOk = UserInfoController.getInstance().isLoggedIn();
                UserInfo info = UserInfoController.getInstance().getUserInfo();
                callback.onReturn(isOk, "", info == null ? null : new JSONObject(info.getOrignalJson()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onReturn(false, "", null);
        }
    }

    /**
     * After a refresh, a non-null user posts the coin amount as a sticky event, so subscribers
     * that register later still receive it, and posts a successful login result. The check-in task
     * request is posted even for null. The reply then reads the currently stored user rather than
     * the info argument.
     */
    private void returnUserInfo(Callback callback, UserInfo info) {
        if (info != null) {
            EventBus.getDefault().postSticky(new MeFragment.CoinAmountEvent(String.valueOf(info.getCoin())));
        }
        EventBus.getDefault().post(new GoldTaskController.CheckInTaskInfoRequestEvent(context));
        if (info != null) {
            EventBus.getDefault().post(new UserCenterActivity.LoginResultEvent(true, "ok"));
        }
        try {
            boolean isOk = UserInfoController.getInstance().isLoggedIn();
            UserInfo _info = UserInfoController.getInstance().getUserInfo();
            callback.onReturn(isOk, "", _info == null ? null : new JSONObject(_info.getOrignalJson()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when logged out, so the page gets no object rather than an empty one. When
     * logged in, the object holds userHash built with buildUserHash(true).
     */
    @Override
    public JSONObject onGetUserHash() {
        JSONObject data = null;
        if (UserInfoController.getInstance().isLoggedIn()) {
            data = new JSONObject();
            try {
                data.putOpt("userHash", UserInfoController.getInstance().buildUserHash(true));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public String onGetDeviceMarketName() {
        // Reads the userCenterDevice preference; an empty string comes back when it was never
        // stored.
        return (String) SharePrefUtils.getPreference(context, "userCenterDevice", "");
    }

    /**
     * Hands the share to UmengHelper and turns the result into a platform label for the page.
     */
    @Override
    public void onShare(Context context, String shareTitle, String shareSummary, String shareUrl, String shareImgUrl, ArrayList<String> shareImgUrls, final Callback<String> callback) {
        UmengHelper.getInstance().handleIthomeSchemeShare(context, shareTitle, shareSummary, shareUrl, shareImgUrl, shareImgUrls, new ShareTask.onShareResultCallback() {
            @Override
            public void onResult(boolean isOk, ShareTask.ShareTypeEntity entity) {
                // Label rules: null when no entity came back; others for an unknown platform;
                // lowercase names for known platforms. For an entity without a platform, type 3
                // gives message, type 5 gives wwshare, and any other type stays others. Example: a
                // WEIXIN_CIRCLE result gives wxcircle.
                LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                String platformName = null;
                if (entity != null) {
                    platformName = "others";
                    if (entity.getPlatform() != null) {
                        switch (entity.getPlatform()) {
                            case WEIXIN:
                                platformName = "weixin";
                                break;
                            case QQ:
                                platformName = "qq";
                                break;
                            case WEIXIN_CIRCLE:
                                platformName = "wxcircle";
                                break;
                            case QZONE:
                                platformName = "qqzone";
                                break;
                            case SINA:
                                platformName = "weibo";
                                break;
                            case DINGTALK:
                                platformName = "dingding";
                                break;
                            case EMAIL:
                                platformName = "email";
                                break;
                        }
                    } else {
                        switch (entity.getType()) {
                            case 3:
                                platformName = "message";
                                break;
                            case 5:
                                platformName = "wwshare";
                                break;
                        }
                    }
                }
                // The message text is the success or failure wording picked by isOk, and the label
                // travels as the data.
                callback.onReturn(isOk, isOk ? "分享成功" : "分享失败", platformName);
            }
        });
    }

    @Override
    public boolean onShareConfig(String shareTitle, String shareSummary, String shareLink, String shareImage) {
        // Delegates to the web view's share-config callback and returns its answer; false when no
        // callback is set.
        if(webView.getmOnSetShareConfigCallback() != null){
            return webView.getmOnSetShareConfigCallback().onSetShareConfig(shareTitle,shareSummary,shareLink,shareImage);
        }
        return false;
    }

    /**
     * Only acts when hosted in a BaseActivity; in any other context the callback is never called.
     * RESULT_OK with data returns the scanner's url extra, and anything else, including a
     * cancelled scan, reports false.
     */
    @Override
    public void onScanCode(boolean includeGallery, final Callback<String> callback) {
        if(context instanceof BaseActivity){
            Intent intent =QRActivity.createIntent((Activity) context,includeGallery);
            ((BaseActivity)context).startActivityForResultWithCallback(intent, 30, new BaseActivity.ActivityResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if(resultCode == Activity.RESULT_OK && data != null){
                        callback.onReturn(true,"",data.getStringExtra("url"));
                    }else{
                        callback.onReturn(false,"",null);
                    }
                }
            });
        }
    }

    @Override
    public void onShowUpgradeTip() {
        // The context must be an Activity; the two flags are passed straight to
        // IthomeUpgrade.check.
        IthomeUpgrade.check((Activity) context, false, true);
    }

    /**
     * Applies optional keys from config.pageAttr, each only when present; config itself must not
     * be null. Example:
     * {"pageAttr":{"bouncesEnable":false,"navBarColor":"#000000","useBlackNavBtn":true}} turns
     * overscroll off, sets a black navigation bar and passes true to setLightStatusBarFlag.
     */
    @Override
    public void onConfig(JSONObject config) {
        JSONObject pageAttrData = config.optJSONObject("pageAttr");
        if (pageAttrData != null) {
            try {
                if (pageAttrData.has("bouncesEnable")) {
                    boolean bouncesEnable = pageAttrData.optBoolean("bouncesEnable");
                    // OVER_SCROLL_ALWAYS gives the edge effect on every overscroll, and
                    // OVER_SCROLL_NEVER removes it.
                    webView.setOverScrollMode(bouncesEnable ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
                }
                // Swipe-back and the navigation bar need a BaseActivity; the progress bar and
                // close mode below need a WebActivity. In any other host these keys are ignored.
                if (pageAttrData.has("swipeBackEnable") && context instanceof BaseActivity) {
                    ((BaseActivity) context).setGestureEnabled(pageAttrData.getBoolean("swipeBackEnable"));
                }
                if (pageAttrData.has("navBarColor") && context instanceof BaseActivity) {
                    // The inner catch means an unparsable color only skips the color; the
                    // light-flag update below still runs.
                    try {
                        ((BaseActivity) context).getWindow().setNavigationBarColor(Color.parseColor(pageAttrData.optString("navBarColor")));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // useBlackNavBtn defaults to false when absent, so giving navBarColor alone
                    // clears the flag.
                    CommonUtils.setLightStatusBarFlag(((BaseActivity) context).getWindow().getDecorView(),pageAttrData.optBoolean("useBlackNavBtn"));
                }
                if(pageAttrData.has("disableWebProgressBar") && context instanceof  WebActivity  ){
                    ((WebActivity) context).setProgressHidden(pageAttrData.optBoolean("disableWebProgressBar"));
                }
                if(pageAttrData.has("disableWebNavigation") && context instanceof  WebActivity  ){
                    ((WebActivity) context).setCloseMode(pageAttrData.optBoolean("disableWebNavigation"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHideMenus(JSONArray menus) {
        // Both hide and show go through onSetToolbarMenus; only the visibility flag differs.
        onSetToolbarMenus(menus,false);
    }
    @Override
    public void onShowMenus(JSONArray menus) {
        onSetToolbarMenus(menus,true);
    }
    @Override
    public void onCreateOptionMenus(JSONArray menus) {
        // Menu creation is left entirely to the host's callback; nothing happens when none is set.
        if(webView.getmOnCreateOptionMenusCallback() != null){
            webView.getmOnCreateOptionMenusCallback().onCreateOptionMenus(menus);
        }
    }

    /**
     * Builds a name-to-visibility map from the array. Non-string entries fail the cast and are
     * skipped, empty names are dropped, and duplicates collapse into one key. Example:
     * ["share","",3] with showOrHide false yields {share=false}. The map goes to the change-UI
     * callback only if one is set.
     */
    public void onSetToolbarMenus(JSONArray menus,boolean showOrHide){
        HashMap<String,Boolean> needChangeUIMap = new HashMap<>();
        for (int i=0;i<menus.length();i++){
            Object o = menus.opt(i);
            try {
                String menuName =  (String) o;
                if (!TextUtils.isEmpty(menuName)){
                    needChangeUIMap.put(menuName,showOrHide);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(webView.getmOnChangeUICallback() != null){
            webView.getmOnChangeUICallback().onChangeUI(needChangeUIMap);
        }
    }

    /**
     * Returns the hosting activity's intentString extra parsed as JSON. Gives null when the
     * context is not an Activity, the extra is missing or empty, or it is not valid JSON.
     */
    @Override
    public JSONObject onGetIntent() {
        if(context instanceof Activity){
            Activity activity =(Activity)context;
            Intent intent =activity.getIntent();
            if(intent != null && !TextUtils.isEmpty(intent.getStringExtra("intentString"))){
                String destIntent = intent.getStringExtra("intentString");
                try {
                    JSONObject jsonObject =new JSONObject(destIntent);
                    return jsonObject;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onRedirectTo(String openType, JSONObject intentData) {
        // openType is passed in the URL slot of handleJSSDKUrlJUmp. The jump is started before the
        // hosting activity finishes, so the target takes this page's place.
        UriJumpHelper.handleJSSDKUrlJUmp(context, openType, intentData);
        if(context instanceof Activity){
            ((Activity)context).finish();
        }
    }

    @Override
    public void onNavigateTo(String url, boolean systemMode, JSONObject intentData) {
        if(systemMode){
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                UriJumpHelper.handleJSSDKUrlJUmp(context, url, intentData);
            }
        }else{
            if (url.startsWith("intent://") || url.startsWith("ithomeintent://")) {
                try {
                    Intent intent;
                    if(url.startsWith("intent://")){
                        intent  = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    }else{
                        intent  = Intent.parseUri(url.replace("ithomeintent://",""), 0);
                    }
                    // BROWSABLE limits matches to activities that declare that category. Clearing
                    // component and selector stops the URL from naming an exact target class, so
                    // resolution goes only through action, data and categories.
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);
                } catch (Exception e) {
                    UriJumpHelper.handleJSSDKUrlJUmp(context, url, intentData);
                }
            }else{
                UriJumpHelper.handleJSSDKUrlJUmp(context, url, intentData);
            }
        }
    }

    /**
     * Adds fields to the system info object that the SDK builds.
     */
    @Override
    public void onAddMoreSystemInfo(JSONObject obj, boolean isFullConfig) {
        try {
            if(isFullConfig){
                // ROM name and version are added only for a full config.
                RomUtils.RomInfo romInfo = RomUtils.getRomInfo();
                obj.putOpt("systemRomName", romInfo.getName());
                obj.putOpt("systemRomVersion", romInfo.getVersion());
            }
            // titleBarHeight is always a fixed 56.
            obj.putOpt("titleBarHeight", 56);
            // userCustomFont is sent when a custom or system font is available and either the view
            // checks URLs or it is the rich editor. Example: a URL-checking page with a font
            // available gets it; a view that allows outside pages gets it only if it is an
            // IthomeRichEditor.
            boolean useCustom = CustomFontManager.isCustomFontAvailable(context) || CustomFontManager.isSystemFontAvailable(context);
            boolean canViewOutside = !webView.ismCheckUrl();
            if(useCustom && (!canViewOutside || webView instanceof IthomeRichEditor)){
                obj.putOpt("userCustomFont",CUSTOM_FONT_PATH);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on channel. weixin passes params as an object and alipay passes it as a string to
     * their helpers, and each later answers with the payment SDK's raw result fields. The bridge
     * success flag is true in all three branches, including an unsupported channel, so the outcome
     * is in errCode, resultStatus or success inside the data.
     */
    @Override
    public void onRequestPayment(JSONObject jsonData, Callback<LinkedHashMap<String, Object>> callback) {
        Log.e("支付拉起",jsonData.toString());
        String channel = jsonData.optString("channel");
        switch (channel){
            case "weixin":
                //微信支付
                WxpayHelper.getInstance().payJSSDK(context, jsonData.optJSONObject("params"),new WxpayHelper.JSSDKPayResultCallback() {
                    @Override
                    public void onResult(BaseResp resp) {
                        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                        dataMap.put("errCode", resp.errCode);
                        dataMap.put("errStr", resp.errStr);
                        dataMap.put("transaction", resp.transaction);
                        dataMap.put("openId", resp.openId);
                        callback.onReturn(true,"",dataMap);
                    }
                });

                break;
            case "alipay":
                //支付宝支付
                AlipayHelper.getInstance().payJSSDK(context, jsonData.optString("params"),new AlipayHelper.JSSDKPayResultCallback() {
                    @Override
                    public void onResult(PayResult result) {
                        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                        dataMap.put("resultStatus", result.getResultStatus());
                        dataMap.put("result", result.getResult());
                        dataMap.put("memo", result.getMemo());
                        callback.onReturn(true,"",dataMap);
                    }
                });
                break;
            // Unknown or missing channels reply at once with success false inside the data and the
            // unsupported-method text as both message and data.message.
            default:
                LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                String message = "不支持的支付方式";
                dataMap.put("message", message);
                dataMap.put("success", false);
                callback.onReturn(true,message,dataMap);
                break;
        }
    }

    /**
     * requestPermission lets LocationHelper prompt for permission. The bridge reply always reports
     * true; status and message carry the helper's code and text, and data with latitude, longitude
     * and altitude is added only when the code is 1. parameters must not be null.
     */
    @Override
    public void onGetLocation(JSONObject parameters, Callback<LinkedHashMap<String, Object>> callback) {
        boolean forceRequestPermission = parameters.optBoolean("requestPermission");
        LocationHelper.getInstance().getLocation(context, forceRequestPermission, new JsonResponseListener() {
            @Override
            public void onResponse(Integer code, String msg, JSONObject data) {
                LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                dataMap.put("status", code);
                dataMap.put("message", msg);
                if (code == 1) {
                    JSONObject locationData = new JSONObject();
                    try {
                        locationData.put("latitude", data.optDouble("latitude"));
                        locationData.put("longitude", data.optDouble("longitude"));
                        locationData.put("altitude", data.optDouble("altitude"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dataMap.put("data", locationData);
                }
                callback.onReturn(true,"",dataMap);
            }
        });
    }

    /**
     * Returns the device model and an empty category array. An exception only stops further
     * fields, and whatever was already put is still returned.
     */
    @Override
    public JSONObject onGetDeviceInfo(JSONObject config) {
        JSONObject data = new JSONObject();
        try {
            data.putOpt("model", CommonUtils.getDeviceModel());
            JSONArray ja =new JSONArray();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            data.putOpt("category", ja);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    /**
     * pushEnable is always present, read from the system notification setting.
     */
    @Override
    public  JSONObject onGetSettings(JSONObject config) {
        boolean pushEnable = NotificationHelper.isSystemPushEnable(context);
        JSONObject data = new JSONObject();
        try {
            // cloudConfig is included unless ignoreCloud is true, and it is loaded once into
            // cloudConfigCache for later calls on this instance.
            boolean ignoreCloud = config.optBoolean("ignoreCloud",false);
            data.putOpt("pushEnable", pushEnable);
            if (!ignoreCloud) {
                if (TextUtils.isEmpty(cloudConfigCache)) {
                    cloudConfigCache = CloudConfigLoader.getInstance().loadConfig(context, true);
                }
                data.putOpt("cloudConfig", cloudConfigCache);
            }
            // The three toggles come from SettingsStore with defaults false and true.
            // clickToScroll falls back to the stored clickToScrollNextScreenDefault preference,
            // which itself defaults to false.
            data.putOpt("translucentStatusBar", ((Boolean)SettingsStore.getValue("newsTranslucentStatusBar",false)).booleanValue());
            data.putOpt("autoHideToolsBar", ((Boolean) SettingsStore.getValue("autoHideAppbarAndBottomBar", true)).booleanValue());
            data.putOpt("clickToScroll", ((Boolean) SettingsStore.getValue("clickToScrollNextScreen",((Boolean) SharePrefUtils.getPreference("clickToScrollNextScreenDefault", false)).booleanValue())).booleanValue());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void onGetPushTags(final Callback<JSONArray> callback) {
        // Converts the fetched tag list into a JSON array; isOk passes through unchanged.
        PushHelper.fetchTags(context, new PushHelper.TagCallback() {
            @Override
            public void onResult(boolean isOk, List<String> tags) {
                JSONArray array =new JSONArray();
                for (String tag:tags){
                    array.put(tag);
                }
                callback.onReturn(isOk,"",array);
            }
        });
    }
    @Override
    public void onAddOrRemovePushTags(List<String> tags, boolean add,final Callback<JSONArray> callback) {
        // Adds or removes the given tags depending on add, and replies with the tag list
        // PushHelper reports afterwards.
        PushHelper.modifyTags(context, tags, add,new PushHelper.TagCallback() {
            @Override
            public void onResult(boolean isOk, List<String> tags) {
                JSONArray array =new JSONArray();
                for (String tag:tags){
                    array.put(tag);
                }
                callback.onReturn(isOk,"",array);
            }
        });
    }

    @Override
    public void onPreviewImage(String imgUrl, ArrayList<String> imgArray) {
        // Opens PictureActivity on the tapped image within the full list; the two trailing empty
        // strings are passed as given.
        PictureActivity.startWithDetail(context,imgUrl,imgArray,"","");
    }

    /**
     * A named message is first broadcast on EventBus as a TaggedJson, so native subscribers see
     * every one, and is then handled by a matching case. Finally, named or not, it is forwarded to
     * the web view's receive-message callback when one is set. Several cases reply through
     * callback; names that no case matches get an answer only if that forwarded callback gives
     * one.
     */
    @Override
    public void onSendMessage(String messageEventName, JSONObject message, final Callback<LinkedHashMap<String,Object>> callback) {
        if (!TextUtils.isEmpty(messageEventName)) {
            EventBus.getDefault().post(new TaggedJson(messageEventName, message));
            switch (messageEventName){
                // data is a JSON string parsed with GsonUtils. The pending callback is looked up
                // by the from field of its original data, run once and removed, so a repeated
                // finish for the same key does nothing. Parse errors or missing fields are only
                // printed.
                case "onUserManagerProcessFinished":
                    try {
                        UserManageFinish kerkerFinished = GsonUtils.fromJson(message.optString("data"), UserManageFinish.class);
                        NeighborhoodCenterHelper.MgrCallback calllBack = NeighborhoodCenterHelper.callBackList.get(kerkerFinished.getOrignalData().getFrom());
                        if (calllBack != null) {
                            calllBack.onResult(kerkerFinished);
                            NeighborhoodCenterHelper.callBackList.remove(kerkerFinished.getOrignalData().getFrom());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same one-shot lookup in deleteCallBackList, except the callback runs 600 ms
                // later on the web view's handler and is removed only then. data must be an
                // object, or the catch swallows the failure.
                case "onAdminDeleteContent":
                    try {
                        final JSONObject data = message.optJSONObject("data");
                        final NeighborhoodCenterHelper.MgrCallback deleteCallPack = NeighborhoodCenterHelper.deleteCallBackList.get(data.optString("from"));
                        if (deleteCallPack != null) {
                            webView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    deleteCallPack.onResult(data);
                                    NeighborhoodCenterHelper.deleteCallBackList.remove(data.optString("from"));
                                }
                            }, 600);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // reportList must be present. Gson maps each entry to UserInfoSimple, and the
                // dialog opens with type USER and 0. No reply is sent to the page.
                case "showContentReportList": {
                    Gson gson = new Gson();
                    List<UserInfoSimple> list = gson.fromJson(message.optJSONArray("reportList").toString(), new TypeToken<List<UserInfoSimple>>(){}.getType());
                    NeighborhoodCenterHelper.showCommentReportListDialog(context,NeighborhoodCenterHelper.TYPE.USER,0,list);
                    break;
                }
                // Scales the first child of the activity's content frame, or the view named by
                // viewId if that resource id resolves inside it.
                case "scalePage":
                    try{
                        if (context instanceof Activity){
                            ViewGroup contentFrameLayout = (ViewGroup)((ViewGroup) ((Activity)context).getWindow().getDecorView()).findViewById(android.R.id.content);
                            View contentView =contentFrameLayout.getChildAt(0);
                            // Missing scale values default to 0.
                            float scaleX = (float)message.optDouble("scaleX",0);
                            float scaleY = (float)message.optDouble("scaleY",0);
                            String viewId = message.optString("viewId","");
                            // scaleRootIfNotFound (default true) decides whether the root still
                            // scales when viewId was given but not found. Example: viewId
                            // "toolbar" not found with the flag false changes nothing; with it
                            // true, the root gets scaleX and scaleY. Any exception is swallowed.
                            boolean scaleForce = message.optBoolean("scaleRootIfNotFound",true);
                            boolean scaleFlag = false;
                            if(!TextUtils.isEmpty(viewId)){
                                int id = context.getResources().getIdentifier(viewId, "id", context.getPackageName());
                                View vv = contentView.findViewById(id);
                                if(vv != null){
                                    contentView = vv;
                                }else{
                                    scaleFlag = true;
                                }
                            }
                            if(scaleForce || !scaleFlag){
                                contentView.setScaleX(scaleX);
                                contentView.setScaleY(scaleY);
                            }
                        }
                    }catch (Exception e){

                    }
                break;
                // Non-string and empty reason entries are skipped when reasonList is built. The
                // page gets no reply from this case.
                case "coinChanged": {
                    List<String> reasonList = new ArrayList<String>();
                    JSONArray reason = message.optJSONArray("reason");
                    if(reason != null){
                        for(int i=0;i<reason.length();i++){
                            try {
                                String item = (String) reason.opt(i);
                                if (!TextUtils.isEmpty(item)){
                                    reasonList.add(item);
                                }
                            }catch (Exception e){

                            }
                        }
                    }
                    // When GoldMallActivity next reports the refreshed user, postCoinUpdate posts
                    // the new coin amount.
                    GoldMallActivity.setBackListener(new GoldMallActivity.UserInfoCallback() {
                        @Override
                        public void onFinished(UserInfo userInfo) {
                            postCoinUpdate(userInfo);
                        }
                    });
                    break;
                }
                // A positive itaccountid takes priority and changes follow state on that IT
                // account, then breaks out; otherwise userid is used. Both helpers take a delete
                // flag, hence !isAddFollow.
                case "app-changeFollowState": {
                    int itAccountId = message.optInt("itaccountid");
                    int userId = message.optInt("userid");
                    final boolean isAddFollow = message.optBoolean("isAddFollow");
                    Logger.logError("TAG", "变更关注状态:itAccountId-" + itAccountId + ",userId-" + userId + "," + isAddFollow);
                    if (itAccountId > 0) {
                        FollowUserHelper.getInstance().addDeleteFollowIT(context, !isAddFollow, itAccountId, new ResultCallback() {
                            @Override
                            public void onError(Object errorMsg) {
                                handleError((String) errorMsg);
                            }

                            @Override
                            public void onSuccess(Object msg) {
                                handleSuccess((String) msg);
                            }

                            // Success replies true with the server text, or, when that is empty,
                            // the default add or remove success wording matching isAddFollow.
                            public void handleSuccess(String msg) {
                                LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                                boolean isOk = false;
                                try {
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = isAddFollow ? "添加关注成功" : "取消关注成功";
                                    }
                                    dataMap.put("message", msg);
                                    isOk = true;
                                } catch (Exception e) {
                                }
                                callback.onReturn(isOk, "", dataMap);
                            }

                            // Error replies false with the server text, or the default add or
                            // remove failure wording when that is empty.
                            public void handleError(String errorMsg) {
                                LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                                try {
                                    if (TextUtils.isEmpty(errorMsg)) {
                                        errorMsg = isAddFollow ? "添加关注失败" : "取消关注失败";
                                    }
                                    dataMap.put("message", errorMsg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                callback.onReturn(false, "", dataMap);
                            }
                        });
                        break;
                    }
                    // User follow path: same reply rules as the IT account path, but through the
                    // static FollowUserHelper.addDeleteFollow.
                    FollowUserHelper.addDeleteFollow(context, !isAddFollow, userId, new ResultCallback() {
                        @Override
                        public void onError(Object errorMsg) {
                            handleError((String) errorMsg);
                        }

                        @Override
                        public void onSuccess(Object msg) {
                            handleSuccess((String) msg);
                        }

                        public void handleSuccess(String msg) {
                            LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                            boolean isOk = false;
                            try {
                                if (TextUtils.isEmpty(msg)) {
                                    msg = isAddFollow ? "添加关注成功" : "取消关注成功";
                                }
                                dataMap.put("message", msg);
                                isOk = true;
                            } catch (Exception e) {
                            }
                            callback.onReturn(isOk, "", dataMap);
                        }

                        public void handleError(String errorMsg) {
                            LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                            try {
                                if (TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = isAddFollow ? "添加关注失败" : "取消关注失败";
                                }
                                dataMap.put("message", errorMsg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.onReturn(false, "", dataMap);
                        }
                    });
                    break;
                }
                // Uses the same priority rule as changing follow state. Replies with isFollowed;
                // only an exception turns isOk false, and then the data may lack isFollowed.
                case "app-getFollowState": {
                    int itAccountId = message.optInt("itaccountid");
                    int userId = message.optInt("userid");
                    boolean isOk = true;
                    LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                    try {
                        boolean isFollowed;
                        if (itAccountId > 0) {
                            isFollowed = FollowUserHelper.getInstance().isFollowedITAccount(itAccountId);
                        } else {
                            isFollowed = FollowUserHelper.isFollowed(userId);
                        }
                        dataMap.put("isFollowed", isFollowed);
                    } catch (Exception e) {
                        isOk = false;
                    }
                    callback.onReturn(isOk, "", dataMap);
                    break;
                }
                // Lists the names directly under path, files and folders alike and not
                // recursively, as a JSON string in result. A missing path or an unlistable folder
                // gives "[]" with success true; only an exception gives false.
                case "getFileList": {
                    boolean isExist = true;
                    LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                    try{
                        List<String> fileList = new ArrayList<String>();
                        String path = message.optString("path");
                        File file =new File(path);
                        if(file.exists() && file.listFiles() != null){
                            File[] files = file.listFiles();
                            for (File ff:files) {
                                fileList.add(ff.getName());
                            }
                        }
                        dataMap.put("result", new Gson().toJson(fileList));
                    }catch (Exception e){
                        isExist = false;
                    }
                    callback.onReturn(isExist,"",dataMap);
                    break;
                }
                // Needs fine location permission; on denial the page receives onGnssStatusChanged
                // with statusCode -1. Status codes sent by both listeners: 0 stopped, 1 started, 2
                // first fix, 3 satellite update. api is 1 for GnssStatus data and 0 for legacy
                // data.
                case "requestGnssMessage": {
                    //更新最新的GPS卫星信息 API 0 与API 1
                    final int api = message.optInt("system",GnssStatus.CONSTELLATION_GPS);
                    onRequestPermissions(new Callback<String>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onReturn(boolean isOk, String msg, String data) {
                            if(isOk){
                                // The manager is fetched once and kept for later requests and for
                                // onDestroy.
                                if(locationManager == null){
                                    locationManager = (LocationManager) webView.getContext().getSystemService(Context.LOCATION_SERVICE);
                                }
                                if (locationManager == null) return;
                                //移除监听器
                                if (satelliteListener != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && satelliteListener instanceof GnssStatus.Callback) {
                                        locationManager.unregisterGnssStatusCallback((GnssStatus.Callback) satelliteListener);
                                    } else if (satelliteListener instanceof GpsStatus.Listener) {
                                        locationManager.removeGpsStatusListener((GpsStatus.Listener) satelliteListener);
                                    }
                                    satelliteListener = null;
                                }
                                //注册监听器
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && api==GnssStatus.CONSTELLATION_GPS) {
                                    satelliteListener = new GnssStatus.Callback() {
                                        @Override
                                        public void onStarted() {
                                            super.onStarted();
                                            JSONObject jsonData = new JSONObject();
                                            try {
                                                jsonData.put("statusCode",1);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            webView.postMessage("onGnssStatusChanged",jsonData,null);
                                        }

                                        @Override
                                        public void onStopped() {
                                            super.onStopped();
                                            JSONObject jsonData = new JSONObject();
                                            try {
                                                jsonData.put("statusCode",0);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            webView.postMessage("onGnssStatusChanged",jsonData,null);
                                        }

                                        @Override
                                        public void onFirstFix(int ttffMillis) {
                                            super.onFirstFix(ttffMillis);
                                            JSONObject jsonData = new JSONObject();
                                            try {
                                                jsonData.put("statusCode",2);
                                                jsonData.put("ttffMillis",ttffMillis);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            webView.postMessage("onGnssStatusChanged",jsonData,null);
                                        }

                                        @Override
                                        public void onSatelliteStatusChanged(GnssStatus status) {
                                            super.onSatelliteStatusChanged(status);
                                            JSONObject jsonData = new JSONObject();
                                            try {
                                                jsonData.put("statusCode",3);
                                                int count = status.getSatelliteCount();
                                                jsonData.put("satelliteCount", status.getSatelliteCount());

                                                List<String> providers = locationManager.getAllProviders();
                                                jsonData.put("providers", new JSONArray(new Gson().toJson(providers)));
                                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
                                                    jsonData.put("gnssHardwareModelName", locationManager.getGnssHardwareModelName());
                                                    jsonData.put("gnssYearOfHardware", locationManager.getGnssYearOfHardware());
                                                }
                                                JSONArray satellits =new JSONArray();
                                                for (int i=0;i<count;i++) {
                                                    JSONObject satelliteInfor = new JSONObject();
                                                    //得到GPS卫星类型,
                                                    satelliteInfor.put("constellationType", status.getConstellationType(i));
                                                    //方位角
                                                    satelliteInfor.put("azimuthDegrees", status.getAzimuthDegrees(i));
                                                    //得到载波频率
                                                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                                        satelliteInfor.put("carrierFrequencyHz", status.getCarrierFrequencyHz(i));
                                                        satelliteInfor.put("hasCarrierFrequencyHz", status.hasCarrierFrequencyHz(i));
                                                    }
                                                    // 获取卫星的信噪比
                                                    satelliteInfor.put("cn0DbHz", status.getCn0DbHz(i));
                                                    //获取卫星的仰角。
                                                    satelliteInfor.put("elevationDegrees", status.getElevationDegrees(i));
                                                    //获取卫星的唯一标识
                                                    satelliteInfor.put("SVID", status.getSvid(i));
                                                    //返回此卫星是否具有历书数据
                                                    satelliteInfor.put("hasAlmanacData", status.hasAlmanacData(i));
                                                    //返回此卫星是否具有星历数据
                                                    satelliteInfor.put("hasEphemerisData", status.hasEphemerisData(i));
                                                    //返回此卫星是否用于计算最近的 GNSS 修复
                                                    satelliteInfor.put("usedInFix", status.usedInFix(i));
                                                    satellits.put(satelliteInfor);
                                                }
                                                jsonData.put("api",1);
                                                // When the callback reports zero satellites, the
                                                // legacy GpsStatus list is tried, and if it is
                                                // non-empty it replaces the array and api switches
                                                // to 0.
                                                if(satellits.length() == 0){
                                                    JSONArray items = getGpsSatelliteArray(locationManager);
                                                    if(items.length()>0){
                                                        jsonData.put("api",0);
                                                        satellits = items;
                                                    }
                                                }
                                                // Any exception inside leaves the partly filled
                                                // object, which is still posted below.
                                                jsonData.put("satellites",satellits);
                                            } catch (Exception e ) {

                                            }
                                            webView.postMessage("onGnssStatusChanged",jsonData,null);
                                        }
                                    };
                                    locationManager.registerGnssStatusCallback(((GnssStatus.Callback) satelliteListener));
                                } else {
                                    // Maps legacy GPS_EVENT_* values to the same status codes, and
                                    // any other event keeps statusCode 1. Only satellite status
                                    // events carry satellite data, counted from the legacy list.
                                    satelliteListener = new GpsStatus.Listener() {
                                        @Override
                                        public void onGpsStatusChanged(int event) {
                                            try {
                                                JSONObject jsonData = new JSONObject();
                                                jsonData.put("statusCode",1);
                                                switch (event) {
                                                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                                                        jsonData.put("statusCode",2);
                                                        break;
                                                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                                                        jsonData.put("statusCode",3);
                                                        JSONArray satellits =getGpsSatelliteArray(locationManager);
                                                        List<String> providers = locationManager.getAllProviders();
                                                        jsonData.put("providers", new JSONArray(new Gson().toJson(providers)));
                                                        jsonData.put("satelliteCount",satellits.length());
                                                        jsonData.put("satellites",satellits);
                                                        break;
                                                    case GpsStatus.GPS_EVENT_STARTED:
                                                        jsonData.put("statusCode",1);
                                                        break;
                                                    case GpsStatus.GPS_EVENT_STOPPED:
                                                        jsonData.put("statusCode",0);
                                                        break;
                                                }
                                                jsonData.put("api",0);
                                                webView.postMessage("onGnssStatusChanged",jsonData,null);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    locationManager.addGpsStatusListener(((GpsStatus.Listener) satelliteListener));
                                }
                                //移除监听器
                                if(locationListener != null){
                                    locationManager.removeUpdates(locationListener);
                                    locationListener = null;
                                }
                                // The listener only logs. The requested updates keep the GPS
                                // provider active while the page listens, at most every 5000 ms
                                // with no minimum distance.
                                locationListener =new LocationListener() {
                                    @Override
                                    public void onLocationChanged(Location location) {
                                        Logger.logError("TAG","onLocationChanged");
                                    }
                                    @Override
                                    public void onStatusChanged(String provider, int status, Bundle extras) {
                                        Logger.logError("TAG","onStatusChanged");
                                    }

                                    @Override
                                    public void onProviderEnabled(String provider) {
                                        Logger.logError("TAG","onProviderEnabled");
                                    }

                                    @Override
                                    public void onProviderDisabled(String provider) {
                                        Logger.logError("TAG","onProviderDisabled");
                                    }
                                };
                                String bestProvider = LocationManager.GPS_PROVIDER;
                                //获取位置信息
                                locationManager.requestLocationUpdates(bestProvider,  5000, 0, locationListener);
                                Location location = locationManager.getLastKnownLocation(bestProvider);
                            }else{
                                JSONObject jsonData = new JSONObject();
                                try {
                                    jsonData.put("statusCode", -1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                webView.postMessage("onGnssStatusChanged",jsonData,null);
                            }
                        }
                    },"网页请求访问您的位置信息",Manifest.permission.ACCESS_FINE_LOCATION);
                    break;
                }
                // Creates a new engine when none exists, no init listener exists, or forceInit is
                // true, shutting down the previous engine first. The reply then comes
                // asynchronously from onInit with the init status and engine details. With an
                // engine already in place, the details are returned at once with the last stored
                // status.
                case "requestTextToSpeechStatus": {
                    boolean forceInit = message.optBoolean("forceInit",false);
                    String pkgName = message.optString("enginePackageName");
                    String enginePackageName = null;
                    if(ttsInitListener == null || textToSpeech ==null || forceInit){
                        ttsInitListener = new TextToSpeech.OnInitListener() {
                            @Override
                            public void onInit(int status) {
                                // The status is stored before replying, so later status requests
                                // that reuse the engine report the same value.
                                ttsStatus = status;
                                LinkedHashMap<String, Object> dataMap = checkUrlLegal();
                                callback.onReturn(true,"",dataMap);
                            }
                        };
                        // Engine callbacks can arrive off the main thread, so each event is posted
                        // to the web view before postMessage. Every event goes out as
                        // onUtteranceProgressChanged with utteranceId and an event name, plus that
                        // event's own fields.
                        utteranceListener = new UtteranceProgressListener() {
                            // Called when the TTS has started synthesizing.
                            @Override
                            public void onStart(final String utteranceId) {
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject jsonData = new JSONObject();
                                        try {
                                            jsonData.put("utteranceId",utteranceId);
                                            jsonData.put("event","onStart");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        webView.postMessage("onUtteranceProgressChanged",jsonData,null);
                                    }
                                });

                            }
                            // Called when an asynchronous TTS request could not be completed.
                            @Override
                            public void onError(final String utteranceId, final int errorCode) {
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject jsonData = new JSONObject();
                                        try {
                                            jsonData.put("utteranceId",utteranceId);
                                            jsonData.put("errorCode",errorCode);
                                            jsonData.put("event","onError");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        webView.postMessage("onUtteranceProgressChanged",jsonData,null);
                                    }
                                });
                            }
                            // Called whenever an asynchronous TTS request is interrupted.
                            @Override
                            public void onStop(final String utteranceId, final boolean interrupted) {
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject jsonData = new JSONObject();
                                        try {
                                            jsonData.put("utteranceId",utteranceId);
                                            jsonData.put("interrupted",interrupted);
                                            jsonData.put("event","onStop");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        webView.postMessage("onUtteranceProgressChanged",jsonData,null);
                                    }
                                });
                            }

                            // Called when the synthesizer has started to synthesize audio.
                            @Override
                            public void onBeginSynthesis(final String utteranceId,final int sampleRateInHz,final int audioFormat,final int channelCount) {
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject jsonData = new JSONObject();
                                        try {
                                            jsonData.put("utteranceId",utteranceId);
                                            jsonData.put("sampleRateInHz",sampleRateInHz);
                                            jsonData.put("audioFormat",audioFormat);
                                            jsonData.put("channelCount",channelCount);
                                            jsonData.put("event","onBeginSynthesis");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        webView.postMessage("onUtteranceProgressChanged",jsonData,null);
                                    }
                                });
                            }
                            // Called when the TTS engine is done streaming a chunk of audio.
                            @Override
                            public void onAudioAvailable(final String utteranceId,final byte[] audio) {
                                // Only the event is sent; the audio bytes are not forwarded to the
                                // page.
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject jsonData = new JSONObject();
                                        try {
                                            jsonData.put("utteranceId",utteranceId);
                                            jsonData.put("event","onAudioAvailable");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        webView.postMessage("onUtteranceProgressChanged",jsonData,null);
                                    }
                                });
                            }
                            // Called when the utterance has been synthesized spanning a range of the utterance.
                            @Override
                            public void onRangeStart(final String utteranceId,final int start,final int end,final int frame) {
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject jsonData = new JSONObject();
                                        try {
                                            jsonData.put("utteranceId",utteranceId);
                                            jsonData.put("start",start);
                                            jsonData.put("end",end);
                                            jsonData.put("frame",frame);
                                            jsonData.put("event","onRangeStart");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        webView.postMessage("onUtteranceProgressChanged",jsonData,null);
                                    }
                                });
                            }
                            // Called when an utterance has finished successfully.
                            @Override
                            public void onDone(final String utteranceId) {
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject jsonData = new JSONObject();
                                        try {
                                            jsonData.put("utteranceId",utteranceId);
                                            jsonData.put("event","onDone");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        webView.postMessage("onUtteranceProgressChanged",jsonData,null);
                                    }
                                });
                            }
                            // Called when an asynchronous TTS request could not be completed.
                            @Override
                            public void onError(final String utteranceId) {
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject jsonData = new JSONObject();
                                        try {
                                            jsonData.put("utteranceId",utteranceId);
                                            jsonData.put("event","onError");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        webView.postMessage("onUtteranceProgressChanged",jsonData,null);
                                    }
                                });
                            }
                        };
                        // An empty enginePackageName leaves null, which makes TextToSpeech use the
                        // default engine.
                        if(!TextUtils.isEmpty(pkgName)){
                            enginePackageName = pkgName;
                        }
                        if (textToSpeech != null) {
                            textToSpeech.shutdown();
                        }
                        textToSpeech = new TextToSpeech(context, ttsInitListener, enginePackageName);
                        textToSpeech.setOnUtteranceProgressListener(utteranceListener);
                    }else{
                        LinkedHashMap<String, Object> dataMap = checkUrlLegal();
                        callback.onReturn(true,"",dataMap);
                    }
                    break;
                }
                // Needs non-empty text and an initialized engine, and reports either problem as a
                // failure message.
                case "requestSynthesizeToFile": {
                    String text = message.optString("text","");
                    if(TextUtils.isEmpty(text)){
                        callback.onReturn(false,"文字不能为空",null);
                    }else if(textToSpeech == null){
                        callback.onReturn(false, "尚未初始化",null);
                    }else{
                        boolean fileName = false;
                        String fileNameString = message.optString("fileName");
                        // Without fileName a timestamp name is used. Example: pattern
                        // yyyyMMddHHmmssSSS gives 17 digits, ending in 140509123 for 14:05:09.123.
                        if(TextUtils.isEmpty(fileNameString)){
                            fileName = true;
                        }
                        if (fileName) {
                            Date date = new Date();  // 创建一个时间对象，获取到当前的时间
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS",Locale.getDefault());  // 设置时间的格式
                            sdf.setTimeZone(TimeZone.getDefault());
                            fileNameString = sdf.format(date);
                        }

                        // utteranceId defaults to the file name, so progress events can be matched
                        // to the file.
                        String utteranceId =message.optString("utteranceId",fileNameString);
                        File targetFile = getTextToSpeechFile(context, fileNameString);
                        // A name that resolves outside the folder gives a null file, which reports
                        // ERROR without synthesizing. synthesizeToFile only queues the work, so
                        // the new file may be absent from the list returned below.
                        int status = targetFile == null ? TextToSpeech.ERROR : textToSpeech.synthesizeToFile(text,null,targetFile,utteranceId);
                        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                        dataMap.put("files",getAllFiles(getTextToSpeechFolder(context),"wav"));
                        dataMap.put("utteranceId",utteranceId);
                        callback.onReturn(status == TextToSpeech.SUCCESS,"",dataMap);
                    }
                    break;
                }
                case "requestSynthesizeFileList": {
                    LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                    // Returns the wav files currently in the folder, each with name, size,
                    // modified time and path.
                    dataMap.put("files",getAllFiles(getTextToSpeechFolder(context),"wav"));
                    callback.onReturn(true,"",dataMap);
                    break;
                }
                // file is the name without .wav. The message slot carries the outcome text: empty
                // name, deleted, or not found. del turns true once an existing file was found and
                // delete was called, and the updated wav list is always returned.
                case "deleteSynthesizeFile": {
                    String fileNameStr = message.optString("file","");
                    boolean del =false;
                    if(TextUtils.isEmpty(fileNameStr)){
                        fileNameStr = "文件名不能为空";
                    }else{
                        File file = getTextToSpeechFile(context, fileNameStr);
                        if(file != null && file.exists()){
                            file.delete();
                            del = true;
                            fileNameStr = "删除成功";
                        }else {
                            fileNameStr = "文件不存在";
                        }
                    }
                    LinkedHashMap<String, Object> dataMap2 = new LinkedHashMap<>();
                    dataMap2.put("files",getAllFiles(getTextToSpeechFolder(context),"wav"));
                    callback.onReturn(del,fileNameStr,dataMap2);
                    break;
                }
                // Applies rate and pitch, each defaulting to 1, then the given voice or the
                // default voice, then the given language or the default language. Each step's
                // success is reported separately, and the overall result needs all four to equal
                // SUCCESS.
                case "configTextToSpeech":
                    if(textToSpeech != null){
                        float speechRate = (float) message.optDouble("speechRate",1);
                        int status = textToSpeech.setSpeechRate(speechRate);
                        float pitch = (float) message.optDouble("pitch",1);
                        int pitchStatus= textToSpeech.setPitch(pitch);
                        int voiceStatus = 0;
                        JSONObject voice = message.optJSONObject("voice");
                        if(voice != null){
                            // The Voice is rebuilt by Gson from the page's JSON fields, so the
                            // object must mirror Voice's field names.
                            voiceStatus = textToSpeech.setVoice(new Gson().fromJson(voice.toString(),Voice.class));
                        }else{
                            voiceStatus = textToSpeech.setVoice(textToSpeech.getDefaultVoice());
                        }
                        int languageStatus = 0;
                        JSONObject lang = message.optJSONObject("lang");
                        if(lang != null){
                            // setLanguage returns availability levels, and only LANG_AVAILABLE (0)
                            // equals SUCCESS. Example: a result of LANG_COUNTRY_AVAILABLE (1)
                            // makes lang false.
                            languageStatus = textToSpeech.setLanguage(new Locale(lang.optString("language"),lang.optString("country")));
                        }else{
                            languageStatus = textToSpeech.setLanguage(textToSpeech.getDefaultLanguage());
                        }
                        LinkedHashMap<String, Object> dataMap3 = new LinkedHashMap<>();
                        dataMap3.put("speechRate",status == TextToSpeech.SUCCESS);
                        dataMap3.put("pitch",pitchStatus == TextToSpeech.SUCCESS);
                        dataMap3.put("voice",voiceStatus == TextToSpeech.SUCCESS);
                        dataMap3.put("lang",languageStatus == TextToSpeech.SUCCESS);
                        callback.onReturn(status == TextToSpeech.SUCCESS && pitchStatus ==  TextToSpeech.SUCCESS && voiceStatus ==  TextToSpeech.SUCCESS && languageStatus ==  TextToSpeech.SUCCESS,"",dataMap3);
                    }else{
                        callback.onReturn(false, "尚未初始化",null);
                    }
                    break;


                // Shows a wheel picker of the option strings starting at position 0, with title
                // and description. Confirm returns the chosen index with true, and cancel returns
                // false. An empty or missing options array produces no reply from this case.
                case "showPickerDialog": {
                    final JSONArray options = message.optJSONArray("options");
                    if(options!= null && options.length() > 0){
                        List<String> dateList = new ArrayList<>();
                        for (int i = 0; i < options.length(); i++) {
                            try {
                                dateList.add(options.getString(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        String title = message.optString("title");
                        String description = message.optString("description");
                        CommonUtils.showWheelPickerDialog(context, dateList, new CommonUtils.WheelPickerListener() {
                            @Override
                            public void onItemConfirmed(boolean isCancel, int selectedPosition, String selectedText) {
                                LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                                dataMap.put("index", selectedPosition);
                                callback.onReturn(!isCancel,"",dataMap);
                            }
                            @Override
                            public void onItemChanged(View view, int selectedPosition, String selectedText) {

                            }
                        },0,new String[]{title, description});
                    }
                    break;
                }
                case "enableAutoPlay":
                    // Lets media in this web view start without a user gesture from now on.
                    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                    callback.onReturn(true, "设置成功", null);
                    break;
                // eventInfo must be present; it is mapped to EventEntity and shown in the
                // add-to-calendar dialog without any reply.
                case "addITEventAlertToSystem": {
                    JSONObject eventObject = message.optJSONObject("eventInfo");
                    EventEntity item = new Gson().fromJson(eventObject.toString(), EventEntity.class);
                    CalendarRVAdapter.showAddToSystemDialog(context, item);
                    break;
                }
                case "requestAliAuth":
                    // Login first, then a shop-account relation id; the reply comes from
                    // bindTaobaoAccount.
                    bindTaobaoAccount(callback);
                    break;
                case "showFullscreenAdModal":
                    // The popup is shown only when settings is an object, and no reply is sent.
                    if (message.optJSONObject("settings") != null) {
                        HomePopupSettingsEntity popItem = new Gson().fromJson(message.optJSONObject("settings").toString(), HomePopupSettingsEntity.class);
                        HomePopupHelper.showHomePopup(context, popItem);
                    }
                    break;
                // Only CSJ is handled. placementId overrides the default code id, and
                // requestPermission lets the ad manager ask for permissions. The callback answers
                // with the load error, or with success once the video is cached. Other platforms
                // get no reply here.
                case "readyAdUnionReward": {
                    Logger.logError("readyAdUnionReward", "ready");
                    String codeId = null;
                    String platform = message.optString("platform");
                    String customId = message.optString("placementId");
                    boolean forceLog = message.optBoolean("requestPermission");
                    switch (platform){
                        case "CSJ":
                            if(!TextUtils.isEmpty(customId)){
                                codeId = customId;
                            }else{
                                codeId = "YOUR_CSJ_REWARD_CODE_ID";
                            }
                            initRewardAd(forceLog);
                            loadRewardVideo(codeId,callback);
                            break;
                    }
                    break;
                }
                // Shows the loaded CSJ video through buildUserHash, which does nothing until the
                // cached flag is set. Results reach the page only as onAdUnion events.
                case "showAdUnionReward": {
                    Logger.logError("showAdUnionReward","Show");
                    String platform = message.optString("platform");
                    switch (platform){
                        case "CSJ":
                            buildUserHash();
                            break;
                    }

                    break;
                }
            }
        }
        // Runs for every message, including ones handled above, so the host may also act on them.
        if(webView.getmOnReceiveMessageCallback() != null){
            webView.getmOnReceiveMessageCallback().onReceiveMessage(message,callback);
        }
    }

    /**
     * A null user posts nothing; otherwise the coin amount goes out sticky, followed by a check-in
     * task request.
     */
    private void postCoinUpdate(UserInfo info) {
        if (info != null) {
            EventBus.getDefault().postSticky(new MeFragment.CoinAmountEvent(String.valueOf(info.getCoin())));
            EventBus.getDefault().post(new GoldTaskController.CheckInTaskInfoRequestEvent(context));
        }
    }

    /**
     * Requires a BaseActivity context and runs login with request code 30. Still logged out
     * afterwards reports failure. When logged in, the shop user info is checked first, and auth is
     * only requested when no binding is found.
     */
    private void bindTaobaoAccount(final Callback<LinkedHashMap<String, Object>> callback) {
        BaseActivity.requestLoginForResult((BaseActivity) context, 30, new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (UserInfoController.getInstance().isLoggedIn()) {
                    UserInfoController.getInstance().fetchShopUserInfo(new ResultCallback() {
                        @Override
                        public void onError(Object errorMsg) {
                            handleError((String) errorMsg);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            handleSuccess((JSONObject) result);
                        }

                        public void handleSuccess(JSONObject result) {
                            // HasBindTaobao true returns the stored RelationId directly. False, a
                            // null result or a fetch error falls through to requestTaobaoAuth.
                            if (result != null && result.optBoolean("HasBindTaobao")) {
                                LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                                dataMap.put("message", "授权成功");
                                dataMap.put("relationId", result.optString("RelationId"));
                                callback.onReturn(true,"",dataMap);
                            } else {
                                requestTaobaoAuth();
                            }
                        }

                        public void handleError(String errorMsg) {
                            requestTaobaoAuth();
                        }

                        private void requestTaobaoAuth() {
                            // The context must be an Activity. The relation id from auth, or a
                            // failure message, becomes the single reply.
                            TaobaoLoginHelper.getLoginAndDomainAuth((Activity) context, new ResultCallback() {
                                @Override
                                public void onError(Object errorMsg) {
                                    handleError((String) errorMsg);
                                }

                                @Override
                                public void onSuccess(Object relationId) {
                                    handleSuccess((String) relationId);
                                }

                                public void handleSuccess(String relationId) {
                                    LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                                    dataMap.put("message", "授权成功");
                                    dataMap.put("relationId", relationId);
                                    callback.onReturn(true,"",dataMap);
                                }

                                public void handleError(String errorMsg) {
                                    LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                                    dataMap.put("message", "授权失败");
                                    callback.onReturn(false,"",dataMap);
                                }
                            });
                        }
                    });
                } else {
                    LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
                    dataMap.put("message", "授权失败（未登录）");
                    callback.onReturn(false,"",dataMap);
                }
            }
        });
    }

    //广告联盟激励视频
    private void initRewardAd(boolean forceLog) {
        // Must run before loadRewardVideo, which uses the rewardVfNative created here. A new
        // loader is made from the application context on every ready request.
        TTVfManager ttAdManager = TTAdManagerHolder.get();
        if (forceLog) {
            TTAdManagerHolder.get().requestPermissionIfNecessary(context);
        }
        //创建TTVfNative对象

        rewardVfNative = ttAdManager.createVfNative(Utils.getApp());
    }

    private void loadRewardVideo(String codeId,final Callback<LinkedHashMap<String,Object>> callback) {
        // Flags are reset first, so a previous ad cannot be shown while the new one loads.
        rewardStateFlag = false;
        rewardVideoReady = false;
        rewardDownloading = false;
        int uid = UserInfoController.getInstance().getUserId();
        // The slot requests a 500x500 express size, deep links, the current user id as a string
        // and the double_coin extra. A user id of 0 is sent as "0".
        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setUserID(String.valueOf(uid))
                .setMediaExtra("double_coin")
                .setOrientation(1)
                .build();
        // The callback answers once: with the error on failure, or with success once the video is
        // cached.
        rewardVfNative.loadRdVideoVr(adSlot, new TTVfNative.RdVideoVfListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(logTag, "Callback --> onError: " + code + ", " + message);
                callback.onReturn(false,"初始化失败：" + message,null);
            }

            @Override
            public void onRdVideoCached() {
                Log.e(logTag, "Callback --> onRewardVideoCached");
                rewardVideoReady = true;
                callback.onReturn(true,"初始化成功",null);
            }

            @Override
            public void onRdVideoVrLoad(final TTRdVideoObject ad) {
                Log.e(logTag, "Callback --> onRewardVideoAdLoad");
                rewardVideoReady = false;
                rewardVideoObject = ad;
                // Click, close and a verified reward are forwarded as onAdUnion events with the
                // CSJ label. Close also drops the ad object, so the next show needs a new ready
                // request.
                rewardVideoObject.setRewardAdInteractionListener(new TTRdVideoObject.RewardAdInteractionListener() {
                    @Override
                    public void onShow() {
                        Log.d(logTag, "Callback --> rewardVideoAd show");
                    }

                    @Override
                    public void onVideoBarClick() {
                        sendAdUnionEvent(csjPlatform, "onAdClicked");
                        Log.d(logTag, "Callback --> rewardVideoAd bar click");
                    }

                    @Override
                    public void onClose() {
                        rewardVideoObject = null;
                        sendAdUnionEvent(csjPlatform, "onAdClose");
                        Log.d(logTag, "Callback --> rewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(logTag, "Callback --> rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e(logTag, "Callback --> rewardVideoAd error");
                    }

                    @Override
                    public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        if (rewardVerify) {
                            sendAdUnionEvent(csjPlatform, "onReward");
                        }
                        String msg = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName;
                        Log.e(logTag, "Callback --> " + msg);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(logTag, "Callback --> rewardVideoAd has onSkippedVideo");
                    }
                });
                // Tracks whether an app download started from the ad is active in
                // rewardDownloading; the other states only log.
                rewardVideoObject.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        rewardDownloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        if (!rewardDownloading) {
                            rewardDownloading = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }
        });
    }

    /**
     * Builds the text-to-speech status reply; status is always present.
     */
    private LinkedHashMap<String, Object> checkUrlLegal() {
        LinkedHashMap<String, Object> dataMap=new LinkedHashMap<>();
        try {
            dataMap.put("status", ttsStatus);
            // With an engine, adds max input length, languages as language, country and display
            // name, engines, voices, the default engine, the default language, and the default and
            // current voice serialized through Gson. A JSON error stops at that point, returning
            // what was already added.
            if(textToSpeech != null){
                JSONArray availableLanguages =new JSONArray();
                for (Locale locale:textToSpeech.getAvailableLanguages()) {
                    JSONObject item = new JSONObject();
                    item.put("language",locale.getLanguage());
                    item.put("country",locale.getCountry());
                    item.put("name",locale.getDisplayName());
                    availableLanguages.put(item);
                }
                dataMap.put("maxSpeechInputLength", TextToSpeech.getMaxSpeechInputLength());
                dataMap.put("availableLanguages", availableLanguages);
                dataMap.put("engines", new JSONArray(new Gson().toJson(textToSpeech.getEngines())));
                dataMap.put("voices", new JSONArray(new Gson().toJson(textToSpeech.getVoices())));
                dataMap.put("defaultEngine", textToSpeech.getDefaultEngine());
                JSONObject defaultLanguageJSONObject =new JSONObject();
                defaultLanguageJSONObject.put("language",textToSpeech.getDefaultLanguage().getLanguage());
                defaultLanguageJSONObject.put("country",textToSpeech.getDefaultLanguage().getCountry());
                defaultLanguageJSONObject.put("name",textToSpeech.getDefaultLanguage().getDisplayName());
                dataMap.put("defaultLanguage", defaultLanguageJSONObject);
                dataMap.put("defaultVoice", new JSONObject(new Gson().toJson(textToSpeech.getDefaultVoice())));
                dataMap.put("currentVoice", new JSONObject(new Gson().toJson(textToSpeech.getVoice())));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return dataMap;
    }
    /**
     * 获取文件列表
     */
    public static JSONArray getAllFiles(String filePath, String fileType) {
        File root = new File(filePath);
        if (!root.exists()) {
            return null;
        }
        File[] files = root.listFiles();
        if (files == null) {
            return null;
        }
        JSONArray array =new JSONArray();
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(fileType)) {
                String filename = file.getName();
                String filepath = file.getAbsolutePath();
                String fileName1 = filename.substring(0, filename.lastIndexOf('.'));
                try{
                    JSONObject item = new JSONObject();
                    item.put("name",fileName1);
                    item.put("size",file.length());
                    item.put("time",file.lastModified());
                    item.put("path",file.getAbsolutePath());
                    array.put(item);
                }catch (Exception e){

                }
            } else if (file.isDirectory()) {
            }
        }
        return array;
    }

    /*替身网址*/

    private static final String TEXT_TO_SPEECH_RES_URL = "https://texttospeechres.example";

    /*替身文件夹*/
    public static String getTextToSpeechFolder(Context context) {
        // Creates text_to_speech under the app's files directory when absent and returns its path.
        // Every synthesized file is read from and written to here.
        String textToSpeechFolder = context.getFilesDir() + File.separator + "text_to_speech";
        File file = new File(textToSpeechFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return textToSpeechFolder;
    }

    private static File getTextToSpeechFile(Context context, String fileName) {
        // Appends .wav to the name and returns null unless the canonical path stays inside the
        // folder. Example: "note" gives .../text_to_speech/note.wav, while "../note" resolves
        // outside the folder and is refused.
        File folder = new File(getTextToSpeechFolder(context));
        File file = new File(folder, fileName + ".wav");
        try {
            String base = folder.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*获取资源*/
    public static WebResourceResponse getTextToSpeechResponse(WebView view, String url) {
        // For URLs under the resource prefix, serves the file named by the file query parameter,
        // without .wav, as audio/wav. Other URLs, a missing parameter, an out-of-folder name or an
        // absent file all return null.
        if (url.startsWith(TEXT_TO_SPEECH_RES_URL)) {
            String fileNameStr = Uri.parse(url).getQueryParameter("file");
            if (!TextUtils.isEmpty(fileNameStr)) {
                File file = getTextToSpeechFile(view.getContext(), fileNameStr);
                if (file != null && file.exists()) {
                    try {
                        FileInputStream inputStream = new FileInputStream((file));
                        return new WebResourceResponse("audio/wav", "UTF8", inputStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Reads the legacy GpsStatus snapshot; the list length is bounded by getMaxSatellites.
     * constellationType is set to 1, the value of GnssStatus.CONSTELLATION_GPS, and the keys snr
     * and prn take the place of cn0DbHz and SVID in the newer data.
     */
    private JSONArray getGpsSatelliteArray(LocationManager locationManager){
        @SuppressLint("MissingPermission") GpsStatus status = locationManager.getGpsStatus(null);
        //获取最大卫星数颗
        int maxSatellites = status.getMaxSatellites();
        //创建一个迭代器保存所有卫星
        Iterator<GpsSatellite> iters = status.getSatellites().iterator();
        JSONArray satellites =new JSONArray();
        int count = 0;
        while (iters.hasNext() && count <= maxSatellites) {
            GpsSatellite gpsSatellite = iters.next();
            JSONObject satelliteInfor = new JSONObject();
            try {
                //得到GPS卫星类型
                satelliteInfor.put("constellationType", 1);
                //方位角
                satelliteInfor.put("azimuthDegrees", gpsSatellite.getAzimuth());
                // 获取卫星的信噪比
                satelliteInfor.put("snr", gpsSatellite.getSnr());
                //获取卫星的仰角。
                satelliteInfor.put("elevationDegrees", gpsSatellite.getElevation());
                //获取卫星的唯一标识
                satelliteInfor.put("prn", gpsSatellite.getPrn());
                //返回此卫星是否具有历书数据
                satelliteInfor.put("hasAlmanacData", gpsSatellite.hasAlmanac());
                //返回此卫星是否具有星历数据
                satelliteInfor.put("hasEphemerisData", gpsSatellite.hasEphemeris());
                //返回此卫星是否用于计算最近的 GNSS 修复
                satelliteInfor.put("usedInFix", gpsSatellite.usedInFix());
                satellites.put(satelliteInfor);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            count++;
        }
        return satellites;
    }

    @Override
    public void onEvent(String type, HashMap<String, String> map) {
        // Passes the page's event type and parameters straight to EventTracker.
        EventTracker.sendEventWithMap(context,type,map);
    }

    @Override
    public void onShowLoading(String msg) {
        // Reuses the loading view once created.
        if(webView.getmLoadingDialogView() != null){
            webView.getmLoadingDialogView().setVisibility(View.VISIBLE);
        }else{
            // Otherwise inflates the layout into the web view's parent, only when that parent is a
            // RelativeLayout or FrameLayout, and keeps the last child as the loading view. Any
            // other parent leaves no view, so no loading indicator or message appears.
            ViewGroup container = null;
            ViewParent tmpContainer = webView.getParent();
            if(tmpContainer instanceof RelativeLayout){
                container = (ViewGroup) tmpContainer;
            }else  if(tmpContainer instanceof FrameLayout){
                container = (ViewGroup) tmpContainer;
            }
            if(container != null){
                View.inflate(context, R.layout.js_sdk_loading_dialog,container);
                webView.setLoadingDialogView(container.getChildAt(container.getChildCount() - 1));
            }
        }
        // The title text is set on every call, so a reused view shows the new message.
        if(webView.getmLoadingDialogView() != null){
            TextView title =  (TextView) webView.getmLoadingDialogView().findViewById(R.id.tv_title);
            if(title != null){
                title.setText(msg);
            }
        }
    }

    @Override
    public void onHideLoading() {
        // Only hides the view, keeping it for the next onShowLoading.
        if(webView.getmLoadingDialogView() != null){
            webView.getmLoadingDialogView().setVisibility(View.GONE);
        }
    }

    //激励视频展示
    private void buildUserHash() {
        // Shows the reward video only when an ad is loaded and cached, and the context must be an
        // Activity. Called earlier, it does nothing and sends no event.
        if (rewardVideoObject != null && rewardVideoReady) {
            rewardVideoObject.showRewardVideoAd((Activity) context, TTVfConstant.RitScenes.CUSTOMIZE_SCENES, "double_coin");
        }
    }

    /**
     * Posts onAdUnion with the platform and event name, for example
     * {"platform":"CSJ","event":"onReward"}.
     */
    private void sendAdUnionEvent(String platform,String eventType) {
        JSONObject data = new JSONObject();
        try {
            data.put("platform", platform);
            data.put("event", eventType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.postMessage("onAdUnion", data, null);
    }
}
