/*
 * Binds the settings screen's views into fields of UserSettingsMoreActivity and wires six
 * clickable views to its handler methods, then reverses both on unbind. The constructor must run
 * after the activity's layout is set, because every lookup is required and fails when a view is
 * absent. unbind may be called once; it clears the target's fields, detaches each listener and
 * drops every stored view.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class UserSettingsMoreActivity_ViewBinding implements Unbinder {
  private UserSettingsMoreActivity target;

  /**
   * Each clickable view is kept here only so unbind can detach its listener, since these views are
   * not stored as fields on the activity.
   */
  private View backView;

  private View genderView;

  private View birthDateView;

  private View qqView;

  private View alipayView;

  private View addressView;

  @UiThread
  public UserSettingsMoreActivity_ViewBinding(UserSettingsMoreActivity target) {
    // With no explicit root, lookups search the activity's whole window starting at its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSettingsMoreActivity_ViewBinding(final UserSettingsMoreActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // and the quoted text names the field in that error.
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    target.view_user_mask = Utils.findRequiredView(source, R.id.view_user_mask, "field 'view_user_mask'");
    target.tv_gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
    target.tv_birthDate = Utils.findRequiredViewAsType(source, R.id.tv_birthDate, "field 'tv_birthDate'", TextView.class);
    target.tv_qq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tv_qq'", TextView.class);
    target.tv_alipay = Utils.findRequiredViewAsType(source, R.id.tv_alipay, "field 'tv_alipay'", TextView.class);
    target.card_setting_more = Utils.findRequiredViewAsType(source, R.id.card_setting_more, "field 'card_setting_more'", CardView.class);
    // The back button is bound only for its click handler, so the view is kept on this binding
    // rather than on the activity.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'back'");
    backView = view;
    // DebouncingOnClickListener ignores further clicks posted before the first one has been
    // dispatched, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_gender, "method 'modifyGender'");
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyGender();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_birthDate, "method 'modifyBirthDate'");
    birthDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyBirthDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_qq, "method 'modifyQQ'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_alipay, "method 'modifyAlipay'");
    alipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyAlipay();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_address, "method 'address'");
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.address();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSettingsMoreActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks the binding spent even if a later step throws.
    this.target = null;

    target.sv = null;
    target.rl_title = null;
    target.iv_bg = null;
    target.view_user_mask = null;
    target.tv_gender = null;
    target.tv_birthDate = null;
    target.tv_qq = null;
    target.tv_alipay = null;
    target.card_setting_more = null;

    // Removing each listener drops the anonymous listener's reference to the activity, so the
    // views no longer keep it reachable.
    backView.setOnClickListener(null);
    backView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    birthDateView.setOnClickListener(null);
    birthDateView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    alipayView.setOnClickListener(null);
    alipayView = null;
    addressView.setOnClickListener(null);
    addressView = null;
  }
}
