/*
 * Binds HotCommentListFragment's view fields. The constructor looks up each one by id in the
 * inflated view and stores it in the fragment, failing if a view is missing or has the wrong type.
 * unbind sets those fields back to null and drops the fragment reference.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class HotCommentListFragment_ViewBinding implements Unbinder {
    private HotCommentListFragment target;

    @UiThread
    public HotCommentListFragment_ViewBinding(HotCommentListFragment target, View source) {
        this.target = target;

        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swl_news_list, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_news_list, "field 'mProgressBar'", ProgressViewMe.class);
        target.rl_failContainer = Utils.findRequiredViewAsType(source, R.id.rl_failContainer, "field 'rl_failContainer'", RelativeLayout.class);
        target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
    }

    @Override
    @CallSuper
    public void unbind() {
        HotCommentListFragment target = this.target;
        // The target is cleared on the first call, so calling unbind a second time throws instead
        // of passing unnoticed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mProgressBar = null;
        target.rl_failContainer = null;
        target.view_reload = null;
    }
}
