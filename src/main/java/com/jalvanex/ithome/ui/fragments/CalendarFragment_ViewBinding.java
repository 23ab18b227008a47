/*
 * Binds CalendarFragment's view fields to the views with their ids in the inflated layout. It
 * fails at bind time if a required view is missing or has the wrong type. ButterKnife.bind in
 * onCreateView creates it, and the fragment keeps it as its Unbinder. unbind, called from
 * onDestroyView, sets every bound field back to null.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class CalendarFragment_ViewBinding implements Unbinder {
    private CalendarFragment target;

    @UiThread
    public CalendarFragment_ViewBinding(CalendarFragment target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another class throws, with the quoted
        // field name in the message.
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swl_calendar, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_calendar, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.pb_calendar, "field 'mProgress'", ProgressViewMe.class);
        target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.ll_calendar_noData, "field 'mNoDataLayout'", LinearLayout.class);
        target.mNoDataTV = Utils.findRequiredViewAsType(source, R.id.tv_calendar_noData, "field 'mNoDataTV'", TextView.class);
        target.mNoDataIV = Utils.findRequiredViewAsType(source, R.id.iv_calendar_noData, "field 'mNoDataIV'", ImageView.class);
        target.rl_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
        target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
    }

    @CallSuper
    @Override
    public void unbind() {
        CalendarFragment target = this.target;
        // A second unbind throws, because target is set to null on the first call before the
        // fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefresh = null;
        target.mRecyclerView = null;
        target.mProgress = null;
        target.mNoDataLayout = null;
        target.mNoDataTV = null;
        target.mNoDataIV = null;
        target.rl_loadFail = null;
        target.view_reload = null;
    }
}
