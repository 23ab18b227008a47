/*
 * Binds the views of EventDetailWebActivity's layout to the activity's fields and wires the
 * add-to-system container's click to showAddToSystemDialog, following ButterKnife's Unbinder
 * contract. The constructor does every lookup at once, so the layout must already be set on the
 * activity. unbind later clears the same fields and the listener, and it may run only once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class EventDetailWebActivity_ViewBinding implements Unbinder {
    private EventDetailWebActivity target;

    /**
     * Kept separately from the target field so unbind can still detach the click listener after
     * that field has been nulled.
     */
    private View viewAddEventToSystem;

    @UiThread
    public EventDetailWebActivity_ViewBinding(EventDetailWebActivity target) {
        // Uses the window's decor view as the lookup root, so each id is searched across the whole
        // activity window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EventDetailWebActivity_ViewBinding(final EventDetailWebActivity target, View source) {
        this.target = target;

        View view;
        target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
        target.fl_eventDetail_content = Utils.findRequiredViewAsType(source, R.id.fl_eventDetail_content, "field 'fl_eventDetail_content'", FrameLayout.class);
        target.rl_failContainer = Utils.findRequiredViewAsType(source, R.id.rl_failContainer, "field 'rl_failContainer'", RelativeLayout.class);
        target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
        target.pb_eventDetail = Utils.findRequiredViewAsType(source, R.id.pb_eventDetail, "field 'pb_eventDetail'", ProgressViewMe.class);
        // One lookup serves both the field and the click handler, and the description names both
        // so a missing view reports each binding that needed it.
        view = Utils.findRequiredView(source, R.id.fl_addEventToSystem, "field 'fl_addEventToSystem' and method 'showAddToSystemDialog'");
        target.fl_addEventToSystem = Utils.castView(view, R.id.fl_addEventToSystem, "field 'fl_addEventToSystem'", FrameLayout.class);
        viewAddEventToSystem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showAddToSystemDialog();
            }
        });
        target.tv_addEventToSystem = Utils.findRequiredViewAsType(source, R.id.tv_addEventToSystem, "field 'tv_addEventToSystem'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EventDetailWebActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of quietly nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_content = null;
        target.fl_eventDetail_content = null;
        target.rl_failContainer = null;
        target.view_reload = null;
        target.pb_eventDetail = null;
        target.fl_addEventToSystem = null;
        target.tv_addEventToSystem = null;

        viewAddEventToSystem.setOnClickListener(null);
        viewAddEventToSystem = null;
    }
}
