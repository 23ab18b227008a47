/*
 * Shows a ranking list fetched as one JSON response holding four ranked arrays, flattened into one
 * RecyclerView with a header row before each section but the first. A TabLayout with one tab per
 * section drives the list both ways. loadItems records where each section starts in rankHeaders, a
 * selected tab scrolls to that start, and scroll callbacks post syncTabRunnable to select the tab
 * for firstVisiblePosition. tabScrolling stops these two directions from triggering each other,
 * and syncingTab stops the runnable from overlapping itself. The fragment also follows
 * display-setting and bottom-nav reselect events, and binds the bottom bar to list scrolling while
 * visible.
 */
package com.jalvanex.ithome.ui.fragments;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.rensadex.multitypeadapter.MultiTypeListHelper.DataProvider;
import com.rensadex.multitypeadapter.BaseListFragment.DataProviderFactory;
import com.rensadex.multitypeadapter.MultiTypeListHelper.LoadException;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.NewsListEntity;
import com.jalvanex.ithome.entities.NewsRankHeader;
import com.jalvanex.ithome.events.BottomNavReselectEvent;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.LoadTipHelper;
import com.jalvanex.ithome.helpers.SkeletonHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.NewsListItemViewProvider;
import com.jalvanex.ithome.items.NewsItemAdapter;
import com.jalvanex.ithome.items.NewsRankHeaderBinder;
import com.jalvanex.ithome.ui.DisplaySettingsActivity;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.utils.Logger;

import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankNewsFragment extends BaseListFragment implements DataProviderFactory {

    /**
     * Read lazily from the "columnApi" argument; supplies the list URL and the skeleton layout.
     */
    private NewsListEntity newsColumn;
    /**
     * The first request uses the bare URL; every later one appends a timestamp query so each URL
     * differs.
     */
    private boolean firstLoad = true;
    /**
     * Set in onScrolled from findFirstCompletelyVisibleItemPosition, which gives -1 when no row is
     * fully visible; then no section range matches and no tab changes.
     */
    private int firstVisiblePosition = 0;
    private boolean syncingTab = false;
    private boolean isLoading = false;
    /**
     * True while a tab-driven scroll is settling (300 ms) or while the runnable selects a tab, so
     * each side ignores events caused by the other.
     */
    private boolean tabScrolling = false;
    private SwipeRefreshLayout refreshLayout2;
    private RecyclerView recyclerView3;

    /**
     * Fixed order: day, week, comments, month; index i is tab i and section i in loadItems.
     */
    private List<NewsRankHeader> rankHeaders;
    private TabLayout rankTabLayout;

    // Selects the tab whose section contains the first completely visible item
    private Runnable syncTabRunnable = new Runnable() {
        @Override
        public void run() {
            // A run already under way makes this one return at once.
            if (syncingTab) return;
            syncingTab = true;

            for (int i = 0; i < rankHeaders.size(); i++) {
                // The tab already selected needs no change, so its range is not checked.
                if (i == rankTabLayout.getSelectedTabPosition()) continue;
                int headerPosition = rankHeaders.get(i).getHeaderPosition();
                // A section covers [headerPosition, next non-empty headerPosition - 1); the left-out
                // index is the next section's header row. The last non-empty section spans 999
                // positions. Example:
                // day items at 0–9, week header at 10, week items from 11 gives day range 0–9, and
                // index 10 matches no range.
                int nextHeaderPosition = headerPosition + 999;
                for (int j = i + 1; j < rankHeaders.size(); j++) {
                    // 9999999 marks an empty section, so the search skips it and ends at the next
                    // non-empty one.
                    if (rankHeaders.get(j).getHeaderPosition() < 9999999) {
                        nextHeaderPosition = rankHeaders.get(j).getHeaderPosition() - 1;
                        break;
                    }
                }
                // An empty section has position 9999999, so its range lies far past any real row
                // and never matches.
                if (firstVisiblePosition >= headerPosition && firstVisiblePosition < nextHeaderPosition) {
                    // During a tab-driven scroll no tab is selected, but the loop still ends here.
                    if (!tabScrolling) {
                        tabScrolling = true;
                        // Selecting fires onTabSelected and scrollToTab, which does nothing
                        // because tabScrolling is true at that moment.
                        rankTabLayout.getTabAt(i).select();
                        tabScrolling = false;
                    }
                    // Cleared before returning so the next posted run is not blocked.
                    syncingTab = false;
                    return;
                }
            }
            syncingTab = false;
        }
    };

    @Override
    public void onSetupContent(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        super.onSetupContent(inflater, parent, savedInstanceState);

        refreshLayout2 = getRootView().findViewById(R.id.srl_refresh_tool);
        // Titles double as tab labels; the day header object is never added as a row.
        rankHeaders = new ArrayList<>();
        rankHeaders.add(new NewsRankHeader("日榜"));
        rankHeaders.add(new NewsRankHeader("周榜"));
        rankHeaders.add(new NewsRankHeader("热评"));
        rankHeaders.add(new NewsRankHeader("月榜"));

        rankTabLayout = (TabLayout) inflater.inflate(R.layout.rank_bar, getRootView(), false);
        // Tabs are only built when the layout inflates none; tabs defined in the layout would lack
        // the TextView, and initViews skips such tabs.
        if (rankTabLayout.getTabCount() == 0) {
            for (int i = 0; i < rankHeaders.size(); i++) {
                TabLayout.Tab category = rankTabLayout.newTab();
                TextView textView = (TextView) View.inflate(getContext(), R.layout.nes_rank_top_bar_btn, null);
                textView.setText(rankHeaders.get(i).getTitle());
                category.setCustomView(textView);
                rankTabLayout.addTab(category);
            }
        }
        // Selected before the listener is attached, so this first selection causes no scroll.
        rankTabLayout.getTabAt(0).select();
        rankTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                scrollToTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting scrolls again, so tapping the current tab jumps back to its section
                // start.
                scrollToTab(tab);
            }

            public void scrollToTab(TabLayout.Tab tab) {
                int headerPosition = rankHeaders.get(tab.getPosition()).getHeaderPosition();
                // Empty sections have no rows to jump to.
                if (headerPosition < 9999999) {
                    if (!tabScrolling) {
                        tabScrolling = true;
                        ((GridLayoutManager) recyclerView3.getLayoutManager()).scrollToPositionWithOffset(headerPosition, 0);
                        // The flag is held 300 ms so scroll callbacks from this jump do not select
                        // another tab mid-way.
                        rankTabLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tabScrolling = false;
                            }
                        }, 300);
                    }
                }
            }
        });
        // Stays hidden until onReset finds more than one row.
        rankTabLayout.setVisibility(View.GONE);
        getRootView().addView(rankTabLayout);

        recyclerView3 = getRootView().findViewById(R.id.rcv_list);
        recyclerView3.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A scroll-state change clears syncingTab so the next posted run can proceed.
                syncingTab = false;
                // Posted to the view's handler rather than run inline, so it runs after the
                // current callback finishes.
                recyclerView.getHandler().post(syncTabRunnable);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // The runnable reads this value when it runs, so each post uses the latest
                // position.
                firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                recyclerView.getHandler().post(syncTabRunnable);
            }
        });
        // Applies theme colours to the tabs just built.
        initViews();
    }

    @Override
    public void initViews() {
        // Returns early while onSetupContent has not yet created the tab bar.
        if (rankTabLayout == null) return;
        // Reverse-colour mode uses the primary colour as bar background; otherwise the window
        // background.
        rankTabLayout.setBackgroundColor(ThemeHelper.getInstance().isColorReverse()
                ? ThemeHelper.getInstance().getColorPrimary()
                : ThemeHelper.getInstance().getWindowBackgroundColor());
        for (int i = 0; i < rankTabLayout.getTabCount(); i++) {
            TextView textView = (TextView) rankTabLayout.getTabAt(i).getCustomView();
            if (textView != null) {
                // The negated attribute means "not selected"; unselected text uses the core text
                // colour, selected text uses the toolbar text colour in reverse mode and white
                // otherwise.
                int[][] states = new int[][]{new int[]{-android.R.attr.state_selected}, new int[]{android.R.attr.state_selected}};
                int[] colors = new int[]{
                        ThemeHelper.getInstance().getCoreTextColor(getContext()),
                        ThemeHelper.getInstance().isColorReverse() ? ThemeHelper.getInstance().getToolbarTextColor()
                                : Color.parseColor("#ffffff")};
                textView.setTextColor(new ColorStateList(states, colors));

                StateListDrawable stateListDrawable = new StateListDrawable();
                // Unselected tabs get a grey pill (#242424 in reverse mode, #f2f3f4 otherwise),
                // selected ones a pill tinted with the accent colour.
                stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, ThemeHelper.getTintDrawable(getContext().getResources().getDrawable(R.drawable.btn_float_nav_bar_bg_unselect), Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#242424" : "#f2f3f4"), true));
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, ThemeHelper.getTintDrawable(getContext().getResources().getDrawable(R.drawable.btn_float_nav_bar_bg), ThemeHelper.getInstance().getColorAccent(), true));
                stateListDrawable.setBounds(0, 0, stateListDrawable.getMinimumWidth(), stateListDrawable.getMinimumHeight());
                textView.setBackground(stateListDrawable);
            }
        }
    }

    @Override
    public DataProvider createDataProvider(Bundle bundle) {
        return new DataProvider() {
            @Override
            public void onLoadingView(View view) {
                super.onLoadingView(view);
                // Both onLoadingView and loadItems read the argument lazily, since either may run
                // first.
                if (newsColumn == null) {
                    newsColumn = (NewsListEntity) bundle.getSerializable("columnApi");
                }
                showSkeleton(SkeletonHelper.getNewsListLayout(newsColumn), refreshLayout2);
            }

            @Override
            public void onReset() {
                hideSkeleton();
                // With one row or none the tabs stay hidden; more rows show them.
                rankTabLayout.setVisibility(adapter.getItems().size() > 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public List<Object> loadItems(List<Object> currentItems, int page, MultiTypeAdapter2 adapter) throws LoadException {
                if (newsColumn == null) {
                    newsColumn = (NewsListEntity) bundle.getSerializable("columnApi");
                }

                List<Object> data = new ArrayList<>();
                String url = newsColumn.getListUrl();
                if (firstLoad) firstLoad = false;
                else url += "?r=" + System.currentTimeMillis();
                Logger.logError("RankNewsFragment", "加载排行榜：" + url);

                Response<JsonObject> response = null;
                // An IOException leaves response null, which becomes a LoadException without a
                // status code.
                try {
                    response = ApiRequest.getService().getJson(url).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A non-2xx reply becomes a LoadException carrying the HTTP code.
                if (response != null && !response.isSuccessful()) {
                    throw new LoadException(response.code());
                } else if (response == null) {
                    throw new LoadException();
                } else {
                    String str = response.body().toString();
                    try {
                        JSONObject object = new JSONObject(str);
                        // All four keys are read before any row is added, so one missing key
                        // throws, is caught below, and an empty list is returned. rankHeaders then
                        // keeps the previous load's positions.
                        List<IthomeRssItem> channel48rank = parseRankList(object.getString("channel48rank"));
                        List<IthomeRssItem> channelweekhotrank = parseRankList(object.getString("channelweekhotrank"));
                        List<IthomeRssItem> channelweekcommentrank = parseRankList(object.getString("channelweekcommentrank"));
                        List<IthomeRssItem> channelmonthrank = parseRankList(object.getString("channelmonthrank"));

                        // Each item gets its section's rank type (1–4). The day section adds no
                        // header row, and its position is its start index. An empty section is
                        // skipped and its headerPosition is set to 9999999, which tab jumps ignore.
                        if (channel48rank.size() > 0) {
                            for (IthomeRssItem item : channel48rank) {
                                item.setRankType(1);
                            }
                            // data is still empty here, so the day section's position is 0.
                            rankHeaders.get(0).setHeaderPosition(data.size());
                            data.addAll(channel48rank);
                        } else {
                            rankHeaders.get(0).setHeaderPosition(9999999);
                        }
                        if (channelweekhotrank.size() > 0) {
                            for (IthomeRssItem item : channelweekhotrank) {
                                item.setRankType(2);
                            }
                            // Position is the first item after the header row about to be
                            // inserted; with 10 day items the header sits at 10 and the position
                            // is 11.
                            rankHeaders.get(1).setHeaderPosition(data.size() + 1);
                            // The header object itself becomes a row, drawn by
                            // NewsRankHeaderBinder.
                            data.add(rankHeaders.get(1));//周榜
                            data.addAll(channelweekhotrank);
                        } else {
                            rankHeaders.get(1).setHeaderPosition(9999999);
                        }
                        if (channelweekcommentrank.size() > 0) {
                            for (IthomeRssItem item : channelweekcommentrank) {
                                item.setRankType(3);
                            }
                            // Example: 10 day items plus week header and 20 week items makes
                            // data.size() 31, so this header lands at 31 and the position is 32.
                            rankHeaders.get(2).setHeaderPosition(data.size() + 1);
                            data.add(rankHeaders.get(2));//热评
                            data.addAll(channelweekcommentrank);
                        } else {
                            rankHeaders.get(2).setHeaderPosition(9999999);
                        }
                        if (channelmonthrank.size() > 0) {
                            for (IthomeRssItem item : channelmonthrank) {
                                item.setRankType(4);
                            }
                            rankHeaders.get(3).setHeaderPosition(data.size() + 1);
                            data.add(rankHeaders.get(3));//月榜
                            data.addAll(channelmonthrank);
                        } else {
                            rankHeaders.get(3).setHeaderPosition(9999999);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return data;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter2 adapter) {
                adapter.register(NewsRankHeader.class, new NewsRankHeaderBinder());
                // IthomeRssItem rows have two view providers; the selector returns 1 for items
                // with at least one image and 0 otherwise to pick between them.
                adapter.register(IthomeRssItem.class, MultiTypeAdapter
                        .create(new NewsListItemViewProvider((BaseActivity) getActivity())
                                .setItemStyle(102)
                                .setShowRank(true)
                                .setShareContainer(((MainActivity) getActivity()).getMainLayout())
                                .setShareOverlay(((MainActivity) getActivity()).getShareViewVg()),

                                new NewsItemAdapter((BaseActivity) getActivity())
                                        .setLayoutResId(102)
                                        .setShowRankNumber(true)
                                        .setShareContainer(((MainActivity) getActivity()).getMainLayout())
                                        .setShareAnchor(((MainActivity) getActivity()).getShareViewVg()))
                        .setTypeSelector(new MultiTypeAdapter.ItemTypeSelector() {
                            @Override
                            public int selectType(Object o) {
                                IthomeRssItem ithomeRssItem = (IthomeRssItem) o;
                                if (ithomeRssItem.getImglist() != null && ithomeRssItem.getImglist().size() > 0) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        }));
            }

            @Override
            public View createTipView(LayoutInflater _inflater, ViewGroup _container, boolean hasItem, int loadState) {
                // An empty list shows the "no data" tip; other cases fall back to the base tip
                // view.
                if (!hasItem) {
                    return LoadTipHelper.init(_inflater, _container)
                            .setImage(R.drawable.tip_no_post, R.drawable.tip_no_post_night)
                            .setTipText("暂无数据")
                            .make();
                }
                return super.createTipView(_inflater, _container, hasItem, loadState);
            }
        };
    }


    /**
     * Delivered on the main thread; refreshListSpace only redraws, otherwise the list style
     * becomes 1 for right-side images or 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeListImgType(DisplaySettingsActivity.ListImgTypeEvent event) {
        if (adapter != null) {
            if (event.refreshListSpace) adapter.notifyDataSetChanged();
            else adapter.setListStyle(event.rightImgType ? 1 : 0);
        }
    }

    @Subscribe
    public void onBottomNavigationReselect(BottomNavReselectEvent event) {
        // Only a visible fragment reacts, so a reselect reloads just the list on screen.
        if (!isVisible()) return;
        refresh(true);
    }

    @Override
    public void onVisible() {
        // Bottom bar scroll binding is attached here and removed in onInvisible; the context must
        // be a MainActivity.
        if (recyclerView3 != null && getContext() != null) {
            BottomBarInteractHelper.bind(recyclerView3, ((MainActivity) getContext()).getBottomNavBar());
        }
    }

    @Override
    public void onInvisible() {
        if (recyclerView3 != null && getContext() != null) {
            BottomBarInteractHelper.unBind(recyclerView3, ((MainActivity) getContext()).getBottomNavBar());
        }
    }

    /**
     * Rank numbers come from the raw array index plus one, so skipped entries leave gaps: valid
     * entries at 0 and 2 with 1 unparseable get ranks 1 and 3. Input that is not a JSON array is
     * caught and yields an empty list.
     */
    public static List<IthomeRssItem> parseRankList(String array) {
        List<IthomeRssItem> result = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(array);
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString returns an empty string for an entry that is not a string; entries for
                // which parseJson returns null are dropped.
                IthomeRssItem rssItem = IthomeRssItem.parseJson(jsonArray.optString(i));
                if (rssItem != null) {
                    rssItem.setRankNumber(i + 1);
                    result.add(rssItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
