/*
 * Hosts web pages inside the app in a WebView with a toolbar, swipe-to-refresh, share and browser
 * buttons, or with a compact menu and close capsule when the launch URL carries the isrmmp flag.
 * The static helpers decide whether a URL opens in a custom tab, the system browser or this
 * activity, and they copy query flags from the URL into the launch Intent. initialize reads those
 * extras back, wires the WebView clients and JS SDK callbacks, and only then loads the URL. The
 * page drives the native UI through those callbacks, which fill shared fields (share config,
 * menuOptions, jsMenuArray, swipeRefreshEnabled) that the button handlers and menu builders read
 * later. Scrolling sets scrollProgress, which refreshUi and the icon getters use to fade the app
 * bar and to choose light or dark icons.
 */
package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.AppWebViewClient;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseJsApi;
import com.jalvanex.ithome.base.BaseWebView;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.events.TaggedJson;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.AdminSearchPannelHelper;
import com.jalvanex.ithome.helpers.AppletBottomDialogHelper;
import com.jalvanex.ithome.helpers.EmotionHelper;
import com.jalvanex.ithome.helpers.PermissionHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.UmengHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.fragments.CalendarFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.DesktopShortcutHelper;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.ScrollListenWebView;
import com.jalvanex.ithome.views.WebViewProgressBar;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jalvanex.jssdk.AppDeviceUtils;
import jalvanex.jssdk.JSSDKAPI;
import jalvanex.jssdk.JSSDKWebView;

/**
 * Activity behind every in-app web page; it also serves as the ShareTask view holder, handing
 * fl_share_placeholder to share panels as their bottom root.
 */
@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class WebActivity extends BaseActivity implements ShareTask.ShareViewVgHolder{

    // The six option keys below are the names the page sends through onChangeUI. In normal mode
    // they toggle toolbar buttons directly; in mini-program mode they are stored in menuOptions
    // and read by buildMenuButtons. ADD_HOME_ICON_OPTION and FEEDBACK_OPTION only take effect in
    // mini-program mode.
    public static final String SHARE_OPTION = "share";
    public static final String REFRESH_OPTION = "refresh";
    public static final String OPEN_BROWSER_OPTION = "openBrowser";
    public static final String NAVIGATION_OPTION = "navigation";
    public static final String ADD_HOME_ICON_OPTION = "addHomeIcon";
    public static final String FEEDBACK_OPTION = "feedback";
    @BindView(R.id.content)
    RelativeLayout content;
    @BindView(R.id.appBar_web)
    AppBarLayout appBar_web;
    @BindView(R.id.ib_web_close)
    ImageButton ib_web_close;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ib_web_forward)
    ImageButton ib_web_forward;
    @BindView(R.id.ib_web_backward)
    ImageButton ib_web_backward;
    @BindView(R.id.ib_web_refresh)
    ImageButton ib_web_refresh;
    @BindView(R.id.ib_web_browser)
    ImageButton ib_web_browser;
    @BindView(R.id.ib_web_share)
    ImageButton ib_web_share;
    // scrollProgress value (0 to 1) at which a fitSystemWindow header switches the status bar
    // style and the icon colours.
    private float scrollThreshold = 0.7f;
    // Fraction of the 80 dp header fade that has been scrolled, capped at 1; it stays 0 unless
    // fitSystemWindow is set, because only then does the scroll listener update it.
    private float scrollProgress;
    // When true, the title keeps full opacity instead of fading with scrollProgress, and it is
    // tinted to match the icons.
    private boolean keepTitle;
    // Page is drawn under a transparent app bar and status bar instead of below the app bar.
    private boolean fitSystemWindow;
    // Set by startAdPage; it switches shouldOverrideUrlLoading to the ad rules, which let every
    // http URL load in place.
    private boolean isAd;
    @BindView(R.id.ib_web_options)
    ImageButton ib_web_options;
    @BindView(R.id.nonVideoLayout)
    SwipeRefreshLayout nonVideoLayout;
    @BindView(R.id.ll_buttons)
    LinearLayout ll_buttons;
    @BindView(R.id.webViewContent)
    ScrollListenWebView webContent;
    @BindView(R.id.view_divider)
    View view_divider;
    @BindView(R.id.progressBar)
    WebViewProgressBar progressBar;
    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;
    @BindView(R.id.rl_toolbar)
    LinearLayout rl_toolbar;
    @BindView(R.id.rl_buttons_applet)
    RelativeLayout rl_buttons_applet;
    @BindView(R.id.fl_applet_menu)
    FrameLayout fl_applet_menu;
    @BindView(R.id.iv_applet_menu)
    ImageView iv_applet_menu;
    @BindView(R.id.fl_applet_close)
    FrameLayout fl_applet_close;
    @BindView(R.id.iv_applet_close)
    ImageView iv_applet_close;
    // Guards mpMenu against opening a second bottom dialog; it is cleared when the dialog is
    // dismissed.
    private boolean isMenuOpen;
    // Mini-program layout (from the isrmmp extra): toolbar buttons are hidden and page options
    // feed the bottom menu instead.
    private boolean isMiniProgram;
    // URL from the launch Intent. It may be rewritten in initialize (register pages, {userhash}
    // substitution), and share() still uses it as the target when the page set no share config.
    private String url;
    // When true, back closes the page (through handleBeforeClose) instead of walking WebView
    // history, and the navigation buttons stay hidden.
    private boolean isCloseMode;
    // Set when the launch url is the literal "getCoupon"; the page is then opened through the
    // trade SDK and no download listener is installed.
    private boolean isCouponMode;
    @BindView(R.id.view_js_sdk_loading_dialog)
    View view_js_sdk_loading_dialog;
    // When true, onProgressChanged leaves the progress bar untouched.
    private boolean progressHidden;
    private String pageTitle;
    private String shareUrl;
    private String shareTitle;
    private String shareImgUrl;
    private String shareDetail;
    // Becomes true once the page calls the share-config bridge. From then on share(), mpMenu and
    // buildMenuButtons use the four share fields above instead of the WebView title and URL.
    private boolean hasShareConfig;
    // Page-requested permission for pull-to-refresh; updateSwipeRefreshEnabled also requires the
    // page to be scrolled to the top.
    private boolean swipeRefreshEnabled;
    // Extra menu entries sent by the page in mini-program mode, appended to the bottom menu by
    // buildMenuButtons.
    private JSONArray jsMenuArray;
    // Visibility flags for bottom-menu entries keyed by the option names; missing keys fall back
    // to the defaults chosen in buildMenuButtons.
    private JSONObject menuOptions = new JSONObject();
    // Created lazily the first time the page asks for the administrator search panel, then reused.
    private AdminSearchPannelHelper searchPannelHelper;
    // Tracks the WebView pause state; it changes only while webContent is still set.
    private boolean isPaused = false;

    // Chooses where a URL opens. A custom tab needs the "useChromeCustomTab" preference set to
    // "1", no customtab=false query, logging off, neither browser flag, and a com.android.chrome
    // custom-tab service. Otherwise, with useSystemBrowser on and not disabled, the URL goes to
    // ACTION_VIEW, falling back to this activity if that throws; in every other case this activity
    // opens it. Example: "…?customtab=false" skips both browser branches and always lands here.
    @Deprecated
    public static void openUrl(Context context, String url, boolean disableSystemBrowser, boolean ignoreSchemeWhitelist, JSONObject params) {
        Uri uri = Uri.parse(url);
        String param = UriJumpHelper.getParamStr(uri, "customtab");
        boolean isDebug = Logger.isEnabled();
        // Turning on logging forces the in-app WebView, as does an explicit customtab=false query.
        boolean disableCustomTab = "false".equals(param) || isDebug;
        boolean useSystemBrowser = (boolean) SettingsStore.getValue("useSystemBrowser", false);
        boolean isSetCustomTab = "1".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("useChromeCustomTab", ""));
        boolean enableCustomTab = isSetCustomTab && !disableCustomTab && !disableSystemBrowser && !useSystemBrowser && isChromeCustomTabAvailable(context);
        if (enableCustomTab) {
            try {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setShowTitle(true).addDefaultShareMenuItem().enableUrlBarHiding().setToolbarColor(ThemeHelper.getInstance().getColorPrimary());
                CustomTabsIntent customTabsIntent = builder.build();
                // Marks the app as the referrer and pins the tab to the com.android.chrome
                // package, which isChromeCustomTabAvailable has just confirmed offers the service.
                customTabsIntent.intent.putExtra("android.intent.extra.REFERRER", Uri.parse("android-app://" + context.getPackageName()));
                customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(context, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (useSystemBrowser && !disableCustomTab && !disableSystemBrowser) {
            try {
                Intent startSystemBrowser = new Intent("android.intent.action.VIEW");
                startSystemBrowser.setData(Uri.parse(url));
                context.startActivity(startSystemBrowser);
            } catch (Exception e) {
                context.startActivity(createIntent(context, url, ignoreSchemeWhitelist, params));
            }
        } else {
            context.startActivity(createIntent(context, url, ignoreSchemeWhitelist, params));
        }
    }

    // Lists apps that can browse a sample http URL and also expose a CustomTabsService. The first
    // query finds BROWSABLE VIEW handlers, and each candidate package is then checked for the
    // service action. Returns an empty list when no browser qualifies.
    public static ArrayList<ResolveInfo> queryCustomTabBrowsers(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent activityIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.example.com"));
        activityIntent.addCategory("android.intent.category.BROWSABLE");
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        ArrayList<ResolveInfo> customTabApps = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                customTabApps.add(info);
            }
        }
        return customTabApps;
    }

    // True only when com.android.chrome is among the custom-tab browsers, because openUrl pins the
    // tab intent to that package.
    public static boolean isChromeCustomTabAvailable(Context context) {
        ArrayList<ResolveInfo> list = queryCustomTabBrowsers(context);
        for (ResolveInfo info : list) {
            if ("com.android.chrome".equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    // Opens a URL in ad mode; in that mode any http URL loads in place and other schemes go to
    // external apps.
    public static void startAdPage(BaseActivity context, String url) {
        context.startActivity(new Intent(context, WebActivity.class).putExtra("url", url).putExtra("ad", true));
    }

    public static Intent createIntent(Context context, String url) {
        return createIntent(context, url, false, null);
    }

    public static Intent createIntent(Context context, String url, JSONObject params) {
        return createIntent(context, url, false, params);
    }

    public static Intent createIntent(Context context, String url, boolean ignoreSchemeWhitelist) {
        return createIntent(context, url, ignoreSchemeWhitelist, null);
    }

    // Builds the launch Intent. The URL is parsed once for fitsystemWindow, keeptitle and isrmmp.
    // Each flag is true if getBooleanQueryParameter accepts it or the raw text holds "name=1", so
    // "?keeptitle=true" and "?x&keeptitle=1" both set keepTitle. Params, when given, travel as a
    // JSON string under "intentString".
    public static Intent createIntent(Context context, String url, boolean ignoreSchemeWhitelist, JSONObject params) {
        Intent intent = new Intent(context, WebActivity.class).putExtra("url", url).putExtra("IgnoreSchemeWhitelist", ignoreSchemeWhitelist);
        if (params != null) {
            intent.putExtra("intentString", params.toString());
        }
        boolean fitSystemWindow = false;
        boolean keepTitle = false;
        boolean isRmmp = false;
        try {
            Uri uri = Uri.parse(url);
            fitSystemWindow = uri.getBooleanQueryParameter("fitsystemWindow", false) || url.contains("fitsystemWindow=1");
            keepTitle = uri.getBooleanQueryParameter("keeptitle", false) || url.contains("keeptitle=1");
            isRmmp = uri.getBooleanQueryParameter("isrmmp",false) || url.contains("isrmmp=1");
        } catch (Exception e) {
            intent.putExtra("fitsystemWindow", fitSystemWindow);
            intent.putExtra("keeptitle", keepTitle);
            intent.putExtra("isrmmp", isRmmp);
            return intent;
        }
        intent.putExtra("fitsystemWindow", fitSystemWindow);
        intent.putExtra("keeptitle", keepTitle);
        intent.putExtra("isrmmp", isRmmp);
        return intent;
    }

    // Sets the activity up in a fixed order. Layout flags come first, so views are bound and
    // positioned. Then the URL is normalised, then the scroll, WebView and chrome clients and the
    // JS SDK callbacks are attached, and the URL is loaded last, so callbacks fired by the first
    // load find everything wired. Swipe-to-refresh starts disabled until the page enables it.
    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        Intent intent = getIntent();
        fitSystemWindow = intent.getBooleanExtra("fitsystemWindow", false);
        keepTitle = intent.getBooleanExtra("keeptitle", false);
        isMiniProgram = intent.getBooleanExtra("isrmmp",false);
        // Locking the status bar before the content view is set lets the page draw under it in
        // fitSystemWindow mode.
        if (fitSystemWindow) {
            setStatusBarLocked(true);
        }
        setContentViewInternal(R.layout.activity_web, false);
        adjustResizeForGesture();
        ButterKnife.bind(this);
        // Mini-program mode swaps the toolbar buttons and close button for the menu/close capsule.
        if (isMiniProgram) {
            ll_buttons.setVisibility(View.GONE);
            ib_web_close.setVisibility(View.GONE);
            rl_buttons_applet.setVisibility(View.VISIBLE);
        } else {
            ll_buttons.setVisibility(View.VISIBLE);
            rl_buttons_applet.setVisibility(View.GONE);
        }

        // Without fitSystemWindow the page sits below an opaque app bar. With it, the page fills
        // the screen under an invisible app bar that fades in as the user scrolls.
        if (!fitSystemWindow) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nonVideoLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.appBar_web);
            nonVideoLayout.setLayoutParams(layoutParams);
            appBar_web.setAlpha(1.0f);
        } else {
            CommonUtils.setStatusBarStyle(this, 2);
            appBar_web.setAlpha(0f);
        }
        // Top padding equal to the status bar height keeps toolbar content below the status bar in
        // both layouts.
        appBar_web.setPadding(appBar_web.getPaddingLeft(), CommonUtils.getStatusBarHeight(this), appBar_web.getPaddingRight(), appBar_web.getPaddingBottom());

        isAd = intent.getBooleanExtra("ad", false);
        url = intent.getStringExtra("url");
        boolean isLoginOrReg = false;
        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().contains("deals.example/apps.htm")) {
                EventTracker.onJumpLapinApp(getApplicationContext(), "打开下载页面");
            }
            // The literal values "register" and "losspassword" are replaced with the registration
            // service page (register or forgot-password form, menu hidden) and mark the session as
            // login/registration.
            if (url.compareToIgnoreCase("register") == 0) {
                isLoginOrReg = true;
                url = ServerInterfaceHelper.getInstance().get("registerNew") + "?page=register&app=portal_android&hidemenu=1";
            } else if (url.compareToIgnoreCase("losspassword") == 0) {
                isLoginOrReg = true;
                url = ServerInterfaceHelper.getInstance().get("registerNew") + "?page=forgetpsw&app=portal_android&hidemenu=1";
            } else if (url.equals("getCoupon")) {
                isCouponMode = true;
                couponUrl = intent.getStringExtra("getCoupon");
                buyUrl = intent.getStringExtra("buyUrl");
            }
        } else {
            // An empty URL is treated like a login/registration page, which disables zoom below.
            isLoginOrReg = true;
        }
        // Effectively final copy for the anonymous WebViewClient, since isLoginOrReg is reassigned
        // above.
        boolean finalIsLoginOrReg = isLoginOrReg;
        webContent.setOnScrollChangedListener(new ScrollListenWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (fitSystemWindow) {
                    float maxOffset = CommonUtils.dpToPx(WebActivity.this, 80);
                    float progress = (float) webContent.getScrollY() / maxOffset;
                    if ((progress > 1)) {
                        progress = 1f;
                    }
                    // The UI is only redrawn when the capped value changes, so scrolling past the
                    // 80 dp range costs nothing.
                    if (scrollProgress != progress) {
                        float oldProgress = scrollProgress;
                        scrollProgress = progress;
                        if (oldProgress < scrollThreshold && scrollProgress >= scrollThreshold) {
                            CommonUtils.setStatusBarTransparent(WebActivity.this);
                        } else if (oldProgress > scrollThreshold && scrollProgress <= scrollThreshold) {
                            CommonUtils.setStatusBarStyle(WebActivity.this, 2);
                        }
                        refreshUi();
                    }
                }

                // Runs in every layout, because pull-to-refresh must be allowed only while the
                // page is at the top.
                updateSwipeRefreshEnabled();
            }
        });

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                if (!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) {
                    return;
                }
                // certificate errors are never accepted without asking the user
                AlertDialog.Builder builder = CommonUtils.createAlertDialogBuilder(WebActivity.this);
                String host = Uri.parse(error.getUrl()).getHost();
                String message = "网站(" + host + ")的SSL证书可能存在问题，是否继续？";
                builder.setMessage(message);
                builder.setPositiveButton("忽略并继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton("停止并退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.create().show();
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse emotionResponse = EmotionHelper.getEmotionResponseByUrl(view.getContext(), request.getUrl().toString());
                if (emotionResponse != null) {
                    return emotionResponse;
                }
                if ("installedappicon.portal.example".equals(request.getUrl().getHost())) {
                    return interceptInstalledAppIcon(view, request.getUrl());
                }

                // indexOf > 0 is enough because a full URL always starts with its scheme, so the
                // font path can never sit at index 0.
                if( request.getUrl().toString().indexOf("custom.font.portal.example/customfont.ttf") > 0){
                    return CustomFontManager.interceptFontRequest(view);
                }
                WebResourceResponse avatarResponse = AppWebViewClient.interceptAvatar(view, request.getUrl().toString());
                if (avatarResponse != null) {
                    return avatarResponse;
                }

                WebResourceResponse asset = BaseJsApi.getTextToSpeechResponse(view, request.getUrl().toString());
                if( asset != null)
                {
                    return asset;
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse emotionResponse = EmotionHelper.getEmotionResponseByUrl(view.getContext(), url);
                if (emotionResponse != null) {
                    return emotionResponse;
                }
                if ("installedappicon.portal.example".equals(Uri.parse(url).getHost())) {
                    return interceptInstalledAppIcon(view, Uri.parse(url));
                }
                if (url.indexOf("custom.font.portal.example/customfont.ttf") > 0) {
                    return CustomFontManager.interceptFontRequest(view);
                }
                WebResourceResponse avatarResponse = AppWebViewClient.interceptAvatar(view, url);
                if (avatarResponse != null) {
                    return avatarResponse;
                }

                WebResourceResponse asset = BaseJsApi.getTextToSpeechResponse(view, url);
                if( asset != null)
                {
                    return asset;
                }
                return super.shouldInterceptRequest(view, url);
            }

            // Answers an icon request with the bitmap of the app named by "package", or of this
            // app when it is missing. The MIME type comes from the extension of the "default" URL,
            // so "?package=p&default=x.png" is served as image/png. Without a bitmap, or on error,
            // the base method's result is returned, which by default lets the WebView load the
            // request itself.
            private WebResourceResponse interceptInstalledAppIcon(WebView view, Uri url) {
                String defaulUrl = url.getQueryParameter("default");
                if (TextUtils.isEmpty(defaulUrl)) {
                    defaulUrl = url.toString();
                }
                String packageName = url.getQueryParameter("package");
                if (TextUtils.isEmpty(packageName)) {
                    packageName = view.getContext().getPackageName();
                }
                try {
                    Bitmap appIconBitmap = AppDeviceUtils.getAppIconBitmap(packageName, view.getContext());
                    if (appIconBitmap != null) {
                        String extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(defaulUrl);
                        String imageType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionFromUrl);
                        InputStream stream = CommonUtils.bitmapToStream(appIconBitmap);
                        return new WebResourceResponse(imageType, "UTF-8", stream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, defaulUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webContent != null && (finalIsLoginOrReg || "tdlogin".equals(getIntent().getStringExtra("type")))) {
                    webContent.enableJalvanexAccountRegisterSupport();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                // Ad pages load any http(s) URL in place. Other schemes open an external app only
                // when one resolves, and are swallowed either way. If building the Intent throws,
                // the method falls through to false.
                if (isAd) {
                    if (isNotHttpUrl(url)) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            if (canHandleIntent(getApplicationContext(), intent)) {
                                startActivity(intent);
                            }
                            return true;
                        } catch (Exception e) {

                        }
                    }
                    return false;
                } else if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivityIfNeeded(intent, -1);
                    } catch (Exception e) {
                    }
                    return true;
                } else {
                    Uri uri = Uri.parse(url);
                    // Plain web links stay in the WebView; any other scheme goes to UriJumpHelper,
                    // which honours the IgnoreSchemeWhitelist extra from the launch Intent.
                    if (UriJumpHelper.isHttpOrHttpsUri(uri)) {
                        return false;
                    } else {
                        boolean ignoreSchemeWhitelist = getIntent().getBooleanExtra("IgnoreSchemeWhitelist", false);
                        UriJumpHelper.handleJump(WebActivity.this, uri, true, true, ignoreSchemeWhitelist);
                    }
                    return true;
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                updateNavigationButtons();
            }
        };

        webContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (!progressHidden) {
                    if (newProgress == 100) {
                        progressBar.setProgress(100);
                    } else {
                        if (progressBar.getVisibility() == View.GONE)
                            progressBar.show();
                        progressBar.setProgress(newProgress);
                    }
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                // Kept for the add-to-home-screen button, which needs an icon URL.
                super.onReceivedTouchIconUrl(view, url, precomposed);
                touchIconUrl = url;
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // The title is shown in the toolbar and stored in pageTitle.
                super.onReceivedTitle(webView, s);
                tv_title.setText(s);
                pageTitle = s;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                final Context context = view.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", null);
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                result.confirm();
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                String message = "网站(".concat(origin).concat(")请求使用您的定位权限");
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        AndPermission.with(context)
                                .runtime().permission("android.permission.ACCESS_FINE_LOCATION")
                                .onGranted(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        onPermissionGranted(callback, origin, permissions);
                                    }
                                })
                                .onDenied(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> permissions) {
                                        onPermissionDenied(callback, origin, permissions);
                                    }
                                })
                                .rationale(new PermissionHelper.RuntimeRationale())
                                .start();
                        dialog.dismiss();
                    }

                    private void onPermissionGranted(GeolocationPermissions.Callback callback, String origin, List<String> permissions) {
                        callback.invoke(origin, true,
                                UriJumpHelper.isJalvanexUri(Uri.parse(webContent.getUrl())));
                    }

                    private void onPermissionDenied(GeolocationPermissions.Callback callback, String origin, List<String> permissions) {
                        callback.invoke(origin, false,
                                PermissionHelper.hasAlwaysDeniedPermission(activity, permissions));
                    }

                };
                DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                CommonUtils.createAlertDialogBuilder(activity)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", listener)
                        .setNeutralButton("取消", listener1)
                        .create()
                        .show();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes == null || acceptTypes.length == 0) {
                    acceptTypes = new String[]{"*/*"};
                }
                try {
                    Intent intent = fileChooserParams.createIntent();
                    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
                    startActivityForResultWithCallback(intent, 0x123, new ActivityResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {

                            filePathCallback.onReceiveValue(resultCode == RESULT_OK && data != null && data.getData() != null ? new Uri[]{
                                    data.getData()
                            } : null);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showShort("无法打开文件选择器");
                }
                return true;
            }


        });
        webContent.setWebViewClient(webViewClient);
        // Coupon pages skip the download listener. On other pages a download URL is handed to an
        // external ACTION_VIEW handler and this activity finishes; if no app accepts it, a toast
        // points the user to the open-in-browser button.
        if (!isCouponMode) {
            webContent.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(WebActivity.this, "请通过右上角在浏览器中打开", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


        // JavaScript and DOM storage are on, local file access is off, and zoom is enabled only
        // outside login/registration pages.
        WebSettings settings = webContent.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        if (isLoginOrReg) {
            settings.setBuiltInZoomControls(false);
        } else {
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
        }
        settings.setDomStorageEnabled(true);
        // Removes the named objects that some older system WebViews inject into every page.
        webContent.removeJavascriptInterface("searchBoxJavaBridge_");
        webContent.removeJavascriptInterface("accessibility");
        webContent.removeJavascriptInterface("accessibilityTraversal");
        // Registration, password-reset and third-party-binding results from the page are turned
        // into activity results.
        webContent.setJalvanexAccountLoginRequestListener((username, hashedPassword, action) -> {
            onAccountResult(username, hashedPassword, action);
        });
        // Stores the page's share data and reports it accepted by returning true.
        webContent.setOnSetShareConfigCallback(new BaseWebView.OnSetShareConfigCallback() {
            @Override
            public boolean onSetShareConfig(String title, String content, String url, String imageUrl) {
                hasShareConfig = true;
                WebActivity.this.shareTitle = title;
                WebActivity.this.shareDetail = content;
                WebActivity.this.shareUrl = url;
                WebActivity.this.shareImgUrl = imageUrl;
                return true;
            }
        });
        webContent.setOnChangeUICallback(new BaseWebView.OnChangeUICallback() {
            @Override
            public void onChangeUI(HashMap<String, Boolean> options) {
                for (Map.Entry<String, Boolean> entry : options.entrySet()) {
                    String key = entry.getKey();
                    boolean value = entry.getValue();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    if (!isMiniProgram) {
                        switch (key) {
                            case OPEN_BROWSER_OPTION:
                                ib_web_browser.setVisibility(value ? View.VISIBLE : View.GONE);
                                break;
                            case SHARE_OPTION:
                                ib_web_share.setVisibility(value ? View.VISIBLE : View.GONE);
                                break;
                            case REFRESH_OPTION:
                                ib_web_refresh.setVisibility(value ? View.VISIBLE : View.GONE);
                                break;
                            case NAVIGATION_OPTION:
                                isCloseMode = !value;
                                updateNavigationButtons();
                                break;
                        }
                    } else {
                        switch (key) {
                            case OPEN_BROWSER_OPTION:
                                putMenuOption(OPEN_BROWSER_OPTION, value);
                                break;
                            case SHARE_OPTION:
                                putMenuOption(SHARE_OPTION, value);
                                break;
                            case REFRESH_OPTION:
                                putMenuOption(REFRESH_OPTION, value);
                                break;
                            case NAVIGATION_OPTION:
                                putMenuOption(NAVIGATION_OPTION, value);
                                break;
                            case ADD_HOME_ICON_OPTION:
                                putMenuOption(ADD_HOME_ICON_OPTION, value);
                                break;
                            case FEEDBACK_OPTION:
                                putMenuOption(FEEDBACK_OPTION, value);
                                break;
                        }
                    }

                }
            }
        });
        webContent.setmOnCreateOptionMenusCallback(new BaseWebView.OnCreateOptionMenusCallback() {

            // Shows the overflow button for entries that did not get an icon slot. Menu item ids
            // are list indices, which the click handler uses to send the chosen entry's JSON back
            // to the page. An empty list hides the button; mini-program mode does nothing here.
            private void bindOptionMenu(List<JSONObject> list) {
                if (!isMiniProgram) {
                    if (list.size() > 0) {
                        ib_web_options.setVisibility(View.VISIBLE);
                        ib_web_options.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void doClick(View v) {
                                PopupMenu popupMenu = CommonUtils.createPopupMenu(context, ib_web_options);
                                final Menu menu = popupMenu.getMenu();
                                for (int i = 0; i < list.size(); i++) {
                                    try {
                                        menu.add(Menu.NONE, i, i, list.get(i).optString("name"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        try {
                                            webContent.callHandler("onOptionMenuClicked", new Object[]{list.get(item.getItemId()).toString()});
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return true;
                                    }
                                });
                                popupMenu.show();
                            }
                        });
                    } else {
                        ib_web_options.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onCreateOptionMenus(JSONArray jsonArray) {
                try {
                    if (!isMiniProgram) {
                        List<JSONObject> visibleList = new ArrayList<>();
                        List<JSONObject> needBindList = new ArrayList<>();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject lastObject = jsonArray.getJSONObject(jsonArray.length() - 1);
                            int limit = (jsonArray.length() <= 3 && !TextUtils.isEmpty(lastObject.optString("icon"))) ? 0 : 1;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (TextUtils.isEmpty(object.optString("icon")) || visibleList.size() >= 3 - limit) {
                                    needBindList.add(object);
                                } else {
                                    visibleList.add(object);
                                }
                            }
                        }

                        List<Integer> visibleViewIds = new ArrayList<>();
                        visibleViewIds.add(R.id.ib_web_sdk0);
                        visibleViewIds.add(R.id.ib_web_sdk1);
                        visibleViewIds.add(R.id.ib_web_sdk2);
                        // Slots beyond the visible list are hidden, so a shorter menu from a later
                        // call clears icons left by an earlier one.
                        for (int i = 0; i < visibleViewIds.size(); i++) {
                            ImageView imageView = (ImageView) findViewById(visibleViewIds.get(i));
                            if (i < visibleList.size()) {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setContentDescription(visibleList.get(i).optString("name"));
                                Glide.with(ll_buttons.getContext())
                                        .load(visibleList.get(i).optString("icon"))
                                        .into(imageView);
                                int finalI = i;
                                imageView.setOnClickListener(new SafeClickListener() {
                                    @Override
                                    public void doClick(View v) {
                                        webContent.callHandler("onOptionMenuClicked", new Object[]{visibleList.get(finalI).toString()});
                                    }
                                });
                            } else {
                                imageView.setVisibility(View.GONE);
                            }
                        }
                        bindOptionMenu(needBindList);

                        // Re-tints the freshly loaded slot icons to match the current header
                        // state.
                        refreshUi();
                    } else {
                        jsMenuArray = jsonArray;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        webContent.setOnReceiveMessageCallback(new BaseWebView.OnReceiveMessageCallback() {
            @Override
            public void onReceiveMessage(JSONObject params, JSSDKAPI.Callback<LinkedHashMap<String, Object>> callback) {
                String name = params.optString("name");
                switch (name) {
                    case "openSearchPannelForAdministrator": {
                        // The search panel is built once on the root layout and themed before its
                        // first use.
                        if (searchPannelHelper == null) {
                            searchPannelHelper = new AdminSearchPannelHelper(content);
                            searchPannelHelper.resetAppTheme();
                        }
                        searchPannelHelper.openSearchView();
                    }

                    break;
                    case "refreshIthomeEventCalendar": {
                        int year = params.optInt("year");
                        int month = params.optInt("month");
                        // Tells listeners to reload event data, passing the page's year and month
                        // on to the calendar (0 when missing).
                        EventBus.getDefault().post(new EventDetailWebActivity.RefreshEvent());
                        EventBus.getDefault().post(new CalendarFragment.RefreshEventsEvent(year, month));
                    }
                    break;
                    case "setSwipeRefreshEnable": {
                        // Stores the page's request and places the spinner between offsetTop and
                        // offsetTop + 56 dp; scaling is on only for a nonzero offset. Example:
                        // offsetTop 20 shows the spinner from 20 dp to 76 dp.
                        swipeRefreshEnabled = params.optBoolean("enable", false);
                        int offsetTop = params.optInt("offsetTop", 0);
                        nonVideoLayout.setProgressViewOffset(offsetTop != 0, CommonUtils.dpToPx(WebActivity.this, offsetTop), CommonUtils.dpToPx(WebActivity.this, 56 + offsetTop));
                        updateSwipeRefreshEnabled();
                    }
                    break;
                    case "setRefreshing": {
                        boolean refreshing = params.optBoolean("refreshing", false);
                        nonVideoLayout.setRefreshing(refreshing);
                        // Stopping the spinner re-checks the enabled state, which
                        // updateSwipeRefreshEnabled keeps unchanged while refreshing.
                        if (!refreshing) {
                            updateSwipeRefreshEnabled();
                        }
                    }
                    break;
                }
            }
        });
        webContent.setLoadingDialogView(view_js_sdk_loading_dialog);
        // Only http(s) URLs are loaded as pages; hidemenu=1 removes share, browser and refresh
        // from the toolbar.
        if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            if (url.contains("hidemenu=1")) {
                ib_web_share.setVisibility(View.GONE);
                ib_web_browser.setVisibility(View.GONE);
                ib_web_refresh.setVisibility(View.GONE);
            }
            Uri uri = Uri.parse(url);
            // The app's own site URIs may autoplay media. needlogin=1 defers loading until a login
            // result arrives: on success the {userhash} placeholder is filled from the logged-in
            // user and the page loads, otherwise the activity closes.
            if (UriJumpHelper.isJalvanexUri(uri)) {
                settings.setMediaPlaybackRequiresUserGesture(false);
                if (url.contains("needlogin=1")) {
                    BaseActivity.requestLoginForResult(this, 50, new ActivityResultCallback() {
                        @Override
                        public void onPreRequest() {
                            super.onPreRequest();
                        }

                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (resultCode == RESULT_OK) {
                                url = url.replace("{userhash}", UserInfoController.getInstance().getUserHashOrCredentials());
                                webContent.loadUrl(url);
                            } else {
                                finish();
                            }
                        }
                    });

                } else {
                    // Without needlogin, the saved username and password are joined by a form
                    // feed, DES-encrypted and substituted for {userhash}. If encryption fails, the
                    // URL loads with the placeholder left in. With no saved credentials,
                    // "userhash={userhash}" is removed from the URL before loading. Share and
                    // browser buttons are hidden in all three cases.
                    if (url.contains("{userhash}")) {
                        String username = UserInfoController.getSavedUsername();
                        String password = UserInfoController.getSavedPassword();
                        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                            try {
                                String plain = username + "\f" + password;
                                String hash = CryptoUtil.encryptDes(plain, "YOUR_DES_KEY");
                                url = url.replace("{userhash}", hash);
                                webContent.loadUrl(url);
                            } catch (Exception e) {
                                webContent.loadUrl(url);
                            }
                        } else {
                            url = url.replace("userhash={userhash}", "");
                            webContent.loadUrl(url);
                        }
                        ib_web_share.setVisibility(View.GONE);
                        ib_web_browser.setVisibility(View.GONE);
                    } else {
                        webContent.loadUrl(url);
                    }
                }
            } else {
                // Pages from other sites may autoplay only while logging is enabled.
                if (Logger.isEnabled()) {
                    settings.setMediaPlaybackRequiresUserGesture(false);
                }
                webContent.loadUrl(url);
            }
        } else if ("getCoupon".equals(url)) {
            AlibcBasePage alibcBasePage = new AlibcBasePage();
            AlibcShowParams alibcShowParams = new AlibcShowParams();
            AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("", "", "");
            Map<String, String> trackParams = new HashMap<>();
            trackParams.put("isv_code", "appisvcode");
            AlibcTradeCallback callback = new AlibcTradeCallback() {
                public void onTradeSuccess(AlibcTradeResult tradeResult) {
                }

                public void onFailure(int code, String msg) {
                    AlibcLogger.e("WebActivity", "code=" + code + ", msg=" + msg);
                    if (code == -1) {
                        Logger.logError("WebActivity", "code=" + code + ", msg=" + msg);
                    }
                }
            };
            AlibcTrade.openByUrl(WebActivity.this, "", couponUrl, webContent, new WebViewClient(), new WebChromeClient(), alibcShowParams, alibcTaokeParams, trackParams, callback);

        } else {
            // Any other non-empty value is rendered as inline HTML markup rather than fetched.
            webContent.loadData(url, "text/html", "utf-8");
        }
        nonVideoLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture only notifies the page; the page must answer with setRefreshing
                // false to stop the spinner.
                webContent.postMessage("onRefreshingStart", null, null);
            }
        });

        nonVideoLayout.setEnabled(swipeRefreshEnabled);
        setGestureEnabled(false);
    }

    // Returns the page's account outcome to the caller and closes. Registration and password reset
    // both return the credentials with regsuccess set, and registration also adds loginFrom
    // "newReg". Third-party binding returns the original launch Intent with the credentials added.
    // Other actions change nothing.
    private void onAccountResult(String username, String password, JSSDKWebView.AccountLoginAction action) {
        if (action == JSSDKWebView.AccountLoginAction.REGISTER_ACCOUNT) {
            Toast.makeText(this, "恭喜你，注册成功！", Toast.LENGTH_LONG).show();
            setResult(RESULT_OK, new Intent(this, UserCenterActivity.class)
                    .putExtra("regsuccess", true)
                    .putExtra("loginFrom", "newReg")
                    .putExtra("reginfo", new String[]{username, password}));
            finish();

        } else if (action == JSSDKWebView.AccountLoginAction.RESET_PASSWORD) {
            Toast.makeText(this, "恭喜你，密码修改成功！", Toast.LENGTH_LONG).show();
            setResult(RESULT_OK, new Intent(this, UserCenterActivity.class)
                    .putExtra("regsuccess", true)
                    .putExtra("reginfo", new String[]{username, password}));
            finish();
        } else if (action == JSSDKWebView.AccountLoginAction.BIND_THIRD_ACCOUNT) {
            setResult(RESULT_OK, getIntent().putExtra("reginfo", new String[]{username, password}));
            finish();
        }
    }

    private String couponUrl;
    private String buyUrl;

    public void setCloseMode(boolean isCloseMode) {
        this.isCloseMode = isCloseMode;
    }

    public void setProgressHidden(boolean hidden) {
        this.progressHidden = hidden;
    }

    // Records a mini-program menu flag, recreating the object if it has been cleared.
    private void putMenuOption(String name, boolean visible) {
        if (menuOptions == null) {
            menuOptions = new JSONObject();
        }
        try {
            menuOptions.put(name, visible);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressedSupport() {
        if (searchPannelHelper != null && searchPannelHelper.isSearchViewOpen()) {
            searchPannelHelper.closeSearchView();
        } else if (isCloseMode) {
            if (!handleBeforeClose()) {
                super.onBackPressedSupport();
            }

        } else {
            backward();
        }
    }


    // Enables pull-to-refresh only when the page allows it and is scrolled to the top. It never
    // disables the layout while a refresh is running, so the spinner is not cut off mid-refresh.
    // Example: allowed and scrollY 0 enables it; scrollY 10 disables it unless refreshing.
    private void updateSwipeRefreshEnabled() {
        boolean isEnable = nonVideoLayout.isEnabled();
        if (!swipeRefreshEnabled) {
            if (isEnable && !nonVideoLayout.isRefreshing()) {
                nonVideoLayout.setEnabled(false);
            }
            return;
        }
        if (webContent != null && webContent.getScrollY() == 0) {
            if (!isEnable) {
                nonVideoLayout.setEnabled(true);
            }
        } else if (isEnable && !nonVideoLayout.isRefreshing()) {
            nonVideoLayout.setEnabled(false);
        }
    }

    // Returns true when it has taken over closing, false when the caller should finish the
    // activity itself. Third-party login pages return RESULT_CANCELED with the platform extra.
    // Only http pages on the app's own site (or any page while logging is on) are asked first.
    private boolean handleBeforeClose() {

        boolean pluginLogin = TextUtils.equals(getIntent().getStringExtra("type"), "tdlogin");
        if (pluginLogin) {
            Intent intent = new Intent();
            intent.putExtra("platform", getIntent().getSerializableExtra("platform"));
            setResult(RESULT_CANCELED, intent);
            finish();
            return true;
        }
        if (webContent == null) {
            return false;
        }
        String url = webContent.getUrl();
        boolean isHttpUrl = !TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http");
        if (!isHttpUrl || !(UriJumpHelper.isJalvanexUri(Uri.parse(url)) || Logger.isEnabled())) {
            return false;
        }
        // evaluateJavascript delivers the result as JSON text. The page stays open only if its
        // _onBeforeCloseWindow hook returns true; an absent hook yields "false" and a null result
        // "null", and both close the page.
        webContent.evaluateJavascript("(function(){return typeof window._onBeforeCloseWindow !== typeof undefined && window._onBeforeCloseWindow()})()", new ValueCallback() {

            @Override
            public void onReceiveValue(Object value) {
                handleResult((String) value);
            }

            public void handleResult(String value) {
                Logger.logError("TAG", value);
                if (!Boolean.valueOf(value)) {
                    finish();
                }

            }
        });
        return true;
    }

    // True only outside close mode when the WebView can go back or forward.
    private boolean hasNavigationHistory() {
        return webContent != null && !isCloseMode && (webContent.canGoBack() || webContent.canGoForward());
    }

    private void updateNavigationButtons() {
        if (hasNavigationHistory()) {
            ib_web_backward.setVisibility(View.VISIBLE);
            ib_web_forward.setVisibility(View.VISIBLE);

            // When navigation applies, each button is dimmed to 30% opacity when its direction is
            // unavailable.
            if (webContent != null && webContent.canGoBack()) {
                ib_web_backward.setAlpha(1f);
            } else {
                ib_web_backward.setAlpha(0.3f);
            }

            if (webContent != null && webContent.canGoForward()) {
                ib_web_forward.setAlpha(1f);
            } else {
                ib_web_forward.setAlpha(0.3f);
            }
        } else {
            ib_web_backward.setVisibility(View.GONE);
            ib_web_forward.setVisibility(View.GONE);
        }


        // 隐藏浏览器导航按钮
        ib_web_backward.setVisibility(View.GONE);
        ib_web_forward.setVisibility(View.GONE);
    }

    private boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http:") || url.startsWith("https:"));
    }

    // Any non-http(s) URL, including null, counts as non-http.
    private boolean isNotHttpUrl(String url) {
        return !isHttpUrl(url);
    }

    // True when at least one activity resolves the Intent. A NullPointerException from the package
    // manager query is treated as unresolvable.
    private boolean canHandleIntent(Context context, Intent intent) {
        List<ResolveInfo> rList;

        try {
            rList = context.getPackageManager().queryIntentActivities(intent, 0);
        } catch (NullPointerException e) {
            return false;
        }

        return !rList.isEmpty();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webContent != null) {
            webContent.loadUrl("about:blank");
            webContent.releaseView();
            webContent = null;
        }
    }

    private String touchIconUrl;

    @OnClick(R.id.iv_applet_menu)
    public void mpMenu() {
        if (isMenuOpen) {
            return;
        }
        setGestureEnabled(false);
        isMenuOpen = true;
        String targetUrl = webContent.getUrl();
        String title, content, imgUrl;
        if (!hasShareConfig) {
            title = webContent.getTitle() == null ? "" : webContent.getTitle();
            content = (title.length() > 125 ? title.substring(0, 122) + "…" : title) + "　来自@资讯门户，详细点击";
            imgUrl = "";
        } else {
            title = shareTitle;
            content = shareDetail;
            targetUrl = shareUrl;
            imgUrl = shareImgUrl;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("url", targetUrl);
            params.put("title", title);
            params.put("detail", content);
            params.put("imgUrl", imgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<AppletBottomDialogHelper.ButtonEntity> buttons = buildMenuButtons();
        AppletBottomDialogHelper.get(new AppletBottomDialogHelper.Listener() {
            @Override
            protected @NonNull
            BaseActivity getActivity() {
                return (BaseActivity) activity;
            }

            @Override
            protected @NonNull
            FrameLayout getBottomViewRoot() {
                return fl_share_placeholder;
            }

            @Override
            protected void onRefresh() {
                refresh();
            }

            @Override
            protected void onChangeMode() {

            }

            @Override
            protected void onDialogDismiss() {
                setGestureEnabled(true);
                isMenuOpen = false;
            }
        }).addBasicMenu(params, buttons, menuOptions.optBoolean("share",true)).show();
    }

    // Builds the bottom-sheet buttons in a fixed order. System share and refresh default to shown;
    // add-to-home and feedback default to hidden. Page menu entries come last. Share text follows
    // the same title truncation as share().
    private List<AppletBottomDialogHelper.ButtonEntity> buildMenuButtons() {
        List<AppletBottomDialogHelper.ButtonEntity> buttons = new ArrayList<>();
        String targetUrl = webContent.getUrl();
        String title, content, imgUrl;
        if (!hasShareConfig) {
            title = webContent.getTitle() == null ? "" : webContent.getTitle();
            content = (title.length() > 125 ? title.substring(0, 122) + "…" : title) + "　来自@资讯门户，详细点击";
        } else {
            title = shareTitle;
            content = shareDetail;
            targetUrl = shareUrl;
            imgUrl = shareImgUrl;
        }
        if (menuOptions.optBoolean(SHARE_OPTION, true)) {
            String finalTitle = title;
            String finalContent = content;
            String finalTargetUrl = targetUrl;
            buttons.add(new AppletBottomDialogHelper.ButtonEntity(R.drawable.news_comment_share_system, "系统分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareTask.shareToSystem(activity, finalTitle, finalContent, finalTargetUrl, null);
                }
            }));
        }
        // The shortcut needs both the page's touch icon URL and a title, and a toast names
        // whichever is missing. Its Intent comes from createIntent with the current URL, so the
        // URL flags are parsed again when the shortcut is opened.
        if (menuOptions.optBoolean("addHomeIcon", false)) {
            buttons.add(new AppletBottomDialogHelper.ButtonEntity(R.drawable.ic_mp_bottom_shortcut, "添加至桌面", new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    String iconUrl = touchIconUrl;
                    String title = webContent.getTitle();
                    if (TextUtils.isEmpty(iconUrl)) {
                        ToastHelper.showShort("未找到图标");
                    } else if (TextUtils.isEmpty(title)) {
                        ToastHelper.showShort("未找到标题");
                    } else {
                        Logger.logError("TAG", "图标:" + iconUrl);
                        Intent intent = createIntent(context, webContent.getUrl());
                        DesktopShortcutHelper.createDesktopShortcut(context, title, intent, iconUrl, new DesktopShortcutHelper.ShortcutResultCallback() {
                            @Override
                            public void onResult(boolean success, String message) {
                                if (!success) {
                                    ToastHelper.showShort(message);
                                }
                            }
                        });
                    }
                }
            }));
        }
        if (menuOptions.optBoolean(REFRESH_OPTION, true)) {
            buttons.add(new AppletBottomDialogHelper.ButtonEntity(R.drawable.ic_mp_bottom_refresh, "刷新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webContent.reload();
                }
            }));
        }

        if (menuOptions.optBoolean(FEEDBACK_OPTION, false)) {
            buttons.add(new AppletBottomDialogHelper.ButtonEntity(R.drawable.ic_mp_bottom_feedback, "反馈", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuanNewPostActivity.startFeedback(activity);
                }
            }));
        }

        // Page entries need both a name and an icon; a click sends the entry's JSON back to the
        // page. A malformed element stops the loop and keeps the buttons added so far.
        if (jsMenuArray != null) {
            try {
                for (int i = 0; i < jsMenuArray.length(); i++) {
                    JSONObject object = jsMenuArray.getJSONObject(i);
                    String name = object.optString("name");
                    String icon = object.optString("icon");
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(icon)) {
                        buttons.add(new AppletBottomDialogHelper.ButtonEntity(icon, name, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                webContent.callHandler("onOptionMenuClicked", new Object[]{object.toString()});
                            }
                        }));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return buttons;
    }

    @OnClick(R.id.iv_applet_close)
    public void mpClose() {
        finish();
    }
    @OnClick(R.id.ib_web_backward)
    public void backward() {
        if (webContent != null && webContent.canGoBack()) {
            webContent.goBack();
        } else {
            if (!handleBeforeClose()) {
                finish();
            }

        }
    }

    @OnClick(R.id.ib_web_forward)
    public void forward() {
        if (webContent != null && webContent.canGoForward()) {
            webContent.goForward();
        }
    }

    @OnClick(R.id.ib_web_share)
    public void share() {
        if (!hasShareConfig) {
            String title = webContent.getTitle() == null ? "" : webContent.getTitle();
            String content = (title.length() > 125 ? title.substring(0, 122) + "…" : title) + "　来自@资讯门户，详细点击";
            ShareTask.get(this, 12)
                    .setBottomViewRoot(fl_share_placeholder)
                    .setTitle(title)
                    .setContent(content)
                    .setImgUrl("https://img.portal.example/app/images/portal.png")
                    .setTargetUrl(url)
                    .share();
        } else {
            UmengHelper.getInstance().handleIthomeSchemeShare(WebActivity.this, shareUrl, shareTitle, shareImgUrl, shareDetail, null);
        }

    }


    @OnClick(R.id.ib_web_refresh)
    public void refresh() {
        webContent.reload();
    }

    @OnClick(R.id.ib_web_browser)
    public void browser() {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");

            intent.setData(Uri.parse(webContent.getUrl()));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "未发现浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.ib_web_close)
    public void close() {
        if (!handleBeforeClose()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webContent != null) {
            webContent.onPause();
            isPaused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webContent != null) {
            webContent.onResume();
            isPaused = false;
        }
    }

    @Override
    public FrameLayout getShareViewVg() {
        return fl_share_placeholder;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveJssdkMessage(TaggedJson taggedJson) {
        if (taggedJson != null) {
            webContent.postMessage(taggedJson.tag, taggedJson.json, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the auth SDK callback context, after the base class
        // has handled it.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags viewFlags) {
        appBar_web.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        tv_title.setTextColor(ThemeHelper.getInstance().getToolbarTextColor());
        refreshUi();
        if (webContent != null) {
            webContent.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        }
        int progressBackground = viewFlags.enabled ? ContextCompat.getColor(this, R.color.swipe_refresh_progress_background) : Color.WHITE;
        nonVideoLayout.setColorSchemeColors(ThemeHelper.getInstance().getColorAccent());
        nonVideoLayout.setProgressBackgroundColorSchemeColor(progressBackground);
        progressBar.setProgressColor(ThemeHelper.getInstance().isNightMode() ? ThemeHelper.getInstance().getIthomeRedColor() : ThemeHelper.getInstance().getColorPrimary());
        if (searchPannelHelper != null) {
            searchPannelHelper.resetAppTheme();
        }
    }


    // Applies the scroll-driven header state: the app bar fades with scrollProgress only in
    // fitSystemWindow mode, and the title also fades unless keepTitle is set. Icons and tints are
    // re-picked from the getters below. Mini-program mode also switches the capsule and divider
    // between light and dark backgrounds.
    private void refreshUi() {
        appBar_web.setAlpha(fitSystemWindow ? scrollProgress : 1.0f);
        tv_title.setAlpha((fitSystemWindow && !keepTitle) ? scrollProgress : 1.0f);
        ib_web_close.setImageResource(getCloseIcon());
        ib_web_share.setImageResource(getShareIcon());
        ib_web_refresh.setImageResource(getRefreshIcon());
        ib_web_browser.setImageResource(getBrowserIcon());
        ib_web_backward.setImageResource(getBackwardIcon());
        ib_web_forward.setImageResource(getForwardIcon());
        ib_web_options.setImageResource(getMoreIcon());

        if (fitSystemWindow && keepTitle) {
            tv_title.setTextColor(getTintColor());
        }

        if (isMiniProgram) {
            ThemeHelper.setTintDrawable(iv_applet_menu, getTintColor(), true);
            ThemeHelper.setTintDrawable(iv_applet_close, getTintColor(), true);
            boolean isLight = isLightIconTheme();
            view_divider.setBackgroundColor(Color.parseColor(isLight ? "#d6d6d6" : "#20ffffff"));

            if (isLight) {
                rl_buttons_applet.setBackgroundResource(R.drawable.shape_mp_bg_tran);
                fl_applet_menu.setBackgroundResource(R.drawable.shape_mp_menu_tran);
                fl_applet_close.setBackgroundResource(R.drawable.shape_mp_close_tran);
            } else {
                rl_buttons_applet.setBackgroundResource(R.drawable.shape_mp_bg);
                fl_applet_menu.setBackgroundResource(R.drawable.shape_mp_menu);
                fl_applet_close.setBackgroundResource(R.drawable.shape_mp_close);
            }

        } else {
            ThemeHelper.setTintDrawable((ImageView) findViewById(R.id.ib_web_sdk0), getTintColor(), true);
            ThemeHelper.setTintDrawable((ImageView) findViewById(R.id.ib_web_sdk1), getTintColor(), true);
            ThemeHelper.setTintDrawable((ImageView) findViewById(R.id.ib_web_sdk2), getTintColor(), true);
        }

    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onBindAlipayFinished(BindInfoActivity.AlipayResult result) {
        if (result.code == 1) {
            refresh();
        }
    }

    @DrawableRes
    public int getMoreIcon() {
        if (ThemeHelper.getInstance().isColorReverse() || (fitSystemWindow && (scrollProgress < scrollThreshold))) {
            return R.drawable.more_btn;
        }
        return ThemeHelper.getInstance().isLightTheme() ? R.drawable.more_btn_dark : R.drawable.more_btn;
    }

    @DrawableRes
    private int getCloseIcon() {
        if (ThemeHelper.getInstance().isColorReverse() || (fitSystemWindow && (scrollProgress < scrollThreshold))) {
            return R.drawable.backward_btn;
        }
        return ThemeHelper.getInstance().isLightTheme() ? R.drawable.backward_btn_dark : R.drawable.backward_btn;
    }

    @ColorInt
    private int getTintColor() {
        // Tint for the title and the SDK or capsule icons, chosen by the same rule as the icon
        // getters.
        if (ThemeHelper.getInstance().isColorReverse() || (fitSystemWindow && (scrollProgress < scrollThreshold))) {
            return Color.WHITE;
        }
        return ThemeHelper.getInstance().isLightTheme() ? Color.BLACK : Color.WHITE;
    }

    // True exactly when the getters pick dark-on-light icons; refreshUi uses it to choose the
    // capsule backgrounds.
    public boolean isLightIconTheme() {
        return !(ThemeHelper.getInstance().isColorReverse() || (fitSystemWindow && (scrollProgress < scrollThreshold))) && ThemeHelper.getInstance().isLightTheme();
    }

    @DrawableRes
    public int getShareIcon() {
        if (ThemeHelper.getInstance().isColorReverse() || (fitSystemWindow && (scrollProgress < scrollThreshold))) {
            return R.drawable.web_share;
        }
        return ThemeHelper.getInstance().isLightTheme() ? R.drawable.web_share_dark : R.drawable.web_share;
    }

    @DrawableRes
    private int getRefreshIcon() {
        if (ThemeHelper.getInstance().isColorReverse() || (fitSystemWindow && (scrollProgress < scrollThreshold))) {
            return R.drawable.web_refresh;
        }
        return ThemeHelper.getInstance().isLightTheme() ? R.drawable.web_refresh_dark : R.drawable.web_refresh;
    }

    @DrawableRes
    private int getBrowserIcon() {
        if (ThemeHelper.getInstance().isColorReverse() || (fitSystemWindow && (scrollProgress < scrollThreshold))) {
            return R.drawable.web_browser;
        }
        return ThemeHelper.getInstance().isLightTheme() ? R.drawable.web_browser_dark : R.drawable.web_browser;
    }

    @DrawableRes
    private int getBackwardIcon() {
        if (ThemeHelper.getInstance().isColorReverse() || (fitSystemWindow && (scrollProgress < scrollThreshold))) {
            return R.drawable.web_backward;
        }
        return ThemeHelper.getInstance().isLightTheme() ? R.drawable.web_backward_dark : R.drawable.web_backward;
    }

    @DrawableRes
    private int getForwardIcon() {
        if (ThemeHelper.getInstance().isColorReverse() || (fitSystemWindow && (scrollProgress < scrollThreshold))) {
            return R.drawable.web_forward;
        }
        return ThemeHelper.getInstance().isLightTheme() ? R.drawable.web_forward_dark : R.drawable.web_forward;
    }

    @Override
    public ViewGroup getPageRootView() {
        return null;
    }
}
