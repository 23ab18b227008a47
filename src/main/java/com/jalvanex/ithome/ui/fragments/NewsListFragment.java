/*
 * Shows one news column as a scrolling list and acts as the view side of NewsListDataController,
 * which it builds in onCreateView together with the adapter both of them share. The controller
 * calls back into onLoadStart, onShowData, onNewData, onLoadFailed and the other ViewCallback
 * methods, and those calls drive the skeleton, the progress bar, the pull-to-refresh spinner and
 * the load-more footer. Item clicks open articles, deals, posts or external links, and long clicks
 * open share or dislike actions. EventBus events, registered after the views are bound and
 * unregistered in onDestroyView, rebind or restyle the list when theme, font or image settings
 * change.
 */
package com.jalvanex.ithome.ui.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.GoldTaskController;
import com.jalvanex.ithome.account.ListAdController;
import com.jalvanex.ithome.account.NewsListDataController;
import com.jalvanex.ithome.adapters.NewsListAdapter;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.NewsListEntity;
import com.jalvanex.ithome.events.BackPressedEvent;
import com.jalvanex.ithome.events.BottomNavigationReselectEvent;
import com.jalvanex.ithome.events.FontChangedEvent;
import com.jalvanex.ithome.events.FontSizeChangedEvent;
import com.jalvanex.ithome.events.NoImageModeChangedEvent;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.LapinColumnHelper;
import com.jalvanex.ithome.helpers.LapinLinkTools;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.SkeletonHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UmengHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.DisplaySettingsActivity;
import com.jalvanex.ithome.ui.LapinInfoActivity;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.AutoHorizonScrollRecyclerView;
import com.jalvanex.ithome.views.CustomLoadMoreView;
import com.jalvanex.ithome.views.DividerItemDecoration;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsListFragment extends BaseFragment implements NewsListDataController.ViewCallback {

    private final String tag = "NewsListFragment2";
    private Unbinder unbinder;
    /**
     * Static, so one switch governs automatic first loads for every instance of this fragment.
     * onLazyInitView and onSupportVisible load only while it is true.
     */
    public static boolean autoLoadEnabled = true;

    private NewsListAdapter adapter;
    private NewsListDataController presenter;
    /**
     * Set before each presenter.loadMore() and cleared in onNewData, so a second load-more request
     * that arrives while one is running is ignored.
     */
    private boolean isLoadingMore;
    /**
     * Set once the first network load has been started. It keeps loadInitialData, onLazyInitView
     * and onSupportVisible from each starting their own load.
     */
    private boolean hasLoadedInitial;

    /**
     * Both dividers are built up front, and only one of them is attached at a time. onChangeMode
     * and showNewData remove both before adding the one that matches the theme.
     */
    private DividerItemDecoration dayDivider;
    private DividerItemDecoration nightDivider;

    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swl_news_list)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.pb_news_list)
    ProgressViewMe mProgressBar;
    @BindView(R.id.rl_failContainer)
    RelativeLayout rl_failContainer;
    @BindView(R.id.view_reload)
    View view_reload;

    /**
     * Column description read from the "data" argument. Its id, name and flags pick the loading
     * path, the load-more support and the key under which the last seen news id is stored.
     */
    private NewsListEntity listEntity;

    private LinearLayoutManagerWithSmoothScroller layoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState) {

        Bundle args = getArguments();
        // getArguments() must carry a NewsListEntity under "data". Every later step dereferences
        // listEntity.
        listEntity = (NewsListEntity)args.getSerializable("data");

        // The adapter starts empty and is shared with the presenter, which fills it through this
        // fragment's callbacks.
        adapter = new NewsListAdapter(getActivity(), new ArrayList<>(), listEntity);
        presenter = new NewsListDataController(getContext(), this, listEntity, adapter);

        int normalPadding = (int) getResources().getDimension(R.dimen.common_margin_left_right);
        dayDivider = new DividerItemDecoration(getContext(), 1, R.drawable.line_divider, normalPadding, normalPadding);
        nightDivider = new DividerItemDecoration(getContext(), 1, R.drawable.line_divider_night, normalPadding, normalPadding);

        View rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The day divider is the default. A sticky ViewFlags event, delivered on registration at
        // the end of this method, swaps in the night one if needed.
        mRecyclerView.addItemDecoration(dayDivider);

        adapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final int position, final View itemView) {
                final IthomeRssItem item = (IthomeRssItem) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Marks the item read before dispatching, so a later rebind shows it in the read
                // style.
                item.setHasRead(true);
                switch (item.getItemType()) {
                    case 1:
                    case 15:
                        IthomeRssItem.commonNewsClickJump(activity, item);
                        ((TextView) itemView.findViewById(R.id.lisItem_textView_title)).setTextColor(ThemeHelper.getInstance().getDescTextColor());
                        EventTracker.onListItemClick(context, listEntity.getName());
                        break;

                    case 6:
                    case 7:
                        // Types 6 and 7 carry their target in the item bundle rather than in the
                        // item itself, so they go through handleItemClick.
                        handleItemClick(item);
                        break;

                    case 11:
                    case 12:
                        IthomeRssItem.commonNewsClickJump(activity, item);
                        ((TextView) itemView.findViewById(R.id.lisItem_textView_title)).setTextColor(ThemeHelper.getInstance().getDescTextColor());
                        EventTracker.onListItemClick(context, listEntity.getName());
                        break;
                }


            }

            @Override
            public void onItemLongClick(final BaseQuickAdapter adapter, final int position, View view) {
                final IthomeRssItem item = (IthomeRssItem) adapter.getItem(position);
                switch (item.getItemType()) {
                    case 11:
                    case 12:
                    case 1:
                    case 15:
                        // When listEntity.isJd() is true, a long press shares straight away.
                        // Otherwise a dialog offers share and dislike.
                        if (listEntity.isJd()) {
                            ShareTask.shareNews(activity, item,((MainActivity)activity).getMainLayout(),((MainActivity)activity).getShareViewVg());
                        } else {
                            final Dialog dialog = new Dialog(getActivity(), R.style.dialog_editnickname);
                            dialog.setContentView(R.layout.dialog_longclick_zhiding);
                            TextView btnShare = (TextView) dialog.findViewById(R.id.tv_dialog_longclick_zhiding_share);
                            TextView btnDislike = (TextView) dialog.findViewById(R.id.tv_dialog_longclick_zhiding_hide);
                            btnDislike.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    NewsListAdapter.showDislikeDialog(activity, item, new NewsListAdapter.DislikeCallback() {
                                        @Override
                                        public void onDislikeUpdated() {
                                            // Removes the disliked row by the position captured at
                                            // long-press time, then checks the head of the list
                                            // for a type 8 row to drop.
                                            NewsListFragment.this.adapter.remove(position);
                                            if (!item.isZhiding()) {
                                                // If the first row is type 3 or 4, the row to check
                                                // is the second one. Otherwise the first row itself
                                                // is checked for type 8. Items marked zhiding skip
                                                // this cleanup.
                                                if (((IthomeRssItem) NewsListFragment.this.adapter.getData().get(0)).getItemType() == 3 || ((IthomeRssItem) NewsListFragment.this.adapter.getData().get(0)).getItemType() == 4) {
                                                    //获取第二个
                                                    if (((IthomeRssItem) NewsListFragment.this.adapter.getData().get(1)).getItemType() == 8) {
                                                        NewsListFragment.this.adapter.remove(1);
                                                    }
                                                } else if (((IthomeRssItem) NewsListFragment.this.adapter.getData().get(0)).getItemType() == 8) {
                                                    //获取第一个
                                                    NewsListFragment.this.adapter.remove(0);
                                                }
                                            }
                                        }
                                    });
                                    dialog.dismiss();
                                }
                            });
                            btnShare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ShareTask.shareNews(activity, item,((MainActivity)activity).getMainLayout(),((MainActivity)activity).getShareViewVg());
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        break;

                    case 6:
                    case 7:
                        Bundle bundle = item.getBundle();
                        // The share target is taken only from a LapinContent stored under "data".
                        // Other bundle contents are ignored.
                        if (bundle != null && bundle.get("data") != null) {
                            if (bundle.get("data") instanceof LapinContent) {
                                LapinContent lapinContent = (LapinContent) bundle.get("data");
                                UmengHelper.shareLapin(lapinContent, getActivity(),((MainActivity)activity).getShareViewVg());
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            LinearLayoutManager linearLayoutManager;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reapplies the theme accent to the overscroll glow each time the scroll state
                // changes, so it follows theme switches.
                RecyclerViewUtils.setEdgeGlowColor(mRecyclerView, ThemeHelper.getInstance().getColorAccent());
            }
        });

        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                int id = view.getId();
                // Auto-scrolling carousels start whenever their row container is attached. Only
                // rl_jingdu rows are stopped again on detach.
                if (id == R.id.list_slide_container || id == R.id.rl_jingdu) {
                    AutoHorizonScrollRecyclerView rcvSlide = (AutoHorizonScrollRecyclerView) view.findViewById(R.id.rcv_list);
                    if (rcvSlide != null) {
                        rcvSlide.start(1000, true);
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                int id = view.getId();
                if (id == R.id.rl_jingdu) {
                    AutoHorizonScrollRecyclerView rcvSlide = (AutoHorizonScrollRecyclerView) view.findViewById(R.id.rcv_list);
                    if (rcvSlide != null) {
                        rcvSlide.stop();
                    }
                }
            }
        });


        mRefreshLayout.setColorSchemeColors(ThemeHelper.getInstance().getIthomeRedColor());
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marking this as a user pull lets postNewItemsEvent report refresh type 2 when
                // nothing newer arrives.
                isPullRefreshing = true;
                mRefreshLayout.setRefreshing(true);
                presenter.loadNewsList(false);
            }
        });

        // List id 102 gets no load-more listener or footer, so it only ever shows what a full load
        // returns.
        if (listEntity.getId() != 102) {

            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    if (isLoadingMore) {
                        return;
                    }
                    isLoadingMore = true;
                    // Load more is guarded by isLoadingMore. The footer retry below uses the same
                    // guard, so the two entry points cannot overlap.
                    presenter.loadMore();
                }
            }, mRecyclerView);

            CustomLoadMoreView loadMoreView = new CustomLoadMoreView(ThemeHelper.getInstance().getDescTextColor(Utils.getApp()));
            adapter.setLoadMoreView(loadMoreView);
            loadMoreView.setLoadFailedClickListener(new CustomLoadMoreView.onLoadMoreViewClickListener() {
                @Override
                public void onClick() {
                    if (isLoadingMore) {
                        return;
                    }
                    isLoadingMore = true;
                    presenter.loadMore();
                }
            });

            // Asks the adapter to request the next page while 3 items remain below the visible
            // end.
            adapter.setPreLoadNumber(3);
        }

        // Registration comes after ButterKnife binding because the sticky onChangeMode handler can
        // run immediately and touches mRecyclerView and mProgressBar.
        EventBus.getDefault().register(this);
        loadInitialData();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles ad and activity rows of types 6 and 7, using the bundle's "type" string and its
     * "data" payload. Rows with no bundle or an empty type return before any tracking or
     * forwarding happens.
     */
    private void handleItemClick(IthomeRssItem item) {
        Bundle bundle = item.getBundle();
        if (bundle == null) {
            return;
        }

        String type = bundle.getString("type");
        if (TextUtils.isEmpty(type)) {
            return;
        }

        ArrayList<String> preloadUrls = new ArrayList<>();
        String adId = "";
        // For types starting with "h", the "ul" link is tried in order as a bare news id, a deal
        // item link, a post link, a column jump, and finally an external or in-app URI. Any
        // exception in this chain is swallowed, so a bad link leaves the click with no navigation.
        if (type.startsWith("h")) {
            Map<String, String> map = (Map<String, String>) bundle.getSerializable("data");
            try {
                String link = map.get("ul");
                // The pattern accepts digits only, so "12345" opens news 12345. An empty link also
                // matches and is parsed as 0.
                boolean isNewsLink = Pattern.compile("[0-9]*").matcher(link).matches();
                if (isNewsLink) {
                    int newsId = Integer.parseInt(TextUtils.isEmpty(link) ? "0" : link);
                    NewsInfoActivity.startWithNewsId(activity, newsId);
                } else {


                    //匹配商品详情链接
                    Pattern pLapinItem = Pattern.compile("deals.example/item(/[\\d]*/[\\d]*).htm");
                    Matcher mLapinItem = pLapinItem.matcher(link);
                    //匹配帖子链接
                    Pattern pQuanItem = Pattern.compile("community.example/?[\\w]*?(/[\\d]*/[\\d]*/[\\d]*).htm");
                    Matcher mQuanItem = pQuanItem.matcher(link);

                    String substring = "";
                    String quanOrLapin = "";
                    if (mLapinItem.find()) {
                        substring = mLapinItem.group(1);
                        quanOrLapin = "lapin";
                    } else if (mQuanItem.find()) {
                        substring = mQuanItem.group(1);
                        quanOrLapin = "quan";
                    }

                    // Both link kinds yield a slash-separated number group. For example,
                    // "/012/345" becomes "012345" and then "12345" after the leading zeros are
                    // stripped. A post group such as "/1/23/456" becomes 123456.
                    if (!TextUtils.isEmpty(substring)) {
                        //去掉所有的分隔符和开头的0
                        substring = substring.replaceAll("/", "");
                        while (substring.startsWith("0")) {
                            substring = substring.substring(1);
                        }
                    }
                    switch (quanOrLapin) {
                        case "lapin":
                            if (!TextUtils.isEmpty(substring)) {
                                LapinInfoActivity.startByProductIdText(activity, substring);
                            }
                            break;
                        case "quan":
                            if (!TextUtils.isEmpty(substring)) {
                                QuanPostActivity.launch(getActivity(), Integer.parseInt(substring));
                            }
                            break;
                        default:
                            String iosOpenType = map.get("op");

                            final String LAPIN_COLUMN_URL_JUMP_PREFIX = ServerInterfaceHelper.getInstance().get("lapinColumnJump");
                            boolean handled = false;
                            // Column jump links are recognised by a prefix fetched from
                            // ServerInterfaceHelper. The tag is the text between the first and
                            // second slash after that prefix, so a remainder of "a/phone/1" yields
                            // "phone".
                            if (link.startsWith(LAPIN_COLUMN_URL_JUMP_PREFIX)) {
                                String pathAfterPrefix = link.substring(LAPIN_COLUMN_URL_JUMP_PREFIX.length());
                                int firstSlashIndex = pathAfterPrefix.indexOf("/");
                                if (firstSlashIndex != -1) {
                                    int secondSlashIndex = pathAfterPrefix.indexOf("/", firstSlashIndex + 1);
                                    if (secondSlashIndex != -1) {
                                        String tag = pathAfterPrefix.substring(firstSlashIndex + 1, secondSlashIndex);

                                        int index = LapinColumnHelper.getInstance().containTag(tag);
                                        // The jump is posted to MainActivity only when
                                        // LapinColumnHelper knows the tag. An unknown tag falls
                                        // through to the generic URI handling below.
                                        if (index != -1) {
                                            EventBus.getDefault().post(new MainActivity.JumpColumnEvent(index));
                                            handled = true;
                                        }
                                    }
                                }
                            }

                            if (!handled) {
                                // Any "op" value other than "0", including a missing one, hands
                                // the link to the system with ACTION_VIEW. Only "0" keeps it
                                // inside the app through UriJumpHelper.
                                if (!"0".equals(iosOpenType)) {
                                    Uri u = Uri.parse(link);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, u);
                                    startActivity(intent);
                                } else {
                                    UriJumpHelper.handleJump(activity, link);
                                }
                            }
                    }
                }
            } catch (Exception e) {
            }

        } else if (type.equals("c")) {
            Map<String, String> map = (Map<String, String>) bundle.getSerializable("data");
            String url = map.get("u");
            if (!TextUtils.isEmpty(url)) {
                // adId is filled only on this branch, so the tracking label below carries the URL
                // for "c" rows only.
                adId = url;
                UriJumpHelper.handleJump(activity, url);
            }

        } else if (type.equals("lapin")) {
            LapinContent lapinContent = (LapinContent) bundle.getSerializable("data");
            if (lapinContent != null) {
                // The tracking label differs depending on whether this is the newest column.
                String name = !listEntity.isNewest() ? "其它栏目信息流广告" : "最新栏目信息流广告";
                LapinLinkTools.clickLapinItem(getActivity(), lapinContent, false, name, "信息流广告");
            }
        }
        ListAdController.getInstance().prefetchUrls(preloadUrls);
        // Passes the clicked item back to the presenter through onRefresh after navigation has
        // been attempted.
        forwardItem(item);

        // Rows of type "h" and "c" count as in-house activity clicks. Every other type, including
        // "lapin", posts the watch-ad gold task event and a ListTGClicked event instead.
        if (type.startsWith("h") || type.equals("c")) {
            EventTracker.onAdPageClick("资讯最新栏目自家活动点击-" + adId);
        } else {
            EventBus.getDefault().post(new GoldTaskController.WatchAdTaskEvent(getContext()));
            EventTracker.sendEventWithValue(getContext(), "ListTGClicked", null);
        }

    }

    private void forwardItem(IthomeRssItem item) {
        presenter.onRefresh(item);
    }

    /**
     * Runs once from onCreateView. The newest column starts a network load right away. Other
     * columns that need early data show only local data, which leaves hasLoadedInitial false so
     * that a later lazy init or visibility change fetches from the network.
     */
    private void loadInitialData() {
        if (listEntity.isNeedInitAtBeginning()) {
            if (listEntity.isNewest()) {
                presenter.loadNewsList(true);
                hasLoadedInitial = true;
            } else {
                presenter.loadLocalData();
            }
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The newest column was already loaded in loadInitialData, so this only records that fact.
        if (listEntity.isNewest()) {
            hasLoadedInitial = true;
            return;
        }
        if (autoLoadEnabled && !hasLoadedInitial) {
            // Passes false when local data was already shown at creation and true otherwise. That
            // flag is the only difference between the two calls.
            if (listEntity.isNeedInitAtBeginning()) {
                presenter.loadNewsList(false);
            } else {
                presenter.loadNewsList(true);
            }
            hasLoadedInitial = true;
        }
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Fallback for a column that becomes visible before any network load started, for example
        // when lazy init ran while autoLoadEnabled was false.
        if (autoLoadEnabled && !hasLoadedInitial) {
            presenter.loadNewsList(true);
            hasLoadedInitial = true;
        }

        adapter.setAutoScrollEnabled(true);
        // The bottom bar is bound to this list only while it is visible and unbound in
        // onSupportInvisible, so just one visible list drives it. getActivity() must be a
        // MainActivity.
        BottomBarInteractHelper.bind(mRecyclerView, ((MainActivity) getActivity()).getBottomBar());

        EventTracker.sendEventWithPairs(context, "showList", new String[][]{{"listName", listEntity.getName()}});
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        adapter.setAutoScrollEnabled(false);
        BottomBarInteractHelper.unBind(mRecyclerView, ((MainActivity) getActivity()).getBottomBar());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the spinner so that it does not keep spinning if the view comes back after a load
        // finished while stopped.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Invoked from the full-screen fail view. It clears that view before reloading, so onLoadStart
     * finds an empty list and shows the skeleton again.
     */
    private void retryLoad() {
        rl_failContainer.removeAllViews();
        view_reload.setVisibility(View.GONE);
        presenter.loadNewsList(false);
    }

    /**
     * True from the moment a pull or programmatic refresh starts until onShowData has posted its
     * refresh summary.
     */
    private boolean isPullRefreshing;

    @Subscribe
    public void onBottomNavigationReselect(BottomNavigationReselectEvent event) {
        // Only the visible column reacts, and not while a refresh is already running, so one
        // reselect cannot queue two loads.
        if (!isSupportVisible()) return;
        if (mRefreshLayout.isRefreshing()) {
            return;
        }
        // Jumping to row 5 first keeps the smooth scroll to the top short. From row 40, it
        // animates across just five rows.
        if (layoutManager.findFirstVisibleItemPosition() > 5) {
            mRecyclerView.scrollToPosition(5);
        }
        mRecyclerView.smoothScrollToPosition(0);
        mRefreshLayout.setRefreshing(true);
        isPullRefreshing = true;
        // The reload starts 500 ms later, after the scroll has begun and the spinner is showing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadNewsList(false);
            }
        }, 500);
    }

    @Subscribe
    public void onBackPressed(BackPressedEvent event) {
        if (!isVisible()) {
            return;
        }

        boolean checked = (boolean) SettingsStore.getValue("homeTopRefresh", true);
        // Back press triggers scroll-to-top-and-refresh only when the user is deeper than 20 rows
        // and the "homeTopRefresh" setting, default true, allows it.
        if (layoutManager.findFirstVisibleItemPosition() > 20 && checked) {
            onBottomNavigationReselect(new BottomNavigationReselectEvent());
        }
    }

    /**
     * Sticky, so the last posted ViewFlags is delivered as soon as the fragment registers, which
     * styles a freshly built view for the current mode.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(final ViewFlags modeChange) {
        mRecyclerView.removeItemDecoration(dayDivider);
        mRecyclerView.removeItemDecoration(nightDivider);
        // ViewFlags.enabled selects the night divider. Both are removed first, so repeated events
        // never stack two dividers.
        mRecyclerView.addItemDecoration(!modeChange.enabled ? dayDivider : nightDivider);
        adapter.refreshImageLayout(modeChange.enabled);

        int color = ThemeHelper.getInstance().getColorAccent();
        mProgressBar.mProgressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_OVER);
        mRefreshLayout.setColorSchemeColors(color);
        mRefreshLayout.setProgressBackgroundColorSchemeColor(ThemeHelper.getInstance().getProgressBackgroundSchemeColor());
        // A full rebind happens only when the event asks for visible changes. Otherwise only
        // dividers, image layout and progress colors are updated.
        if (modeChange.visible) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeListImgType(DisplaySettingsActivity.ListImgTypeEvent event) {
        if (adapter != null) {
            // refreshListSpace needs every row rebound. Otherwise only the image layout is
            // recomputed for the current night mode.
            if(event.refreshListSpace){
                adapter.notifyDataSetChanged();
            }else{
                adapter.refreshImageLayout(ThemeHelper.getInstance().isNightMode());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeNoImg(NoImageModeChangedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFontHaha(FontChangedEvent event) {
        // Waits 500 ms on the main looper before rebinding all rows with the new font.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollToTopRefresh(ScrollToTopEvent event) {
        // Only code 101 triggers the scroll-to-top refresh. Other codes are ignored.
        if (event.code == 101) {
            onBottomNavigationReselect(new BottomNavigationReselectEvent());
        }
    }

    public static class ScrollToTopEvent {
        public int code;

        public ScrollToTopEvent(int code) {
            this.code = code;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChanged(FontSizeChangedEvent event) {
        // Setting the same adapter again makes RecyclerView drop its recycled view holders, so
        // every row is re-inflated at the new font size.
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadStart() {
        try {
            adapter.getData();
            // A list that already has rows shows only the pull spinner. An empty one shows the
            // progress bar and a skeleton layout chosen for this column.
            if (!adapter.getData().isEmpty()) {
                mRefreshLayout.setRefreshing(true);
            } else {
                mProgressBar.start();
                showSkeleton(SkeletonHelper.getNewsListLayout(listEntity), mRefreshLayout);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Holds one page of items together with its page index and whether it came from a refresh.
     */
    public static class NewsListResult {

        public List<IthomeRssItem> items;
        public int pageIndex;
        public boolean isRefresh;

        public NewsListResult(List<IthomeRssItem> items, int pageIndex, boolean isRefresh) {
            this.items = items;
            this.pageIndex = pageIndex;
            this.isRefresh = isRefresh;
        }
    }

    @Override
    public void onShowData(@NonNull List<IthomeRssItem> data, boolean isInitialLoad) {
        hideSkeleton();
        // The summary is posted before the largest id is saved, so it compares against the id from
        // the previous load. Saving first would make every item look old.
        postNewItemsEvent(listEntity.getId(), isPullRefreshing, data);

        // Only ids above 0 are stored. For ids 98, 105 and 103, the value 105 is saved under
        // "newsColumnListLastId" plus the column id.
        int largestNewsId = 0;
        for (IthomeRssItem item : data) {
            if (item.getNewsid() > largestNewsId) {
                largestNewsId = item.getNewsid();
            }
        }
        if (largestNewsId > 0) {
            SettingsStore.putValue("newsColumnListLastId" + listEntity.getId(), largestNewsId);
        }


        isPullRefreshing = false;

        showNewData(data, isInitialLoad);

    }

    private void showNewData(@NonNull List<IthomeRssItem> data, boolean isInitialLoad) {
        try {
            rl_failContainer.removeAllViews();
            view_reload.setVisibility(View.GONE);

            // Captured before setNewData, so the fade-in animation plays only when existing rows
            // are replaced, not on the first fill.
            boolean hasValidData = adapter.getData() != null && !adapter.getData().isEmpty();
            adapter.setNewData(data);

            if (hasValidData) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in_slide);
                mRecyclerView.startAnimation(animation);
            }

            mProgressBar.stop();

            // An initial load keeps the pull spinner showing after the first data arrives.
            // onLoadFinished clears it.
            if (isInitialLoad) {
                mRefreshLayout.setRefreshing(true);
            }

            // The divider above the first row is drawn unless that row is type 3 or 4. An empty
            // list throws here, the catch handles it, and the dividers stay as they were.
            boolean isDrawFirst = data.get(0).getItemType() != 3 && data.get(0).getItemType() != 4;
            if (dayDivider.isDrawFirst() != isDrawFirst || nightDivider.isDrawFirst() != isDrawFirst) {
                dayDivider.setDrawFirst(isDrawFirst);
                nightDivider.setDrawFirst(isDrawFirst);
                mRecyclerView.removeItemDecoration(dayDivider);
                mRecyclerView.removeItemDecoration(nightDivider);
                // The reattached divider follows ThemeHelper.isColorReverse(), the current theme
                // state, not the last ViewFlags.
                mRecyclerView.addItemDecoration(!ThemeHelper.getInstance().isColorReverse() ? dayDivider : nightDivider);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewData(List<IthomeRssItem> data) {
        try {
            // Null means the page failed, an empty list means there are no more pages, and
            // anything else is appended through a copy of the list. Each outcome ends the footer
            // state, and isLoadingMore is cleared afterwards.
            if (data != null) {
                if (!data.isEmpty()) {
                    List<IthomeRssItem> tmp = new ArrayList<>();
                    tmp.addAll(data);
                    adapter.addData(tmp);
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            } else {
                adapter.loadMoreFail();
            }
            isLoadingMore = false;
        } catch (Exception e) {
        }
    }

    /**
     * Sums up a refresh for NewsFragment by comparing news ids with the last id saved for this
     * column. Nothing is posted when no id has been saved yet or when data is empty.
     */
    public static void postNewItemsEvent(int listId, boolean isPullRefreshing, List<IthomeRssItem> data) {
        int savedLastNewsId = (int) SettingsStore.getValue("newsColumnListLastId" + listId, 0);
        if (savedLastNewsId <= 0 || data.size() <= 0) {
            return;
        }


        int refreshType = 3;
        int itemCount = 0;
        boolean introduceAdAtEnd = false;
        int introduceAdPos = 0;

        // itemCount counts items newer than the saved id, and introduceAdPos ends at the highest
        // index among them. The cid of the last item decides introduceAdAtEnd.
        for (int i = 0; i < data.size(); i++) {
            IthomeRssItem item = data.get(i);
            if (item.getNewsid() > savedLastNewsId) {
                itemCount++;
                introduceAdPos = i;
            }
            if (i == data.size() - 1) {
                if (!TextUtils.isEmpty(item.getCid())) {
                    introduceAdAtEnd = Integer.parseInt(item.getCid()) == 166;
                }
            }
        }

        if (itemCount > 0) {
            // Type 0 is posted when every item is new or the newest run reaches the last row, and
            // type 1 otherwise. With saved id 100 and ids 105, 103, 99, 98, there are 2 new items,
            // position 1 of 4, so the type is 1.
            boolean justNewAppear = itemCount == data.size() || introduceAdPos == data.size() - 1;
            //最后一条 cid 为 166 时，新内容到倒数第二条也算到底
            if (introduceAdAtEnd && introduceAdPos == data.size() - 2) {
                justNewAppear = true;
            }

            if (justNewAppear) {
                refreshType = 0;
            } else {
                refreshType = 1;
            }

        } else if (isPullRefreshing) {
            // With no newer items, a user pull reports type 2 and any other load keeps the default
            // type 3.
            refreshType = 2;
        }

        EventBus.getDefault().post(new NewsFragment.RefreshToastEvent(itemCount, refreshType));

    }

    @Override
    public void onLoadFinished() {
        try {
            hideSkeleton();
            mProgressBar.stop();
            mRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
        }

    }

    @Override
    public void onLoadFailed(int errorCode) {
        try {
            hideSkeleton();
            // When rows are already shown, a failure only posts a snackbar, with a separate
            // message for error code 1006. An empty list gets the full fail view with a retry
            // button.
            if (!adapter.getData().isEmpty()) {
                String message = errorCode == 1006 ? "服务器错误，请稍后再试" : "网络不给力";
                EventBus.getDefault().post(new MainActivity.SnackBarEvent(message));
            } else {
                LoadFailHelper.showFailView(getActivity(), rl_failContainer, errorCode, new LoadFailHelper.ClickCallback() {
                    @Override
                    public void onClick() {
                        retryLoad();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onNoMore() {
        try {
            adapter.loadMoreEnd();
            mRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLocalData(List<IthomeRssItem> localCallback) {
        //按 bundle 中的 position 插入
        try {
            for (IthomeRssItem item : localCallback) {
                if (item.getBundle() != null) {
                    // Each item is inserted at its bundle "position", which is 0 when absent. The
                    // inner try lets one bad position fail without stopping the rest.
                    int position = item.getBundle().getInt("position");
                    try {
                        adapter.addItemAt(position, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onItemsUpdated(List<IthomeRssItem> updatedItems) {
        //按 bundle 中的 position 替换
        try {
            for (IthomeRssItem item : updatedItems) {
                if (item.getBundle() != null) {
                    int position = item.getBundle().getInt("position");
                    try {
                        // An identity check skips items already in place, so only rows whose
                        // object changed are replaced.
                        if (adapter.getData().get(position) != item) {
                            adapter.setItemAt(position, item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
