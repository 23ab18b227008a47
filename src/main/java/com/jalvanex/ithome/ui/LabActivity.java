/*
 * Builds a screen of experimental toggles, each tied to a saved setting or a helper that holds its
 * state. initialize inflates the layout, binds the views, then initViews loads each stored value
 * into its switch and accessibility text before attaching a listener that writes changes back. Row
 * clicks only toggle the switch, so saving always goes through that switch's listener. Rows are
 * hidden by API level, by the keyword-filter cloud flag and by whether the display offers more
 * than one refresh rate. A display listener keeps the refresh-rate text current and is
 * unregistered in onDestroy.
 */
package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.CustomSwitchCheckedListener;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.CondomHelper;
import com.jalvanex.ithome.helpers.NewsListFilterKeywordHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.CustomSwitch;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;


public class LabActivity extends BaseToolBarActivity {

    @BindView(R.id.ll_content)
    LinearLayout ll_content;

    @BindView(R.id.sv_lab)
    ScrollView sv_lab;

    @BindView(R.id.switch_transNavBar)
    CustomSwitch switch_transNavBar;

    @BindView(R.id.switch_NewsTranslucentStatusBar)
    CustomSwitch switch_NewsTranslucentStatusBar;

    @BindView(R.id.switch_pure)
    CustomSwitch switch_pure;

    @BindView(R.id.switch_rate)
    CustomSwitch switch_rate;

    @BindView(R.id.tv_settings_rate)
    TextView tv_settings_rate;

    @BindView(R.id.switch_receiveBeta)
    CustomSwitch switch_receiveBeta;

    @BindView(R.id.switch_useappbrowser)
    CustomSwitch switch_useappbrowser;


    @BindView(R.id.tv_settings_pure)
    TextView tv_settings_pure;

    @BindView(R.id.tv_settings_NewsTranslucentStatusBar)
    TextView tv_settings_NewsTranslucentStatusBar;

    @BindView(R.id.tv_settings_rate_des)
    TextView tv_settings_rate_des;

    @BindView(R.id.tv_settings_useappbrowser)
    TextView tv_settings_useappbrowser;


    @BindView(R.id.tv_settings_transNavBar)
    TextView tv_settings_transNavBar;

    @BindView(R.id.tv_settings_receiveBeta)
    TextView tv_settings_receiveBeta;

    @BindView(R.id.line_transNavBar)
    View line_transNavBar;

    @BindView(R.id.line_kwdFilter)
    View line_kwdFilter;


    @BindView(R.id.line_NewsTranslucentStatusBar)
    View line_NewsTranslucentStatusBar;


    @BindView(R.id.rl_settings_transNavBar)
    RelativeLayout rl_settings_transNavBar;

    @BindView(R.id.rl_settings_NewsTranslucentStatusBar)
    RelativeLayout rl_settings_NewsTranslucentStatusBar;


    @BindView(R.id.rl_settings_kwdFilter)
    RelativeLayout rl_settings_kwdFilter;


    private final static String PAGE_NAME = "Lab";

    /**
     * Starts this screen with a bare intent that carries no extras, so everything shown is read
     * from stored settings in initViews.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LabActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initialize(Bundle bundle) {
        // The layout must be inflated before ButterKnife.bind, because bind looks the annotated
        // fields up by id; initViews runs last because it uses those bound fields.
        super.initialize(bundle);
        inflateContentLayout(R.layout.activity_lab);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setToolbarTitle("实验室");

        // 接收Beta测试版更新
        boolean receiveBeta = (boolean) SettingsStore.getValue("receiveBetaUpgrade", false);
        // The switch is set before its listener is attached, so restoring the saved value does not
        // run the listener or write the setting back.
        switch_receiveBeta.setChecked(receiveBeta);
        tv_settings_receiveBeta.setContentDescription("接收Beta测试版更新，" + (switch_receiveBeta.isChecked() ? "已开启" : "未开启"));
        switch_receiveBeta.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            protected void onChecked(CustomSwitch switchButton, boolean isChecked) {
                // Turning beta updates on saves nothing right away; the value is stored only when
                // the login request (code 34) returns RESULT_OK, and any other result turns the
                // switch back off.
                if (isChecked) {
                    requestLoginForResult(LabActivity.this, 34, new BaseActivity.ActivityResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (resultCode == RESULT_OK) {
                                SettingsStore.putValue("receiveBetaUpgrade", true);
                                tv_settings_receiveBeta.setContentDescription("接收Beta测试版更新，已开启");
                            } else {
                                switch_receiveBeta.setChecked(false);
                            }
                        }
                    });
                } else {
                    SettingsStore.putValue("receiveBetaUpgrade", false);
                    tv_settings_receiveBeta.setContentDescription("接收Beta测试版更新，未开启");
                }

            }
        });

        // The checked state is stored under "useSystemBrowser", and the description text follows
        // the same value.
        boolean useSystemBrowser = (boolean) SettingsStore.getValue("useSystemBrowser", false);
        switch_useappbrowser.setChecked(useSystemBrowser);
        tv_settings_useappbrowser.setContentDescription("使用系统浏览器打开外部网址，" + (switch_useappbrowser.isChecked() ? "已开启" : "未开启"));
        switch_useappbrowser.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            protected void onChecked(CustomSwitch switchButton, boolean isChecked) {
                SettingsStore.putValue("useSystemBrowser", isChecked);
                tv_settings_useappbrowser.setContentDescription("使用系统浏览器打开外部网址，" + (isChecked ? "已开启" : "未开启"));
            }
        });

        // 沉浸状态栏&导航栏
        if (CommonUtils.isLollipopOrLater()) {
            boolean newsTranslucentStatusBarSetting = (boolean) SettingsStore.getValue("newsTranslucentStatusBar", false);
            switch_NewsTranslucentStatusBar.setChecked(newsTranslucentStatusBarSetting);
            tv_settings_NewsTranslucentStatusBar.setContentDescription("文章页面使用半透明状态栏，" + (newsTranslucentStatusBarSetting ? "已开启" : "未开启"));
            switch_NewsTranslucentStatusBar.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
                @Override
                protected void onChecked(CustomSwitch switchButton, boolean isChecked) {
                    SettingsStore.putValue("newsTranslucentStatusBar", isChecked);
                    tv_settings_NewsTranslucentStatusBar.setContentDescription("文章页面使用半透明状态栏，" + (isChecked ? "已开启" : "未开启"));
                    EventTracker.sendEventWithValue(getApplicationContext(), PAGE_NAME, "newsTranslucentStatusBar-" + (isChecked ? "on" : "off"));
                }
            });
        } else {
            line_NewsTranslucentStatusBar.setVisibility(View.GONE);
            rl_settings_NewsTranslucentStatusBar.setVisibility(View.GONE);
        }

        // The gesture-mode navigation bar option is shown only on Android 10 or later and is
        // stored through SharePrefUtils rather than SettingsStore.
        if (CommonUtils.isAndroid10OrLater()) {
            rl_settings_transNavBar.setVisibility(View.VISIBLE);
            line_transNavBar.setVisibility(View.VISIBLE);
            boolean isEnable = (boolean) SharePrefUtils.getPreference(activity, "useTransNavBarInGestureMode", false);
            tv_settings_transNavBar.setContentDescription("全屏手势模式下启用沉浸式导航条，" + (isEnable ? "已开启" : "未开启"));
            switch_transNavBar.setChecked(isEnable);
            switch_transNavBar.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CustomSwitch switchView, boolean isChecked) {
                    SharePrefUtils.putPreference(activity, "useTransNavBarInGestureMode", isChecked);
                    tv_settings_transNavBar.setContentDescription("全屏手势模式下启用沉浸式导航条，" + (isChecked ? "已开启" : "未开启"));
                    EventTracker.sendEventWithValue(getApplicationContext(), PAGE_NAME, "translucentNavBar-" + (isChecked ? "on" : "off"));
                    // After saving, posts a ViewFlags event on the default EventBus with the
                    // current color-reverse flag, false and a locked flag, so subscribers get the
                    // new setting without reopening.
                    EventBus.getDefault().post(new ViewFlags(ThemeHelper.getInstance().isColorReverse(), false).withLocked(true));
                }
            });
        } else {
            rl_settings_transNavBar.setVisibility(View.GONE);
            line_transNavBar.setVisibility(View.GONE);
        }
        // The keyword filter row stays visible only when cloud keyword filtering is enabled;
        // clicking it opens another screen and has no switch.
        if (!NewsListFilterKeywordHelper.getInstance().isEnableCloud()) {
            line_kwdFilter.setVisibility(View.GONE);
            rl_settings_kwdFilter.setVisibility(View.GONE);
        }

        boolean enableCondom = CondomHelper.isEnable();
        switch_pure.setChecked(enableCondom);
        tv_settings_pure.setContentDescription("后台纯净模式，" + (switch_pure.isChecked() ? "已开启" : "未开启"));
        switch_pure.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            protected void onChecked(CustomSwitch switchButton, boolean isChecked) {
                // Pure mode state is kept by CondomHelper, which gets this activity as its
                // context.
                CondomHelper.setEnable(LabActivity.this, isChecked);
                tv_settings_pure.setContentDescription("后台纯净模式，" + (isChecked ? "已开启" : "未开启"));
            }
        });

        // 高刷
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Detects multiple refresh rates by comparing every supported mode with the first. For
            // modes 60, 60 and 120, the third differs and multiRefreshRate becomes true; for 60
            // and 60 it stays false and the rate rows are not shown here.
            List<Display.Mode> supportedModes = Arrays.asList(getWindow().getWindowManager().getDefaultDisplay().getSupportedModes());
            boolean multiRefreshRate = false;
            if (supportedModes.size() > 0) {
                float firstRefreshRate = supportedModes.get(0).getRefreshRate();
                for (Display.Mode mode : supportedModes) {
                    if (mode.getRefreshRate() != firstRefreshRate) {
                        multiRefreshRate = true;
                        break;
                    }
                }
            } else {
                // This block is the last step of initViews, so returning on an empty mode list
                // skips only the refresh-rate setup.
                return;
            }
            if (multiRefreshRate) {
                // These two rows are found by id rather than through bound fields and are made
                // visible only on multi-rate displays.
                findViewById(R.id.rl_settings_rate).setVisibility(View.VISIBLE);
                findViewById(R.id.line_rate).setVisibility(View.VISIBLE);
                boolean chooseHighRefreshRateManual = ThemeHelper.getInstance().isChooseHighRefreshRateManual();
                switch_rate.setChecked(chooseHighRefreshRateManual);
                tv_settings_rate.setContentDescription("强制启用高屏幕刷新率，" + (switch_rate.isChecked() ? "已开启" : "未开启"));
                switch_rate.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
                    @Override
                    public void onChecked(CustomSwitch switchView, boolean isChecked) {
                        // Only enabling the switch calls setHighRefreshRate right away; disabling
                        // just stores the choice, and the toast says a restart is needed for full
                        // effect.
                        ThemeHelper.getInstance().setChooseHighRefreshRateManual(context, isChecked);
                        tv_settings_rate.setContentDescription("强制启用高屏幕刷新率，" + (isChecked ? "已开启" : "未开启"));
                        ToastHelper.showShort("已切换，重启App后完全生效");
                        if (isChecked) {
                            setHighRefreshRate();
                        }
                    }
                });
                // Kept in a field so onDestroy can unregister it; only display changes matter,
                // because each one may change the current rate shown in the description.
                displayListener = new DisplayManager.DisplayListener() {
                    @Override
                    public void onDisplayAdded(int i) {

                    }

                    @Override
                    public void onDisplayRemoved(int i) {

                    }

                    @Override
                    public void onDisplayChanged(int i) {
                        updateRefreshRateDescription();
                    }
                };
                DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
                // new Handler() binds to the looper of the thread running initViews, so
                // onDisplayChanged is delivered there. The description is filled once at once, so
                // it shows a rate before any display change happens.
                displayManager.registerDisplayListener(displayListener, new Handler());
                updateRefreshRateDescription();
            }
        }
    }

    /**
     * Stays null unless the multi-refresh-rate branch ran, which is why onDestroy checks it before
     * unregistering.
     */
    DisplayManager.DisplayListener displayListener;

    @SuppressLint("SetTextI18n")
    public void updateRefreshRateDescription() {
        // 获取当前屏幕刷新率
        float rate = getWindowManager().getDefaultDisplay().getRefreshRate();
        // The replace call binds tighter than +, so it runs only on the second literal, which is
        // the one holding the {rate} placeholder.
        tv_settings_rate_des.setText("默认情况下屏幕刷新率由系统自动控制，如果您的手机没有为Acme资讯App启用高刷新率，" +
                "可强制开启。当前屏幕实时刷新率：{rate}Hz。".replace("{rate}", String.valueOf(rate)));
    }

    @OnClick(R.id.rl_settings_launcher_icon)
    public void changeLauncherIcon() {
        // Repeated clicks that ClickThrottleUtils does not allow are dropped, so fast taps do not
        // open the icon screen more than once.
        if (!ClickThrottleUtils.isClickAllowed()) return;
        ChangeLauncherIconActivity.open(LabActivity.this);
        EventTracker.sendEventWithValue(getApplicationContext(), "setting_icon", "");
    }


    /**
     * Clicking a row only toggles its switch, so storing the value, updating the accessibility
     * text and tracking are all left to that switch's listener.
     */
    @OnClick(R.id.rl_settings_receiveBeta)
    public void receiveBeta() {
        switch_receiveBeta.toggle();
    }


    @OnClick(R.id.rl_settings_pure)
    public void switchPure() {
        switch_pure.toggle();
    }

    @OnClick(R.id.rl_settings_rate)
    public void switchRate() {
        switch_rate.toggle();
    }

    @OnClick(R.id.rl_settings_transNavBar)
    public void navBarTrans() {
        switch_transNavBar.toggle();
    }

    @OnClick(R.id.rl_settings_NewsTranslucentStatusBar)
    public void newsTranslucentStatusBar() {
        switch_NewsTranslucentStatusBar.toggle();
    }


    @OnClick(R.id.rl_settings_kwdFilter)
    public void kwdFilter() {
        // Opens the keyword settings screen, shows a short toast and records a tracking event
        // under this page name.
        SettingsBlackKeywordsActivity.start(this);
        ToastHelper.showShort("已迁移至[账户与隐私]");
        EventTracker.sendEventWithValue(getApplicationContext(), PAGE_NAME, "kwdFilter");
    }

    @OnClick(R.id.rl_settings_useappbrowser)
    public void useAppBrowser() {
        // The tracking event here carries no on or off value; the saved value comes from the
        // switch listener.
        switch_useappbrowser.toggle();
        EventTracker.sendEventWithValue(getApplicationContext(), PAGE_NAME, "useAppBrowser");
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        // Called when the status bar style is refreshed: the scroll view gets the grey window
        // color, the content gets the normal window color, and SettingsActivity.applyThemeToViews
        // themes the rows for the current color-reverse state.
        final boolean colorReverse = ThemeHelper.getInstance().isColorReverse();
        sv_lab.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        ll_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        SettingsActivity.applyThemeToViews(this, colorReverse, ll_content);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the display service stops calling back into a
        // destroyed activity; clearing the field keeps a second call from unregistering again.
        if (displayListener != null) {
            DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            displayManager.unregisterDisplayListener(displayListener);
            displayListener = null;
        }
        super.onDestroy();
    }
}
