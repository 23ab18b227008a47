package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.entities.LapinContent;

import java.io.Serializable;

/**
 * In-app browser for shop pages of deals (Taobao H5, JD, PDD and others). Shop pages may try to
 * leave for the shop's app through a non-web link; that is followed only when the page was opened
 * with allowRedirect. With fullScreen the toolbar is hidden, and showLoading shows a progress bar
 * while the page loads.
 */
public class LapinWebBrowserActivity extends BaseToolBarActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private BrowserParamsBuilder params;

    public static void startPage(Context context, String url) {
        startWithParams(context, new BrowserParamsBuilder().setUrl(url).setShowLoading(true).setAllowRedirect(true));
    }

    public static void startWithParams(Context context, BrowserParamsBuilder builder) {
        Intent intent = new Intent(context, LapinWebBrowserActivity.class).putExtra("params", builder);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        params = (BrowserParamsBuilder) getIntent().getSerializableExtra("params");
        if (params == null || TextUtils.isEmpty(params.url)) {
            finish();
            return;
        }
        if (params.fullScreen) {
            appBarLayout.setVisibility(View.GONE);
        }
        setToolbarTitle(params.content != null ? params.content.getProductName() : "");

        FrameLayout container = new FrameLayout(this);
        webView = new WebView(this);
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        container.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density)));
        addContentView(container);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // A link into the shop's app.
                if (params.allowRedirect) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception ignored) {
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (params.showLoading) progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (params.content == null && !TextUtils.isEmpty(title)) setToolbarTitle(title);
            }
        });
        webView.loadUrl(params.url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * What to open and how; travels in the intent.
     */
    public static class BrowserParamsBuilder implements Serializable {
        String url;
        LapinContent content;
        boolean fullScreen;
        boolean showLoading;
        boolean allowRedirect = true;

        public BrowserParamsBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * The deal the page belongs to; its name becomes the title.
         */
        public BrowserParamsBuilder setContent(LapinContent content) {
            this.content = content;
            return this;
        }

        public BrowserParamsBuilder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public BrowserParamsBuilder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        /**
         * Whether links out of the web page (into a shop's app) are followed.
         */
        public BrowserParamsBuilder setAllowRedirect(boolean allowRedirect) {
            this.allowRedirect = allowRedirect;
            return this;
        }
    }
}
