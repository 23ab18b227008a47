/*
 * Shows one comment floor and its replies in a bottom sheet that slides over a dimmed background,
 * opened for result by the static launch helpers. readIntent fills the fields, and initViews wires
 * the sheet, the list, its adapter and a draggable fab. It then calls showContentAnimation, which
 * slides the list in and calls loadComments only when the slide ends; the load callback feeds
 * showHotComments. The full list is kept in floorList, while showReplyThread can swap in a
 * two-user conversation subset tracked by replyFloorList; a back press undoes that subset before
 * closing. Removed floor ids collect in deletedIds and are returned as the result on close.
 */
package com.jalvanex.ithome.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentLoader;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.adapters.CommentListAdapter;
import com.jalvanex.ithome.events.CommentScrollEvent;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.ithome.entities.ITAccountEntity;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.NeighborhoodCenterHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotCommentViewActivity extends BaseActivity {

    private static final String TAG = "HotCommentViewActivity";
    /**
     * Created in initViews with no data. setFloorList replaces its contents, and most handlers
     * read items back by position through getData(), so positions refer to whichever list (full or
     * conversation) is currently shown.
     */
    private CommentListAdapter commentAdapter;

    private String link;
    private int openType;
    private String title;
    /**
     * Full list from the last successful load. showReplyThread and backToAllReply treat element 0
     * as the main floor. It stays unchanged while a conversation subset is displayed, so going
     * back can restore it.
     */
    private List<CommentFloorAllEntity> floorList;
    /**
     * When true, showHotComments scrolls to childCid and expands the bottom sheet after loading.
     * readIntent overwrites it, and its default there is also true.
     */
    private boolean autoScroll = true;

    private int newsId;
    /**
     * Floor id from the "ci" extra. It is passed to the loader, and in delete mode it pre-marks
     * non-main floors that carry the same id.
     */
    private int commentCi;
    /**
     * Floor id from the "ChildCid" extra. The adapter shows it as selected, and autoScroll scrolls
     * to it when it is above zero.
     */
    private int childCid;
    private boolean needShowNewsTitle;

    @BindView(R.id.rl_content)
    ViewGroup rl_content;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.ll_list)
    LinearLayout ll_list;
    @BindView(R.id.ll_touch)
    LinearLayout ll_touch;
    @BindView(R.id.fab_return)
    ImageView fab_return;
    @BindView(R.id.status_placeHolder)
    View status_placeHolder;
    @BindView(R.id.rv_hotComment)
    RecyclerView rv_hotComment;
    @BindView(R.id.pb_hotComment)
    ProgressViewMe pb_hotComment;
    @BindView(R.id.view_reload)
    View view_reload;
    @BindView(R.id.rl_loadFail)
    RelativeLayout rl_loadFail;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rl_hotComment_main)
    RelativeLayout rl_hotComment_main;
    @BindView(R.id.fl_title)
    FrameLayout fl_title;
    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;

    /**
     * Request code used by launchComment and startCommentForDialogue when they start this activity
     * for result.
     */
    public static final int REQUEST_CODE_COMMENT = 0x3e8;
    private boolean fabTouching = false;//fab是否处于touch状态，此时暂停fab的show&hide调度，直到touch抬起
    private long lastFabTouchTime = 0;//最近一次拖动fab的时间，拖动后短时间内不响应关闭

    /**
     * Opens with openType 0 and childCid 0, so no floor is preselected and the autoScroll jump is
     * skipped.
     */
    public static void startComment(Activity context, int ci, int newsId, String title, String link) {
        launchComment(context, ci, newsId, title, link, 0, 0);
    }

    public static void startCommentWithType(Activity activity, int ci, int newsId, String title, String link, int openType) {
        launchComment(activity, ci, newsId, title, link, openType, 0);
    }

    /**
     * Multi-select delete mode: item clicks toggle a mark instead of opening the menu. It is set
     * from the "deleteMode" extra or by the menu's onItemUpdated, and only the dialog's neutral
     * button clears it.
     */
    private boolean deleteMode = false;

    /**
     * Adds a "dialogueCid" extra. After loading, showHotComments opens the conversation of that
     * floor instead of the full list, and falls back to the full list when no floor has that id.
     */
    public static void startCommentForDialogue(Activity activity, int ci,
                                               int newsId, String title,
                                               String link, int openType, int dialogGueCid) {
        Intent intent = buildCommentIntent(activity, ci, newsId, title, link, openType, 0);
        intent.putExtra("dialogueCid",dialogGueCid);
        activity.startActivityForResult(intent, REQUEST_CODE_COMMENT);
        activity.overridePendingTransition(R.anim.alpha_in_comment_unfold, R.anim.alpha_out);
    }

    /**
     * Starts for result so the caller receives the "deletedList" extra on close, and uses a custom
     * enter transition. The exit is drawn by closeWithAnimation instead.
     */
    public static void launchComment(Activity activity, int ci, int newsId, String title, String link, int openType, int childCid) {
        Intent intent = buildCommentIntent(activity, ci, newsId, title, link, openType, childCid);
        activity.startActivityForResult(intent, REQUEST_CODE_COMMENT);
        activity.overridePendingTransition(R.anim.alpha_in_comment_unfold, R.anim.alpha_out);
    }

    /**
     * Passes an empty title and link, so showHotComments fills the header from the loaded
     * response. ci doubles as ChildCid, so the opened floor is scrolled to, and the news title bar
     * is shown.
     */
    public static Intent buildNewsIntent(Activity context, int ci, int newsId) {
        return new Intent(context, HotCommentViewActivity.class)
                .putExtra("ci", ci).putExtra("newsId", newsId)
                .putExtra("title", "").putExtra("link", "").putExtra("openType",1).putExtra("ChildCid",ci)
                .putExtra("needShowNewsTitle",true).putExtra("autoScroll",true)
                .putExtra("clearUnread", false);
    }

    /**
     * Works like buildNewsIntent, but the caller chooses openType, the floor to scroll to,
     * autoScroll and whether unread comment state is cleared.
     */
    public static Intent buildIntent(Activity context, int ci, int newsId , int openType, int childCid,boolean autoScroll, boolean clearUnread) {
        return new Intent(context, HotCommentViewActivity.class)
                .putExtra("ci", ci).putExtra("newsId", newsId)
                .putExtra("title", "").putExtra("link", "").putExtra("openType", openType).putExtra("ChildCid", childCid)
                .putExtra("needShowNewsTitle",true).putExtra("autoScroll", autoScroll)
                .putExtra("clearUnread", clearUnread);
    }

    /**
     * Sets no needShowNewsTitle, autoScroll or clearUnread extras, so readIntent falls back to
     * false, true and false.
     */
    public static Intent buildCommentIntent(Activity context, int ci, int newsId, String title, String link, int openType, int childCid) {
        return new Intent(context, HotCommentViewActivity.class)
                .putExtra("ci", ci).putExtra("newsId", newsId)
                .putExtra("title", title).putExtra("link", link).putExtra("openType",openType).putExtra("ChildCid",childCid);
    }

    /**
     * Only request code 0 is handled, and only with RESULT_OK, a true "success" extra and a
     * logged-in user. In that case the user's latest comment is fetched using the returned "type"
     * and "floorPosition" and appended through addFloorItem. Every other result is ignored apart
     * from the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        if (data.getBooleanExtra("success", false)) {
                            if (UserInfoController.getInstance().getUserInfo() != null) {
                                int userId = UserInfoController.getInstance().getUserInfo().getUserID();
                                int fCid = data.getIntExtra("type", 0);
                                int fFloor = data.getIntExtra("floorPosition", 0);
                                // The last boolean is the negation of
                                // CommentListActivity.inflateContent(openType), the same flag the
                                // comment menu receives through setLapin.
                                CommentLoader.loadLastComment(getApplicationContext(), userId, fCid, fFloor, !CommentListActivity.inflateContent(openType), new CommentLoader.LastCommentCallback() {
                                    @Override
                                    public void onLastCommentLoaded(CommentFloorAllEntity lastComment, int fCid, int fFloor) {
                                        //添加刚回复的楼层
                                        addFloorItem(lastComment, fCid);
                                    }
                                });
                            }
                        }
                    }
                    break;
            }
        }
    }

    private LinearLayoutManagerWithSmoothScroller layoutManager;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Binding must follow setContentViewInternal, since ButterKnife looks the annotated views
        // up in the inflated layout, and init then reads them.
        super.initialize(savedInstanceState);

        setContentViewInternal(R.layout.activity_hot_comment_view, false);
        ButterKnife.bind(this);

        init();
    }

    /**
     * From the "clearUnread" extra. When it is set and a user is logged in, init posts an event
     * that clears that user's unread comment state, with clearOne false.
     */
    private boolean clearUnread;
    /**
     * Greys out the fab, tells the adapter to use grey colours, and makes onChangeMode tint the
     * progress view with the description text colour.
     */
    boolean useGreyPageColor;

    private void init() {

        // readIntent must run first: initViews reads newsId, openType, childCid,
        // useGreyPageColor and needShowNewsTitle.
        readIntent();

        initViews();

        if (clearUnread && UserInfoController.getInstance().isLoggedIn()) {
            int uId = UserInfoController.getInstance().getUserInfo().getUserID();
            EventBus.getDefault().post(new UserInfoController.ClearCommentUnreadEvent(getApplicationContext(), uId).setClearOne(false));
        }
    }

    /**
     * Comment ids removed while this screen was open. recordDeletedFloor fills it, and
     * onBackPressedSupport returns it to the caller as "deletedList". Duplicates are not filtered.
     */
    private List<Integer> deletedIds = new ArrayList<Integer>();

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {

        // The placeholder above the sheet is sized to the status bar height so sheet content
        // starts below the status bar. The sheet callback toggles its alpha.
        LinearLayout.LayoutParams statusLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.status_placeHolder).getLayoutParams();

        statusLayoutParams.height = CommonUtils.getStatusBarHeight(this);
        findViewById(R.id.status_placeHolder).requestLayout();

        bottomSheetBehavior = BottomSheetBehavior.from(ll_touch);

        // Peek height is 85% of the real screen height, but at least 500dp. For example, a 2000px
        // screen gives 1700px; on a 1000px screen at density 2 the 500dp floor of 1000px wins over
        // 850px. OS version names starting with "8.0.0" get the full screen height instead.
        int bottomSheetHeight = (int) (CommonUtils.getRealScreenHeight(this) * 0.85);
        if (bottomSheetHeight < CommonUtils.dpToPx(this, 500f))
            bottomSheetHeight = CommonUtils.dpToPx(this, 500f);

        if (CommonUtils.getOsVersionName().startsWith("8.0.0")) {
            bottomSheetHeight = CommonUtils.getRealScreenHeight(this);
        }

        bottomSheetBehavior.setPeekHeight(bottomSheetHeight);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            // Expanded makes the status placeholder visible and, in day mode, calls
            // setStatusBarDark with true. Dragging hides the placeholder and calls it with false.
            // Hidden finishes the activity without a transition.
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                switch (newState) {

                    case BottomSheetBehavior.STATE_EXPANDED:
                        status_placeHolder.setAlpha(1);

                        if (!ThemeHelper.getInstance().isNightMode()) {
                            CommonUtils.setStatusBarDark(activity, true);
                        }

                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        status_placeHolder.setAlpha(0);

                        if (!ThemeHelper.getInstance().isNightMode()) {
                            CommonUtils.setStatusBarDark(activity, false);
                        }
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        finish();
                        overridePendingTransition(0, 0);
                        break;
                }
            }

            // Limits refreshStatusBarFlag to one run per callback instance.
            public boolean hasSlid = false;

            // A negative offset means the sheet is below its peek height, and
            // updateBackgroundAlpha fades the dim overlay in proportion: -0.5 gives alpha 85 of
            // 255. At or above the peek height the fixed half-transparent colour is used. The
            // refresh runs once, on the first upward slide while the peek height is 0.
            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
                if (slideOffset < 0) {
                    updateBackgroundAlpha(slideOffset);
                } else {
                    rl_content.setBackgroundColor(getResources().getColor(R.color.half_transparent));
                }

                if (!hasSlid && bottomSheetBehavior.getPeekHeight() == 0 && slideOffset > 0) {
                    hasSlid = true;
                    refreshStatusBarFlag(view);
                }
            }

            private void refreshStatusBarFlag(View view) {
                //6.0 以下手动微调再还原，刷新一下 view 及其父 view
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    nudgeView(view);
                    ViewParent parent = view.getParent();
                    if (parent instanceof View)
                        nudgeView((View) parent);
                }
            }

            // The two writes leave the translation as it was: a view at 12 goes to 13 and back to
            // 12, so only the change itself reaches the view.
            private void nudgeView(View view) {
                float prev = ViewCompat.getTranslationY(view);
                ViewCompat.setTranslationY(view, prev + 1);
                ViewCompat.setTranslationY(view, prev);
            }

        });
        // Tapping the content area closes the screen through the slide-down animation.
        rl_content.setOnClickListener(v -> onContentClick(v));

        // consumeTouch returns true for every event, so touches on the sheet are claimed here and
        // go no further.
        ll_touch.setOnTouchListener((v, event) -> consumeTouch(v, event));
        layoutManager = new LinearLayoutManagerWithSmoothScroller(this, LinearLayoutManager.VERTICAL, false);
        rv_hotComment.setLayoutManager(layoutManager);
        // The adapter starts with null data; items arrive through setFloorList after loading. The
        // selected cid set next decides which floor is highlighted.
        commentAdapter = new CommentListAdapter(this, null, newsId, link, title, openType);
        commentAdapter.setSelectedCid(childCid);
        fab_return.setRotation(180);

        if (useGreyPageColor) {
            CommonUtils.setGrayscale(fab_return);
        }
        commentAdapter.setUseGreyColor(useGreyPageColor);

        // Item types 1 to 4 can be marked in delete mode. Type 0 only opens the menu, and in
        // delete mode it shows a toast saying only child floors support multi-delete. Any other
        // type is ignored.
        commentAdapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                CommentFloorAllEntity item = (CommentFloorAllEntity) adapter.getItem(position);
                switch (item.getItemType()) {

                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if (!deleteMode) {
                            showCommentMenu(view, item, position);
                        } else {
                            // Toggles this floor's delete mark and redraws every row.
                            item.getM().set_isMarkedToDelete(!item.getM().is_isMarkedToDelete());
                            commentAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 0:
                        if (!deleteMode) {
                            showCommentMenu(view, item, position);
                        } else {
                            ToastHelper.showShort("仅子楼支持多选删除");
                        }
                        break;
                }
            }

            // Outside delete mode a long click behaves like a click. In delete mode it acts only
            // on a marked floor, opening a confirm dialog that covers every marked floor in the
            // adapter; long-clicking an unmarked floor does nothing.
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {
                CommentFloorAllEntity item = (CommentFloorAllEntity) adapter.getItem(position);
                switch (item.getItemType()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if (!deleteMode) {
                            showCommentMenu(view, item, position);
                        } else {
                            if (item.getM().is_isMarkedToDelete()) {
                                // Collects the id of every marked floor, so the dialog title shows
                                // the total: three marked floors give a count of 3. This local
                                // list shadows the deletedIds field and is not added to it.
                                final List<Integer> deletedIds = new ArrayList<Integer>();
                                for (CommentFloorAllEntity itemData : commentAdapter.getData()) {
                                    if (itemData.getM().is_isMarkedToDelete()) {
                                        deletedIds.add(itemData.getM().getCi());
                                    }
                                }
                                CommonUtils.createAlertDialogBuilder(activity).setTitle("确定删除这" + deletedIds.size() + "条评论？")
                                        .setNegativeButton("取消", (dialog, which) -> {
                                            dialog.dismiss();

                                        }).setPositiveButton("去删除",  (dialog, which) -> {

                                    // The request parameters describe the long-clicked floor. The
                                    // full id list is attached as "contentIds": Gson turns it into
                                    // a JSON array string, which is then parsed back into a
                                    // JSONArray.
                                    JSONObject param = NeighborhoodCenterHelper.makeIntentForUserManagerPage("multiDeleteComment", NeighborhoodCenterHelper.TYPE.COMMENT, item.getM().getUi(), item.getM().getCi(), item.getM().getC(), item);
                                    try {
                                        param.put("contentIds", new org.json.JSONArray(
                                                new Gson().toJson(deletedIds)
                                        ));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    NeighborhoodCenterHelper.openDeleteContent(context, param, new NeighborhoodCenterHelper.MgrCallback() {
                                        @Override
                                        public void onResult(Object obj) {
                                            // Only the ids reported back in the result's
                                            // "deletedIds" are marked. Floors with those ids get R
                                            // set to 4 and the list is redrawn; they stay in the
                                            // adapter and are not added to the deletedIds field.
                                            JSONObject data = (JSONObject) obj;
                                            //获取删除成功的ids, 标记到删除列表
                                            JSONArray deletedIds = data.optJSONArray("deletedIds");
                                            if (deletedIds != null) {
                                                List<Integer> deletedIdList = new ArrayList<Integer>();
                                                for (int i = 0; i < deletedIds.length(); i++) {
                                                    try {
                                                        deletedIdList.add(deletedIds.getInt(i));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                //更新列表
                                                if (commentAdapter != null) {
                                                    for (CommentFloorAllEntity itemData : commentAdapter.getData()) {
                                                        if (deletedIdList.indexOf(itemData.getM().getCi()) != -1) {
                                                            itemData.getM().setR(4);
                                                        }
                                                    }
                                                    commentAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    });
                                    dialog.dismiss();

                                }).setNeutralButton("退出多选删除模式", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Leaving delete mode clears every mark, so the next entry
                                        // starts with nothing selected.
                                        deleteMode = false;
                                        if (commentAdapter != null) {
                                            for (CommentFloorAllEntity d : commentAdapter.getData()) {
                                                d.getM().set_isMarkedToDelete(false);
                                            }
                                            commentAdapter.notifyDataSetChanged();
                                        }
                                        ToastHelper.showShort("退出多选删除模式");
                                    }
                                }).show();
                            }
                        }
                        break;
                }
            }
        });

        rv_hotComment.setAdapter(commentAdapter);

        //列表滚动触发，不定时隐藏或显示fab
        final int hideOffset = -CommonUtils.dpToPx(this, 40);
        // hideOffset is -40dp. When the list hits its bottom, the fab is translated up by that
        // amount, and it is translated back to 0 anywhere else; both moves are skipped once
        // fabMarginCustomized is set. The same listener also rotates the fab and shows it when
        // scrolling starts.
        rv_hotComment.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private boolean hasScrolled;
            private ObjectAnimator rotateToTopAnimator, rotateToBottomAnimator, translateHideAnimator, translateShowAnimator;
            private Runnable pendingRunnable;
            @SuppressLint("RestrictedApi")
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Direction rule for the fab: true while scrolling up (dy < 0), forced false at
                // the top and true at the bottom. For example, dy = -12 in mid-list gives true,
                // and any dy at the very bottom gives true.
                boolean showBackToTop = dy < 0;
                if (!view.canScrollVertically(-1)) {//到顶部了
                    showBackToTop = false;
                }
                if (!view.canScrollVertically(1)) {//到底部了
                    showBackToTop = true;

                    if (!fabMarginCustomized && fab_return.getTranslationY() != hideOffset) {
                        // If the same move is already animating, the method returns here and skips
                        // showBackToTop for this scroll event. The opposite animation is cancelled
                        // first, so the two never run on translationY together.
                        if (translateHideAnimator != null && translateHideAnimator.isRunning()) {
                            return;
                        }
                        if (translateShowAnimator != null) {
                            translateShowAnimator.cancel();
                        }
                        translateHideAnimator = ObjectAnimator.ofFloat(fab_return, "translationY", fab_return.getTranslationY(), hideOffset);
                        translateHideAnimator.setDuration(300);
                        translateHideAnimator.start();
                    }
                } else {
                    if (!fabMarginCustomized && fab_return.getTranslationY() != 0) {
                        if (translateShowAnimator != null && translateShowAnimator.isRunning()) {
                            return;
                        }
                        if (translateHideAnimator != null) {
                            translateHideAnimator.cancel();
                        }
                        translateShowAnimator = ObjectAnimator.ofFloat(fab_return, "translationY", fab_return.getTranslationY(), 0F);
                        translateShowAnimator.setDuration(300);
                        translateShowAnimator.start();
                    }
                }

                showBackToTop(showBackToTop);
            }

            // Stores the state that the fab tap reads, then rotates the fab over 300ms: to 0
            // degrees for show and to 180 for hide. Each rotation starts from the current angle,
            // so an interrupted rotation continues from where it stopped. initViews sets the
            // starting angle to 180.
            private void showBackToTop(boolean show) {
                HotCommentViewActivity.this.showBackToTop = show;
                if (show) {
                    if (fab_return.getRotation() != 0) {
                        if (rotateToTopAnimator != null && rotateToTopAnimator.isRunning()) {
                            return;
                        }
                        if (rotateToBottomAnimator != null) {
                            rotateToBottomAnimator.cancel();
                        }
                        rotateToTopAnimator = ObjectAnimator.ofFloat(fab_return, "rotation", fab_return.getRotation(), 0);
                        rotateToTopAnimator.setDuration(300);
                        rotateToTopAnimator.start();
                    }
                } else {
                    if (fab_return.getRotation() != 180) {
                        if (rotateToBottomAnimator != null && rotateToBottomAnimator.isRunning()) {
                            return;
                        }
                        if (rotateToTopAnimator != null) {
                            rotateToTopAnimator.cancel();
                        }
                        rotateToBottomAnimator = ObjectAnimator.ofFloat(fab_return, "rotation", fab_return.getRotation(), 180);
                        rotateToBottomAnimator.setDuration(300);
                        rotateToBottomAnimator.start();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);

                RecyclerViewUtils.setScrollbarColor(rv_hotComment, ThemeHelper.getInstance().getColorAccent());

                boolean stop = newState == RecyclerView.SCROLL_STATE_IDLE;
                if (stop) return;

                if (pendingRunnable != null) {
                    fab_return.removeCallbacks(pendingRunnable);
                }
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (!stop || !fabTouching)//如果不处于fab触控状态
                            scheduleFabVisibility(!stop, 0);
                    }
                };
                fab_return.postDelayed(pendingRunnable, stop ? 2000 : 0);
            }
        });

        // The news title bar appears only when the intent asks for it. Tapping it opens the news
        // by newsId, with SafeClickListener wrapping the click.
        if (needShowNewsTitle) {
            fl_title.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            fl_title.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    NewsInfoActivity.startWithNewsId(HotCommentViewActivity.this,newsId);
                }
            });
        }

        // A position saved by an earlier drag is restored with the same clamping and edge snapping
        // used on release. A value of -1 in both keys means nothing was saved; the fab then keeps
        // its layout position and stays under scroll control.
        int oldMarginRight = (int) SettingsStore.getValue("commentUnfoldFabMarginRight", -1);
        int oldMarginBottom = (int) SettingsStore.getValue("commentUnfoldFabMarginBottom", -1);

        //恢复自定义的fab margin
        if (oldMarginRight != -1 || oldMarginBottom != -1) {
            fabMarginCustomized = true;
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab_return.getLayoutParams();
            int bottomMargin = computeFabBottomMargin(layoutParams, oldMarginBottom);
            int rightMargin = computeFabRightMargin(layoutParams, oldMarginRight);

            layoutParams.bottomMargin = bottomMargin;
            layoutParams.rightMargin = rightMargin;
            fab_return.setLayoutParams(layoutParams);
        }

        // Down and up return false so the view still runs its own click handling, while move
        // events are consumed. Movement under the touch slop is not a drag, and the up event then
        // scrolls the list to the top or the bottom depending on showBackToTop.
        fab_return.setOnTouchListener(new View.OnTouchListener() {

            private float lastRawX, lastRawY;
            private boolean dragging = false;//是否正在拖拽中

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int touchAction = event.getAction();
                switch (touchAction) {
                    case MotionEvent.ACTION_DOWN:
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        fabTouching = true;
                        dragging = false;
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        fabTouching = false;

                        //释放魔爪
                        if (dragging) {
                            // On release after a drag, the right margin snaps to the nearer
                            // horizontal edge. Both margins are saved before the animation starts,
                            // so the stored value is the final one.
                            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab_return.getLayoutParams();
                            int startRightMargin = layoutParams.rightMargin;
                            final int endRightMargin = computeFabRightMargin(layoutParams, startRightMargin);

                            //在松手后记录右边距
                            SettingsStore.putValue("commentUnfoldFabMarginRight", endRightMargin);
                            SettingsStore.putValue("commentUnfoldFabMarginBottom", layoutParams.bottomMargin);

                            if (startRightMargin != endRightMargin) {
                                final int deltaRightMargin = endRightMargin - startRightMargin;
                                final CoordinatorLayout.LayoutParams params = layoutParams;
                                // Animates from the current margin to the snapped margin with
                                // overshoot. For example, from 600 to 45 the delta is -555, and at
                                // fraction 0.5 the margin is 322; the overshoot briefly carries it
                                // past 45.
                                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
                                valueAnimator.setInterpolator(new OvershootInterpolator());
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float animatedValue = (float) animation.getAnimatedValue();

                                        params.rightMargin = (int) (startRightMargin + animatedValue * deltaRightMargin);
                                        fab_return.setLayoutParams(params);
                                    }
                                });
                                valueAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }
                                });
                                valueAnimator.start();
                            }
                        } else {//处理单击事件
                            // ACTION_CANCEL shares this branch, but only a real up counts as a
                            // tap, and a tap on an empty list does nothing.
                            if (event.getAction() == MotionEvent.ACTION_UP) {

                                if (rv_hotComment.getAdapter().getItemCount() > 0) {
                                    if (showBackToTop)
                                        rv_hotComment.smoothScrollToPosition(0);
                                    else
                                        rv_hotComment.smoothScrollToPosition(rv_hotComment.getAdapter().getItemCount() - 1);
                                }
                            }
                        }
                        dragging = false;

                        return false;
                    case MotionEvent.ACTION_MOVE:
                        final int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();

                        final float newRawX = event.getRawX();
                        final float newRawY = event.getRawY();
                        // A move without a preceding down is consumed but ignored.
                        if (!fabTouching)
                            return true;

                        if (!dragging && Math.abs(newRawY - lastRawY) < touchSlop
                                && Math.abs(newRawX - lastRawX) < touchSlop) {
                            return true;
                        }
                        lastRawX = newRawX;
                        lastRawY = newRawY;
                        fabMarginCustomized = true;
                        dragging = true;

                        // Raw screen coordinates become margins from the right and bottom edges,
                        // and half the fab size is subtracted so the finger stays on its centre.
                        // For example, screen width 1080, rawX 900 and width 150 give a right
                        // margin of 105.
                        final float rightMargin = CommonUtils.getScreenWidth(v.getContext()) - event.getRawX();
                        float bottomMargin = CommonUtils.getRealScreenHeight(v.getContext()) - event
                                .getRawY();
                        if (com.blankj.utilcode.util.BarUtils.isNavBarVisible(HotCommentViewActivity.this)) {
                            bottomMargin -= com.blankj.utilcode.util.BarUtils.getNavBarHeight();
                        }
                        // Translations set by the scroll listener are reset, so only the margins
                        // position the fab while it is dragged.
                        fab_return.setTranslationX(0);
                        fab_return.setTranslationY(0);

                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab_return.getLayoutParams();
                        layoutParams.bottomMargin = (int) (bottomMargin - layoutParams.height / 2);
                        // The bottom margin is clamped during the drag, while the right margin
                        // stays free until release.
                        layoutParams.bottomMargin = computeFabBottomMargin(layoutParams, layoutParams.bottomMargin);

                        layoutParams.rightMargin = (int) (rightMargin - layoutParams.width / 2);
                        fab_return.setLayoutParams(layoutParams);

                        // finishWithAnimation reads this timestamp to ignore back gestures that
                        // come right after a drag.
                        lastFabTouchTime = System.currentTimeMillis();

                        break;
                    default:
                        return false;
                }

                return true;
            }
        });

        showContentAnimation();
    }

    /**
     * Set once the fab has been dragged or a saved position restored. From then on the scroll
     * listener no longer translates the fab vertically.
     */
    private boolean fabMarginCustomized;

    private void onContentClick(View v) {
        closeWithAnimation();
    }

    /**
     * Snaps the fab to the nearer horizontal edge, leaving a 15dp gap. For example, with screen
     * width 1080, fab width 150 and 15dp = 45px, the threshold is 465: a margin of 200 becomes 45
     * (right edge), and 700 becomes 1080 - 45 - 150 = 885 (left edge).
     */
    private int computeFabRightMargin(CoordinatorLayout.LayoutParams layoutParams, int rightMargin) {
        boolean showLeft = rightMargin < CommonUtils.getScreenWidth(this) / 2 - layoutParams.width / 2;
        return showLeft ? CommonUtils.dpToPx(this, 15) :
                (CommonUtils.getScreenWidth(this) - CommonUtils.dpToPx(this, 15) - layoutParams.width);
    }

    /**
     * Clamps the bottom margin to the range from 0 up to the screen height minus the fab height,
     * the status bar and a visible navigation bar. For example, 2340 - 150 - 80 - 130 gives a
     * maximum of 1980, so -20 becomes 0 and 2100 becomes 1980.
     */
    private int computeFabBottomMargin(CoordinatorLayout.LayoutParams layoutParams, int bottomMargin) {
        final int maxBottomMargin = CommonUtils.getRealScreenHeight(this) - layoutParams.height - CommonUtils.getStatusBarHeight(this);
        return Math.min(Math.max(bottomMargin < 0 ? 0 : bottomMargin, 0), maxBottomMargin - (com.blankj.utilcode.util.BarUtils.isNavBarVisible(HotCommentViewActivity.this) ? com.blankj.utilcode.util.BarUtils.getNavBarHeight() : 0));
    }

    /**
     * 显示动画
     */
    private void showContentAnimation() {
        // The list is hidden, and it is measured and moved inside a post so its laid-out height is
        // known. It then slides up from one full height below over 300ms. Comments load only when
        // the slide ends, so the list is filled once it is in place.
        ll_list.setVisibility(View.INVISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                int height = ll_list.getHeight();
                ll_list.setTranslationY(height);

                ll_list.animate()
                        .translationY(0)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                ll_list.setVisibility(View.VISIBLE);

                                pb_hotComment.start();
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                loadComments();
                            }
                        })
                        .start();
            }
        });
    }

    private boolean showBackToTop;

    /**
     * Hides the fab and slides the list down by its own height while the background fades, then
     * finishes without a transition. The update listener passes the animation fraction 0..1, so
     * the overlay alpha drops from 170 to 0.
     */
    @SuppressLint("RestrictedApi")
    private void closeWithAnimation() {
        fab_return.setVisibility(View.GONE);
        final int height = ll_list.getHeight();
        ll_list.animate()
                .translationY(height)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator aniamtion) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                })
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        updateBackgroundAlpha((Float) animation.getAnimatedValue());
                    }
                })
                .start();
    }

    /**
     * Builds an ARGB string whose alpha is 170 × (1 − |value|) over black. For example, 0 gives
     * 170 ("#aa000000"), -0.5 gives 85 ("#55000000"), and 1 gives 0, padded to "00". Any exception
     * is swallowed and the background keeps its colour.
     */
    private void updateBackgroundAlpha(float value) {
        try {
            String backColor = Integer.toHexString((int) (170 * (1 - Math.abs(value))));
            while (backColor.length() < 2)
                backColor = '0' + backColor;
            backColor = '#' + backColor + "000000";
            int color = Color.parseColor(backColor);
            rl_content.setBackgroundColor(color);
        } catch (Exception ex) {
        }
    }

    /**
     * Runs after the entry slide and again from the retry button. It also passes the loader a flag
     * saying whether the intent gave no title, the same case in which showHotComments takes title
     * and link from the response.
     */
    private void loadComments() {
        pb_hotComment.start();
        CommentLoader.loadUnfoldedComments(getApplicationContext(),
                newsId, commentCi, openType, TextUtils.isEmpty(title), new CommentLoader.CommentsCallback() {
                    @Override
                    public void onCommentsLoaded(List<CommentFloorAllEntity> commentFullList, String newsTitle, String newsLink, boolean isUserBlocked, ITAccountEntity itAccountEntity) {

                        // When the screen opens in delete mode, non-main floors whose id equals
                        // commentCi are marked before display, so the opened floor starts
                        // selected.
                        if (deleteMode) {
                            if (commentFullList != null) {
                                for (CommentFloorAllEntity entity : commentFullList) {
                                    if (entity.getM().getCi() == commentCi && !entity.isMainFloor()) {
                                        entity.getM().set_isMarkedToDelete(true);
                                    }
                                }
                            }
                        }

                        showHotComments(commentFullList, newsTitle, newsLink, isUserBlocked, itAccountEntity);
                    }
                });
    }

    @Override
    protected void finishWithAnimation(float progress) {
        // Back requests arriving through this override are ignored within 300ms of the last fab
        // drag move. For example, a call 120ms after the drag does nothing, while one 400ms after
        // goes to onBackPressedSupport.
        boolean bs = Math.abs(System.currentTimeMillis() - lastFabTouchTime) > 300;
        if (bs)
            onBackPressedSupport();
    }

    /**
     * Reads the avatar and comment text from the row view, so that view must contain iv_avatar and
     * tv_content. The anchor is the last touch Y recorded by the list, which requires
     * rv_hotComment to be a MyRecyclerView. The menu builder may be null, and then no menu is
     * shown.
     */
    private void showCommentMenu(View v, CommentFloorAllEntity item, int position) {
        if (v != null) {
            int maxTop = v.getTop();
            int minTop = CommonUtils.dpToPx(getApplicationContext(), 120);
            int statusBarHeight = CommonUtils.getStatusBarHeight(getApplicationContext());
        }
        Drawable drawable = ((ImageView) v.findViewById(R.id.iv_avatar)).getDrawable();
        String comment = ((TextView) v.findViewById(R.id.tv_content)).getText().toString();

        final int anchorY = (int) ((MyRecyclerView) rv_hotComment).getLastTouchYPosition();

        CommentLoader.CommentMenuBuilder commentMenuBuilder = CommentLoader.createMenuBuilder();
        if(commentMenuBuilder != null) {
            commentMenuBuilder.setActivity(this).setEntity(item).setPosition(position).setAnchorY(anchorY)
                    .setImgContainer(rl_content).setBottomContainer(fl_share_placeholder).setNewsTitle(title).setNewsLink(link)
                    .setLapin(!CommentListActivity.inflateContent(openType)).setAvatarDrawable(drawable).setCommentText(comment)
                    .setDeleteListener(new CommentLoader.CommentMenuBuilder.MenuActionListener() {

                        @Override
                        public void onItemChanged(CommentFloorAllEntity commentFloorAllEntity, int position, boolean isDelete) {
                            if (commentAdapter != null) {
                                // Sets R on the floor at this position to 8 for a delete and to 4
                                // otherwise. A deleted floor goes through recordDeletedFloor,
                                // which removes it or closes the screen, so only the other case
                                // needs a single-row refresh.
                                commentAdapter.getData().get(position).getM().setR(isDelete ? 8 : 4);

                                if (isDelete) {
                                    recordDeletedFloor(commentFloorAllEntity);
                                } else {
                                    commentAdapter.notifyItemChanged(position);
                                }
                            }
                        }

                        @Override
                        public void onCollected(int position) {
                            if (commentAdapter != null) {
                                commentAdapter.getData().get(position).getM().setR(0);
                                commentAdapter.notifyItemChanged(position);
                            }
                        }

                        @Override
                        public void onTextUpdated(int position, String newContent, String newMt) {
                            //更新数据
                            if (commentAdapter != null) {
                                commentAdapter.getData().get(position).getM().setC(newContent);
                                commentAdapter.getData().get(position).getM().setMT(newMt);

                                commentAdapter.notifyItemChanged(position);
                            }
                        }

                        @Override
                        public void onItemUpdated(int position, CommentFloorAllEntity commentFloorAllEntity) {
                            super.onItemUpdated(position, commentFloorAllEntity);

                            // This is how the menu switches delete mode on. The floor is
                            // pre-marked only if it is not the main floor, and repeated calls
                            // while already in delete mode change nothing.
                            if (!deleteMode) {
                                deleteMode = true;
                                //把当前楼层标记为选中
                                if (commentAdapter != null) {
                                    if (!commentAdapter.getData().get(position).isMainFloor()) {
                                        commentAdapter.getData().get(position).getM().set_isMarkedToDelete(true);
                                        commentAdapter.notifyItemChanged(position);
                                    }
                                }
                                ToastHelper.showShort("进入多选删除模式");
                            }
                        }
                    }).setDialogueListener(new CommentLoader.CommentMenuBuilder.DialogueCallback() {
                @Override
                public void onDialogueClick() {
                    // Replaces the list with the conversation between this floor's two users.
                    showReplyThread(item);
                }
            }).setBlockListener(new CommentLoader.CommentMenuBuilder.BlockResultCallback() {
                @Override
                public void onBlockResult(boolean isUserBlocked) {
                    // A successful block is handled like a deletion of this floor.
                    if (commentAdapter != null && isUserBlocked) {
                        recordDeletedFloor(item);
                    }
                }
            }).setNewsId(newsId).show();
        }
    }

    /**
     * Deleting the main floor also records the id of every reply in its R list and then calls
     * onBackPressedSupport, which in conversation mode only returns to the full list. A child
     * floor is simply removed from the adapter by id.
     */
    private void recordDeletedFloor(CommentFloorAllEntity commentFloorAllEntity) {
        deletedIds.add(commentFloorAllEntity.getM().getCi());

        if (commentFloorAllEntity.isMainFloor()) {

            if (commentFloorAllEntity.getR() != null && !commentFloorAllEntity.getR().isEmpty()) {
                for (CommentFloorEntity entity : commentFloorAllEntity.getR()) {
                    deletedIds.add(entity.getCi());
                }
            }

            onBackPressedSupport();
        } else {
            commentAdapter.removeFloorsByCid(commentFloorAllEntity.getM().getCi());
        }
    }

    /**
     * Last requested fab visibility, starting as false. scheduleFabVisibility drops any request
     * equal to it.
     */
    private boolean pendingVisibility;
    private Runnable pendingVisibilityRunnable;

    /**
     * Returns without change for a null item or before any list has loaded. Index 0 of floorList
     * is kept as the head, and the rest are filtered as below while keeping their original order.
     */
    private void showReplyThread(CommentFloorAllEntity item) {
        if (item == null)
            return;

        if (floorList == null || floorList.isEmpty())
            return;

        CommentFloorEntity thisReply = item.getM();
        int thisUi = thisReply.getUi();
        int thisPUi = thisReply.getpUi();

        List<Integer> cidFilters = new ArrayList<Integer>();
        //按照 ui, pui 过滤子楼
        for (int i = 1; i < floorList.size(); i++) {
            // A floor matches when its user and replied-to user are this floor's pair, in either
            // order: for ui 7 and pUi 9, floors 7→9 and 9→7 match. Each match adds its own id and,
            // when above 0, the id it replied to, so that parent is kept even if it belongs to
            // another pair.
            CommentFloorEntity iFloor = floorList.get(i).getM();
            if ((iFloor.getUi() == thisUi && iFloor.getpUi() == thisPUi) ||
                    (iFloor.getUi() == thisPUi && iFloor.getpUi() == thisUi)) {
                if (!cidFilters.contains(iFloor.getCi())) {
                    cidFilters.add(iFloor.getCi());
                }
                if (iFloor.getpCid() > 0 && !cidFilters.contains(iFloor.getpCid())) {
                    cidFilters.add(iFloor.getpCid());
                }
            }
        }

        // The second pass keeps, in list order, the floors whose ids were collected.
        List<CommentFloorAllEntity> tempReplies = new ArrayList<CommentFloorAllEntity>();
        for (int i = 1; i < floorList.size(); i++) {
            CommentFloorAllEntity iFloor = floorList.get(i);
            if (cidFilters.contains(iFloor.getM().getCi())) {
                tempReplies.add(iFloor);
            }
        }

        List<CommentFloorAllEntity> allFloorList = new ArrayList<CommentFloorAllEntity>();
        allFloorList.add(floorList.get(0));
        allFloorList.addAll(tempReplies);

        // Turns on the head's back-to-all-replies button. The head is the same object as
        // floorList's first element, so backToAllReply has to turn the button off again.
        allFloorList.get(0).setShowBackToAllReplyBtn(true);

        setFloorList(allFloorList);

        //记录当前的对话列表
        replyFloorList = allFloorList;
    }

    /**
     * Skips a request that matches the last one, such as a second show while a show is pending or
     * done; because pendingVisibility starts false, an initial hide is also dropped. Otherwise the
     * pending runnable is removed and the scale animation is posted after delayMillis.
     */
    private void scheduleFabVisibility(boolean fabIn, long delayMillis) {
        if (pendingVisibility && fabIn || !fabIn && !pendingVisibility) {
            return;
        }
        pendingVisibility = fabIn;
        if (pendingVisibilityRunnable != null) {
            fab_return.removeCallbacks(pendingVisibilityRunnable);
        }
        pendingVisibilityRunnable = () -> animateFabScale(fabIn);
        fab_return.postDelayed(pendingVisibilityRunnable, delayMillis);
    }

    /**
     * Scales both axes from 0 to 1 when showing and from 1 to 0 when hiding, over 300ms. The
     * overshoot interpolator makes the value briefly pass its end before settling.
     */
    private void animateFabScale(boolean fabIn) {

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
        valueAnimator.setInterpolator(new OvershootInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float animatedValue = (float) animation.getAnimatedValue();
                if (!fabIn) {
                    animatedValue = 1 - animatedValue;
                }

                fab_return.setScaleY(animatedValue);
                fab_return.setScaleX(animatedValue);
            }
        });
        valueAnimator.start();
    }

    /**
     * Replaces the adapter data and, after 300ms, shows the fab only if the list can scroll in
     * either direction; otherwise a hide request is sent. canScrollVertically looks only at the
     * sign of its argument, so 100 and -100 mean down and up.
     */
    private void setFloorList(List<CommentFloorAllEntity> tlist) {
        commentAdapter.setNewData(tlist);
        scheduleFabVisibility(
                (rv_hotComment.canScrollVertically(100) ||//列表能向下滑动
                        rv_hotComment.canScrollVertically(-100)//列表能向上滑动
                ),
                300);
    }

    /**
     * Every field has a default for a missing extra. link and title are then null, which
     * showHotComments treats the same as empty.
     */
    private void readIntent() {
        Intent intent = getIntent();
        newsId = intent.getIntExtra("newsId", 0);
        commentCi = intent.getIntExtra("ci", 0);
        link = intent.getStringExtra("link");
        title = intent.getStringExtra("title");
        openType = intent.getIntExtra("openType", 0);
        childCid = intent.getIntExtra("ChildCid", 0);
        needShowNewsTitle = intent.getBooleanExtra("needShowNewsTitle", false);
        dialogueCid = intent.getIntExtra("dialogueCid", 0);
        autoScroll = intent.getBooleanExtra("autoScroll", true);
        clearUnread = intent.getBooleanExtra("clearUnread", false);
        deleteMode = intent.getBooleanExtra("deleteMode", false);
        useGreyPageColor = intent.getBooleanExtra("useGreyPageColor", false);
    }

    /**
     * 处于对话列表时回到所有回复，否则把删除的评论 id 列表传回前一个 Activity 并关闭
     */
    @Override
    public void onBackPressedSupport() {
        // The result is set before the closing animation starts, so it is already in place when
        // finish runs at the animation's end.
        boolean isBackToAll = replyFloorList != null;
        if (isBackToAll) {
            //回到所有回复
            backToAllReply(new BackToAllReplyEvent());
        } else {
            setResult(RESULT_OK, new Intent().putExtra("deletedList", (Serializable) deletedIds));
            closeWithAnimation();
        }
    }

    /**
     * Non-null exactly while the conversation subset from showReplyThread is displayed;
     * backToAllReply clears it.
     */
    private List<CommentFloorAllEntity> replyFloorList;

    /**
     * Also an EventBus subscriber on the main thread, so a delivered BackToAllReplyEvent restores
     * the full list just like a back press. If nothing has loaded yet, it still leaves
     * conversation mode but leaves the list alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backToAllReply(BackToAllReplyEvent event) {
        replyFloorList = null;//清空对话列表

        if (floorList != null && !floorList.isEmpty()) {
            floorList.get(0).setShowBackToAllReplyBtn(false);
            setFloorList(floorList);
        }
    }

    /**
     * Empty marker event that triggers backToAllReply.
     */
    public static class BackToAllReplyEvent {

    }

    private int dialogueCid;//对话楼层的cid

    /**
     * Has three outcomes: a non-empty list is shown, an empty list gets a no-comment view, and
     * null gets either a blocked-user message or an error view with retry. The title is taken from
     * the response only when the intent gave none, and the adapter's live id is set to that title.
     */
    private void showHotComments(List<CommentFloorAllEntity> hotComments, String title2, String link2, boolean isUserBlocked, ITAccountEntity loginEntity) {
        Logger.logError(TAG, "onShowHotCommentData()");

        pb_hotComment.stop();

        if (TextUtils.isEmpty(title)) {
            this.title = title2;
            this.link = link2;
            commentAdapter.setLiveId(title);
            commentAdapter.setNewsSource(this.link);
            //显示标题
            tv_title.setText("查看原文：「" + title + "」");
        }
        if (hotComments != null) {
            if (!hotComments.isEmpty()) {

                if (loginEntity != null) {
                    //保存当前账号
                    commentAdapter.setCurrentUser(loginEntity);
                }

                rl_loadFail.removeAllViews();
                view_reload.setVisibility(View.GONE);

                // floorList is assigned right after this post and well before the 250ms delay
                // expires, so showReplyThread inside the runnable sees the loaded list.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // With a dialogueCid, the conversation for that floor is shown; if no
                        // floor has that id, the full list is shown instead.
                        if (dialogueCid != 0) {//有对话层需要显示
                            CommentFloorAllEntity dialogueFloor = null;
                            for (CommentFloorAllEntity entity : hotComments) {
                                if (entity.getM().getCi() == dialogueCid) {
                                    dialogueFloor = entity;
                                    break;
                                }
                            }
                            if (dialogueFloor != null) {
                                showReplyThread(dialogueFloor);
                            } else {
                                //未找到对话子楼，忽略
                                setFloorList(hotComments);
                            }
                        } else {
                            setFloorList(hotComments);
                        }
                    }
                }, 250);
                floorList = hotComments;

                // These run after the 250ms list update. The 300ms scroll looks up childCid in
                // whichever list the adapter then holds, and the sheet expands at 500ms.
                if (autoScroll) {

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (childCid > 0) {

                                int cPosition = findPositionByCi(childCid);
                                if (cPosition > -1 && cPosition < commentAdapter.getData().size()) {
                                    // A distant target is first jumped to three rows before it and
                                    // then smooth-scrolled, which keeps the animated part short.
                                    // For example, position 40 jumps to 37 and glides to 40, while
                                    // position 4 is only smooth-scrolled.
                                    if (cPosition > 5) {
                                        rv_hotComment.scrollToPosition(cPosition - 3);
                                    }
                                    rv_hotComment.smoothScrollToPosition(cPosition);
                                }
                            }

                        }
                    }, 300);

                    if (bottomSheetBehavior != null)
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        }, 500);
                }

            } else {
                LoadFailHelper.showNoCommentView(this, rl_loadFail, "评论不存在（<a href='ithome://faq?id=7'>为什么？</a>）");
            }
        } else if (isUserBlocked) {
            LoadFailHelper.showNoCommentView(this, rl_loadFail, "您已屏蔽该用户");
        } else {
            // Retry clears the error views and loads again through the same callback.
            LoadFailHelper.showErrorView(this, rl_loadFail, view_reload, new LoadFailHelper.ClickCallback() {
                @Override
                public void onClick() {
                    rl_loadFail.removeAllViews();
                    view_reload.setVisibility(View.GONE);

                    loadComments();
                }
            });
        }
    }

    /**
     * Only events carrying this activity's uniqueId are handled. A floor fully on screen gets a
     * 400ms horizontal shake through 0, -25, 17, -9 and 0 pixels, starting after 100ms; a floor
     * off screen is scrolled to; an unknown id shows a toast with the event's floor. The shake
     * runs whenever the two positions differ, including when toCi is not found and toPos is -1,
     * while equal positions do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollCommentEvent(CommentScrollEvent event) {
        if (!TextUtils.equals(event.uniqueId, uniqueId))
            return;

        final int fromPos = findPositionByCi(event.fromCi);
        final int toPos = findPositionByCi(event.toCi);
        int firstVisiblePos = ((LinearLayoutManager) rv_hotComment.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        int lastVisiblePos = ((LinearLayoutManager) rv_hotComment.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        if (fromPos > -1) {
            if (fromPos >= firstVisiblePos && fromPos <= lastVisiblePos) {
                if (fromPos < toPos) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View targetView = rv_hotComment.getLayoutManager().findViewByPosition(fromPos);
                            if (targetView != null) {
                                ObjectAnimator animator =
                                        ObjectAnimator.ofFloat(targetView, "translationX", 0f, -25f, 17f, -9f, 0f)
                                                .setDuration(400);
                                animator.start();
                            }
                        }
                    }, 100);
                } else if (fromPos > toPos) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View targetView = rv_hotComment.getLayoutManager().findViewByPosition(fromPos);
                            if (targetView != null) {
                                ObjectAnimator animator =
                                        ObjectAnimator.ofFloat(targetView, "translationX", 0f, -25f, 17f, -9f, 0f)
                                                .setDuration(400);
                                animator.start();
                            }
                        }
                    }, 100);
                }
            } else {
                rv_hotComment.smoothScrollToPosition(fromPos);
            }
        } else {
            ToastHelper.showShort("咦，{floor}层已搬到火星~".replace("{floor}", event.floor));
        }
    }

    /**
     * Linear scan over the adapter data. If several items share the id the last one wins, and -1
     * means no match.
     */
    private int findPositionByCi(int ci) {
        int pos = -1;
        for (CommentFloorAllEntity entity : commentAdapter.getData()) {
            if (entity.getM().getCi() == ci) {
                pos = commentAdapter.getItemPosition(entity);
            }
        }
        return pos;
    }

    /**
     * Only types 1 and 2 from the returned "type" extra add anything. The new floor becomes type 4
     * when the list already holds more than one item, type 1 otherwise, and is appended at the
     * end.
     */
    private void addFloorItem(CommentFloorAllEntity item, int lastFcid) {
        if (item == null)
            return;
        switch (lastFcid) {
            case 1:
            case 2:
                if (commentAdapter.getData().size() > 1) {
                    item.setItemType(4);
                } else {
                    item.setItemType(1);
                }
                commentAdapter.addData(item);
                break;
        }
    }

    @OnClick(R.id.fab_return)
    public void returnTop() {
    }

    /**
     * Sticky, so the latest ViewFlags posted before registration is delivered on registration and
     * the theme colours apply at once. The title background switches between two fixed greys on
     * flags.enabled, and the progress tint follows useGreyPageColor.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags flags) {
        rl_hotComment_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        status_placeHolder.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        if (useGreyPageColor) {
            pb_hotComment.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getDescTextColor(), PorterDuff.Mode.SRC_OVER);
        } else {
            pb_hotComment.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        }
        fl_title.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        tv_title.setBackgroundColor(Color.parseColor(!flags.enabled ? "#eeeeee" : "#333332"));
        divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
    }

    /**
     * Assigned in initViews. showHotComments checks it for null before expanding the sheet.
     */
    private BottomSheetBehavior bottomSheetBehavior = null;

    /**
     * Returns true for every event, so the listener on ll_touch claims each touch it receives.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        //屏蔽触摸穿透
        return true;
    }
}
