/*
 * Shows one article and its comments in a single screen, with the body rendered as HTML in a web
 * view and the comment list in a RecyclerView that replaces it on demand. The page talks to
 * NewsArticleLoader and CommentLoader over the EventBus: it posts request events tagged with
 * newsId and, for some, this page's uniqueId, and the loaders answer with the result events
 * declared at the end of the class, which the handlers filter by those same tags. Grade, vote and
 * comment-hint traffic goes both ways: the page's script calls into the JsBridge, the bridge posts
 * loader events, and results come back as events that render the page again or patch it in place.
 * Flags such as isLoading, isDestroyed and showingComments are shared by the handlers and decide
 * whether a late result is applied, deferred or dropped.
 */
package com.jalvanex.ithome.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentLoader;
import com.jalvanex.ithome.account.FavoriteManager;
import com.jalvanex.ithome.account.NewsArticleLoader;
import com.jalvanex.ithome.account.NewsEditDialog;
import com.jalvanex.ithome.account.NewsEditor;
import com.jalvanex.ithome.account.RewardDialog;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.adapters.CommentListAdapter;
import com.jalvanex.ithome.adapters.NewsInfoRelatedAdapter;
import com.jalvanex.ithome.base.AppWebViewClient;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.base.BaseWebView;
import com.jalvanex.ithome.callbacks.ClipboardBridge;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.listad.AdCustomEntity;
import com.jalvanex.ithome.entities.ArticleGradeEntity;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.EditorGradeEntity;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.NewsArticleDataEntity;
import com.jalvanex.ithome.entities.NewsEditArticleDataEntity;
import com.jalvanex.ithome.entities.NewsInfoRelatedEntity;
import com.jalvanex.ithome.entities.NewsVoteEntity;
import com.jalvanex.ithome.helpers.BigBangHelper;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.NewsBottomAdHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.SkeletonHelper;
import com.jalvanex.ithome.helpers.SpeechHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.material.ProgressViewMe;
import com.jalvanex.ithome.views.news_info.DetailScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import jalvanex.jssdk.ValueCallback2;

/**
 * Article page. The body is rendered by NewsArticleLoader (through NewsInfoHtmlRender) into a
 * web view; the loader answers over the event bus with the events declared below. The bottom bar
 * writes a comment, toggles between the article and its comment list, collects and shares. Below
 * the body sit the related articles and up to two custom ads.
 * <p>
 * Extras: "newsId" (int) or "item" (IthomeRssItem); "type" (0 a normal article, 2 an IT account
 * preview); "fromSearch"; "launchMain" (open the main screen on exit, for pages reached from
 * outside the app); "darkMode" and "from" (preview pages).
 */
public class NewsInfoActivity extends BaseActivity {

    public static final int TYPE_NORMAL = 0;

    // user / editor grade values understood by NewsArticleLoader
    public static final int GRADE_MOST = 18;
    public static final int GRADE_NORMAL = 19;
    public static final int GRADE_LESS = 20;

    /**
     * Request code for the comment screen opened by writeComment; onActivityResult matches it to
     * bump the count and reload the list.
     */
    private static final int REQUEST_COMMENT = 0x21;

    /**
     * View fields are bound by ButterKnife.bind in initialize, so none may be used before
     * setContentView and binding have run.
     */
    FrameLayout mOtherLinkWVContainerFL;
    RelativeLayout rl_newsInfo_main;
    CoordinatorLayout coordinator_newsInfo;
    AppBarLayout appBar_newsInfo;
    Toolbar toolbar_newsInfo;
    TextView tv_title;
    FrameLayout fl_newsInfo_content;
    ProgressViewMe pb_newsInfo;
    View view_reload;
    RelativeLayout rl_loadFail;
    RelativeLayout rl_newsInfo_bottomBar;
    LinearLayout ll_newsInfo_writeComment;
    LinearLayout ll_newsInfo_bottom_right;
    ImageView iv_newsInfo_writeComment;
    TextView tv_newsInfo_writeComment;
    FrameLayout fl_newsInfo_comment;
    LinearLayout ll_newsInfo_comment;
    ImageView iv_newsInfo_comment;
    TextView tv_newsInfo_commentNumber;
    LinearLayout ll_newsInfo_mainBody;
    ImageView iv_newsInfo_mainBody;
    TextView tv_newsInfo_mainBody;
    ImageButton ib_newsInfo_collect;
    LottieAnimationView lav_newsInfo_share;
    ImageButton ib_more;
    FrameLayout fl_speech;
    FloatingActionButton fab_speech;
    TextView tv_speechMask;
    View view_speechMask;
    FrameLayout fl_share_placeholder;
    WebView mOtherLinkWebView;
    DetailScrollView sv_content;
    FrameLayout fl_webView_container;
    RecyclerView rv_comment;
    RelativeLayout rl_comment_load;
    RelativeLayout rl_comment_loadFail;
    View view_comment_reload;
    ProgressViewMe pb_comment;
    LinearLayout ll_related;
    LinearLayout ll_related_header;
    TextView tv_related_header;
    View view_js_sdk_loading_dialog;
    View view_disableCommentTip;
    RelativeLayout rl_ad1;
    RelativeLayout rl_ad2;

    /**
     * Built in code in initWebView rather than taken from the layout; onDestroy destroys it and
     * sets it to null, which is why several handlers check for null.
     */
    private BaseWebView webView;
    private NewsArticleLoader articleLoader;
    private CommentLoader commentLoader;
    private CommentListAdapter commentAdapter;
    private NewsInfoRelatedAdapter relatedAdapter;
    private NewsEditDialog newsEditDialog;

    /**
     * Never null after readIntent, which builds a bare item holding only the id when no "item"
     * extra was passed; showArticle may replace it with the loader's fuller item.
     */
    private IthomeRssItem article;
    /**
     * Set by showArticle; stays null until the first body arrives, and handlers that need votes or
     * images return early while it is null.
     */
    private NewsArticleDataEntity articleData;
    private int newsId;
    private int type;
    private boolean fromSearch;
    private boolean launchMain;
    private boolean darkMode;
    private String from;

    /**
     * True from loadArticle until onPageFinished or a failed result; while set, collect, share and
     * more do nothing and new grade figures are deferred.
     */
    private boolean isLoading;
    /**
     * Records that regenerateHtml was asked for before a body had loaded, so onPageFinished
     * renders the page once more.
     */
    private boolean gradeArrivedWhileLoading;
    /**
     * Set first thing in onDestroy so callbacks arriving afterwards from the web view, loaders or
     * ad and related requests return without touching views.
     */
    private boolean isDestroyed;
    private boolean showingComments;
    /**
     * Becomes true on the first non-null comment result and stays true, so later toggles do not
     * reload and onActivityResult knows a reload is worthwhile.
     */
    private boolean commentsLoaded;
    /**
     * Initial value comes from the saved setting "defaultNewsCommentOrder" (default true);
     * onSwitchCommentOrder changes it and saves it back.
     */
    private boolean commentNewestFirst;
    private int commentCount;
    private String properUrl;

    /**
     * Shows the read-aloud button while the article is being read, as the main screen does.
     */
    private final SpeechHelper.onSpeechListener speechListener = new SpeechHelper.onSpeechListener() {
        @Override
        public void onBegin() {
            updateSpeechFab();
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onRestart() {
            updateSpeechFab();
        }

        @Override
        public void onStart() {
            updateSpeechFab();
        }

        @Override
        public void onStop(boolean complete) {
            // Playback stopping closes the settings panel first, so it is not left open over a
            // button that is about to hide.
            clickSpeechMask();
            updateSpeechFab();
        }

        @Override
        public void onError() {
            updateSpeechFab();
        }
    };

    public static void startWithNewsId(Context context, int newsId) {
        // Passes false for both fromSearch and launchMain, so leaving this page never starts the
        // main screen.
        context.startActivity(createFlagsIntent(context, newsId, false, false));
    }

    /**
     * Opens the item as it was listed, so title and date show before the body arrives.
     */
    public static void startWithItem(Context context, IthomeRssItem item) {
        // Both the whole item and its id are stored, so readIntent can show the title at once and
        // still find the id directly.
        Intent intent = new Intent(context, NewsInfoActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("newsId", item.getNewsid());
        // A non-Activity context has no task to start into, so NEW_TASK is added; the same check
        // is in createFullIntent.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @param fromSearch the article was opened from search results
     * @param launchMain the article was reached from outside the app, so leaving it opens the
     *                   main screen
     */
    public static Intent createFlagsIntent(Context context, int newsId, boolean fromSearch, boolean launchMain) {
        // The type is always TYPE_NORMAL here, with dark mode off and no "from" value; preview
        // pages must use createFullIntent.
        return createFullIntent(context, newsId, TYPE_NORMAL, fromSearch, launchMain, false, null);
    }

    public static Intent createFullIntent(Context context, int newsId, int type, boolean fromSearch, boolean launchMain, boolean darkMode, String from) {
        Intent intent = new Intent(context, NewsInfoActivity.class);
        intent.putExtra("newsId", newsId);
        intent.putExtra("type", type);
        intent.putExtra("fromSearch", fromSearch);
        intent.putExtra("launchMain", launchMain);
        intent.putExtra("darkMode", darkMode);
        intent.putExtra("from", from);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Opens the error report form for the selected article text.
     */
    public static void openErrorPicker(Context context, int newsId, String text) {
        ErrorPickActivity.launch(context, newsId, text);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // The order below matters: views are bound before readIntent, because initToolbar and
        // later steps read the article and the bound views. The bus registration comes before
        // loadArticle, so the result event cannot arrive before this page is subscribed.
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_news_info);
        ButterKnife.bind(this);
        readIntent();
        initToolbar();
        initWebView();
        initBottomBar();
        initComments();
        SpeechHelper.getInstance().addOnSpeechListener(speechListener);
        updateSpeechFab();
        EventBus.getDefault().register(this);
        loadArticle(false);
    }

    private void readIntent() {
        Intent intent = getIntent();
        article = (IthomeRssItem) intent.getSerializableExtra("item");
        // The explicit "newsId" extra wins; without it the id falls back to the item's id, and
        // then to 0 when neither is given.
        newsId = intent.getIntExtra("newsId", article != null ? article.getNewsid() : 0);
        type = intent.getIntExtra("type", TYPE_NORMAL);
        fromSearch = intent.getBooleanExtra("fromSearch", false);
        launchMain = intent.getBooleanExtra("launchMain", false);
        darkMode = intent.getBooleanExtra("darkMode", false);
        from = intent.getStringExtra("from");
        if (article == null) {
            article = new IthomeRssItem();
            article.setNewsid(newsId);
        }
        // The preview source is set on the item before the loader is built, so the loader sees it
        // when it renders.
        article.setITAccountPreviewFrom(from);
        commentNewestFirst = (Boolean) SettingsStore.getValue("defaultNewsCommentOrder", true);
        // The loader gets the uniqueId so its results can be matched to this page in
        // onArticleDataResult; it is unregistered from the bus in onDestroy.
        articleLoader = new NewsArticleLoader(getApplicationContext(), article, type, uniqueId);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar_newsInfo);
        toolbar_newsInfo.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar_newsInfo.setNavigationContentDescription(R.string.backward);
        toolbar_newsInfo.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });
        // The title is shown in tv_title, not in the toolbar's own title, which is cleared on both
        // the toolbar and the action bar.
        toolbar_newsInfo.setTitle("");
        getSupportActionBar().setTitle("");
        toolbar_newsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
        toolbar_newsInfo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press copies the title only when there is one; a page opened by id shows
                // no title until the body arrives.
                if (!TextUtils.isEmpty(article.getTitle())) {
                    CommonUtils.copyToClipboard(getApplicationContext(), article.getTitle());
                    Toast.makeText(getApplicationContext(), R.string.newsInfo_copy_title_tip, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        tv_title.setText(article.getTitle());
    }

    private void initWebView() {
        webView = new BaseWebView(this);
        // The web view takes its content's height rather than scrolling by itself; scrolling,
        // scroll-to-top and the bottom bar binding all go through sv_content.
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fl_webView_container.addView(webView);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLoadingDialogView(view_js_sdk_loading_dialog);

        // 修复安全漏洞
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // Scripts in the page reach JsBridge as ProxyClickPicture and the clipboard helper as
        // copyTool; these names are what the rendered HTML calls.
        webView.addJavascriptInterface(new JsBridge(), "ProxyClickPicture");
        webView.addJavascriptInterface(new ClipboardBridge(this), "copyTool");
        webView.setWebViewClient(new AppWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A page can still finish after onDestroy, when loading about:blank; the flag
                // keeps that from touching released views.
                if (isDestroyed) {
                    return;
                }
                // The device pixel ratio is asked from the page only while no value is stored
                // (-1); JsBridge.getPixelRatio stores it, so later pages skip the call.
                int deviceWindowPixelRatio = (int) SharePrefUtils.getPreference(getApplicationContext(), "deviceWindowPixelRatio", -1);
                if (deviceWindowPixelRatio == -1) {
                    view.loadUrl("javascript:ProxyClickPicture.getPixelRatio(window.devicePixelRatio);");
                }
                isLoading = false;
                pb_newsInfo.stop();
                hideSkeleton();
                // Votes are fetched only after the page has finished, because their HTML is
                // written into placeholders that must already exist in the DOM.
                loadVotes();
                // Example: grade figures arrive while isLoading is true, so regenerateHtml sets
                // the flag and returns. Here isLoading has just become false and articleData is
                // set, so the second call clears the flag and posts the render request.
                if (gradeArrivedWhileLoading) regenerateHtml();
            }
        });
        BigBangHelper.attachTo(webView, article);
        BottomBarInteractHelper.bind(sv_content, rl_newsInfo_bottomBar);
    }

    /**
     * Day and night colours of the page, its bar and the bottom bar, applied with each theme change.
     */
    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        ThemeHelper theme = ThemeHelper.getInstance();
        rl_newsInfo_main.setBackgroundColor(theme.getWindowBackgroundColor());
        appBar_newsInfo.setBackgroundColor(theme.getColorPrimary());
        toolbar_newsInfo.setNavigationIcon(theme.getToolbarNaviIconRes());
        tv_title.setTextColor(theme.getToolbarTextColor());
        rl_newsInfo_bottomBar.setBackgroundColor(theme.getBottomBarBgColor());
        ll_newsInfo_writeComment.setBackgroundColor(theme.getGreyBtnBgColor());
        tv_newsInfo_writeComment.setTextColor(theme.getDescTextColor(this));
        // The disabled-comment cover uses the bottom bar colour at the alpha from resources, so it
        // dims the write-comment box in both themes.
        view_disableCommentTip.setBackgroundColor(ColorUtils.setAlphaComponent(theme.getBottomBarBgColor(),
                getResources().getInteger(R.integer.disable_comment_tip_alpha)));
        tv_related_header.setTextColor(theme.getCoreTextColor(this));
        if (relatedAdapter != null) {
            // Related rows take their colours while binding, so they are rebound to pick up the
            // new theme.
            relatedAdapter.notifyDataSetChanged();
        }
    }

    private void initBottomBar() {
        updateCollectState();
        // The listed item's count is used only when it is positive, so an item built from an id
        // alone leaves the count at 0 and the number hidden.
        if (article.getCommentcount() > 0) {
            commentCount = article.getCommentcount();
        }
        updateCommentCount();
        updateForbidComment();
    }

    private void updateForbidComment() {
        // This only turns commenting off; nothing here re-enables it if a later article says
        // comments are allowed.
        if (article.isForbidcomment()) {
            view_disableCommentTip.setVisibility(View.VISIBLE);
            ll_newsInfo_writeComment.setEnabled(false);
        }
    }

    private void initComments() {
        rv_comment.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and gets its rows in onShowCommentListData; its url and title
        // come from the article as known now, which may be only the id.
        commentAdapter = new CommentListAdapter(this, new ArrayList<CommentFloorAllEntity>(), newsId, article.getUrl(), article.getTitle(), CommentListActivity.OPEN_TYPE_FROM_NEWS);
        rv_comment.setAdapter(commentAdapter);
        view_comment_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComments();
            }
        });
        commentLoader = new CommentLoader(this, newsId);
    }

    /**
     * Asks the loader for the article. The session key is this page's uniqueId, so results of
     * another page showing the same article are ignored.
     */
    private void loadArticle(boolean forceRefresh) {
        // The two flags below are passed as opposites of forceRefresh; a refresh from the menu or
        // the fail view passes true.
        isLoading = true;
        // Clears any earlier fail view so it does not show under the skeleton.
        rl_loadFail.removeAllViews();
        view_reload.setVisibility(View.GONE);
        initSkeleton(SkeletonHelper.getNewsInfoLayout(), fl_newsInfo_content);
        EventBus.getDefault().post(new NewsArticleLoader.ArticleDataEvent(newsId, !forceRefresh, forceRefresh, uniqueId));
    }

    private void showLoadFail() {
        hideSkeleton();
        pb_newsInfo.stop();
        LoadFailHelper.showFailView(this, rl_loadFail, new LoadFailHelper.ClickCallback() {
            @Override
            public void onClick() {
                loadArticle(true);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleDataResult(ArticleDataResultEvent event) {
        // Results for another article, another page's session key, or a destroyed page are
        // dropped, so two open pages on the same article do not take each other's results.
        if (event.newsId != newsId || !uniqueId.equals(event.key) || isDestroyed) return;
        if (event.code != 0) {
            isLoading = false;
            if (!TextUtils.isEmpty(event.message)) {
                Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show();
            }
            showLoadFail();
            return;
        }
        showArticle(event.data);
        // The open is tracked and the hit reported only on success; related articles and ads are
        // requested again on every successful load, including refreshes.
        EventTracker.sendEventWithValue(getApplicationContext(), "newsInfo_open", String.valueOf(newsId));
        NewsArticleLoader.reportHit(getApplicationContext(), newsId);
        loadRelated();
        loadBottomAds();
    }

    private void showArticle(NewsArticleDataEntity data) {
        articleData = data;
        if (data.getItem() != null) {
            // The loader's item replaces the listed one only when present, so a listed item keeps
            // its fields if the result lacks one.
            article = data.getItem();
        }
        tv_title.setText(article.getTitle());
        updateForbidComment();
        // The count only grows here. Example: the list said 10 and the article says 12, so 12 is
        // shown; if the article says 8, 10 stays.
        if (article.getCommentcount() > commentCount) {
            commentCount = article.getCommentcount();
            updateCommentCount();
        }
        // An article that points elsewhere is handed to the jump helper, and the page closes only
        // when the helper took it; otherwise the body is shown as usual.
        if (!TextUtils.isEmpty(article.getOtherlink()) && UriJumpHelper.handleJump(this, article.getOtherlink())) {
            finish();
            return;
        }
        // Loading with a base URL per article gives the HTML an origin for its relative paths and
        // script.
        webView.loadDataWithBaseURL("https://app-base.example/" + newsId, data.getHtml(), "text/html", "utf-8", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleDataHolder(ArticleDataHolder holder) {
        // every open article page's loader renders again on a font or grade change; take only this one's
        if (holder.data == null || holder.data.getItem() == null || holder.data.getItem().getNewsid() != newsId
                || TextUtils.isEmpty(holder.data.getHtml()) || isDestroyed) return;
        showArticle(holder.data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentCount(CommentCountEvent event) {
        if (event.newsId != newsId) return;
        commentCount = event.commentCount;
        updateCommentCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProperUrl(ProperUrlEvent event) {
        // Stored for later use; nothing on this page reads it.
        properUrl = event.url;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoteData(VoteDataResultEvent event) {
        if (event.newsId != newsId || event.vote == null || webView == null) return;
        if (articleData != null) {
            // The vote entity is kept on the article data so submitVote can look it up when the
            // user votes.
            articleData.addVoteEntity(event.vote);
        }
        // NewsInfoHtmlRender left a <p id="voteByApp{id}"> placeholder for every vote.
        webView.evaluateJavascript("var v=document.getElementById(" + JSONObject.quote("voteByApp" + event.vote.getId())
                + ");if(v){v.innerHTML=" + JSONObject.quote(event.voteHtml) + ";}");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoteResult(VoteResultEvent event) {
        if (event.newsId != newsId) return;
        Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show();
        if (event.success) {
            // A successful vote asks for that vote's data again, which comes back through
            // onVoteData and replaces the block with the updated figures.
            EventBus.getDefault().post(new NewsArticleLoader.VoteDataEvent(newsId, event.voteId));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleGradeData(ArticleGradeDataEvent event) {
        if (event.newsId != newsId) return;
        regenerateHtml();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditorGradeData(EditorGradeDataEvent event) {
        if (event.newsId != newsId) return;
        regenerateHtml();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGradeResult(UserGradeResultEvent event) {
        if (event.newsId != newsId) return;
        if (!TextUtils.isEmpty(event.message)) {
            Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show();
        }
        regenerateHtml();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditorGradeResult(EditorGradeResultEvent event) {
        if (event.newsId != newsId) return;
        if (!TextUtils.isEmpty(event.message)) {
            Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show();
        }
        regenerateHtml();
    }

    /**
     * The grade block is part of the rendered page, so new grade figures render the page again
     * from the loader's cached article. Figures that come while the page is still loading render
     * it again once it has finished.
     */
    private void regenerateHtml() {
        // The flag is recomputed on every call: true while no body exists or loading is under way,
        // false otherwise. That one field both defers the render and tells onPageFinished whether
        // a render is due.
        gradeArrivedWhileLoading = articleData == null || isLoading;
        if (gradeArrivedWhileLoading) return;
        // The font-change event makes the loader render the cached article again, and the result
        // comes back through onArticleDataHolder; any other open article page's loader renders
        // too, which that handler filters by id.
        EventBus.getDefault().post(new NewsArticleLoader.FontChangeEvent());
    }

    /**
     * The comment screen asks for its hint while it opens; the article page supplies it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentArgs(final CommentArgs args) {
        if (args.newsId != newsId || webView == null) return;
        JSONObject data = new JSONObject();
        try {
            // Filling a JSONObject with an int and a non-null string cannot really fail, so the
            // exception is ignored.
            data.put("newsId", args.newsId);
            if (!TextUtils.isEmpty(args.json)) data.put("json", args.json);
        } catch (Exception ignored) {
        }
        // The page's script answers through the callback; the answer may arrive as a JSONObject or
        // as text, and the text form is parsed below.
        webView.postMessage("getCommentHint", data, new ValueCallback2<Object>() {
            @Override
            public void onValue(Object value) {
                try {
                    JSONObject result = value instanceof JSONObject ? (JSONObject) value : new JSONObject(String.valueOf(value));
                    // optString and optBoolean give an empty hint and false when the page leaves
                    // them out; an answer that cannot be parsed posts no hint at all.
                    CommentActivity.CommentHintEvent hintEvent = new CommentActivity.CommentHintEvent(args.newsId, result.optString("hint"));
                    hintEvent.setLocked(result.optBoolean("locked"));
                    EventBus.getDefault().post(hintEvent);
                } catch (Exception ignored) {
                }
            }
        });
    }

    private void loadVotes() {
        // Nothing is fetched for articles without votes or without a list of vote ids; otherwise
        // each id gets its own request.
        if (articleData == null || !articleData.isHasVote() || articleData.getVoteIdList() == null) return;
        for (String voteId : articleData.getVoteIdList()) {
            EventBus.getDefault().post(new NewsArticleLoader.VoteDataEvent(newsId, voteId));
        }
    }

    private void loadRelated() {
        articleLoader.loadRelated(newsId, new ResultCallback<List<NewsInfoRelatedEntity>, Void>() {
            @Override
            public void onSuccess(List<NewsInfoRelatedEntity> result) {
                // An empty or missing list leaves the related section hidden; failures are
                // ignored.
                if (isDestroyed || result == null || result.isEmpty()) return;
                showRelated(result);
            }

            @Override
            public void onError(Void result) {
            }
        });
    }

    private void showRelated(final List<NewsInfoRelatedEntity> related) {
        tv_related_header.setTextColor(ThemeHelper.getInstance().getCoreTextColor(this));
        ll_related_header.setVisibility(View.VISIBLE);
        // A fresh list is built on every load; nested scrolling is off so it scrolls with the
        // outer scroll view instead of by itself.
        RecyclerView rv_related = new RecyclerView(this);
        rv_related.setLayoutManager(new LinearLayoutManager(this));
        rv_related.setNestedScrollingEnabled(false);
        relatedAdapter = new NewsInfoRelatedAdapter(new ArrayList<Object>(related));
        relatedAdapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, int position, View view) {
                // Each related article opens as a new page by id, not by item, so its title
                // appears only once its body loads.
                startWithNewsId(NewsInfoActivity.this, related.get(position).getNewsid());
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter quickAdapter, int position, View view) {
            }
        });
        rv_related.setAdapter(relatedAdapter);
        // The first child of ll_related is kept and the rest removed, so a reload replaces the
        // previous list instead of stacking a second one under the header.
        if (ll_related.getChildCount() > 1) {
            ll_related.removeViews(1, ll_related.getChildCount() - 1);
        }
        ll_related.addView(rv_related);
        ll_related.setVisibility(View.VISIBLE);
    }

    private void loadBottomAds() {
        NewsBottomAdHelper.getBottomAdList(new AdLoadCallback() {
            @Override
            public void onAdsLoaded(boolean success, List<AdCustomEntity.ListBean> ads) {
                if (!success || ads == null || isDestroyed) return;
                // The first ad goes to rl_ad1 and the second to rl_ad2. Example: with one ad,
                // rl_ad1 shows it and rl_ad2 is hidden, because its slot gets null.
                showBottomAd(rl_ad1, ads.size() > 0 ? ads.get(0) : null);
                showBottomAd(rl_ad2, ads.size() > 1 ? ads.get(1) : null);
            }
        });
    }

    private void showBottomAd(final RelativeLayout container, final AdCustomEntity.ListBean ad) {
        // Clearing first lets the same slot be filled again on a reload without duplicate images.
        container.removeAllViews();
        if (ad == null || ad.getImageList() == null || ad.getImageList().isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image alpha follows the theme, so night mode dims ad images like other pictures.
        image.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        container.addView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageLoader.getInstance().displayImage(this, ad.getImageList().get(0), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Links the jump helper cannot handle open in the in-app ad page.
                if (!UriJumpHelper.handleJump(NewsInfoActivity.this, ad.getUrl())) {
                    WebActivity.startAdPage(NewsInfoActivity.this, ad.getUrl());
                }
            }
        });
        // A long press hides the ad for good.
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The closed ad's URL is recorded by the helper, whose list filters it out of
                // later loads; see AdLoadCallback.
                NewsBottomAdHelper.recordClosedAd(ad.getUrl());
                container.removeAllViews();
                container.setVisibility(View.GONE);
                return true;
            }
        });
        container.setVisibility(View.VISIBLE);
    }

    private void updateCommentCount() {
        // A count of 0 or less hides the number instead of showing "0".
        tv_newsInfo_commentNumber.setText(commentCount > 0 ? String.valueOf(commentCount) : "");
        tv_newsInfo_commentNumber.setVisibility(commentCount > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateCollectState() {
        boolean collected = FavoriteManager.getInstance().isFavorite(newsId);
        // The tag "1" marks a collected article; collect reads it back to decide whether the next
        // press adds or removes.
        ib_newsInfo_collect.setTag(collected ? "1" : null);
        if (collected) {
            ib_newsInfo_collect.setColorFilter(ThemeHelper.getInstance().getIthomeRedColor());
        } else {
            ib_newsInfo_collect.clearColorFilter();
        }
    }

    private void scrollToTop() {
        // The top is whichever view is showing: the comment list jumps to its first row, the
        // article scrolls smoothly. Both expand the app bar.
        if (showingComments) {
            rv_comment.scrollToPosition(0);
        } else {
            sv_content.smoothScrollTo(0, 0);
        }
        appBar_newsInfo.setExpanded(true, true);
    }

    public void writeComment() {
        // Nothing happens when comments are closed or a click came too soon after the last one.
        if (article.isForbidcomment() || !ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        CommentActivity.launchReply(this, CommentActivity.TYPE_NEWS, "newsId", newsId, 0, 0, 0, "", "", false, 0, false, REQUEST_COMMENT);
        EventTracker.sendEventWithValue(getApplicationContext(), "newsInfo_writeComment", "");
    }

    /**
     * Switches between the article and its comments in the same page. Comments load on the first
     * switch.
     */
    public void toggleWebViewListView() {
        // The bottom bar swaps the comment button for a back-to-body button, so each view offers a
        // way to the other.
        showingComments = !showingComments;
        sv_content.setVisibility(showingComments ? View.GONE : View.VISIBLE);
        rl_comment_load.setVisibility(showingComments ? View.VISIBLE : View.GONE);
        ll_newsInfo_comment.setVisibility(showingComments ? View.GONE : View.VISIBLE);
        ll_newsInfo_mainBody.setVisibility(showingComments ? View.VISIBLE : View.GONE);
        appBar_newsInfo.setExpanded(true, true);
        if (showingComments) {
            // The old scroll view is unbound before the other is bound, so only the visible one
            // moves the bottom bar.
            BottomBarInteractHelper.unBind(sv_content, rl_newsInfo_bottomBar);
            BottomBarInteractHelper.bind(rv_comment, rl_newsInfo_bottomBar);
            if (!commentsLoaded) {
                loadComments();
            }
        } else {
            BottomBarInteractHelper.unBind(rv_comment, rl_newsInfo_bottomBar);
            BottomBarInteractHelper.bind(sv_content, rl_newsInfo_bottomBar);
        }
    }

    public boolean copyCommentPageLink() {
        // Returns false without copying or a toast when the article has no URL yet, as with a page
        // opened by id that has not loaded.
        String link = article.getUrl();
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        CommonUtils.copyToClipboard(getApplicationContext(), link);
        Toast.makeText(getApplicationContext(), "链接已复制", Toast.LENGTH_SHORT).show();
        return true;
    }

    private void loadComments() {
        rl_comment_loadFail.removeAllViews();
        view_comment_reload.setVisibility(View.GONE);
        pb_comment.start();
        // The request carries the order flag and asks for the top comments as well; the reply is
        // matched in onShowCommentListData by newsId and uniqueId.
        EventBus.getDefault().post(new CommentLoader.CommentRequestEvent(newsId, CommentListActivity.OPEN_TYPE_FROM_NEWS, commentNewestFirst, false).setIncludeTop(true));
    }

    /**
     * The in-page list's order switch saves the order as the new default and reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchCommentOrder(CommentListActivity.SwitchOrderEvent event) {
        // The tag must be this page's uniqueId, so an order switch on another page showing the
        // same article changes nothing here.
        if (event.newsId != newsId || !uniqueId.equals(event.tag)) return;
        commentNewestFirst = event.isNewestFirst;
        SettingsStore.putValue("defaultNewsCommentOrder", commentNewestFirst);
        loadComments();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCommentListData(CommentListActivity.ShowCommentListEvent event) {
        if (event.newsId != newsId || !uniqueId.equals(event.tag)) return;
        pb_comment.stop();
        // A null list means the load failed, and shows a fail view whose click retries; an empty
        // list is a success with no comments.
        if (event.floors == null) {
            view_comment_reload.setVisibility(View.VISIBLE);
            LoadFailHelper.showFailView(this, rl_comment_loadFail, new LoadFailHelper.ClickCallback() {
                @Override
                public void onClick() {
                    loadComments();
                }
            });
            return;
        }
        commentsLoaded = true;
        if (event.itAccount != null) {
            commentAdapter.setCurrentUser(event.itAccount);
        }
        if (event.commentAmount > 0) {
            // Only a positive total replaces the count, so a reply without one keeps the earlier
            // number.
            commentCount = event.commentAmount;
            updateCommentCount();
        }
        if (event.floors.isEmpty()) {
            // The server's empty message is used when given, else a built-in invitation to
            // comment.
            LoadFailHelper.showNoCommentView(this, rl_comment_loadFail, TextUtils.isEmpty(event.emptyMessage) ? "咦，一条也没有，快来评论吧！" : event.emptyMessage);
        } else {
            // The order is set on the adapter before the rows, so the new rows show in the order
            // they were requested.
            commentAdapter.setDescendingOrder(commentNewestFirst);
            commentAdapter.setNewData(event.floors);
        }
    }

    public void collect() {
        // The vibration happens even when the press is then ignored because loading is under way
        // or the click is throttled.
        CommonUtils.vibrateShort(getApplicationContext());
        if (isLoading || !ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        // The button is updated before the favourites change is known to have been saved; the
        // event carries everything needed to save the entry.
        boolean isAdd = !"1".equals(ib_newsInfo_collect.getTag());
        EventBus.getDefault().post(new FavoriteManager.FavoriteChangeEvent(getApplicationContext(), newsId, article.getTitle(),
                System.currentTimeMillis(), isAdd, article.getPostdate(), article.getNewsauthor(), article.getImage(), article.getUrl()));
        ib_newsInfo_collect.setTag(isAdd ? "1" : null);
        if (isAdd) {
            ib_newsInfo_collect.setColorFilter(ThemeHelper.getInstance().getIthomeRedColor());
        } else {
            ib_newsInfo_collect.clearColorFilter();
        }
        Toast.makeText(this, isAdd ? "已收藏" : "已取消收藏", Toast.LENGTH_SHORT).show();
        EventTracker.sendEventWithValue(getApplicationContext(), "newsInfo_collect", "");
    }

    public void share() {
        CommonUtils.vibrateShort(getApplicationContext());
        // Sharing waits for the body, since the share task takes the web view's container and the
        // article's fields.
        if (isLoading) {
            return;
        }
        lav_newsInfo_share.playAnimation();
        ShareTask.shareNews(this, article, fl_webView_container, fl_share_placeholder);
        EventTracker.sendEventWithValue(getApplicationContext(), "ToolBar_ShareNews", "");
    }

    private static final int MENU_REFRESH = 1;
    private static final int MENU_COPY_LINK = 2;
    private static final int MENU_OPEN_IN_BROWSER = 3;
    private static final int MENU_ERROR_PICK = 4;
    private static final int MENU_SPEECH = 5;
    private static final int MENU_REWARD = 6;
    private static final int MENU_EDIT = 7;
    private static final int MENU_EDIT_OPTION = 8;
    private static final int MENU_EDIT_ATTR = 9;
    private static final int MENU_EDIT_TOP = 10;

    public void more() {
        if (isLoading) {
            return;
        }
        PopupMenu menu = CommonUtils.createPopupMenu(this, ib_more);
        menu.getMenu().add(Menu.NONE, MENU_REFRESH, Menu.NONE, "刷新");
        menu.getMenu().add(Menu.NONE, MENU_COPY_LINK, Menu.NONE, "复制链接");
        menu.getMenu().add(Menu.NONE, MENU_OPEN_IN_BROWSER, Menu.NONE, "浏览器打开");
        menu.getMenu().add(Menu.NONE, MENU_ERROR_PICK, Menu.NONE, "纠错");
        menu.getMenu().add(Menu.NONE, MENU_SPEECH, Menu.NONE, "朗读");
        // The reward entry is offered only when the article allows rewards.
        if (article.isShowReward()) {
            menu.getMenu().add(Menu.NONE, MENU_REWARD, Menu.NONE, "打赏");
        }
        // Editors' options, as on the live page; NewsEditActivity itself admits editors and staff.
        if (UserInfoController.getInstance().isEditorOrStaff()) {
            menu.getMenu().add(Menu.NONE, MENU_EDIT, Menu.NONE, "编辑文章");
            menu.getMenu().add(Menu.NONE, MENU_EDIT_OPTION, Menu.NONE, "文章选项");
            menu.getMenu().add(Menu.NONE, MENU_EDIT_ATTR, Menu.NONE, "文章属性");
            menu.getMenu().add(Menu.NONE, MENU_EDIT_TOP, Menu.NONE, "置顶");
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onMoreMenuItemSelected(item);
            }
        });
        menu.show();
        EventTracker.sendEventWithValue(getApplicationContext(), "newsInfo_more", "");
    }

    private boolean onMoreMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_REFRESH:
                // The toolbar progress shows during a menu refresh, besides the skeleton that
                // loadArticle puts up.
                pb_newsInfo.start();
                loadArticle(true);
                break;
            case MENU_COPY_LINK:
                copyCommentPageLink();
                break;
            case MENU_OPEN_IN_BROWSER:
                if (!TextUtils.isEmpty(article.getUrl())) {
                    try {
                        // A device with no app for the link throws, which becomes a toast instead
                        // of a crash.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(article.getUrl())));
                    } catch (Exception e) {
                        Toast.makeText(this, "没有可用的浏览器", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case MENU_ERROR_PICK:
                // The menu entry passes empty text; the page's own error-pick action passes the
                // selected text through JsBridge.errorPick.
                openErrorPicker(this, newsId, "");
                break;
            case MENU_SPEECH:
                speech();
                break;
            case MENU_REWARD:
                new RewardDialog(this, newsId, article.getNewsauthor(), article.getTitle(), article.getImage(), RewardDialog.TYPE_ARTICLE).showRewardDialog();
                break;
            case MENU_EDIT:
                NewsEditActivity.start(this, newsId, article);
                break;
            case MENU_EDIT_OPTION:
                NewsEditor.loadEditArticle(getApplicationContext(), newsId, false, new ResultCallback<NewsEditArticleDataEntity, String>() {
                    @Override
                    public void onSuccess(NewsEditArticleDataEntity result) {
                        // The editing screen opens only if the page still exists when the edit
                        // data arrives.
                        if (!isDestroyed) NewsEditOptionActivity.start(NewsInfoActivity.this, result);
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case MENU_EDIT_ATTR:
                getNewsEditDialog().showEditOptionDialog();
                break;
            case MENU_EDIT_TOP:
                getNewsEditDialog().showTopDialog();
                break;
        }
        // Every entry counts as handled, including ids not listed in the switch.
        return true;
    }

    private NewsEditDialog getNewsEditDialog() {
        if (newsEditDialog == null) {
            // The dialog is made once; the item is set on every call because showArticle may have
            // replaced the article since then.
            newsEditDialog = new NewsEditDialog(this, article, fl_share_placeholder);
        }
        newsEditDialog.setRssItem(article);
        return newsEditDialog;
    }

    /**
     * Reads the article's title and text aloud; asked again for the same article, it stops.
     */
    public void speech() {
        // Html.fromHtml strips the body's markup, so only the title and plain text are read,
        // joined by a full stop.
        String text = article.getTitle() + "。" + Html.fromHtml(article.getDetail()).toString();
        SpeechHelper.getInstance().speech(this, newsId, text, speechListener);
        updateSpeechFab();
    }

    private void updateSpeechFab() {
        // Speech callbacks can come before the views are bound, so a missing button is skipped.
        if (fab_speech == null) {
            return;
        }
        // The button shows while speech is running or in progress, and hides once both report
        // false.
        boolean speaking = SpeechHelper.getInstance().isSpeaking() || SpeechHelper.getInstance().isInSpeaking();
        fab_speech.setVisibility(speaking ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the read-aloud settings panel above the button; the mask behind it closes
     * it.
     */
    public void showHideSpeechSettingsView() {
        if (fl_speech.getVisibility() == View.VISIBLE) {
            clickSpeechMask();
            return;
        }
        // A fresh settings view is put in each time the panel opens, replacing the previous one.
        fl_speech.removeAllViews();
        fl_speech.addView(SpeechHelper.getInstance().inflateSpeechSettingsView(this));
        fl_speech.setVisibility(View.VISIBLE);
        view_speechMask.setVisibility(View.VISIBLE);
        tv_speechMask.setVisibility(View.VISIBLE);
    }

    public void clickSpeechMask() {
        fl_speech.setVisibility(View.GONE);
        view_speechMask.setVisibility(View.GONE);
        tv_speechMask.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK) {
            // A posted comment raises the shown count by one straight away; the list reloads only
            // if it was already loaded, and otherwise loads on the first switch to comments.
            commentCount++;
            updateCommentCount();
            if (commentsLoaded) {
                loadComments();
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Back closes the speech panel first, then returns from comments to the article, and only
        // then leaves the page.
        if (fl_speech.getVisibility() == View.VISIBLE) {
            clickSpeechMask();
            return;
        }
        if (showingComments) {
            toggleWebViewListView();
            return;
        }
        // The main screen is started only for pages reached from outside the app, and not when
        // they were opened from search.
        if (launchMain && !fromSearch) {
            CommonUtils.launchMainOrIconActivity(this);
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before anything is released, so callbacks that fire during teardown
        // return early.
        isDestroyed = true;
        SpeechHelper.getInstance().removeOnSpeechListener(speechListener);
        EventBus.getDefault().unregister(articleLoader);
        EventBus.getDefault().unregister(commentLoader);
        if (webView != null) {
            webView.releaseView();
            // The page is blanked and detached from its parent before destroy, the order WebView
            // needs for a clean teardown; the field is then nulled so handlers skip it.
            webView.loadUrl("about:blank");
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Methods the article page calls as window.ProxyClickPicture.*.
     */
    private class JsBridge {
        /**
         * Methods here are called on the web view's own thread, not the main thread; openComment
         * moves to the main thread because it changes views.
         */
        @JavascriptInterface
        public void getPixelRatio(final int pixelRatio) {
            // Only a positive ratio is stored, so a bad reading leaves the stored value at -1 and
            // the page is asked again on the next load.
            if (pixelRatio > 0) {
                SharePrefUtils.putPreference(getApplicationContext(), "deviceWindowPixelRatio", pixelRatio);
            }
        }

        @JavascriptInterface
        public void clickImg(String src) {
            // Taps before the body has loaded, or too soon after the previous one, are ignored;
            // the viewer gets the whole image list and opens at the tapped source.
            if (!ClickThrottleUtils.isClickAllowed() || articleData == null) {
                return;
            }
            if (articleData.getImageUrlList() != null && !articleData.getImageUrlList().isEmpty()) {
                PictureActivity.startWithDetail(NewsInfoActivity.this, src, new ArrayList<>(articleData.getImageUrlList()), article.getTitle(), article.getDescription());
            }
        }

        @JavascriptInterface
        public void openComment() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the comments only if they are not showing, so repeated calls do not
                    // toggle back to the article.
                    if (!showingComments) toggleWebViewListView();
                }
            });
        }

        @JavascriptInterface
        public void navigateTo(String url) {
            if (!TextUtils.isEmpty(url)) {
                // Any link the page passes is handed to the jump helper; empty strings are
                // ignored.
                UriJumpHelper.handleJump(NewsInfoActivity.this, Uri.parse(url));
            }
        }

        @JavascriptInterface
        public void openUserPage(int userId) {
            UserPageActivity.launch(NewsInfoActivity.this, userId);
        }

        /**
         * @param items the chosen option ids, comma separated
         */
        @JavascriptInterface
        public void submitVote(String voteId, String items) {
            // The vote id is parsed as a number and used as a position in the article's vote list;
            // a non-numeric id is ignored and nothing is posted.
            if (articleData == null || articleData.getVoteEntityList() == null) return;
            try {
                NewsVoteEntity vote = articleData.getVoteEntityList().get(Integer.parseInt(voteId));
                if (vote != null) {
                    EventBus.getDefault().post(new NewsArticleLoader.VotePostEvent(newsId, items, vote));
                }
            } catch (NumberFormatException ignored) {
            }
        }

        /**
         * @param grade GRADE_MOST, GRADE_NORMAL or GRADE_LESS
         */
        @JavascriptInterface
        public void grade(int grade) {
            // A press while a grade is still posting is dropped. If the user has already graded
            // (grade 0 or above) a cancel event is posted, else a new grade.
            if (articleLoader.isGradePosting()) return;
            ArticleGradeEntity current = articleLoader.getArticleGrade();
            if (current != null && current.getUserGrade() >= 0) {
                EventBus.getDefault().post(new NewsArticleLoader.UserGradeCancelEvent(newsId, grade));
            } else {
                EventBus.getDefault().post(new NewsArticleLoader.UserGradeEvent(newsId, grade));
            }
        }

        @JavascriptInterface
        public void editorGrade(int grade) {
            // Same rule as grade, but for the editor grade and its own posting flag and entity.
            if (articleLoader.isEditorGradePosting()) return;
            EditorGradeEntity current = articleLoader.getEditorGrade();
            if (current != null && current.getUserGrade() >= 0) {
                EventBus.getDefault().post(new NewsArticleLoader.EditorGradeCancelEvent(newsId, grade));
            } else {
                EventBus.getDefault().post(new NewsArticleLoader.EditorGradeEvent(newsId, grade));
            }
        }

        @JavascriptInterface
        public void errorPick(String text) {
            openErrorPicker(NewsInfoActivity.this, newsId, text);
        }
    }

    /**
     * Receives the custom bottom ads, already filtered by time window and by closed state.
     */
    public interface AdLoadCallback {
        /**
         * success false or a null list leaves both ad slots as they were.
         */
        void onAdsLoaded(boolean success, List<AdCustomEntity.ListBean> ads);
    }

    /**
     * Sent by the comment screen while it has no hint of its own.
     */
    public static class CommentArgs {
        /**
         * json is optional; onCommentArgs forwards it to the page only when it is not empty.
         */
        public int newsId;
        public String json;

        public CommentArgs(int newsId, String json) {
            this.newsId = newsId;
            this.json = json;
        }
    }

    /**
     * The article body, or a failure: code 0 means success, anything else carries message.
     */
    public static class ArticleDataResultEvent {
        public int newsId;
        public NewsArticleDataEntity data;
        public int code;
        public String message;
        /**
         * Compared with the page's uniqueId in onArticleDataResult; a result for the right article
         * under another key is ignored.
         */
        public String key;

        public ArticleDataResultEvent(int newsId, NewsArticleDataEntity data, int code, String message, String key) {
            this.newsId = newsId;
            this.data = data;
            this.code = code;
            this.message = message;
            this.key = key;
        }
    }

    public static class CommentCountEvent {
        /**
         * The new total replaces the shown count outright, including a lower value or zero.
         */
        public int newsId;
        public int commentCount;

        public CommentCountEvent(int newsId, int commentCount) {
            this.newsId = newsId;
            this.commentCount = commentCount;
        }
    }

    public static class ProperUrlEvent {
        public String url;

        public ProperUrlEvent(String url) {
            this.url = url;
        }
    }

    public static class VoteDataResultEvent {
        public int newsId;
        /**
         * HTML for one vote block; onVoteData writes it into that vote's placeholder without
         * reloading the page.
         */
        public String voteHtml;
        public NewsVoteEntity vote;

        public VoteDataResultEvent(int newsId, String voteHtml, NewsVoteEntity vote) {
            this.newsId = newsId;
            this.voteHtml = voteHtml;
            this.vote = vote;
        }
    }

    public static class VoteResultEvent {
        public int newsId;
        /**
         * On success, onVoteResult requests fresh data for this id; message is shown in either
         * case.
         */
        public String voteId;
        public String message;
        public boolean success;

        public VoteResultEvent(int newsId, String voteId, String message, boolean success) {
            this.newsId = newsId;
            this.voteId = voteId;
            this.message = message;
            this.success = success;
        }
    }

    public static class ArticleGradeDataEvent {
        public int newsId;
        /**
         * Only the event's newsId is read here; its arrival triggers a fresh render.
         */
        public ArticleGradeEntity grade;

        public ArticleGradeDataEvent(int newsId, ArticleGradeEntity grade) {
            this.newsId = newsId;
            this.grade = grade;
        }
    }

    public static class EditorGradeDataEvent {
        public int newsId;
        /**
         * As with the article grade event, only newsId is read; the figures reach the page by
         * rendering it again.
         */
        public EditorGradeEntity grade;

        public EditorGradeDataEvent(int newsId, EditorGradeEntity grade) {
            this.newsId = newsId;
            this.grade = grade;
        }
    }

    /**
     * Result of grading or of cancelling a grade (then grade is -1).
     */
    public static class UserGradeResultEvent {
        public int newsId;
        public String message;
        public int grade;
        public ArticleGradeEntity gradeEntity;

        public UserGradeResultEvent(int newsId, String message, int grade, ArticleGradeEntity gradeEntity) {
            this.newsId = newsId;
            this.message = message;
            this.grade = grade;
            this.gradeEntity = gradeEntity;
        }
    }

    public static class EditorGradeResultEvent {
        public int newsId;
        public String message;
        /**
         * grade and gradeEntity are not read here; only the message and the render that follows
         * are used.
         */
        public int grade;
        public EditorGradeEntity gradeEntity;

        public EditorGradeResultEvent(int newsId, String message, int grade, EditorGradeEntity gradeEntity) {
            this.newsId = newsId;
            this.message = message;
            this.grade = grade;
            this.gradeEntity = gradeEntity;
        }
    }

    /**
     * The page rendered again from cache (font change or new grade figures).
     */
    public static class ArticleDataHolder {
        /**
         * A holder whose item or HTML is missing is ignored by onArticleDataHolder.
         */
        public NewsArticleDataEntity data;

        public ArticleDataHolder(NewsArticleDataEntity data) {
            this.data = data;
        }
    }
}
