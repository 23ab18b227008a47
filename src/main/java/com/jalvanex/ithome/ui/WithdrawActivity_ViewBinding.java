/*
 * Connects WithdrawActivity's four view fields to its layout and routes taps on three views to
 * withdraw, withdrawAll and modifyAlipay. The constructor looks up each view under the source view
 * and keeps the clickable ones, so unbind can remove their listeners. unbind clears target first,
 * so a second call throws.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class WithdrawActivity_ViewBinding implements Unbinder {
  private WithdrawActivity target;

  private View viewWithdraw;

  private View viewWithdrawAll;

  private View viewModifyAlipay;

  @UiThread
  public WithdrawActivity_ViewBinding(WithdrawActivity target) {
    // Uses the decor view, so the layout must be inflated first; WithdrawActivity calls
    // ButterKnife.bind only after inflateContentLayout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawActivity_ViewBinding(final WithdrawActivity target, View source) {
    this.target = target;

    View view;
    target.tv_withdraw_currentAlipay = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_currentAlipay, "field 'tv_withdraw_currentAlipay'", TextView.class);
    target.et_withdraw_money = Utils.findRequiredViewAsType(source, R.id.et_withdraw_money, "field 'et_withdraw_money'", EditText.class);
    target.tv_withdraw_availableBalance = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_availableBalance, "field 'tv_withdraw_availableBalance'", TextView.class);
    // The withdraw button is both stored as a field and given the debounced click listener.
    view = Utils.findRequiredView(source, R.id.btn_withdraw, "field 'btn_withdraw' and method 'withdraw'");
    target.btn_withdraw = Utils.castView(view, R.id.btn_withdraw, "field 'btn_withdraw'", Button.class);
    viewWithdraw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withdraw();
      }
    });
    // The withdraw-all label and the modify-Alipay row get listeners only; the activity has no
    // fields for them.
    view = Utils.findRequiredView(source, R.id.tv_withdraw_all, "method 'withdrawAll'");
    viewWithdrawAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withdrawAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_withdraw_modifyAlipay, "method 'modifyAlipay'");
    viewModifyAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyAlipay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_withdraw_currentAlipay = null;
    target.et_withdraw_money = null;
    target.tv_withdraw_availableBalance = null;
    target.btn_withdraw = null;

    // Removing each listener drops the view's reference to the anonymous listener that captures
    // target.
    viewWithdraw.setOnClickListener(null);
    viewWithdraw = null;
    viewWithdrawAll.setOnClickListener(null);
    viewWithdrawAll = null;
    viewModifyAlipay.setOnClickListener(null);
    viewModifyAlipay = null;
  }
}
