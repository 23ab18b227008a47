/*
 * Lets the user choose the speech engine, voice accent, speed and intonation used by SpeechHelper,
 * and explains the current engine choice. initViews reads the saved values into the views before
 * it attaches any listener, so only later changes are written back through SpeechHelper. It also
 * starts a TextToSpeech instance to test Chinese support. The engine preference
 * "useSystemttsEngine" is read by initViews, onInit, updateEngineViews and onTTSEngine, and
 * chineseSupported decides whether the system engine is offered and which notes are shown.
 */
package com.jalvanex.ithome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.SpeechHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.utils.ClickableLinkMovement;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomURLSpan;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.util.Locale;

public class SpeechSettingActivity extends BaseToolBarActivity {

    /**
     * Launches the screen with a plain explicit intent, without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SpeechSettingActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.sv)
    ScrollView sv;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.tv_tts_engine)
    TextView tv_tts_engine;
    @BindView(R.id.rg_accent)
    RadioGroup rg_accent;
    @BindView(R.id.seekBar_speed)
    SeekBar seekBar_speed;
    @BindView(R.id.seekBar_intonation)
    SeekBar seekBar_intonation;

    /**
     * Starts false and stays false until the TextToSpeech callback reports that Locale.CHINA can
     * be set. Until then the dialog offers only the first engine and the restart note is left out.
     */
    private boolean chineseSupported;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Inflation and binding must come before init, because initViews reads and changes the
        // bound views at once.
        inflateContentLayout(R.layout.activity_speech_setting);
        ButterKnife.bind(this);

        init();
    }

    private void init() {

        initViews();
    }

    /**
     * Created only to test whether the platform engine can speak Chinese, never to speak. It is
     * shut down in onDestroy.
     */
    private TextToSpeech tts;

    private void initViews() {

        setToolbarTitle("语音朗读");

        // When nothing is stored, the second engine label is shown.
        boolean useSystemEngine = (boolean)SharePrefUtils.getPreference(this, "useSystemttsEngine", false);
        tv_tts_engine.setText(useSystemEngine ? "系统" : "讯飞");

        updateEngineViews();

        // Maps the stored accent name to a radio button, and any unknown name falls back to the
        // male button. The button is checked before the listener below is attached, so opening the
        // screen does not call changeAccent.
        String accent = SpeechHelper.getInstance().getAccent(getApplicationContext());
        int checkId;
        switch (accent) {
            case "xiaoyan":
                checkId = R.id.rb_female;
                break;
            case "xiaoyu":
                checkId = R.id.rb_male;
                break;
            case "xiaomei":
                checkId = R.id.rb_cantonese;
                break;
            default:
                checkId = R.id.rb_male;
                break;
        }
        rg_accent.check(checkId);

        String speed = SpeechHelper.getInstance().getSpeed(getApplicationContext());
        // Integer.parseInt throws if SpeechHelper returns a string that is not a number. As with
        // the accent, progress is set before the listener exists, so these initial values are not
        // written back.
        seekBar_speed.setProgress(Integer.parseInt(speed));

        String intonation = SpeechHelper.getInstance().getIntonation(getApplicationContext());
        seekBar_intonation.setProgress(Integer.parseInt(intonation));

        rg_accent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkId) {
                String title;
                boolean male;
                int resId;
                // Cantonese passes male=true like the male voice. Any other id falls back to the
                // male title and to rb_male's id, so changeAccent always gets one of three known
                // ids.
                switch (checkId) {
                    case R.id.rb_female:
                        title = getString(R.string.speech_accent_female);
                        male = false;
                        resId = checkId;
                        break;
                    case R.id.rb_male:
                        title = getString(R.string.speech_accent_male);
                        male = true;
                        resId = checkId;
                        break;
                    case R.id.rb_cantonese:
                        title = getString(R.string.speech_accent_cantonese);
                        male = true;
                        resId = checkId;
                        break;
                    default:
                        title = getString(R.string.speech_accent_male);
                        male = true;
                        resId = R.id.rb_male;
                }
                SpeechHelper.getInstance().changeAccent(getApplicationContext(), title, male, resId, this);
            }
        });

        seekBar_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress step, whether from dragging or from code, since fromUser
                // is ignored. The value goes both as text and as an int.
                SpeechHelper.getInstance().changeSpeed(getApplicationContext(), String.valueOf(progress), progress, this);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar_intonation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SpeechHelper.getInstance().changeIntonation(getApplicationContext(), String.valueOf(progress), progress, this);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Initialization is asynchronous. Until onInit runs, the screen shows the state built from
        // the saved preference alone.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                Logger.logError("SpeechHelper", "onInit:" + i);
                if (i == TextToSpeech.SUCCESS) {
                    // Any failed setup, whether the language is missing or unsupported or init
                    // itself fails, forces the preference back to the first engine. The label and
                    // the notes are then rebuilt from the stored value.
                    int result = tts.setLanguage(Locale.CHINA);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        // Language data is missing or the language is not supported.
                        chineseSupported = false;
                        SharePrefUtils.putPreference(getApplicationContext(), "useSystemttsEngine", false);
                    }
                    else {
                        chineseSupported = true;
                    }
                }
                else {
                    chineseSupported = false;
                    SharePrefUtils.putPreference(getApplicationContext(), "useSystemttsEngine", false);
                }
                tv_tts_engine.setText((boolean)SharePrefUtils.getPreference(getApplicationContext(), "useSystemttsEngine", false) ? "系统" : "讯飞");
                updateEngineViews();
            }
        });
    }

    /**
     * Rebuilds the engine-dependent views from the stored preference and chineseSupported. It is
     * called once at start, again after the TTS probe and after each dialog choice.
     */
    private void updateEngineViews() {
        // The accent choice applies only to the first engine, so its title and group are hidden
        // while the system engine is selected.
        if ((boolean)SharePrefUtils.getPreference(this, "useSystemttsEngine", false)) {
            this.findViewById(R.id.tv_title1).setVisibility(View.GONE);
            this.findViewById(R.id.rg_accent).setVisibility(View.GONE);
        }
        else {
            this.findViewById(R.id.tv_title1).setVisibility(View.VISIBLE);
            this.findViewById(R.id.rg_accent).setVisibility(View.VISIBLE);
        }

        String des = "";
        if (chineseSupported) {
            des += "如果当前正在朗读文章，切换语音引擎后需重启App后生效。";
        }

        if ((boolean)SharePrefUtils.getPreference(this, "useSystemttsEngine", false)) {
            // The replace binds to the second literal only, which is where the placeholder sits,
            // so the name goes into the concatenated text.
            des += "部分系统内置语音引擎不支持中文播放，或不支持语调和语速调整（即此处设置可能无效）。\n\n" +
                    "MIUI设备在切换至系统语音引擎后，如出现缓冲无法结束的问题，请尝试在自启动管理中将语音引擎的「允许被其他应用唤醒」开关打开（感谢{nick}同学的提醒）。"
                            .replace("{nick}", "晴天看书人");
        }

        // With both conditions false, des stays empty, no spans are built and the view is hidden
        // below.
        if (!TextUtils.isEmpty(des)) {
            String org = "说明：" + des;
            des = org;
            SpannableString sp = new SpannableString(des);
            if (des.contains("晴天看书人")) {
                String targetStr = "晴天看书人";
                // Uses the last occurrence, so a matching earlier substring would not get the
                // link. Both spans cover the same start..end range, one for the click target and
                // one for the color.
                int start = des.lastIndexOf(targetStr);
                int end = des.lastIndexOf(targetStr) + targetStr.length();
                sp.setSpan(new CustomURLSpan(this, "ithome://commentfloor?id=48823193&newsid=477699&autoscroll=true",
                        ThemeHelper.getInstance().getIthomeRedColor()), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getIthomeRedColor()), start, end,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            TextView tv_des = (TextView) findViewById(R.id.tv_des);
            // Clicks on the link are handled by the movement method. The TextView itself is made
            // non-focusable and non-clickable so it does not take those events.
            tv_des.setMovementMethod(ClickableLinkMovement.getInstance());
            tv_des.setText(sp);
            tv_des.setFocusable(false);
            tv_des.setClickable(false);
            tv_des.setLongClickable(false);
        }

        this.findViewById(R.id.tv_des).setVisibility(TextUtils.isEmpty(des) ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.rl_settings_tts_engine)
    public void onTTSEngine() {
        // Index 1 means the system engine. When Chinese is unsupported the list has one item, and
        // onInit has by then reset the preference so the index is 0.
        int selected = (boolean)SharePrefUtils.getPreference(this, "useSystemttsEngine", false) ? 1 : 0;
        String[] engineNames;
        if (chineseSupported) {
            engineNames = new String[] {"讯飞", "系统"};
        } else {
            engineNames = new String[] {"讯飞"};
        }
        CommonUtils.createAlertDialogBuilder(this)
                .setTitle("选择语音引擎")
                .setSingleChoiceItems(engineNames, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Written before updateEngineViews below, which reads the new value.
                        SharePrefUtils.putPreference(getApplicationContext(), "useSystemttsEngine", which == 1);
                        // Compares against the shown label to tell a real change from picking the
                        // current engine again. Picking the same one still saves and refreshes,
                        // but shows no toast.
                        boolean changed = !engineNames[which].equals(tv_tts_engine.getText());
                        tv_tts_engine.setText(engineNames[which]);
                        EventTracker.sendEventWithValue(getApplicationContext(), "setting_tts_engine", "");
                        updateEngineViews();
                        if (changed) {
                            // While speech is active the engine is left running and the user is
                            // told to restart. Otherwise SpeechHelper is stopped and its resources
                            // released right away.
                            if (SpeechHelper.getInstance().isInSpeaking() || SpeechHelper.getInstance().isSpeaking()) {
                                ToastHelper.showShort("已切换引擎，重启App后生效");
                            } else {
                                SpeechHelper.getInstance().stopSpeech();
                                SpeechHelper.getInstance().releaseResource();
                                ToastHelper.showShort("语音引擎已切换");
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the probe engine created in initViews.
        tts.stop();
        tts.shutdown();
        tts = null;
    }

    @Override
    public void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        boolean colorReverse = ThemeHelper.getInstance().isColorReverse();
        sv.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        ll_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        SettingsActivity.applyThemeToViews(getApplicationContext(), colorReverse, sv);
    }
}
