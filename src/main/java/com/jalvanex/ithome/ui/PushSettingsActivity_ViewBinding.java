/*
 * Binds the push settings screen's views from a root view into fields of PushSettingsActivity and
 * routes taps on four rows to its msgPush, replyPush, newsPush and subPush methods. The
 * one-argument constructor uses the window's decor view as the root. Each click target is also
 * kept in a private field so that unbind can detach its listener. unbind clears the activity
 * fields and the listeners, and it may run only once per binding.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomSwitch;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class PushSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how a second unbind is detected.
   */
  private PushSettingsActivity target;
  private View msgPushRow;
  private View replyPushRow;
  private View newsPushRow;
  private View subPushRow;

  @UiThread
  public PushSettingsActivity_ViewBinding(PushSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushSettingsActivity_ViewBinding(final PushSettingsActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has the wrong type, and the
    // quoted text names the field in that error, so the layout and the field must change together.
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressViewMe.class);
    target.tv_newsPush = Utils.findRequiredViewAsType(source, R.id.tv_newsPush, "field 'tv_newsPush'", TextView.class);
    target.switch_newsPush = Utils.findRequiredViewAsType(source, R.id.switch_newsPush, "field 'switch_newsPush'", CustomSwitch.class);
    target.view_msgPush = Utils.findRequiredView(source, R.id.view_msgPush, "field 'view_msgPush'");
    // rl_msgPush is both a field and a click target, so it is found once as a plain View and then
    // cast, which keeps one reference for the listener.
    view = Utils.findRequiredView(source, R.id.rl_msgPush, "field 'rl_msgPush' and method 'msgPush'");
    target.rl_msgPush = Utils.castView(view, R.id.rl_msgPush, "field 'rl_msgPush'", RelativeLayout.class);
    msgPushRow = view;
    // The debouncing listener drops repeat clicks that arrive before the main thread's next frame,
    // so a double tap calls msgPush once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.msgPush();
      }
    });
    target.tv_msgPush = Utils.findRequiredViewAsType(source, R.id.tv_msgPush, "field 'tv_msgPush'", TextView.class);
    target.switch_msgPush = Utils.findRequiredViewAsType(source, R.id.switch_msgPush, "field 'switch_msgPush'", CustomSwitch.class);
    target.view_replyPush = Utils.findRequiredView(source, R.id.view_replyPush, "field 'view_replyPush'");
    view = Utils.findRequiredView(source, R.id.rl_replyPush, "field 'rl_replyPush' and method 'replyPush'");
    target.rl_replyPush = Utils.castView(view, R.id.rl_replyPush, "field 'rl_replyPush'", RelativeLayout.class);
    replyPushRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.replyPush();
      }
    });
    target.tv_replyPush = Utils.findRequiredViewAsType(source, R.id.tv_replyPush, "field 'tv_replyPush'", TextView.class);
    target.switch_replyPush = Utils.findRequiredViewAsType(source, R.id.switch_replyPush, "field 'switch_replyPush'", CustomSwitch.class);
    target.tv_push_sub = Utils.findRequiredViewAsType(source, R.id.tv_push_sub, "field 'tv_push_sub'", TextView.class);
    // Only the click is bound here; no activity field holds rl_newsPush, so newsPushRow is the
    // only reference unbind can use to detach it.
    view = Utils.findRequiredView(source, R.id.rl_newsPush, "method 'newsPush'");
    newsPushRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newsPush();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_push_sub, "method 'subPush'");
    subPushRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subPush();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PushSettingsActivity target = this.target;
    // A second unbind reaches this throw, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sv = null;
    target.ll_content = null;
    target.pb = null;
    target.tv_newsPush = null;
    target.switch_newsPush = null;
    target.view_msgPush = null;
    target.rl_msgPush = null;
    target.tv_msgPush = null;
    target.switch_msgPush = null;
    target.view_replyPush = null;
    target.rl_replyPush = null;
    target.tv_replyPush = null;
    target.switch_replyPush = null;
    target.tv_push_sub = null;

    // The anonymous listeners capture the activity, so they are removed from the kept rows before
    // those references are dropped.
    msgPushRow.setOnClickListener(null);
    msgPushRow = null;
    replyPushRow.setOnClickListener(null);
    replyPushRow = null;
    newsPushRow.setOnClickListener(null);
    newsPushRow = null;
    subPushRow.setOnClickListener(null);
    subPushRow = null;
  }
}
