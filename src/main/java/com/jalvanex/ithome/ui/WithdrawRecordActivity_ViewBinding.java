/*
 * Connects a WithdrawRecordActivity to its layout. The constructor finds the list, the progress
 * view, the empty and failure panels and the empty-state icon and text, and writes them into the
 * activity's fields. It also connects the reload button to reload through a debounced listener.
 * unbind may be called at most once; it nulls those fields and removes the button's listener.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class WithdrawRecordActivity_ViewBinding implements Unbinder {
  private WithdrawRecordActivity target;

  /**
   * Only the reload button is kept, because it is the one view whose listener unbind must remove.
   */
  private View btnWithdrawRecordReloadView;

  @UiThread
  public WithdrawRecordActivity_ViewBinding(WithdrawRecordActivity target) {
    // Lookups start from the window's decor view, so the activity must have set its content before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawRecordActivity_ViewBinding(final WithdrawRecordActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type, so a layout change shows up at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_withdrawRecord, "field 'mRecyclerView'", RecyclerView.class);
    target.pb_withdrawRecord = Utils.findRequiredViewAsType(source, R.id.pb_withdrawRecord, "field 'pb_withdrawRecord'", ProgressViewMe.class);
    target.ll_withdrawRecord_noData = Utils.findRequiredViewAsType(source, R.id.ll_withdrawRecord_noData, "field 'll_withdrawRecord_noData'", LinearLayout.class);
    target.ll_withdrawRecord_loadFailed = Utils.findRequiredViewAsType(source, R.id.ll_withdrawRecord_loadFailed, "field 'll_withdrawRecord_loadFailed'", LinearLayout.class);
    target.iv_withdrawRecord_noData = Utils.findRequiredViewAsType(source, R.id.iv_withdrawRecord_noData, "field 'iv_withdrawRecord_noData'", ImageView.class);
    target.tv_withdrawRecord_noData = Utils.findRequiredViewAsType(source, R.id.tv_withdrawRecord_noData, "field 'tv_withdrawRecord_noData'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_withdrawRecord_reload, "method 'reload'");
    btnWithdrawRecordReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawRecordActivity target = this.target;
    // A second call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.pb_withdrawRecord = null;
    target.ll_withdrawRecord_noData = null;
    target.ll_withdrawRecord_loadFailed = null;
    target.iv_withdrawRecord_noData = null;
    target.tv_withdrawRecord_noData = null;

    // Removing the listener drops the reference it holds to the activity.
    btnWithdrawRecordReloadView.setOnClickListener(null);
    btnWithdrawRecordReloadView = null;
  }
}
