/*
 * Binds the views of CheckInNewActivity's layout to the activity's fields and routes clicks on
 * five views to activity methods. The constructor does every lookup in one pass over the given
 * root and stores each found view in a field of the activity. The five clickable views are also
 * kept in this object's own fields, so unbind can detach their listeners later. The binding holds
 * the activity as target from construction until unbind. Unbind clears every field it set, drops
 * the listeners and empties target, so it may run only once per binding.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomSwitch;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import com.jalvanex.ithome.views.calendar.WeekBarView;
import com.jalvanex.ithome.views.calendar.month.MonthCalendarView;

public class CheckInNewActivity_ViewBinding implements Unbinder {

    /**
     * Activity whose fields were filled; it becomes null once unbind has run, and that null is how
     * a second unbind call is detected.
     */
    private CheckInNewActivity target;

    /**
     * Clickable views are kept here as well as in the activity, because unbind nulls the
     * activity's fields first and still needs these references to remove the listeners;
     * checkRemindView has no matching activity field at all.
     */
    private View todayView;
    private View checkInView;
    private View reCheckUseView;
    private View reCheckGetView;
    private View checkRemindView;

    /**
     * Uses the window's decor view as the search root, so every id below is looked up across the
     * whole window; the activity's content view must already be set, or the required lookups fail.
     */
    @UiThread
    public CheckInNewActivity_ViewBinding(CheckInNewActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    /**
     * Any id that is missing, or whose view is not of the requested class, makes the Utils lookup
     * throw, with the quoted description string in the exception message; binding stops at the
     * first bad view and leaves the fields after it unset.
     */
    @UiThread
    public CheckInNewActivity_ViewBinding(final CheckInNewActivity activity, View source) {
        this.target = activity;

        // Scratch variable reused for each view that needs both a field and a click listener.
        View view;
        activity.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", CoordinatorLayout.class);
        activity.appbar_checkIn = Utils.findRequiredViewAsType(source, R.id.appbar_checkIn, "field 'appbar_checkIn'", AppBarLayout.class);
        activity.cToolbar_checkIn = Utils.findRequiredViewAsType(source, R.id.cToolbar_checkIn, "field 'cToolbar_checkIn'", CollapsingToolbarLayout.class);
        activity.toolbar_checkIn = Utils.findRequiredViewAsType(source, R.id.toolbar_checkIn, "field 'toolbar_checkIn'", Toolbar.class);
        activity.ll_info = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'll_info'", LinearLayout.class);
        activity.tv_continuous = Utils.findRequiredViewAsType(source, R.id.tv_continuous, "field 'tv_continuous'", TextView.class);
        activity.tv_continuous_title = Utils.findRequiredViewAsType(source, R.id.tv_continuous_title, "field 'tv_continuous_title'", TextView.class);
        activity.tv_max = Utils.findRequiredViewAsType(source, R.id.tv_max, "field 'tv_max'", TextView.class);
        activity.tv_max_title = Utils.findRequiredViewAsType(source, R.id.tv_max_title, "field 'tv_max_title'", TextView.class);
        activity.tv_coin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tv_coin'", TextView.class);
        activity.tv_coin_title = Utils.findRequiredViewAsType(source, R.id.tv_coin_title, "field 'tv_coin_title'", TextView.class);
        activity.sv_container = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'sv_container'", NestedScrollView.class);
        activity.switch_checkRemind = Utils.findRequiredViewAsType(source, R.id.switch_checkRemind, "field 'switch_checkRemind'", CustomSwitch.class);
        activity.tv_checkRemind = Utils.findRequiredViewAsType(source, R.id.tv_checkRemind, "field 'tv_checkRemind'", TextView.class);
        activity.tv_select_date = Utils.findRequiredViewAsType(source, R.id.tv_select_date, "field 'tv_select_date'", TextView.class);
        // Views that are both a field and a click target are found once as a plain View and then
        // cast, so the field, the kept reference and the listener all share the same object.
        view = Utils.findRequiredView(source, R.id.tv_today, "field 'tv_today' and method 'backToToday'");
        activity.tv_today = Utils.castView(view, R.id.tv_today, "field 'tv_today'", TextView.class);
        todayView = view;
        // The debouncing listener drops a click that arrives before it re-enables itself, so a
        // fast double tap on today calls backToToday once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.backToToday();
            }
        });
        activity.ll_calendar = Utils.findRequiredViewAsType(source, R.id.ll_calendar, "field 'll_calendar'", LinearLayout.class);
        activity.weekBar = Utils.findRequiredViewAsType(source, R.id.weekBar, "field 'weekBar'", WeekBarView.class);
        activity.monthCalendarView = Utils.findRequiredViewAsType(source, R.id.monthCalendarView, "field 'monthCalendarView'", MonthCalendarView.class);
        view = Utils.findRequiredView(source, R.id.fl_checkIn, "field 'fl_checkIn' and method 'checkIn'");
        activity.fl_checkIn = Utils.castView(view, R.id.fl_checkIn, "field 'fl_checkIn'", FrameLayout.class);
        checkInView = view;
        // Like the other listeners, this anonymous class captures the activity, so the view keeps
        // the activity reachable until unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.checkIn();
            }
        });
        activity.tv_checkIn = Utils.findRequiredViewAsType(source, R.id.tv_checkIn, "field 'tv_checkIn'", TextView.class);
        activity.pb_checkIn = Utils.findRequiredViewAsType(source, R.id.pb_checkIn, "field 'pb_checkIn'", ProgressViewMe.class);
        activity.rl_reCheck_top = Utils.findRequiredViewAsType(source, R.id.rl_reCheck_top, "field 'rl_reCheck_top'", RelativeLayout.class);
        activity.tv_reCheck_count = Utils.findRequiredViewAsType(source, R.id.tv_reCheck_count, "field 'tv_reCheck_count'", TextView.class);
        activity.tv_reCheck_count_tip = Utils.findRequiredViewAsType(source, R.id.tv_reCheck_count_tip, "field 'tv_reCheck_count_tip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_reCheck_use, "field 'tv_reCheck_use' and method 'reCheckUse'");
        activity.tv_reCheck_use = Utils.castView(view, R.id.tv_reCheck_use, "field 'tv_reCheck_use'", TextView.class);
        reCheckUseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.reCheckUse();
            }
        });
        activity.rl_reCheck_middle = Utils.findRequiredViewAsType(source, R.id.rl_reCheck_middle, "field 'rl_reCheck_middle'", RelativeLayout.class);
        // These three are bound as plain View with no cast, so a view of any type with these ids
        // is accepted.
        activity.view_semicircle_right = Utils.findRequiredView(source, R.id.view_semicircle_right, "field 'view_semicircle_right'");
        activity.view_dash = Utils.findRequiredView(source, R.id.view_dash, "field 'view_dash'");
        activity.view_semicircle_left = Utils.findRequiredView(source, R.id.view_semicircle_left, "field 'view_semicircle_left'");
        activity.rl_reCheck_bottom = Utils.findRequiredViewAsType(source, R.id.rl_reCheck_bottom, "field 'rl_reCheck_bottom'", RelativeLayout.class);
        activity.tv_reCheck_rule = Utils.findRequiredViewAsType(source, R.id.tv_reCheck_rule, "field 'tv_reCheck_rule'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_reCheck_get, "field 'tv_reCheck_get' and method 'reCheckGet'");
        activity.tv_reCheck_get = Utils.castView(view, R.id.tv_reCheck_get, "field 'tv_reCheck_get'", TextView.class);
        reCheckGetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.reCheckGet();
            }
        });
        activity.rcv_main_entry = Utils.findRequiredViewAsType(source, R.id.rcv_main_entry, "field 'rcv_main_entry'", RecyclerView.class);
        activity.rcv_mall = Utils.findRequiredViewAsType(source, R.id.rcv_mall, "field 'rcv_mall'", RecyclerView.class);
        // ll_checkRemind is only a click target: the activity gets no field for it, and its
        // description names the method alone, which is what the exception reports if the id is
        // absent.
        view = Utils.findRequiredView(source, R.id.ll_checkRemind, "method 'checkInRemind'");
        checkRemindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.checkInRemind();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        CheckInNewActivity activity = this.target;
        if (activity == null) { throw new IllegalStateException("Bindings already cleared."); }
        // Cleared before any other step, so any later call sees null and fails at the check above.
        this.target = null;

        // Nulling the activity's fields lets the view hierarchy be collected even while the
        // activity object itself is still referenced.
        activity.ll_content = null;
        activity.appbar_checkIn = null;
        activity.cToolbar_checkIn = null;
        activity.toolbar_checkIn = null;
        activity.ll_info = null;
        activity.tv_continuous = null;
        activity.tv_continuous_title = null;
        activity.tv_max = null;
        activity.tv_max_title = null;
        activity.tv_coin = null;
        activity.tv_coin_title = null;
        activity.sv_container = null;
        activity.switch_checkRemind = null;
        activity.tv_checkRemind = null;
        activity.tv_select_date = null;
        activity.tv_today = null;
        activity.ll_calendar = null;
        activity.weekBar = null;
        activity.monthCalendarView = null;
        activity.fl_checkIn = null;
        activity.tv_checkIn = null;
        activity.pb_checkIn = null;
        activity.rl_reCheck_top = null;
        activity.tv_reCheck_count = null;
        activity.tv_reCheck_count_tip = null;
        activity.tv_reCheck_use = null;
        activity.rl_reCheck_middle = null;
        activity.view_semicircle_right = null;
        activity.view_dash = null;
        activity.view_semicircle_left = null;
        activity.rl_reCheck_bottom = null;
        activity.tv_reCheck_rule = null;
        activity.tv_reCheck_get = null;
        activity.rcv_main_entry = null;
        activity.rcv_mall = null;

        // Removing each listener breaks the view-to-activity link held by the anonymous listeners;
        // the local references are then dropped too.
        todayView.setOnClickListener(null);
        todayView = null;
        checkInView.setOnClickListener(null);
        checkInView = null;
        reCheckUseView.setOnClickListener(null);
        reCheckUseView = null;
        reCheckGetView.setOnClickListener(null);
        reCheckGetView = null;
        checkRemindView.setOnClickListener(null);
        checkRemindView = null;
    }
}
