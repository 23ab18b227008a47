/*
 * Binds LapinActivity's single field, the rl_content RelativeLayout, and clears it again in
 * unbind, which throws if called a second time.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class LapinActivity_ViewBinding implements Unbinder {
  private LapinActivity target;

  @UiThread
  public LapinActivity_ViewBinding(LapinActivity target) {
    // Uses the decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LapinActivity_ViewBinding(LapinActivity target, View source) {
    this.target = target;

    target.mContentView = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mContentView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LapinActivity target = this.target;
    // Nulling target before clearing the field makes any repeated call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
  }
}
