/*
 * Shows one column's hot-comment list and drives all loading through EventBus events that carry
 * the column id, so each handler ignores events for other columns. A load posts StatusResult, and
 * onGetDataFromServer runs on a background thread: it can first post the cached list, then fetches
 * the first page, writes it to the same cache file and posts that result. onShowData renders both
 * passes on the main thread. Paging goes the same way through ErrorResult, onLoadMore and
 * HotCommentPage to onLoadMoreFinished, which shares lastCommentId and loadingMore with the scroll
 * listener. The fragment registers with EventBus in onCreateView, before the first load is posted,
 * and unregisters in onDestroyView.
 */
package com.jalvanex.ithome.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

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
import com.jalvanex.ithome.account.CommentLoader;
import com.jalvanex.ithome.account.NewsListParser;
import com.jalvanex.ithome.adapters.HotCommentListAdapter;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.entities.HotCommentListEntity;
import com.jalvanex.ithome.entities.NewsListEntity;
import com.jalvanex.ithome.error.ApiException;
import com.jalvanex.ithome.error.ErrorMapper;
import com.jalvanex.ithome.events.BottomNavigationReselectEvent;
import com.jalvanex.ithome.events.CommentFloorItem;
import com.jalvanex.ithome.events.CommentListState;
import com.jalvanex.ithome.events.ErrorResult;
import com.jalvanex.ithome.events.FontSizeChangedEvent;
import com.jalvanex.ithome.events.HotCommentPage;
import com.jalvanex.ithome.events.StatusResult;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.EventCancelHelper;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.SkeletonHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.CommentListActivity;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.utils.UrlBuilder;
import com.jalvanex.ithome.views.DividerItemDecoration;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotCommentListFragment extends BaseFragment {
    /**
     * These view fields are set by HotCommentListFragment_ViewBinding when ButterKnife.bind runs
     * in onCreateView, and they are set back to null by unbind in onDestroyView.
     */
    @BindView(R.id.swl_news_list)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.pb_news_list)
    ProgressViewMe mProgressBar;

    @BindView(R.id.rl_failContainer)
    RelativeLayout rl_failContainer;
    @BindView(R.id.view_reload)
    View view_reload;

    private HotCommentListAdapter adapter;
    private NewsListEntity columnEntity;
    private Unbinder unbinder;

    private DividerItemDecoration divider;
    private DividerItemDecoration nightDivider;
    /**
     * Holds getS() of the last item in the most recent list or page, and onLoadMore sends it as
     * the "s" parameter to ask for the next page.
     */
    private int lastCommentId;
    /**
     * Set to true when a page is requested and cleared only in onLoadMoreFinished, so repeated
     * load-more callbacks send at most one request at a time.
     */
    private boolean loadingMore;
    private LinearLayoutManagerWithSmoothScroller layoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be given arguments holding a NewsListEntity under "columnApi", and its
        // id is the key that every event handler below filters on.
        columnEntity = (NewsListEntity) getArguments().getSerializable("columnApi");
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int dividerLeft = (int) getResources().getDimension(R.dimen.common_margin_left_right);
        // Both dividers are built here so that onChangeMode can swap between them; the day divider
        // is the one added first.
        divider = new DividerItemDecoration(getContext(), 1, R.drawable.line_divider, dividerLeft, dividerLeft);
        nightDivider = new DividerItemDecoration(getContext(), 1, R.drawable.line_divider_night, dividerLeft, dividerLeft);
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        mRecyclerView.addItemDecoration(divider);
        layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);

        // The cast requires the host to be MainActivity, and onSupportVisible and
        // onSupportInvisible depend on the same cast.
        adapter = new HotCommentListAdapter((MainActivity) getActivity(), this, new ArrayList<>());
        adapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                HotCommentListEntity tItem = (HotCommentListEntity) adapter.getItem(position);
                CommentListActivity.start(activity, tItem.getI(), 1);
                EventTracker.onListItemClick(activity, "上热评");
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recolors the overscroll glow with the current accent color on every scroll-state
                // change, so a theme change shows on the next scroll.
                RecyclerViewUtils.setEdgeGlowColor(mRecyclerView, ThemeHelper.getInstance().getColorAccent());
            }
        });


        mRefreshLayout.setColorSchemeColors(Color.parseColor("#d22222"));

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (loadingMore) {
                    return;
                }
                loadingMore = true;
                // Hands paging to onLoadMore on a background thread, keyed by the column id.
                EventBus.getDefault().post(new ErrorResult(columnEntity.getId()));
            }
        }, mRecyclerView);
        // Tells the adapter to ask for more data while five items are still left before the end.
        adapter.setAutoLoadMoreSize(5);
        // Registration must come before loadInitialData, because the StatusResult posted there has
        // no receiver until this fragment is subscribed.
        EventBus.getDefault().register(this);
        loadInitialData();
        return view;
    }

    public void refresh() {
        mRefreshLayout.setRefreshing(true);
        // Passing false skips the cached pass, so only the network result arrives, and that pass
        // is the one that stops the spinner.
        EventBus.getDefault().post(new StatusResult(columnEntity.getId(), false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        BottomBarInteractHelper.bind(mRecyclerView, ((MainActivity) getActivity()).getBottomBar());
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        BottomBarInteractHelper.unBind(mRecyclerView, ((MainActivity) getActivity()).getBottomBar());
    }

    private void loadInitialData() {
        // Columns that must load at once start here; all other columns wait for onLazyInitView.
        if (columnEntity.isNeedInitAtBeginning()) {
            EventBus.getDefault().post(new StatusResult(columnEntity.getId(), true));
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        if (columnEntity.isNeedInitAtBeginning()) {
            return;
        }
        // For a deferred column the skeleton and progress bar go up first, and the request is
        // posted one second later.
        showSkeleton(SkeletonHelper.getNewsListLayout(columnEntity), mRefreshLayout);
        mProgressBar.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new StatusResult(columnEntity.getId(), true));
            }
        }, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the spinner so it does not stay on if a refresh result lands while the fragment
        // is stopped.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Runs from the retry button of the fail view: it clears that view and loads again, cached
     * pass included.
     */
    private void reloadData() {
        rl_failContainer.removeAllViews();
        view_reload.setVisibility(View.GONE);
        mProgressBar.start();
        EventBus.getDefault().post(new StatusResult(columnEntity.getId(), true));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetDataFromServer(StatusResult result) {
        if (result.code != columnEntity.getId()) return;
        EventCancelHelper.getInstance().add(result);
        // The same per-column file is read for the cached pass and then overwritten by
        // fetchToFile, so each load shows the list saved by the load before it.
        String cachePath = CachePaths.getNlisCachePath(getContext(), columnEntity.getId());
        List<HotCommentListEntity> newList = new ArrayList<>();
        // Show the cached list first, then fetch and cache a fresh one
        if (result.success) {
            try {
                String string = HttpUtils.readFileToString(cachePath);
                List<HotCommentListEntity> tempList = NewsListParser.getInstance().parseHotComments(string);
                if (tempList == null) tempList = new ArrayList<>();
                newList.addAll(newList.size(), tempList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted even when reading or parsing the cache fails, in which case the list is
            // empty; the false flag tells onShowData that this is the cached pass.
            EventBus.getDefault().post(new CommentListState(newList, columnEntity.getId(), false, null));
        }

        ApiException apiException = null;
        // A fresh list is made so the network results never change the list already posted to the
        // main thread.
        newList = new ArrayList<>();
        try {
            SystemClock.sleep(200);
            String url = columnEntity.getListUrl();
            // Asks for the first page, with loadedcount set to 0, and saves the response body to
            // the cache path.
            String newString = HttpUtils.fetchToFile(new UrlBuilder(url).addParam("loadedcount", 0).addParam("isencode", false).toString(), cachePath, 10000);
            List<HotCommentListEntity> tempList = NewsListParser.getInstance().parseHotComments(newString);
            if (tempList == null) tempList = new ArrayList<>();
            newList.addAll(newList.size(), tempList);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the list stays empty and the mapped exception travels with the state,
            // where onShowData uses its code for the fail view.
            apiException = ErrorMapper.toApiException(e);
        }
        if (!result.cancelled) {
            CommentLoader.removeBlockedHotComments(newList);
            EventBus.getDefault().post(new CommentListState(newList, columnEntity.getId(), true, apiException));
        }
        EventCancelHelper.getInstance().remove(result);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowData(CommentListState result) {
        // The skeleton, progress bar and fail view are reset only after this column check.
        if (result.page != columnEntity.getId()) return;
        // Runs after the column check, so only this column's events hide this fragment's skeleton.
        hideSkeleton();
        mProgressBar.stop();
        mRefreshLayout.setVisibility(View.VISIBLE);
        rl_failContainer.removeAllViews();
        view_reload.setVisibility(View.GONE);

        if (!result.comments.isEmpty()) {
            // Both the cached pass and the network pass move the paging cursor to the last item
            // shown.
            lastCommentId = result.comments.get(result.comments.size() - 1).getS();
        }
        // True marks the network pass. A non-empty list replaces the data with a fade-in. An empty
        // list over existing rows keeps those rows and shows a snackbar if the fragment is
        // visible. An empty list with no rows hides the list and shows either the empty view (no
        // error) or the fail view with retry.
        if (result.hasMore) {
            if (!result.comments.isEmpty()) {
                adapter.setNewData(result.comments);
                Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in_slide);
                mRecyclerView.startAnimation(ani);
            } else {
                if (!adapter.getData().isEmpty()) {
                    if (isVisible()) {
                        EventBus.getDefault().post(new MainActivity.SnackBarEvent("网络不给力"));
                    }
                } else {
                    mRefreshLayout.setVisibility(View.GONE);
                    if (result.source == null) {
                        LoadFailHelper.showNoCommentView(getActivity(), rl_failContainer, "暂无数据");
                    } else {
                        LoadFailHelper.showFailView(getActivity(), rl_failContainer, result.source.code, new LoadFailHelper.ClickCallback() {
                            @Override
                            public void onClick() {
                                reloadData();
                            }
                        });
                    }
                }
            }
            // The spinner stops only on the network pass, so a refresh keeps it running between
            // the cached and network results.
            mRefreshLayout.setRefreshing(false);
        } else {
            // The cached pass replaces the data as it is, empty or not, and without animation.
            adapter.setNewData(result.comments);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadMore(ErrorResult result) {
        if (result.errorCode != columnEntity.getId()) return;
        EventCancelHelper.getInstance().add(result);

        List<HotCommentListEntity> tempList = null;
        String lastPageString = String.valueOf(lastCommentId);
        try {
            String url = columnEntity.getListUrl();

            String responseString = ApiRequest.getStringSync(new UrlBuilder(url).addParam("s", lastPageString)
                    .addParam("loadedcount", adapter.getData().size())
                    .addParam("isencode", false)
                    .toString());
            tempList = NewsListParser.getInstance().parseHotComments(responseString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!result.cancelled) {
            EventBus.getDefault().post(new HotCommentPage(columnEntity.getId(), tempList));
        }
        EventCancelHelper.getInstance().remove(result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreFinished(HotCommentPage page) {
        if (page.page != columnEntity.getId()) return;
        // The result is applied in a Runnable posted to the RecyclerView 20 ms later, still on the
        // main thread.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null page means failure, so the adapter shows its retry footer. An empty page
                // means the end of the list. A non-empty page is appended and moves the cursor.
                // All three cases clear loadingMore.
                if (page.comments == null) {
                    adapter.loadMoreFail();
                } else if (page.comments.isEmpty()) {
                    adapter.loadMoreEnd();
                } else {
                    lastCommentId = page.comments.get(page.comments.size() - 1).getS();
                    adapter.addData(page.comments);
                    adapter.loadMoreComplete();
                }
                loadingMore = false;
            }
        }, 20);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyCommentStatus(CommentFloorItem event) {
        // Finds every row whose getCI() matches the event's comment. It copies event.position into
        // that row with setCs, then redraws the row when getCs() is 1 or 3 and removes it when
        // getCs() is 2; any other value changes nothing on screen.
        if (adapter == null || adapter.getData().isEmpty()) return;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((HotCommentListEntity) adapter.getData().get(i)).getCI() == event.floor.getM().getCi()) {
                ((HotCommentListEntity) adapter.getData().get(i)).setCs(event.position);

                switch (event.floor.getM().getCs()) {
                    case 1:
                        adapter.notifyItemChanged(i);
                        break;
                    case 2:
                        adapter.remove(i);
                        break;
                    case 3:
                        adapter.notifyItemChanged(i);
                        break;
                }
            }
        }
    }

    @Subscribe
    public void onBottomNavigationReselect(BottomNavigationReselectEvent event) {
        if (!isSupportVisible()) return;
        // A long list is first jumped to row 10, so the smooth scroll to the top stays short; for
        // example, from row 40 it jumps to 10 and then glides to 0.
        if (layoutManager.findFirstVisibleItemPosition() > 10) {
            mRecyclerView.scrollToPosition(10);
        }
        mRecyclerView.smoothScrollToPosition(0);
        mRefreshLayout.setRefreshing(true);
        // Posting through the main looper keeps the delayed refresh on the UI thread whatever
        // thread delivered the event. It reloads without the cached pass after 500 ms, while the
        // scroll settles.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new StatusResult(columnEntity.getId(), false));
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChanged(FontSizeChangedEvent event) {
        // Setting the same adapter again drops the existing item views and binds new ones, so rows
        // are redrawn at the new font size.
        mRecyclerView.setAdapter(adapter);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags event) {
        mRecyclerView.removeItemDecoration(divider);
        mRecyclerView.removeItemDecoration(nightDivider);
        mRecyclerView.addItemDecoration(!event.enabled ? divider : nightDivider);
        adapter.updateItemTypes(event.enabled);
        mProgressBar.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getThemeColor(getContext()), PorterDuff.Mode.SRC_OVER);
        mRefreshLayout.setColorSchemeColors(ThemeHelper.getInstance().getThemeColor(getContext()));
        mRefreshLayout.setProgressBackgroundColorSchemeColor(!event.enabled ? 0xffffffff : ContextCompat.getColor(getContext(), R.color.swipe_refresh_progress_background));
    }
}
