/*
 * A profile screen fragment that switches between a logged-out panel with third-party login
 * buttons and a logged-in panel with nickname, level, prestige, medals, coins and feature rows.
 * onCreateView binds views with ButterKnife and calls setupViews. After that, refreshUserInfo
 * repaints the panel from UserInfoController on resume and whenever a login, logout or user-info
 * event arrives. Taps on rows pass a shared ClickThrottleUtils check, open other screens, and log
 * a label through EventTracker. Unread dots follow a sticky ContributeQuota event; opening a
 * section reposts that event with the matching counter zeroed. Medal ids are cached in
 * SettingsStore, and theme colors are reapplied whenever a ViewFlags event arrives.
 */
package com.jalvanex.ithome.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.Utils;
import com.kyleduo.switchbutton.SwitchButton;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.GoldTaskController;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.account.CheckInManager;
import com.jalvanex.ithome.events.ContributeQuota;
import com.jalvanex.ithome.events.NicknameEvent;
import com.jalvanex.ithome.events.TitledImage;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.callbacks.SafeCheckedChangeListener;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.CheckInTaskInfo;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.helpers.AccountSwitchHelper;
import com.jalvanex.ithome.helpers.NeighborhoodCenterHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.UmengHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.helpers.VipHelper;
import com.jalvanex.ithome.ui.AboutActivity;
import com.jalvanex.ithome.ui.CommentManageActivity;
import com.jalvanex.ithome.ui.ContributeGlanceActivity;
import com.jalvanex.ithome.ui.DevelopToolsActivity;
import com.jalvanex.ithome.ui.FeedbackNewActivity;
import com.jalvanex.ithome.ui.GoldMallActivity;
import com.jalvanex.ithome.ui.KeywordManageActivity;
import com.jalvanex.ithome.ui.MedalActivity;
import com.jalvanex.ithome.ui.MyFavoriteActivity;
import com.jalvanex.ithome.ui.MyLevelH5Activity;
import com.jalvanex.ithome.ui.MyMessageActivity;
import com.jalvanex.ithome.ui.NewsCalendarActivity;
import com.jalvanex.ithome.ui.QuanManageActivity;
import com.jalvanex.ithome.ui.SettingsActivity;
import com.jalvanex.ithome.ui.SwitchAccountActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.UrlBuilder;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment {

    /**
     * onActivityResult maps each of these codes to the handler that re-runs its action.
     * requestGoldTask is public so other classes can pass it as the request code for the gold-task
     * flow.
     */
    public static final int requestGoldTask = 100;
    private static final int requestCommentManage = 101;
    private static final int requestQuanManage = 102;
    private static final int requestContribution = 103;
    private static final int requestWallet = 104;
    private static final int requestMessage = 105;

    View rootView;
    /**
     * Set in onCreateView and released in onDestroyView. The bound view fields below are only
     * usable between those two calls.
     */
    private Unbinder unbinder;

    @BindView(R.id.sv_container)
    NestedScrollView sv_container;
    @BindView(R.id.iv_qq)
    ImageButton iv_qq;
    @BindView(R.id.fl_me_commentManage)
    FrameLayout fl_me_commentManage;
    @BindView(R.id.rl_me_main)
    RelativeLayout rl_me_main;
    @BindView(R.id.iv_me_avatar)
    ImageView iv_me_avatar;
    @BindView(R.id.tv_me_nickname)
    TextView tv_me_nickname;
    @BindView(R.id.tv_me_level)
    TextView tv_me_level;
    @BindView(R.id.tv_me_prestige)
    TextView tv_me_prestige;
    @BindView(R.id.iv_me_coinSmall)
    ImageView iv_me_coinSmall;
    @BindView(R.id.tv_me_coin)
    TextView tv_me_coin;
    @BindView(R.id.view_statusBar)
    View view_statusBar;
    @BindView(R.id.switch_dark_mode)
    SwitchButton switch_dark_mode;
    @BindView(R.id.view_divider_assets)
    View view_divider_assets;
    @BindView(R.id.ll_me_myWallet)
    LinearLayout ll_me_myWallet;
    @BindView(R.id.view_divider_it)
    View view_divider_it;
    @BindView(R.id.ll_me_itAccount)
    LinearLayout ll_me_itAccount;
    @BindView(R.id.line_develop)
    View line_develop;
    @BindView(R.id.ll_me_develop)
    LinearLayout ll_me_develop;
    @BindView(R.id.divider_n)
    View divider_n;
    @BindView(R.id.tv_unsolvedComplainCount)
    TextView tv_unsolvedComplainCount;
    @BindView(R.id.card_exam)
    CardView card_exam;
    @BindView(R.id.card_login)
    CardView card_login;
    @BindView(R.id.ll_me_checkIn)
    RelativeLayout ll_me_checkIn;
    @BindView(R.id.iv_me_checkIn_coin)
    ImageView iv_me_checkIn_coin;
    @BindView(R.id.tv_me_checkIn_state)
    TextView tv_me_checkIn_state;
    @BindView(R.id.tv_me_checkIn_coin)
    TextView tv_me_checkIn_coin;
    @BindView(R.id.iv_task_coin)
    ImageView iv_task_coin;
    @BindView(R.id.iv_me_checkIn_arrow)
    ImageView iv_me_checkIn_arrow;
    @BindView(R.id.tv_me_coin_progress)
    TextView tv_me_coin_progress;
    @BindView(R.id.iv_me_contribution_red)
    ImageView iv_me_contribution_red;
    @BindView(R.id.rl_login)
    RelativeLayout rl_login;
    @BindView(R.id.iv_switchAccount)
    ImageView iv_switchAccount;
    @BindView(R.id.iv_arrow1)
    ImageView iv_arrow1;
    @BindView(R.id.iv_arrow2)
    ImageView iv_arrow2;
    @BindView(R.id.iv_arrow3)
    ImageView iv_arrow3;
    @BindView(R.id.card_switchAccount)
    CardView card_switchAccount;
    @BindView(R.id.card_vip)
    CardView card_vip;
    @BindView(R.id.iv_vip_card_tag)
    ImageView iv_vip_card_tag;
    @BindView(R.id.iv_vip_lv_acce)
    ImageView iv_vip_lv_acce;
    @BindView(R.id.tv_vip_card_title)
    TextView tv_vip_card_title;
    @BindView(R.id.tv_vip_card_subtitle)
    TextView tv_vip_card_subtitle;
    @BindView(R.id.iv_me_vip_tag)
    ImageView iv_me_vip_tag;
    @BindView(R.id.iv_me_comment_red)
    ImageView iv_me_comment_red;
    @BindView(R.id.iv_me_quan_red)
    ImageView iv_me_quan_red;
    @BindView(R.id.iv_weixin)
    ImageButton iv_weixin;
    @BindView(R.id.iv_weibo)
    ImageButton iv_weibo;
    @BindView(R.id.ll_me_level)
    LinearLayout ll_me_level;
    @BindView(R.id.ll_me_medal)
    LinearLayout ll_me_medal;
    @BindView(R.id.ll_me_prestige)
    LinearLayout ll_me_prestige;
    @BindView(R.id.ll_logout)
    LinearLayout ll_logout;
    @BindView(R.id.iv_me_message_red)
    ImageView iv_me_message_red;
    @BindView(R.id.ll_me_ncenter)
    LinearLayout ll_me_ncenter;
    @BindView(R.id.tv_me_medal)
    TextView tv_me_medal;
    /**
     * Stays null until onShowMedal or restoreMedalInfo fills it, and myMedal does nothing while it
     * is null. The list holds the raw "id" values of the medal maps, or the pieces of the cached
     * "|"-joined string.
     */
    private ArrayList<String> medalIds;
    @BindView(R.id.tv_me_login)
    TextView tv_me_login;

    /**
     * No arguments are placed in a Bundle, so a recreated fragment needs no saved arguments to
     * rebuild itself.
     */
    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_me, container, false);
        // Binding must come before setupViews, because setupViews reads the bound fields straight
        // away.
        unbinder = ButterKnife.bind(this, rootView);

        setupViews();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result, such as backing out of a screen, leaves the original
        // action unreplayed.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The replayed handler goes through the same ClickThrottleUtils check as a real tap before
        // doing its work.
        switch (requestCode) {
            case requestGoldTask:
                goldTask();
                break;
            case requestCommentManage:
                commentManage();
                break;
            case requestQuanManage:
                quanManage();
                break;
            case requestContribution:
                myContribution();
                break;
            case requestWallet:
                myWallet();
                break;
            case requestMessage:
                myMessage();
                break;
            default:
                break;
        }
    }

    private void setupViews() {
        // When CommonUtils.isOnlyTimInstalled() is true, the QQ login button gets a different
        // drawable; its click handler is unchanged.
        if (CommonUtils.isOnlyTimInstalled()) {
            iv_qq.setImageDrawable(getResources().getDrawable(R.drawable.me_login_tim));
        }

        // The wallet row and its divider share one flag so neither is shown without the other. The
        // default true applies when the setting has never been stored.
        boolean lapinMyAssetsShow = (boolean) SettingsStore.getValue("lapinMyAssetsShow", true);
        ll_me_myWallet.setVisibility(lapinMyAssetsShow ? View.VISIBLE : View.GONE);
        view_divider_assets.setVisibility(lapinMyAssetsShow ? View.VISIBLE : View.GONE);

        // This replaces the ButterKnife listener that the @OnClick on userPage put on
        // tv_me_nickname, because a view keeps only one click listener. So nickname taps come
        // here, and avatar taps still reach userPage.
        tv_me_nickname.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (AccountSwitchHelper.getInstance().canSwitchAccount()) {
                    switchAccount();
                } else {
                    UserPageActivity.launch(activity, UserInfoController.getInstance().getUserInfo().getUserID());
                }

            }
        });

        // The comment-management row is only ever hidden here; nothing in this class makes it
        // visible again.
        if (UserInfoController.getInstance().isCommentDisabled()) {
            fl_me_commentManage.setVisibility(View.GONE);
        }

        // ColorStateList uses the first state set that matches. A negative attribute means "state
        // absent", so checked gives the red color and unchecked gives the switch thumb color.
        ColorStateList thumbColorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked},
                },
                new int[]{
                        ThemeHelper.getInstance().getIthomeRedColor(),
                        ThemeHelper.getInstance().getSwitchThumbColor()
                });

        // Same two-state pattern as the thumb colors, so the text shown on the switch follows its
        // checked state.
        ColorStateList textColorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked},
                },
                new int[]{
                        ContextCompat.getColor(Utils.getApp(), R.color.colorPrimaryDark),
                        ContextCompat.getColor(Utils.getApp(), R.color.colorControlNormal)
                });

        switch_dark_mode.setThumbColor(thumbColorStateList);
        switch_dark_mode.setTextColor(textColorStateList);
    }

    /**
     * Decides whether the IT-account row and its divider are shown. Both thresholds are stored as
     * strings and read with Integer.parseInt, so a non-numeric stored value throws
     * NumberFormatException. With the defaults "10" and "1", a user with rank 12 and prestige 0
     * fails the prestige test and the row stays hidden, unless the user is logged in and is a
     * power user or the hasItAccount flag is set. A null user always hides the row.
     */
    private void updateItAccountVisibility(UserInfo userInfo) {
        if (userInfo != null) {
            String it_account_level = (String) SettingsStore.getValue("meITAccountLevel", "10");
            String it_account_prestige = (String) SettingsStore.getValue("meITAccountPrestige", "1");

            boolean showItAccount = userInfo.getRank() >= Integer.parseInt(it_account_level)
                    && userInfo.getPrestige() >= Integer.parseInt(it_account_prestige);
            if (UserInfoController.getInstance().isLoggedIn()) {
                if (UserInfoController.getInstance().getUserInfo().isPowerUser()) {
                    showItAccount = true;
                }
            }
            boolean hasItAccount = (boolean) SettingsStore.getValue("hasItAccount", false);
            if (UserInfoController.getInstance().isLoggedIn() && hasItAccount) {
                showItAccount = true;
            }
            ll_me_itAccount.setVisibility(showItAccount ? View.VISIBLE : View.GONE);
            view_divider_it.setVisibility(showItAccount ? View.VISIBLE : View.GONE);
        } else {
            ll_me_itAccount.setVisibility(View.GONE);
            view_divider_it.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (UserInfoController.getInstance().isLoggedIn()) {
            // The check-in info arrives as a sticky event from GoldTaskController, and a fresh
            // request is posted only when that cache cannot be trusted. That means no event yet,
            // an event not fetched from the network, no task info, or info that is not today's.
            // Example: yesterday's network result fails isTodayData, so a new
            // CheckInTaskInfoRequestEvent is posted. The answer comes back through
            // onSendCheckInTaskInfo.
            GoldTaskController.CheckInTaskInfoResultEvent checkInTaskInfoResultEvent = EventBus.getDefault().getStickyEvent(GoldTaskController.CheckInTaskInfoResultEvent.class);
            boolean needUpdate = (checkInTaskInfoResultEvent == null || !checkInTaskInfoResultEvent.getFromNetwork() || checkInTaskInfoResultEvent.getTaskInfo() == null || !checkInTaskInfoResultEvent.getTaskInfo().isTodayData());
            if (needUpdate) {
                EventBus.getDefault().post(new GoldTaskController.CheckInTaskInfoRequestEvent(getContext()));
            }
        }
        // The status bar style is reapplied every time this tab becomes visible, because other
        // screens may have changed it.
        setStatusBarMode(activity, true);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    /**
     * Does nothing when ThemeHelper reports color reverse. Otherwise light=true applies style 1
     * through CommonUtils.setStatusBarStyle, and light=false makes the status bar transparent.
     */
    public static void setStatusBarMode(Activity activity, boolean light) {
        if (!ThemeHelper.getInstance().isColorReverse()) {
            if (light) {
                CommonUtils.setStatusBarStyle(activity, 1);
            } else {
                CommonUtils.setStatusBarTransparent(activity);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints from the current user on every resume. A background login refresh is started
        // only when nobody is logged in and UserInfoController.sLoginBlocked is false.
        refreshUserInfo();
        if (!UserInfoController.getInstance().isLoggedIn() && !UserInfoController.sLoginBlocked) {
            UserInfoController.getInstance().refreshLogin(activity);
        }
    }

    @OnClick(2131296925)
    public void myLevel() {
        // Every tap handler begins with this shared throttle, so a second tap inside the throttle
        // window is dropped. That includes actions replayed from onActivityResult.
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        MyLevelH5Activity.start(activity);
        EventTracker.onMeBtnClick(activity, "我的等级");
    }

    @OnClick(2131296927)
    public void myPrestige() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        // The target address is looked up in ServerInterfaceHelper under the key "userPrestige"
        // instead of being fixed in this class.
        UriJumpHelper.handleJump(activity, ServerInterfaceHelper.getInstance().get("userPrestige"));
        EventTracker.onMeBtnClick(activity, "我的威望");
    }

    @OnClick(2131296926)
    public void myMedal() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        // Until medal data has been loaded or restored, the tap opens nothing and logs nothing.
        if (medalIds != null) {
            MedalActivity.start(activity, medalIds);
            EventTracker.onMeBtnClick(activity, "我的勋章");
        }
    }

    @OnClick(2131296623)
    public void userCenter() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        // The login screen opens only after the privacy dialog reports success, with request code
        // 10 and an empty result callback. Any repaint after login therefore comes from the login
        // events handled further down. The tracking call below runs as soon as the dialog is
        // shown, whatever the user chooses.
        CommonUtils.showPrivacyDialog(activity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                BaseActivity.requestLoginForResult(activity, 10, "我-登录", 0, new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                    }
                });
            }

            @Override
            public void onError(Object result) {

            }
        });
        EventTracker.onMeBtnClick(activity, "打开登录页面");
    }

    @OnClick({R.id.tv_me_nickname, R.id.iv_me_avatar})
    public void userPage() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        // Reached only from the avatar, because setupViews replaced this handler on the nickname.
        // It reads getUserInfo() directly, so it relies on a user being present.
        UserPageActivity.launch(activity, UserInfoController.getInstance().getUserInfo().getUserID());
        EventTracker.onMeBtnClick(activity, "打开个人中心");
    }

    @OnClick(R.id.card_vip)
    public void vip() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        // The address comes from SettingsStore, falling back to the built-in default when no value
        // has been stored.
        String vipH5Url = (String) SettingsStore.getValue("vipH5Url", "https://my.portal.example/app/vip/home.html?hidemenu=1");
        UriJumpHelper.handleJump(activity, vipH5Url);
        EventTracker.onMeBtnClick(activity, "黄金会员");
    }

    @OnClick(R.id.ll_me_checkIn)
    public void checkIn() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        openCheckInPage(activity);
        EventTracker.onMeBtnClick(activity, "签到");
    }


    /**
     * Static so that other screens can open the check-in page without an instance. goldTask reads
     * the same key with the same default, so both open the same page.
     */
    public static void openCheckInPage(Context activity) {
        String checkInH5Url = (String) SettingsStore.getValue("checkInH5Url", "https://my.portal.example/app/user/signin.html?hidemenu=1&appver=2");
        UriJumpHelper.handleJump(activity, checkInH5Url);
    }

    @OnClick(2131297511)
    public void exam() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }

        String examUrl = (String) SettingsStore.getValue("examH5Url", "https://m.news.example/user/quizzes?hidemenu=1&needlogin=1");
        // This handler rebuilds the stored address through UrlBuilder and opens it with
        // useOpenUrlScheme, where most other handlers call handleJump.
        examUrl = new UrlBuilder(examUrl, true).toString();
        UriJumpHelper.useOpenUrlScheme(activity, examUrl);
        EventTracker.onMeBtnClick(activity, "参与答题");
    }

    @OnClick(2131297528)
    public void testJifen() {
        if(!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        UriJumpHelper.handleJump(context, "http://sapi.news.example/m/test");
    }

    @OnClick(2131297513)
    public void goldMall() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        GoldMallActivity.open(activity);
        EventTracker.onMeBtnClick(activity, "金币商城");
    }

    @OnClick(R.id.ll_me_itAccount)
    public void myITAccount() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }

        // The address comes from SettingsStore, with a built-in fallback when nothing is stored.
        String url = (String) SettingsStore.getValue("meITAccountUrl", "https://mp.news.example/#/?isrmmp=1&hidemenu=1");
        UriJumpHelper.handleJump(activity, url);
    }

    @OnClick(R.id.ll_me_subscribe)
    public void mySubscribe() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }

        KeywordManageActivity.start(activity);
    }

    @OnClick(2131297520)
    public void myMessage() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }

        // The messages screen opens first. If the sticky quota shows unread approvals, the message
        // dot is hidden and the quota is reposted as sticky with only the approved field zeroed.
        // The repost reaches onSetUpUnReadEvent and later readers. Example: (total 2, pending 1,
        // approved 3, count 5, remaining 0) becomes (2, 1, 0, 5, 0).
        MyMessageActivity.start(activity);
        ContributeQuota contributeQuota = EventBus.getDefault().getStickyEvent(ContributeQuota.class);
        if (contributeQuota != null && contributeQuota.approved != 0) {
            iv_me_message_red.setVisibility(View.GONE);
            ContributeQuota currentQuota = new ContributeQuota(contributeQuota.total, contributeQuota.pending, 0, contributeQuota.count, contributeQuota.remaining);
            EventBus.getDefault().postSticky(currentQuota);
        }
    }

    @OnClick(2131297519)
    public void myContribution() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        // A fixed internal deep link that opens the reward history on its income tab.
        UriJumpHelper.handleJump(activity, "ithome://rewardhistory?tab=income");
        EventTracker.onMeBtnClick(activity, "打赏收支明细");
    }

    @OnClick({R.id.ll_me_myWallet})
    public void myWallet() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        // The wallet address comes only from SettingsStore and opens through useOpenUrlScheme,
        // like exam.
        String url = (String) SettingsStore.getValue("lapinMyAssetsUrl", "");
        UriJumpHelper.useOpenUrlScheme(activity, url);
        EventTracker.onMeBtnClick(activity, "我的钱包");
    }

    @OnClick({R.id.ll_me_goldTask})
    public void goldTask() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        // The callback runs when the login flow returns, whatever the resultCode. That is why it
        // checks isLoggedIn again before opening the check-in page, which uses the same key and
        // default as openCheckInPage. Tracking happens only in the logged-in case.
        BaseActivity.requestLoginForResult(activity, 10, new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (UserInfoController.getInstance().isLoggedIn()) {
                    UriJumpHelper.handleJump(activity, (String) SettingsStore.getValue("checkInH5Url", "https://my.portal.example/app/user/signin.html?hidemenu=1&appver=2"));
                    EventTracker.onMeBtnClick(activity, "金币任务");
                }
            }
        });

    }

    @OnClick(2131297527)
    public void calendar() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        // Uses getActivity() where most handlers use the inherited activity field.
        NewsCalendarActivity.startDefault(getActivity());
        EventTracker.onMeBtnClick(activity, "足迹（日历）");
    }

    @OnClick(2131297509)
    public void commentManage() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        // Once logged in, the comment screen opens on tab 0. If the sticky quota has a nonzero
        // total, the comment dot is hidden, the quota is reposted with total zeroed, and the
        // screen opens on tab 2 instead. Example: total 4 gives tab 2 and a new total of 0. The
        // tracking call below runs as soon as the login request is made, before this callback.
        BaseActivity.requestLoginForResult(activity, 10, "我的评论", 0, new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (UserInfoController.getInstance().isLoggedIn()) {
                    Intent intent = CommentManageActivity.createIntent(activity, 0);
                    ContributeQuota contributeQuota = EventBus.getDefault().getStickyEvent(ContributeQuota.class);
                    if (contributeQuota != null && contributeQuota.total != 0) {
                        iv_me_comment_red.setVisibility(View.GONE);
                        ContributeQuota currentQuota = new ContributeQuota(0, contributeQuota.pending, contributeQuota.approved, contributeQuota.count, contributeQuota.remaining);
                        EventBus.getDefault().postSticky(currentQuota);

                        intent = CommentManageActivity.createIntent(activity, 2);
                    }

                    startActivity(intent);
                }
            }
        });
        EventTracker.onMeBtnClick(context, "评论");
    }

    @OnClick({R.id.ll_me_quanManage})
    public void quanManage() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        // Works like commentManage but keyed on the pending field. A nonzero pending count hides
        // the posts dot, reposts the quota with pending zeroed, and opens QuanManageActivity on
        // tab 2 instead of tab 0.
        BaseActivity.requestLoginForResult(activity, 10, "我的帖子", 0, new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (UserInfoController.getInstance().isLoggedIn()) {
                    Intent intent = QuanManageActivity.createIntent(activity, 0);
                    ContributeQuota contributeQuota = EventBus.getDefault().getStickyEvent(ContributeQuota.class);
                    if (contributeQuota != null && contributeQuota.pending != 0) {
                        iv_me_quan_red.setVisibility(View.GONE);
                        ContributeQuota currentQuota = new ContributeQuota(contributeQuota.total, 0, contributeQuota.approved, contributeQuota.count, contributeQuota.remaining);
                        EventBus.getDefault().postSticky(currentQuota);
                        intent = QuanManageActivity.createIntent(activity, 2);
                    }

                    startActivity(intent);
                }
            }
        });
        EventTracker.onMeBtnClick(activity, "帖子");
    }


    @OnClick({R.id.ll_me_favorite})
    public void myFavorite() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        MyFavoriteActivity.start(activity);
        EventTracker.onMeBtnClick(activity, "收藏");

    }


    /**
     * The row and its divider follow UserInfoController.isNUser(), and refreshUserInfo runs this
     * again on every repaint.
     */
    private void updateNCenterVisibility() {
        boolean nUser = UserInfoController.getInstance().isNUser();
        ll_me_ncenter.setVisibility(nUser ? View.VISIBLE : View.GONE);
        divider_n.setVisibility(nUser ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.ll_me_ncenter})
    public void nCenter() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        NeighborhoodCenterHelper.open(activity);
    }

    @OnClick({R.id.ll_me_setting})
    public void settings() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        SettingsActivity.start((Context) activity);
        EventTracker.onMeBtnClick(activity, "设置");
    }

    @OnClick(2131297515)
    public void helpAndFeedback() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        FeedbackNewActivity.start(activity);

        EventTracker.sendEventWithPairs(activity, "MeFragment", new String[][]{
                {"btnName", "QQ登录"}
        });
    }

    @OnClick(2131297507)
    public void about() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        AboutActivity.start(activity);
        EventTracker.onMeBtnClick(activity, "关于");
    }

    @OnClick(R.id.ll_me_develop)
    public void developTools() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }
        DevelopToolsActivity.start(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings so that the destroyed view hierarchy is no longer
        // referenced by this fragment's fields.
        unbinder.unbind();
    }

    /**
     * Called on resume and from the login, logout, user-info and nickname events, so it must be
     * safe to repeat. The avatar loads whether or not a user exists. A non-null user shows the
     * logged-in panel and fills its texts; null shows the logout panel and hides the coin and exam
     * views. Visibility is only changed when it differs from the current value.
     */
    private void refreshUserInfo() {
        UserInfo currentUser = UserInfoController.getInstance().getUserInfo();
        UserInfoController.getInstance().loadAvatarInto(iv_me_avatar);
        if (currentUser != null) {
            if (rl_login.getVisibility() != View.VISIBLE) {
                rl_login.setVisibility(View.VISIBLE);
            }
            if (ll_logout.getVisibility() != View.GONE) {
                ll_logout.setVisibility(View.GONE);
            }

            tv_me_nickname.setText(currentUser.getNickName());
            String level = getString(R.string.user_level_prefix) + currentUser.getRank();
            tv_me_level.setText(level);
            tv_me_level.setContentDescription("等级" + currentUser.getRank());
            // NumberFormat uses the default locale's grouping. For example, prestige 12345 appears
            // as 12,345 in an English locale before the prefix string is added in front.
            String prestige = NumberFormat.getInstance().format(currentUser.getPrestige());
            String preTitle = getString(R.string.user_prestige_prefix) + prestige;
            tv_me_prestige.setText(preTitle);
            tv_me_prestige.setContentDescription(preTitle);
            // Reloads the medal label and ids from the SettingsStore cache that onShowMedal
            // writes, so they show before fresh medal data arrives.
            restoreMedalInfo();

            iv_switchAccount.setVisibility(AccountSwitchHelper.getInstance().canSwitchAccount() ? View.VISIBLE : View.GONE);

            iv_me_coinSmall.setVisibility(View.VISIBLE);
            iv_task_coin.setVisibility(View.VISIBLE);
            // This shows the stored coin count. A later CoinAmountEvent can overwrite the text
            // through onShowCoinAmount.
            tv_me_coin.setText((currentUser.getCoin()) + "");

            boolean examH5Show = (boolean) SettingsStore.getValue("examH5Show", false);
            // The exam card shows if either the remote flag examH5Show or the user's isExam() is
            // true.
            card_exam.setVisibility(examH5Show || currentUser.isExam() ? View.VISIBLE : View.GONE);
        } else {
            if (ll_logout.getVisibility() != View.VISIBLE) {
                ll_logout.setVisibility(View.VISIBLE);
            }
            if (rl_login.getVisibility() != View.GONE) {
                rl_login.setVisibility(View.GONE);
            }
            iv_me_coinSmall.setVisibility(View.GONE);
            // The check-in progress text is cleared on logout, and onSendCheckInTaskInfo fills it
            // again after the next check-in result.
            tv_me_coin_progress.setText("");

            iv_task_coin.setVisibility(View.GONE);
            card_exam.setVisibility(View.GONE);
        }

        updateNCenterVisibility();
        updateItAccountVisibility(currentUser);

        // The switch is first set to match the current theme. Then a new listener replaces the one
        // attached by the previous refresh.
        switch_dark_mode.setChecked(ThemeHelper.getInstance().isNightMode());
        switch_dark_mode.setOnCheckedChangeListener(new SafeCheckedChangeListener() {
            @Override
            protected void onChecked(CompoundButton buttonView, boolean isChecked) {
                switch_dark_mode.setChecked(isChecked);
                // The theme is toggled by inverting ThemeHelper's current night mode, not by using
                // isChecked. So the result depends on the theme state at the moment of the tap.
                ThemeHelper.getInstance().changeTheme(context, !ThemeHelper.getInstance().isNightMode(), true);
                EventTracker.onMeBtnClick(Utils.getApp(), "深色模式");
            }
        });

        // 开发工具
        boolean showDevelopTools = Logger.isEnabled() || (currentUser != null && (currentUser.isC() || currentUser.isE() || currentUser.isM_New()));
        // The developer-tools row and its line show when Logger is enabled, or when a logged-in
        // user has any of the isC, isE or isM_New flags.
        line_develop.setVisibility(showDevelopTools ? View.VISIBLE : View.GONE);
        ll_me_develop.setVisibility(showDevelopTools ? View.VISIBLE : View.GONE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendCheckInTaskInfo(GoldTaskController.CheckInTaskInfoResultEvent event) {
        if (event == null) {
            return;
        }
        CheckInTaskInfo checkInTaskInfo = event.getTaskInfo();
        if (checkInTaskInfo == null || !checkInTaskInfo.isTodayData()) {
            ll_me_checkIn.setVisibility(View.GONE);
            return;
        }
        ll_me_checkIn.setVisibility(View.VISIBLE);
        tv_me_checkIn_state.setText(checkInTaskInfo.isSigned() ? "已领" : "领金币");
        tv_me_checkIn_coin.setText("+" + checkInTaskInfo.getSignCoin());

        String strCoin = "+" + checkInTaskInfo.getCoins() + "/" + checkInTaskInfo.getTotalCoins();
        tv_me_coin_progress.setText(strCoin);

        // A signed-in day mutes the state text, coin text, coin icon and arrow to one secondary
        // color. Which secondary color depends on isColorReverse. Otherwise the state and arrow
        // use the core text color and the coin uses red. onChangeMode repeats the same choice when
        // the theme changes.
        if (checkInTaskInfo.isSigned()) {
            int color = !ThemeHelper.getInstance().isColorReverse() ? ThemeHelper.getInstance().getAdditionalTextColor() : ThemeHelper.getInstance().getDescTextColor();
            tv_me_checkIn_state.setTextColor(color);
            tv_me_checkIn_coin.setTextColor(color);
            iv_me_checkIn_coin.setColorFilter(color);

            iv_me_checkIn_arrow.setImageDrawable(ThemeHelper.getTintDrawable(R.drawable.icon_me_arrow, color));
        } else {
            tv_me_checkIn_state.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            iv_me_checkIn_arrow.setImageDrawable(ThemeHelper.getTintDrawable(R.drawable.icon_me_arrow, ThemeHelper.getInstance().getCoreTextColor()));

            tv_me_checkIn_coin.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
            iv_me_checkIn_coin.setColorFilter(ThemeHelper.getInstance().getIthomeRedColor());
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInitNickname(NicknameEvent event) {
        refreshUserInfo();
        tv_me_nickname.setText(event.nickname);
        String level = getString(R.string.user_level_prefix) + event.level;
        tv_me_level.setText(level);
        tv_me_level.setContentDescription("等级" + event.level);
        // refreshUserInfo has already restored medals when a user object exists. This repeats the
        // restore only when the controller reports a login.
        if (UserInfoController.getInstance().isLoggedIn()) {
            restoreMedalInfo();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInitAvatar(TitledImage event) {
        UserInfoController.getInstance().loadAvatarInto(iv_me_avatar);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMedal(UserCenterActivity.UserListsEvent event) {
        int total = event.users.size();
        if (UserInfoController.getInstance().isLoggedIn()) {
            if (UserInfoController.getInstance().getUserInfo().getTougaoLevel() > 0) {
                total++;
            }
            if (UserInfoController.getInstance().getUserInfo().getRewardLevel() > 0) {
                total++;
            }
        }
        String label = total > 0
                ? "勋章 " + total + " 个"
                : "没有勋章";
        tv_me_medal.setText(label);
        medalIds = new ArrayList<>();
        for (Map m : event.users) {
            ((ArrayList) medalIds).add(m.get("id"));
        }

        // The ids are joined with "|" and the trailing separator removed, so ids a and b are
        // stored as "a|b". An empty list stores the literal "null", which restoreMedalInfo treats
        // as no medals. Any exception in this block skips caching without affecting the label
        // already set.
        try {
            StringBuilder sb = new StringBuilder();
            for (String s : medalIds) {
                sb.append(s);
                sb.append("|");
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '|') {
                sb.deleteCharAt(sb.length() - 1);
            }
            if (sb.length() > 0) {
                SettingsStore.putValue("medalLightIdList", sb.toString());
            } else {
                SettingsStore.putValue("medalLightIdList", "null");
            }

            if (total >= 0) {
                SettingsStore.putValue("medalCount", total);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSetUpUnReadEvent(ContributeQuota event) {
        if (UserInfoController.getInstance().isNoComment()) {
            event.total = 0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (UserInfoController.getInstance().isLoggedIn()) {
                        EventBus.getDefault().post(new UserInfoController.ClearCommentUnreadEvent(context, UserInfoController.getInstance().getUserInfo().getUserID()));
                    }
                }
            }, 3000);
        }

        iv_me_comment_red.setVisibility(event.total != 0 ? View.VISIBLE : View.GONE);
        iv_me_quan_red.setVisibility(event.pending != 0 ? View.VISIBLE : View.GONE);
        iv_me_message_red.setVisibility(event.approved != 0 ? View.VISIBLE : View.GONE);
        iv_me_contribution_red.setVisibility(ContributeGlanceActivity.hasNewTougao(getActivity(), event.count) ? View.VISIBLE : View.GONE);
        // A positive remaining value shows, for example, "2条待处理". Zero or a negative value clears
        // the label.
        if (event.remaining > 0) {
            tv_unsolvedComplainCount.setText(event.remaining + "条待处理");
        } else {
            tv_unsolvedComplainCount.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(UserInfoController.LogoutCompletedEvent event) {
        refreshUserInfo();
        sv_container.smoothScrollTo(0, 0);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginFinished(UserCenterActivity.LoginResultEvent event) {
        refreshUserInfo();
        sv_container.smoothScrollTo(0, 0);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginFromCache(UserInfoController.UserInfoChangedEvent event) {
        refreshUserInfo();
        sv_container.smoothScrollTo(0, 0);
    }

    private void restoreMedalInfo() {
        // Reads the cache written by onShowMedal. A count of -1 or an empty id string means
        // nothing has been cached, and the current label and medalIds are left as they are.
        int lastTotal = (int) SettingsStore.getValue("medalCount", -1);
        String medalList = (String) SettingsStore.getValue("medalLightIdList", "");

        if (lastTotal < 0 || TextUtils.isEmpty(medalList)) {
            return;
        }
        // split takes a regex, so the pipe has to be escaped. The label uses the cached count, not
        // the number of ids. Example: "a|b" with count 3 shows "勋章 3 个" with two ids, because the
        // count includes the level bonuses. A count of 0 or the "null" marker leaves an empty list
        // and the no-medal label.
        if (lastTotal > 0 && !medalList.equals("null")) {
            String[] medals = medalList.split("\\|");
            String label = "勋章 " + lastTotal + " 个";
            tv_me_medal.setText(label);
            medalIds = new ArrayList<>(Arrays.asList(medals));
        } else {
            medalIds = new ArrayList<>();
            tv_me_medal.setText("没有勋章");
        }
    }

    @OnClick(R.id.iv_weixin)
    public void weixinLogin() {
        // The WeChat login through UmengHelper starts only after the privacy dialog succeeds, and
        // lastLoginTypeClick records the choice at that point. The login event below is logged
        // right away, whatever the dialog outcome.
        CommonUtils.showPrivacyDialog(activity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                UmengHelper.thirdLogin(activity, SHARE_MEDIA.WEIXIN);
                SettingsStore.putValue("lastLoginTypeClick", "weixin");
            }

            @Override
            public void onError(Object result) {

            }
        });

        EventTracker.sendLoginEvent(activity, "me", "微信");
    }

    @OnClick(R.id.iv_qq)
    public void qqLogin() {
        CommonUtils.showPrivacyDialog(activity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                UmengHelper.thirdLogin(activity, SHARE_MEDIA.QQ);
                SettingsStore.putValue("lastLoginTypeClick", "qq");
            }

            @Override
            public void onError(Object result) {

            }
        });

        EventTracker.sendLoginEvent(activity, "me", "QQ");
    }

    @OnClick(R.id.iv_weibo)
    public void weiboLogin() {
        // Either the full or the lite Weibo package counts as installed. If neither is present, a
        // toast is shown and nothing is logged.
        if (!CommonUtils.isAppInstalled(activity, "com.sina.weibo") && !CommonUtils.isAppInstalled(activity, "com.sina.weibolite")) {
            ToastHelper.showShort("未安装新浪微博应用");
            return;
        }

        CommonUtils.showPrivacyDialog(activity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                UmengHelper.thirdLogin(activity, SHARE_MEDIA.SINA);
                SettingsStore.putValue("lastLoginTypeClick", "weibo");
            }

            @Override
            public void onError(Object result) {

            }
        });

        EventTracker.sendLoginEvent(activity, "me", "微博");
    }

    @OnClick(R.id.card_switchAccount)
    public void switchAccount() {
        SwitchAccountActivity.start(activity);
        EventTracker.sendLoginEvent(activity, "me", "切换账户");
    }

    /**
     * Carries a ready-made coin string. onShowCoinAmount receives it as a sticky event and writes
     * it over the count that refreshUserInfo set.
     */
    public static class CoinAmountEvent {
        public String coinAmount;

        public CoinAmountEvent(String coinAmount) {
            this.coinAmount = coinAmount;
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onChangeMode(ViewFlags event) {
        final int coreTextColor = ThemeHelper.getInstance().getCoreTextColor();
        final int redColor = ThemeHelper.getInstance().getIthomeRedColor();
        final int accentColor = ThemeHelper.getInstance().getColorAccent();
        rl_me_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        tv_me_login.setTextColor(coreTextColor);
        iv_weixin.setBackgroundResource(!event.enabled
                ? R.drawable.shape_bg_me_third_login
                : R.drawable.shape_bg_me_third_login_night);
        iv_qq.setBackgroundResource(!event.enabled
                ? R.drawable.shape_bg_me_third_login
                : R.drawable.shape_bg_me_third_login_night);
        iv_weibo.setBackgroundResource(event.enabled
                ? R.drawable.shape_bg_me_third_login_night
                : R.drawable.shape_bg_me_third_login);
        /*******StatusBarHeight******/
        int statusBarHeight = CommonUtils.getStatusBarHeight(context);
        ViewGroup.LayoutParams layoutParams = view_statusBar.getLayoutParams();
        layoutParams.height = statusBarHeight;
        view_statusBar.setLayoutParams(layoutParams);
        view_statusBar.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // 用户名
        tv_me_nickname.setTextColor(VipHelper.getInstance().isVip() ? redColor : coreTextColor);
        // 等级，威望，勋章
        tv_me_level.setTextColor(coreTextColor);
        tv_me_prestige.setTextColor(coreTextColor);
        tv_me_medal.setTextColor(coreTextColor);

        // Each tinted icon has its existing filter cleared before the accent color is set. The
        // same pattern is used for the arrows below and inside applyColorsToChildren.
        if (iv_me_comment_red.getColorFilter() != null) {
            iv_me_comment_red.clearColorFilter();
        }
        iv_me_comment_red.setColorFilter(accentColor);

        if (iv_me_quan_red.getColorFilter() != null) {
            iv_me_quan_red.clearColorFilter();
        }
        iv_me_quan_red.setColorFilter(accentColor);

        if (iv_me_contribution_red.getColorFilter() != null) {
            iv_me_contribution_red.clearColorFilter();
        }
        iv_me_contribution_red.setColorFilter(accentColor);

        applyColorsToChildren(rl_me_main);

        // setCheckedNoEvent updates the switch without calling its listener. That listener calls
        // changeTheme, so a normal setChecked here could toggle the theme again in the middle of a
        // theme change.
        switch_dark_mode.setCheckedNoEvent(ThemeHelper.getInstance().isNightMode());
        switch_dark_mode.setContentDescription("当前" + (ThemeHelper.getInstance().isNightMode() ? "深色" : "浅色") + "模式 ");

        tv_unsolvedComplainCount.setTextColor(redColor);

        // The status bar is restyled only while this tab is on screen, so a hidden tab leaves the
        // visible screen's bar alone.
        if (isSupportVisible()) {
            MeFragment.setStatusBarMode(activity, true);
        }

        if (iv_arrow1.getColorFilter() != null) {
            iv_arrow1.clearColorFilter();
        }
        iv_arrow1.setColorFilter(coreTextColor);
        if (iv_arrow2.getColorFilter() != null) {
            iv_arrow2.clearColorFilter();
        }
        iv_arrow2.setColorFilter(coreTextColor);
        if (iv_arrow3.getColorFilter() != null) {
            iv_arrow3.clearColorFilter();
        }
        iv_arrow3.setColorFilter(coreTextColor);

        int bgColor = ThemeHelper.getInstance().getContentBackgroundColor();
        // When the event is enabled, the stat tiles use one of two fixed dark colors, chosen by
        // isAPingHei. Otherwise they use the content background.
        if (event.enabled) {
            bgColor = Color.parseColor(ThemeHelper.getInstance().isAPingHei() ? "#262626" : "#383838");
        }

        CommonUtils.setDrawableColor(ll_me_level.getBackground(), bgColor);
        CommonUtils.setDrawableColor(ll_me_prestige.getBackground(), bgColor);
        CommonUtils.setDrawableColor(ll_me_medal.getBackground(), bgColor);
        CommonUtils.setDrawableColor(ll_me_checkIn.getBackground(), bgColor);

        card_switchAccount.setCardBackgroundColor(ThemeHelper.getInstance().getGreyBtnBgColor());

        Drawable drawable = ThemeHelper.getTintDrawable(R.drawable.btn_switch_account_dark, coreTextColor);
        iv_switchAccount.setImageDrawable(drawable);

        // Uses the same signed and unsigned colors as onSendCheckInTaskInfo, but reads the state
        // from CheckInManager instead of the event. The two paths must stay consistent.
        if (CheckInManager.isSigned()) {
            int color = !ThemeHelper.getInstance().isColorReverse() ? ThemeHelper.getInstance().getAdditionalTextColor() : ThemeHelper.getInstance().getDescTextColor();
            tv_me_checkIn_state.setTextColor(color);
            tv_me_checkIn_coin.setTextColor(color);
            iv_me_checkIn_coin.setColorFilter(color);

            iv_me_checkIn_arrow.setImageDrawable(ThemeHelper.getTintDrawable(R.drawable.icon_me_arrow, color));
        } else {
            tv_me_checkIn_state.setTextColor(coreTextColor);
            iv_me_checkIn_arrow.setImageDrawable(ThemeHelper.getTintDrawable(R.drawable.icon_me_arrow, coreTextColor));

            tv_me_checkIn_coin.setTextColor(redColor);
            iv_me_checkIn_coin.setColorFilter(redColor);
        }
    }


    /**
     * Walks the tree depth-first. CardViews get a background color before their children are
     * visited: grey for card_login and the window color for every other card. Non-group views are
     * recolored by their tag: line, icon, coin, subTitle or greyIcon, and any other tag is
     * ignored. The tag is cast to String, and views tagged icon, subTitle or greyIcon are cast to
     * ImageView or TextView, so tagged views must have those types.
     */
    private void applyColorsToChildren(ViewGroup parentView) {
        int colorAccent = ThemeHelper.getInstance().getColorAccent();
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View childView = parentView.getChildAt(i);
            if (childView instanceof ViewGroup) {
                if (childView instanceof CardView) {
                    if (childView.equals(card_login)) {
                        card_login.setCardBackgroundColor(ThemeHelper.getInstance().getGreyBtnBgColor());
                    } else {
                        ((CardView) childView).setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
                    }
                }
                applyColorsToChildren((ViewGroup) childView);
            } else if (childView.getTag() != null) {
                switch ((String) childView.getTag()) {
                    case "line":
                        childView.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
                        break;
                    case "icon":
                        ImageView iconView = (ImageView) childView;
                        if (iconView.getColorFilter() != null) {
                            iconView.clearColorFilter();
                        }
                        iconView.setColorFilter(colorAccent);
                        break;
                    // Only a coin-tagged view may be either a text or an image, so its type is
                    // tested before one of the two coin-color styles is applied.
                    case "coin":
                        if (childView instanceof TextView) {
                            ((TextView) childView).setTextColor(ThemeHelper.getInstance().getCoinColor());
                        } else if (childView instanceof ImageView) {
                            ImageView imageView = (ImageView) childView;
                            if (imageView.getColorFilter() != null) {
                                imageView.clearColorFilter();
                            }
                            imageView.setColorFilter(ThemeHelper.getInstance().getCoinColor());
                        }
                        break;
                    case "subTitle":
                        ((TextView) childView).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
                        break;
                    case "greyIcon":
                        ImageView imageView = (ImageView) childView;
                        if (imageView.getColorFilter() != null) {
                            imageView.clearColorFilter();
                        }
                        ((ImageView) childView).setColorFilter(ThemeHelper.getInstance().getGreyIconColor());
                        break;
                }
            }
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onShowCoinAmount(CoinAmountEvent event) {
        // Replaces the coin text with the event's string as given; no formatting is applied.
        tv_me_coin.setText(event.coinAmount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchAccountChanged(SwitchAccountActivity.AccountsChangedEvent event) {
        // Refreshes the switch-account icon when the saved account list changes, using the same
        // rule that refreshUserInfo applies.
        iv_switchAccount.setVisibility(AccountSwitchHelper.getInstance().canSwitchAccount() ? View.VISIBLE : View.GONE);
    }
}
