/*
 * Connects AdvanceSettingsActivity to its layout. The constructor looks up nine views by id and
 * stores them in the activity's fields, then finds eight clickable rows and makes each one call a
 * matching activity method. The one-argument constructor searches the window's decor view, while
 * the two-argument one searches any root it is given. unbind reverses every field assignment and
 * listener, and may run only once per binding, since a second call throws.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomSwitch;

public class AdvanceSettingsActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    private AdvanceSettingsActivity target;
    /**
     * The eight row views below are kept only so unbind can detach their listeners; the activity
     * gets no field for them.
     */
    private View autoSaveView;
    private View autoClearCacheView;
    private View bigbangView;
    private View defaultHomeView;
    private View gestureView;
    private View pushView;
    private View longPressChangeHomeView;
    private View weixinShareTypeView;

    @UiThread
    public AdvanceSettingsActivity_ViewBinding(AdvanceSettingsActivity target2) {
        // Searching from the decor view makes every id in the activity's content reachable, so the
        // window must already hold the inflated layout when this runs.
        this(target2, target2.getWindow().getDecorView());
    }

    @UiThread
    public AdvanceSettingsActivity_ViewBinding(final AdvanceSettingsActivity target2, View source) {
        this.target = target2;
        // Each lookup throws an exception carrying the quoted description when the id is absent or
        // the view is not of the given class. A layout change that drops one of these ids
        // therefore breaks the screen at bind time, not at first use.
        target2.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
        target2.mContentLL = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContentLL'", LinearLayout.class);
        target2.tv_weixinShareType = Utils.findRequiredViewAsType(source, R.id.tv_weixinShareType, "field 'tv_weixinShareType'", TextView.class);
        target2.tv_home = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tv_home'", TextView.class);
        target2.tv_gesture = Utils.findRequiredViewAsType(source, R.id.tv_gesture, "field 'tv_gesture'", TextView.class);
        target2.switch_long_press_change_home = Utils.findRequiredViewAsType(source, R.id.switch_long_press_change_home, "field 'switch_long_press_change_home'", CustomSwitch.class);
        target2.switch_quan_autosave = Utils.findRequiredViewAsType(source, R.id.switch_quan_autosave, "field 'switch_quan_autosave'", CustomSwitch.class);
        target2.tv_settings_auto_clear_cache = Utils.findRequiredViewAsType(source, R.id.tv_settings_auto_clear_cache, "field 'tv_settings_auto_clear_cache'", TextView.class);
        target2.switch_auto_clear_cache = Utils.findRequiredViewAsType(source, R.id.switch_auto_clear_cache, "field 'switch_auto_clear_cache'", CustomSwitch.class);
        // Click handlers go on the surrounding row containers; the switches and text views found
        // above receive no listener here.
        View view = source;
        this.autoSaveView = Utils.findRequiredView(view, R.id.rl_settings_quan_autosave, "method 'autoSave'");
        // The debouncing listener drops a click that follows another debounced click before the
        // main thread has re-enabled clicks, so a quick double tap does not run autoSave twice.
        this.autoSaveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target2.autoSave();
            }
        });
        View view2 = source;
        this.autoClearCacheView = Utils.findRequiredView(view2, R.id.rl_settings_auto_clear_cache, "method 'autoClearCache'");
        this.autoClearCacheView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target2.autoClearCache();
            }
        });
        View view3 = source;
        this.pushView = Utils.findRequiredView(view3, R.id.rl_settings_push, "method 'push'");
        this.pushView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target2.push();
            }
        });
        View view4 = source;
        this.weixinShareTypeView = Utils.findRequiredView(view4, R.id.rl_settings_weixinShareType, "method 'weixinShareType'");
        this.weixinShareTypeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target2.weixinShareType();
            }
        });
        View view5 = source;
        this.defaultHomeView = Utils.findRequiredView(view5, R.id.rl_settings_default_home, "method 'setDefaultHome'");
        this.defaultHomeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target2.setDefaultHome();
            }
        });
        View view6 = source;
        this.gestureView = Utils.findRequiredView(view6, R.id.rl_settings_gesture, "method 'gesture'");
        this.gestureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target2.gesture();
            }
        });
        View view7 = source;
        // The bigbang row is routed to the activity's boom method.
        this.bigbangView = Utils.findRequiredView(view7, R.id.rl_settings_bigbang, "method 'boom'");
        this.bigbangView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target2.boom();
            }
        });
        View view8 = source;
        this.longPressChangeHomeView = Utils.findRequiredView(view8, R.id.rl_settings_long_press_change_home, "method 'onLongPressChangeHomeClick'");
        this.longPressChangeHomeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target2.onLongPressChangeHomeClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AdvanceSettingsActivity target2 = this.target;
        // Clearing target first makes any repeated call fall through to the exception below.
        if (target2 != null) {
            this.target = null;
            target2.sv = null;
            target2.mContentLL = null;
            target2.tv_weixinShareType = null;
            target2.tv_home = null;
            target2.tv_gesture = null;
            target2.switch_long_press_change_home = null;
            target2.switch_quan_autosave = null;
            target2.tv_settings_auto_clear_cache = null;
            target2.switch_auto_clear_cache = null;
            // Each anonymous listener holds the activity, so removing it stops the views from
            // keeping the activity reachable after unbind.
            this.autoSaveView.setOnClickListener(null);
            this.autoSaveView = null;
            this.autoClearCacheView.setOnClickListener(null);
            this.autoClearCacheView = null;
            this.pushView.setOnClickListener(null);
            this.pushView = null;
            this.weixinShareTypeView.setOnClickListener(null);
            this.weixinShareTypeView = null;
            this.defaultHomeView.setOnClickListener(null);
            this.defaultHomeView = null;
            this.gestureView.setOnClickListener(null);
            this.gestureView = null;
            this.bigbangView.setOnClickListener(null);
            this.bigbangView = null;
            this.longPressChangeHomeView.setOnClickListener(null);
            this.longPressChangeHomeView = null;
            return;
        }
        // Reached only when unbind runs on a binding that was already released.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
