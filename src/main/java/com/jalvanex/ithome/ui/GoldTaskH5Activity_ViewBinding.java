/*
 * Assigns the activity's mContentView from the rl_goldTaskH5 view under the given root, and clears
 * that field again on unbind.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class GoldTaskH5Activity_ViewBinding implements Unbinder {
  private GoldTaskH5Activity activity;

  @UiThread
  public GoldTaskH5Activity_ViewBinding(GoldTaskH5Activity activity) {
    // Searches the window's decor view, so the content layout must already be inflated.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public GoldTaskH5Activity_ViewBinding(GoldTaskH5Activity activity, View view) {
    this.activity = activity;

    activity.mContentView = Utils.findRequiredViewAsType(view, R.id.rl_goldTaskH5, "field 'mContentView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoldTaskH5Activity activity = this.activity;
    // A second unbind throws, because the first one clears the activity reference.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.mContentView = null;
  }
}
