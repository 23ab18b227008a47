/*
 * Builds and drives the WebView page that shows a forum post with its floors and nested replies.
 * bindPost, unfoldFloor or renderComments store the post and list through loadData, which re-reads
 * the viewer's permission flags and calls buildHtml to fill HtmlTemplate fragments into pageHtml.
 * loadPage then loads that string and queues a script that runs when page script calls
 * pe.pageLoaded. Later changes such as added floors, replies, marks, likes, sort and order are
 * pushed into the live page as injected JavaScript instead of a rebuild. Page clicks return
 * through QuanJsBridge, which maps index strings back to positions in comments and forwards them
 * to a QuanActionListener.
 */
package com.jalvanex.ithome.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.AppWebViewClient;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.cloud.CloudConfigRunnable;
import com.jalvanex.ithome.entities.IthomeQuanItemAll;
import com.jalvanex.ithome.entities.IthomeQuanPostItem;
import com.jalvanex.ithome.entities.QuanDetailActionMsg;
import com.jalvanex.ithome.entities.ReplyModel;
import com.jalvanex.ithome.entities.RewardList;
import com.jalvanex.ithome.entities.SingleCommentModel;
import com.jalvanex.ithome.entities.jsConvert;
import com.jalvanex.ithome.helpers.BigBangHelper;
import com.jalvanex.ithome.helpers.BlackListUserHelper;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.EmotionHelper;
import com.jalvanex.ithome.helpers.FollowUserHelper;
import com.jalvanex.ithome.helpers.JdToAppHelper;
import com.jalvanex.ithome.helpers.NewsInfoHtmlRender;
import com.jalvanex.ithome.helpers.JalvanexUriHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.helpers.VipHelper;
import com.jalvanex.ithome.ui.ChameleonActivity;
import com.jalvanex.ithome.ui.PictureActivity;
import com.jalvanex.ithome.ui.QuanListActivity;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.HtmlTemplate;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.ResourceUtils;
import com.jalvanex.ithome.views.ScrollListenWebView;
import com.jalvanex.ithome.views.VideoEnabledWebChromeClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

/**
 * Render quan detail html
 */
public class QuanDetailRenderer {
    /**
     * Put in place of the computed avatar URL wherever the author is the current user, in the
     * first floor, in floors and in nested replies alike.
     */
    public static final String DEFAULT_AVATAR_URL = "https://selfavatar.app.example/self.jpg";
    private RewardList rewardList;
    private ScrollListenWebView webView;
    private ViewGroup rootView;
    private View toolbarView;
    /**
     * Positions in this list are the indexes written into the rendered page, and QuanJsBridge
     * resolves clicks with comments.get(index). For that reason appendComments, addCommentAsync
     * and addReply only add at the end or inside an item; loadData replaces the whole list.
     */
    private List<SingleCommentModel> comments;
    private boolean deleteMode;
    private IthomeQuanItemAll post;

    /**
     * Last page built by buildHtml, held until loadPage hands it to the WebView.
     */
    private String pageHtml = "";
    private int categoryCount;
    /**
     * HTML of all rendered floors. appendComments and addCommentAsync extend it, so refreshReplies
     * can redraw #reply_floors without rendering the models again.
     */
    private String replyHtml = "";
    /**
     * Drives only the order_negative/order_positive body class, the order label and where
     * addCommentAsync inserts a new floor; the list itself is not re-sorted here.
     */
    public boolean reverseOrder;
    // 50: all, 51: hot, 52: lz
    private int sortMode = 50;
    private boolean collected;
    private boolean headHidden; // 头部是否隐藏
    private boolean firstFloorHidden; // 一楼是否隐藏
    private String rewardListHtml = "";
    private boolean liked;
    private int likeCount;
    private boolean dataLoaded;
    private boolean likeInfoLoaded;
    private boolean hasReward;
    private int rewardCount;


    private QuanActionListener actionListener; // Listen to click item action in the page
    private boolean unfoldingFloor; // 是否来自展开楼层

    /**
     * Top replies from the last bindPost, each also present at the head of comments.
     */
    private List<SingleCommentModel> topReplies;

    /**
     * When false, a floor or reply marked top gets no hide_unfold_top class; every other case gets
     * it.
     */
    private boolean allowUnfoldTop;
    private BaseActivity activity;
    private SharedPreferences prefs;
    private int postId;
    boolean isLoggedIn = false;
    boolean isSelfPost = false;
    boolean isAdmin = false;
    boolean isHighAdmin = false;
    boolean isSuperAdmin = false;
    /**
     * Ids of floors inserted locally by addCommentAsync. renderCommentList skips these ids, so a
     * later server page that contains them does not show them twice. Each loadData resets the
     * list.
     */
    private List<Integer> loadedReplyIds;
    /**
     * Highlight or scroll script queued by loadPage; the bridge's pageLoaded runs it once and then
     * clears it.
     */
    private String pendingScript = "";

    /**
     * @param toolbarView when webview enter fullscreen video, this toolbar will be gone
     */
    public QuanDetailRenderer(BaseActivity activity, View toolbarView, ViewGroup rootView, int postId, boolean allowUnfoldTop) {
        this.toolbarView = toolbarView;
        this.rootView = rootView;
        this.activity = activity;
        this.allowUnfoldTop = allowUnfoldTop;
        this.postId = postId;

        // initWebView reads rootView, activity and toolbarView, so it has to stay after these
        // assignments.
        initWebView();
    }

    /**
     * 是否来自于“展开更多楼层”
     */
    public boolean isFromUnfoldFloor() {
        return unfoldingFloor;
    }

    public ScrollListenWebView getWebView() {
        return webView;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public List<SingleCommentModel> getTopReplies() {
        return this.topReplies;
    }

    public List<SingleCommentModel> getComments() {
        return this.comments;
    }

    public IthomeQuanItemAll getPost() {
        return post;
    }

    private void initWebView() {
        // The WebView and the two video containers are looked up inside rootView, so the layout
        // passed in must contain these ids.
        webView = (ScrollListenWebView) rootView.findViewById(R.id.wv_content);
        setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        webView.setCheckUrl(false);

        final FrameLayout videoLayout = rootView.findViewById(R.id.ll_web_container);
        final FrameLayout target = rootView.findViewById(R.id.fl_video_container);

        VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(videoLayout, target, webView) {

            // Shows page alert() text in a native dialog that swallows every key press and cannot
            // be cancelled, so only its button closes it. result.confirm() is called at once, so
            // page script resumes without waiting for the tap. Returning true tells the WebView
            // that the alert was handled here.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", null);
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                        return true;
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };

        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering fullscreen video disables the activity's gesture handling, hides the
                // status bar, toolbar and bottom bar, locks landscape and keeps the screen on.
                // Leaving restores gestures, user orientation, the toolbar and the theme status
                // bar colour.
                if (fullscreen) {
                    activity.setGestureEnabled(false);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    if (toolbarView != null)
                        toolbarView.setVisibility(View.GONE);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        activity.getWindow().setNavigationBarColor(Color.BLACK);
                    }
                    BottomBarInteractHelper.forceShowOrHide(false, false, rootView.findViewById(R.id.rl_newsInfo_bottomBar));
                    target.setKeepScreenOn(true);
                } else {
                    activity.setGestureEnabled(true);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    if (toolbarView != null)
                        toolbarView.setVisibility(View.VISIBLE);
                    activity.setStatusBarColor(ThemeHelper.getInstance().getColorPrimary());
                    target.setKeepScreenOn(false);
                }
            }
        });

        webView.setWebChromeClient(webChromeClient);
        // Links clicked in the page go through AppWebViewClient; the page itself is injected with
        // loadDataWithBaseURL in loadPage.
        webView.setWebViewClient(new AppWebViewClient(activity, true).setIgnoreSchemeWhitelist(false));
        WebSettings settings = webView.getSettings();
        settings.setAllowContentAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        // Exposes QuanJsBridge to page script as the global object pe. Its @JavascriptInterface
        // methods are called on a WebView thread rather than the UI thread, which is why most of
        // them post their work back to it.
        webView.addJavascriptInterface(new QuanJsBridge(), "pe");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page still load some http content, such as images.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (!ThemeHelper.getInstance().isDefaultTheme()) {
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        BigBangHelper.attachTo(webView);
    }

    public void setHeadHidden(boolean headHidden) {
        this.headHidden = headHidden;
    }

    public void setFirstFloorHidden(boolean firstFloorHidden) {
        this.firstFloorHidden = firstFloorHidden;
    }

    public void setRewardList(RewardList rewardList) {
        this.rewardList = rewardList;
    }

    public void setActionListener(QuanActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Bind a quan post
     */
    public void bindPost(@NonNull IthomeQuanItemAll p, @NonNull IthomeQuanPostItem postItem) {
        // Top replies (tlist) are wrapped as SingleCommentModel, flagged top and placed ahead of
        // the normal floors, so they take indexes 0..n-1 in comments and the floors follow. For
        // example, 2 top replies and 20 floors give a list of 22 with the floors at 2..21.
        List<SingleCommentModel> newComments = new ArrayList<>();
        List<ReplyModel> tReplies = postItem.getTlist();
        topReplies = new ArrayList<>();
        List<SingleCommentModel> floors = postItem.getReply();
        if (tReplies != null && !tReplies.isEmpty()) {
            for (ReplyModel model : tReplies) {
                SingleCommentModel m = new SingleCommentModel();
                model.setTop(true);
                m.setM(model);
                newComments.add(m);
                topReplies.add(m);
            }
        }
        if (floors != null) {
            newComments.addAll(floors);
        }
        // Detail fields from postItem are copied onto the list item so buildHtml reads everything
        // from one IthomeQuanItemAll. A null image list becomes an empty one, so renderContentHtml
        // leaves the image placeholders untouched.
        p.setTa(postItem.getTa());
        p.setCl(postItem.getCl());
        p.setContent(postItem.getContent());
        p.setImgs(postItem.getImgs() == null ? new ArrayList<>() : postItem.getImgs());
        p.setIH(postItem.isIH());
        p.setIC(postItem.isIC());
        p.setDown(postItem.isDown());
        p.setLock(postItem.isLock());
        p.setTop(postItem.isTop());
        p.setToppest(postItem.isToppest());
        p.setFlag(postItem.getFlag());
        p.setRank(postItem.getRank());
        p.setCity(postItem.getCity());
        p.setTop(postItem.isTop());
        p.setToppest(postItem.isToppest());
        p.setIsapproved(postItem.isIsapproved());
        p.setR(postItem.getR());
        loadData(p, newComments);
    }

    /**
     * Bind a quan post with "unfold" floor
     */
    public void unfoldFloor(IthomeQuanItemAll p, SingleCommentModel newsPostList) {
        // The page is rebuilt with just that one floor. unfoldingFloor stays set for later builds
        // of this renderer, which hides the sort bar, adds the fromUnfoldFloor body class and
        // renders floors with showHotReply false, so their nested replies are not collapsed.
        List<SingleCommentModel> newComments = new ArrayList<>();
        newComments.add(newsPostList);
        unfoldingFloor = true;
        loadData(p, newComments);
    }

    /**
     * Bind a list of comments
     */
    public void renderComments(List<SingleCommentModel> replyList) {
        // Reuses the post from the last load, so a post must already be bound, because loadData
        // reads its uid and cid. A null list renders an empty reply area.
        if (replyList == null)
            replyList = new ArrayList<>();
        loadData(this.post, replyList);
    }

    private void loadData(@NonNull IthomeQuanItemAll post, @NonNull List<SingleCommentModel> comments) {
        this.post = post;
        this.comments = comments;
        loadedReplyIds = new ArrayList<>();
        // Permission flags are read again on every load, so a login or role change takes effect at
        // the next build. They feed the body classes and the per-floor admin classes.
        this.isLoggedIn = UserInfoController.getInstance().isLoggedIn();
        this.isSelfPost = UserInfoController.getInstance().isCurrentUser(this.post.getUid());
        this.isAdmin = UserInfoController.getInstance().canPostInQuan(this.post.getCid());
        this.isHighAdmin = UserInfoController.getInstance().canDeleteInQuan(this.post.getCid());
        this.isSuperAdmin = UserInfoController.getInstance().isAdvancedVip();
        buildHtml();
    }

    /**
     * 将页面编译成html文本,供loadPage加载
     */
    private void buildHtml() {
        // Without a list nothing is built and pageHtml keeps the previous page.
        if (this.comments == null) {
            return;
        }
        long t1 = new Date().getTime();
        HtmlTemplate html = new HtmlTemplate(activity, "index");
        String accentColor = ThemeHelper.getInstance().getColorAccentHexStr();

        StringBuilder cssBuilder = new StringBuilder();
        if (CustomFontManager.isCustomFontAvailable(activity)) {
            String myLocalFont = CustomFontManager.getCustomFontPath(activity);
            cssBuilder.append("@font-face{font-family: myFirstFont; src: url('file://").append(myLocalFont).append("')}");
            cssBuilder.append("body{font-family:myFirstFont,Arial,sans-serif;}");
        } else if (CustomFontManager.isSystemFontAvailable(activity)) {
            String myLocalFont = CustomFontManager.getSystemFontFilePath(activity, false);
            cssBuilder.append("@font-face{font-family: myFirstFont; src: url('file://").append(myLocalFont).append("') format('truetype')}");
            cssBuilder.append("body{font-family:myFirstFont,Arial,sans-serif;}");
        }
        // With fontSize 16 this gives html{font-size:16px;line-height:20.0px;line-height:1.25rem;}
        // and emotion images 17.6px wide. The second line-height overrides the first wherever rem
        // is supported.
        int fontSize = CommonUtils.getWebFontSize(true);
        cssBuilder.append("html{font-size:").append(fontSize).append("px;line-height:").append(fontSize * 1.25).append("px;line-height:1.25rem;}");
        cssBuilder.append("img.jalvanex-emotion{width: " + fontSize * 1.1 + "px;}");
        cssBuilder.append(".thread_body a{color: ").append(accentColor).append(";border-bottom: solid 1px ").append(accentColor).append(";}");
        cssBuilder.append(".thread_body ul li p::before{color:").append(accentColor).append(";}");
        cssBuilder.append("body{background:").append(ChameleonActivity.toHexString(ThemeHelper.getInstance().getWindowBackgroundColor())).append(";}");
        cssBuilder.append(".options .enable{color:").append(accentColor).append(";}");
        cssBuilder.append(".options .all:after{background-color:").append(accentColor).append(";}.options .hot:after{background-color:").append(accentColor).append(";}");
        cssBuilder.append(".options .lz:after{background-color:").append(accentColor).append(";}");
        // Only the underline of the active sort tab is displayed: 52 for lz, 50 for all, 51 for
        // hot. Any other value leaves all three as the stylesheet sets them.
        if (sortMode == 52) {
            cssBuilder.append(".options .all:after{display:none;}.options .hot:after{display:none;}.options .lz:after{display:block;}");
        } else if (sortMode == 50) {
            cssBuilder.append(".options .all:after{display:block;}.options .hot:after{display:none;}.options .lz:after{display:none;}");
        } else if (sortMode == 51) {
            cssBuilder.append(".options .all:after{display:none;}.options .hot:after{display:block;}.options .lz:after{display:none;}");
        }
        int screenWidth = CommonUtils.getScreenWidth(activity);

        // Centres the four reward items. With a 360dp screen, 360 - 32 = 328dp is usable and the
        // items take 90+45+90+45 = 270, so the left padding is (328-270)/2 = 29 and the right one
        // 29 - 9 = 20.
        int widthCanUse = CommonUtils.px2dp(activity, (float) screenWidth) - 16 * 2;
        int itemWidth = 90 + 45 + 90 + 45;
        int padding = (widthCanUse - itemWidth) / 2;
        cssBuilder.append(".reward_list{padding-left:").append(padding).append("px;padding-right:").append(padding - 9).append("px;}");
        html.setCustomStyle(cssBuilder.toString());

        html.setValue("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder style = new StringBuilder();
        // The link-card stylesheet comes from the app's files dir under a name given by
        // CloudConfigRunnable. The code-highlight theme follows night mode, and its id myPrettify
        // lets refreshTheme swap it later.
        style.append("<link rel='stylesheet' href='".concat("file://" + activity.getFilesDir() + File.separator + CloudConfigRunnable.getLinkCardCssFilename()).concat("' type='text/css'>"));
        if (ThemeHelper.getInstance().isColorReverse()) {
            style.append("<link id=\"myPrettify\" rel=\"stylesheet\" href=\"file:///android_asset/tomorrow-night.min.css\" type=\"text/css\">");
        } else {
            style.append("<link id=\"myPrettify\" rel=\"stylesheet\" href=\"file:///android_asset/prettify.css\" type=\"text/css\">");
        }
        html.setValue("styleLink", style.toString());
        // Body classes for night mode, with amoled added on top of it. Each ends with a space so
        // that they concatenate.
        String nightMode = "";
        if (ThemeHelper.getInstance().isColorReverse()) {
            nightMode = "night ";
        }
        if (ThemeHelper.getInstance().isAPingHei()) {
            nightMode = nightMode.concat("amoled ");
        }
        html.setValue("isNightMode", nightMode);

        // userGrade becomes a space-separated list of body classes that the page CSS and script
        // read: login state, admin levels, image mode, order, unfold mode and delete mode.
        StringBuilder userGrade = new StringBuilder();
        userGrade.append(isLoggedIn ? "user_login " : "");
        userGrade.append(isAdmin ? "user_admin " : "");
        userGrade.append(isHighAdmin ? "user_hight_admin " : "");
        userGrade.append(isSuperAdmin ? "user_super_admin " : "");
        userGrade.append(!ThemeHelper.getInstance().isNoImg() ? "not_no_img_mode " : "");
        userGrade.append(reverseOrder ? "order_negative " : "order_positive ");
        userGrade.append(unfoldingFloor ? "fromUnfoldFloor " : " ");
        userGrade.append(deleteMode ? "deleteMode " : "");
        if (post != null) {
            // Only one mark class is added to the post, in priority order: unapproved
            // (delete_marked), then essence, then you, then process.
            if (!post.isIsapproved()) {
                userGrade.append("delete_marked ");
            } else if (post.isIC()) {
                userGrade.append("essence_marked ");
            } else if (post.isYou()) {
                userGrade.append("you_marked ");
            } else if (post.isIH()) {
                userGrade.append("process_marked ");
            }
            if (UserInfoController.getInstance().isLoggedIn()) {
                if (UserInfoController.getInstance().getUserInfo().getUserID() == post.getUid() || UserInfoController.getInstance().canEditInQuan(post.getCid())) {
                    // This class has no trailing space, so it must stay the last one appended to
                    // userGrade.
                    userGrade.append("post_edit_auth");
                }
            }
            // The page title is HTML-escaped, and a null title becomes empty.
            html.setValue("title", Entities.escape(post.getT() == null ? "" : post.getT()));
        }
        html.setValue("userGrade", userGrade.toString());

        if (this.post != null) {
            // The header title is the category text plus the title, with sink and lock suffixes
            // for users who can post in this quan. It is escaped before emotion names are turned
            // into img tags, so only those tags reach the page as raw HTML.
            String titleStr = this.post.getC().concat(" ").concat(post.getT());
            if (UserInfoController.getInstance().canPostInQuan(post.getCid())) {
                titleStr = titleStr.concat(post.isDown() ? "[已沉帖]" : "");
                titleStr = titleStr.concat(post.isLock() ? "[已锁帖]" : "");
            }
            titleStr = EmotionHelper.replaceEmotionNameToImg(activity, Entities.escape(titleStr));

            HtmlTemplate header = new HtmlTemplate(activity, "header");
            header.setValue("title", titleStr);
            header.setIntValue("viewCount", this.post.getVc());
            header.setIntValue("commentCount", this.post.getRc());
            String visible;
            if (UserInfoController.getInstance().isMNewOrCertified()) {
                visible = "display:inline-block";
            } else {
                visible = "display:none";
            }
            header.setValue("visible", visible);
            // The icon file is picked from the QuanPost asset folder by the quan id.
            header.setValue("categoryIcon", "file:///android_asset/QuanPost/icon/".concat(ResourceUtils.getQuanIconName(String.valueOf(this.post.getCid()))));
            header.setValue("categoryTitle", this.post.getCn());
            // categoryCount is whatever setCategoryCount stored before this build, or 0 if it was
            // never set.
            header.setValue("categoryCount", String.valueOf(categoryCount));
            header.setValue("category2Title", this.post.getCn());
            header.setValue("headDivStyle", headHidden ? "display:none;" : "");
            html.setTemplate("header", header);
        } else {
            html.setTemplateText("header", "");
        }

        if (this.post != null) {
            // deviceInfo[0] is the system name, with ' mobile' added by getDeviceInfo, and
            // deviceInfo[1] is the device name; both fill the tail template whose click the page
            // sends to clickTail. Any 'anyType{}' text in the city or time is dropped.
            String[] deviceInfo = getDeviceInfo(this.post.getTa(), this.post.getCl());
            String postTime = CommonUtils.cleanString(this.post.getCity()).concat(" ").concat(CommonUtils.formatTime(this.post.getPt(), "yyyy-MM-dd HH:mm:ss")).replace("anyType{}","");
            String avatarId = CommonUtils.getAvatarUrl(this.post.getUid(), activity);
            if (UserInfoController.getInstance().isCurrentUser(this.post.getUid())) {
                avatarId = DEFAULT_AVATAR_URL; // 如果是自己，就显示最新的
            }
            HtmlTemplate firstFloor = new HtmlTemplate(activity, "firstFloor");
            firstFloor.setIntValue("userid", this.post.getUid());
            firstFloor.setIntValue("postid", postId);
            StringBuilder addClass = new StringBuilder();
            // Role and moderator classes are built on fresh builders and joined, so the first
            // floor uses the same styling classes as floors and replies.
            addClass.append(appendRoleClasses(this.post.getUid(), this.post.isIr(), this.post.getM(), this.post.getVip(), new StringBuilder()).toString());
            addClass.append(appendModeratorClass(this.post.getModerator(), new StringBuilder()).toString());
            firstFloor.setValue("additionClass", addClass.toString());
            HtmlTemplate userMeta = new HtmlTemplate(activity, "userMeta");
            String userName = CommonUtils.cleanString(this.post.getUn());
            userName = UserCenterActivity.resolveNickname(this.post.getUid(), userName);
            userMeta.setValue("nickName", userName);
            userMeta.setIntValue("userGrade", this.post.getRank());
            userMeta.setValue("avatarUrl", avatarId);
            userMeta.setValue("postTime", postTime.trim());
            userMeta.setValue("floorNum", "1楼");
            userMeta.setValue("viewCommentCount", String.valueOf(this.post.getRc()).concat("评论"));
            HtmlTemplate tail = new HtmlTemplate(activity, "tail");
            tail.setValue("sysName", deviceInfo[0]);
            tail.setValue("deviceName", deviceInfo[1]);
            tail.setIntValue("clientId", this.post.getCl());
            userMeta.setTemplate("tail", tail);
            // followState is '1' when the author is followed and '-1' otherwise.
            String followState = FollowUserHelper.isFollowed(this.post.getUid()) ? "1" : "-1";
            userMeta.setValue("followState", followState);
            userMeta.setIntValue("userid", this.post.getUid());
            firstFloor.setTemplate("userMeta", userMeta);
            // Button labels follow the current state: the process-mark toggle from the post's IH
            // flag and the collect label from the collected field. setProcessMarked and
            // setCollected keep them in sync on the live page.
            firstFloor.setValue("processMarkTip", this.post.isIH() ? "取消标记" : "标记处理");
            firstFloor.setValue("collectBtnText", collected ? "取消收藏" : "收藏");
            // The post body gets lazy images and emotion replacement but no reply-prefix link,
            // because renderContent passes replyId 0.
            String html_threadBody = renderContent(activity, this.post.getContent(), this.post.getImgs());
            firstFloor.setValue("threadBody", html_threadBody);
            // liked and likeCount come from setLikeState. If it has not run before this build, the
            // page starts with the unliked icon and a count of 0.
            firstFloor.setValue("likeIcon", "file:///android_asset/QuanPost/".concat(liked ? "quan_liked.png" : "quan_like.png"));
            firstFloor.setValue("likeCount", String.valueOf(likeCount));
            firstFloor.setValue("reportDivStyle", isSelfPost ? "display:none;" : "");
            firstFloor.setValue("firstFloorDivStyle",firstFloorHidden? "display:none;":"");

            // Reward values come from setReward; without hasReward these placeholders are not set.
            // With rewardCount 3 the box gets a 25px bottom margin and the total is shown; with 0
            // it gets 30px and the total style stays empty.
            if (hasReward) {
                firstFloor.setValue("styleReward", "display:block;".concat(rewardCount > 0 ? "margin-bottom:25px;" : "margin-bottom:30px;"));
                firstFloor.setIntValue("rewardCount", rewardCount);
                firstFloor.setValue("rewardList", rewardListHtml);
                firstFloor.setValue("styleRewardTotal", rewardCount > 0 ? "display:block;" : "");
            }

            html.setTemplate("firstFloor", firstFloor);
        } else {
            html.setTemplateText("firstFloor", "");
        }

        // The sort bar is left out for an unfolded floor and for the all view with no comments. In
        // hot or lz mode it stays even when the list is empty.
        if (unfoldingFloor || (sortMode == 50 && (comments == null || comments.isEmpty()))) {
            html.setTemplateText("options", "");
        } else {
            HtmlTemplate filter = new HtmlTemplate(activity, "QuanPost", "options");
            filter.setValue("order", reverseOrder ? "倒序" : "正序");
            if (sortMode == 52) {
                filter.setValue("allEnable", "");
                filter.setValue("hotEnable", "");
                filter.setValue("lzEnable", "enable");
            } else if (sortMode == 50) {
                filter.setValue("allEnable", "enable");
                filter.setValue("hotEnable", "");
                filter.setValue("lzEnable", "");
            } else if (sortMode == 51) {
                filter.setValue("allEnable", "");
                filter.setValue("hotEnable", "enable");
                filter.setValue("lzEnable", "");
            }
            html.setTemplate("options", filter);
        }

        // Floors start at index 0, matching their positions in comments. Nested replies are
        // collapsible only outside unfold mode.
        replyHtml = renderCommentList(activity, comments, 0, !unfoldingFloor);

        html.setTemplates("reply", replyHtml);
        // The SDK script and the quan page script are loaded from the app's files dir under names
        // given by CloudConfigRunnable. The testLocalNewsDetailJavascript flag switches the page
        // script to one loaded over http instead.
        html.setValue("jssdk", "<script src=\"".concat("file://" + activity.getFilesDir() + File.separator + CloudConfigRunnable.getJsSdkMinFilename()).concat("\"></script>"));
        if (!NewsInfoHtmlRender.testLocalNewsDetailJavascript) {
            html.setValue("quanInfoJS", "<script src=\"".concat("file://" + activity.getFilesDir() + File.separator + CloudConfigRunnable.getQuanInfoJsFilename()).concat("\"></script>"));
        } else {
            html.setValue("quanInfoJS", "<script src=\"http://203.0.113.219:5500/app-common/app/jssdk/app-quan-detail.js\"></script>");
        }

        // dataLoaded tells setOrder that a page exists to patch.
        dataLoaded = true;
        pageHtml = html.render();
        return;
    }

    public void loadPage(int replyId, boolean scroll) {
        // Each load uses a base URL ending in the current millis, so every load gets a distinct
        // page URL. No script is injected at this point; the one built below is only queued.
        this.webView.loadDataWithBaseURL("https://local.app.example/" + System.currentTimeMillis(), pageHtml, "text/html", "utf-8", null);
        String js = "";
        // For a positive replyId, the floor with that id is tinted only when its parent is a
        // .nest_floors list, with #353535 at night or #f0f0f0 by day. With scroll set, after 200
        // ms the page animates over 300 ms to 50px above that floor and reports the offset to
        // pe.scrollTo, so a NestedScrollView root can follow.
        if (replyId > 0) {
            boolean night = ThemeHelper.getInstance().isColorReverse();
            String js2 = "";
            String backColor = night ? "#353535" : "#f0f0f0";
            js2 = "var p = document.getElementById('reply_container_" + replyId + "').parentElement;";
            String js3 = "if(p !== 'undefined'){var c = p.className;if(c == 'nest_floors'){$('.reply_container_" + replyId + "').css('background-color', '" + backColor + "');}}";
            js = js2 + js3;

            if (scroll) {
                String js_scroll = "setTimeout(function(){var height = $('.reply_container_" + replyId + "').offset().top - 50;$('html, body').animate({scrollTop: height + 'px'}, 300);pe.scrollTo(height);}, 200)";
                js = js + js_scroll;
            }
        } else {
            // Without a replyId, the script scrolls to the sort bar (.options). It retries every
            // 200 ms for at most 30 tries, about 6 s, until it is within 15px of the bar. It stops
            // early when the document is too short to bring the bar to the top or when the bar is
            // missing.
            if (scroll) {
                js = "var scrollTimes = 0;function scrollToReply(){console.log('翻滚吧，少年!');scrollTimes++;if($('.options').offset() && scrollTimes <= 30 && Math.abs($('html, body').scrollTop() - $('.options').offset().top) > 15){$('html, body').animate({scrollTop: $(\".options\").offset().top + 'px'}, 200);if($(document).height() < ($('.options').offset().top + $(window).height())){clearInterval(window.scrollToReplyTimer);}}else{if(typeof window.scrollToReplyTimer !== 'undefined'){clearInterval(window.scrollToReplyTimer);}}}scrollToReply();window.scrollToReplyTimer = setInterval(scrollToReply, 200);";
            }
        }
        if (!TextUtils.isEmpty(js)) {
            // Wrapping the snippet in a function that receives jQuery as $ keeps its variables
            // local.
            js = "javascript:(function($){" + js + "})(jQuery);";
            Logger.logError("TAG", "js:" + js);
            // executed once the page reports pageLoaded
            this.pendingScript = js;
        }
    }

    /**
     * 注意，索引必须从startIndex传递进来，而非从0开始
     */
    @NonNull
    private String renderCommentList(Context context, List<SingleCommentModel> list, int startIndex, boolean showHotReply) {
        // 去掉已屏蔽用户的回复
        StringBuilder html_reply = new StringBuilder();
        // Skipped items still use up an index: each floor is rendered with startIndex + i, its
        // position in the full list, so page clicks map back through comments.get. A floor is
        // skipped when its author is blocked, when addCommentAsync already inserted it, or when
        // UserInfoManager.canShowContent returns true for its uid, status and sh flag.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SingleCommentModel item = list.get(i);
                if (BlackListUserHelper.isBlocked(item.getM().getUi())) {
                    continue;
                }
                if (loadedReplyIds.contains(item.getM().getCi())) {
                    continue;
                }
                if (UserInfoManager.canShowContent(item.getM().getUi(), item.getM().getR(), item.getM().isSh())) {
                    continue;
                }
                html_reply.append(renderComment(context, item, startIndex + i, showHotReply).render());
            }
        }
        return html_reply.toString();
    }

    /**
     * 注意，索引必须从startIndex传递进来，而非从0开始
     */
    @NonNull
    private HtmlTemplate renderComment(Context context, SingleCommentModel item, int startIndex, boolean showHotReply) {
        // Nested replies beyond the fourth count toward moreCount: 7 replies give moreCount 3, and
        // renderReply marks the replies at k = 4, 5 and 6 with large_index_item. Filtered replies
        // are still counted in the size and keep their k.
        List<ReplyModel>tReply = item.getR();
        boolean hasTReply = tReply != null && tReply.size() > 0;
        boolean beyondLimit = tReply != null && tReply.size() > 4;
        int moreCount = beyondLimit ? tReply.size() - 4 : 0;

        HtmlTemplate nestFloors = new HtmlTemplate(context, "nestFloors");
        StringBuilder html_nestFloors = new StringBuilder();
        int blockedItemCount = 0;
        if (hasTReply) {
            for (int k = 0; k < tReply.size(); k++) {
                // A reply is dropped when isBeBlocked holds for its author or isBlocked holds for
                // the user it answers (pUi).
                ReplyModel model = tReply.get(k);
                // 被屏蔽的用户
                if (BlackListUserHelper.isBeBlocked(model.getUi()) || BlackListUserHelper.isBlocked(model.getpUi())) {
                    blockedItemCount++;
                    continue;
                }
                // 回复本身内容被屏蔽
                if (UserInfoManager.canShowContent(model.getUi(), model.getR(), model.isSh())) {
                    blockedItemCount++;
                    continue;
                }

                HtmlTemplate reply = renderReply(context, model, k,startIndex, showHotReply);
                html_nestFloors.append(reply.render());
            }
        }

        // allBlocked is true when at least one nested reply survived the filters. When it is
        // false, which includes a floor with no replies, the floor gets noChild.
        boolean allBlocked =  tReply != null && (tReply.size() - blockedItemCount) > 0;
        StringBuilder addClass = new StringBuilder();
        addClass.append(allBlocked ? "" : "noChild ");
        // The support and against classes come from the local per-user preferences, not from the
        // server.
        addClass.append(isSupported(item.getM().getCi()) ? "supported " : "");
        addClass.append(isAgainsted(item.getM().getCi()) ? "againsted " : "");
        // collapsed needs more than 4 replies and showHotReply. addCommentAsync renders its floor
        // with showHotReply false, so that floor is never collapsed.
        addClass.append(beyondLimit && showHotReply ? "collapsed " : "");

        addClass = appendRoleClasses(item.getM().getUi(), item.getM().isIr(), item.getM().getM(), item.getM().getVip(), addClass);
        if (this.post != null) {
            addClass.append(item.getM().getUi() == this.post.getUid() ? "post_author " : "");
        }
        addClass = appendModeratorClass(item.getM().getModerator(), addClass);

        String[] deviceInfo = getDeviceInfo(item.getM().getTa(), item.getM().getCl());

        // selfQuanEditAuth is true when the logged-in user wrote this floor. Such a floor gets the
        // admin floor class, just as it does for a quan admin, and its complain control is hidden.
        boolean selfQuanEditAuth = UserInfoController.getInstance().isLoggedIn() && UserInfoController.getInstance().getUserInfo().getUserID() == item.getM().getUi();
        addClass.append(isAdmin || selfQuanEditAuth ? "user_admin_floor " : "");
        addClass.append(isSuperAdmin ? "user_super_admin_floor " : "");
        addClass.append(selfQuanEditAuth ? "hide_complain " : "");

        // hide_unfold_top is added in every case except a top floor when allowUnfoldTop is false.
        addClass.append((!allowUnfoldTop && item.getM().isTop()) ? "" : "hide_unfold_top ");

        addClass.append(item.getM().isTop() ? "top_floor " : "normal_floor ");

        String postTime = CommonUtils.cleanString(item.getM().getCity()).concat(" ").concat(CommonUtils.formatTime(item.getM().getT(), "yyyy-MM-dd HH:mm:ss")).replace("anyType{}","");
        String avatarId = CommonUtils.getAvatarUrl(item.getM().getUi(), context);
        if (UserInfoController.getInstance().isCurrentUser(item.getM().getUi())) {
            avatarId = DEFAULT_AVATAR_URL; // 如果是自己，就显示最新的
        }

        // When getReasonHtml returns a status paragraph, it is put before the body and show_reason
        // flags it for CSS.
        String reason = getReasonHtml(item.getM().getR(), item.getM().isSh());
        addClass.append(TextUtils.isEmpty(reason) ? "" : "show_reason ");

        HtmlTemplate reply = new HtmlTemplate(context, "reply");
        reply.setIntValue("replyId", item.getM().getCi());
        reply.setValue("additionClass", addClass.toString());
        // indexThreadBody, the userMeta index and the actionBar index all carry the same position,
        // which QuanJsBridge.action receives back as a plain number.
        reply.setIntValue("indexThreadBody", startIndex);
        HtmlTemplate userMeta = new HtmlTemplate(context, "userMeta");
        userMeta.setIntValue("index", startIndex);
        String userName = CommonUtils.cleanString(item.getM().getN());
        userName = UserCenterActivity.resolveNickname(item.getM().getUi(), userName);
        userMeta.setValue("nickName", userName);
        userMeta.setIntValue("userGrade", item.getM().getRank());
        userMeta.setValue("avatarUrl", avatarId);
        userMeta.setValue("postTime", postTime.trim());
        // The floor label text comes from the server's sfloor field, not from the list position.
        userMeta.setValue("floorNum", item.getM().getSfloor());
        userMeta.setValue("floorNum1", item.getM().getSfloor());
        HtmlTemplate tail = new HtmlTemplate(context, "tail");
        tail.setValue("sysName", deviceInfo[0]);
        tail.setValue("deviceName", deviceInfo[1]);
        tail.setIntValue("clientId", item.getM().getCl());
        userMeta.setTemplate("tail", tail);
        reply.setTemplate("userMeta", userMeta);

        HtmlTemplate actionBar = new HtmlTemplate(context, "actionBar");
        actionBar.setIntValue("supportCount", getSupportCount(item.getM()));
        actionBar.setIntValue("againstCount", getAgainstCount(item.getM()));
        actionBar.setIntValue("index", startIndex);
        reply.setTemplate("actionBar", actionBar);

        String html_threadBody = renderContent(context, item.getM().getC(), item.getM().getImgs());
        html_threadBody = reason.concat(html_threadBody);
        reply.setValue("threadBody", html_threadBody);

        nestFloors.setTemplates("reply", html_nestFloors.toString());
        nestFloors.setIntValue("moreCount", moreCount);
        reply.setTemplate("nestFloors", nestFloors);
        return reply;
    }

    private String getReasonHtml(int r, boolean sh) {
        // Returns empty for normal content (r == 0) and for viewers who are not basic VIP.
        // Otherwise it returns UserInfoManager's label for r and sh, wrapped in a paragraph.
        if (r == 0 || !UserInfoController.getInstance().isBasicVip()) {
            return "";
        }
        return "<p>".concat(UserInfoManager.getStatusLabel(r, sh)).concat("</p>");
    }

    /**
     * floor is the reply's position in its parent's reply list and startIndex the parent's
     * position; they are joined as 'startIndex-floor', e.g. '3-1', for indexLi and the action bar.
     * The bridge splits that string on '-' to reach comments.get(3).getR().get(1).
     */
    private HtmlTemplate renderReply(Context context, ReplyModel item, int floor, int startIndex, boolean showHotReply) {
        long t1 = new Date().getTime();
        StringBuilder addClass = new StringBuilder();
        addClass.append(isSupported(item.getCi()) ? "supported " : "");
        addClass.append(isAgainsted(item.getCi()) ? "againsted " : "");
        // large_index_item goes on replies from the fifth on and pairs with the parent's collapsed
        // class.
        addClass.append(floor >= 4 && showHotReply ? "large_index_item " : "");

        addClass = appendRoleClasses(item.getUi(), item.isIr(), item.getM(), item.getVip(), addClass);
        if (this.post != null) {
            addClass.append(item.getUi() == this.post.getUid() ? "post_author " : "");
        }
        addClass = appendModeratorClass(item.getModerator(), addClass);

        boolean selfQuanEditAuth = UserInfoController.getInstance().isLoggedIn() && UserInfoController.getInstance().getUserInfo().getUserID() == item.getUi();
        addClass.append(isAdmin || selfQuanEditAuth ? "user_admin_floor " : "");
        addClass.append(isSuperAdmin ? "user_super_admin_floor " : "");
        addClass.append(selfQuanEditAuth ? "hide_complain " : "");

        addClass.append(!allowUnfoldTop && item.isTop() ? "" : "hide_unfold_top ");

        // Plain text without a <p> is wrapped in one, and a null body becomes '<p></p>'.
        String html_threadBody = item.getC() == null ? "" : item.getC();
        if (TextUtils.isEmpty(html_threadBody) || !html_threadBody.contains("<p>")) {
            html_threadBody = "<p>".concat(html_threadBody).concat("</p>");
        }

        String[] deviceInfo = getDeviceInfo(item.getTa(), item.getCl());

        // Delete is shown only to quan admins or the reply's author. Complain is shown only to
        // viewers who are not the author, an admin or a super admin. These inline styles use
        // !important to win over the page CSS.
        String css_delete = (isAdmin || selfQuanEditAuth) ? "" : "display:none !important;";
        String css_complain = !selfQuanEditAuth && !isAdmin && !isSuperAdmin ? "display:inline-block !important;" : "";
        String postTime = (CommonUtils.cleanString(item.getCity()) + " " + CommonUtils.formatTime(item.getT(), "yyyy-MM-dd HH:mm:ss")).replace("anyType{}","");
        String avatarId = CommonUtils.getAvatarUrl(item.getUi(), context);
        if (UserInfoController.getInstance().isCurrentUser(item.getUi())) {
            avatarId = DEFAULT_AVATAR_URL; // 如果是自己，就显示最新的
        }

        // reason and label
        String reason = getReasonHtml(item.getR(), item.isSh());
        addClass.append(TextUtils.isEmpty(reason) ? "" : "show_reason ");

        HtmlTemplate reply = new HtmlTemplate(context, "reply");
        reply.setIntValue("replyId", item.getCi());
        reply.setValue("additionClass", addClass.toString());
        reply.setValue("indexLi", startIndex + "-" + floor);
        HtmlTemplate userMeta = new HtmlTemplate(context, "userMeta");
        String userName = CommonUtils.cleanString(item.getN());
        userName = UserCenterActivity.resolveNickname(item.getUi(), userName);
        userMeta.setValue("nickName", userName);
        userMeta.setIntValue("userGrade", item.getRank());
        userMeta.setValue("avatarUrl", avatarId);
        userMeta.setValue("postTime", postTime.trim());
        userMeta.setValue("floorNum", item.getSfloor());
        HtmlTemplate tail = new HtmlTemplate(context, "tail");
        tail.setValue("sysName", deviceInfo[0]);
        tail.setValue("deviceName", deviceInfo[1]);
        tail.setIntValue("clientId", item.getCl());
        userMeta.setTemplate("tail", tail);
        reply.setTemplate("userMeta", userMeta);

        HtmlTemplate actionBar = new HtmlTemplate(context, "actionBar");
        actionBar.setIntValue("supportCount", getSupportCount(item));
        actionBar.setIntValue("againstCount", getAgainstCount(item));
        actionBar.setValue("index", startIndex + "-" + floor);
        actionBar.setValue("css_delete", css_delete);
        actionBar.setValue("css_complain", css_complain);
        reply.setTemplate("actionBar", actionBar);

        // Nested replies reuse the reply template but never nest further.
        reply.setTemplateText("nestFloors", "");
        // pUi is passed as the replyId argument, so a 'reply to name#...' prefix becomes a link to
        // that user's page.
        html_threadBody = reason.concat(renderContentForFloor(context, html_threadBody, item.getImgs(), item.getpUi()));
        reply.setValue("threadBody", html_threadBody);
        return reply;
    }

    /**
     * Appends the role and vip css classes of a user
     */
    private StringBuilder appendRoleClasses(int uid, boolean ir, int role, int vip, StringBuilder addClass) {
        // Role 1 gives rm_blue, 2 gives rm_red and 9 gives rm; any other role gives rm only when
        // ir is set, and nothing otherwise. Every branch of the switch overwrites the initial
        // value. A gold VIP also gets rm__gold. The builder passed in is returned.
        String roleTag = "rm ";
        String def = ir ? "rm " : "";
        switch (role) {
            case 1:
                roleTag = "rm_blue ";
                break;
            case 2:
                roleTag = "rm_red ";
                break;
            case 9:
                roleTag = "rm ";
                break;
            default:
                roleTag = def;
                break;
        }
        addClass.append(roleTag);
        if (VipHelper.VipType.GOLD.check(vip)) {
            addClass.append(" rm__gold ");
        }
        return addClass;
    }

    private StringBuilder appendModeratorClass(int moderator, StringBuilder addClass) {
        // Maps moderator levels 1 to 5 to their CSS class; any other value adds nothing. The
        // builder passed in is returned.
        String postTag;
        switch (moderator) {
            case 1:
                postTag = "user_moderator_trainee ";
                break;
            case 2:
                postTag = "user_moderator_formal ";
                break;
            case 3:
                postTag = "user_moderator_total ";
                break;
            case 4:
                postTag = "user_moderator_admin ";
                break;
            case 5:
                postTag = "user_moderator_neighborhood ";
                break;
            default:
                postTag = "";
                break;
        }
        addClass.append(postTag);
        return addClass;
    }

    /**
     * Render webview all quan post thread_body
     */
    private static String renderContent(Context context, String content, List<String> imageList) {
        // replyId 0 turns off the reply-prefix link for the post body.
        return renderContentHtml(context, content, imageList, true, false, 0);
    }

    /**
     * Render in post detail floor
     */
    private static String renderContentForFloor(Context context, String content, List<String> imageList, int replyId) {
        return renderContentHtml(context, content, imageList, true, false, replyId);
    }

    /**
     * Turns stored content into page HTML in stages: image placeholders into img tags, img tags
     * into lazy-load images, ithome_scheme nodes into links, optional removal of desc_text,
     * newline stripping, an optional reply-prefix link, and finally emotion names into images.
     * Every call in this class passes replaceBreak false.
     */
    public static String renderContentHtml(Context context, String content, List<String> imageList, boolean lazyLoad, boolean replaceBreak, int replyId) {
        long t1 = new Date().getTime();
        // Placeholders are filled in order of appearance, not by the number inside them: the first
        // match takes imageList[0], the next imageList[1], and so on. String.replace swaps every
        // copy of the matched text, and an empty URL erases it. Running out of URLs ends the loop
        // and leaves the rest as HTML comments; a null or empty list leaves them all.
        Pattern compile = Pattern.compile("<!--IMG_\\d*-->");
        if (imageList != null && !imageList.isEmpty()) {
            Matcher m = compile.matcher(content);
            int index = 0;
            while (m.find()) {
                try {
                    String imgUrl = imageList.get(index);
                    content = content.replace(m.group(), !TextUtils.isEmpty(imgUrl) ? new Element(Tag.valueOf("img"), "").attr("src", imgUrl).outerHtml() : "");
                    index++;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        Document doc = Jsoup.parse(content);
        Elements embeds = doc.getElementsByTag("img");
        if (lazyLoad) {
            // Each img is replaced by a lazy img whose src is a theme-matched placeholder asset.
            // The real address moves to data-original, and a loading image goes in
            // data-loading-placeholder.
            for (Element element : embeds) {
                String src = element.attr("src");
                String placeHolderImageName = !ThemeHelper.getInstance().isColorReverse() ? "picture_place_holder.png" : "picture_place_holder_night.png";
                String placeHolderImageName1 = !ThemeHelper.getInstance().isColorReverse() ? "jalvanex_webview_loadingimage.png" : "jalvanex_webview_loadingimage_night.png";
                Element lazyImg = new Element(Tag.valueOf("img"), "")
                        .addClass("lazy")
                        .attr("src", "file:///android_asset/".concat(placeHolderImageName))
                        .attr("data-loading-placeholder", "file:///android_asset/".concat(placeHolderImageName1))
                        .attr("data-original", src);
                element.after(lazyImg);
                element.remove();
            }
        }

        Elements ithomeSchemeNodes = doc.getElementsByClass("ithome_scheme");
        // Only nodes whose url attribute is a Jalvanex URI become links, labelled by
        // getJalvanexUriDesc or left empty. Parse or lookup exceptions leave the node as it is.
        for (Element node : ithomeSchemeNodes) {
            String ithomeUrl = node.attr("url");
            try {
                if (UriJumpHelper.isJalvanexUri(Uri.parse(ithomeUrl))) {
                    String desc = JalvanexUriHelper.getJalvanexUriDesc(context, Uri.parse(ithomeUrl));
                    Element link = new Element(Tag.valueOf("a"), "").attr("href", ithomeUrl).text(desc == null ? "" : desc);
                    node.after(link);
                    node.remove();
                }
            } catch (Exception e) {
            }
        }

        if (replaceBreak) {
            for (Element e : doc.getElementsByClass("desc_text")) {
                e.remove();
            }
        }
        // doc.body().html() serialises only the body's content, without the html and head wrapper
        // that jsoup adds.
        String text = doc.body().html().replaceAll("\n", ""); // 去掉换行

        // 处理 回复xxx#1#:
        if (replyId > 0) {
            // Example: the plain text '回复abc#3：hi' passes the checks and yields userName 'abc' and
            // '3'. When 'abc' passes isValidNickname, the HTML is cut at its first '#' and its
            // first '：', and the part between them becomes a clickable_nickname link to user
            // replyId, giving '回复abc#<a ...>3</a>：hi'. text is assigned only at the end, so an
            // exception leaves it unchanged.
            try {
                String testText = Jsoup.parse(text).text();
                if (testText.startsWith("回复") && testText.contains("#") && testText.contains("：")) {
                    testText = testText.substring(2, testText.indexOf("："));
                    if (testText.contains("#") && !testText.startsWith("#") && !testText.endsWith("#")) {
                        String userName = testText.substring(0, testText.indexOf("#")).trim();
                        String replyId_00 = testText.substring(testText.indexOf("#") + 1).trim();
                        if (CommonUtils.isValidNickname(userName) && !TextUtils.isEmpty(replyId_00)) {
                            // text = 回复xxx#<a>...：</a>yyy
                            StringBuilder sb = new StringBuilder();
                            sb.append(text.substring(0, text.indexOf("#") + 1));
                            sb.append("<a class='clickable_nickname' href='ithome://userpage?id=").append(String.valueOf(replyId)).append("'>").append(text.substring(text.indexOf("#") + 1));
                            String text1 = sb.toString();
                            sb = new StringBuilder();
                            sb.append(text1.substring(0, text1.indexOf("：")));
                            sb.append("</a>").append(text1.substring(text1.indexOf("：")));
                            text = sb.toString();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Emotion names are converted last, so the img tags added here do not go through the
        // lazy-load pass above.
        text = EmotionHelper.replaceEmotionNameToImg(context, text);
        text = text.replaceAll("\\n", "<br/>");
        return text;
    }

    /**
     * 添加多个评论
     */
    @SuppressLint("StaticFieldLeak")
    public void appendComments(List<SingleCommentModel> newComments) {
        // Nothing happens for null or empty input. The old size is captured before addAll, so the
        // new floors render with indexes size, size+1 and so on, matching their positions in
        // comments. Rendering runs in the background; onPostExecute runs on the UI thread and
        // appends the HTML to replyHtml and to the end of #reply_floors, then re-runs setLazyload
        // and setPadding.
        if (newComments == null || newComments.size() <= 0) {
            return;
        }
        final int size = comments.size();
        comments.addAll(newComments);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return renderCommentList(activity, newComments, size, true);
            }

            @Override
            protected void onPostExecute(String s) {
                replyHtml = replyHtml + s;
                insertHtml(s, "beforeEnd", "reply_floors");
                runPostLoadScript();
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public void addComment(SingleCommentModel comment, final OnCommentAddedListener listener) {
        addCommentAsync(comment, false, listener);
    }

    @SuppressLint("StaticFieldLeak")
    public void addCommentAsync(SingleCommentModel comment, final boolean hideHotIndex, final OnCommentAddedListener listener) {
        // Outside the all view (sortMode 50) the comment is neither stored nor shown, though the
        // listener is still told it finished. A null comment returns before the listener is
        // called.
        if (comment == null) {
            return;
        }
        // 在其他排序模式下，不允许直接插入
        if (sortMode != 50) {
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // The list takes it at its end in either order, so the floors already on the page
                // keep the indexes they were rendered with; in reverse order it shows on top.
                int position = comments.size();
                comments.add(comment);
                return renderComment(activity, comment, position, false).render();
            }


            @Override
            protected void onPostExecute(String s) {
                // With hideHotIndex or reverse order, the floor goes to the top of #reply_floors
                // and to the head of loadedReplyIds. Otherwise it goes to the end and the page
                // scrolls to 10px above the bottom. Either way its id is recorded, so
                // renderCommentList skips it if a later server page contains it.
                if (hideHotIndex || reverseOrder) {
                    replyHtml = s + replyHtml;
                    insertHtml(s, "afterbegin", "reply_floors");
                    loadedReplyIds.add(0, comment.getM().getCi());
                } else {
                    replyHtml = replyHtml + s;
                    insertHtml(s, "beforeEnd", "reply_floors");
                    loadedReplyIds.add(comment.getM().getCi());
                    scrollToBottom(10);
                }
                runPostLoadScript();
                if (listener != null) {
                    listener.onFinished();
                }
            }

        }.execute();
    }

    /**
     * Gson serialises the HTML into a JSON object literal, so quotes and newlines reach the script
     * escaped as a JS string. insertAdjacentHTML then places obj.value at the given position
     * relative to the element with that id, click handlers are bound again, and Weibo video checks
     * run if the page defines them. Nothing happens when any argument is empty.
     */
    private void insertHtml(String html, String position, String id) {
        if (!TextUtils.isEmpty(html) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(position)) {
            String json = new Gson().toJson(new jsConvert(html));
            String js = "javascript:(function(){var obj = " + json + "; document.getElementById('" + id + "').insertAdjacentHTML('" + position + "', obj.value);setClickEvent();window.checkWeiboVideos && checkWeiboVideos();})()";
            this.webView.loadUrl(js);
        }
    }

    /**
     * index is a floor's ci (reply id), not a list position. The reply is appended to that floor's
     * model list and rendered with innerIndex = the old list size and outerIndex = the floor's
     * position, so the fourth reply under comments[2] gets '2-3'. A floor without a list gets a
     * new one and innerIndex 0; if no floor matches, both indexes stay 0.
     */
    public void addReply(final ReplyModel replyModel, final int index) {
        if (replyModel == null) {
            return;
        }
        int innerIndex = 0;
        int outerIndex = 0;

        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getM().getCi() == index) {
                if (comments.get(i).getR() != null) {
                    innerIndex = comments.get(i).getR().size();
                    comments.get(i).getR().add(replyModel);
                } else {
                    List<ReplyModel> replies = new ArrayList<>();
                    replies.add(replyModel);
                    comments.get(i).setR(replies);
                }
                outerIndex = i;
                break;
            }
        }

        HtmlTemplate reply = renderReply(activity, replyModel, innerIndex, outerIndex, false);
        final String replyContent = reply.render();
        // After 200 ms the script finds the normal (non-top) floor with that id, clears noChild
        // and appends the reply to its .nest_floors. It then binds lazy loading and clicks again
        // and scrolls down just enough to show the floor's bottom plus 30px. Nothing happens if
        // the floor is not on the page.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                String json = new Gson().toJson(new jsConvert(replyContent));
                String js = "javascript: (function(){ var floor = $('.normal_floor.reply_container_" + index + "');" +
                        "if(floor.size() > 0) {" +
                        "floor.removeClass('noChild');" +
                        "var obj = " + json + ";" +
                        " $('.normal_floor.reply_container_" + index + " .nest_floors').append(obj.value);" +
                        "setLazyload();" +
                        "setClickEvent();" +
                        "var needHeight = $('.normal_floor.reply_container_" + index + "').offset().top-$(window).height() + $('.normal_floor.reply_container_" + index + "').height() + 30;if(needHeight > $(document).scrollTop()){scroll(0, needHeight);}window.checkWeiboVideos && checkWeiboVideos();} })()";
                webView.loadUrl(js);
            }
        }, 200);
    }

    /**
     * Re-runs the page's setLazyload and setPadding after HTML was inserted.
     */
    private void runPostLoadScript() {
        this.webView.loadUrl("javascript: setLazyload(); setPadding()");
    }


    public void scrollToBottom(int extra) {
        this.webView.loadUrl("javascript:(function(){scroll(0,document.body.scrollHeight - " + extra + ");})()");
    }

    public void scrollToY(int value) {
        this.webView.loadUrl("javascript:(function(){scroll(0," + value + ");})()");
    }


    /**
     * Mark this post or remove a mark
     */
    public void setProcessMarked(boolean marked) {
        if (this.post != null)
            this.post.setIH(marked);
        String js = "";
        // An essence or you mark takes precedence over the process mark, so the body class and
        // button are left as they are, though the post field was already updated above.
        if (this.post.isIC() || this.post.isYou()) {
            return;
        }
        if (marked) {
            js = "javascript: $('body').addClass('process_marked'); $('.btn_mark_deal').html('取消标记');";
        } else {
            js = "javascript: $('body').removeClass('process_marked'); $('.btn_mark_deal').html('标记处理');";
        }
        this.webView.loadUrl(js);
    }

    public void setDeleteMarked(boolean marked) {
        // isapproved is the inverse of the delete mark, matching buildHtml, which adds
        // delete_marked when the post is not approved.
        if (this.post != null)
            this.post.setIsapproved(!marked);
        String js = "";
        if (marked) {
            js = "javascript: $('body').addClass('delete_marked');";
        } else {
            js = "javascript: $('body').removeClass('delete_marked');";
        }
        this.webView.loadUrl(js);
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
        // The collected field also sets the button text at the next buildHtml. webView.post runs
        // the script on the UI thread.
        final String js = "javascript:" + "$ && $('.btn_collect_main').html('" + (collected ? "取消收藏" : "收藏") + "');";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    /**
     * 0 nothing,1 you,2 essence
     */
    public void setMarkType(int type) {
        // Clears all three mark classes, then adds essence for 2, you for 1, or process again for
        // 0 when the post is process-marked, which mirrors buildHtml's priority. For example, type
        // 0 on a process-marked post ends with only process_marked.
        boolean processMarked = false;
        if (this.post != null) {
            this.post.setIC(type == 2);
            this.post.setYou(type == 1);
            processMarked = this.post.isIH();
        }

        String js = "javascript: $('body').removeClass('essence_marked');" +
                "$('body').removeClass('process_marked');" +
                "$('body').removeClass('you_marked');";
        if (type == 2) {
            js += "$('body').addClass('essence_marked');";
        } else if (type == 1) {
            js += "$('body').addClass('you_marked');";
        } else if (processMarked) {
            js += "$('body').addClass('process_marked');";
        }
        this.webView.loadUrl(js);
    }

    private void refreshLike() {
        updateLikeView(true);
    }

    /**
     * Runs on the UI thread via webView.post. The count text and icon always update; the like or
     * dislike animation plays only when anim is true, which is the refreshLike path after a user
     * tap, not setLikeState.
     */
    private void updateLikeView(final boolean anim) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                String js = "";
                if (liked) {
                    js = "javascript:$('.like-count').html('" + likeCount + "人喜欢');$('.like-icon').attr('src', 'file:///android_asset/QuanPost/quan_liked.png');";
                    if (anim)
                        js = js + "likeAnimate();";
                } else {
                    js = "javascript:$('.like-count').html('" + likeCount + "人喜欢');$('.like-icon').attr('src', 'file:///android_asset/QuanPost/quan_like.png');";
                    if (anim)
                        js = js + "dislikeAnimate();";
                }
                if (!TextUtils.isEmpty(js)) {
                    webView.loadUrl(js);
                }
            }
        });
    }

    /**
     * Remove a quan post floor
     */
    public void removeFloor(int replyId, int parentId) {
        removeFloorOrFirst(replyId, parentId, false);
    }

    /**
     * Removes every element with the reply's container class, or only the first one when
     * removeFirst is set, since the same id can appear on the page more than once. Afterwards the
     * parent floor gets noChild if no li is left in its .nest_floors.
     */
    public void removeFloorOrFirst(int replyId, int parentId, boolean removeFirst) {
        String js = "javascript: (function(){ var floors = $('.reply_container_" + replyId + "');" +
                "if(floors.size() > 0){" + (removeFirst ? "floors[0].remove()" : "floors.remove()") + "}" +
                " if($('.reply_container_" + parentId + " .nest_floors li').size() == 0){$('.reply_container_" + parentId + "').addClass('noChild');}})()";
        webView.loadUrl(js);
    }

    /**
     * Set this category's post count
     */
    public void setCategoryCount(final int count) {
        // The count is stored for the next buildHtml and patched into the live header through a
        // main-looper Handler, so this method can be called from any thread.
        this.categoryCount = count;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:$('.category-count-num').html('主题帖：" + count + "');");
            }
        });
    }

    /**
     * The three load-more helpers only change the text and visibility of the #load_more footer;
     * the caller does the loading itself.
     */
    public void showLoadingMore() {
        webView.loadUrl("javascript: $('#load_more span').html('正在加载更多...'); $('#load_more').show();");
    }

    public void hideLoadMore() {
        webView.loadUrl("javascript: $('#load_more').hide();");
    }

    public void showNoMoreData() {
        webView.loadUrl("javascript: $('#load_more span').html('没有更多了...'); $('#load_more').show();");
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    private int getSupportCount(ReplyModel model) {
        // A reply the user marked locally shows at least 1 even when the server count is 0 or
        // less: s = 0 with a local mark gives 1, and s = 5 gives 5.
        return (isSupported(model.getCi()) && model.getS() <= 0) ? 1 : model.getS();
    }

    private int getAgainstCount(ReplyModel model) {
        return (isAgainsted(model.getCi()) && model.getA() <= 0) ? 1 : model.getA();
    }

    public boolean isSupported(int replyId) {
        ensurePrefs();
        // Flags live in per-user preferences under 's' or 'a' plus the reply id, e.g. 's1024'.
        return prefs.getBoolean("s" + replyId, false);
    }

    public boolean isAgainsted(int replyId) {
        ensurePrefs();
        return prefs.getBoolean("a" + replyId, false);
    }

    /**
     * Writes the key that isSupported reads. apply() saves in the background, and the page is not
     * updated here.
     */
    public void setSupported(int replyId, boolean supported) {
        ensurePrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("s" + replyId, !supported);
        editor.apply();
    }

    public void setAgainsted(int replyId, boolean agianst) {
        ensurePrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("a" + replyId, !agianst);
        editor.apply();
    }

    /**
     * Preferences are opened once, in a file named 'qplt_' plus the user id, or plain 'qplt_' when
     * there is no user info. The instance is then reused for the rest of this renderer's life.
     */
    private void ensurePrefs() {
        if (prefs == null) {
            String perf = "qplt_";
            if (UserInfoController.getInstance().getUserInfo() != null) {
                perf += UserInfoController.getInstance().getUserInfo().getUserID();
            }
            prefs = activity.getSharedPreferences(perf, Context.MODE_PRIVATE);
        }
    }

    private String[] getDeviceInfo(String terminal, int cl) {
        // Adds ' mobile' to a non-empty system name, so 'Android' becomes 'Android mobile'. An
        // empty name stays empty, and clickTail ignores it.
        String[] deviceInfo = CommonUtils.getDeviceTail(cl, terminal);
        if (!TextUtils.isEmpty(deviceInfo[0])) {
            deviceInfo[0] = deviceInfo[0] + " mobile";
        }
        return deviceInfo;
    }

    public void setOrder(boolean isDesc) {
        // The field always changes, but the live page is patched only once buildHtml has run;
        // before that, the next build applies it through order_negative or order_positive.
        this.reverseOrder = isDesc;

        if (dataLoaded) {
            String js = "javascript:";
            if (!isDesc) {
                js += "$('.options .order').html('正序');";
                js += "$('body').removeClass('order_negative').addClass('order_positive');";
            } else {
                js += "$('.options .order').html('倒序');";
                js += "$('body').removeClass('order_positive').addClass('order_negative');";
            }
            final String finalJs = js;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(finalJs);
                }
            });
        }
    }

    public void setSortMode(int sortMode) {
        // Unlike setOrder, this patches the page even before a build. Each call appends a new
        // !important style block, so the active tab's underline wins over the inline CSS from
        // buildHtml and over earlier calls. Hot mode labels the order button by heat and forces
        // order_positive whatever reverseOrder is.
        this.sortMode = sortMode;
        String js = "javascript:";
        if (this.sortMode == 52) {
            js += "$('.options .all').removeClass('enable');$('.options .hot').removeClass('enable');$('.options .lz').addClass('enable');";
            js += "$('head').append('<style>.options .all:after{display:none !important;}.options .hot:after{display:none !important;}.options .lz:after{display:block !important;}</style>');";
            if (!reverseOrder) {
                js += "$('.options .order').html('正序');";
                js += "$('body').removeClass('order_negative').addClass('order_positive');";
            } else {
                js += "$('.options .order').html('倒序');";
                js += "$('body').removeClass('order_positive').addClass('order_negative');";
            }
        } else if (this.sortMode == 50) {
            js += "$('.options .all').addClass('enable');$('.options .hot').removeClass('enable');$('.options .lz').removeClass('enable');";
            js += "$('head').append('<style>.options .all:after{display:block !important;}.options .hot:after{display:none !important;}.options .lz:after{display:none !important;}</style>');";
            if (!reverseOrder) {
                js += "$('.options .order').html('正序');";
                js += "$('body').removeClass('order_negative').addClass('order_positive');";
            } else {
                js += "$('.options .order').html('倒序');";
                js += "$('body').removeClass('order_positive').addClass('order_negative');";
            }
        } else if (this.sortMode == 51) {
            js += "$('.options .all').removeClass('enable');$('.options .hot').addClass('enable');$('.options .lz').removeClass('enable');";
            js += "$('head').append('<style>.options .all:after{display:none !important;}.options .hot:after{display:block !important;}.options .lz:after{display:none !important;}</style>');";
            js += "$('.options .order').html('热度');";
            js += "$('body').removeClass('order_negative').addClass('order_positive');";
        }
        final String finalJs = js;
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(finalJs);
            }
        });
    }

    /**
     * Refresh latest comment list in html
     */
    public void refreshReplies() {
        // Replaces #reply_floors with the cached replyHtml on the UI thread. The typeof test lets
        // repeated calls reuse the global replyObj instead of declaring it again.
        webView.post(new Runnable() {
            @Override
            public void run() {
                String json = new Gson().toJson(new jsConvert(replyHtml));
                String js = "javascript:if(typeof replyObj === typeof undefined) {var replyObj = " + json + ";}else{replyObj = " + json + ";};$('#reply_floors').html(replyObj.value);setClickEvent();setLazyload();window.checkWeiboVideos && checkWeiboVideos()";
                webView.loadUrl(js);
            }
        });
    }

    public void refreshTheme() {
        // Patches colours on a live page without rebuilding it: a style block with the new accent
        // and background colours is appended, and the night class and code-highlight stylesheet
        // are switched.
        boolean isNight = ThemeHelper.getInstance().isColorReverse();
        webView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        String accentColor = ThemeHelper.getInstance().getColorAccentHexStr();
        String irColor = ThemeHelper.getInstance().getColorIthomeRedHexStr();

        String style = ".thread_body a{color: " + accentColor + ";border-bottom: solid 1px " + accentColor + ";}";
        style += ".thread_body ul li p::before{color:" + accentColor + ";}";
        style += "body{background:" + ChameleonActivity.toHexString(ThemeHelper.getInstance().getWindowBackgroundColor()) + ";}";
        style += ".options .enable{color:" + accentColor + ";}";
        style += ".options .all:after{background-color:" + accentColor + ";}.options .lz:after{background-color:" + accentColor + ";}";
        style = "<style>" + style + "</style>";
        webView.loadUrl("javascript:$('head').append('" + style + "');");

        String js1 = "";
        if (isNight) {
            js1 += "$('body').addClass('night');";
            js1 += "$(\"#myPrettify\").attr(\"href\",\"file:///android_asset/tomorrow-night.min.css\");";
        } else {
            js1 += "$('body').removeClass('night');";
            js1 += "$(\"#myPrettify\").attr(\"href\",\"file:///android_asset/prettify.css\");";
        }
        webView.loadUrl("javascript:" + js1);

    }

    /**
     * Marks like info as loaded, which like() requires before it accepts taps. A liked post with a
     * count of 0 or less is shown as 1.
     */
    public void setLikeState(boolean liked, int likeCount) {
        this.likeInfoLoaded = true;
        this.liked = liked;
        this.likeCount = likeCount;
        if (this.liked && this.likeCount <= 0) {
            this.likeCount = 1;
        }
        updateLikeView(false);
    }

    /**
     * Stored only for the next buildHtml. A null HTML becomes empty and a negative count becomes
     * 0.
     */
    public void setReward(boolean hasReward, String rewardHtml, int rewardCount) {
        this.hasReward = hasReward;
        this.rewardListHtml = rewardHtml == null ? "" : rewardHtml;
        this.rewardCount = rewardCount;
        if (rewardCount < 0) this.rewardCount = 0;
    }

    /**
     * Called after addCommentAsync has inserted the floor, or right away when the sort mode
     * prevents insertion.
     */
    public interface OnCommentAddedListener {
        void onFinished();
    }

    /**
     * Methods that page script calls through the pe object. Click messages carry an index that is
     * '' for the post, 'i' for comments[i], or 'i-k' for reply k of comments[i].
     * ClickThrottleUtils drops rapid repeat taps.
     */
    public class QuanJsBridge {

        /**
         * top is treated as dp and converted to px before a NestedScrollView root scrolls to it;
         * any other root ignores the call.
         */
        @JavascriptInterface
        public void scrollTo(int top) {
            Logger.logError("TAG", "scrollTop: " + top);
            if (rootView instanceof NestedScrollView) {
                ((NestedScrollView) rootView).smoothScrollTo(0, CommonUtils.dp2px(activity, (float) top));
            }
        }

        /**
         * The message's action string is parsed as an int. The more-menu action opens
         * showMoreDialog, and the item chosen there comes back through its callback to
         * handleAction; every other action goes straight to handleAction. Nothing happens without
         * a listener or action, or when the tap is throttled.
         */
        @JavascriptInterface
        public void action(String msg) {
            Gson gson = new Gson();
            final QuanDetailActionMsg quanMsg = gson.fromJson(msg, QuanDetailActionMsg.class);
            if (actionListener == null
                    || TextUtils.isEmpty(quanMsg.action)) {
                return;
            }

            if (!ClickThrottleUtils.isClickAllowed()) {
                return;
            }

            int action = Integer.valueOf(quanMsg.action);
            // 处理更多操作,其他的直接处理
            if (action == QuanActionListener.ACTION_MORE_MENU) {
                showMoreDialog(quanMsg, new ResultCallback<Integer, Void>() {
                    @Override
                    public void onSuccess(Integer action) {
                        handleAction(quanMsg, action);
                    }

                    @Override
                    public void onError(Void error) {
                    }
                });
            } else {
                handleAction(quanMsg, action);
            }
        }

        /**
         * When enabled is true, the activity is cast to QuanPostActivity and finished.
         */
        @JavascriptInterface
        public void swipeCheck(boolean enabled) {
            if (enabled) {
                ((QuanPostActivity) activity).finishWithBaseAnimation();
            }
        }

        /**
         * Dialog width is the screen width minus 120dp. The target user is the post author when
         * index is empty; otherwise it is the author of the comment or reply, whose top flag picks
         * the top or untop label.
         */
        private void showMoreDialog(final QuanDetailActionMsg quanMsg, final ResultCallback<Integer, Void> callback) {
            AlertDialog.Builder builder = CommonUtils.createDialogBuilder(activity);
            View dialogView = View.inflate(activity, R.layout.layout_more_post_reply, null);
            builder.setView(dialogView);
            final AlertDialog dialog = builder.show();
            int width = CommonUtils.getScreenWidth(activity) - CommonUtils.dp2px(activity, 30 * 4);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

            int userId = 0;
            boolean top = false;
            SingleCommentModel comment = null;
            ReplyModel reply = null;
            if (TextUtils.isEmpty(quanMsg.index)) {
                userId = post.getUid();
            } else {
                String[] indexStr = quanMsg.index.split("-");
                if (indexStr.length == 1) {
                    int index = Integer.valueOf(indexStr[0]);
                    comment = comments.get(index);
                    userId = comment.getM().getUi();
                    top = comment.getM().isTop();
                } else {
                    int floorIndex = Integer.valueOf(indexStr[0]);
                    int topIndex = Integer.valueOf(indexStr[1]);
                    comment = comments.get(floorIndex);
                    reply = comment.getR().get(topIndex);
                    userId = reply.getUi();
                    top = reply.isTop();
                }
            }
            // isSelf controls the block, delete, long-press and report rows below. The share row
            // is shown only when a comment or reply was resolved, never for the post itself.
            final boolean isSelf = UserInfoController.getInstance().isCurrentUser(userId);

            // 转发
            dialogView.findViewById(R.id.rl_more_share).setVisibility(comment != null || reply != null ? View.VISIBLE : View.GONE);
            ((TextView) dialogView.findViewById(R.id.tv_more_share)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            dialogView.findViewById(R.id.rl_more_share).setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    dialog.dismiss();
                    callback.onSuccess(QuanActionListener.ACTION_SHARE);
                }
            });

            // 置顶
            boolean isOwnQuan = UserInfoController.getInstance().canPostInQuan(post.getCid());
            ((TextView) dialogView.findViewById(R.id.tv_more_top)).setText(top ? "取消置顶" : "置顶");
            ((TextView) dialogView.findViewById(R.id.tv_more_top)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            // The top row needs posting rights in this quan (canPostInQuan).
            dialogView.findViewById(R.id.rl_more_top).setVisibility(isOwnQuan ? View.VISIBLE : View.GONE);
            dialogView.findViewById(R.id.rl_more_top).setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    dialog.dismiss();
                    callback.onSuccess(QuanActionListener.ACTION_TOP);
                }
            });

            // 只有高级会员才允许拉黑
            boolean blockable = UserInfoController.getInstance().isAdvancedVip();
            ((TextView) dialogView.findViewById(R.id.tv_more_block)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            // Block is offered only to advanced VIPs and never on the user's own content.
            dialogView.findViewById(R.id.rl_more_block).setVisibility(blockable && !isSelf ? View.VISIBLE : View.GONE);
            dialogView.findViewById(R.id.rl_more_block).setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    dialog.dismiss();
                    callback.onSuccess(QuanActionListener.ACTION_BLOCK);
                }
            });

            // 删除、举报
            boolean canDelete = UserInfoController.getInstance().canPostInQuan(post.getCid()) || isSelf;
            ((TextView) dialogView.findViewById(R.id.tv_more_delete)).setText("删除");
            ((TextView) dialogView.findViewById(R.id.tv_more_delete)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            // Delete shows for quan admins and the author, report otherwise; the report visibility
            // is set again further down.
            dialogView.findViewById(R.id.rl_more_report).setVisibility(canDelete ? View.GONE : View.VISIBLE);
            dialogView.findViewById(R.id.rl_more_delete).setVisibility(canDelete ? View.VISIBLE : View.GONE);
            dialogView.findViewById(R.id.rl_more_delete).setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    dialog.dismiss();
                    callback.onSuccess(QuanActionListener.ACTION_DELETE);
                }
            });
            // A long press on delete, offered only on other users' content, sends
            // ACTION_DELETE_LONG instead.
            dialogView.findViewById(R.id.rl_more_delete).setOnLongClickListener(isSelf ? null : new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    dialog.dismiss();
                    callback.onSuccess(QuanActionListener.ACTION_DELETE_LONG);
                    return true;
                }
            });

            ((TextView) dialogView.findViewById(R.id.tv_more_report)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            // This replaces the visibility set together with the delete row: report ends up shown
            // only on other users' content when the viewer cannot block.
            dialogView.findViewById(R.id.rl_more_report).setVisibility(!isSelf && !blockable ? View.VISIBLE : View.GONE);
            dialogView.findViewById(R.id.rl_more_report).setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    dialog.dismiss();
                    callback.onSuccess(QuanActionListener.ACTION_REPORT_REPLY);
                }
            });
        }

        /**
         * Resolves the index string to the post, comments[i] or comments[i].getR()[k] and calls
         * the matching listener method. Share reads the index without checking it for emptiness;
         * from the dialog it is never empty, since share shows only for comments and replies.
         * Picture opens the viewer at imgList[currentIndex] with the post title.
         */
        private void handleAction(QuanDetailActionMsg quanMsg, int action) {
            switch (action) {
                case QuanActionListener.ACTION_EDIT:
                case QuanActionListener.ACTION_DELETE:
                case QuanActionListener.ACTION_DELETE_LONG:
                case QuanActionListener.ACTION_BLOCK:
                case QuanActionListener.ACTION_COPY:
                case QuanActionListener.ACTION_SUPPORT:
                case QuanActionListener.ACTION_AGAINST:
                case QuanActionListener.ACTION_FOLLOW:
                case QuanActionListener.ACTION_COLLECT:
                case QuanActionListener.ACTION_REWARD:
                case QuanActionListener.ACTION_MARK:
                case QuanActionListener.ACTION_REPORT_POST:
                case QuanActionListener.ACTION_REPORT_REPLY:
                case QuanActionListener.ACTION_TOP:
                case QuanActionListener.ACTION_MOVE:
                    if (TextUtils.isEmpty(quanMsg.index)) {
                        actionListener.onPostAction(action, post);
                    } else {
                        String[] indexStr = quanMsg.index.split("-");
                        if (indexStr.length == 1) {
                            int index = Integer.valueOf(indexStr[0]);
                            SingleCommentModel comment = comments.get(index);
                            actionListener.onCommentAction(action, comment, quanMsg);
                        } else {
                            int floorIndex = Integer.valueOf(indexStr[0]);
                            int topIndex = Integer.valueOf(indexStr[1]);
                            SingleCommentModel comment = comments.get(floorIndex);
                            ReplyModel reply = comment.getR().get(topIndex);
                            actionListener.onReplyAction(action, reply, comment, quanMsg);
                        }
                    }
                    break;
                case QuanActionListener.ACTION_USER_PROFILE:
                    if (TextUtils.isEmpty(quanMsg.index)) {
                        actionListener.onUserAction(post.getUid(), CommonUtils.cleanString(post.getUn()));
                    } else {
                        String[] indexStr = quanMsg.index.split("-");
                        if (indexStr.length == 1) {
                            int index = Integer.valueOf(indexStr[0]);
                            SingleCommentModel comment = comments.get(index);
                            actionListener.onUserAction(comment.getM().getUi(), CommonUtils.cleanString(comment.getM().getN()));
                        } else {
                            int floorIndex = Integer.valueOf(indexStr[0]);
                            int topIndex = Integer.valueOf(indexStr[1]);
                            SingleCommentModel comment = comments.get(floorIndex);
                            ReplyModel reply = comment.getR().get(topIndex);
                            actionListener.onUserAction(reply.getUi(), CommonUtils.cleanString(reply.getN()));
                        }
                    }
                    break;
                case QuanActionListener.ACTION_SHARE:
                    String[] indexStr = quanMsg.index.split("-");
                    if (indexStr.length == 1) {
                        int index = Integer.valueOf(indexStr[0]);
                        SingleCommentModel comment = comments.get(index);
                        actionListener.onTailAction(comment, null, post);
                    } else {
                        int floorIndex = Integer.valueOf(indexStr[0]);
                        int topIndex = Integer.valueOf(indexStr[1]);
                        SingleCommentModel comment = comments.get(floorIndex);
                        ReplyModel reply = comment.getR().get(topIndex);
                        actionListener.onTailAction(comment, reply, post);
                    }
                    break;
                case QuanActionListener.ACTION_PICTURE:
                    PictureActivity.startWithDetail(activity, quanMsg.imgList.get(quanMsg.currentIndex), (ArrayList<String>) quanMsg.imgList, post.getT(), "");
                    break;
            }
        }

        /**
         * Empty system names are ignored; otherwise the device-tail click is handled on the UI
         * thread.
         */
        @android.webkit.JavascriptInterface
        public void clickTail(final String sysName, final String deviceName) {

            if (!ClickThrottleUtils.isClickAllowed()) {
                return;
            }

            if (TextUtils.isEmpty(sysName)) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JdToAppHelper.ClickDeviceTail(activity, sysName, deviceName);
                }
            });
        }

        /**
         * reverse and the three filter methods below act only inside QuanPostActivity and switch
         * to the UI thread. all, hot and lz pass sort codes 50, 51 and 52 to setReplyFilter.
         */
        @android.webkit.JavascriptInterface
        public void reverse() {
            if (!(activity instanceof QuanPostActivity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((QuanPostActivity) activity).toggleReplyOrder();
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void all() {
            if (!(activity instanceof QuanPostActivity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((QuanPostActivity) activity).setReplyFilter(50);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void hot() {
            if (!(activity instanceof QuanPostActivity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((QuanPostActivity) activity).setReplyFilter(51);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void lz() {
            if (!(activity instanceof QuanPostActivity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((QuanPostActivity) activity).setReplyFilter(52);
                }
            });
        }

        /**
         * Scrolls the WebView itself to offset minus 12, converted from dp to px.
         */
        @android.webkit.JavascriptInterface
        public void getOptionFloorPosition(int offset) {
            if (webView != null) {
                webView.scrollTo(0, CommonUtils.dp2px(activity, (float) (offset - 12)));
            }

        }

        /**
         * Taps are refused while throttled and until setLikeState has supplied the like info. The
         * toggle itself runs on the UI thread inside requestLoginForResult's callback.
         */
        @android.webkit.JavascriptInterface
        public void like() {
            if (!ClickThrottleUtils.isClickAllowed()) {
                return;
            }
            if (!likeInfoLoaded) {
                Toast.makeText(activity, "数据加载中，请稍后...", Toast.LENGTH_SHORT).show();
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    BaseActivity.requestLoginForResult(activity, 50, "喜欢帖子", postId, new BaseActivity.ActivityResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            // The like is flipped before the request returns: unliked with 4 likes
                            // becomes liked with 5, the icon animates, and the state is saved
                            // locally. handleError flips it back to 4 and saves again unless the
                            // activity is finishing. The count never goes below 0.
                            liked = !liked;
                            if (liked) {
                                likeCount = likeCount + 1;
                            } else {
                                likeCount = likeCount - 1;
                                likeCount = likeCount > 0 ? likeCount : 0;
                            }
                            refreshLike();
                            PostActions.saveLike(postId, liked);
                            PostActions.setLike(activity, postId, liked, new ResultCallback<String, String>() {
                                @Override
                                public void onSuccess(String msg) {
                                    showToast(msg);
                                }

                                @Override
                                public void onError(String error) {
                                    handleError(error);
                                }

                                public void showToast(String msg) {
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                }

                                public void handleError(String error) {
                                    if (!activity.isFinishing()) {
                                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                                        liked = !liked;
                                        if (liked) {
                                            likeCount = likeCount + 1;
                                        } else {
                                            likeCount = likeCount - 1;
                                            likeCount = likeCount > 0 ? likeCount : 0;
                                        }
                                        refreshLike();
                                        PostActions.saveLike(postId, liked);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }

        /**
         * Reports the post itself, whatever the click position.
         */
        @android.webkit.JavascriptInterface
        public void report() {
            if (actionListener == null) {
                return;
            }

            if (!ClickThrottleUtils.isClickAllowed()) {
                return;
            }
            actionListener.onPostAction(QuanActionListener.ACTION_REPORT_POST, post);
        }

        /**
         * Opens the list for this post's quan by its cid.
         */
        @android.webkit.JavascriptInterface
        public void openQuanList() {
            if (!ClickThrottleUtils.isClickAllowed()) {
                return;
            }
            QuanListActivity.start(activity, post.getCid());
        }

        @android.webkit.JavascriptInterface
        public void backToQuan() {
            if (!ClickThrottleUtils.isClickAllowed()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UriJumpHelper.handleJump(activity, "ithome://index?tab=quan");
                }
            });
        }

        /**
         * Opens the reward dialog for this post and its author on the UI thread.
         */
        @JavascriptInterface
        public void reward() {
            if (!ClickThrottleUtils.isClickAllowed()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new RewardDialog(activity, postId, CommonUtils.cleanString(post.getUn()), QuanPostActivity.inflateContent(postId), null, QuanActionListener.ACTION_REWARD).showRewardDialog();
                }
            });
        }

        @JavascriptInterface
        public void showRewardListDialog() {
            if (!ClickThrottleUtils.isClickAllowed()) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the list given to setRewardList, which stays null if that was never
                    // called.
                    RewardDialog.showRewardListDialog(activity, postId, post.getUid(), QuanActionListener.ACTION_REWARD, rewardList);
                }
            });
        }

        /**
         * Runs the script queued by loadPage once. postDelayed with 0 moves it onto the UI thread,
         * and the field is cleared afterwards, so a reload without a new script does nothing.
         */
        @JavascriptInterface
        public void pageLoaded() {
            if (TextUtils.isEmpty(pendingScript)) {
                return;
            }
            if (webView != null) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.loadUrl(pendingScript);
                        }
                        pendingScript = "";
                    }
                }, 0);
            }
        }

    }

    /**
     * Receives page actions. The constants are the numeric codes the page sends in its action
     * message, and the non-abstract methods do nothing, so an implementer overrides only those it
     * needs.
     */
    public abstract static class QuanActionListener {

        public static final int ACTION_EDIT = 1;
        public static final int ACTION_DELETE = 2;
        public static final int ACTION_BLOCK = 3;
        public static final int ACTION_COPY = 4;
        public static final int ACTION_SUPPORT = 5;
        public static final int ACTION_AGAINST = 6;
        public static final int ACTION_FOLLOW = 7;
        public static final int ACTION_COLLECT = 8;
        public static final int ACTION_USER_PROFILE = 9;
        public static final int ACTION_PICTURE = 10;
        public static final int ACTION_REWARD = 11;
        public static final int ACTION_MARK = 12;
        public static final int ACTION_REPORT_POST = 13;
        public static final int ACTION_REPORT_REPLY = 14;
        public static final int ACTION_TOP = 15;
        public static final int ACTION_MORE_MENU = 16;
        public static final int ACTION_MOVE = 17;
        public static final int ACTION_DELETE_LONG = 18;
        public static final int ACTION_SHARE = 19;

        public abstract void onAction(int action);

        /**
         * Actions whose message has an empty index, plus report from the bridge, land here with
         * the bound post.
         */
        public void onPostAction(int action, IthomeQuanItemAll quanPostModel) {
        }

        /**
         * Nested-reply actions get the reply, its parent floor and the raw message.
         */
        public void onReplyAction(int action, ReplyModel reply, SingleCommentModel item, QuanDetailActionMsg quanDetailMsg) {
        }

        public void onCommentAction(int action, SingleCommentModel item, QuanDetailActionMsg quanDetailMsg) {
        }

        public void onUserAction(int userId, String userName) {
        }

        /**
         * For share, reply is null when a top-level floor was shared.
         */
        public void onTailAction(SingleCommentModel singleComment, ReplyModel reply, IthomeQuanItemAll quan) {
        }
    }
}
