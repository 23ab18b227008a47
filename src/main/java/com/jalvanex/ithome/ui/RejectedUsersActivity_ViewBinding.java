/*
 * Binds RejectedUsersActivity's container, app bar, toolbar and tip views into its fields, and
 * wires the tip's close icon to the activity's close method. The two-argument constructor looks up
 * each id under source; the one-argument form uses the window's decor view as source. unbind may
 * be called once; it nulls the fields and removes the click listener.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

public class RejectedUsersActivity_ViewBinding implements Unbinder {
  private RejectedUsersActivity target;

  /**
   * Kept so unbind can detach the click listener, which refers back to the activity.
   */
  private View closeClickView;

  @UiThread
  public RejectedUsersActivity_ViewBinding(RejectedUsersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RejectedUsersActivity_ViewBinding(final RejectedUsersActivity target, View source) {
    this.target = target;

    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rl_tip = Utils.findRequiredViewAsType(source, R.id.rl_tip, "field 'rl_tip'", RelativeLayout.class);
    target.iv_tip_point = Utils.findRequiredViewAsType(source, R.id.iv_tip_point, "field 'iv_tip_point'", ImageView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    View view;
    // The close icon is looked up once as a plain View; the same view is then cast for the field
    // and used for the click listener.
    view = Utils.findRequiredView(source, R.id.iv_tip_close, "field 'iv_tip_close' and method 'close'");
    target.iv_tip_close = Utils.castView(view, R.id.iv_tip_close, "field 'iv_tip_close'", ImageView.class);
    closeClickView = view;
    // DebouncingOnClickListener turns rapid repeated taps into one call to close.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RejectedUsersActivity target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_container = null;
    target.appBar = null;
    target.toolbar = null;
    target.rl_tip = null;
    target.iv_tip_point = null;
    target.tv_tip = null;
    target.iv_tip_close = null;

    // Removing the listener drops the view's reference to the activity held through the anonymous
    // listener.
    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
