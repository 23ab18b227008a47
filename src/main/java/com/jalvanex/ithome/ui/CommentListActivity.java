/*
 * Shows the comment list for one news item and keeps it in step with comment actions. Launch
 * extras fill the fields, and a RecyclerView is built around CommentListAdapter. Loads go out as
 * CommentLoader events on EventBus, and results come back as ShowCommentListEvent and
 * LoadMoreEvent, which are used only when newsId and the uniqueId tag match. hasMore,
 * isLoadingMore, isRefreshing and isNewestFirst are shared between the refresh, load-more and
 * order-switch paths. The loader listens only between onStart and onStop. Menu callbacks,
 * CommentFloorItem events and results from other screens edit the adapter's data in place.
 */
package com.jalvanex.ithome.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.account.CommentLoader;
import com.jalvanex.ithome.adapters.CommentListAdapter;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.events.FontSizeChangedEvent;
import com.jalvanex.ithome.events.CommentFloorItem;
import com.jalvanex.ithome.events.CommentScrollEvent;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.ithome.entities.ITAccountEntity;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.views.CustomLoadMoreView;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListActivity extends BaseActivity {
    /**
     * Open types describe how the screen was launched, and inflateContent treats NORMAL and
     * FROM_NEWS alike. The ITEM_TYPE values serve both as adapter item types and as status codes
     * carried by CommentFloorItem into onNotifyCommentStatus.
     */
    public static final int OPEN_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_FIRST = 1;
    public static final int ITEM_TYPE_SECOND = 2;
    public static final int ITEM_TYPE_THIRD = 3;
    public static final int OPEN_TYPE_FROM_NEWS = 1;
    public static final int OPEN_TYPE_SECOND = 2;
    public static final int OPEN_TYPE_THIRD = 3;
    /**
     * Sent with every request event and compared against each incoming result event, so results
     * for another news item are ignored.
     */
    private int newsId;
    private String titleText;
    private String link;
    private int commentAmount;
    private ITAccountEntity itAccount;
    private int openType;
    /**
     * Replaced by every ShowCommentListEvent and LoadMoreEvent; while false, loadMoreComments ends
     * paging without posting a request.
     */
    private boolean hasMore = false;
    /**
     * Seeded from the "defaultNewsCommentOrder" setting, then replaced and written back by
     * onSwitchListType.
     */
    private boolean isNewestFirst = true;
    private LinearLayoutManagerWithSmoothScroller layoutManager;
    @BindView(R.id.coordinator_commentList)
    CoordinatorLayout coordinator_commentList;
    @BindView(R.id.swl_commentList)
    SwipeRefreshLayout swl_commentList;
    @BindView(R.id.view_reload)
    View view_reload;
    @BindView(R.id.pb_commentList)
    ProgressViewMe pb_commentList;

    @BindView(R.id.rl_loadFail)
    RelativeLayout rl_loadFail;
    @BindView(R.id.iv_commentList_comment)
    ImageView iv_commentList_comment;
    @BindView(R.id.tv_commentList_commentNumber)
    TextView tv_commentList_commentNumber;
    @BindView(R.id.rv_commentList)
    MyRecyclerView rv_commentList;
    @BindView(R.id.fl_stickyHeader)
    FrameLayout fl_stickyHeader;
    @BindView(R.id.toolbar_commentList)
    Toolbar toolbar_commentList;
    @BindView(R.id.iv_commentList_writeComment)
    ImageView iv_commentList_writeComment;
    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;
    @BindView(R.id.tv_commentList_writeComment)
    TextView tv_commentList_writeComment;
    @BindView(R.id.ib_commentList_toTop)
    ImageButton ib_commentList_toTop;
    @BindView(R.id.appBar_commentList)
    AppBarLayout appBar_commentList;
    @BindView(R.id.ll_commentList_writeComment)
    LinearLayout ll_commentList_writeComment;
    @BindView(R.id.ll_commentList_bottom_right)
    LinearLayout ll_commentList_bottom_right;
    @BindView(R.id.rl_commentList_bottomBar)
    RelativeLayout rl_commentList_bottomBar;
    @BindView(R.id.rl_commentList_main)
    RelativeLayout rl_commentList_main;
    private CommentListAdapter commentAdapter;
    /**
     * Registered on EventBus in onStart and unregistered in onStop, so it takes requests only
     * while the activity is started.
     */
    private CommentLoader commentManager;
    /**
     * Set while a pull-to-refresh or order switch is pending, and cleared when list data arrives;
     * writeComment is ignored while it is true.
     */
    private boolean isRefreshing;
    /**
     * Keeps a second load-more request from being posted before onLoadMoreFinished has applied the
     * previous one.
     */
    private boolean isLoadingMore;
    private boolean isGreyPageColor;


    @Override
    protected void initialize(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife binds the fields, and init needs those bound
        // views. Registration comes after init, so the sticky ViewFlags event that onChangeMode
        // receives finds commentAdapter already built.
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        ButterKnife.bind(CommentListActivity.this);
        init();
        EventBus.getDefault().register(this);
    }

    private void init() {
        initParams();
        initViews();
        pb_commentList.start();
        // The comment count is requested only when no title was passed in. createIntent always
        // puts "" as titleText, so launches through start ask for it.
        EventBus.getDefault().post(new CommentLoader.CommentRequestEvent(newsId, openType, isNewestFirst, false).setFetchCommentCount(android.text.TextUtils.isEmpty(titleText)));
    }


    /**
     * Reads the launch extras. This must run before initViews, which builds the adapter from
     * newsId, link and titleText.
     */
    private void initParams() {
        Intent intent = getIntent();
        // A missing extra gives 0, which is OPEN_TYPE_NORMAL.
        openType = intent.getIntExtra("openType", 0);
        isNewestFirst = (Boolean) SettingsStore.getValue("defaultNewsCommentOrder", true);
        isGreyPageColor = intent.getBooleanExtra("setGreyPageColor", false);
        itAccount = (ITAccountEntity) intent.getSerializableExtra("itAccountEntity");
        // Only non-FROM_NEWS launches read link and commentAmount. For FROM_NEWS they stay null
        // and 0 until onShowCommentListData copies them from the first non-empty result.
        if (openType != OPEN_TYPE_FROM_NEWS) {
            newsId = intent.getIntExtra("newsId", 0);
            titleText = intent.getStringExtra("titleText");
            link = intent.getStringExtra("link");
            commentAmount = intent.getIntExtra("commentAmount", 0);
        } else {
            newsId = intent.getIntExtra("newsId", 0);
            titleText = intent.getStringExtra("titleText");

        }
        commentManager = new CommentLoader(this, newsId);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        setupToolbar();
        // For FROM_NEWS the title and count are unknown here and are set later from the event.
        if (openType != OPEN_TYPE_FROM_NEWS) {
            toolbar_commentList.setTitle(titleText);
            getSupportActionBar().setTitle(titleText);
            tv_commentList_commentNumber.setText(String.valueOf(commentAmount));
        }
        layoutManager = new LinearLayoutManagerWithSmoothScroller(this, LinearLayoutManagerWithSmoothScroller.VERTICAL, false);
        rv_commentList.setLayoutManager(layoutManager);
        // The adapter starts empty and receives newsId, link and titleText as they stand now;
        // later values reach it through setLiveId and setNewsSource.
        commentAdapter = new CommentListAdapter(this, new ArrayList<CommentFloorAllEntity>(), newsId, link, titleText, openType);
        if ((ITAccountEntity) getIntent().getSerializableExtra("itAccountEntity") != null) {
            commentAdapter.setCurrentUser((ITAccountEntity) getIntent().getSerializableExtra("itAccountEntity"));
        }
        commentAdapter.setUseGreyColor(isGreyPageColor);
        commentAdapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, final View view) {
                CommentFloorAllEntity entity = (CommentFloorAllEntity) adapter.getItem(position);
                int itemType = entity.getItemType();
                // Types 0 to 4 are comment rows, and both tap and long press open the comment menu
                // for them.
                if (itemType == 0 || itemType == 1 || itemType == 2 || itemType == 3 || itemType == 4) {
                    showCommentMenu(view, entity, position);
                } else if (itemType == 5) {
                    // Walks back from the fold row to its main floor. Without a main floor, or
                    // with an empty getR list, there is nothing to expand.
                    CommentFloorAllEntity mainFloorAllEntity = commentAdapter.findMainFloorAbove(position);
                    if (mainFloorAllEntity == null) return;
                    if (mainFloorAllEntity.getR() == null || mainFloorAllEntity.getR().isEmpty()) {
                        return;
                    }
                    List<CommentFloorAllEntity> newData = new ArrayList<>();
                    for (CommentFloorEntity c : mainFloorAllEntity.getR()) {
                        CommentFloorAllEntity commentEntity = new CommentFloorAllEntity();
                        commentEntity.setM(c);
                        newData.add(commentEntity);
                    }
                    // The first four entries are dropped. Example: with seven entries in getR,
                    // three rows are left.
                    for (int i = 0; i < 4; i++) {
                        newData.remove(0);
                    }
                    // The last inserted row gets type 4 and the rest get ITEM_TYPE_THIRD. In the
                    // seven-entry example the new rows are typed 3, 3, 4.
                    for (int i = 0; i < newData.size(); i++) {
                        if (i == newData.size() - 1) {
                            newData.get(i).setItemType(4);
                        } else {
                            newData.get(i).setItemType(ITEM_TYPE_THIRD);
                        }
                    }
                    // The fold row is removed first, so addData at the same index puts the replies
                    // exactly where it stood.
                    adapter.remove(position); //移除查看全部回复
                    adapter.addData(position, newData);
                    // Marking the main floor unfolded makes insertCommentFloor add later replies
                    // as visible rows instead of bumping the fold row's count.
                    mainFloorAllEntity.setUnfold(true);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {
                CommentFloorAllEntity entity = (CommentFloorAllEntity) adapter.getItem(position);
                int itemType = entity.getItemType();
                if (itemType == 0 || itemType == 1 || itemType == 2 || itemType == 3 || itemType == 4) {
                    showCommentMenu(view, entity, position);
                }
            }
        });
        rv_commentList.setAdapter(commentAdapter);
        rv_commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Applies the theme accent to the scrollbar each time the scroll state changes.
                RecyclerViewUtils.setScrollbarColor(rv_commentList, ThemeHelper.getInstance().getColorAccent());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        swl_commentList.setColorSchemeColors(Color.parseColor("#d22222"));
        swl_commentList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh request omits setFetchCommentCount, so only the floors are reloaded.
                // isRefreshing stays true until onShowCommentListData runs.
                swl_commentList.setRefreshing(true);
                isRefreshing = true;
                EventBus.getDefault().post(new CommentLoader.CommentRequestEvent(newsId, openType, isNewestFirst, false));
            }
        });
        // Load-more is tied to rv_commentList; both this listener and the retry click on a failed
        // load go through loadMoreComments and its guards.
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreComments();
            }
        }, rv_commentList);
        CustomLoadMoreView customLoadMoreView = new CustomLoadMoreView(ThemeHelper.getInstance().getDescTextColor(this));
        customLoadMoreView.setLoadMoreEndText("我们是有底线的");
        customLoadMoreView.setLoadFailedClickListener(new CustomLoadMoreView.onLoadMoreViewClickListener() {
            @Override
            public void onClick() {
                loadMoreComments();
            }
        });
        commentAdapter.setLoadMoreView(customLoadMoreView);
        // Sets how close to the end of the list, in items, the adapter starts asking for more.
        commentAdapter.setAutoLoadMoreSize(3);
        // Runs before every full data change. A list with zero items or a single item counts as
        // empty, so the list is hidden and the no-comment view shown.
        commentAdapter.setOnBeforeNotifyDataSetChangedListener(new BaseMultiTypeAdapter.OnBeforeNotifyDataSetChangedListener<CommentListAdapter>() {
            @Override
            public void onBeforeNotifyDataSetChanged(CommentListAdapter adapter) {
                if (adapter.getData().isEmpty() || adapter.getData().size() == 1) {
                    swl_commentList.setVisibility(View.GONE);
                    LoadFailHelper.showNoCommentView(CommentListActivity.this, rl_loadFail);
                } else {
                    // Type 6 is the spacer that onNotifyCommentStatus puts before a new hot copy.
                    // It is dropped when the item after it is not isH, e.g. [type 6, plain floor]
                    // becomes [plain floor].
                    if (adapter.getItem(0).getItemType() == 6) {
                        if (!adapter.getItem(1).isH()) {
                            adapter.getData().remove(0);
                        }
                    }
                }
            }
        });
        // Links list scrolling to the bottom bar's behaviour.
        BottomBarInteractHelper.bind(rv_commentList, rl_commentList_bottomBar);

    }

    /**
     * Builds and shows the comment action menu through CommentLoader's builder; if
     * createMenuBuilder returns null, nothing is shown. The menu is anchored at the last touch Y
     * of the list.
     */
    private void showCommentMenu(View view, CommentFloorAllEntity entity, final int position) {
        if (view != null) {
            view.getTop();
        }
        if (appBar_commentList.getHeight() - appBar_commentList.getBottom() == 0) {
            getResources().getDimension(R.dimen.common_toolbar_height);
        }
        int touchY = (int) rv_commentList.getLastTouchYPosition();
        Logger.logError("commentMenu", "touchY:" + rv_commentList.getLastTouchYPosition());
        // Reads the avatar and text straight from the row view. The view must be non-null and
        // contain iv_avatar and tv_content.
        Drawable avatarDrawable = ((ImageView) view.findViewById(R.id.iv_avatar)).getDrawable();
        String content = ((TextView) view.findViewById(R.id.tv_content)).getText().toString();
        // Final copy used by the block and dialogue callbacks, which run after this method
        // returns.
        final CommentFloorAllEntity floor = entity;
        CommentLoader.CommentMenuBuilder lapin = CommentLoader.createMenuBuilder();
        if (lapin != null) {
            // setLapin is true only for OPEN_TYPE_SECOND and THIRD. The operation id is 2 for isH
            // entries and 3 otherwise.
            lapin.setActivity(CommentListActivity.this)
                    .setEntity(entity)
                    .setPosition(position)
                    .setAnchorY(touchY)
                    .setImgContainer(rl_commentList_main)
                    .setBottomContainer(fl_share_placeholder)
                    .setNewsTitle(titleText)
                    .setNewsLink(link)
                    .setLapin(!CommentListActivity.inflateContent(openType))
                    .setAvatarDrawable(avatarDrawable)
                    .setCommentText(content)
                    .setNewsId(newsId)
                    .setOperationId(entity.isH() ? 2 : 3)
                    .setDeleteListener(new CommentLoader.CommentMenuBuilder.MenuActionListener() {
                        @Override
                        public void onItemChanged(CommentFloorAllEntity entity, int position, boolean success) {
                            if (commentAdapter != null) {
                                // Success removes every floor carrying this ci; failure only
                                // redraws the one row.
                                commentAdapter.getData().get(position).getM().setR(success ? 8 : 4);
                                if (success) {
                                    commentAdapter.removeFloorsByCid(entity.getM().getCi());
                                } else {
                                    commentAdapter.notifyItemChanged(position);
                                }
                            }
                        }

                        @Override
                        public void onCollected(int position) {
                            if (commentAdapter != null) {
                                // Clears the row's R value and redraws just that position.
                                commentAdapter.getData().get(position).getM().setR(0);
                                commentAdapter.notifyItemChanged(position);
                            }
                        }

                        @Override
                        public void onTextUpdated(int position, String newText, String newText2) {
                            if (commentAdapter != null) {
                                // Both text fields of the row are replaced before it is redrawn.
                                commentAdapter.getData().get(position).getM().setC(newText);
                                commentAdapter.getData().get(position).getM().setMT(newText2);
                                commentAdapter.notifyItemChanged(position);
                            }
                        }
                    }).setBestListener(new CommentLoader.CommentMenuBuilder.BestCallback() {
                @Override
                public void onBestResult(CommentFloorAllEntity entity, int position, boolean success) {
                    // The result goes back through EventBus to onNotifyCommentStatus: 3
                    // (ITEM_TYPE_THIRD) on success, which can add a hot copy, and 1 otherwise,
                    // which only redraws the row.
                    EventBus.getDefault().post(new CommentFloorItem(entity, success ? 3 : 1));
                }
            }).setNormalListener(new CommentLoader.CommentMenuBuilder.NormalCallback() {
                @Override
                public void onNormalResult(CommentFloorAllEntity entity, int position, boolean success) {
                    EventBus.getDefault().post(new CommentFloorItem(entity, ITEM_TYPE_FIRST));
                }
            }).setWorstListener(new CommentLoader.CommentMenuBuilder.WorstCallback() {
                @Override
                public void onWorstResult(CommentFloorAllEntity entity, int position) {
                    // Code 2 makes onNotifyCommentStatus call removeFloorsByCid when it meets an
                    // isH entry with this ci.
                    EventBus.getDefault().post(new CommentFloorItem(entity, ITEM_TYPE_SECOND));
                }
            }).setTopListener(new CommentLoader.CommentMenuBuilder.SetTopCallback() {
                @Override
                public void onSetTopResult(CommentFloorAllEntity entity, int position, boolean success) {
                    if (commentAdapter != null) {
                        // After a successful set-top the whole list is reloaded; on failure only
                        // the top entry with this ci is removed.
                        if (success) {
                            reloadComments();
                        } else {
                            commentAdapter.removeTopComment(entity.getM().getCi());
                        }
                    }
                }
            }).setBlockListener(new CommentLoader.CommentMenuBuilder.BlockResultCallback() {
                @Override
                public void onBlockResult(boolean success) {
                    // Removes every floor with the ci of the entry the menu was opened for, and
                    // only when the block succeeded.
                    if (commentAdapter != null && success) {
                        commentAdapter.removeFloorsByCid(floor.getM().getCi());
                    }
                }
            });

            // The dialogue entry is offered only for child floors, or for isH floors whose SF
            // contains "#".
            if (floor.isChildFloor() || (floor.isH() && floor.getSF() != null && floor.getSF().contains("#"))) {
                lapin.setDialogueListener(new CommentLoader.CommentMenuBuilder.DialogueCallback() {
                    @Override
                    public void onDialogueClick() {
                        HotCommentViewActivity.startCommentForDialogue(CommentListActivity.this, floor.getM().getCi(), newsId, titleText, link, openType, floor.getM().getCi());
                    }
                });
            }
            lapin.show();
        }
    }

    /**
     * The title starts blank and is filled by initViews or onShowCommentListData.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar_commentList);
        getSupportActionBar().setTitle("");
        toolbar_commentList.setPopupTheme(ThemeHelper.getInstance().getPopupThemeStyle());
        toolbar_commentList.setNavigationContentDescription(R.string.backward);
        toolbar_commentList.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });
        // The "autoHideAppbarAndBottomBar" setting defaults to true. It makes the toolbar scroll
        // away, reappear on any upward scroll and snap fully open or closed; flags 0 pin it in
        // place.
        if ((Boolean) SettingsStore.getValue("autoHideAppbarAndBottomBar", true)) {
            ((AppBarLayout.LayoutParams) toolbar_commentList.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            ((AppBarLayout.LayoutParams) toolbar_commentList.getLayoutParams()).setScrollFlags(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The single overflow item is left out when the caller passes hideNavMenu as true.
        if (!getIntent().getBooleanExtra("hideNavMenu", false)) {
            getMenuInflater().inflate(R.menu.menu_single, menu);
            menu.findItem(R.id.action_btn).setTitle("查看原文");
            menu.findItem(R.id.action_btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_btn) {
            // Other open types go back to the caller. FROM_NEWS opens the news page instead and
            // finishes this screen.
            if (openType != CommentListActivity.OPEN_TYPE_FROM_NEWS) {
                onBackPressedSupport();
            } else {
                NewsInfoActivity.startWithNewsId(CommentListActivity.this, newsId);
                this.finish();
            }
        }
        return true;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws when the same subscriber is registered twice, so repeated onStart calls
        // check first.
        if (!EventBus.getDefault().isRegistered(commentManager))
            EventBus.getDefault().register(commentManager);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the refresh spinner, since a pending result may arrive while the loader is
        // unregistered.
        swl_commentList.setRefreshing(false);
        EventBus.getDefault().unregister(commentManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (commentAdapter != null) {
            // Rebinds every row each time the screen comes back into view.
            commentAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Used by the set-top callback and the load-failure retry. It sends the same request as init,
     * after clearing any failure view.
     */
    public void reloadComments() {
        resetLoadFailView();
        pb_commentList.start();
        EventBus.getDefault().post(new CommentLoader.CommentRequestEvent(newsId, openType, isNewestFirst, false).setFetchCommentCount(android.text.TextUtils.isEmpty(titleText)));
    }

    private void loadMoreComments() {
        // The in-flight check comes first, so a pending load is never answered with loadMoreEnd.
        if (isLoadingMore) return;
        if (!hasMore) {
            // Deferred with post so the end state is applied after the current load-more callback
            // returns.
            rv_commentList.post(new Runnable() {
                @Override
                public void run() {
                    commentAdapter.loadMoreEnd();
                }
            });
            return;
        }
        // Cleared in onLoadMoreFinished once the reply has been applied to the adapter.
        isLoadingMore = true;
        EventBus.getDefault().post(new CommentLoader.LoadMoreEvent(newsId, isNewestFirst, openType));
    }


    private void resetLoadFailView() {
        // Removes whatever LoadFailHelper placed in rl_loadFail.
        rl_loadFail.removeAllViews();
        view_reload.setVisibility(View.GONE);
    }

    @OnClick(R.id.ll_commentList_writeComment)
    public void writeComment() {
        if (isRefreshing) return;
        if (ClickThrottleUtils.isClickAllowed()) {
            // The id key comes from getNewsIdKey, e.g. "secondNewsId" for OPEN_TYPE_THIRD, and the
            // flag after it is true only for open types 2 and 3.
            CommentActivity.launchReply(this, 0, getNewsIdKey(openType), newsId, 0, 0, 0, "", "", false, 0, !inflateContent(openType), 0);
        }
    }

    @OnClick(R.id.ib_commentList_toTop)
    public void toTop() {
        int first = layoutManager.findFirstVisibleItemPosition();
        // Far from the top, the list jumps to position 10 first, so the smooth scroll animates
        // over at most ten rows. Example: first visible 200 jumps to 10, then glides to 0.
        if (first > 10) {
            rv_commentList.scrollToPosition(10);
        }
        rv_commentList.smoothScrollToPosition(0);
    }

    /**
     * Scrolls the first type 7 item to the top edge and does nothing if there is none. stopScroll
     * keeps an ongoing fling from overriding the jump.
     */
    @OnClick(R.id.ll_commentList_bottom_right)
    public void toAllCommentItem() {
        List<CommentFloorAllEntity> data = commentAdapter.getData();
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getItemType() == 7) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            rv_commentList.stopScroll();
            layoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollCommentEvent(CommentScrollEvent event) {
        // Only events tagged with this activity's uniqueId are handled.
        if (!android.text.TextUtils.equals(event.tag, uniqueId)) return;
        final int fromPosition = findItemPosition(event.targetCommentId);
        int currentPosition = findItemPosition(event.currentCommentId);
        int firstVisibleItemPosition = ((LinearLayoutManager) rv_commentList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        int lastVisibleItemPosition = ((LinearLayoutManager) rv_commentList.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        if (fromPosition > -1) {
            // A target not fully on screen is scrolled into view; a visible one gets a shake
            // instead.
            if (fromPosition < firstVisibleItemPosition || fromPosition > lastVisibleItemPosition) {
                rv_commentList.smoothScrollToPosition(fromPosition);
            } else {
                // Both directions run the same shake. When the target is the current row, neither
                // branch runs and nothing happens.
                if (fromPosition < currentPosition) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View view = rv_commentList.getLayoutManager().findViewByPosition(fromPosition);
                            if (view != null) {
                                // Keyframes 0, -25, 17, -9, 0 over 400 ms give a shrinking
                                // side-to-side shake. The 100 ms delay lets any pending layout
                                // settle before the view is looked up.
                                ObjectAnimator.ofFloat(view, "translationX", 0, -25, 17, -9, 0).setDuration(400).start();
                            }
                        }
                    }, 100);
                } else if (fromPosition > currentPosition) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View view = rv_commentList.getLayoutManager().findViewByPosition(fromPosition);
                            if (view != null) {
                                ObjectAnimator.ofFloat(view, "translationX", 0, -25, 17, -9, 0).setDuration(400).start();
                            }
                        }
                    }, 100);
                }
            }
        } else {
            // Shown when the target floor is not in the list; {floor} is replaced with
            // event.floor.
            String str = "咦，{floor}层已搬到火星~";
            str = str.replace("{floor}", event.floor);
            ToastHelper.showShort(str);
        }
    }

    /**
     * Only rows of types 2, 3 and 4 are matched by ci. The loop does not stop, so the last match
     * wins, and -1 means no match.
     */
    private int findItemPosition(int commentId) {
        int i = 0;
        int index = -1;
        for (CommentFloorAllEntity commentEntity : commentAdapter.getData()) {
            if (commentEntity.getItemType() == ITEM_TYPE_SECOND || commentEntity.getItemType() == ITEM_TYPE_THIRD || commentEntity.getItemType() == 4) {
                if (commentEntity.getM().getCi() == commentId) {
                    i = commentAdapter.getItemPosition(commentEntity);
                    index = i;
                }
            }
        }
        return index;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCommentListData(ShowCommentListEvent event) {
        // Results for another news item or another screen instance are ignored.
        if (event.newsId != newsId || !uniqueId.equals(event.tag)) return;
        // hasMore is updated before anything else, so the next load-more check sees it even when
        // the result is a failure.
        hasMore = event.hasMore;
        resetLoadFailView();
        pb_commentList.stop();
        swl_commentList.setRefreshing(false);
        isRefreshing = false;
        if (event.floors != null) {
            if (!event.floors.isEmpty()) {
                // Title, link and count come from the result for FROM_NEWS, and for open types 2
                // and 3 when no title was passed in. The adapter gets the same values.
                if (openType == OPEN_TYPE_FROM_NEWS || (!inflateContent(openType) && TextUtils.isEmpty(titleText))) {
                    link = event.link;
                    commentAmount = event.commentAmount;
                    titleText = event.title;
                    toolbar_commentList.setTitle(titleText);
                    getSupportActionBar().setTitle(titleText);
                    tv_commentList_commentNumber.setText(String.valueOf(commentAmount));
                    commentAdapter.setLiveId(titleText);
                    commentAdapter.setNewsSource(link);
                }
                if (event.itAccount != null) {
                    commentAdapter.setCurrentUser(event.itAccount);
                }
                swl_commentList.setVisibility(View.VISIBLE);
                // The order is given to the adapter before the new floors replace the old list.
                commentAdapter.setDescendingOrder(isNewestFirst);
                commentAdapter.setNewData(event.floors);
            } else {
                // More than one item means a list is already showing, so an empty reply only
                // raises a toast. Otherwise the empty view is shown with the event's message when
                // it has one.
                if (commentAdapter.getData().size() > 1) {
                    ToastHelper.showShort("网络不给力");
                } else {
                    swl_commentList.setVisibility(View.GONE);
                    String emptyMessage = "咦，一条也没有，快来评论吧！";
                    if (!android.text.TextUtils.isEmpty(event.emptyMessage)) {
                        emptyMessage = event.emptyMessage;
                    }
                    LoadFailHelper.showNoCommentView(CommentListActivity.this, rl_loadFail, emptyMessage);
                }
            }
        } else {
            // A null floors list means the load failed; the failure view offers a retry through
            // reloadComments.
            swl_commentList.setVisibility(View.GONE);
            LoadFailHelper.showFailView(activity, rl_loadFail, new LoadFailHelper.ClickCallback() {
                @Override
                public void onClick() {
                    reloadComments();
                }
            });
        }
    }

    /**
     * The chosen order is saved to the setting read in initParams, so later launches start with
     * it, and the list is then reloaded in that order.
     */
    @Subscribe
    public void onSwitchListType(SwitchOrderEvent event) {
        if (event.newsId != newsId || !uniqueId.equals(event.tag)) return;
        swl_commentList.setRefreshing(true);
        isNewestFirst = event.isNewestFirst;
        SettingsStore.putValue("defaultNewsCommentOrder", Boolean.valueOf(this.isNewestFirst));
        isRefreshing = true;
        EventBus.getDefault().post(new CommentLoader.CommentRequestEvent(newsId, openType, isNewestFirst, false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreFinished(final LoadMoreEvent event) {
        if (event.newsId != newsId || !uniqueId.equals(event.tag)) return;
        // hasMore is taken at once, but adapter changes wait 20 ms on the list's handler.
        hasMore = event.hasMore;
        rv_commentList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (event.floors != null) {
                    // Non-empty appends and completes, empty ends paging, and null marks the load
                    // failed so the retry view appears.
                    if (!event.floors.isEmpty()) {
                        commentAdapter.addData(event.floors);
                        commentAdapter.loadMoreComplete();
                    } else {
                        commentAdapter.loadMoreEnd(false);
                    }
                } else {
                    commentAdapter.loadMoreFail();
                }
                // Reset only after the adapter has been updated, which reopens loadMoreComments.
                isLoadingMore = false;
            }
        }, 20);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //requestCode == 0 写评论
        //requestCode == 1000 删除评论
        if (resultCode == RESULT_OK && requestCode == 0 && data != null) {
            if (data.getBooleanExtra("success", false)) {
                // With an empty list, a full load is run instead of a single insert.
                if (commentAdapter.getItemCount() == 0) {
                    swl_commentList.setRefreshing(true);
                    EventBus.getDefault().post(new CommentLoader.CommentRequestEvent(newsId, openType, isNewestFirst, false).setFetchCommentCount(TextUtils.isEmpty(titleText)));
                } else {
                    if (UserInfoController.getInstance().getUserInfo() != null) {
                        // For a signed-in user, only their latest comment is fetched. The reply
                        // type and floor position from the result extras decide where
                        // insertCommentFloor puts it.
                        CommentLoader.loadLastComment(getApplicationContext(), UserInfoController.getInstance().getUserInfo().getUserID(),
                                data.getIntExtra("type", 0), data.getIntExtra("floorPosition", 0), !CommentListActivity.inflateContent(openType), new CommentLoader.LastCommentCallback() {
                                    @Override
                                    public void onLastCommentLoaded(CommentFloorAllEntity floor, int type, int commentPosition) {
                                        CommentListActivity.this.insertCommentFloor(floor, type, commentPosition);
                                    }
                                });
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 1000) {
            // Every comment id in the deletedList extra is removed through removeFloorsByCid.
            List<Integer> list = (List<Integer>) data.getSerializableExtra("deletedList");
            if (list != null) {
                for (int commentId : list) {
                    commentAdapter.removeFloorsByCid(commentId);
                }
            }
        }
    }

    private void insertCommentFloor(CommentFloorAllEntity newFloor, int type, int commentPosition) {
        if (newFloor == null) return;
        // Type 0 is a new main floor. Newest-first puts it right after the first type 7 item, e.g.
        // type 7 at index 3 puts it at 4; with no type 7 it goes to index 1. Oldest-first appends
        // it.
        if (type == 0) {
            newFloor.setItemType(0);
            if (isNewestFirst) {
                int index = 0;
                for (int i = 0; i < commentAdapter.getData().size(); i++) {
                    if (commentAdapter.getData().get(i).getItemType() == 7) {
                        index = i;
                        break;
                    }
                }
                commentAdapter.addData(index + 1, newFloor);
            } else {
                commentAdapter.addData(newFloor);
            }
        } else if (type == 1 || type == 2) {
            // Types 1 and 2 are replies to the floor at commentPosition, and count is the size of
            // its getR list.
            CommentFloorAllEntity parent = commentAdapter.getData().get(commentPosition);
            int count = 0;
            if (parent.getR() != null) {
                count = parent.getR().size();
            } else {
                parent.setR(new ArrayList<CommentFloorEntity>());
            }
            // Up to four replies are shown inline, so the new row goes after them. Example: parent
            // at 10 with 2 replies puts it at 13, typed 4; with none it goes to 11 as
            // ITEM_TYPE_FIRST.
            if (count <= 4) {
                newFloor.setItemType(count == 0 ? ITEM_TYPE_FIRST : 4);
                commentAdapter.addData(commentPosition + count + 1, newFloor);
                parent.getR().add(newFloor.getM());
            } else {
                // A folded parent gets the reply only in getR, and the fold row's count is raised
                // instead.
                if (!parent.isUnfold()) {
                    parent.getR().add(newFloor.getM());
                    int foldItemPosition = -1;
                    for (int i = commentPosition; i < commentAdapter.getData().size(); i++) {
                        if (commentAdapter.getData().get(i).getItemType() == 5) {
                            foldItemPosition = i;
                            break;
                        }
                    }
                    if (foldItemPosition != -1) {
                        String foldType = commentAdapter.getData().get(foldItemPosition).getM().getFoldType();
                        // The number after the last "_" is raised by one, e.g. "a_5" becomes
                        // "a_6". The part before it is kept.
                        foldType = foldType.substring(0, foldType.lastIndexOf("_") + 1) + (Integer.valueOf(foldType.substring(foldType.lastIndexOf("_") + 1)) + 1);
                        commentAdapter.getData().get(foldItemPosition).getM().setFoldType(foldType);
                    }
                    commentAdapter.notifyDataSetChanged();
                } else {
                    // An unfolded parent already lists every reply, so the new one is placed after
                    // them as type 4.
                    newFloor.setItemType(4);
                    commentAdapter.addData(commentPosition + count + 1, newFloor);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChanged(FontSizeChangedEvent event) {
        // Setting the adapter again discards cached view holders, so every row is rebuilt at the
        // new font size.
        rv_commentList.setAdapter(commentAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyCommentStatus(final CommentFloorItem item) {
        // The scan sets Cs on every entry with the floor's ci. Header and top positions are noted
        // as the loop goes, so only those seen before a match are known when it is handled.
        if (commentAdapter == null || commentAdapter.getData().isEmpty()) return;
        int headerPosition = -1;
        int topPosition = -1;
        boolean hasHotCopy = false;
        for (int i = 0; i < commentAdapter.getData().size(); i++) {
            CommentFloorAllEntity entity = commentAdapter.getData().get(i);
            if (entity.isHeaderHot()) {
                headerPosition = i;
            }
            if (entity.isTopComment()) {
                topPosition = i;
            }
            if (entity.getM() != null && entity.getM().getCi() == item.floor.getM().getCi()) {
                entity.getM().setCs(item.position);
                switch (item.position) {
                    case ITEM_TYPE_FIRST:
                        commentAdapter.notifyItemChanged(i);
                        break;
                    case ITEM_TYPE_SECOND:
                        // Status 2 removes floors by ci only when an isH copy is met.
                        if (entity.isH()) {
                            commentAdapter.removeFloorsByCid(item.floor.getM().getCi());
                        }
                        break;
                    case ITEM_TYPE_THIRD:
                        // Status 3 with an existing isH copy only redraws it. A new hot copy is
                        // made only from a non-top entry when no isH copy has appeared earlier in
                        // the list.
                        if (entity.isH()) {
                            hasHotCopy = true;
                            commentAdapter.notifyItemChanged(i);
                        } else if (!entity.isTopComment() && !hasHotCopy) {
                            CommentFloorAllEntity newEntity = new CommentFloorAllEntity();
                            newEntity.setM(item.floor.getM());
                            newEntity.setH(true);
                            newEntity.setItemType(0);
                            newEntity.setHfc("0");
                            newEntity.setSF(item.floor.getM().getSF());
                            newEntity.setUnfold(false);
                            // The copy goes right after the hot header. With no header, a type 6
                            // spacer is added at the same index, pushing the copy down. Example:
                            // top comment at 0 puts the copy at 1, then the spacer at 1 and the
                            // copy at 2.
                            if (headerPosition > -1) {
                                commentAdapter.addData(headerPosition + 1, newEntity);
                            } else {
                                int position = topPosition > -1 ? topPosition + 1 : 0;
                                commentAdapter.addData(position, newEntity);
                                CommentFloorAllEntity emptyFloor = new CommentFloorAllEntity();
                                emptyFloor.setItemType(6);
                                commentAdapter.addData(position, emptyFloor);
                            }
                            // Returns at once because the list was just changed mid-scan.
                            return;
                        }
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Sticky, so the last ViewFlags is delivered as soon as the activity registers and the theme
     * is applied at start-up. event.enabled picks the darker text and spinner background colours.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("RestrictedApi")
    public void onChangeMode(ViewFlags event) {
        toolbar_commentList.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar_commentList.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        toolbar_commentList.setOverflowIcon(ThemeHelper.getInstance().getToolbarOverflowIconDrawable());
        rl_commentList_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

        ll_commentList_writeComment.setBackgroundColor(ThemeHelper.getInstance().getBottomBarBgColor());
        ll_commentList_bottom_right.setBackgroundColor(ThemeHelper.getInstance().getBottomBarBgColor());

        iv_commentList_writeComment.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        tv_commentList_writeComment.setTextColor(Color.parseColor(event.enabled ? "#999999" : "#aaaaaa"));

        ib_commentList_toTop.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        commentAdapter.notifyDataSetChanged();
        appBar_commentList.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        pb_commentList.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        iv_commentList_comment.setColorFilter(getCommentTextColor());
        tv_commentList_commentNumber.setTextColor(getCommentTextColor());
        swl_commentList.setColorSchemeColors(ThemeHelper.getInstance().getColorAccent());
        swl_commentList.setProgressBackgroundColorSchemeColor(event.enabled ? ContextCompat.getColor(getApplicationContext(), R.color.swipe_refresh_progress_background) : Color.WHITE);
    }

    /**
     * Uses the theme accent, except on grey pages, which use one of two fixed greys depending on
     * isColorReverse.
     */
    @ColorInt
    private int getCommentTextColor() {
        int result = ThemeHelper.getInstance().getColorAccent();
        if (isGreyPageColor) {
            result = !ThemeHelper.getInstance().isColorReverse() ? 0xff747474 : 0xff535353;
        }
        return result;
    }


    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    public static void start(Activity context, int newsId, int openType) {
        Intent intent = CommentListActivity.createIntent(context, newsId, openType);
        context.startActivity(intent);
    }

    public static void startWithLink(Activity context, int openType, int newsId, String title, String link, int commentAmount) {
        Intent intent = CommentListActivity.createLinkIntent(context, openType, newsId, title, link, commentAmount);
        context.startActivity(intent);
    }

    /**
     * titleText is set to "", so the first request also asks for the comment count.
     */
    public static Intent createIntent(Context context, int newsId, int openType) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("newsId", newsId);
        intent.putExtra("openType", openType);
        intent.putExtra("titleText", "");
        return intent;
    }

    /**
     * Supplies title, link and count, so the toolbar and counter are filled before any data
     * arrives.
     */
    public static Intent createLinkIntent(Activity context, int openType, int newsId, String titleText, String link, int commentAmount) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("newsId", newsId);
        intent.putExtra("openType", openType);
        intent.putExtra("titleText", titleText);
        intent.putExtra("link", link);
        intent.putExtra("commentAmount", commentAmount);
        return intent;
    }

    /**
     * Extra key under which the news id is passed for the given open type.
     */
    public static String getNewsIdKey(int openType) {
        // Example: open types 0, 1 and 2 give "newsId"; 3 or any other value gives "secondNewsId".
        return (inflateContent(openType) || openType == OPEN_TYPE_SECOND) ? "newsId" : "secondNewsId";
    }

    public static boolean inflateContent(int openType) {
        // True only for OPEN_TYPE_NORMAL and OPEN_TYPE_FROM_NEWS; the negation is passed as the
        // lapin flag to the menu, the reply screen and the last-comment loader.
        return openType == OPEN_TYPE_NORMAL || openType == OPEN_TYPE_FROM_NEWS;
    }

    /**
     * Handled by onSwitchListType, and only when newsId and tag match this screen.
     */
    public static class SwitchOrderEvent {
        public String tag;
        public boolean isNewestFirst;
        public int newsId;

        public SwitchOrderEvent(int newsId, boolean isNewestFirst, String tag) {
            this.newsId = newsId;
            this.isNewestFirst = isNewestFirst;
            this.tag = tag;
        }
    }

    /**
     * A null floors list means the load failed and an empty one means no comments. title, link and
     * commentAmount are applied only for the open types checked in onShowCommentListData.
     */
    public static class ShowCommentListEvent {
        public int newsId;
        public String title;
        public String link;
        public int commentAmount;
        public ITAccountEntity itAccount;
        public List<CommentFloorAllEntity> floors;
        public boolean hasMore;
        public String tag;
        public String emptyMessage;

        public ShowCommentListEvent(int newsId, int commentAmount, String title, String link, ITAccountEntity itAccount, List<CommentFloorAllEntity> floors, boolean hasMore, String tag, String emptyMessage) {
            this.newsId = newsId;
            this.commentAmount = commentAmount;
            this.title = title;
            this.link = link;
            this.itAccount = itAccount;
            this.floors = floors;
            this.hasMore = hasMore;
            this.tag = tag;
            this.emptyMessage = emptyMessage;
        }
    }

    /**
     * Like ShowCommentListEvent, null floors mark a failed page and an empty list ends paging.
     */
    public static class LoadMoreEvent {
        public int newsId;
        public String tag;
        public List<CommentFloorAllEntity> floors;
        public boolean hasMore;

        public LoadMoreEvent(int newsId, List<CommentFloorAllEntity> floors, boolean hasMore, String tag) {
            this.newsId = newsId;
            this.floors = floors;
            this.hasMore = hasMore;
            this.tag = tag;
        }
    }

    public static class CommentTitleEvent {
        public String text;
        public int count;

        public CommentTitleEvent(String text, int count) {
            this.text = text;
            this.count = count;
        }
    }

    /**
     * Outcome of a comment report; message is the server's reply text.
     */
    public static class ReportResultEvent {
        public String message;
    }

}
