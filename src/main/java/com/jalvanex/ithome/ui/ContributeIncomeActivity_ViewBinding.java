/*
 * Binds the income screen's background layout, app bar and toolbar into the activity's fields, and
 * clears them in unbind. Lookups search the activity's decor view unless another root is given,
 * and each one throws if its id is absent or the view is of a different class.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

public class ContributeIncomeActivity_ViewBinding implements Unbinder {
  private ContributeIncomeActivity target;

  @UiThread
  public ContributeIncomeActivity_ViewBinding(ContributeIncomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContributeIncomeActivity_ViewBinding(ContributeIncomeActivity target, View source) {
    this.target = target;

    target.rl_myFavo = Utils.findRequiredViewAsType(source, R.id.rl_myFavo, "field 'rl_myFavo'", RelativeLayout.class);
    target.appBar_myFavo = Utils.findRequiredViewAsType(source, R.id.appBar_myFavo, "field 'appBar_myFavo'", AppBarLayout.class);
    target.toolbar_myFavo = Utils.findRequiredViewAsType(source, R.id.toolbar_myFavo, "field 'toolbar_myFavo'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContributeIncomeActivity target = this.target;
    // Guards against a second unbind, which would otherwise null fields that are already null
    // without any error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // No listeners are set here, so clearing the three fields is all unbind has to undo.
    target.rl_myFavo = null;
    target.appBar_myFavo = null;
    target.toolbar_myFavo = null;
  }
}
