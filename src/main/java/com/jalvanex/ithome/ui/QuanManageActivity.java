/*
 * Hosts three pages of the user's forum activity (my posts, my replies, replies to me) in a
 * ViewPager under a sliding tab strip. Callers open it through start, or through an intent from
 * createIntent that carries a tabIndex extra. initialize inflates and binds the layout, reads
 * tabIndex, then configures the toolbar, pager and tabs, and a runnable posted through handler
 * later jumps to the requested tab. Each page is a QuanManageFragment whose "type" argument equals
 * its position. A main-thread ViewFlags subscriber reapplies theme colors to the bar, pager,
 * toolbar and tabs.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.LoginNeedParameter;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.fragments.QuanManageFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.RecyclerViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuanManageActivity extends BaseActivity {
    @BindView(R.id.appBar_QuanManage)
    AppBarLayout appBar_QuanManage;
    @BindView(R.id.tabLayout_QuanManage)
    SlidingTabLayout tabLayout_QuanManage;
    @BindView(R.id.toolbar_QuanManage)
    Toolbar toolbar_QuanManage;
    @BindView(R.id.vp_QuanManage)
    ViewPager vp_QuanManage;

    private int tabIndex;

    /**
     * Always opens on the first tab; use createIntent to open another one.
     */
    public static void start(Activity activity){
        activity.startActivity(createIntent(activity, 0));
    }

    /**
     * Values 0 to 2 select a page. Values above 2 are clamped by ViewPager to the last page: 5
     * opens page 2 but does not post the unread event, since that step checks for exactly 2.
     * Negative values are ignored.
     */
    public static Intent createIntent(Context context, int tabIndex) {
        return new Intent(context, QuanManageActivity.class)
                .putExtra("tabIndex", tabIndex);
    }

    @Override
    public LoginNeedParameter getLoginParameter() {
        return new LoginNeedParameter("我的帖子");
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_quan_manage);
        ButterKnife.bind(this);
        // init must come after bind, because initViews dereferences the bound toolbar,
        // pager and tab layout.
        init();
    }

    private void init() {
        // tabIndex has to be read from the intent before initViews posts the runnable that
        // uses it.
        initParams();
        initViews();
    }

    private void initViews() {
        toolbar_QuanManage.setTitle("帖子管理");
        toolbar_QuanManage.setTitleTextAppearance(this, R.style.toolbar_title_text_light);
        toolbar_QuanManage.setNavigationIcon(R.drawable.backward_btn);
        toolbar_QuanManage.setNavigationContentDescription(R.string.backward);
        toolbar_QuanManage.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedSupport();
            }
        });

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        vp_QuanManage.setAdapter(tabPagerAdapter);
        // With three pages, a limit of 2 keeps both non-visible pages alive from any position, so
        // switching tabs does not recreate a fragment while the adapter is unchanged.
        vp_QuanManage.setOffscreenPageLimit(2);

        tabLayout_QuanManage.setViewPager(vp_QuanManage);
        CommonUtils.applyTabColors(tabLayout_QuanManage);

        vp_QuanManage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Enables the activity gesture on the first page only; selecting page 1 or 2
                // disables it.
                setGestureEnabled(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Deferred through handler rather than run inline. tabIndex 0 is skipped because the pager
        // already starts on page 0.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tabIndex > 0) {
                    // Passing false jumps straight to the page with no scroll animation.
                    vp_QuanManage.setCurrentItem(tabIndex, false);
                    // Only the third page, and only with user info present, posts a
                    // ClearQuanUnreadEvent carrying that user's ID; otherwise nothing is posted.
                    if (tabIndex == 2 && UserInfoController.getInstance().getUserInfo() != null) {
                        EventBus.getDefault().post(new UserInfoController.ClearQuanUnreadEvent(
                                getApplicationContext(), UserInfoController.getInstance().getUserInfo().getUserID()));
                    }
                }
            }
        });
    }

    private class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        private final String[] titles = {
                "我的帖子", "我的回帖", "回复我的"
        };

        TabPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            QuanManageFragment fragment = new QuanManageFragment();
            Bundle bundle = new Bundle();
            int type = 0;
            // Maps position to type one to one. Any other position would fall back to type 0,
            // though getCount limits positions to 0 through 2.
            switch (position) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 2;
                    break;
            }
            bundle.putInt("type", type);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * POSITION_NONE marks every existing fragment as stale, so a notifyDataSetChanged call
         * rebuilds all pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private void initParams() {
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
    }

    /**
     * Because the subscription is sticky, the most recent ViewFlags already posted is delivered on
     * registration as well as each later one, always on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags vf) {
        appBar_QuanManage.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        RecyclerViewUtils.setEdgeColor(vp_QuanManage, ThemeHelper.getInstance().getColorAccent());
        vp_QuanManage.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        toolbar_QuanManage.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar_QuanManage.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        tabLayout_QuanManage.setIndicatorColor(ThemeHelper.getInstance().getTabLayoutIndicatorColor());
        CommonUtils.applyTabColors(tabLayout_QuanManage);
    }
}
