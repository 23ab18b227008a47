/*
 * Shows one tab of the user's circle content as a refreshable, paged list. The tab is chosen by
 * the int "type" argument: posts, favorites or replies to me. onCreate builds a QuanManageLoader
 * for that type, and onCreateView binds the views, wires the adapter, pull-to-refresh and
 * load-more, registers on EventBus and starts the first load. Every full load ends in showData,
 * which chooses between the list, the no-data view and the load-fail view, while each load-more
 * page ends in appendData. mIsLoadingMore is shared by the load-more listener and appendData, and
 * EventBus registration lasts from onCreateView to onDestroyView.
 */
package com.jalvanex.ithome.ui.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.QuanManageLoader;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.adapters.QuanManageAdapter;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.QuanManageEntity;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.DividerItemDecoration;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description：圈子管理界面
 */

public class QuanManageFragment extends BaseFragment {
    /**
     * Values of the "type" argument; showData compares mType with TYPE_REPLY_ME, and the same
     * value is handed to the loader and the adapter.
     */
    public static final int TYPE_POSTS = 0;
    public static final int TYPE_FAVORITES = 1;
    public static final int TYPE_REPLY_ME = 2;

    @BindView(R.id.swl_quanManage)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_quanManage)
    RecyclerView mRecyclerView;

    @BindView(R.id.pb_commentManage)
    ProgressViewMe pb_commentManage;

    @BindView(R.id.ll_noData)
    LinearLayout ll_noData;
    @BindView(R.id.iv_noData)
    ImageView iv_noData;
    @BindView(R.id.tv_noData)
    TextView tv_noData;

    @BindView(R.id.rl_loadFail)
    RelativeLayout rl_loadFail;
    @BindView(R.id.view_reload)
    View view_reload;

    /**
     * Returned by ButterKnife.bind; its unbind in onDestroyView sets every bound view field back
     * to null.
     */
    private Unbinder mUnbinder;

    /**
     * Both dividers are built once per view so onChangeMode can swap between them without creating
     * new decorations.
     */
    private DividerItemDecoration mLightDivider;
    private DividerItemDecoration mNightDivider;
    private QuanManageAdapter mAdapter;

    private int mType;
    private QuanManageLoader mLoader;
    /**
     * Set when a load-more page is requested and cleared in appendData; while it is true, further
     * load-more callbacks return at once.
     */
    private boolean mIsLoadingMore;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry an int under "type"; a missing key yields 0, which is
        // TYPE_POSTS.
        mType = getArguments().getInt("type");
        mLoader = new QuanManageLoader(getContext(), mType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quan_manage, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        int paddingLeftRight = (int) getResources().getDimension(R.dimen.common_margin_left_right);
        mLightDivider = new DividerItemDecoration(getContext(), 1,
                R.drawable.line_divider, paddingLeftRight, paddingLeftRight);
        mNightDivider = new DividerItemDecoration(getContext(), 1,
                R.drawable.line_divider_night, paddingLeftRight, paddingLeftRight);
        // Starts with null data; rows only appear once showData calls setNewData.
        mAdapter = new QuanManageAdapter(getActivity(), mType, null);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reapplies the theme color to the list on every scroll state change, for example
                // when scrolling starts and again when it settles.
                RecyclerViewUtils.applyThemeColor(mRecyclerView, ThemeHelper.getInstance().getThemeColor(
                        getContext()));
            }
        });
        mAdapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                QuanManageEntity entity = (QuanManageEntity) adapter.getItem(position);
                // Only rows of item type 0 that carry a circle item open a post; taps on any other
                // row do nothing.
                if (entity.getItemType() == 0) {
                    if (entity.getIthomeQuanItem() != null) {
                        QuanPostActivity.launch(getActivity(), entity.getIthomeQuanItem().getId());
                    }
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                // Passes true, unlike the first load and reload, which pass false; the result goes
                // through the same showData path, and that path also stops the refresh spinner.
                mLoader.loadManageList(true, new ResultCallback<List<QuanManageEntity>, Void>() {
                    @Override
                    public void onSuccess(List<QuanManageEntity> list) {
                        showData(list);
                    }

                    @Override
                    public void onError(Void aVoid) {

                    }
                });
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Keeps the adapter from firing a second request while a page is still loading;
                // appendData clears the flag.
                if (mIsLoadingMore) {
                    return;
                }
                mIsLoadingMore = true;
                mLoader.loadManageListAsync(new ResultCallback<List<QuanManageEntity>, Void>() {
                    @Override
                    public void onSuccess(List<QuanManageEntity> list) {
                        appendData(list);
                    }

                    @Override
                    public void onError(Void aVoid) {

                    }
                });
            }
        }, mRecyclerView);
        // Asks for the next page once the list is within three items of its end.
        mAdapter.setAutoLoadMoreSize(3);
        pb_commentManage.start();
        // Registered after the views are bound because the sticky ViewFlags event reaches
        // onChangeMode at registration, and that handler touches the dividers, the progress view
        // and the no-data views.
        EventBus.getDefault().register(this);
        mLoader.loadManageList(false, new ResultCallback<List<QuanManageEntity>, Void>() {
            @Override
            public void onSuccess(List<QuanManageEntity> list) {
                showData(list);
            }

            @Override
            public void onError(Void aVoid) {

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered before unbind so that no event handler runs against the nulled view fields.
        EventBus.getDefault().unregister(this);
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 重新加载
    ///////////////////////////////////////////////////////////////////////////

    private void reload() {
        // Hides the failure view and its reload view, starts the progress spinner again and
        // repeats the first-load request.
        pb_commentManage.start();
        rl_loadFail.removeAllViews();
        view_reload.setVisibility(View.GONE);
        mLoader.loadManageList(false, new ResultCallback<List<QuanManageEntity>, Void>() {
            @Override
            public void onSuccess(List<QuanManageEntity> list) {
                showData(list);
            }

            @Override
            public void onError(Void aVoid) {

            }
        });
    }

    /**
     * Sticky, so the latest ViewFlags reaches the fragment as soon as it registers; flags.enabled
     * selects the night colors and the night divider.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags flags) {
        int colorTheme = ThemeHelper.getInstance().getColorAccent();
        pb_commentManage.mProgressDrawable.setColorFilter(colorTheme, PorterDuff.Mode.SRC_OVER);
        mSwipeRefreshLayout.setColorSchemeColors(colorTheme);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(flags.enabled ? ContextCompat.getColor
                (getContext(), R.color
                        .swipe_refresh_progress_background) : Color
                .WHITE);
        // Both dividers are removed before one is added, so exactly one stays attached however
        // often the mode flips.
        mRecyclerView.removeItemDecoration(mLightDivider);
        mRecyclerView.removeItemDecoration(mNightDivider);
        mRecyclerView.addItemDecoration(flags.enabled ? mNightDivider : mLightDivider);
        tv_noData.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getContext()));
        iv_noData.setImageResource(ThemeHelper.getInstance().getNoPostTipResource());
    }

    private void showData(List<QuanManageEntity> list) {
        // Results can arrive after the host activity has started finishing, and they are dropped
        // then.
        if (activity.isFinishing()) {
            return;
        }
        // A null progress view means onDestroyView has already unbound the views, so there is
        // nothing left to update.
        if (pb_commentManage == null) {
            return;
        }
        pb_commentManage.stop();
        mSwipeRefreshLayout.setRefreshing(false);
        rl_loadFail.removeAllViews();
        view_reload.setVisibility(View.GONE);
        if (list != null) {
            if (!list.isEmpty()) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                ll_noData.setVisibility(View.GONE);
                mAdapter.setNewData(list);
                try {
                    // For the reply-me tab, the first item's id, read through
                    // getQMMyComment().getM().getCi(), is compared with the stored
                    // "quanManageLastReplyMeId". For example, with 0 stored and a new id of 57,
                    // the code saves 57 and, if a user is signed in, posts ClearQuanUnreadEvent
                    // for that user. A later load that is still topped by 57 posts nothing.
                    if (mType == TYPE_REPLY_ME && list.get(0).getQMMyComment() != null) {
                        int newLastId = list.get(0).getQMMyComment().getM().getCi();
                        int lastId = (Integer) SettingsStore.getValue("quanManageLastReplyMeId", 0);
                        if (newLastId != lastId) {
                            SettingsStore.putValue("quanManageLastReplyMeId", newLastId);
                            if (UserInfoController.getInstance().getUserInfo() != null) {
                                EventBus.getDefault().post(new UserInfoController.ClearQuanUnreadEvent
                                        (context, UserInfoController.getInstance().getUserInfo()
                                                .getUserID()));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the id chain is printed and ignored, because the list has
                    // already been shown by then.
                    e.printStackTrace();
                }
            } else {
                // An empty result clears any rows left from an earlier load before the no-data
                // view is shown.
                if (!mAdapter.getData().isEmpty()) {
                    mAdapter.getData().clear();
                    mAdapter.notifyDataSetChanged();
                }
                ll_noData.setVisibility(View.VISIBLE);
            }
        } else {
            // A null list means the load failed: the list is hidden, and the click callback on the
            // failure view runs reload.
            mSwipeRefreshLayout.setVisibility(View.GONE);
            LoadFailHelper.showFailView(getActivity(), rl_loadFail, new LoadFailHelper.ClickCallback() {
                @Override
                public void onClick() {
                    reload();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyAvatarFinished(UserCenterActivity.AvatarUpdateEvent event) {
        // Redraws every row after a successful avatar change so the new avatar shows in the list.
        if (mAdapter != null && event.success) {
            mAdapter.notifyDataSetChanged();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 加载更多的数据
    ///////////////////////////////////////////////////////////////////////////

    private void appendData(List<QuanManageEntity> data) {
        if (activity.isFinishing()) {
            return;
        }
        // Cleared first so a later scroll can request another page, whatever this page returned.
        mIsLoadingMore = false;
        // A non-empty page is appended, an empty page ends paging through loadMoreEnd, and null
        // marks the page as failed through loadMoreFail.
        if (data != null) {
            if (!data.isEmpty()) {
                mAdapter.addData(data);
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        } else {
            mAdapter.loadMoreFail();
        }
    }
}
