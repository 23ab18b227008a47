package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.StringRes;

import com.jalvanex.ithome.base.AppWebViewClient;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.SharePrefUtils;

/**
 * Light browser for one rules or description page (level rules, contribution rules). Links on the
 * page go through the app's URI handling instead of navigating here. Opened through
 * createIntent, it shows the contribution agreement with an "agree" action: agreeing is stored in
 * "userAcceptContributeRule" and continues to the contribution editor.
 */
public class LiteBrowserActivity extends BaseToolBarActivity {

    private static final int MENU_ACCEPT = 1;

    private WebView webView;
    private boolean acceptRule;

    public static void start(Context context, @StringRes int titleRes, String url) {
        context.startActivity(new Intent(context, LiteBrowserActivity.class)
                .putExtra("titleRes", titleRes)
                .putExtra("url", url));
    }

    /**
     * The contribution agreement, to be accepted before the first contribution.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LiteBrowserActivity.class)
                .putExtra("title", "投稿协议")
                .putExtra("url", ServerInterfaceHelper.getInstance().get("tougaoRule"))
                .putExtra("acceptRule", true);
    }

    /**
     * The contribution agreement, for reading only.
     */
    public static void startContributeRule(Activity activity) {
        activity.startActivity(new Intent(activity, LiteBrowserActivity.class)
                .putExtra("title", "投稿协议")
                .putExtra("url", ServerInterfaceHelper.getInstance().get("tougaoRule")));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        Intent intent = getIntent();
        int titleRes = intent.getIntExtra("titleRes", 0);
        if (titleRes != 0) {
            inflateContent(titleRes);
        } else {
            setToolbarTitle(intent.getStringExtra("title"));
        }
        acceptRule = intent.getBooleanExtra("acceptRule", false);
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView = new WebView(this);
        addContentView(webView);
        webView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebViewClient(new AppWebViewClient(this));
        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (acceptRule) {
            menu.add(Menu.NONE, MENU_ACCEPT, Menu.NONE, "同意").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            ThemeHelper.initOptionMenuColor(toolbar, menu.findItem(MENU_ACCEPT));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ACCEPT) {
            SharePrefUtils.putPreference(getApplicationContext(), "userAcceptContributeRule", true);
            startActivity(new Intent(this, ContributePostNewActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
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
}
