/*
 * Binds PushListActivity's three view fields by id when constructed, and clears them in unbind.
 * findRequiredViewAsType fails when a view is missing or has another type. A second unbind throws
 * because target has already been set to null.
 */
package com.jalvanex.ithome.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class PushListActivity_ViewBinding<T extends PushListActivity> implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public PushListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rl_pushList_main = Utils.findRequiredViewAsType(source, R.id.rl_pushList_main, "field 'rl_pushList_main'", RelativeLayout.class);
    target.rv_pushList = Utils.findRequiredViewAsType(source, R.id.rv_pushList, "field 'rv_pushList'", RecyclerView.class);
    target.pb_pushList = Utils.findRequiredViewAsType(source, R.id.pb_pushList, "field 'pb_pushList'", ProgressViewMe.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_pushList_main = null;
    target.rv_pushList = null;
    target.pb_pushList = null;

    this.target = null;
  }
}
