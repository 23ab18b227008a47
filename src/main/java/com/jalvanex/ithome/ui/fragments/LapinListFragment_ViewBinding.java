/*
 * Binds the refresh layout, list and progress view of a LapinListFragment layout into its fields
 * by id, and unbind sets them back to null. The lookups fail when a view is missing or has the
 * wrong type, and unbind may run only once.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class LapinListFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the binding as cleared.
   */
  private LapinListFragment target;

  @UiThread
  public LapinListFragment_ViewBinding(LapinListFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swl_lapin_list, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_lapin_list, "field 'mProgressBar'", ProgressViewMe.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LapinListFragment target = this.target;
    // A second call to unbind throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;
  }
}
