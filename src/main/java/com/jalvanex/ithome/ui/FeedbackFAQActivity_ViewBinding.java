/*
 * Finds the three views FeedbackFAQActivity declares by id and writes them into its fields, then
 * sets them back to null on unbind.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class FeedbackFAQActivity_ViewBinding implements Unbinder {
  private FeedbackFAQActivity target;

  @UiThread
  public FeedbackFAQActivity_ViewBinding(FeedbackFAQActivity target) {
    // With no root given, the window's decor view is searched, which holds the inflated content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackFAQActivity_ViewBinding(FeedbackFAQActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or of another view type; the text names the field in that error.
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackFAQActivity target = this.target;
    // unbind works once; a second call throws because target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_content = null;
    target.tv_title = null;
    target.tv_desc = null;
  }
}
