/*
 * Connects the annotated view fields of QuanManageFragment to the views in its inflated layout,
 * and disconnects them again. The constructor looks up each id in the given source view and
 * assigns the view, typed, to the matching field. unbind clears the stored target and then nulls
 * every field, which is how QuanManageFragment.showData detects a destroyed view.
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

public class QuanManageFragment_ViewBinding implements Unbinder {
    private QuanManageFragment target;

    @UiThread
    public QuanManageFragment_ViewBinding(QuanManageFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming the field if the id is absent or the
        // view is of another type.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swl_quanManage, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_quanManage, "field 'mRecyclerView'", RecyclerView.class);
        target.pb_commentManage = Utils.findRequiredViewAsType(source, R.id.pb_commentManage, "field 'pb_commentManage'", ProgressViewMe.class);
        target.ll_noData = Utils.findRequiredViewAsType(source, R.id.ll_noData, "field 'll_noData'", LinearLayout.class);
        target.iv_noData = Utils.findRequiredViewAsType(source, R.id.iv_noData, "field 'iv_noData'", ImageView.class);
        target.tv_noData = Utils.findRequiredViewAsType(source, R.id.tv_noData, "field 'tv_noData'", TextView.class);
        target.rl_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
        // view_reload is kept as a plain View, so only the required lookup is done, without a type
        // cast.
        target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
    }

    @CallSuper
    @Override
    public void unbind() {
        QuanManageFragment target = this.target;
        // A second unbind throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.pb_commentManage = null;
        target.ll_noData = null;
        target.iv_noData = null;
        target.tv_noData = null;
        target.rl_loadFail = null;
        target.view_reload = null;
    }
}
