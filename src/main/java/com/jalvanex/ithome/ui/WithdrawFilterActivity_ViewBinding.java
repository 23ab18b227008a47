/*
 * Connects a WithdrawFilterActivity to its layout. The constructor finds the three text views and
 * the query button and stores them in the activity's fields. It then attaches debounced click
 * listeners that send taps on the button and the three rows to query, withdrawType, startDate and
 * endDate. unbind undoes this by nulling those fields and removing every listener, and it may run
 * only once per binding.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class WithdrawFilterActivity_ViewBinding implements Unbinder {
  private WithdrawFilterActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener; the activity has no field
   * for the three rows.
   */
  private View btnWithdrawFilterView;

  private View llWithdrawFilterTypeView;

  private View llWithdrawFilterStartView;

  private View llWithdrawFilterEndView;

  @UiThread
  public WithdrawFilterActivity_ViewBinding(WithdrawFilterActivity target) {
    // Lookups start from the window's decor view, so the activity must have set its content before
    // this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawFilterActivity_ViewBinding(final WithdrawFilterActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the id is missing or the
    // view has another type, so a layout mismatch shows up at bind time.
    target.tv_withdrawFilter_type = Utils.findRequiredViewAsType(source, R.id.tv_withdrawFilter_type, "field 'tv_withdrawFilter_type'", TextView.class);
    target.tv_withdrawFilter_start = Utils.findRequiredViewAsType(source, R.id.tv_withdrawFilter_start, "field 'tv_withdrawFilter_start'", TextView.class);
    target.tv_withdrawFilter_end = Utils.findRequiredViewAsType(source, R.id.tv_withdrawFilter_end, "field 'tv_withdrawFilter_end'", TextView.class);
    View view;
    // A single lookup serves both the field and the click handler, and the description names both
    // so a failure reports everything that needed the view.
    view = Utils.findRequiredView(source, R.id.btn_withdrawFilter, "field 'btn_withdrawFilter' and method 'query'");
    target.btn_withdrawFilter = Utils.castView(view, R.id.btn_withdrawFilter, "field 'btn_withdrawFilter'", Button.class);
    btnWithdrawFilterView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a quick double tap runs query once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.query();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_withdrawFilter_type, "method 'withdrawType'");
    llWithdrawFilterTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.withdrawType();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_withdrawFilter_start, "method 'startDate'");
    llWithdrawFilterStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_withdrawFilter_end, "method 'endDate'");
    llWithdrawFilterEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.endDate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawFilterActivity target = this.target;
    // target is cleared first, so a second call to unbind fails here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_withdrawFilter_type = null;
    target.tv_withdrawFilter_start = null;
    target.tv_withdrawFilter_end = null;
    target.btn_withdrawFilter = null;

    // Removing the listeners stops the anonymous listeners, which hold the activity, from keeping
    // it reachable through these views.
    btnWithdrawFilterView.setOnClickListener(null);
    btnWithdrawFilterView = null;
    llWithdrawFilterTypeView.setOnClickListener(null);
    llWithdrawFilterTypeView = null;
    llWithdrawFilterStartView.setOnClickListener(null);
    llWithdrawFilterStartView = null;
    llWithdrawFilterEndView.setOnClickListener(null);
    llWithdrawFilterEndView = null;
  }
}
