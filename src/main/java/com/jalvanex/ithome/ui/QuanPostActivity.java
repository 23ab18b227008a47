/*
 * Shows one community-forum post and its replies in a WebView driven by QuanDetailRenderer, and
 * hosts the actions readers and moderators take on them. initialize binds the views, builds the
 * renderer and its listeners in setupAdapter, then calls loadPost, which fetches the main post and
 * the first reply page off the UI thread. Scrolling near the page end calls loadMoreReplies, which
 * pages backwards from lastReplyId. Both loaders share the loading flag, hasMoreReplies,
 * lastReplyId, replyOrder and replyFilter. Static helpers for delete, restore, voting, pinning,
 * collecting and marking take the activity and renderer as parameters, and the listener callbacks
 * and the more() sheet route to them.
 */
package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentLoader;
import com.jalvanex.ithome.account.FavoriteManager;
import com.jalvanex.ithome.account.PostActions;
import com.jalvanex.ithome.account.QuanDetailRenderer;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.cloud.QuanDeletePostTask;
import com.jalvanex.ithome.cloud.ReplyFetchTask;
import com.jalvanex.ithome.database.JsonCacheDAO;
import com.jalvanex.ithome.error.ErrorMapper;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.IthomeQuanItemAll;
import com.jalvanex.ithome.entities.IthomeQuanPostItem;
import com.jalvanex.ithome.entities.QuanDetailActionMsg;
import com.jalvanex.ithome.entities.ReplyModel;
import com.jalvanex.ithome.entities.RewardList;
import com.jalvanex.ithome.entities.SingleCommentModel;
import com.jalvanex.ithome.entities.UserManageFinish;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.CommonDetailPageBottomDialogHelper;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.NeighborhoodCenterHelper;
import com.jalvanex.ithome.helpers.NewsCommentImgHelper;
import com.jalvanex.ithome.helpers.QuanForumCategoryHelper;
import com.jalvanex.ithome.helpers.ReportHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.SkeletonHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.LegacyUrlBuilder;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.utils.UrlBuilder;
import com.jalvanex.ithome.views.ScrollListenWebView;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.FileNotFoundException;
import java.io.StringReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Builds on BaseActivity, whose initialize, requestLoginForResult,
 * startActivityForResultWithCallback and finishWithAnimation hooks this screen overrides or calls
 * to chain login checks and result callbacks.
 */
public class QuanPostActivity extends BaseActivity {

    public static final String PAGE_NAME = "QuanPostPage";
    public static final int MODE_NONE = 0;
    /**
     * Values held in replyFilter and passed to the renderer's setSortMode. MODE_AUTHOR_ONLY adds
     * userId=authorId to every reply request, MODE_HOT adds hot=true and suppresses the
     * latest-first flag, and only MODE_ALL gets the top replies put back in front after a filter
     * reload.
     */
    public static final int MODE_ALL = 50;
    public static final int MODE_HOT = 51;
    public static final int MODE_AUTHOR_ONLY = 52;
    /**
     * Values of replyOrder, saved under the setting defaultQuanReplyOrder. ORDER_LATEST_FIRST adds
     * bLatest=true to reply requests unless the hot filter is on, and in loadPost it forces the
     * non-CDN endpoint even on a first load.
     */
    public static final int ORDER_DEFAULT = 10;
    public static final int ORDER_LATEST_FIRST = 11;
    /**
     * Request codes: REQUEST_COMMENT is the one matched in onActivityResult. REQUEST_WRITE_REPLY
     * goes through startActivityForResultWithCallback, and the support, against and collect codes
     * are passed to requestLoginForResult so the vote or collect runs once login returns.
     */
    public static final int REQUEST_WRITE_REPLY = 40;
    public static final int REQUEST_COMMENT = 41;
    public static final int REQUEST_SUPPORT = 128;
    public static final int REQUEST_AGAINST = 129;
    public static final int REQUEST_COLLECT = 130;
    /**
     * Static, because the single-choice listener and the submit listener in showRewardDialog both
     * read it. It is reset to 4 each time the dialog opens, which preselects the last entry.
     */
    private static int selectedRewardIndex;
    /**
     * Static with lastActionReplyId, so the throttle holds across every instance of this screen: a
     * second vote on the same reply within 500 ms of the last one is refused with a toast.
     */
    private static long lastActionTime;
    private static int lastActionReplyId;
    @BindView(R.id.ib_more)
    ImageButton ib_more;
    @BindView(R.id.pb_newsInfo)
    ProgressViewMe pb_newsInfo;
    @BindView(R.id.iv_replyCount)
    ImageView iv_replyCount;
    @BindView(R.id.tv_replyCount)
    TextView tv_replyCount;
    @BindView(R.id.rl_loadFail)
    RelativeLayout rl_loadFail;
    @BindView(R.id.ll_web_container)
    FrameLayout ll_web_container;
    @BindView(R.id.rl_container)
    RelativeLayout rl_container;
    @BindView(R.id.fl_loading)
    FrameLayout fl_loading;
    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;
    /**
     * 底部操作栏容器，用于显示/隐藏动画
     */
    @BindView(R.id.rl_newsInfo_bottomBar)
    RelativeLayout rl_newsInfo_bottomBar;

    /**
     * Stays -1 until setupAdapter reads the "id" extra; writeReply and reload only start requests
     * when it is above zero.
     */
    private int postId = -1;

    /**
     * Guard shared by loadPost, loadMoreReplies, toggleReplyOrder, the scroll listener and the
     * reply-added callback, so only one page load runs at a time; set only through setLoading.
     */
    private boolean loading;
    /**
     * True until the first successful loadPost. While true, loadPost uses a single endpoint and
     * may use the CDN, and showLoading skips the progress bar because the skeleton is shown
     * instead.
     */
    private boolean firstLoad = true;
    /**
     * Recomputed on each loadPost from the "useCdnApi" extra, and forced false for logged-in users
     * whose info reports isN() or a moderator value above zero.
     */
    private boolean useCdnApi;
    private QuanDetailRenderer replyAdapter;
    /**
     * Cleared when a reply request returns an empty list; the scroll listener and loadMoreReplies
     * stop paging while it is false.
     */
    private boolean hasMoreReplies = true;
    /**
     * Set after the first successful load and never cleared here; every button handler and reload
     * return early until it is true.
     */
    private boolean contentLoaded;
    /**
     * Tracks the bottom bar's target state so repeated scroll events in one direction start the
     * slide animation only once.
     */
    private boolean bottomBarVisible = true;

    /**
     * The getM().getCi() value of the last reply received; sent as replyidlessthan by
     * loadMoreReplies to fetch the next page, and 0 when a response had no replies.
     */
    private int lastReplyId;
    private final int pageSize = 5;

    /**
     * The main post parsed in loadPost, from the CDN or list response on a first load and from the
     * quanPostAndFirst response later. Report actions on replies read its getT() for the title.
     */
    private IthomeQuanItemAll postItem;
    private int replyOrder = ORDER_DEFAULT;
    private int replyFilter = MODE_ALL;

    /**
     * 帖子数据
     */
    private int authorId;
    private String categoryId;
    private String sectionId;
    private String shareLink;
    private int categoryPostCount;
    /**
     * Read from the "autoScrollTOReply" extra on each loadPost, handed once to loadPage, then
     * cleared so a later reload does not jump again.
     */
    private boolean autoScrollToReply;
    /**
     * Moderation state copied from the post on each full load. more() uses these flags to label
     * the toggle buttons, and the setters below flip them on success.
     */
    private boolean processed;
    /**
     * Blocks a second more() sheet or share dialog while one is open; cleared by the dialog
     * dismiss callbacks.
     */
    private boolean actionBusy;
    private boolean topInSection;
    private boolean topGlobal;
    private boolean sunk;
    private boolean locked;
    private boolean collected;

    /**
     * Set from the renderer's onAction callback as a pixel offset.
     */
    private int webViewOffset;
    /**
     * The floor id passed to the reply editor last; onActivityResult attaches the fetched reply
     * under it, and nothing is attached while it is 0.
     */
    private int pendingFloor;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
    }

    private static final int ACTION_REPLY = 1;
    private static final int ACTION_DELETE = 2;
    private static final int ACTION_MANAGE_USER = 3;

    /**
     * Opens the post with no extras beyond the id and the detail flag.
     */
    public static void launch(Context context, int postId) {
        context.startActivity(buildIntent(context, postId, null));
    }

    public static void launchWithBundle(Context context, int postId, Bundle bundle) {
        context.startActivity(buildIntent(context, postId, bundle));
    }

    /**
     * Adds the item's isOpenusecdn() value as "useCdnApi" before launching, creating a bundle when
     * none is given.
     */
    public static void launchForItem(Context context, IthomeQuanItem item, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("useCdnApi", item.isOpenusecdn());
        context.startActivity(buildIntent(context, item.getId(), bundle));
    }

    /**
     * Same as launchForItem but returns the Intent so the caller can start it itself.
     */
    public static Intent buildIntentForItem(Context context, IthomeQuanItem item, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("useCdnApi", item.isOpenusecdn());
        return buildIntent(context, item.getId(), bundle);
    }

    /**
     * Only three bundle keys are copied into the Intent: categoryPostCount, autoScrollTOReply
     * (spelled as loadPost reads it) and useCdnApi. Any other bundle entry is dropped.
     */
    public static Intent buildIntent(Context context, int postId, Bundle bundle) {
        Intent intent = new Intent(context, QuanPostActivity.class)
                .putExtra("id", postId)
                .putExtra("isOpenQuanPostDetail", true);
        if (bundle != null) {
            if (bundle.containsKey("categoryPostCount")) {
                intent.putExtra("categoryPostCount", bundle.getInt("categoryPostCount"));
            }
            if (bundle.containsKey("autoScrollTOReply")) {
                intent.putExtra("autoScrollTOReply", bundle.getBoolean("autoScrollTOReply"));
            }
            if (bundle.containsKey("useCdnApi")) {
                intent.putExtra("useCdnApi", bundle.getBoolean("useCdnApi"));
            }
        }
        return intent;
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        // The status bar style is set before the base initialize runs. setupAdapter must come
        // before loadPost, because loadPost and its task use replyAdapter and read postId, which
        // setupAdapter sets.
        setStatusBarStyle(true);
        super.initialize(savedInstanceState);

        setContentView(R.layout.activity_quan_post_detail);
        ButterKnife.bind(this);

        setupAdapter();
        // The skeleton covers ll_web_container until onPostExecute calls hideSkeleton, whether the
        // load failed or succeeded.
        showSkeleton();
        loadPost(false);
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @SuppressLint("StaticFieldLeak")
    public void loadPost(final boolean changeFilter) {
        // A call made during a load is dropped, not queued, so toggleReplyOrder or setReplyFilter
        // can change state without a matching reload.
        if (loading) {
            return;
        }
        Intent intent = getIntent();
        // Extras are reread on every call, so categoryPostCount and autoScrollToReply come back to
        // their launch values on each full reload.
        categoryPostCount = intent.getIntExtra("categoryPostCount", 0);
        autoScrollToReply = intent.getBooleanExtra("autoScrollTOReply", false);
        // Users matching this check always get the non-CDN endpoint, via useCdnApi on the next
        // line.
        final boolean modVip = UserInfoController.getInstance().isLoggedIn() && (UserInfoController.getInstance().getUserInfo().isN() || UserInfoController.getInstance().getUserInfo().getModerator()>0);
        useCdnApi = intent.getBooleanExtra("useCdnApi", false) && !modVip;
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread before doInBackground, so the loading flag is
                // set before any network work starts.
                showLoading();
                setLoading(true);
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                // Recorded in browsing history on every call, including filter and order changes.
                BrowsingHistoryHelper.getInstance().insertQuan(postId);
                if (!changeFilter) {
                    // On the first load only the quanAllData or quanAllDataCdn response is
                    // fetched, and it is parsed both as the post (postItem) and as the post with
                    // replies. Later loads also fetch quanPostAndFirst and parse postItem from
                    // that.
                    boolean singleApi = firstLoad;
                    boolean useCdn = firstLoad && useCdnApi;
                    Logger.logError("quanPostActivity", (singleApi ? "使用一个接口，" : "使用两个接口，") + (useCdn ? "使用CDN接口" : "使用非CDN接口"));
                    String postContent = "";

                    try {
                        if (!singleApi) {
                            // 获取主楼和第一页评论的接口
                            String url = ServerInterfaceHelper.getInstance().get("quanPostAndFirst");
                            // Logged-in users send their hash as opuserhash when isNType() is true
                            // and as userhash otherwise; the same choice is repeated in every
                            // reply request below.
                            UrlBuilder urlBuilder = new UrlBuilder(url).addParam("id", postId).addParam("needmore", 1).addAppVersion();
                            if (UserInfoController.getInstance().isLoggedIn()) {
                                urlBuilder.addParam(UserInfoController.getInstance().isNType() ? "opuserhash" : "userhash", UserInfoController.getInstance().getUserHashOrCredentials());
                            }
                            // The regex masks the value after userhash=, case-insensitively, so
                            // opuserhash and userHash values are masked as well before logging.
                            Logger.logError("quanPostActivity", urlBuilder.toString().replaceAll("(?i)(userhash=)[^&]*", "$1***"));
                            postContent = ApiRequest.getStringSync(urlBuilder.toString());
                        }

                        // 获取评论的快速接口
                        String quanSourceUrl = ServerInterfaceHelper.getInstance().get("quanAllDataCdn") + postId;

                        // The CDN URL carries no query, so latest-first order can only come from
                        // the regular endpoint, even on a first load.
                        if (!useCdn || replyOrder == ORDER_LATEST_FIRST) {  //如果使用正常接口或倒序
                            // 真实接口
                            quanSourceUrl = ServerInterfaceHelper.getInstance().get("quanAllData") + postId;

                            StringBuilder paramBuilder = new StringBuilder();
                            // 只看热评时不传入该参数
                            if (replyFilter != MODE_HOT && replyOrder == ORDER_LATEST_FIRST) {
                                paramBuilder.append("&bLatest=true");
                            }
                            if (replyFilter == MODE_AUTHOR_ONLY) {
                                paramBuilder.append("&userId=").append(authorId);
                            } else if (replyFilter == MODE_HOT) {
                                paramBuilder.append("&hot=true");
                            }
                            // appver is always appended, so params is never empty here and the
                            // check below always turns the leading & into ?.
                            paramBuilder.append("&appver=").append(CommonUtils.getVersionNumber());
                            if (UserInfoController.getInstance().isLoggedIn()) {
                                paramBuilder.append(UserInfoController.getInstance().isNType() ? "&opuserhash=" : "&userhash=").append(UserInfoController.getInstance().getUserHashOrCredentials());
                            }

                            String params = paramBuilder.toString();
                            // Example: "&bLatest=true&appver=7" becomes "?bLatest=true&appver=7",
                            // giving quanAllData + postId + "?bLatest=true&appver=7".
                            if (!TextUtils.isEmpty(params) && params.startsWith("&")) {
                                // 把第一个&替换成?
                                params = "?" + params.substring(1);
                                quanSourceUrl += params;
                            }
                        }
                        Logger.logError("quanPostActivity", quanSourceUrl.replaceAll("(?i)(userhash=)[^&]*", "$1***"));
                        // Only this request's status is checked. The quanPostAndFirst call above
                        // throws on failure and lands in the catch block instead.
                        ApiRequest.Res res = ApiRequest.getStringSyncWithStatus(quanSourceUrl);
                        if (res.success) {
                            String postSourceData = res.json;
                            // requestData is the body postItem comes from; postSourceData, the
                            // body of the list request, is always the one parsed for replies and
                            // flags below.
                            String requestData = singleApi ? postSourceData : postContent;
                            postItem = new Gson().fromJson(requestData, new TypeToken<IthomeQuanItemAll>() {
                            }.getType());
                            // A body Gson maps to null (such as an empty string) ends the load
                            // with code 1003.
                            if (postItem == null) {
                                return 1003;
                            }
                            // The reply count is written to the view through handler, as
                            // doInBackground runs off the UI thread; the content description
                            // repeats the count for accessibility.
                            handler.post(() -> {
                                tv_replyCount.setText(String.valueOf(postItem.getRc()));
                                tv_replyCount.setContentDescription("帖子数" + postItem.getRc());
                            });
                            authorId = postItem.getUid();
                            categoryId = String.valueOf(postItem.getCid());
                            sectionId = String.valueOf(postItem.getSid());
                            // 不支持的分区直接关闭页面
                            if (!QuanForumCategoryHelper.getInstance().isSupportSection(postItem.getCid())) {
                                finish();
                                return 0;
                            }

                            IthomeQuanPostItem ithomeQuanPostItem = new Gson().fromJson(postSourceData, new TypeToken<IthomeQuanPostItem>() {
                            }.getType());
                            // Any non-empty reply list counts as "has more"; an empty or missing
                            // list ends paging right away.
                            hasMoreReplies = ithomeQuanPostItem != null && ithomeQuanPostItem.getReply() != null && ithomeQuanPostItem.getReply().size() > 0;
                            // Keeps the last reply's getM().getCi() as the paging cursor for
                            // loadMoreReplies.
                            lastReplyId = hasMoreReplies ? ithomeQuanPostItem.getReply().get(ithomeQuanPostItem.getReply().size() - 1).getM().getCi() : 0;

                            boolean isRewardOpen = false;
                            int userCount = 0;
                            String rewardUsers = "";
                            if(ithomeQuanPostItem != null) {
                                // Rewards show only when the post's isArw() is true and the user
                                // setting quanAllowReward is on (default off).
                                isRewardOpen = ithomeQuanPostItem.isArw() && (boolean) SettingsStore.getValue("quanAllowReward", false);
                                if (isRewardOpen) {
                                    try {
                                        //获取赞赏列表
                                        LegacyUrlBuilder urlBuilder = new LegacyUrlBuilder(ServerInterfaceHelper.getInstance().get("postRewardList"));
                                        // The user hash is sent only when the viewer is the post's
                                        // author or their info reports isMOld().
                                        if (UserInfoController.getInstance().isLoggedIn() && (UserInfoController.getInstance().getUserInfo().getUserID() == authorId || UserInfoController.getInstance().getUserInfo().isMOld())) {
                                            urlBuilder.addParam("userHash", UserInfoController.getInstance().getUserHashOrCredentials());
                                        }
                                        urlBuilder.addParam("newsId", postId);
                                        urlBuilder.addParam("rType", 1);
                                        urlBuilder.addAppVersion(getApplicationContext());
                                        String rewardStringSync = ApiRequest.getStringSync(urlBuilder.toString());
                                        JSONObject rewardObj = new JSONObject(rewardStringSync);
                                        if (rewardObj.optBoolean("success")) {
                                            RewardList rewardList = new Gson().fromJson(rewardObj.optString("content"), RewardList.class);
                                            // One lazy-loaded avatar img tag per listed user is
                                            // concatenated into rewardUsers, each falling back to
                                            // the bundled default avatar on load error.
                                            if (rewardList.getCount() > 0 && rewardList.getUsers().size() > 0) {
                                                for (int i = 0; i < rewardList.getUsers().size(); i++) {
                                                    String avatarUrl = CommonUtils.getAvatarUrl(rewardList.getUsers().get(i).getUuid(), getApplicationContext());
                                                    rewardUsers += "<img class=\"lazy user_avatar\" " +
                                                            "data-userid=\"" + rewardList.getUsers().get(i).getUuid() + "\" " +
                                                            "onerror=\"this.src='file:///android_asset/avatar_default_rect.png'\" " +
                                                            "data-errorImg=\"file:///android_asset/avatar_default_rect.png\" " +
                                                            "src=\"" + avatarUrl + "\" " +
                                                            "data-original=\"" + avatarUrl + "\">";
                                                }
                                                // When the total count exceeds the users listed, a
                                                // "more" image is added. Example: count 12 with 10
                                                // users listed gives 10 avatars plus the more image.
                                                if (rewardList.getCount() > rewardList.getUsers().size()) {
                                                    rewardUsers += "<img class=\"lazy user_avatar\" src=\"file:///android_asset/more_reward.png\">";
                                                }
                                                userCount = rewardList.getCount();
                                                replyAdapter.setRewardList(rewardList);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // A post id of 0 or less, or a list body that failed to parse, ends
                            // the load with 1000.
                            if (postItem.getId() > 0 && ithomeQuanPostItem != null) { //有内容
                                processed = ithomeQuanPostItem.isIH();
                                topInSection = ithomeQuanPostItem.isTop();
                                topGlobal = ithomeQuanPostItem.isToppest();
                                sunk = ithomeQuanPostItem.isDown();
                                locked = ithomeQuanPostItem.isLock();
                                replyAdapter.setCategoryCount(categoryPostCount);
                                replyAdapter.setReward(isRewardOpen, rewardUsers, userCount);
                                // The renderer gets the category count and reward data before
                                // bindPost, so both are in place when the post is bound.
                                replyAdapter.bindPost(postItem, ithomeQuanPostItem);
                                //更新缓存
                                JsonCacheDAO.with(QuanPostActivity.this).insertQuanItem(new Gson().fromJson(requestData, IthomeQuanItem.class));
                                shareLink = ithomeQuanPostItem.getLink();
                                return 0;
                            }
                            return 1000;
                        } else {
                            // A 404 from the list request becomes the "deleted or missing" code
                            // that showLoadFail turns into a back action.
                            if (res.responseCode == 404) {
                                return 404;
                            }
                            return 1000;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An HTTP 404 thrown by the quanPostAndFirst request maps to 404 as well;
                        // any other exception goes through ErrorMapper for its error code.
                        if (e instanceof HttpUtils.HttpStatusException) {
                            if (((HttpUtils.HttpStatusException) e).statusCode == 404) {
                                return 404;//该内容不存在或已被删除
                            }
                        }
                        return ErrorMapper.toApiException(e).errorCode;
                    }
                } else {
                    // The filter path refetches the first reply page from quanPostLoadMore. It
                    // sends no replyidlessthan, so paging starts again from the top for the new
                    // order or filter.
                    try {
                        String loadReplyUrl = ServerInterfaceHelper.getInstance().get("quanPostLoadMore");
                        UrlBuilder urlBuilder = new UrlBuilder(loadReplyUrl).addAppVersion().addParam("postid", postId);
                        if (replyFilter != MODE_HOT && replyOrder == ORDER_LATEST_FIRST) {
                            urlBuilder.addParam("bLatest", true);
                        }
                        if (replyFilter == MODE_AUTHOR_ONLY) {
                            urlBuilder.addParam("userId", authorId);
                        } else if (replyFilter == MODE_HOT) {
                            urlBuilder.addParam("hot", true);
                        }
                        if (UserInfoController.getInstance().isLoggedIn()) {
                            urlBuilder.addParam(UserInfoController.getInstance().isNType() ? "opuserhash" : "userhash", UserInfoController.getInstance().getUserHashOrCredentials());
                        }
                        String loadReplyJsonStr = ApiRequest.getStringSync(urlBuilder.toString());
                        List<SingleCommentModel> replyModels = new Gson().fromJson(loadReplyJsonStr, new TypeToken<List<SingleCommentModel>>() {
                        }.getType());
                        // The paging cursor is reset from this first page, as in the full-load
                        // branch.
                        hasMoreReplies = replyModels != null && replyModels.size() > 0;
                        lastReplyId = hasMoreReplies ? replyModels.get(replyModels.size() - 1).getM().getCi() : 0;
                        // Only the all-replies filter gets the renderer's top replies put back at
                        // the front, so pinned replies stay first after an order change.
                        if (replyFilter == MODE_ALL) {
                            replyModels.addAll(0, replyAdapter.getTopReplies());
                        }
                        replyAdapter.renderComments(replyModels);
                        return 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (e instanceof FileNotFoundException) {
                            return 404;//该内容不存在或已被删除
                        }
                        return ErrorMapper.toApiException(e).errorCode;
                    }
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                // onPostExecute runs on the UI thread. firstLoad is cleared only on success, so a
                // failed first load is retried with the single-endpoint path.
                if (result == 0) {
                    firstLoad = false;
                    contentLoaded = true;
                    hideLoading();
                    if (!changeFilter) {
                        // Page 0 is rendered, scrolling to the replies only when the launch asked
                        // for it. Like status and collect state are refreshed only on full loads.
                        replyAdapter.loadPage(0, autoScrollToReply);
                        autoScrollToReply = false;
                        loadLikeStatus();
                        collected = FavoriteManager.getInstance().isPostCollected(postId);
                        replyAdapter.setCollected(collected);
                    } else {
                        replyAdapter.refreshReplies();
                    }
                } else {
                    if (!changeFilter) {
                        showLoadFail(result);
                    } else {
                        // A failed filter switch stops the progress bar and shows a toast; the
                        // page keeps the replies it already had.
                        pb_newsInfo.stop();
                        Toast.makeText(QuanPostActivity.this, "切换失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
                // These always run, success or failure, so the loading flag is cleared and later
                // loads can start.
                hideSkeleton();
                setLoading(false);
                // After switching to the author-only or hot filter, an empty first page shows the
                // no-more-data footer at once.
                if (!hasMoreReplies && changeFilter && replyFilter != MODE_ALL) {
                    replyAdapter.showNoMoreData();
                }
            }
        }.execute();
    }

    /**
     * Runs on the thread pool and needs no UI-thread work before the renderer call. The like count
     * always comes from the server, while the liked state is taken from PostActions' local record
     * when one exists.
     */
    private void loadLikeStatus() {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ServerInterfaceHelper.getInstance().get("getQuanLikeData") + "?pid=" + postId;
                    int likeCount = 0;
                    boolean liked = false;
                    if (UserInfoController.getInstance().isLoggedIn()) {
                        // When the like state is already recorded locally the user hash is left
                        // off, and the local value is used unless the response has a "love" field.
                        if (PostActions.hasLiked(postId)) {
                            liked = PostActions.isLiked(postId);
                        } else {
                            String userHash = UserInfoController.getInstance().getUserHashOrCredentials();
                            url += "&userHash=" + userHash;
                        }
                    }
                    String json = ApiRequest.getStringSync(url);
                    JSONObject jsonObject = new JSONObject(json);
                    // Only ok == 1 counts as a valid response. Otherwise the count stays 0 and
                    // liked keeps its local or default value.
                    if (jsonObject.optInt("ok") == 1) {
                        likeCount = jsonObject.optInt("count");
                        if (jsonObject.has("love")) {
                            liked = jsonObject.optBoolean("love");
                            PostActions.saveLike(postId, liked);
                        }
                    }
                    // Any exception skips this call, so the renderer keeps its previous like
                    // state.
                    replyAdapter.setLikeState(liked, likeCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void loadMoreReplies() {
        if (loading || !hasMoreReplies || !contentLoaded) {
            return;
        }
        new AsyncTask<Void, Void, List<SingleCommentModel>>() {
            @Override
            protected void onPreExecute() {
                setLoading(true);
                replyAdapter.showLoadingMore();
            }

            @Override
            protected List<SingleCommentModel> doInBackground(Void... voids) {
                try {
                    // replyidlessthan carries lastReplyId so the server returns the page after the
                    // last reply shown. The order, filter, version and user-hash parameters mirror
                    // those in loadPost.
                    String url = ServerInterfaceHelper.getInstance().get("quanPostLoadMore") +
                            "?postid=" + postId +
                            "&replyidlessthan=" + lastReplyId;

                    if (replyFilter != MODE_HOT && replyOrder == ORDER_LATEST_FIRST) {
                        url += "&bLatest=true";
                    }
                    if (replyFilter == MODE_AUTHOR_ONLY) {
                        url += "&userId=" + authorId;
                    } else if (replyFilter == MODE_HOT) {
                        url += "&hot=true";
                    }

                    url += "&appver=" + CommonUtils.getVersionNumber();

                    if (UserInfoController.getInstance().isLoggedIn()) {
                        url += UserInfoController.getInstance().isNType() ? "&opuserhash=" : "&userhash=";
                        url += UserInfoController.getInstance().getUserHashOrCredentials();
                    }
                    String json = ApiRequest.getStringSync(url);
                    return new Gson().fromJson(json, new TypeToken<List<SingleCommentModel>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed request returns null, and onPostExecute then only clears the
                    // loading flag. hasMoreReplies is kept, so the next scroll near the end
                    // retries.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<SingleCommentModel> replyModels) {
                if (replyModels != null) {
                    // An empty page ends paging. The cursor falls back to 0 when the last reply
                    // has no getM() data.
                    hasMoreReplies = replyModels.size() > 0;
                    if (hasMoreReplies) {
                        lastReplyId = replyModels.get(replyModels.size() - 1).getM() != null ? replyModels.get(replyModels.size() - 1).getM().getCi() : 0;

                        if (replyAdapter.getComments() != null && replyAdapter.getComments().size() > 0) {
                            // When the first new reply has the same getM().getCi() as the last
                            // reply shown, it is dropped so the boundary reply is not shown twice.
                            if (replyModels.get(0).getM() != null && replyAdapter.getComments().get(replyAdapter.getComments().size() - 1).getM() != null && replyModels.get(0).getM().getCi() == replyAdapter.getComments().get(replyAdapter.getComments().size() - 1).getM().getCi()) {
                                // 前后ci如果相同，去掉重复数据
                                replyModels.remove(0);
                            }
                        }

                        if (replyModels.size() > 0) {
                            replyAdapter.appendComments(replyModels);
                        } else {
                            // 数据被筛掉后也视为没有更多
                            hasMoreReplies = false;
                        }
                    }
                    // 没有更多数据了，添加到底部提示
                    if (!hasMoreReplies) {
                        replyAdapter.showNoMoreData();
                    }
                }
                // Runs on every outcome, so a failure never leaves the scroll listener blocked.
                setLoading(false);
            }
        }.execute();
    }

    //根据滚动方向显示/隐藏底部操作栏
    private void animateBottomBar(boolean show) {
        if (!(boolean) SettingsStore.getValue("autoHideAppbarAndBottomBar", true)) {
            return;
        }
        float translationOffset = CommonUtils.getBottomBarHeight(context);
        if (show) {
            // Both the visibility flag and the current translation must agree before animating, so
            // a running animation is not restarted on every scroll tick.
            if (rl_newsInfo_bottomBar.getTranslationY() > 0 && !bottomBarVisible) {
                bottomBarVisible = true;
                rl_newsInfo_bottomBar.animate()
                        .translationY(0)
                        .setDuration(250)
                        .setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator())
                        .start();
            }
        } else {
            if (rl_newsInfo_bottomBar.getTranslationY() == 0 && bottomBarVisible) {
                bottomBarVisible = false;
                rl_newsInfo_bottomBar.animate()
                        .translationY(translationOffset)
                        .setDuration(250)
                        .setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator())
                        .start();
            }
        }
    }

    /**
     * Must run before loadPost: it sets postId from the Intent and creates replyAdapter, which
     * every loader uses.
     */
    private void setupAdapter() {
        postId = getIntent().getIntExtra("id", -1);
        // The saved order is read here, and setOrder tells the renderer whether latest-first order
        // is active.
        replyOrder = (int) SettingsStore.getValue("defaultQuanReplyOrder", ORDER_DEFAULT);
        replyAdapter = new QuanDetailRenderer(this, statusBarView, rl_container, postId, false);
        replyAdapter.setOrder(replyOrder == ORDER_LATEST_FIRST);

        // The renderer reports taps inside the web page as numeric action codes. Each branch maps
        // a code to a dialog, editor, helper or static action in this class, and unknown codes are
        // ignored.
        replyAdapter.setActionListener(new QuanDetailRenderer.QuanActionListener() {
            @Override
            public void onPostAction(int actionCode, IthomeQuanItemAll item) {
                switch (actionCode) {
                    // Main post, code 6: opens the user manager for the post's author. A result
                    // that asks for the content to be deleted marks the post as deleted in the
                    // page.
                    case 6://警告、封禁，积分操作
                        ReplyModel replyModel = new ReplyModel();
                        replyModel.setC(item.getT());
                        replyModel.setUi(item.getUid());
                        replyModel.setN(item.getUn());
                        // The main post is passed to the user manager with 0 in the reply-id
                        // position.
                        replyModel.setCi(0);

                        NeighborhoodCenterHelper.openUserManager(context, "postMain",
                                NeighborhoodCenterHelper.TYPE.POST,
                                item.getUid(), replyModel.getCi(), replyModel.getC(), replyModel,
                                new NeighborhoodCenterHelper.MgrCallback() {
                                    @Override
                                    public void onResult(Object o) {
                                        handleFinish((UserManageFinish) o);
                                    }

                                    public void handleFinish(UserManageFinish finish) {
                                        if (finish != null && finish.isNeedDeleteContent()) {
                                            replyAdapter.setDeleteMarked(true);
                                        }
                                    }
                                }
                        );
                        break;
                    // The post's own id is passed as id, floor id and post id, so a successful
                    // delete finishes the activity.
                    case 7://删帖
                        QuanPostActivity.confirmDelete(QuanPostActivity.this, replyAdapter, item.getUid(), item.getT(), QuanPostActivity.this.postId, QuanPostActivity.this.postId, 0, "m", QuanPostActivity.this.postId);
                        break;
                    // Main post, code 8: flips the processed mark. The local flag and the page
                    // update only when the server reports success.
                    case 8://处理标记
                        QuanPostActivity.showRewardDialog(QuanPostActivity.this, postId, !processed, new ResultCallback<Boolean, Void>() {
                            @Override
                            public void onSuccess(Boolean processMarked) {
                                processed = processMarked;
                                replyAdapter.setProcessMarked(processMarked);
                            }

                            @Override
                            public void onError(Void value) {
                                Toast.makeText(QuanPostActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                    // Edit opens the post editor, and only a RESULT_OK return triggers a full
                    // reload.
                    case 11://编辑
                        startActivityForResultWithCallback(QuanNewPostActivity.buildEditIntent(QuanPostActivity.this, item), 10, new ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                if (resultCode == Activity.RESULT_OK) {
                                    reload();
                                }
                            }
                        });
                        break;
                    // Reporting needs login first. The callback checks the login state again, so a
                    // cancelled login opens no report form.
                    case 13://举报
                        String postContent = CommonUtils.stripHtmlTags(item.getContent());
                        String title = CommonUtils.stripHtmlTags(item.getT());
                        BaseActivity.requestLoginForResult(QuanPostActivity.this, 10, "举报帖子", postId, new ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                if (!UserInfoController.getInstance().isLoggedIn()) {
                                    return;
                                }
                                ReportHelper.open(QuanPostActivity.this, ReportHelper.COMPLAIN_QUAN_MAIN, authorId, postId, CommonUtils.decodeUnicodeEscapes(item.getUn()), CommonUtils.decodeUnicodeEscapes(postContent), CommonUtils.decodeUnicodeEscapes(title), postId);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCommentAction(int actionCode, SingleCommentModel singleCommentModel, QuanDetailActionMsg actionMsg) {
                switch (actionCode) {
                    // Code 2 on a floor: the floor's own getCi() is passed as both id and floor
                    // id, so success removes the whole floor.
                    case 2:// 删除
                        QuanPostActivity.confirmDelete(QuanPostActivity.this, replyAdapter, singleCommentModel.getM().getUi(), singleCommentModel.getM().getC(), singleCommentModel.getM().getCi(), singleCommentModel.getM().getCi(), singleCommentModel.getM().getFloorType(), singleCommentModel.getM().getFoldType(), QuanPostActivity.this.postId);
                        break;
                    // Reply to a floor: the floor's getCi() is the reply target and the root, and
                    // "0" is passed as foldType. openCommentEditor remembers the root for
                    // onActivityResult.
                    case 1://回复
                        openCommentEditor(singleCommentModel.getM().getCi(), singleCommentModel.getM().getUi(), singleCommentModel.getM().getCi(), "0", singleCommentModel.getM().getSfloor() + " " + CommonUtils.decodeUnicodeEscapes(singleCommentModel.getM().getN()), singleCommentModel.getM().getC());
                        break;
                    // Opens the unfolded view of this floor's replies.
                    case 17:// 回复更多
                        QuanUnfoldActivity.start(QuanPostActivity.this, singleCommentModel.getM().getCi(), QuanPostActivity.this.postId);
                        break;
                    case 5://反对
                        QuanPostActivity.againstReply(QuanPostActivity.this, singleCommentModel.getM(), replyAdapter);
                        break;
                    case 4://支持
                        QuanPostActivity.supportReply(QuanPostActivity.this, singleCommentModel.getM(), replyAdapter);
                        break;
                    // If the manager reports content to delete, the floor is removed from the page
                    // by passing its getCi() twice.
                    case 3://警告、封禁，积分操作
                        NeighborhoodCenterHelper.openUserManager(context, "postReply",
                                NeighborhoodCenterHelper.TYPE.POST_REPLY,
                                singleCommentModel.getM().getUi(), singleCommentModel.getM().getCi(), singleCommentModel.getM().getC(), singleCommentModel.getM(),
                                new NeighborhoodCenterHelper.MgrCallback() {
                                    @Override
                                    public void onResult(Object o) {
                                        handleFinish((UserManageFinish) o);
                                    }

                                    public void handleFinish(UserManageFinish finish) {
                                        if (finish != null && finish.isNeedDeleteContent()) {
                                            replyAdapter.removeFloor(singleCommentModel.getM().getCi(), singleCommentModel.getM().getCi());
                                        }
                                    }
                                });
                        break;
                    case 14://举报
                        String replyContent = CommonUtils.stripHtmlTags(singleCommentModel.getM().getC());
                        String title = CommonUtils.stripHtmlTags(postItem.getT());
                        BaseActivity.requestLoginForResult(QuanPostActivity.this, 10, "举报帖子", singleCommentModel.getM().getCi(), new ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                if (!UserInfoController.getInstance().isLoggedIn()) {
                                    return;
                                }
                                ReportHelper.open(QuanPostActivity.this, ReportHelper.COMPLAIN_QUAN_REPLY, singleCommentModel.getM().getUi(), singleCommentModel.getM().getCi(), CommonUtils.decodeUnicodeEscapes(singleCommentModel.getM().getN()), CommonUtils.decodeUnicodeEscapes(replyContent), CommonUtils.decodeUnicodeEscapes(title), postId);
                            }
                        });
                        break;
                    // Toggles the pin on a floor; the floor's own getCi() is also its floor id.
                    case 15://置顶
                        QuanPostActivity.setReplyTop(QuanPostActivity.this, singleCommentModel.getM(), singleCommentModel.getM().getCi(), replyAdapter);
                        break;
                    // Opens the unfolded floor view in multi-select delete mode.
                    case 18://批量删除跟帖
                        startActivity(QuanUnfoldActivity.buildDefaultIntent(QuanPostActivity.this, singleCommentModel.getM().getCi(), postId).putExtra("deleteMode", true));
                        ToastHelper.showShort("进入多选删除模式");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onReplyAction(int actionCode, ReplyModel reply, SingleCommentModel floor, QuanDetailActionMsg actionMsg) {
                switch (actionCode) {
                    case 1://回复
                        // Replying to a nested reply keeps the enclosing floor as the root and
                        // passes the reply's getSf() as foldType.
                        openCommentEditor(reply.getCi(), reply.getUi(), floor.getM().getCi(), reply.getSf(), reply.getSfloor() + " " + CommonUtils.decodeUnicodeEscapes(reply.getN()), reply.getC());
                        break;
                    case 14://举报
                        String replyContent = CommonUtils.stripHtmlTags(reply.getC());
                        String title = CommonUtils.stripHtmlTags(postItem.getT());
                        BaseActivity.requestLoginForResult(QuanPostActivity.this, 10, "举报帖子", reply.getCi(), new ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                if (!UserInfoController.getInstance().isLoggedIn()) {
                                    return;
                                }
                                ReportHelper.open(QuanPostActivity.this, ReportHelper.COMPLAIN_QUAN_REPLY, reply.getUi(), reply.getCi(), CommonUtils.decodeUnicodeEscapes(reply.getN()), CommonUtils.decodeUnicodeEscapes(replyContent), CommonUtils.decodeUnicodeEscapes(title), postId);
                            }
                        });
                        break;
                    case 3://警告、封禁，积分操作
                        NeighborhoodCenterHelper.openUserManager(context, "postReply",
                                NeighborhoodCenterHelper.TYPE.POST_REPLY,
                                reply.getUi(), reply.getCi(), reply.getC(), reply,
                                new NeighborhoodCenterHelper.MgrCallback() {
                                    @Override
                                    public void onResult(Object o) {
                                        handleFinish((UserManageFinish) o);
                                    }

                                    public void handleFinish(UserManageFinish finish) {
                                        if (finish != null && finish.isNeedDeleteContent()) {
                                            // Removal needs both ids: the nested reply's and its
                                            // enclosing floor's.
                                            replyAdapter.removeFloor(reply.getCi(), floor.getM().getCi());
                                        }
                                    }
                                });
                        break;
                    case 2://删除
                        QuanPostActivity.confirmDelete(QuanPostActivity.this, replyAdapter, reply.getUi(), reply.getC(), reply.getCi(), floor.getM().getCi(), reply.getFloorType(), reply.getFoldType(), QuanPostActivity.this.postId);
                        break;
                    case 5://反对
                        QuanPostActivity.againstReply(QuanPostActivity.this, reply, replyAdapter);
                        break;
                    case 18://批量删除跟帖
                        startActivity(QuanUnfoldActivity.buildDefaultIntent(QuanPostActivity.this, reply.getCi(), postId).putExtra("deleteMode", true));
                        ToastHelper.showShort("进入多选删除模式");
                        break;
                    case 4://支持
                        QuanPostActivity.supportReply(QuanPostActivity.this, reply, replyAdapter);
                        break;
                    case 15://置顶
                        QuanPostActivity.setReplyTop(QuanPostActivity.this, reply, floor.getM().getCi(), replyAdapter);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onUserAction(int actionCode, String nickName) {
                // The action code is passed on to UserPageActivity as the user id, with the
                // nickname.
                UserPageActivity.launchWithAvatar(QuanPostActivity.this, actionCode, nickName, null);
            }

            // Only positive values are used; the page's value is turned into pixels after
            // subtracting 12 px expressed in dp.
            @Override
            public void onAction(int scoll) {
                if (scoll > 0) {
                    webViewOffset = CommonUtils.dpToPx(getApplicationContext(), (float) (scoll - CommonUtils.pxToDp(getApplicationContext(), 12.0F)));
                }
            }

            // Shares one reply as an image. The nested reply is used when present and the floor's
            // model otherwise. The share UI is built on the UI thread because the callback may
            // come from the page.
            @Override
            public void onTailAction(SingleCommentModel item, ReplyModel reply, IthomeQuanItemAll content) {
                super.onTailAction(item, reply, content);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReplyModel replyModel = reply != null ? reply : item.getM();
                        ShareTask.get(QuanPostActivity.this, 14)
                                .setImgVg(rl_container)
                                .setBottomViewRoot(fl_share_placeholder)
                                .setNewsTitle(content.getT())
                                .setQuanPostId(content.getId())
                                .setReplyModel(replyModel)
                                .share();
                    }
                });
            }

        });

        // On each WebView scroll it starts paging when near the end and hides or shows the bottom
        // bar by scroll direction.
        replyAdapter.getWebView().setOnScrollChangedListener(new ScrollListenWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The distance left to scroll is the content height scaled to pixels, minus
                // scrollY and the view height. Example: content 3000 at scale 1.0, scrollY 2500,
                // height 450 gives 50, below 100, so loadMoreReplies runs.
                int valve = (int) Math.floor(replyAdapter.getWebView().getContentHeight() * replyAdapter.getWebView().getScale());
                valve = valve - replyAdapter.getWebView().getScrollY() - replyAdapter.getWebView().getHeight();
                if (valve < 100 && !loading && hasMoreReplies) {
                    loadMoreReplies();
                }
                // Moves of 5 px or less either way are ignored so small jitters do not toggle the
                // bar; scrolling down hides it and scrolling up shows it.
                int deltaY = t - oldt;
                if (deltaY > 5) {
                    animateBottomBar(false);
                } else if (deltaY < -5) {
                    animateBottomBar(true);
                }
            }
        });
    }

    /**
     * Toggles the pin on a reply through PostActions, then mirrors the change in the page and in
     * the renderer's top-reply list, which loadPost prepends after filter reloads. Nothing changes
     * in the page while the renderer shows an unfolded floor.
     */
    public static void setReplyTop(final BaseActivity activity, final ReplyModel replyModel, final int floorId, final QuanDetailRenderer replyAdapter) {
        // The target state is the reverse of the reply's current isTop().
        final boolean isTop = !replyModel.isTop();
        final int cir = replyModel.getCi();
        PostActions.setReplyTop(cir, isTop, new ResultCallback<String, String>() {
            @Override
            public void onSuccess(String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                if (replyAdapter.isFromUnfoldFloor()) {
                    return;
                }
                // Unpinning removes the pinned copy from the page, then drops the first top-reply
                // entry with the same getCi().
                if (!isTop) {
                    replyAdapter.removeFloorOrFirst(cir, floorId, true);
                    int position = -1;
                    for (int i = 0; i < replyAdapter.getTopReplies().size(); i++) {
                        if (replyAdapter.getTopReplies().get(i).getM().getCi() == replyModel.getCi()) {
                            position = i;
                            break;
                        }
                    }
                    if (position != -1) {
                        replyAdapter.getTopReplies().remove(position);
                    }
                } else {
                    // Pinning wraps the reply as a floor with an empty reply list and adds it to
                    // the page and to the front of the top-reply list.
                    SingleCommentModel single = new SingleCommentModel();
                    single.setM(replyModel);
                    // The Gson round trip makes a new object, so setTop(true) changes the pinned
                    // copy and not the reply model still held in the floor.
                    SingleCommentModel replyAdd = new Gson().fromJson(new Gson().toJson(single), SingleCommentModel.class);
                    replyAdd.getM().setTop(true);
                    replyAdd.setR(new ArrayList<>());
                    replyAdapter.addCommentAsync(replyAdd, true, new QuanDetailRenderer.OnCommentAddedListener() {
                        @Override
                        public void onFinished() {
                        }
                    });
                    replyAdapter.getTopReplies().add(0, replyAdd);
                }
            }

            @Override
            public void onError(String errorMsg) {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Deprecated
    public static void showReportDialog(final BaseActivity activity, final int postId, final boolean isPost) {
        AlertDialog dialog = CommonUtils.createAlertDialogBuilder(activity)
                .setTitle("举报")
                .setMessage("感谢您对圈子内容的监督，多人举报后该帖子将被隐藏，注意恶意举报会被惩罚。是否举报？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseActivity.requestLoginForResult(activity, 10, new ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent intent) {
                                String url = "";
                                try {
                                    if (isPost) {
                                        url = ServerInterfaceHelper.getInstance().get("quanPostComplain");
                                        url += "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                                        // The id goes out encrypted with CryptoUtil's default key,
                                        // not in plain form.
                                        String encodedId = CryptoUtil.encryptWithDefaultKey(String.valueOf(postId));
                                        url += "&postId=" + encodedId;//加密后的内容
                                    } else {
                                        url = ServerInterfaceHelper.getInstance().get("quanDeletePost2");
                                        // Drops the query string of quanDeletePost2 and appends
                                        // the /ReplyComplain path with its own query.
                                        url = url.substring(0, url.lastIndexOf("?"));
                                        url += "/ReplyComplain?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                                        String encodedId = CryptoUtil.encryptWithDefaultKey(String.valueOf(postId));
                                        url += "&strReplyID=" + encodedId;//加密后的内容
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                sendReportRequest(activity, url, isPost, new ResultCallback<String, String>() {
                                    @Override
                                    public void onSuccess(String msg) {
                                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });

                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Deprecated
    private static void sendReportRequest(final BaseActivity activity, final String url, final boolean isPost, final ResultCallback<String, String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String message = null;
                try {
                    String syncString = ApiRequest.getStringSync(url);
                    // Post complaints return JSON with the text in "msg". Reply complaints return
                    // XML, and the text of the last "string" element is used.
                    if (isPost) {
                        JSONObject jsonObject = new JSONObject(syncString);
                        message = jsonObject.optString("msg");
                    } else {
                        XmlPullParser xpp = Xml.newPullParser();
                        xpp.setInput(new StringReader(syncString));
                        int eventType = xpp.getEventType();
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            switch (eventType) {
                                case XmlPullParser.START_TAG:
                                    if (TextUtils.equals(xpp.getName(), "string")) {
                                        message = xpp.nextText();
                                    }
                                    break;
                                default:
                            }
                            eventType = xpp.next();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String finalMsg = message == null ? "举报失败，请重试" : message;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // No callback runs once the activity is finishing.
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (callback != null) {
                            // Success is decided by the word for success appearing in the server
                            // message; any other text goes to onError unchanged.
                            if (finalMsg.contains("成功")) {
                                callback.onSuccess("举报成功");
                            } else {
                                callback.onError(finalMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    public static void showRewardDialog(final BaseActivity activity, final int postId, final boolean isProcessed, final ResultCallback<Boolean, Void> callback) {
        if (isProcessed && UserInfoController.getInstance().isLoggedIn() &&
                (UserInfoController.getInstance().getUserInfo().isC() ||
                        UserInfoController.getInstance().getUserInfo().isM_New())) {
            // The labels and point values are paired by index and must stay in the same order.
            final String[] rewardWishValues = {"5点威望", "4点威望", "3点威望", "2点威望", "1点威望"};
            int[] realRewardWishValues = {5, 4, 3, 2, 1};
            selectedRewardIndex = 4;
            AlertDialog markWithRewardDialog = CommonUtils.createAlertDialogBuilder(activity)
                    .setTitle("请选择奖励威望值")
                    .setSingleChoiceItems(rewardWishValues, selectedRewardIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedRewardIndex = which;
                        }
                    })
                    .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The points come from the selected index. Example: the default index
                            // 4 submits 1 point, and index 0 submits 5.
                            submitMarkHandle(activity, postId, true, realRewardWishValues[selectedRewardIndex], callback);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNeutralButton("不奖励", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The neutral button sets the mark with 0 points.
                            submitMarkHandle(activity, postId, true, 0, callback);
                        }
                    })
                    .create();
            // The dialog cannot be dismissed by touching outside or pressing back; one of its
            // three buttons must be chosen.
            markWithRewardDialog.setCanceledOnTouchOutside(false);
            markWithRewardDialog.setCancelable(false);
            markWithRewardDialog.show();
        } else {
            // Also used to clear the mark: isProcessed false is sent with 0 points, and the
            // callback receives false on success.
            submitMarkHandle(activity, postId, isProcessed, 0, callback);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private static void submitMarkHandle(final BaseActivity activity, final int postId, final boolean isProcessed, int rewardWish, final ResultCallback<Boolean, Void> callback) {
        String url = ServerInterfaceHelper.getInstance().get("quanMarkHandleNew");
        url += "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
        url += "&pId=" + postId;
        url += "&prestige=" + rewardWish;
        Logger.logError("TAG", "url:" + url.replaceAll("(?i)(userhash=)[^&]*", "$1***"));
        ApiRequest.getService().getJsonObject(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject jsonObject = response.body();
                    boolean success = jsonObject.get("success").getAsBoolean();
                    if (success) {
                        if (callback != null) {
                            callback.onSuccess(isProcessed);
                        }
                    } else {
                        // onError is never called here, so callers' failure toasts do not run;
                        // failures show the server's "info" or the generic request-error toast.
                        Toast.makeText(activity, jsonObject.get("info").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(activity, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Requires login through REQUEST_COLLECT, then collects or uncollects via FavoriteManager. The
     * callback gets the new state only on success, and empty error messages produce no toast.
     */
    public static void toggleCollect(final BaseActivity activity, final int postId, final boolean needCollect, final ResultCallback<Boolean, Void> callback) {
        requestLoginForResult(activity, REQUEST_COLLECT, "收藏帖子", postId, new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent intent) {
                if (!UserInfoController.getInstance().isLoggedIn()) {
                    return;
                }
                if (needCollect) {
                    FavoriteManager.getInstance().collectPost(postId, new ResultCallback<String, String>() {
                        @Override
                        public void onSuccess(String s) {
                            Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                            if (callback != null) {
                                callback.onSuccess(true);
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            if (!TextUtils.isEmpty(errorMsg)) {
                                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    FavoriteManager.getInstance().uncollectPost(postId, new ResultCallback<String, String>() {
                        @Override
                        public void onSuccess(String s) {
                            Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                            if (callback != null) {
                                callback.onSuccess(false);
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            if (!TextUtils.isEmpty(errorMsg)) {
                                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 打开回复编辑页
     */
    private void openCommentEditor(int replyId, int uid, int rootId, String foldType, String targetName, String targetContent) {
        // Opens the reply editor with REQUEST_COMMENT, so its result comes back through
        // onActivityResult.
        CommentActivity.launchPostReply(this, CommentActivity.TYPE_POST_REPLY, postId, replyId, rootId, foldType, targetName, targetContent, 0, uid, REQUEST_COMMENT);
        // Set after the launch; onActivityResult reads it to find the floor that gets the new
        // reply.
        pendingFloor = rootId;
    }

    /**
     * 执行反对操作
     */
    public static void againstReply(final BaseActivity activity, final ReplyModel reply, final QuanDetailRenderer replyAdapter) {
        // Checked before login so quick taps never open a login flow.
        if (System.currentTimeMillis() - lastActionTime < 500 && lastActionReplyId == reply.getCi()) {
            Toast.makeText(activity, "您操作过于频繁", Toast.LENGTH_SHORT).show();
            return;
        }
        requestLoginForResult(activity, REQUEST_AGAINST, "帖子支持反对", reply.getCi(), new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent intent) {
                // Both a non-OK result and a missing login stop the vote.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (!UserInfoController.getInstance().isLoggedIn()) {
                    return;
                }
                CommonUtils.vibrateShort(activity);
                lastActionTime = System.currentTimeMillis();
                lastActionReplyId = reply.getCi();
                // A second against-vote on an already against-voted reply withdraws it; a reply
                // already supported cannot be voted against.
                final boolean exist = replyAdapter.isAgainsted(reply.getCi());
                if (replyAdapter.isSupported(reply.getCi())) {
                    Toast.makeText(activity, "您已经投过票了", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: A = 3 when already voted gives 2, and A = 0 in that state
                            // is clamped to 0 so the page never shows a negative count.
                            int againstTimes = reply.getA() + (exist ? -1 : 1);
                            if (againstTimes < 0) {
                                againstTimes = 0;
                            }
                            reply.setA(againstTimes);
                            // The JS toggles the against class, plays the matching animation, then
                            // writes the new count into the reply's against button.
                            String js = (exist ? ("javascript: $('.reply_container_" + reply.getCi() + "').removeClass('againsted'); removeAnimate(" + reply.getCi() + ");") :
                                    ("javascript: $('.reply_container_" + reply.getCi() + "').addClass('againsted'); againstCommentAnimate(" + reply.getCi() + ");"));
                            js += "$('.reply_container_" + reply.getCi() + ">.action_bar .btn_against .value').html('" + againstTimes + "'); ";
                            replyAdapter.loadUrl(js);
                            // The renderer's local vote state is updated before the request, which
                            // runs after the page change is queued; nothing here rolls it back if
                            // the request fails.
                            replyAdapter.setAgainsted(reply.getCi(), exist);
                        }
                    });
                    // The third argument false marks an against vote and the fourth says whether
                    // it is being added.
                    PostActions.voteReply(activity.getApplicationContext(), reply.getCi(), false, !exist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPreRequest() {
            }
        });
    }

    /**
     * 执行支持操作
     */
    public static void supportReply(final BaseActivity activity, final ReplyModel reply, final QuanDetailRenderer replyAdapter) {
        // Same throttle as againstReply, shared through the static fields, so a support and an
        // against on one reply within 500 ms also collide.
        if (System.currentTimeMillis() - lastActionTime < 500 && lastActionReplyId == reply.getCi()) {
            Toast.makeText(activity, "您操作过于频繁", Toast.LENGTH_SHORT).show();
            return;
        }
        requestLoginForResult(activity, REQUEST_SUPPORT, "帖子支持反对", reply.getCi(), new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent intent) {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (!UserInfoController.getInstance().isLoggedIn()) {
                    return;
                }

                CommonUtils.vibrateShort(activity);
                lastActionTime = System.currentTimeMillis();
                lastActionReplyId = reply.getCi();
                // A reply already voted against cannot be supported; a second support withdraws
                // the first.
                final boolean exist = replyAdapter.isAgainsted(reply.getCi());
                final boolean supported = replyAdapter.isSupported(reply.getCi());
                if (exist) {
                    Toast.makeText(activity, "您已经投过票了", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: S = 7 with no earlier support gives 8, and S = 0 withdrawn
                            // is clamped to 0.
                            int supportedTimes = reply.getS() + (supported ? -1 : 1);
                            if (supportedTimes < 0) {
                                supportedTimes = 0;
                            }
                            reply.setS(supportedTimes);
                            String js = (supported ? ("javascript: $('.reply_container_" + reply.getCi() + "').removeClass('supported'); removeAnimate(" + reply.getCi() + ");") :
                                    ("javascript: $('.reply_container_" + reply.getCi() + "').addClass('supported'); supportCommentAnimate(" + reply.getCi() + ");"));
                            js += "$('.reply_container_" + reply.getCi() + ">.action_bar .btn_support .value').html('" + supportedTimes + "'); ";
                            replyAdapter.loadUrl(js);
                            replyAdapter.setSupported(reply.getCi(), supported);
                        }
                    });
                    // The third argument true marks a support vote and the fourth says whether it
                    // is being added.
                    PostActions.voteReply(activity.getApplicationContext(), reply.getCi(), true, !supported);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPreRequest() {
            }
        });
    }

    /**
     * 移除帖子
     *
     * @param activity     用于调用提示框
     * @param userId       用户id
     * @param title        标题
     * @param id           id
     * @param floorId      楼层id
     * @param foldType     折叠类型，m：帖子
     * @param postId       帖子id，与id相同时删除的是帖子本身
     */
    public static void confirmDelete(final Activity activity, final QuanDetailRenderer replyAdapter, final int userId, final String title, final int id, final int floorId, final int floorType, final String foldType, final int postId) {
        //是否有管理权限
        final boolean canManage = UserInfoController.getInstance().canPostInQuan(replyAdapter.getPost().getCid());
        //如果是自己删除自己的回复，isOwner=true，使用自己删除的逻辑
        final boolean isOwner = UserInfoController.getInstance().isLoggedIn() && UserInfoController.getInstance().getUserInfo().getUserID() == userId;

        // Users who neither manage the post's category nor wrote the item get no dialog at all.
        if (!canManage && !isOwner) {
            return;
        }
        // Managers deleting someone else's item go through the moderation delete flow; authors,
        // including managers deleting their own item, get the plain confirm dialog below.
        if (canManage && !isOwner) {
            NeighborhoodCenterHelper.openDeleteContent(activity, "detail",
                    "m".equals(foldType) ? NeighborhoodCenterHelper.TYPE.POST : NeighborhoodCenterHelper.TYPE.POST_REPLY,
                    userId, id,
                    CommonUtils.decodeUnicodeEscapes(title),
                    null,
                    new NeighborhoodCenterHelper.MgrCallback() {
                        @Override
                        public void onResult(Object o) {
                            handleFinish((JSONObject) o);
                        }

                        public void handleFinish(JSONObject o) {
                            if (!activity.isFinishing()) {
                                // When the id equals the post id the post itself was deleted, so
                                // the screen closes; otherwise only the floor or reply is removed.
                                if (id == postId) {
                                    activity.finish();
                                } else {
                                    replyAdapter.removeFloor(id, floorId);
                                }
                            }
                        }
                    });
        } else {
            // "m" as foldType labels the message with the post title; anything else labels it with
            // the reply text.
            AlertDialog.Builder dialogBuilder = CommonUtils.createAlertDialogBuilder(activity).setTitle("确定删除此贴？");
            StringBuilder stringBuilder = new StringBuilder();
            String message = "m".equals(foldType) ? ("帖子标题：") : ("帖子内容：");
            // The regex strips HTML tags from the title or text before it is shown in the dialog.
            stringBuilder.append(message).append(title.replaceAll("</?[^<]+>", ""));//移除标签
            message = stringBuilder.append("").toString();
            AlertDialog dialog = dialogBuilder.setMessage(CommentLoader.buildDeleteConfirmText(message, userId, false))
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new QuanDeletePostTask(activity, new QuanDeletePostTask.DeleteCallback() {
                                @Override
                                public void onResult(boolean success, String errorMessage) {
                                    // Nothing is touched once the activity is finishing, even on
                                    // success.
                                    if (activity.isFinishing()) {
                                        return;
                                    }
                                    if (success) {
                                        if (id == postId) {
                                            activity.finish();
                                        } else {
                                            replyAdapter.removeFloor(id, floorId);
                                        }
                                    }
                                    // The server's message is shown whether the delete succeeded
                                    // or not.
                                    ToastHelper.show(activity, errorMessage, Toast.LENGTH_SHORT);
                                }
                            }).execute(id + "", floorType + "", foldType, String.valueOf(canManage), String.valueOf(isOwner));
                            dialog.dismiss();
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    //恢复帖子
    public static void restorePost(final Activity activity, final QuanDetailRenderer replyAdapter, final int postId) {
        // Only users who manage the post's category can restore; others get no dialog.
        if (!UserInfoController.getInstance().canPostInQuan(replyAdapter.getPost().getCid())) {
            return;
        }
        AlertDialog dialog = CommonUtils.createAlertDialogBuilder(activity).setTitle("确定恢复此贴？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = ServerInterfaceHelper.getInstance().get("restoreQuanPost");
                        url += "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                        url += "&pId=" + postId;
                        Logger.logError("TAG", "url:" + url.replaceAll("(?i)(userhash=)[^&]*", "$1***"));
                        ApiRequest.getService().getJsonObject(url).enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    JsonObject jsonObject = response.body();
                                    // The "status" field arrives as a string and is parsed as an
                                    // int; 1 means restored and reloads this screen when the
                                    // caller is this activity.
                                    int status = Integer.parseInt(jsonObject.get("status").getAsString());
                                    if (status == 1) {
                                        if (activity instanceof QuanPostActivity) {
                                            ((QuanPostActivity) activity).reload();
                                        }
                                    }
                                    // The server's "info" text is shown for any parsed response,
                                    // success or not.
                                    Toast.makeText(activity, jsonObject.get("info").getAsString(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                Toast.makeText(activity, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 设置精华/优秀标记
     */
    private void setEssence(final int type) {
        // Type values used by more(): 2 adds the essence mark, 1 adds the excellent mark, 0 clears
        // either. Only the renderer's mark is updated on success.
        PostActions.setEssence(getApplicationContext(), postId, type, new ResultCallback<Void, Void>() {

            @Override
            public void onSuccess(Void voids) {
                replyAdapter.setMarkType(type);
            }

            @Override
            public void onError(Void aVoid) {
                Toast.makeText(QuanPostActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 分区置顶
     */
    private void setSectionTop(final boolean top) {
        // Updates topInSection on success so the next more() sheet shows the opposite label.
        PostActions.setPinned(getApplicationContext(), postId, top, new ResultCallback<Void, Void>() {

            @Override
            public void onSuccess(Void voids) {
                topInSection = top;
                Toast.makeText(QuanPostActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Void aVoid) {
                Toast.makeText(QuanPostActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 总置顶
     */
    private void setGlobalTop(final boolean top) {
        // Updates topGlobal on success for the next more() sheet label.
        PostActions.setRecommended(getApplicationContext(), postId, top, new ResultCallback<Void, Void>() {

            @Override
            public void onSuccess(Void voids) {
                topGlobal = top;
                Toast.makeText(QuanPostActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Void aVoid) {
                Toast.makeText(QuanPostActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 下沉帖子
     */
    private void setSunk(final boolean down) {
        // On success the flag is set and the post fully reloaded, which also rereads the sunk
        // state from the server.
        PostActions.setPostDown(postId, down, new ResultCallback<Void, Void>() {

            @Override
            public void onSuccess(Void voids) {
                sunk = down;
                reload(); //重新加载
                Toast.makeText(QuanPostActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Void aVoid) {
                Toast.makeText(QuanPostActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 锁帖
     */
    private void setLocked(final boolean lock) {
        // On success the flag is set and the post fully reloaded so the page shows the locked
        // state.
        PostActions.setPostLock(postId, lock, new ResultCallback<Void, Void>() {

            @Override
            public void onSuccess(Void voids) {
                locked = lock;
                reload(); //重新加载
                Toast.makeText(QuanPostActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Void aVoid) {
                Toast.makeText(QuanPostActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.ib_writeComment)
    public void writeReply() {
        // Ignores taps before the first load and taps the click throttle refuses.
        if (!contentLoaded || !ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        if (postId > 0) {
            // The category, section and author ids from the last full load are passed to the reply
            // editor.
            startActivityForResultWithCallback(QuanNewPostActivity.buildReplyIntent(QuanPostActivity.this, categoryId, sectionId, postId, authorId), REQUEST_WRITE_REPLY, new ActivityResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        // After a successful post, ReplyFetchTask fetches the new reply so it can
                        // be added without a full reload.
                        new ReplyFetchTask(QuanPostActivity.this, new ReplyFetchTask.ReplyCallback() {
                            @Override
                            public void onComment(SingleCommentModel item) {
                                setLoading(true);
                                replyAdapter.addComment(item, new QuanDetailRenderer.OnCommentAddedListener() {
                                    @Override
                                    public void onFinished() {
                                        // The loading flag is held for 250 ms after the reply is
                                        // added, keeping paging from starting during that time.
                                        pb_newsInfo.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                setLoading(false);
                                                // In latest-first order the reply list is reloaded
                                                // through the filter path after the new reply is
                                                // added.
                                                if (replyAdapter.reverseOrder) {
                                                    //倒序的情况下，刷新页面
                                                    loadPost(true);
                                                }
                                            }
                                        }, 250);
                                    }
                                });
                            }
                        }).execute("8", "6");
                    }
                }
            });
        }
        // The event is sent for every tap that passes the first check, even when postId is not
        // positive.
        EventTracker.sendEventWithPairs(this, PAGE_NAME, new String[][]{new String[]{"btnName", "writeReply"}});
    }

    /**
     * Full reload of post and replies; ignored before the first successful load or with no valid
     * post id.
     */
    public void reload() {
        if (!contentLoaded) {
            return;
        }
        if (postId > 0) {
            loadPost(false);
        }
    }

    @OnClick(R.id.fl_top_LR)
    public void scrollToOptionFloor() {
        if (!contentLoaded) {
            return;
        }
        CommonUtils.vibrateShort(getApplicationContext());
        // The JS finds the first element with class "options" and passes its top offset to the
        // page's pe bridge, which the renderer handles.
        String js = "javascript: var o = window.document.getElementsByClassName('options')[0];window.pe.getOptionFloorPosition(getOffset(o).top);";
        replyAdapter.getWebView().loadUrl(js);
    }

    @OnClick(R.id.ll_newsInfo_bottom_right)
    public void scrollToBottom() {
        if (!contentLoaded) {
            return;
        }
        CommonUtils.vibrateShort(getApplicationContext());
        // Scrolls the web page to its end through the renderer.
        replyAdapter.scrollToBottom(0);
    }

    /**
     * 收藏帖子
     */
    private void setCollected(final boolean collect) {
        // Ignored before the first load. The collected flag and the renderer update only when
        // FavoriteManager reports success.
        if (!contentLoaded) {
            return;
        }
        toggleCollect(this, postId, collect, new ResultCallback<Boolean, Void>() {

            @Override
            public void onSuccess(Boolean isCollected) {
                collected = isCollected;
                replyAdapter.setCollected(isCollected);
            }

            @Override
            public void onError(Void aVoid) {
                Toast.makeText(QuanPostActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.ib_more)
    public void more() {
        // Needs a loaded post and no open sheet; actionBusy is cleared again in onDialogDismiss.
        if (actionBusy || !contentLoaded || replyAdapter.getPost() == null) {
            return;
        }
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        actionBusy = true;
        CommonUtils.vibrateShort(getApplicationContext());
        IthomeQuanItemAll ithomeQuanItemAll = replyAdapter.getPost();
        List<CommonDetailPageBottomDialogHelper.ButtonEntity> buttonEntityList = new ArrayList<>();
        // Each button below appears only when the user has the matching permission for the post's
        // category, and each label reflects the current state.
        if (UserInfoController.getInstance().canDeleteInQuan(ithomeQuanItemAll.getCid()) && ithomeQuanItemAll._supportProcess()) {
            buttonEntityList.add(new CommonDetailPageBottomDialogHelper.ButtonEntity(R.drawable.common_detail_page_bottom_processed, ithomeQuanItemAll.isIH() ? "取消标记" : "标记处理", new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    QuanPostActivity.showRewardDialog(QuanPostActivity.this, postId, !processed, new ResultCallback<Boolean, Void>() {
                        @Override
                        public void onSuccess(Boolean processMarked) {
                            processed = processMarked;
                            replyAdapter.setProcessMarked(processMarked);
                        }

                        @Override
                        public void onError(Void value) {
                            Toast.makeText(QuanPostActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                    EventTracker.sendEventWithPairs(QuanPostActivity.this, QuanPostActivity.PAGE_NAME, new String[][]{new String[]{"btnName", "标记处理"}});
                }
            }));
        }
        // Set when the moderator edit button was added, so the author's own edit button in the
        // share row is not added twice.
        boolean isEditRight = false;
        if (UserInfoController.getInstance().canEditInQuan(ithomeQuanItemAll.getCid())) {/*检测用户是否可以编辑内容*/
            buttonEntityList.add(new CommonDetailPageBottomDialogHelper.ButtonEntity(R.drawable.common_detail_page_bottom_edit, "编辑", new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (replyAdapter.getPost() == null) {
                        return;
                    }
                    startActivityForResultWithCallback(QuanNewPostActivity.buildEditIntent(QuanPostActivity.this, replyAdapter.getPost()), 10, new ActivityResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK) {
                                reload();
                            }
                        }
                    });
                    EventTracker.sendEventWithPairs(QuanPostActivity.this, QuanPostActivity.PAGE_NAME, new String[][]{new String[]{"btnName", "编辑"}});
                }
            }));
            isEditRight = true;
        }
        // Delete or restore shows for category managers and for the post's author; isIsapproved()
        // picks delete when true and restore when false.
        if (UserInfoController.getInstance().canPostInQuan(ithomeQuanItemAll.getCid()) ||
                (UserInfoController.getInstance().isLoggedIn() && UserInfoController.getInstance().getUserInfo().getUserID() == ithomeQuanItemAll.getUid())) {
            buttonEntityList.add(new CommonDetailPageBottomDialogHelper.ButtonEntity(ithomeQuanItemAll.isIsapproved() ? R.drawable.common_detail_page_bottom_delete : R.drawable.common_detail_page_bottom_restore, ithomeQuanItemAll.isIsapproved() ? "删除" : "恢复", new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (replyAdapter.getPost() == null) {
                        return;
                    }
                    if (ithomeQuanItemAll.isIsapproved()) {
                        QuanPostActivity.confirmDelete(QuanPostActivity.this, replyAdapter, replyAdapter.getPost().getUid(), replyAdapter.getPost().getT(), QuanPostActivity.this.postId, QuanPostActivity.this.postId, 0, "m", QuanPostActivity.this.postId);
                    } else {
                        QuanPostActivity.restorePost(QuanPostActivity.this, replyAdapter, postId);
                    }
                    EventTracker.sendEventWithPairs(QuanPostActivity.this, QuanPostActivity.PAGE_NAME, new String[][]{new String[]{"btnName", "删除"}});
                }
            }));
        }
        // The user-manager entry shows only when isAdvancedVip() is true. Unlike listener code 6
        // it passes the post id and fold type "m" in the model.
        if (UserInfoController.getInstance().isAdvancedVip()) {
            buttonEntityList.add(new CommonDetailPageBottomDialogHelper.ButtonEntity(R.drawable.common_detail_page_bottom_ban, "管理", new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    final IthomeQuanItemAll item = replyAdapter.getPost();
                    if (item == null) {
                        return;
                    }
                    ReplyModel replyModel = new ReplyModel();
                    replyModel.setC(item.getT());
                    replyModel.setUi(item.getUid());
                    replyModel.setN(item.getUn());
                    replyModel.setCi(item.getId());
                    replyModel.setFoldType("m");

                    NeighborhoodCenterHelper.openUserManager(context, "postMain",
                            NeighborhoodCenterHelper.TYPE.POST,
                            item.getUid(), replyModel.getCi(), replyModel.getC(), item,
                            new NeighborhoodCenterHelper.MgrCallback() {
                                @Override
                                public void onResult(Object o) {
                                    handleFinish((UserManageFinish) o);
                                }

                                public void handleFinish(UserManageFinish finish) {
                                    if (finish != null && finish.isNeedDeleteContent()) {
                                        replyAdapter.setDeleteMarked(true);
                                    }
                                }
                            }
                    );
                    EventTracker.sendEventWithPairs(QuanPostActivity.this, QuanPostActivity.PAGE_NAME, new String[][]{new String[]{"btnName", "封号"}});
                }
            }));
        }
        // The essence toggle is gated by canLockInQuan; it sets type 2 or clears to 0.
        if (UserInfoController.getInstance().canLockInQuan(ithomeQuanItemAll.getCid())) {
            final IthomeQuanItemAll finalIthomeQuanItemAll1 = ithomeQuanItemAll;
            buttonEntityList.add(new CommonDetailPageBottomDialogHelper.ButtonEntity(R.drawable.common_detail_page_bottom_essence, finalIthomeQuanItemAll1.isIC() ? "取消精华" : "加精", new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    setEssence(finalIthomeQuanItemAll1.isIC() ? 0 : 2);
                    EventTracker.sendEventWithPairs(QuanPostActivity.this, QuanPostActivity.PAGE_NAME, new String[][]{new String[]{"btnName", "加精"}});
                }
            }));
        }
        // The excellent toggle is gated by canMoveInQuan; it sets type 1 or clears to 0.
        if (UserInfoController.getInstance().canMoveInQuan(ithomeQuanItemAll.getCid())) {
            final IthomeQuanItemAll finalIthomeQuanItemAll2 = ithomeQuanItemAll;
            buttonEntityList.add(new CommonDetailPageBottomDialogHelper.ButtonEntity(R.drawable.common_detail_page_bottom_you, finalIthomeQuanItemAll2.isYou() ? "取消优秀" : "加优", new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    setEssence(!finalIthomeQuanItemAll2.isYou() ? 1 : 0);
                    EventTracker.sendEventWithPairs(QuanPostActivity.this, QuanPostActivity.PAGE_NAME, new String[][]{new String[]{"btnName", "加精"}});
                }
            }));
        }
        // The section-pin toggle is gated by canReviewInQuan and labelled from topInSection.
        if (UserInfoController.getInstance().canReviewInQuan(ithomeQuanItemAll.getCid())) {
            buttonEntityList.add(new CommonDetailPageBottomDialogHelper.ButtonEntity(R.drawable.common_detail_page_bottom_zhiding, topInSection ? "取消分区置顶" : "分区置顶", new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    setSectionTop(!topInSection);
                    EventTracker.sendEventWithPairs(QuanPostActivity.this, QuanPostActivity.PAGE_NAME, new String[][]{new String[]{"btnName", "分区置顶"}});
                }
            }));
        }
        // The global-pin toggle is gated by canHideInQuan and labelled from topGlobal.
        if (UserInfoController.getInstance().canHideInQuan(ithomeQuanItemAll.getCid())) {
            buttonEntityList.add(new CommonDetailPageBottomDialogHelper.ButtonEntity(R.drawable.common_detail_page_bottom_zongzhiding, topGlobal ? "取消总置顶" : "总置顶", new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    setGlobalTop(!topGlobal);
                    EventTracker.sendEventWithPairs(QuanPostActivity.this, QuanPostActivity.PAGE_NAME, new String[][]{new String[]{"btnName", "总置顶"}});
                }
            }));
        }
        // The sink toggle is gated by canTopInQuan and labelled from sunk.
        if (UserInfoController.getInstance().canTopInQuan(ithomeQuanItemAll.getCid())) {
            buttonEntityList.add(new CommonDetailPageBottomDialogHelper.ButtonEntity(R.drawable.common_detail_page_bottom_down, sunk ? "已下沉" : "下沉", new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    setSunk(!sunk);
                    EventTracker.sendEventWithPairs(QuanPostActivity.this, QuanPostActivity.PAGE_NAME, new String[][]{new String[]{"btnName", "下沉"}});
                }
            }));
        }
        // The lock toggle is gated by canBanInQuan and labelled from locked.
        if (UserInfoController.getInstance().canBanInQuan(ithomeQuanItemAll.getCid())) {
            buttonEntityList.add(new CommonDetailPageBottomDialogHelper.ButtonEntity(R.drawable.common_detail_page_bottom_lock, locked ? "已锁帖" : "锁帖", new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    setLocked(!locked);
                    EventTracker.sendEventWithPairs(QuanPostActivity.this, QuanPostActivity.PAGE_NAME, new String[][]{new String[]{"btnName", "锁帖"}});
                }
            }));
        }
        // The share row always starts with collect, then edit for the author or report for others
        // when no moderator edit was added, then open in browser.
        List<CommonDetailPageBottomDialogHelper.ButtonEntity> shareButtonList = new ArrayList<>();
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_quan_collect);
        // When collected, the filled icon is tinted with the theme accent colour.
        if (collected) {
            drawable = ThemeHelper.getTintDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_quan_collected), ThemeHelper.getInstance().getColorAccent(), true);
        }
        final IthomeQuanItemAll finalIthomeQuanItemAll = ithomeQuanItemAll;
        shareButtonList.add(new CommonDetailPageBottomDialogHelper.ButtonEntity(drawable, collected ? "取消收藏" : "收藏", new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                setCollected(!collected);
                EventTracker.sendEventWithPairs(QuanPostActivity.this, PAGE_NAME, new String[][]{new String[]{"btnName", "collect"}});
            }
        }));
        if (!isEditRight) {
            if (UserInfoController.getInstance().isLoggedIn() && UserInfoController.getInstance().getUserInfo().getUserID() == finalIthomeQuanItemAll.getUid()) {
                shareButtonList.add(new CommonDetailPageBottomDialogHelper.ButtonEntity(R.drawable.common_detail_page_bottom_edit, "编辑", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        if (replyAdapter.getPost() == null) {
                            return;
                        }
                        startActivityForResultWithCallback(QuanNewPostActivity.buildEditIntent(QuanPostActivity.this, replyAdapter.getPost()), 10, new ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                if (resultCode == Activity.RESULT_OK) {
                                    reload();
                                }
                            }
                        });
                        EventTracker.sendEventWithPairs(QuanPostActivity.this, PAGE_NAME, new String[][]{new String[]{"btnName", "编辑"}});
                    }
                }));
            } else {
                shareButtonList.add(new CommonDetailPageBottomDialogHelper.ButtonEntity(R.drawable.common_detail_page_bottom_report, "举报", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        String postContent = CommonUtils.stripHtmlTags(finalIthomeQuanItemAll.getContent());
                        String title = CommonUtils.stripHtmlTags(finalIthomeQuanItemAll.getT());
                        BaseActivity.requestLoginForResult(QuanPostActivity.this, 10, "举报帖子", postId, new ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                if (!UserInfoController.getInstance().isLoggedIn()) {
                                    return;
                                }
                                ReportHelper.open(QuanPostActivity.this, ReportHelper.COMPLAIN_QUAN_MAIN, authorId, postId, CommonUtils.decodeUnicodeEscapes(finalIthomeQuanItemAll.getUn()), CommonUtils.decodeUnicodeEscapes(postContent), CommonUtils.decodeUnicodeEscapes(title), postId);
                            }
                        });
                        EventTracker.sendEventWithPairs(QuanPostActivity.this, PAGE_NAME, new String[][]{new String[]{"btnName", "举报"}});
                    }
                }));
            }
        }
        // The browser link is the server's share link when present, else one built by
        // inflateContent.
        shareButtonList.add(new CommonDetailPageBottomDialogHelper.ButtonEntity(R.drawable.common_detail_page_bottom_openout, "浏览器打开", new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                String newSLink = getShareLink();
                CommonUtils.openUrlWithChooser(QuanPostActivity.this, newSLink);
                EventTracker.sendEventWithValue(getApplicationContext(), "newsInfo_open", "");
            }
        }));
        // The helper shows both rows. Swipe gestures are off while it is open, and dismissing it
        // re-enables them and releases actionBusy.
        CommonDetailPageBottomDialogHelper.get(new CommonDetailPageBottomDialogHelper.Listener() {
            @NonNull
            @Override
            protected BaseActivity getActivity() {
                return QuanPostActivity.this;
            }

            @NonNull
            @Override
            protected FrameLayout getBottomViewRoot() {
                return fl_share_placeholder;
            }

            @Override
            protected void onRefresh() {
                reload();
                EventTracker.sendEventWithPairs(QuanPostActivity.this, PAGE_NAME, new String[][]{new String[]{"btnName", "刷新"}});
            }

            @Override
            protected void onDialogShow() {
                setGestureEnabled(false);
            }

            @Override
            protected void onDialogDismiss() {
                setGestureEnabled(true);
                actionBusy = false;
            }

            @Override
            protected void onChangeMode() {
                EventTracker.sendEventWithPairs(QuanPostActivity.this, PAGE_NAME, new String[][]{new String[]{"btnName", "日间/夜间模式"}});
            }

            @Override
            protected void onOpenDisplaySettings() {
                EventTracker.sendEventWithPairs(QuanPostActivity.this, PAGE_NAME, new String[][]{new String[]{"btnName", "显示设置"}});
            }
        }, shareButtonList).addButtons(buttonEntityList).show();
        EventTracker.sendEventWithPairs(this, PAGE_NAME, new String[][]{new String[]{"btnName", "more"}});
    }

    @OnClick(R.id.ib_newsInfo_share)
    public void share() {
        // Shares the post title, a fixed tagline, the share link and a post card, with image
        // sharing on. actionBusy is cleared when the share dialog closes.
        if (actionBusy || !contentLoaded) {
            return;
        }
        actionBusy = true;
        CommonUtils.vibrateShort(getApplicationContext());
        if (replyAdapter.getPost() == null) {
            return;
        }
        IthomeQuanItemAll ithomeQuanItemAll = replyAdapter.getPost();
        final String title = ithomeQuanItemAll.getT();
        // The share text is the post title plus a fixed suffix.
        final String content = ithomeQuanItemAll.getT() + " 来自@资讯社区，详细点击";
        String targetUrl = getShareLink();

        ShareTask.get(this, 13)
                .setBottomViewRoot(fl_share_placeholder)
                .setTitle(title)
                .setQuanPostId(postId)
                .setContent(content)
                .setImgUrl("https://img.news-portal.example/app/images/share_logo.png")
                .setTargetUrl(targetUrl)
                .setPostShareInfo(NewsCommentImgHelper.makePostShareInfo(ithomeQuanItemAll))
                .setShareImgWhenShareNews(true)
                .setImgVg(rl_container)
                .setOnDialogDismissListener(
                        new ShareTask.onDialogDismissListener() {
                            @Override
                            public void onDismiss() {
                                actionBusy = false;
                            }
                        }
                )
                .share();
        EventTracker.sendEventWithValue(getApplicationContext(), "ToolBar_ShareForum", "");
    }

    /**
     * Returns "" before a post is bound. It prefers the link from the last full load, else builds
     * one from the post id.
     */
    private String getShareLink() {
        IthomeQuanItemAll ithomeQuanItemAll = replyAdapter.getPost();
        if (ithomeQuanItemAll == null) {
            return "";
        }
        return !TextUtils.isEmpty(shareLink) ? shareLink : inflateContent(ithomeQuanItemAll.getId());
    }

    public static String inflateContent(int id) {
        String url = ServerInterfaceHelper.getInstance().get("quanSharePrefix");
        // With id 0 the prefix is returned unchanged.
        if (id != 0) {
            String idStr = id + "";
            // Left-pads the id with zeros to seven digits. Example: id 12345 becomes "0012345", so
            // the URL ends in "0/012/345.htm". The digits before the last six make the first
            // segment: 12345678 gives "12/345/678.htm".
            while (idStr.length() < 7) {
                idStr = "0" + idStr;
            }
            // The last six digits become two three-digit folders and the file name, and every
            // digit before them forms the first folder.
            url += idStr.substring(0, idStr.length() - 6) + "/" + idStr.substring(idStr.length() - 6, idStr.length() - 3) + "/" + idStr.substring(idStr.length() - 3) + ".htm";
        }
        return url;
    }

    /**
     * Flips between oldest-first and latest-first, saves the choice, tells the renderer and
     * reloads through the filter path. It refuses while hot replies are shown and does nothing
     * while loading.
     */
    public void toggleReplyOrder() {
        if (loading) return;
        if (replyFilter == MODE_HOT) {
            Toast.makeText(this, "热门排序只能倒序", Toast.LENGTH_SHORT).show();
            return;
        }
        //切换正序/倒序
        if (replyOrder == ORDER_DEFAULT) {
            replyOrder = ORDER_LATEST_FIRST;
            Toast.makeText(this, "最新帖子在前", Toast.LENGTH_SHORT).show();
            replyAdapter.setOrder(true);
        } else {
            replyOrder = ORDER_DEFAULT;
            Toast.makeText(this, "最新帖子在后", Toast.LENGTH_SHORT).show();
            replyAdapter.setOrder(false);
        }
        // The choice is saved, so setupAdapter uses it the next time a post opens.
        SettingsStore.putValue("defaultQuanReplyOrder", replyOrder);
        loadPost(true);
        EventTracker.sendEventWithPairs(this, PAGE_NAME, new String[][]{new String[]{"btnName", "reverse"}});
    }

    /**
     * Sets the filter, tells the renderer and reloads replies through the filter path. Values
     * other than the three modes only reach the request builders.
     */
    public void setReplyFilter(int filter) {
        replyFilter = filter;
        //只看楼主
        if (replyFilter == MODE_AUTHOR_ONLY) {
            replyAdapter.setSortMode(MODE_AUTHOR_ONLY);
            EventTracker.sendEventWithPairs(this, PAGE_NAME, new String[][]{new String[]{"btnName", "只看楼主"}});
        } else if (replyFilter == MODE_ALL) {
            replyAdapter.setSortMode(MODE_ALL);
            EventTracker.sendEventWithPairs(this, PAGE_NAME, new String[][]{new String[]{"btnName", "全部回复"}});
        } else if (replyFilter == MODE_HOT) {
            replyAdapter.setSortMode(MODE_HOT);
            EventTracker.sendEventWithPairs(this, PAGE_NAME, new String[][]{new String[]{"btnName", "热帖"}});
        }
        loadPost(true);
    }

    private void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        // The progress bar runs only after the first load; on the first load the skeleton already
        // shows progress.
        if (!firstLoad) {
            pb_newsInfo.start();
        }
        rl_loadFail.removeAllViews();
        ll_web_container.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载动画并清空失败布局
     */
    private void hideLoading() {
        // The bar is stopped 500 ms later so a quick load still shows it briefly.
        pb_newsInfo.postDelayed(new Runnable() {
            @Override
            public void run() {
                pb_newsInfo.stop();
            }
        }, 500);
        rl_loadFail.removeAllViews();
        ll_web_container.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the page content and shows a fail view for the code. Tapping it goes back on 404 and
     * otherwise shows the skeleton and retries a full load.
     */
    private void showLoadFail(final int errorCode) {
        pb_newsInfo.stop();
        ll_web_container.setVisibility(View.GONE);
        LoadFailHelper.showFailView(activity, rl_loadFail, errorCode, new LoadFailHelper.ClickCallback() {
            @Override
            public void onClick() {
                if (errorCode == 404) {
                    QuanPostActivity.this.onBackPressedSupport();
                } else {
                    showSkeleton();
                    loadPost(false);
                }
            }
        });
    }

    /**
     * The skeleton layout is placed over ll_web_container until hideSkeleton runs after a load.
     */
    private void showSkeleton() {
        initSkeleton(SkeletonHelper.getPostInfoLayout(), ll_web_container);
    }

    @Override
    public void finishWithAnimation(float xDelta) {
        boolean swipetype = (boolean) SharePrefUtils.getPreference(this, "swipetype", false);
        if (swipetype) {
            return;
        }
        // 交给网页判断是否允许滑动关闭
        if (replyAdapter.getWebView() != null) {
            // Example: xDelta 40 px, scrollY 0 and a 60 px status bar give -20 px, which is
            // converted to dp for swipeCheck.
            int offset = (int) (xDelta + replyAdapter.getWebView().getScrollY() - CommonUtils.getStatusBarHeight(Utils.getApp()));
            String checkJS = "javascript:swipeCheck(" + CommonUtils.pxToDp(getApplicationContext(), (float) offset) + ");";
            replyAdapter.getWebView().loadUrl(checkJS);
        } else {
            super.finishWithAnimation(xDelta);
        }
    }

    /**
     * Runs the base swipe-close animation directly, skipping the page check above.
     */
    public void finishWithBaseAnimation() {
        super.finishWithAnimation(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful REQUEST_COMMENT result fetches the new reply; other codes are left to
        // the base class.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK) {
            new ReplyFetchTask(QuanPostActivity.this, new ReplyFetchTask.ReplyCallback() {
                @Override
                public void onReply(ReplyModel item) {
                    // The fetched reply is added under pendingFloor, set by openCommentEditor;
                    // nothing is added while it is 0.
                    if (pendingFloor > 0) {
                        replyAdapter.addReply(item, pendingFloor);
                    }
                }
            }).execute("8", "7");
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released and destroyed after the base teardown.
        super.onDestroy();
        replyAdapter.getWebView().releaseView();
        replyAdapter.getWebView().destroy();
    }

    @Override
    public void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        boolean isColorReverse = ThemeHelper.getInstance().isColorReverse();
        findViewById(R.id.ll_newsInfo_writeComment).setBackgroundColor(ThemeHelper.getInstance().getBottomBarBgColor());
        findViewById(R.id.ll_newsInfo_bottom_right).setBackgroundColor(ThemeHelper.getInstance().getBottomBarBgColor());
        findViewById(R.id.iv_newsInfo_writeComment).setAlpha(ThemeHelper.getInstance().getImgAlpha());
        ((TextView) findViewById(R.id.tv_newsInfo_writeComment)).setTextColor(Color.parseColor(isColorReverse ? "#999999" : "#aaaaaa"));
        findViewById(R.id.ib_newsInfo_share).setAlpha(ThemeHelper.getInstance().getImgAlpha());
        ib_more.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        // The accent colour is laid over the progress drawable with SRC_OVER.
        pb_newsInfo.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        rl_loadFail.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        iv_replyCount.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        iv_replyCount.setColorFilter(ThemeHelper.getInstance().getColorAccent());
        tv_replyCount.setTextColor(ThemeHelper.getInstance().getColorAccent());
        //通知网页刷新样式
        replyAdapter.refreshTheme();
    }
}
