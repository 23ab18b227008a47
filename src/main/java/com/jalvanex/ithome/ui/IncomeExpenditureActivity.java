/*
 * Shows the signed-in user's reward income and spending as two tabs of a ViewPager, each tab a
 * CommonListFragment that gets its loader from this activity through createDataProvider. The pager
 * adapter tags each fragment's arguments with an "income" or "expenditure" flag, and the data
 * provider reads that flag to choose which endpoints to call. For page 0 the provider fetches a
 * summary entity and adds a list header before the rows. Later pages send the last loaded row's
 * rwId to continue the list. The "tab" extra picks the starting tab, and onStatusBarRefresh
 * reapplies theme colours to the bound views.
 */
package com.jalvanex.ithome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.ExpenditureItemEntity;
import com.jalvanex.ithome.entities.IncomeExpenditureListHeaderEntity;
import com.jalvanex.ithome.entities.IncomeItemEntity;
import com.jalvanex.ithome.entities.MyContributeGlance;
import com.jalvanex.ithome.entities.MyWalletEntity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.items.ExpenditureDetailHeaderProvider;
import com.jalvanex.ithome.items.IncomeDetailHeaderProvider;
import com.jalvanex.ithome.items.IncomeExpenditureItemProvider;
import com.jalvanex.ithome.items.IncomeExpenditureListHeaderProvider;
import com.jalvanex.ithome.items.IncomeListItemProvider;
import com.jalvanex.ithome.ui.fragments.CommonListFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.LegacyUrlBuilder;
import com.jalvanex.ithome.utils.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IncomeExpenditureActivity extends BaseActivity implements BaseListFragment.DataProviderFactory {

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp)
    ViewPager vp;

    /**
     * Reassigned every time the pager adapter builds a fragment for that tab, so each field holds
     * the most recently created instance.
     */
    private CommonListFragment incomeFragment;
    private CommonListFragment expenditureFragment;

    /**
     * Launches from any Context with the given tab value, which initViews reads back from the
     * intent.
     */
    public static void start(Context context, String tab) {
        context.startActivity(createIntent(context, tab));
    }

    /**
     * Only the value "expend" (ithome://rewardhistory?tab=expend) opens the expenditure page; any other value or a missing extra opens
     * the income page.
     */
    public static Intent createIntent(Context context, String tab) {
        return new Intent(context, IncomeExpenditureActivity.class)
                .putExtra("tab", tab);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the views up by
        // id; initViews then relies on those bound fields.
        setContentView(R.layout.activity_income_expenditure);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu has a single action item, retitled here and tinted by ThemeHelper to match the
        // toolbar.
        getMenuInflater().inflate(R.menu.menu_single, menu);
        MenuItem menuItem = menu.findItem(R.id.action_btn);
        menuItem.setTitle("提现规则");
        ThemeHelper.initOptionMenuColor(toolbar, menuItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_btn) {
            // Opens the address configured under the "rewardWithdrawRule" key through the app's
            // URL scheme handler.
            UriJumpHelper.useOpenUrlScheme(this, ServerInterfaceHelper.getInstance().get("rewardWithdrawRule"));
        }
        // Returns true for every item, so each selection counts as handled, including items other
        // than the action button.
        return true;
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        // 工具条
        setSupportActionBar(toolbar);
        // The title is set on the toolbar and again on the support action bar, because once the
        // toolbar is installed as the action bar its title may be replaced by the one the action
        // bar holds.
        toolbar.setTitle("打赏收支明细");
        toolbar.setNavigationContentDescription(R.string.backward);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedSupport();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("打赏收支明细");
        }

        // ViewPager
        IncomeExpenditurePagerAdapter adapter = new IncomeExpenditurePagerAdapter(getSupportFragmentManager());
        // With only two pages, a limit of 3 keeps both fragments attached once created, so
        // switching tabs does not rebuild a list or reload it.
        vp.setOffscreenPageLimit(3);
        vp.setAdapter(adapter);
        tabLayout.setupWithViewPager(vp);
        CommonUtils.setupTabs(this, vp, tabLayout);
        // Registered before the "expend" jump below, so that jump also fires onPageSelected and
        // updates the gesture state.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Gesture handling from BaseActivity is enabled only while the first (income) tab
                // is shown.
                setGestureEnabled(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (TextUtils.equals(getIntent().getStringExtra("tab"), "expend")) {
            // false switches pages without the scroll animation; TextUtils.equals also accepts a
            // null extra, which leaves the pager on page 0.
            vp.setCurrentItem(1, false);
        }
    }

    @Override
    public BaseListFragment.DataProvider createDataProvider(final Bundle bundle) {
        return new BaseListFragment.DataProvider() {
            @Override
            public List<Object> loadItems(List<Object> loadedItems, int page, MultiTypeAdapter2 adapter) throws BaseListFragment.LoadException {
                List<Object> newItems = new ArrayList<>();

                // Page 0 is built in this order: summary entity, list header, rows. Each request
                // has its own catch, so a failed summary still lets the list load. A list request
                // that fails or times out is rethrown as a LoadException, so the list shows its
                // error and retry.
                if (bundle.getBoolean("income")) {
                    // the first page starts with the summary header
                    if (page == 0) {
                        try {
                            // The summary request uses the shorter 8 s timeout; only the list
                            // request below waits 10 s.
                            LegacyUrlBuilder urlBuilder = new LegacyUrlBuilder(ServerInterfaceHelper.getInstance().get("contributeLevel"));
                            urlBuilder.addParam("userHash", UserInfoController.getInstance().getUserHashOrCredentials());
                            JSONObject jsonObject = new JSONObject(HttpUtils.fetchWithTimeout(urlBuilder.toString(), 8000));
                            if (jsonObject.optBoolean("success")) {
                                // optString yields an empty string when "content" is absent, and
                                // Gson returns null for empty input, hence the null check before
                                // adding.
                                MyContributeGlance my = new Gson().fromJson(jsonObject.optString("content"), MyContributeGlance.class);
                                if (my != null) {
                                    newItems.add(my);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        LegacyUrlBuilder urlBuilder = new LegacyUrlBuilder(ServerInterfaceHelper.getInstance().get("incomeList"));
                        urlBuilder.addParam("userHash", UserInfoController.getInstance().getUserHashOrCredentials());
                        // The list continues by cursor: for page 1 and later, the rwId of the last
                        // loaded row is sent. That last item must be an IncomeItemEntity; any
                        // other type there makes the cast throw, which the catch turns into a
                        // LoadException.
                        if (page > 0 && loadedItems != null && !loadedItems.isEmpty()) {
                            urlBuilder.addParam("rwId", ((IncomeItemEntity) loadedItems.get(loadedItems.size() - 1)).getRwId());
                        }
                        JSONObject jsonObject = new JSONObject(HttpUtils.fetchWithTimeout(urlBuilder.toString(), 10000));
                        List<IncomeItemEntity> incomeItems = null;
                        if (jsonObject.optBoolean("success")) {
                            // A missing "content" object throws here, and the catch below turns
                            // that into a LoadException.
                            incomeItems = new Gson().fromJson(jsonObject.optJSONObject("content").optString("users"),
                                    new TypeToken<List<IncomeItemEntity>>() {
                                    }.getType());
                        }

                        // The header is added on page 0 even when the reply is not a success; its
                        // flag is true when no rows were parsed.
                        if (page == 0) {
                            // The first argument true marks this as the income list header; the
                            // expenditure branch passes false.
                            newItems.add(new IncomeExpenditureListHeaderEntity(true, incomeItems == null || incomeItems.isEmpty()));
                        }

                        // incomeItems stays null when the reply is not a success, so such a page
                        // adds only the header, or nothing after page 0.
                        if (incomeItems != null) {
                            newItems.addAll(incomeItems);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The LoadException carries no cause, so the printed stack trace is the
                        // only record of what failed.
                        throw new BaseListFragment.LoadException();
                    }
                } else if (bundle.getBoolean("expenditure")) {
                    // Mirrors the income branch: the wallet summary from "rewardLevel" is added
                    // first on page 0, and its failure is only logged.
                    if (page == 0) {
                        try {
                            LegacyUrlBuilder urlBuilder = new LegacyUrlBuilder(ServerInterfaceHelper.getInstance().get("rewardLevel"));
                            urlBuilder.addParam("userHash", UserInfoController.getInstance().getUserHashOrCredentials());
                            JSONObject jsonObject = new JSONObject(HttpUtils.fetchWithTimeout(urlBuilder.toString(), 8000));
                            if (jsonObject.optBoolean("success")) {
                                MyWalletEntity wallet = new Gson().fromJson(jsonObject.optString("content"), MyWalletEntity.class);
                                if (wallet != null) {
                                    newItems.add(wallet);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        LegacyUrlBuilder urlBuilder = new LegacyUrlBuilder(ServerInterfaceHelper.getInstance().get("expenditureList"));
                        urlBuilder.addParam("userHash", UserInfoController.getInstance().getUserHashOrCredentials());
                        if (page > 0 && loadedItems != null && !loadedItems.isEmpty()) {
                            // The same cursor rule applies: the last loaded item must be an
                            // ExpenditureItemEntity, or the cast fails and the load becomes a
                            // LoadException.
                            urlBuilder.addParam("rwId", ((ExpenditureItemEntity) loadedItems.get(loadedItems.size() - 1)).getRwId());
                        }
                        JSONObject jsonObject = new JSONObject(HttpUtils.fetchWithTimeout(urlBuilder.toString(), 10000));
                        List<ExpenditureItemEntity> expenditureItems = null;
                        if (jsonObject.optBoolean("success")) {
                            expenditureItems = new Gson().fromJson(jsonObject.optJSONObject("content").optString("users"),
                                    new TypeToken<List<ExpenditureItemEntity>>() {
                                    }.getType());
                        }

                        if (page == 0) {
                            // false marks the expenditure header; the second flag is true when the
                            // reply held no rows or was not a success.
                            newItems.add(new IncomeExpenditureListHeaderEntity(false, expenditureItems == null || expenditureItems.isEmpty()));
                        }

                        if (expenditureItems != null) {
                            newItems.addAll(expenditureItems);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new BaseListFragment.LoadException();
                    }
                }

                return newItems;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter2 adapter) {
                // Both tabs register all five types, so either list can render any entity the
                // provider returns. Expenditure rows use the shared IncomeExpenditureItemProvider,
                // while income rows have their own provider.
                adapter.register(MyContributeGlance.class, new IncomeDetailHeaderProvider());
                adapter.register(IncomeItemEntity.class, new IncomeListItemProvider());
                adapter.register(MyWalletEntity.class, new ExpenditureDetailHeaderProvider());
                adapter.register(ExpenditureItemEntity.class, new IncomeExpenditureItemProvider());
                adapter.register(IncomeExpenditureListHeaderEntity.class, new IncomeExpenditureListHeaderProvider());
            }
        };
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        RecyclerViewUtils.applyAccentColor(vp, ThemeHelper.getInstance().getColorAccent());
        vp.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        toolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        CommonUtils.setupTabsWithIndicator(this, vp, tabLayout);
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    /**
     * Builds a new CommonListFragment for each position; position 0 is income and every other
     * position is expenditure.
     */
    private class IncomeExpenditurePagerAdapter extends FragmentStatePagerAdapter {

        IncomeExpenditurePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                incomeFragment = new CommonListFragment();
                BaseListFragment.ListOptions listOptions = new BaseListFragment.ListOptions()
                        .setUseAsyncLoad(true)
                        .setKeepPosition(false);
                Bundle args = new Bundle();
                args.putBoolean("income", true);
                incomeFragment.putOptions(args, listOptions);
                return incomeFragment;
            } else {
                expenditureFragment = new CommonListFragment();
                BaseListFragment.ListOptions listOptions = new BaseListFragment.ListOptions()
                        .setUseAsyncLoad(true)
                        .setKeepPosition(false);
                Bundle args = new Bundle();
                args.putBoolean("expenditure", true);
                expenditureFragment.putOptions(args, listOptions);
                return expenditureFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every existing page as gone on
            // notifyDataSetChanged, so the fragments are recreated.
            return POSITION_NONE;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed directly by position, which getCount limits to 0 or 1.
            return new String[]{"打赏收入", "打赏支出"}[position];
        }

    }
}
