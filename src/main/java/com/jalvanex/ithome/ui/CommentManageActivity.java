/*
 * Hosts a three-tab pager of comment lists, where each tab is a CommentManageFragment told which
 * list to show through a "type" argument equal to its position. The opening tab comes from the
 * "tabIndex" intent extra. initParams reads it, and initViews builds the pager and then posts a
 * task that jumps to that tab. For the third tab with a logged-in user, that task also posts a
 * ClearCommentUnreadEvent carrying the user ID. Theme colours are applied through a sticky
 * EventBus subscription, and the CommentLoader created in initParams is unregistered from the
 * default EventBus on destroy.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentLoader;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.LoginNeedParameter;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.fragments.CommentManageFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.RecyclerViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentManageActivity extends BaseActivity {
    /**
     * Created in initParams with -1; the null check in onDestroy covers a destroy before
     * initParams ran.
     */
    private CommentLoader subscriber;

    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;
    @BindView(R.id.appBar_commentManage)
    AppBarLayout appBar_commentManage;
    @BindView(R.id.toolbar_commentManage)
    Toolbar toolbar_commentManage;
    @BindView(R.id.tabLayout_commentManage)
    SlidingTabLayout tabLayout_commentManage;
    @BindView(R.id.vp_commentManage)
    ViewPager vp_commentManage;

    /**
     * Tab to open first, expected to be 0 to 2; set from the intent before initViews, whose posted
     * task reads it.
     */
    private int tabIndex;

    public static void start(Activity source) {
        // Always opens the first tab; use createIntent to pick another.
        source.startActivity(createIntent(source, 0));
    }

    public static Intent createIntent(Context context, int tabIndex) {
        // initParams reads the "tabIndex" extra back and defaults to 0 when it is absent. Example:
        // createIntent(ctx, 2) opens the third tab.
        return new Intent(context, CommentManageActivity.class).putExtra("tabIndex", tabIndex);
    }

    @Override
    public LoginNeedParameter getLoginParameter() {
        return new LoginNeedParameter("我的评论");
    }

    @Override
    protected void initialize(Bundle savedInstance) {
        super.initialize(savedInstance);
        // The layout must be set before binding because ButterKnife.bind looks the ids up in the
        // window's views, and init must follow binding because initViews uses the bound fields.
        setContentView(R.layout.activity_comment_manage);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initParams();
        initViews();
    }

    private void initViews() {
        toolbar_commentManage.setTitle("评论管理");
        toolbar_commentManage.setNavigationContentDescription(R.string.backward);
        toolbar_commentManage.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });

        CommentPagerAdapter adapter = new CommentPagerAdapter(getSupportFragmentManager());
        vp_commentManage.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page's fragment alive once created, whichever
        // page is showing.
        vp_commentManage.setOffscreenPageLimit(2);
        tabLayout_commentManage.setViewPager(vp_commentManage);
        CommonUtils.enableTabLayout(tabLayout_commentManage);
        vp_commentManage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Gestures are enabled only while the first tab is shown; switching to tab 1 or 2
                // disables them.
                setGestureEnabled(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 延后执行
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs once the adapter is set and the tab layout attached. A tabIndex of 0 needs
                // nothing because the pager already starts there. Jumping without animation still
                // fires onPageSelected, so gestures turn off for tabs 1 and 2.
                if (tabIndex > 0) {
                    vp_commentManage.setCurrentItem(tabIndex, false);
                    // Only the third tab posts the event, and only for a logged-in user, since the
                    // event needs the user ID from getUserInfo.
                    if (tabIndex == 2 && UserInfoController.getInstance().isLoggedIn())
                        EventBus.getDefault().post(new UserInfoController.ClearCommentUnreadEvent(getApplicationContext(), UserInfoController.getInstance().getUserInfo().getUserID()));
                }
            }
        });

    }

    private void initParams() {
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        subscriber = new CommentLoader(this, -1);
    }

    public int getAppBarHeight() {
        // Returns 0 until the app bar has been laid out.
        return appBar_commentManage.getHeight();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags viewFlags) {
        appBar_commentManage.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        RecyclerViewUtils.setEdgeEffectColor(vp_commentManage, ThemeHelper.getInstance().getColorAccent());
        vp_commentManage.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        toolbar_commentManage.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar_commentManage.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        tabLayout_commentManage.setIndicatorColor(ThemeHelper.getInstance().getTabLayoutIndicatorColor());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscriber != null) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    private class CommentPagerAdapter extends FragmentPagerAdapter {

        CommentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            CommentManageFragment fragment = new CommentManageFragment();
            Bundle bundle = new Bundle();
            // type mirrors position one to one; a position beyond 2 would keep type 0, but
            // getCount limits positions to 0..2.
            int type = 0;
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
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged runs, so each page is removed and re-added.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String[] tabTitles = {"我的主楼", "我的跟评", "回复我的"};
            // The index must stay within 0..2 to match getCount; the titles follow the same order
            // as the fragment types.
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    public ViewGroup getSharePlaceholder() {
        // Exposes the layout's placeholder frame to callers outside this activity.
        return fl_share_placeholder;
    }
}
