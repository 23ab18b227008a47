/*
 * Connects SpeechSettingActivity's annotated fields and its engine-row click to views found in a
 * given root view, and undoes that on unbind.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

/**
 * Holds the target and the clicked row so unbind can clear both. A second unbind throws because
 * target is already null.
 */
public class SpeechSettingActivity_ViewBinding implements Unbinder {
    private SpeechSettingActivity target;

    private View ttsEngineView;

    @UiThread
    public SpeechSettingActivity_ViewBinding(SpeechSettingActivity target) {
        // Uses the window's decor view as the root, so the layout must already be set, which
        // initialize does before calling ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SpeechSettingActivity_ViewBinding(final SpeechSettingActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws when the id is missing or has a different view type, so a layout
        // change shows up as soon as the screen binds.
        target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
        target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
        target.rg_accent = Utils.findRequiredViewAsType(source, R.id.rg_accent, "field 'rg_accent'", RadioGroup.class);
        target.seekBar_speed = Utils.findRequiredViewAsType(source, R.id.seekBar_speed, "field 'seekBar_speed'", SeekBar.class);
        target.seekBar_intonation = Utils.findRequiredViewAsType(source, R.id.seekBar_intonation, "field 'seekBar_intonation'", SeekBar.class);
        target.tv_tts_engine = Utils.findRequiredViewAsType(source, R.id.tv_tts_engine, "field 'tv_tts_engine'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_settings_tts_engine, "method 'onTTSEngine'");
        ttsEngineView = view;
        // The debouncing listener drops rapid repeat taps before calling onTTSEngine.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTTSEngine();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SpeechSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sv = null;
        target.ll_content = null;
        target.rg_accent = null;
        target.seekBar_speed = null;
        target.seekBar_intonation = null;
        target.tv_tts_engine = null;

        // Removing the listener stops the row from calling the activity after the bindings are
        // cleared.
        ttsEngineView.setOnClickListener(null);
        ttsEngineView = null;
    }
}
