/*
 * Connects a CommentManageFragment to its layout: the constructor looks up each of the five views
 * by id and stores it in the matching fragment field, and unbind sets those fields back to null.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class CommentManageFragment_ViewBinding implements Unbinder {
  private CommentManageFragment target;

  @UiThread
  public CommentManageFragment_ViewBinding(CommentManageFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swl_commentManage, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_commentManage, "field 'mRecyclerView'", RecyclerView.class);
    target.pb_commentManage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pb_commentManage, "field 'pb_commentManage'", ProgressViewMe.class);
    target.rl_loadFail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
    target.view_reload = butterknife.internal.Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentManageFragment target = this.target;
    // A second unbind call throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.pb_commentManage = null;
    target.rl_loadFail = null;
    target.view_reload = null;
  }
}
