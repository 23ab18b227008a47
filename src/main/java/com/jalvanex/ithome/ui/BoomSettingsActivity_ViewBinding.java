/*
 * Connects a BoomSettingsActivity to its layout: the constructor fetches each required view by id
 * into the activity's fields. It attaches debounced click handlers to three rows; two forward the
 * clicked row to itemContainerClick and one calls onBoomEngine. The three clicked rows are kept in
 * this binding so that unbind can detach their listeners after nulling every activity field. The
 * binding must be constructed once the content view is set, and unbind may be called at most once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomSwitch;

public class BoomSettingsActivity_ViewBinding implements Unbinder {
    private BoomSettingsActivity target;

    /**
     * Stored only for unbind; unlike the menu row, this row and the engine row have no field on
     * the activity and are looked up only for their listeners.
     */
    private View viewSettingsBoom;

    private View viewSettingsBoomMenu;

    private View viewSettingsBoomEngine;

    /**
     * The one-argument form searches from the window's decor view, so every id used below must
     * already be present in the activity's content.
     */
    @UiThread
    public BoomSettingsActivity_ViewBinding(BoomSettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BoomSettingsActivity_ViewBinding(final BoomSettingsActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails immediately if the id is missing or the view has another
        // type, and the message names the field being bound.
        target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
        target.sv_main = Utils.findRequiredViewAsType(source, R.id.sv_main, "field 'sv_main'", ScrollView.class);
        target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
        target.tv_boom = Utils.findRequiredViewAsType(source, R.id.tv_boom, "field 'tv_boom'", TextView.class);
        target.switch_boom = Utils.findRequiredViewAsType(source, R.id.switch_boom, "field 'switch_boom'", CustomSwitch.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
        target.btn_retry = Utils.findRequiredViewAsType(source, R.id.btn_retry, "field 'btn_retry'", TextView.class);
        target.rl_settings_press = Utils.findRequiredViewAsType(source, R.id.rl_settings_press, "field 'rl_settings_press'", RelativeLayout.class);
        target.rg_settings_method = Utils.findRequiredViewAsType(source, R.id.rg_settings_method, "field 'rg_settings_method'", RadioGroup.class);
        target.rb_settings_sensitivity_size = Utils.findRequiredViewAsType(source, R.id.rb_settings_sensitivity_size, "field 'rb_settings_sensitivity_size'", AppCompatRadioButton.class);
        target.rb_settings_sensitivity_pressure = Utils.findRequiredViewAsType(source, R.id.rb_settings_sensitivity_pressure, "field 'rb_settings_sensitivity_pressure'", AppCompatRadioButton.class);
        target.tv_tip_2 = Utils.findRequiredViewAsType(source, R.id.tv_tip_2, "field 'tv_tip_2'", TextView.class);
        target.tv_test_title = Utils.findRequiredViewAsType(source, R.id.tv_test_title, "field 'tv_test_title'", TextView.class);
        target.tv_test_area = Utils.findRequiredViewAsType(source, R.id.tv_test_area, "field 'tv_test_area'", TextView.class);
        // This view is stored as a plain View, so no type check is made on it.
        target.v_header1 = Utils.findRequiredView(source, R.id.v_header1, "field 'v_header1'");
        target.animation_view_placeHolder = Utils.findRequiredViewAsType(source, R.id.animation_view_placeHolder, "field 'animation_view_placeHolder'", LottieAnimationView.class);
        target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
        target.iv_web_mune = Utils.findRequiredViewAsType(source, R.id.iv_web_mune, "field 'iv_web_mune'", ImageView.class);
        target.rl_settings_sensitivity = Utils.findRequiredViewAsType(source, R.id.rl_settings_sensitivity, "field 'rl_settings_sensitivity'", RelativeLayout.class);
        target.rg_settings_sensitivity = Utils.findRequiredViewAsType(source, R.id.rg_settings_sensitivity, "field 'rg_settings_sensitivity'", RadioGroup.class);
        target.rb_settings_sensitivity_small = Utils.findRequiredViewAsType(source, R.id.rb_settings_sensitivity_small, "field 'rb_settings_sensitivity_small'", AppCompatRadioButton.class);
        target.rb_settings_sensitivity_normal = Utils.findRequiredViewAsType(source, R.id.rb_settings_sensitivity_normal, "field 'rb_settings_sensitivity_normal'", AppCompatRadioButton.class);
        target.rb_settings_sensitivity_large = Utils.findRequiredViewAsType(source, R.id.rb_settings_sensitivity_large, "field 'rb_settings_sensitivity_large'", AppCompatRadioButton.class);
        // The menu row is fetched once and used for both the typed activity field and its click
        // listener.
        view = Utils.findRequiredView(source, R.id.rl_settings_boom_menu, "field 'rl_settings_boom_menu' and method 'itemContainerClick'");
        target.rl_settings_boom_menu = Utils.castView(view, R.id.rl_settings_boom_menu, "field 'rl_settings_boom_menu'", RelativeLayout.class);
        viewSettingsBoomMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // itemContainerClick receives the clicked row cast to ViewGroup; the menu row is a
                // RelativeLayout, so the cast holds.
                target.itemContainerClick(Utils.castParam(p0, "doClick", 0, "itemContainerClick", 0, ViewGroup.class));
            }
        });
        target.switch_boom_menu = Utils.findRequiredViewAsType(source, R.id.switch_boom_menu, "field 'switch_boom_menu'", CustomSwitch.class);
        target.tv_boom_menu = Utils.findRequiredViewAsType(source, R.id.tv_boom_menu, "field 'tv_boom_menu'", TextView.class);
        target.tv_boom_engine = Utils.findRequiredViewAsType(source, R.id.tv_boom_engine, "field 'tv_boom_engine'", TextView.class);
        // The description names only the method because this row is bound to no activity field.
        view = Utils.findRequiredView(source, R.id.rl_settings_boom, "method 'itemContainerClick'");
        viewSettingsBoom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The cast to ViewGroup happens at click time, so this row must be a ViewGroup or
                // the click fails.
                target.itemContainerClick(Utils.castParam(p0, "doClick", 0, "itemContainerClick", 0, ViewGroup.class));
            }
        });
        // The engine row's click calls onBoomEngine with no arguments, so the clicked view is not
        // passed on.
        view = Utils.findRequiredView(source, R.id.rl_settings_boom_engine, "method 'onBoomEngine'");
        viewSettingsBoomEngine = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBoomEngine();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BoomSettingsActivity target = this.target;
        // Clearing target first makes any second call to unbind throw here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling these fields drops the activity's references to the bound views.
        target.ll_main = null;
        target.sv_main = null;
        target.ll_container = null;
        target.tv_boom = null;
        target.switch_boom = null;
        target.tv_tip = null;
        target.btn_retry = null;
        target.rl_settings_press = null;
        target.rg_settings_method = null;
        target.rb_settings_sensitivity_size = null;
        target.rb_settings_sensitivity_pressure = null;
        target.tv_tip_2 = null;
        target.tv_test_title = null;
        target.tv_test_area = null;
        target.v_header1 = null;
        target.animation_view_placeHolder = null;
        target.animationView = null;
        target.iv_web_mune = null;
        target.rl_settings_sensitivity = null;
        target.rg_settings_sensitivity = null;
        target.rb_settings_sensitivity_small = null;
        target.rb_settings_sensitivity_normal = null;
        target.rb_settings_sensitivity_large = null;
        target.rl_settings_boom_menu = null;
        target.switch_boom_menu = null;
        target.tv_boom_menu = null;
        target.tv_boom_engine = null;

        // Each anonymous listener holds the activity, so removing them keeps the views from
        // keeping it reachable after unbind.
        viewSettingsBoomMenu.setOnClickListener(null);
        viewSettingsBoomMenu = null;
        viewSettingsBoom.setOnClickListener(null);
        viewSettingsBoom = null;
        viewSettingsBoomEngine.setOnClickListener(null);
        viewSettingsBoomEngine = null;
    }
}
