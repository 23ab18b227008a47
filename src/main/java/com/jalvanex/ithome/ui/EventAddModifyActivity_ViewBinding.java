/*
 * Binds the three views that EventAddModifyActivity uses into its fields, looked up by id, and
 * clears them again on unbind, which may run only once.
 */
package com.jalvanex.ithome.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.appbar.AppBarLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class EventAddModifyActivity_ViewBinding<T extends EventAddModifyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EventAddModifyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", RelativeLayout.class);
    target.appBar_newPost = Utils.findRequiredViewAsType(source, R.id.appBar_newPost, "field 'appBar_newPost'", AppBarLayout.class);
    target.toolbar_newPost = Utils.findRequiredViewAsType(source, R.id.toolbar_newPost, "field 'toolbar_newPost'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_main = null;
    target.appBar_newPost = null;
    target.toolbar_newPost = null;

    this.target = null;
  }
}
