/*
 * Shows advanced settings. Most rows read their current value through SharePrefUtils when the
 * screen opens and write a new value back as soon as the user changes it. Switches save from their
 * change listeners. The share type, default home page and gesture dialogs each save the choice,
 * update the row label, log an EventTracker event and close. The navigation item list is loaded
 * once in initSettingRows and is then shared by getDefaultHomePageIndex and setDefaultHome, so
 * both need it loaded first. Theme colors arrive through a sticky ViewFlags event.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.CustomSwitchCheckedListener;
import com.jalvanex.ithome.entities.BottomNavEntity;
import com.jalvanex.ithome.events.GestureChangedEvent;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.BottomNavBarHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.CustomSwitch;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvanceSettingsActivity extends BaseToolBarActivity {
    /**
     * Page label sent with every EventTracker event from this screen.
     */
    private static final String pageName = "DisplaySettings";
    @BindView(R.id.ll_content)
    LinearLayout mContentLL;//内容区域

    @BindView(R.id.sv)
    ScrollView sv;

    @BindView(R.id.tv_home)
    TextView tv_home;
    @BindView(R.id.switch_long_press_change_home)
    CustomSwitch switch_long_press_change_home;
    @BindView(R.id.switch_quan_autosave)
    CustomSwitch switch_quan_autosave;
    @BindView(R.id.switch_auto_clear_cache)
    CustomSwitch switch_auto_clear_cache;
    @BindView(R.id.tv_settings_auto_clear_cache)
    TextView tv_settings_auto_clear_cache;
    @BindView(R.id.tv_weixinShareType)
    TextView tv_weixinShareType;
    @BindView(R.id.tv_gesture)
    TextView tv_gesture;

    /**
     * The titles in this list, in order, are the default home choices, and the stored
     * defaultHomePageIndex points into it.
     */
    private List<BottomNavEntity> bottomNavItems;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AdvanceSettingsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_advance_settings);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        initSettingRows();
    }

    private void initSettingRows() {
        setToolbarTitle("高级设置");
        // The share type row and its divider are shown only when shareUseXiaochengxu is set;
        // otherwise they stay hidden and the label is never filled.
        Boolean shareUseXiaochengxu = (Boolean) SharePrefUtils.getPreference(this, "shareUseXiaochengxu", false);
        if (shareUseXiaochengxu) {
            findViewById(R.id.rl_settings_weixinShareType).setVisibility(View.VISIBLE);
            findViewById(R.id.v_weixin_share_divider).setVisibility(View.VISIBLE);
            int defaultType = (Integer) SharePrefUtils.getPreference(this, "weixinShareTypeDefault", 0);
            String typeName;
            // Stored values 1 and 2 get their own labels, and anything else, such as 0 or an
            // out-of-range 7, shows the unspecified label. This is the same order as the items in
            // weixinShareType.
            switch (defaultType) {
                case 1:
                    typeName = "小程序";
                    break;
                case 2:
                    typeName = "网页";
                    break;
                default:
                    typeName = "未指定";
                    break;
            }
            tv_weixinShareType.setText(typeName);
        } else {
            findViewById(R.id.rl_settings_weixinShareType).setVisibility(View.GONE);
            findViewById(R.id.v_weixin_share_divider).setVisibility(View.GONE);
        }

        //获取导航栏上的所有功能
        bottomNavItems = BottomNavBarHelper.getInstance().getUserNavItems(true);
        // bottomNavItems must be loaded before getDefaultHomePageIndex, which clamps against its size. The
        // list needs at least one item.
        BottomNavEntity currentItem = bottomNavItems.get(getDefaultHomePageIndex());
        // The row shows the title of the stored default home item, or of the first item when the
        // stored index is out of range.
        tv_home.setText(currentItem.getTitle());

        //手势
        Boolean gestureIsEnable = (Boolean) SharePrefUtils.getPreference(getApplicationContext(), "gesture", true);
        // Enabled maps to index 1 and disabled to index 0 in the label array, the same mapping the
        // gesture dialog uses.
        int value = gestureIsEnable ? 1 : 0;
        String[] s = {"关闭", "任意位置右滑返回"};
        tv_gesture.setText(s[value]);

        //长按底部导航图标切为默认启动页打开
        switch_long_press_change_home.setChecked((Boolean) SharePrefUtils.getPreference(this, "longPressToSwitchDefaultHomePage", false));
        // Each switch gets its saved state before its listener is attached, so restoring the value
        // here cannot trigger that listener.
        switch_long_press_change_home.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitch view, boolean isChecked) {
                SharePrefUtils.putPreference(view.getContext(), "longPressToSwitchDefaultHomePage", isChecked);
            }
        });
        //自动保存快思
        Boolean autosave = (Boolean) SharePrefUtils.getPreference(getApplicationContext(), "quanAutoSave", true);
        switch_quan_autosave.setChecked(autosave);
        switch_quan_autosave.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch view, boolean isChecked) {
                SharePrefUtils.putPreference(view.getContext(), "quanAutoSave", isChecked);
            }
        });
        //自动清理7天前的缓存
        Boolean autoClearCache = (Boolean) SharePrefUtils.getPreference(getApplicationContext(), "autoClearCache", false);
        switch_auto_clear_cache.setChecked(autoClearCache);
        // The content description carries the on/off state, and the listener below keeps it in
        // step with each change.
        tv_settings_auto_clear_cache.setContentDescription("自动清理7天前缓存，" + (autoClearCache ? "已开启" : "未开启"));
        switch_auto_clear_cache.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch view, boolean isChecked) {
                SharePrefUtils.putPreference(view.getContext(), "autoClearCache", isChecked);
                tv_settings_auto_clear_cache.setContentDescription("自动清理7天前缓存，" + (isChecked ? "已开启" : "未开启"));
            }
        });
    }

    /**
     * Any stored index outside the list falls back to 0. For example, with 4 items a stored 6 or
     * -1 gives 0, while 3 is kept.
     */
    private int getDefaultHomePageIndex() {
        int defaultIndex = (Integer) SharePrefUtils.getPreference(this, "defaultHomePageIndex", 0);
        if (defaultIndex < 0 || defaultIndex > bottomNavItems.size() - 1)
            defaultIndex = 0;
        return defaultIndex;
    }

    @OnClick(R.id.rl_settings_quan_autosave)
    public void autoSave() {
        // The row only toggles the switch; saving is left to the switch's change listener.
        switch_quan_autosave.toggle();
    }

    @OnClick(R.id.rl_settings_auto_clear_cache)
    public void autoClearCache() {
        switch_auto_clear_cache.toggle();
    }

    @OnClick(R.id.rl_settings_push)
    public void push() {
        PushSettingsActivity.launch(this);
        EventTracker.sendEventWithValue(getApplicationContext(), pageName, "pushSettings");
    }

    @OnClick(R.id.rl_settings_weixinShareType)
    public void weixinShareType() {
        final String[] items = {"未指定", "小程序", "网页"};
        int weixinShareTypeDefault = (Integer) SharePrefUtils.getPreference(this, "weixinShareTypeDefault", 0);
        // Values outside 0 to 2 preselect the first item, which keeps the preselected index inside
        // items.
        if (weixinShareTypeDefault < 0 || weixinShareTypeDefault > 2)
            weixinShareTypeDefault = 0;
        CommonUtils.createAlertDialogBuilder(this)
                .setTitle("微信分享类型")
                .setSingleChoiceItems(items, weixinShareTypeDefault, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is stored as is, so 0, 1 and 2 keep matching the labels read in
                        // initSettingRows.
                        SharePrefUtils.putPreference(getApplicationContext(), "weixinShareTypeDefault", which);
                        tv_weixinShareType.setText(items[which]);
                        dialog.dismiss();
                        EventTracker.sendEventWithValue(getApplicationContext(), pageName, "weixinShareType");
                    }
                })
                .show();
    }

    @OnClick(R.id.rl_settings_default_home)
    public void setDefaultHome() {
        // Items are built in list order, so the chosen index is also the bottomNavItems index that
        // getDefaultHomePageIndex reads later.
        final String[] items = new String[bottomNavItems.size()];
        for (int i = 0; i < bottomNavItems.size(); i++)
            items[i] = bottomNavItems.get(i).getTitle();
        CommonUtils.createAlertDialogBuilder(this)
                .setTitle("默认启动页")
                .setSingleChoiceItems(items, getDefaultHomePageIndex(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharePrefUtils.putPreference(getApplicationContext(), "defaultHomePageIndex", which);
                        tv_home.setText(items[which]);
                        dialog.dismiss();
                        EventTracker.sendEventWithValue(getApplicationContext(), pageName, "changeDefaultHomePage");
                    }
                })
                .show();

    }

    @OnClick(R.id.rl_settings_gesture)
    public void gesture() {
        Boolean gestureIsEnable = (Boolean) SharePrefUtils.getPreference(getApplicationContext(), "gesture", true);
        // value is fixed when the dialog opens and is compared with the choice in the click
        // handler.
        final int value = gestureIsEnable ? 1 : 0;
        final String[] s = {"关闭", "任意位置右滑返回"};

        CommonUtils.createAlertDialogBuilder(this)
                .setTitle("手势选项")
                .setSingleChoiceItems(s, value, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Choosing 0 only turns gesture off; choosing 1 turns it on and also
                        // stores swipetype as false. With two items no other index can arrive.
                        switch (which) {
                            case 0:
                                SharePrefUtils.putPreference(getApplicationContext(), "gesture", false);
                                break;
                            case 1:
                                SharePrefUtils.putPreference(getApplicationContext(), "gesture", true);
                                SharePrefUtils.putPreference(getApplicationContext(), "swipetype", false);
                                break;
                        }
                        // The label updates for any choice, but GestureChangedEvent is posted only
                        // when the choice differs from the state at opening. For example, with
                        // gesture enabled (1), picking 0 posts it, while picking 1 again does not,
                        // though the preferences are still rewritten.
                        tv_gesture.setText(s[which]);
                        EventTracker.sendEventWithValue(getApplicationContext(), pageName, "gesture");
                        //手势设置变化时发出通知
                        if (value != which)
                            EventBus.getDefault().post(new GestureChangedEvent());
                        //打开后不再提示功能不可用
                        SettingsStore.putValue("showFollowGestureNotAvailableTip", false);
                        // The tip flag above is cleared on every choice, including turning gesture
                        // off.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @OnClick(R.id.rl_settings_bigbang)
    public void boom() {
        // Taps refused by ClickThrottleUtils do nothing: no screen opens and no event is logged.
        if (ClickThrottleUtils.isClickAllowed()) {
            BoomSettingsActivity.start(this);
            EventTracker.sendEventWithValue(getApplicationContext(), pageName, "bigbangSettings");
        }
    }

    @OnClick(R.id.rl_settings_long_press_change_home)
    public void onLongPressChangeHomeClick() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }

        // The inverse of the current switch state is saved here directly and then set on the
        // switch.
        boolean isChecked = !switch_long_press_change_home.isChecked();
        SharePrefUtils.putPreference(this, "longPressToSwitchDefaultHomePage", isChecked);
        switch_long_press_change_home.setChecked(isChecked);
    }

    /**
     * Sticky, so the last posted ViewFlags is delivered when this object registers with EventBus,
     * and later ones on the main thread. It recolors the scroll view and content and passes the
     * enabled flag to SettingsActivity.applyThemeToViews.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags viewFlags) {
        sv.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        mContentLL.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        SettingsActivity.applyThemeToViews(getApplicationContext(), viewFlags.enabled, mContentLL);
    }
}
