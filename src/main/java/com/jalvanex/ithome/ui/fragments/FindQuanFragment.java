/*
 * Shows a horizontal, drag-reorderable list of sections above a four-tab pager of QuanListFragment
 * pages. onCreateView binds the view fields through ButterKnife. onActivityCreated then builds the
 * pager, the custom tabs and the section adapter. onLazyInitView fetches the sections into that
 * adapter, so the adapter must exist before the load callback runs. EventBus handlers expand the
 * app bar and refresh the current page on bottom-navigation reselect or a deep back press, restyle
 * everything on ViewFlags, and rebind the section list on font size changes. Visibility callbacks
 * attach and detach the current page from the MainActivity bottom bar.
 */
package com.jalvanex.ithome.ui.fragments;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.QuanDataController;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.WebListItem;
import com.jalvanex.ithome.events.BackPressedEvent;
import com.jalvanex.ithome.events.BottomNavigationReselectEvent;
import com.jalvanex.ithome.events.FontSizeChangedEvent;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.ui.QuanListActivity;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.utils.ResourceUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.CustomScrollViewPager;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class FindQuanFragment extends BaseFragment {

    /**
     * Used as the event name when a section tap is tracked.
     */
    public static final String PAGE_NAME = "FindQuanPage";
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.ll_toolbar)
    LinearLayout ll_toolbar;
    @BindView(R.id.rv_section)
    RecyclerView rv_section;
    @BindView(R.id.pb_section)
    ProgressViewMe pb_section;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_find_quan)
    CustomScrollViewPager vp_find_quan;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinator;

    /**
     * Its length drives getCount and getPageTitle, while the tab-building loop and pageFragments
     * both assume exactly four entries.
     */
    private String[] tabTitles = {
            "新回复", "热帖", "新发表", "精华"
    };

    /**
     * Indexed by pager position and filled lazily by ensurePageFragments for the refresh paths.
     */
    private QuanListFragment[] pageFragments = new QuanListFragment[4];
    private FindQuanPagerAdapter pagerAdapter;
    private Unbinder unbinder;
    private BaseAdapter<Map<String, String>, BaseViewHolder> sectionAdapter;
    /**
     * Per-position web item settings parsed in setupViewPager. It stays null if the first parse
     * fails, which getItem checks before reading it.
     */
    JSONObject webItemConfig;

    public static FindQuanFragment newInstance() {
        FindQuanFragment fragment = new FindQuanFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_quan, container, false);
        // The returned Unbinder is kept so that onDestroyView can null the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initContent();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadSections();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view, so callbacks that arrive afterwards must not touch them
        // unguarded. A second unbind throws.
        unbinder.unbind();
    }

    private void initContent() {
        // The pager and section adapter are created here, before any lazy section load can fill
        // the adapter.
        expandAppBar();
        setupViewPager();
        setupSectionList();
    }

    private void expandAppBar() {
        // Only after a saved-state restore. The 50 ms post lets the restored layout settle before
        // the animated expand.
        if (MainActivity.hasSavedState)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appBar.setExpanded(true, true);
                }
            }, 50);
    }

    private void setupViewPager() {
        // The "{}" default parses to an empty object, so no page gets a web item unless the
        // preference is set.
        String webItemsJson = (String) SharePrefUtils.getPreference(context, "quanWebItemConfig", "{}");
        try {
            webItemConfig = new JSONObject(webItemsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pagerAdapter = new FindQuanPagerAdapter(getChildFragmentManager());
        // Swiping is turned off, so the page changes only through the tab listener below.
        vp_find_quan.setScrollable(false);
        // A limit of 3 keeps all four pages alive, so their scroll state survives tab switches.
        vp_find_quan.setOffscreenPageLimit(3);
        vp_find_quan.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(vp_find_quan);
        CommonUtils.setupTabs(activity, vp_find_quan, tabLayout, true);
        // Drops the tabs generated from the adapter titles so they can be rebuilt with TextView
        // custom views. updateTabStyles casts each custom view to TextView.
        tabLayout.removeAllTabs();
        for (int i = 0; i < 4; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            TextView tabView = (TextView) View.inflate(getContext(), R.layout.nes_rank_top_bar_btn, null);
            tabView.setText(tabTitles[i]);
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
        }
        // Selects the first tab explicitly after the manual rebuild.
        tabLayout.getTabAt(0).select();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This is the only place the pager's page changes, since swiping is disabled.
                vp_find_quan.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                handleTabReselected(tab);
            }

            private void handleTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void setupSectionList() {
        // Starts with null data. loadSections supplies the list once it arrives.
        sectionAdapter = new BaseAdapter<Map<String, String>, BaseViewHolder>(R.layout.list_quan_section_item_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, Map<String, String> item) {
                bindSection(helper, item);
            }

            // Reads the map keys "id", "img", "n" and "c" as they stand. Theme alpha and colors
            // are reapplied on every bind, so notifyDataSetChanged is enough to retheme.
            protected void bindSection(BaseViewHolder helper, Map<String, String> item) {
                super.convert(helper, item);
                helper.setAlpha(R.id.iv_quan_section_icon, ThemeHelper.getInstance().getImgAlpha())
                        .setTextColor(R.id.tv_quan_section_title, ThemeHelper.getInstance().getCoreTextColor());
                helper.setTextColor(R.id.tv_quan_section_number, ThemeHelper.getInstance().getColorAccent());
                // A positive result is a bundled drawable used directly. Zero or less falls back
                // to loading a remote image.
                int icon = ResourceUtils.getQuanIcon(item.get("id"));
                if (icon > 0) {
                    helper.setImageResource(R.id.iv_quan_section_icon, icon);
                } else {
                    // The template's {id} is replaced with the section id. A non-empty "img" value
                    // overrides the result, and the placeholder shows while the image loads.
                    String imgUrl = "https://images.forum.example/img/q/c{id}.png".replace("{id}", item.get("id"));
                    if (item.containsKey("img") && !TextUtils.isEmpty(item.get("img"))) {
                        imgUrl = item.get("img");
                    }
                    ImageLoader.displayImageWithResId(mContext, imgUrl, (ImageView) helper.getView(R.id.iv_quan_section_icon), R.drawable.quan_icon_placeholder);
                }
                // "c" is shown with a leading plus, for example "12" becomes "+12".
                helper.setText(R.id.tv_quan_section_title, item.get("n"))
                        .setText(R.id.tv_quan_section_number, "+" + item.get("c"));

                helper.getView(R.id.tv_quan_section_title).setContentDescription(item.get("n"));
                // Gives screen readers a full sentence built around the "c" count instead of the
                // bare "+n" text.
                helper.getView(R.id.tv_quan_section_number).setContentDescription("今日新增" + item.get("c") + "条动态");
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_section.setLayoutManager(layoutManager);
        rv_section.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The edge glow color is reset on each scroll state change so it follows the
                // current accent color.
                RecyclerViewUtils.setEdgeGlowColor(rv_section, ThemeHelper.getInstance().getColorAccent());
            }
        });
        sectionAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                // Taps rejected by the throttle are dropped before any navigation or tracking.
                if (!ClickThrottleUtils.isClickAllowed()) {
                    return;
                }
                Map<String, String> category = (Map<String, String>) adapter.getItem(position);
                // The id must be a decimal integer string. parseInt throws NumberFormatException
                // otherwise.
                QuanListActivity.start(activity, Integer.parseInt(category.get("id")));
                // Records the tap under PAGE_NAME with the tapped section id.
                EventTracker.sendEventWithPairs(context, PAGE_NAME, new String[][]{
                        {"categoryId", category.get("id")}
                });
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {
            }
        });
        rv_section.setAdapter(sectionAdapter);
    }

    private void loadSections() {
        // The progress view is stopped in both callbacks below.
        pb_section.start();
        QuanDataController.loadSections(context.getApplicationContext(), new ResultCallback<List<Map<String, String>>, Void>() {
            @Override
            public void onError(Void error) {
                // Any exception is swallowed. For example, once onDestroyView has nulled
                // pb_section, a late callback would otherwise crash here.
                try {
                    pb_section.stop();
                } catch (Exception e) {

                }
            }

            @Override
            public void onSuccess(List<Map<String, String>> result) {
                try {
                    pb_section.stop();
                    // Shows the loaded sections, then hands the same list to enableSectionDrag,
                    // whose moves reorder it in place.
                    sectionAdapter.setNewData(result);
                    enableSectionDrag(result);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Long-press drag lets the user reorder sections. Each move is written to preferences
     * immediately.
     */
    private void enableSectionDrag(final List<Map<String, String>> sections) {
        ItemTouchHelper callback = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // The item is shifted by swapping adjacent pairs. Moving from 1 to 3 swaps (1,2)
                // then (2,3), so the dragged item lands at 3 and the items that were at 2 and 3
                // move back one place.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(sections, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(sections, i, i - 1);
                    }
                }
                // The order is saved as a JSON array of section ids under "quanSectionOrder",
                // rewritten on every move step.
                List<String> order = new ArrayList<>();
                for (Map<String, String> category : sections) {
                    order.add(category.get("id"));
                }
                SharePrefUtils.putPreference(context, "quanSectionOrder", new Gson().toJson(order));
                // The adapter is notified only after the list has been reordered, so the moved
                // view matches the data.
                sectionAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // All four directions are allowed so dragging works in the horizontal list. Zero
                // swipe flags disables swipe-to-dismiss.
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        });

        /*
         * 将ItemTouchHelper和RecyclerView相关联，这样才能绘制item与item的拖放
         */
        callback.attachToRecyclerView(rv_section);
    }

    /**
     * If any slot is null, all four are refilled via instantiateItem with a null container. Both
     * callers run this inside try blocks that discard exceptions.
     */
    private void ensurePageFragments() {
        if (pageFragments[0] == null || pageFragments[1] == null || pageFragments[2] == null || pageFragments[3] == null) {
            for (int i = 0; i < 4; i++) {
                pageFragments[i] = (QuanListFragment) pagerAdapter.instantiateItem(null, i);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChanged(FontSizeChangedEvent event) {
        // Reattaching the same adapter makes the RecyclerView create and bind its item views
        // again, so they pick up the new font size.
        rv_section.setAdapter(sectionAdapter);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // pagerAdapter is null until initContent runs. instantiateItem returns the page for the
        // current position so it can take over the bottom bar.
        if (pagerAdapter != null) {
            ((BaseListFragment) pagerAdapter.instantiateItem(vp_find_quan, vp_find_quan.getCurrentItem())).bindBottomBar(((MainActivity) activity).getBottomBar());
        }
        // In color-reverse mode the status bar is left as it is.
        if (!ThemeHelper.getInstance().isColorReverse()) {
            CommonUtils.setStatusBarTransparent(activity);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Mirrors onSupportVisible so a hidden page stops driving the bottom bar.
        if (pagerAdapter != null) {
            ((BaseListFragment) pagerAdapter.instantiateItem(vp_find_quan, vp_find_quan.getCurrentItem())).unbindBottomBar(((MainActivity) activity).getBottomBar());
        }
    }

    @Subscribe
    public void onBottomNavigationReselect(BottomNavigationReselectEvent event) {
        // Every registered subscriber receives this event, so only the visible fragment reacts.
        if (!isSupportVisible()) {
            return;
        }
        appBar.setExpanded(true, true);
        try {
            ensurePageFragments();
            // Forces a refresh of the current page. Any failure, including one from
            // ensurePageFragments, is ignored.
            pageFragments[vp_find_quan.getCurrentItem()].refresh(true);
        } catch (Exception ignored) {
        }
    }

    @Subscribe
    public void onBackPressed(BackPressedEvent event) {
        if (!isSupportVisible()) {
            return;
        }
        try {
            ensurePageFragments();
            // Defaults to true when the setting is absent.
            boolean topRefresh = (boolean) SettingsStore.getValue("homeTopRefresh", true);
            int firstVisiblePosition = ((BaseListFragment) pagerAdapter.instantiateItem(null, vp_find_quan.getCurrentItem())).getFirstVisiblePosition();
            // Only reacts when scrolled past the tenth item. For example, a first visible position
            // of 11 expands the bar and refreshes, while 10 does nothing.
            if (firstVisiblePosition > 10 && topRefresh) {
                appBar.setExpanded(true, true);
                // Passing null is fine because onBottomNavigationReselect never reads its
                // argument.
                onBottomNavigationReselect(null);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Being sticky, the latest ViewFlags is delivered on registration as well. enabled picks the
     * primary color, and otherwise the window background is used.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags flags) {
        boolean b = flags.enabled;
        appBar.setBackgroundColor(!b ? ThemeHelper.getInstance().getWindowBackgroundColor() : ThemeHelper.getInstance().getColorPrimary());
        CommonUtils.setupTabsWithIndicator(activity, vp_find_quan, tabLayout, true);
        vp_find_quan.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        // Rebinding the section items reapplies the theme colors read in bindSection.
        sectionAdapter.notifyDataSetChanged();
        pb_section.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        // Tab styling is rebuilt last, after the setupTabsWithIndicator call above.
        updateTabStyles();
    }

    /**
     * Each tab's custom TextView gets a text ColorStateList and a StateListDrawable background,
     * both keyed on the selected state.
     */
    private void updateTabStyles() {
        tabLayout.setBackgroundColor(ThemeHelper.getInstance().isColorReverse() ? ThemeHelper.getInstance().getColorPrimary() : ThemeHelper.getInstance().getWindowBackgroundColor());
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView textView = (TextView) tabLayout.getTabAt(i).getCustomView();
            if (textView != null) {
                // The unselected (negated) state comes first. The selected one comes second, and
                // the colors array below follows the same order.
                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_selected},
                        new int[]{android.R.attr.state_selected},
                };
                // Selected text is white unless color reverse is on, in which case the toolbar
                // text color is used.
                int[] colors = new int[]{
                        ThemeHelper.getInstance().getCoreTextColor(getContext()),
                        !ThemeHelper.getInstance().isColorReverse() ? Color.parseColor("#ffffff") : ThemeHelper.getInstance().getToolbarTextColor(),
                };
                ColorStateList colorStateList = new ColorStateList(states, colors);
                textView.setTextColor(colorStateList);
                StateListDrawable stateListDrawable = new StateListDrawable();
                // The unselected background is tinted with a fixed color chosen by isColorReverse.
                // The selected background is tinted with the accent color.
                stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, ThemeHelper.getTintDrawable(getContext().getResources().getDrawable(R.drawable.btn_float_nav_bar_bg_unselect), Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#242424" : "#f2f3f4"), true));
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, ThemeHelper.getTintDrawable(getContext().getResources().getDrawable(R.drawable.btn_float_nav_bar_bg), ThemeHelper.getInstance().getColorAccent(), true));
                // Bounds are set to the drawable's minimum width and height.
                stateListDrawable.setBounds(0, 0, stateListDrawable.getMinimumWidth(), stateListDrawable.getMinimumHeight());
                textView.setBackground(stateListDrawable);
            }
        }
    }

    /**
     * Creates the four list pages. Each page's type comes from its position, and each may get an
     * optional web item.
     */
    private class FindQuanPagerAdapter extends FragmentPagerAdapter {

        FindQuanPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            QuanListFragment fragment = new QuanListFragment();
            Bundle args = new Bundle();
            int categoryId = 0;
            // Maps tab position to quanType as 0→0, 1→3, 2→1 and 3→5. Any other position keeps 0.
            switch (position) {
                case 0:
                    categoryId = 0;
                    break;
                case 1:
                    categoryId = 3;
                    break;
                case 2:
                    categoryId = 1;
                    break;
                case 3:
                    categoryId = 5;
                    break;
            }
            // The config is keyed by the position as a string, for example "2". "h" is read as a
            // double and truncated, so 120.7 becomes 120.
            if (webItemConfig != null && webItemConfig.optJSONObject(String.valueOf(position)) != null) {
                JSONObject webItemJson = webItemConfig.optJSONObject(String.valueOf(position));
                WebListItem webItem = new WebListItem()
                        .setUrl(webItemJson.optString("u"))
                        .setHeight((int) webItemJson.optDouble("h"))
                        .setIndex(webItemJson.optInt("idx"));
                args.putSerializable("webItem", webItem);
            }
            args.putInt("position", position);
            args.putInt("quanType", categoryId);
            args.putInt("cnId", 0);

            // Every page loads asynchronously and is paginated.
            fragment.putOptions(args, new BaseListFragment.ListOptions()
                    .setUseAsyncLoad(true)
                    .setPaginated(true)
            );

            return fragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Four titles give four pages.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
