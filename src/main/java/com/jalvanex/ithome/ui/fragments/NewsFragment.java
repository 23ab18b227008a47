/*
 * Hosts the news home screen: a themed toolbar, a tab strip, and a ViewPager with one child page
 * per news column. loadColumns copies the column lists and link maps from NewsColumnHelper into
 * navSections, allSections and sectionLinks. ColumnPagerAdapter reads those fields each time it
 * builds a page or title. The column editor panel, the sticky and plain EventBus subscribers, and
 * the "159" shortcut all change navSections and then rebind the pager and tab strip. The columns
 * must be loaded before setupPager runs, and the fragment registers with EventBus only after both,
 * so sticky theme, reset and float-button events find bound views.
 */
package com.jalvanex.ithome.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.BaseListFragment.ListOptions;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.callbacks.HistoryItem;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.FloatActivityEntity;
import com.jalvanex.ithome.entities.NewsListEntity;
import com.jalvanex.ithome.events.BottomBarVisibilityEvent;
import com.jalvanex.ithome.events.FloatActivityHolder;
import com.jalvanex.ithome.events.PlaceholderAd;
import com.jalvanex.ithome.events.VipSwitchList;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.AppSettingHelper;
import com.jalvanex.ithome.helpers.HomePopupHelper;
import com.jalvanex.ithome.helpers.NewsColumnCustomHelper;
import com.jalvanex.ithome.helpers.NewsColumnHelper;
import com.jalvanex.ithome.helpers.NewsMoreMenuHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.helpers.VipHelper;
import com.jalvanex.ithome.ui.ContributePostNewActivity;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.BorderTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends BaseFragment {
    private static final String TAG = "NewsFragment";
    /**
     * Pages within this distance on each side of the current page stay created, so moving between
     * nearby columns does not rebuild their fragments.
     */
    private static final int OFFSCREEN_PAGE_LIMIT = 10;
    View rootView;
    @BindView(R.id.coordinator)
    CoordinatorLayout mCoordinatorLayout;
    private Unbinder unbinder;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tabLayout)
    SlidingTabLayout mTabLayout;
    /**
     * Codes of the columns shown as tabs, in tab order; pager position i is the column
     * navSections.get(i). loadColumns replaces it, while the editor and the "159" dialog change it
     * in place.
     */
    private List<String> navSections;
    /**
     * Every column code the editor offers; goJingduColumn checks it before offering to add "159".
     */
    private List<String> allSections;
    /**
     * Keyed by column code; each inner map supplies the "name", "id", "lu", "su", "wu", "wi",
     * "wst" and "wet" values the adapter reads.
     */
    private HashMap<String, Map<String, String>> sectionLinks;
    private MenuItem refreshMenuItem;
    private MenuItem editMenuItem;
    private MenuItem searchMenuItem;
    @BindView(R.id.ib_custom)
    ImageButton ib_custom;
    @BindView(R.id.tv_custom_all)
    TextView tv_custom_all;
    @BindView(R.id.tv_custom_my)
    TextView tv_custom_my;
    @BindView(R.id.rl_tab)
    RelativeLayout rl_tab;
    @BindView(R.id.sv_filter_pannel)
    NestedScrollView sv_filter_pannel;

    @BindView(R.id.iv_ithome_logo)
    ImageView iv_ithome_logo;
    @BindView(R.id.view_statusBar)
    View view_statusBar;
    @BindView(R.id.iv_search)
    ImageView iv_search;
    @BindView(R.id.ll_toolbar)
    LinearLayout ll_toolbar;
    @BindView(R.id.iv_search_more)
    ImageView iv_search_more;
    @BindView(R.id.tv_search_tip)
    TextView tv_search_tip;
    private ColumnPagerAdapter pagerAdapter;
    @BindView(R.id.appBar)
    AppBarLayout mAppBar;
    private boolean isLoaded;
    @BindView(R.id.btv_news_refresh_toast)
    BorderTextView btv_news_refresh_toast;
    /**
     * Kept in fields so that a new refresh result can cancel a show or hide animation that is
     * still running.
     */
    private ValueAnimator toastShowAnimator;
    private ObjectAnimator toastHideAnimator;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.ll_float_btn)
    RelativeLayout ll_float_btn;
    @BindView(R.id.btn_float_close)
    CircleImageView btn_float_close;
    @BindView(R.id.btn_float)
    ImageView btn_float;
    private int selectedIndex;
    private boolean columnChanged;
    /**
     * Created on the first tap of ib_custom and null until then, which is why the back-press and
     * theme handlers check it for null.
     */
    private NewsColumnCustomHelper customHelper;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.logError(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setEventDisabled(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        // The Unbinder is kept so onDestroyView can release the ButterKnife bindings made here.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Columns load before setupPager because setAdapter makes the adapter call getCount, which
        // reads navSections.
        loadColumns();
        setupPager();
        // EventBus throws if an object registers twice, so the check guards a second
        // onActivityCreated. Registering last means sticky events are delivered at once to views
        // that are already bound.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    private void loadColumns() {
        // Each list and the map are copied into new collections, so the in-place edits later in
        // this fragment change these copies rather than the collections the helper returned.
        navSections = new ArrayList<>(NewsColumnHelper.getInstance().getNavSections());
        allSections = new ArrayList<>(NewsColumnHelper.getInstance().getAllSections());
        sectionLinks = new HashMap<>(NewsColumnHelper.getInstance().getSectionsLink());
    }

    /**
     * Binds the more-menu callback, the pager and the tab strip. It opens on page 1 when the
     * subscribe column is shown and on page 0 otherwise, and it attaches the logo link only when
     * it is enabled.
     */
    private void setupPager() {
        registerMoreMenuCallback();
        mViewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        pagerAdapter = new ColumnPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(NewsColumnHelper.getInstance().isShowSubscribe() ? 1 : 0);
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setCurrentTab(mViewPager.getCurrentItem()); // the tab layout marks the page the pager opens on
        // The tab listener here only adds a short vibration on selection; reselecting a tab does
        // nothing.
        mTabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                CommonUtils.vibrateShort(context);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        CommonUtils.applyTabColors(mTabLayout);
        sv_filter_pannel.setNestedScrollingEnabled(false);
        // The logo becomes clickable only when the "homeEggEnable" setting is true or logging is
        // on, and only when "homeEggH5Url" is non-empty. With an empty URL no listener is set.
        if ((boolean) SettingsStore.getValue("homeEggEnable", false) || Logger.isEnabled()) {
            String h5Url = (String) SettingsStore.getValue("homeEggH5Url", "");
            if (!TextUtils.isEmpty(h5Url)) {
                iv_ithome_logo.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        UriJumpHelper.handleJump(context, h5Url);
                    }
                });
            }
        }
    }

    /**
     * Assumes the host activity is MainActivity; the cast throws ClassCastException for any other
     * host. The callback keeps the more icon in step with the menu's open state.
     */
    private void registerMoreMenuCallback() {
        ((MainActivity) activity).initMoreMenu(new NewsMoreMenuHelper.NewsMoreMenuCallback() {
            @Override
            public void onOpenClose(boolean opened) {
                updateMoreIcon(opened);
            }
        });
    }

    private void updateMoreIcon(boolean opened) {
        // Picks the open or closed icon and tints it with the current toolbar icon colour, so the
        // icon matches the theme either way.
        Drawable drawable = ThemeHelper.getTintDrawable(opened ? R.drawable.ic_news_more_open : R.drawable.ic_news_more_close, ThemeHelper.getInstance().getToolbarIconColor());
        iv_search_more.setImageDrawable(drawable);
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs on every return to visibility, so the transparent status bar is reapplied after
        // another screen has changed it.
        updateStatusBarColor();
    }

    private void updateStatusBarColor() {
        // Skipped entirely in the colour-reverse theme, which leaves the status bar as it is.
        if (!ThemeHelper.getInstance().isColorReverse())
            CommonUtils.setStatusBarTransparent(activity);
    }

    /**
     * When the PlaceholderAd event arrives, restores the status bar and requests the home popup
     * data. Any exception either step throws is caught and dropped here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashFinished(PlaceholderAd placeholderAd) {
        try {
            updateStatusBarColor();
            HomePopupHelper.getHomePopupData(activity);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Tab colours are reapplied when the lazy init hook runs, in addition to setupPager and
        // the theme handler.
        CommonUtils.applyTabColors(mTabLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Opens the contribution screen only when the request code is 10 and the result is
        // RESULT_OK; every other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            ContributePostNewActivity.start(activity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView; after this the @BindView fields no longer refer to
        // views, which is why showRefreshToast checks its view for null.
        unbinder.unbind();
    }

    /**
     * Opens the host's search with the news history type so that results and history are scoped to
     * news.
     */
    @OnClick(R.id.ll_search)
    public void onSearch() {
        ((MainActivity) activity).openSearch(HistoryItem.HistoryType.TYPE_ITHOME_NEWS);
    }

    @OnClick(R.id.iv_search_more)
    public void onSearchMore() {
        // Rapid repeat taps are dropped by the throttle before the more menu is toggled.
        if (!ClickThrottleUtils.isClickAllowed()) return;
        ((MainActivity) activity).toggleMoreMenu();
    }

    /**
     * Opens or closes the column editor panel. The helper and its close listener are built once,
     * on first use.
     */
    @OnClick(R.id.ib_custom)
    public void onToggleCustomPannel() {
        if (customHelper == null) {
            customHelper = new NewsColumnCustomHelper(sv_filter_pannel, rl_tab, new NewsColumnCustomHelper.ColumnListener() {
                @Override
                public void onClose(final List<String> sections, String targetCode) {
                    // Closing the panel shows the bottom bar again; opening it hides the bar
                    // (below).
                    EventBus.getDefault().post(new BottomBarVisibilityEvent(true, true));
                    // The column shown before editing is read first. When the editor returns no
                    // target code, the current column becomes the target.
                    String preSection = navSections.get(mViewPager.getCurrentItem());
                    String section = TextUtils.isEmpty(targetCode) ? navSections.get(mViewPager.getCurrentItem()) : targetCode;
                    final String fSection = section;
                    List<String> oldList = navSections;
                    // A null or empty result leaves the columns unchanged; the bottom bar has
                    // already been shown again.
                    if (sections == null || sections.isEmpty()) return;
                    // The new codes are joined with a trailing "-", so ["1", "4", "159"] becomes
                    // "1-4-159-", the form passed to saveUserColumnToSp.
                    final StringBuilder builder = new StringBuilder();
                    boolean chanaged = false;
                    // The lists differ when their sizes differ or when any position differs.
                    // Reordering alone counts: old [a, b, c] and new [a, c, b] differ at i = 1.
                    if (sections.size() == oldList.size()) {
                        for (int i = 0; i < sections.size(); i++) {
                            if (!sections.get(i).equals(oldList.get(i)))
                                chanaged = true;
                            builder.append(sections.get(i)).append("-");
                        }
                    } else {
                        chanaged = true;
                        for (String s : sections) {
                            builder.append(s).append("-");
                        }
                    }
                    if (chanaged == true) {
                        // The swap and the persistence run 250 ms later on the handler; sections,
                        // builder and fSection are captured final for that deferred run.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (navSections == null) {
                                    navSections = new ArrayList<>();
                                }
                                // The list is refilled in place because the adapter reads this
                                // field. Setting the adapter again, with getItemPosition returning
                                // POSITION_NONE, rebuilds every page, and rebinding the tab strip
                                // picks up the new titles.
                                navSections.clear();
                                navSections.addAll(sections);
                                mViewPager.setAdapter(pagerAdapter);
                                mTabLayout.setViewPager(mViewPager);
                                SharePrefUtils.putPreference(context, "alreadyEditNewsColumn", true);
                                NewsColumnHelper.getInstance().saveUserColumnToSp(builder.toString());
                                NewsColumnHelper.getInstance().setNavSections(navSections);
                                AppSettingHelper.getInstance().setNewsColumn();
                                // Scrolling comes after the rebind so the target index is looked
                                // up in the new list. The upload runs last, after the local save.
                                scrollToSection(fSection);
                                AppSettingHelper.getInstance().upload();
                            }
                        }, 250);

                    } else {
                        // With an unchanged list, the pager moves only if the user picked a
                        // different column in the editor.
                        if (!preSection.equals(section))
                            scrollToSection(section);
                    }
                }
            });
        }
        // A second tap on ib_custom closes the open panel; closing goes through the same onClose
        // listener.
        if (!customHelper.isOpened()) {
            customHelper.open(navSections, allSections, sectionLinks);
            EventBus.getDefault().post(new BottomBarVisibilityEvent(false, true));
        } else {
            customHelper.close();
        }
    }

    /**
     * Moves to the column whose code matches without a smooth scroll. If the code is absent, it
     * falls back to page 1 when the subscribe column is shown and to page 0 otherwise. With
     * navSections [a, b, c] and section "c", the target is 2; with duplicate codes, the last match
     * wins.
     */
    private void scrollToSection(String section) {
        int target = (NewsColumnHelper.getInstance().isShowSubscribe() ? 1 : 0);
        for (int i = 0; i < navSections.size(); i++) {
            if (navSections.get(i).equals(section))
                target = i;
        }
        mTabLayout.setCurrentTab(target);
        mViewPager.setCurrentItem(target, false);
    }


    @Override
    public boolean onBackPressedSupport() {
        // The open editor gets the back press first. Because && binds tighter than ||, the base
        // class is asked only when there is no helper or the helper does not consume the press.
        return customHelper != null && customHelper.handleBackPress()
                || super.onBackPressedSupport();
    }

    /**
     * Because the subscription is sticky, the latest ViewFlags is applied as soon as the fragment
     * registers, and again on every later theme change. It repaints every themed view from
     * ThemeHelper.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags entity) {
        ViewGroup.LayoutParams params = view_statusBar.getLayoutParams();
        // The status bar spacer is sized to the real status bar height so the toolbar sits below
        // the status bar.
        params.height = CommonUtils.getStatusBarHeight(context);
        view_statusBar.setLayoutParams(params);
        view_statusBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        mAppBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        mViewPager.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        btv_news_refresh_toast.setBackgroundColor(ThemeHelper.getInstance().getColorAccent());
        RecyclerViewUtils.setEdgeGlowColor(mViewPager, ThemeHelper.getInstance().getColorAccent());
        iv_ithome_logo.setImageResource(getLogoResId());

        int searchBgRes = ThemeHelper.getInstance().getSearchBgRes();
        int toolbarSearchColor = ThemeHelper.getInstance().getSearchIconTextColor();
        ll_search.setBackground(context.getResources().getDrawable(searchBgRes));
        Drawable drawable = ThemeHelper.getTintDrawable(R.drawable.icon_toolbar_search_dark, toolbarSearchColor);
        iv_search.setImageDrawable(drawable);
        tv_search_tip.setTextColor(toolbarSearchColor);
        // The more icon is reset to its closed form on every theme change, whatever state the menu
        // is in.
        Drawable moreDrawable = ThemeHelper.getTintDrawable(R.drawable.ic_news_more_close, ThemeHelper.getInstance().getToolbarIconColor());
        iv_search_more.setImageDrawable(moreDrawable);
        Drawable customDrawable = ThemeHelper.getTintDrawable(R.drawable.ic_news_custom, ThemeHelper.getInstance().getToolbarIconColor());
        ib_custom.setImageDrawable(customDrawable);
        tv_custom_my.setTextColor(ThemeHelper.getInstance().getToolbarTextColor());
        tv_custom_all.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        CommonUtils.applyTabColors(mTabLayout);
        sv_filter_pannel.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        // The editor is themed only if it has been created; otherwise it picks up the current
        // theme when first built.
        if (customHelper != null) {
            customHelper.onApplyTheme();
        }
    }

    @DrawableRes
    private int getLogoResId() {
        // Three cases: night mode uses the night logo; a light theme without colour reverse uses
        // the dark logo; everything else uses the white logo.
        int res = R.drawable.ithome_logo_topbar_white;
        if (ThemeHelper.getInstance().isNightMode()) {
            res = R.drawable.ithome_logo_topbar_night;
        } else if (!ThemeHelper.getInstance().isColorReverse() && ThemeHelper.getInstance().isLightTheme()) {
            res = R.drawable.ithome_logo_topbar_dark;
        }
        return res;
    }

    /**
     * Because the subscription is sticky, a reset posted before registration is still applied on
     * register. It reloads the lists and recreates every page through POSITION_NONE, then selects
     * the default page 1 or 0. Failures are printed, not thrown.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onColumnReset(ColumnResetEvent event) {
        loadColumns();
        try {
            pagerAdapter.notifyDataSetChanged();
            mTabLayout.setViewPager(mViewPager);
            CommonUtils.applyTabColors(mTabLayout);
            int select = NewsColumnHelper.getInstance().isShowSubscribe() ? 1 : 0;
            mTabLayout.setCurrentTab(select);
            mViewPager.setCurrentItem(select, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goJingduColumn(GoJingduEvent event) {
        // When "159" is already a tab, the pager jumps to it. When it is only in allSections, a
        // dialog offers to add it. Otherwise nothing happens.
        if (navSections != null) {
            if (navSections.contains("159")) {
                for (int i = 0; i < navSections.size(); i++) {
                    if (TextUtils.equals("159", navSections.get(i))) {
                        mTabLayout.setCurrentTab(i);
                        mViewPager.setCurrentItem(i, false);
                    }
                }
            } else if (allSections.contains("159")) {
                CommonUtils.createAlertDialogBuilder(activity).setMessage(R.string.tip_jingdu_more)
                        .setPositiveButton("添加", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The code is appended as the last tab and persisted in the same
                                // "-" joined form the editor uses. Then the pager is rebuilt and
                                // the new last index is selected: with five tabs before, index 5.
                                navSections.add("159");
                                StringBuilder builder = new StringBuilder();
                                for (String s : navSections) {
                                    builder.append(s).append("-");
                                }
                                SharePrefUtils.putPreference(context, "alreadyEditNewsColumn", true);
                                NewsColumnHelper.getInstance().saveUserColumnToSp(builder.toString());
                                NewsColumnHelper.getInstance().setNavSections(navSections);
                                mViewPager.setAdapter(pagerAdapter);
                                mTabLayout.setViewPager(mViewPager);
                                CommonUtils.applyTabColors(mTabLayout);
                                mTabLayout.setCurrentTab(navSections.size() - 1);
                                mViewPager.setCurrentItem(navSections.size() - 1, false);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipSwitchChanged(VipSwitchList vipSwitchList) {
        // Reacts only when the list or banner switch changed. It reloads the columns and selects
        // page 0, without the subscribe-aware default.
        if (vipSwitchList.switches.contains(VipHelper.VipSwitch.NEWS_LIST)
                || vipSwitchList.switches.contains(VipHelper.VipSwitch.NEWS_BANNER)) {
            try {
                loadColumns();
                pagerAdapter.notifyDataSetChanged();
                mTabLayout.setViewPager(mViewPager);
                CommonUtils.applyTabColors(mTabLayout);
                int select = 0;
                mTabLayout.setCurrentTab(select);
                mViewPager.setCurrentItem(select, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries no data; its arrival alone triggers onColumnReset.
     */
    public static class ColumnResetEvent {
    }

    /**
     * Carries no data; its arrival alone triggers goJingduColumn.
     */
    public static class GoJingduEvent {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showRefreshToast(final RefreshToastEvent event) {
        // A null view means the bindings have been released, so the toast is not shown.
        if (btv_news_refresh_toast == null)
            return;
        if (event.resultType == RefreshToastEvent.RESULT_IGNORED) {
            return;
        }
        // Android's Animator.cancel also calls onAnimationEnd, so a cancelled show animation still
        // schedules its 1500 ms fade-out.
        if (toastShowAnimator != null && toastShowAnimator.isRunning()) {
            toastShowAnimator.cancel();
        }
        if (toastHideAnimator != null && toastHideAnimator.isRunning()) {
            toastHideAnimator.cancel();
            btv_news_refresh_toast.setVisibility(View.GONE);
        }
        String s = "";
        // Only the three result codes set text. Any other value leaves the text from the previous
        // toast in place.
        switch (event.resultType) {
            case RefreshToastEvent.RESULT_SUCCESS:
                s = "列表更新成功";
                break;
            case RefreshToastEvent.RESULT_NEW_ITEMS:
                s = "为您更新了" + event.newCount + "篇文章";
                break;
            case RefreshToastEvent.RESULT_NO_UPDATE:
                s = "本栏目暂无更新";
                break;
        }
        if (!TextUtils.isEmpty(s)) {
            btv_news_refresh_toast.setText(s);
        }
        // The toast slides down from SizeUtils.dp2px(20) above its rest position while fading in over 300 ms.
        PropertyValuesHolder transY = PropertyValuesHolder.ofFloat("translationY", -SizeUtils.dp2px(20.0F), 0f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        toastShowAnimator = ObjectAnimator.ofPropertyValuesHolder(btv_news_refresh_toast, transY, alpha).setDuration(300);
        // The full cycle is a 300 ms slide-in, 1500 ms on screen, and a 500 ms fade, about 2300 ms
        // in total. The view becomes GONE only when the fade ends.
        toastShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                btv_news_refresh_toast.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toastHideAnimator = ObjectAnimator.ofFloat(btv_news_refresh_toast, "alpha", 1f, 0f).setDuration(500);
                        toastHideAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The null check covers a fade that ends after the view bindings
                                // have been released.
                                if (btv_news_refresh_toast != null) {
                                    btv_news_refresh_toast.setVisibility(View.GONE);
                                }
                            }
                        });
                        toastHideAnimator.start();
                    }
                }, 1500);
            }
        });
        toastShowAnimator.start();
    }

    /**
     * Event that reports how a column refresh ended. newCount is read only for RESULT_NEW_ITEMS,
     * and RESULT_IGNORED shows no toast. The package-private constructor limits creation to this
     * package.
     */
    public static class RefreshToastEvent {
        public static final int RESULT_SUCCESS = 0;
        public static final int RESULT_NEW_ITEMS = 1;
        public static final int RESULT_NO_UPDATE = 2;
        public static final int RESULT_IGNORED = 3;
        public int newCount;
        public int resultType;

        RefreshToastEvent(int newCount, int resultType) {
            this.newCount = newCount;
            this.resultType = resultType;
        }

    }

    /**
     * 显示首页右下角浮动按钮
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void OnShowFloatActivityBtn(FloatActivityHolder holder) {
        // Because the subscription is sticky, the latest holder is applied on register. The button
        // is shown only when the entity exists, is enabled and passes showInPage(0); in every
        // other case the container is hidden.
        final FloatActivityEntity entity = holder.getActivity();
        if (entity != null && entity.isEnable() && entity.showInPage(0)) {
            // Glide.with(this) ties the icon load to this fragment's lifecycle.
            Glide.with(this)
                    .load(entity.getIco())
                    .into(btn_float);
            btn_float.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UriJumpHelper.handleJump(activity, entity.getUrl());
                    EventTracker.onAdPageClick("资讯频道右下角悬浮-点击");
                }
            });
            if (!TextUtils.isEmpty(entity.getColor())) {
                Logger.logError("TAG", "Color: " + entity.getColor());
                // The colour string must be in a form Color.parseColor accepts, such as "#RRGGBB".
                // Otherwise the close button keeps its own fill colour.
                try {
                    btn_float_close.setFillColor(Color.parseColor(entity.getColor()));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // Closing hides the button and stores the current time in milliseconds under
            // "timeLastShowFloatbtn".
            btn_float_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_float_btn.setVisibility(View.GONE);
                    SharePrefUtils.putPreference("timeLastShowFloatbtn", System.currentTimeMillis());
                    EventTracker.onAdPageClick("资讯频道右下角悬浮-关闭");
                }
            });
            ll_float_btn.setVisibility(View.VISIBLE);
        } else {
            ll_float_btn.setVisibility(View.GONE);
        }
    }

    @ColorInt
    public static int getToolbarTitleColor() {
        // White whenever the theme is colour-reversed or not light, and black only for a light
        // theme without colour reverse.
        return (ThemeHelper.getInstance().isColorReverse() || !ThemeHelper.getInstance().isLightTheme()) ? Color.WHITE : Color.BLACK;
    }

    /**
     * Builds the column pages from the current contents of navSections and sectionLinks.
     * FragmentStatePagerAdapter can save the state of pages that are destroyed.
     */
    private class ColumnPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        ColumnPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The tab and page count follows navSections directly, so any in-place change must be
            // followed by notifyDataSetChanged or a new setAdapter.
            return navSections.size();
        }

        // Forces every page to be recreated when the column list changes
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from the column's "name" entry. If it is empty at position 1, a
            // fixed label is used; at any other position the tab has an empty title.
            String result = "";
            if (sectionLinks != null) {
                Map<String, String> item = sectionLinks.get(navSections.get(position));
                if (item != null) result = item.get("name");
            }
            if (TextUtils.isEmpty(result) && position == 1) {
                result = "最新";
            }
            return result;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            String section = navSections.get(position);
            Bundle arguments = new Bundle();
            Map<String, String> item = sectionLinks.get(section);
            // When a column has no link map, the helper resets the columns. Position 1 then uses
            // the helper's new-column map, and every other position gets a PlaceholderFragment.
            if (item == null) {
                NewsColumnHelper.getInstance().resetNewsColumn(context);
                if (position == 1) {
                    item = NewsColumnHelper.getInstance().getNewsNewColumnMap();
                } else {
                    return new PlaceholderFragment();
                }
            }
            // Only the first three positions (0, 1 and 2) are built with ads enabled.
            boolean displayAd = position == 0 || position == 1 || position == 2;
            String wid = item.get("wi");
            // A missing "wi" becomes "0" before parsing. "id" is parsed without a default, so it
            // must be a numeric string or parseInt throws NumberFormatException.
            if (TextUtils.isEmpty(wid)) wid = "0";
            NewsListEntity entity = new NewsListEntity(item.get("name")
                    , Integer.parseInt(item.get("id"))
                    , item.get("lu"), item.get("su"), displayAd
                    , item.get("wu")
                    , Integer.parseInt(wid), item.get("wst"), item.get("wet"));
            // The list style is 1 when the "newsListImgTypeRight" setting is true, which is its
            // default, and 0 otherwise.
            boolean isRightStyle = (boolean) SettingsStore.getValue("newsListImgTypeRight", true);
            int listStyle = isRightStyle ? 1 : 0;
            // Columns "180", "153" and "102" get their own fragment types and receive the entity
            // under "columnApi". Every other column becomes a NewsListFragment that receives it
            // under "data".
            if ("180".equals(section)) {
                fragment = new KeywordSubscribeFragment();
                arguments.putSerializable("columnApi", entity);
                ListOptions options = new ListOptions()
                        .setListStyle(listStyle)
                        .setUseAsyncLoad(true)
                        .setProgressVisible(false)
                        .setKeepPosition(true)
                        .setRefreshOnFirstShow(false)
                        .setFooterGrid(false);
                ((KeywordSubscribeFragment) fragment).putOptions(arguments, options);
            } else if ("153".equals(section)) {
                fragment = new HotCommentListFragment();
                arguments.putSerializable("columnApi", entity);
                fragment.setArguments(arguments);
            } else if ("102".equals(section)) {
                fragment = new RankNewsFragment();
                arguments.putSerializable("columnApi", entity);
                ListOptions options = new ListOptions()
                        .setListStyle(listStyle)
                        .setTipPadding(45)
                        .setProgressVisible(false)
                        .setUseAsyncLoad(true)
                        .setPaginated(false)
                        .setKeepPosition(true)
                        .setFooterGrid(false);
                ((RankNewsFragment) fragment).putOptions(arguments, options);
            } else {
                fragment = new NewsListFragment();
                arguments.putSerializable("data", entity);
                fragment.setArguments(arguments);
            }
            return fragment;
        }
    }


}
