/*
 * Shows the user's adopted contributions with one tab per ContributeCategory, in enum order,
 * opening on the category passed in the "cat" extra. Each tab is a CommonListFragment whose
 * arguments carry its category under "cat". The activity implements DataProviderFactory:
 * createDataProvider reads the same key from a Bundle and builds a provider that requests one page
 * of contributions for that category, registers the item binder and supplies an empty-state view
 * on failure. Theme colours arrive through a sticky EventBus subscription.
 */
package com.jalvanex.ithome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.MyContribution;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.MyContributionAdoptedItemBinder;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.CustomScrollViewPager;

import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContributeAdoptedListActivity extends BaseActivity implements BaseListFragment.DataProviderFactory {
    @BindView(R.id.appBar_myFavo)
    AppBarLayout appBar_myFavo;
    @BindView(R.id.toolbar_myFavo)
    Toolbar toolbar_myFavo;
    @BindView(R.id.tabLayout_myFavo)
    TabLayout tabLayout_myFavo;
    @BindView(R.id.vp_myFavo)
    CustomScrollViewPager vp_myFavo;

    /**
     * Tag passed to Logger along with the request URL.
     */
    private final String logTag = "ContributeAdoptedListActivity";
    int layoutId = R.layout.activity_my_contribute;
    /**
     * Category whose tab opens first; never null after initialize, because a missing extra falls
     * back to ALL.
     */
    ContributeCategory category;

    public static void start(Context src) {
        // Opens on the ALL tab.
        startWithCategory(src, ContributeCategory.ALL);
    }

    public static void startWithCategory(Context src, ContributeCategory category) {
        // The enum is passed as a Serializable extra and read back with getSerializableExtra in
        // initialize.
        src.startActivity(new Intent(src, ContributeAdoptedListActivity.class)
                .putExtra("cat", category));
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(layoutId);
        ButterKnife.bind(this);
        // getSerializableExtra returns null when the activity was started without the extra.
        category = (ContributeCategory) getIntent().getSerializableExtra("cat");
        if (category == null) category = ContributeCategory.ALL;
        setupToolbar();
        initViewPager();
    }

    private void initViewPager() {
        ContributePagerAdapter adapter = new ContributePagerAdapter(getSupportFragmentManager());
        vp_myFavo.setAdapter(adapter);
        // With three categories, a limit of 2 keeps every page's fragment alive once created.
        vp_myFavo.setOffscreenPageLimit(2);
        vp_myFavo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setGestureEnabled(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Finds the index of the chosen category among the enum constants, which is also its page
        // index because the adapter creates pages in values() order. Example: ORIGINAL_DIGEST
        // gives i = 2.
        ContributeCategory[] contributeCategeries = ContributeCategory.values();
        int i = 0;
        for (ContributeCategory tabSequence : contributeCategeries) {
            if (tabSequence == category)
                break;
            i++;
        }
        // The current item is set before setupWithViewPager so the tab layout selects the same tab
        // when it attaches. setupTabViews runs last because the tabs exist only after that call.
        vp_myFavo.setCurrentItem(i);
        tabLayout_myFavo.setupWithViewPager(vp_myFavo);
        setupTabViews();
    }

    @NonNull
    @Override
    public BaseListFragment.DataProvider createDataProvider(final Bundle b) {
        return new BaseListFragment.DataProvider() {
            // Read once when the provider is created, from the "cat" value the pager adapter puts
            // in each fragment's arguments.
            final ContributeCategory category = (ContributeCategory) b.getSerializable("cat");

            @Override
            public List<Object> loadItems(List<Object> old, int page, MultiTypeAdapter2 adapter) throws BaseListFragment.LoadException {
                try {
                    List<Object> newItems = new ArrayList<>();
                    String url = ServerInterfaceHelper.getInstance().get("tougao");
                    // ALL queries a separate endpoint with state=1, so its tougaoType of -1 is
                    // never sent; every other category sends its tougaoType. Both branches end in
                    // a query string, which is why the parameters below start with '&'. Example:
                    // ORIGINAL_DIGEST on page 2 gives
                    // ".../GetCheckedTougao?tougaoType=3&userHash=…&page=2".
                    if (category == ContributeCategory.ALL) {
                        url += "/GetTougao";
                        url += "?state=1";
                    } else {
                        url += "/GetCheckedTougao";
                        url += "?tougaoType=" + category.tougaoType;
                    }
                    url += "&userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    url += "&page=" + page;
                    // the user hash is masked so it does not end up in the log
                    Logger.logError(logTag, "url：" + url.replaceAll("userHash=[^&]*", "userHash=***"));

                    // execute() runs the request synchronously and blocks the calling thread; the
                    // pager adapter creates the fragments with setUseAsyncLoad(true).
                    Response<List<MyContribution>> response = ApiRequest.getService().getMyContributions(url).execute();
                    // An unsuccessful response, an empty body or an IOException becomes a
                    // LoadException.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new BaseListFragment.LoadException();
                    }
                    // The returned list holds only this page's items.
                    newItems.addAll(response.body());
                    return newItems;
                } catch (IOException e) {
                    throw new BaseListFragment.LoadException();
                }
            }

            @Override
            public void bindAdapter(MultiTypeAdapter2 adapter) {
                // 投稿
                adapter.register(MyContribution.class, new MyContributionAdoptedItemBinder(ContributeAdoptedListActivity.this));
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup container, boolean isSuccess, int dataNum) {
                // A view is returned only when loading failed; on success the result is null
                // whatever dataNum is.
                if (!isSuccess) {
                    View view = inflater.inflate(R.layout.empty_tip_layout, container, false);
                    // Image alpha and text colour follow the theme in effect when the tip is
                    // created.
                    view.findViewById(R.id.iv_tip).setAlpha(ThemeHelper.getInstance().getImgAlpha());
                    ((TextView) view.findViewById(R.id.tv_tip)).setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
                    return view;
                } else {
                    return null;
                }
            }
        };
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar_myFavo);
        toolbar_myFavo.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });

        getSupportActionBar().setTitle("已采用投稿");
        // The setting defaults to true. With it on, the toolbar scrolls off with the content,
        // returns on any upward scroll and snaps fully in or out; flags of 0 keep it fixed. The
        // cast requires the toolbar to sit directly inside an AppBarLayout.
        if ((Boolean) SettingsStore.getValue("autoHideAppbarAndBottomBar", true)) {
            ((AppBarLayout.LayoutParams) toolbar_myFavo.getLayoutParams()).setScrollFlags(
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            ((AppBarLayout.LayoutParams) toolbar_myFavo.getLayoutParams()).setScrollFlags(0);
        }
    }

    private void setupTabViews() {
        // For each page this reuses the tab's existing custom view if it has one and otherwise
        // inflates a new one, so running it again restyles the tabs without replacing their views.
        // Only the current page's title is marked selected.
        for (int i = 0; i < vp_myFavo.getAdapter().getCount(); i++) {
            View view = getLayoutInflater().inflate(R.layout.tab_layout_item_view_for_my_contrinution, null);
            if (tabLayout_myFavo.getTabAt(i).getCustomView() != null) {
                view = tabLayout_myFavo.getTabAt(i).getCustomView();
            }
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            if (i == vp_myFavo.getCurrentItem()) {
                tv_title.setSelected(true);
            }
            tv_title.setText(vp_myFavo.getAdapter().getPageTitle(i));
            tv_title.setTextColor(ThemeHelper.getInstance().getTabLayoutTextColor(getApplicationContext()));
            if (tabLayout_myFavo.getTabAt(i).getCustomView() == null) {
                tabLayout_myFavo.getTabAt(i).setCustomView(view);
            }

        }
    }

    private class ContributePagerAdapter extends FragmentPagerAdapter {

        ContributePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            com.jalvanex.ithome.ui.fragments.CommonListFragment fragment = new com.jalvanex.ithome.ui.fragments.CommonListFragment();
            Bundle bundle = new Bundle();
            // The page's category is chosen by its position in values(), the same order that
            // initViewPager and getPageTitle rely on.
            bundle.putSerializable("cat", ContributeCategory.values()[position]);
            // Tip padding 5 and asynchronous loading are handed to the list fragment as its
            // options.
            fragment.putOptions(bundle, new BaseListFragment.ListOptions().setTipPadding(5).setUseAsyncLoad(true));
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per category, so adding an enum constant adds a tab.
            return ContributeCategory.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ContributeCategory.values()[position].title;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags viewFlags) {
        appBar_myFavo.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        // The pager uses the theme's grey window background.
        vp_myFavo.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        RecyclerViewUtils.setEdgeEffectColor(vp_myFavo, ThemeHelper.getInstance().getColorAccent());
        toolbar_myFavo.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar_myFavo.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        tabLayout_myFavo.setSelectedTabIndicatorColor(ThemeHelper.getInstance().getTabLayoutIndicatorColor());
    }

    public enum ContributeCategory {
        /**
         * Declaration order fixes tab order and page indexes. title is the tab text, and
         * tougaoType is the value sent in the request for every category except ALL.
         */
        ALL("全部", -1), ORIGINAL_NORMAL("普通原创", 0),
        ORIGINAL_DIGEST("精选原创", 3);
        String title;
        int tougaoType;

        ContributeCategory(String title, int tougaoType) {
            this.title = title;
            this.tougaoType = tougaoType;
        }
    }
}
