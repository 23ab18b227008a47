/*
 * Routes a tap on a deal item, or a bare buy URL, to a store app, the in-app H5 browser or
 * WebActivity, and reports the tap. The autoJump overloads classify a URL with isTaobaoLink,
 * isJdLink and isPddLink. Exact membership in the three static override lists decides the route
 * first, and user preferences decide it otherwise. Affiliate parameters are rewritten through the
 * overseas handlers before the URL is opened. The static lists are shared by every caller and are
 * replaced through their setters, so they must be set before autoJump relies on them.
 * clickLapinItem sits on top: it either auto-jumps or opens LapinInfoActivity, then records
 * history and may send a background hit request.
 */
package com.jalvanex.ithome.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.blankj.utilcode.util.Utils;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.database.JsonCacheDAO;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.ui.LapinInfoActivity;
import com.jalvanex.ithome.ui.LapinWebBrowserActivity;
import com.jalvanex.ithome.ui.WebActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.OrderTradeCallback;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LapinLinkTools {

    public final static String TAG = "LapinLinkTools";

    /**
     * URLs listed here take the app path whatever the preferences say. A URL found in any of the
     * three lists turns off preference-based selection in both autoJump overloads. Matching is an
     * exact string comparison on the URL being opened, so a coupon URL and a buy URL must be
     * listed separately.
     */
    private static List<String> jumpAppItems = new ArrayList<>();
    /**
     * URLs forced to the in-app H5 browser. The app flag is tested first, so a URL that is also in
     * jumpAppItems still goes to the app.
     */
    private static List<String> jumpH5Items = new ArrayList<>();
    /**
     * URLs for which both the app and H5 flags stay false when they are in neither other list.
     * What opens then depends on the branch: WebActivity for isTaobaoLink links and for JD items
     * in the item overload, and LapinWebBrowserActivity.startPage for JD URLs in the String
     * overload.
     */
    private static List<String> jumpWebItems = new ArrayList<>();

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it change routing. Null
     * becomes an empty list so contains() is never called on null; the other two setters follow
     * the same rule.
     */
    public static void setJumpAppItems(List<String> jumpAppItems) {
        LapinLinkTools.jumpAppItems = null == jumpAppItems ? new ArrayList<String>() : jumpAppItems;
    }

    public static void setJumpH5Items(List<String> jumpH5Items) {
        LapinLinkTools.jumpH5Items = null == jumpH5Items ? new ArrayList<String>() : jumpH5Items;
    }

    public static void setJumpWebItems(List<String> jumpWebItems) {
        LapinLinkTools.jumpWebItems = null == jumpWebItems ? new ArrayList<String>() : jumpWebItems;
    }

    /**
     * Same as the five-argument form with an empty channel name, so no channel parameter is added
     * to the feedback request.
     */
    public static void clickLapinItem(Activity context, @NonNull LapinContent item, boolean isGetQuanBtnClick, String fromWhere) {
        clickLapinItem(context, item, isGetQuanBtnClick, fromWhere, "");
    }

    /**
     * Sends two tracking events, then decides between auto-jumping and showing the detail screen.
     * It writes the item to browsing history and to the JSON cache under fromWhere, or under
     * unknown when fromWhere is empty. It may also send a hit-count request on a background
     * thread.
     */
    public static void clickLapinItem(final Activity context, @NonNull final LapinContent item, final boolean isGetQuanBtnClick, String fromWhere, final String channelIdName) {
        EventTracker.sendEventWithValue(context, "311", item.getProductid() + "-" + item.getProductName());
        EventTracker.onLapinListItemClick(context, fromWhere);
        // if have quan, click this item or getquan button click will auto jump to taobao, tmall or jd app.
        if (!isGetQuanBtnClick && item.getShowDetails() != 2 ||
                (item.getButtonType() == 1 ? !autoJump(context, item, true) : !autoJump(context, item, false)) // if have quan and auto jump, don't open fragment_lapin info
                ) {
            // Reached in two cases, because && binds tighter than ||. The first is a plain item
            // tap when getShowDetails() is not 2; autoJump is then not called at all. Otherwise
            // autoJump runs and this line is reached if it returns false. Example:
            // isGetQuanBtnClick false and getShowDetails() 2 make the left side false. autoJump
            // then runs with skipQuan = (getButtonType() == 1), and if no store branch matches,
            // the detail screen opens.
            LapinInfoActivity.startWithContent(context, item, 1);
        }

        // insert cache
        BrowsingHistoryHelper.getInstance().insertLapin(Integer.parseInt(item.getProductid()));
        // getProductid() must parse as an int on the line above. A NumberFormatException there
        // escapes this method and skips this cache insert and the feedback request.
        JsonCacheDAO.with(context).insertLapinItem(item, TextUtils.isEmpty(fromWhere) ? "unknown" : fromWhere);

        // Feedback is on unless the lapinClickFeedback preference is stored as false. The cast
        // expects the stored value to be a Boolean.
        boolean needFeedback = (boolean) SharePrefUtils.getPreference(context, "lapinClickFeedback", true);
        if (needFeedback) {
            // The request runs on a new thread so the network call doesn't block the click
            // handler. Every exception, timeouts included, is swallowed, and the navigation
            // already done is unaffected.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The endpoint comes from the lapinClickFeedbackUrl preference, with a
                        // built-in default when it is unset.
                        String lapinUrl = (String) SharePrefUtils.getPreference(context, "lapinClickFeedbackUrl", "http://dyn.deals.example/shared/hitcount");

                        StringBuilder sbUrl = new StringBuilder();
                        // The current time in milliseconds goes in as _t, so each hit has a
                        // distinct URL; pid and a fixed platform value identify the item and the
                        // client.
                        sbUrl.append(lapinUrl).append("?_t=" + System.currentTimeMillis()).append("&pid=" + item.getProductid()).append("&platform=ithome_android");
                        if (!TextUtils.isEmpty(channelIdName)) {
                            sbUrl.append("&channel=" + Uri.encode(channelIdName, "UTF-8"));
                        }
                        // The type parameter carries one of two fixed labels chosen by
                        // isGetQuanBtnClick, telling a coupon-button tap from a list-item tap. The
                        // request waits at most 10000 ms.
                        HttpUtils.fetchWithTimeout(sbUrl.toString() + "&type=" + Uri.encode(isGetQuanBtnClick ? "领券按钮" : "列表项目", "UTF-8"), 10000);
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    /**
     * Opens a bare buy URL that has no item data. For isTaobaoLink links, the app path needs
     * autoToApp (default true) and an Activity context. For isJdLink links, the app path needs
     * both userJdKepler and jdToApp, which both default to false. isPddLink links go through
     * handlePddUrl and ignore the override lists. Anything else opens in LapinWebBrowserActivity.
     */
    public static void autoJump(Context context, String buyUrl) {
        boolean needChooseMode = false;
        boolean jumpInApp = jumpAppItems.contains(buyUrl);
        if (jumpInApp) {
            needChooseMode = true;
        }

        boolean jumpInH5 = jumpH5Items.contains(buyUrl);

        if (jumpInH5)
            needChooseMode = true;

        boolean jumpInWeb = jumpWebItems.contains(buyUrl);
        if (jumpInWeb)
            needChooseMode = true;

        if (isTaobaoLink(buyUrl)) {
            if (!needChooseMode) {
                // The instanceof check keeps the app path off for a non-Activity context, because
                // openTaobaoAppByUrl takes an Activity; jumpInH5 then becomes true.
                jumpInApp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("autoToApp", true) && (context instanceof Activity);
                jumpInH5 = !jumpInApp;
            }
            String finalUrl = handleOverseasTaobaoLink(context, buyUrl);
            if (jumpInApp && context instanceof Activity) {
                openTaobaoAppByUrl((Activity) context, finalUrl);
            } else if (jumpInH5 || jumpInApp) {
                LapinWebBrowserActivity.BrowserParamsBuilder builder = new LapinWebBrowserActivity.BrowserParamsBuilder()
                        .setUrl(finalUrl)
                        .setFullScreen(true)
                        .setShowLoading(true)
                        .setAllowRedirect(false);
                LapinWebBrowserActivity.startWithParams(context, builder);
            } else {
                // Only reached when the URL is in jumpWebItems and in neither of the other two
                // lists.
                context.startActivity(WebActivity.createIntent(context, finalUrl));
            }
        } else if (isJdLink(buyUrl)) {
            if (!needChooseMode) {
                boolean useKeplerToJd = (boolean) SharePrefUtils.getPreference(context, "userJdKepler", false);
                jumpInApp = useKeplerToJd && (boolean) SharePrefUtils.getPreference(context, "jdToApp", false);
                jumpInH5 = !jumpInApp;
            }
            String finalUrl = handleOverseasJDLink(context, buyUrl);

            if (jumpInApp || jumpInH5) {
                // The last argument tells JdToAppHelper whether to take the app route; false means
                // its H5 route. A bare URL carries no adzone id, so an empty string is passed.
                JdToAppHelper.buyByUrl(context, finalUrl, "", jumpInApp);
            } else {
                // Only reached for a URL found in jumpWebItems alone.
                LapinWebBrowserActivity.startPage(context, finalUrl);
            }
        } else if (isPddLink(buyUrl)) {
            // Neither the override lists nor the overseas rewriting apply here; only the jumpToPdd
            // setting decides.
            handlePddUrl(context, buyUrl);
        } else {
            LapinWebBrowserActivity.startPage(context, buyUrl);
        }
    }

    /**
     * Tries to open an item directly in its store. Returns true once a store branch matches, even
     * if the open later fails; false tells clickLapinItem to show the detail screen. The checks
     * run in order: the isTaobaoLink group, then JD, then Pdd, using getMalltoken(),
     * getOriginStoreName() or the URL's domain. When skipQuan is false and the item has a coupon
     * URL, that URL replaces the buy URL in every branch except JD.
     */
    public static boolean autoJump(Activity context, @NonNull LapinContent item, boolean skipQuan) {
        boolean hasAutoJump = false;
        if ("tmall".equals(item.getMalltoken()) || "taobao".equals(item.getMalltoken()) || isTaobaoLink(item.getBuyUrl())) {
            hasAutoJump = true;
            // High-commission items that have an original product id open the product page by id.
            // The override lists, the preferences and the coupon URL are then not consulted.
            if (item.isHighCommission() && !TextUtils.isEmpty(item.getOriginalProductId())) {
                openTaobaoAppByID(context, item);
            } else {
                String buyUrl = (!skipQuan && !TextUtils.isEmpty(item.getQuanUrl())) ? item.getQuanUrl() : item.getBuyUrl();

                boolean needChooseMode = false;
                boolean jumpInApp = jumpAppItems.contains(buyUrl);
                if (jumpInApp) {
                    needChooseMode = true;
                }

                boolean jumpInH5 = jumpH5Items.contains(buyUrl);

                if (jumpInH5)
                    needChooseMode = true;

                boolean jumpInWeb = jumpWebItems.contains(buyUrl);
                if (jumpInWeb)
                    needChooseMode = true;

                // Unlike the String overload, context is always an Activity here, so autoToApp
                // alone decides.
                if (!needChooseMode) {
                    jumpInApp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("autoToApp", true);
                    jumpInH5 = !jumpInApp;
                }

                String finalUrl = handleOverseasTaobaoLink(context, buyUrl);
                if (jumpInApp) {
                    openTaobaoAppByUrl(context, finalUrl);
                } else if (jumpInH5) {
                    // Differs from the String overload: the item is attached with setContent, and
                    // setShowLoading is not called.
                    LapinWebBrowserActivity.BrowserParamsBuilder builder = new LapinWebBrowserActivity.BrowserParamsBuilder()
                            .setUrl(finalUrl)
                            .setContent(item)
                            .setFullScreen(true)
                            .setAllowRedirect(false);
                    LapinWebBrowserActivity.startWithParams(context, builder);
                } else {
                    context.startActivity(WebActivity.createIntent(context, finalUrl));
                }
            }
        } else if ("jd".equals(item.getMalltoken()) || "京东".equals(item.getOriginStoreName())) {
            hasAutoJump = true;

            // This branch always opens the buy URL, whatever skipQuan is.
            String buyUrl = item.getBuyUrl();

            boolean needChooseMode = false;
            boolean jumpInApp = jumpAppItems.contains(buyUrl);
            if (jumpInApp) {
                needChooseMode = true;
            }

            boolean jumpInH5 = jumpH5Items.contains(buyUrl);
            if (jumpInH5)
                needChooseMode = true;

            boolean jumpInWeb = jumpWebItems.contains(buyUrl);
            if (jumpInWeb)
                needChooseMode = true;
            if (!needChooseMode) {
                boolean useKeplerToJd = (boolean) SharePrefUtils.getPreference(context, "userJdKepler", false);
                jumpInApp = useKeplerToJd && (boolean) SharePrefUtils.getPreference(context, "jdToApp", false);
                jumpInH5 = !jumpInApp;
            }

            String finalUrl = handleOverseasJDLink(context, buyUrl);
            if (jumpInApp || jumpInH5) {
                // getAdzoneId() is forwarded here, whereas the String overload passes an empty
                // string.
                JdToAppHelper.buyByUrl(context, finalUrl, item.getAdzoneId(), jumpInApp);
            } else {
                // Only reached for a URL in jumpWebItems alone. It opens WebActivity, while the
                // String overload uses LapinWebBrowserActivity for the same case.
                context.startActivity(WebActivity.createIntent(context, finalUrl));
            }
        } else {
            // The coupon choice is made before the Pdd test, so a coupon URL on a Pdd domain
            // counts even when the buy URL does not.
            String buyUrl = (!skipQuan && !TextUtils.isEmpty(item.getQuanUrl())) ? item.getQuanUrl() : item.getBuyUrl();
            if ("pinduoduo".equals(item.getMalltoken()) || "拼多多".equals(item.getOriginStoreName()) || isPddLink(buyUrl)) {
                hasAutoJump = true;
                handlePddUrl(context, buyUrl);
            }
        }

        // Stays false when no branch matched, which makes clickLapinItem open LapinInfoActivity.
        return hasAutoJump;
    }

    /**
     * 处理海外淘宝链接
     */
    private static String handleOverseasTaobaoLink(Context context, String url) {
        // Rewrites only when CommonUtils.isChineseLocation is false and specialIdForOverseas is on
        // (default true). A pid query value starting with mm_ is then replaced by the
        // overseasTaoBaoPid preference. Example: with a stored mm_1_2_3, a URL ending
        // &pid=mm_9_8_7 ends &pid=mm_1_2_3. Any parse or cast failure is printed, and the URL is
        // returned unchanged.
        try {
            boolean onlyOverseas = (boolean) SharePrefUtils.getPreference(context, "specialIdForOverseas", true);
            if (!CommonUtils.isChineseLocation(context) && onlyOverseas) {
                Uri uri = Uri.parse(url);
                Set<String> queryParams = uri.getQueryParameterNames();
                if (queryParams.contains("pid")) {
                    String pid = uri.getQueryParameter("pid");
                    if (!TextUtils.isEmpty(pid) && pid.startsWith("mm_")) {
                        String newPid = (String) SharePrefUtils.getPreference(context, "overseasTaoBaoPid", "mm_MEMBERID_SITEID_OVERSEASADZONEID");
                        url = url.replace(pid, newPid);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 处理海外京东链接
     */
    private static String handleOverseasJDLink(Context context, String url) {
        // Under the same conditions as the pid rewrite, adds a _1 suffix to the e parameter; a URL
        // with no query at all is left alone. Examples: ?sku=5 becomes ?sku=5&e=_1, and ?e=abc
        // becomes ?e=abc_1. On a failure the URL is returned as it stood.
        try {
            boolean onlyOverseas = (boolean) SharePrefUtils.getPreference(context, "specialIdForOverseas", true);
            if (!CommonUtils.isChineseLocation(context) && onlyOverseas) {
                Uri uri = Uri.parse(url);
                Set<String> queryParams = uri.getQueryParameterNames();
                if (!queryParams.isEmpty()) {
                    if (!queryParams.contains("e")) {
                        // Appending with & depends on the query already being non-empty, which the
                        // check above ensures.
                        url += "&e=_1";
                    } else {
                        String eValue = uri.getQueryParameter("e");
                        if (TextUtils.isEmpty(eValue)) {
                            // Only the empty e parameter itself is rewritten.
                            url = url.replaceFirst("([?&])e=(?=[&#]|$)", "$1e=_1");
                        } else {
                            url = url.replace(eValue, eValue + "_1");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 处理拼多多链接
     */
    private static void handlePddUrl(Context context, String url) {
        // jumpToPdd comes from SettingsStore rather than SharedPreferences like the other
        // switches. It defaults to false, so these links open in LapinWebBrowserActivity unless it
        // is turned on.
        final boolean jumpToPdd = (Boolean) SettingsStore.getValue("jumpToPdd", false);

        if (jumpToPdd) {
            openPddAppByUrl(context, url);
        } else {
            LapinWebBrowserActivity.startPage(context, url);
        }
    }

    /**
     * Swaps the http or https prefix for the app's own scheme, keeping the rest. It fires an
     * ACTION_VIEW intent only when that app's package is installed. If the package is missing or
     * startActivity throws, jumped stays false.
     */
    private static void openPddAppByUrl(Context context, String code) {
        boolean jumped = false;
        String webUrl = code;
        // https is tested first because http is also a prefix of https. In the other order, an
        // https link would keep a stray s after the new scheme.
        if (code.startsWith("https")) {
            code = code.replace("https", "pinduoduo");
        } else if (code.startsWith("http")) {
            code = code.replace("http", "pinduoduo");
        }
        if (CommonUtils.isPackageInstalled(context, "com.xunmeng.pinduoduo")) {
            try {
                code = CommonUtils.normalizeUrlHost(code, "com.xunmeng.pinduoduo");
                Uri uri = Uri.parse(code);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is needed because context may be a non-Activity Context here, and
                // starting an activity from one without this flag fails.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                jumped = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!jumped) {
            // The fallback opens the original http(s) URL, not the rewritten address.
            LapinWebBrowserActivity.startPage(context, webUrl);
        }
    }

    /**
     * 打开手机淘宝跳转手机淘宝
     */
    public static void openTaobaoAppByUrl(final Activity activity, @NonNull final String code) {
        // Delegates with no callback, so no lifecycle listener or bind check is set up.
        openTaobaoAppByUrl(activity, code, null);
    }

    /**
     * 打开手机淘宝跳转手机淘宝
     */
    public static void openTaobaoAppByUrl(final Activity activity, final String code, final ResultCallback<String, String> callback) {
        // An empty or null code shows a toast and returns without calling callback, so a caller
        // waiting on it gets no result.
        if (TextUtils.isEmpty(code)) {
            ToastHelper.showShort("打开失败，请进行反馈");
            return;
        }

        Map<String, String> exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        // Asks the SDK for a native open in the store client, with ALI_BACK_URL as the return
        // link. The download fallback mode is used when the native open fails.
        AlibcShowParams showParams = new AlibcShowParams();
        // 页面打开方式，默认，H5，Native
        showParams.setOpenType(OpenType.Native);
        showParams.setClientType("taobao");
        // 唤起自己应用url
        showParams.setBackUrl(ALI_BACK_URL);
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);

        // Empty taoke ids are passed, so URL opens set no affiliate pid; the by-id path below
        // fills them in.
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
        Map<String, String> trackParam = new HashMap<>();

        if (null != callback) {
            // Only when a callback is given: on onActivityStarted the bind state is checked.
            // callback gets RelationId when HasBindTaobao is true and onError otherwise.
            // removeActivityLifecycleCallbacks(activity1) runs on every outcome.
            com.blankj.utilcode.util.ActivityUtils.addActivityLifecycleCallbacks(activity, new Utils.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(@NonNull final Activity activity1) {
                    // Each activity start before a result arrives triggers another
                    // fetchShopUserInfo, because the listener is removed only inside the fetch
                    // callbacks.
                    UserInfoController.getInstance().fetchShopUserInfo(new ResultCallback<JSONObject, String>() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            if (null != data && data.optBoolean("HasBindTaobao")) {
                                callback.onSuccess(data.optString("RelationId"));
                            } else {
                                callback.onError("绑定失败");
                            }
                            com.blankj.utilcode.util.ActivityUtils.removeActivityLifecycleCallbacks(activity1);
                        }

                        @Override
                        public void onError(String message) {
                            callback.onError(message);
                            com.blankj.utilcode.util.ActivityUtils.removeActivityLifecycleCallbacks(activity1);
                        }
                    });
                }
            });
        }

        AlibcTrade.openByUrl(activity, "", code, null, new WebViewClient(), new WebChromeClient(), showParams, taokeParams, trackParam, new OrderTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                //打开电商组件，用户操作中成功信息回调。tradeResult：成功信息（结果类型：加购，支付；支付结果）
                AlibcLogger.i(TAG, "request success");
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                //打开电商组件，用户操作中错误信息回调。errorCode：错误码；msg：错误信息
                AlibcLogger.e(TAG, "code=" + errorCode + ", msg=" + msg);
                // On error code 1000, the id query parameter of code is taken and the product is
                // reopened by id with an empty adzone id, which openTaobaoAppByID replaces with
                // its default. Without an id nothing more happens.
                if (errorCode == 1000) {
                    String oriID = UriJumpHelper.getParamStr(Uri.parse(code), "id");

                    if (!TextUtils.isEmpty(oriID)) {
                        openTaobaoAppByID(activity, oriID, "");
                    }
                } else if (errorCode == -1) {
                    Logger.logError(TAG, msg + "(唤端失败，失败模式为none)");
                }
            }
        });
    }

    /**
     * 打开手机淘宝跳转手机淘宝
     */
    private static void openTaobaoAppByID(Activity activity, @NonNull LapinContent lapinContent) {
        // Passes the item's original product id and adzone id; an empty adzone id gets the default
        // in the overload below.
        openTaobaoAppByID(activity, lapinContent.getOriginalProductId(), lapinContent.getAdzoneId());
    }

    /**
     * Builds affiliate parameters and opens the product detail page by id. pid is
     * mm_MEMBERID_SITEID_ followed by the adzone id; for example, adzone 123 gives
     * mm_MEMBERID_SITEID_123.
     */
    private static void openTaobaoAppByID(final Activity activity, @NonNull String productId, String adzoneId) {
        if (TextUtils.isEmpty(adzoneId)) {
            adzoneId = "ADZONEID";
        }

        String pid = "mm_MEMBERID_SITEID_" + adzoneId;
        String memberID = "MEMBERID";

        try {
            boolean onlyOverseas = (boolean) SharePrefUtils.getPreference(activity, "specialIdForOverseas", true);
            // When CommonUtils.isChineseLocation is false and specialIdForOverseas is on, the
            // stored overseas pid replaces the built one. It is split on underscores: memberID is
            // the second part and adzoneId the last, so mm_11_22_33 gives memberID 11 and adzoneId
            // 33.
            if (!CommonUtils.isChineseLocation(activity) && onlyOverseas) {
                String overseasPid = (String) SharePrefUtils.getPreference(activity, "overseasTaoBaoPid", "mm_MEMBERID_SITEID_OVERSEASADZONEID");
                if (!TextUtils.isEmpty(overseasPid)) {
                    pid = overseasPid;
                    String[] spArr = overseasPid.split("_");
                    // A stored value with no underscore makes spArr[1] throw. The catch then
                    // leaves pid as the stored value, while memberID and adzoneId keep their
                    // earlier values.
                    memberID = spArr[1];
                    adzoneId = spArr[spArr.length - 1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // pid goes in as both the first and third constructor argument; setAdzoneid then carries
        // the adzone id separately.
        AlibcTaokeParams taokeParams = new AlibcTaokeParams(pid, memberID, pid);
        taokeParams.setAdzoneid(adzoneId);
        taokeParams.extraParams = new HashMap<>();
        taokeParams.extraParams.put("taokeAppkey", "TAOKE_APP_KEY");

        AlibcShowParams showParams = new AlibcShowParams();
        // 页面打开方式，默认，H5，Native
        showParams.setOpenType(OpenType.Native);
        showParams.setClientType("taobao");
        // 唤起自己应用url
        showParams.setBackUrl(ALI_BACK_URL);
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);

        Map<String, String> trackParamsMap = new HashMap<>();

        // Opens an AlibcDetailPage for productId with biz code detail. Failures are only logged;
        // there is no retry like the one in openTaobaoAppByUrl.
        AlibcTrade.openByBizCode(activity, new AlibcDetailPage(productId), null,
                new WebViewClient(), new WebChromeClient(), "detail", showParams, taokeParams, trackParamsMap, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                        //打开详情页面成功回调。tradeResult：成功信息（结果类型：加购，支付；支付结果）
                        AlibcLogger.i(TAG, "open detail page success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        //打开详情页面失败回调。code：错误码；msg：错误信息
                        AlibcLogger.e(TAG, "code=" + code + ", msg=" + msg);
                        if (code == -1) {
                            Logger.logError(TAG, msg + "(唤端失败，失败模式为none)");
                        }
                    }
                });
    }

    /**
     * 判断手机淘宝，手机天猫，京东或者拼多多的的连接
     */
    public static boolean isTaobaoPddOrJdLink(String url) {
        // Null or empty URLs give false, because each of the three checks returns false for them
        // first.
        return isTaobaoLink(url) || isJdLink(url) || isPddLink(url);
    }

    /**
     * Compares CommonUtils.getUrlRootDomain case-insensitively against two root domains. A null or
     * empty URL, or one with no root domain, gives false.
     */
    private static boolean isPddLink(String url) {
        if (TextUtils.isEmpty(url)) return false;
        boolean isTaobao = false;
        String mydomain = CommonUtils.getUrlRootDomain(url);
        if (!TextUtils.isEmpty(mydomain)) {
            isTaobao = (TextUtils.equals("pinduoduo.com", mydomain.toLowerCase()) || TextUtils.equals("yangkeduo.com", mydomain.toLowerCase()));
        }
        return isTaobao;
    }

    public static boolean isTaobaoLink(String url) {
        if (TextUtils.isEmpty(url)) return false;
        boolean isTaobao = false;
        String mydomain = CommonUtils.getUrlRootDomain(url);
        if (!TextUtils.isEmpty(mydomain)) {
            isTaobao = (TextUtils.equals("taobao.com", mydomain.toLowerCase())
                    || TextUtils.equals("tmall.com", mydomain.toLowerCase())
                    || TextUtils.equals("tmall.hk", mydomain.toLowerCase()));

            // A link on the host compared here also counts when the text o=taobao occurs anywhere
            // in it, because contains() is a plain substring test.
            if (!isTaobao && "go.portal.example".equals(CommonUtils.getUrlHost(url)) && url.contains("o=taobao")) {
                isTaobao = true;
            }
        }
        return isTaobao;
    }

    public static boolean isJdLink(String url) {
        if (TextUtils.isEmpty(url)) return false;
        boolean isJd = false;
        String mydomain = CommonUtils.getUrlRootDomain(url);
        if (!TextUtils.isEmpty(mydomain)) {
            // Only an exact root domain matches, compared after lower-casing; the fallback below
            // mirrors isTaobaoLink with o=jd.
            isJd = TextUtils.equals("jd.com", mydomain.toLowerCase());

            if (!isJd && "go.portal.example".equals(CommonUtils.getUrlHost(url)) && url.contains("o=jd")) {
                isJd = true;
            }
        }
        return isJd;
    }

    /**
     * Non-final and read at call time, so changing it affects the back URL of every later open
     * through both openTaobaoAppByUrl and openTaobaoAppByID.
     */
    public static String ALI_BACK_URL = "alisdk://";


    /**
     * Returns the proid query value as an int for http(s) links on the root domain checked below,
     * and -1 otherwise. Example: a matching link ending ?proid=42 gives 42. proid=abc, a null URL
     * or any other parse failure ends in the empty catch and gives -1.
     */
    public static int getLapinProId(String url) {
        int proid = -1;
        try {
            Uri uri = Uri.parse(url);
            Set<String> queryParams = uri.getQueryParameterNames();
            if (url.toLowerCase().startsWith("http") && "deals.example".equals(CommonUtils.getUrlRootDomain(url)) && null != queryParams && queryParams.contains("proid")) {
                proid = Integer.valueOf(uri.getQueryParameter("proid"));
            }
        } catch (Exception e) {
        }
        return proid;
    }

}
