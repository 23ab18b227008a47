/*
 * Binds MyWalletActivity's annotated fields and click handlers to views found in a source view,
 * and undoes that binding. The constructor looks up each view by id, casts it to the field's type
 * and stores it on the target. Three rows also get click listeners that forward to
 * contributeIncome, rewardPayout and withdrawRecord. unbind nulls every field and detaches those
 * listeners, and it can run only once.
 */
package com.jalvanex.ithome.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.appbar.AppBarLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class MyWalletActivity_ViewBinding<T extends MyWalletActivity> implements Unbinder {
  /**
   * The activity that receives the views; it becomes null after unbind, which marks the binding as
   * cleared.
   */
  protected T target;

  /**
   * The views that hold click listeners, kept so unbind can detach them.
   */
  private View viewContributeIncome;
  private View viewRewardPayout;
  private View viewWithdrawRecord;

  @UiThread
  public MyWalletActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has the
    // wrong type, so a mismatched layout fails at bind time.
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_wallet, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_wallet, "field 'mToolbar'", Toolbar.class);
    target.srl_wallet = Utils.findRequiredViewAsType(source, R.id.srl_wallet, "field 'srl_wallet'", SwipeRefreshLayout.class);
    target.rl_wallet_subtitle = Utils.findRequiredViewAsType(source, R.id.rl_wallet_subtitle, "field 'rl_wallet_subtitle'", RelativeLayout.class);
    target.tv_wallet_balance = Utils.findRequiredViewAsType(source, R.id.tv_wallet_balance, "field 'tv_wallet_balance'", TextView.class);
    target.tv_wallet_yesterdayIncome = Utils.findRequiredViewAsType(source, R.id.tv_wallet_yesterdayIncome, "field 'tv_wallet_yesterdayIncome'", TextView.class);
    target.tv_wallet_contributeIncome = Utils.findRequiredViewAsType(source, R.id.tv_wallet_contributeIncome, "field 'tv_wallet_contributeIncome'", TextView.class);
    target.tv_wallet_contributeCoinIncome = Utils.findRequiredViewAsType(source, R.id.tv_wallet_contributeCoinIncome, "field 'tv_wallet_contributeCoinIncome'", TextView.class);
    target.tv_wallet_rewardPayout = Utils.findRequiredViewAsType(source, R.id.tv_wallet_rewardPayout, "field 'tv_wallet_rewardPayout'", TextView.class);
    target.tv_wallet_withdraw = Utils.findRequiredViewAsType(source, R.id.tv_wallet_withdraw, "field 'tv_wallet_withdraw'", TextView.class);
    target.view_wallet_1 = Utils.findRequiredView(source, R.id.view_wallet_1, "field 'view_wallet_1'");
    target.view_wallet_2 = Utils.findRequiredView(source, R.id.view_wallet_2, "field 'view_wallet_2'");
    target.view_wallet_3 = Utils.findRequiredView(source, R.id.view_wallet_3, "field 'view_wallet_3'");
    View view;
    // This row is both a field and a click target: it is looked up once, cast for the field and
    // then given a listener.
    view = Utils.findRequiredView(source, R.id.ll_wallet_contributeIncome, "field 'll_wallet_contributeIncome' and method 'contributeIncome'");
    target.ll_wallet_contributeIncome = Utils.castView(view, R.id.ll_wallet_contributeIncome, "field 'll_wallet_contributeIncome'", LinearLayout.class);
    viewContributeIncome = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.contributeIncome();
      }
    });
    target.ll_wallet_incomeSum = Utils.findRequiredViewAsType(source, R.id.ll_wallet_incomeSum, "field 'll_wallet_incomeSum'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_wallet_rewardPayout, "field 'll_wallet_rewardPayout' and method 'rewardPayout'");
    target.ll_wallet_rewardPayout = Utils.castView(view, R.id.ll_wallet_rewardPayout, "field 'll_wallet_rewardPayout'", LinearLayout.class);
    viewRewardPayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rewardPayout();
      }
    });
    target.ll_wallet_rewardSum = Utils.findRequiredViewAsType(source, R.id.ll_wallet_rewardSum, "field 'll_wallet_rewardSum'", LinearLayout.class);
    // The withdraw record row has no field, only a click handler.
    view = Utils.findRequiredView(source, R.id.ll_wallet_withdrawRecord, "method 'withdrawRecord'");
    viewWithdrawRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.withdrawRecord();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAppBarLayout = null;
    target.mToolbar = null;
    target.srl_wallet = null;
    target.rl_wallet_subtitle = null;
    target.tv_wallet_balance = null;
    target.tv_wallet_yesterdayIncome = null;
    target.tv_wallet_contributeIncome = null;
    target.tv_wallet_contributeCoinIncome = null;
    target.tv_wallet_rewardPayout = null;
    target.tv_wallet_withdraw = null;
    target.view_wallet_1 = null;
    target.view_wallet_2 = null;
    target.view_wallet_3 = null;
    target.ll_wallet_contributeIncome = null;
    target.ll_wallet_incomeSum = null;
    target.ll_wallet_rewardPayout = null;
    target.ll_wallet_rewardSum = null;

    // The listeners are cleared so these views no longer call back into the activity.
    viewContributeIncome.setOnClickListener(null);
    viewContributeIncome = null;
    viewRewardPayout.setOnClickListener(null);
    viewRewardPayout = null;
    viewWithdrawRecord.setOnClickListener(null);
    viewWithdrawRecord = null;

    this.target = null;
  }
}
