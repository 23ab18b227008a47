/*
 * Sound and vibration settings screen in which each row holds a CustomSwitch whose starting state
 * is read from SettingsStore and whose listener writes changes back and updates the row's spoken
 * content description. The all-mute switch is stored inverted under navClickSound and drives the
 * option group ll_settings_sound_option. Muting fades that group out and turns the click and send
 * switches off, and unmuting fades it in and reloads sounds through ClickSoundPlayer. Tapping a
 * row toggles its switch, and theme events repaint the rows and the content.
 */
package com.jalvanex.ithome.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.Utils;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.CustomSwitchCheckedListener;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.ClickSoundPlayer;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.CustomSwitch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoundSettingsActivity extends BaseToolBarActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SoundSettingsActivity.class));
    }

    @BindView(R.id.ll_settings_sound)
    LinearLayout mContentLL;

    @BindView(R.id.switch_sound_vibrate)
    CustomSwitch switch_sound_vibrate;

    @BindView(R.id.rl_settings_sound_allMute)
    RelativeLayout rl_settings_sound_allMute;
    @BindView(R.id.switch_sound_allMute)
    CustomSwitch switch_sound_allMute;
    @BindView(R.id.rl_settings_sound_click)
    RelativeLayout rl_settings_sound_click;
    @BindView(R.id.switch_sound_click)
    CustomSwitch switch_sound_click;
    @BindView(R.id.rl_settings_sound_send)
    RelativeLayout rl_settings_sound_send;
    @BindView(R.id.switch_sound_send)
    CustomSwitch switch_sound_send;

    @BindView(R.id.ll_settings_sound_option)
    LinearLayout ll_settings_sound_option;

    @BindView(R.id.rl_settings_sound_vibrate)
    RelativeLayout rl_settings_sound_vibrate;

    @BindView(R.id.tv_settings_sound_vibrate)
    TextView tv_settings_sound_vibrate;

    @BindView(R.id.tv_settings_sound_allMute)
    TextView tv_settings_sound_allMute;
    @BindView(R.id.tv_settings_sound_click)
    TextView tv_settings_sound_click;
    @BindView(R.id.tv_settings_sound_send)
    TextView tv_settings_sound_send;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The night layout is chosen once here; onChangeMode later only recolours views and never
        // swaps layouts.
        inflateContentLayout(ThemeHelper.getInstance().isColorReverse() ? R.layout.activity_sound_settings_night : R.layout.activity_sound_settings);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        inflateContent(R.string.toolbar_title_sound_settings);
        // The cast assumes the stored value is a Boolean, and the default true means a missing key
        // reads as on. Each switch gets its value before its listener is attached, so these
        // starting setChecked calls cannot reach the listeners.
        switch_sound_vibrate.setChecked((boolean) SettingsStore.getValue("vibrateFeedback", true));
        tv_settings_sound_vibrate.setContentDescription("振动触感反馈，" + (switch_sound_vibrate.isChecked() ? "已开启" : "未开启"));
        switch_sound_vibrate.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch view, boolean checked) {
                SettingsStore.putValue("vibrateFeedback", checked);
                tv_settings_sound_vibrate.setContentDescription("振动触感反馈，" + (checked ? "已开启" : "未开启"));
            }
        });
        // The stored meaning is inverted: navClickSound true means sounds are on, so the mute
        // switch shows its negation. For example, stored false gives a checked mute switch and a
        // hidden option group below.
        boolean navClickSound = (boolean) SettingsStore.getValue("navClickSound", true);
        switch_sound_allMute.setChecked(!navClickSound);
        tv_settings_sound_allMute.setContentDescription("关闭全部个性音效，" + (switch_sound_allMute.isChecked() ? "已开启" : "未开启"));
        switch_sound_allMute.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch view, boolean checked) {
                // Writes the negation back, so checking mute stores navClickSound=false.
                SettingsStore.putValue("navClickSound", !checked);
                if (checked) {
                    // Fades out over 250 ms, then takes the group out of the layout and turns the
                    // click and send switches off so they read off when the group next appears;
                    // unmuting does not turn them back on.
                    ll_settings_sound_option.animate().alpha(0).setDuration(250).setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            ll_settings_sound_option.setVisibility(View.GONE);
                            switch_sound_click.setChecked(false);
                            switch_sound_send.setChecked(false);
                        }
                    }).start();
                } else {
                    // Visibility is restored at animation start, not at its end, so the fade-in
                    // from alpha 0 can be seen.
                    ll_settings_sound_option.animate().alpha(1).setDuration(250).setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            ll_settings_sound_option.setVisibility(View.VISIBLE);
                        }
                    }).start();
                    // Sounds are reloaded each time they are switched back on, using the
                    // application context rather than this activity.
                    ClickSoundPlayer.loadSounds(getApplicationContext());
                }
                tv_settings_sound_allMute.setContentDescription("关闭全部个性音效，" + (checked ? "已开启" : "未开启"));
            }
        });

        // The hidden starting state is set directly, with no animation, and alpha 0 matches the
        // faded-out state so the first unmute fades in from 0.
        if (!navClickSound) {
            ll_settings_sound_option.setAlpha(0);
            ll_settings_sound_option.setVisibility(View.GONE);
        }

        boolean soundSend = (boolean) SettingsStore.getValue("soundSend", true);
        switch_sound_send.setChecked(soundSend);
        tv_settings_sound_send.setContentDescription("发送，" + (switch_sound_send.isChecked() ? "已开启" : "未开启"));
        switch_sound_send.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch view, boolean checked) {
                SettingsStore.putValue("soundSend", checked);
                tv_settings_sound_send.setContentDescription("发送，" + (checked ? "已开启" : "未开启"));
            }
        });

        boolean soundClick = (boolean) SettingsStore.getValue("soundClick", true);
        switch_sound_click.setChecked(soundClick);
        tv_settings_sound_click.setContentDescription("点击，" + (switch_sound_click.isChecked() ? "已开启" : "未开启"));
        switch_sound_click.setOnCheckedChangeListener(new CustomSwitchCheckedListener() {
            @Override
            public void onChecked(CustomSwitch view, boolean checked) {
                SettingsStore.putValue("soundClick", checked);
                // The posted flag is the inverse of the switch: turning click sound off posts
                // NavClickSoundEvent(true).
                EventBus.getDefault().post(new MainActivity.NavClickSoundEvent(!checked));
                tv_settings_sound_click.setContentDescription("点击，" + (checked ? "已开启" : "未开启"));
            }
        });
    }

    /**
     * A tap anywhere on a row toggles that row's switch, the same as tapping the switch itself.
     */
    @OnClick(R.id.rl_settings_sound_allMute)
    public void mute() {
        switch_sound_allMute.toggle();
    }

    @OnClick(R.id.rl_settings_sound_send)
    public void send() {
        switch_sound_send.toggle();
    }

    @OnClick(R.id.rl_settings_sound_click)
    public void click() {
        switch_sound_click.toggle();
    }

    @OnClick(R.id.rl_settings_sound_vibrate)
    public void vibrate() {
        switch_sound_vibrate.toggle();
    }

    /**
     * Sticky, so it also receives the last ViewFlags posted before registration; the four rows
     * take the window background, and SettingsActivity applies event.enabled to the rest of the
     * content.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags event) {
        rl_settings_sound_vibrate.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        rl_settings_sound_allMute.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        rl_settings_sound_click.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        rl_settings_sound_send.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

        SettingsActivity.applyThemeToViews(Utils.getApp(), event.enabled, mContentLL);
    }
}
