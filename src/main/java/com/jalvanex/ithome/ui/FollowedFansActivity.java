/*
 * Shows a user's followed accounts and fans as two swipeable list pages. initialize reads the
 * "userId" and "tab" extras that createIntent sets, and decides whether the viewed user is the
 * logged-in one. For a positive ID it then installs a two-page ViewPager of MultiTypeListFragment
 * pages. Each page gets its loader from createDataProvider, since this activity is the
 * DataProviderFactory, and the page's "position" argument picks the follow or fans endpoint.
 * userId and isOwnProfile are set before the pager exists and are then read by the providers and
 * the page listener. Each load after the first sends the last item's add time as a paging cursor.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.ApiItemMsg;
import com.jalvanex.ithome.entities.FollowFansEntity;
import com.jalvanex.ithome.entities.FollowFansItem;
import com.jalvanex.ithome.helpers.LoadTipHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.FollowFansProvider;
import com.jalvanex.ithome.ui.fragments.MultiTypeListFragment;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注/粉丝列表界面
 */
public class FollowedFansActivity extends BaseActivity implements BaseListFragment.DataProviderFactory {

    /**
     * Values accepted in the "tab" extra: initialize maps TAB_FOLLOW to page 0 and TAB_FANS to
     * page 1, and any other value leaves the pager where it is.
     */
    public static final String TAB_FOLLOW = "follow";
    public static final String TAB_FANS = "fans";

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.cl_container)
    CoordinatorLayout cl_container;
    /**
     * Add-follow button: shown only while page 0 is showing and the lists belong to the logged-in
     * user.
     */
    @BindView(R.id.cv_add_follow)
    CardView cv_add_follow;

    /**
     * Overwritten by every successful response in loadItems, from whichever page loaded last.
     */
    private FollowFansEntity followFansEntity;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private MultiTypeListFragment fragment;
    /**
     * Stays false when the userId extra is missing or not positive. Otherwise it is compared once
     * in initialize against the logged-in user's ID and later read by the providers for row
     * behaviour and empty-state text.
     */
    private boolean isOwnProfile; //是否是自己
    /**
     * The viewed user's ID. It stays 0 unless the extra is positive, and it is sent encrypted as
     * "suid" on every list request.
     */
    private int userId;

    /**
     * Opens on the follow page, since the literal "follow" equals TAB_FOLLOW.
     */
    public static void start(Activity activity, int userId) {
        activity.startActivity(createIntent(activity, userId, "follow"));
    }

    public static void startWithTab(Activity activity, final int userId, final String tab) {
        activity.startActivity(createIntent(activity, userId, tab));
    }

    @NonNull
    public static Intent createIntent(Activity activity, final int userId, final String tab) {
        return new Intent(activity, com.jalvanex.ithome.ui.FollowedFansActivity.class)
                .putExtra("userId", userId)
                .putExtra("tab", tab);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_follow_fans);
        ButterKnife.bind(this);
        setupToolbar();

        String needOpenTab = getIntent().getStringExtra("tab");
        int userId = getIntent().getIntExtra("userId", 0);

        // Only a positive ID builds the pager. With the default 0 no adapter is set and the add
        // button keeps its layout visibility.
        if (userId > 0) {
            this.userId = userId;
            isOwnProfile = UserInfoController.getInstance().getUserInfo().getUserID() == userId;
            cv_add_follow.setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
            setupViewPager();
        }

        // Runs after setupViewPager so that setCurrentItem has pages to move to. For example, tab
        // "fans" selects page 1.
        if (!TextUtils.isEmpty(needOpenTab)) {
            if (TextUtils.equals(needOpenTab, TAB_FOLLOW)) {
                viewPager.setCurrentItem(0);
            } else if (TextUtils.equals(needOpenTab, TAB_FANS)) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationContentDescription(R.string.backward);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getSupportActionBar returns the toolbar installed by setSupportActionBar above, which is
        // why the title is set after it.
        getSupportActionBar().setTitle(R.string.toolbar_title_follow_fans);
    }

    private void setupViewPager() {

        // The fragment's only link to its list is the "position" argument: createDataProvider
        // reads it, and 0 loads follows while 1 loads fans. Fragments are created through getItem,
        // so any per-page setup has to live here.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                MultiTypeListFragment fragment = new MultiTypeListFragment();
                Bundle args = new Bundle();
                args.putInt("position", position);
                fragment.putOptions(args, new BaseListFragment.ListOptions().setKeepPosition(true).setUseAsyncLoad(true));
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "关注" : "粉丝";
            }
        });
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild the other list
        // or reload it from the server.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        CommonUtils.setupTabs(this, viewPager, tabLayout);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // setGestureEnabled is on only for page 0. The add button follows the same page
                // rule and is additionally limited to the user's own profile.
                setGestureEnabled(i == 0);
                cv_add_follow.setVisibility(i == 0 && isOwnProfile ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @OnClick(R.id.cv_add_follow)
    public void onBtnAdd() {
        // Throttled so that a quick double tap does not open AddFollowActivity twice.
        if (!ClickThrottleUtils.isClickAllowed()) return;
        AddFollowActivity.start(this);
    }

    @Override
    public BaseListFragment.DataProvider createDataProvider(final Bundle bundle) {
        return new BaseListFragment.DataProvider() {

            // Read once when the provider is created. Because the provider is built per fragment,
            // each page keeps its own value.
            int position = bundle.getInt("position");

            @Override
            public List<Object> loadItems(List<Object> items, int page, final MultiTypeAdapter2 adapter) throws BaseListFragment.LoadException {
                try {
                    List<Object> list = new ArrayList<>();

                    //加载后台数据
                    String urlRequest = ServerInterfaceHelper.getInstance().get(position == 0 ? "userGetFollow" : "userGetFans");
                    String userHash = UserInfoController.getInstance().getUserHashOrCredentials();
                    urlRequest += "?userHash=" + userHash;
                    urlRequest += "&suid=" + CryptoUtils.encryptWithDefaultKey(String.valueOf(userId));
                    // Paging cursor. The first load has empty items and sends no orderTime. Later
                    // loads send the last item's add time converted to milliseconds, or 0 if the
                    // last item is not a FollowFansItem, so the server returns the entries after
                    // it.
                    if (items.size() > 0) {
                        Object obj = items.get(items.size() - 1);
                        long orderTime = obj instanceof FollowFansItem ? CommonUtils.toMillis(((FollowFansItem) obj).getAddTime()) : 0L;
                        urlRequest += "&orderTime=" + orderTime;
                    }

                    // 日志中不输出userHash
                    Logger.logError("TAG", "url：" + urlRequest.replace("userHash=" + userHash, "userHash=***"));

                    String body = HttpUtils.fetchWithTimeout(urlRequest, 10000);

                    //解析Json
                    ApiItemMsg apiItemMsg = new Gson().fromJson(body, new TypeToken<ApiItemMsg<FollowFansEntity>>() {
                    }.getType());

                    // A null, unsuccessful or content-less response returns an empty list rather
                    // than throwing, so it is not treated as a load failure.
                    if (apiItemMsg == null || !apiItemMsg.isSuccess() || apiItemMsg.getContent() == null) {
                        return list;
                    }
                    // Assigns the parsed content both to the activity field and to a local that
                    // shadows it.
                    FollowFansEntity followFansEntity = com.jalvanex.ithome.ui.FollowedFansActivity.this.followFansEntity = (FollowFansEntity) apiItemMsg.getContent();
                    List<FollowFansItem> newUserList = followFansEntity.getUserlist();
                    // A missing user list also yields an empty page.
                    if (newUserList != null) {
                        list.addAll(newUserList);
                    }
                    return list;
                } catch (Exception e) {
                    throw new BaseListFragment.LoadException();
                }
            }

            @Override
            public void bindAdapter(final MultiTypeAdapter2 adapter) {
                // Rows are drawn by FollowFansProvider, which is given the page and ownership
                // flag. Its callback reports a cancelled follow with the adapter position of the
                // row.
                adapter.register(FollowFansItem.class, new FollowFansProvider(position, isOwnProfile, new FollowFansProvider.OnFollowCancelListener() {
                    @Override
                    public void onItemRemoved(int position) {
                        // With 2 or fewer items left the row is not removed here and the adapter
                        // is asked to load more instead. With 5 items the row at that position is
                        // simply removed.
                        if (adapter.getItems().size() <= 2) {
                            adapter.requestLoadMore();//不剩下几个就加载
                        } else {
                            adapter.removeItem(position);
                        }
                    }
                }));
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isOwnProfile) {
                    int currentPosition = position;
                }
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup container, boolean isNetworkFail, int type) {
                // Network failures fall through to the default tip. Otherwise the empty-state text
                // is picked from isOwnProfile combined with the page, giving four possible
                // messages.
                if (!isNetworkFail) {
                    String tipText;
                    if (isOwnProfile) {
                        if (position == 0) {
                            tipText = "点击关注有趣的人";
                        } else {
                            tipText = "还没有人关注你呢";
                        }
                    } else {
                        if (position == 0) {
                            tipText = "Ta还没有关注别人呢";
                        } else {
                            tipText = "还没有人关注Ta呢";
                        }
                    }

                    return LoadTipHelper.init(inflater, container)
                            .setImage(R.drawable.tip_no_comment, R.drawable.tip_no_comment_night)
                            .setTipText(tipText)
                            .make();
                }
                return super.createTipView(inflater, container, isNetworkFail, type);
            }

        };

    }



    @Override
    public boolean needLogin() {
        // Login is required, because initialize reads the logged-in user's info to set
        // isOwnProfile.
        return true;
    }

    @Override
    public void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        // Re-applies every themed color and icon, so a theme switch recolors this screen without
        // rebuilding it.
        cl_container.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        appBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        viewPager.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        RecyclerViewUtils.setEdgeGlowColor(viewPager, ThemeHelper.getInstance().getColorAccent());
        toolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        tabLayout.setSelectedTabIndicatorColor(ThemeHelper.getInstance().getTabLayoutIndicatorColor());
        cv_add_follow.setAlpha(ThemeHelper.getInstance().getImgAlpha());
    }
}
