/*
 * Manages what the user follows, shown in two pager tabs: subscribed keywords at position 0 and
 * followed IT accounts at position 1. Each tab is a CommonListFragment that gets its loader from
 * createDataProvider according to the "position" argument. The lists load in one request, without
 * paging or pull-to-refresh. Row deletions either remove the row locally or trigger a reload. The
 * add-follow card opens keyword search, and a KeywordPushOpenedEvent reloads the first list
 * adapter that was bound. The "index" extra picks the starting tab.
 */
package com.jalvanex.ithome.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.KeywordController;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.PositionListener;
import com.jalvanex.ithome.entities.ApiItemMsg;
import com.jalvanex.ithome.entities.ITAccountEntity;
import com.jalvanex.ithome.entities.KeywordEntity;
import com.jalvanex.ithome.entities.KeywordItem;
import com.jalvanex.ithome.entities.LoginNeedParameter;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.LoadTipHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.ITAccountItemProvider;
import com.jalvanex.ithome.items.KeywordItemProvider;
import com.jalvanex.ithome.ui.fragments.CommonListFragment;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.utils.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class KeywordManageActivity extends BaseActivity implements BaseListFragment.DataProviderFactory {

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.cv_add_follow)
    CardView cv_add_follow;
    @BindView(R.id.tv_follow_state)
    TextView tv_follow_state;

    /**
     * Holds the first adapter handed to bindAdapter and is never replaced afterwards, so onUpdate
     * reloads only that one list; it is null until some tab has bound.
     */
    private MultiTypeAdapter2 multiTypeAdapter;

    /**
     * Starting tab taken from the "index" extra, defaulting to 0.
     */
    private int selectedIndex;

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    public static Intent createIntent(Context context) {
        // Opens on the keyword tab.
        return createIntentWithIndex(context, 0);
    }

    public static Intent createIntentWithIndex(Context context, int index) {
        Intent intent = new Intent(context, KeywordManageActivity.class);
        intent.putExtra("index", index);
        return intent;
    }

    @Override
    public LoginNeedParameter getLoginParameter() {
        // Supplies BaseActivity with the login parameter for this screen.
        return new LoginNeedParameter("我的关注");
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_keyword_manage);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });
        //noinspection ConstantConditions
        getSupportActionBar().setTitle(getString(R.string.toolbar_title_keyword_manage));
        KeywordPagerAdapter adapter = new KeywordPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The sliding tab layout takes its titles from the adapter's getPageTitle.
        tabLayout.setViewPager(viewPager);
        CommonUtils.enableTabLayout(tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setGestureEnabled(position == 0);
                // The add-follow card appears only on the keyword page. For the first page, its
                // visibility comes from the layout, since onPageSelected does not fire when it
                // opens at start-up.
                cv_add_follow.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager clamps out-of-range items, so an index of 5 opens page 1 and -1 opens page 0.
        // The listener is registered first, so starting on page 1 fires onPageSelected and hides
        // the card.
        selectedIndex = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(selectedIndex);
    }

    @OnClick(R.id.cv_add_follow)
    public void onBtnAdd() {
        // Ignores taps that come too soon after an earlier one, so rapid taps do not start the
        // search screen twice.
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        KeywordSearchActivity.start(this);
    }

    @Override
    public BaseListFragment.DataProvider createDataProvider(final Bundle bundle) {
        return new BaseListFragment.DataProvider() {
            // 0: subscribed keywords, otherwise followed IT accounts
            int position = bundle.getInt("position");

            @Override
            public List<Object> loadItems(List<Object> loadedItems, int page, MultiTypeAdapter2 adapter) throws BaseListFragment.LoadException {
                List<Object> newData = new ArrayList<>();
                try {
                    if (position == 0) {
                        // The user hash is appended by plain string concatenation after the
                        // configured endpoint.
                        String url = ServerInterfaceHelper.getInstance().get("keywordSubscribeGet") + "?userHash="
                                + UserInfoController.getInstance().buildUserHash(true);
                        // the query carries the user hash, so only the endpoint is logged
                        Logger.logError("TAG", "url: " + url.substring(0, url.indexOf('?')));
                        String responseText = HttpUtils.fetchString(url);
                        // Gson returns null for null or empty response text, which the null check
                        // below turns into an empty list rather than an error.
                        ApiItemMsg<KeywordEntity> itemMsg = new Gson()
                                .fromJson(responseText, new TypeToken<ApiItemMsg<KeywordEntity>>() {
                                }.getType());
                        if (itemMsg != null && itemMsg.isSuccess()) {
                            KeywordEntity content = itemMsg.getContent();
                            if (content != null && content.getKeyWordList() != null) {
                                newData.addAll(content.getKeyWordList());
                            }
                        }
                    } else {
                        String url = ServerInterfaceHelper.getInstance().get("itAccountFollowUserAccount");
                        url = new UrlBuilder(url, true).toString();
                        Logger.logError("TAG", "url: " + url);
                        // A blocking request, fine here because the list options ask for
                        // asynchronous loading.
                        String responseText = ApiRequest.getStringSync(url);
                        JSONObject jsonObject = new JSONObject(responseText);
                        boolean success = jsonObject.optBoolean("success");
                        JSONObject content = jsonObject.optJSONObject("content");
                        if (success && content != null) {
                            // If "followuserlist" is missing, optJSONArray gives null and toString
                            // throws, so the catch reports a LoadException instead of an empty
                            // list.
                            List<ITAccountEntity> itAccounts = GsonUtils.fromJson(content.optJSONArray("followuserlist").toString(),
                                    new TypeToken<List<ITAccountEntity>>() {
                                    }.getType());
                            if (itAccounts != null) {
                                newData.addAll(itAccounts);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Every failure, whether network or parsing, becomes the same LoadException
                    // with nothing logged.
                    throw new BaseListFragment.LoadException();
                }
                return newData;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter2 adapter) {
                // Only the first adapter is kept; a later tab's adapter still gets both providers
                // registered below.
                if (multiTypeAdapter == null) {
                    multiTypeAdapter = adapter;
                }
                adapter.register(KeywordItem.class, new KeywordItemProvider(2, new KeywordItemProvider.OnDeleteListener() {
                    @Override
                    public void onDelete(int position) {
                        // Inside this callback, position is the row index passed by the provider,
                        // not the tab's position field. With five rows, deleting one removes it in
                        // place; with two or fewer rows, the adapter is asked to load again
                        // instead.
                        if (adapter.getItems().size() <= 2) {
                            adapter.requestLoadMore();
                        } else {
                            adapter.removeItem(position);
                        }
                    }
                }));
                adapter.register(ITAccountEntity.class, new ITAccountItemProvider(new PositionListener() {
                    @Override
                    public void onPositionChanged(int position) {
                        if (adapter.getItems().size() <= 2) {
                            // Same rule for followed IT accounts: two or fewer rows trigger a
                            // reload, and anything larger removes the row at that index.
                            adapter.requestLoadMore();
                        } else {
                            adapter.removeItem(position);
                        }
                    }
                }));
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup parent, boolean showFooter, int page) {
                // showFooter is false when the empty-list tip is built; it gets day and night
                // images and a fixed text, while other cases use the default tip view.
                if (!showFooter) {
                    return LoadTipHelper.init(inflater, parent)
                            .setImage(R.drawable.tip_no_comment, R.drawable.tip_no_comment_night)
                            .setTipText("暂无数据")
                            .make();
                }
                return super.createTipView(inflater, parent, showFooter, page);
            }
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(KeywordController.KeywordPushOpenedEvent event) {
        if (multiTypeAdapter != null) {
            multiTypeAdapter.requestLoadMore();
        }
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        rl_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        appBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        toolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar.setTitleTextAppearance(Utils.getApp(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        tabLayout.setIndicatorColor(ThemeHelper.getInstance().getTabLayoutIndicatorColor());
        RecyclerViewUtils.applyAccentColor(viewPager, ThemeHelper.getInstance().getColorAccent());
        viewPager.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        cv_add_follow.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        Drawable drawable = ThemeHelper.getTintDrawable(R.drawable.ic_follow_big, ThemeHelper.getInstance().getCoreTextColor());
        // setCompoundDrawables draws with the drawable's current bounds, unlike the
        // intrinsic-bounds variant, so bounds are set first or the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_follow_state.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        tv_follow_state.setCompoundDrawables(drawable, null, null, null);
    }

    private class KeywordPagerAdapter extends FragmentStatePagerAdapter {

        KeywordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Both tabs use the same fragment type and options; only the "position" argument tells
            // the data provider which list to load.
            CommonListFragment fragment = new CommonListFragment();
            BaseListFragment.ListOptions listOptions = new BaseListFragment.ListOptions()
                    .setUseAsyncLoad(true)
                    .setPaginated(false)
                    .setKeepPosition(true)
                    .setShowFooter(false)
                    .setFooterGrid(false)
                    .setRefreshDisabled(true);
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.putOptions(args, listOptions);
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE lets notifyDataSetChanged rebuild both tab fragments.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the IT account title.
            return position == 0 ? "关键词" : "IT号";
        }

    }

}
