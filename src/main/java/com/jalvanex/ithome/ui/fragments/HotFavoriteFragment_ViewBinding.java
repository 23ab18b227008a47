/*
 * Connects the fragment's four view fields to views found by ID in its inflated layout, and clears
 * them again on unbind. The constructor fills the fields, and unbind nulls them.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class HotFavoriteFragment_ViewBinding implements Unbinder {
  private HotFavoriteFragment target;

  @UiThread
  public HotFavoriteFragment_ViewBinding(HotFavoriteFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or the view has another type, so the
    // layout and the fields must agree.
    target.rv_hotFavo = Utils.findRequiredViewAsType(source, R.id.rv_hotFavo, "field 'rv_hotFavo'", RecyclerView.class);
    target.pb_hotFavo = Utils.findRequiredViewAsType(source, R.id.pb_hotFavo, "field 'pb_hotFavo'", ProgressViewMe.class);
    target.rl_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
    target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HotFavoriteFragment target = this.target;
    // A second unbind finds the target already null and throws, so each binding may be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_hotFavo = null;
    target.pb_hotFavo = null;
    target.rl_loadFail = null;
    target.view_reload = null;
  }
}
