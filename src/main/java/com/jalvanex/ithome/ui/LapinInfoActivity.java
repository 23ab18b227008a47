/*
 * Shows one deal's detail page. The activity reads a LapinContent from the intent and posts an
 * ArticleLoadEvent on EventBus. It then handles ArticleDataEvent, BottomBarEvent, DouzaimaiEvent
 * and HotCommentEvent on the main thread, and each handler ignores events whose productId differs
 * from the current product. The HTML is shown in a VideoEnabledWebView whose scroll callbacks
 * drive the toolbar title fade, the toolbar scroll flags and nested scrolling of the AppBarLayout.
 * Bottom-bar actions read and change the bottom-bar entity held in articleData; actions that need
 * a login start the user center and are replayed in onActivityResult by request code. A JavaScript
 * bridge lets the page open items, images, comments and links, and restore the scroll position
 * kept in the static fields savedScrollY and lastProductId.
 */
package com.jalvanex.ithome.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.PopupWindowCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.LapinArticleLoader;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.AppWebViewClient;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.ActionClickListener;
import com.jalvanex.ithome.callbacks.ClipboardBridge;
import com.jalvanex.ithome.callbacks.ScrollViewCallbacks;
import com.jalvanex.ithome.entities.LapinArticleDataEntity;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.LapinInfoBottomBarEntity;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.BigBangHelper;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.JdToAppHelper;
import com.jalvanex.ithome.helpers.LapinLinkTools;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.SkeletonHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.NetworkStateUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.Observable.ScrollState;
import com.jalvanex.ithome.views.VideoEnabledWebView;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point is initialize() from BaseActivity rather than onCreate; the view fields below can
 * only be used after ButterKnife.bind has run there.
 */
public class LapinInfoActivity extends BaseActivity {
    private static final String TAG = "LapinInfoActivity";
    // 打开类型
    public static final int OPEN_TYPE_NORMAL = 0;    // 普通打开方式
    /**
     * createProductIntent always uses this type, and a back press in this mode launches the main
     * screen unless the intent carried search=true.
     */
    public static final int OPEN_TYPE_PRODUCT = 1;   // 通过产品Id打开

    // 保存浏览位置  public 类变量，用来保存浏览位置
    public static float savedScrollY = 0;   // 上一次浏览的滑动位置  public 类变量
    /**
     * Set together with savedScrollY in onBackPressedSupport; if the product id cannot be parsed
     * there, the previous pair is kept.
     */
    public static int lastProductId = 0;    // 和 savedScrollY 成对  public 类变量
    /**
     * Kept apart from REQUEST_SUPPORT, REQUEST_AGAINST and REQUEST_COLLECT (10 to 12) so that
     * onActivityResult can route a finished login back to buy().
     */
    private static final int REQUEST_BUY_LOGIN = 66;

    /**
     * Injected by ButterKnife.bind in initialize; the injection only works after setContentView
     * has inflated the layout.
     */
    @BindView(R.id.coordinator_lapinInfo) CoordinatorLayout coordinator_lapinInfo;
    @BindView(R.id.rl_lapinInfo_main) RelativeLayout rl_lapinInfo_main;
    @BindView(R.id.appBar_lapinInfo) AppBarLayout appBar_lapinInfo;
    @BindView(R.id.toolbar_lapinInfo) Toolbar toolbar_lapinInfo;
    @BindView(R.id.tv_title) TextView tv_title;
    @BindView(R.id.pb_lapinInfo) ProgressViewMe pb_lapinInfo;

    // ### 骨架屏 ###
    @BindView(R.id.rl_loadFail) RelativeLayout rl_loadFail;
    /**
     * Hidden again by both reloadData and hideLoadFail.
     */
    @BindView(R.id.view_reload) View view_reload;   // 重连按钮

    /**
     * The WebView is added to this container in code, and the container is only made visible 100
     * ms after article HTML has been loaded.
     */
    @BindView(R.id.fl_lapinInfo_content) FrameLayout fl_lapinInfo_content; // WebView容器
    /**
     * Created in initWebView instead of being bound, and set to null in onDestroy; callbacks that
     * may run late check it for null first.
     */
    private VideoEnabledWebView webView;

    @BindView(R.id.fl_bottom_bg) FrameLayout fl_bottom_bg;

    @BindView(R.id.rl_lapinInfo_bottomBar) RelativeLayout rl_lapinInfo_bottomBar;
    @BindView(R.id.rl_bottom) RelativeLayout rl_bottom;
    @BindView(R.id.ll_hotLevel) LinearLayout ll_hotLevel;
    @BindView(R.id.iv_hotLevel) ImageView iv_hotLevel;
    @BindView(R.id.tv_hotLevel) TextView tv_hotLevel;
    @BindView(R.id.iv_comment) ImageView iv_comment;
    @BindView(R.id.tv_comment) TextView tv_comment;
    @BindView(R.id.iv_collect) ImageView iv_collect;
    @BindView(R.id.tv_collect) TextView tv_collect;
    @BindView(R.id.ib_share) ImageButton ib_share;
    @BindView(R.id.ib_more) ImageButton ib_more;

    @BindView(R.id.fl_fab_getCoupon) FrameLayout fl_fab_getCoupon;
    @BindView(R.id.fl_fab_buy) FrameLayout fl_fab_buy;
    @BindView(R.id.fab_getCoupon) FloatingActionButton fab_getCoupon;
    @BindView(R.id.fab_buy) FloatingActionButton fab_buy;
    @BindView(R.id.tv_fab_getCoupon) TextView tv_fab_getCoupon;
    @BindView(R.id.tv_fab_buy) TextView tv_fab_buy;

    /**
     * Handed to ShareTask as the root for its bottom view.
     */
    @BindView(R.id.fl_share_placeholder) FrameLayout fl_share_placeholder;

    // 变量数据
    private LapinArticleLoader lapinApi;    // 网络请求相关的函数
    /**
     * Starts as the intent's item, or as an empty object when there is none, and is replaced by
     * articleData.getLapinContent() once the article arrives; its product id must be numeric,
     * because most handlers parse it.
     */
    private LapinContent lapinContent;      // 文章内容，主要变量
    /**
     * Read from the same "item" extra as lapinContent, but never replaced, so load and reload
     * events always carry what the intent provided.
     */
    private LapinContent requestContent;
    /**
     * Stays null until a matching ArticleDataEvent arrives; openComment returns while it is null,
     * and a BottomBarEvent arriving before it is dropped.
     */
    private LapinArticleDataEntity articleData;
    private int openType;   // 打开方式
    /**
     * Set to true by init and reloadData, and set back to false only in onPageFinished; it gates
     * volume-key paging, the hot-level popup, collect, share, the more menu and the night-mode
     * script.
     */
    private boolean isLoading;  // 正在加载中
    /**
     * Becomes true only when a bottom-bar event is applied to existing articleData; until then the
     * hot-level and collect taps show a "please wait" toast.
     */
    private boolean isBottomBarLoaded;  // 底部工具条是否加载成功
    private boolean isFromSearch;   // 是否来自搜索结果

    /**
     * Set before the WebView is blanked in onDestroy, so page callbacks caused by the about:blank
     * load return early.
     */
    private boolean isDestroyed;

    /**
     * Fetched lazily on the first scroll callback from the AppBarLayout's CoordinatorLayout
     * params; it stays null if no behavior is attached, and then no nested scroll is forwarded.
     */
    private AppBarLayout.Behavior appBarBehavior;

    // Toolbar 状态
    private boolean isTitleVisible;   // 标题是否可见（显示产品名称）
    /**
     * Last state applied by updateToolbarScrollFlags, so the flags and requestLayout are only
     * touched when the state changes.
     */
    private boolean isToolbarCollapsed;  // Toolbar 是否处于合并状态

    /**
     * Kept so a new volume-key press can end the running animation, which jumps it to its end
     * value, before starting the next one from the current scroll position.
     */
    private ObjectAnimator scrollAnimator;

    /**
     * Baseline for the scroll delta fed to the app bar; reset on every touch-down and updated on
     * every scroll callback.
     */
    private int lastScrollY;    // 上一次滑动的距离，用来做出方向判断

    /**
     * While true, scroll callbacks still update the title and the baseline but skip
     * onNestedPreScroll, so a programmatic restore does not collapse the app bar.
     */
    private boolean isBottomBarFrozen;  // 底部工具条冻结（自动滚动期间不联动隐藏）

    /**
     * Holds the last hot-level popup so a successful rating can dismiss it; it is only overwritten
     * when a new popup is shown.
     */
    private PopupWindow hotLevelPopup;

    /**
     * Set in the animator's start callback and cleared at its end, so toolbar taps during the 500
     * ms scroll-to-top animation are ignored.
     */
    private boolean isScrollingToTop;  // 是否正在回到顶部
    /**
     * Loaded only on Lollipop and newer, and left null otherwise; showTitle and hideTitle skip
     * swapping when it is null.
     */
    private StateListAnimator appBarElevationAnimator;
    private StateListAnimator appBarElevationNewsAnimator;


    /**
     * Converts the numeric id to text, because LapinContent stores the product id as a String.
     */
    public static void startByProductId(Context context, int productId) {
        startByProductIdText(context, String.valueOf(productId));
    }

    public static void startByProductIdText(Context context, String productId) {
        context.startActivity(createProductIntent(context, productId));
    }

    public static void startWithContent(Context context, LapinContent content, int openType) {
        context.startActivity(createContentIntent(context, content, openType));
    }

    /**
     * Builds a LapinContent carrying only the product id; the rest of its fields come from the
     * loaded article data.
     */
    public static Intent createProductIntent(Context context, String productId) {
        LapinContent item = new LapinContent();
        item.setProductid(productId);
        return new Intent(context, LapinInfoActivity.class)
                .putExtra("item", item)
                .putExtra("openType", OPEN_TYPE_PRODUCT);
    }

    /**
     * Lets the caller choose openType; JsBridge.clickDouZaiMai uses it with OPEN_TYPE_PRODUCT for
     * related items.
     */
    public static Intent createContentIntent(Context context, LapinContent content, int openType) {
        Intent intent = new Intent(context, LapinInfoActivity.class);
        intent.putExtra("item", content);
        intent.putExtra("openType", openType);
        return intent;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Order matters: the layout must be set before ButterKnife binds the views, and init()
        // uses the bound views. Registering afterwards lets the @Subscribe handlers receive
        // results, and it immediately delivers the sticky ViewFlags to onChangeMode.
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_lapin_info);
        ButterKnife.bind(this);
        init();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The WebView is loaded with about:blank, detached from its container and only then
        // destroyed; isDestroyed is set first so client callbacks fired by the blank load do
        // nothing.
        if (lapinApi != null) EventBus.getDefault().unregister(lapinApi);
        if (webView != null) {
            isDestroyed = true;
            webView.loadUrl("about:blank");
            fl_lapinInfo_content.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Paging works only when the page has finished loading and the "volumeUpDown" setting is
        // on; otherwise, and for any other key, targetY stays -1 and the key goes to super, so the
        // system handles volume as usual.
        if (!isLoading && webView != null) {    // 数据加载完毕
            if ((boolean) SettingsStore.getValue("volumeUpDown", false)) {  // 音量键翻页
                int targetY = -1;
                // One page is the WebView height minus 60 dp. For example, with a 1800 px view at
                // density 3 that is 1800 - 180 = 1620 px.
                int offset = webView.getHeight() - CommonUtils.dpToPx(this, 60);
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {    // 音量上
                    // Volume up: at scroll 1000, which is below 1620, the target becomes 0; at
                    // scroll 5000 it becomes 5000 - 1620 = 3380.
                    if (webView.getCurrentScrollY() < offset) {
                        targetY = 0;
                    } else {
                        targetY = webView.getCurrentScrollY() - offset;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {   // 音量下
                    // Volume down compares the space left below the current position with one
                    // page. With content of 10000 px after scaling and scroll 9000, only 1000 px
                    // remain, so the target is the bottom at 10000; at scroll 4000 it is 4000 +
                    // 1620 = 5620.
                    if (webView.getContentHeight() * webView.getScale() - webView.getCurrentScrollY() < offset) {
                        targetY = (int) (webView.getContentHeight() * webView.getScale());
                    } else {
                        targetY = webView.getCurrentScrollY() + offset;
                    }
                    // Paging down also collapses the app bar with animation, so the header does
                    // not cover the new page.
                    appBar_lapinInfo.setExpanded(false, true);
                }

                if (targetY >= 0) {
                    if (scrollAnimator != null) {
                        scrollAnimator.end();
                    }
                    // Animates the "scrollY" property over 200 ms; returning true consumes the
                    // key, so the system volume does not change.
                    scrollAnimator = ObjectAnimator.ofInt(webView, "scrollY", webView.getCurrentScrollY(), targetY);
                    scrollAnimator.setDuration(200).start();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressedSupport() {
        // 保存浏览位置
        try {
            // Both reads can throw, for example when the WebView is already null or the product id
            // is not numeric; the catch leaves the previously saved position in place.
            savedScrollY = webView.getCurrentScrollY();
            lastProductId = Integer.parseInt(lapinContent.getProductid());
        } catch (Exception e) {
            // do nothing
        }

        // 通过产品Id打开且不是来自搜索时，启动主页面
        if (openType == OPEN_TYPE_PRODUCT && !isFromSearch) {
            // A page opened directly by product id may have no screen below it, so the main (or
            // icon) activity is started before this one finishes.
            CommonUtils.launchMainOrIconActivity(this);
        }
        // 正常退出
        super.onBackPressedSupport();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result replays the action: these request codes are the ones passed to
        // UserCenterActivity.startForLogin, so RESULT_OK means the login finished.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SUPPORT:
                    requestSupport();
                    break;
                case REQUEST_AGAINST:
                    requestAgainst();
                    break;
                case REQUEST_COLLECT:
                    collect();
                    break;
                case REQUEST_BUY_LOGIN:
                    buy();
                    break;
            }
        }
    }

    @Override
    protected void onRightSwipe(float speedRatio) {
        // A right swipe recognised by BaseActivity opens the comment list and replaces the default
        // transition with a push-right/zoom animation; openComment itself may return without
        // opening anything.
        openComment();
        overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    private void init() {
        // readIntent must run first, because initViews and the load event depend on lapinContent
        // and lapinApi.
        readIntent();   // 先读取参数
        initViews();  // 初始化 Toolbar 和 WebView

        isLoading = true;
        initSkeleton(SkeletonHelper.getLapinDetailLayout(), rl_loadFail);   // 启动骨架屏
        // Integer.valueOf requires a numeric product id; a null or non-numeric id throws here. The
        // loader is expected to answer with the events handled below, matched by this id.
        EventBus.getDefault().post(new LapinArticleLoader.ArticleLoadEvent(Integer.valueOf(lapinContent.getProductid()), requestContent));  // 触发获取资讯详情和底部工具条
    }

    /**
     * Login request codes that onActivityResult maps back to requestSupport, requestAgainst and
     * collect.
     */
    public static final int REQUEST_SUPPORT = 10;
    public static final int REQUEST_AGAINST = 11;
    public static final int REQUEST_COLLECT = 12;

    private void initViews() {
        initToolbar();  // 初始化 toolbar
        initWebView();  // 初始化 webView
    }

    private void initWebView() {
        // Inflated with attachToRoot false and then added, so it gets layout params from the
        // container, and the field keeps a direct reference that can later be removed.
        webView = (VideoEnabledWebView) getLayoutInflater().inflate(R.layout.webview, fl_lapinInfo_content, false);
        fl_lapinInfo_content.addView(webView);

        //////////////////////////// WebView init //////////////////////////////////////
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Plugin state, app cache and database storage are set for embedded video and page
        // storage; some of these setters are deprecated or ignored on newer Android versions.
        settings.setPluginState(WebSettings.PluginState.ON);    // 开启网络视频引用
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setCheckUrl(false);

        // 修复安全漏洞
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // These interface names are removed before the app's own bridges are added, so the page
        // only sees the names registered below.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        JsBridge jsBridge = new JsBridge();
        // The page calls back into Java through the name "ProxyClickPicture"; onPageFinished also
        // uses it to report window.devicePixelRatio.
        webView.addJavascriptInterface(jsBridge, "ProxyClickPicture");
        webView.addJavascriptInterface(new ClipboardBridge(this), "copyTool");

        webView.setScrollViewCallbacks(new ScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // 滑动 Toolbar 标题显隐
                if (scrollY > getResources().getDimension(R.dimen.common_toolbar_height) * 0.5) {
                    // The title fades in past half the toolbar height and the scroll flags switch
                    // past twice that height. If the dimension is 168 px, the title appears above
                    // 84 px and the flags switch above 336 px.
                    showTitle();
                } else {
                    hideTitle();
                }
                updateToolbarScrollFlags(scrollY > getResources().getDimension(R.dimen.common_toolbar_height) * 2);

                // 自动隐藏顶部和底部 Bar
                int deltaY = lastScrollY - scrollY;
                if (appBarBehavior == null) {
                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBar_lapinInfo.getLayoutParams();
                    appBarBehavior = (AppBarLayout.Behavior) lp.getBehavior();
                }

                // Updated before the frozen check, so the first delta after unfreezing does not
                // include the programmatic jump.
                lastScrollY = scrollY;

                // 自动滚动期间不联动 AppBar
                if (appBarBehavior != null && !isBottomBarFrozen) {
                    // The target view is null and the type is 0 (touch); the consumed array is
                    // thrown away, because the WebView has already scrolled by itself.
                    appBarBehavior.onNestedPreScroll(coordinator_lapinInfo, appBar_lapinInfo, null, 0, -deltaY, new int[2], 0);
                }
            }

            @Override
            public void onDownMotionEvent() {
                if (webView != null) {
                    // Resets the baseline at touch-down, so the first drag delta is not measured
                    // from an older or programmatic position.
                    lastScrollY = webView.getCurrentScrollY();
                }
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });
        BigBangHelper.attachTo(webView);
        // Links the bottom bar to the WebView; autoScroll freezes and unfreezes the same bar
        // through this helper while it restores a position.
        BottomBarInteractHelper.bind(webView, rl_lapinInfo_bottomBar);

    }

    /**
     * 更新 AppBarLayout Toolbar 的 ScrollFlags
     * @param collapsed 是否收起状态
     */
    private void updateToolbarScrollFlags(boolean collapsed) {
        // 设置自动收起
        if (!(boolean) SettingsStore.getValue("autoHideAppbarAndBottomBar", true)) {
            return;
        }

        if (isToolbarCollapsed == collapsed) {
            return; // 如果已经是相同的状态，直接返回
        }
        isToolbarCollapsed = collapsed;

        // 根据状态更新 ScrollFlags
        if (collapsed) {
            ((AppBarLayout.LayoutParams) toolbar_lapinInfo.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP); // 设置收起滚动
            toolbar_lapinInfo.requestLayout(); // 更新布局
        } else {
            ((AppBarLayout.LayoutParams) toolbar_lapinInfo.getLayoutParams()).setScrollFlags(0);
            toolbar_lapinInfo.requestLayout(); // 更新布局
        }
    }

    // 显示顶部标题栏标题
    private void showTitle() {
        if (isTitleVisible) {   // 标题已经出现
            return;
        }

        isTitleVisible = true;
        // Reads the name at the moment the title first appears, which after loading comes from the
        // article data's content.
        String title = lapinContent.getProductName();
        tv_title.setText(title);
        tv_title.animate().alpha(1).setDuration(200).start();

        if (appBarElevationAnimator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The title shown uses the elevation animator; hideTitle switches to the "news"
                // variant, so the app bar's shadow follows the title state.
                appBar_lapinInfo.setStateListAnimator(appBarElevationAnimator);
            }
        }
    }

    // 隐藏顶部标题栏标题
    private void hideTitle() {
        if (!isTitleVisible) {  // 已经隐藏
            return;
        }

        isTitleVisible = false;
        tv_title.animate().alpha(0).setDuration(200).start();

        if (appBarElevationAnimator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appBar_lapinInfo.setStateListAnimator(appBarElevationNewsAnimator);
            }
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolbar_lapinInfo);
        toolbar_lapinInfo.setNavigationIcon(R.drawable.backward_btn);   // 后退按钮
        toolbar_lapinInfo.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });
        // Both titles are cleared, because the product name is shown in the custom tv_title
        // instead.
        toolbar_lapinInfo.setTitle("");
        getSupportActionBar().setTitle("");

        View.OnClickListener toTopListen = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        };
        // A tap on the toolbar scrolls to the top; the long-click listener below copies the
        // product name, and it returns true even when there is nothing to copy so the tap listener
        // does not fire.
        toolbar_lapinInfo.setOnClickListener(toTopListen);  // 点击返回顶部
        toolbar_lapinInfo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {    // 长按标题复制内容
                if (lapinContent == null) {
                    return true;
                }
                String title = lapinContent.getProductName();
                if (TextUtils.isEmpty(title)) {
                    return true;
                }
                CommonUtils.copyToClipboard(getApplicationContext(), title);
                Toast.makeText(getApplicationContext(), R.string.newsInfo_copy_title_tip, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // StateListAnimator only exists from Lollipop on, so both animators stay null on older
            // devices.
            appBarElevationAnimator = AnimatorInflater.loadStateListAnimator(this, R.animator.appbar_elevation_with_duration);
            appBarElevationNewsAnimator = AnimatorInflater.loadStateListAnimator(this, R.animator.appbar_elevation_newsinfo_with_duration);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        openType = intent.getIntExtra("openType", OPEN_TYPE_NORMAL);
        lapinContent = (LapinContent) intent.getSerializableExtra("item");
        requestContent = (LapinContent) intent.getSerializableExtra("item");
        // The boolean "search" extra only affects the back-press check for product-id openings.
        isFromSearch = intent.getBooleanExtra("search", false);

        if (lapinContent == null) {
            // Guarantees a non-null lapinContent for later calls, although its product id is then
            // null and the numeric parsing in init fails.
            lapinContent = new LapinContent();
        }
        // The loader is built with the initial content and open type; onDestroy unregisters it
        // from EventBus.
        lapinApi = new LapinArticleLoader(getApplicationContext(), lapinContent, openType);
    }

    // 显示加载失败
    private void showLoadFail() {
        // The retry callback restarts the skeleton before reloading, matching what init does on
        // the first load.
        LoadFailHelper.showFailView(activity, rl_loadFail, new LoadFailHelper.ClickCallback() {
            @Override
            public void onClick() {
                initSkeleton(SkeletonHelper.getLapinDetailLayout(), rl_loadFail);
                reloadData();
            }
        });
    }

    // 重新获取数据
    private void reloadData() {
        rl_loadFail.removeAllViews();
        view_reload.setVisibility(View.GONE);
        isLoading = true;
        // Posts the same event as init, with the current product id (which may already come from
        // loaded data) and the original requestContent.
        EventBus.getDefault().post(new LapinArticleLoader.ArticleLoadEvent(Integer.parseInt(lapinContent.getProductid()), requestContent));  // 触发获取资讯详情和底部工具条
    }

    // 隐藏加载失败
    private void hideLoadFail() {
        rl_loadFail.removeAllViews();
        view_reload.setVisibility(View.GONE);
    }

    /**
     * Called on every successful article load, before loadDataWithBaseURL, so the page's start and
     * finish callbacks reach this client.
     */
    private void setupWebViewClient() {
        if (webView == null) {
            return;
        }
        webView.setWebViewClient(new AppWebViewClient(this) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (isDestroyed) {
                    return;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isDestroyed) {
                    return;
                }

                // 尚未记录设备像素比时，从网页获取
                int deviceWindowPixelRatio = (int) SharePrefUtils.getPreference(getApplicationContext(), "deviceWindowPixelRatio", -1);
                if (deviceWindowPixelRatio == -1) {
                    view.loadUrl("javascript:ProxyClickPicture.getPixelRatio(window.devicePixelRatio);");
                }

                // 重新测量 WebView
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Loading counts as finished only when the page has rendered, not when the data
                // arrived, so the gated actions wait for the page.
                isLoading = false;
            }
        });
    }

    /**
     * Drops the seconds by parsing "yyyy-MM-dd HH:mm:ss" and printing "yyyy-MM-dd HH:mm" in the
     * default locale; on any failure, including null input, the string is returned unchanged.
     */
    private String formatDate(String date) {
        try {
            SimpleDateFormat oldFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date oldDate = oldFormatter.parse(date);
            SimpleDateFormat newFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            date = newFormatter.format(oldDate);
        } catch (Exception ignored) {}
        return date;
    }

    @OnClick(R.id.fl_comment)
    public void openComment() {
        if (TextUtils.isEmpty(lapinContent.getProductName())) {
            return;
        }
        if (articleData == null) {
            return;
        }
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        CommentListActivity.startWithLink(this, 2, Integer.valueOf(lapinContent.getProductid()), lapinContent.getProductName(), lapinContent.getShareurl(), articleData.getCommentCount());
        // 运营统计
        EventTracker.sendEventWithValue(getApplicationContext(), "lapinInfo_openComment", "");
    }

    @OnClick(R.id.ll_hotLevel)
    public void showHotLevelGradeView() {
        // The vibration comes before the checks, so every tap gives feedback even when the popup
        // is not shown.
        CommonUtils.vibrateShort(getApplicationContext());
        if (isLoading) {
            return;
        }
        if (!isBottomBarLoaded) {
            Toast.makeText(this, "加载中，请稍候...", Toast.LENGTH_SHORT).show();
            return;
        }
        View layout = View.inflate(this, R.layout.popup_lapin_info_hot_level, null);
        TextView tv_support = layout.findViewById(R.id.tv_support);
        TextView tv_support_count = layout.findViewById(R.id.tv_support_count);
        TextView tv_against = layout.findViewById(R.id.tv_against);
        TextView tv_against_count = layout.findViewById(R.id.tv_against_count);

        if (ThemeHelper.getInstance().isColorReverse()) {
            tv_support.setTextColor(ThemeHelper.getInstance().getIthomeRedColor(getApplicationContext()));
            tv_against.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
            tv_support_count.setTextColor(ThemeHelper.getInstance().getDescTextColor(getApplicationContext()));
            tv_against_count.setTextColor(ThemeHelper.getInstance().getDescTextColor(getApplicationContext()));
        }

        // laduType is 0 when not yet rated, 1 after a support vote and 2 after an against vote, as
        // set by requestSupport and requestAgainst.
        final LapinInfoBottomBarEntity bottomBarEntity = articleData.getBottomBarEntity();
        // 更新支持和反对的已经打分显示
        if (bottomBarEntity.getLaduType() == 1) {
            tv_support.setText("已打分");
        } else if (bottomBarEntity.getLaduType() == 2) {
            tv_against.setText("已打分");
        }
        // Counts are shown only after the user has rated or once at least 5 ratings exist. For
        // example, with 3 ratings and no own vote the count views keep their layout text; with 7
        // ratings both la and bula are shown.
        if (bottomBarEntity.getLaduType() != 0 || bottomBarEntity.getLaduTotal() >= 5) {
            tv_support_count.setText(String.valueOf(bottomBarEntity.getLa()));
            tv_against_count.setText(String.valueOf(bottomBarEntity.getBula()));
        }
        layout.findViewById(R.id.ll_support).setOnClickListener(new ActionClickListener() {
            @Override
            public void onAction() {
                requestSupport();
            }
        });
        layout.findViewById(R.id.ll_against).setOnClickListener(new ActionClickListener() {
            @Override
            public void onAction() {
                requestAgainst();
            }
        });
        // The popup is 110 by 90 dp and focusable, so outside touches and back dismiss it. It is
        // anchored above ll_hotLevel with Gravity.TOP and shifted 15 dp left and 4 dp up.
        PopupWindow pw = new PopupWindow(layout, CommonUtils.dpToPx(this, 110), CommonUtils.dpToPx(this, 90), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pw.setElevation(CommonUtils.dpToPx(getApplicationContext(), 4));
        }
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), !ThemeHelper.getInstance().isColorReverse() ? R.drawable.shape_lapin_info_hot_level_bg : R.drawable.shape_lapin_info_hot_level_bg_night));
        PopupWindowCompat.showAsDropDown(pw, ll_hotLevel, -CommonUtils.dpToPx(this, 15), -CommonUtils.dpToPx(this, 4), Gravity.TOP);
        // Only the latest popup is remembered; a rating success dismisses this one.
        hotLevelPopup = pw;

        // 运营统计
        EventTracker.sendEventWithValue(getApplicationContext(), "lapinInfo_hotLevel", "");
    }



    public void requestSupport() {
        // Without user info, the login screen is opened and this method returns; onActivityResult
        // calls it again after a successful login.
        if (!inflateContent(REQUEST_SUPPORT)) {
            return;
        }
        if (!NetworkStateUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(this, "网络不给力，请检查网络后重试！", Toast.LENGTH_SHORT).show();
            return;
        }

        final LapinInfoBottomBarEntity bottomBarEntity = articleData.getBottomBarEntity();
        // Only an unrated state sends the vote; otherwise a toast reports the earlier vote. The
        // tracking event at the end is sent in either case.
        if (bottomBarEntity.getLaduType() == 0) {
            lapinApi.fetchLapinLevel(true, Integer.parseInt(lapinContent.getProductid()), new LapinArticleLoader.ArticleLevelCallback() {
                @Override
                public void onSuccess(LapinInfoBottomBarEntity result) {
                    try {
                        Toast.makeText(LapinInfoActivity.this, "已打分", Toast.LENGTH_SHORT).show();
                        // The shared bottom-bar entity is updated in place, so a reopened popup
                        // shows "rated" and the new count without reloading.
                        bottomBarEntity.setLaduType(1);
                        bottomBarEntity.setLa(result.getLa());
                        bottomBarEntity.setLadupercent(result.getLadupercent());
                        // laduTotal is not changed here, so the threshold uses the total from the
                        // last bottom-bar load. Below 5 the plain label is shown; otherwise the
                        // percent, for example ladupercent 80 gives "80%".
                        if (bottomBarEntity.getLaduTotal() < 5) {
                            tv_hotLevel.setText("辣度");
                        } else {
                            String hotPercent = bottomBarEntity.getLadupercent() + "%";
                            tv_hotLevel.setText(hotPercent);
                        }
                        if (hotLevelPopup != null) {
                            hotLevelPopup.dismiss();
                        }
                    } catch (Exception ignored) {}
                }

                @Override
                public void onFailure() {
                    try {
                        Toast.makeText(LapinInfoActivity.this, "打分失败，请重试", Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {}
                }
            });
        } else {
            Toast.makeText(this, "您已经打过分了！", Toast.LENGTH_SHORT).show();
        }

        // 运营统计
        EventTracker.sendEventWithValue(getApplicationContext(), "lapinInfo_hotLevel_support", "");
    }

    public void requestAgainst() {
        // Mirrors requestSupport: the same login and network checks, but it votes with false,
        // records laduType 2 and takes bula from the result.
        if (!inflateContent(REQUEST_AGAINST)) {
            return;
        }
        if (!NetworkStateUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(this, "网络不给力，请检查网络后重试！", Toast.LENGTH_SHORT).show();
            return;
        }

        final LapinInfoBottomBarEntity bottomBarEntity = articleData.getBottomBarEntity();
        if (bottomBarEntity.getLaduType() == 0) {
            // The server result supplies only the new against count and the percent; la and
            // laduTotal keep their values.
            lapinApi.fetchLapinLevel(false, Integer.parseInt(lapinContent.getProductid()), new LapinArticleLoader.ArticleLevelCallback() {
                @Override
                public void onSuccess(LapinInfoBottomBarEntity result) {
                    try {
                        Toast.makeText(LapinInfoActivity.this, "已打分", Toast.LENGTH_SHORT).show();
                        bottomBarEntity.setLaduType(2);
                        bottomBarEntity.setBula(result.getBula());
                        bottomBarEntity.setLadupercent(result.getLadupercent());
                        if (bottomBarEntity.getLaduTotal() < 5) {
                            tv_hotLevel.setText("辣度");
                        } else {
                            String hotPercent = bottomBarEntity.getLadupercent() + "%";
                            tv_hotLevel.setText(hotPercent);
                        }
                        if (hotLevelPopup != null) {
                            hotLevelPopup.dismiss();
                        }
                    } catch (Exception ignored) {}
                }

                @Override
                public void onFailure() {
                    try {
                        Toast.makeText(LapinInfoActivity.this, "打分失败，请重试", Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {}
                }
            });
        } else {
            Toast.makeText(this, "您已经打过分了！", Toast.LENGTH_SHORT).show();
        }
        // 运营统计
        EventTracker.sendEventWithValue(getApplicationContext(), "lapinInfo_hotLevel_against", "");
    }

    @OnClick(R.id.fl_collect)
    public void collect() {
        // The vibration comes before the checks. The order of checks is: page loaded, bottom bar
        // loaded, click throttle, login (replayed via REQUEST_COLLECT), then network.
        CommonUtils.vibrateShort(getApplicationContext());
        if (isLoading) {
            return;
        }
        if (!isBottomBarLoaded) {
            Toast.makeText(this, "加载中，请稍候...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        if (!inflateContent(REQUEST_COLLECT)) {
            return;
        }
        if (!NetworkStateUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(this, "网络不给力，请检查网络后重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any non-zero product type is sent as 1, so the collect request only ever carries 0 or 1.
        int productType = lapinContent.getProductType() == 0 ? 0 : 1;

        // The image tag "1" marks the collected state; onShowBottomBarData sets it when favorite
        // is 1, and this method toggles it.
        if (iv_collect.getTag() != null && iv_collect.getTag().equals("1")) {   // 取消收藏
            ToastUtils.showShort("已取消收藏");
            // The UI and count change at once, without waiting for the request to finish; with a
            // total of 12, un-collecting shows 11 and collecting again shows 12.
            lapinApi.submitCollect(false, Integer.parseInt(lapinContent.getProductid()), productType);
            if (iv_collect.getColorFilter() != null) {
                iv_collect.clearColorFilter();
            }
            iv_collect.setTag(null);
            // The grey used for the uncollected state matches the one onChangeMode applies.
            tv_collect.setTextColor(Color.parseColor("#aaaaaa"));
            articleData.getBottomBarEntity().setTotal(articleData.getBottomBarEntity().getTotal() - 1);
            tv_collect.setText(String.valueOf(articleData.getBottomBarEntity().getTotal()));
            tv_collect.setContentDescription("收藏" + articleData.getBottomBarEntity().getTotal());
        } else {    // 收藏
            ToastUtils.showShort("已收藏");
            lapinApi.submitCollect(true, Integer.parseInt(lapinContent.getProductid()), productType);
            // The collected state uses the theme red for both the icon filter and the count text.
            iv_collect.setColorFilter(ThemeHelper.getInstance().getIthomeRedColor());
            iv_collect.setTag("1");
            tv_collect.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
            articleData.getBottomBarEntity().setTotal(articleData.getBottomBarEntity().getTotal() + 1);
            tv_collect.setText(String.valueOf(articleData.getBottomBarEntity().getTotal()));
            tv_collect.setContentDescription("收藏" + articleData.getBottomBarEntity().getTotal());
        }

        // 运营统计
        EventTracker.sendEventWithValue(getApplicationContext(), "lapinInfo_collect", "");
    }

    @OnClick(R.id.ib_share)
    public void share() {
        CommonUtils.vibrateShort(getApplicationContext());
        if (isLoading) {
            return;
        }

        // 生成分享摘要
        String shareContent = lapinContent.getProDetail().replaceAll("</?[^<]+>", "");
        // Text longer than 80 characters is cut to its first 78 characters plus an ellipsis; a
        // 100-character summary becomes 79 characters before the attribution suffix is added.
        if (shareContent.length() > 80) {
            shareContent = shareContent.substring(0, 78) + "…";
        }
        shareContent += "　来自@示例资讯，详细点击";

        // 生成分享图标链接
        String imgUrl = lapinContent.getResultPicture();
        // Falls back to the server-configured "shareNewsPrefix" address when the content has no
        // share URL of its own.
        String shareUrl = TextUtils.isEmpty(lapinContent.getShareurl()) ? ServerInterfaceHelper.getInstance().get("shareNewsPrefix") : lapinContent.getShareurl();
        ShareTask.get(this, 12)
                .setBottomViewRoot(fl_share_placeholder)
                .setTitle(lapinContent.getProductName())
                .setContent(shareContent)
                .setImgUrl(imgUrl)
                .setTargetUrl(shareUrl)
                .share();

        // 运营统计
        EventTracker.sendEventWithValue(getApplicationContext(), "ToolBar_ShareHot", "");
    }

    @OnClick(R.id.ib_more)
    public void more() {
        if (isLoading) {
            return;
        }
        // Works only after the page has loaded; the menu's option icons are themed before it is
        // shown.
        PopupMenu menu = CommonUtils.createPopupMenu(context, ib_more);
        menu.getMenuInflater().inflate(R.menu.popup_menu_lapin_info, menu.getMenu());

        ThemeHelper.setOptionMenuIcon(this, menu.getMenu());
        menu.setOnMenuItemClickListener(item -> {
            return LapinInfoActivity.this.onMoreMenuItemSelected(item);
        });

        menu.show();
        // 运营统计
        EventTracker.sendEventWithValue(getApplicationContext(), "lapinInfo_more", "");
    }

    private boolean onMoreMenuItemSelected(MenuItem item) {
        // Only the refresh item does anything: it starts the progress bar and reposts the load
        // event. Returning true for every item marks the click as handled.
        if (item.getItemId() == R.id.refresh) {
            pb_lapinInfo.start();
            reloadData();
        }
        return true;
    }

    @OnClick(R.id.fab_getCoupon)
    public void getCoupon() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        // autoJump gets false here and true in buy(), which selects the coupon flow rather than
        // the buy flow. Only when it does not handle the link is a non-empty coupon URL opened in
        // the in-app browser.
        if (!LapinLinkTools.autoJump(this, lapinContent, false)) {  // 自动跳转未处理时
            // 使用默认的浏览器打开
            if (!TextUtils.isEmpty(lapinContent.getQuanUrl())) {
                LapinWebBrowserActivity.startPage(this, lapinContent.getQuanUrl());
            }
        }

        JSONObject data = new JSONObject();
        try {
            data.put("link", lapinContent.getQuanUrl());
            // The content is serialized with Gson and parsed again into a JSONObject, so the page
            // receives the full product as a JSON object next to the link.
            data.put("productInfo", new JSONObject(new Gson().toJson(lapinContent)));
            // The page is notified on every tap that passes the throttle, whether or not a jump
            // happened; a JSONException only prints the stack trace.
            webView.postMessage("onLapinGetCouponClicked", data, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 运营统计
        EventTracker.sendEventWithValue(getApplicationContext(), "ToolBar_GetQuan", "");
    }

    @OnClick(R.id.fab_buy)
    public void buy() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        if (lapinContent != null) {
            // 该产品是需要登录购买的：检测是否登录，没有登录则跳到登录页面
            if (lapinContent.getProductType() == 1) {
                if (!UserInfoController.getInstance().isLoggedIn()) {
                    UserCenterActivity.startForLogin(this, REQUEST_BUY_LOGIN, null);
                    return;
                }
            }

            // 多个购买链接
            final List<LapinContent.BuyLink> buyUrls = lapinContent.getBuyUrl_Multi();
            // A non-empty multi-link list takes priority over the single buy URL and is shown as a
            // bottom dialog.
            if (buyUrls != null && !buyUrls.isEmpty()) {
                final View dialogView = View.inflate(this, R.layout.alertdialog_buy_links, null);
                final Dialog dialog = new Dialog(this, R.style.dialog_editnickname);
                dialog.setContentView(dialogView);
                ListView lv_links = dialogView.findViewById(R.id.lv_dialog_buyLinks_links);
                TextView tv_cancel = dialogView.findViewById(R.id.tv_dialog_buyLinks_cancel);
                if (ThemeHelper.getInstance().isColorReverse()) {
                    dialogView.setBackgroundColor(Color.parseColor("#404040"));
                    dialogView.findViewById(R.id.line_dialog_buyLinks).setBackgroundColor(Color.parseColor("#666666"));
                    tv_cancel.setTextColor(Color.parseColor("#cccccc"));
                }
                // Cancel only dismisses the dialog; a link tap also dismisses it, after jumping.
                tv_cancel.setOnClickListener(view -> LapinInfoActivity.dismissDialog(dialog, view));

                BaseAdapter adapter = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return buyUrls.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return buyUrls.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Each call inflates a new row and applies night colors when the theme is
                        // reversed.
                        View itemView = View.inflate(LapinInfoActivity.this, R.layout.alertdialog_buy_links_item, null);
                        TextView tv_number = itemView.findViewById(R.id.tv_dialog_buyLinks_number);
                        TextView tv_title = itemView.findViewById(R.id.tv_dialog_buyLinks_title);
                        if (ThemeHelper.getInstance().isColorReverse()) {
                            itemView.findViewById(R.id.line_dialog_buyLinks_item).setBackgroundColor(Color.parseColor("#666666"));
                            tv_number.setTextColor(ThemeHelper.getInstance().getIthomeRedColor(getApplicationContext()));
                            tv_title.setTextColor(Color.parseColor("#cccccc"));
                        }
                        // The last row's divider is hidden; with 3 links, rows are numbered 1, 2,
                        // 3 and only the third has no divider.
                        if (position == getCount() - 1) {
                            itemView.findViewById(R.id.line_dialog_buyLinks_item).setVisibility(View.GONE);
                        }
                        tv_number.setText(String.valueOf(position + 1));
                        tv_title.setText(buyUrls.get(position).getTitle());
                        return itemView;
                    }
                };
                lv_links.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String url = buyUrls.get(position).getUrl();
                        // Empty URLs are skipped, but the dialog is still closed.
                        if (!TextUtils.isEmpty(url)) {   // 跳转购买逻辑
                            UriJumpHelper.handleJump(LapinInfoActivity.this, Uri.parse(url));
                        }

                        dialog.dismiss();
                    }
                });
                lv_links.setAdapter(adapter);

                dialog.show();
                // The window attributes are changed after show(): the dialog slides in from the
                // bottom and spans the full screen width.
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setWindowAnimations(R.style.dialog_bottom_in_out);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.width = CommonUtils.getScreenWidth(getApplicationContext());
                dialogWindow.setAttributes(lp);
            } else if (!LapinLinkTools.autoJump(this, lapinContent, true)) { // 自动跳转未处理时
                // 使用默认的浏览器打开
                if (!TextUtils.isEmpty(lapinContent.getBuyUrl())) {
                    LapinWebBrowserActivity.startPage(this, lapinContent.getBuyUrl());
                }
            }
        }

        // As in getCoupon, the page receives the link and full product JSON whether or not a jump
        // happened.
        JSONObject data = new JSONObject();
        try {
            data.put("link", lapinContent.getBuyUrl());
            data.put("productInfo", new JSONObject(new Gson().toJson(lapinContent)));
            webView.postMessage("onLapinBuyClicked", data, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 运营统计
        EventTracker.sendEventWithValue(getApplicationContext(), "ToolBar_GoForward", "");
    }

    /**
     * Used by the cancel button; it only dismisses the dialog.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void scrollToTop() {
        // 用动画滚回顶部
        if(webView == null || isScrollingToTop) {
            return;
        }
        // Starts from getScrollY and animates to 0 over 500 ms; the volume-key animator is
        // separate and is not cancelled here.
        ObjectAnimator anim = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0)
                .setDuration(500);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isScrollingToTop = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isScrollingToTop = false;
            }
        });
        anim.start();
    }

    private boolean inflateContent(int requestCode) {
        // Treats any stored user info as a login. On false, the login screen was started with
        // requestCode, and the caller must return and wait for onActivityResult.
        if (UserInfoController.getInstance().getUserInfo() != null) {
            return true;  // 已登录
        } else {
            UserCenterActivity.startForLogin(this, requestCode, null);
            return false;
        }
    }

    // 显示回调来的内容数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowArticleData(ArticleDataEvent event) {
        // The skeleton is hidden before the product check, so an event for another product also
        // removes it.
        hideSkeleton();

        int productId = Integer.parseInt(lapinContent.getProductid());
        if (event.productId != productId) {
            return;
        }

        articleData = event.articleData;
        String data = articleData.getHtml();
        // Empty HTML counts as a failed load: the progress stops and the retry view appears, while
        // isLoading stays true so the gated actions remain blocked.
        if (TextUtils.isEmpty(data)) {
            pb_lapinInfo.stop();    // 停止进度条
            showLoadFail();
        } else {
            hideLoadFail();
            setupWebViewClient();

            // 显示出获取优惠券和购买
            lapinContent = articleData.getLapinContent();
            boolean exitQuanUrl = !TextUtils.isEmpty(lapinContent.getQuanUrl());
            // The buy button is shown when either the single buy URL or the multi-link list is
            // non-empty. For example, an empty buyUrl with two multi links still shows it.
            boolean exitBuyUrl = !(TextUtils.isEmpty(lapinContent.getBuyUrl()) && (lapinContent.getBuyUrl_Multi() == null || lapinContent.getBuyUrl_Multi().isEmpty()));
            if (exitQuanUrl || exitBuyUrl) {
                // Scales the needed buttons from 0 to 1 over 150 ms; they are made visible at the
                // animation's start so they grow in instead of popping.
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(150);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        if (exitQuanUrl) {
                            fl_fab_getCoupon.setScaleX(value);
                            fl_fab_getCoupon.setScaleY(value);
                        }
                        if (exitBuyUrl) {
                            fl_fab_buy.setScaleX(value);
                            fl_fab_buy.setScaleY(value);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (exitQuanUrl) {
                            fl_fab_getCoupon.setVisibility(View.VISIBLE);
                        }
                        if (exitBuyUrl) {
                            fl_fab_buy.setVisibility(View.VISIBLE);
                        }
                    }
                });
                animator.start();
            }

            tv_comment.setText(String.valueOf(articleData.getCommentCount()));
            tv_comment.setContentDescription("评论数" + articleData.getCommentCount());
            if (webView != null) {
                // Loaded with a fixed base URL, so relative references in the HTML resolve against
                // it; onPageFinished later clears isLoading.
                webView.loadDataWithBaseURL("https://local.news.example/", data, "text/html", "utf-8", null);
            }

            // 显示内容，停止进度条
            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        public void run() {
                            fl_lapinInfo_content.setVisibility(View.VISIBLE);
                            pb_lapinInfo.stop();    // 停止进度条
                        }
                    },
                    100);

            // 增加点击数
            if ((boolean) SharePrefUtils.getPreference(LapinInfoActivity.this, "lapinClickFeedback", true)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String requestUrl = SharePrefUtils.getPreference(LapinInfoActivity.this, "lapinClickFeedbackUrl", "http://dyn.deals.example/shared/hitcount") + "?_t=" + System.currentTimeMillis() + "&pid=" + lapinContent.getProductid() + "&platform=news_android";
                            HttpUtils.fetchWithTimeout(requestUrl + "&channel=" + Uri.encode("文章详情", "UTF-8"), 10000);
                        } catch (Exception ignored) {}
                    }
                }).start();
            }
        }
    }

    // 底部工具条事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowBottomBarData(LapinInfoActivity.BottomBarEvent event) {
        // Integer.valueOf unboxes for the != comparison, so ids are compared by value.
        int productId = Integer.valueOf(lapinContent.getProductid());
        if (event.productId != productId) {
            return;
        }
        // A bottom bar that arrives before the article data is dropped, and isBottomBarLoaded
        // stays false.
        if (articleData != null) {
            articleData.setBottomBarEntity(event.bottomBarEntity);

            // 展示底部栏
            final LapinInfoBottomBarEntity bottomBarEntity = articleData.getBottomBarEntity();
            // Below 5 ratings the plain label is shown; otherwise the percent, for example 10
            // ratings at 65 show "65%".
            if (bottomBarEntity.getLaduTotal() < 5) {
                tv_hotLevel.setText("辣度");
            } else {
                String hotPercent = bottomBarEntity.getLadupercent() + "%";
                tv_hotLevel.setText(hotPercent);
            }

            tv_collect.setText(String.valueOf(bottomBarEntity.getTotal()));
            tv_collect.setContentDescription("收藏" + bottomBarEntity.getTotal());
            // Only sets the collected state; the tag is not cleared when favorite is not 1.
            if (bottomBarEntity.getFavorite() == 1) {   // 已 收藏
                iv_collect.setTag("1");
                iv_collect.setColorFilter(ThemeHelper.getInstance().getIthomeRedColor());
                tv_collect.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
            }

            isBottomBarLoaded = true;
        }
    }

    // 推荐商品事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDouzaimai(LapinInfoActivity.DouzaimaiEvent event) {
        int productId = Integer.valueOf(lapinContent.getProductid());
        if (event.productId != productId) {
            return;
        }
        if (articleData != null) {
            // Stored so JsBridge.clickDouZaiMai can look up the tapped item by index.
            articleData.setHaizaimaiList(event.douzaimaiList);
        }
        if (webView != null) {
            // The HTML is placed as is inside a double-quoted JavaScript string and inserted into
            // the page's ".douzaimai_placeholder" with jQuery, so it has to arrive already escaped
            // for that context.
            webView.loadUrl("javascript:$(\".douzaimai_placeholder\").html(\"" + event.douzaimaiHtml + "\")");
        }
    }

    // 热门评论事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowHotComment(HotCommentEvent event) {
        int productId = Integer.valueOf(lapinContent.getProductid());
        if (event.productId != productId) {
            return;
        }
        if (webView != null) {
            // Same injection pattern as onShowDouzaimai, targeting ".hotComment_placeholder".
            webView.loadUrl("javascript:$(\".hotComment_placeholder\").html(\"" + event.hotCommentHtml + "\")");
        }
    }

    // 主题切换
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags viewFlags) {
        // Sticky, so the latest ViewFlags is delivered as soon as initialize registers, after
        // initWebView has created the WebView this method uses. In this handler, viewFlags.enabled
        // true means night mode.
        toolbar_lapinInfo.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes()); // 更换Toolbar返回键
        toolbar_lapinInfo.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        tv_title.setTextSize(18);
        tv_title.setTextColor(ThemeHelper.getInstance().getToolbarTextColor());
        toolbar_lapinInfo.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), ThemeHelper.getInstance().getToolbarOverflowIconRes()));
        rl_lapinInfo_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        webView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // The app bar color is set again further down from ThemeHelper.getColorPrimary(), and that
        // later call decides the final color.
        appBar_lapinInfo.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), !viewFlags.enabled ? R.color.colorPrimary : R.color.colorPrimaryNight));

        fl_bottom_bg.setBackgroundColor(ThemeHelper.getInstance().getBottomBarBgColor());
        tv_hotLevel.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
        iv_comment.setColorFilter(ThemeHelper.getInstance().getIthomeRedColor());
        tv_comment.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());

        tv_collect.setTextColor(Color.parseColor("#aaaaaa"));

        // WebView 更换内容字体颜色
        if (!isLoading && webView != null) {
            if (!viewFlags.enabled) {   // 日间
                webView.loadUrl("javascript:$(\"body\").removeClass(\"night\");");
            } else {    // 夜间
                webView.loadUrl("javascript:$(\"body\").addClass(\"night\");");
            }
        }

        // 顶部栏与进度条颜色
        appBar_lapinInfo.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        // Tints the progress bar with SRC_OVER, which draws the accent color over the drawable.
        pb_lapinInfo.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);

        fab_buy.setBackgroundTintList(ColorStateList.valueOf(ThemeHelper.getInstance().getIthomeRedColor(getApplicationContext())));
        // The coupon button uses a fixed orange for day mode and a darker shade for night mode.
        fab_getCoupon.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(!viewFlags.enabled ? "#f67800" : "#c9702d")));
    }


    /**
     * Carries the product id so the subscriber can drop results for other products, plus the HTML
     * to inject and the item list that clickDouZaiMai indexes into.
     */
    public static class DouzaimaiEvent {
        public int productId;
        public String douzaimaiHtml;
        public List<LapinContent> douzaimaiList;

        public DouzaimaiEvent(int productId, String douzaimaiHtml, List<LapinContent> douzaimaiList) {
            this.productId = productId;
            this.douzaimaiHtml = douzaimaiHtml;
            this.douzaimaiList = douzaimaiList;
        }
    }

    /**
     * Product id plus HTML for the page's hot-comment placeholder.
     */
    public static class HotCommentEvent {
        public int productId;
        public String hotCommentHtml;

        public HotCommentEvent(int productId, String hotCommentHtml) {
            this.productId = productId;
            this.hotCommentHtml = hotCommentHtml;
        }
    }

    /**
     * Product id plus the entity that onShowBottomBarData stores in articleData and renders.
     */
    public static class BottomBarEvent {
        public int productId;
        public LapinInfoBottomBarEntity bottomBarEntity;

        public BottomBarEvent(int productId, LapinInfoBottomBarEntity bottomBarEntity) {
            this.productId = productId;
            this.bottomBarEntity = bottomBarEntity;
        }
    }

    /**
     * Product id plus the loaded data; empty HTML in it is treated as a failed load.
     */
    public static class ArticleDataEvent {
        public int productId;
        public LapinArticleDataEntity articleData;

        public ArticleDataEvent(int productId, LapinArticleDataEntity articleData) {
            this.productId = productId;
            this.articleData = articleData;
        }
    }


    /**
     * Registered as "ProxyClickPicture". WebView calls these methods on a background thread, so
     * the ones that touch views hand their work to the UI thread with runOnUiThread.
     */
    private class JsBridge {
        @JavascriptInterface
        public void clickDouZaiMai(int position) {
            // The index comes from the page and is used unchecked against the stored list; an
            // index outside it, or a list that was never stored, throws.
            LapinContent content = articleData.getHaizaimaiList().get(position);
            startWithContent(LapinInfoActivity.this, content, OPEN_TYPE_PRODUCT);
            EventTracker.sendEventWithValue(getApplicationContext(), "ShowHaiZaiMai", "");
        }

        @JavascriptInterface
        public void getPixelRatio(final int pixelRatio) {
            // Only positive ratios are saved, so the -1 marker stays in place otherwise.
            if (pixelRatio > 0) {
                SharePrefUtils.putPreference(getApplicationContext(), "deviceWindowPixelRatio", pixelRatio);
            }
        }

        @JavascriptInterface
        public void clickImg(String src) {
            if (!ClickThrottleUtils.isClickAllowed()) {
                return;
            }
            // Opens the gallery only when article data exists, the image list is non-empty and the
            // src does not start with either excluded "/images/" prefix; images under those
            // prefixes are ignored.
            if (articleData != null && !src.startsWith("https://img.news.example/images/") && !src.startsWith("http://img.news.example/images/") && articleData.getImageUrlList() != null && !articleData.getImageUrlList().isEmpty()) {
                PictureActivity.startWithDetail(LapinInfoActivity.this, src, (ArrayList) articleData.getImageUrlList(), lapinContent.getProductName(), lapinContent.getProDetail());
            }
        }

        @JavascriptInterface
        public void openComment() {
            // Same checks as a tap on the comment button, including the throttle.
            LapinInfoActivity.this.openComment();
        }

        @JavascriptInterface
        public void navigateTo(String url, String name) {
            // The name argument is unused; empty URLs are ignored, and others go to UriJumpHelper.
            Logger.logError("TAG", "navigateTo: " + url);
            if (!TextUtils.isEmpty(url)) {
                UriJumpHelper.handleJump(LapinInfoActivity.this, Uri.parse(url));
            }
        }

        // 自动滚动到某个位置
        @JavascriptInterface
        public void autoScroll() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Restores only when reopening the product that was left last with a position
                    // above 0. For example, leaving a product at 2400 and reopening it scrolls to
                    // 2400; opening a different product does nothing.
                    if (Integer.valueOf(lapinContent.getProductid()) == lastProductId && savedScrollY > 0) {
                        try {
                            if (webView != null) {
                                // 冻结底部工具栏
                                isBottomBarFrozen = true;
                                // The flag stops scroll callbacks from moving the app bar, and the
                                // helper freezes the bottom bar, so the jump does not hide either
                                // bar.
                                BottomBarInteractHelper.freeze(rl_lapinInfo_bottomBar);

                                // 立即滚动到指定位置
                                webView.scrollVerticallyTo((int) savedScrollY);

                                // 延迟解除冻结
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 延迟解除冻结
                                        try {
                                            // After 500 ms, nested scrolling and the bottom bar
                                            // are enabled again; the null check covers the case
                                            // where the views are gone by then.
                                            isBottomBarFrozen = false;
                                            if (rl_lapinInfo_bottomBar != null) {
                                                BottomBarInteractHelper.unfreeze(rl_lapinInfo_bottomBar);
                                            }
                                        } catch (Exception ignored) {}
                                    }
                                }, 500);
                            }
                        } catch (Exception ignored) {}
                    }
                }
            });
        }

        @JavascriptInterface
        public void clickTail(String channelId, String extendInfo) {
            // Calls without a channel id are ignored; the jump itself is done on the UI thread.
            if (TextUtils.isEmpty(channelId)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JdToAppHelper.ClickDeviceTail(LapinInfoActivity.this, channelId, extendInfo);
                }
            });
        }
    }

}
