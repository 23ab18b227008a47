/*
 * Builds the dark-mode settings screen: a pure-black option, an automatic-switching switch, and a
 * choice between custom start/end times and following the system. initViews copies stored values
 * into the switches, labels and radio buttons, then attaches listeners that write changes back to
 * SettingsStore. The start and end cards open an hour/minute picker; confirming saves the time
 * through SharePrefUtils, resets themeModeManual to 0 and calls ThemeHelper.autoNight. The layout
 * must be inflated and bound before initViews runs, because every bound field is null until
 * ButterKnife.bind.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privelia.picker.DatePicker;
import com.privelia.picker.HourMinutePicker;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.CustomSwitchCheckedListener;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.CustomSwitch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NightModeSettingsActivity extends BaseToolBarActivity {

    @BindView(R.id.sv)
    ScrollView sv;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;

    //夜间模式
    @BindView(R.id.tv_settings_nightModeUseTheme)
    TextView tv_settings_nightModeUseTheme;
    @BindView(R.id.switch_nightModeUseTheme)
    CustomSwitch switch_nightModeUseTheme;
    @BindView(R.id.switch_autoNight)
    CustomSwitch switch_autoNight;
    @BindView(R.id.ll_settings_autoNight)
    LinearLayout ll_settings_autoNight;
    @BindView(R.id.card_settings_autoNightStart)
    CardView card_settings_autoNightStart;
    @BindView(R.id.tv_settings_autoNightStart)
    TextView tv_settings_autoNightStart;
    @BindView(R.id.card_settings_autoNightEnd)
    CardView card_settings_autoNightEnd;
    @BindView(R.id.tv_settings_autoNightEnd)
    TextView tv_settings_autoNightEnd;
    @BindView(R.id.tv_settings_autoNight)
    TextView tv_settings_autoNight;

    @BindView(R.id.ll_auto_custom_switch)
    LinearLayout ll_auto_custom_switch;
    @BindView(R.id.ll_auto_custom_time)
    LinearLayout ll_auto_custom_time;
    @BindView(R.id.ll_auto_follow_system)
    LinearLayout ll_auto_follow_system;
    @BindView(R.id.view_placeholder)
    View view_placeholder;
    @BindView(R.id.view_divider_follow)
    View view_divider_follow;
    @BindView(R.id.rb_auto_custom_time)
    AppCompatRadioButton rb_auto_custom_time;
    @BindView(R.id.rb_auto_follow_system)
    AppCompatRadioButton rb_auto_follow_system;

    /**
     * Launches this screen from the given activity; no extras are passed, so all state comes from
     * storage.
     */
    public static void start(Activity context){
        context.startActivity(new Intent(context,NightModeSettingsActivity.class));
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Inflation must come before ButterKnife.bind, or the view lookups for the bound fields
        // would find nothing.
        inflateContentLayout(R.layout.activity_night_mode_settings);
        ButterKnife.bind(this);
        // Runs only after bind, since initViews reads and writes the bound fields.
        init();
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        setToolbarTitle(getString(R.string.night_mode));

        // The stored value comes back as Object and is cast to Boolean; when the key is absent the
        // default false applies.
        boolean nightModeUseBlack = (Boolean) SettingsStore.getValue("nightModeUseTheme",false);
        switch_nightModeUseTheme.setChecked(nightModeUseBlack);
        // The content description states whether the pure-black option is on or off. It is kept in
        // step with the switch here and in the listener below.
        tv_settings_nightModeUseTheme.setContentDescription("深色模式使用纯黑配色，"+(nightModeUseBlack ? "已开启" : "已关闭"));
        // The listener is attached after the initial setChecked, so restoring the stored state
        // does not save it again or re-theme.
        switch_nightModeUseTheme.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch view, boolean isChecked) {
                SettingsStore.putValue("nightModeUseTheme",isChecked);
                ThemeHelper.getInstance().setNightModeUseBlack(isChecked);
                // A theme change is applied only while night mode is showing; otherwise the new
                // value simply takes effect the next time night mode is used.
                if (ThemeHelper.getInstance().isNightMode()){
                    ThemeHelper.getInstance().changeTheme(getApplicationContext(),true,true);
                }
                tv_settings_nightModeUseTheme.setContentDescription("深色模式使用纯黑配色，"+(isChecked ? "已开启" : "已关闭"));
            }
        });

        // Cast to the primitive type; a missing key yields the default false.
        boolean autoNight = (boolean) SettingsStore.getValue("autoNight", false);
        switch_autoNight.setChecked(autoNight);
        tv_settings_autoNight.setContentDescription("自动切换深色模式，"+(autoNight ? "已开启" : "已关闭"));
        // The start/end time section is shown only while automatic switching is on.
        ll_settings_autoNight.setVisibility(autoNight ? View.VISIBLE : View.GONE);

        // When no times are stored yet, the defaults are 20:00 for the start and 07:00 for the
        // end. These strings later seed the picker dialogs.
        String autoNightStart = (String) SharePrefUtils.getPreference(getApplicationContext(), "autoNightStart", "20:00");
        String autoNightEnd = (String) SharePrefUtils.getPreference(getApplicationContext(), "autoNightEnd", "07:00");
        tv_settings_autoNightStart.setText(autoNightStart);
        tv_settings_autoNightEnd.setText(autoNightEnd);
        switch_autoNight.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch view, boolean isChecked) {
                SettingsStore.putValue("autoNight",isChecked);
                ll_settings_autoNight.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked) {
                    // This runs only when the switch turns on; turning it off just hides the
                    // section and saves false.
                    ThemeHelper.getInstance().saveCurrentThemeMode(getApplicationContext(), 2);
                    // The default is cast to long so that the returned Object unboxes to long.
                    long curManualSet = (long) SettingsStore.getValue("themeModeManual",(long)0);
                    if (curManualSet == 0) {
                        //未手动设置过 直接匹配时间
                        ThemeHelper.getInstance().autoNight(activity);
                    }
                }
                tv_settings_autoNight.setContentDescription("自动切换深色模式，"+(isChecked ? "已开启" : "已关闭"));
                // The event is sent on every change, whether on or off, with an empty value.
                EventTracker.sendEventWithValue(getApplicationContext(),"setting_autoNight","");
            }
        });

        if (ThemeHelper.getInstance().isFollowSystemSupport()) {
            //自动深色支持
            rb_auto_custom_time.setVisibility(View.VISIBLE);
            // When following the system is supported, both radio rows and their separators are
            // shown. The custom time rows are hidden whenever following is active.
            view_placeholder.setVisibility(View.VISIBLE);
            view_divider_follow.setVisibility(View.VISIBLE);
            ll_auto_follow_system.setVisibility(View.VISIBLE);
            boolean follow = ThemeHelper.getInstance().isFollowSystemEnable();
            ll_auto_custom_time.setVisibility(follow ? View.GONE : View.VISIBLE);
            // The two radio buttons are set by hand to opposite states; this method and the two
            // click handlers below are what keep exactly one of them checked.
            rb_auto_custom_time.setChecked(!follow);
            rb_auto_follow_system.setChecked(follow);
        } else {
            //不支持跟随系统
            ll_auto_custom_switch.setEnabled(false);
            // Without support, the custom-switch row is disabled and the follow-system row and
            // separators are removed. ll_auto_custom_time keeps its layout visibility, so only the
            // time cards remain.
            rb_auto_custom_time.setVisibility(View.GONE);
            view_placeholder.setVisibility(View.GONE);
            view_divider_follow.setVisibility(View.GONE);
            ll_auto_follow_system.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.rl_settings_nightModeUseTheme)
    public void nightModeUseTheme() {
        if(!ClickThrottleUtils.isClickAllowed()) return;
        // Toggling fires the checked listener from initViews, which is where the value is actually
        // saved.
        switch_nightModeUseTheme.toggle();
    }

    /**
     * 夜间自动模式
     */
    @OnClick(R.id.rl_settings_autoNight)
    public void autoNight() {
        // Nothing is stored here. The setting is written only in the switch's checked listener set
        // in initViews.
        switch_autoNight.toggle();
    }

    /**
     * Opens an hour/minute dialog seeded from the start label's text rather than from storage, so
     * the dialog shows what is on screen.
     */
    @OnClick(R.id.card_settings_autoNightStart)
    public void autoNightStart() {
        if(!ClickThrottleUtils.isClickAllowed()) return;
        String curTimeString = tv_settings_autoNightStart.getText().toString();
        // Parses "HH:mm" in the default zone. For example, "20:00" gives a Date whose hour of day
        // reads back as 20 and minute as 0 through Calendar.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        Date date = null;
        try {
            date = dateFormat.parse(curTimeString);
        } catch (ParseException ignored) {
        }
        // If the label text cannot be parsed, no dialog opens.
        if (date == null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        AlertDialog.Builder dialogBuilder = CommonUtils.createAlertDialogBuilder(this);
        View view = View.inflate(this, R.layout.dialog_date_time_picker, null);
        DatePicker datePicker = view.findViewById(R.id.date_picker);
        datePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        final HourMinutePicker timePicker = view.findViewById(R.id.time_picker);
        timePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        // The shared dialog layout holds both pickers; the date picker is hidden so only hour and
        // minute can be chosen.
        datePicker.setVisibility(View.GONE);
        timePicker.setSelectionDivider(new ColorDrawable(ThemeHelper.getInstance().getColorAccent()));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        dialogBuilder.setView(view);
        dialogBuilder.setTitle("开始时间");
        // Only the confirm button saves anything; cancel has no listener and just closes the
        // dialog.
        dialogBuilder.setPositiveButton("确定", (dialog, which) -> saveStartTime(timePicker, dialog, which));
        dialogBuilder.setNegativeButton("取消", null);
        dialogBuilder.show();
    }

    /**
     * Zero-pads the picked values into "HH:mm". For example, hour 7 and minute 5 become "07:05".
     * Integer.valueOf("07") then stores 7 under the hour key and 5 under the minute key.
     */
    private void saveStartTime(HourMinutePicker timePicker, DialogInterface dialog, int which) {
        String hh = String.valueOf(timePicker.getCurrentHour());
        String mm = String.valueOf(timePicker.getCurrentMinute());
        if (hh.length() == 1) {
            hh = "0" + hh;
        }
        if (mm.length() == 1) {
            mm = "0" + mm;
        }
        String result = hh + ":" + mm;
        tv_settings_autoNightStart.setText(result);
        SharePrefUtils.putPreference(getApplicationContext(), "autoNightStartHour", Integer.valueOf(hh));
        SharePrefUtils.putPreference(getApplicationContext(), "autoNightStartMin", Integer.valueOf(mm));
        // The time is stored both as separate ints and as the display string; the string is what
        // initViews reads back for the label.
        SharePrefUtils.putPreference(getApplicationContext(), "autoNightStart", result);
        // Resetting themeModeManual to 0 before autoNight matches the rule in the switch listener,
        // where time matching runs only when this value is 0.
        SettingsStore.putValue("themeModeManual", (long) 0);
        ThemeHelper.getInstance().autoNight(activity);
    }

    /**
     * Mirrors autoNightStart for the end time, reading the end label and saving through
     * saveEndTime.
     */
    @OnClick(R.id.card_settings_autoNightEnd)
    public void autoNightEnd() {
        if(!ClickThrottleUtils.isClickAllowed()) return;
        String curTimeString = tv_settings_autoNightEnd.getText().toString();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        Date date = null;
        try {
            date = dateFormat.parse(curTimeString);
        } catch (ParseException ignored) {
        }
        // An unparseable label aborts without showing the picker.
        if (date == null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        AlertDialog.Builder dialogBuilder = CommonUtils.createAlertDialogBuilder(this);
        View view = View.inflate(this, R.layout.dialog_date_time_picker, null);
        DatePicker datePicker = view.findViewById(R.id.date_picker);
        datePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        final HourMinutePicker timePicker = view.findViewById(R.id.time_picker);
        timePicker.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        datePicker.setVisibility(View.GONE);
        timePicker.setSelectionDivider(new ColorDrawable(ThemeHelper.getInstance().getColorAccent()));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        dialogBuilder.setView(view);
        dialogBuilder.setTitle("结束时间");
        dialogBuilder.setPositiveButton("确定", (dialog, which) -> saveEndTime(timePicker, dialog, which));
        dialogBuilder.setNegativeButton("取消", null);
        dialogBuilder.show();
    }

    /**
     * Same padding and storage as saveStartTime, but under the End keys; for example, 6:30 is
     * saved as "06:30" with 6 and 30.
     */
    private void saveEndTime(HourMinutePicker timePicker, DialogInterface dialog, int which) {
        String hh = String.valueOf(timePicker.getCurrentHour());
        String mm = String.valueOf(timePicker.getCurrentMinute());
        if (hh.length() == 1) {
            hh = "0" + hh;
        }
        if (mm.length() == 1) {
            mm = "0" + mm;
        }
        String result = hh + ":" + mm;
        tv_settings_autoNightEnd.setText(result);
        SharePrefUtils.putPreference(getApplicationContext(), "autoNightEndHour", Integer.valueOf(hh));
        SharePrefUtils.putPreference(getApplicationContext(), "autoNightEndMin", Integer.valueOf(mm));
        SharePrefUtils.putPreference(getApplicationContext(), "autoNightEnd", result);
        // Clears themeModeManual so that autoNight applies the new range by time.
        SettingsStore.putValue("themeModeManual", (long) 0);
        ThemeHelper.getInstance().autoNight(activity);
    }

    @OnClick(R.id.ll_auto_custom_switch)
    public void onCustomTime() {
        if(!ClickThrottleUtils.isClickAllowed()) return;
        // A second tap on the row that is already selected does nothing, so there are no repeated
        // writes or theme re-evaluations.
        if (rb_auto_custom_time.isChecked()) return;
        rb_auto_custom_time.setChecked(true);
        rb_auto_follow_system.setChecked(false);
        ll_auto_custom_time.setVisibility(View.VISIBLE);
        SettingsStore.putValue("themeModeFollowSystem", false);
        SettingsStore.putValue("themeModeManual", (long) 0);
        ThemeHelper.getInstance().autoNight(activity);
    }

    @OnClick(R.id.ll_auto_follow_system)
    public void onFollowSystem() {
        if(!ClickThrottleUtils.isClickAllowed()) return;
        // Returns early if this row is already selected.
        if (rb_auto_follow_system.isChecked()) return;
        rb_auto_custom_time.setChecked(false);
        rb_auto_follow_system.setChecked(true);
        ll_auto_custom_time.setVisibility(View.GONE);
        SettingsStore.putValue("themeModeFollowSystem", true);
        SettingsStore.putValue("themeModeManual", (long) 0);
        ThemeHelper.getInstance().configurationChanged();
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        boolean isDark = ThemeHelper.getInstance().isColorReverse();
        sv.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        ll_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        SettingsActivity.applyThemeToViews(this, isDark, ll_content);
        // The two time cards are not covered by the shared routine, so each gets a fixed dark or
        // light color chosen by isDark.
        card_settings_autoNightStart.setBackgroundColor(Color.parseColor(isDark ? "#434343" : "#ffffff"));
        card_settings_autoNightEnd.setBackgroundColor(Color.parseColor(isDark ? "#434343" : "#ffffff"));
    }
}
