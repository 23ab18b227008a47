/*
 * Binds the rl_content layout to QuanActivity's mContentView from a root view, by default the
 * window's decor view, and nulls it again on unbind.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class QuanActivity_ViewBinding implements Unbinder {
  private QuanActivity target;

  @UiThread
  public QuanActivity_ViewBinding(QuanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuanActivity_ViewBinding(QuanActivity target, View source) {
    this.target = target;

    target.mContentView = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mContentView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuanActivity target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
  }
}
