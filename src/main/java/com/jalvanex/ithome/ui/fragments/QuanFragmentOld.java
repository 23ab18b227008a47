/*
 * Shows a forum post list in a swipe-refreshable RecyclerView under a scrolling toolbar, acting as
 * the QuanView of a QuanPresenter. The presenter is created in onActivityCreated and first asked
 * to load in onFirstShow. The QuanView methods switch the screen between a full-screen progress
 * view, the list and a failure container. Paging keys on the last row's time or count field,
 * depending on hotListType, which a bus event can change. EventBus delivers theme, font,
 * back-press, reselect and app-bar events from registration in onActivityCreated until
 * onDestroyView unregisters.
 */
package com.jalvanex.ithome.ui.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.adapters.ForumAdapter;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.base.BaseMultiItemAdapter;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.events.BackPressedEvent;
import com.jalvanex.ithome.events.BottomNavigationReselectEvent;
import com.jalvanex.ithome.events.FontChangeEvent;
import com.jalvanex.ithome.events.ModeChangeEvent;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.presenters.QuanPresenter;
import com.jalvanex.ithome.search.SearchHelper;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.ui.QuanNewPostActivity;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EdgeGlowUtils;
import com.jalvanex.ithome.utils.PreferenceUtils2;
import com.jalvanex.ithome.utils.StatsHelper;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuanFragmentOld extends BaseFragment implements QuanPresenter.QuanView {

    public static final String PAGE_NAME = "QuanPage";

    public static QuanFragmentOld newInstance() {
        return new QuanFragmentOld();
    }

    @BindView(R.id.view_statusBar)
    View view_statusBar;
    private View rootView;
    @BindView(R.id.coordinator)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.appBar)
    AppBarLayout mAppBar;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.pb_quan)
    ProgressViewMe pb_quan;

    @BindView(R.id.swl_quan)
    SwipeRefreshLayout swl_quan;
    @BindView(R.id.rv_quan)
    RecyclerView rv_quan;
    @BindView(R.id.rl_failContainer)
    RelativeLayout rl_failContainer;
    @BindView(R.id.view_reload)
    View view_reload;
    /**
     * Kept as a field so the reselect and back-press handlers can read the first visible position.
     */
    private LinearLayoutManagerWithSmoothScroller layoutManager;
    private ForumAdapter adapter;

    private Unbinder unbinder;

    private QuanPresenter presenter;
    /**
     * Set when a load-more request starts and cleared in appendData; while it is true, further
     * load-more triggers are ignored.
     */
    private boolean loadingMore;
    /**
     * Chooses the list for every load and the paging key: 0 uses the parsed getRt time of the last
     * row, 1 its getVc value, any other value its parsed getPt time.
     */
    private int hotListType = 0;

    /**
     * Both menu items are kept so onChangeMode can swap their icons when the theme changes.
     */
    private MenuItem searchMenuItem;
    private MenuItem writeMenuItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quan_old, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);

        layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext(), LinearLayoutManagerWithSmoothScroller.VERTICAL, false);
        rv_quan.setLayoutManager(layoutManager);

        // The adapter starts empty, and showLoading and showError treat an empty adapter as the
        // first load.
        adapter = new ForumAdapter(getActivity(), new ArrayList<>());

        adapter.setOnItemActionListener(new BaseMultiItemAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                IthomeQuanItem item = (IthomeQuanItem) adapter.getItem(position);
                // Only types 4 and 5 open a post; the section row (type 0) and head row (type 2)
                // that showData puts first, and any other type, do nothing on click.
                switch (item.getItemType()) {
                    case 4:
                    case 5:
                        QuanPostActivity.start(getActivity(), item);
                        // The visit is recorded, and the title is recoloured in place to the
                        // additional text colour so the row looks read without rebinding the list.
                        BrowsingHistoryHelper.getInstance().insertQuan(item.getId());
                        ((TextView) view.findViewById(R.id.list_quan_title)).setTextColor(ThemeHelper.getInstance().getAdditionalTextColor(context));
                        StatsHelper.onEvent(getContext(), "forumClicked", "");
                        break;
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });
        rv_quan.setAdapter(adapter);

        rv_quan.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The edge glow colour is set again on each scroll state change, so it follows the
                // current accent colour.
                EdgeGlowUtils.setEdgeGlowColor(rv_quan, ThemeHelper.getInstance().getColorAccent());
            }
        });

        swl_quan.setColorSchemeColors(Color.parseColor("#d22222"));
        swl_quan.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current list type; the first argument is false here
                // and true only in onFirstShow.
                presenter.load(false, hotListType, false);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Only one load-more request may be in flight; appendData clears the flag.
                if (loadingMore) return;
                loadingMore = true;
                // The paging key of the last item depends on the current list type
                long lastTime;
                // For example, with hotListType 1 and a last row whose getVc is 1200,
                // loadMore(1200, 1) is sent; types 0 and other values pass a time string through
                // CommonUtils.parseTime instead.
                if (hotListType == 0) lastTime = CommonUtils.parseTime(((IthomeQuanItem) adapter.getData().get(adapter.getData().size() - 1)).getRt());
                else if (hotListType == 1) lastTime = ((IthomeQuanItem) adapter.getData().get(adapter.getData().size() - 1)).getVc();
                else
                    lastTime = CommonUtils.parseTime(((IthomeQuanItem) adapter.getData().get(adapter.getData().size() - 1)).getPt());
                presenter.loadMore(lastTime, hotListType);
            }
        }, rv_quan);
        // Asks the adapter to request the next page before the user reaches the very end, three
        // rows early.
        adapter.setAutoLoadMoreSize(3);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        // ModeChangeEvent is sticky, so registering here delivers the last one at once;
        // onChangeMode then needs the views and adapter, which onCreateView has already set up.
        EventBus.getDefault().register(this);
        // The refresh, reselect, reload and first-show paths all call presenter, so none of them
        // may run before this line.
        presenter = new QuanPresenter(activity, this);
    }

    private void setupToolbar() {
        // Below Lollipop the status-bar spacer view is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) view_statusBar.setVisibility(View.GONE);

        mToolbar.setLogo(getLogoResId());

        mToolbar.inflateMenu(R.menu.menu_quan);
        searchMenuItem = mToolbar.getMenu().findItem(R.id.action_search);
        writeMenuItem = mToolbar.getMenu().findItem(R.id.action_write);

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_search:
                        ((MainActivity) activity).showSearchView(SearchHelper.SearchType.TYPE_QUAN_POST, 0);
                        StatsHelper.onEvent(context, "OpenSearchView", "");
                        break;
                    case R.id.action_write:
                        QuanNewPostActivity.start(activity);
                        break;
                }
                return true;
            }
        });

        // Tints the menu icons for the current theme after the menu is inflated.
        ThemeHelper.setOptionMenuIcon(context, mToolbar.getMenu());

        // With the preference on (the default is true), the toolbar scrolls away, comes back on
        // any upward scroll and snaps fully open or shut; flags 0 pin it in place.
        if ((boolean) PreferenceUtils2.getValue("autoHideAppbarAndBottomBar", true))
            ((AppBarLayout.LayoutParams) mToolbar.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        else ((AppBarLayout.LayoutParams) mToolbar.getLayoutParams()).setScrollFlags(0);
        // When MainActivity asks for it, the app bar is expanded with animation 50 ms later.
        if (MainActivity.needExpandAppBar) handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAppBar.setExpanded(true, true);
            }
        }, 50);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // The bottom bar follows this list's scrolling only while the fragment is visible;
        // onFragmentInvisible undoes the link.
        BottomBarInteractHelper.bind(rv_quan, ((MainActivity) activity).getBottomBar());
    }

    @Override
    public void onFragmentInvisible() {
        super.onFragmentInvisible();
        BottomBarInteractHelper.unBind(rv_quan, ((MainActivity) activity).getBottomBar());
    }

    @Override
    public void onFirstShow(@Nullable Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
        // The first load runs on first show, not on creation, and is the only call that passes
        // true as the first argument.
        presenter.load(true, hotListType, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the refresh spinner so it is not left turning when the fragment comes back.
        swl_quan.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before unbind keeps bus handlers from reaching view fields after they are
        // nulled.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Appends eight fixed section maps with the keys "id", "n" and "c"; showData uses them when
     * the section list it receives is empty.
     */
    private void addDefaultForums(List<Map<String, String>> forums) {
        Map<String, String> forum;

        forum = new HashMap<>();
        forum.put("id", "22");
        forum.put("n", "科技畅谈");
        forum.put("c", "312");
        Map<String, String> forum2 = new HashMap<>();
        forum2.put("id", "28");
        forum2.put("n", "极客圈");
        forum2.put("c", "34");
        Map<String, String> forum3 = new HashMap<>();
        forum3.put("id", "26");
        forum3.put("n", "安卓圈");
        forum3.put("c", "203");
        Map<String, String> forum4 = new HashMap<>();
        forum4.put("id", "21");
        forum4.put("n", "Win10圈");
        forum4.put("c", "96");
        Map<String, String> forum5 = new HashMap<>();
        forum5.put("id", "25");
        forum5.put("n", "Win10手机圈");
        forum5.put("c", "561");
        Map<String, String> forum6 = new HashMap<>();
        forum6.put("id", "35");
        forum6.put("n", "iOS圈");
        forum6.put("c", "150");
        Map<String, String> forum7 = new HashMap<>();
        forum7.put("id", "27");
        forum7.put("n", "星河产品");
        forum7.put("c", "40");
        Map<String, String> forum8 = new HashMap<>();
        forum8.put("id", "23");
        forum8.put("n", "站务处理");
        forum8.put("c", "20");
        // The add order sets the order in which the sections appear.
        forums.add(forum);
        forums.add(forum2);
        forums.add(forum3);
        forums.add(forum4);
        forums.add(forum5);
        forums.add(forum6);
        forums.add(forum7);
        forums.add(forum8);
    }

    /**
     * Called from the failure view: clears it, hides the reload view and loads again without the
     * full-screen progress path.
     */
    public void reload() {
        rl_failContainer.removeAllViews();
        view_reload.setVisibility(View.GONE);
        presenter.load(false, hotListType, false);
    }

    /**
     * Runs on the main thread, also right at registration because the event is sticky, and
     * restyles every themed view.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ModeChangeEvent event) {
        mToolbar.setLogo(getLogoResId());
        searchMenuItem.setIcon(NewsFragment.getSearchIcon());
        writeMenuItem.setIcon(NewsFragment.getWriteIcon());
        rootView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        adapter.setNightMode(event.nightMode);
        int color = ThemeHelper.getInstance().getColorAccent();
        // The accent colour is drawn over the progress drawable.
        pb_quan.mProgressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_OVER);
        swl_quan.setColorSchemeColors(color);
        // The spinner background is white in day mode and the swipe_refresh_progress_background
        // colour at night.
        swl_quan.setProgressBackgroundColorSchemeColor(!event.nightMode ? Color.WHITE : ContextCompat.getColor(context, R.color.swipe_refresh_progress_background));
        // Rows are rebound only when the event asks for it.
        if (event.needRefresh) adapter.notifyDataSetChanged();
        // The spacer is sized to the real status bar height each time, then painted with the
        // primary colour.
        int statusBarHeight = CommonUtils.getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view_statusBar.getLayoutParams();
        lp.height = statusBarHeight;
        view_statusBar.setLayoutParams(lp);
        view_statusBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        mAppBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
    }

    @Subscribe
    public void onBottomNavigationReselect(BottomNavigationReselectEvent event) {
        // Every registered fragment gets this event, so only the visible one reacts.
        if (!isVisible()) return;
        // A far-down list first jumps to row 5 so the smooth scroll stays short; for example, with
        // row 40 first visible it jumps to 5 and then glides to 0.
        if (layoutManager.findFirstVisibleItemPosition() > 5) rv_quan.scrollToPosition(5);
        rv_quan.smoothScrollToPosition(0);
        swl_quan.setRefreshing(true);
        // The spinner shows at once and the reload starts 500 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.load(false, hotListType, false);
            }
        }, 500);
    }

    @Subscribe
    public void onBackPressed(BackPressedEvent event) {
        if (!isVisible()) return;
        // Back only scrolls up and refreshes when more than 20 rows are above the top; the handler
        // ignores its event, so null is passed.
        if (layoutManager.findFirstVisibleItemPosition() > 20) onBottomNavigationReselect(null);
    }

    @Subscribe
    public void onSwitchHotListType(final HotListTypeEvent event) {
        // A type switch is ignored while a refresh is running, so hotListType cannot change under
        // a load in flight.
        if (swl_quan.isRefreshing()) return;
        hotListType = event.type;
        swl_quan.setRefreshing(true);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The only load call whose third argument is true.
                presenter.load(false, hotListType, true);
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFontHaha(FontChangeEvent event) {
        // Rows are rebound 500 ms after a font change.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 500);
    }

    @Subscribe
    public void onChangeAutoHideAppBar(MainActivity.AutoHideAppBarEvent event) {
        // Uses the same scroll flags as setupToolbar, applied live when the setting changes.
        if (event.enabled)
            ((AppBarLayout.LayoutParams) mToolbar.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        else ((AppBarLayout.LayoutParams) mToolbar.getLayoutParams()).setScrollFlags(0);
    }

    @Override
    public void showLoading() {
        try {
            // With nothing shown yet, the list is hidden and the full-screen progress view runs;
            // otherwise only the refresh spinner appears over the existing rows.
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                swl_quan.setVisibility(View.GONE);
                pb_quan.start();
            } else swl_quan.setRefreshing(true);
        } catch (Exception e) {

        }
    }

    @Override
    public void showData(@NonNull List<Map<String, String>> sections, List<IthomeQuanItem> items, boolean snackbarReload) {
        // Any failure view from an earlier error is cleared before new data is shown.
        rl_failContainer.removeAllViews();
        view_reload.setVisibility(View.GONE);
        try {
            // True when rows were already shown; it decides whether the new list fades in.
            boolean isTabPathExist = (adapter.getData() != null && !adapter.getData().isEmpty());
            List list = new ArrayList<>(items);
            // An empty section list from the presenter is replaced by the eight default sections.
            if (sections.isEmpty()) {
                sections = new ArrayList<>();
                addDefaultForums(sections);
            }
            // The sections ride in a Bundle as a Serializable on a type-0 row, which the adapter
            // renders as the section block.
            List<Map<String, String>> hotLists = new ArrayList<>(sections);
            IthomeQuanItem data = new IthomeQuanItem();
            data.setItemType(0);
            Bundle bundle = new Bundle();
            bundle.putSerializable("section", (Serializable) hotLists);
            data.setBundle(bundle);
            try {
                // The final list is [section row, head row, posts...]; for example, 20 posts give
                // 22 rows, with posts starting at index 2.
                list.add(0, data);
                IthomeQuanItem head = new IthomeQuanItem();
                head.setItemType(2);
                list.add(1, head);
            } catch (Exception e) {
            }
            // Replaces the adapter's data outright, so a refresh drops the pages appended before.
            adapter.setNewData(list);
            swl_quan.setVisibility(View.VISIBLE);
            if (isTabPathExist) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in_slide);
                rv_quan.startAnimation(animation);
            }
            pb_quan.stop();
            // When snackbarReload is set, the spinner stays on after the data is shown.
            if (snackbarReload) swl_quan.setRefreshing(true);
        } catch (Exception e) {
        }
    }

    @Override
    public void appendData(List<IthomeQuanItem> items) {
        try {
            // null ends the page load with a failure state, an empty list marks the end of paging,
            // and otherwise the rows are added; loadingMore is reset in all three cases.
            if (items != null) {
                if (!items.isEmpty()) {
                    ArrayList list = new ArrayList<>(items);
                    adapter.addData(list);
                    adapter.loadMoreComplete();
                } else adapter.loadMoreEnd();
            } else adapter.loadMoreFail();
            loadingMore = false;
        } catch (Exception e) {
        }
    }

    @Override
    public void hideLoading() {
        try {
            pb_quan.stop();
            swl_quan.setRefreshing(false);
        } catch (Exception e) {
        }
    }

    @Override
    public void showError(int errorTipId) {
        try {
            // With an empty list, the failure container replaces the list: code 5 shows the
            // network view, 2 the server view, and other codes leave the list hidden with no
            // failure view.
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                swl_quan.setVisibility(View.GONE);
                LoadFailHelper.ClickCallback callback = new LoadFailHelper.ClickCallback() {
                    @Override
                    public void onClick() {
                        reload();
                    }
                };
                switch (errorTipId) {
                    case 5:
                        LoadFailHelper.showErrorView(getActivity(), rl_failContainer, view_reload, callback);
                        break;
                    case 2:
                        LoadFailHelper.showServerErrorView(getActivity(), rl_failContainer, view_reload, callback);
                        break;
                }
            } else {
                // With rows on screen, a bus message is posted instead: code 2 gives a
                // server-error text and any other code a network text.
                String message = errorTipId == 2 ? "服务器错误，请稍后再试" : "网络不给力";
                EventBus.getDefault().post(new MainActivity.MessageEvent(message));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void hideRefresh() {
        try {
            swl_quan.setRefreshing(false);
        } catch (Exception e) {

        }
    }

    @DrawableRes
    private int getLogoResId() {
        // Colour-reverse mode picks the night logo; otherwise light themes get the red logo and
        // dark ones the white logo.
        return ThemeHelper.getInstance().isColorReverse() ? R.drawable.quan_logo_topbar_night : (ThemeHelper.getInstance().isLightTheme() ? R.drawable.quan_logo_topbar_red : R.drawable.quan_logo_topbar_white);
    }

    /**
     * Holds sections, items and a refresh flag as a single bus event.
     */
    public static class LoadResultEvent {
        public List<Map<String, String>> sections;
        public List<IthomeQuanItem> items;
        public boolean refresh;

        public LoadResultEvent(List<Map<String, String>> sections, List<IthomeQuanItem> items, boolean refresh) {
            this.sections = sections;
            this.items = items;
            this.refresh = refresh;
        }
    }

    /**
     * Posting this switches the list type through onSwitchHotListType.
     */
    public static class HotListTypeEvent {
        public int type;

        public HotListTypeEvent(int type) {
            this.type = type;
        }
    }

    /**
     * Holds a list of forum items as a bus event.
     */
    public static class QuanItemsEvent {
        public List<IthomeQuanItem> items;

        public QuanItemsEvent(List<IthomeQuanItem> items) {
            this.items = items;
        }
    }
}
