/*
 * Hosts the screen that tests whether the device reports varying touch pressure or contact size
 * and then lets the user tune and switch the feature. Three preference-driven states share one
 * layout: the device test, the unsupported result and the settings view, each showing or hiding
 * the same views and installing its own touch listener on the test area. The test writes the
 * support flags that later choose which state opens. Leaving while the feature is on but the
 * threshold for the chosen mode has not been measured asks the user to adjust it or have the
 * feature turned off.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.CustomSwitchCheckedListener;
import com.jalvanex.ithome.helpers.BigBangHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.CustomSwitch;
import com.jalvanex.ithome.views.material.ColorUtil;

public class BoomSettingsActivity extends BaseToolBarActivity {

    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    @BindView(R.id.animation_view_placeHolder)
    LottieAnimationView animation_view_placeHolder;
    @BindView(R.id.ll_main)
    LinearLayout ll_main;
    @BindView(R.id.ll_container)
    LinearLayout ll_container;
    @BindView(R.id.sv_main)
    ScrollView sv_main;
    @BindView(R.id.v_header1)
    View v_header1;
    @BindView(R.id.tv_test_title)
    TextView tv_test_title;
    @BindView(R.id.tv_test_area)
    TextView tv_test_area;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.rl_settings_press)
    RelativeLayout rl_settings_press;
    @BindView(R.id.rl_settings_boom_menu)
    RelativeLayout rl_settings_boom_menu;
    @BindView(R.id.rl_settings_sensitivity)
    RelativeLayout rl_settings_sensitivity;
    @BindView(R.id.tv_tip_2)
    TextView tv_tip_2;
    @BindView(R.id.tv_boom)
    TextView tv_boom;
    @BindView(R.id.tv_boom_menu)
    TextView tv_boom_menu;
    @BindView(R.id.rb_settings_sensitivity_large)
    AppCompatRadioButton rb_settings_sensitivity_large;
    @BindView(R.id.rb_settings_sensitivity_small)
    AppCompatRadioButton rb_settings_sensitivity_small;
    @BindView(R.id.rb_settings_sensitivity_normal)
    AppCompatRadioButton rb_settings_sensitivity_normal;
    @BindView(R.id.rb_settings_sensitivity_size)
    AppCompatRadioButton rb_settings_sensitivity_size;
    @BindView(R.id.rb_settings_sensitivity_pressure)
    AppCompatRadioButton rb_settings_sensitivity_pressure;
    @BindView(R.id.switch_boom)
    CustomSwitch switch_boom;
    @BindView(R.id.switch_boom_menu)
    CustomSwitch switch_boom_menu;
    @BindView(R.id.iv_web_mune)
    ImageView iv_web_mune;
    @BindView(R.id.rg_settings_method)
    RadioGroup rg_settings_method;
    @BindView(R.id.rg_settings_sensitivity)
    RadioGroup rg_settings_sensitivity;
    @BindView(R.id.btn_retry)
    TextView btn_retry;
    @BindView(R.id.tv_boom_engine)
    TextView tv_boom_engine;

    /**
     * Only needs a calling activity as the context for the explicit intent.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BoomSettingsActivity.class));
    }

    /**
     * The layout must be inflated and bound before any bound field is used, because every state
     * method below reads those views.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        inflateContentLayout(R.layout.activity_settings_boom);
        ButterKnife.bind(this);
        inflateContent(R.string.toolbar_title_boom_settings);
        SharePrefUtils.putPreference(this, "bigboomInited1", true);
        showTip();
        // The two support flags act as a tri-state: -1 means never tested, 0 means the test found
        // no variation, and 1 means supported. Either flag at -1 restarts the test, and both at 0
        // shows the unsupported result. Any other mix, for example pressure 0 and size 1, opens
        // the settings.
        if (((Integer) SharePrefUtils.getPreference(this,
                "bigboomSupportPressure1", -1)) == -1 || ((Integer) SharePrefUtils.getPreference(this,
                "bigboomSupportSize1", -1)) == -1) {//尚未初始化过
            startDeviceTest();
        } else if (((Integer) SharePrefUtils.getPreference(this,
                "bigboomSupportPressure1", -1)) == 0 && ((Integer) SharePrefUtils.getPreference(this,
                "bigboomSupportSize1", -1)) == 0) {
            showUnsupportedResult();
        } else {
            showSettings();
        }


        // The menu switch and its accessibility text are set up here for every state. The
        // unsupported and settings views show this row, while the test view does not touch it.
        switch_boom_menu.setChecked(BigBangHelper.showBigBangContextMenu(this));
        tv_boom_menu.setContentDescription("大爆炸弹出菜单，" + (switch_boom_menu.isChecked() ? "已开启" : "未开启"));
        switch_boom_menu.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch customSwitch, boolean isChecked) {
                SharePrefUtils.putPreference(BoomSettingsActivity.this, "bigboomWebMenuEnable", isChecked);
                tv_boom_menu.setContentDescription("大爆炸弹出菜单，" + (isChecked ? "已开启" : "未开启"));
            }
        });

        // A stored 0 shows the first label and any other value shows the second. This uses the
        // same index order as the engines array in onBoomEngine.
        int engine = (Integer) SharePrefUtils.getPreference(this, "bigBoomEngine", 0);
        tv_boom_engine.setText(engine == 0 ? "必应" : "百度");
    }

    /**
     * Hides every control that needs a supported device and offers a retry button. Its own
     * test-area listener is not replaced here, so whatever listener was installed last stays
     * active.
     */
    private void showUnsupportedResult() {
        switch_boom.setVisibility(View.GONE);
        rl_settings_press.setVisibility(View.GONE);
        rl_settings_sensitivity.setVisibility(View.GONE);
        tv_tip_2.setVisibility(View.GONE);

        tv_test_title.setText("测试结果");
        tv_test_area.setText(R.string.big_bang_check_tip);
        animationView.setVisibility(View.GONE);
        animation_view_placeHolder.setVisibility(View.GONE);
        iv_web_mune.setVisibility(View.VISIBLE);
        rl_settings_boom_menu.setVisibility(View.VISIBLE);
        btn_retry.setVisibility(View.VISIBLE);
        // Retry resets both flags to -1, the same state as a first launch, so if the screen is
        // reopened before the new test finishes, initialize runs the test again.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePrefUtils.putPreference(BoomSettingsActivity.this, "bigboomSupportPressure1", -1);
                SharePrefUtils.putPreference(BoomSettingsActivity.this, "bigboomSupportSize1", -1);
                startDeviceTest();
            }
        });

    }

    /**
     * Puts the screen into test mode and installs a fresh listener, so the tap counter and the
     * recorded flag start from zero on every call, including each retry.
     */
    private void startDeviceTest() {
        switch_boom.setVisibility(View.GONE);
        rl_settings_press.setVisibility(View.GONE);
        rl_settings_sensitivity.setVisibility(View.GONE);
        tv_tip_2.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);
        iv_web_mune.setVisibility(View.GONE);

        tv_boom.setText("大爆炸");
        // The area must be clickable so its default touch handling accepts ACTION_DOWN. The
        // listener returns false, so without this the MOVE and UP events of a gesture might never
        // reach it.
        tv_test_area.setClickable(true);
        tv_test_title.setText("设备测试");
        tv_test_area.setText(R.string.bigbang_test);
        animationView.setAnimation("bigbang/anya.json", LottieAnimationView.CacheStrategy.Strong);
        animationView.loop(true);
        animationView.playAnimation();
        animationView.setVisibility(View.VISIBLE);
        animation_view_placeHolder.setAnimation("bigbang/anya.json", LottieAnimationView.CacheStrategy.Strong);
        animation_view_placeHolder.loop(true);
        animation_view_placeHolder.setVisibility(View.VISIBLE);
        tv_test_area.setOnTouchListener(null);//清除接触
        tv_test_area.setOnTouchListener(new View.OnTouchListener() {
            // The state lives in the anonymous listener and is shared across its calls. The min
            // and max values cover only the most recent gesture because each ACTION_DOWN resets
            // them.
            int tapCount = 0;
            float maxPressure, minPressure, maxSize, minSize;
            boolean resultRecorded;


            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // Each DOWN starts the range at that event's reading and counts one tap. The range
                // then widens through the tracking code below, which also runs for this DOWN
                // event.
                if (action == MotionEvent.ACTION_DOWN) {
                    maxPressure = minPressure = motionEvent.getPressure();
                    maxSize = minSize = motionEvent.getSize();
                    tapCount++;
                } else if (action == MotionEvent.ACTION_UP) {
                    // The first two releases only show how many taps are left, for example 3 - 1 =
                    // 2 after the first tap. The third release makes the decision.
                    if (tapCount < 3) {
                        Toast.makeText(BoomSettingsActivity.this, "再试" + (3 - tapCount) + "次~", Toast.LENGTH_SHORT).show();
                    } else if (!resultRecorded) {
                        // A measure counts as supported only if it changed during the last gesture
                        // and never read 0. For example, pressures between 0.3 and 0.6 pass, while
                        // a constant 1.0, or a range from 0 to 0.5, fails. The UP event's own
                        // reading is tracked only after this decision.
                        boolean supportPressure = maxPressure != minPressure && minPressure > 0;
                        boolean supportSize = maxSize != minSize && minSize > 0;
                        SharePrefUtils.putPreference(BoomSettingsActivity.this, "bigboomSupportPressure1",
                                supportPressure ? 1 : 0);
                        SharePrefUtils.putPreference(BoomSettingsActivity.this, "bigboomSupportSize1",
                                supportSize ? 1 : 0);
                        // The peak values of the third gesture are handed over here, whatever the
                        // support result turns out to be.
                        BigBangHelper.recordMaxThre(BoomSettingsActivity.this, maxPressure, maxSize);
                        if (!supportPressure && !supportSize) {
                            showUnsupportedResult();
                        } else {
                            BigBangHelper.vibrate(BoomSettingsActivity.this);
                            // Passing the test switches the feature on and the menu switch off
                            // before the settings view is built. showSettings reads isEnable to
                            // set its switch and its title.
                            SharePrefUtils.putPreference(BoomSettingsActivity.this, "bigboomSwitch1", true);
                            switch_boom_menu.setChecked(false);
                            tv_boom_menu.setContentDescription("大爆炸弹出菜单，" + (switch_boom_menu.isChecked() ? "已开启" : "未开启"));
                            showSettings();

                            AlertDialog dialog = CommonUtils.createAlertDialogBuilder(BoomSettingsActivity.this)
                                    .setTitle("重要提示！")
                                    .setMessage("恭喜！您的手机支持大爆炸。不过，在开始使用前您需要手动调节" +
                                            "大爆炸触发面积或压力值。注意，为避免误触发，面积或压力值不宜过小！")
                                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create();
                            // The dialog cannot be dismissed by back or an outside tap, only by
                            // its button, whose handler is empty and simply closes it.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                        resultRecorded = true;
                    }
                }
                // track the pressure and size range of the current gesture
                float pressure = motionEvent.getPressure();
                if (pressure > maxPressure) {
                    maxPressure = pressure;
                }
                if (pressure < minPressure) {
                    minPressure = pressure;
                }
                float size = motionEvent.getSize();
                if (size > maxSize) {
                    maxSize = size;
                }
                if (size < minSize) {
                    minSize = size;
                }
                return false;
            }
        });
    }

    /**
     * Builds the settings view from the current preferences and replaces the test-area listener
     * with one that measures a long press as the new trigger threshold.
     */
    private void showSettings() {
        btn_retry.setVisibility(View.GONE);
        tv_boom.setText(BigBangHelper.isEnable(this) ? "大爆炸已开启" : "大爆炸已关闭");
        switch_boom.setVisibility(View.VISIBLE);
        // The tip views are handed to BigBangHelper, which is outside this view's code. What
        // attachTo does with them is decided there.
        BigBangHelper.attachTo(tv_tip);
        switch_boom.setChecked(BigBangHelper.isEnable(this));
        switch_boom.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch customSwitch, boolean isChecked) {
                SharePrefUtils.putPreference(BoomSettingsActivity.this, "bigboomSwitch1", isChecked);
                if (isChecked) {
                    animationView.playAnimation();
                } else {
                    animationView.cancelAnimation();
                }
                tv_boom.setText(isChecked ? "大爆炸已开启" : "大爆炸已关闭");
            }
        });
        // The pressure-method row and its tip appear only when pressure support was recorded. A
        // size-only device never sees the method choice.
        if (BigBangHelper.isSupportPressure(this)) {
            rl_settings_press.setVisibility(View.VISIBLE);
            tv_tip_2.setVisibility(View.VISIBLE);
            BigBangHelper.attachTo(tv_tip_2);
        } else {
            rl_settings_press.setVisibility(View.GONE);
            tv_tip_2.setVisibility(View.GONE);
        }
        // The stored method picks which radio is checked before the group listener is attached.
        // The sensitivity row applies only to the size method, so it is hidden in pressure mode.
        if (BigBangHelper.isUsePressure(BoomSettingsActivity.this)) {
            rb_settings_sensitivity_pressure.setChecked(true);
            tv_test_title.setText("触发压力调节");
            tv_test_area.setText(R.string.bigbang_change_pressure);
            rl_settings_sensitivity.setVisibility(View.GONE);
        } else {
            rb_settings_sensitivity_size.setChecked(true);
            tv_test_title.setText("触发面积调节");
            tv_test_area.setText(R.string.bigbang_change_size);
            rl_settings_sensitivity.setVisibility(View.VISIBLE);
        }
        rg_settings_method.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Choosing a method stores it and updates the test-area text and the visibility of
                // the sensitivity row at once, so the view matches what a later long press will
                // measure.
                boolean pressOnly = (i == R.id.rb_settings_sensitivity_pressure ? true : false);
                SharePrefUtils.putPreference(BoomSettingsActivity.this, "bigboomPressOnly1", pressOnly);
                tv_test_title.setText(pressOnly ? "触发压力调节" : "触发面积调节");
                tv_test_area.setText(pressOnly ? R.string.bigbang_change_pressure : R.string.bigbang_change_size);
                rl_settings_sensitivity.setVisibility(pressOnly ? View.GONE : View.VISIBLE);
            }
        });
        // Both animations are loaded and set to loop, but only the main one plays, and only while
        // the feature is on. The switch listener starts and stops it later.
        animation_view_placeHolder.setAnimation("bigbang/anya.json", LottieAnimationView.CacheStrategy.Strong);
        animation_view_placeHolder.loop(true);
        animationView.setAnimation("bigbang/anya.json", LottieAnimationView.CacheStrategy.Strong);
        animationView.loop(true);

        if (BigBangHelper.isEnable(this)) {
            animationView.playAnimation();
        }
        tv_test_area.setClickable(true);
        tv_test_area.setOnTouchListener(null);//清除接触
        // The gesture state is kept per listener. A DOWN arms the check and records the time, and
        // UP or CANCEL clears everything, so each press is judged on its own.
        tv_test_area.setOnTouchListener(new View.OnTouchListener() {
            boolean isLongTouch = false;
            long mStartLocationTime = 0;
            float maxPressure = 0, maxSize = 0;
            // This makes sure at most one check runs per gesture. It is cleared on ACTION_UP or
            // ACTION_CANCEL together with the rest of the gesture state.
            boolean isCheckOver = false;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    isLongTouch = true;
                    mStartLocationTime = System.currentTimeMillis();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    isLongTouch = false;
                    maxPressure = 0;
                    maxSize = 0;
                    isCheckOver = false;
                    mStartLocationTime = 0;
                }
                // Peak pressure and size are gathered on every event of an armed gesture until the
                // one check for that gesture has run.
                if (isLongTouch && !isCheckOver) {
                    float pressure = 0, size = 0;
                    try {
                        pressure = motionEvent.getPressure();
                    } catch (Exception e) {
                    }
                    try {
                        size = motionEvent.getSize();
                    } catch (Exception e) {
                    }
                    if (pressure > maxPressure) {
                        maxPressure = pressure;
                    }
                    if (size > maxSize) {
                        maxSize = size;
                    }
                    // When the feature is off, one toast is shown per gesture and no threshold is
                    // measured.
                    if (!BigBangHelper.isEnable(BoomSettingsActivity.this)) {//未开启
                        Toast.makeText(BoomSettingsActivity.this, "您没有开启大爆炸功能~", Toast.LENGTH_SHORT).show();
                        isCheckOver = true;
                    } else if (mStartLocationTime > 0 && System.currentTimeMillis() - mStartLocationTime
                            > 500L) {// held for more than 500 ms

                        boolean supportSize = BigBangHelper.isSupportSize(BoomSettingsActivity.this) && maxSize > 0;
                        boolean supportPressure = BigBangHelper.isSupportPressure(BoomSettingsActivity.this) && maxPressure > 0;
                        boolean usePressure = BigBangHelper.isUsePressure(BoomSettingsActivity.this);
                        // The gesture counts only if the selected method is supported and produced
                        // a positive peak, for example size mode with isSupportSize true and
                        // maxSize 0.45.
                        if ((!usePressure && supportSize) || (usePressure && supportPressure)) {
                            if (maxPressure <= 0) {
                                maxPressure = 0.8f;
                            }
                            if (maxSize <= 0) {
                                maxSize = 0.8f;
                            }
                            // Only the value for the selected method is saved as the threshold,
                            // together with a flag marking that this method has been measured.
                            if (usePressure) {
                                SharePrefUtils.putPreference(BoomSettingsActivity.this,
                                        "bigboomPressure1", maxPressure);
                                SharePrefUtils.putPreference(BoomSettingsActivity.this,
                                        "bigBoomTestPressure", true);
                            } else {
                                SharePrefUtils.putPreference(BoomSettingsActivity.this,
                                        "bigboomArea1", maxSize);
                                SharePrefUtils.putPreference(BoomSettingsActivity.this,
                                        "bigBoomTest", true);
                            }
                            // getX and getY are relative to the test area, so the view's left and
                            // top offsets are added to move the point into the parent's
                            // coordinates. For example, x 40 in a view whose left edge is at 16
                            // gives 56.
                            int fx = (int) (motionEvent.getX() + view.getLeft());
                            int fy = (int) (motionEvent.getY() + view.getTop());
                            // The test area's own current text is passed to boom, so a successful
                            // long press runs the feature on that text.
                            BigBangHelper.boom(BoomSettingsActivity.this, tv_test_area.getText().toString(),
                                    null, fx, fy);
                        } else {
                            Toast.makeText(BoomSettingsActivity.this, "您的手机不支持大爆炸 %>_<%", Toast.LENGTH_SHORT).show();
                        }
                        isCheckOver = true;
                    }
                }
                return false;
            }
        });
        // Stored values 0, 1 and 2 map to the small, normal and large buttons. Any other value
        // leaves all three unchecked until the user picks one.
        int sensi = (int) SharePrefUtils.getPreference(BoomSettingsActivity.this, "bigBoomSensitivity", 1);
        switch (sensi) {
            case 0:
                rb_settings_sensitivity_small.setChecked(true);
                break;
            case 1:
                rb_settings_sensitivity_normal.setChecked(true);
                break;
            case 2:
                rb_settings_sensitivity_large.setChecked(true);
        }
        rg_settings_sensitivity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Writes back the same 0, 1 and 2 mapping that the switch above reads, so the
                // stored value and the checked button stay in step.
                switch (i) {
                    case R.id.rb_settings_sensitivity_large:
                        SharePrefUtils.putPreference(BoomSettingsActivity.this, "bigBoomSensitivity", 2);
                        break;
                    case R.id.rb_settings_sensitivity_normal:
                        SharePrefUtils.putPreference(BoomSettingsActivity.this, "bigBoomSensitivity", 1);
                        break;
                    case R.id.rb_settings_sensitivity_small:
                        SharePrefUtils.putPreference(BoomSettingsActivity.this, "bigBoomSensitivity", 0);
                        break;
                }
            }
        });
        // The menu row is shown last so that the settings state always shows it, whichever
        // branches ran above.
        rl_settings_boom_menu.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the tip from two parts placed into the bigbang_tip format string. A stored api of 2
     * or 1 chooses one of two attribution suffixes, and any other value adds none. The press
     * description depends on which measures are supported: both, size only, pressure only, or
     * neither.
     */
    private void showTip() {
        int api = (int) SharePrefUtils.getPreference(BoomSettingsActivity.this, "bigboomapi", 1);
        String apiString = api == 2 ? "，分词技术由三角兽科技提供支持" : (api == 1 ? "，分词技术由BosonNLP提供支持" : "");
        String method = BigBangHelper.isSupportPressure(this) && BigBangHelper.isSupportSize(this)
                ? "大面积按压(触发方式为接触面积时)或重压（触发方式为按压力度时）" : (BigBangHelper.isSupportSize(this) ? "大面积按压"
                : (BigBangHelper.isSupportPressure(this) ? "重压" : "按压"));
        String tip = String.format(getString(R.string.bigbang_tip), method, apiString);
        tv_tip.setText(tip);
    }

    /**
     * Tapping either row toggles each CustomSwitch directly inside it. The whole row then acts
     * like its switch, and the switch's own listener stores the change.
     */
    @OnClick({R.id.rl_settings_boom, R.id.rl_settings_boom_menu})
    public void itemContainerClick(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof CustomSwitch) {
                ((CustomSwitch) child).toggle();
            }
        }
    }

    /**
     * The dialog opens with the stored index preselected. Picking an entry stores that index,
     * updates the label from the same array and closes the dialog, so the 0/1 meaning matches the
     * label shown in initialize.
     */
    @OnClick(R.id.rl_settings_boom_engine)
    public void onBoomEngine() {
        final int engine = (int) SharePrefUtils.getPreference(BoomSettingsActivity.this,
                "bigBoomEngine", 0);
        final String[] engines = new String[]{"必应", "百度"};
        CommonUtils.createAlertDialogBuilder(BoomSettingsActivity.this).setTitle("搜索、翻译引擎选项")
                .setSingleChoiceItems(engines, engine, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SharePrefUtils.putPreference(getApplicationContext(), "bigBoomEngine", i);
                        tv_boom_engine.setText(engines[i]);
                        EventTracker.sendEventWithValue(getApplicationContext(), "setting_boom_engine", "");
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    @Override
    public void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        // This reapplies theme colors every time the status bar is refreshed, so a change of theme
        // takes effect on this screen.
        ll_main.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        ll_container.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        SettingsActivity.applyThemeToViews(this,
                ThemeHelper.getInstance().isColorReverse(), ll_main);
        // Only non-default themes tint the animations, using the LIGHTEN blend mode. The main one
        // gets a mix of the accent and white, with a ratio of 0.2 for reversed colors and 0.8
        // otherwise, and the placeholder is shown tinted with the plain accent.
        if (!ThemeHelper.getInstance().isDefaultTheme()) {
            animationView.addColorFilter(new PorterDuffColorFilter(ColorUtil.getMiddleColor(ThemeHelper.getInstance().
                            getColorAccent(), Color.parseColor("#ffffff"),
                    ThemeHelper.getInstance().isColorReverse() ? 0.2f : 0.8f),
                    PorterDuff.Mode.LIGHTEN));
            animation_view_placeHolder.setVisibility(View.VISIBLE);
            animation_view_placeHolder.addColorFilter(new PorterDuffColorFilter(ThemeHelper.getInstance().
                    getColorAccent(), PorterDuff.Mode.LIGHTEN));
        }
        v_header1.setBackgroundColor(ThemeHelper.getInstance().getColorAccent());
        // These dimmer grey text, tip backgrounds and image alpha are set only for reversed colors
        // and are not undone in this method.
        if (ThemeHelper.getInstance().isColorReverse()) {
            tv_test_area.setTextColor(Color.parseColor("#989898"));
            tv_tip.setBackgroundColor(ContextCompat.getColor(this, R.color.windowBackgroundGreyNight));
            tv_tip_2.setBackgroundColor(ContextCompat.getColor(this, R.color.windowBackgroundGreyNight));
            iv_web_mune.setAlpha(0.7f);
        }
    }

    /**
     * Back is blocked only when the feature is on and the threshold for the selected method, size
     * or pressure, has not been measured. In every other case the activity closes normally.
     */
    @Override
    public void onBackPressedSupport() {
        boolean usePressure = BigBangHelper.isUsePressure(this);
        if (BigBangHelper.isEnable(this)) {
            if ((!usePressure && !BigBangHelper.hasTestedSize(this)) ||
                    (usePressure && !BigBangHelper.hasTestedPressure(this))) {//用户未调节触发阈值
                String msg = !usePressure ? "您需要调节触发面积（用你的大拇指指肚尽可能大面积地按压测试区域）" +
                        "，以避免使用过程中误触发大爆炸。如不调节触发面积，退出后大爆炸功能将自动关闭。是否调节？"
                        : "您需要调节触发压力，确保压力值不会过小，以避免使用过程中误触发大爆炸。如不调节触发" +
                        "压力，退出后大爆炸功能将自动关闭。是否调节？";
                AlertDialog dialog = CommonUtils.createAlertDialogBuilder(BoomSettingsActivity.this)
                        .setTitle("重要提示！")
                        .setMessage(msg)
                        .setPositiveButton("调节", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Leaving without measuring turns the feature off before closing
                                // the screen.
                                SharePrefUtils.putPreference(BoomSettingsActivity.this,
                                        "bigboomSwitch1", false);
                                Toast.makeText(BoomSettingsActivity.this, "大爆炸功能已自动关闭~！",
                                        Toast.LENGTH_SHORT).show();
                                // This calls the superclass back handling directly, so the check
                                // in this override is not run again and the dialog is not shown a
                                // second time.
                                BoomSettingsActivity.super.onBackPressedSupport();
                            }
                        }).create();
                // The dialog cannot be cancelled, so the user has to choose between adjusting and
                // leaving with the feature turned off.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                super.onBackPressedSupport();
            }

        } else {
            super.onBackPressedSupport();
        }
    }
}
