/*
 * Binds rl_container from the inflated view by id and clears that field on unbind. The binding
 * remembers its fragment only until unbind, so a second unbind throws IllegalStateException.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class FindFollowFragment_ViewBinding implements Unbinder {
  private FindFollowFragment target;

  @UiThread
  public FindFollowFragment_ViewBinding(FindFollowFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks rl_container or if it is not a RelativeLayout.
    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindFollowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field so any repeated call fails fast.
    this.target = null;

    target.rl_container = null;
  }
}
