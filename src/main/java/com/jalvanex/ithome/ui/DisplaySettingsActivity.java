/*
 * Screen for display and interaction settings: it reads each preference, mirrors it in a switch or
 * radio button, and writes user changes back while notifying other screens. Views are bound after
 * the layout is inflated, and only then does initViews load stored values and attach listeners.
 * Most rows persist to SettingsStore, refresh an accessibility description, post an EventBus event
 * where other screens must react, and log an analytics event. The member ad section follows
 * VipHelper's state: a listener held in a field re-renders it after each change until onDestroy
 * removes it. A sticky theme subscriber recolours the page.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.CustomSwitchCheckedListener;
import com.jalvanex.ithome.events.ImmersedStatusBarChangedEvent;
import com.jalvanex.ithome.events.QuanStyleChangedEvent;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.VipHelper;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.CustomSwitch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DisplaySettingsActivity extends BaseToolBarActivity {

    /**
     * Used as the analytics category for most settings events sent from this screen.
     */
    private static final String LOG_TAG = "DisplaySettings";
    /**
     * Request code passed with the font-settings launch; its result is handled by the callback
     * given in fontSettings.
     */
    private static final int REQUEST_FONT = 10;

    @BindView(R.id.sv)ScrollView sv;
    @BindView(R.id.ll_settings_display)LinearLayout mContentLL;
    @BindView(R.id.rg_list_img_type)RadioGroup rg_list_img_type;
    @BindView(R.id.rb_type_left)AppCompatRadioButton rb_type_left;
    @BindView(R.id.rb_type_right)AppCompatRadioButton rb_type_right;
    @BindView(R.id.iv_mode_right)ImageView iv_mode_right;
    @BindView(R.id.iv_mode_left)ImageView iv_mode_left;
    @BindView(R.id.tv_font)TextView tv_font;
    @BindView(R.id.tv_theme_current)TextView tv_theme_current;

    @BindView(R.id.ll_vip)LinearLayout ll_vip;
    @BindView(R.id.rl_vip_ad_news_list)RelativeLayout rl_vip_ad_news_list;
    @BindView(R.id.rl_vip_ad_detail_bottom)RelativeLayout rl_vip_ad_detail_bottom;
    @BindView(R.id.rl_vip_ad_splash)RelativeLayout rl_vip_ad_splash;
    @BindView(R.id.rl_vip_ad_banner)RelativeLayout rl_vip_ad_banner;
    @BindView(R.id.switch_vip_ad_news_list)CustomSwitch switch_vip_ad_news_list;
    @BindView(R.id.switch_vip_ad_detail_bottom)CustomSwitch switch_vip_ad_detail_bottom;
    @BindView(R.id.switch_vip_ad_banner)CustomSwitch switch_vip_ad_banner;
    @BindView(R.id.tv_vip_ad_news_list)TextView tv_vip_ad_news_list;
    @BindView(R.id.tv_vip_ad_detail_bottom)TextView tv_vip_ad_detail_bottom;
    @BindView(R.id.tv_vip_ad_banner)TextView tv_vip_ad_banner;
    @BindView(R.id.tv_vip_ad_splash)TextView tv_vip_ad_splash;
    @BindView(R.id.tv_vip_ad_splash_state)TextView tv_vip_ad_splash_state;
    /**
     * Display labels for the splash-ad dialog. Indices 0, 1 and 2 are the same state numbers that
     * initGesture returns and applySplashOption switches on, so order matters.
     */
    final String[] SPLASH_OPTIONS = new String[]{"开启", "仅节日", "关闭"};

    @BindView(R.id.switch_noImg)CustomSwitch switch_noImg;
    @BindView(R.id.switch_list_space)CustomSwitch switch_list_space;
    @BindView(R.id.switch_loadGif4G)CustomSwitch switch_loadGif4G;
    @BindView(R.id.switch_relate_news)CustomSwitch switch_relate_news;
    @BindView(R.id.rl_news_bottom_comment)RelativeLayout rl_news_bottom_comment;
    @BindView(R.id.switch_news_bottom_comment)CustomSwitch switch_news_bottom_comment;
    @BindView(R.id.switch_news_click_to_scroll)CustomSwitch switch_news_click_to_scroll;
    @BindView(R.id.switch_autoHideAppBar)CustomSwitch switch_autoHideAppBar;
    @BindView(R.id.switch_immersed_status)CustomSwitch switch_immersed_status;
    @BindView(R.id.switch_lastRead)CustomSwitch switch_lastRead;
    @BindView(R.id.switch_home_top_status)CustomSwitch switch_home_top_status;
    @BindView(R.id.switch_quan_style_status)CustomSwitch switch_quan_style_status;
    @BindView(R.id.rl_relate_news)RelativeLayout rl_relate_news;
    @BindView(R.id.tv_settings_quan_old_style)TextView tv_settings_quan_old_style;
    @BindView(R.id.tv_settings_home_top)TextView tv_settings_home_top;
    @BindView(R.id.tv_settings_lastRead)TextView tv_settings_lastRead;
    @BindView(R.id.tv_settings_immersed)TextView tv_settings_immersed;
    @BindView(R.id.tv_list_space)TextView tv_list_space;
    @BindView(R.id.tv_settings_noImg)TextView tv_settings_noImg;
    @BindView(R.id.tv_settings_loadGif4G)TextView tv_settings_loadGif4G;
    @BindView(R.id.tv_relate_news)TextView tv_relate_news;
    @BindView(R.id.tv_news_bottom_comment)TextView tv_news_bottom_comment;
    @BindView(R.id.tv_news_bottom_click_to_scroll)TextView tv_news_bottom_click_to_scroll;
    @BindView(R.id.tv_settings_autoHideAppBar)TextView tv_settings_autoHideAppBar;
    /**
     * Kept so onDestroy can unregister the same instance. VipHelper is reached through
     * getInstance(), so without removal it would keep calling into this activity after it is
     * destroyed.
     */
    private VipHelper.OnSwitchChangedListener switchChangedListener;

    /**
     * Convenience launcher; callers that need a result can use createIntent instead.
     */
    public static void start(Activity activity) {
        activity.startActivity(createIntent(activity));
    }

    public static Intent createIntent(Activity activity) {
        return new Intent(activity, DisplaySettingsActivity.class);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_display_settings);
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        initViews();
    }

    /**
     * Each preference block follows the same pattern: read the stored value with its default, set
     * the control, set the label's content description to the item name plus "on" or "off", and
     * only then attach the listener. Attaching last keeps the initial setChecked calls from
     * writing back or posting events.
     */
    private void initViews() {
        setToolbarTitle("界面与交互");
        // Defaults to the right-hand thumbnail layout when nothing is stored; the two radio
        // buttons are set to opposite values so exactly one is checked.
        boolean rightImgType = (boolean) SettingsStore.getValue("newsListImgTypeRight", true);
        rb_type_right.setChecked(rightImgType);
        rb_type_left.setChecked(!rightImgType);

        // Only the preview image matching the current layout is visible, and its drawable is
        // picked by night mode; onChangeMode repeats the drawable choice when the theme changes.
        iv_mode_right.setVisibility(rightImgType ? View.VISIBLE : View.GONE);
        iv_mode_right.setImageResource(ThemeHelper.getInstance().isNightMode() ? R.drawable.ic_list_img_type_right_night : R.drawable.ic_list_img_type_right);
        iv_mode_left.setVisibility(!rightImgType ? View.VISIBLE : View.GONE);
        iv_mode_left.setImageResource(ThemeHelper.getInstance().isNightMode() ? R.drawable.ic_list_img_type_left_night : R.drawable.ic_list_img_type_left);
        rg_list_img_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean rightImgType = false;
                // Any checked id other than the right-image button falls into the left-image
                // branch, so an unexpected id is treated as the left layout.
                switch (checkedId) {
                    case R.id.rb_type_right:
                        //右图
                        rightImgType = true;
                        break;
                    case R.id.rb_type_left:
                    default:
                        //左图
                        rightImgType = false;
                        // The warning about large fonts appears each time the left layout is
                        // picked, until the user taps the negative button, which stores false
                        // under showListTypeSwitchTips. The positive button only closes the
                        // dialog.
                        if ((boolean) SettingsStore.getValue("showListTypeSwitchTips", true)) {
                            AlertDialog alertDialog = CommonUtils.createAlertDialogBuilder(DisplaySettingsActivity.this)
                                    .setTitle("温馨提示")
                                    .setMessage("如果您偏好于使用超大号字体，不推荐使用此排版。该排版下采用两边内容顶部、底部分别对齐的策略，当字号较大时可能导致文字显示不全。")
                                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .setNegativeButton("不再提示", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SettingsStore.putValue("showListTypeSwitchTips", false);
                                        }
                                    }).create();
                            // The dialog cannot be dismissed by back or an outside tap, so it only
                            // closes when the user presses one of the two buttons.
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                        break;
                }
                iv_mode_right.setVisibility(rightImgType ? View.VISIBLE : View.GONE);
                iv_mode_left.setVisibility(rightImgType ? View.GONE : View.VISIBLE);
                // The choice is persisted before the event is posted, so subscribers that read
                // SettingsStore see the new value. The one-argument event leaves refreshListSpace
                // false.
                SettingsStore.putValue("newsListImgTypeRight", rightImgType);
                EventBus.getDefault().post(new ListImgTypeEvent(rightImgType));
                // After a layout change, the compact-list switch is set to the value ThemeHelper
                // reports through isSmallListThumbDefalt.
                switch_list_space.setChecked(ThemeHelper.getInstance().isSmallListThumbDefalt());
            }
        });

        tv_font.setText(CustomFontManager.getCurrentFontName(this)); // 初始化字体

        initBaseLayout(); // 初始化VIP区域

        // The listener is assigned to the field inside the call so the same instance can be
        // removed in onDestroy. On failure it shows VipHelper's message. It always rebuilds the
        // member section, which resets the switches to VipHelper's current state.
        VipHelper.getInstance().addSwitchChangedListener(switchChangedListener = new VipHelper.OnSwitchChangedListener() {
            @Override
            public void onchanged(int type, boolean success, String msg) {
                if (!success) {
                    ToastHelper.showShort(msg);
                }
                initBaseLayout();
            }
        });

        // Asks VipHelper to refresh the member switches; the section is drawn again only on
        // success, otherwise the values drawn just above stay in place.
        VipHelper.getInstance().refreshVipSwitch(new VipHelper.OnRefreshFinished() {
            @Override
            public void onFinished(boolean success, int code) {
                if (success) {
                    initBaseLayout();
                }
            }
        });

        boolean noImg = (boolean) SettingsStore.getValue("noImg", false);
        switch_noImg.setChecked(noImg);
        tv_settings_noImg.setContentDescription("仅无线网络下自动加载图片，" + (noImg ? "已开启" : "未开启"));
        // Stores the image-loading preference and also pushes it to ThemeHelper, so code reading
        // it from there gets the new value.
        switch_noImg.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch view, boolean isChecked) {
                SettingsStore.putValue("noImg", isChecked);
                ThemeHelper.getInstance().refreshNoImgFromUser(getApplicationContext(), isChecked);
                tv_settings_noImg.setContentDescription("仅无线网络下自动加载图片，" + (isChecked ? "已开启" : "未开启"));
                EventTracker.sendEventWithValue(getApplicationContext(), "OnlyWIFI", "");
            }
        });

        // Compact-list state is read from and written to ThemeHelper rather than directly from
        // SettingsStore like the other switches.
        boolean useListSpace = ThemeHelper.getInstance().isUseSmallListSpace();
        switch_list_space.setChecked(useListSpace);
        tv_list_space.setContentDescription("文章列表采用紧凑式排版，" + (useListSpace ? "已开启" : "未开启"));

        switch_list_space.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch view, boolean isChecked) {
                ThemeHelper.getInstance().setUseSmallListSpace(isChecked);
                // Posted with refreshListSpace true so subscribers can tell a spacing change from
                // a thumbnail-side change, which always posts false for that flag.
                EventBus.getDefault().post(new ListImgTypeEvent(false, true));
                tv_list_space.setContentDescription("文章列表采用紧凑式排版，" + (isChecked ? "已开启" : "未开启"));
                EventTracker.sendEventWithValue(getApplicationContext(), "smallListSpace", "");
            }
        });

        boolean enable = (boolean) SettingsStore.getValue("loadGif4G", false);
        switch_loadGif4G.setChecked(enable);
        tv_settings_loadGif4G.setContentDescription("移动网络自动加载动图，" + (enable ? "已开启" : "未开启"));
        switch_loadGif4G.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            protected void onChecked(CustomSwitch view, boolean isChecked) {
                SettingsStore.putValue("loadGif4G", isChecked);
                tv_settings_loadGif4G.setContentDescription("移动网络自动加载动图，" + (isChecked ? "已开启" : "未开启"));
                EventTracker.sendEventWithValue(getApplicationContext(), LOG_TAG, "loadGif4G");
            }
        });

        boolean relatedNews = (boolean) SettingsStore.getValue("showRelateNews", true);
        switch_relate_news.setChecked(relatedNews);
        tv_relate_news.setContentDescription("文章下方显示“相关文章”，" + (relatedNews ? "已开启" : "未开启"));
        switch_relate_news.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            protected void onChecked(CustomSwitch view, boolean isChecked) {
                SettingsStore.putValue("showRelateNews", isChecked);
                tv_relate_news.setContentDescription("文章下方显示“相关文章”，" + (isChecked ? "已开启" : "未开启"));
                EventTracker.sendEventWithValue(getApplicationContext(), LOG_TAG, "文章下方显示“相关文章”");
            }
        });

        boolean showBottomComment = (boolean) SettingsStore.getValue("showBottomComment", true);
        switch_news_bottom_comment.setChecked(showBottomComment);
        tv_news_bottom_comment.setContentDescription("文章下方加载评论，" + (showBottomComment ? "已开启" : "未开启"));
        switch_news_bottom_comment.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            protected void onChecked(CustomSwitch view, boolean isChecked) {
                SettingsStore.putValue("showBottomComment", isChecked);
                tv_news_bottom_comment.setContentDescription("文章下方加载评论，" + (isChecked ? "已开启" : "未开启"));
                EventTracker.sendEventWithValue(getApplicationContext(), LOG_TAG, "文章下方加载评论");
            }
        });

        // The stored value wins. When none is stored, the default comes from the
        // clickToScrollNextScreenDefault preference, and false when that is also missing.
        boolean clickToScrollNextScreen = (boolean) SettingsStore.getValue("clickToScrollNextScreen",
                (boolean) SharePrefUtils.getPreference("clickToScrollNextScreenDefault", false));
        switch_news_click_to_scroll.setChecked(clickToScrollNextScreen);
        tv_news_bottom_click_to_scroll.setContentDescription("文章页点击屏幕自动翻页，" + (clickToScrollNextScreen ? "已开启" : "未开启"));
        switch_news_click_to_scroll.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch view, boolean isChecked) {
                SettingsStore.putValue("clickToScrollNextScreen", isChecked);
                tv_news_bottom_click_to_scroll.setContentDescription("文章页点击屏幕自动翻页，" + (isChecked ? "已开启" : "未开启"));
                EventTracker.sendEventWithValue(getApplicationContext(), "setting_click_to_scroll", "");
            }
        });

        boolean autoHideAppbarAndBottomBar = (boolean) SettingsStore.getValue("autoHideAppbarAndBottomBar", true);
        switch_autoHideAppBar.setChecked(autoHideAppbarAndBottomBar);
        tv_settings_autoHideAppBar.setContentDescription("自动隐藏标题栏与底栏，" + (autoHideAppbarAndBottomBar ? "已开启" : "未开启"));
        switch_autoHideAppBar.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch view, boolean isChecked) {
                SettingsStore.putValue("autoHideAppbarAndBottomBar", isChecked);
                // Posts MainActivity.ToggleEvent with the new value so the main screen can change
                // its hide behaviour without rereading settings.
                EventBus.getDefault().post(new MainActivity.ToggleEvent(isChecked));
                tv_settings_autoHideAppBar.setContentDescription("自动隐藏标题栏与底栏，" + (isChecked ? "已开启" : "未开启"));
                EventTracker.sendEventWithValue(getApplicationContext(), "setting_autoHide", "");
            }
        });
        // The immersed status bar row is made visible only on Lollipop (API 21) and newer. The
        // switch below is still loaded and wired on older releases; only the row's visibility
        // depends on the version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.rl_settings_immersed_status).setVisibility(View.VISIBLE);
        }
        switch_immersed_status.setChecked((boolean) SettingsStore.getValue("useImmersedStausBar", true));
        tv_settings_immersed.setContentDescription("沉浸式状态栏，" + (switch_immersed_status.isChecked() ? "已开启" : "未开启"));
        switch_immersed_status.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch view, boolean isChecked) {
                SettingsStore.putValue("useImmersedStausBar", isChecked);
                // Tells the user the change has been applied and that its effect varies by ROM.
                // ImmersedStatusBarChangedEvent then lets open screens reapply the status bar.
                Toast.makeText(DisplaySettingsActivity.this, "已切换，效果因ROM而异", Toast.LENGTH_LONG).show();
                EventBus.getDefault().post(new ImmersedStatusBarChangedEvent());
                tv_settings_immersed.setContentDescription("沉浸式状态栏，" + (isChecked ? "已开启" : "未开启"));
                EventTracker.sendEventWithValue(getApplicationContext(), LOG_TAG, "immersed_status");
            }
        });
        boolean enableLastReadItem = (boolean) SettingsStore.getValue("enableLastReadItem", true);
        switch_lastRead.setChecked(enableLastReadItem);
        tv_settings_lastRead.setContentDescription("资讯列表显示上次阅读位置，" + (enableLastReadItem ? "已开启" : "未开启"));
        switch_lastRead.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            protected void onChecked(CustomSwitch view, boolean isChecked) {
                SettingsStore.putValue("enableLastReadItem", isChecked);
                tv_settings_lastRead.setContentDescription("资讯列表显示上次阅读位置，" + (isChecked ? "已开启" : "未开启"));
                EventTracker.sendEventWithValue(getApplicationContext(), LOG_TAG, "lastRead");
            }
        });
        boolean homeTopRefresh = (boolean) SettingsStore.getValue("homeTopRefresh", true);
        switch_home_top_status.setChecked(homeTopRefresh);
        tv_settings_home_top.setContentDescription("首页按后退时列表自动返顶刷新，" + (homeTopRefresh ? "已开启" : "未开启"));
        switch_home_top_status.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            protected void onChecked(CustomSwitch view, boolean isChecked) {
                SettingsStore.putValue("homeTopRefresh", isChecked);
                tv_settings_home_top.setContentDescription("首页按后退时列表自动返顶刷新，" + (isChecked ? "已开启" : "未开启"));
                EventTracker.sendEventWithValue(getApplicationContext(), LOG_TAG, "homeToRefresh");
            }
        });
        boolean quanOldStyle = (boolean) SettingsStore.getValue("quanOldStyle", false);
        switch_quan_style_status.setChecked(quanOldStyle);
        tv_settings_quan_old_style.setContentDescription("圈子帖子列表使用旧版样式，" + (quanOldStyle ? "已开启" : "未开启"));
        switch_quan_style_status.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            protected void onChecked(CustomSwitch view, boolean isChecked) {
                SettingsStore.putValue("quanOldStyle", isChecked);
                // QuanStyleChangedEvent carries no data, so subscribers must read quanOldStyle
                // from SettingsStore themselves.
                EventBus.getDefault().post(new QuanStyleChangedEvent());
                tv_settings_quan_old_style.setContentDescription("圈子帖子列表使用旧版样式，" + (isChecked ? "已开启" : "未开启"));
                EventTracker.sendEventWithValue(getApplicationContext(), LOG_TAG, "quanOldStyle");
            }
        });
    }

    /**
     * Redraws the member ad section from VipHelper's current state and is called at start, after a
     * refresh succeeds, and after every switch-change callback. For members, a checked switch
     * means that ad type is closed. For anyone else the whole section is hidden and the switches
     * are left alone.
     */
    private void initBaseLayout() {
        if (VipHelper.getInstance().isVip()) {
            ll_vip.setVisibility(View.VISIBLE);

            boolean isClosed = VipHelper.VipSwitch.NEWS_LIST.closed();
            // The listener is removed before setChecked and attached again afterwards. Without
            // this, redrawing the switch would call changedVipSwitchByName, and the callback from
            // that would call this method again.
            switch_vip_ad_news_list.setOnCheckedChangeListener(null);
            switch_vip_ad_news_list.setChecked(isClosed);
            tv_vip_ad_news_list.setContentDescription("关闭信息流广告，" + (isClosed? "已开启" : "未开启"));
            switch_vip_ad_news_list.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
                @Override
                protected void onChecked(CustomSwitch view, boolean isChecked) {
                    tv_vip_ad_news_list.setContentDescription("关闭信息流广告，" + (isChecked? "已开启" : "未开启"));
                    EventTracker.sendEventWithValue(getApplicationContext(), LOG_TAG, "关闭信息流广告");
                    // The switch state is not stored here. VipHelper handles the request and
                    // reports back through switchChangedListener, which redraws the section from
                    // the resulting state.
                    VipHelper.getInstance().changedVipSwitchByName(VipHelper.VipSwitch.NEWS_LIST);
                }
            });

            boolean isClosed1 = VipHelper.VipSwitch.NEWS_BOTTOM.closed();
            switch_vip_ad_detail_bottom.setOnCheckedChangeListener(null);
            switch_vip_ad_detail_bottom.setChecked(isClosed1);
            tv_vip_ad_detail_bottom.setContentDescription("关闭文章底部广告，" + (isClosed1 ? "已开启" : "未开启"));
            switch_vip_ad_detail_bottom.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
                @Override
                protected void onChecked(CustomSwitch view, boolean isChecked) {
                    tv_vip_ad_detail_bottom.setContentDescription("关闭文章底部广告，" + (isChecked? "已开启" : "未开启"));
                    EventTracker.sendEventWithValue(getApplicationContext(), LOG_TAG, "关闭文章底部广告");
                    VipHelper.getInstance().changedVipSwitchByName(VipHelper.VipSwitch.NEWS_BOTTOM);
                }
            });

            boolean isClosed2 = VipHelper.VipSwitch.NEWS_BANNER.closed();
            switch_vip_ad_banner.setOnCheckedChangeListener(null);
            switch_vip_ad_banner.setChecked(isClosed2);
            tv_vip_ad_banner.setContentDescription("关闭幻灯广告，" + (isClosed2 ? "已开启" : "未开启"));
            switch_vip_ad_banner.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
                @Override
                protected void onChecked(CustomSwitch view, boolean isChecked) {
                    tv_vip_ad_banner.setContentDescription("关闭幻灯广告，" + (isChecked? "已开启" : "未开启"));
                    EventTracker.sendEventWithValue(getApplicationContext(), LOG_TAG, "关闭幻灯广告");
                    VipHelper.getInstance().changedVipSwitchByName(VipHelper.VipSwitch.NEWS_BANNER);
                }
            });

            // The splash row shows a label instead of a switch, because its two underlying
            // switches combine into three states; initGesture supplies the index.
            tv_vip_ad_splash_state.setText(SPLASH_OPTIONS[initGesture()]);
        } else {
            ll_vip.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputed on every resume, so the label updates after returning from ChameleonActivity.
     * Theme type 0 shows one of two plain theme names depending on isNewTheme; any other type
     * shows the chameleon theme name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String theme;
        if (ChameleonActivity.getThemeType() == 0) {
            theme = ThemeHelper.getInstance().isNewTheme() ? "新素颜" : "简白";
        } else {
            theme = "变色龙";
        }
        tv_theme_current.setText(theme);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so VipHelper stops holding and calling this
        // activity's listener.
        VipHelper.getInstance().removeSwitchChangedListener(switchChangedListener);
        super.onDestroy();
    }

    @OnClick(R.id.ll_chameleon)
    public void chameleon() {
        // ClickThrottleUtils blocks rapid repeat taps, so several copies of the target screen are
        // not launched.
        if (!ClickThrottleUtils.isClickAllowed()) return;

        ChameleonActivity.start(this);
    }

    @OnClick(R.id.rl_settings_fontSetting)
    public void fontSettings() {
        if (!ClickThrottleUtils.isClickAllowed()) return;

        // The font screen's result is handled in the callback. RESULT_OK is passed on as this
        // activity's own result, so whoever started this screen can tell a font changed. The font
        // label is reread whatever the result code is.
        startActivityForResultWithCallback(FontSettingActivity.createIntent(this), REQUEST_FONT, new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                tv_font.setText(CustomFontManager.getCurrentFontName(getApplicationContext()));
            }
        });
        EventTracker.sendEventWithValue(getApplicationContext(), LOG_TAG, "fontSettings");
    }

    @OnClick(R.id.rl_settings_sound)
    public void sound() {
        if (!ClickThrottleUtils.isClickAllowed()) return;

        SoundSettingsActivity.start(this);
        EventTracker.sendEventWithValue(getApplicationContext(), LOG_TAG, "soundSettings");
    }

    /**
     * Tapping anywhere on a row toggles its switch, and the switch's listener does the actual
     * work; the other row handlers below follow the same pattern.
     */
    @OnClick(R.id.rl_vip_ad_news_list)
    public void vipAdNewsList() {
        switch_vip_ad_news_list.toggle();
    }

    @OnClick(R.id.rl_vip_ad_detail_bottom)
    public void vipAdDetailBottom() {
        switch_vip_ad_detail_bottom.toggle();
    }

    @OnClick(R.id.rl_vip_ad_banner)
    public void vipAdBanner() {
        switch_vip_ad_banner.toggle();
    }

    /**
     * The current state is read once when the dialog opens and is the preselected item.
     * applySplashOption compares the user's pick against this snapshot, not against a value read
     * later.
     */
    @OnClick(R.id.rl_vip_ad_splash)
    public void vipAdSplash() {
        final int oldGesture = initGesture();
        CommonUtils.createAlertDialogBuilder(DisplaySettingsActivity.this)
                .setTitle("开屏选项")
                .setSingleChoiceItems(SPLASH_OPTIONS, oldGesture, (dialog, which) -> applySplashOption(oldGesture, dialog, which))
                .show();
    }

    /**
     * Requests changes only for the underlying switches whose state differs between the old and
     * new option, so picking the current option requests nothing. For example, moving from 1 (ad
     * closed, festival open) to 2 flips only SCREEN_FESTIVAL, while moving from 0 to 2 flips both.
     * The label is set right away from the selection; a failed change is later corrected when the
     * VipHelper callback redraws the section.
     */
    private void applySplashOption(int oldGesture, DialogInterface dialog, int which) {
        switch (which) {
            case 0:  // 全部开启
                if (oldGesture == 1) {
                    VipHelper.getInstance().changedVipSwitchByName(VipHelper.VipSwitch.SCREEN_AD);
                } else if (oldGesture == 2) {
                    VipHelper.getInstance().changedVipSwitchByName(VipHelper.VipSwitch.SCREEN_AD, VipHelper.VipSwitch.SCREEN_FESTIVAL);
                }
                break;
            case 1:  // 仅节日
                if (oldGesture == 0) {
                    VipHelper.getInstance().changedVipSwitchByName(VipHelper.VipSwitch.SCREEN_AD);
                } else if (oldGesture == 2) {
                    VipHelper.getInstance().changedVipSwitchByName(VipHelper.VipSwitch.SCREEN_FESTIVAL);
                }
                break;
            case 2:  // 全部关闭
                if (oldGesture == 0) {
                    VipHelper.getInstance().changedVipSwitchByName(VipHelper.VipSwitch.SCREEN_AD, VipHelper.VipSwitch.SCREEN_FESTIVAL);
                } else if (oldGesture == 1) {
                    VipHelper.getInstance().changedVipSwitchByName(VipHelper.VipSwitch.SCREEN_FESTIVAL);
                }
                break;
        }
        tv_vip_ad_splash_state.setText(SPLASH_OPTIONS[which]);
        dialog.dismiss();
    }

    /**
     * Maps the two splash switches to a dialog index. Both open gives 0; ad closed with festival
     * open gives 1; every other combination gives 2. For example, SCREEN_AD open with
     * SCREEN_FESTIVAL closed makes ADac true and SFac false, so neither earlier test matches and
     * the result is 2.
     */
    private int initGesture() {
        boolean ADac = !VipHelper.VipSwitch.SCREEN_AD.closed();
        boolean SFac = !VipHelper.VipSwitch.SCREEN_FESTIVAL.closed();
        int gestureNum = ADac && SFac ? 0 : !ADac && SFac ? 1 : 2;
        return gestureNum;
    }

    @OnClick(R.id.rl_settings_noImg)
    public void noImg() { switch_noImg.toggle(); }

    @OnClick(R.id.rl_list_space)
    public void listSpace() {
        switch_list_space.toggle();
    }

    @OnClick(R.id.ll_navbar)
    public void changeNavbar() {
        // Unlike the font and sound rows, this launch has no click throttle or analytics event;
        // context is inherited from the base class.
        ChangeNavBarActivity.start(context);
    }

    @OnClick(R.id.rl_settings_loadGif4G)
    public void loadGif4G() {
        switch_loadGif4G.toggle();
    }

    @OnClick(R.id.rl_relate_news)
    public void showRelateNews() {
        switch_relate_news.toggle();
    }

    @OnClick(R.id.rl_news_bottom_comment)
    public void showNewsBottomComment() {
        switch_news_bottom_comment.toggle();
    }

    @OnClick(R.id.rl_news_click_to_scroll)
    public void switchClickToScroll() {
        switch_news_click_to_scroll.toggle();
    }

    @OnClick(R.id.rl_settings_autoHideAppBar)
    public void autoHideAppBar() {
        switch_autoHideAppBar.toggle();
    }

    @OnClick(R.id.rl_settings_immersed_status)
    public void switchImmersedStatus() {
        switch_immersed_status.toggle();
    }

    @OnClick(R.id.rl_settings_lastRead)
    public void lastRead() {
        switch_lastRead.toggle();
    }

    @OnClick(R.id.rl_settings_home_top_refresh)
    public void homeTopRefresh() {
        switch_home_top_status.toggle();
    }

    @OnClick(R.id.rl_settings_quan_old_style)
    public void quanOldStyle() {
        switch_quan_style_status.toggle();
    }

    /**
     * Event posted on EventBus for list-layout changes, and it is an inner class, so each instance
     * is tied to this activity. rightImgType gives the thumbnail side and refreshListSpace marks a
     * spacing change.
     */
    public class ListImgTypeEvent {
        public boolean rightImgType;
        public boolean refreshListSpace;

        public ListImgTypeEvent(boolean rightImgType, boolean refreshListSpace) {
            this.rightImgType = rightImgType;
            this.refreshListSpace = refreshListSpace;
        }

        /**
         * Private, so it is only used within this activity for thumbnail-side changes;
         * refreshListSpace keeps its default false.
         */
        private ListImgTypeEvent(boolean rightImgType) {
            this.rightImgType = rightImgType;
        }
    }

    /**
     * Sticky, so the last posted ViewFlags reaches this method as soon as the activity registers,
     * and the page takes the current theme on open. It runs on the main thread because it changes
     * views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags viewFlags) {
        sv.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        mContentLL.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // Passes viewFlags.enabled and the content container to SettingsActivity's shared theming
        // routine so the child rows are restyled like the main settings page.
        SettingsActivity.applyThemeToViews(getApplicationContext(), viewFlags.enabled, mContentLL);
        // The preview images are reloaded because their drawables depend on night mode, which may
        // have just changed.
        iv_mode_right.setImageResource(ThemeHelper.getInstance().isNightMode() ? R.drawable.ic_list_img_type_right_night : R.drawable.ic_list_img_type_right);
        iv_mode_left.setImageResource(ThemeHelper.getInstance().isNightMode() ? R.drawable.ic_list_img_type_left_night : R.drawable.ic_list_img_type_left);
    }
}
