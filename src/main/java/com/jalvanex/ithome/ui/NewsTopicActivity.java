/*
 * Shows one news topic page: the topic is looked up by numeric id or by domain taken from the
 * launching intent, and NewsTopicLoader reports back through onLoadStart, onSuccess or onError,
 * then onFinish. On success the page fills a header (title, description, banner), a TabLayout with
 * one tab per SecondaryTitle, and a RecyclerView whose list mixes news items with those same
 * SecondaryTitle objects. Tabs and list follow each other: selecting a tab scrolls to its title's
 * adapter position, and scrolling posts syncTabRunnable to select the tab whose section holds the
 * first fully visible item, with isTabScrolling keeping each side from echoing the other. App bar
 * offset changes switch the toolbar between an expanded style, whose icons depend on whether a
 * banner is shown, and a collapsed, solid style. The first load starts from onCreateOptionsMenu,
 * so the share item exists before any code that restyles it runs.
 */
package com.jalvanex.ithome.ui;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.NewsTopicLoader;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.database.ReadHistoryEntity;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.NewsTopicDataEntity;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.NewsItemAdapter;
import com.jalvanex.ithome.items.NewsListItemViewProvider;
import com.jalvanex.ithome.items.NewsTopicSecondaryTitleProvider;
import com.jalvanex.ithome.items.WebNewsItemBinder;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.DividerItemDecoration;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewsTopicActivity extends BaseActivity implements NewsTopicLoader.Callback {
    private static final String PAGE_NAME = "news_topic_page";
    private static final String LOG_TAG = "NewsTopicActivity";
    /**
     * Written into every intent built here and used as the fallback when reading the extra back,
     * so both launch paths and a missing extra give the loader the same value.
     */
    private static final int DEFAULT_OPEN_TYPE = 10;

    @BindView(R.id.coordinator_newsTopic)
    CoordinatorLayout coordinator_newsTopic;
    @BindView(R.id.swl_newsTopic)
    SwipeRefreshLayout swl_newsTopic;
    @BindView(R.id.rv_newsTopic)
    RecyclerView rv_newsTopic;
    @BindView(R.id.tabLayout_newsTopic)
    TabLayout tabLayout_newsTopic;
    @BindView(R.id.appBar_newsTopic)
    AppBarLayout appBar_newsTopic;
    @BindView(R.id.ctl_newsTopic)
    CollapsingToolbarLayout ctl_newsTopic;
    @BindView(R.id.iv_banner)
    ImageView iv_banner;
    @BindView(R.id.view_banner_mask)
    View view_banner_mask;
    @BindView(R.id.pb_newsTopic)
    ProgressViewMe pb_newsTopic;
    @BindView(R.id.rl_failContainer)
    RelativeLayout rl_failContainer;
    @BindView(R.id.rl_main)
    RelativeLayout rl_main;
    @BindView(R.id.view_reload)
    View view_reload;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.toolbar_wallet)
    Toolbar toolbar_wallet;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.tv_title_toolbar)
    TextView tv_title_toolbar;
    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;
    @BindView(R.id.mask_tab)
    View mask_tab;
    @BindView(R.id.fl_tabLayout)
    FrameLayout fl_tabLayout;

    /**
     * Both dividers are built once; onStatusBarRefresh removes both and adds the one matching the
     * theme, so only one is ever attached.
     */
    private DividerItemDecoration lightDivider;
    private DividerItemDecoration nightDivider;
    /**
     * Holds IthomeRssItem, SecondaryTitle and TopicItemsHolder objects in display order;
     * indexOfItem finds them by identity, so positions refer to these exact instances.
     */
    private MultiTypeAdapter2 adapter;
    /**
     * Stays null until the first onSuccess; sharing and syncTabRunnable return early while it is
     * null.
     */
    private NewsTopicDataEntity topicData;
    private LinearLayoutManagerWithSmoothScroller layoutManager;
    /**
     * Set while syncTabRunnable runs so a second posted run returns at once; onScrollStateChanged
     * clears it before posting again.
     */
    private boolean isTabSyncing = false;
    /**
     * True while the code itself selects a tab or scrolls the list; scrollToSecondaryTitle,
     * syncTabRunnable and the bottom-of-list check skip their work while it is set.
     */
    private boolean isTabScrolling = false;
    /**
     * Updated in onScrolled; it is -1 when no item is completely visible, and then no section
     * starting at 0 or later matches.
     */
    private int firstVisiblePosition = 0;

    // Selects the tab whose section contains the first completely visible item.
    private Runnable syncTabRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns early while another run is in progress or before any topic data has arrived.
            if (isTabSyncing || topicData == null)
                return;
            isTabSyncing = true;
            // The selected tab is skipped, so while the first visible item is still inside the
            // selected section nothing changes.
            for (int i = 0; i < topicData.getSecondaryTitleList().size(); i++) {
                if (i == tabLayout_newsTopic.getSelectedTabPosition())
                    continue;

                int start = topicData.getSecondaryTitleList().get(i).getPosition();
                int end;
                // The last section has no following title, so it covers 999 positions from its
                // start; with the last title at 40 it matches first-visible positions 40 to 1038.
                if (i == topicData.getSecondaryTitleList().size() - 1)
                    end = start + 999;
                else
                    end = topicData.getSecondaryTitleList().get(i + 1).getPosition();

                // end is exclusive: with titles at 0 and 5, the first tab matches first-visible
                // positions 0 to 4.
                if (firstVisiblePosition < start || firstVisiblePosition >= end)
                    continue;

                // The select is wrapped in isTabScrolling so that scrollToSecondaryTitle, reached
                // through onTabSelected, sees the flag and does not pull the list back to the
                // title's first row.
                if (!isTabScrolling) {
                    isTabScrolling = true;
                    tabLayout_newsTopic.getTabAt(i).select();
                    isTabScrolling = false;
                }
                // The flag is cleared before returning so the next posted run is not blocked.
                isTabSyncing = false;
                return;
            }
            isTabSyncing = false;
        }
    };

    /**
     * Built in initParams with this activity as its callback; loadTopic drives it.
     */
    private NewsTopicLoader presenter;
    /**
     * It is -1 when the page was opened by domain; onSuccess replaces it with the sid from the
     * data when that is positive.
     */
    private int topicId;
    private String topicDomain;
    private int openType;
    /**
     * Set once showBanner has displayed any bitmap, the bundled default included; expandHeader and
     * showBanner use it to pick light-on-image icons.
     */
    private boolean hasBanner;
    /**
     * Last banner URL that loaded; loadBanner skips a reload when the same URL is already shown.
     */
    private String bannerUrl;
    /**
     * Starts false; collapseHeader and expandHeader each act only on a change of this flag, so
     * repeated offset callbacks do no extra work.
     */
    private boolean isCollapsed;

    /**
     * Both start overloads only wrap createIntent, so the extras written there are the only ones
     * this page reads.
     */
    public static void start(Context context, int topicId) {
        context.startActivity(createIntent(context, topicId));
    }

    public static void start(Context context, String topicDomain) {
        context.startActivity(createIntent(context, topicDomain));
    }

    /**
     * These extra keys must match the ones read in initParams. An id intent leaves topicDomain
     * unset, and a domain intent leaves topicId at -1.
     */
    public static Intent createIntent(Context ctx, int topicId) {
        Intent intent = new Intent(ctx, NewsTopicActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("openType", DEFAULT_OPEN_TYPE);
        return intent;
    }

    public static Intent createIntent(Context ctx, String topicDomain) {
        Intent intent = new Intent(ctx, NewsTopicActivity.class);
        intent.putExtra("topicDomain", topicDomain);
        intent.putExtra("openType", DEFAULT_OPEN_TYPE);
        return intent;
    }

    /**
     * ButterKnife.bind must come after the content view is set and before init, because
     * setupRecyclerView and setupToolbar use the bound views.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentViewInternal(R.layout.activity_news_topic, false);
        ButterKnife.bind(this);
        init();
    }

    private MenuItem shareMenuItem;

    /**
     * Loading is started here instead of in init, so shareMenuItem is assigned before onSuccess
     * paths such as showBanner set its icon without a null check; each time the menu is created,
     * the topic is reloaded.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_topic, menu);
        shareMenuItem = menu.findItem(R.id.share);
        // The initial icon matches the expanded header with no banner, using the night variant in
        // color-reverse mode.
        shareMenuItem.setIcon(ThemeHelper.getInstance().isColorReverse() ? R.drawable.web_share_night : R.drawable.web_share_dark);
        loadTopic();
        return true;
    }

    /**
     * Returns true for every item, so any other menu item is consumed with no action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            // Until data has loaded there is nothing to share, so the tap is ignored.
            if (topicData == null)
                return true;
            // A throwaway IthomeRssItem carries the topic's id, text, thumbnail and share URL so
            // ShareTask can treat the topic like a news item.
            IthomeRssItem topicItem = new IthomeRssItem();
            topicItem.setSid(topicId);
            topicItem.setDescription(topicData.getDesc());
            topicItem.setImage(topicData.getThumb());
            topicItem.setUrl(CommonUtils.buildShareUrl(topicData.getUrl()));
            topicItem.setTitle(topicData.getTitle());
            ShareTask.get(this, 10)
                    .setIthomeRssItem(topicItem)
                    .setShareImgWhenShareNews(false)
                    .setImgVg(rl_main)
                    .setBottomViewRoot(fl_share_placeholder)
                    .share();
        }
        return true;
    }

    private void init() {
        initParams();
        setupRecyclerView();
        // This must follow initParams, which sets topicId. A topicId of -1 means the page was
        // opened by domain, so the domain is logged instead.
        EventTracker.sendEventWithPairs(this, PAGE_NAME, new String[][]{{"openPage", topicId == -1 ? topicDomain : String.valueOf(topicId)}});
    }


    /**
     * Reads the extras written by createIntent; for an id intent this gives topicId 42 and
     * topicDomain "", for a domain intent topicId -1 and the given domain.
     */
    private void initParams() {
        Intent intent = getIntent();
        topicId = intent.getIntExtra("topicId", -1);
        topicDomain = intent.getStringExtra("topicDomain");
        // A missing domain becomes an empty string, so the loader and the tracked event never
        // receive null.
        topicDomain = topicDomain == null ? "" : topicDomain;
        openType = intent.getIntExtra("openType", DEFAULT_OPEN_TYPE);
        presenter = new NewsTopicLoader(getApplicationContext(), topicId, topicDomain, openType, this);
    }

    /**
     * The tab listener is removed before loading so that rebuilding tabs in setupTabs, where
     * addTab selects the first tab, does not scroll the list; onSuccess adds it back through
     * registerTabListener.
     */
    private void loadTopic() {
        tabLayout_newsTopic.removeOnTabSelectedListener(tabSelectedListener);
        presenter.load();
    }


    /**
     * Sets up the toolbar first, then dividers, pull-to-refresh, the adapter and the scroll
     * listener.
     */
    private void setupRecyclerView() {
        setupToolbar();


        // The same margin is applied on the left and the right of both divider styles.
        int margin = (int) getResources().getDimension(R.dimen.common_margin_left_right);
        lightDivider = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, R.drawable.line_divider, margin, margin);
        nightDivider = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, R.drawable.line_divider_night, margin, margin);

        swl_newsTopic.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is shown at once; onFinish hides it whether the load succeeds or
                // fails.
                swl_newsTopic.setRefreshing(true);
                loadTopic();
            }
        });
        // The adapter is assigned before register runs, so WebNewsItemBinder receives the instance
        // rather than null.
        adapter = new MultiTypeAdapter2();
        // Each IthomeRssItem is drawn by one of three binders; the selector below returns 0, 1 or
        // 2 in the same order the binders are passed.
        adapter.register(IthomeRssItem.class,
                MultiTypeAdapter.create(
                        new NewsListItemViewProvider(this)
                                .setShowSubtitle(true)
                                .setShowLastDivider(false)
                                .setShareContainer(rl_main)
                                .setShareOverlay(fl_share_placeholder),
                        new NewsItemAdapter(this)
                                .setShowThumb(true)
                                .setShareContainer(rl_main)
                                .setShareAnchor(fl_share_placeholder),
                        new WebNewsItemBinder(adapter))
                        .setTypeSelector(new MultiTypeAdapter.ItemTypeSelector() {
                            @Override
                            public int selectType(Object item) {
                                // Web item types are checked first, so an item whose type is in
                                // TYPE_WEBVIEW_IDS gets 2 even when it has images; otherwise 1
                                // when its image list is non-empty, and 0 when it is null or
                                // empty.
                                IthomeRssItem _item = (IthomeRssItem) item;
                                boolean isWeb = false;
                                for (int i : IthomeRssItem.TYPE_WEBVIEW_IDS) {
                                    if (i == _item.getItemType()) {
                                        isWeb = true;
                                        break;
                                    }
                                }
                                Logger.logError("Topic", "isWeb:" + isWeb);
                                if (isWeb)
                                    return 2;
                                else {
                                    if (_item.getImglist() != null && _item.getImglist().size() > 0)
                                        return 1;
                                    else
                                        return 0;
                                }
                            }
                        }));
        adapter.register(SecondaryTitle.class, new NewsTopicSecondaryTitleProvider());

        // The setting defaults to true, giving list style 1 when it was never set.
        int style = (boolean) SettingsStore.getValue("newsListImgTypeRight", true) ? 1 : 0;
        adapter.setListStyle(style);
        rv_newsTopic.setAdapter(adapter);

        // The layout manager is kept in a field because onScrolled and scrollToSecondaryTitle both
        // use it.
        rv_newsTopic.setLayoutManager(layoutManager = new LinearLayoutManagerWithSmoothScroller(this));
        rv_newsTopic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Clearing isTabSyncing at each state change lets a flag left set by an earlier
                // run recover before the sync is posted again.
                super.onScrollStateChanged(recyclerView, newState);
                isTabSyncing = false;
                // Posting defers the tab sync until after the current scroll callback returns.
                recyclerView.getHandler().post(syncTabRunnable);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This is -1 when no item is fully on screen.
                firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                recyclerView.getHandler().post(syncTabRunnable);

                // At the bottom of the list the last tab is forced, so it is chosen even when the
                // last section is too short for its title to become the first visible item.
                if (!recyclerView.canScrollVertically(1) && tabLayout_newsTopic.getTabCount() > 0 && !isTabScrolling) {
                    isTabScrolling = true;
                    tabLayout_newsTopic.getTabAt(tabLayout_newsTopic.getTabCount() - 1).select();
                    isTabScrolling = false;
                }
            }
        });
    }

    // Replaces the holder with at most one page of its items, or inserts the next page before it.
    private void appendTopicItems(TopicItemsHolder holder) {
        // A holder with null items is treated as empty, so it is only removed and nothing is
        // inserted.
        List<Object> list = holder.getItems();
        if (list == null)
            list = new ArrayList<>();
        int topicHolderPosition = indexOfItem(holder);
        // A missing holder (-1) or one at index 0 is left as it is.
        if (topicHolderPosition <= 0)
            return;
        // With a page size of 10 and a holder of 25 items at position 8, the first 10 go into
        // positions 8 to 17, the holder moves to 18 and keeps 15; with 10 or fewer items the
        // holder is removed and all of them take its place.
        if (list.size() <= NewsTopicLoader.pageSize) {
            adapter.removeItem(topicHolderPosition);
        } else {
            // The picked items are removed from the holder's own list, which getItems returns
            // directly, so the next call continues after them; removeAll drops every element equal
            // to a picked one.
            List<Object> pickItems = new ArrayList<>();
            for (int i = 0; i < NewsTopicLoader.pageSize; i++) {
                pickItems.add(list.get(i));
            }
            list.removeAll(pickItems);
            list = pickItems;
        }
        // Nothing is inserted or notified for an empty page.
        if (list.isEmpty())
            return;

        ((List<Object>) adapter.getItems()).addAll(topicHolderPosition, list);
        // The notification covers only the inserted range, so existing rows keep their holders.
        adapter.notifyItemRangeInserted(topicHolderPosition, list.size());

        // The insertion shifts every later row, so each secondary title's stored position is
        // recomputed.
        updateSecondaryPositions();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar_wallet);
        toolbar_wallet.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation button behaves like the back key.
                onBackPressedSupport();
            }
        });
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");
        // verticalOffset is 0 when fully expanded and grows negative while collapsing; scrollRange
        // is how far the bar can travel before only the toolbar remains.
        appBar_newsTopic.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange;
            int appBarHeight;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                appBarHeight = appBarLayout.getHeight();
                scrollRange = appBarHeight - toolbar_wallet.getHeight();
                // rl_title fades linearly while more than 20 px of travel remain; with a range of
                // 400 and an offset of -200 its alpha is 0.5, and inside the last 20 px it keeps
                // its last value.
                if (scrollRange - Math.abs(verticalOffset) > 20) {
                    rl_title.setAlpha(1.0f - Math.abs(verticalOffset) / (float) scrollRange);
                }
                Logger.logError(LOG_TAG, "" + (scrollRange - Math.abs(verticalOffset)));

                // The header counts as collapsed once fewer than 10 px of travel remain; the
                // guards inside both methods make only real transitions take effect.
                if (scrollRange - Math.abs(verticalOffset) < 10) {
                    collapseHeader();
                } else {
                    expandHeader();
                }
            }
        });


        // The animators are loaded only on Lollipop and later; below that they stay null and both
        // header methods check before using them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appbarElevationAnimator = AnimatorInflater.loadStateListAnimator(this, R.animator.appbar_elevation_with_duration);
            appbarNoElevationAnimator = AnimatorInflater.loadStateListAnimator(this, R.animator.appbar_no_elevation_with_duration);
        }
        // The status bar height is added as top padding so toolbar content sits below the status
        // bar that collapseHeader makes transparent.
        toolbar_wallet.setPadding(toolbar_wallet.getPaddingLeft(), CommonUtils.getStatusBarHeight(this), toolbar_wallet.getPaddingRight(), toolbar_wallet.getPaddingBottom());
    }

    /**
     * Re-adds the listener removed by loadTopic, 200 ms after onSuccess has rebuilt the tabs and
     * set the list items.
     */
    private void registerTabListener() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout_newsTopic.addOnTabSelectedListener(tabSelectedListener);
            }
        }, 200);
    }

    private StateListAnimator appbarNoElevationAnimator;
    private StateListAnimator appbarElevationAnimator;
    /**
     * Starts true with isCollapsed false; showBanner reads it to choose between expanded and
     * collapsed icons.
     */
    private boolean isExpanded = true;

    /**
     * Fades in the tabs and toolbar title, hides the tab mask, turns on app bar elevation, gives
     * the toolbar the primary color and themed icons, and makes the status bar transparent.
     */
    private void collapseHeader() {
        if (isCollapsed)
            return;
        isCollapsed = true;
        isExpanded = false;

        tabLayout_newsTopic.animate().alpha(1f).setDuration(200).start();
        tv_title_toolbar.animate().alpha(1f).setDuration(200).start();

        mask_tab.setVisibility(View.GONE);
        if (appbarElevationAnimator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar_newsTopic.setStateListAnimator(appbarElevationAnimator);
        }
        toolbar_wallet.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        toolbar_wallet.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        // The menu may not exist yet here, so the share icon is updated only when it does.
        if (shareMenuItem != null) {
            shareMenuItem.setIcon(getShareIconRes());
        }
        CommonUtils.setStatusBarTransparent(this);
    }

    /**
     * Because isCollapsed starts false, this does nothing until collapseHeader has run once.
     */
    private void expandHeader() {
        if (!isCollapsed)
            return;
        isCollapsed = false;
        isExpanded = true;

        // Running fades are cancelled first so they cannot bring the title and tabs back after
        // they are hidden.
        tv_title_toolbar.animate().cancel();
        tabLayout_newsTopic.animate().cancel();
        tv_title_toolbar.setAlpha(0f);
        tabLayout_newsTopic.setAlpha(0f);

        mask_tab.setVisibility(View.VISIBLE);
        if (appbarNoElevationAnimator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar_newsTopic.setStateListAnimator(appbarNoElevationAnimator);
        }
        toolbar_wallet.setBackgroundColor(Color.TRANSPARENT);
        int barStyle = 0;
        int resNavIcon = R.drawable.backward_btn_dark;
        int resNavShare = R.drawable.web_share_dark;
        // Without a banner the dark icons and bar style 0 are used; with a banner the plain or
        // night icons and bar style 2 are used, chosen by color-reverse mode.
        if (hasBanner) {
            resNavIcon = ThemeHelper.getInstance().isColorReverse() ? R.drawable.backward_btn_night : R.drawable.backward_btn;
            resNavShare = ThemeHelper.getInstance().isColorReverse() ? R.drawable.web_share_night : R.drawable.web_share;
            barStyle = 2;
        }
        toolbar_wallet.setNavigationIcon(resNavIcon);
        shareMenuItem.setIcon(resNavShare);
        CommonUtils.setStatusBarStyle(this, barStyle);
    }

    /**
     * Each title's position becomes its current index in the adapter list; a title no longer in
     * the list gets -1.
     */
    private void updateSecondaryPositions() {
        if (topicData == null || topicData.getSecondaryTitleList() == null)
            return;
        for (SecondaryTitle secondaryTitle : topicData.getSecondaryTitleList()) {
            secondaryTitle.setPosition(indexOfItem(secondaryTitle));
        }
    }

    /**
     * Only attached between registerTabListener and the next loadTopic, so tab rebuilds do not
     * scroll the list.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            scrollToSecondaryTitle(tab);
        }

        private void scrollToSecondaryTitle(TabLayout.Tab tab) {
            // Tab index and title index match because setupTabs adds one tab per title in list
            // order.
            int position = topicData.getSecondaryTitleList().get(tab.getPosition()).getPosition();
            // 9999999 is the SecondaryTitle default, so titles never placed are skipped; the title
            // is pinned to the top, and isTabScrolling is held for 300 ms so scroll events during
            // the jump do not change the selected tab.
            if (position < 9999999 && !isTabScrolling) {
                isTabScrolling = true;
                layoutManager.scrollToPositionWithOffset(position, 0);
                tabLayout_newsTopic.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isTabScrolling = false;
                    }
                }, 300);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        // Reselecting also scrolls, so tapping the current tab jumps back to the start of its
        // section.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            scrollToSecondaryTitle(tab);
        }
    };

    /**
     * Linear scan that compares by reference, not equals, so two equal objects at different rows
     * are told apart; it returns -1 for a null list or a missing item.
     */
    private int indexOfItem(Object item) {
        if (adapter.getItems() != null) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (item == adapter.getItems().get(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Color-reverse mode gives the night icon; otherwise a light theme gives the dark icon and any
     * other theme the plain one.
     */
    private int getShareIconRes() {
        return ThemeHelper.getInstance().isColorReverse() ? R.drawable.web_share_night
                : ThemeHelper.getInstance().isLightTheme() ? R.drawable.web_share_dark : R.drawable.web_share;
    }

    /**
     * Restyles every themed view to the current ThemeHelper state and moves the list onto the
     * matching divider.
     */
    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        boolean isColorReverse = ThemeHelper.getInstance().isColorReverse();
        int colorAccent = ThemeHelper.getInstance().getColorAccent();

        CommonUtils.setStatusBarStyle(this, 1);
        coordinator_newsTopic.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        appBar_newsTopic.setBackgroundColor(isColorReverse ? ThemeHelper.getInstance().getColorPrimary() : Color.WHITE);
        tabLayout_newsTopic.setBackgroundColor(isColorReverse ? ThemeHelper.getInstance().getColorPrimary() : Color.WHITE);
        toolbar_wallet.setNavigationIcon(isColorReverse ? R.drawable.backward_btn_night : R.drawable.backward_btn_dark);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tv_title_toolbar.setTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        } else {
            tv_title_toolbar.setTextAppearance(ThemeHelper.getInstance().getToolbarTitleAppearance());
        }

        tv_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor(this));
        tv_desc.setTextColor(ThemeHelper.getInstance().getDescTextColor(this));

        pb_newsTopic.mProgressDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_OVER);
        swl_newsTopic.setColorSchemeColors(colorAccent);
        swl_newsTopic.setProgressBackgroundColorSchemeColor(isColorReverse ? ContextCompat.getColor(this, R.color.swipe_refresh_progress_background) : Color.WHITE);
        updateTabStyles();

        // Both dividers are removed first so repeated refreshes never stack them.
        rv_newsTopic.removeItemDecoration(lightDivider);
        rv_newsTopic.removeItemDecoration(nightDivider);
        rv_newsTopic.addItemDecoration(isColorReverse ? nightDivider : lightDivider);
    }

    /**
     * Each tab's custom TextView gets text colors and a pill background that follow its selected
     * state; a failing tab is logged and the loop moves on to the rest.
     */
    private void updateTabStyles(){
        for (int i = 0; i < tabLayout_newsTopic.getTabCount(); i++) {
            try {
                TextView tab = (TextView) tabLayout_newsTopic.getTabAt(i).getCustomView();
                if (tab != null) {
                    // The first entry matches when the view is not selected, the second when it
                    // is.
                    int[][] state = new int[][]{
                            new int[]{-android.R.attr.state_selected},
                            new int[]{android.R.attr.state_selected},
                    };

                    int[] colorText = new int[]{
                            ThemeHelper.getInstance().getCoreTextColor(this),
                            ThemeHelper.getInstance().isColorReverse() ? ThemeHelper.getInstance().getToolbarTextColor() : Color.parseColor("#ffffff")
                    };
                    tab.setTextColor(new ColorStateList(state, colorText));

                    StateListDrawable bg = new StateListDrawable();
                    // The unselected pill is tinted a fixed neutral color that depends on
                    // color-reverse mode; the selected pill takes the accent color.
                    bg.addState(new int[]{-android.R.attr.state_selected}, ThemeHelper.getTintDrawable(getResources().getDrawable(R.drawable.btn_float_nav_bar_bg_unselect), Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#242424" : "#f2f3f4"), true));
                    bg.addState(new int[]{android.R.attr.state_selected}, ThemeHelper.getTintDrawable(getResources().getDrawable(R.drawable.btn_float_nav_bar_bg), ThemeHelper.getInstance().getColorAccent(), true));

                    bg.setBounds(0, 0, bg.getMinimumWidth(), bg.getMinimumHeight());
                    tab.setBackground(bg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * With no items shown yet, the list is hidden behind the full-page progress view; later loads
     * show only the pull-to-refresh spinner, and a thrown exception leaves the page as it is.
     */
    @Override
    public void onLoadStart() {
        try {
            if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
                swl_newsTopic.setVisibility(View.GONE);
                pb_newsTopic.start();
            } else {
                swl_newsTopic.setRefreshing(true);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * A list row and a tab at the same time; position holds its adapter index, and the 9999999
     * default marks a title that has no row yet, which scrollToSecondaryTitle ignores.
     */
    public static class SecondaryTitle {
        public SecondaryTitle() {

        }

        public SecondaryTitle(String title) {
            this.title = title;
        }

        private String title;
        private int position = 9999999;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * A list row that holds items not yet shown; appendTopicItems inserts them a page at a time
     * and shrinks this list as it goes.
     */
    public static class TopicItemsHolder {
        public List<Object> getItems() {
            return items;
        }

        public void setItems(List<Object> items) {
            this.items = items;
        }

        private List<Object> items;
    }


    /**
     * Stores the data, fills the header and tabs, starts the banner, shows the new list, re-arms
     * the tab listener and records the visit in reading history.
     */
    @Override
    public void onSuccess(NewsTopicDataEntity data) {
        rl_failContainer.removeAllViews();
        view_reload.setVisibility(View.GONE);

        // With zero or one secondary title the tab row is hidden and the toolbar gets a fixed 80
        // dp height with status-bar top padding and no bottom padding.
        if (data.getSecondaryTitleList().size() <= 1) {
            ViewGroup.LayoutParams params = toolbar_wallet.getLayoutParams();
            params.height = SizeUtils.dp2px(80);
            toolbar_wallet.setLayoutParams(params);
            toolbar_wallet.setPadding(toolbar_wallet.getPaddingLeft(), CommonUtils.getStatusBarHeight(this), toolbar_wallet.getPaddingRight(), 0);
            fl_tabLayout.setVisibility(View.GONE);
        }
        topicData = data;
        // A page opened by domain starts with topicId -1; a sid of 512 in the data makes 512 the
        // id used for sharing and history.
        topicId = data.getSid() > 0 ? data.getSid() : topicId;

        tv_title_toolbar.setText(data.getTitle());

        tv_title.setText(data.getTitle());
        tv_desc.setText(data.getDesc());

        setupTabs(data.getSecondaryTitleList());
        loadBanner(data.getImg());
        swl_newsTopic.setVisibility(View.VISIBLE);
        // The whole list is replaced, so positions from an earlier load no longer apply.
        adapter.setItems(data.getDataList());
        registerTabListener();
        // Calendar.MONTH counts from 0, hence the +1 when the date is stored.
        Calendar calendar = Calendar.getInstance();
        ReadHistoryEntity newsTopic = new ReadHistoryEntity(null, topicId, topicData.getThumb(), topicData.getTitle(), String.valueOf(System.currentTimeMillis()), "",
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), false, true, false);
        BrowsingHistoryHelper.getInstance().insertReadHistory(this, newsTopic);
    }

    /**
     * The parameter shadows the field; this.bannerUrl is the last URL that loaded.
     */
    private void loadBanner(String bannerUrl) {
        // An empty URL shows the bundled default without recording a URL.
        if (TextUtils.isEmpty(bannerUrl)) {
            showBanner(BitmapFactory.decodeResource(getResources(), R.drawable.news_topic_banner_default), null);
            return;
        }
        // The same URL is not fetched again once its banner is on screen.
        if (hasBanner && TextUtils.equals(bannerUrl, this.bannerUrl)) {
            return;
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(bannerUrl, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            // On failure the default is shown and no URL is recorded, so the next load tries the
            // same URL again.
            @Override
            public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.news_topic_banner_default);
                showBanner(bitmap, null);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                showBanner(bitmap, bannerUrl);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * All display work runs only on API 17 and later; below that nothing is shown and hasBanner
     * stays false.
     */
    private void showBanner(Bitmap bitmap, @Nullable String cacheBanner) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            iv_banner.setImageBitmap(bitmap);
            iv_banner.setVisibility(View.VISIBLE);
            view_banner_mask.setVisibility(View.VISIBLE);
            // Banner and mask fade in together over 700 ms, reaching 0.8 alpha in color-reverse
            // mode and full alpha otherwise.
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, ThemeHelper.getInstance().isColorReverse() ? 0.8f : 1f);
            valueAnimator.setDuration(700);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    iv_banner.setAlpha(alpha);
                    view_banner_mask.setAlpha(alpha);
                }
            });
            valueAnimator.start();
            hasBanner = true;
            // A null or empty URL, as passed for the default image, keeps the previously recorded
            // URL.
            if (!TextUtils.isEmpty(cacheBanner)) {
                this.bannerUrl = cacheBanner;
            }
            CommonUtils.setStatusBarStyle(this, 2);

            // Icons follow the current header state: light-on-image icons while expanded, themed
            // toolbar icons while collapsed.
            if (isExpanded) {
                toolbar_wallet.setNavigationIcon(ThemeHelper.getInstance().isColorReverse() ? R.drawable.backward_btn_night : R.drawable.backward_btn);
                shareMenuItem.setIcon(ThemeHelper.getInstance().isColorReverse() ? R.drawable.web_share_night : R.drawable.web_share);
            } else {
                toolbar_wallet.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
                shareMenuItem.setIcon(getShareIconRes());
            }


        }
    }

    /**
     * A null or empty list leaves the existing tabs untouched; otherwise every tab is rebuilt.
     */
    private void setupTabs(List<SecondaryTitle> titles) {
        if (titles == null || titles.isEmpty()) {
            return;
        }
        tabLayout_newsTopic.removeAllTabs();
        for (SecondaryTitle title : titles) {
            TabLayout.Tab tab = tabLayout_newsTopic.newTab();
            TextView view = (TextView) View.inflate(this, R.layout.nes_rank_top_bar_btn, null);
            view.setText(title.getTitle());
            // Titles of four or more characters get 10 dp horizontal and 5 dp vertical padding.
            if (title.getTitle().length() >= 4) {
                view.setPadding(CommonUtils.dpToPx(this, 10), CommonUtils.dpToPx(this, 5), CommonUtils.dpToPx(this, 10), CommonUtils.dpToPx(this, 5));
            }
            tab.setCustomView(view);
            tabLayout_newsTopic.addTab(tab);
        }
        updateTabStyles();
    }

    /**
     * Stops both progress indicators after each load whatever its outcome, then has the loader
     * record the visit.
     */
    @Override
    public void onFinish() {
        try {
            pb_newsTopic.stop();
            swl_newsTopic.setRefreshing(false);
        } catch (Exception ignore) {

        }
        presenter.recordHit();
    }

    /**
     * The reaction depends on whether the list already shows items.
     */
    @Override
    public void onError(int errorCode) {
        try {
            // With nothing shown, the list is hidden and a full-page error view with retry is
            // shown: code 1000 gives the network view, 1006 the server view, and any other code
            // only hides the list.
            if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
                swl_newsTopic.setVisibility(View.GONE);
                LoadFailHelper.ClickCallback clickCallback = new LoadFailHelper.ClickCallback() {
                    @Override
                    public void onClick() {
                        retry();
                    }
                };
                switch (errorCode) {
                    case 1000:
                        LoadFailHelper.showErrorView(this, rl_failContainer, view_reload, clickCallback);
                        break;
                    case 1006:
                        LoadFailHelper.showServerErrorView(this, rl_failContainer, view_reload, clickCallback);
                        break;
                }

            } else {
                // With items already on screen they stay, and a toast shows the server-error text
                // for 1006 and the network text for any other code.
                String toastStr;
                switch (errorCode) {
                    case 1006:
                        toastStr = "服务器错误，请稍后再试";
                        break;
                    default:
                        toastStr = "网络不给力";
                }
                Toast.makeText(getApplicationContext(), toastStr, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Clears the error view before reloading; loadTopic removes the tab listener again until the
     * next success.
     */
    private void retry() {
        rl_failContainer.removeAllViews();
        view_reload.setVisibility(View.GONE);
        loadTopic();
    }
}
