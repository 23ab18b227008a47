/*
 * Shows a community page with a horizontal, drag-reorderable strip of sections above four
 * swipeable tabs of post lists. Views are bound in onCreateView and built by initViews.
 * loadSections fills the section adapter and then enables drag reordering, which saves the id
 * order. The fragments array caches the pager's four tab fragments through ensureFragments. The
 * current tab's list is tied to the host's bottom bar on show and on page change, and untied on
 * hide, while EventBus subscribers re-theme views, redraw the strip, sync the list-mode title and
 * scroll to top.
 */
package com.jalvanex.ithome.ui.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.i;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.rensadex.multitypeadapter.config.ListConfig;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.requests.QuanSectionLoader;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.callbacks.ApiCallback;
import com.jalvanex.ithome.callbacks.FeedType;
import com.jalvanex.ithome.events.FontChangeEvent;
import com.jalvanex.ithome.events.FontSizeEvent;
import com.jalvanex.ithome.events.HomeRefreshEvent;
import com.jalvanex.ithome.events.QuanStyleEvent;
import com.jalvanex.ithome.events.ReselectEvent;
import com.jalvanex.ithome.events.ThemeChangeEvent;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.SearchFloatingLayerHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.ui.QuanListActivityNew;
import com.jalvanex.ithome.ui.QuanNewPostActivity;
import com.jalvanex.ithome.utils.QuanIconUtils;
import com.jalvanex.ithome.utils.ConfigStore;
import com.jalvanex.ithome.utils.Analytics;
import com.jalvanex.ithome.utils.DialogHelper;
import com.jalvanex.ithome.utils.PrefUtils;
import com.jalvanex.ithome.utils.ClickGuard;
import com.jalvanex.ithome.utils.AvatarUtils;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class QuanFragmentNew extends BaseFragment {

    public static final String PAGE_NAME="QuanPage";

    /**
     * Returns a bare instance with no arguments bundle, so all configuration comes from
     * preferences and events.
     */
    public static QuanFragmentNew newInstance() {
        return new QuanFragmentNew();
    }

    private Unbinder unbinder;
    /**
     * These menu items are looked up once in setupToolbar and stay null until then; later handlers
     * change their titles and icons.
     */
    private MenuItem postListModeItem;
    private MenuItem searchItem;
    private MenuItem writeItem;
    private MenuItem nightModeItem;
    /**
     * Created with no data in setupSectionList and filled by loadSections.
     */
    private BaseAdapter<Map<String, String>, BaseViewHolder> sectionAdapter;
    private SectionPagerAdapter pagerAdapter;
    /**
     * Filled lazily by ensureFragments; its length of 4 matches SectionPagerAdapter.getCount, and
     * each index equals a pager position.
     */
    private QuanTabFragment[] fragments = new QuanTabFragment[4];

    @BindView(R.id.view_statusBar)
    View view_statusBar;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinator;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.ll_toolbar)
    LinearLayout ll_toolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_section)
    RecyclerView rv_section;
    @BindView(R.id.pb_section)
    ProgressViewMe pb_section;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.vp)
    ViewPager vp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quan, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onPostCreated(@Nullable Bundle savedInstanceState) {
        super.onPostCreated(savedInstanceState);
        // Relies on setupSectionList having created sectionAdapter, because the load callback
        // writes into it.
        loadSections();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Binds the current tab's list to the bottom bar; exceptions are ignored, so if the tab or
        // host is not ready the bar simply stays unbound.
        try {
            ensureFragments();
            BottomBarInteractHelper.bind(fragments[vp.getCurrentItem()].getRecyclerView(), ((MainActivity) activity).getBottomBar());
        } catch (Exception e) {
        }
        // The status bar is restyled only outside color-reverse mode.
        if (!ThemeHelper.getInstance().isColorReverse()){
            DialogHelper.updateStatusBar(activity);
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Detaches every tab, not only the current one, so no hidden list keeps driving the bottom
        // bar.
        unbindBottomBar();
    }

    @Subscribe
    public void onBackPressed(HomeRefreshEvent e) {
        if (!isVisible()) {
            return;
        }

        try {
            ensureFragments();
            // Scroll-to-top needs the homeTopRefresh preference (default true) and a current
            // offset above 10: an offset of 11 triggers onBottomNavigationReselect, while an
            // offset of 10 does nothing.
            boolean homeTopRefresh = (boolean) PrefUtils.get("homeTopRefresh", true);
            NeighborhoodListFragment f2 = (NeighborhoodListFragment) pagerAdapter.instantiateItem(null, vp.getCurrentItem());
            int resultY = f2.getScrollOffset();
            if (resultY > 10 && homeTopRefresh) {
                onBottomNavigationReselect(null);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initViews() {
        setupToolbar();
        setupSectionList();
        setupViewPager();
    }

    private void setupToolbar() {
        // onChangeMode sets the logo again when the theme changes.
        toolbar.setLogo(getLogoRes());
        toolbar.inflateMenu(R.menu.menu_quan_old);
        searchItem = toolbar.getMenu().findItem(R.id.action_search);
        writeItem = toolbar.getMenu().findItem(R.id.action_write);
        postListModeItem = toolbar.getMenu().findItem(R.id.action_post_list_mode);
        nightModeItem = toolbar.getMenu().findItem(R.id.action_night_mode);
        // Every click returns true and marks the item handled, including ids the switch does not
        // list.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_search:
                        ((MainActivity) activity).openFeed(FeedType.Kind.TYPE_QUAN_POST, 0);
                        Analytics.logEvent(context, "OpenSearchView", "");
                        break;
                    case R.id.action_write:
                        QuanNewPostActivity.start(activity);
                        break;
                    case R.id.action_night_mode:
                        ThemeHelper.getInstance().changeTheme(context, !ThemeHelper.getInstance().isNightMode(), true);
                        break;
                    case R.id.action_post_list_mode:
                        // Toggles the stored flag. The title is chosen from the value before the
                        // toggle, which gives the same result as the startup rule applied to the
                        // new value: old false becomes new true and shows "多图模式". The posted
                        // QuanStyleEvent then reaches onChangeQuanStyle and any other subscriber.
                        boolean oldStyle = (boolean) PrefUtils.get("quanOldStyle", false);
                        PrefUtils.put("quanOldStyle", !oldStyle);
                        postListModeItem.setTitle(oldStyle ? "简约模式" : "多图模式");
                        ThemeHelper.setOptionMenuIcon(context, postListModeItem);
                        EventBus.getDefault().post(new QuanStyleEvent());
                        break;
                }
                return true;
            }
        });

        // Initial title from the stored flag: false (the default) shows "简约模式", true shows "多图模式".
        boolean oldStyle = (boolean) PrefUtils.get("quanOldStyle", false);
        postListModeItem.setTitle(!oldStyle ? "简约模式" : "多图模式");
        ThemeHelper.setOptionMenuIcon(context, toolbar.getMenu());

        // Expands the app bar after 50 ms when MainActivity.needExpand is set; the null check
        // covers the view being unbound in the meantime.
        if (MainActivity.needExpand) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (appBar != null) {
                        appBar.setExpanded(true, true);
                    }
                }
            }, 50);
        }
    }

    @DrawableRes
    private int getLogoRes() {
        // Color-reverse takes precedence and picks the night logo; otherwise a light theme gets
        // the red logo and any other theme the white one.
        return ThemeHelper.getInstance().isColorReverse() ? R.drawable.quan_logo_topbar_night : ThemeHelper.getInstance().isLightTheme() ? R.drawable.quan_logo_topbar_red : R.drawable.quan_logo_topbar_white;
    }

    private void setupSectionList() {
        // Each row is a Map; the keys read are "id", "n", "c" and optionally "img".
        sectionAdapter = new BaseAdapter<Map<String, String>, BaseViewHolder>(R.layout.list_quan_section_item_item, null) {
            @Override
            protected void convert(BaseViewHolder holder, Map<String, String> item) {
                bindSectionItem(holder, item);
            }

            protected void bindSectionItem(BaseViewHolder holder, Map<String, String> item) {
                super.convert(holder, item);

                // In color-reverse mode the icon is dimmed to 0.8 alpha and the title uses a
                // lighter grey; otherwise it uses full alpha and dark text. The count always takes
                // the accent color.
                holder.setAlpha(R.id.iv_quan_section_icon, ThemeHelper.getInstance().isColorReverse() ? 0.8F:1)
                        .setTextColor(R.id.tv_quan_section_title, Color.parseColor(!ThemeHelper.getInstance().isColorReverse() ? "#2a2a2a" : "#C2C2C2"));
                holder.setTextColor(R.id.tv_quan_section_number, ThemeHelper.getInstance().getColorAccent());
                // A bundled icon wins when its resource id is positive. Otherwise a remote image
                // is loaded with a placeholder, from a URL built from the section id, or from
                // "img" when that is present and non-empty.
                int ireaIconRes = QuanIconUtils.getSectionIconRes(item.get("id"));
                if (ireaIconRes > 0) {
                    holder.setImageResource(R.id.iv_quan_section_icon, ireaIconRes);
                } else {
                    String url = "https://img.news.example/img/q/c{id}.png".replace("{id}", item.get("id"));
                    if (item.containsKey("img") && !TextUtils.isEmpty(item.get("img"))) {
                        url = item.get("img");
                    }
                    AvatarUtils.load(mContext, url, (ImageView) holder.getView(R.id.iv_quan_section_icon), R.drawable.quan_icon_placeholder);
                }
                // The count gets a "+" prefix, so c = "12" shows "+12"; the content descriptions
                // give screen readers the title and a sentence for the count.
                holder.setText(R.id.tv_quan_section_title, item.get("n"))
                        .setText(R.id.tv_quan_section_number, "+" + item.get("c"));
                holder.getView(R.id.tv_quan_section_title).setContentDescription(item.get("n"));
                holder.getView(R.id.tv_quan_section_number).setContentDescription("今日新增" + item.get("c") + "条动态");
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_section.setLayoutManager(layoutManager);
        sectionAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                // Clicks that ClickGuard refuses are dropped before anything opens.
                if (!ClickGuard.isAllowed())
                    return;
                Map<String, String> item = (Map<String, String>) adapter.getItem(position);
                // The id must be a decimal integer string for Integer.parseInt; the same id is
                // logged as categoryId.
                QuanListActivityNew.start(activity, Integer.parseInt(item.get("id")));
                Analytics.logEvent(context, PAGE_NAME, new String[][]{{"categoryId", item.get("id")}});
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });
        rv_section.setAdapter(sectionAdapter);
    }

    private void setupViewPager() {
        pagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
        vp.setAdapter(pagerAdapter);
        // A limit of 3 with four pages keeps every tab alive, so the fragments cached by
        // ensureFragments keep their lists while swiping.
        vp.setOffscreenPageLimit(3);
        tabLayout.setViewPager(vp);
        DialogHelper.setupTabLayout(tabLayout, true);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Unbinds every tab and then binds the newly selected one, so only the new tab's
                // list drives the bar.
                unbindBottomBar();
                try {
                    ensureFragments();
                    BottomBarInteractHelper.bind(fragments[position].getRecyclerView(), ((MainActivity) activity).getBottomBar());
                } catch (Exception ex) {
                }
                // Saved so that setupViewPager can restore the tab next time.
                PrefUtils.put("quanTagPositionPrefix0", position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only values 1 to 3 are restored, since 0 is already the pager's default and other values
        // are ignored; a stored 2 opens the third tab.
        int cachePosition = (int) PrefUtils.get("quanTagPositionPrefix0", 0);
        if (cachePosition > 0 && cachePosition <= 3) {
            vp.setCurrentItem(cachePosition);
            tabLayout.setCurrentTab(cachePosition);
        }
    }

    private void loadSections() {
        // Both onSuccess and onError stop the progress view.
        pb_section.start();
        QuanSectionLoader.load(context.getApplicationContext(), new ApiCallback<List<Map<String, String>>, Void>() {
            @Override
            public void onSuccess(List<Map<String, String>> data) {
                // The try blocks cover callbacks that arrive after onDestroyView has nulled
                // pb_section.
                try {
                    pb_section.stop();
                    sectionAdapter.setNewData(data);
                    // Drag support is attached only after a successful load, over the list just
                    // delivered.
                    setupSectionDrag(data);
                } catch (Exception ex) {

                }
            }

            @Override
            public void onError(Void aVoid) {
                try {
                    pb_section.stop();
                } catch (Exception ex) {

                }
            }
        });
    }

    private void setupSectionDrag(List<Map<String, String>> list) {
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();

                // Adjacent swaps move the dragged item one slot at a time. Moving from 1 to 3
                // swaps (1,2) and then (2,3), so the item lands at 3 and the items in between
                // shift back one place, which matches notifyItemMoved.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(list, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(list, i, i - 1);
                    }
                }

                // After each move the full id order is written to ConfigStore as a JSON array
                // under quanSectionOrder, for example ["5","2","9"].
                List<String> orders = new ArrayList<>();
                for (Map<String, String> map : list) {
                    orders.add(map.get("id"));
                }
                ConfigStore.put(context, "quanSectionOrder", new Gson().toJson(orders));
                sectionAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Dragging is allowed in all four directions; the swipe flags are 0, so no swipe
                // gesture is enabled.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        };
        // Each call attaches a new ItemTouchHelper to rv_section, and loadSections makes one call
        // per successful load.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rv_section);
    }

    private void unbindBottomBar() {
        try {
            ensureFragments();
            for (QuanTabFragment fragment : fragments) {
                BottomBarInteractHelper.unBind(fragment.getRecyclerView(), ((MainActivity) activity).getBottomBar());
            }
        } catch (Exception ex) {
        }
    }

    // Fetches the tab fragments already held by the pager adapter
    private void ensureFragments() {
        // Refetches all four slots whenever any is null; if one fetch fails, the error is printed
        // and the later slots keep their old values.
        if (fragments[0] == null || fragments[1] == null || fragments[2] == null || fragments[3] == null) {
            try {
                fragments[0] = (QuanTabFragment) pagerAdapter.instantiateItem(null, 0);
                fragments[1] = (QuanTabFragment) pagerAdapter.instantiateItem(null, 1);
                fragments[2] = (QuanTabFragment) pagerAdapter.instantiateItem(null, 2);
                fragments[3] = (QuanTabFragment) pagerAdapter.instantiateItem(null, 3);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onBottomNavigationReselect(ReselectEvent event) {
        if (!isVisible()) {
            return;
        }
        // Expands the app bar even if the tab lookup below fails.
        appBar.setExpanded(true, true);
        try {
            ensureFragments();
            fragments[vp.getCurrentItem()].scrollToTop(true);
        } catch (Exception ex) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFontHaha(FontChangeEvent fontChangeEvent) {
        // Redraws the section strip 500 ms after a font change.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sectionAdapter.notifyDataSetChanged();
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChanged(FontSizeEvent event) {
        // Setting the same adapter again makes the strip lay out and bind its rows anew, so they
        // pick up the new size.
        rv_section.setAdapter(sectionAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeQuanStyle(QuanStyleEvent event) {
        // The menu items exist only after setupToolbar, hence the null check.
        if (postListModeItem != null) {
            boolean oldStyle = (boolean) PrefUtils.get("quanOldStyle", false);
            postListModeItem.setTitle(!oldStyle ? "简约模式" : "多图模式");
            ThemeHelper.setOptionMenuIcon(context, postListModeItem);
        }
    }

    /**
     * Because the subscription is sticky, the latest ThemeChangeEvent is delivered as soon as the
     * fragment registers, styling the freshly bound views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ThemeChangeEvent event) {
        boolean dark = event.reverse;

        int statusBarHeight = DialogHelper.getStatusBarHeight(context);
        ViewGroup.LayoutParams layoutParams = view_statusBar.getLayoutParams();
        layoutParams.height = statusBarHeight;
        view_statusBar.setLayoutParams(layoutParams);
        view_statusBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());

        // event.reverse false gives the app bar the window background, and true gives it the
        // primary color.
        appBar.setBackgroundColor(!dark ? ThemeHelper.getInstance().getWindowBackgroundColor() : ThemeHelper.getInstance().getColorPrimary());
        toolbar.setLogo(getLogoRes());
        toolbar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());

        DialogHelper.setupTabLayout(tabLayout, true);
        vp.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        searchItem.setIcon(SearchFloatingLayerHelper.getSearchRes());
        writeItem.setIcon(QuanIconUtils.getWriteIconRes());

        sectionAdapter.notifyDataSetChanged();
        pb_section.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(context, ThemeHelper.getInstance().getToolbarOverflowIconRes()));
        // The title offers the mode opposite to the current one.
        nightModeItem.setTitle(ThemeHelper.getInstance().isNightMode() ? "浅色模式" : "深色模式");
        ThemeHelper.setOptionMenuIcon(context, nightModeItem);
    }

    /**
     * Supplies four tab fragments and their titles to vp and tabLayout.
     */
    private class SectionPagerAdapter extends i {

        private final String[] childPageTitles = new String[]{
                "新回复", "热帖", "新发表", "精华",
        };

        SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment a(int position) {

            // Builds a new tab each call, with quanType by position 0→0, 1→3, 2→1, 3→5, cnId
            // always 0, and both refresh and load-more enabled.
            QuanTabFragment fragment = new QuanTabFragment();
            Bundle bundle = new Bundle();
            // list type requested for each tab position
            int quanType = 0;
            switch (position) {
                case 1:
                    quanType = 3;
                    break;
                case 2:
                    quanType = 1;
                    break;
                case 3:
                    quanType = 5;
                    break;
            }

            bundle.putInt("position", position);
            bundle.putInt("quanType", quanType);
            bundle.putInt("cnId", 0);

            fragment.init(bundle, new ListConfig()
                    .setRefreshEnabled(true).setLoadMoreEnabled(true));

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed by position; a position outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException.
            return childPageTitles[position];
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged,
            // so pages are rebuilt.
            return POSITION_NONE;
        }
    }
}
