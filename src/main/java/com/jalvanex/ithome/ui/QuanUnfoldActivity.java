/*
 * Shows one comment floor of a forum post, together with its replies, inside a draggable bottom
 * sheet over a dimmed backdrop. initialize binds the views; initViews reads the intent and sets up
 * the bottom sheet, the QuanDetailRenderer and the entry animation; loadData then fetches the post
 * detail and the floor on a background task and passes them to the renderer, which loads its web
 * view. User actions raised in the renderer come back through one QuanActionListener and are
 * routed by integer type code to helpers, most of them static methods on QuanPostActivity. The
 * screen closes through hideWithAnimation or when the sheet reaches the hidden state, and both
 * paths finish with no window transition.
 */
package com.jalvanex.ithome.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.FavoriteManager;
import com.jalvanex.ithome.account.PostActions;
import com.jalvanex.ithome.account.QuanDetailRenderer;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.cloud.ReplyFetchTask;
import com.jalvanex.ithome.entities.IthomeQuanItemAll;
import com.jalvanex.ithome.entities.QuanDetailActionMsg;
import com.jalvanex.ithome.entities.ReplyModel;
import com.jalvanex.ithome.entities.SingleCommentModel;
import com.jalvanex.ithome.entities.UserManageFinish;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.BlackListUserHelper;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.NeighborhoodCenterHelper;
import com.jalvanex.ithome.helpers.ReportHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.UrlBuilder;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanUnfoldActivity extends BaseActivity {

    /**
     * Request code that openCommentEditor passes to CommentActivity; onActivityResult acts only
     * when it comes back together with RESULT_OK.
     */
    public static final int REQUEST_REPLY = 41;
    /**
     * Scroll container handed to the renderer; loadData shows it only on an "ok" result and hides
     * it otherwise.
     */
    @BindView(R.id.ll_web_container)
    NestedScrollView ll_web_container;
    @BindView(R.id.ll_touch)
    LinearLayout ll_touch;
    /**
     * Full-screen backdrop behind the sheet: a tap closes the screen, its background alpha follows
     * the sheet's slide, and it is the image root when sharing.
     */
    @BindView(R.id.rl_content)
    ViewGroup rl_content;
    @BindView(R.id.bg)
    View bg;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.view_reload)
    View view_reload;
    @BindView(R.id.rl_failContainer)
    RelativeLayout rl_failContainer;
    /**
     * Sized to the status bar height in initViews; the sheet callback sets its alpha to 0 while
     * dragging and to 1 when expanded.
     */
    @BindView(R.id.status_placeHolder)
    View status_placeHolder;
    @BindView(R.id.pb)
    ProgressViewMe pb;
    @BindView(R.id.fl_title)
    FrameLayout fl_title;
    @BindView(R.id.rl_main)
    RelativeLayout rl_main;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * Root view that ShareTask uses for its bottom view in onTailAction.
     */
    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;
    /**
     * Read from the "cid" extra; it selects the floor that is fetched and passed to loadPage.
     */
    private int replyId;
    private int postId;
    private boolean showPostTitle;
    private boolean clearUnread;
    /**
     * Current collected state; collect toggles send its negation and store the state the server
     * returns.
     */
    private boolean isFavorite;
    /**
     * Set from postDetail.isIH(), then replaced by the reward dialog's result; the dialog receives
     * its negation.
     */
    private boolean isIthomePost = false;
    /**
     * Keeps loadData from starting a second task; set in onPreExecute and cleared at the end of
     * onLoaded.
     */
    private boolean isLoading;
    /**
     * Floor id saved by openCommentEditor; a value of 0 or less means a returned reply is not
     * added to the renderer.
     */
    private int pendingReplyId;
    private QuanDetailRenderer quanAdapter;
    private BottomSheetBehavior bottomSheetBehavior = null;
    private String postTitle;
    /**
     * Stays null if the first request fails, so the report and share paths fall back to an empty
     * title.
     */
    private IthomeQuanItemAll postDetail = null;
    private boolean autoScroll = true;
    private boolean deleteMode = false;

    /**
     * Opens the sheet without the post-title bar, because needShowPostTitle is not set;
     * initParams then falls back to autoScroll true and clearUnread false.
     */
    public static void start(Activity activity, int cid, int postId) {
        // Logs the floor id and post id on each launch, at error level.
        Logger.logError("TAG", "cid: " + cid + ", postId: " + postId);
        Intent intent = new Intent(activity, QuanUnfoldActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("postId", postId);
        activity.startActivity(intent);
        // Plays the unfold enter animation in place of the default activity transition.
        activity.overridePendingTransition(R.anim.alpha_in_comment_unfold, R.anim.alpha_out);
    }

    /**
     * Defaults to autoScroll true and clearUnread false, and shows the post-title bar, because
     * buildIntent always sets needShowPostTitle.
     */
    public static Intent buildDefaultIntent(Activity activity, int cid, int postId) {
        return buildIntent(activity, cid, postId, true, false);
    }

    /**
     * Differs from start in that the title bar is always requested and both scroll and unread
     * flags are set explicitly.
     */
    public static Intent buildIntent(Activity activity, int cid, int postId, boolean autoScroll, boolean clearUnread) {
        Intent intent = new Intent(activity, QuanUnfoldActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("postId", postId);
        intent.putExtra("needShowPostTitle", true);
        intent.putExtra("autoScroll", autoScroll);
        intent.putExtra("clearUnread", clearUnread);
        return intent;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Order matters: views must be bound before initViews touches them, and loadData
        // needs the renderer, postId and replyId that initViews sets up.
        super.initialize(savedInstanceState);
        setContentViewInternal(R.layout.activity_quan_unfold, false);
        ButterKnife.bind(this);
        initViews();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply that was actually sent triggers ReplyFetchTask; its result is attached to
        // the floor saved in pendingReplyId.
        if (requestCode == REQUEST_REPLY && resultCode == RESULT_OK) {
            new ReplyFetchTask(this, new ReplyFetchTask.ReplyCallback() {
                @Override
                public void onReply(ReplyModel replyModel) {
                    if (pendingReplyId > 0) {
                        quanAdapter.addReply(replyModel, pendingReplyId);
                    }
                }
            }).execute("8", "7");
        }

    }

    @Override
    public void onBackPressedSupport() {
        // Back slides the sheet down and finishes when the animation ends, instead of closing at
        // once.
        hideWithAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view belongs to the renderer, so it is released and destroyed here along with
        // the activity.
        quanAdapter.getWebView().releaseView();
        quanAdapter.getWebView().destroy();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadData() {
        // Skips the call if a load is already running; retry from the error view gets through
        // because isLoading is reset at the end of onLoaded.
        if (isLoading) return;
        // doInBackground only delegates to fetchData, and onPostExecute to onLoaded, so the
        // network work runs off the main thread and the view updates run on it.
        new AsyncTask<Void, Integer, String>() {

            @Override
            protected void onPreExecute() {
                pb.start();
                isLoading = true;
            }

            protected String fetchData(Void... ids) {
                // Result codes: "ok" once the floor is handed to the renderer, "blocked" if its
                // author is blocked, and "" when the floor request fails or parses to null.
                String obj = "";

                // The favorite state comes from a local lookup; loadLikeState runs on the thread
                // pool in parallel with the two requests below.
                isFavorite = FavoriteManager.getInstance().isPostCollected(postId);
                quanAdapter.setCollected(isFavorite);
                loadLikeState();

                try {
                    // First request, for the post detail; userHash is appended only when the user
                    // is logged in and the user info's isN() is true.
                    String url = ServerInterfaceHelper.getInstance().get("quanPostAndFirst") + "?id=" + postId + "&needmore=1";
                    if (UserInfoController.getInstance().isLoggedIn() && UserInfoController.getInstance().getUserInfo().isN()) {
                        url += "&userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    }
                    String resultString = ApiRequest.getStringSync(new UrlBuilder(url).addAppVersion().toString());
                    // Any exception in parsing or in isIH() is caught below, leaving postDetail as
                    // it was, and the floor request still runs.
                    postDetail = new Gson().fromJson(resultString, new TypeToken<IthomeQuanItemAll>() {
                    }.getType());
                    isIthomePost = postDetail.isIH();
                    // The title is kept only when the title bar is shown, so onLoaded leaves
                    // tv_title alone otherwise.
                    if (showPostTitle) {
                        postTitle = postDetail.getT();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Second request, for the floor itself; it does not depend on the first
                    // succeeding, and unfoldFloor can receive a null postDetail.
                    String url = ServerInterfaceHelper.getInstance().get("quanUnfold") + "?replyid=" + replyId;
                    if (UserInfoController.getInstance().isLoggedIn() && UserInfoController.getInstance().getUserInfo().isN()) {
                        url += "&userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    }
                    String resultString = ApiRequest.getStringSync(new UrlBuilder(url).addAppVersion().toString());
                    SingleCommentModel nucs = new Gson().fromJson(resultString, SingleCommentModel.class);
                    if (nucs != null) {
                        // A floor whose author is on the block list is never passed to the
                        // renderer; the "blocked" result shows a notice instead.
                        if (!BlackListUserHelper.isBlocked(nucs.getM().getUi())) {
                            quanAdapter.setCategoryCount(0);
                            quanAdapter.unfoldFloor(postDetail, nucs);
                            obj = "ok";
                        } else {
                            obj = "blocked";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return obj;
            }

            protected void onLoaded(String s) {
                pb.stop();
                // Clears any earlier error or empty view first, so repeated loads don't stack
                // views in the container.
                rl_failContainer.removeAllViews();
                view_reload.setVisibility(View.GONE);
                if (TextUtils.equals(s, "ok")) {
                    ll_web_container.setVisibility(View.VISIBLE);
                    // Loads the rendered page, and the renderer is given replyId and autoScroll
                    // for scrolling to the floor.
                    quanAdapter.loadPage(replyId, autoScroll);
                    // With autoScroll, the sheet expands fully 500 ms later, by which time the
                    // page load has been started.
                    if (autoScroll && bottomSheetBehavior != null) {
                        rl_content.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        }, 500);
                    }
                } else if (TextUtils.equals(s, "blocked")) {
                    ll_web_container.setVisibility(View.GONE);
                    // The blocked case shows a no-data view with a fixed message and no retry
                    // button.
                    LoadFailHelper.showCommonNoDataView(QuanUnfoldActivity.this, rl_failContainer, "您已屏蔽该用户");
                } else {
                    ll_web_container.setVisibility(View.GONE);
                    // Any other result, including "", shows the error view; its retry clears that
                    // view and calls loadData again.
                    LoadFailHelper.showErrorView(QuanUnfoldActivity.this, rl_failContainer, view_reload, new LoadFailHelper.ClickCallback() {
                        @Override
                        public void onClick() {
                            rl_failContainer.removeAllViews();
                            view_reload.setVisibility(View.GONE);
                            loadData();
                        }
                    });
                }
                // Adds the fetched title to the title bar; an empty or null title leaves the
                // existing text.
                if (!TextUtils.isEmpty(postTitle)) {
                    tv_title.setText("查看原帖：「" + postTitle + "」");
                }
                isLoading = false;
            }

            @Override
            protected String doInBackground(Void... params) {
                return fetchData(params);
            }

            @Override
            protected void onPostExecute(String s) {
                onLoaded(s);
            }
        }.execute();
    }


    /**
     * Loads the like count and the user's like state on a pool thread. When logged in and a cached
     * like exists, the cached value is used and userHash is left out; otherwise userHash is sent.
     * A "love" field in the reply overrides the state and is cached. If "ok" is not 1, the count
     * stays 0. Any exception skips setLikeState entirely.
     */
    private void loadLikeState() {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ServerInterfaceHelper.getInstance().get("getQuanLikeData") + "?pid=" + postId;
                    boolean hasLiked = false;
                    int likeCount = 0;
                    if (UserInfoController.getInstance().isLoggedIn()) {
                        if (PostActions.hasLiked(postId)) {
                            hasLiked = PostActions.isLiked(postId);
                        } else {
                            url += "&userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                        }
                    }
                    String resultString = ApiRequest.getStringSync(url);
                    JSONObject item = new JSONObject(resultString);
                    if (item.optInt("ok") == 1) {
                        likeCount = item.optInt("count");
                        if (item.has("love")) {
                            hasLiked = item.optBoolean("love");
                            PostActions.saveLike(postId, hasLiked);
                        }
                    }
                    // Called on the pool thread, with the values worked out above.
                    quanAdapter.setLikeState(hasLiked, likeCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViews() {
        ((LinearLayout.LayoutParams) findViewById(R.id.status_placeHolder).getLayoutParams()).height = CommonUtils.getStatusBarHeight(this);
        findViewById(R.id.status_placeHolder).requestLayout();
        bottomSheetBehavior = BottomSheetBehavior.from(ll_touch);
        // Peek height is 85% of the real screen height, at least 500 dp: a 1920 px screen gives
        // 1632 px, while a 1600 px screen gives 1360 px, which is raised to 500 dp (1500 px at
        // density 3).
        int defaultTopPosition = (int) (CommonUtils.getRealScreenHeight(this) * 0.85);
        if (defaultTopPosition < CommonUtils.dpToPx(this, 500)) {
            defaultTopPosition = CommonUtils.dpToPx(this, 500);
        }
        // On OS version names starting with "8.0.0", the peek height becomes the full real screen
        // height, replacing the value above.
        if (CommonUtils.getOsVersionName().startsWith("8.0.0")) {
            defaultTopPosition = CommonUtils.getRealScreenHeight(this);
        }
        bottomSheetBehavior.setPeekHeight(defaultTopPosition);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // Keeps refreshElevation to at most one run for the life of this callback.
            public boolean elevationApplied;

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    // During a drag the placeholder turns transparent and, outside night mode, the
                    // status-bar style is switched; expanding reverses both.
                    case BottomSheetBehavior.STATE_DRAGGING:
                        status_placeHolder.setAlpha(0);
                        if (!ThemeHelper.getInstance().isNightMode()) {
                            CommonUtils.setStatusBarDark(activity, false);
                        }
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        status_placeHolder.setAlpha(1);
                        if (!ThemeHelper.getInstance().isNightMode()) {
                            CommonUtils.setStatusBarDark(activity, true);
                        }
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        // Dragging the sheet away finishes the screen with no exit animation, the
                        // same way hideWithAnimation ends.
                        finish();
                        QuanUnfoldActivity.this.overridePendingTransition(0, 0);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // BottomSheetBehavior reports negative offsets between the collapsed and hidden
                // states, so the backdrop fades as the sheet is pulled down; at or above peek it
                // uses the fixed half_transparent color.
                if (slideOffset < 0) {
                    setBackgroundAlpha(slideOffset);
                } else {
                    rl_content.setBackgroundColor(getResources().getColor(R.color.half_transparent));
                }
                // Runs only when the peek height is 0 and the sheet slides upward, and at most
                // once.
                if (!elevationApplied && bottomSheetBehavior.getPeekHeight() == 0 && slideOffset > 0) {
                    elevationApplied = true;
                    refreshElevation(bottomSheet);
                }
            }

            private void refreshElevation(View sheet) {
                // On API levels below M, nudges the sheet and then its parent view, if the parent
                // is a View.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    nudgeElevation(sheet);
                    ViewParent parent = sheet.getParent();
                    if (parent instanceof View) {
                        nudgeElevation((View) parent);
                    }
                }
            }

            private void nudgeElevation(View view) {
                // Moves translationY up by one pixel and straight back, so the view ends at its
                // original position.
                float origElevation = ViewCompat.getTranslationY(view);
                ViewCompat.setTranslationY(view, origElevation + 1f);
                ViewCompat.setTranslationY(view, origElevation);
            }

        });
        // Tapping the backdrop closes the sheet; addContentView ignores the view it is given.
        rl_content.setOnClickListener(this::addContentView);
        // initParams must run before initCommentAdapter and the clearUnread check, because it
        // reads postId, deleteMode and clearUnread from the intent.
        initParams();
        initCommentAdapter();
        // Must follow initCommentAdapter only in that the slide-in starts on the next handler
        // turn, once ll_content has been laid out.
        showContentAnimation();
        // The unread-clear event is posted only for a logged-in user, and setClearOne(true) limits
        // it to one item.
        if (clearUnread) {
            if (UserInfoController.getInstance().isLoggedIn()) {
                EventBus.getDefault().post(new UserInfoController.ClearQuanUnreadEvent(getApplicationContext(), UserInfoController.getInstance().getUserInfo().getUserID()).setClearOne(true));
            }
        }
    }

    private void addContentView(View v) {
        hideWithAnimation();
    }

    /**
     * Maps the slide offset to a black backdrop with alpha up to 170: offset -0.5 gives 85, "55"
     * and "#55000000"; offset 0 gives "aa"; offset -1 gives "0", padded to "00" so parseColor
     * receives an eight-digit #AARRGGBB.
     */
    private void setBackgroundAlpha(float alpha) {
        float percent = 1.0f - Math.abs(alpha);
        String alphaStr = Integer.toHexString((int) (percent * 170.0F));
        while (alphaStr.length() < 2) {
            alphaStr = "0" + alphaStr;
        }
        String colorStr = "#" + alphaStr + "000000";
        rl_content.setBackgroundColor(Color.parseColor(colorStr));
    }

    private void initParams() {
        replyId = getIntent().getIntExtra("cid", 0);
        postId = getIntent().getIntExtra("postId", 0);
        showPostTitle = getIntent().getBooleanExtra("needShowPostTitle", false);
        autoScroll = getIntent().getBooleanExtra("autoScroll", true);
        clearUnread = getIntent().getBooleanExtra("clearUnread", false);
        deleteMode = getIntent().getBooleanExtra("deleteMode", false);
        // The title bar and divider appear only when requested, and tapping the bar opens the full
        // post in QuanPostActivity.
        if (showPostTitle) {
            fl_title.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            fl_title.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    QuanPostActivity.launch(QuanUnfoldActivity.this, postId);
                }
            });
        }
    }

    private void initCommentAdapter() {
        // The renderer gets statusBarView from BaseActivity and the scroll container; deleteMode
        // must be set before any floor is rendered.
        quanAdapter = new QuanDetailRenderer(this, statusBarView, ll_web_container, postId, true);
        quanAdapter.setDeleteMode(deleteMode);
        quanAdapter.setActionListener(new QuanDetailRenderer.QuanActionListener() {
            @Override
            public void onAction(int type) {
            }

            @Override
            public void onPostAction(int type, IthomeQuanItemAll data) {
                // Post-level actions, by type code: 7 confirms deletion, passing postId as each
                // id; 6 opens the user manager with a ReplyModel built from the post, comment id
                // 0; 11 edits the post and reloads on RESULT_OK; 8 and 12 toggle from the negated
                // current flag; 13 opens a report with HTML stripped and escapes decoded.
                switch (type) {
                    case 7:
                        QuanPostActivity.confirmDelete(QuanUnfoldActivity.this, quanAdapter, data.getUid(), data.getT(), postId, postId, 0, "m", postId);
                        break;
                    case 6:
                        ReplyModel rm = new ReplyModel();
                        rm.setC(data.getT());
                        rm.setUi(data.getUid());
                        rm.setN(data.getUn());
                        rm.setCi(0);
                        NeighborhoodCenterHelper.openUserManager(context, "postMain", NeighborhoodCenterHelper.TYPE.POST, data.getUid(), rm.getCi(), rm.getC(), rm);
                        break;
                    case 11:
                        startActivityForResultWithCallback(QuanNewPostActivity.buildEditIntent(QuanUnfoldActivity.this, data), 10, new ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                if (resultCode == RESULT_OK) {
                                    loadData();
                                }
                            }
                        });
                        break;
                    case 8:
                        QuanPostActivity.showRewardDialog(QuanUnfoldActivity.this, postId, !isIthomePost, new ResultCallback<Boolean, Void>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                isIthomePost = aBoolean;
                                // Updates both the local flag and the renderer, so the next dialog
                                // opens from the new state.
                                quanAdapter.setProcessMarked(aBoolean);
                            }

                            @Override
                            public void onError(Void aVoid) {
                            }
                        });
                        break;
                    case 12:
                        QuanPostActivity.toggleCollect(QuanUnfoldActivity.this, postId, !isFavorite, new ResultCallback<Boolean, Void>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                isFavorite = aBoolean;
                                quanAdapter.setCollected(aBoolean);
                            }

                            @Override
                            public void onError(Void aVoid) {
                            }
                        });
                        break;
                    case 13:
                        String content = CommonUtils.stripHtmlTags(data.getContent());
                        ReportHelper.open(QuanUnfoldActivity.this, ReportHelper.COMPLAIN_QUAN_MAIN, data.getUid(), postId, CommonUtils.decodeUnicodeEscapes(data.getUn()), CommonUtils.decodeUnicodeEscapes(content), CommonUtils.decodeUnicodeEscapes(data.getT()), postId);
                        break;
                }
            }

            @Override
            public void onCommentAction(int type, SingleCommentModel data, QuanDetailActionMsg msg) {
                // Actions on the floor's main comment, data.getM(); its comment id serves as both
                // the content id and the floor id in the calls below.
                switch (type) {
                    case 12:
                        QuanPostActivity.toggleCollect(QuanUnfoldActivity.this, postId, !isFavorite, new ResultCallback<Boolean, Void>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                isFavorite = aBoolean;
                                quanAdapter.setCollected(aBoolean);
                            }

                            @Override
                            public void onError(Void aVoid) {
                            }
                        });
                        break;
                    case 3:
                        NeighborhoodCenterHelper.openUserManager(context, "postReply", NeighborhoodCenterHelper.TYPE.POST_REPLY, data.getM().getUi(), data.getM().getCi(), data.getM().getC(), data.getM(), new NeighborhoodCenterHelper.MgrCallback<UserManageFinish>() {
                            @Override
                            public void onResult(UserManageFinish finish) {
                                // The floor is removed from the renderer only if the manager
                                // result asks for its content to be deleted.
                                if (finish != null && finish.isNeedDeleteContent()) {
                                    quanAdapter.removeFloor(data.getM().getCi(), data.getM().getCi());
                                }
                            }
                        });
                        break;
                    case 1:
                        // Replying to the floor itself passes "0" as the reason and an empty
                        // nickname and hint.
                        openCommentEditor(data.getM().getCi(), data.getM().getUi(), data.getM().getCi(), "0", "", "");
                        break;
                    case 5:
                        QuanPostActivity.supportReply(QuanUnfoldActivity.this, data.getM(), quanAdapter);
                        break;
                    case 4:
                        QuanPostActivity.againstReply(QuanUnfoldActivity.this, data.getM(), quanAdapter);
                        break;
                    case 2:
                        QuanPostActivity.confirmDelete(QuanUnfoldActivity.this, quanAdapter, data.getM().getUi(), data.getM().getC(), data.getM().getCi(), data.getM().getCi(), data.getM().getFloorType(), data.getM().getFoldType(), data.getM().getCi());
                        break;
                    case 15:
                        QuanPostActivity.setReplyTop(QuanUnfoldActivity.this, data.getM(), data.getM().getCi(), quanAdapter);
                        break;
                    case 14:
                        String content = CommonUtils.stripHtmlTags(data.getM().getC());
                        // The report opens after the login flow returns, and only if the user is
                        // then logged in, whatever the result code.
                        requestLoginForResult(QuanUnfoldActivity.this, 10, "举报帖子", data.getM().getCi(), new ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent intent) {
                                if (UserInfoController.getInstance().isLoggedIn()) {
                                    ReportHelper.open(QuanUnfoldActivity.this, ReportHelper.COMPLAIN_QUAN_REPLY, data.getM().getUi(), data.getM().getCi(), CommonUtils.decodeUnicodeEscapes(data.getM().getN()), CommonUtils.decodeUnicodeEscapes(content), CommonUtils.decodeUnicodeEscapes(postDetail != null ? postDetail.getT() : ""), postId);
                                }
                            }
                        });
                        break;
                }
            }

            @Override
            public void onReplyAction(int type, ReplyModel replyModel, SingleCommentModel data, QuanDetailActionMsg msg) {
                // Actions on a reply inside the floor: removals and deletes pass the reply id
                // together with its parent floor id, data.getM().getCi().
                switch (type) {
                    case 3:
                        NeighborhoodCenterHelper.openUserManager(context, "postReply", NeighborhoodCenterHelper.TYPE.POST_REPLY, replyModel.getUi(), replyModel.getCi(), replyModel.getC(), replyModel, new NeighborhoodCenterHelper.MgrCallback<UserManageFinish>() {
                            @Override
                            public void onResult(UserManageFinish finish) {
                                if (finish != null && finish.isNeedDeleteContent()) {
                                    quanAdapter.removeFloor(replyModel.getCi(), data.getM().getCi());
                                }
                            }
                        });
                        break;
                    case 1:
                        // The nickname line is the reply's sf value, "# " and the decoded name,
                        // e.g. sf "3" gives "3# " followed by the name, and the reply text is
                        // passed as the hint.
                        openCommentEditor(replyModel.getCi(), replyModel.getUi(), data.getM().getCi(), replyModel.getSf(), replyModel.getSf() + "# " + CommonUtils.decodeUnicodeEscapes(replyModel.getN()), replyModel.getC());
                        break;
                    case 5:
                        QuanPostActivity.supportReply(QuanUnfoldActivity.this, replyModel, quanAdapter);
                        break;
                    case 4:
                        QuanPostActivity.againstReply(QuanUnfoldActivity.this, replyModel, quanAdapter);
                        break;
                    case 2:
                        // Batch deletion happens only in delete mode, and only when the reply
                        // tapped is among the ids queued in msg; otherwise the single-reply
                        // confirm is used.
                        if (deleteMode && msg != null && msg.IdsWaitDelete != null && msg.IdsWaitDelete.size() > 0
                                && msg.IdsWaitDelete.contains(replyModel.getCi())) {
                            // The dialog title shows how many replies are queued for deletion.
                            CommonUtils.createAlertDialogBuilder(activity).setTitle("确定删除这" + String.valueOf(msg.IdsWaitDelete.size()) + "条回帖？")
                                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                                    .setPositiveButton("去删除", (dialog, which) -> {
                                        multiDeleteReplies(replyModel, msg, data, dialog, which);
                                    }).show();
                        } else {
                            QuanPostActivity.confirmDelete(QuanUnfoldActivity.this, quanAdapter, replyModel.getUi(), replyModel.getC(), replyModel.getCi(), data.getM().getCi(), replyModel.getFloorType(), replyModel.getFoldType(), data.getM().getCi());
                        }
                        break;
                    case 14:
                        String content = CommonUtils.stripHtmlTags(replyModel.getC());
                        requestLoginForResult(QuanUnfoldActivity.this, 10, "举报帖子", replyModel.getCi(), new ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                if (UserInfoController.getInstance().isLoggedIn()) {
                                    ReportHelper.open(QuanUnfoldActivity.this, ReportHelper.COMPLAIN_QUAN_REPLY, replyModel.getUi(), replyModel.getCi(), CommonUtils.decodeUnicodeEscapes(replyModel.getN()), CommonUtils.decodeUnicodeEscapes(content), CommonUtils.decodeUnicodeEscapes(postDetail != null ? postDetail.getT() : ""), postId);
                                }
                            }
                        });
                        break;
                    case 15:
                        QuanPostActivity.setReplyTop(QuanUnfoldActivity.this, replyModel, data.getM().getCi(), quanAdapter);
                        break;
                    case 18:
                        // Restarts this screen for the same post with the tapped reply's id as
                        // "cid" and deleteMode set, then finishes the current one.
                        startActivity(QuanUnfoldActivity.buildDefaultIntent(QuanUnfoldActivity.this, replyModel.getCi(), postId).putExtra("deleteMode", true));
                        ToastHelper.showShort("进入多选删除模式");
                        finish();
                        break;
                }
            }

            // Builds the user-manager parameters from the tapped reply and adds every queued id as
            // "contentIds"; if that put fails, the request goes on without them. Each id in the
            // returned "deletedIds" is removed under the parent floor, and a missing array removes
            // nothing. The dialog is dismissed at once, without waiting for the result.
            private void multiDeleteReplies(ReplyModel replyModel, QuanDetailActionMsg msg, SingleCommentModel data, DialogInterface dialog, int which) {
                JSONObject deleteParamFull = NeighborhoodCenterHelper.makeIntentForUserManagerPage("multiDeleteReply", NeighborhoodCenterHelper.TYPE.POST_REPLY, replyModel.getUi(), replyModel.getCi(), CommonUtils.decodeUnicodeEscapes(replyModel.getC()), replyModel);
                try {
                    // Gson serializes the queued id list to a JSON array string, which is then
                    // parsed back into a JSONArray for the request.
                    deleteParamFull.put("contentIds", new JSONArray(new Gson().toJson(msg.IdsWaitDelete)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NeighborhoodCenterHelper.openDeleteContent(context, deleteParamFull, new NeighborhoodCenterHelper.MgrCallback<JSONObject>() {
                    @Override
                    public void onResult(JSONObject deletedResult) {
                        JSONArray deletedIds = deletedResult.optJSONArray("deletedIds");
                        if (deletedIds != null) {
                            for (int i = 0; i < deletedIds.length(); i++) {
                                try {
                                    quanAdapter.removeFloor(deletedIds.getInt(i), data.getM().getCi());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                dialog.dismiss();
            }

            @Override
            public void onUserAction(int uid, String username) {
                UserPageActivity.launchWithAvatar(QuanUnfoldActivity.this, uid, username, null);
            }

            @Override
            public void onTailAction(SingleCommentModel data, ReplyModel replyModel, IthomeQuanItemAll postDetail) {
                // Shares a reply if one is given, otherwise the floor's main comment; the title
                // and post id fall back to "" and this screen's postId when postDetail is null.
                super.onTailAction(data, replyModel, postDetail);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReplyModel target = null;
                        if (replyModel != null) {
                            target = replyModel;
                        } else {
                            target = data.getM();
                        }
                        ShareTask.get(QuanUnfoldActivity.this, 14)
                                .setImgVg(rl_content)
                                .setBottomViewRoot(fl_share_placeholder)
                                .setNewsTitle(postDetail != null ? postDetail.getT() : "")
                                .setQuanPostId(postDetail != null ? postDetail.getId() : postId)
                                .setReplyModel(target)
                                .share();
                    }
                });
            }
        });
        // Hides the renderer's header and first floor so that only the unfolded floor is shown.
        quanAdapter.setHeadHidden(true);
        quanAdapter.setFirstFloorHidden(true);
    }

    private void showContentAnimation() {
        // Kept invisible until the slide starts; the posted runnable reads the height after
        // layout, offsets the content by that height, and animates it back to 0 over 300 ms.
        ll_content.setVisibility(View.INVISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                int contentHeight = ll_content.getHeight();
                ll_content.setTranslationY(contentHeight);
                ll_content.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        ll_content.setVisibility(View.VISIBLE);
                    }
                }).start();
            }
        });
    }

    private void hideWithAnimation() {
        // The backdrop fades over 200 ms while the content slides down over 300 ms; finish waits
        // for the slide to end.
        bg.animate().alpha(0).setDuration(200).start();
        ll_content.animate().translationY(ll_content.getHeight()).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                overridePendingTransition(0, 0);
            }
        }).start();
    }

    private void openCommentEditor(int commentId, int toUserId, int floor, String reason, String nickname, String hint) {
        CommentActivity.launchPostReply(this, CommentActivity.TYPE_POST_REPLY, postId, commentId, floor, reason, nickname, hint, 0, toUserId, REQUEST_REPLY);
        // Saved after the editor launch so that onActivityResult knows which floor gets the new
        // reply.
        pendingReplyId = floor;
    }

    /**
     * Sticky on the main thread, so the latest ViewFlags event is delivered as soon as this
     * activity registers, not only on later theme changes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags mode) {
        rl_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        status_placeHolder.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        pb.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        fl_title.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // The title background colour depends on mode.enabled, while the other views take their
        // colours from ThemeHelper.
        tv_title.setBackgroundColor(Color.parseColor(mode.enabled ? "#333332" : "#eeeeee"));
        divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
    }

}
