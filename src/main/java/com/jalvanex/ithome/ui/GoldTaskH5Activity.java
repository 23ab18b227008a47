/*
 * Shows a gold-task web page inside a toolbar activity, in a WebView that is built in code and
 * added to the bound RelativeLayout. recreateWebView removes and destroys any previous WebView,
 * configures a new one, and installs a URL interceptor that sends certain keywords, non-web
 * schemes and some shopping links to native screens or other apps. It then loads the
 * server-configured page with the user's hash and theme flags. EventBus handlers on the main
 * thread rebuild the page after a login, reload it after a server check-in, or recolor it on a
 * theme change. A login screen result other than RESULT_OK finishes the activity.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.GoldTaskController;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.AppWebViewClient;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.base.BaseWebView;
import com.jalvanex.ithome.entities.LoginNeedParameter;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.LapinLinkTools;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.SettingsStore;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoldTaskH5Activity extends BaseToolBarActivity {

    /**
     * Passed to startForLogin and matched in onActivityResult, so the login screen's result comes
     * back here.
     */
    private static final int REQUEST_LOGIN = 100;

    @BindView(R.id.rl_goldTaskH5)
    RelativeLayout mContentView;

    /**
     * The WebView currently attached to mContentView; it is replaced on every rebuild and set to
     * null in onDestroy, which is why the event handlers check it for null.
     */
    private BaseWebView webView;

    public static void start(Activity context) {
        context.startActivity(createIntent(context));
    }

    public static Intent createIntent(Activity context) {
        return new Intent(context, GoldTaskH5Activity.class);
    }

    @Override
    public LoginNeedParameter getLoginParameter() {
        return new LoginNeedParameter("金币任务");
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_gold_task_h5);
        // Binding must come after inflateContentLayout so rl_goldTaskH5 exists, and before init,
        // because recreateWebView adds the WebView to mContentView.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        inflateContent(R.string.toolbar_title_goldTaskH5);
        recreateWebView();
    }

    ProgressDialog progressDialog;

    private void recreateWebView() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The old view leaves the layout before it is destroyed, so the container never holds a
        // destroyed WebView. On the first call webView is null and this step is skipped.
        if (webView != null) {
            mContentView.removeView(webView);
            webView.releaseView();
            webView.destroy();
        }
        webView = new BaseWebView(this);
        webView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Detaches these named JavaScript interfaces so the page has no object under these names.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        int version = Build.VERSION.SDK_INT;
        // 5.0以上开启混合模式加载
        if (version >= 21) {
            // In compatibility mode the platform decides which http subresources an https page may
            // still load.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new AppWebViewClient(this, true) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Keywords are substring matches against the whole URL, tested in order. A URL
                // containing both "ithomeqiandao" and "tougao" opens only the check-in page.
                boolean stopLoad = false;

                if (url.contains("ithomeqiandao")) {
                    // The check-in address comes from SettingsStore under "checkInH5Url", with the
                    // literal passed as the default value.
                    UriJumpHelper.handleJump(GoldTaskH5Activity.this.activity, (String) SettingsStore.getValue("checkInH5Url", "https://my.vendor.example/app/user/signin.html?hidemenu=1&appver=2"));
                    stopLoad = true;
                } else if (url.contains("lapinqiandao")) {
                    // Passes the app package, a custom-scheme link and an http address to
                    // openAppOrFallback, then records the jump with EventTracker.
                    CommonUtils.openAppOrFallback(GoldTaskH5Activity.this, "com.jalvanex.lapin", "lapin://deals.example/?action=qiandao", "http://m.deals.example/apps.htm");
                    EventTracker.onJumpLapinApp(GoldTaskH5Activity.this.getApplicationContext(), "签到任务");
                    stopLoad = true;
                } else if (url.contains("qiyuqiandao")) {
                    CommonUtils.openAppOrFallback(GoldTaskH5Activity.this, "com.jalvanex.qiyubrowser", "qiyuopen://browser.vendor.example/?action=qiandao", "http://browser.vendor.example/wap/");
                    stopLoad = true;
                } else if (url.contains("tougao")) {
                    ContributePostNewActivity.start(GoldTaskH5Activity.this);
                    stopLoad = true;
                }
                // Returning true tells the WebView the URL was handled and must not be loaded in
                // place.
                if (stopLoad) {
                    return true;
                }
                // Non-http(s) links and shopping links are handed over instead of loaded here
                if (!UriJumpHelper.isHttpOrHttpsUri(Uri.parse(url))) {
                    // Schemes such as mailto: or an app's custom scheme cannot be shown here, so
                    // the parsed Uri is passed to UriJumpHelper.
                    UriJumpHelper.handleJump(GoldTaskH5Activity.this, Uri.parse(url));
                    return true;
                }
                // LapinLinkTools decides which shopping links qualify; those are passed on as the
                // raw string rather than loaded in this page.
                if (LapinLinkTools.isTaobaoPddOrJdLink(url)) {
                    UriJumpHelper.handleJump(GoldTaskH5Activity.this, url);
                    return true;
                }
                // stopLoad is false by this point, so the superclass decides whether the URL loads
                // in place.
                return stopLoad || super.shouldOverrideUrlLoading(webView, url);
            }
        });
        // The view is added only after it is fully configured and before loadUrl runs.
        mContentView.addView(webView);

        // The server-configured base is assumed to have no query string, because "?" is appended
        // directly. For a base B with night mode on, the result is B?hash=H&night=1&ver=600.
        String url = ServerInterfaceHelper.getInstance().get("goldTaskH5");
        url += "?hash=" + UserInfoController.getInstance().getUserHashOrCredentials();
        if (ThemeHelper.getInstance().isColorReverse()) {
            url += "&night=1";
        }
        url += "&ver=600";
        webView.loadUrl(url);
    }

    // Re-login with the saved account, or open the login page if none is saved
    private void requestLogin() {
        String username = UserInfoController.getSavedUsername();
        String pwd = UserInfoController.getSavedPassword();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            // Requesting with REQUEST_LOGIN routes the outcome to onActivityResult, which rebuilds
            // the page or finishes the activity.
            UserCenterActivity.startForLogin((BaseActivity) this, REQUEST_LOGIN, (Bundle) null);
        } else {
            UserInfoController.getInstance().relogin(this, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFinished(UserCenterActivity.LoginResultEvent event) {
        // A failed login reopens the login screen. A successful one rebuilds the WebView so the
        // URL carries the new user hash.
        if (!event.success) {
            UserCenterActivity.startForLogin((BaseActivity) this, REQUEST_LOGIN, (Bundle) null);
        } else {
            recreateWebView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCheckInResult(GoldTaskController.CheckInResultEvent event) {
        // Reloads only for a successful result that came from the server. reload keeps the current
        // URL, including its existing hash and night flag.
        if (event.getFromServer() && event.getSuccess() && webView != null) {
            webView.reload();
        }
    }

    /**
     * Sticky, so the latest ViewFlags event is delivered even if it was posted before this
     * subscriber registered. The flag's content is ignored, and only the background colors change,
     * not the page.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags flag) {
        mContentView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        if (webView != null) {
            webView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass. Backing out of login, or any other
        // non-OK result, closes this screen.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                recreateWebView();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Blanks the page after releasing it. Nulling the field makes the event handlers' null
        // checks skip the old view.
        if (webView != null) {
            webView.releaseView();
            webView.loadUrl("about:blank");
            webView = null;
        }
        super.onDestroy();
    }
}
