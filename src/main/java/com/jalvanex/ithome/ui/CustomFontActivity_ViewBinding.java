/*
 * Connects the activity's annotated fields to views found by id in the given root and routes
 * clicks on the upload row to upload(). The two-argument constructor does all the work; the
 * one-argument form searches the window's decor view. unbind reverses every assignment and
 * detaches the click listener, and it may run only once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class CustomFontActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which clears it and uses the null value to detect a second call.
   */
  private CustomFontActivity target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  private View uploadView;

  @UiThread
  public CustomFontActivity_ViewBinding(CustomFontActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomFontActivity_ViewBinding(final CustomFontActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or has the wrong type, naming the field in the
    // message, so a layout mismatch fails at bind time.
    target.ll_customFont_main = Utils.findRequiredViewAsType(source, R.id.ll_customFont_main, "field 'll_customFont_main'", LinearLayout.class);
    target.rv_customFont = Utils.findRequiredViewAsType(source, R.id.rv_customFont, "field 'rv_customFont'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_customFont_upload, "field 'll_customFont_upload' and method 'upload'");
    target.ll_customFont_upload = Utils.castView(view, R.id.ll_customFont_upload, "field 'll_customFont_upload'", LinearLayout.class);
    uploadView = view;
    // The debouncing listener ignores a second click arriving too soon after the first, so
    // upload() is not started twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.upload();
      }
    });
    target.tv_customFont_upload = Utils.findRequiredViewAsType(source, R.id.tv_customFont_upload, "field 'tv_customFont_upload'", TextView.class);
    target.line1_customFont = Utils.findRequiredView(source, R.id.line1_customFont, "field 'line1_customFont'");
    target.line2_customFont = Utils.findRequiredView(source, R.id.line2_customFont, "field 'line2_customFont'");
    target.line3_customFont = Utils.findRequiredView(source, R.id.line3_customFont, "field 'line3_customFont'");
    target.line4_customFont = Utils.findRequiredView(source, R.id.line4_customFont, "field 'line4_customFont'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomFontActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_customFont_main = null;
    target.rv_customFont = null;
    target.ll_customFont_upload = null;
    target.tv_customFont_upload = null;
    target.line1_customFont = null;
    target.line2_customFont = null;
    target.line3_customFont = null;
    target.line4_customFont = null;

    uploadView.setOnClickListener(null);
    uploadView = null;
  }
}
