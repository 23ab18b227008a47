/*
 * Hosts the gold mall web page in a WebView and links the page to native login, payment, sharing
 * and link handling. Startup inflates a day or night layout, binds views, checks the requested url
 * against a url stored in preferences, then loads it with theme, login and source parameters. Page
 * navigations pass through shouldOverrideUrlLoading, which hands special urls to native helpers.
 * The page calls back through two JavaScript bridges, and native results return to it through
 * injected scripts: login via appasynclogin, payment via payback. Bridge callbacks store
 * shareInfo, which share() reads a short delay later.
 */
package com.jalvanex.ithome.ui;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.base.BaseWebView;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.callbacks.ClipboardBridge;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.helpers.AlipayHelper;
import com.jalvanex.ithome.helpers.LapinLinkTools;
import com.jalvanex.ithome.helpers.PayResult;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.helpers.WxpayHelper;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.UserSessionUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.net.URLDecoder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldMallActivity extends BaseToolBarActivity {

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, GoldMallActivity.class));
    }

    public static void openWithUrl(Context context, String url) {
        context.startActivity(createIntent(context, url));
    }

    /**
     * The url travels as the "coinshopurl" extra. When it is missing or empty, loadGoldMallUrl
     * falls back to the url configured in preferences.
     */
    public static Intent createIntent(Context context, String url) {
        return new Intent(context, GoldMallActivity.class).putExtra("coinshopurl", url);
    }

    @BindView(R.id.wv_gold_mall) BaseWebView mWebView;
    @BindView(R.id.ib_gold_mall_back) ImageButton ib_gold_mall_back;
    @BindView(R.id.ib_gold_mall_forward) ImageButton ib_gold_mall_forward;
    @BindView(R.id.fl_share_placeholder) FrameLayout fl_share_placeholder;

    @Override
    protected void initialize(Bundle state) {
        super.initialize(state);
        // When the reversed (night) color scheme is active, the night layout is used.
        inflateContentLayout(!ThemeHelper.getInstance().isColorReverse() ? R.layout.activity_gold_mall : R.layout.activity_gold_mall_night);
        setGestureEnabled(false);
        // Binding must follow the layout inflation, otherwise the required-view lookups for the
        // web view and buttons fail.
        ButterKnife.bind(this);
        setToolbarTitle("金币商城");
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 66 is the request code passed to UserCenterActivity.startForLogin when the page asks for
        // login, so only that flow's success is handled here.
        if (requestCode == 66) {
            if (resultCode == RESULT_OK) {
                try {
                    String userHash = UserInfoController.getInstance().getUserHashOrCredentials();
                    if (!TextUtils.isEmpty(userHash) && mWebView != null) {
                        // Hands the fresh user hash to the page's appasynclogin function so it can
                        // log in without reloading.
                        mWebView.loadUrl("javascript:appasynclogin('" + userHash + "')");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        // The system back action first walks the web history and leaves the activity only when
        // there is no page to go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onDestroy() {
        if(null != mWebView){
            // releaseView runs before destroy, and both run before super.onDestroy, so the view is
            // torn down while the activity is still alive.
            mWebView.releaseView();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private String shareInfo;

    /**
     * Button states are set before any page loads. That leaves back and forward disabled until
     * doUpdateVisitedHistory enables them.
     */
    private void init() {
        updateNavButtons();
        initWebView();

        String url = getIntent().getStringExtra("coinshopurl");
        loadGoldMallUrl(url);

        // Unlike the system back action, the toolbar's navigation icon skips the web history and
        // closes the screen directly.
        toolbar.setNavigationOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View view) {
                GoldMallActivity.super.onBackPressedSupport();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(this, R.animator.appbar_elevation_web);
            appBarLayout.setStateListAnimator(stateListAnimator);
        }
    }

    /**
     * Both the requested url and the url stored under "goldMallUrl" must share a non-empty root
     * domain. A configured url must exist even when a url was passed in, or the screen closes with
     * a toast.
     */
    private void loadGoldMallUrl(String url) {
        String tmpUrl = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("goldMallUrl", "");
        if (TextUtils.isEmpty(url)) {
            url = tmpUrl;
        }
        if (TextUtils.isEmpty(tmpUrl)) {
            Toast.makeText(this, "您需要升级客户端至最新版！", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // only urls on the configured mall's root domain are loaded
        if (TextUtils.isEmpty(CommonUtils.getUrlRootDomain(tmpUrl)) || !CommonUtils.getUrlRootDomain(tmpUrl).equals(CommonUtils.getUrlRootDomain(url))) {
            Toast.makeText(this, "网址非法！", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        url += url.contains("?") ? "&apptheme=0" : "?apptheme=0";

        if (UserInfoController.getInstance().isLoggedIn()) {
            String hashOrCredentials = UserInfoController.getInstance().getUserHashOrCredentials();
            if (!TextUtils.isEmpty(hashOrCredentials)) {
                url += "&userhash=" + hashOrCredentials;
            }
        }
        // With logging enabled the final url ends like "?apptheme=0&userhash=H&from=2&isdev=true".
        String lastUrl = url + "&from=2";
        if (Logger.isEnabled()) {
            lastUrl += "&isdev=true";
        }
        mWebView.loadUrl(lastUrl);
    }

    private void initWebView() {
        // Reassigns the field that ButterKnife already bound, looking it up by the same id.
        mWebView = findViewById(R.id.wv_gold_mall);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        JsBridge jsbridge = new JsBridge();
        // The page reaches these objects as the globals GoldMallProxy and copyTool; the wrapper
        // functions injected in onPageFinished call them by these names.
        mWebView.addJavascriptInterface(jsbridge, "GoldMallProxy");
        mWebView.addJavascriptInterface(new ClipboardBridge(this),"copyTool");
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        String userAgent = mWebView.getSettings().getUserAgentString();
        if (userAgent == null) {
            userAgent = "";
        }
        // The user agent ends with " TechNews/" plus the app version, with " NightMode" added
        // after that when the night scheme is on, so the server can tell the app and its theme
        // apart.
        userAgent += " TechNews/" + CommonUtils.getVersionName(this, true);
        userAgent = !ThemeHelper.getInstance().isColorReverse() ? userAgent : userAgent + " NightMode";
        mWebView.getSettings().setUserAgentString(userAgent);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are consumed without any action, so the page never dials.
                if (url.toLowerCase().startsWith("tel:")) {
                    return true;
                } else if (url.contains("shopcallapplogin")) {
                    UserCenterActivity.startForLogin((BaseActivity) GoldMallActivity.this, 66, (Bundle) null);
                    return true;
                } else if (url.contains("/app-weixin-")) {
                    // 12 is the length of "/app-weixin-", so the rest of the url after the marker
                    // is URL-decoded and handed over as the payment JSON.
                    String payInfoJson = URLDecoder.decode(url.substring(url.indexOf("/app-weixin-") + 12));
                    WxpayHelper.getInstance().goldMallPay(GoldMallActivity.this, payInfoJson);
                    return true;
                } else if (url.contains("/app-zhifubao-")) {
                    // 14 is the length of "/app-zhifubao-"; the decoded remainder is the payment
                    // JSON.
                    String payInfoJson = URLDecoder.decode(url.substring(url.indexOf("/app-zhifubao-") + 14));
                    AlipayHelper.getInstance().goldMallPay(GoldMallActivity.this, payInfoJson);
                    return true;
                } else if (url.contains("/appupdatecoin")) {
                    refreshUserInfo();
                    // Marks the screen's result as OK so the caller can learn, once this activity
                    // finishes, that coins may have changed.
                    setResult(RESULT_OK);
                    return true;
                } else if (url.contains("qiyu.vendor.example")) {
                    CommonUtils.openQiyuBrowser(GoldMallActivity.this, url);
                    return true;
                } else if (url.contains("m.deals.example/apps.htm")) {
                    CommonUtils.openLapinApp(GoldMallActivity.this, url, "金币商城");
                    return true;
                } else if (!UriJumpHelper.isHttpOrHttpsUri(Uri.parse(url))) {
                    UriJumpHelper.handleJump(GoldMallActivity.this, Uri.parse(url));
                    return true;
                } else if (LapinLinkTools.isTaobaoPddOrJdLink(url)) {
                    UriJumpHelper.handleJump(GoldMallActivity.this, url);
                    return true;
                }
                // Ordinary http(s) pages stay inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // These wrapper functions are defined again after every page load, because each
                // new page starts without them. Page scripts can then call notifyAppCopyText and
                // notifyAppOpenUrl, which forward to the bridges added in initWebView.
                view.loadUrl("javascript:function notifyAppCopyText(copyText, toastMsg){copyTool.notifyAppCopyText(copyText, toastMsg);}");
                view.loadUrl("javascript:function notifyAppOpenUrl(url){GoldMallProxy.notifyAppOpenUrl(url);}");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Called on every history change, including back, forward and redirects, so the
                // toolbar arrows track the WebView's history.
                updateNavButtons();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
    }

    /**
     * Refreshes the stored user info in the background with no listener to notify.
     */
    public static void refreshUserInfo() {
        setBackListener((UserInfoCallback) null);
    }

    /**
     * The callback runs on the newly started worker thread, not the UI thread, so UI work inside
     * it must be posted to the main thread.
     */
    public static void setBackListener(final UserInfoCallback callback) {
        Runnable runnable = () -> fetchUserInfo(callback);
        new Thread(runnable).start();
    }

    /**
     * On a logged-in, successful response the parsed info replaces the stored user info and goes
     * to the callback. In every other case (logged out, ok not 1, unparseable info, or an
     * exception) the callback receives the previously stored info, so it is always called exactly
     * once when non-null.
     */
    private static void fetchUserInfo(UserInfoCallback callback) {
        try {
            if (UserInfoController.getInstance().isLoggedIn()) {
                String url = ServerInterfaceHelper.getInstance().get("loginGetInfo") +
                        "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                String lastUrl = url + "&extra=4";
                // The marker is appended after the extra parameter, so the request ends
                // "&extra=4|technews_android".
                lastUrl += "|technews_android";
                // the user hash is left out of the log
                Logger.logError("GetUserInfo", lastUrl.substring(0, lastUrl.indexOf("?userHash=")));
                HttpUtils.HttpRequest httpRequest = HttpUtils.newRequest(lastUrl, 10000);
                String response = httpRequest.execute();
                JSONObject jsonObject = new JSONObject(response);
                // optInt returns 0 when "ok" is missing, which counts as failure.
                if (jsonObject.optInt("ok") == 1) {
                    String userInfoStr = jsonObject.optString("userinfo");
                    UserInfo userInfo = UserSessionUtils.parseUserInfo(userInfoStr);
                    if (null != userInfo) {
                        UserInfoController.getInstance().setUserInfo(userInfo);
                        if (null != callback) {
                            callback.onFinished(userInfo);
                        }
                        return;
                    }
                }
            }
            if (null != callback) {
                callback.onFinished(UserInfoController.getInstance().getUserInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onFinished(UserInfoController.getInstance().getUserInfo());
            }
        }
    }

    @OnClick(R.id.ib_gold_mall_back)
    public void back() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    @OnClick(R.id.ib_gold_mall_forward)
    public void forward() {
        if (mWebView != null && mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    /**
     * Loads the current url again as a fresh request; on a blank WebView with no url nothing
     * happens.
     */
    @OnClick(R.id.ib_gold_mall_refresh)
    public void refresh() {
        if (mWebView != null && !TextUtils.isEmpty(mWebView.getUrl())) {
            mWebView.loadUrl(mWebView.getUrl());
        }
    }

    /**
     * Share data comes back asynchronously: the page is asked to run getshareinfo(), and the
     * result is read after 300 ms from shareInfo, which JsBridge.getShareInfo sets. Clearing
     * shareInfo first keeps an answer from an earlier share from being reused.
     */
    @OnClick(R.id.ib_gold_mall_share)
    public void share() {
        if (mWebView != null) {
            shareInfo = null;
            mWebView.loadUrl("javascript:getshareinfo();");
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the page has not answered within 300 ms, the default mall share content
                    // is used.
                    if (!TextUtils.isEmpty(shareInfo)) {
                        try {
                            // The JSON must contain url, title and imageurl. getString throws if
                            // any is missing, and the empty catch then leaves the share not shown
                            // at all.
                            JSONObject o = new JSONObject(shareInfo);
                            String url = o.getString("url");
                            String title = o.getString("title");
                            String imgurl = o.getString("imageurl");
                            ShareTask.get(GoldMallActivity.this, 12).setBottomViewRoot(fl_share_placeholder)
                                    .setTitle(title).setContent(title + "　来自@TechNews，详细点击").setImgUrl(imgurl).setTargetUrl(url).share();
                        } catch (Exception ig) {
                        }
                    } else {
                        ShareTask.get(GoldMallActivity.this, 12).setBottomViewRoot(fl_share_placeholder)
                                .setTitle("TechNews金币商城-金币兑换商品，更有抽奖好礼享不停，赶快来抢吧！").setContent("TechNews金币商城-金币兑换商品，更有抽奖好礼享不停，赶快来抢吧！")
                                .setImgUrl("https://img.technews.example/app/images/logo.png").setTargetUrl("https://my.vendor.example/shop/shopindex.aspx").share();
                    }
                }
            }, 300);
        } else {
            // Without a web view, the default mall content is shared immediately.
            ShareTask.get(GoldMallActivity.this, 12).setBottomViewRoot(fl_share_placeholder)
                    .setTitle("TechNews金币商城-金币兑换商品，更有抽奖好礼享不停，赶快来抢吧！").setContent("TechNews金币商城-金币兑换商品，更有抽奖好礼享不停，赶快来抢吧！")
                    .setImgUrl("https://img.technews.example/app/images/logo.png").setTargetUrl("https://my.vendor.example/shop/shopindex.aspx").share();
        }
    }

    /**
     * Each arrow is enabled only while the WebView has history in that direction; with no web view
     * both are disabled.
     */
    private void updateNavButtons() {
        if (mWebView != null && mWebView.canGoBack()) {
            ib_gold_mall_back.setEnabled(true);
        } else {
            ib_gold_mall_back.setEnabled(false);
        }
        if (mWebView != null && mWebView.canGoForward()) {
            ib_gold_mall_forward.setEnabled(true);
        } else {
            ib_gold_mall_forward.setEnabled(false);
        }
    }

    private class JsBridge {
        /**
         * Only stores the raw JSON string; share() parses it later.
         */
        @JavascriptInterface
        public void getShareInfo(String shareInfo) {
            GoldMallActivity.this.shareInfo = shareInfo;
        }

        @JavascriptInterface
        public void notifyAppOpenUrl(final String url) {
            UriJumpHelper.handleJump(GoldMallActivity.this, url);
        }
    }

    /**
     * Receives user info from fetchUserInfo, on its worker thread.
     */
    public interface UserInfoCallback {
        void onFinished(UserInfo userInfo);
    }

    /**
     * A null result just reloads the page. A BaseResp is reported as
     * {"paycompany":"weixin","resultStatus":"<errCode>"}. A PayResult is reported as
     * {"paycompany":"zhifubao","apppayresult":{resultStatus,result,memo}}. The JSON is then passed
     * to the page's payback function.
     */
    public void notifyPayResult(Object data) {
        if (data == null) {
            if (mWebView != null) {
                mWebView.reload();
            }
            return;
        }
        String json = "";
        try {
        if (data instanceof BaseResp) {
            BaseResp resp = (BaseResp) data;
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                switch (resp.errCode) {
                    case 0:
                        //成功
                        break;
                    case -1:
                        //错误
                        break;
                    case -2:
                        //用户取消
                        break;
                }
            }
            // The JSON is built for every BaseResp, not only pay-type responses.
            JSONObject wxResult = new JSONObject();
            wxResult.put("paycompany", "weixin");
            wxResult.put("resultStatus", String.valueOf(resp.errCode));
            json = wxResult.toString();

        } else if (data instanceof PayResult) {
            PayResult payResult = (PayResult) data;

            JSONObject appPayResult = new JSONObject();
            appPayResult.put("resultStatus", String.valueOf(payResult.getResultStatus()));
            // String.valueOf turns a null result or memo into the text "null" rather than omitting
            // it.
            appPayResult.put("result", String.valueOf(payResult.getResult()));
            appPayResult.put("memo", String.valueOf(payResult.getMemo()));
            JSONObject aliResult = new JSONObject();
            aliResult.put("paycompany", "zhifubao");
            aliResult.put("apppayresult", appPayResult);
            json = aliResult.toString();
        }
        } catch (JSONException e) {
            e.printStackTrace();
            json = "";
        }
        // Any other data type, or a JSON error, leaves json empty, and the page is not notified.
        if (!TextUtils.isEmpty(json)) {
            if (mWebView != null) {
                // The JSON is inserted as a literal object, so payback receives an object rather
                // than a string.
                String script = "(function(){var json = " + json + ";payback(json);})()";
                // evaluateJavascript is available from KitKat on; older versions run the same
                // script through a javascript: url.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript(script, null);
                } else {
                    mWebView.loadUrl("javascript:" + script);
                }
            }
        }
    }

    /**
     * Declared sticky, so under EventBus rules the last sticky ViewFlags event is delivered when
     * this subscriber registers, as well as on later theme changes; it always runs on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeMode(ViewFlags viewFlags) {
        if (mWebView != null) {
            mWebView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        }
    }
}
