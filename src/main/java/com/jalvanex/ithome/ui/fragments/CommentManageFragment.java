/*
 * Shows one of three comment lists chosen by the "type" argument, loading pages through a
 * CommentTostLoader built in onCreate with that mode. onCreateView binds the views, wires refresh,
 * load-more and item clicks, then starts the first load. Each load result comes back through
 * showComments, which replaces the list, or appendComments, which adds a page; showComments
 * switches between the list, an empty view and a retry view. Tapping or long-pressing a row opens
 * a comment menu whose callbacks edit that adapter row in place. EventBus registration lasts from
 * onCreateView to onDestroyView and delivers theme and avatar events here.
 */
package com.jalvanex.ithome.ui.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentLoader;
import com.jalvanex.ithome.account.CommentTostLoader;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.adapters.CommentManageAdapter;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.ithome.entities.CommentTostModel;
import com.jalvanex.ithome.entities.CommentTostResult;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.CommentManageActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.DividerItemDecoration;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentManageFragment extends BaseFragment {

    /**
     * Values of the "type" argument. MODE_REPLY_ME also changes which model a row uses, the empty
     * message, and whether report and block appear in the menu.
     */
    public static final int MODE_ALL_COMMENTS = 0;
    public static final int MODE_MY_COMMENTS = 1;
    public static final int MODE_REPLY_ME = 2;

    @BindView(R.id.swl_commentManage)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_commentManage)
    RecyclerView mRecyclerView;
    @BindView(R.id.pb_commentManage)
    ProgressViewMe pb_commentManage;
    @BindView(R.id.rl_loadFail)
    RelativeLayout rl_loadFail;
    @BindView(R.id.view_reload)
    View view_reload;
    /**
     * Read once from the arguments in onCreate; the loader and the adapter each receive this same
     * value.
     */
    private int mode;
    private CommentTostLoader repository;
    private CommentManageAdapter adapter;
    private Unbinder unbinder;
    /**
     * Set when a load-more request starts and cleared in appendComments, so scroll triggers that
     * arrive in between are dropped.
     */
    private boolean isLoadingMore;
    private View rootView;
    /**
     * Built once per view, differing only in line drawable. After onChangeMode runs, exactly one
     * of the two is attached.
     */
    private DividerItemDecoration lightDivider, nightDivider;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null; a missing "type" key gives 0, which is
        // MODE_ALL_COMMENTS.
        mode = getArguments().getInt("type");
        repository = new CommentTostLoader(getContext(), mode);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comment_manage, container, false);
        // Binding must come before any use of the @BindView fields below; the returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        // 初始化分隔线
        int margin = (int) getResources().getDimension(R.dimen.common_margin_left_right);
        lightDivider = new DividerItemDecoration(getContext(), 1, R.drawable.line_divider, margin, margin);
        nightDivider = new DividerItemDecoration(getContext(), 1, R.drawable.line_divider_night, margin, margin);

        // The adapter starts with null data; rows arrive later through setNewData or addData.
        adapter = new CommentManageAdapter((BaseActivity) getActivity(), null, mode);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reapplies the current theme color to the list each time the scroll state
                // changes.
                RecyclerViewUtils.applyThemeColor(mRecyclerView, ThemeHelper.getInstance().getThemeColor(getContext()));
            }
        });
        // Click and long click behave the same: both open the comment menu for the touched row.
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                CommentTostResult data = (CommentTostResult) adapter.getItem(position);
                showFloorDialog(view, data, position);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {
                CommentTostResult data = (CommentTostResult) adapter.getItem(position);
                showFloorDialog(view, data, position);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                // Passes true, where the first load and reload pass false; the result goes to
                // showComments, which also stops the pull indicator.
                repository.load(true, new ResultCallback<List<CommentTostResult>, Void>() {
                    @Override
                    public void onSuccess(List<CommentTostResult> data) {
                        showComments(data);
                    }

                    @Override
                    public void onError(Void error) {
                    }
                });
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Drops repeat triggers while a page request is still pending.
                if (isLoadingMore) {
                    return;
                }
                isLoadingMore = true;
                // Uses the loader overload without a boolean; results are appended rather than
                // replacing the list.
                repository.load(new ResultCallback<List<CommentTostResult>, Void>() {
                    @Override
                    public void onSuccess(List<CommentTostResult> data) {
                        appendComments(data);
                    }

                    @Override
                    public void onError(Void error) {
                    }
                });
            }
        }, mRecyclerView);
        // Sets how near the end of the list, in items, the adapter asks for the next page.
        adapter.setAutoLoadMoreSize(3);

        pb_commentManage.start();
        // Registering after the dividers exist lets a sticky ViewFlags event run onChangeMode at
        // once, with views and dividers already in place.
        EventBus.getDefault().register(this);
        repository.load(false, new ResultCallback<List<CommentTostResult>, Void>() {
            @Override
            public void onSuccess(List<CommentTostResult> data) {
                showComments(data);
            }

            @Override
            public void onError(Void error) {
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row each time the fragment resumes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters before unbinding, so no event handler runs against the view fields once they
        // are nulled.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(repository);
    }

    /**
     * Builds a floor entity from the row and opens the comment menu anchored at the list's last
     * touch Y. The menu callbacks use position to edit the matching adapter row.
     */
    private void showFloorDialog(View v, CommentTostResult data, int position) {
        // With no row view there is nothing to anchor to, so no menu is shown.
        if (v == null) {
            return;
        }
        CommentTostModel m;
        // Reply rows use the first element of getR(), and an empty getR() list throws here; the
        // other modes use getM().
        if (mode == MODE_REPLY_ME) {
            m = data.getR().get(0);
        } else {
            m = data.getM();
        }

        v.getTop();
        ((CommentManageActivity) activity).getAppBarHeight();
        // The row must contain an ImageView with id iv_avatar; its drawable is handed to the menu.
        Drawable drawable = ( (ImageView) v.findViewById(R.id.iv_avatar) ).getDrawable();

        CommentFloorAllEntity entity = new CommentFloorAllEntity();
        CommentFloorEntity m1 = CommentLoader.toCommentFloor(m);
        m1.setRealFloor(m1.getSF());//设置真实楼层号
        entity.setM(m1);
        // The RecyclerView in the layout must be a MyRecyclerView for this cast to succeed.
        int lastTouchYPosition = (int) ( (MyRecyclerView) mRecyclerView ).getLastTouchYPosition();
        CommentLoader.CommentMenuBuilder builder = CommentLoader.createMenuBuilder();
        // When createMenuBuilder returns null, no menu is shown.
        if (builder != null) {
            // The activity must be a CommentManageActivity, which supplies the share placeholder.
            // Title and comment text pass through decodeUnicodeEscapes before display.
            builder.setActivity(activity)
                    .setEntity(entity)
                    .setPosition(position)
                    .setAnchorY(lastTouchYPosition)
                    .setImgContainer((ViewGroup) rootView)
                    .setBottomContainer(( (CommentManageActivity) activity ).getSharePlaceholder())
                    .setNewsTitle(CommonUtils.decodeUnicodeEscapes(data.getT()))
                    .setNewsLink(data.getNU())
                    .setLapin(false)
                    .setAvatarDrawable(drawable)
                    .setCommentText(CommonUtils.decodeUnicodeEscapes(m.getC()))
                    .setDeleteListener(new CommentLoader.CommentMenuBuilder.MenuActionListener() {
                        @Override
                        public void onItemChanged(CommentFloorAllEntity commentFloorEntity, int position, boolean isDeleteCallBlack) {
                            if (adapter != null) {
                                // Removes the row at the position captured when the menu opened.
                                adapter.remove(position);
                            }
                        }

                        @Override
                        public void onCollected(int position) {
                            if (adapter != null) {
                                ((CommentTostResult) adapter.getData().get(position)).getM().setR(0);
                                adapter.notifyItemChanged(position);
                            }
                        }

                        @Override
                        public void onTextUpdated(int position, String commentText, String modifyText) {
                            if (adapter != null) {
                                ((CommentTostResult) adapter.getData().get(position)).getM().setC(commentText);
                                ((CommentTostResult) adapter.getData().get(position)).getM().setMT(modifyText);
                                // Both strings were just written to the row's getM() model; only
                                // that row is redrawn.
                                adapter.notifyItemChanged(position);
                            }
                        }

                    })
                    .setReportEnabled(mode == MODE_REPLY_ME)
                    .setBlockEnabled(mode == MODE_REPLY_ME)
                    .setNewsId(data.getI()).show();
        }
    }

    /**
     * Retry path from the fail view: shows the spinner, clears the fail content and hides the
     * reload view, then runs a non-refresh load.
     */
    private void reloadComments() {
        pb_commentManage.start();
        rl_loadFail.removeAllViews();
        view_reload.setVisibility(View.GONE);
        repository.load(false, new ResultCallback<List<CommentTostResult>, Void>() {
            @Override
            public void onSuccess(List<CommentTostResult> data) {
                showComments(data);
            }

            @Override
            public void onError(Void error) {
            }
        });
    }

    /**
     * Single sink for the first load, refresh and retry. Null data means failure and shows a retry
     * view, an empty list clears old rows and shows a mode-specific empty message, and anything
     * else replaces the list.
     */
    private void showComments(List<CommentTostResult> data) {
        // Results that arrive after the activity starts finishing are ignored, and the views are
        // left untouched.
        if (activity.isFinishing()) {
            return;
        }
        pb_commentManage.stop();
        // Stops the pull indicator in every outcome, since refresh results also arrive here.
        mSwipeRefreshLayout.setRefreshing(false);
        if (data != null) {
            rl_loadFail.removeAllViews();
            view_reload.setVisibility(View.GONE);
            if (!data.isEmpty()) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                adapter.setNewData(data);
                // Any exception in the unread bookkeeping below is printed and swallowed, so the
                // list already set stays shown.
                try {

                    // In reply mode, the first row's getCi() is compared with the id stored under
                    // commentManageLastReplyMeId. If they differ, the new id is saved and, when
                    // logged in, ClearCommentUnreadEvent is posted. Example: stored 0 and first
                    // getCi() 57, so 57 is stored and one event posted; the next load starting
                    // with 57 posts nothing.
                    if (mode == CommentManageFragment.MODE_REPLY_ME) {
                        int id = data.get(0).getM().getCi();

                        int lastId = (int) SettingsStore.getValue("commentManageLastReplyMeId", 0);
                        if (id != lastId) {
                            SettingsStore.putValue("commentManageLastReplyMeId", id);
                            if (UserInfoController.getInstance().isLoggedIn()) {
                                EventBus.getDefault().post(new UserInfoController.ClearCommentUnreadEvent(context, UserInfoController.getInstance().getUserInfo().getUserID()));
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Clears rows left from an earlier load so the empty message does not sit beside
                // old comments.
                if (!adapter.getData().isEmpty()) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                }
                LoadFailHelper.showNoCommentView(activity, rl_loadFail, mode == MODE_REPLY_ME ? "咦，并没有人回复过你" : "咦，一条评论也没有");
            }
        } else {
            // Hides the list so only the fail view and its retry callback are visible.
            mSwipeRefreshLayout.setVisibility(View.GONE);
            LoadFailHelper.showFailView(getActivity(), rl_loadFail, new LoadFailHelper.ClickCallback() {
                @Override
                public void onClick() {
                    reloadComments();
                }
            });
        }
    }

    /**
     * Redraws all rows after a successful avatar change; failed updates change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyAvatarFinished(UserCenterActivity.AvatarUpdateEvent event) {
        if (adapter != null) {
            if (event.success) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Load-more result: null marks the load as failed, an empty list ends paging, and a non-empty
     * list is appended and the load marked complete.
     */
    private void appendComments(List<CommentTostResult> data) {
        if (activity.isFinishing()) {
            return;
        }
        // Cleared before the result is handled so the next scroll can request another page.
        isLoadingMore = false;
        if (data != null) {
            if (!data.isEmpty()) {
                adapter.addData(data);
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            adapter.loadMoreFail();
        }
    }

    /**
     * Because this is sticky, the latest ViewFlags is delivered on registration as well as on
     * later posts; event.enabled true selects the night styling.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags event) {
        int colorAccent = ThemeHelper.getInstance().getColorAccent();
        pb_commentManage.mProgressDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_OVER);
        mSwipeRefreshLayout.setColorSchemeColors(colorAccent);
        // White progress background when disabled; the swipe_refresh_progress_background color
        // otherwise.
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(!event.enabled ? 0xffffffff : ContextCompat.getColor(getContext(), R.color.swipe_refresh_progress_background));
        // Removing both before adding one keeps dividers from stacking across repeated events.
        mRecyclerView.removeItemDecoration(lightDivider);
        mRecyclerView.removeItemDecoration(nightDivider);
        mRecyclerView.addItemDecoration(!event.enabled ? lightDivider : nightDivider);
    }
}
