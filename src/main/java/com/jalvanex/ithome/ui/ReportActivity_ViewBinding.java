/*
 * Binds ReportActivity's view fields by id and wires the submit button to target.submit() through
 * a debouncing listener. Each lookup fails if the id is absent or the view has another type;
 * divider is fetched without a type check. unbind detaches the listener and clears every field and
 * the target, and a second unbind throws IllegalStateException.
 */
package com.jalvanex.ithome.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class ReportActivity_ViewBinding<T extends ReportActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.btn_submit because unbind nulls the target's fields before it detaches
   * the listener.
   */
  private View submitButtonView;

  @UiThread
  public ReportActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.sv_main = Utils.findRequiredViewAsType(source, R.id.sv_main, "field 'sv_main'", ScrollView.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.fl_commentContent = Utils.findRequiredViewAsType(source, R.id.fl_commentContent, "field 'fl_commentContent'", FrameLayout.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'iv1'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.rv_reason = Utils.findRequiredViewAsType(source, R.id.rv_reason, "field 'rv_reason'", RecyclerView.class);
    target.et_otherReason = Utils.findRequiredViewAsType(source, R.id.et_otherReason, "field 'et_otherReason'", EditText.class);
    View view;
    // One lookup serves both the field and the click binding; the description string names both
    // for the error message.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'submit'");
    target.btn_submit = Utils.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
    submitButtonView = view;
    // The debouncing listener drops repeated clicks arriving in quick succession, so a fast double
    // tap calls submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is final so the anonymous listener can reach it; the listener keeps this
        // reference until unbind detaches it.
        target.submit();
      }
    });
    target.tv_warn = Utils.findRequiredViewAsType(source, R.id.tv_warn, "field 'tv_warn'", TextView.class);
    target.ll_count = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'll_count'", LinearLayout.class);
    target.tv_currentCount = Utils.findRequiredViewAsType(source, R.id.tv_currentCount, "field 'tv_currentCount'", TextView.class);
    target.tv_oblique = Utils.findRequiredViewAsType(source, R.id.tv_oblique, "field 'tv_oblique'", TextView.class);
    target.tv_totalCount = Utils.findRequiredViewAsType(source, R.id.tv_totalCount, "field 'tv_totalCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sv_main = null;
    target.ll_main = null;
    target.iv_avatar = null;
    target.tv_nickname = null;
    target.fl_commentContent = null;
    target.tv_content = null;
    target.iv1 = null;
    target.tv_title = null;
    target.divider = null;
    target.rv_reason = null;
    target.et_otherReason = null;
    target.btn_submit = null;
    target.tv_warn = null;
    target.ll_count = null;
    target.tv_currentCount = null;
    target.tv_oblique = null;
    target.tv_totalCount = null;

    // Runs after the target's fields are nulled; the saved view still refers to the button, so its
    // listener can be removed.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;

    this.target = null;
  }
}
