/*
 * Binds the activity's four view fields, looking each up by id in a source view and assigning it
 * to the activity. A view that is missing or of the wrong type makes the lookup fail during
 * construction. unbind clears the fields and the stored target.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

public class LapinProductListActivity_ViewBinding implements Unbinder {
  private LapinProductListActivity target;

  @UiThread
  public LapinProductListActivity_ViewBinding(LapinProductListActivity target) {
    // Uses the window's decor view as the source, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LapinProductListActivity_ViewBinding(LapinProductListActivity target, View source) {
    this.target = target;

    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LapinProductListActivity target = this.target;
    // The target is nulled below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_content = null;
    target.mAppBar = null;
    target.mToolbar = null;
    target.fl_share_placeholder = null;
  }
}
