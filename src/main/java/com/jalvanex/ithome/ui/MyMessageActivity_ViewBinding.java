/*
 * Finds each of MyMessageActivity's bound view fields by id in the given root view, and unbind
 * sets them all back to null.
 */
package com.jalvanex.ithome.ui;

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

/**
 * Keeps the activity only until unbind, which clears it to mark the bindings as released.
 */
public class MyMessageActivity_ViewBinding implements Unbinder {
  private MyMessageActivity target;

  @UiThread
  public MyMessageActivity_ViewBinding(MyMessageActivity target) {
    // Uses the window's decor view as the root, so every field id must be present in the
    // activity's inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMessageActivity_ViewBinding(MyMessageActivity target, View source) {
    this.target = target;

    // A required lookup fails when the view is missing or has another type, and the field name is
    // included in the error text.
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.rl_failContainer = Utils.findRequiredViewAsType(source, R.id.rl_failContainer, "field 'rl_failContainer'", RelativeLayout.class);
    target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
    target.swl_message = Utils.findRequiredViewAsType(source, R.id.swl_message, "field 'swl_message'", SwipeRefreshLayout.class);
    target.rv_message = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'rv_message'", RecyclerView.class);
    target.pb_message = Utils.findRequiredViewAsType(source, R.id.pb_message, "field 'pb_message'", ProgressViewMe.class);
    target.ll_tip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'll_tip'", LinearLayout.class);
    target.iv_tip_cancel = Utils.findRequiredViewAsType(source, R.id.iv_tip_cancel, "field 'iv_tip_cancel'", ImageView.class);
    target.tv_tip_title = Utils.findRequiredViewAsType(source, R.id.tv_tip_title, "field 'tv_tip_title'", TextView.class);
    target.btn_system_push = Utils.findRequiredViewAsType(source, R.id.btn_system_push, "field 'btn_system_push'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMessageActivity target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the activity is released even though each
    // field is nulled below.
    this.target = null;

    target.rl_content = null;
    target.rl_failContainer = null;
    target.view_reload = null;
    target.swl_message = null;
    target.rv_message = null;
    target.pb_message = null;
    target.ll_tip = null;
    target.iv_tip_cancel = null;
    target.tv_tip_title = null;
    target.btn_system_push = null;
  }
}
