/*
 * Shows one web page in a toolbar activity. The caller passes a title and a URL as intent extras
 * through start or createIntent. initialize inflates the layout, binds the container and runs
 * init, which sets the toolbar title and then builds the WebView in initWebView. That WebView is
 * created in code, configured, added to the bound RelativeLayout and pointed at the URL, while
 * links matched by LapinLinkTools go to UriJumpHelper instead of loading. Back presses walk the
 * page history first, theme events repaint the container and page, and onDestroy releases the
 * WebView.
 */
package com.jalvanex.ithome.ui;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.base.BaseWebView;
import com.jalvanex.ithome.helpers.LapinLinkTools;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleWebViewActivity extends BaseToolBarActivity {

    /**
     * Keys read back by init and initWebView, which use the same literal strings, so a changed
     * value here must change there as well.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    public static void start(Context context, String title, String url) {
        context.startActivity(createIntent(context, title, url));
    }

    /**
     * Builds the launch intent without starting it. A null or empty title falls back to the app
     * name in init, and a null or empty URL leaves the WebView without a page.
     */
    public static Intent createIntent(Context context, String title, String url) {
        return new Intent(context, SingleWebViewActivity.class)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url);
    }

    /**
     * Created in initWebView rather than inflated, so it stays null until then; every use outside
     * initWebView checks for null.
     */
    private BaseWebView webView;

    @BindView(R.id.rl_singleWebView)
    RelativeLayout mContentView;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The content layout must be inflated before ButterKnife.bind, because binding looks up
        // rl_singleWebView in it and init needs that bound container.
        inflateContentLayout(R.layout.activity_single_web_view);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void onBackPressedSupport() {
        // With page history, Back steps back one page; only when there is none, or the WebView was
        // never created, does Back fall through to the default handling.
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressedSupport();
    }

    @Override
    protected void onDestroy() {
        // The WebView is null if setup never reached initWebView. It is released and destroyed
        // before super.onDestroy tears down the activity.
        if (webView != null) {
            webView.releaseView();
            webView.destroy();
        }
        super.onDestroy();
    }

    private void init() {
        String title = getIntent().getStringExtra("title");
        setToolbarTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);

        // StateListAnimator exists only from Lollipop on, so older devices keep the app bar's
        // default elevation behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(this, R.animator.appbar_elevation_web);
            appBarLayout.setStateListAnimator(stateListAnimator);
        }

        initWebView();
    }

    private void initWebView() {
        webView = new BaseWebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Removes these named JavaScript interfaces from the WebView in case the platform has
        // added them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Returning true stops the WebView from loading the URL, so matched store links open
        // through UriJumpHelper and every other URL loads in place.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (LapinLinkTools.isTaobaoPddOrJdLink(url)) {
                    UriJumpHelper.handleJump(SingleWebViewActivity.this, url);
                    return true;
                } else
                    return false;
            }
        });
        // Added without layout params, so the RelativeLayout gives it default wrap-content params;
        // the runnable posted below widens them.
        mContentView.addView(webView);

        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        // Posted to the main looper, so it runs after this setup returns, when addView has already
        // attached the params that getLayoutParams reads; setting both sizes to MATCH_PARENT makes
        // the page fill the container.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = SingleWebViewActivity.this.webView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                SingleWebViewActivity.this.webView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Being sticky, this also runs with the last posted ViewFlags when the subscriber is
     * registered, which may happen before the WebView exists; hence the null check, while the
     * container always gets the window colour.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags event) {
        mContentView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        if (webView != null)
            webView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
    }

}
