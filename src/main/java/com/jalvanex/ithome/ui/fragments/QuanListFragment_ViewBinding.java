/*
 * Fills QuanListFragment's view fields from a source view hierarchy and clears them again on
 * unbind. The constructor looks up the swipe-refresh container, the list, the progress view, the
 * empty-state views and the load-failure views by id. No click listeners are attached, so unbind
 * only has to null fields, and it may be called once per binding.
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

public class QuanListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; afterwards null marks the binding as cleared.
   */
  private QuanListFragment target;

  @UiThread
  public QuanListFragment_ViewBinding(QuanListFragment target, View source) {
    this.target = target;

    // Every lookup throws if its id is absent from source or the view found is not of the
    // requested class, so the layout must contain all eight ids.
    target.swl_quan_list = Utils.findRequiredViewAsType(source, R.id.swl_quan_list, "field 'swl_quan_list'", SwipeRefreshLayout.class);
    target.rv_quan_list = Utils.findRequiredViewAsType(source, R.id.rv_quan_list, "field 'rv_quan_list'", RecyclerView.class);
    target.pb_quan_list = Utils.findRequiredViewAsType(source, R.id.pb_quan_list, "field 'pb_quan_list'", ProgressViewMe.class);
    // Field names differ from their ids here; the quoted text names the field, not the id, in any
    // error.
    target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.ll_quanList_noData, "field 'mNoDataLayout'", LinearLayout.class);
    target.mNoDataTV = Utils.findRequiredViewAsType(source, R.id.tv_quanList_noData, "field 'mNoDataTV'", TextView.class);
    target.mNoDataIV = Utils.findRequiredViewAsType(source, R.id.iv_quanList_noData, "field 'mNoDataIV'", ImageView.class);
    target.rl_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
    // Kept as a plain View, so only its presence is checked, not its type.
    target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
  }

  @Override
  @CallSuper
  public void unbind() {
    QuanListFragment target = this.target;
    // Calling unbind a second time throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field means the fragment no longer holds references to these views.
    target.swl_quan_list = null;
    target.rv_quan_list = null;
    target.pb_quan_list = null;
    target.mNoDataLayout = null;
    target.mNoDataTV = null;
    target.mNoDataIV = null;
    target.rl_loadFail = null;
    target.view_reload = null;
  }
}
