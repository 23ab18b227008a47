/*
 * Internal tools screen that shows debug flags, toggles persisted test settings and opens test
 * pages. initialize inflates the layout and binds the views, then initViews copies current values
 * from Logger, ThemeHelper, SettingsStore and ListAdController into the labels and switches and
 * attaches listeners that write each toggle back. Row taps reach the @OnClick methods. Each one
 * either flips a value and reads it back into its label, or hands a fixed or decrypted URI to
 * UriJumpHelper. The debugLiveState key is shared by initViews and changeLiveState, and
 * onStatusBarRefresh recolors the bound views for the current theme.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.Utils;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.account.ListAdController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.CustomSwitchCheckedListener;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.utils.DeviceInfo;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.InstallationUtils;
import com.jalvanex.ithome.views.CustomSwitch;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inherits initialize, inflateContentLayout, onStatusBarRefresh and the activity and context
 * fields from its base classes.
 */
public class DevelopToolsActivity extends BaseToolBarActivity {

    /**
     * Outer scroll container; onStatusBarRefresh paints it with the grey window background.
     */
    @BindView(R.id.sv)
    ScrollView sv;
    /**
     * Holds the tool rows; onStatusBarRefresh gives it the window background and passes it to
     * SettingsActivity.applyThemeToViews.
     */
    @BindView(R.id.ll_content)
    LinearLayout mContentLL;

    @BindView(R.id.tv_debug_mode)
    TextView tv_debug_mode;
    @BindView(R.id.tv_img_mode)
    TextView tv_img_mode;
    @BindView(R.id.switch_news_list_web_item_debug)
    CustomSwitch switch_news_list_web_item_debug;
    @BindView(R.id.switch_main_grey)
    CustomSwitch switch_main_grey;
    @BindView(R.id.switch_news_bottom_ad)
    CustomSwitch switch_news_bottom_ad;
    @BindView(R.id.switch_self_ad)
    CustomSwitch switch_self_ad;
    @BindView(R.id.tv_live_state)
    TextView tv_live_state;
    @BindView(R.id.tv_system_info)
    TextView tv_system_info;

    /**
     * Starts the screen with no extras, so what it shows comes from stored settings and helper
     * singletons.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DevelopToolsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        this.inflateContentLayout(R.layout.activity_develop_tools);
        // Binding must come after inflateContentLayout, because the binder looks up required views
        // and throws if they are missing. initViews reads the bound fields, so it must come after
        // binding.
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Each switch gets setChecked before its listener is attached, so restoring the saved value
     * does not run that listener's write back into the store.
     */
    private void initViews() {
        getSupportActionBar().setTitle("内部人员工具");
        tv_debug_mode.setText(String.format("Debug模式：%s", Logger.isEnabled()));
        tv_img_mode.setText(String.format("无图模式：%s", ThemeHelper.getInstance().isNoImg()));
        // The cast requires the stored value to be a Boolean; false is passed as the default.
        boolean nListWebItemDebug = (boolean) SettingsStore.getValue("enableNewsListWebItemDebug", false);
        switch_news_list_web_item_debug.setChecked(nListWebItemDebug);
        switch_news_list_web_item_debug.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch v, boolean isChecked) {
                SettingsStore.putValue("enableNewsListWebItemDebug", isChecked);
            }
        });
        switch_main_grey.setChecked(ThemeHelper.getInstance().isUseGlobalGreyTheme());
        switch_main_grey.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch v, boolean isChecked) {
                ThemeHelper.getInstance().setUseGlobalGreyTheme(isChecked);
            }
        });
        switch_news_bottom_ad.setChecked((Boolean) SettingsStore.getValue("acdEnable", false));
        switch_news_bottom_ad.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch v, boolean isChecked) {
                SettingsStore.putValue("acdEnable", isChecked);
            }
        });
        // Reflects ListAdController through hasExtraAdMaps rather than a SettingsStore key.
        switch_self_ad.setChecked(ListAdController.getInstance().hasExtraAdMaps());
        switch_self_ad.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch v, boolean isChecked) {
                // Builds a one-entry ad list with keys img, ul, na and ty on every toggle.
                // Checking installs that list and unchecking installs an empty one. Nothing here
                // reloads the home list, so the toast asks the tester to refresh it by hand.
                List<Map<String, String>> extraAdMaps = new ArrayList<Map<String, String>>();
                Map<String, String> itemMap = new HashMap<String, String>();
                itemMap.put("img", "https://wx1.sinaimg.cn/large/006maLokly1fwoth6q8swj306o050dh2.jpg");
                itemMap.put("ul", "https://go.publisher.example/url.aspx?linkid=443");
                itemMap.put("na", "示例云双11拼团活动：1折起，拼团还能赚钱");
                itemMap.put("ty", "广告");
                extraAdMaps.add(itemMap);
                ListAdController.getInstance().setExtraAdMaps(isChecked ? extraAdMaps : new ArrayList<Map<String, String>>());
                ToastHelper.showShort("手动刷新首页");
            }
        });
        // Uses the same 1, 2, 3 to label mapping as changeLiveState, with 1 passed as the default.
        int testLiveState = (int) SettingsStore.getValue("debugLiveState", 1);
        String testLiveStateStr = "";
        switch (testLiveState) {
            case 1:
                testLiveStateStr = "未开始";
                break;
            case 2:
                testLiveStateStr = "直播中";
                break;
            case 3:
                testLiveStateStr = "已结束";
                break;
        }
        tv_live_state.setText("修改直播状态：".concat(testLiveStateStr));
        tv_system_info.setText(DeviceInfo.getDeviceInfo(activity));
    }


    /**
     * Flips Logger's flag and then reads it back for the label, so the text shows what Logger
     * actually holds; %s prints the boolean as true or false.
     */
    @OnClick(R.id.rl_debug_mode)
    public void debug() {
        Logger.setEnabled(!Logger.isEnabled());
        tv_debug_mode.setText(String.format("Debug模式：%s", Logger.isEnabled()));
    }

    /**
     * Shows eight splash test options with the saved splashTest index preselected, 0 being passed
     * as the default. Picking one stores its index; for example, tapping the full-screen gif entry
     * stores 4.
     */
    @OnClick(R.id.rl_test_splash)
    public void splash() {        // R.id.rl_test_splash
        final int testSplashType = (int) SharePrefUtils.getPreference(getApplicationContext(), "splashTest", 0);

        final String[] tests = new String[]{"使用云端", "静图非全屏(jpg)", "静图全屏(jpg)", "动图非全屏(gif)", "动图全屏(gif)",
                "视频非全屏(mp4)", "视频全屏(mp4)", "三组闪屏"};
        CommonUtils.createAlertDialogBuilder(this).setTitle("新闪屏机制测试")
                .setSingleChoiceItems(tests, testSplashType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharePrefUtils.putPreference(getApplicationContext(),
                                "splashTest", which);
                        // Only index 0 also stores an empty string under splashDataTimestamp; the
                        // other choices leave that key unchanged.
                        if (which == 0) {
                            SharePrefUtils.putPreference(getApplicationContext(), "splashDataTimestamp", "");
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Decrypts a fixed hex string with CryptoUtil.decryptDesHex, trims the result and appends a
     * path before opening it with UriJumpHelper. On GeneralSecurityException the trace is printed
     * and nothing is opened.
     */
    @OnClick(R.id.rl_test_scheme)
    public void scheme() {        // R.id.rl_test_scheme
        try {
            // the test server address is stored encrypted
            UriJumpHelper.handleJump(this,
                    Uri.parse(new String(CryptoUtil.decryptDesHex("c737deab0620b8376793872adb6a7e5e688e73723b2217b9", "YOUR_KEY"))
                            .trim().concat("/ithome-scheme/")));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.rl_gen_scheme)
    public void schemeGen() {
        UriJumpHelper.handleJump(this, Uri.parse("https://img.newsportal.example/app/linkcreator/index.html?hidemenu=1"));
    }

    @OnClick(R.id.rl_test_it_account)
    public void clickITHao() {        // R.id.rl_test_it_account
        UriJumpHelper.handleJump(this, Uri.parse("https://192.168.1.219/?isrmmp=true"));
    }

    /**
     * Uses the same ciphertext and key as scheme with a different suffix, so both must be changed
     * together if the base address changes. A decryption failure again only prints the trace.
     */
    @OnClick(R.id.rl_test_jssdk)
    public void jssdk() {        // R.id.rl_test_jssdk
        try {
            UriJumpHelper.handleJump(this,
                    Uri.parse(new String(CryptoUtil.decryptDesHex("c737deab0620b8376793872adb6a7e5e688e73723b2217b9", "YOUR_KEY"))
                            .trim().concat("/188?version=dev")));
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * The toast is shown once reset returns without throwing.
     */
    @OnClick(R.id.rl_test_reset_api)
    public void resetApi() {        // R.id.rl_test_reset_api
        ServerInterfaceHelper.getInstance().reset();
        ToastHelper.show(this, "重置成功", Toast.LENGTH_SHORT);
    }

    /**
     * Passes the inverse of the current no-image flag, then reads it again so the label reflects
     * what ThemeHelper kept.
     */
    @OnClick(R.id.rl_test_img_mode)
    public void changeImgMode() {        // R.id.rl_test_img_mode
        ThemeHelper.getInstance().changeNoImgMode(!ThemeHelper.getInstance().isNoImg());
        tv_img_mode.setText(String.format("无图模式：%s", ThemeHelper.getInstance().isNoImg()));
    }

    /**
     * Copies the installation id to the clipboard and shows it in a toast. It also registers an ad
     * listener on activity, cast to BaseActivity, that logs each received response under the
     * AdSupport tag. The cast throws if activity is not a BaseActivity.
     */
    @OnClick(R.id.rl_test_deviceId)
    public void deviceId() {        // R.id.rl_test_deviceId
        String deviceId = InstallationUtils.getInstallationId(Utils.getApp());
        CommonUtils.copyToClipboard(Utils.getApp(), deviceId);
        ToastHelper.showShort("复制成功：" + deviceId);
        ((BaseActivity) activity).setAdListener(new BaseActivity.AdReceiveListener() {
            @Override
            public void onAdReceived(String res) {
                Logger.logError("AdSupport", res);
            }
        });
    }

    @OnClick(R.id.rl_test_userhash)
    public void copyUserHash() {        // R.id.rl_test_userhash
        String userCredentials = UserInfoController.getInstance().getUserHashOrCredentials();
        CommonUtils.copyToClipboard(Utils.getApp(), userCredentials);
        ToastHelper.showShort("复制成功：" + userCredentials);
    }

    /**
     * Opens the news detail screen for the fixed id 208195.
     */
    @OnClick(R.id.rl_test_news_detail)
    public void newsDetailTest() {        // R.id.rl_test_news_detail
        NewsInfoActivity.startWithNewsId(this, 208195);
    }

    @OnClick(R.id.rl_test_autoAd)
    public void autoAd() {        // R.id.rl_test_autoAd
        startActivity(new Intent(this, TestAutoAdActivity.class));
    }

    /**
     * Uses the string overload of handleJump with the inherited context rather than this.
     */
    @OnClick(R.id.rl_test_coin_exchange)
    public void coinExchange() {        // R.id.rl_test_coin_exchange
        UriJumpHelper.handleJump(context, "http://sapi.newsportal.example/m/test");
    }

    /**
     * Advances the state 1→2→3→1. The labels must stay in step with the switch in initViews. A
     * value outside 1..3 is not advanced, and the label then shows no suffix.
     */
    @OnClick(R.id.rl_change_live_state)
    public void changeLiveState() {
        // Each case writes the next state before the label changes, so reopening the screen shows
        // it through initViews. For example, a stored 2 writes 3 and the label gets the 已结束
        // suffix. newTestLiveState is assigned only inside the cases.
        int testLiveState = (int) SettingsStore.getValue("debugLiveState", 1), newTestLiveState;
        String testLiveStateStr = "";
        switch (testLiveState) {
            case 1:
                newTestLiveState = 2;
                testLiveStateStr = "直播中";
                SettingsStore.putValue("debugLiveState", newTestLiveState);
                break;
            case 2:
                newTestLiveState = 3;
                testLiveStateStr = "已结束";
                SettingsStore.putValue("debugLiveState", newTestLiveState);
                break;
            case 3:
                newTestLiveState = 1;
                testLiveStateStr = "未开始";
                SettingsStore.putValue("debugLiveState", newTestLiveState);
                break;
        }
        tv_live_state.setText("修改直播状态：".concat(testLiveStateStr));
    }

    /**
     * Runs after super, then paints sv and mContentLL and applies the color-reverse flag. It reads
     * the bound fields, which stay null until ButterKnife.bind has run in initialize.
     */
    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        sv.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        mContentLL.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        SettingsActivity.applyThemeToViews(getApplicationContext(), ThemeHelper.getInstance().isColorReverse(), mContentLL);
    }
}
