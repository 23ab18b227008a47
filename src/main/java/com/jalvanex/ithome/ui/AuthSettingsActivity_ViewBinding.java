/*
 * Connects an AuthSettingsActivity to its inflated layout: the constructor looks up each required
 * view by id and stores it in the activity's fields. It also gives the three account rows a
 * debounced click handler that forwards the clicked row to the activity's itemContainerClick. It
 * keeps the target and those three row views so that unbind can later null every field and detach
 * the listeners. The binding needs the layout to be in place when it is created, and unbind may be
 * called at most once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomSwitch;

public class AuthSettingsActivity_ViewBinding implements Unbinder {
    private AuthSettingsActivity target;

    /**
     * Held only so unbind can remove this row's click listener; the wechat and weibo row fields
     * serve the same purpose.
     */
    private View viewSettingsQq;

    private View viewSettingsWechat;

    private View viewSettingsWeibo;

    @UiThread
    public AuthSettingsActivity_ViewBinding(AuthSettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AuthSettingsActivity_ViewBinding(final AuthSettingsActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails immediately when the id is absent from source or the view is of
        // another type, and the quoted description names the field in the error message.
        target.sv_main = Utils.findRequiredViewAsType(source, R.id.sv_main, "field 'sv_main'", ScrollView.class);
        target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
        target.tv_qq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tv_qq'", TextView.class);
        target.switch_qq = Utils.findRequiredViewAsType(source, R.id.switch_qq, "field 'switch_qq'", CustomSwitch.class);
        target.switch_wechat = Utils.findRequiredViewAsType(source, R.id.switch_wechat, "field 'switch_wechat'", CustomSwitch.class);
        target.switch_weibo = Utils.findRequiredViewAsType(source, R.id.switch_weibo, "field 'switch_weibo'", CustomSwitch.class);
        // The row view is fetched once and then reused for both the typed activity field and the
        // click listener.
        view = Utils.findRequiredView(source, R.id.rl_settings_qq, "field 'rl_settings_qq' and method 'itemContainerClick'");
        target.rl_settings_qq = Utils.castView(view, R.id.rl_settings_qq, "field 'rl_settings_qq'", RelativeLayout.class);
        viewSettingsQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is cast to ViewGroup because itemContainerClick takes one; the
                // row is a RelativeLayout, so the cast holds.
                target.itemContainerClick(Utils.castParam(p0, "doClick", 0, "itemContainerClick", 0, ViewGroup.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_settings_wechat, "field 'rl_settings_wechat' and method 'itemContainerClick'");
        target.rl_settings_wechat = Utils.castView(view, R.id.rl_settings_wechat, "field 'rl_settings_wechat'", RelativeLayout.class);
        viewSettingsWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemContainerClick(Utils.castParam(p0, "doClick", 0, "itemContainerClick", 0, ViewGroup.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_settings_weibo, "field 'rl_settings_weibo' and method 'itemContainerClick'");
        target.rl_settings_weibo = Utils.castView(view, R.id.rl_settings_weibo, "field 'rl_settings_weibo'", RelativeLayout.class);
        viewSettingsWeibo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemContainerClick(Utils.castParam(p0, "doClick", 0, "itemContainerClick", 0, ViewGroup.class));
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AuthSettingsActivity target = this.target;
        // A second unbind finds target already null and throws, because target is cleared before
        // anything else is touched.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.sv_main = null;
        target.ll_container = null;
        target.tv_qq = null;
        target.switch_qq = null;
        target.switch_wechat = null;
        target.switch_weibo = null;
        target.rl_settings_qq = null;
        target.rl_settings_wechat = null;
        target.rl_settings_weibo = null;

        // Listeners are removed because each anonymous listener holds the activity; leaving them
        // on the views would keep it reachable after unbind.
        viewSettingsQq.setOnClickListener(null);
        viewSettingsQq = null;
        viewSettingsWechat.setOnClickListener(null);
        viewSettingsWechat = null;
        viewSettingsWeibo.setOnClickListener(null);
        viewSettingsWeibo = null;
    }
}
