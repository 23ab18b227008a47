/*
 * Shows the comment list of a live page and keeps it in step with a comment loader that talks to
 * it only through the default EventBus. Requests go out as CommentRequestEvent or LoadMoreEvent,
 * and results come back to the @Subscribe methods, which check the news id before touching the
 * adapter. The full list and the hot list are both cached, and listMode picks which one the
 * adapter shows. Replies, deletions, votes and menu actions edit the adapter in place instead of
 * reloading, so item types and positions must stay consistent across those paths.
 */
package com.jalvanex.ithome.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentLoader;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.adapters.CommentListAdapter;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.base.RefreshPresenter;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.ithome.entities.LiveIntroduceEntity;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.CommentListActivity;
import com.jalvanex.ithome.ui.HotCommentViewActivity;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveCommentsFragment extends RefreshPresenter {
    /**
     * Mode codes for which cached list is shown; the same value is also passed to the adapter
     * through setLiveOrderMode.
     */
    public static final int HOT_MODE = 10;
    public static final int ALL_MODE = 11;
    @BindView(R.id.rv_liveComment)
    RecyclerView mRecyclerView;
    @BindView(R.id.pb_liveComment)
    ProgressViewMe mProgressView;
    @BindView(R.id.swl_liveComment)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.ll_liveComment_noData)
    LinearLayout mNoDataLayout;
    @BindView(R.id.tv_liveComment_noData)
    TextView mNoDataTV;
    @BindView(R.id.iv_liveComment_noData)
    ImageView mNoDataIV;
    private Unbinder unbinder;
    /**
     * Read from the "newsId" argument; every incoming event with a different newsId is ignored.
     */
    private int newsId;
    private CommentListAdapter commentAdapter;
    /**
     * Only replaced by a non-empty hot list, so an empty hot result keeps the previous one.
     */
    private List<CommentFloorAllEntity> hotComments;
    /**
     * Holds the event's list object itself, so in-place edits such as the placeholder swap change
     * that list.
     */
    private List<CommentFloorAllEntity> allComments;
    private int listMode = ALL_MODE;
    /**
     * Set by each list or load-more result; while false in ALL_MODE, load-more ends without a
     * request.
     */
    private boolean hasMore = false;
    /**
     * Stored under "defaultNewsCommentOrder", so the order chosen in onSwitchListType is also the
     * default next time.
     */
    private boolean isNewestFirst = true;
    private CommentLoader commentHelper;
    private boolean isRefreshing;
    /**
     * Set when a load-more request is posted and cleared only in onLoadMoreFinished, so repeated
     * scroll triggers send one request at a time.
     */
    private boolean isLoadingMore;
    @BindView(R.id.rl_loadFail)
    RelativeLayout rl_loadFail;
    @BindView(R.id.view_reload)
    View view_reload;
    @BindView(R.id.rl_liveComment_content)
    RelativeLayout rl_liveComment_content;

    /**
     * Returns null until onCreateView has run.
     */
    public CommentListAdapter getCommentAdapter() {
        return commentAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The casts below need the host to be a LiveActivity that is also a BaseActivity, and they
        // need arguments holding "newsId".
        View view = inflater.inflate(R.layout.fragment_live_comment, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        newsId = bundle.getInt("newsId", 0);
        isNewestFirst = (Boolean) SettingsStore.getValue("defaultNewsCommentOrder", true);
        commentHelper = new CommentLoader((BaseActivity) getActivity(), newsId);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getContext(), RecyclerView.VERTICAL, false));
        // The share link starts from the server prefix and is replaced by the live entry's own URL
        // when there is one.
        String shareUrl = ServerInterfaceHelper.getInstance().get("shareNewsPrefix");
        LiveIntroduceEntity entity = ((LiveActivity) getActivity()).getLiveEntity();
        if (entity != null && !TextUtils.isEmpty(entity.getUrl())) {
            shareUrl = entity.getUrl();
        }
        // The adapter starts empty; data only arrives later through setNewData in
        // onShowCommentListData or onHotAllSwitch.
        commentAdapter = new CommentListAdapter((BaseActivity) getActivity(), new ArrayList<>(), newsId, shareUrl, "", 0);
        commentAdapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                CommentFloorAllEntity entity = (CommentFloorAllEntity) adapter.getItem(position);
                int itemType = entity.getItemType();
                // Types 0 to 4 are comment rows and open the action menu; type 5 is the "show
                // more" row that unfolds hidden replies.
                switch (itemType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        showActionMenu(view, entity, position);
                        break;

                    case 5:
                        //展开更多
                        CommentFloorAllEntity firstReply = commentAdapter.findMainFloorAbove(position);
                        // Rebuilds every reply of the main floor above as its own row, then drops
                        // the first four, which are the ones already on screen.
                        if (firstReply != null && firstReply.getR() != null && !firstReply.getR().isEmpty()) {
                            List<CommentFloorAllEntity> entityList = new ArrayList<>();

                            for (CommentFloorEntity entity1 : firstReply.getR()) {
                                CommentFloorAllEntity entity2 = new CommentFloorAllEntity();
                                entity2.setM(entity1);
                                entityList.add(entity2);
                            }

                            // The first four replies are already listed, so only the rest are
                            // inserted. For example, with 7 replies, 3 rows are added.
                            for (int i = 0; i < 4; i++) {
                                entityList.remove(0);
                            }

                            // The last added reply gets type 4 and the others type 3. In the
                            // 7-reply example, the types are 3, 3, 4.
                            for (int i = 0; i < entityList.size(); i++) {
                                entityList.get(i).getM();
                                if (i == entityList.size() - 1) {
                                    entityList.get(i).setItemType(4);
                                } else {
                                    entityList.get(i).setItemType(3);
                                }
                            }

                            // The "show more" row is swapped for the replies at the same index,
                            // and setUnfold(true) tells insertReply that this floor is fully
                            // expanded.
                            adapter.remove(position);
                            adapter.addData(position, entityList);
                            firstReply.setUnfold(true);
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {
                CommentFloorAllEntity entity = (CommentFloorAllEntity) adapter.getItem(position);
                int itemType = entity.getItemType();
                // A long press only opens the menu for comment rows; other types such as the "show
                // more" row ignore it.
                switch (itemType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        showActionMenu(view, entity, position);
                        break;

                    default:
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(commentAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Always reloads from page 0 in the current order, and the response arrives in
                // onShowCommentListData.
                mSwipeRefreshLayout.setRefreshing(true);
                isRefreshing = true;
                EventBus.getDefault().post(new CommentLoader.CommentRequestEvent(newsId, 0, isNewestFirst, true));
            }
        });
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Ignores triggers while a page request is still waiting for its reply.
                if (isLoadingMore) {
                    return;
                }
                // The hot list is never paged, so load-more is closed at once; an exception from
                // the adapter is swallowed.
                if (listMode == HOT_MODE) {
                    try {
                        commentAdapter.loadMoreEnd();
                    } catch (Exception e) {

                    }
                } else {
                    if (!hasMore) {
                        // Posting to the view's queue defers loadMoreEnd until the RecyclerView is
                        // out of its current layout or scroll callback.
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                commentAdapter.loadMoreEnd();
                            }
                        });
                    } else {
                        isLoadingMore = true;
                        EventBus.getDefault().post(new CommentLoader.LoadMoreEvent(newsId, isNewestFirst, 0));
                    }
                }
            }
        }, mRecyclerView);
        // With BaseQuickAdapter this fires load-more when the user is three items from the end,
        // not at the very end.
        commentAdapter.setAutoLoadMoreSize(3);
        commentAdapter.setOnBeforeNotifyDataSetChangedListener(new BaseMultiTypeAdapter.OnBeforeNotifyDataSetChangedListener<CommentListAdapter>() {
            @Override
            public void onBeforeNotifyDataSetChanged(CommentListAdapter adapter) {
                // Runs on each data change; a list of zero or one item gets a centred "No comments
                // on this article yet, come and comment!" empty view.
                if (adapter.getData().isEmpty() || adapter.getData().size() == 1) {
                    TextView textView = new TextView(getActivity());
                    textView.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getContext()));
                    textView.setTextSize(18.0F);
                    textView.setText("本文章尚未有评论，快来评论吧！");
                    textView.setPadding(0, 0, 0, CommonUtils.dpToPx(getContext(), 56.0F));
                    textView.setGravity(Gravity.CENTER);
                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    commentAdapter.setEmptyView(textView);
                }
            }
        });
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mProgressView.start();
        // First load when the fragment becomes lazily visible: the progress view spins until
        // onShowCommentListData stops it.
        EventBus.getDefault().post(new CommentLoader.CommentRequestEvent(newsId, 0, isNewestFirst, true));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (getActivity() != null) {
            // Rebinds the host's bottom bar to this list on each return to the screen, so it
            // reacts to this list's scrolling.
            BottomBarInteractHelper.bind(mRecyclerView, ((LiveActivity) getActivity()).getBottomBar());
        }
    }

    private void showActionMenu(View view, CommentFloorAllEntity entity, int position) {
        if (view != null) {
            view.getTop();
        }
        getResources().getDimension(R.dimen.common_toolbar_height);
        CommonUtils.dpToPx(getContext(), 44.0F);
        // Reads the avatar and text from the tapped row's views, so the row layout must hold
        // iv_avatar and tv_content.
        Drawable drawable = ((ImageView) view.findViewById(R.id.iv_avatar)).getDrawable();
        String contentText = ((TextView) view.findViewById(R.id.tv_content)).getText().toString();
        // The menu is anchored at the last touch Y; this cast needs the layout's RecyclerView to
        // be a MyRecyclerView.
        int lastTouchYPosition = (int) ((MyRecyclerView) mRecyclerView).getLastTouchYPosition();
        final CommentLoader.CommentMenuBuilder menuBuilder = CommentLoader.createMenuBuilder();
        if (menuBuilder != null) {
            // The operation id is 2 for items where isH() is true and 3 otherwise. The callbacks
            // then patch the adapter row at the given position rather than reloading the list.
            menuBuilder.setActivity(getActivity()).setEntity(entity).setPosition(position).setAnchorY(lastTouchYPosition).setImgContainer(rl_liveComment_content).setBottomContainer(((LiveActivity) activity).getSharePlaceholder()).setNewsTitle(((LiveActivity) getActivity()).getNewsTitle()).setNewsLink(((LiveActivity) activity).getShareUrl()).setLapin(false).setAvatarDrawable(drawable).setCommentText(contentText).setNewsId(newsId).setOperationId(entity.isH() ? 2 : 3).setDeleteListener(new CommentLoader.CommentMenuBuilder.MenuActionListener() {
                @Override
                public void onItemChanged(CommentFloorAllEntity entity, int position, boolean remove) {
                    if (commentAdapter != null) {
                        if (remove) {
                            // A removal drops every floor with that comment id; any other change
                            // only redraws the one row.
                            commentAdapter.removeFloorsByCid(entity.getM().getCi());
                        } else {
                            commentAdapter.notifyItemChanged(position);
                        }
                    }
                }

                @Override
                public void onCollected(int position) {
                    if (commentAdapter != null) {
                        commentAdapter.notifyItemChanged(position);
                    }
                }

                @Override
                public void onTextUpdated(int position, String content, String mt) {
                    if (commentAdapter != null) {
                        commentAdapter.getData().get(position).getM().setC(content);
                        commentAdapter.getData().get(position).getM().setMT(mt);
                        commentAdapter.notifyItemChanged(position);
                    }
                }
            }).setBestListener(new CommentLoader.CommentMenuBuilder.BestCallback() {
                @Override
                public void onBestResult(CommentFloorAllEntity entity, int position, boolean setBest) {
                    if (commentAdapter != null) {
                        // Sets the status code to 3 when marked best and back to 1 when unmarked;
                        // onNormalResult below always resets it to 1.
                        commentAdapter.getData().get(position).getM().setCs(setBest ? 3 : 1);
                        commentAdapter.notifyItemChanged(position);
                    }
                }
            }).setNormalListener(new CommentLoader.CommentMenuBuilder.NormalCallback() {
                @Override
                public void onNormalResult(CommentFloorAllEntity entity, int position, boolean best) {
                    if (commentAdapter != null) {
                        commentAdapter.getData().get(position).getM().setCs(1);
                        commentAdapter.notifyItemChanged(position);
                    }
                }
            }).setWorstListener(new CommentLoader.CommentMenuBuilder.WorstCallback() {
                @Override
                public void onWorstResult(CommentFloorAllEntity entity, int position) {
                    if (commentAdapter != null) {
                        // This result removes all floors sharing the comment id, just like a
                        // delete.
                        commentAdapter.removeFloorsByCid(entity.getM().getCi());
                    }
                }
            });
            // The dialogue entry is only offered for child floors, or for isH() items whose SF
            // text contains "#".
            if (entity.isChildFloor() || (entity.isH() && entity.getSF() != null && entity.getSF().contains("#"))) {
                menuBuilder.setDialogueListener(new CommentLoader.CommentMenuBuilder.DialogueCallback() {
                    @Override
                    public void onDialogueClick() {
                        HotCommentViewActivity.startCommentForDialogue(activity, entity.getM().getCi(), newsId, ((LiveActivity) activity).getNewsTitle(), ((LiveActivity) activity).getShareUrl(), 0, entity.getM().getCi());
                    }
                });
            }
            menuBuilder.show();
        }
    }

    public void onLoginIntent(Intent intent) {
        // With an empty list, a full reload is requested instead of splicing in the user's new
        // comment.
        if (commentAdapter.getItemCount() == 0) {
            mSwipeRefreshLayout.setRefreshing(true);
            EventBus.getDefault().post(new CommentLoader.CommentRequestEvent(newsId, 0, isNewestFirst, true));
        } else if (UserInfoController.getInstance().getUserInfo() != null) {
            // Only when a user is signed in: fetches the user's latest comment and places it with
            // insertReply, using the intent's "type" and "floorPosition" extras (0 if absent).
            CommentLoader.loadLastComment(context, UserInfoController.getInstance().getUserInfo().getUserID(), intent.getIntExtra("type", 0), intent.getIntExtra("floorPosition", 0), false, new CommentLoader.LastCommentCallback() {
                @Override
                public void onLastCommentLoaded(CommentFloorAllEntity entity, int contentType, int floorPosition) {
                    insertReply(entity, contentType, floorPosition);
                }
            });
        }
    }

    public void addNewComment(Intent intent) {
        CommentFloorEntity entity = (CommentFloorEntity) intent.getSerializableExtra("entity");
        // Passes the serialized "entity" extra to the adapter's supportComment.
        commentAdapter.supportComment(entity);
    }

    public void removeComment(Intent intent) {
        CommentFloorEntity entity = (CommentFloorEntity) intent.getSerializableExtra("entity");
        // Passes the serialized "entity" extra to the adapter's opposeComment.
        commentAdapter.opposeComment(entity);
    }

    public void onCommentIdReceived(Intent intent) {
        intent.getIntExtra("commentId", -1);
    }

    public void removeDeletedComments(Intent intent) {
        // The "deletedList" extra must be a serialized list of comment ids; each id removes all of
        // its floors. A missing extra does nothing.
        List<Integer> deletedList = (List<Integer>) intent.getSerializableExtra("deletedList");
        if (deletedList != null) {
            for (int i : deletedList) {
                commentAdapter.removeFloorsByCid(i);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound views are no longer usable after this; event handlers that touch them assume the
        // view still exists.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the loader instance from the default bus, so it stops handling comment
        // requests once the fragment is destroyed.
        EventBus.getDefault().unregister(commentHelper);
    }

    private void reloadData() {
        // Clears the error view and restarts the progress view, then asks again for page 0, as in
        // the first load.
        rl_loadFail.removeAllViews();
        view_reload.setVisibility(View.GONE);
        mProgressView.start();
        EventBus.getDefault().post(new CommentLoader.CommentRequestEvent(newsId, 0, isNewestFirst, true));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCommentListData(CommentListDataEvent event) {
        // Events for other news ids are dropped, so several such fragments can share the bus.
        if (event.newsId != newsId) {
            return;
        }
        hasMore = event.hasMore;
        mProgressView.stop();
        mSwipeRefreshLayout.setRefreshing(false);
        isRefreshing = false;
        List<CommentFloorAllEntity> list = null;
        // A null comments list means the request failed and gets the error view with reload; an
        // empty list gets the no-comment view with the event's message.
        if (event.comments != null) {
            rl_loadFail.removeAllViews();
            view_reload.setVisibility(View.GONE);
            if (!event.comments.isEmpty()) {
                if (event.hotCommentList != null && !event.hotCommentList.isEmpty()) {
                    hotComments = event.hotCommentList;
                }
                allComments = event.comments;
                if (listMode == ALL_MODE) {
                    // In ALL_MODE with no hot comments, the first entry is replaced by a type-7
                    // row. insertReply later uses that row as the anchor for new top-level
                    // comments.
                    if (hotComments == null || hotComments.isEmpty()) {
                        //没有热门评论时替换第一项
                        allComments.remove(0);
                        CommentFloorAllEntity entity = new CommentFloorAllEntity();
                        entity.setItemType(7);
                        allComments.add(0, entity);
                    }
                    list = allComments;
                } else {
                    list = hotComments;
                }
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                // The mode and order are pushed to the adapter before setNewData so the new rows
                // are laid out with them.
                commentAdapter.setLiveOrderMode(listMode);
                commentAdapter.setDescendingOrder(isNewestFirst);
                commentAdapter.setNewData(list);
            } else {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                LoadFailHelper.showNoCommentView(activity, rl_loadFail, event.message);
            }
        } else {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            LoadFailHelper.showErrorView(activity, rl_loadFail, view_reload, new LoadFailHelper.ClickCallback() {
                @Override
                public void onClick() {
                    reloadData();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAllSwitch(HotAllSwitchEvent event) {
        if (event.newsId != newsId) {
            return;
        }
        // The mode is always stored, but the shown data is only swapped when that mode's list has
        // already been cached.
        listMode = event.mode;
        if (listMode == ALL_MODE && allComments != null) {
            commentAdapter.setNewData(allComments);
        } else if (listMode == HOT_MODE && hotComments != null) {
            commentAdapter.setNewData(hotComments);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreFinished(CommentListActivity.LoadMoreEvent event) {
        // Needs both the news id and the host's uniqueId tag to match, so a load-more reply for
        // another screen is ignored.
        if (event.newsId != newsId || !activity.uniqueId.equals(event.tag)) {
            return;
        }
        hasMore = event.hasMore;
        // The rows are appended after a 20 ms delay on the view's queue. Only then are load-more
        // completion and the isLoadingMore reset done, so no new request can start before the page
        // is in.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (event.floors != null && !event.floors.isEmpty()) {
                    commentAdapter.addData(event.floors);
                }
                commentAdapter.loadMoreComplete();
                isLoadingMore = false;
            }
        }, 20);
    }

    /**
     * Has no MAIN thread mode, so it runs on the thread that posts the event.
     */
    @Subscribe
    public void onSwitchListType(CommentListActivity.SwitchOrderEvent event) {
        if (event.newsId != newsId || !activity.uniqueId.equals(event.tag)) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        isNewestFirst = event.isNewestFirst;
        // Saves the new order as the default that onCreateView reads, then reloads from page 0 in
        // that order.
        SettingsStore.putValue("defaultNewsCommentOrder", isNewestFirst);
        isRefreshing = true;
        EventBus.getDefault().post(new CommentLoader.CommentRequestEvent(newsId, 0, isNewestFirst, true));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentReportFinished(CommentListActivity.CommentTitleEvent event) {
        // An empty reply text or one starting with "anyType{}" is shown as "Report failed, please
        // try again". The event's text field is overwritten.
        if (TextUtils.isEmpty(event.text) || event.text.startsWith("anyType{}")) {
            event.text = "举报失败，请重试";
        }
        Toast.makeText(getContext(), event.text, Toast.LENGTH_SHORT).show();
    }

    private void insertReply(CommentFloorAllEntity entity, int contentType, int floorPosition) {
        if (entity == null) {
            return;
        }
        // Content type 0 is a new top-level comment, and types 1 and 2 are replies to the floor at
        // floorPosition.
        switch (contentType) {
            case 0:
                entity.setItemType(0);
                if (isNewestFirst) {
                    //插入到类型为7的项之后，找不到时插入到第二位
                    int insertPosition = 0;
                    for (int i = 0; i < commentAdapter.getData().size(); i++) {
                        if (commentAdapter.getData().get(i).getItemType() == 7) {
                            insertPosition = i;
                            break;
                        }
                    }
                    commentAdapter.addData(insertPosition + 1, entity);
                } else {
                    //添加到最后
                    commentAdapter.addData(entity);
                }
                break;

            case 1:
            case 2:
                // replyCount is the size of the floor's reply list before this reply, and it
                // decides both the row type and the insert index.
                int replyCount = 0;
                CommentFloorAllEntity replyEntity = commentAdapter.getData().get(floorPosition);
                if (replyEntity.getR() == null) {
                    replyEntity.setR(new ArrayList<>());
                } else {
                    replyCount = replyEntity.getR().size();
                }
                // More than four replies means the floor uses a "show more" row, so the result
                // depends on whether it has already been unfolded.
                if (replyCount > 4) {
                    if (!replyEntity.isUnfold()) {
                        //未展开时只加入回复列表，并更新“展开更多”项
                        replyEntity.getR().add(entity.getM());
                        int unfoldPosition = -1;
                        // Searches down from the floor for the first type-5 row, which is taken to
                        // be this floor's "show more" row.
                        for (int i = floorPosition; i < commentAdapter.getData().size(); i++) {
                            if (commentAdapter.getData().get(i).getItemType() == 5) {
                                unfoldPosition = i;
                                break;
                            }
                        }
                        if (unfoldPosition != -1) {
                            String foldType = commentAdapter.getData().get(unfoldPosition).getM().getFoldType();
                            // The text after the last "_" in foldType is parsed as a count and
                            // increased by one. For example, a foldType ending in "_3" becomes
                            // "_4". A non-numeric tail would throw NumberFormatException.
                            int count = Integer.valueOf(foldType.substring(foldType.lastIndexOf("_") + 1));
                            //foldType末尾的计数加一
                            String newType = foldType.substring(0, foldType.lastIndexOf("_") + 1) + (count + 1);
                            commentAdapter.getData().get(unfoldPosition).getM().setFoldType(newType);
                        }
                        commentAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        // For example, a floor at index 10 that is unfolded with 6 replies gets
                        // the new reply at index 17, right after its last reply.
                        entity.setItemType(4);
                        //插入在当前评论最后一条回复的下面
                        commentAdapter.addData(floorPosition + replyCount + 1, entity);
                    }
                } else {
                    if (replyCount == 0) {
                        // The first reply uses type 1 and later ones type 4. For example, a floor
                        // at 2 with no replies gets its reply at 3.
                        entity.setItemType(1);
                    } else {
                        entity.setItemType(4);
                    }
                    //插入在当前评论最后一条回复的下面
                    commentAdapter.addData(floorPosition + replyCount + 1, entity);
                }
                break;
        }
    }

    /**
     * Sticky, so the latest ViewFlags is delivered as soon as this subscriber registers and the
     * theme is applied at once. The adapter is fully redrawn so rows pick up the new colours.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags viewFlags) {
        mNoDataIV.setImageResource(ThemeHelper.getInstance().getNoPostTipResource());
        mNoDataTV.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getContext()));
        commentAdapter.notifyDataSetChanged();
        mProgressView.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        mSwipeRefreshLayout.setColorSchemeColors(ThemeHelper.getInstance().getColorAccent());
        // When the flag is enabled, the refresh spinner background comes from
        // swipe_refresh_progress_background; otherwise it is white.
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(viewFlags.enabled ? ContextCompat.getColor(getContext(), R.color.swipe_refresh_progress_background) : Color.WHITE);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Nested scrolling of the list follows the refreshing flag passed in: on when true, off
        // when false.
        mRecyclerView.setNestedScrollingEnabled(refreshing);
    }

    @Override
    public void refresh() {
        // Only resets the refresh layout's padding; it does not load any data.
        mSwipeRefreshLayout.setPadding(0, 0, 0, 0);
    }

    @Override
    public void detach() {
    }

    public static class HotAllSwitchEvent {
        public int newsId;
        /**
         * Expected to hold HOT_MODE or ALL_MODE.
         */
        public int mode;

        public HotAllSwitchEvent(int newsId, int mode) {
            this.newsId = newsId;
            this.mode = mode;
        }
    }

    public static class CommentListDataEvent {
        public int newsId;
        /**
         * Null means the load failed and empty means no comments, as onShowCommentListData reads
         * them.
         */
        public List<CommentFloorAllEntity> comments;
        public List<CommentFloorAllEntity> hotCommentList;
        public List<CommentFloorAllEntity> unusedList;
        public boolean hasMore;
        public String message;

        /**
         * The constructor takes unusedList before comments, which is not the field order, so
         * callers must pass arguments in this parameter order.
         */
        public CommentListDataEvent(int newsId, List<CommentFloorAllEntity> unusedList, List<CommentFloorAllEntity> comments, List<CommentFloorAllEntity> hotCommentList, boolean hasMore, String msg) {
            this.newsId = newsId;
            this.comments = comments;
            this.hotCommentList = hotCommentList;
            this.unusedList = unusedList;
            this.hasMore = hasMore;
            this.message = msg;
        }
    }
}
