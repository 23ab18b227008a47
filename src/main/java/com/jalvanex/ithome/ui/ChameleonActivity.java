/*
 * Runs a theme-color settings screen where a color can come from a preset grid, a grid of recently
 * used custom colors, a color picker with a brightness tuner, or typed hex and RGB fields. Every
 * path ends in onColorSelected, which splits the chosen color into a primary and an accent
 * according to themeType, refreshes the inputs and the screen styling, and then persists the
 * choice through applyTheme. Typed input reaches onColorSelected only through colorHandler, so a
 * burst of edits applies once. The toolbar switch flips themeType, and the navigation-bar switch
 * only stores a flag and posts an event. Static helpers convert color ints to "#RRGGBB" and
 * "r,g,b" text and back.
 */
package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.callbacks.CustomSwitchCheckedListener;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.ColorPicker.BrightTuner;
import com.jalvanex.ithome.views.ColorPicker.CircleView;
import com.jalvanex.ithome.views.ColorPicker.ColorPicker;
import com.jalvanex.ithome.views.CustomSwitch;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * currentColor holds the primary (app bar) color and currentAccent the accent; getCurrentColor
 * derives the color shown as selected from these two plus themeType.
 */
public class ChameleonActivity extends BaseActivity {

    /**
     * Message code shared by both text watchers and colorHandler for the debounced color update.
     */
    private static final int MSG_SET_COLOR = 10;
    /**
     * Light type keeps the primary at -1 and puts the chosen color in the accent; dark type uses
     * the chosen color for both.
     */
    public static final int THEME_TYPE_LIGHT = 0;
    public static final int THEME_TYPE_DARK = 1;
    @BindView(R.id.ll_chameleon)
    LinearLayout ll_chameleon;
    @BindView(R.id.appBar_chameleon)
    AppBarLayout appBar;
    @BindView(R.id.toolbar_chameleon)
    Toolbar toolbar;
    @BindView(R.id.ll_toolbar_navigationBar)
    LinearLayout ll_toolbar_navigationBar;
    @BindView(R.id.switch_toolBar)
    CustomSwitch switch_toolBar;
    @BindView(R.id.switch_navigationBar)
    CustomSwitch switch_navigationBar;
    @BindView(R.id.tv_navigationBar)
    TextView tv_navigationBar;
    @BindView(R.id.tv_toolBar)
    TextView tv_toolBar;
    @BindView(R.id.rcv_default_theme_list)
    RecyclerView rcv_list;
    @BindView(R.id.rcv_recent_theme_list)
    RecyclerView rcv_recent_theme_list;
    @BindView(R.id.cv_preview)
    CircleView cv_preview;
    @BindView(R.id.et_color_hex)
    EditText et_color_hex;
    @BindView(R.id.et_color_rgb)
    EditText et_color_rgb;
    @BindView(R.id.cp_color_picker)
    ColorPicker cp_color_picker;
    @BindView(R.id.bt_bright_tuner)
    BrightTuner bt_bright_tuner;
    /**
     * Ordered oldest first: applyTheme appends new colors at the end, and the recent adapter reads
     * the list backwards.
     */
    List<Integer> recentColors;
    /**
     * Primary and accent as loaded from ThemeHelper when the screen opens, before any change.
     */
    private int themePrimary;
    private int themeAccent;
    private int themeType;
    private int currentColor;
    private int currentAccent;
    private boolean newTheme;
    private boolean springTheme;
    /**
     * Parallel to presetNames: bindHolder indexes both arrays with the same position, so the two
     * must keep the same length (11 each).
     */
    int[] presetColors = {
            -3005918, -767946, -884194,
            -8669386, -15285685, -12991045,
            -15292222, -13986323, -12627531, -6543440, -298343
    };
    String[] presetNames = {
            "默认", "橘红", "橘黄", "草绿", "翠绿", "初音", "青色", "天蓝", "蓝色", "紫色", "粉红"
    };
    /**
     * -1 until a field first gains focus, 0 once the hex field has it, 1 once the RGB field has
     * it; it is never reset afterwards. Each watcher acts only on its own value, so text written
     * by updateColorFields into the other field does not feed back.
     */
    int focusedInput = -1;

    /**
     * Bound to the main looper so the delayed onColorSelected call touches views on the UI thread.
     */
    private Handler colorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SET_COLOR) {
                int color = msg.arg1;
                onColorSelected(color);
            }
        }
    };

    /**
     * Source-retention marker annotation placed on getThemeType; it has no members and is not kept
     * past compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ThemeTypeDef {

    }

    /**
     * Launches the screen with no extras; all state is read from stored preferences in initialize.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, ChameleonActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_chameleon);
        ButterKnife.bind(this);
        // Registers for EventBus events once the views are bound.
        EventBus.getDefault().register(this);
        // Must be loaded before setupRecyclerViews, which sizes the recent grid from this list.
        recentColors = ThemeHelper.getInstance().getRecentColors(this);
        // The recent section is shown only when at least one custom color has been saved.
        if (recentColors.size() > 0) {
            findViewById(R.id.ll_recent).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_recent).setVisibility(View.GONE);
        }
        // Order matters: setupRecyclerViews loads currentColor, currentAccent and themeType, and
        // setupColorInputs and refreshColorViews read those values.
        setupToolbar();
        setupRecyclerViews();
        setupColorInputs();
        refreshColorViews();
        applyNightMode(ThemeHelper.getInstance().isNightMode());
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.backward_btn);
        toolbar.setTitle("主题颜色");
        toolbar.setNavigationContentDescription(R.string.backward);
        toolbar.setTitleTextAppearance(this, R.style.toolbar_title_text_light);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });
        getSupportActionBar().setTitle("主题颜色");

        // Stored flag, defaulting to false, that decides whether the toolbar takes the theme
        // color; it is restored into the switch without running the listener logic.
        boolean colorToolToolbar = (boolean) SettingsStore.getValue("toolBarColor", false);
        switch_toolBar.setChecked(colorToolToolbar);
        tv_toolBar.setContentDescription(("工具栏跟随主题色，" + (colorToolToolbar ? "已开启" : "未开启")));
        switch_toolBar.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch view, boolean isChecked) {
                SettingsStore.putValue("toolBarColor", isChecked);

                // Both branches clear springTheme; only themeType differs, and that decides
                // whether the primary follows the chosen color.
                if (isChecked) {
                    themeType = THEME_TYPE_DARK;
                    springTheme = false;
                } else {
                    themeType = THEME_TYPE_LIGHT;
                    springTheme = false;
                }
                // Re-derives primary and accent under the new themeType from the last chosen
                // color, which currentAccent holds except in the -16777216 case. Example: light
                // type with currentColor -1 and accent X; turning the switch on makes the type
                // dark, and onColorSelected(X) sets both colors to X.
                onColorSelected(currentColor == -16777216 ? currentColor : currentAccent);
                tv_toolBar.setContentDescription(("工具栏跟随主题色，" + (isChecked ? "已开启" : "未开启")));
                EventTracker.sendEventWithValue(getApplicationContext(), "setting_toolColor", "");
            }
        });

        boolean colorToolNavigation = (boolean) SettingsStore.getValue("navigationBarColor", false);
        switch_navigationBar.setChecked(colorToolNavigation);
        tv_navigationBar.setContentDescription(("虚拟导航栏跟随主题色，" + (colorToolNavigation ? "已开启" : "未开启")));
        switch_navigationBar.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch view, boolean isChecked) {
                SettingsStore.putValue("navigationBarColor", isChecked);
                // Only stores the flag and posts the new state; the navigation bar is restyled by
                // whoever receives ResetNavBarEvent.
                EventBus.getDefault().post(new ResetNavBarEvent(isChecked));
                tv_navigationBar.setContentDescription(("虚拟导航栏跟随主题色，" + (isChecked ? "已开启" : "未开启")));
                EventTracker.sendEventWithValue(getApplicationContext(), "setting_bottomColor", "");
            }
        });
    }

    /**
     * Persists the current selection and rebuilds the theme through ThemeHelper, then records the
     * shown color as recent if it is not a preset.
     */
    private void applyTheme() {
        Boolean boolTurnToDarkTheme = false;
        Boolean boolTurnToLightTheme = false;
        // The -16777216 primary requests the dark theme. Otherwise the light type requests the
        // light theme, and the dark type requests neither.
        if (this.currentColor == -16777216) {
            boolTurnToDarkTheme = true;
        } else {
            if (themeType == THEME_TYPE_LIGHT) {
                boolTurnToLightTheme = true;
            }
        }
        // Preferences are written before changeTheme so the rebuilt theme reads the new values.
        SharePrefUtils.putPreference(getApplicationContext(), "themeType", themeType);
        SharePrefUtils.putPreference(getApplicationContext(), "enableNewTheme", newTheme);
        SharePrefUtils.putPreference(getApplicationContext(), "enableSpringTheme", springTheme);
        ThemeHelper.getInstance().saveColor(Utils.getApp(), this.currentColor, currentAccent);
        ThemeHelper.getInstance().changeTheme(Utils.getApp(), false, true, true, boolTurnToDarkTheme, boolTurnToLightTheme);
        // The color stored as recent is the displayed one: the accent under the light type, not
        // the -1 primary.
        int finalColor = getCurrentColor();
        boolean isPreset = false;
        for (int color : presetColors) {
            if (color == finalColor) {
                isPreset = true;
                break;
            }
        }
        // only custom colors are remembered as recent
        if (!isPreset) {
            // Removing first keeps each color at most once and moves a reused color to the newest
            // end. Integer.valueOf makes this remove by value instead of by index.
            if (recentColors.contains(finalColor)) {
                recentColors.remove(Integer.valueOf(finalColor));
            }
            recentColors.add(Integer.valueOf(finalColor));
            ThemeHelper.getInstance().saveRecentColors(this, recentColors);
        }
        // Restyles the settings rows after the theme change, since their colors come from the
        // updated ThemeHelper.
        ll_toolbar_navigationBar.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        SettingsActivity.applyThemeToViews(getApplicationContext(), ThemeHelper.getInstance().isNightMode(), ll_chameleon);
    }

    private void setupRecyclerViews() {
        // Seeds the working colors from the saved theme; later selections change currentColor and
        // currentAccent, not themePrimary and themeAccent.
        currentColor = themePrimary = ThemeHelper.getInstance().getColorPrimary();
        currentAccent = themeAccent = ThemeHelper.getInstance().getColorAccent();

        int themeItemWidth = 50;
        int padding = 20;
        // Span count is how many 50dp items fit in the screen width minus 20dp padding on each
        // side. Example: a 360dp screen gives (360 - 40) / 50 = 6 columns with integer division.
        int spanCount = (CommonUtils.pxToDp(this, (float) CommonUtils.getScreenWidth(this)) - padding * 2) / themeItemWidth;

        // Vertical scrolling is disabled so the grid measures its full height and scrolls with the
        // page instead of on its own.
        GridLayoutManager gridLm = new GridLayoutManager(this, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridLm.setAutoMeasureEnabled(true);
        rcv_list.setLayoutManager(gridLm);
        rcv_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ColorAdapter colorAdapter = new ColorAdapter(false);
        rcv_list.setAdapter(colorAdapter);

        // One column per recent color keeps them on a single row; the floor of 1 is needed because
        // GridLayoutManager rejects a span count below 1.
        int recentColorSpanCount = recentColors.size() > 0 ? recentColors.size() : 1;
        GridLayoutManager gridLm2 = new GridLayoutManager(this, recentColorSpanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridLm2.setAutoMeasureEnabled(true);
        rcv_recent_theme_list.setLayoutManager(gridLm2);
        rcv_recent_theme_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rcv_recent_theme_list.setAdapter(new ColorAdapter(true));

        // Read here so themeType is set before refreshColorViews and applyNightMode use it.
        themeType = getThemeType();
        newTheme = ThemeHelper.getInstance().isNewTheme();
    }

    private void setupColorInputs() {
        // Links the brightness tuner to the picker before the picker gets its starting color.
        cp_color_picker.addBrightTuner(bt_bright_tuner);

        cp_color_picker.setColor(currentColor);
        cp_color_picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                onColorSelected(color);
            }
        });

        TextWatcher hexWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the field in the form "#" plus up to six characters. Any text without a
                // leading "#" is replaced by a bare "#". Text after a second "#" is dropped, and
                // text is cut to seven characters. Each setText re-enters this watcher, which
                // stops once the text is already in that form.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        String text = s.toString();
                        if (!text.startsWith("#")) {
                            et_color_hex.setText("#");
                            et_color_hex.setSelection(1);
                        } else {
                            if (text.length() > 1 && text.substring(1).contains("#")) {
                                // Keeps only what lies between the first "#" and the next one.
                                // Example: "#12#34" becomes "#12".
                                et_color_hex.setText("#" + text.substring(1, text.indexOf("#", 1)));
                                et_color_hex.setSelection(et_color_hex.getText().length());
                            } else if (text.length() > 7) {
                                et_color_hex.setText(text.substring(0, 7));
                                et_color_hex.setSelection(et_color_hex.getText().length());
                            }
                        }
                    } catch (IllegalArgumentException ignored) {
                    }
                } else {
                    // An emptied field is refilled with "#" and the cursor is placed after it.
                    et_color_hex.setText("#");
                    et_color_hex.setSelection(1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only while the hex field is the focused input. Incomplete values such as
                // "#12" make Color.parseColor throw and are ignored.
                if (!TextUtils.isEmpty(s) && focusedInput != 1 && focusedInput != -1) {
                    try {
                        int color = Color.parseColor(s.toString());

                        Message msg = Message.obtain();
                        msg.what = MSG_SET_COLOR;
                        msg.arg1 = color;
                        // Dropping the pending message before posting a new one means only the
                        // last valid value within 200 ms reaches onColorSelected.
                        colorHandler.removeMessages(MSG_SET_COLOR);
                        colorHandler.sendMessageDelayed(msg, 200);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        };
        et_color_hex.addTextChangedListener(hexWatcher);
        et_color_hex.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedInput = 0;
                }
            }
        });
        TextWatcher rgbWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Acts only while the RGB field is the focused input. It needs exactly three
                // comma-separated integers from 0 to 255. Spaces, empty parts or non-digits make
                // parseInt throw, and the catch swallows it. Example: "255,0,128" becomes
                // "#FF0080" and is then parsed to a color int.
                if (!TextUtils.isEmpty(s) && focusedInput != 0 && focusedInput != -1) {
                    try {
                        String text = s.toString();
                        String[] rgb = text.split(",");
                        // String.split drops trailing empty parts, so "1,2," yields two parts and
                        // is skipped.
                        if (rgb.length == 3) {
                            boolean isRgb = true;
                            for (String item : rgb) {
                                int singleColor = Integer.parseInt(item);
                                if (singleColor < 0 || singleColor > 255) {
                                    isRgb = false;
                                    break;
                                }
                            }
                            if (isRgb) {
                                int r = Integer.parseInt(rgb[0]);
                                int g = Integer.parseInt(rgb[1]);
                                int b = Integer.parseInt(rgb[2]);
                                int color = Color.parseColor(rgbToHex(r, g, b));
                                Message msg = Message.obtain();
                                msg.what = MSG_SET_COLOR;
                                msg.arg1 = color;
                                colorHandler.removeMessages(MSG_SET_COLOR);
                                colorHandler.sendMessageDelayed(msg, 200);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        et_color_rgb.addTextChangedListener(rgbWatcher);
        et_color_rgb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedInput = 1;
                }
            }
        });
    }

    /**
     * The single entry point for every color source. It derives the new primary and accent, then
     * updates inputs, toolbar and background, and persists the result. The -16777216 value fixes
     * the accent at -8112072 whatever type is set.
     */
    private void onColorSelected(int color) {
        if (color == -16777216) {
            this.currentColor = color;
            currentAccent = -8112072;
        } else {
            // Light type: the primary becomes -1 and the chosen color goes to the accent only.
            if (themeType == THEME_TYPE_LIGHT) {
                this.currentColor = -1;
                currentAccent = color;
            } else {
                currentAccent = color;
                this.currentColor = color;
            }
        }
        // Runs before applyTheme so the fields show the new color first.
        refreshColorViews();
        ((ColorAdapter) rcv_list.getAdapter()).setColorReverse(this.currentColor == -15198184);
        ((ColorAdapter) rcv_recent_theme_list.getAdapter()).setColorReverse(this.currentColor == -15198184);
        // Always styles the screen with currentColor rather than the night color, even if night
        // mode was on when the screen opened.
        applyNightMode(false);
        applyTheme();
    }

    /**
     * Shows the derived selection, not the raw primary, which under the light type is -1.
     */
    private void refreshColorViews() {
        updateColorFields(getCurrentColor());
    }

    private void updateColorFields(int color) {
        String hexString = toHexString(color);
        // Text is set only when it differs, ignoring case. Setting identical text would re-fire
        // the watchers and reset the cursor while the user types.
        if (!TextUtils.equals(et_color_hex.getText().toString().toLowerCase(), hexString.toLowerCase())) {
            et_color_hex.setText(hexString);
        }

        String rgbString = toRgbString(color);
        if (!TextUtils.equals(et_color_rgb.getText().toString().toLowerCase(), rgbString.toLowerCase())) {
            et_color_rgb.setText(rgbString);
        }
        cv_preview.setColor(color);
        cp_color_picker.setColor(color);
    }

    // with a white primary the accent is the chosen color
    private int getCurrentColor() {
        int currentColorToCompute;
        // Example: light type with currentColor -1 and currentAccent X returns X; dark type
        // returns currentColor; -16777216 returns itself under either type.
        if (currentColor != -16777216) {
            if (themeType == THEME_TYPE_LIGHT) {
                currentColorToCompute = currentAccent;
            } else {
                currentColorToCompute = currentColor;
            }
        } else {
            currentColorToCompute = currentColor;
        }
        return currentColorToCompute;
    }

    /**
     * Lets a tap anywhere on the row toggle the switch, not just on the switch itself.
     */
    @OnClick(R.id.rl_toolbar)
    public void toolBarColor() {
        switch_toolBar.toggle();
    }

    @OnClick(R.id.rl_navigationBar)
    public void navigationBarColor() {
        switch_navigationBar.toggle();
    }

    @SuppressLint("RestrictedApi")
    private void applyNightMode(boolean isNight) {
        // The bar color is the night resource in night mode, otherwise the current primary.
        int color = isNight ? ContextCompat.getColor(this, R.color.colorPrimaryNight) : currentColor;
        appBar.setBackgroundColor(color);
        setStatusBarColor(color);
        // These two values and -1 pick different back icons and title styles; every other color
        // uses the light icon and title style.
        if (color == -16777216 || color == -16514044) {
            toolbar.setNavigationIcon(R.drawable.backward_btn);
            toolbar.setTitleTextAppearance(getApplicationContext(), R.style.toolbar_title_text_light_night);
        } else if (color == -1) {
            toolbar.setNavigationIcon(R.drawable.backward_btn_dark);
            toolbar.setTitleTextAppearance(getApplicationContext(), R.style.toolbar_title_text_dark);
        } else {
            toolbar.setNavigationIcon(R.drawable.backward_btn);
            toolbar.setTitleTextAppearance(getApplicationContext(), R.style.toolbar_title_text_light);
        }
        ll_toolbar_navigationBar.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        SettingsActivity.applyThemeToViews(getApplicationContext(), ThemeHelper.getInstance().isNightMode(), ll_chameleon);
        int bgColor;

        // The grey window background varies with night mode, and a -16777216 primary overrides it
        // with that same color.
        if (!isNight) {
            bgColor = ContextCompat.getColor(Utils.getApp(), R.color.windowBackgroundGrey);
        } else {
            bgColor = ThemeHelper.getInstance().isNightModeUseBlack() ? (Color.BLACK) : (ContextCompat.getColor(Utils.getApp(), R.color.windowBackgroundGreyNight));
        }
        if (currentColor == -16777216) {
            bgColor = currentColor;
        }
        findViewById(R.id.ll_chameleon).setBackgroundColor(bgColor);
        // Hint labels and input backgrounds switch to their night variants for night mode or the
        // -16777216 primary.
        boolean darkInputs = isNight || currentColor == -16777216;
        ((TextView) findViewById(R.id.tv_hex_tip)).setTextColor(Color.parseColor(darkInputs ? "#d8d8d8" : "#727272"));
        ((TextView) findViewById(R.id.tv_rgb_tip)).setTextColor(Color.parseColor(darkInputs ? "#d8d8d8" : "#727272"));
        ((EditText) findViewById(R.id.et_color_hex)).setTextColor(ThemeHelper.getInstance().getAdditionalTextColor());
        ((EditText) findViewById(R.id.et_color_hex)).setBackground(getResources().getDrawable(darkInputs ? R.drawable.bg_et_theme_night : R.drawable.bg_et_theme));
        ((EditText) findViewById(R.id.et_color_rgb)).setTextColor(ThemeHelper.getInstance().getAdditionalTextColor());
        ((EditText) findViewById(R.id.et_color_rgb)).setBackground(getResources().getDrawable(!darkInputs ? R.drawable.bg_et_theme : R.drawable.bg_et_theme_night));
        ((TextView) findViewById(R.id.tv_recent)).setTextColor(Color.parseColor(!darkInputs ? "#727272" : "#d8d8d8"));
        ColorStateList colorStateList = new ColorStateList(new int[][]{
                {android.R.attr.state_checked},
                {-android.R.attr.state_checked},
        }, new int[]{
                ThemeHelper.getInstance().getIthomeRedColor(),
                ContextCompat.getColor(Utils.getApp(), R.color.colorControlNormal)});
    }

    /**
     * One adapter type serves both grids: isRecent picks presets with names, or recent colors
     * without names.
     */
    private class ColorAdapter extends RecyclerView.Adapter {

        boolean colorReverse = ThemeHelper.getInstance().isColorReverse();

        boolean isRecent;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ColorViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        ColorAdapter(boolean isRecent) {
            this.isRecent = isRecent;
        }

        public ColorViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_default_theme, parent, false);
            return new ColorViewHolder(itemView);
        }

        /**
         * Marks the item whose color equals getCurrentColor with the select icon. Tapping an item
         * moves the picker to that color, then applies it through onColorSelected.
         */
        public void bindHolder(ColorViewHolder holder, final int position) {
            holder.selectIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.windowBackgroundGrey));
            final int finalColor = getCurrentColor();
                if (!isRecent) {
                    holder.circleView.setColor(presetColors[position]);
                    holder.nameText.setText(presetNames[position]);
                    if (finalColor == presetColors[position]) {
                        holder.selectIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectIcon.setVisibility(View.GONE);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cp_color_picker.setColor(presetColors[position]);
                            onColorSelected(presetColors[position]);
                        }
                    });
                    holder.nameText.setTextColor(Color.parseColor("#727272"));
                } else {
                    holder.nameText.setVisibility(View.GONE);
                    // newest recent color first
                    final int color = recentColors.get((recentColors.size() - 1) - position);
                    holder.circleView.setColor(color);
                    if (finalColor == color) {
                        holder.selectIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectIcon.setVisibility(View.GONE);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cp_color_picker.setColor(color);
                            onColorSelected(color);
                        }
                    });

                }
            }

        @Override
        public int getItemCount() {
            // The recent count follows the live list, so new entries appear once the adapter is
            // refreshed.
            return isRecent ? recentColors.size() : presetColors.length;
        }

        /**
         * notifyDataSetChanged rebinds every item, which also moves the select icon to the new
         * selection.
         */
        public void setColorReverse(boolean colorReverse) {
            this.colorReverse = colorReverse;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the circle, select icon and name views of one grid item so binding skips repeated
     * lookups.
     */
    private class ColorViewHolder extends RecyclerView.ViewHolder {

        CircleView circleView;
        ImageView selectIcon;
        TextView nameText;

        ColorViewHolder(View itemView) {
            super(itemView);
            circleView = (CircleView) itemView.findViewById(R.id.cv_bg);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    //region 颜色相关
    public static String toRgbString(int color) {
        String hex = toHexString(color);
        int[] rgb = parseHexToRgb(hex);
        return rgb[0] + "," + rgb[1] + "," + rgb[2];
    }

    /**
     * Alpha is dropped; only the red, green and blue bytes appear in the text.
     */
    public static String toHexString(int color) {
        return rgbToHex(Color.red(color), Color.green(color),
                Color.blue(color));
    }

    public static String rgbToHex(int r, int g, int b) {
        String hexString = "#";
        hexString += toHexByte(r);
        hexString += toHexByte(g);
        hexString += toHexByte(b);
        return hexString;
    }

    /**
     * Keeps the low 8 bits, pads to two digits and upper-cases them. Examples: 10 gives "a", then
     * "0A"; 300 & 0xFF is 44, which gives "2C".
     */
    private static String toHexByte(int c) {
        String hex = Integer.toHexString(c & 0xFF);

        StringBuilder hexBuilder = new StringBuilder(hex);

        while (hexBuilder.length() < 2) {
            hexBuilder.insert(0, "0");
        }

        return hexBuilder.toString().toUpperCase();
    }

    /**
     * The leading "#" is optional, and only the first six hex digits are read. Shorter or non-hex
     * input throws from substring or parseInt.
     */
    public static int[] parseHexToRgb(String hex) {
        if (hex.startsWith("#"))
            hex = hex.substring(1);

        int[] result = new int[3];

        for (int i = 0; i < 3; i++) {
            result[i] = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
    //endregion

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending debounced update so onColorSelected does not run after the screen is
        // destroyed.
        colorHandler.removeMessages(MSG_SET_COLOR);
        colorHandler = null;
        super.onDestroy();
    }

    @ThemeTypeDef
    public static int getThemeType() {
        // Any stored value other than the light type is returned as the dark type; without a
        // stored value the result is the light type.
        int themeType = (int) SharePrefUtils.getPreference(Utils.getApp(), "themeType", THEME_TYPE_LIGHT);
        if (themeType == THEME_TYPE_LIGHT) {
            return THEME_TYPE_LIGHT;
        } else {
            return THEME_TYPE_DARK;
        }
    }

}
