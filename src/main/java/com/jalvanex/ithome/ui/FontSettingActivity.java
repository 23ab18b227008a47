/*
 * Lets the user pick two independent text-size levels: "fontSize" for article text and
 * "listFontSize" for lists. Each is stored in SettingsStore as an integer from -2 to 2. initViews
 * restores each level by checking its radio button before attaching that group's change listener.
 * Article changes update a preview TextView and set RESULT_OK for the caller. List changes post a
 * FontSizeChangedEvent on EventBus, debounced by the main-thread handler. The custom-font row
 * opens CustomFontActivity and passes its RESULT_OK back the same way.
 */
package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.FontSizeChangedEvent;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.SettingsStore;

import org.greenrobot.eventbus.EventBus;

/**
 * 字体设置界面
 */
public class FontSettingActivity extends BaseToolBarActivity {

    private static final String TAG = "FontSetting";
    /**
     * The what-code used only for the debounced list-font notification.
     */
    private static final int MSG_NOTIFY_FONT_CHANGED = 10;

    @BindView(R.id.rb_list_large)
    AppCompatRadioButton rb_list_large;
    @BindView(R.id.rb_list_normal)
    AppCompatRadioButton rb_list_normal;
    @BindView(R.id.rb_list_small)
    AppCompatRadioButton rb_list_small;
    @BindView(R.id.rb_list_superLarge)
    AppCompatRadioButton rb_list_superLarge;
    @BindView(R.id.rb_list_superSmall)
    AppCompatRadioButton rb_list_superSmall;
    @BindView(R.id.rb_settings_textSize_large)
    AppCompatRadioButton rb_settings_textSize_large;
    @BindView(R.id.rb_settings_textSize_normal)
    AppCompatRadioButton rb_settings_textSize_normal;
    @BindView(R.id.rb_settings_textSize_small)
    AppCompatRadioButton rb_settings_textSize_small;
    @BindView(R.id.rb_settings_textSize_superLarge)
    AppCompatRadioButton rb_settings_textSize_superLarge;
    @BindView(R.id.rb_settings_textSize_superSmall)
    AppCompatRadioButton rb_settings_textSize_superSmall;
    @BindView(R.id.rg_list_fontSize)
    RadioGroup rg_list_fontSize;
    @BindView(R.id.rg_settings_fontSize)
    RadioGroup rg_settings_fontSize;
    @BindView(R.id.tv_settings_fontSize)
    TextView tv_settings_fontSize;

    /**
     * 打开字体设置界面
     *
     * @param activity 来源Activity
     */
    public static void start(Activity activity) {
        activity.startActivity(createIntent(activity));
    }

    /**
     * 创建跳转意图
     *
     * @param activity 来源Activity
     * @return 打开意图
     */
    public static Intent createIntent(Activity activity) {
        return new Intent(activity, FontSettingActivity.class);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The day or night layout is chosen once here from isColorReverse. Both layouts must
        // contain every bound ID.
        inflateContentLayout(!ThemeHelper.getInstance().isColorReverse() ? R.layout.activity_font_setting : R.layout.activity_font_setting_night);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setToolbarTitle("字体设置");
        // Stored level to preview size in sp: 2→20, 1→18, 0→17, -1→16, -2→14. A value outside
        // -2..2 checks no button and leaves the preview at 17.
        int fontSize = (int) SettingsStore.getValue("fontSize", 0);
        int textSize = 17;
        switch (fontSize) {
            case 2:
                rb_settings_textSize_superLarge.setChecked(true);
                textSize = 20;
                break;
            case 1:
                rb_settings_textSize_large.setChecked(true);
                textSize = 18;
                break;
            case 0:
                rb_settings_textSize_normal.setChecked(true);
                break;
            case -1:
                rb_settings_textSize_small.setChecked(true);
                textSize = 16;
                break;
            case -2:
                rb_settings_textSize_superSmall.setChecked(true);
                textSize = 14;
                break;
        }
        tv_settings_fontSize.setTextSize(textSize);
        // Attached after the restoring setChecked above, so that restoring does not write the
        // setting back, set a result or log an event.
        rg_settings_fontSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Uses the same level-to-size table as the restore switch above; the two must
                // change together. An unknown checked ID stores nothing and shows 17.
                int textSize = 17;
                switch (checkedId) {
                    case R.id.rb_settings_textSize_superLarge:
                        SettingsStore.putValue("fontSize", 2);
                        textSize = 20;
                        break;
                    case R.id.rb_settings_textSize_large:
                        SettingsStore.putValue("fontSize", 1);
                        textSize = 18;
                        break;
                    case R.id.rb_settings_textSize_normal:
                        SettingsStore.putValue("fontSize", 0);
                        break;
                    case R.id.rb_settings_textSize_small:
                        SettingsStore.putValue("fontSize", -1);
                        textSize = 16;
                        break;
                    case R.id.rb_settings_textSize_superSmall:
                        SettingsStore.putValue("fontSize", -2);
                        textSize = 14;
                        break;
                }
                tv_settings_fontSize.setTextSize(textSize);
                // Every article-size change marks the result OK, so the caller can tell the
                // article font changed.
                setResult(Activity.RESULT_OK);
                EventTracker.sendEventWithValue(getApplicationContext(), TAG, "HtmlFontSize");
            }
        });

        // The list level uses the same -2..2 range but has no preview; an out-of-range value
        // leaves no button checked.
        int listFontSize = (int) SettingsStore.getValue("listFontSize", 0);
        switch (listFontSize) {
            case 2:
                rb_list_superLarge.setChecked(true);
                break;
            case 1:
                rb_list_large.setChecked(true);
                break;
            case 0:
                rb_list_normal.setChecked(true);
                break;
            case -1:
                rb_list_small.setChecked(true);
                break;
            case -2:
                rb_list_superSmall.setChecked(true);
                break;
        }
        // Attached after the restore, for the same reason as the article-size listener.
        rg_list_fontSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_list_superLarge:
                        SettingsStore.putValue("listFontSize", 2);
                        break;
                    case R.id.rb_list_large:
                        SettingsStore.putValue("listFontSize", 1);
                        break;
                    case R.id.rb_list_normal:
                        SettingsStore.putValue("listFontSize", 0);
                        break;
                    case R.id.rb_list_small:
                        SettingsStore.putValue("listFontSize", -1);
                        break;
                    case R.id.rb_list_superSmall:
                        SettingsStore.putValue("listFontSize", -2);
                        break;
                }
                // 延迟通知，连续切换时只发送一次
                handler.removeMessages(MSG_NOTIFY_FONT_CHANGED);
                handler.sendEmptyMessageDelayed(MSG_NOTIFY_FONT_CHANGED, 500);
                EventTracker.sendEventWithValue(getApplicationContext(), TAG, "ListFontSize");
            }
        });
    }

    /**
     * Bound to the main looper, so FontSizeChangedEvent is posted from the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NOTIFY_FONT_CHANGED) {
                EventBus.getDefault().post(new FontSizeChangedEvent());
            }
        }
    };

    @SuppressLint("RestrictedApi")
    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        // Checked buttons take the red color from ThemeHelper and unchecked ones take
        // colorControlNormal. Rebuilt on every refresh so that a theme switch recolors all ten
        // radio buttons.
        ColorStateList colorStateList = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}
        }, new int[]{
                ThemeHelper.getInstance().getIthomeRedColor(),
                androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.colorControlNormal)});
        rb_settings_textSize_superSmall.setSupportButtonTintList(colorStateList);
        rb_settings_textSize_small.setSupportButtonTintList(colorStateList);
        rb_settings_textSize_normal.setSupportButtonTintList(colorStateList);
        rb_settings_textSize_large.setSupportButtonTintList(colorStateList);
        rb_settings_textSize_superLarge.setSupportButtonTintList(colorStateList);
        rb_list_superSmall.setSupportButtonTintList(colorStateList);
        rb_list_small.setSupportButtonTintList(colorStateList);
        rb_list_normal.setSupportButtonTintList(colorStateList);
        rb_list_large.setSupportButtonTintList(colorStateList);
        rb_list_superLarge.setSupportButtonTintList(colorStateList);
    }


    @OnClick(R.id.rl_settings_customFont)
    public void customFont() {
        if (!ClickThrottleUtils.isClickAllowed()) return;
        // Request code 50. Only RESULT_OK from the custom-font screen is passed on; any other
        // result leaves this activity's result unchanged.
        startActivityForResultWithCallback(CustomFontActivity.createIntent(this), 50, new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                }
            }
        });
        EventTracker.sendEventWithValue(getApplicationContext(), TAG, "CustomFont");
    }

}
