/*
 * Looks up the three view fields of ContributeListActivity by id under a root view and clears them
 * again on unbind. The one-argument constructor uses the activity window's decor view as that
 * root. After unbind the activity's fields are null, and a second unbind throws.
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

public class ContributeListActivity_ViewBinding implements Unbinder {
  private ContributeListActivity target;

  @UiThread
  public ContributeListActivity_ViewBinding(ContributeListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContributeListActivity_ViewBinding(ContributeListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing or the
    // view is not of the given class.
    target.rl_myFavo = Utils.findRequiredViewAsType(source, R.id.rl_myFavo, "field 'rl_myFavo'", RelativeLayout.class);
    target.appBar_myFavo = Utils.findRequiredViewAsType(source, R.id.appBar_myFavo, "field 'appBar_myFavo'", AppBarLayout.class);
    target.toolbar_myFavo = Utils.findRequiredViewAsType(source, R.id.toolbar_myFavo, "field 'toolbar_myFavo'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContributeListActivity target = this.target;
    // target is nulled before the fields are cleared, so any later unbind sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_myFavo = null;
    target.appBar_myFavo = null;
    target.toolbar_myFavo = null;
  }
}
