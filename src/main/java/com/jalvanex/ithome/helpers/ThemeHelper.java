/*
 * Central theme state for the app: primary and accent colours, night mode, an alternate reversed
 * palette, the light toolbar style, no-image mode, list spacing, global grey theme and the
 * refresh-rate choice, all held in one instance and written back to preferences by the setters.
 * init must run first; before it the fields keep their declared defaults. Almost every colour,
 * drawable and style getter chooses between a day and a night resource using isColorReverse(),
 * isNightMode() or a black primary colour. changeTheme, autoNight and configurationChanged switch
 * between day and night from user action, a time schedule or the system dark setting, posting
 * sticky ViewFlags events. mThemeMode and the "themeModeManual" timestamp record whether a manual
 * choice currently overrides automatic switching. Static helpers tint drawables and style menu
 * items, toolbars and text inputs, some through reflection.
 */
package com.jalvanex.ithome.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.GreyThemeChangeEvent;
import com.jalvanex.ithome.events.NoImgModeChangeEvent;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.ui.NightModeSettingsActivity;
import com.jalvanex.ithome.ui.SettingsActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.NetworkStateUtils;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.utils.ScaledImageSpan;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("unused")
public class ThemeHelper {

    public final static int APINGHEI_ACCENT = -8112072;
    /**
     * Values stored under the "themeMode" preference. AUTO means the automatic schedule currently
     * decides; DAY and NIGHT mean a manual choice is being held against it. getThemeModeFromSP
     * maps any other stored value to DAY.
     */
    public static final int THEME_MODE_AUTO = 2;
    public static final int THEME_MODE_DAY = 0;
    public static final int THEME_MODE_NIGHT = 1;
    /**
     * Value before init runs. init replaces it with the saved "userColor" preference, defaulting
     * to -1.
     */
    @ColorInt
    private int mColorPrimary = 0xffd22222;
    @ColorInt
    private int mColorAccent = 0xffd22222;
    /**
     * Turns on the *_night resources even while night mode is off, because isColorReverse() ORs
     * this flag with mNightMode.
     */
    private boolean mColorReverse;
    private boolean mIsLightTheme;
    /**
     * In-memory only. It is recomputed from the saved "noImg" setting and the current network, and
     * changes are announced with NoImgModeChangeEvent.
     */
    private boolean mNoImg;
    private boolean mNightMode;
    /**
     * When night mode is on, selects pure black (#000000) and the AMOLED resource variants in
     * place of #040404 and the normal night variants.
     */
    private boolean mNightModeUseBlack;
    private boolean useSmallListSpace;
    private boolean useGlobalGreyTheme;
    private boolean chooseHighRefreshRateManual;

    /**
     * Private so that the holder's single instance is the only one; callers go through
     * getInstance().
     */
    private ThemeHelper() {
    }

    /**
     * Touching the holder class for the first time creates the instance. Later calls return the
     * same object, whose fields are filled in only after init(Context) has been called.
     */
    public static ThemeHelper getInstance() {
        return ThemeHelperHolder.instance;
    }

    /**
     * Loads every theme field from three stores: SharePrefUtils, the default SharedPreferences
     * (used for "nightMode" only, and written by setNightMode) and SettingsStore. It then
     * announces the resulting palette and restores mThemeMode. It must run before any getter is
     * expected to reflect saved choices.
     */
    public void init(Context context) {
        this.mColorPrimary = (Integer) SharePrefUtils.getPreference(context, "userColor", -1);
        this.mColorAccent = (Integer) SharePrefUtils.getPreference(context, "colorAccent",
                ContextCompat.getColor(context, R.color.colorPrimary));
        this.mNightMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("nightMode", false);
        this.mColorReverse = (Boolean) SharePrefUtils.getPreference(context, "colorReverse", false);
        this.mIsLightTheme = (Boolean) SharePrefUtils.getPreference(context, "isLightTheme", false);
        // The manual high-refresh-rate choice falls back to the "enableHighRefreshRateDefault"
        // preference. If that key is absent too, the value is true.
        this.chooseHighRefreshRateManual = (Boolean) SharePrefUtils.getPreference(context, "enableHighRefreshRate", (Boolean) SharePrefUtils.getPreference(context, "enableHighRefreshRateDefault", true));
        this.mNightModeUseBlack = (Boolean) SettingsStore.getValue("nightModeUseTheme", false);
        this.useSmallListSpace = (Boolean) SettingsStore.getValue("useSmallListSpace", isSmallListThumbDefalt());
        // No-image mode starts on only when the user saved it and the device is on mobile data at
        // this moment. Later network changes go through refreshNoImgFromNet.
        this.mNoImg = ((Boolean) SettingsStore.getValue("noImg", false)) && (NetworkUtils.isMobileData());
        // Runs once per install. While the "6000" flag is unset, it overwrites the colours just
        // loaded with fixed values, forces the light theme on and then sets the flag so later
        // launches keep the user's saved choices.
        if (!(Boolean) SharePrefUtils.getPreference(context, "6000", false)) {
            saveColor(context, -1, -3005918);
            mIsLightTheme = true;
            SharePrefUtils.putPreference(context, "isLightTheme", true);
            SharePrefUtils.putPreference(context, "6000", true);
        }
        // This is posted sticky, so subscribers that register later still receive the palette
        // state computed above. The switch flag is false because this is a start-up restore and
        // not a theme switch.
        EventBus.getDefault().postSticky(new ViewFlags(this.isColorReverse(), false));
        // Restores whether a manual day/night choice is active. autoNight relies on this value,
        // and it is reset only by saveCurrentThemeMode.
        mThemeMode = getThemeModeFromSP(context);

        this.useGlobalGreyTheme = (Boolean) SharePrefUtils.getPreference(context, "useGlobalGreyTheme", false);
    }

    public boolean isChooseHighRefreshRateManual() {
        return chooseHighRefreshRateManual;
    }

    /**
     * Updates both memory and the "enableHighRefreshRate" preference. Once this key exists, init
     * no longer uses the default key.
     */
    public void setChooseHighRefreshRateManual(Context context, boolean chooseHighRefreshRateManual) {
        this.chooseHighRefreshRateManual = chooseHighRefreshRateManual;
        SharePrefUtils.putPreference(context, "enableHighRefreshRate", chooseHighRefreshRateManual);
    }

    /**
     * A repeated call with the current value is a no-op: nothing is written and no
     * GreyThemeChangeEvent is posted. Listeners are therefore notified only on a real change.
     */
    public void setUseGlobalGreyTheme(boolean useGlobalGreyTheme) {
        if (useGlobalGreyTheme != this.useGlobalGreyTheme) {
            this.useGlobalGreyTheme = useGlobalGreyTheme;
            SharePrefUtils.putPreference(Utils.getApp(), "useGlobalGreyTheme", useGlobalGreyTheme);
            EventBus.getDefault().post(new GreyThemeChangeEvent());
        }
    }

    public boolean isUseGlobalGreyTheme() {
        return useGlobalGreyTheme;
    }

    /**
     * Tablets always get true. On other devices the value follows the "newsListImgTypeRight"
     * setting, which defaults to true. init uses this as the default for useSmallListSpace.
     */
    public boolean isSmallListThumbDefalt() {
        return CommonUtils.isTablet(Utils.getApp()) || (boolean) SettingsStore.getValue("newsListImgTypeRight", true);
    }

    /**
     * Reads the application's current configuration and masks uiMode down to its night bits. The
     * result is true only for UI_MODE_NIGHT_YES, not for the undefined state.
     */
    public boolean isSystemDarkModeEnable() {
        return (Utils.getApp().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * True only when "themeType" is 0 and the spring theme switch is on. Any other theme type
     * disables it regardless of the switch.
     */
    public boolean isSpringTheme(Context context) {
        return (Integer) SharePrefUtils.getPreference(context, "themeType", 0) == 0
                && (Boolean) SharePrefUtils.getPreference(context, "enableSpringTheme", false);
    }

    public boolean isUseSmallListSpace() {
        return this.useSmallListSpace;
    }

    /**
     * Writes the setting before updating the field, so a later init reads the same value back.
     */
    public void setUseSmallListSpace(boolean isUseSmallListSpace) {
        SettingsStore.putValue("useSmallListSpace", isUseSmallListSpace);
        this.useSmallListSpace = isUseSmallListSpace;
    }

    /**
     * Also requires "themeType" 0. Unlike the spring theme, the switch defaults to true, so an
     * untouched install counts as the new theme.
     */
    public boolean isNewTheme() {
        return (Integer) SharePrefUtils.getPreference(Utils.getApp(), "themeType", 0) == 0
                && (Boolean) SharePrefUtils.getPreference(Utils.getApp(), "enableNewTheme", true);
    }

    /**
     * The spring theme forces an immersed status bar even when the user has turned the setting
     * off.
     */
    public boolean useImmersedStatusBar(Context context) {
        return (Boolean) SettingsStore.getValue("useImmersedStausBar", true) || isSpringTheme(context);
    }

    /**
     * Central switch used by most getters. For example, with night mode off but colour reverse
     * saved as true, every *_night resource variant is still chosen.
     */
    public boolean isColorReverse() {
        return this.mNightMode || this.mColorReverse;
    }

    public boolean isNightMode() {
        return this.mNightMode;
    }

    /**
     * Uses the effective primary colour, not the stored one. This gives true in night mode with
     * mNightModeUseBlack, because getColorPrimary then returns #000000, and it also gives true in
     * day mode when the saved primary is black.
     */
    public boolean isAPingHei() {
        return getColorPrimary() == Color.BLACK;
    }

    /**
     * Any reversed or night palette disables the light style, so the toolbar getters that call
     * this fall back to white icons and text.
     */
    public boolean isLightTheme() {
        return !this.isColorReverse() && this.mIsLightTheme;
    }


    @ColorInt
    public int getThumbBorderColor(Context context) {
        return ContextCompat.getColor(context, !this.isColorReverse() ? R.color.thumb_border_color : R.color.thumb_border_color_night);
    }

    /**
     * Persists to the default SharedPreferences, the same store init reads "nightMode" from,
     * rather than through SharePrefUtils.
     */
    private void setNightMode(boolean nightMode, Context context) {
        this.mNightMode = nightMode;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("nightMode", nightMode).apply();
    }

    /**
     * Keeps the current reverse and light flags and reports the change as not being a theme
     * switch.
     */
    public void changeTheme(Context context, boolean nightMode, boolean isHand) {
        changeTheme(context, nightMode, false, isHand, mColorReverse, mIsLightTheme);
    }

    /**
     * Applies and persists night mode and the two palette flags, then posts a sticky ViewFlags. It
     * then decides which themeMode to record. isHand marks a user-initiated change. Whether it
     * becomes a held manual choice or reverts to AUTO depends on the auto-night and follow-system
     * settings.
     */
    public void changeTheme(Context context, boolean nightMode, boolean isSwitchTheme, boolean isHand, boolean colorReverse, boolean isLightTheme) {
        int themeMode = nightMode ? THEME_MODE_NIGHT : THEME_MODE_DAY;
        setNightMode(nightMode, context);
        this.mColorReverse = colorReverse;
        this.mIsLightTheme = isLightTheme;

        SharePrefUtils.putPreference(context, "colorReverse", this.mColorReverse);
        SharePrefUtils.putPreference(context, "isLightTheme", this.mIsLightTheme);

        // Sticky, like the post in init, so screens created after the switch still pick up the new
        // palette. withPinned carries whether the user made this change.
        EventBus.getDefault().postSticky(new ViewFlags(this.isColorReverse(), isSwitchTheme).withPinned(isHand));

        // With auto-night disabled, a manual change simply records DAY or NIGHT and writes no
        // timestamp.
        if (isHand) {
            if (isEnableAutoNight()) {
                // 启用自动切换深色模式
                if (isFollowSystemEnable()) {
                    // 启用深色模式跟随系统 记录手动切换时间
                    SettingsStore.putValue("themeModeManual", System.currentTimeMillis());
                } else {
                    // 未启用深色模式跟随系统
                    boolean autoNight = getCurrentAutoDayNightMode(context);
                    // Example: schedule 20:00 to 07:00. At 22:00 the schedule says night; the user
                    // picks day, which disagrees, so the timestamp is stored and DAY is held.
                    // Picking night at 22:00 agrees, so the mode goes back to AUTO.
                    if ((themeMode == THEME_MODE_DAY && autoNight)
                            || (themeMode != THEME_MODE_DAY && !autoNight)) {
                        // 手动选择与当前自动切换结果不同 记录手动切换时间
                        SettingsStore.putValue("themeModeManual", System.currentTimeMillis());
                    } else {
                        // 手动选择与当前自动切换结果一致 恢复自动
                        themeMode = THEME_MODE_AUTO;
                    }
                }
            }

        } else {
            // 非手动切换：启用深色模式跟随系统时清除手动切换时间
            if (isFollowSystemEnable()) {
                // Resetting the manual timestamp to 0 lets configurationChanged follow the system
                // dark setting again. It only reacts while this value is 0.
                SettingsStore.putValue("themeModeManual", 0L);
            } else {
                // 未启用深色模式跟随系统
                themeMode = THEME_MODE_AUTO;
            }
        }
        // Runs on every path. themeMode is NIGHT or DAY unless one of the branches above replaced
        // it with AUTO.
        saveCurrentThemeMode(context, themeMode);
    }

    /**
     * Reconciles the current mode with the time schedule. It does nothing when auto-night is off
     * or when dark mode follows the system, since configurationChanged handles that case.
     */
    public void autoNight(Context context) {

        // 未启用自动切换深色模式
        if (!isEnableAutoNight()) {
            return;
        }

        // 启用深色模式跟随系统 不做处理
        if (isFollowSystemEnable()) {
            return;
        }

        // 未启用深色模式跟随系统
        boolean autoNight = getCurrentAutoDayNightMode(context);
        // In AUTO mode the schedule wins. The call passes isHand=false, and with follow-system off
        // that path records AUTO again, so the mode stays automatic.
        if (mThemeMode == THEME_MODE_AUTO) {
            // 当前模式与自动切换结果不一致时切换
            if ((!autoNight && isNightMode()) || (autoNight && !isNightMode())) {
                changeTheme(context, autoNight, false);
            }
        } else {
            // 手动设置与自动切换结果一致时恢复自动
            if ((!autoNight && !isNightMode()) || (autoNight && isNightMode())) {
                // A held manual choice is released once the schedule catches up with it. Example:
                // day forced at 21:00 stays DAY overnight; at 07:30 the schedule says day too, so
                // the mode returns to AUTO and the 20:00 switch to night happens automatically.
                saveCurrentThemeMode(context, THEME_MODE_AUTO);
            }
        }

    }

    public void showFollowSystemDialog(Activity activity) {
        // Shown until the user taps either button, which sets "nightFSG". The dialog also requires
        // follow-system to be both supported and enabled.
        if (!(boolean) SettingsStore.getValue("nightFSG", false)) {
            if (isFollowSystemSupport() && isFollowSystemEnable()) {
                AlertDialog alertDialog = CommonUtils.createAlertDialogBuilder(activity)
                        .setMessage("当前已开启『深色模式跟随系统』，下次启动时将恢复跟随，可在设置中调整。")
                        .setPositiveButton(" 我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SettingsStore.putValue("nightFSG", true);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("打开设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NightModeSettingsActivity.start(activity);
                                SettingsStore.putValue("nightFSG", true);
                                dialog.dismiss();
                            }
                        })
                        .create();
                // Together with setCancelable(false), this means back presses and outside taps
                // cannot close the dialog; only the buttons can, and both of them record the
                // acknowledgement.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.show();
            }

        }

    }

    /**
     * Re-applies the system dark state when the configuration changes, but only while
     * follow-system is enabled and no manual change has been timestamped. The changeTheme call
     * passes isHand=false, which keeps the timestamp at 0.
     */
    public void configurationChanged() {
        boolean inFollowSystemEnable = getInstance().isFollowSystemEnable();
        // True when the timestamp is 0, meaning no manual override is recorded. changeTheme stores
        // the current time when the user toggles manually while following the system.
        boolean inHandModifyTime = (long) SettingsStore.getValue("themeModeManual", 0L) == 0;
        if (inFollowSystemEnable && inHandModifyTime) {
            getInstance().changeTheme(Utils.getApp(), getInstance().isSystemDarkModeEnable(), false);
        }
    }

    private void showAutoNightTipDialog(Context context) {
        // A Dialog needs an Activity window, so any other Context returns silently without marking
        // the tip as seen.
        if (!(context instanceof Activity)) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isNoti = prefs.getBoolean("new——noti", false);
        if (!isNoti) {
            final Dialog dialog = new Dialog(context, R.style.dialog_editnickname);
            View inflate = View.inflate(context, R.layout.dialog_auto_night_tip, null);
            dialog.setContentView(inflate);
            dialog.setCanceledOnTouchOutside(true);
            inflate.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Turns auto-night off before switching to day. changeTheme then sees
                    // auto-night disabled and records a plain DAY mode with no timestamp.
                    SettingsStore.putValue("autoNight", false);
                    getInstance().changeTheme(context, false, true);
                }
            });
            inflate.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            inflate.findViewById(R.id.btnSet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SettingsActivity.start(context);
                }
            });
            // Every button dismisses the dialog, and so does an outside tap. This listener
            // therefore marks the tip as seen on all paths, and it is shown at most once until
            // that preference is cleared.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean("new——noti", true);
                    edit.apply();
                }
            });
            dialog.show();
            // The layout is applied after show(), so the window is 300dp wide, centred, with
            // height fitting its content.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setLayout(CommonUtils.dpToPx(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Decides whether the schedule says night at this moment. It uses the saved start and end
     * times (default 20:00 to 07:00) and the device's local time and timezone. Any parse or cast
     * failure leaves the result false, i.e. day.
     */
    private boolean getCurrentAutoDayNightMode(Context context) {
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
        hourFormat.setTimeZone(TimeZone.getDefault());
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
        minuteFormat.setTimeZone(TimeZone.getDefault());

        Date now = new Date();

        boolean autoNight = false;

        // 旧版本以字符串保存时间，读取为 int 失败时按字符串解析
        boolean startHourIsString = true;
        // startHourIsString stays true only when reading the start hour as an int throws. In that case the
        // start hour and minute are read below as strings and parsed.
        try {
            int value = (int) SharePrefUtils.getPreference(context, "autoNightStartHour", 20);
            startHourIsString = false;
        } catch (Exception e) {
        }

        // Same detection as for the start hour: a failed int cast leaves the flag true, and the
        // end hour and minute are then read as strings.
        boolean endHourIsString = true;
        try {
            int value = (int) SharePrefUtils.getPreference(context, "autoNightEndHour", 7);
            endHourIsString = false;
        } catch (Exception e) {
        }

        float currentTime = 0;
        float startTime = 0;
        float endTime = 0;
        int hour = -1;
        try {
            hour = Integer.valueOf(hourFormat.format(now));
            int min = Integer.valueOf(minuteFormat.format(now));

            int startTimeHour;
            int startTimeMin;
            int endTimeHour;
            int endTimeMin;
            if (startHourIsString) {
                startTimeHour = Integer.valueOf((String) SharePrefUtils.getPreference(context, "autoNightStartHour", "20"));
                startTimeMin = Integer.valueOf((String) SharePrefUtils.getPreference(context, "autoNightStartMin", "0"));
            } else {
                startTimeHour = (int) SharePrefUtils.getPreference(context, "autoNightStartHour", 20);
                startTimeMin = (int) SharePrefUtils.getPreference(context, "autoNightStartMin", 0);
            }

            if (endHourIsString) {
                endTimeHour = Integer.valueOf((String) SharePrefUtils.getPreference(context, "autoNightEndHour", "7"));
                endTimeMin = Integer.valueOf((String) SharePrefUtils.getPreference(context, "autoNightEndMin", "0"));
            } else {
                endTimeHour = (int) SharePrefUtils.getPreference(context, "autoNightEndHour", 7);
                endTimeMin = (int) SharePrefUtils.getPreference(context, "autoNightEndMin", 0);
            }
            // Times are encoded as hour plus minutes/100. For example, 20:30 becomes 20.30 and
            // 07:05 becomes 7.05, which keeps the order of times within a day for float
            // comparison.
            currentTime = (float) (hour + min * 0.01);
            startTime = (float) (startTimeHour + startTimeMin * 0.01);
            endTime = (float) (endTimeHour + endTimeMin * 0.01);
        } catch (Exception e) {
            // Marks the failure so the check below is skipped and autoNight keeps its false
            // default.
            hour = -1;
        }

        if (hour != -1) {
            // Example: start 20.00 and end 7.00. At 23.15 the time is not between 7.00 and 20.00,
            // so it is night; at 12.00 it is day. At exactly 7.00 or 20.00 the strict comparisons
            // make it night.
            if (startTime > endTime) {
                // 横跨零点
                // 20:00 - 7:00
                if (currentTime > endTime && currentTime < startTime) {
                    autoNight = false;
                } else {
                    autoNight = true;
                }
            } else {
                // Same-day window, inclusive at both ends. For example, with start 1.00 and end
                // 5.30, night runs from 01:00 to 05:30.
                if (currentTime >= startTime && currentTime <= endTime) {
                    autoNight = true;
                } else {
                    autoNight = false;
                }
            }
        }
        return autoNight;
    }

    /**
     * A stored value of another type makes the cast throw. It is logged, and auto-night is then
     * treated as off.
     */
    private boolean isEnableAutoNight() {
        boolean returnValue = false;
        try {
            returnValue = (boolean) SettingsStore.getValue("autoNight", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    private boolean isFollowSystem() {
        boolean returnValue = false;
        try {
            returnValue = (boolean) SettingsStore.getValue("themeModeFollowSystem", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Follow-system only counts when auto-night is also enabled. Turning auto-night off therefore
     * disables following even if "themeModeFollowSystem" stays true.
     */
    public boolean isFollowSystemEnable() {
        return isEnableAutoNight() && isFollowSystem();
    }

    /**
     * Returns true on Android 10 or later. Otherwise it returns whatever CommonUtils.isPieOrLater
     * reports.
     */
    public boolean isFollowSystemSupport() {
        if (CommonUtils.isAndroid10OrLater()) {
            return true;
        } else {
            return CommonUtils.isPieOrLater();
        }
    }

    /**
     * Set by init from preferences and by saveCurrentThemeMode, which also persists it. autoNight
     * reads it to tell an automatic state from a held manual choice.
     */
    @ThemeModes
    private int mThemeMode;

    private int getThemeModeFromSP(Context context) {
        int returnValue = THEME_MODE_AUTO;
        int value = (int) SharePrefUtils.getPreference(context, "themeMode", THEME_MODE_AUTO);
        switch (value) {
            case THEME_MODE_AUTO:
                returnValue = THEME_MODE_AUTO;
                break;
            case THEME_MODE_NIGHT:
                returnValue = THEME_MODE_NIGHT;
                break;
            case THEME_MODE_DAY:
                returnValue = THEME_MODE_DAY;
                break;
            // Unknown stored numbers fall back to DAY, not AUTO. For example, a stored 5 restores
            // as a held day mode.
            default:
                returnValue = THEME_MODE_DAY;
                break;
        }
        return returnValue;
    }

    public boolean isNoImg() {
        return this.mNoImg;
    }

    /**
     * No-image mode is on only when the network is limited and the user saved "noImg". The event
     * is posted only when the effective value actually flips.
     */
    public void refreshNoImgFromNet(Context context, boolean networkLimited) {
        boolean noImg = false;
        boolean savedNoImg = (Boolean) SettingsStore.getValue("noImg", false);
        if (networkLimited && savedNoImg) {
            noImg = true;
        }
        if (mNoImg != noImg) {
            mNoImg = noImg;
            EventBus.getDefault().post(new NoImgModeChangeEvent());
        }
    }

    public void refreshNoImgFromUser(Context context, boolean userNoImg) {
        int networkType = NetworkStateUtils.getActiveNetworkType(context);
        boolean noImg = false;
        // Only an active network type of 0 from NetworkStateUtils enables no-image mode. Listeners
        // are notified, as in refreshNoImgFromNet, only on a change.
        if (userNoImg && networkType == 0) {
            noImg = true;
        }
        if (mNoImg != noImg) {
            mNoImg = noImg;
            EventBus.getDefault().post(new NoImgModeChangeEvent());
        }
    }

    /**
     * Stores the raw colours. The getters still override them in night mode, and the accent is
     * also overridden when the primary is black.
     */
    public void saveColor(Context context, int colorPrimary, int colorAccent) {
        this.mColorPrimary = colorPrimary;
        this.mColorAccent = colorAccent;
        SharePrefUtils.putPreference(context, "userColor", this.mColorPrimary);
        SharePrefUtils.putPreference(context, "colorAccent", this.mColorAccent);
    }

    public void saveRecentColors(Context context, List<Integer> colors) {
        // Removes from the front of the caller's list, changing that list in place. For example, 8
        // colours lose the two at indices 0 and 1, and the last six are stored as JSON.
        while (colors.size() > 6) {
            colors.remove(0);
        }
        SharePrefUtils.putPreference(context, "userRecentColors", new Gson().toJson(colors));
    }

    public List<Integer> getRecentColors(Context context) {
        String json = (String) SharePrefUtils.getPreference(context, "userRecentColors", "");
        // An empty or missing preference yields a new empty list. Otherwise Gson restores the list
        // written by saveRecentColors.
        if (!TextUtils.isEmpty(json)) {
            return (List) new Gson().fromJson(json, new TypeToken<List<Integer>>() {
            }.getType());
        }
        return new ArrayList<>();
    }

    @Deprecated
    @ColorInt
    public int getAbsoluteColorPrimary() {
        return mColorPrimary;
    }

    @Deprecated
    @ColorInt
    public int getAbsoluteColorAccent() {
        return mColorAccent;
    }

    @ColorInt
    public int getColorPrimary() {
        // Night mode ignores the saved primary colour and uses near-black #040404, or pure black
        // #000000 when mNightModeUseBlack is set.
        if (isNightMode()) {
            String str = "#040404";
            if (mNightModeUseBlack) {
                str = "#000000";
            }
            return Color.parseColor(str);
        }
        return mColorPrimary;
    }

    /**
     * Falls back to the colorPrimaryDark resource both in night mode and when the stored primary
     * is black. Otherwise the saved accent is returned unchanged.
     */
    @ColorInt
    public int getColorAccent() {
        int mAccentColor = mColorAccent;
        if (isNightMode()) {
            mAccentColor = ContextCompat.getColor(Utils.getApp(), R.color.colorPrimaryDark);
        } else if (mColorPrimary == Color.BLACK) {
            mAccentColor = ContextCompat.getColor(Utils.getApp(), R.color.colorPrimaryDark);
        }

        return mAccentColor;
    }

    @Deprecated
    @ColorInt
    public int getThemeColor(Context context) {
        return getColorAccent();
    }

    @ColorInt
    public int getIthomeRedColor() {
        return ContextCompat.getColor(Utils.getApp(), !this.isColorReverse() ? R.color.colorPrimary : R.color.colorPrimaryDark);
    }

    @ColorInt
    public int getCommnentNewsAuthorIconColor() {
        return ContextCompat.getColor(Utils.getApp(), !this.isColorReverse() ? R.color.commentNewsAutor : R.color.commentNewsAutorNight);
    }

    @Deprecated
    @ColorInt
    public int getIthomeRedColor(Context context) {
        return ContextCompat.getColor(Utils.getApp(), !this.isColorReverse() ? R.color.colorPrimary : R.color.colorPrimaryDark);
    }

    @ColorRes
    public int getIthomeRedColorRes() {
        return !this.isColorReverse() ? R.color.colorPrimary : R.color.colorPrimaryDark;
    }

    /**
     * Treats the primary colour as default when it matches either of two stored forms. The
     * one-time setup in init writes neither of them into the primary slot.
     */
    public boolean isDefaultTheme() {
        return mColorPrimary == Color.parseColor("#d22222") || (mColorPrimary == -3005918);
    }

    @ColorInt
    public int getCoreTextColor() {
        return getCoreTextColor(Utils.getApp());
    }

    @ColorInt
    public int getCoreTextColor(Context context) {
        return ContextCompat.getColor(context, !this.isColorReverse() ? R.color.core_text : R.color.core_text_night);
    }

    @ColorInt
    public int getDescTextColor() {
        return getDescTextColor(Utils.getApp());
    }

    @ColorInt
    public int getDescTextColor(Context context) {
        return ContextCompat.getColor(context, !this.isColorReverse() ? R.color.desc_text : R.color.desc_text_night);
    }

    @ColorInt
    public int getAdditionalTextColor() {
        return getAdditionalTextColor(Utils.getApp());
    }

    @ColorInt
    public int getAdditionalTextColor(Context context) {
        return ContextCompat.getColor(context, getAdditionalTextColorRes(context));
    }

    @ColorRes
    public int getAdditionalTextColorRes(Context context) {
        return !this.isColorReverse() ? R.color.additional_text : R.color.additional_text_night;
    }

    @ColorInt
    public int getSupportTextColor() {
        return ContextCompat.getColor(Utils.getApp(), R.color.comment_support);
    }

    @ColorInt
    public int getAgainstTextColor() {
        return ContextCompat.getColor(Utils.getApp(), !this.isColorReverse() ? R.color.comment_against : R.color.comment_against_night);
    }

    @ColorRes
    public int getDescTextColorRes() {
        return !this.isColorReverse() ? R.color.desc_text : R.color.desc_text_night;
    }

    @ColorInt
    public int getSearchTextHintColor(boolean isLightOnColored) {
        // Checked in order: a reversed palette wins, then a light theme or a light bar over
        // colour, and otherwise the hint is white.
        return this.isColorReverse() ? -0x3d3d3e : (this.isLightTheme() || isLightOnColored ? -8158333 : Color.WHITE);
    }

    @ColorInt
    public int getSearchIconTextColor() {
        return getInstance().isNightMode() ? getInstance().getDescTextColor() : getInstance().isLightTheme()
                ? getInstance().getDescTextColor() : ContextCompat.getColor(Utils.getApp(), R.color.white);
    }

    @DrawableRes
    public int getSearchBgRes() {
        // Night mode is tested first. Colour reverse without night mode still goes on to
        // isLightTheme, which is false in that case, so the coloured-bar background is chosen.
        return getInstance().isNightMode() ? R.drawable.material_search_bar_bg : getInstance().isLightTheme()
                ? R.drawable.material_search_bar_bg_light : R.drawable.material_search_bar_bg_color;
    }

    @ColorInt
    public int getListTitleClickedColor() {
        return ContextCompat.getColor(Utils.getApp(), !this.isColorReverse() ? R.color.list_title_text_clicked : R.color.list_title_text_clicked_night);
    }

    /**
     * Only night mode changes the line colour; colour reverse alone keeps R.color.line.
     */
    @ColorInt
    public int getLineColor() {
        int id = R.color.line;
        if (this.isNightMode()) {
            id = mNightModeUseBlack ? R.color.line_night_amoled : R.color.line_night;
        }
        return ContextCompat.getColor(Utils.getApp(), id);
    }

    @ColorRes
    public int getShimmerColor() {
        return isNightMode() ? R.color.shimmer_night : R.color.shimmer;
    }

    @ColorInt
    public int getTagAdColor() {
        return ContextCompat.getColor(Utils.getApp(), !this.isColorReverse() ? R.color.news_list_tag_ad : R.color.news_list_tag_ad_night);
    }

    @ColorInt
    public int getGreyIconColor() {
        return ContextCompat.getColor(Utils.getApp(), !this.isColorReverse() ? R.color.grey_icon : R.color.grey_icon_night);
    }

    @ColorInt
    public int getSwitchThumbColor() {
        return ContextCompat.getColor(Utils.getApp(), !this.isColorReverse() ? R.color.switch_thumb_color : R.color.switch_thumb_color_night);
    }

    @ColorInt
    public int getSwitchTrackColor() {
        return ContextCompat.getColor(Utils.getApp(), !this.isColorReverse() ? R.color.switch_track_color : R.color.switch_track_color_night);
    }

    @ColorInt
    public int getProgressBackgroundSchemeColor() {
        return !isColorReverse() ? -1 : ContextCompat.getColor(Utils.getApp(), R.color.swipe_refresh_progress_background);
    }

    @ColorInt
    public int getQuanTopLineColor() {
        return ContextCompat.getColor(Utils.getApp(), !this.isColorReverse() ? R.color.quan_top_title_line : R.color.quan_top_title_line_night);
    }

    /**
     * In day mode a black primary gives a black window and any other primary gives white. In night
     * mode the primary is ignored and the AMOLED setting picks the resource.
     */
    @ColorInt
    public int getWindowBackgroundColor() {
        int color;
        if (isNightMode()) {
            color = ContextCompat.getColor(Utils.getApp(), mNightModeUseBlack ? R.color.windowBackgroundNightAmoled : R.color.windowBackgroundNight);
        } else {
            color = mColorPrimary == Color.BLACK ? mColorPrimary : Color.WHITE;
        }

        return color;
    }

    /**
     * ColorStateList counterpart of the int getter above. In day mode it uses the windowBg
     * resources instead of literal colours.
     */
    public ColorStateList getWindowBackgroundColor(Context context) {
        return AppCompatResources.getColorStateList(context, isNightMode()
                ? mNightModeUseBlack ? R.color.windowBackgroundNightAmoled : R.color.windowBackgroundNight
                : (mColorPrimary == Color.BLACK) ? R.color.windowBgAmoled : R.color.windowBg);
    }

    public ColorStateList getChipsBackgroundColor(Context context) {
        return AppCompatResources.getColorStateList(context, isNightMode()
                ? R.color.chipBgNight
                : (mColorPrimary == Color.BLACK) ? R.color.chipBgNightAmoled : R.color.chipBg);
    }

    @ColorInt
    public int getBottomBarBgColor() {
        if (isNightMode()) {
            return Color.BLACK;
        } else {
            return mColorPrimary == Color.BLACK
                    ? mColorPrimary : Color.WHITE;
        }
    }

    @ColorInt
    public int getWindowBackgroundGreyColor() {
        return ContextCompat.getColor(Utils.getApp(), !this.isColorReverse() ? R.color.windowBackgroundGrey : R.color.windowBackgroundGreyNight);
    }

    @DrawableRes
    public int getNoPostTipResource() {
        return !this.isColorReverse() ? R.drawable.tip_no_post : R.drawable.tip_no_post_night;
    }

    @DrawableRes
    public int getToolbarNaviIconRes() {
        return !this.isColorReverse() && this.mIsLightTheme
                ? R.drawable.backward_btn_dark : R.drawable.backward_btn;
    }

    @StyleRes
    public int getToolbarTitleAppearance() {
        return isColorReverse()
                ? R.style.toolbar_title_text_light_night
                : (mIsLightTheme) ? R.style.toolbar_title_text_dark : R.style.toolbar_title_text_light;
    }

    @DrawableRes
    public int getToolbarOverflowIconRes() {
        return !this.isColorReverse() && this.mIsLightTheme
                ? R.drawable.more_btn_dark : R.drawable.more_btn;
    }

    public Drawable getToolbarOverflowIconDrawable() {
        int res = !this.isColorReverse() && this.mIsLightTheme
                ? R.drawable.more_btn_dark : R.drawable.more_btn;
        return ContextCompat.getDrawable(Utils.getApp(), res);
    }

    @DrawableRes
    public int getCustomIcon() {
        return !getInstance().isColorReverse() && getInstance().isLightTheme() ? R.drawable.icon_toolbar_custom_dark : R.drawable.icon_toolbar_custom;
    }

    @ColorInt
    public int getToolbarTextColor() {
        return !isColorReverse() && mIsLightTheme
                ? Color.BLACK : Color.WHITE;
    }

    @ColorInt
    public int getToolbarIconColor() {
        return !isColorReverse() && mIsLightTheme
                ? Color.BLACK : Color.WHITE;
    }

    public ColorStateList getTabLayoutTextColor(Context context) {
        return getTabLayoutTextColor(context, false);
    }

    /**
     * Night or reversed palettes use the night selector. A white primary or a light bar over
     * colour uses the accent for the selected state and a fixed colour for unselected tabs.
     * Everything else uses the light selector resource.
     */
    public ColorStateList getTabLayoutTextColor(Context context, boolean isLightOnColored) {
        ColorStateList list = ContextCompat.getColorStateList(context, R.color.sel_tab_text_light);
        if (isColorReverse()) {
            list = ContextCompat.getColorStateList(context, R.color.sel_tab_text_light_night);
        } else if (mColorPrimary == Color.WHITE || isLightOnColored) {
            list = new ColorStateList(
                    new int[][]{{android.R.attr.state_selected}, {-android.R.attr.state_selected}},
                    new int[]{mColorAccent, -10066330}
            );
        }
        return list;
    }

    @ColorInt
    public int getTabLayoutTextColor(boolean isLightOnColored) {
        // Core text colour only when the palette is not reversed and the bar is white or marked
        // light; otherwise white.
        return !isColorReverse() && (mColorPrimary == Color.WHITE || isLightOnColored)
                ? ContextCompat.getColor(Utils.getApp(), R.color.core_text) : Color.WHITE;
    }

    @ColorInt
    public int getTabLayoutIndicatorColor() {
        return getTabLayoutIndicatorColor(false);
    }

    /**
     * Reversed palettes use colorPrimaryDark. On a white or light bar the stored accent is used so
     * the indicator shows against it; otherwise it is white.
     */
    @ColorInt
    public int getTabLayoutIndicatorColor(boolean isLightOnColored) {
        return isColorReverse() ? ContextCompat.getColor(Utils.getApp(), R.color.colorPrimaryDark)
                : ((mColorPrimary == Color.WHITE || isLightOnColored) ? mColorAccent : Color.WHITE);
    }

    @ColorInt
    public int getContentBackgroundColor() {
        int returnValue = ContextCompat.getColor(Utils.getApp(), R.color.contentBackground);

        // A black primary already selects the night background in day mode. The reversed check
        // covers night mode and colour reverse for other primaries.
        if (mColorPrimary == Color.BLACK) {
            returnValue = ContextCompat.getColor(Utils.getApp(), R.color.contentBackgroundNight);
        } else if (isColorReverse()) {
            returnValue = ContextCompat.getColor(Utils.getApp(), R.color.contentBackgroundNight);
        }

        return returnValue;
    }

    /**
     * A black primary takes precedence over the reversed palette, giving three distinct
     * backgrounds.
     */
    @ColorInt
    public int getChildFloorBackgroundColor() {
        return (mColorPrimary == Color.BLACK)
                ? -14935011 : isColorReverse() ? -13553359 : -723466;
    }

    @ColorInt
    public int getGreyBtnBgColor() {
        return mColorPrimary == Color.BLACK || isColorReverse()
                ? -13027015 : -657931;
    }

    @ColorRes
    public int getGreyBtnBgColorRes() {
        return (mColorPrimary == Color.BLACK) ? R.color.GreyBtnBgColorAmoled
                : ((isColorReverse()) ? R.color.GreyBtnBgColorNight : R.color.GreyBtnBgColor);
    }

    @ColorInt
    public int getDialogBackgroundColor() {
        return isColorReverse() ? -14408668 : -1;
    }

    @ColorInt
    public int getTitleBackgroundColor() {
        return isColorReverse() ? -14408668 : -1315861;
    }

    @ColorInt
    public int getBtnTextColor() {
        return isColorReverse() ? -4013374 : -1;
    }

    @ColorInt
    public int getNavigationBarDefaultColor() {
        int navigationBarColor = ContextCompat.getColor(Utils.getApp(), R.color.navigationBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, a resource value of -1 is re-read from the same resource. Below
            // O, it is replaced by the low-version resource.
            if (navigationBarColor == -1) {
                navigationBarColor = ContextCompat.getColor(Utils.getApp(), R.color.navigationBar);
            }
        } else if (navigationBarColor == -1) {
            navigationBarColor = ContextCompat.getColor(Utils.getApp(), R.color.navigationBar_LowVersion);
        }
        // In night mode the bar uses getColorPrimary, i.e. #040404 or #000000 depending on
        // mNightModeUseBlack.
        return isNightMode() ? getColorPrimary() : navigationBarColor;
    }

    @ColorInt
    public int getVipCardBgColor() {

        // Night mode chooses between AMOLED and normal night cards. A black primary in day mode
        // also uses the normal night card.
        int color = ContextCompat.getColor(Utils.getApp(), R.color.vip_card_bg);
        if (isNightMode()) {
            color = ContextCompat.getColor(Utils.getApp(), mNightModeUseBlack ? R.color.vip_card_bg_Amoled : R.color.vip_card_bg_night);
        } else if (mColorPrimary == Color.BLACK) {
            color = ContextCompat.getColor(Utils.getApp(), R.color.vip_card_bg_night);
        }

        return color;
    }

    @ColorInt
    public int getSourceTitleColor() {
        // Follows only night mode, unlike most getters here, so colour reverse alone keeps the day
        // source title colour.
        int returnValue = ContextCompat.getColor(Utils.getApp(), R.color.source_title);
        if (isNightMode()) {
            returnValue = ContextCompat.getColor(Utils.getApp(), R.color.source_title_night);
        }
        return returnValue;
    }

    @ColorInt
    public int getSourceTitleBgColor() {
        return isColorReverse() ? -13553359 : -394759;
    }

    @ColorInt
    public int getCoinColor() {
        return getIthomeRedColor();
    }

    @ColorInt
    public int getMDBtnRippleColor() {
        return isColorReverse() ? -1869835628 : -1865426724;
    }

    @DrawableRes
    public int getCommonRippleBgRes() {
        return isColorReverse() ? R.drawable.list_item_bg_night : R.drawable.list_item_bg;
    }

    @IntDef(value = {THEME_MODE_DAY, THEME_MODE_NIGHT, THEME_MODE_AUTO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ThemeModes {
    }

    /**
     * Each call adds another listener. The accent is read at every scroll-state change, so a theme
     * change after setup is still reflected in the edge glow.
     */
    public void setRecyclerViewEdgeColor(RecyclerView mRecyclerView) {

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                RecyclerViewUtils.setEdgeGlowColor(view, getColorAccent());
            }
        });
    }

    /**
     * Reaches TextView's private cursor fields by reflection and replaces the editor's cursor
     * drawables with a tinted copy. Any missing field or other exception is swallowed and leaves
     * the cursor unchanged.
     */
    public static void setCursorColor(EditText editText, @ColorInt int color) {
        try {
            Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);
            Drawable drawable = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The editor field holds an array of drawables, so the same tinted drawable fills both
            // slots.
            Drawable[] drawables = {drawable, drawable};
            Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            fCursorDrawable.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }

    @StyleRes
    public int getPopupThemeStyle() {
        return getInstance().isNightMode() ? R.style.popupMenuStyle_night : R.style.popupMenuStyle;
    }

    /**
     * A null or empty menu does nothing. Otherwise each item is styled with the default
     * applyStyle=true.
     */
    public static void setOptionMenuIcon(Context context, Menu menu) {
        if (null != menu) {
            if (menu.size() > 0) {
                for (int i = 0; i < menu.size(); i++) {
                    setOptionMenuIcon(context, menu.getItem(i));
                }
            }
        }
    }

    public static void setOptionMenuIcon(Context context, MenuItem menuItem) {
        setOptionMenuIcon(context, menuItem, true);
    }

    /**
     * Maps known item ids to an option-menu icon drawn before the title. Every title, with or
     * without an icon, gets a 14dp size and the core text colour. applyStyle is accepted but not
     * read here.
     */
    public static void setOptionMenuIcon(Context context, MenuItem menuItem, boolean applyStyle) {
        if (null == menuItem) {
            return;
        }
        int itemId = menuItem.getItemId();
        int iconRes = R.drawable.option_menu_qr;
        switch (itemId) {
            case R.id.action_contribute:
            case R.id.action_editor_modify: {
                iconRes = R.drawable.option_menu_tougao;
                break;
            }
            case R.id.action_live:
            case R.id.action_newsInfo_openOut: {
                iconRes = R.drawable.option_menu_browser;
                break;
            }
            case R.id.action_myContribute_agreement: {
                iconRes = R.drawable.option_menu_agreement;
                break;
            }
            case R.id.action_night_mode: {
                iconRes = R.drawable.option_menu_night;
                break;
            }
            case R.id.action_error_pick: {
                iconRes = R.drawable.option_menu_error;
                break;
            }
            case R.id.action_speech: {
                iconRes = R.drawable.option_menu_speech;
                break;
            }
            case R.id.action_myContribute_drafts: {
                iconRes = R.drawable.option_menu_draft;
                break;
            }
            case R.id.action_feedback: {
                iconRes = R.drawable.option_menu_feedback;
                break;
            }
            case R.id.action_newsInfo_fontSize: {
                iconRes = R.drawable.option_menu_font;
                break;
            }
            case R.id.action_modify_attr: {
                iconRes = R.drawable.option_menu_attr;
                break;
            }
            case R.id.action_qiandao:
            case R.id.action_qrcode: {
                iconRes = R.drawable.option_menu_qr;
                break;
            }
            case R.id.refresh: {
                iconRes = R.drawable.option_menu_refresh;
                break;
            }
            // Ids without a mapped icon get -1, which sends them to the title-only branch below.
            default: {
                iconRes = -1;
            }
        }

        if (iconRes != -1) {
            String title = menuItem.getTitle().toString().trim();
            Drawable drawable = getTintDrawable(iconRes, ThemeHelper.getInstance().getCoreTextColor());
            ScaledImageSpan imageSpan = new ScaledImageSpan(drawable);
            String text = "   " + title;
            // The icon span covers index 0 of a three-space prefix. For example, title "Share"
            // gives an 8-character text and an index of 2, so the colour span runs from the last
            // space through the title.
            int firstCharForegroundColorIndex = text.length() - 1 - title.length();

            int length = text.length();
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(imageSpan, 0, 1, 0);
            spannableString.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(context, 14)), 0, length, 0);
            spannableString.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getCoreTextColor()), firstCharForegroundColorIndex, length, 0);
            menuItem.setTitle(spannableString);
        } else {
            int length = menuItem.getTitle().length();
            SpannableString spannableString = new SpannableString(menuItem.getTitle());
            spannableString.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(context, 14)), 0, length, 0);
            spannableString.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getCoreTextColor()), 0, length, 0);
            menuItem.setTitle(spannableString);
        }
    }

    public static void initOptionMenuColor(Toolbar toolbar, final MenuItem... items) {
        setOptionMenuColor(getInstance().getToolbarTextColor(), getInstance().getToolbarIconColor(), toolbar, items);
    }

    /**
     * Items with an icon get it tinted in place with a SRC_IN colour filter. Items without one get
     * their title coloured with a span.
     */
    public static void setOptionMenuColor(@ColorInt int menuColor, @ColorInt int iconColor, final Toolbar toolbar, final MenuItem... items) {

        for (MenuItem item : items) {
            if (null != item.getIcon()) {
                item.setIcon(getTintDrawable(item.getIcon(), iconColor, true));
            } else {
                SpannableString spannableString = new SpannableString(item.getTitle());
                spannableString.setSpan(new ForegroundColorSpan(menuColor), 0, spannableString.length(), 0);
                item.setTitle(spannableString);
            }
        }

        // A second pass runs 100 ms later and sets the text colour on any TextView the toolbar
        // then holds with an item's id. Items with no such view are skipped.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (MenuItem item : items) {
                    View view = toolbar.findViewById(item.getItemId());
                    if (null != view && view instanceof TextView) {
                        ((TextView) view).setTextColor(menuColor);
                    }
                }
            }
        }, 100);
    }

    /**
     * Forces the focused and default label colours of a TextInputLayout through its private
     * fields, redraws the label and tints the EditText background with the accent.
     */
    @SuppressLint("RestrictedApi")
    public static void setInputTextLayoutColor(int defaultTextColor,
                                               int focusedTextColor,
                                               TextInputLayout textInputLayout,
                                               EditText editText) {
        try {
            Field focusedTextColorField = textInputLayout.getClass().getDeclaredField("mFocusedTextColor");
            focusedTextColorField.setAccessible(true);
            // A ColorStateList whose only state set is empty matches every state, so the label
            // keeps one colour regardless of focus or enablement.
            int[][] focusedStates = new int[1][];
            focusedStates[0] = new int[0];
            int[] focusedColors = new int[1];
            focusedColors[0] = focusedTextColor;
            ColorStateList focusedColorStateList = new ColorStateList(focusedStates, focusedColors);
            focusedTextColorField.set(textInputLayout, focusedColorStateList);

            Field defaultTextColorField = TextInputLayout.class.getDeclaredField("mDefaultTextColor");
            defaultTextColorField.setAccessible(true);

            int[][] defaultStates = new int[1][];
            defaultStates[0] = new int[0];
            int[] defaultColors = new int[1];
            defaultColors[0] = defaultTextColor;
            ColorStateList defaultColorStateList = new ColorStateList(defaultStates, defaultColors);
            defaultTextColorField.set(textInputLayout, defaultColorStateList);

            // Invoking the private updateLabelState(true) makes the layout re-read the fields just
            // replaced, instead of waiting for its next state change.
            Method updateLabelState = textInputLayout.getClass().getDeclaredMethod("updateLabelState", new Class[]{Boolean.TYPE});
            updateLabelState.setAccessible(true);
            updateLabelState.invoke(textInputLayout, new Object[]{Boolean.valueOf(true)});

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList colorStateList = ColorStateList.valueOf(ThemeHelper.getInstance().getColorAccent());
                if (editText instanceof AppCompatEditText) {
                    ((AppCompatEditText) editText).setSupportBackgroundTintList(colorStateList);
                } else {
                    editText.setBackgroundTintList(colorStateList);
                }
            }

        } catch (Exception e) {
            // Any reflection failure is logged and ends the method there. The steps after the
            // failing one, including the background tint, are not applied.
            e.printStackTrace();
        }
    }

    public String getColorAccentHexStr() {
        return getColorHexStr(getColorAccent());
    }

    public String getColorIthomeRedHexStr() {
        return getColorHexStr(getIthomeRedColor());
    }

    /**
     * Drops alpha and returns #RRGGBB in upper case. For example, 0xFF0A0B0C gives "#0A0B0C".
     */
    public static String getColorHexStr(int color) {
        return toHex(Color.red(color), Color.green(color), Color.blue(color));
    }

    private static String toHex(int redValue, int greenValue, int blueValue) {
        return "#" + toBrowserHexValue(redValue) + toBrowserHexValue(greenValue) + toBrowserHexValue(blueValue);
    }


    private static String toBrowserHexValue(int number) {
        // Masks to one byte and left-pads. For example, 10 becomes "a", then "0a", then "0A".
        StringBuilder result = new StringBuilder(Integer.toHexString(number & 0xFF));
        while (result.length() < 2) {
            result.insert(0, "0");
        }
        return result.toString().toUpperCase();
    }

    /**
     * Keeps the field and the "themeMode" preference in step, so the next init restores the same
     * automatic or manual state.
     */
    public void saveCurrentThemeMode(Context context, @ThemeModes int themeMode) {
        this.mThemeMode = themeMode;
        SharePrefUtils.putPreference(context, "themeMode", this.mThemeMode);
    }

    /**
     * Updates only the in-memory flag. init reads this flag from the "nightModeUseTheme" setting.
     */
    public void setNightModeUseBlack(boolean nightModeUseBlack) {
        mNightModeUseBlack = nightModeUseBlack;
    }

    public boolean isNightModeUseBlack() {
        return mNightModeUseBlack;
    }

    /**
     * Loads the drawable through the application context, then tints it with the wrap-and-mutate
     * path.
     */
    public static Drawable getTintDrawable(int resId, @ColorInt int color) {
        return getTintDrawable(Utils.getApp().getDrawable(resId), color);
    }

    public static Drawable getTintDrawable(Drawable drawable, @ColorInt int color) {
        return getTintDrawable(drawable, color, false);
    }

    /**
     * With colorFilterType set, the given drawable itself gets a SRC_IN filter and is returned.
     * Otherwise DrawableCompat wraps it and mutate() separates its state, so other users of the
     * same resource keep their colour.
     */
    public static Drawable getTintDrawable(Drawable drawable, @ColorInt int color, boolean colorFilterType) {
        if (colorFilterType) {
            drawable.clearColorFilter();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            drawable.invalidateSelf();
            return drawable;
        } else {
            Drawable result = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(result, color);
            return result;
        }
    }

    /**
     * Applies a SRC_ATOP colour filter to the ImageView itself, leaving its drawable untouched.
     */
    public static void setTintDrawable(ImageView view, @ColorInt int color, boolean isFilter) {
        view.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Night mode uses colorPrimaryDark. In day mode, themeType 1 gives a white logo and any other
     * value gives colorPrimary.
     */
    public static Drawable getLogoTintDrawable(int resId) {
        int tintColor = ContextCompat.getColor(Utils.getApp(), R.color.colorPrimary);
        if (ThemeHelper.getInstance().isNightMode()) {
            tintColor = ContextCompat.getColor(Utils.getApp(), R.color.colorPrimaryDark);
        } else {
            if ((Integer) SharePrefUtils.getPreference(Utils.getApp(), "themeType", 0) == 1) {
                tintColor = Color.WHITE;
            }
        }
        return ThemeHelper.getTintDrawable(resId, tintColor);
    }

    /**
     * Enabled buttons use the theme's red colour; disabled buttons use a faded variant that
     * depends on the reversed palette. Below Lollipop nothing is changed.
     */
    public static void setBtnStateColor(Button btn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList csl = new ColorStateList(
                    new int[][]{{android.R.attr.state_enabled}, {-android.R.attr.state_enabled}},
                    new int[]{getInstance().getIthomeRedColor(), Color.parseColor(getInstance().isColorReverse() ? "#572524" : "#e6afab")}
            );
            btn.setBackgroundTintList(csl);
        }
    }

    /**
     * Sets the flag directly without posting NoImgModeChangeEvent, unlike the two refresh methods.
     */
    public void changeNoImgMode(boolean isNoImg) {
        this.mNoImg = isNoImg;
    }

    /**
     * A fixed 1.0, so images stay fully opaque in every theme.
     */
    public float getImgAlpha() {
        return 1.0f;
    }

    /**
     * The instance is created when this class is first initialized, which happens on the first
     * getInstance call. The JVM runs class initialization only once.
     */
    private static class ThemeHelperHolder {
        public static ThemeHelper instance = new ThemeHelper();
    }
}
