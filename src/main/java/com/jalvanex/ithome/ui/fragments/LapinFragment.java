/*
 * Shows product sections as tabs in a ViewPager, one ListPageFragment per section, and supplies
 * the list data for those pages. initData reads the section order, each section's link map and a
 * JSON web-item config; SectionPagerAdapter turns each section into a LapinListEntity stored in
 * the page's Bundle. createDataProvider reads that entity back and builds a provider that fetches
 * slides, an optional 爆品 row and the paged list through synchronous Retrofit calls, caches the
 * first page and assembles typed items for MultiTypeAdapter2. EventBus subscribers handle the
 * floating button, theme changes, column resets, bottom-bar reselect and back presses.
 * onActivityCreated must run initData, then initViewPager, then register, because the adapter and
 * the sticky subscribers depend on the state those steps set up.
 */
package com.jalvanex.ithome.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.LapinListLoader;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.callbacks.HistoryItem;
import com.jalvanex.ithome.entities.ApiListMsg;
import com.jalvanex.ithome.entities.FloatActivityEntity;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.LapinListEntity;
import com.jalvanex.ithome.entities.LapinSlideContent;
import com.jalvanex.ithome.entities.WebListItem;
import com.jalvanex.ithome.error.ErrorMapper;
import com.jalvanex.ithome.events.BackPressedEvent;
import com.jalvanex.ithome.events.BottomNavigationReselectEvent;
import com.jalvanex.ithome.events.FloatActivityHolder;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.LapinColumnHelper;
import com.jalvanex.ithome.helpers.SearchFloatingLayerHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.SkeletonHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.items.BannerItemBinder;
import com.jalvanex.ithome.items.LabangSectionAdapter;
import com.jalvanex.ithome.items.LapinContentList;
import com.jalvanex.ithome.items.LapinListAdapter2;
import com.jalvanex.ithome.items.SlideContentHolder;
import com.jalvanex.ithome.items.WebListAdapter;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.ui.SearchActivity;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.listener.FilterOnPageChangeListener;

import retrofit2.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the DataProviderFactory for its list pages: createDataProvider reads the entity that
 * SectionPagerAdapter.getItem stored under "lapinListEntity" and builds one provider per page.
 */
public class LapinFragment extends BaseFragment implements BaseListFragment.DataProviderFactory  {

    private static final String TAG = "LapinFragment";

    /**
     * The views below are injected by ButterKnife.bind in onCreateView and released by unbinder in
     * onDestroyView, so they can be used only between those two calls.
     */
    @BindView(R.id.coordinator)
    CoordinatorLayout mCoordinatorLayout;

    @BindView(R.id.appBar)
    AppBarLayout mAppBar;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    @BindView(R.id.tabLayout)
    SlidingTabLayout mTabLayout;

    /**
     * Container for the floating button; OnShowFloatActivityBtn shows or hides it as a whole.
     */
    @BindView(R.id.ll_float_btn)
    RelativeLayout ll_float_btn;

    @BindView(R.id.btn_float)
    ImageView btn_float;

    @BindView(R.id.btn_float_close)
    CircleImageView btn_float_close;

    @BindView(R.id.view_statusBar)
    View view_statusBar;

    private int layoutResId = R.layout.fragment_lapin;
    /**
     * Set in initToolbar. onChangeMode reads it, and that sticky subscriber is only registered
     * after initToolbar has run.
     */
    private MenuItem searchMenuItem;

    private Unbinder unbinder;
    private SectionPagerAdapter pagerAdapter;
    /**
     * Section names in tab order. The position of a name here is the pager position of its page.
     */
    private List<String> sectionNames;
    /**
     * Maps each section name to its link map, read for the keys name, id, list, slide and sname.
     * Insertion order is kept by the LinkedHashMap.
     */
    private LinkedHashMap<String, Map<String, String>> sectionLinks;
    /**
     * JSON object keyed by a section's sname, with entries read for u, h, idx, wst and wet. If
     * parsing fails it keeps its earlier value (null before the first successful parse), and
     * getItem then adds no web item.
     */
    JSONObject webItemConfig;
    private View rootView;
    public ViewPager getViewPager() {
        return mViewPager;
    }


    public static LapinFragment newInstance() {
        return new LapinFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setEventDisabled(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(layoutResId, container, false);
        // The Unbinder is kept so onDestroyView can release the injected views.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData has to come first because SectionPagerAdapter.getCount and getItem read
        // sectionNames and sectionLinks as soon as the adapter is set.
        initData();
        initViewPager();
        // Registration comes last so sticky events delivered on register find the views and
        // searchMenuItem ready. The isRegistered check stops a second register call from throwing
        // when the activity is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initData() {
        // Both collections are copied into new instances, so a later onColumnReset replaces them
        // as a whole.
        sectionNames = new ArrayList<>(LapinColumnHelper.getInstance().getUserSections(context.getApplicationContext()));
        sectionLinks = new LinkedHashMap<>(LapinColumnHelper.getInstance().getSectionsLink(context.getApplicationContext()));
        // The default "{}" parses to an empty object, which means no section gets a web item.
        String webItemConfigStr = (String) SharePrefUtils.getPreference(context, "lapinWebItemConfig", "{}");
        try {
            webItemConfig = new JSONObject(webItemConfigStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViewPager() {
        // The toolbar menu is inflated before the pager exists, so searchMenuItem is available to
        // later theme updates.
        initToolbar();
        mViewPager.addOnPageChangeListener(new FilterOnPageChangeListener() {
            // The page shown before this selection; the pager starts on page 0.
            private int mCurrentPosition;

            @Override
            public void doOnPageSelected(int position) {
                // In MainActivity the previous page is told to hide and the new page to show, each
                // with the bottom bar. instantiateItem is used to return the fragment already
                // created for a position.
                if (activity instanceof MainActivity) {
                    ((ListPageFragment) pagerAdapter.instantiateItem(mViewPager, mCurrentPosition)).onPageHide(((MainActivity) activity).getBottomBar());
                    ((ListPageFragment) pagerAdapter.instantiateItem(null, position)).onPageShow(((MainActivity) activity).getBottomBar());
                } else {
                    // Outside MainActivity, gestures stay enabled only while the first page is
                    // showing.
                    activity.setGestureEnabled(position == 0);
                }
                mCurrentPosition = position;
            }
        });
        pagerAdapter = new SectionPagerAdapter(getChildFragmentManager());
        // Keeps up to five pages on each side of the current one alive. That is why the
        // instantiateItem lookups in this class usually find existing fragments.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(pagerAdapter);
        // The tab strip takes its labels from SectionPagerAdapter.getPageTitle.
        mTabLayout.setViewPager(mViewPager);
        CommonUtils.enableTabLayout(mTabLayout);
    }

    private void initToolbar() {
        mToolbar.inflateMenu(R.menu.menu_lapin);
        searchMenuItem = mToolbar.getMenu().findItem(R.id.action_search);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the search item has an action, yet true is returned for every item, so any
                // click counts as consumed.
                if (item.getItemId() == R.id.action_search) {
                    // Inside MainActivity search opens in place with the product history type.
                    // Anywhere else SearchActivity is started.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).openSearch(HistoryItem.HistoryType.TYPE_LAPIN_PRODUCT, 0);
                        EventTracker.sendEventWithValue(context, "OpenSearchView", "");
                    } else {
                        SearchActivity.start(activity, "lapin", "辣品", true);
                    }
                }
                return true;
            }
        });
        ThemeHelper.setOptionMenuIcon(context, mToolbar.getMenu());
        // After a saved-state restore the app bar is expanded 50 ms later. The null check covers
        // views unbound before the delay runs.
        if (MainActivity.hasSavedState) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mAppBar != null) {
                        mAppBar.setExpanded(true, true);
                    }
                }
            }, 50);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (activity instanceof MainActivity) {
            // When the fragment becomes visible again, the current page is shown to the bottom
            // bar. The status bar is made transparent unless colour-reverse theming is on.
            if (pagerAdapter != null && mViewPager != null) {
                ((ListPageFragment) pagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem())).onPageShow(((MainActivity) activity).getBottomBar());
            }
            if (!ThemeHelper.getInstance().isColorReverse()) {
                CommonUtils.setStatusBarTransparent(activity);
            }
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (activity instanceof MainActivity) {
            // This mirrors onSupportVisible: the current page is told to hide when the fragment
            // leaves view.
            if (pagerAdapter != null) {
                ((ListPageFragment) pagerAdapter.instantiateItem(null, mViewPager.getCurrentItem())).onPageHide(((MainActivity) activity).getBottomBar());
            }
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        Logger.logError("LapinFragment", "onLazyInitView()");
        super.onLazyInitView(savedInstanceState);
        if (activity instanceof MainActivity) {
            // The lookup is posted with a 200 ms delay so the pager can attach its pages before
            // the current one is asked to show.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ListPageFragment) pagerAdapter.instantiateItem(null, mViewPager.getCurrentItem())).onPageShow(((MainActivity) activity).getBottomBar());
                }
            }, 200);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * State adapter whose pages are defined by sectionNames and sectionLinks at the time each page
     * is created.
     */
    private class SectionPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ListPageFragment fragment = new ListPageFragment();
            Bundle bundle = new Bundle();
            // Every name in sectionNames needs a link map whose "id" value is numeric; otherwise
            // getItem throws. Only the first two pages are flagged to initialise at the start.
            Map<String, String> map = sectionLinks.get(sectionNames.get(position));
            LapinListEntity listEntity = new LapinListEntity().setName(map.get("name"))
                    .setId(Integer.parseInt(map.get("id")))
                    .setListUrl(map.get("list"))
                    .setSlideUrl(map.get("slide"))
                    .setShowName(map.get("sname"))
                    .setNeedInitAtBeginning(position == 0 || position == 1);
            // The height is read as a double and truncated, so an h of 120.7 becomes 120. A
            // missing h reads as NaN and becomes 0, and a missing idx reads as 0.
            if (webItemConfig != null && webItemConfig.optJSONObject(map.get("sname")) != null) {
                JSONObject jsonObject = webItemConfig.optJSONObject(map.get("sname"));
                listEntity.setWebListItem(new WebListItem()
                        .setUrl(jsonObject.optString("u"))
                        .setHeight((int) jsonObject.optDouble("h"))
                        .setIndex(jsonObject.optInt("idx"))
                        .setWebStartTime(jsonObject.optString("wst"))
                        .setWebEndTime(jsonObject.optString("wet")));
            }
            bundle.putSerializable("lapinListEntity", listEntity);
            // Every page except the first refreshes when it is first shown.
            fragment.putOptions(bundle, new BaseListFragment.ListOptions()
                    .setUseAsyncLoad(true)
                    .setProgressVisible(false)
                    .setRefreshOnFirstShow(position != 0)
                    .setKeepPosition(true));
            return fragment;
        }

        @Override
        public int getCount() {
            // The null guard creates an empty list, so the pager reports zero pages until initData
            // has filled it.
            if (sectionNames == null) {
                sectionNames = new ArrayList<>();
            }
            return sectionNames.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Map<String, String> map = sectionLinks.get(sectionNames.get(position));
            // Falls back to the fixed title when a section has no link map.
            return map == null ? "辣品" : map.get("sname");
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop every page. After
            // onColumnReset, each position is rebuilt from the new section order instead of
            // reusing its old fragment.
            return POSITION_NONE;
        }

    }


    public void selectPage(int pageIndex, boolean smoothScroll) {
        try {
            // Any exception is ignored, including one from a pager that has already been unbound.
            mViewPager.setCurrentItem(pageIndex, smoothScroll);
        } catch (Exception ignore) {
        }
    }

    @Override
    public BaseListFragment.DataProvider createDataProvider(Bundle options) {
        return new BaseListFragment.DataProvider() {
            // Per-page provider state: the entity from the Bundle, the time of the last full
            // first-page load, the visibility and at-top flags, and the banner binder.
            final LapinListEntity listEntity = (LapinListEntity) options.getSerializable("lapinListEntity");
            // Zero makes canRefresh return true until a first-page load succeeds.
            long lastLoadTime = 0;
            private boolean visible = true;
            private boolean atTop = true;
            private BannerItemBinder bannerBinder;

            @Override
            public void onLoadingView(View loadingView) {
                super.onLoadingView(loadingView);
                // Section id 1 gets its own skeleton layout.
                showSkeleton(SkeletonHelper.getLapinListLayout(listEntity.getId() == 1), loadingView);
            }

            @Override
            public void onReset() {
                super.onReset();
                hideSkeleton();
            }

            @Override
            public List<Object> loadItems(List<Object> currentItems, int pageIndex, MultiTypeAdapter2 adapter) throws BaseListFragment.LoadException {
                List<LapinSlideContent> slideContentList = new ArrayList<>();
                LapinContentList labangContentList = null;
                List<LapinContent> lapinContentList = new ArrayList<>();
                // The name of the "all" section is read from preferences, defaulting to 全部. Only
                // that section also loads the 爆品 row.
                final String lapinAllName = (String) SharePrefUtils.getPreference(getContext(), "lapinAllName", "全部");//抽出此名称用于对比判断
                // Slides and the 爆品 row are fetched only for the first page. A failure in either
                // is ignored and leaves them empty or null, so the main list still loads.
                if (pageIndex == 0) {
                    try {
                        slideContentList = LapinListLoader.fetchSlides(getContext(), listEntity);
                        if (lapinAllName.equals(listEntity.getShowName())) {
                            // Asks for 20 items tagged 爆品. Uri.encode percent-encodes the tag so
                            // it is safe in the query.
                            String url = ServerInterfaceHelper.getInstance().get("lapinChildListData") + "?tag=" + Uri.encode("爆品") + "&count=20&ver=2&platform=ithome_android&l=all";
                            Response<ApiListMsg<LapinContent>> response = ApiRequest.getService().getLapinList(url).execute();
                            labangContentList = new LapinContentList().setLapinContents(response.body().getContent());
                        }
                    } catch (Exception e) {
                    }
                }
                // The provider counts pages from 0, while the loader URL counts from 1.
                String lapinListUrl = LapinListLoader.buildListUrl(listEntity, currentItems, pageIndex + 1);
                try {
                    // Every failure here, including a non-successful response, leaves through the
                    // catch below, so the code carried by the thrown LoadException is the one
                    // ErrorMapper.toApiException gives for the exception.
                    Response<ApiListMsg<LapinContent>> response = ApiRequest.getService().getLapinList(lapinListUrl).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        lapinContentList = response.body().getContent();
                        // Only a non-empty first page is cached, so an empty response never
                        // replaces an earlier cache.
                        if (pageIndex == 0 && lapinContentList != null && lapinContentList.size() > 0) {
                            LapinListLoader.saveCachedList(getContext(), listEntity, lapinContentList);
                        }
                    } else {
                        throw new BaseListFragment.LoadException(response.code());
                    }
                } catch (Exception e) {
                    throw new BaseListFragment.LoadException(ErrorMapper.toApiException(e).code);
                }
                // For the all section the load time is set only when the 爆品 row and at least one
                // slide both arrived. If slides fail, lastLoadTime stays put and canRefresh keeps
                // allowing a retry. Other sections only need a non-empty list.
                if (pageIndex == 0 && lapinContentList != null && lapinContentList.size() > 0) {
                    if (lapinAllName.equals(listEntity.getShowName())) {
                        if (labangContentList != null && slideContentList != null && slideContentList.size() > 0) {
                            lastLoadTime = System.currentTimeMillis();
                        }
                    } else {
                        lastLoadTime = System.currentTimeMillis();
                    }
                }
                return buildItems(slideContentList, labangContentList, lapinContentList, pageIndex);
            }

            @Override
            public List<Object> loadCachedItems(MultiTypeAdapter2 adapter) {
                List<Object> lapinContentList = null;
                try {
                    List<LapinSlideContent> slideList = LapinListLoader.loadCachedSlides(getContext(), listEntity);
                    List<LapinContent> cachedList = LapinListLoader.loadCachedList(getContext(), listEntity);
                    lapinContentList = buildItems(slideList, null, cachedList, 0);
                } catch (Exception ignore) {
                }
                return lapinContentList;
            }

            @NonNull
            private List<Object> buildItems(List<LapinSlideContent> slideContentList, LapinContentList labangContentList, List<LapinContent> lapinContentList, int pageIndex) {
                // Items are ordered as follows: the banner holder when there are slides, then the
                // 爆品 row, then the list items. The web item is inserted afterwards.
                List<Object> items = new ArrayList<>();
                int headerOffset = 0;
                if (slideContentList != null && slideContentList.size() > 0) {
                    items.add(new SlideContentHolder().setItems(slideContentList));
                    headerOffset = 1;
                }
                if (labangContentList != null) {
                    items.add(labangContentList);
                }
                if (lapinContentList != null && lapinContentList.size() > 0) {
                    items.addAll(lapinContentList);
                }
                if (pageIndex == 0) {
                    if (listEntity != null && listEntity.isWebItemValid()) {
                        int index;
                        if (headerOffset != 0) {
                            index = listEntity.getWebListItem().getIndex() + 1;
                        } else {
                            index = listEntity.getWebListItem().getIndex();
                        }
                        // The web item goes at its configured index, shifted by one when the
                        // banner holder is first; the labang row does not shift it. The index is
                        // capped at size - 1 (or 0 on an empty list), so the item is only appended
                        // last when the list is empty. Example: idx 3
                        // with banner and two list items gives 4, capped to 2, so it lands before
                        // the last item.
                        items.add(index > items.size() - 1 ? Math.max(items.size() - 1, 0) : index, listEntity.getWebListItem().resetParseTime());
                    }
                }
                return items;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter2 adapter) {
                // Registers a binder for each item class that buildItems produces:
                // LapinContentList, LapinContent, SlideContentHolder and WebListItem. Only the
                // section named 爆品 shows rank labels.
                LapinListAdapter2 lapinListAdapter = new LapinListAdapter2().setSource(listEntity.getName());
                if ("爆品".equals(listEntity.getName())) {
                    lapinListAdapter.setShowRankLabel(true);
                }
                LabangSectionAdapter labangSectionAdapter = new LabangSectionAdapter(new LabangSectionAdapter.OnMoreClickListener() {
                    @Override
                    public void onClick() {
                        // The 爆品 row's "more" action moves the pager to its second page.
                        selectSecondPage();
                    }
                });
                adapter.register(LapinContentList.class, labangSectionAdapter);
                adapter.register(LapinContent.class, lapinListAdapter);
                bannerBinder = new BannerItemBinder();
                adapter.register(SlideContentHolder.class, bannerBinder);
                adapter.register(WebListItem.class, new WebListAdapter(adapter));
            }

            private void selectSecondPage() {
                // The switch happens only when the pager has at least two pages.
                if (mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 1) {
                    mViewPager.setCurrentItem(1);
                }
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup parent, boolean isEmpty, int errorCode) {
                return super.createTipView(inflater, parent, isEmpty, errorCode);
            }

            @Override
            public boolean canRefresh() {
                // Refresh is allowed once 180000 ms, or three minutes, have passed. A page loaded
                // 120 s ago refuses, and one loaded 180 s ago allows it.
                return (System.currentTimeMillis() - lastLoadTime >= 180000);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Assumes a GridLayoutManager. checkPosition runs only when the first visible item
                // crosses between position 0 and any other position, not on every scroll.
                int firstVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if ((atTop == true && firstVisibleItem != 0) || (atTop == false && firstVisibleItem == 0)) {
                    atTop = firstVisibleItem == 0;
                    checkPosition();
                }
            }

            @Override
            public void onVisibilityChanged(boolean isVisibleToUser) {
                super.onVisibilityChanged(isVisibleToUser);
                // Stores the page's visibility before checkPosition runs.
                visible = isVisibleToUser;
                checkPosition();
            }

            private void checkPosition() {
            }

        };
    }

    /**
     * 显示悬浮按钮
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void OnShowFloatActivityBtn(FloatActivityHolder floatActivityHolder) {
        final FloatActivityEntity entity = floatActivityHolder.getActivity();
        // The button shows only when the entity exists, is enabled and reports showInPage(1).
        // Because the event is sticky, the latest holder is also delivered when this fragment
        // registers.
        boolean isShowFloat = entity != null && entity.isEnable() && entity.showInPage(1);
        if (isShowFloat) {
            Glide.with(this).load(entity.getIco()).into(btn_float);
            btn_float.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriJumpHelper.handleJump(activity, entity.getUrl());
                    EventTracker.onAdPageClick("辣品频道右下角悬浮-点击");
                }
            });
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such
            // as one without the leading '#'; the close button then keeps its own fill colour.
            if (!TextUtils.isEmpty(entity.getColor())) {
                Logger.logError("TAG", "Color: " + entity.getColor());
                try {
                    btn_float_close.setFillColor(Color.parseColor(entity.getColor()));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            btn_float_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_float_btn.setVisibility(View.GONE);
                    // Closing stores the current time under "timeLastShowFloatbtn".
                    SharePrefUtils.putPreference("timeLastShowFloatbtn", System.currentTimeMillis());
                    EventTracker.onAdPageClick("辣品频道右下角悬浮-关闭");
                }
            });
            ll_float_btn.setVisibility(View.VISIBLE);
        } else {
            ll_float_btn.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onBottomNavigationReselect(BottomNavigationReselectEvent reselectEvent) {
        // The event object is never read, which lets onBackPressed call this with null.
        if (!isVisible()) {
            return;
        }
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList == null || fragmentList.size() == 0) {
            return;
        }
        // Walks the child fragments from the last one. Each visible ListPageFragment with the
        // user-visible hint is scrolled to the top and force-refreshed.
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            Fragment fragment = fragmentList.get(i);
            if (fragment != null && fragment.isVisible() && fragment.getUserVisibleHint() && fragment instanceof ListPageFragment) {
                ListPageFragment fragmentPlus = (ListPageFragment) fragment;
                fragmentPlus.scrollToTop();
                fragmentPlus.refresh(true);
            }
        }
    }

    @Subscribe
    public void onBackPressed(BackPressedEvent backPressedEvent) {
        if (!isVisible()) {
            return;
        }
        boolean homeTopRefresh = (boolean) SettingsStore.getValue("homeTopRefresh", true);
        // True when the current page has scrolled past position 20. Back
        // then scrolls to top and refreshes, but only if "homeTopRefresh" is on (default true).
        boolean pastFirstPage = (((ListPageFragment) pagerAdapter.instantiateItem(null, mViewPager.getCurrentItem())).getFirstVisiblePosition() > 20);
        if (pastFirstPage && homeTopRefresh) {
            // Reuses the reselect handler, which ignores its event argument.
            onBottomNavigationReselect(null);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags viewFlags) {
        if (activity instanceof MainActivity) {
            if (ThemeHelper.getInstance().isNightMode()) {
                Drawable drawable = ThemeHelper.getTintDrawable(R.drawable.lapin_logo_topbar_white, ThemeHelper.getInstance().getColorAccent());
                mToolbar.setLogo(drawable);
            } else {
                mToolbar.setLogo(getLogoRes());
            }
        } else {
            mToolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
            mToolbar.setNavigationContentDescription(R.string.backward);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressedSupport();
                }
            });
            mToolbar.setTitle("辣品");
            mToolbar.setTitleTextAppearance(activity, ThemeHelper.getInstance().getToolbarTitleAppearance());
        }
        // searchMenuItem is already set here, because initToolbar runs before this subscriber is
        // registered.
        searchMenuItem.setIcon(SearchFloatingLayerHelper.getSearchRes());
        mToolbar.setOverflowIcon(ContextCompat.getDrawable(context, ThemeHelper.getInstance().getToolbarOverflowIconRes()));
        CommonUtils.enableTabLayout(mTabLayout);
        ViewGroup.LayoutParams layoutParams = view_statusBar.getLayoutParams();
        // Sizes the spacer view to the status bar height so the app bar sits below it.
        layoutParams.height = CommonUtils.getStatusBarHeight(context);
        view_statusBar.setLayoutParams(layoutParams);
        view_statusBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        mAppBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        mViewPager.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        RecyclerViewUtils.setEdgeGlowColor(mViewPager, ThemeHelper.getInstance().getColorAccent());
    }

    @DrawableRes
    private int getTopBarBackgroundRes() {
        int backgroundResId;
        if (ThemeHelper.getInstance().isColorReverse()) {
            backgroundResId = R.drawable.tv_lapin_to_app_bg_night;
        } else if (ThemeHelper.getInstance().isLightTheme()) {
            backgroundResId = R.drawable.tv_lapin_to_app_bg_dark;
        } else {
            backgroundResId = R.drawable.tv_lapin_to_app_bg;
        }
        return backgroundResId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnReset(ColumnResetEvent event) {
        // Reloads the sections, rebuilds every page (see getItemPosition) and jumps to the first
        // page without animation.
        initData();
        if (pagerAdapter != null) {
            try {
                pagerAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(0, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marker event with no fields; posting it triggers onColumnReset.
     */
    public static class ColumnResetEvent {
    }

    @DrawableRes
    private int getLogoRes() {
        // The red logo is used only with a light theme and colour reverse off. Every other case
        // gets the white logo.
        return !ThemeHelper.getInstance().isColorReverse() && ThemeHelper.getInstance().isLightTheme() ? R.drawable.lapin_logo_topbar_red : R.drawable.lapin_logo_topbar_white;
    }
}
