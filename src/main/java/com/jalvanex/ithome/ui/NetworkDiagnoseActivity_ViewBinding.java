/*
 * Binds NetworkDiagnoseActivity's view fields from a root view and connects the copy and retry
 * buttons to onCopyClick and onRetryClick through debouncing click listeners. The one-argument
 * constructor uses the window's decor view as the root. unbind() clears the fields and listeners.
 * Calling it a second time throws, because the target has already been set to null.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class NetworkDiagnoseActivity_ViewBinding implements Unbinder {
  private NetworkDiagnoseActivity target;

  private View btnCopyView;

  private View btnRetryView;

  @UiThread
  public NetworkDiagnoseActivity_ViewBinding(NetworkDiagnoseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NetworkDiagnoseActivity_ViewBinding(final NetworkDiagnoseActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and names the
    // field in the message.
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", RelativeLayout.class);
    target.nsv_conent = Utils.findRequiredViewAsType(source, R.id.nsv_conent, "field 'nsv_conent'", NestedScrollView.class);
    target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_copy, "field 'copyBtn' and method 'onCopyClick'");
    target.copyBtn = Utils.castView(view, R.id.btn_copy, "field 'copyBtn'", Button.class);
    // The raw button views are kept so that unbind can remove their listeners after the target's
    // fields are cleared.
    btnCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCopyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btn_retry' and method 'onRetryClick'");
    target.btn_retry = Utils.castView(view, R.id.btn_retry, "field 'btn_retry'", Button.class);
    btnRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NetworkDiagnoseActivity target = this.target;
    // The target is saved to a local and then cleared first, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_main = null;
    target.nsv_conent = null;
    target.tv_result = null;
    target.copyBtn = null;
    target.btn_retry = null;

    btnCopyView.setOnClickListener(null);
    btnCopyView = null;
    btnRetryView.setOnClickListener(null);
    btnRetryView = null;
  }
}
