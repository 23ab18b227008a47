/*
 * Binds the views of UserManagerActivity's layout to its fields and routes taps on six views to
 * its handler methods, then undoes both in unbind. The constructor looks up each id under a source
 * view and casts it to the field's declared type. For each clickable view it keeps a private
 * reference, so unbind can detach that view's listener later. The one-argument constructor uses
 * the activity's window decor view as the source. unbind may run only once, because it clears
 * target and a second call fails its null check.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserManagerActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in here; unbind sets this to null, and that is how a repeated
   * unbind is detected.
   */
  private UserManagerActivity target;

  /**
   * The click-target views are kept only so unbind can remove their listeners; three of them
   * (reset avatar, reset nick, coin) have no matching activity field.
   */
  private View viewSubmit;

  private View viewAccountNumber;

  private View viewResetAvatar;

  private View viewBlockDisplay;

  private View viewResetNick;

  private View viewCoin;

  @UiThread
  public UserManagerActivity_ViewBinding(UserManagerActivity target) {
    // Searching the whole window requires the activity's content view to be set before this runs,
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserManagerActivity_ViewBinding(final UserManagerActivity target, View source) {
    this.target = target;

    // Scratch reference reused for each view that gets a click listener, whether or not it also
    // fills a field.
    View view;
    target.cl_container = Utils.findRequiredViewAsType(source, R.id.cl_container, "field 'cl_container'", CoordinatorLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.sv_main = Utils.findRequiredViewAsType(source, R.id.sv_main, "field 'sv_main'", NestedScrollView.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.cv_user_avatar = Utils.findRequiredViewAsType(source, R.id.cv_user_avatar, "field 'cv_user_avatar'", CircleImageView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_user_id = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
    target.rg_reason = Utils.findRequiredViewAsType(source, R.id.rg_reason, "field 'rg_reason'", RadioGroup.class);
    target.et_otherReason = Utils.findRequiredViewAsType(source, R.id.et_otherReason, "field 'et_otherReason'", EditText.class);
    target.tv_violate_content = Utils.findRequiredViewAsType(source, R.id.tv_violate_content, "field 'tv_violate_content'", TextView.class);
    // For clickable views the lookup and the cast are split, so the untyped View can be stored and
    // given a listener; the description names both the field and the method so an error for a
    // missing id mentions both.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onSubmit'");
    target.btn_submit = Utils.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
    viewSubmit = view;
    // DebouncingOnClickListener forwards taps through doClick and drops a second tap that arrives
    // before its debounce resets, so a quick double tap calls onSubmit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
    target.rv_history = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rv_history'", RecyclerView.class);
    target.tv_history_title = Utils.findRequiredViewAsType(source, R.id.tv_history_title, "field 'tv_history_title'", TextView.class);
    target.ll_history_container = Utils.findRequiredViewAsType(source, R.id.ll_history_container, "field 'll_history_container'", LinearLayout.class);
    target.rv_related_account = Utils.findRequiredViewAsType(source, R.id.rv_related_account, "field 'rv_related_account'", RecyclerView.class);
    target.rl_account_container = Utils.findRequiredViewAsType(source, R.id.rl_account_container, "field 'rl_account_container'", LinearLayout.class);
    // Same split lookup as the submit button: the related-account count label is both a field and
    // a click target.
    view = Utils.findRequiredView(source, R.id.tv_account_number, "field 'tv_account_number' and method 'onBtnRelatedAccount'");
    target.tv_account_number = Utils.castView(view, R.id.tv_account_number, "field 'tv_account_number'", TextView.class);
    viewAccountNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRelatedAccount();
      }
    });
    target.custom_option = Utils.findRequiredViewAsType(source, R.id.custom_option, "field 'custom_option'", LinearLayout.class);
    target.ll_block_days = Utils.findRequiredViewAsType(source, R.id.ll_block_days, "field 'll_block_days'", LinearLayout.class);
    target.et_custom_days = Utils.findRequiredViewAsType(source, R.id.et_custom_days, "field 'et_custom_days'", EditText.class);
    target.ll_deduct_coins = Utils.findRequiredViewAsType(source, R.id.ll_deduct_coins, "field 'll_deduct_coins'", LinearLayout.class);
    target.et_custom_coins = Utils.findRequiredViewAsType(source, R.id.et_custom_coins, "field 'et_custom_coins'", EditText.class);
    target.tv_me_coin = Utils.findRequiredViewAsType(source, R.id.tv_me_coin, "field 'tv_me_coin'", TextView.class);
    target.tv_ban_time = Utils.findRequiredViewAsType(source, R.id.tv_ban_time, "field 'tv_ban_time'", TextView.class);
    // The whole block-display row is clickable and stored as a field, while its checkbox below is
    // bound separately without a listener.
    view = Utils.findRequiredView(source, R.id.ll_block_display, "field 'll_block_display' and method 'onBlockDisplay'");
    target.ll_block_display = Utils.castView(view, R.id.ll_block_display, "field 'll_block_display'", LinearLayout.class);
    viewBlockDisplay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlockDisplay();
      }
    });
    target.cb_block_display = Utils.findRequiredViewAsType(source, R.id.cb_block_display, "field 'cb_block_display'", CheckBox.class);
    // Only a listener is attached here; the reset-avatar button is held in viewResetAvatar and is
    // never assigned to an activity field.
    view = Utils.findRequiredView(source, R.id.btn_reset_avatar, "method 'onResetAvatar'");
    viewResetAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset_nick, "method 'onResetNickName'");
    viewResetNick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetNickName();
      }
    });
    // The coin row is also listener-only, routing taps to coinRecord.
    view = Utils.findRequiredView(source, R.id.ll_coin, "method 'coinRecord'");
    viewCoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.coinRecord();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and clearing the field before any other work makes a second call
    // fail at the null check instead of nulling fields twice.
    UserManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the activity drop its view references; any handler that reads
    // these fields after unbind sees null.
    target.cl_container = null;
    target.appBar = null;
    target.toolbar = null;
    target.sv_main = null;
    target.ll_main = null;
    target.cv_user_avatar = null;
    target.tv_user_name = null;
    target.tv_user_id = null;
    target.rg_reason = null;
    target.et_otherReason = null;
    target.tv_violate_content = null;
    target.btn_submit = null;
    target.rv_history = null;
    target.tv_history_title = null;
    target.ll_history_container = null;
    target.rv_related_account = null;
    target.rl_account_container = null;
    target.tv_account_number = null;
    target.custom_option = null;
    target.ll_block_days = null;
    target.et_custom_days = null;
    target.ll_deduct_coins = null;
    target.et_custom_coins = null;
    target.tv_me_coin = null;
    target.tv_ban_time = null;
    target.ll_block_display = null;
    target.cb_block_display = null;

    // Detaching each listener removes the views' references to the anonymous listeners, which
    // capture the activity; the fields are then cleared too.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewAccountNumber.setOnClickListener(null);
    viewAccountNumber = null;
    viewBlockDisplay.setOnClickListener(null);
    viewBlockDisplay = null;
    viewResetAvatar.setOnClickListener(null);
    viewResetAvatar = null;
    viewResetNick.setOnClickListener(null);
    viewResetNick = null;
    viewCoin.setOnClickListener(null);
    viewCoin = null;
  }
}
