/*
 * Shows the hot comments of one news item in a pull-to-refresh list. Callers start it through
 * start or startWithTitle, which pack the news id, open type, title, link and an optional comment
 * id to jump to. initialize binds the views, and init reads those extras, builds the adapter and
 * triggers the first load. Each load goes through CommentLoader and lands in onCommentsLoaded,
 * which either fills the list and scrolls to the jump target or shows a retry view. Row taps open
 * an action menu whose callbacks edit or remove rows in place, and the ids of removed comments go
 * back to the caller when the user leaves with back.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentLoader;
import com.jalvanex.ithome.adapters.CommentListAdapter;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowAllHotCommentActivity extends BaseToolBarActivity {

    /**
     * Request code 1000 is what the caller's onActivityResult sees, together with the deletedList
     * extra set in onBackPressedSupport.
     */
    public static void start(Activity activity, int newsId, int openType, int jumpCid) {
        Intent intent = buildIntent(activity, newsId, openType, jumpCid);
        activity.startActivityForResult(intent, 1000);
    }

    public static void startWithTitle(Activity activity, int newsId, String title, String link, int openType, int jumpCid) {
        Intent intent = buildIntentWithTitle(activity, newsId, title, link, openType, jumpCid);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Used when the title and link are not known yet: they are left blank, and onCommentsLoaded
     * later fills them from the loaded result.
     */
    public static Intent buildIntent(Activity activity, int newsId, int openType, int jumpCid) {
        return new Intent(activity, ShowAllHotCommentActivity.class)
                .putExtra("newsId", newsId)
                .putExtra("openType", openType)
                .putExtra("newsTitle", "")
                .putExtra("link", "")
                .putExtra("jumpCid", jumpCid);
    }

    public static Intent buildIntentWithTitle(Activity activity, int newsId, String newsTitle, String link, int openType, int jumpCid) {
        return new Intent(activity, ShowAllHotCommentActivity.class)
                .putExtra("newsId", newsId)
                .putExtra("openType", openType)
                .putExtra("newsTitle", newsTitle)
                .putExtra("link", link)
                .putExtra("jumpCid", jumpCid);
    }

    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;
    @BindView(R.id.rl_failContainer)
    RelativeLayout rl_failContainer;
    @BindView(R.id.view_reload)
    View view_reload;
    @BindView(R.id.pb_showAllHotComment)
    ProgressViewMe pb_showAllHotComment;
    @BindView(R.id.swl_showAllHotComment)
    SwipeRefreshLayout swl_showAllHotComment;
    @BindView(R.id.rv_showAllHotComment)
    RecyclerView rv_showAllHotComment;
    @BindView(R.id.rl_bottomBar)
    RelativeLayout rl_bottomBar;
    @BindView(R.id.ll_writeComment)
    LinearLayout ll_writeComment;
    @BindView(R.id.iv_writeComment)
    ImageView iv_writeComment;
    @BindView(R.id.tv_writeComment)
    TextView tv_writeComment;
    @BindView(R.id.ll_bottom_right)
    LinearLayout ll_bottom_right;
    @BindView(R.id.ib_toTop)
    ImageButton ib_toTop;

    private LinearLayoutManagerWithSmoothScroller layoutManager;
    private CommentListAdapter adapter;

    private int newsId;
    /**
     * May start blank and is then replaced, together with link, by the values from the first load
     * that returns them.
     */
    private String newsTitle;
    private String link;
    private int openType;
    private int jumpCid;
    /**
     * Comment ids removed through the item menu, in removal order; returned to the caller as the
     * deletedList extra.
     */
    private List<Integer> deletedIds = new ArrayList<>();

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_show_all_hot_comment);
        // Views must be bound before init, which touches them right away.
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressedSupport() {
        // Always reports RESULT_OK, even when nothing was deleted, so the caller can receive an
        // empty list.
        setResult(RESULT_OK, new Intent().putExtra("deletedList", (Serializable) deletedIds));
        finish();
    }

    private void init() {

        // Missing extras fall back to 0; a jumpCid of 0 disables the scroll to a comment in
        // onCommentsLoaded.
        newsId = getIntent().getIntExtra("newsId", 0);
        newsTitle = getIntent().getStringExtra("newsTitle");
        link = getIntent().getStringExtra("link");
        openType = getIntent().getIntExtra("openType", 0);
        jumpCid = getIntent().getIntExtra("jumpCid", 0);

        setToolbarTitle("\u70ed\u95e8\u8bc4\u8bba");

        layoutManager = new LinearLayoutManagerWithSmoothScroller(this, LinearLayoutManager.VERTICAL, false);
        rv_showAllHotComment.setLayoutManager(layoutManager);
        // The adapter starts with no data; rows arrive through setNewData once a load succeeds.
        adapter = new CommentListAdapter(this, null, newsId, link, newsTitle, openType);
        adapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {

            // Only the five floor types open the menu; a tap on any other item type is ignored.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                CommentFloorAllEntity item = (CommentFloorAllEntity) adapter.getItem(position);
                int itemType = item.getItemType();
                if (itemType == CommentFloorAllEntity.TYPE_MAIN_FLOOR
                        || itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE
                        || itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP
                        || itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM
                        || itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM) {
                    showItemMenu(view, item, position);
                }
            }

            // A long press behaves exactly like a tap.
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {
                CommentFloorAllEntity item = (CommentFloorAllEntity) adapter.getItem(position);
                int itemType = item.getItemType();
                if (itemType == CommentFloorAllEntity.TYPE_MAIN_FLOOR
                        || itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_WHOLE
                        || itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_TOP
                        || itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_ITEM
                        || itemType == CommentFloorAllEntity.TYPE_CHILD_FLOOR_BOTTOM) {
                    showItemMenu(view, item, position);
                }
            }
        });
        rv_showAllHotComment.setAdapter(adapter);
        rv_showAllHotComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Re-applies the accent color to the overscroll glow on every scroll state change.
                RecyclerViewUtils.setEdgeGlowColor(rv_showAllHotComment, ThemeHelper.getInstance().getColorAccent());
            }
        });
        /**
         * 下拉刷新
         */
        swl_showAllHotComment.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh skips the full-screen progress view, because loadComments(true) does
                // not start it; the swipe spinner shows instead.
                swl_showAllHotComment.setRefreshing(true);
                loadComments(true);
            }
        });
        /**
         * 上拉加载
         */
        adapter.setAutoLoadMoreSize(3);
        // Load-more ends at once, so every row comes from the single hot-comment load and the
        // footer only reports the end.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                adapter.loadMoreEnd();
            }
        }, rv_showAllHotComment);

        /**
         * 列表绑定底栏交互
         */

        BottomBarInteractHelper.bind(rv_showAllHotComment, rl_bottomBar);

        // The first load uses the full-screen progress view.
        loadComments(false);
    }

    /**
     * The initial load and the retry pass false, which shows the progress view; the swipe refresh
     * passes true. The loader is also told whether the title is still empty.
     */
    private void loadComments(boolean isRefresh) {
        if (!isRefresh) {
            pb_showAllHotComment.start();
        }

        CommentLoader.loadHotComments(getApplicationContext(), newsId, openType, TextUtils.isEmpty(newsTitle), new CommentLoader.HotCommentsCallback() {
            @Override
            public void onHotCommentsLoaded(List<CommentFloorAllEntity> entities, String loadedTitle, String loadedLink) {
                ShowAllHotCommentActivity.this.onCommentsLoaded(entities, loadedTitle, loadedLink);
            }
        });
    }

    /**
     * Resets every loading indicator and the failure view first, then shows either the list or the
     * error view; a null or empty list counts as a failure.
     */
    private void onCommentsLoaded(List<CommentFloorAllEntity> entities, String loadedTitle, String loadedLink) {
        pb_showAllHotComment.stop();
        swl_showAllHotComment.setRefreshing(false);
        rl_failContainer.removeAllViews();
        view_reload.setVisibility(View.GONE);
        // The title and link from the response are also pushed into the adapter, which received
        // the blank values at construction.
        if (TextUtils.isEmpty(newsTitle)) {
            newsTitle = loadedTitle;
            link = loadedLink;
            adapter.setLiveId(newsTitle);
            adapter.setNewsSource(link);
        }
        if (entities != null && !entities.isEmpty()) {
            rl_failContainer.removeAllViews();
            view_reload.setVisibility(View.GONE);
            adapter.setNewData(entities);
            swl_showAllHotComment.setVisibility(View.VISIBLE);
            // The jump scroll is posted, so it runs after setNewData has returned and the list
            // holds the new data.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (jumpCid > 0) {
                        // Adding 1 maps the not-found result of -1 to 0, which the bounds check
                        // rejects. A match at position 4 scrolls to 5, provided 5 is below the
                        // data size.
                        int position = findPositionByCid(jumpCid) + 1;
                        if (position > 0 && position < adapter.getData().size()) {
                            rv_showAllHotComment.smoothScrollToPosition(position);
                        }
                    }
                }
            });
        } else {
            swl_showAllHotComment.setVisibility(View.GONE);
            // The retry callback clears the error view and repeats the initial load with the
            // progress view.
            LoadFailHelper.showErrorView(ShowAllHotCommentActivity.this, rl_failContainer, view_reload, new LoadFailHelper.ClickCallback() {
                @Override
                public void onClick() {
                    rl_failContainer.removeAllViews();
                    view_reload.setVisibility(View.GONE);
                    loadComments(false);
                }
            });
        }
    }

    /**
     * Returns the adapter position of the last entity whose cid matches, or -1 when none does.
     */
    private int findPositionByCid(int cid) {
        int position = -1;
        for (CommentFloorAllEntity entity : adapter.getData()) {
            if (entity.getM().getCi() == cid) {
                position = adapter.getItemPosition(entity);
            }
        }
        return position;
    }

    /**
     * 显示评论的操作菜单
     */
    private void showItemMenu(View view, CommentFloorAllEntity entity, int position) {
        if (view != null) {
            view.getTop();
            appBarLayout.getHeight();
        }
        // The avatar and text shown in the tapped row are passed to the menu, so the row view must
        // contain both ids.
        Drawable avatarDrawable = ((ImageView) view.findViewById(R.id.iv_avatar)).getDrawable();
        String commentText = ((TextView) view.findViewById(R.id.tv_content)).getText().toString();
        // Anchors the menu at the last touch height, which requires the list in the layout to be a
        // MyRecyclerView.
        int anchorY = (int) ((MyRecyclerView) rv_showAllHotComment).getLastTouchYPosition();
        CommentLoader.CommentMenuBuilder menuBuilder = CommentLoader.createMenuBuilder();
        // When no builder is available, the tap does nothing.
        if (menuBuilder != null) {
            menuBuilder.setActivity(this)
                    .setEntity(entity)
                    .setPosition(position)
                    .setAnchorY(anchorY)
                    .setImgContainer(rl_content)
                    .setBottomContainer(fl_share_placeholder)
                    .setNewsTitle(newsTitle)
                    .setNewsLink(link)
                    .setLapin(!CommentListActivity.inflateContent(openType))
                    .setAvatarDrawable(avatarDrawable)
                    .setCommentText(commentText)
                    .setDeleteListener(new CommentLoader.CommentMenuBuilder.MenuActionListener() {
                        @Override
                        public void onItemChanged(CommentFloorAllEntity entity, int position, boolean canDelete) {
                            if (adapter != null) {
                                // position indexes the adapter data directly. The R flag is set to
                                // 8 when the comment can be deleted and to 4 otherwise.
                                adapter.getData().get(position).getM().setR(canDelete ? 8 : 4);
                                if (canDelete) {
                                    // On delete, the cid is recorded for the caller and every
                                    // floor with that cid is removed; otherwise only the row is
                                    // redrawn.
                                    deletedIds.add(entity.getM().getCi());
                                    adapter.removeFloorsByCid(entity.getM().getCi());
                                } else {
                                    adapter.notifyItemChanged(position);
                                }
                            }
                        }

                        @Override
                        public void onCollected(int position) {
                            if (adapter != null) {
                                // Clears the R flag to 0 and redraws the row.
                                adapter.getData().get(position).getM().setR(0);
                                adapter.notifyItemChanged(position);
                            }
                        }

                        @Override
                        public void onTextUpdated(int position, String txt, String messageTag) {
                            if (adapter != null) {
                                // Writes the edited text and message tag into the model and
                                // redraws only that row.
                                adapter.getData().get(position).getM().setC(txt);
                                adapter.getData().get(position).getM().setMT(messageTag);
                                adapter.notifyItemChanged(position);
                            }
                        }

                    })
                    .setNewsId(newsId)
                    .show();
        }
    }

    @OnClick(R.id.ll_writeComment)
    public void writeComment() {
        // Opens a top-level reply for this news item. The key and the negated inflateContent flag
        // come from openType through the same CommentListActivity helpers the menu uses.
        CommentActivity.launchReply(this, 0, CommentListActivity.getNewsIdKey(openType), newsId, 0, 0, 0, "", "", false, 0, !CommentListActivity.inflateContent(openType), 0);
    }

    @OnClick(R.id.ib_toTop)
    public void toTop() {
        // From far down the list, it first jumps to row 10 so the smooth scroll covers at most ten
        // rows; from row 200, for example, it jumps to 10 and then animates to 0.
        if (layoutManager.findFirstVisibleItemPosition() > 10) {
            rv_showAllHotComment.scrollToPosition(10);
        }
        rv_showAllHotComment.smoothScrollToPosition(0);
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        // Colors come from the current ThemeHelper state; colorReverse picks between the two text
        // greys and between the two refresh spinner backgrounds.
        boolean colorReverse = ThemeHelper.getInstance().isColorReverse();
        rl_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

        ll_writeComment.setBackgroundColor(ThemeHelper.getInstance().getBottomBarBgColor());
        ll_bottom_right.setBackgroundColor(ThemeHelper.getInstance().getBottomBarBgColor());
        iv_writeComment.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        tv_writeComment.setTextColor(Color.parseColor(!colorReverse ? "#aaaaaa" : "#999999"));

        ib_toTop.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        pb_showAllHotComment.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        swl_showAllHotComment.setColorSchemeColors(ThemeHelper.getInstance().getColorAccent());
        swl_showAllHotComment.setProgressBackgroundColorSchemeColor(!colorReverse ? Color.WHITE : ContextCompat.getColor(getApplicationContext(), R.color.swipe_refresh_progress_background));
    }

}
