/*
 * Binds fourteen views from a QuanUnfoldActivity layout into that activity's fields, and clears
 * them again. The one-argument constructor searches the activity's whole window by handing its
 * decor view to the two-argument constructor. That constructor looks up each id in turn and
 * assigns the result to the matching field. unbind may be called at most once after construction;
 * it drops the activity reference and nulls every field the constructor set.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class QuanUnfoldActivity_ViewBinding implements Unbinder {
  private QuanUnfoldActivity target;

  @UiThread
  public QuanUnfoldActivity_ViewBinding(QuanUnfoldActivity target) {
    // Using the decor view as the root means any view anywhere in the activity's window can be
    // found, including ones outside the content area.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuanUnfoldActivity_ViewBinding(QuanUnfoldActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws an exception naming the field when the id is absent
    // under source or the view is not of the given class, so a layout lacking any of these ids
    // cannot be bound.
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", ViewGroup.class);
    target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
    // bg, view_reload, divider and status_placeHolder are bound as plain View, so for these only
    // the id's presence is checked, not the type.
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", RelativeLayout.class);
    target.ll_touch = Utils.findRequiredViewAsType(source, R.id.ll_touch, "field 'll_touch'", LinearLayout.class);
    target.ll_web_container = Utils.findRequiredViewAsType(source, R.id.ll_web_container, "field 'll_web_container'", NestedScrollView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressViewMe.class);
    target.rl_failContainer = Utils.findRequiredViewAsType(source, R.id.rl_failContainer, "field 'rl_failContainer'", RelativeLayout.class);
    target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
    target.fl_title = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'fl_title'", FrameLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.status_placeHolder = Utils.findRequiredView(source, R.id.status_placeHolder, "field 'status_placeHolder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    QuanUnfoldActivity target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are nulled, the activity no longer holds on to the views of this layout.
    target.ll_content = null;
    target.rl_content = null;
    target.fl_share_placeholder = null;
    target.bg = null;
    target.rl_main = null;
    target.ll_touch = null;
    target.ll_web_container = null;
    target.pb = null;
    target.rl_failContainer = null;
    target.view_reload = null;
    target.fl_title = null;
    target.tv_title = null;
    target.divider = null;
    target.status_placeHolder = null;
  }
}
