/*
 * Gives pages loaded in a JSSDKWebView a set of JavaScript-callable methods for native features:
 * clipboard, dialogs, HTTP requests, file copy and sharing, calendar events, DES encryption and
 * device information. Results go back as JSON through ResultCallback. Most bridge methods post
 * their work to a main-looper Handler and first check the current page URL with the subclass's
 * isLegalUrl. They then do the work themselves, hand slow work to TaskExecutor, or call an
 * overridable on* hook whose Callback becomes the JSON reply. attach must run before any bridge
 * call, because it creates the Handler and stores the web view and Context that every method
 * reads; for AppCompatActivity hosts it also registers for resume, pause and destroy events.
 * encryptSync and decryptSync run on the calling thread and return their JSON directly, and
 * canIUse reports which hooks a subclass overrides.
 */
package jalvanex.jssdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract so the host app supplies isLegalUrl and whichever on* hooks it supports. Hooks it
 * leaves alone keep the defaults below, which do nothing, return null or report failure through
 * their Callback. It implements LifecycleObserver so the annotated onHost* methods receive the
 * host activity's lifecycle events once attach has registered it.
 */
public abstract class JSSDKAPI implements LifecycleObserver {
    /**
     * Decrypted text of the jslib.js asset. Because the field is static, every instance shares it.
     * It starts empty and is filled the first time getSystemInfo runs with needAuth true and
     * decryption yields non-empty text; while it stays empty, each such call reads and decrypts
     * the asset again.
     */
    private static String jsLibCache = "";
    /**
     * Context of the attached web view, null until attach runs. The Activity checks in login,
     * showModal, showActionSheet, showLoading, closeWindow and redirectTo depend on it being the
     * host Activity.
     */
    Context context;
    /**
     * Main-looper handler created in attach. JavaScript interface calls arrive on a WebView
     * background thread, and nearly every bridge method posts through this handler so dialog, view
     * and WebView work runs on the main thread.
     */
    private Handler handler;
    /**
     * The page this instance serves. checkUrl reads its URL, request and requestHeader read its
     * user agent, openKeyboard focuses it, and the lifecycle methods call its onPageVisibleChanged
     * handler.
     */
    private JSSDKWebView jSSDKWebView;

    /**
     * The handler and both fields are set before onReady runs, so a subclass may use context and
     * the web view in its onReady override. This must be called before any bridge method, because
     * each of them dereferences handler or jSSDKWebView.
     */
    protected final void attach(final JSSDKWebView jSSDKWebView) {
        handler = new Handler(Looper.getMainLooper());

        this.jSSDKWebView = jSSDKWebView;
        this.context = jSSDKWebView.getContext();
        this.onReady(jSSDKWebView);

        // Only AppCompatActivity hosts are registered. Other contexts, such as a plain Activity or
        // a wrapped context, get no resume, pause or destroy callbacks, so onDestroy is not
        // triggered through this class for them.
        if (context instanceof LifecycleOwner && context instanceof AppCompatActivity)
            ((LifecycleOwner) jSSDKWebView.getContext()).getLifecycle().addObserver(this);
    }

    /**
     * Status and absolute file path returned by download. statusCode is 200 for the local branches
     * on success, the HTTP response code for remote URLs, and -1 on failure. filePath stays empty
     * when nothing was written.
     */
    private class DownloadResult {
        int statusCode;
        String filePath;

        DownloadResult(int statusCode, String filePath) {
            this.statusCode = statusCode;
            this.filePath = filePath;
        }
    }

    /**
     * Tells the page it became visible by calling its onPageVisibleChanged handler with the JSON
     * string {"show":true}.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onHostResume() {
        // Guards against a lifecycle event arriving when no web view is attached.
        if (this.jSSDKWebView != null) {
            LinkedHashMap<String, Object> showParam = new LinkedHashMap<>();
            showParam.put("show", true);
            this.jSSDKWebView.callHandler("onPageVisibleChanged", new Object[]{JsonUtils.toJsonString(showParam)});
        }
    }

    /**
     * Mirror of onHostResume: sends {"show":false} when the host pauses, so the page can stop work
     * while hidden.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onHostPause() {
        if (this.jSSDKWebView != null) {
            LinkedHashMap<String, Object> showParam = new LinkedHashMap<>();
            showParam.put("show", false);
            this.jSSDKWebView.callHandler("onPageVisibleChanged", new Object[]{JsonUtils.toJsonString(showParam)});
        }
    }

    /**
     * Forwards ON_DESTROY to the onDestroy hook, so subclasses can release resources without
     * registering an observer of their own.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onHostDestory() {
        onDestroy();
    }

    /**
     * Checks the page URL without replying. Bridge methods that have no callback use it and simply
     * return when the URL is rejected.
     */
    private boolean checkUrlLegal() {
        return checkUrl(null, null);
    }

    /**
     * Checks the current page URL through isLegalUrl. When the URL is rejected and a callback
     * exists, it replies with a failure before the caller returns. Only the runtime type of
     * invalidUrlResult matters: a String selects the JSON-string reply built by buildResult, a
     * JSONObject selects a JSONObject with the same success and message fields, and any other
     * type, including null, sends nothing. Callers pass "" or new JSONObject() to match their
     * ResultCallback type.
     */
    private <T> boolean checkUrl(ResultCallback<T> callback, T invalidUrlResult) {
        T result = null;
        String url = jSSDKWebView.getUrl();
        boolean isLegal = isLegalUrl(url);
        if (!isLegal && callback != null) {
            try {
                if (invalidUrlResult instanceof String) {
                    LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                    putParams.put("message", "非法域名");
                    result = (T) buildResult(false, putParams);
                    callback.onSuccess(result);
                } else if (invalidUrlResult instanceof JSONObject) {
                    LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                    putParams.put("success", false);
                    putParams.put("message", "非法域名");
                    result = (T) JsonUtils.toJsonObject(putParams);
                    callback.onSuccess(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isLegal;
    }

    /**
     * Builds the common reply shape: success is put first, then params are copied after it in
     * insertion order. For example, buildResult(false, {message: M}) yields
     * {"success":false,"message":M}. If params also holds a success key, putAll replaces the first
     * value, keeping its position.
     */
    @NonNull
    private String buildResult(boolean isSuccess, LinkedHashMap<String, Object> params) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("success", isSuccess);
        if (params != null && !params.isEmpty()) {
            map.putAll(params);
        }

        final String result = JsonUtils.toJsonString(map);
        // If JsonUtils produces nothing, a minimal literal with only the success flag is returned,
        // so callers never receive an empty string from here.
        if (TextUtils.isEmpty(result)) {
            return "{\"success\":" + isSuccess + "}";
        }
        return result;
    }

    /**
     * Decides whether the page currently loaded may use the bridge. Every bridge method calls it
     * through checkUrl or checkUrlLegal on each invocation, so it sees the URL at call time, not
     * at attach time.
     */
    public abstract boolean isLegalUrl(String url);

    /**
     * Called once from attach, after context and the web view are set and before lifecycle
     * registration.
     */
    public void onReady(JSSDKWebView webView) {
    }

    public void onDestroy() {
    }

    /**
     * Default hooks that take a Callback report failure at once, with a fixed not-implemented
     * message and null data. The bridge methods turn that into a success:false reply, so pages get
     * an answer even when the host implements nothing.
     */
    public void onLogin(final Callback callback) {
        callback.onReturn(false, "客户端未实现API", null);
    }

    /**
     * Unlike the failing defaults, this one never invokes the callback. Without an override,
     * getUserInfo sends no reply, and neither does getSystemInfo with needAuth.
     */
    public void onGetUserInfo(JSONObject params, Callback<JSONObject> callback) {
    }

    /**
     * Returning null makes buildUserHash report success false with userHash null. A non-null
     * object is modified in place when buildUserHash adds its success key.
     */
    public JSONObject onGetUserHash() {
        return null;
    }

    /**
     * Used by getSystemInfo for modelName; an empty or null result there falls back to the raw
     * device model.
     */
    public String onGetDeviceMarketName() {
        return AppDeviceUtils.getDeviceModel(context);
    }

    /**
     * Receives the systemInfo object after all built-in keys are set and just before it is placed
     * into the reply. Keys added or overwritten here appear in getSystemInfo's output. needDetail
     * mirrors the page's getDetail flag.
     */
    public void onAddMoreSystemInfo(JSONObject systemInfoObj, boolean needDetail) {

    }

    /**
     * Returning null leaves the deviceInfo key out, so getDeviceInfo replies {"success":true} with
     * no data.
     */
    public JSONObject onGetDeviceInfo(JSONObject params) {
        return null;
    }

    /**
     * Returning null leaves the settings key out, so getSettings replies {"success":true} with no
     * data.
     */
    public JSONObject onGetSettings(JSONObject params) {
        return null;
    }

    /**
     * The bridge passes the page's url, title, imgUrl as cover, desc as shareMessage and the
     * non-empty media strings as keywords, in that order. The String data given to the callback
     * becomes the reply's type field, and msg becomes its message.
     */
    public void onShare(Context context, String webpageUrl, String title, String cover, String shareMessage, ArrayList<String> keywords, final Callback<String> callback) {
        callback.onReturn(false, "客户端未实现API", null);
    }

    /**
     * The boolean result becomes both the reply's success flag and the choice between
     * shareConfig's two fixed messages.
     */
    public boolean onShareConfig(String title, String description, String url, String imgUrl) {
        return false;
    }

    /**
     * The code passed back is reported only when isSuccess is true and the code is non-empty;
     * otherwise the reply's data is JSON null.
     */
    public void onScanCode(boolean needResult, final Callback<String> callback) {
        callback.onReturn(false, "客户端未实现API", null);
    }

    /**
     * Placed as intent in getSystemInfo's needAuth reply; a null return becomes JSON null there.
     */
    public JSONObject onGetIntent() {
        return null;
    }

    /**
     * The map given to the callback is serialized as the whole reply. isSuccess and msg are not
     * copied into it by requestPayment, so an implementation that wants a success field must put
     * one in the map.
     */
    public void onRequestPayment(JSONObject params, final Callback<LinkedHashMap<String, Object>> callback) {
        callback.onReturn(false, "客户端未实现API", null);
    }

    /**
     * As with onRequestPayment, only the map reaches the page; getLocation ignores isSuccess and
     * msg.
     */
    public void onGetLocation(JSONObject params, final Callback<LinkedHashMap<String, Object>> callback) {
        callback.onReturn(false, "客户端未实现API", null);
    }

    /**
     * The JSONArray returned becomes the tags field of getPushTags' reply and is left out when
     * null.
     */
    public void onGetPushTags(final Callback<JSONArray> callback) {
        callback.onReturn(false, "客户端未实现API", null);
    }

    /**
     * addOrRemovePushTags passes only the non-empty tag strings; isAdd is the page's flag, false
     * when absent.
     */
    public void onAddOrRemovePushTags(List<String> tags, boolean isAdd, final Callback<JSONArray> callback) {
        callback.onReturn(false, "客户端未实现API", null);
    }

    /**
     * showLoading calls this only for an Activity host and an object argument, with a default
     * title when the page gave none.
     */
    public void onShowLoading(String message) {
    }

    /**
     * Called by hideLoading after the URL check, regardless of whether a loading view is showing.
     */
    public void onHideLoading() {
    }

    /**
     * config and the three menu hooks receive the page's JSON unchanged. The bridge only filters
     * by type: an object for config, an array for the menu hooks.
     */
    public void onConfig(JSONObject data) {
    }

    public void onShowMenus(JSONArray menus) {
    }

    public void onHideMenus(JSONArray menus) {
    }

    public void onCreateOptionMenus(JSONArray options) {
    }

    /**
     * navigateTo passes the page's openExternal flag in the isNormalPage position, and calls this
     * only with a non-empty url.
     */
    public void onNavigateTo(String url, boolean isNormalPage, JSONObject intent) {
    }

    /**
     * type carries the page's name field and data carries the whole request object. The map handed
     * back is merged after the success flag by buildResult.
     */
    public void onSendMessage(String type, JSONObject data, final Callback<LinkedHashMap<String, Object>> callback) {
        callback.onReturn(false, "客户端未实现API", null);
    }

    /**
     * redirectTo finishes an Activity host right after this returns, so any replacement screen
     * must be started here.
     */
    public void onRedirectTo(String url, JSONObject intent) {
    }

    /**
     * previewImage calls this only when url is non-empty and imgUrls is an array; urls holds its
     * string entries in order.
     */
    public void onPreviewImage(String selectedUrl, ArrayList<String> urls) {
    }

    /**
     * Runs when the user taps the positive button of the dialog shown by showUpgradeTip.
     */
    public void onShowUpgradeTip() {
    }

    /**
     * Lets toast text carry styled spans; the default wraps the plain text unchanged.
     */
    public SpannableString onGetEmotionSupportSpannableString(String inputText) {
        return new SpannableString(inputText);
    }

    /**
     * addCalendarEvent depends on this: a true isSuccess leads to a direct calendar insert, and
     * anything else to the no-permission path, which is what this default produces.
     */
    public void onRequestPermissions(final Callback<String> callback, String permissionReason, String... permissions) {
        callback.onReturn(false, "客户端未实现API", null);
    }

    /**
     * Receives page analytics events. The name is already prefixed with js_, only non-empty
     * attribute values are included, and attr is null when the page sent none.
     */
    public void onEvent(String name, HashMap<String, String> attr) {
    }

    /**
     * 是否夜间模式
     */
    public boolean isDarkMode() {
        // Chooses the dark or light dialog builder and the text and hint colors of the input in
        // showModal.
        return false;
    }

    /**
     * Callback
     *
     * @param <T> 回调返回的数据类型
     */
    public interface Callback<T> {
        /**
         * @param isSuccess 操作是否成功
         * @param msg       提示消息
         * @param data      数据
         */
        void onReturn(boolean isSuccess, String msg, T data);
    }

    /**
     * Rejects hosts that are not an Activity with {"success":false} before delegating. Otherwise
     * it wraps whatever onLogin reports as {"success":...,"userInfo":...}, using JSON null when no
     * user data came back, so the key is always present.
     */
    @JavascriptInterface
    public final void login(Object params, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Every callback-based bridge method starts this way, so a rejected URL gets the
                // failure reply from checkUrl and no other work is done.
                if (!checkUrl(callback, "")) {
                    return;
                }

                if (!(context instanceof Activity)) {
                    if (callback != null) {
                        callback.onSuccess(buildResult(false, null));
                    }
                    return;
                }

                onLogin(new Callback<JSONObject>() {
                    @Override
                    public void onReturn(boolean isSuccess, String msg, JSONObject data) {
                        handleResult(isSuccess, msg, data);
                    }

                    // The second buildResult attempt runs only when the first produced an empty
                    // string; it forces success to false and keeps userInfo null. The hook's msg
                    // is not forwarded to the page.
                    public void handleResult(boolean isSuccess, String msg, JSONObject data) {
                        String result = "";
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        try {
                            if (data != null) {
                                map.put("userInfo", data);
                            } else {
                                map.put("userInfo", JSONObject.NULL);
                            }
                            result = buildResult(isSuccess, map);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(result)) {
                            map.put("userInfo", JSONObject.NULL);
                            result = buildResult(false, map);
                        }
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only a JSONObject argument reaches onGetUserInfo; any other value is passed as null. The
     * reply has the same shape as login's, and nothing is sent unless the hook calls back.
     */
    @JavascriptInterface
    public final void getUserInfo(final Object data, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }

                JSONObject params = null;
                if (data instanceof JSONObject) {
                    params = (JSONObject) data;
                }

                onGetUserInfo(params, new Callback<JSONObject>() {
                    @Override
                    public void onReturn(boolean isSuccess, String msg, JSONObject data) {
                        handleResult(isSuccess, msg, data);
                    }

                    public void handleResult(boolean isSuccess, String msg, JSONObject data) {
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        if (data != null) {
                            map.put("userInfo", data);
                        } else {
                            map.put("userInfo", JSONObject.NULL);
                        }
                        String result = buildResult(isSuccess, map);
                        if (TextUtils.isEmpty(result)) {
                            map.put("userInfo", JSONObject.NULL);
                            result = buildResult(false, map);
                        }
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Replies with the JSON text from buildUserHash: the subclass's object plus a success flag, or
     * {"success":false,"userHash":null} when the hook returned null.
     */
    @JavascriptInterface
    public final void getUserHash(Object data, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }

                JSONObject json = buildUserHash();

                if (callback != null) {
                    callback.onSuccess(json.toString());
                }
            }
        });
    }

    /**
     * Also used for the _userHash field of getSystemInfo, so both paths report the hash in the
     * same shape.
     */
    private JSONObject buildUserHash() {
        JSONObject json = JSSDKAPI.this.onGetUserHash();
        boolean isSuccess = json != null;
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.putOpt("success", isSuccess);
            if (!isSuccess) {
                json.putOpt("userHash", JSONObject.NULL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The argument itself must be a JSON string value. An object or array leaves success false
     * with the parameter-error message, and a copy that throws switches the message to the
     * operation-failed text.
     */
    @JavascriptInterface
    public final void setClipboardData(Object params, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }

                boolean isSuccess = false;
                String msg = "参数错误";

                if (params instanceof String) {
                    try {
                        AppDeviceUtils.copyToClipboard(context, (String) params);
                        isSuccess = true;
                        msg = "复制成功";
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = "操作失败";
                    }
                }

                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("message", msg);
                String result = buildResult(isSuccess, map);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Shows the soft keyboard for the web view and moves focus into it. The callback is used only
     * for URL rejection; nothing is sent after a successful call.
     */
    @JavascriptInterface
    public final void openKeyboard(Object params, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }
                AppDeviceUtils.showSoftInput(jSSDKWebView, context);
                jSSDKWebView.requestFocus(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * A null clipboard text becomes "" and still counts as success, so an empty clipboard gives
     * {"success":true,"data":""}. Only an exception yields success false.
     */
    @JavascriptInterface
    public final void getClipboardData(Object params, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }

                boolean isSuccess = false;
                String text = "";

                try {
                    text = AppDeviceUtils.getClipboardText(context);
                    if (text == null) {
                        text = "";
                    }
                    isSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("data", text);
                final String result = buildResult(isSuccess, map);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Shows a native toast only for a JSONObject with non-empty data. duration goes to ToastUtil
     * as given, except negatives, which become 0. A missing or non-numeric duration also becomes 0
     * through optInt.
     */
    @JavascriptInterface
    public final void toast(final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrlLegal()) {
                    return;
                }

                if (data instanceof JSONObject) {
                    String text = ((JSONObject) data).optString("data");
                    int duration = ((JSONObject) data).optInt("duration");
                    if (duration < 0) {
                        duration = 0;
                    }
                    if (!TextUtils.isEmpty(text)) {
                        ToastUtil.showToast(context, onGetEmotionSupportSpannableString(text), duration);
                    }
                }
            }
        });
    }

    /**
     * Cancels the current toast through ToastUtil; the argument is ignored.
     */
    @JavascriptInterface
    public final void hideToast(Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrlLegal()) {
                    return;
                }
                ToastUtil.cancelToast();
            }
        });
    }

    /**
     * Builds a systemInfo object. When needAuth is true it also adds intent, extra, _userHash and
     * _userInfo, and getDetail adds many Build fields. The plain reply is sent directly, but in
     * the needAuth case it is sent only from inside onGetUserInfo's callback, so it depends on the
     * subclass calling back. An exception inside the outer try is logged and no reply is sent.
     */
    @JavascriptInterface
    public final void getSystemInfo(final Object data, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }

                boolean needLoginInfo = false;
                boolean needDetail = false;
                if (data instanceof JSONObject) {
                    needLoginInfo = ((JSONObject) data).optBoolean("needAuth");
                    needDetail = ((JSONObject) data).optBoolean("getDetail");
                }

                // modelName prefers the market name from onGetDeviceMarketName and falls back to
                // the raw model when that is empty or null.
                String brand = Build.BRAND;
                String sysModel = AppDeviceUtils.getDeviceModel(context);
                String sysModelName = onGetDeviceMarketName();
                if (TextUtils.isEmpty(sysModelName)) {
                    sysModelName = sysModel;
                }
                String version = AppDeviceUtils.getVersionName(context, true);
                String osVersion = AppDeviceUtils.getAndroidVersion();
                String installId = InstallationId.getInstallationId(context);

                LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                try {
                    JSONObject systemInfo = new JSONObject();
                    systemInfo.put("brand", brand);
                    systemInfo.put("model", sysModel);
                    systemInfo.put("modelName", sysModelName);
                    systemInfo.put("appVer", version);
                    systemInfo.put("appVerCode", AppDeviceUtils.getVersionCode(context));
                    systemInfo.put("sysVer", osVersion);
                    systemInfo.put("screenWidth", AppDeviceUtils.getDisplayWidth(context));//整个屏幕的宽
                    systemInfo.put("activityWidth", AppDeviceUtils.getScreenWidth(context));//当前Activity的宽
                    // Status bar height is converted from pixels to dp before being reported; the
                    // two widths are reported as AppDeviceUtils returns them.
                    systemInfo.put("statusBarHeight", AppDeviceUtils.pxToDp(context, AppDeviceUtils.getStatusBarHeight(context)));//状态栏高度(dp)

                    if (needDetail) {
                        //系统可读版本
                        systemInfo.put("sysVerFullName", Build.VERSION.RELEASE);
                        systemInfo.put("sysSDKVer", Build.VERSION.SDK_INT);
                        // PREVIEW_SDK_INT, SECURITY_PATCH and BASE_OS exist only from API 23,
                        // hence the version checks; on older systems those keys are absent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            systemInfo.put("sysPreviewSDKVer", Build.VERSION.PREVIEW_SDK_INT);
                            systemInfo.put("sysSecurityPath", Build.VERSION.SECURITY_PATCH);
                        }
                        systemInfo.put("sysSDKVerName", Build.VERSION.SDK);
                        systemInfo.put("systemCodeName", Build.VERSION.CODENAME);
                        systemInfo.put("systemBoard", Build.BOARD);
                        systemInfo.put("systemBootLoader", Build.BOOTLOADER);
                        // The CPU_ABI fields are read inside their own try, so a failure there
                        // does not abort the whole reply.
                        try {
                            systemInfo.put("systemCpuAbi", Build.CPU_ABI);
                            systemInfo.put("systemCpuAbi2", Build.CPU_ABI2);
                        } catch (Exception e) {

                        }
                        systemInfo.put("systemDevice", Build.DEVICE);
                        systemInfo.put("systemDisplay", Build.DISPLAY);
                        systemInfo.put("systemFingerPrint", Build.FINGERPRINT);
                        systemInfo.put("systemHardware", Build.HARDWARE);
                        systemInfo.put("systemHost", Build.HOST);
                        systemInfo.put("systemId", Build.ID);
                        systemInfo.put("systemProduct", Build.PRODUCT);
                        systemInfo.put("systemRadio", Build.RADIO);
                        systemInfo.put("systemTags", Build.TAGS);
                        systemInfo.put("systemType", Build.TYPE);
                        systemInfo.put("systemTime", Build.TIME);
                        systemInfo.put("systemUser", Build.USER);
                        systemInfo.put("systemIncremental", Build.VERSION.INCREMENTAL);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            systemInfo.put("sysBaseOS", Build.VERSION.BASE_OS);
                        }

                        // The SUPPORTED ABI arrays exist from API 21. Each is copied into a JSON
                        // array, which stays empty when the source array is null or empty.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            JSONArray suportAbis = new JSONArray();
                            String[] abis = Build.SUPPORTED_ABIS;
                            if (abis != null && abis.length > 0) {
                                for (String abi : abis) {
                                    suportAbis.put(abi);
                                }
                            }
                            systemInfo.put("systemSupportAbis", suportAbis);

                            JSONArray suport32Abis = new JSONArray();
                            abis = Build.SUPPORTED_32_BIT_ABIS;
                            if (abis != null && abis.length > 0) {
                                for (String abi : abis) {
                                    suport32Abis.put(abi);
                                }
                            }
                            systemInfo.put("systemSupport32Abis", suport32Abis);

                            JSONArray suport64Abis = new JSONArray();
                            abis = Build.SUPPORTED_64_BIT_ABIS;
                            if (abis != null && abis.length > 0) {
                                for (String abi : abis) {
                                    suport64Abis.put(abi);
                                }
                            }
                            systemInfo.put("systemSupport64Abis", suport64Abis);
                        }

                        systemInfo.put("systemRadioVersion", Build.getRadioVersion());
                    }

                    // platform is always Android, and deviceId comes from InstallationId for this
                    // install.
                    systemInfo.put("platform", "Android");
                    systemInfo.put("deviceId", installId);
                    systemInfo.put("imei", null);

                    // Sets the boolean from two substring tests on the Configuration's toString
                    // text. A failure is ignored, and the key is then left out.
                    try {
                        String configStr = context.getResources().getConfiguration().toString();
                        boolean isinhuaweimagicwindow = configStr.contains("hwMultiwindow-magic") || configStr.contains("hw-magic-windows");
                        systemInfo.put("isinhuaweimagicwindow", isinhuaweimagicwindow);
                    } catch (Exception e) {

                    }

                    // Subclass additions run after every built-in key is set, so they can also
                    // overwrite any of them.
                    onAddMoreSystemInfo(systemInfo, needDetail);

                    putParams.put("systemInfo", systemInfo);

                    // needLoginInfo comes from the page's needAuth flag and adds the login-related
                    // fields below.
                    if (needLoginInfo) {

                        Object intent = onGetIntent();
                        if (intent == null) {
                            intent = JSONObject.NULL;
                        }
                        putParams.put("intent", intent);

                        // The asset holds a hex string. It is decoded to bytes, decrypted with
                        // DesUtil.decryptEcb and the fixed key string, and read as UTF-8. The
                        // static cache is set only when that text is non-empty.
                        if (TextUtils.isEmpty(jsLibCache)) {
                            try {
                                String encryptStr = AppDeviceUtils.readStreamToString(context.getAssets().open("jslib.js"));
                                byte[] des = DesUtil.decryptEcb(DesUtil.hexToBytes(encryptStr), "DES_KEY_PLACEHOLDER");
                                String result = new String(des, "utf-8");
                                if (!TextUtils.isEmpty(result)) {
                                    // Trims padding: while the text still contains a NUL character
                                    // anywhere, its last character is dropped, for at most 80
                                    // passes. For "abc\0\0", two passes give "abc", and the next
                                    // search returns -1.
                                    String endStr = "\0";
                                    int index = result.lastIndexOf(endStr, result.length());
                                    int length = 0;
                                    while (index != -1) {
                                        length++;
                                        if (length > 80) {
                                            break;
                                        }
                                        result = result.substring(0, result.length() - 1);
                                        index = result.lastIndexOf(endStr, result.length());
                                    }
                                    jsLibCache = result;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // extra is always present in the needAuth reply, as "" when the asset
                        // could not be read or decrypted.
                        putParams.put("extra", jsLibCache);

                        putParams.put("_userHash", buildUserHash());
                        // putParams is filled further inside this callback, which may run later,
                        // so the map is captured by reference and completed only when the hook
                        // calls back.
                        onGetUserInfo(null, new Callback<JSONObject>() {
                            @Override
                            public void onReturn(boolean isSuccess, String msg, JSONObject data) {
                                handleResult(isSuccess, msg, data);
                            }

                            public void handleResult(boolean isSuccess, String msg, JSONObject data) {
                                JSONObject userCacheJson = new JSONObject();
                                try {

                                    // _userInfo's success depends only on whether data is
                                    // non-null; the hook's own isSuccess flag is not used here.
                                    userCacheJson.putOpt("userInfo", data != null ? data : JSONObject.NULL);
                                    userCacheJson.putOpt("success", data != null);
                                    putParams.put("_userInfo", userCacheJson);
                                } catch (JSONException e) {
                                    putParams.put("_userInfo", JSONObject.NULL);
                                }
                                // The reply's success is true here; the false retry runs only when
                                // serialization yields an empty string.
                                String result = buildResult(true, putParams);
                                if (TextUtils.isEmpty(result)) {
                                    result = buildResult(false, putParams);
                                }
                                if (callback != null)
                                    callback.onSuccess(result);
                            }
                        });
                    } else {
                        if (callback != null)
                            callback.onSuccess(buildResult(true, putParams));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads title, desc, url and imgUrl with optString, so absent fields become "". Empty media
     * entries are skipped. For {"title":"T","media":["a",""]}, onShare receives title T, empty
     * url, cover and message, and the list ["a"]. A non-object argument replies with success false
     * and the parameter-error message.
     */
    @JavascriptInterface
    public final void share(final Object data, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }

                if (data instanceof JSONObject) {
                    final String title = ((JSONObject) data).optString("title");
                    final String desc = ((JSONObject) data).optString("desc");
                    final String url = ((JSONObject) data).optString("url");
                    final String imgUrl = ((JSONObject) data).optString("imgUrl");
                    final JSONArray media = ((JSONObject) data).optJSONArray("media");
                    ArrayList<String> mediaList = new ArrayList<>();
                    if (media != null) {
                        for (int i = 0; i < media.length(); i++) {
                            String string = media.optString(i);
                            if (!TextUtils.isEmpty(string)) {
                                mediaList.add(string);
                            }
                        }
                    }
                    onShare(context, url, title, imgUrl, desc, mediaList, new Callback<String>() {
                        // The hook's msg and type string are both copied into the reply alongside
                        // success.
                        public void onReturn(boolean isSuccess, String msg, String type) {
                            LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                            putParams.put("message", msg);
                            putParams.put("type", type);
                            String result = buildResult(isSuccess, putParams);
                            if (callback != null)
                                callback.onSuccess(result);
                        }
                    });
                } else {
                    LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                    putParams.put("message", "参数错误");
                    String result = buildResult(false, putParams);
                    if (callback != null)
                        callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Passes the four share fields to onShareConfig synchronously and replies at once; a
     * non-object argument gets the parameter-error reply.
     */
    @JavascriptInterface
    public final void shareConfig(final Object data, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }

                if (data instanceof JSONObject) {
                    final String title = ((JSONObject) data).optString("title");
                    final String desc = ((JSONObject) data).optString("desc");
                    final String url = ((JSONObject) data).optString("url");
                    final String imgUrl = ((JSONObject) data).optString("imgUrl");
                    boolean isSuccess = onShareConfig(title, desc, url, imgUrl);
                    LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                    putParams.put("message", isSuccess ? "设置成功" : "设置失败");
                    String result = buildResult(isSuccess, putParams);
                    if (callback != null)
                        callback.onSuccess(result);
                } else {
                    LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                    putParams.put("message", "参数错误");
                    String result = buildResult(false, putParams);
                    if (callback != null)
                        callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * needResult is false unless the page sends it as true, and it is passed to onScanCode
     * unchanged.
     */
    @JavascriptInterface
    public final void scanCode(final Object data, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }

                boolean needResult = false;
                if (data instanceof JSONObject) {
                    needResult = ((JSONObject) data).optBoolean("needResult");
                }
                final boolean isNeedResult = needResult;
                onScanCode(isNeedResult, new Callback<String>() {
                    public void onReturn(boolean isSuccess, String msg, String code) {
                        LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                        // If the hook reports isSuccess true with an empty code, success becomes
                        // false and data is JSON null.
                        boolean success = !TextUtils.isEmpty(code) && isSuccess;
                        putParams.put("data", !success ? JSONObject.NULL : code);

                        String result = buildResult(success, putParams);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Replies with the requested API names that are unavailable. Names are checked against a fixed
     * list of natively implemented methods plus one name for each on* hook the subclass overrides.
     * Unmatched names go into cannot and force success false, and a non-array argument yields
     * {"success":false} without cannot.
     */
    @JavascriptInterface
    public final void canIUse(Object data, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }

                String result = "";
                try {
                    List<String> incoiming = new ArrayList<>();
                    if (data instanceof JSONArray) {
                        JSONArray arr = (JSONArray) data;
                        for (int i = 0; i < arr.length(); i++) {
                            String item = "";
                            try {
                                // Each entry must be a string; other types throw
                                // ClassCastException and are skipped. onEvent is renamed event so
                                // it matches the name derived from the onEvent hook below.
                                item = (String) arr.opt(i);
                                if ("onEvent".equals(item)) {
                                    item = "event";
                                }
                                incoiming.add(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Bridge methods that work without any subclass hook.
                        List<String> all = new ArrayList<>();
                        all.add("canIUse");
                        all.add("setClipboardData");
                        all.add("getClipboardData");
                        all.add("openKeyboard");
                        all.add("toast");
                        all.add("hideToast");
                        all.add("showModal");
                        all.add("showActionSheet");
                        all.add("getSystemInfo");
                        all.add("closeWindow");
                        all.add("request");
                        all.add("downloadFile");
                        all.add("saveImageToPhotosAlbum");
                        all.add("encrypt");
                        all.add("saveImageToPhotosAlbum");
                        all.add("decrypt");
                        all.add("canOpenURL");
                        all.add("shareFile");
                        all.add("copyFile");
                        all.add("getInstalledApps");
                        all.add("getLocation");
                        all.add("getPhoneInfo");
                        all.add("requestReviewApp");
                        all.add("addCalendarEvent");

                        // Compares each method declared by the runtime class with each method
                        // declared by its direct superclass. A pair with the same name, return
                        // type and parameter types is an override, so for a subclass extending
                        // JSSDKAPI directly this finds the hooks it overrides.
                        Method[] declaredMethods = JSSDKAPI.this.getClass().getDeclaredMethods();
                        Method[] declaredMethodsSublcass = JSSDKAPI.this.getClass().getSuperclass().getDeclaredMethods();
                        for (Method method : declaredMethods) {
                            for (Method methodSublcass : declaredMethodsSublcass) {
                                String name1 = method.getName();
                                String name2 = methodSublcass.getName();
                                boolean nameSame = name1.equals(name2);
                                boolean returnTypeSame = method.getReturnType().equals(methodSublcass.getReturnType());
                                if (nameSame && returnTypeSame) {
                                    Class<?>[] paramterTypes1 = method.getParameterTypes();
                                    Class<?>[] paramterTypes2 = methodSublcass.getParameterTypes();
                                    if (paramterTypes1.length == paramterTypes2.length) {
                                        boolean parameCanCall = true;
                                        for (int i = 0; i < paramterTypes1.length; i++) {
                                            if (!paramterTypes1[i].equals(paramterTypes2[i])) {
                                                parameCanCall = false;
                                                break;
                                            }
                                        }
                                        if (parameCanCall) {
                                            // Turns a hook name into its bridge name by dropping
                                            // "on" and lowercasing the next letter: onShare
                                            // becomes share, onGetLocation becomes getLocation and
                                            // onEvent becomes event. Names of three characters or
                                            // fewer are skipped.
                                            if (name1.startsWith("on") && name1.length() > 3) {
                                                String p = name1.substring(2, 3).toLowerCase() + name1.substring(3);
                                                all.add(p);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        JSONArray cannot = new JSONArray();
                        boolean isSuccess = true;
                        // For ["toast","share"] with a subclass that does not override onShare,
                        // share is not found and the reply is
                        // {"success":false,"cannot":["share"]}. An unmatched event is turned back
                        // into onEvent, so the page sees the name it asked for.
                        for (String each : incoiming) {
                            if (!all.contains(each)) {
                                if ("event".equals(each)) {
                                    each = "onEvent";
                                }
                                cannot.put(each);
                                isSuccess = false;
                            }
                        }
                        LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                        putParams.put("cannot", cannot);
                        result = buildResult(isSuccess, putParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (TextUtils.isEmpty(result)) {
                    result = buildResult(false, null);
                }

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Sends a request for the url in mode 2 on TaskExecutor and replies with only statusCode and
     * the response headers, with no body. An empty url or non-object data gets no reply.
     */
    @JavascriptInterface
    public final void requestHeader(Object data, final ResultCallback<JSONObject> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, new JSONObject())) {
                    return;
                }
                // The shared HttpUtil user agent is taken from this web view's settings the first
                // time any request is made, while still on the main thread.
                if (TextUtils.isEmpty(HttpUtil.userAgent)) {
                    HttpUtil.userAgent = jSSDKWebView.getSettings().getUserAgentString();
                }
                if (data instanceof JSONObject) {
                    final String url = ((JSONObject) data).optString("url");
                    // Header values are read with optString, so non-string values are stringified,
                    // and empty values are dropped here.
                    final HashMap<String, String> headers = new HashMap<>();
                    try {
                        JSONObject header = ((JSONObject) data).optJSONObject("header");
                        if (header != null) {
                            Iterator<String> iterator = header.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = header.optString(key);
                                if (!TextUtils.isEmpty(value)) {
                                    headers.put(key, value);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(url)) {

                        TaskExecutor.runTask(new Runnable() {
                            @Override
                            public void run() {

                                HttpUtil.HttpRequest request = HttpUtil.createRequest(url, 10000);
                                for (Map.Entry<String, String> each : headers.entrySet()) {
                                    String key = each.getKey();
                                    String value = each.getValue();
                                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                        request.addHeader(key, value);
                                    }
                                }

                                request.setMode(2);

                                // The reply is delivered from the TaskExecutor task's thread, not
                                // posted back to the main thread.
                                HttpUtil.HttpResponse2 httpResponse = request.send();
                                JSONObject result = null;
                                LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                                putParams.put("statusCode", httpResponse.responseCode);
                                if (httpResponse.headers != null && httpResponse.headers.size() > 0) {
                                    JSONObject headers = new JSONObject();
                                    // Each response header becomes a JSON array of its values in
                                    // order; with no headers, the headers field is JSON null.
                                    for (Map.Entry<String, List<String>> each : httpResponse.headers.entrySet()) {
                                        String key = each.getKey();
                                        List<String> value = each.getValue();
                                        JSONArray header = new JSONArray();
                                        for (String v : value) {
                                            header.put(v);
                                        }
                                        try {
                                            headers.putOpt(key, header);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    putParams.put("headers", headers);
                                } else {
                                    putParams.put("headers", JSONObject.NULL);
                                }
                                result = JsonUtils.toJsonObject(putParams);
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Opens the system calendar's insert screen, prefilled with start and end times, title and
     * notes, for when the direct insert is not used or failed. The custom app package and URI are
     * added on API 16 and later; address and alert minutes are not passed.
     */
    private static void startCalendarIntent(final Context context, EventInfo info) {
        Calendar beginTime = Calendar.getInstance();
        beginTime.setTimeInMillis(AppDeviceUtils.parseDateToMillis(info.getCStartTime()));
        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(AppDeviceUtils.parseDateToMillis(info.getCEndTime()));
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                .putExtra(CalendarContract.Events.TITLE, info.getCTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, info.getCNotes());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent.putExtra(CalendarContract.Events.CUSTOM_APP_PACKAGE, info.getPackageName())
                    .putExtra(CalendarContract.Events.CUSTOM_APP_URI, info.getCUrl());
        }
        context.startActivity(intent);
    }

    /**
     * Adds a calendar event from the page's fields after asking onRequestPermissions for calendar
     * read and write permission. With permission, it looks for a calendar row with _ID 1 and
     * inserts the event and a reminder there. Without permission, or when the insert returns no
     * URI, it opens the calendar insert screen instead if useintent is true. Data that is not an
     * object gets no reply.
     */
    @JavascriptInterface
    public final void addCalendarEvent(Object data, final ResultCallback<JSONObject> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, new JSONObject())) {
                    return;
                }

                if (data instanceof JSONObject) {
                    JSONObject jsonObject = ((JSONObject) data);

                    EventData eventData = new EventData();
                    eventData.setCTitle(jsonObject.optString("title", ""));
                    eventData.setCNotes(jsonObject.optString("notes", ""));
                    eventData.setCAddress(jsonObject.optString("address", ""));
                    eventData.setCUrl(jsonObject.optString("url", ""));
                    eventData.setCStartTime(jsonObject.optString("starttime", ""));
                    eventData.setCEndTime(jsonObject.optString("endtime", ""));
                    // minutes defaults to -1 when absent, and that value is written as the
                    // reminder's minutes.
                    eventData.setCAlertMinutes(jsonObject.optInt("minutes", -1));
                    // packagename defaults to this app's own package.
                    eventData.setPackageName(jsonObject.optString("packagename", context.getPackageName()));

                    boolean useIntent = jsonObject.optBoolean("useintent", false);

                    onRequestPermissions(new Callback<String>() {
                        @SuppressLint("MissingPermission")
                        public void onReturn(boolean isSuccess, String msg, String data) {
                            handleResult(isSuccess, msg, data);
                        }

                        @SuppressLint("MissingPermission")
                        public void handleResult(boolean isSuccess, String msg, String data) {
                            if (isSuccess) {
                                // Only a calendar with _ID 1 is accepted. The cursor is scanned
                                // until one is found, and it is closed in finally whether or not
                                // the query failed.
                                int isCalendarManagerAccountExists = 0;
                                Cursor userCursor = null;
                                try {
                                    ContentResolver cr = context.getContentResolver();
                                    Uri uri = CalendarContract.Calendars.CONTENT_URI;
                                    String[] selection = new String[] {CalendarContract.Calendars._ID};
                                    userCursor = cr.query(uri, selection, null, null, null);

                                    if (userCursor != null) {
                                        while (userCursor.moveToNext()) {
                                            long id = userCursor.getLong(0);//获取账户id(一般是数字1)
                                            if (id == 1) {
                                                isCalendarManagerAccountExists = 1;
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (userCursor != null)
                                        userCursor.close();
                                }

                                Uri insert = null;
                                if (isCalendarManagerAccountExists != 0) {

                                    Calendar beginTime = Calendar.getInstance();
                                    beginTime.setTimeInMillis(AppDeviceUtils.parseDateToMillis(eventData.getCStartTime()));
                                    Calendar endTime = Calendar.getInstance();
                                    endTime.setTimeInMillis(AppDeviceUtils.parseDateToMillis(eventData.getCEndTime()));

                                    ContentResolver cr = context.getContentResolver();
                                    ContentValues values = new ContentValues();
                                    values.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
                                    values.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
                                    values.put(CalendarContract.Events.TITLE, eventData.getCTitle());
                                    values.put(CalendarContract.Events.DESCRIPTION, eventData.getCNotes());
                                    values.put(CalendarContract.Events.CALENDAR_ID, 1);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, eventData.getPackageName());
                                        values.put(CalendarContract.Events.CUSTOM_APP_URI, eventData.getCUrl());
                                    }
                                    // Event times use a fixed time-zone ID; start and end millis
                                    // come from AppDeviceUtils.parseDateToMillis applied to the
                                    // page's strings.
                                    values.put(CalendarContract.Events.EVENT_TIMEZONE, "asia/shanghai");
                                    try {
                                        insert = cr.insert(CalendarContract.Events.CONTENT_URI, values);//添加事件
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (insert != null) {
                                    // The event URI ends with the new event's row id, which is
                                    // parsed here so the reminder row can point at it.
                                    long eventId = Long.parseLong(insert.getLastPathSegment());
                                    //事件提前多少分钟提醒
                                    ContentResolver reminders_contentResolver = context.getContentResolver();
                                    ContentValues reminders_values = new ContentValues();
                                    reminders_values.put(CalendarContract.Reminders.MINUTES, eventData.getCAlertMinutes());
                                    reminders_values.put(CalendarContract.Reminders.EVENT_ID, eventId);
                                    reminders_values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                                    reminders_contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminders_values);
                                } else {
                                    if (useIntent) {
                                        startCalendarIntent(context, eventData);
                                    }
                                }

                                // success is true only when the event insert returned a URI. The
                                // message also tells plain failure apart from failure where the
                                // intent fallback was started.
                                LinkedHashMap<String, Object> addParams = new LinkedHashMap<>();
                                addParams.put("success", insert != null);
                                addParams.put("message", insert != null ? "添加成功" : (useIntent ? "Uri添加失败，已启动Intent添加方式" : "添加失败"));
                                JSONObject result = JsonUtils.toJsonObject(addParams);
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            } else {
                                // Permission was not granted: the fallback screen opens only when
                                // useintent is true, and the reply is always success false.
                                if (useIntent) {
                                    startCalendarIntent(context, eventData);
                                }
                                LinkedHashMap<String, Object> failParams = new LinkedHashMap<>();
                                failParams.put("success", false);
                                failParams.put("message", useIntent ? "没有权限，已启动Intent添加方式" : "没有权限");
                                JSONObject result = JsonUtils.toJsonObject(failParams);
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }
                        }
                    }, "应用需要日历读写权限", android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
                }
            }
        });
    }

    /**
     * Performs the request off the main thread and replies with statusCode, data and headers.
     * method defaults to GET and is compared ignoring case, so every other value, such as POST,
     * takes the body path. An empty url or non-object data gets no reply.
     */
    @JavascriptInterface
    public final void request(final Object data, final ResultCallback<JSONObject> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, new JSONObject())) {
                    return;
                }
                if (TextUtils.isEmpty(HttpUtil.userAgent)) {
                    HttpUtil.userAgent = jSSDKWebView.getSettings().getUserAgentString();
                }
                if (data instanceof JSONObject) {
                    final String url = ((JSONObject) data).optString("url");
                    final Object params = ((JSONObject) data).opt("data");
                    final HashMap<String, String> headers = new HashMap<>();
                    try {
                        JSONObject header = ((JSONObject) data).optJSONObject("header");
                        if (header != null) {
                            Iterator<String> iterator = header.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = header.optString(key);
                                if (!TextUtils.isEmpty(value)) {
                                    headers.put(key, value);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final boolean isGet = ((JSONObject) data).optString("method", "GET").equalsIgnoreCase("GET");

                    if (!TextUtils.isEmpty(url)) {
                        TaskExecutor.runTask(new Runnable() {
                            @Override
                            public void run() {
                                String sendUrl = url;
                                String sendData = "";
                                // Object data becomes key=value pairs joined by &, with values
                                // URI-encoded and empty ones skipped; the trailing & is then
                                // removed. For url p?x=1 and data {"a":"b c","d":""}, a GET sends
                                // p?x=1&a=b%20c, while a POST sends the body a=b%20c. String data
                                // is used verbatim.
                                if (params != null) {
                                    if (params instanceof JSONObject && ((JSONObject) params).length() > 0) {
                                        StringBuilder urlParams = new StringBuilder();
                                        Iterator<String> iterator = ((JSONObject) params).keys();
                                        while (iterator.hasNext()) {
                                            String key = iterator.next();
                                            String value = ((JSONObject) params).optString(key);
                                            if (!TextUtils.isEmpty(value)) {
                                                urlParams.append(key).append("=").append(Uri.encode(value)).append("&");
                                            }
                                        }
                                        String finalParams = urlParams.toString();
                                        if (finalParams.endsWith("&")) {
                                            finalParams = finalParams.substring(0, finalParams.length() - 1);
                                        }
                                        if (isGet) {
                                            sendUrl = url + (url.contains("?") ? "&" : "?") + finalParams;
                                        } else {
                                            sendData = finalParams;
                                        }
                                    } else if (params instanceof String && !TextUtils.isEmpty((String) params)) {
                                        if (isGet) {
                                            sendUrl = url + (url.contains("?") ? "&" : "?") + (String) params;
                                        } else {
                                            sendData = (String) params;
                                        }
                                    }
                                }
                                HttpUtil.HttpRequest request = HttpUtil.createRequest(sendUrl, 10000);
                                for (Map.Entry<String, String> each : headers.entrySet()) {
                                    String key = each.getKey();
                                    String value = each.getValue();
                                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                        request.addHeader(key, value);
                                    }
                                }

                                // Mode 1 is set for non-GET methods and 0 for GET; the body is set
                                // in both cases and stays empty for GET.
                                request.setMode(!isGet ? 1 : 0);

                                request.setBody(sendData);
                                HttpUtil.HttpResponse2 httpResponse = request.send();
                                // A zero status with no body is given the fixed failure text, so
                                // data carries something readable.
                                if (httpResponse.responseCode == 0 && TextUtils.isEmpty(httpResponse.body)) {
                                    httpResponse.body = "操作失败";
                                }
                                JSONObject result = null;
                                LinkedHashMap<String, Object> resultParams = new LinkedHashMap<>();
                                resultParams.put("statusCode", httpResponse.responseCode);
                                if (!TextUtils.isEmpty(httpResponse.body)) {
                                    JSONObject oo = null;
                                    JSONArray oa = null;
                                    // The body is tried as an object, then as an array, and is
                                    // otherwise kept as a string, so data keeps the server's JSON
                                    // structure when there is one.
                                    try {
                                        oo = new JSONObject(httpResponse.body);
                                    } catch (JSONException e) {
                                        try {
                                            oa = new JSONArray(httpResponse.body);
                                        } catch (JSONException e2) {

                                        }
                                    }
                                    if (oo != null) {
                                        resultParams.put("data", oo);
                                    } else if (oa != null) {
                                        resultParams.put("data", oa);
                                    } else {
                                        resultParams.put("data", httpResponse.body);
                                    }
                                } else {
                                    resultParams.put("data", JSONObject.NULL);
                                }
                                if (httpResponse.headers != null && httpResponse.headers.size() > 0) {
                                    JSONObject headers = new JSONObject();
                                    for (Map.Entry<String, List<String>> each : httpResponse.headers.entrySet()) {
                                        String key = each.getKey();
                                        List<String> value = each.getValue();
                                        JSONArray header = new JSONArray();
                                        for (String v : value) {
                                            header.put(v);
                                        }
                                        try {
                                            headers.putOpt(key, header);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    resultParams.put("headers", headers);
                                } else {
                                    resultParams.put("headers", JSONObject.NULL);
                                }
                                result = JsonUtils.toJsonObject(resultParams);
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Shows a modal dialog with a confirm button and an optional cancel button, plus a single-line
     * text field when type is input. It replies {"confirm":...,"cancel":...}, with inputText added
     * on confirm. A host that is not an Activity, or data that is not an object, gets no reply.
     */
    @JavascriptInterface
    public final void showModal(Object data, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }

                if (!(context instanceof Activity)) {
                    return;
                }

                if (data instanceof JSONObject) {
                    // optString still returns "" for a title that is present but empty, so the
                    // extra check makes both an absent and an empty title show no title.
                    String title = ((JSONObject) data).optString("title", null);
                    if (TextUtils.isEmpty(title))
                        title = null;
                    String type = ((JSONObject) data).optString("type");
                    String content = ((JSONObject) data).optString("content");
                    String confirmText = ((JSONObject) data).optString("confirmText");
                    if (TextUtils.isEmpty(confirmText))
                        confirmText = "确定";
                    String cancelText = ((JSONObject) data).optString("cancelText");
                    if (TextUtils.isEmpty(cancelText))
                        cancelText = "取消";
                    boolean showCancel = ((JSONObject) data).optBoolean("showCancel", true);

                    boolean isDarkMode = isDarkMode();
                    AlertDialog.Builder builder = AppDeviceUtils.createThemedAlertDialogBuilder(context, isDarkMode);
                    builder.setTitle(title);

                    final View finalView;
                    if ("input".equals(type)) {
                        LinearLayout bg = new LinearLayout(context);
                        // The container is padded with the theme's dialogPreferredPadding, so the
                        // input lines up with the dialog's own content.
                        final int padding = AppDeviceUtils.getThemeAttributeDimension(context, R.attr.dialogPreferredPadding);
                        bg.setPadding(padding, 0, padding, 0);
                        final EditText editText = new EditText(context);
                        finalView = editText;
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        bg.addView(editText);

                        // The EditText is added to the layout before its params are read; addView
                        // gives it LinearLayout params, which the cast needs.
                        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
                        llParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        editText.setLayoutParams(llParams);

                        editText.setHint(content);
                        editText.setTextColor(Color.parseColor(isDarkMode ? "#ffffff" : "#333333"));
                        editText.setHintTextColor(Color.parseColor(isDarkMode ? "#515151" : "#aaaaaa"));

                        builder.setView(bg);
                    } else {
                        finalView = null;
                        builder.setMessage(content);
                    }

                    // The keyboard is hidden after replying; for a plain message dialog finalView
                    // is null and nothing needs hiding.
                    builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                            map.put("confirm", true);
                            map.put("cancel", false);
                            if (finalView instanceof EditText) {
                                String text = ((EditText) finalView).getText().toString();
                                map.put("inputText", text);
                            }
                            String string = JsonUtils.toJsonString(map);
                            if (callback != null) {
                                callback.onSuccess(string);
                            }
                            if (finalView != null) {
                                finalView.clearFocus();
                                AppDeviceUtils.hideSoftInput(finalView, context);
                            }
                        }
                    });
                    if (showCancel) {
                        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                map.put("confirm", false);
                                map.put("cancel", true);
                                String string = JsonUtils.toJsonString(map);
                                if (callback != null) {
                                    callback.onSuccess(string);
                                }
                                if (finalView != null) {
                                    finalView.clearFocus();
                                    AppDeviceUtils.hideSoftInput(finalView, context);
                                }
                            }
                        });
                    }
                    AlertDialog dialog = builder.create();
                    // The dialog can be closed only by its buttons, so each dismissal produces
                    // exactly one reply; with showCancel false, confirm is the only way out.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    // For the input variant, focus and the keyboard are requested after show, once
                    // the field is on screen.
                    if (finalView != null) {
                        finalView.requestFocus();
                        AppDeviceUtils.showSoftInput(finalView, context);
                    }
                }
            }
        });
    }

    /**
     * Finishes the host Activity; any other context ignores the call.
     */
    @JavascriptInterface
    public final void closeWindow(Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrlLegal()) {
                    return;
                }

                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * Encrypts text with DesUtil.encryptEcb and the page's key, or with DesUtil.encryptDefault
     * when key is empty, and replies {"success":true,"data":ciphertext}. Empty text, a non-object
     * argument or a failed encryption yield {"success":false,"data":null}.
     */
    @JavascriptInterface
    public final void encrypt(Object data, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }

                String result = "";
                if (data instanceof JSONObject) {
                    String gotText = ((JSONObject) data).optString("text");
                    String dls = ((JSONObject) data).optString("key");
                    if (!TextUtils.isEmpty(gotText)) {
                        if (!TextUtils.isEmpty(dls)) {
                            try {
                                result = DesUtil.encryptEcb(gotText, dls);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                result = DesUtil.encryptDefault(gotText);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        boolean success = false;
                        if (!TextUtils.isEmpty(result)) {
                            success = true;
                            map.put("data", result);
                        } else {
                            map.put("data", JSONObject.NULL);
                        }
                        result = buildResult(success, map);
                    }
                }
                if (TextUtils.isEmpty(result)) {
                    LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                    putParams.put("data", JSONObject.NULL);
                    result = buildResult(false, putParams);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Produces encrypt's JSON on the JavaScript caller's thread and returns it. A rejected page
     * URL returns "" instead of a JSON reply.
     */
    @JavascriptInterface
    public final String encryptSync(Object data) {
        if (!checkUrlLegal()) {
            return "";
        }
        String result = "";
        if (data instanceof JSONObject) {
            String gotText = ((JSONObject) data).optString("text");
            String dls = ((JSONObject) data).optString("key");
            if (!TextUtils.isEmpty(gotText)) {
                if (!TextUtils.isEmpty(dls)) {
                    try {
                        result = DesUtil.encryptEcb(gotText, dls);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        result = DesUtil.encryptDefault(gotText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                boolean success = false;
                if (!TextUtils.isEmpty(result)) {
                    success = true;
                    map.put("data", result);
                } else {
                    map.put("data", JSONObject.NULL);
                }
                result = buildResult(success, map);
            }
        }
        if (TextUtils.isEmpty(result)) {
            LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
            putParams.put("data", null);
            result = buildResult(false, putParams);
        }
        return result;
    }

    /**
     * Treats text as hex, decrypts it with the page's key (or with the fixed key string when key
     * is empty), reads the bytes as UTF-8 and trims NUL padding as getSystemInfo does. A hex input
     * that decrypts to "hi\0\0" gives {"success":true,"data":"hi"}.
     */
    @JavascriptInterface
    public final void decrypt(Object data, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }

                String result = "";
                if (data instanceof JSONObject) {
                    String gotText = ((JSONObject) data).optString("text");
                    String dls = ((JSONObject) data).optString("key");
                    if (!TextUtils.isEmpty(gotText)) {
                        if (!TextUtils.isEmpty(dls)) {
                            try {
                                byte[] decrypt = DesUtil.decryptEcb(DesUtil.hexToBytes(gotText), dls);
                                result = new String(decrypt, "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                byte[] decrypt = DesUtil.decryptEcb(DesUtil.hexToBytes(gotText), "DES_KEY_PLACEHOLDER");
                                result = new String(decrypt, "utf-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        boolean success = false;
                        if (!TextUtils.isEmpty(result)) {
                            success = true;
                            String endStr = "\0";
                            int index = result.lastIndexOf(endStr, result.length());
                            int length = 0;
                            while (index != -1) {
                                length++;
                                if (length > 80) {
                                    break;
                                }
                                result = result.substring(0, result.length() - 1);
                                index = result.lastIndexOf(endStr, result.length());
                            }
                            map.put("data", result);
                        } else {
                            map.put("data", JSONObject.NULL);
                        }
                        result = buildResult(success, map);
                    }
                }
                if (TextUtils.isEmpty(result)) {
                    LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                    putParams.put("data", JSONObject.NULL);
                    result = buildResult(false, putParams);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Synchronous form of decrypt: it runs on the caller's thread, returns the JSON string, and
     * returns "" when the page URL is rejected.
     */
    @JavascriptInterface
    public final String decryptSync(Object data) {
        if (!checkUrlLegal()) {
            return "";
        }
        String result = "";
        if (data instanceof JSONObject) {
            String gotText = ((JSONObject) data).optString("text");
            String dls = ((JSONObject) data).optString("key");
            if (!TextUtils.isEmpty(gotText)) {
                if (!TextUtils.isEmpty(dls)) {
                    try {
                        byte[] decrypt = DesUtil.decryptEcb(DesUtil.hexToBytes(gotText), dls);
                        result = new String(decrypt, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        byte[] decrypt = DesUtil.decryptEcb(DesUtil.hexToBytes(gotText), "DES_KEY_PLACEHOLDER");
                        result = new String(decrypt, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                boolean success = false;
                if (!TextUtils.isEmpty(result)) {
                    success = true;
                    String endStr = "\0";
                    int index = result.lastIndexOf(endStr, result.length());
                    int length = 0;
                    while (index != -1) {
                        length++;
                        if (length > 80) {
                            break;
                        }
                        result = result.substring(0, result.length() - 1);
                        index = result.lastIndexOf(endStr, result.length());
                    }
                    map.put("data", result);
                } else {
                    map.put("data", JSONObject.NULL);
                }
                result = buildResult(success, map);
            }
        }
        if (TextUtils.isEmpty(result)) {
            LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
            putParams.put("data", null);
            result = buildResult(false, putParams);
        }
        return result;
    }

    /**
     * Shows a fixed upgrade prompt; its positive button calls onShowUpgradeTip, and its negative
     * button just closes the dialog.
     */
    @JavascriptInterface
    public final void showUpgradeTip(Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrlLegal()) {
                    return;
                }

                AlertDialog.Builder builder = AppDeviceUtils.createAlertDialogBuilder(context);
                builder.setMessage("使用此功能需升级App到最新版本");
                builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onShowUpgradeTip();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });
    }

    /**
     * Opens the market details page for this app's own package. When prioMkt names an installed
     * package, the intent is limited to it; otherwise the system chooses. A missing handler is
     * only logged, and there is no reply.
     */
    @JavascriptInterface
    public final void requestReviewApp(Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrlLegal()) {
                    return;
                }

                String prioMkt = null;
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                if (data instanceof JSONObject) {
                    prioMkt = ((JSONObject) data).optString("prioMkt");
                }

                PackageManager pm = context.getPackageManager();

                try {
                    PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                    final Uri uri = Uri.parse("market://details?id=" + packageInfo.packageName);
                    if (!TextUtils.isEmpty(prioMkt) && AppDeviceUtils.isPackageInstalled(context, prioMkt))
                        intent.setPackage(prioMkt);
                    intent.setData(uri);
                    context.startActivity(intent);
                } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes url, openExternal and intent to onNavigateTo; an empty url or a non-object argument
     * is ignored.
     */
    @JavascriptInterface
    public final void navigateTo(Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrlLegal()) {
                    return;
                }

                if (data instanceof JSONObject) {
                    String url = ((JSONObject) data).optString("url");
                    boolean openExternal = ((JSONObject) data).optBoolean("openExternal");
                    JSONObject intent = ((JSONObject) data).optJSONObject("intent");
                    if (!TextUtils.isEmpty(url)) {
                        onNavigateTo(url, openExternal, intent);
                    }
                }
            }
        });
    }

    /**
     * Calls onRedirectTo and then finishes an Activity host, so the current page is replaced
     * rather than stacked.
     */
    @JavascriptInterface
    public final void redirectTo(Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrlLegal()) {
                    return;
                }

                if (data instanceof JSONObject) {
                    String url = ((JSONObject) data).optString("url");
                    JSONObject intent = ((JSONObject) data).optJSONObject("intent");
                    if (!TextUtils.isEmpty(url)) {
                        onRedirectTo(url, intent);
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Forwards an object argument to onConfig after the URL check.
     */
    @JavascriptInterface
    public final void config(Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrlLegal()) {
                    return;
                }
                if (data instanceof JSONObject) {
                    onConfig((JSONObject) data);
                }
            }
        });
    }

    /**
     * Forwards an array argument to onShowMenus after the URL check.
     */
    @JavascriptInterface
    public final void showMenus(Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrlLegal()) {
                    return;
                }
                if (data instanceof JSONArray) {
                    onShowMenus((JSONArray) data);
                }
            }
        });
    }

    /**
     * Forwards an array argument to onHideMenus after the URL check.
     */
    @JavascriptInterface
    public final void hideMenus(Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrlLegal()) {
                    return;
                }
                if (data instanceof JSONArray) {
                    onHideMenus((JSONArray) data);
                }
            }
        });
    }

    /**
     * Forwards an array argument to onCreateOptionMenus after the URL check.
     */
    @JavascriptInterface
    public final void createOptionMenus(Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrlLegal()) {
                    return;
                }
                if (data instanceof JSONArray) {
                    onCreateOptionMenus((JSONArray) data);
                }
            }
        });
    }

    /**
     * Copies a local file into a folder under the app's external files directory, off the main
     * thread, and opens a share for it through a FileProvider URI. All three path fields must be
     * non-empty; otherwise the reply is success false with the missing-parameter message. Data
     * that is not an object gets no reply.
     */
    @JavascriptInterface
    public final void shareFile(final Object data, final ResultCallback<JSONObject> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, new JSONObject())) {
                    return;
                }

                if (data instanceof JSONObject) {
                    final String fileLocalPath = ((JSONObject) data).optString("fileLocalPath");
                    final String destFolderPath = ((JSONObject) data).optString("destFolderPath");
                    final String shareFileName = ((JSONObject) data).optString("shareFileName");
                    boolean isParamsLegal = false;
                    if (!TextUtils.isEmpty(fileLocalPath) && !TextUtils.isEmpty(destFolderPath) && !TextUtils.isEmpty(shareFileName)) {
                        isParamsLegal = true;
                    }
                    if (isParamsLegal) {
                        TaskExecutor.runTask(new Runnable() {
                            @Override
                            public void run() {
                                File baseDir = context.getExternalFilesDir(null);
                                // With destFolderPath share and shareFileName a.txt, the copy goes
                                // to share/a.txt inside the external files directory.
                                File copyDest = new File(baseDir, destFolderPath + "/" + shareFileName);
                                // The destination must resolve, after .. and links, inside the
                                // external files directory, and the source must not lie inside the
                                // app's private data directory. Either violation replies success
                                // false with an empty copyDest before anything is touched.
                                if (!isInsideDir(baseDir, copyDest) || isInsideDir(new File(context.getApplicationInfo().dataDir), new File(fileLocalPath))) {
                                    LinkedHashMap<String, Object> failParams = new LinkedHashMap<>();
                                    failParams.put("success", false);
                                    failParams.put("copyDest", "");
                                    failParams.put("message", "无法分享");
                                    JSONObject failResult = JsonUtils.toJsonObject(failParams);
                                    if (callback != null) {
                                        callback.onSuccess(failResult);
                                    }
                                    return;
                                }
                                // An existing destination is deleted first and missing parent
                                // folders are created. Success is then judged only by whether the
                                // destination exists after the copy, because a failed copy is just
                                // logged.
                                if (copyDest.exists()) {
                                    copyDest.delete();
                                }

                                if (!copyDest.getParentFile().exists()) {
                                    copyDest.getParentFile().mkdirs();
                                }

                                try {
                                    AppDeviceUtils.copyFileStreams(new File(fileLocalPath), copyDest);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                boolean isSuccess = copyDest.exists();
                                if (isSuccess) {
                                    // The URI uses a fixed provider authority, which must match a
                                    // provider the host app declares, or FileProvider throws. The
                                    // file is also handed to the media scanner, and the final
                                    // success is what shareApkFile reports.
                                    Uri uri = FileProvider.getUriForFile(context, "com.jalvanex.ithome.fileprovider", copyDest);
                                    AppDeviceUtils.scanMediaFile(context, copyDest.getAbsolutePath());
                                    isSuccess = AppDeviceUtils.shareApkFile(context, uri);
                                }

                                LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                                putParams.put("success", isSuccess);
                                putParams.put("copyDest", copyDest.getAbsolutePath());
                                putParams.put("message", isSuccess ? "可分享" : "无法分享");
                                JSONObject result = JsonUtils.toJsonObject(putParams);
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }
                        });
                    } else {
                        LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                        putParams.put("success", false);
                        putParams.put("copyDest", "");
                        putParams.put("message", "缺少参数");
                        JSONObject result = JsonUtils.toJsonObject(putParams);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the same path rules and copy steps as shareFile, with saveFileName as the name, but
     * stops after the media scan without sharing.
     */
    @JavascriptInterface
    public final void copyFile(final Object data, final ResultCallback<JSONObject> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, new JSONObject())) {
                    return;
                }

                if (data instanceof JSONObject) {
                    final String fileLocalPath = ((JSONObject) data).optString("fileLocalPath");
                    final String destFolderPath = ((JSONObject) data).optString("destFolderPath");
                    final String saveFileName = ((JSONObject) data).optString("saveFileName");
                    boolean isParamsLegal = false;
                    if (!TextUtils.isEmpty(fileLocalPath) && !TextUtils.isEmpty(destFolderPath) && !TextUtils.isEmpty(saveFileName)) {
                        isParamsLegal = true;
                    }
                    if (isParamsLegal) {
                        TaskExecutor.runTask(new Runnable() {
                            @Override
                            public void run() {
                                File baseDir = context.getExternalFilesDir(null);
                                File copyDest = new File(baseDir, destFolderPath + "/" + saveFileName);
                                if (!isInsideDir(baseDir, copyDest) || isInsideDir(new File(context.getApplicationInfo().dataDir), new File(fileLocalPath))) {
                                    LinkedHashMap<String, Object> failParams = new LinkedHashMap<>();
                                    failParams.put("success", false);
                                    failParams.put("copyDest", "");
                                    failParams.put("message", "无法复制");
                                    JSONObject failResult = JsonUtils.toJsonObject(failParams);
                                    if (callback != null) {
                                        callback.onSuccess(failResult);
                                    }
                                    return;
                                }
                                if (copyDest.exists()) {
                                    copyDest.delete();
                                }

                                if (!copyDest.getParentFile().exists()) {
                                    copyDest.getParentFile().mkdirs();
                                }

                                try {
                                    AppDeviceUtils.copyFileStreams(new File(fileLocalPath), copyDest);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                boolean isSuccess = copyDest.exists();
                                if (isSuccess) {
                                    AppDeviceUtils.scanMediaFile(context, copyDest.getAbsolutePath());
                                }

                                LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                                putParams.put("success", isSuccess);
                                putParams.put("copyDest", copyDest.getAbsolutePath());
                                putParams.put("message", isSuccess ? "已复制" : "无法复制");
                                JSONObject result = JsonUtils.toJsonObject(putParams);
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }
                        });
                    } else {
                        LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                        putParams.put("success", false);
                        putParams.put("copyDest", "");
                        putParams.put("message", "缺少参数");
                        JSONObject result = JsonUtils.toJsonObject(putParams);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs the package lookup on TaskExecutor. With packageName it returns at most one entry, or
     * an empty list when that package is not found; otherwise it returns every installed package.
     * getDetail adds configurations, permissions and signatures to the query flags and is passed
     * on to packageInfoToJson. Entries that fail to convert are skipped silently.
     */
    @JavascriptInterface
    public final void getInstalledApps(final Object data, final ResultCallback<JSONObject> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, new JSONObject())) {
                    return;
                }
                TaskExecutor.runTask(new Runnable() {
                    @Override
                    public void run() {
                        boolean getDetail = false;
                        String packageName = "";
                        if (data instanceof JSONObject) {
                            getDetail = ((JSONObject) data).optBoolean("getDetail");
                            packageName = ((JSONObject) data).optString("packageName");
                        }

                        LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                        JSONArray res = new JSONArray();
                        PackageManager pm = context.getPackageManager();
                        int flags = 0;
                        if (getDetail) {
                            flags = PackageManager.GET_CONFIGURATIONS | PackageManager.GET_PERMISSIONS | PackageManager.GET_SIGNATURES;
                        }
                        if (!TextUtils.isEmpty(packageName)) {
                            try {
                                PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
                                if (packageInfo != null) {
                                    try {
                                        JSONObject info = AppDeviceUtils.packageInfoToJson(pm, packageInfo, getDetail);
                                        res.put(info);
                                    } catch (Exception e) {
                                    }
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            List<PackageInfo> installedPackages = pm.getInstalledPackages(flags);
                            if (installedPackages != null) {
                                for (int i = 0; i < installedPackages.size(); i++) {
                                    PackageInfo packageInfo = installedPackages.get(i);
                                    try {
                                        JSONObject info = AppDeviceUtils.packageInfoToJson(pm, packageInfo, getDetail);
                                        res.put(info);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                        putParams.put("list", res);
                        JSONObject result = JsonUtils.toJsonObject(putParams);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Resolves the url to an intent and replies with status 1 when at least one activity can
     * handle it, or -1 otherwise. relatedApps holds package info for each handler, with getDetail
     * adding detail flags as in getInstalledApps.
     */
    @JavascriptInterface
    public final void canOpenURL(final Object data, final ResultCallback<JSONObject> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, new JSONObject())) {
                    return;
                }

                TaskExecutor.runTask(new Runnable() {
                    @Override
                    public void run() {
                        if (data instanceof JSONObject) {
                            String url = ((JSONObject) data).optString("url");
                            boolean getDetail = ((JSONObject) data).optBoolean("getDetail");
                            LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                            JSONArray res = new JSONArray();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // intent: URLs are parsed with the intent scheme, marked BROWSABLE and
                            // stripped of component and selector, so only ordinary browsable
                            // handlers match. URLs with the other custom prefix have it removed,
                            // and the rest is parsed as an intent URI. A parse failure falls back
                            // to a plain VIEW intent on the raw url.
                            if (url.startsWith("intent://") || url.startsWith("ithomeintent://")) {
                                try {
                                    if (url.startsWith("intent://")) {
                                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                        intent.setComponent(null);
                                        intent.setSelector(null);
                                    } else {
                                        intent = Intent.parseUri(url.replace("ithomeintent://", ""), 0);
                                    }
                                } catch (Exception e) {
                                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                }
                            }
                            PackageManager pm = context.getPackageManager();
                            // MATCH_DEFAULT_ONLY counts only activities in the default category,
                            // as startActivity would.
                            final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            int status = 1;
                            if (resolveInfos.isEmpty()) {
                                status = -1;
                            }

                            try {
                                for (ResolveInfo each : resolveInfos) {
                                    String packageName = each.activityInfo.packageName;
                                    int flags = 0;
                                    if (getDetail) {
                                        flags = PackageManager.GET_CONFIGURATIONS | PackageManager.GET_PERMISSIONS | PackageManager.GET_SIGNATURES;
                                    }
                                    try {
                                        PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
                                        if (packageInfo != null) {
                                            try {
                                                JSONObject info = AppDeviceUtils.packageInfoToJson(pm, packageInfo, getDetail);
                                                res.put(info);
                                            } catch (Exception e) {
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            } catch (Exception e) {
                            }

                            putParams.put("status", status);
                            putParams.put("relatedApps", res);
                            JSONObject result = JsonUtils.toJsonObject(putParams);
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs download on TaskExecutor and replies with statusCode and tempFilePath. An exception
     * from download leaves statusCode -1 and an empty path. An empty url or non-object data gets
     * no reply.
     */
    @JavascriptInterface
    public final void downloadFile(final Object data, final ResultCallback<JSONObject> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, new JSONObject())) {
                    return;
                }

                if (data instanceof JSONObject) {
                    final String url = ((JSONObject) data).optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        TaskExecutor.runTask(new Runnable() {
                            @Override
                            public void run() {
                                int statusCode = -1;
                                String tempFilePath = "";

                                try {
                                    DownloadResult dlRsl = download(url);
                                    statusCode = dlRsl.statusCode;
                                    tempFilePath = dlRsl.filePath;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                map.put("statusCode", statusCode);
                                map.put("tempFilePath", !TextUtils.isEmpty(tempFilePath) ? "file://" + tempFilePath : tempFilePath);

                                JSONObject infoObj = JsonUtils.toJsonObject(map);
                                if (callback != null) {
                                    callback.onSuccess(infoObj);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Accepts the path either as the argument itself or as the url field of an object, and runs
     * saveToAlbum on the main thread. message stays empty on success; it holds the empty-url text
     * when no path was given, and the save-failed text otherwise.
     */
    @JavascriptInterface
    public final void saveImageToPhotosAlbum(final Object data, final ResultCallback<JSONObject> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, new JSONObject())) {
                    return;
                }

                boolean isSuccess = false;
                String msg = "";

                String sUra = null;
                if (data instanceof String) {
                    sUra = (String) data;
                } else if (data instanceof JSONObject) {
                    sUra = ((JSONObject) data).optString("url");
                }

                if (!TextUtils.isEmpty(sUra)) {
                    isSuccess = saveToAlbum(context, sUra);
                } else {
                    msg = "图片url为空";
                }
                if (TextUtils.isEmpty(msg) && !isSuccess) {
                    msg = "保存图片失败";
                }

                LinkedHashMap<String, Object> putParams = new LinkedHashMap<>();
                putParams.put("success", isSuccess);
                putParams.put("message", msg);
                JSONObject result = JsonUtils.toJsonObject(putParams);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Treats path as a local file path. Files inside the app's data directory are refused unless
     * they are in the cache directory. If a file with the same name already exists in the pictures
     * directory, nothing is copied and true is returned. On API 29 and later the image goes
     * through a MediaStore insert; earlier versions copy it into the pictures directory and run
     * the media scanner.
     */
    private boolean saveToAlbum(Context context, String path) {
        File file = new File(path);
        if (isInsideDir(new File(context.getApplicationInfo().dataDir), file) && !isInsideDir(context.getCacheDir(), file)) {
            return false;
        }
        String fileName = file.getName();

        boolean isSuccess = true;

        if (!AppDeviceUtils.fileOrUriExists(context, AppDeviceUtils.getPicturesDirPath(context) + File.separator + fileName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri insertUri = AppDeviceUtils.insertImageToMediaStore(context, fileName);
                isSuccess = AppDeviceUtils.copyFileToUri(context, file, insertUri);
            } else {
                File picturesDir = new File(AppDeviceUtils.getPicturesDirPath(context));
                File copyDest = new File(picturesDir, fileName);
                try {
                    AppDeviceUtils.copyFile(file, copyDest);
                    isSuccess = true;
                } catch (Exception e) {
                    isSuccess = false;
                    e.printStackTrace();
                }
                if (isSuccess) {
                    AppDeviceUtils.scanMediaFile(context, copyDest.getAbsolutePath());
                }
            }
        }

        return isSuccess;
    }

    /**
     * Chooses one of three sources by the URL's host. An app-icon host with a package parameter
     * renders that app's icon. A speech host with a file parameter copies a .wav from the app's
     * private text_to_speech folder. Anything else is fetched over HTTP. Each branch writes
     * through writeStreamToFile into the external files directory.
     */
    final DownloadResult download(String url) throws Exception {
        Uri uri = Uri.parse(url);
        String packageNameParam = uri.getQueryParameter("package");
        String fileNameParam = uri.getQueryParameter("file");

        int statusCode = 200;
        String tempFilePath = "";

        if ("installedappicon.example".equals(uri.getHost()) && !TextUtils.isEmpty(packageNameParam)) {
            String packageName = TextUtils.isEmpty(packageNameParam) ? context.getPackageName() : packageNameParam;
            InputStream inputStream = null;
            try {
                Bitmap icon = AppDeviceUtils.getAppIconBitmap(packageName, context);
                if (icon != null) {
                    inputStream = AppDeviceUtils.bitmapToInputStream(icon);
                } else {
                    // No icon bitmap sets -1 and skips the write, leaving filePath empty.
                    statusCode = -1;
                }
            } catch (Exception e) {
                statusCode = -1;
                e.printStackTrace();
            }
            if (statusCode == 200) {
                try {
                    tempFilePath = writeStreamToFile(url, inputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("texttospeechres.example".equals(uri.getHost()) && !TextUtils.isEmpty(fileNameParam)) {
            //语音播报功能下载的
            File speechDir = new File(context.getFilesDir() + File.separator + "text_to_speech");
            File destFile = new File(speechDir, fileNameParam + ".wav");
            // fileNameParam comes from the page. The canonical-path check rejects values such as
            // ../x that would leave the speech folder by throwing, which downloadFile reports as
            // -1.
            if (!isInsideDir(speechDir, destFile)) {
                throw new FileNotFoundException(destFile.getPath());
            }
            //throw FileNotFoundException
            InputStream inputStream = new FileInputStream(destFile);
            try {
                // A built URL is passed only so writeStreamToFile derives the file name and wav
                // extension from it.
                tempFilePath = writeStreamToFile("https://texttospeechres.example/" + fileNameParam + ".wav", inputStream);
            } finally {
                inputStream.close();
            }
        } else {
            // statusCode starts at -1, so a failure before a response code is read is reported as
            // -1. Only 200 writes a file; other codes come back with an empty path. The response
            // stream is closed and the connection disconnected in finally blocks.
            statusCode = -1;
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL(url).openConnection();
                con.connect();
                statusCode = con.getResponseCode();
                if (statusCode == 200) {
                    InputStream responseStream = con.getInputStream();
                    try {
                        tempFilePath = writeStreamToFile(url, responseStream);
                    } finally {
                        responseStream.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }
        return new DownloadResult(statusCode, tempFilePath);
    }

    /**
     * Compares canonical paths, which resolve . and .. and symbolic links, and requires the target
     * to start with the base plus a separator. For base /a/b and target /a/bc/x, the prefix /a/b/
     * does not match, so the result is false; the base itself is also not counted as inside. A
     * null base means the working directory, and an I/O error counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String base = (baseDir != null ? baseDir : new File("")).getCanonicalPath();
            String path = target.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Names the file from the URL: the name without extension from AppDeviceUtils, or else
     * js_sdk_download_default_ plus the current Unix time in seconds, followed by the extension
     * MimeTypeMap finds in the URL, if any. If the helper yields cat for a URL ending in cat.png,
     * the file is cat.png. An existing file with that name is overwritten. The caller owns and
     * closes sourceStream.
     */
    private String writeStreamToFile(String url, InputStream sourceStream) throws IOException {
        String defaultFileName = "js_sdk_download_default_" + System.currentTimeMillis() / 1000;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String fileName = AppDeviceUtils.getFileNameWithoutExtension(url);
        if (TextUtils.isEmpty(fileName)) {
            fileName = defaultFileName;
        }
        if (!TextUtils.isEmpty(extension)) {
            fileName += "." + extension;
        }
        File destFile = new File(context.getExternalFilesDir(null), fileName);
        FileOutputStream fos = new FileOutputStream(destFile);
        try {
            byte[] temp = new byte[1024];
            int n;
            // Copies in 1024-byte chunks until read returns -1, writing only the n bytes each read
            // filled.
            while ((n = sourceStream.read(temp)) != -1) {
                fos.write(temp, 0, n);
            }
        } finally {
            fos.close();
        }
        return destFile.getAbsolutePath();
    }

    @JavascriptInterface
    public final void requestPayment(final Object data, final ResultCallback<String> callback) {
        // This check runs on the calling thread before posting; when ClickGuard.shouldProceed()
        // returns false, the call is dropped with no reply. Non-object data also gets no reply.
        if (!ClickGuard.shouldProceed()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }

                if (data instanceof JSONObject) {
                    onRequestPayment((JSONObject) data, new Callback<LinkedHashMap<String, Object>>() {
                        public void onReturn(boolean isSuccess, String msg, LinkedHashMap<String, Object> map) {
                            handleResult(isSuccess, msg, map);
                        }

                        public void handleResult(boolean isSuccess, String msg, LinkedHashMap<String, Object> map) {
                            if (callback != null) {
                                // The hook's map alone becomes the reply; isSuccess and msg are
                                // not added.
                                String jsonStr = JsonUtils.toJsonObject(map).toString();
                                callback.onSuccess(jsonStr);
                            }
                        }
                    });
                }
            }
        });
    }

    @JavascriptInterface
    public final void getLocation(final Object data, final ResultCallback<String> callback) {
        // Same ClickGuard gate as requestPayment: a false result drops the call with no reply.
        if (!ClickGuard.shouldProceed()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }

                if (data instanceof JSONObject) {
                    onGetLocation((JSONObject) data, new Callback<LinkedHashMap<String, Object>>() {
                        public void onReturn(boolean isSuccess, String msg, LinkedHashMap<String, Object> map) {
                            handleResult(isSuccess, msg, map);
                        }

                        public void handleResult(boolean isSuccess, String msg, LinkedHashMap<String, Object> map) {
                            if (callback != null) {
                                String jsonStr = JsonUtils.toJsonObject(map).toString();
                                callback.onSuccess(jsonStr);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same ClickGuard gate as requestPayment. A non-object argument is replaced by an empty object
     * before onGetDeviceInfo is called.
     */
    @JavascriptInterface
    public final void getDeviceInfo(final Object data, final ResultCallback<String> callback) {
        if (!ClickGuard.shouldProceed()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }
                String result = "";
                try {
                    JSONObject queryParams = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
                    JSONObject queryResult = onGetDeviceInfo(queryParams);
                    LinkedHashMap<String, Object> avevloaps = new LinkedHashMap<>();
                    if (queryResult != null) {
                        avevloaps.put("deviceInfo", queryResult);
                    }
                    result = buildResult(true, avevloaps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(result)) {
                    result = buildResult(false, null);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * A non-object argument is replaced by an empty object; a null hook result omits settings,
     * giving {"success":true}.
     */
    @JavascriptInterface
    public final void getSettings(final Object data, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }
                String result = "";
                try {
                    JSONObject queryParams = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
                    JSONObject queryResult = onGetSettings(queryParams);
                    LinkedHashMap<String, Object> avevloaps = new LinkedHashMap<>();
                    if (queryResult != null) {
                        avevloaps.put("settings", queryResult);
                    }
                    result = buildResult(true, avevloaps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(result)) {
                    result = buildResult(false, null);
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    @JavascriptInterface
    public final void getPushTags(Object data, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }
                try {
                    onGetPushTags(new Callback<JSONArray>() {
                        public void onReturn(boolean isSuccess, String msg, JSONArray tags) {
                            handleResult(isSuccess, msg, tags);
                        }

                        public void handleResult(boolean isSuccess, String msg, JSONArray tags) {
                            LinkedHashMap<String, Object> queryResult = new LinkedHashMap<>();
                            if (tags != null) {
                                queryResult.put("tags", tags);
                            }
                            String result = buildResult(isSuccess, queryResult);
                            if (TextUtils.isEmpty(result)) {
                                result = buildResult(false, null);
                            }
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                    // Returning right after the hook is registered means the fallback failure
                    // reply below is sent only when onGetPushTags throws synchronously; otherwise
                    // the reply comes from the callback.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String result = buildResult(false, null);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    @JavascriptInterface
    public final void addOrRemovePushTags(final Object data, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }
                try {
                    if (data instanceof JSONObject) {
                        final boolean isAdd = ((JSONObject) data).optBoolean("isAdd");
                        JSONArray tags = ((JSONObject) data).optJSONArray("tags");
                        List<String> tagList = new ArrayList<>();
                        // A missing tags array makes tags.length() throw; the catch below then
                        // sends {"success":false}. Non-object data reaches the return without any
                        // reply.
                        for (int i = 0; i < tags.length(); i++) {
                            String tag = tags.optString(i);
                            if (!TextUtils.isEmpty(tag)) {
                                tagList.add(tag);
                            }
                        }
                        onAddOrRemovePushTags(tagList, isAdd, new Callback<JSONArray>() {
                            public void onReturn(boolean isSuccess, String msg, JSONArray tags) {
                                handleResult(isSuccess, msg, tags);
                            }

                            public void handleResult(boolean isSuccess, String msg, JSONArray tags) {
                                LinkedHashMap<String, Object> queryResult = new LinkedHashMap<>();
                                queryResult.put("tags", tags);
                                String result = buildResult(isSuccess && tagList != null, queryResult);
                                if (TextUtils.isEmpty(result)) {
                                    result = buildResult(false, null);
                                }
                                if (callback != null) {
                                    callback.onSuccess(result);
                                }
                            }
                        });
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String result = buildResult(false, null);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Shows a list dialog built from itemList and replies with the tapped index, or -1 when the
     * dialog is dismissed without a choice. A host that is not an Activity, non-object data, or an
     * empty or absent itemList gets no reply.
     */
    @JavascriptInterface
    public final void showActionSheet(Object data, final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrl(callback, "")) {
                    return;
                }

                if (!(context instanceof Activity)) {
                    return;
                }

                if (data instanceof JSONObject) {
                    JSONArray itemList = ((JSONObject) data).optJSONArray("itemList");
                    if (itemList != null && itemList.length() > 0) {
                        final List<String> list = new ArrayList<>();
                        for (int i = 0; i < itemList.length(); i++) {
                            final Object optTitle = itemList.opt(i);
                            try {
                                // Non-string entries are skipped, which shifts later indices. For
                                // ["A",1,"B"] the list shows A and B, and tapping B replies
                                // tapIndex 1.
                                final String title = (String) optTitle;
                                list.add(title);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        AlertDialog.Builder builder = AppDeviceUtils.createAlertDialogBuilder(context);
                        View view = View.inflate(context, R.layout.layout_action_sheet, null);
                        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rcv);
                        builder.setView(view);
                        final AlertDialog dialog = builder.show();
                        // The dialog width is the activity width minus 120 dp, that is 60 dp on
                        // each side; its height wraps the list.
                        int maxWidth = AppDeviceUtils.getScreenWidth(context) - AppDeviceUtils.dpToPx(context, 60 * 2);
                        dialog.getWindow().setLayout(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                        // Any dismissal without a tap, such as back or a touch outside, replies
                        // tapIndex -1.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                map.put("tapIndex", -1);
                                String string = JsonUtils.toJsonString(map);
                                if (callback != null) {
                                    callback.onSuccess(string);
                                }
                            }
                        });

                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        // The adapter is raw-typed, so onBindViewHolder casts to
                        // ActionSheetViewHolder, the type onCreateViewHolder returns.
                        recyclerView.setAdapter(new RecyclerView.Adapter() {
                            @Override
                            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                                bindActionSheetItem((ActionSheetViewHolder) holder, position);
                            }

                            @NonNull
                            public ActionSheetViewHolder createActionSheetHolder(@NonNull ViewGroup parent, int viewType) {
                                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_action_sheet, parent, false);
                                return new ActionSheetViewHolder(view);
                            }

                            @NonNull
                            @Override
                            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                                return createActionSheetHolder(parent, viewType);
                            }

                            @Override
                            public int getItemCount() {
                                return list.size();
                            }

                            public void bindActionSheetItem(@NonNull ActionSheetViewHolder holder, final int position) {
                                holder.titleText.setText(list.get(position));

                                holder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dismiss listener is cleared before dismissing, so a
                                        // tap produces only the tapIndex reply and not the -1
                                        // reply as well.
                                        dialog.setOnDismissListener(null);
                                        dialog.dismiss();
                                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                        map.put("tapIndex", position);
                                        String string = JsonUtils.toJsonString(map);
                                        if (callback != null) {
                                            callback.onSuccess(string);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless the argument is an object and the host is an Activity; an empty title is
     * replaced by the default loading text.
     */
    @JavascriptInterface
    public final void showLoading(final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrlLegal()) {
                    return;
                }

                if (!(data instanceof JSONObject)) {
                    return;
                }

                if (!(context instanceof Activity)) {
                    return;
                }

                String title = ((JSONObject) data).optString("title");
                if (TextUtils.isEmpty(title)) {
                    title = "正在加载";
                }
                onShowLoading(title);
            }
        });
    }

    @JavascriptInterface
    public final void hideLoading(Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrlLegal()) {
                    return;
                }
                onHideLoading();
            }
        });
    }

    /**
     * Bridge entry with the same name as the hook. The call at its end resolves to onEvent(String,
     * HashMap) by argument types, not back to this method.
     */
    @JavascriptInterface
    public final void onEvent(final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrlLegal()) {
                    return;
                }

                if (data instanceof JSONObject) {
                    String name = ((JSONObject) data).optString("name");
                    JSONObject attr = ((JSONObject) data).optJSONObject("attr");
                    if (!TextUtils.isEmpty(name)) {

                        // The js_ prefix keeps page events apart from native ones: a page event
                        // named click is reported as js_click.
                        String finalName = "js_" + name;

                        HashMap<String, String> attrs = null;
                        if (attr != null) {
                            attrs = new HashMap<>();
                            Iterator<String> iterator = attr.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = attr.optString(key);
                                if (!TextUtils.isEmpty(value)) {
                                    attrs.put(key, value);
                                }
                            }
                        }
                        onEvent(finalName, attrs);
                    }
                }
            }
        });
    }

    /**
     * Same ClickGuard gate as requestPayment. Non-string entries of imgUrls are skipped, and the
     * hook runs only when url is non-empty and imgUrls is an array, which may be empty.
     */
    @JavascriptInterface
    public final void previewImage(final Object data) {
        if (!ClickGuard.shouldProceed()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkUrlLegal()) {
                    return;
                }

                if (data instanceof JSONObject) {
                    String url = ((JSONObject) data).optString("url");
                    JSONArray imgUrls = ((JSONObject) data).optJSONArray("imgUrls");
                    ArrayList<String> urls = null;
                    if (imgUrls != null) {
                        urls = new ArrayList<>();
                        for (int i = 0; i < imgUrls.length(); i++) {
                            final Object optTitle = imgUrls.opt(i);
                            try {
                                final String title = (String) optTitle;
                                urls.add(title);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(url) && imgUrls != null) {
                        onPreviewImage(url, urls);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public final void sendMessage(final Object data, final ResultCallback<String> callback) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike most callback methods, a rejected page URL gets no reply here, because
                // this uses checkUrlLegal. Non-object data also gets no reply.
                if (!checkUrlLegal()) {
                    return;
                }

                if (data instanceof JSONObject) {
                    String name = ((JSONObject) data).optString("name");
                    onSendMessage(name, (JSONObject) data, new Callback<LinkedHashMap<String, Object>>() {
                        public void onReturn(boolean isSuccess, String msg, LinkedHashMap<String, Object> queryResult) {
                            handleResult(isSuccess, msg, queryResult);
                        }

                        public void handleResult(boolean isSuccess, String msg, LinkedHashMap<String, Object> queryResult) {
                            String result = "";
                            try {
                                result = buildResult(isSuccess, queryResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (TextUtils.isEmpty(result)) {
                                result = buildResult(false, null);
                            }

                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Holds the title TextView of a list_item_action_sheet row, looked up once per holder, so
     * binding only sets the text and the click listener.
     */
    class ActionSheetViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        ActionSheetViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
