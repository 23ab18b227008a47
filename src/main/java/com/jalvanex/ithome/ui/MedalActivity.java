/*
 * Binds the medal screen to the view tree, then sets each badge from two sources: the id list
 * passed in the launch intent and the levels in the logged-in user's info. start() sends the user
 * to a server-configured rule page instead when one is set. Otherwise the screen opens with the
 * list, and initialize() inflates a day or night layout, binds views and runs initParams before
 * initViews. Click handlers open related apps or pages and log an event for each action.
 * onStatusBarRefresh reapplies theme colors, including a recursive pass that tints every card in
 * the content layout.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.SettingsStore;

import java.util.ArrayList;

public class MedalActivity extends BaseActivity {

    /**
     * Matched with List.contains against the intent list; each key that is present switches one
     * badge to its earned image and state text, and keys that are absent leave the layout
     * defaults.
     */
    private static final String ithomeMedalKey = "4";
    private static final String qiyuMedalKey = "2";
    private static final String pcmasterMedalKey = "1";
    private static final String lapinMedalKey = "8";

    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    @BindView(R.id.iv_icon_ithome)
    ImageView iv_icon_ithome;
    @BindView(R.id.iv_icon_lapin)
    ImageView iv_icon_lapin;
    @BindView(R.id.iv_icon_qiyu)
    ImageView iv_icon_qiyu;
    @BindView(R.id.iv_icon_pcmaster)
    ImageView iv_icon_pcmaster;
    @BindView(R.id.view_user_mask)
    View view_user_mask;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.iv_icon_tougao)
    ImageView iv_icon_tougao;
    @BindView(R.id.iv_icon_reward)
    ImageView iv_icon_reward;
    @BindView(R.id.tv_state_ithome)
    TextView tv_state_ithome;
    @BindView(R.id.tv_state_lapin)
    TextView tv_state_lapin;
    @BindView(R.id.tv_state_qiyu)
    TextView tv_state_qiyu;
    @BindView(R.id.tv_state_pcmaster)
    TextView tv_state_pcmaster;
    @BindView(R.id.tv_state_tougao)
    TextView tv_state_tougao;
    @BindView(R.id.tv_state_reward)
    TextView tv_state_reward;
    @BindView(R.id.tv_level_tougao)
    TextView tv_level_tougao;
    @BindView(R.id.tv_level_reward)
    TextView tv_level_reward;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Filled from the "list" extra in initParams and read in initViews, so initParams has to run
     * first.
     */
    private ArrayList<String> medalIds;

    // Opens the server-configured rule page when one is set, otherwise this screen
    public static void start(Activity activity, ArrayList<String> list) {
        // Any non-empty value for this key wins, so the list is never delivered in that case; an
        // empty or missing value falls through to launching this screen with the list under the
        // "list" extra that initParams reads back.
        String h5Url = ServerInterfaceHelper.getInstance().get("userMedalRulePage");
        if (!TextUtils.isEmpty(h5Url)) {
            UriJumpHelper.handleJump(activity, h5Url);
            return;
        }
        Intent mIntent = new Intent(activity, MedalActivity.class);
        mIntent.putStringArrayListExtra("list", list);
        activity.startActivity(mIntent);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The night layout is chosen when the theme is color-reversed; binding has to follow
        // inflation so the fields point into the inflated layout, and init runs last because it
        // uses those fields.
        setContentViewInternal(!ThemeHelper.getInstance().isColorReverse() ? R.layout.activity_medal : R.layout.activity_medal_night, false);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Order matters: initViews reads medalIds, which initParams fills.
        initParams();
        initViews();
    }

    private void initParams() {
        medalIds = getIntent().getStringArrayListExtra("list");
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationContentDescription(R.string.backward);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });
        // The title is set on both the toolbar and the support action bar, because
        // setSupportActionBar can make the action bar's own title take over.
        toolbar.setTitle("我的勋章");
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("我的勋章");
        // With no user info, every badge keeps the image and text its layout defines; all of the
        // badge updates below sit after this return.
        if (UserInfoController.getInstance().getUserInfo() == null) {
            return;
        }
        // The four id-based badges are independent: for example, a list of ["4","8"] marks the
        // first two badges as earned and leaves the other two unchanged.
        if (medalIds.contains(ithomeMedalKey)) {
            iv_icon_ithome.setImageResource(R.drawable.medal_ithome_1);
            tv_state_ithome.setText("已获得");
        }
        if (medalIds.contains(lapinMedalKey)) {
            iv_icon_lapin.setImageResource(R.drawable.medal_lapin_1);
            tv_state_lapin.setText("已获得");
        }
        if (medalIds.contains(qiyuMedalKey)) {
            iv_icon_qiyu.setImageResource(R.drawable.medal_saayaa_1);
            tv_state_qiyu.setText("已获得");
        }
        if (medalIds.contains(pcmasterMedalKey)) {
            iv_icon_pcmaster.setImageResource(R.drawable.medal_pcmaster_1);
            tv_state_pcmaster.setText("已获得");
        }
        // Levels come from the user info, not the list; any level above zero shows the badge as
        // earned and makes its level label visible with the number, e.g. level 3 shows "3", while
        // zero or below keeps the layout's state.
        int lv_tougao = UserInfoController.getInstance().getUserInfo().getTougaoLevel();
        if (lv_tougao > 0) {
            iv_icon_tougao.setImageResource(R.drawable.medal_tougao_normal);
            tv_state_tougao.setText("已获得");
            tv_level_tougao.setVisibility(View.VISIBLE);
            tv_level_tougao.setText(String.valueOf(lv_tougao));
        }
        int lv_reward = UserInfoController.getInstance().getUserInfo().getRewardLevel();
        if (lv_reward > 0) {
            iv_icon_reward.setImageResource(R.drawable.medal_reward_normal);
            tv_state_reward.setText("已获得");
            tv_level_reward.setVisibility(View.VISIBLE);
            tv_level_reward.setText(String.valueOf(lv_reward));
        }
    }

    /**
     * Opens the external app through CommonUtils, then logs a tracking event with an empty value;
     * each click handler in this class acts first and logs second.
     */
    @OnClick(R.id.btn_openLapin)
    public void openLapin() {
        CommonUtils.openLapinApp(this, null, "我的等级");
        EventTracker.sendEventWithValue(getApplicationContext(), "medal_openLapin", "");
    }

    @OnClick(R.id.btn_openQiyu)
    public void openQiyu() {
        CommonUtils.openQiyuBrowser(this, null);
        EventTracker.sendEventWithValue(getApplicationContext(), "medal_openQiyu", "");
    }

    @OnClick(R.id.btn_seePcmaster)
    public void seePcmaster() {
        // Opens a fixed address through the same jump helper that start() uses for the rule page.
        UriJumpHelper.handleJump(this, "http://toolbox.example/");
        EventTracker.sendEventWithValue(getApplicationContext(), "medal_seePcmaster", "");
    }

    @OnClick(R.id.btn_myTougao)
    public void myTougao() {
        // Does nothing, and logs nothing, when no user info is present.
        if (UserInfoController.getInstance().getUserInfo() != null) {
            ContributeGlanceActivity.start(this);
            EventTracker.sendEventWithValue(getApplicationContext(), "medal_myTougao", "");
        }
    }

    @OnClick(R.id.btn_myReward)
    public void myReward() {
        if (UserInfoController.getInstance().getUserInfo() != null) {
            // Reads the assets address from settings with an empty default; even an empty value is
            // still passed to handleJump.
            UriJumpHelper.handleJump(this, (String) SettingsStore.getValue("lapinMyAssetsUrl", ""));
            EventTracker.sendEventWithValue(getApplicationContext(), "medal_myAssets", "");
        }
    }

    @Override
    public void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        toolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar.setTitleTextAppearance(Utils.getApp(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        applyCardBackground(rl_content);
        CommonUtils.setStatusBarTransparent(this);
    }

    /**
     * Depth-first walk over the tree. CardView is itself a ViewGroup, so a card is tinted and then
     * its own children are searched as well, which means cards nested at any depth each get the
     * window background color; views that are not groups are skipped.
     */
    private void applyCardBackground(ViewGroup rootLayout) {
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            View childView = rootLayout.getChildAt(i);
            if (childView instanceof ViewGroup) {
                if (childView instanceof CardView) {
                    ((CardView) childView).setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
                }
                applyCardBackground((ViewGroup) childView);
            }
        }
    }
}
