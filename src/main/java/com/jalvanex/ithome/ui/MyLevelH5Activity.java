/*
 * Shows the user's level page in a web view that is built in code and added to the bound
 * RelativeLayout. A toolbar menu item opens a level-description page in LiteBrowserActivity. Both
 * URLs come from ServerInterfaceHelper keys and get a night flag when theme colors are reversed.
 * onChangeMode keeps the container and web view backgrounds in step with the theme.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.AppWebViewClient;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.base.BaseWebView;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLevelH5Activity extends BaseToolBarActivity {

    private BaseWebView webView;

    @BindView(R.id.rl_myLevelH5)
    RelativeLayout mContentView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyLevelH5Activity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_level, menu);
        // Tints the level-info item to match the toolbar theme; returning true lets the menu be
        // shown.
        ThemeHelper.initOptionMenuColor(toolbar, menu.findItem(R.id.action_goldTaskH5_levelInfo));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The description URL is used without any query, so night mode appends "?night=1" with a
        // question mark.
        if (item.getItemId() == R.id.action_goldTaskH5_levelInfo) {
            String str = ServerInterfaceHelper.getInstance().get("userLevelDesc");
            if (ThemeHelper.getInstance().isColorReverse())
                str = str + "?night=1";
            LiteBrowserActivity.start(this, R.string.toolbar_title_userLevelDesc, str);
        }
        return true;
    }

    private void init() {
        inflateContent(R.string.toolbar_title_myLevel);
        initWebView();
    }

    /**
     * A sticky ViewFlags event reapplies the window background color. The null check covers a
     * delivery that arrives before initWebView has created the web view.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags event) {
        mContentView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        BaseWebView baseWebView = webView;
        if (baseWebView != null)
            baseWebView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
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
        // Removes these three named JavaScript interfaces from the web view before any page is
        // loaded.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setWebViewClient(new AppWebViewClient(this));
        // mContentView is non-null only after ButterKnife.bind, which is why initialize binds
        // before calling init.
        mContentView.addView(webView);
        String str = ServerInterfaceHelper.getInstance().get("userLevel");
        // The URL is built as base + "?hash=" + the user's hash or credentials. For base B and
        // value H this gives "B?hash=H"; night mode then appends "&night=1" because the query has
        // already started, giving "B?hash=H&night=1".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str);
        stringBuilder.append("?hash=");
        stringBuilder.append(UserInfoController.getInstance().getUserHashOrCredentials());
        str = stringBuilder.toString();
        if (ThemeHelper.getInstance().isColorReverse()) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(str);
            stringBuilder.append("&night=1");
            str = stringBuilder.toString();
        }
        webView.loadUrl(str);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_my_level_h5);
        ButterKnife.bind(this);
        init();
    }
}
