/*
 * Connects the five view fields of FindFragment to views found in an inflated layout and clears
 * those fields again when unbound. The constructor fills the fields and unbind sets them back to
 * null.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class FindFragment_ViewBinding implements Unbinder {
  private FindFragment target;

  @UiThread
  public FindFragment_ViewBinding(FindFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so a layout change fails as soon as binding runs.
    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.nsv_container = Utils.findRequiredViewAsType(source, R.id.nsv_container, "field 'nsv_container'", NestedScrollView.class);
    target.swl_find = Utils.findRequiredViewAsType(source, R.id.swl_find, "field 'swl_find'", SwipeRefreshLayout.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.view_statusBar = Utils.findRequiredView(source, R.id.view_statusBar, "field 'view_statusBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FindFragment target = this.target;
    // A second call to unbind throws and does not silently pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding no longer refers to the fragment
    // after unbind.
    this.target = null;

    target.rl_container = null;
    target.nsv_container = null;
    target.swl_find = null;
    target.ll_content = null;
    target.view_statusBar = null;
  }
}
