/*
 * Connects NightModeSettingsActivity to its layout: the constructor finds each view by id, stores
 * it in the matching activity field, and attaches click listeners that call the activity's handler
 * methods. Views that carry a listener are also kept here, so unbind can detach the listeners and
 * drop every reference once the screen goes away. unbind may run only once per binding.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomSwitch;

/**
 * Implements ButterKnife's Unbinder, so the activity's bind call returns this object and its
 * unbind clears the bindings.
 */
public class NightModeSettingsActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is set to null in unbind, which also marks the binding as
     * cleared.
     */
    private NightModeSettingsActivity target;

    /**
     * Every view that received a click listener is kept so that unbind can remove that listener
     * later.
     */
    private View viewAutoNightStart;
    private View viewAutoNightEnd;
    private View viewCustomSwitch;
    private View viewFollowSystem;
    private View viewNightModeUseTheme;
    private View viewAutoNight;

    @UiThread
    public NightModeSettingsActivity_ViewBinding(NightModeSettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NightModeSettingsActivity_ViewBinding(final NightModeSettingsActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup is required: a missing id or a view of the wrong type raises an error that
        // names the field, rather than leaving a null.
        target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
        target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
        target.tv_settings_nightModeUseTheme = Utils.findRequiredViewAsType(source, R.id.tv_settings_nightModeUseTheme, "field 'tv_settings_nightModeUseTheme'", TextView.class);
        target.switch_nightModeUseTheme = Utils.findRequiredViewAsType(source, R.id.switch_nightModeUseTheme, "field 'switch_nightModeUseTheme'", CustomSwitch.class);
        target.switch_autoNight = Utils.findRequiredViewAsType(source, R.id.switch_autoNight, "field 'switch_autoNight'", CustomSwitch.class);
        target.ll_settings_autoNight = Utils.findRequiredViewAsType(source, R.id.ll_settings_autoNight, "field 'll_settings_autoNight'", LinearLayout.class);
        // A single lookup serves both the field and the click handler. castView then checks the
        // type, and the description names both uses in any error.
        view = Utils.findRequiredView(source, R.id.card_settings_autoNightStart, "field 'card_settings_autoNightStart' and method 'autoNightStart'");
        target.card_settings_autoNightStart = Utils.castView(view, R.id.card_settings_autoNightStart, "field 'card_settings_autoNightStart'", CardView.class);
        viewAutoNightStart = view;
        // ButterKnife's debouncing listener passes only one click through at a time before calling
        // the handler. This sits in front of the throttle inside the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.autoNightStart();
            }
        });
        target.tv_settings_autoNightStart = Utils.findRequiredViewAsType(source, R.id.tv_settings_autoNightStart, "field 'tv_settings_autoNightStart'", TextView.class);
        view = Utils.findRequiredView(source, R.id.card_settings_autoNightEnd, "field 'card_settings_autoNightEnd' and method 'autoNightEnd'");
        target.card_settings_autoNightEnd = Utils.castView(view, R.id.card_settings_autoNightEnd, "field 'card_settings_autoNightEnd'", CardView.class);
        viewAutoNightEnd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.autoNightEnd();
            }
        });
        target.tv_settings_autoNightEnd = Utils.findRequiredViewAsType(source, R.id.tv_settings_autoNightEnd, "field 'tv_settings_autoNightEnd'", TextView.class);
        target.tv_settings_autoNight = Utils.findRequiredViewAsType(source, R.id.tv_settings_autoNight, "field 'tv_settings_autoNight'", TextView.class);
        // The custom-time row is both a field and the trigger for onCustomTime.
        view = Utils.findRequiredView(source, R.id.ll_auto_custom_switch, "field 'll_auto_custom_switch' and method 'onCustomTime'");
        target.ll_auto_custom_switch = Utils.castView(view, R.id.ll_auto_custom_switch, "field 'll_auto_custom_switch'", LinearLayout.class);
        viewCustomSwitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCustomTime();
            }
        });
        target.ll_auto_custom_time = Utils.findRequiredViewAsType(source, R.id.ll_auto_custom_time, "field 'll_auto_custom_time'", LinearLayout.class);
        // The follow-system row is likewise a field and the trigger for onFollowSystem.
        view = Utils.findRequiredView(source, R.id.ll_auto_follow_system, "field 'll_auto_follow_system' and method 'onFollowSystem'");
        target.ll_auto_follow_system = Utils.castView(view, R.id.ll_auto_follow_system, "field 'll_auto_follow_system'", LinearLayout.class);
        viewFollowSystem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFollowSystem();
            }
        });
        // These two are kept as plain View, so no cast is needed.
        target.view_placeholder = Utils.findRequiredView(source, R.id.view_placeholder, "field 'view_placeholder'");
        target.view_divider_follow = Utils.findRequiredView(source, R.id.view_divider_follow, "field 'view_divider_follow'");
        target.rb_auto_custom_time = Utils.findRequiredViewAsType(source, R.id.rb_auto_custom_time, "field 'rb_auto_custom_time'", AppCompatRadioButton.class);
        target.rb_auto_follow_system = Utils.findRequiredViewAsType(source, R.id.rb_auto_follow_system, "field 'rb_auto_follow_system'", AppCompatRadioButton.class);
        // This row has no field in the activity; it is looked up only to attach the
        // nightModeUseTheme click handler.
        view = Utils.findRequiredView(source, R.id.rl_settings_nightModeUseTheme, "method 'nightModeUseTheme'");
        viewNightModeUseTheme = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nightModeUseTheme();
            }
        });
        // The auto-night row is likewise bound only for its click, which calls autoNight.
        view = Utils.findRequiredView(source, R.id.rl_settings_autoNight, "method 'autoNight'");
        viewAutoNight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.autoNight();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NightModeSettingsActivity target = this.target;
        // A second call finds target already null and fails instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so even if a later step fails the binding counts as
        // cleared.
        this.target = null;

        target.sv = null;
        target.ll_content = null;
        target.tv_settings_nightModeUseTheme = null;
        target.switch_nightModeUseTheme = null;
        target.switch_autoNight = null;
        target.ll_settings_autoNight = null;
        target.card_settings_autoNightStart = null;
        target.tv_settings_autoNightStart = null;
        target.card_settings_autoNightEnd = null;
        target.tv_settings_autoNightEnd = null;
        target.tv_settings_autoNight = null;
        target.ll_auto_custom_switch = null;
        target.ll_auto_custom_time = null;
        target.ll_auto_follow_system = null;
        target.view_placeholder = null;
        target.view_divider_follow = null;
        target.rb_auto_custom_time = null;
        target.rb_auto_follow_system = null;

        // Removing each listener before dropping the reference stops the layout's views from
        // keeping the activity reachable through the listener.
        viewAutoNightStart.setOnClickListener(null);
        viewAutoNightStart = null;
        viewAutoNightEnd.setOnClickListener(null);
        viewAutoNightEnd = null;
        viewCustomSwitch.setOnClickListener(null);
        viewCustomSwitch = null;
        viewFollowSystem.setOnClickListener(null);
        viewFollowSystem = null;
        viewNightModeUseTheme.setOnClickListener(null);
        viewNightModeUseTheme = null;
        viewAutoNight.setOnClickListener(null);
        viewAutoNight = null;
    }
}
