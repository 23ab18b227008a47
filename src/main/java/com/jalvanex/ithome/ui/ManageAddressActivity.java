/*
 * Hosts the address-management web page inside the screen's RelativeLayout. initialize inflates
 * and binds the layout, then initWebView builds a WebView in code and configures it. It routes
 * non-web links, and web links matched by LapinLinkTools, out through UriJumpHelper, then adds the
 * WebView to the container and loads the server page with the user's hash as a query parameter.
 * Back presses step through the page history first, and onDestroy detaches and destroys the
 * WebView.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.LapinLinkTools;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManageAddressActivity extends BaseToolBarActivity {
    private WebView webView;
    @BindView(R.id.rl_manageAddress)
    RelativeLayout mContentView;

    /**
     * Convenience launcher; the intent carries no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ManageAddressActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_manage_address);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void onBackPressedSupport() {
        // Falls back to the normal back handling only when there is no page history or the WebView
        // was never created.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressedSupport();
        }
    }

    private void init() {
        inflateContent(R.string.toolbar_title_address);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Removed from the container before destroy, since a WebView must be out of the view
            // hierarchy when it is destroyed.
            mContentView.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }

    private void initWebView() {
        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 应用缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Removes these three JavaScript interface names so that loaded pages cannot call objects
        // under them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any non-HTTP(S) scheme is handed to UriJumpHelper and the WebView loads nothing.
                // HTTP(S) links matched by LapinLinkTools also leave the WebView, and returning
                // false lets every other URL load in place.
                if (!UriJumpHelper.isHttpOrHttpsUri(Uri.parse(url))) {
                    UriJumpHelper.handleJump(ManageAddressActivity.this, Uri.parse(url));
                    return true;
                } else if (LapinLinkTools.isTaobaoPddOrJdLink(url)) {
                    UriJumpHelper.handleJump(ManageAddressActivity.this, url);
                    return true;
                }
                return false;
            }
        });
        mContentView.addView(webView);

        // The base address comes from the "manageAddress" entry of ServerInterfaceHelper, with the
        // user hash or credentials appended as the only query parameter.
        String url = ServerInterfaceHelper.getInstance().get("manageAddress") +
                "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
        webView.loadUrl(url);
        // 重新设置 webview 的大小为 MATCH_PARENT
        Handler handler = new Handler(Looper.getMainLooper());
        // addView without parameters gives the child the parent's default layout params, so
        // getLayoutParams is non-null when this posted task runs on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                webView.setLayoutParams(layoutParams);
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags viewFlags) {
        mContentView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // webView is null until initWebView has run, so this check covers an event delivered
        // before that.
        if (webView != null) {
            webView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        }
    }
}
