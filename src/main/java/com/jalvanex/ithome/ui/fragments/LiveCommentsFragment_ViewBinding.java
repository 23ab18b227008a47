/*
 * Copies views out of an inflated layout into the fields of LiveCommentsFragment and later clears
 * them again. The constructor looks up each field by resource id inside source. unbind nulls the
 * same nine fields, so the fragment stops holding those views. Both methods must list the same
 * fields to stay in step.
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

public class LiveCommentsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. A null value here marks the bindings as already
   * cleared.
   */
  private LiveCommentsFragment target;

  @UiThread
  public LiveCommentsFragment_ViewBinding(LiveCommentsFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is not found in source, so the layout passed in must
    // contain every one of these views.
    target.rl_liveComment_content = Utils.findRequiredViewAsType(source, R.id.rl_liveComment_content, "field 'rl_liveComment_content'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swl_liveComment, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_liveComment, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.pb_liveComment, "field 'mProgressView'", ProgressViewMe.class);
    target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.ll_liveComment_noData, "field 'mNoDataLayout'", LinearLayout.class);
    target.mNoDataTV = Utils.findRequiredViewAsType(source, R.id.tv_liveComment_noData, "field 'mNoDataTV'", TextView.class);
    target.mNoDataIV = Utils.findRequiredViewAsType(source, R.id.iv_liveComment_noData, "field 'mNoDataIV'", ImageView.class);
    target.rl_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
    // view_reload is bound as a plain View, so no type cast is checked for it.
    target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveCommentsFragment target = this.target;
    // A second call to unbind fails here instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_liveComment_content = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mProgressView = null;
    target.mNoDataLayout = null;
    target.mNoDataTV = null;
    target.mNoDataIV = null;
    target.rl_loadFail = null;
    target.view_reload = null;
  }
}
