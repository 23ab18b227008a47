/*
 * Shows one product list as a paged RecyclerView with pull-to-refresh, and gets its data by
 * sending and receiving EventBus events. onCreate reads the list description from the "data"
 * argument and builds a LapinListLoader for it. onCreateView wires up the adapter, the click,
 * refresh and load-more handlers, and registers the fragment; onStart and onStop register and
 * unregister the loader. The fragment posts RefreshEvent and LoadMoreEvent tagged with the list
 * id, and drops any ShowDataEvent or LoadMoreResult whose productId differs from that id. Theme,
 * image-mode, font and reselect events only redraw or scroll the list.
 */
package com.jalvanex.ithome.ui.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.LapinListLoader;
import com.jalvanex.ithome.adapters.LapinListAdapter;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.base.NetworkHolder;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.LapinListEntity;
import com.jalvanex.ithome.events.BottomNavigationReselectEvent;
import com.jalvanex.ithome.events.FontChangeEvent;
import com.jalvanex.ithome.events.NoImageModeChangeEvent;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.LapinInfoActivity;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.DividerItemDecoration;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class LapinListFragment extends BaseFragment {

    /**
     * These three are filled by ButterKnife in onCreateView and become null once onDestroyView
     * unbinds.
     */
    @BindView(R.id.swl_lapin_list)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.pb_lapin_list)
    ProgressViewMe mProgressBar;

    private LinearLayoutManagerWithSmoothScroller layoutManager;
    private LapinListAdapter adapter;
    private Unbinder unbinder;

    /**
     * Only one of the two is attached at a time; onChangeMode removes both and adds back the one
     * chosen by event.enabled.
     */
    private DividerItemDecoration normalDivider;
    private DividerItemDecoration nightDivider;

    /**
     * The id of listEntity tags every event this fragment posts and filters every event it
     * receives.
     */
    private LapinListEntity listEntity;
    private LapinListLoader listLoader;

    /**
     * Stops a second load-more request from posting while one is still pending; it is cleared only
     * in the runnable scheduled by onLoadMoreFinished.
     */
    private boolean isLoadingMore;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Expects a Serializable LapinListEntity under "data". The loader is built here, not with
        // the view, and is attached to the bus in onStart.
        listEntity = (LapinListEntity) args.getSerializable("data");
        listLoader = new LapinListLoader(getContext(), listEntity);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        normalDivider = new DividerItemDecoration(getContext(), 1, R.drawable.line_divider);
        nightDivider = new DividerItemDecoration(getContext(), 1, R.drawable.line_divider_night);

        View view = inflater.inflate(R.layout.fragment_lapin_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(normalDivider);
        // The adapter starts empty, and rows arrive only through onShowData and
        // onLoadMoreFinished.
        adapter = new LapinListAdapter(getContext(), new ArrayList<LapinContent>());
        adapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                LapinContent content = (LapinContent) adapter.getItem(position);

                int type = content.getItemType();
                // Only item types 1 and 2 open the detail screen and record the click; taps on any
                // other type do nothing.
                if (type == 1 || type == 2) {

                    LapinInfoActivity.startWithContent(activity, content, 0);

                    // The product id string is parsed to an int for the history record, and the
                    // tapped row's title is recolored right away.
                    BrowsingHistoryHelper.getInstance().insertLapin(Integer.parseInt(content.getProductid()));
                    TextView tvTitle = view.findViewById(R.id.lisItem_textView_title);
                    tvTitle.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor(context));

                    EventTracker.sendEventWithValue(getContext(), "311", content.getProductid() + "-" + content.getProductName());

                    // Feedback is on by default, and both the flag and the URL prefix can be
                    // changed through preferences. For pid 123 at time 1000 the URL is
                    // prefix?_t=1000&pid=123&platform=ithome_android, so the timestamp makes every
                    // click's URL different.
                    boolean isEnableFeedback = (boolean) SharePrefUtils.getPreference(getContext(), "lapinClickFeedback", true);
                    if (isEnableFeedback) {
                        String feedbackPrefix = (String) SharePrefUtils.getPreference(getContext(), "lapinClickFeedbackUrl", "http://api.store.example/shared/hitcount");
                        final String feedbackUrl = feedbackPrefix + "?_t=" + System.currentTimeMillis() + "&pid=" + content.getProductid() + "&platform=ithome_android";
                        // Report the click in the background, ignoring failures
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The request runs on its own thread so the network call never
                                    // blocks the click handler on the main thread; 10000 is the
                                    // timeout passed to HttpUtils.
                                    HttpUtils.fetchWithTimeout(feedbackUrl, 10000);
                                } catch (Exception ignore) {
                                }
                            }
                        }).start();
                    }

                }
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
                // The edge glow is recolored on every scroll-state change, so it picks up the
                // current accent color.
                RecyclerViewUtils.setEdgeEffectColor(mRecyclerView, ThemeHelper.getInstance().getColorAccent());
            }
        });

        // This fixed red is replaced by the accent color once onChangeMode runs.
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#d22222"));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The indicator stays on until a ShowDataEvent with isComplete arrives, or until
                // onStop clears it.
                mRefreshLayout.setRefreshing(true);
                // Pull-to-refresh posts false. The first load in onLazyInitView posts true.
                EventBus.getDefault().post(new LapinListLoader.RefreshEvent(listEntity.getId(), false));
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The guard stops the adapter's repeated load-more callbacks from posting
                // duplicate LoadMoreEvents for the same page.
                if (isLoadingMore) {
                    return;
                }
                isLoadingMore = true;
                EventBus.getDefault().post(new LapinListLoader.LoadMoreEvent(listEntity.getId()));
            }
        });
        adapter.setAutoLoadMoreSize(4);

        // Registering last means a sticky ViewFlags delivered during register finds the adapter,
        // the dividers and the bound views already in place.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The spinner starts now and the first RefreshEvent is posted 1000 ms later; onShowData
        // stops the spinner when the matching reply arrives.
        mProgressBar.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new LapinListLoader.RefreshEvent(listEntity.getId(), true));
            }
        }, 1000L);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when the same subscriber registers twice, so the check avoids that if
        // the loader is still registered.
        if (!EventBus.getDefault().isRegistered(listLoader)) {
            EventBus.getDefault().register(listLoader);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the indicator here stops it from being left spinning, and the loader hears no
        // requests until onStart registers it again.
        mRefreshLayout.setRefreshing(false);
        EventBus.getDefault().unregister(listLoader);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment leaves the bus before unbind nulls the views, so no handler runs against
        // cleared fields.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowData(ShowDataEvent event) {

        // Every list fragment shares the default bus, so a reply meant for another list is ignored
        // here.
        if (event.productId != listEntity.getId()) {
            return;
        }

        mProgressBar.stop();
        mRefreshLayout.setVisibility(View.VISIBLE);

        // The whole list is replaced, unless items is null. Partial data keeps the refresh
        // indicator on, and it is set 50 ms later. Complete data turns it off and fades the list in.
        if (event.items != null) {
            adapter.setNewData(event.items);
        }
        if (event.isComplete) {
            mRefreshLayout.setRefreshing(false);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in_slide);
            mRecyclerView.startAnimation(anim);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }
            }, 50L);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreFinished(final LoadMoreResult result) {

        if (result.productId != listEntity.getId()) {
            return;
        }

        // The page is applied 20 ms later on the RecyclerView's queue. A null or empty page is
        // reported as a failure, and isLoadingMore is reset only after it is applied, so no new
        // request can start in between.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (result.items == null || result.items.isEmpty()) {
                    adapter.loadMoreFail();
                } else {
                    adapter.addData(result.items);
                    adapter.loadMoreComplete();
                }
                isLoadingMore = false;
            }
        }, 20L);

    }

    @Subscribe
    public void onBottomNavigationReselect(BottomNavigationReselectEvent event) {
        // Every list fragment receives this event, but only a visible one scrolls.
        if (!isVisible()) {
            return;
        }
        // A long smooth scroll is avoided: from item 50 the list first jumps to item 10, then
        // animates over 10 items to the top.
        if (layoutManager.findFirstVisibleItemPosition() > 10) {
            mRecyclerView.scrollToPosition(10);
        }
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags event) {
        // Removing both dividers before adding one means repeated events never stack decorations;
        // enabled selects the night divider.
        mRecyclerView.removeItemDecoration(normalDivider);
        mRecyclerView.removeItemDecoration(nightDivider);
        mRecyclerView.addItemDecoration(!event.enabled ? normalDivider : nightDivider);
        adapter.refreshItemTypes(event.enabled);
        int accentColor = ThemeHelper.getInstance().getColorAccent();
        mProgressBar.mProgressDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_OVER);
        mRefreshLayout.setColorSchemeColors(accentColor);
        // Item types are refreshed every time, but rows are rebound only when event.visible is
        // set.
        if (event.visible) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeNoImg(NoImageModeChangeEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFontHaha(FontChangeEvent event) {
        // Rows are rebound on the main looper 500 ms after the font change.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 500L);
    }


    /**
     * items replaces the whole list; null keeps it. isComplete decides whether the refresh
     * indicator stops.
     */
    public static class ShowDataEvent extends NetworkHolder {
        public List<LapinContent> items;
        public int productId;
        public boolean isComplete;

        public ShowDataEvent(List<LapinContent> items, int productId, boolean isComplete) {
            this.items = items;
            this.productId = productId;
            this.isComplete = isComplete;
        }
    }

    /**
     * One page of load-more results for the list productId; onLoadMoreFinished treats null or
     * empty items as a failed load.
     */
    public static class LoadMoreResult {
        public int productId;
        public List<LapinContent> items;

        public LoadMoreResult(int productId, List<LapinContent> items) {
            this.productId = productId;
            this.items = items;
        }
    }

}
