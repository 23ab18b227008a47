/*
 * Binds the activity's rl_singleWebView container to mContentView, failing through
 * Utils.findRequiredViewAsType if the view is missing or is not a RelativeLayout; unbind clears
 * that field and the target, and a second unbind throws IllegalStateException.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class SingleWebViewActivity_ViewBinding implements Unbinder {
  private SingleWebViewActivity target;

  @UiThread
  public SingleWebViewActivity_ViewBinding(SingleWebViewActivity target) {
    // Searches from the window's decor view, so the content layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleWebViewActivity_ViewBinding(SingleWebViewActivity target, View source) {
    this.target = target;

    target.mContentView = Utils.findRequiredViewAsType(source, R.id.rl_singleWebView, "field 'mContentView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
  }
}
