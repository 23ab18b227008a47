/*
 * Binds FindActivity's mContentView to the rl_content view and clears it on unbind.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class FindActivity_ViewBinding implements Unbinder {
  private FindActivity target;

  @UiThread
  public FindActivity_ViewBinding(FindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindActivity_ViewBinding(FindActivity target, View source) {
    this.target = target;

    // The field name differs from the id; the error text uses the field name.
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mContentView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
  }
}
