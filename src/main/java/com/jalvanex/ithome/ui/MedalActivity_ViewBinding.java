/*
 * Wires MedalActivity's view fields and its five click handlers to a view tree, and undoes all of
 * it in unbind. The constructor finds each required id in the source tree and assigns it into the
 * activity's fields. It keeps the five button views locally because the activity has no fields for
 * them, and unbind needs them to detach the listeners. The binding is constructed once and unbound
 * once; a second unbind throws.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

public class MedalActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as released.
   */
  private MedalActivity target;

  /**
   * The button views are held only here; the activity reaches them solely through their click
   * methods.
   */
  private View viewMyReward;

  private View viewMyTougao;

  private View viewOpenLapin;

  private View viewOpenQiyu;

  private View viewSeePcmaster;

  @UiThread
  public MedalActivity_ViewBinding(MedalActivity target) {
    // The one-argument form searches the window's decor view, so ids anywhere in the window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MedalActivity_ViewBinding(final MedalActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing or the view
    // has another type, so a layout that drops or changes one of these ids fails at bind time
    // instead of leaving a null field.
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    // This field is typed as a plain View, so it is found without a type cast.
    target.view_user_mask = Utils.findRequiredView(source, R.id.view_user_mask, "field 'view_user_mask'");
    target.iv_icon_ithome = Utils.findRequiredViewAsType(source, R.id.iv_icon_ithome, "field 'iv_icon_ithome'", ImageView.class);
    target.tv_state_ithome = Utils.findRequiredViewAsType(source, R.id.tv_state_ithome, "field 'tv_state_ithome'", TextView.class);
    target.iv_icon_lapin = Utils.findRequiredViewAsType(source, R.id.iv_icon_lapin, "field 'iv_icon_lapin'", ImageView.class);
    target.tv_state_lapin = Utils.findRequiredViewAsType(source, R.id.tv_state_lapin, "field 'tv_state_lapin'", TextView.class);
    target.iv_icon_qiyu = Utils.findRequiredViewAsType(source, R.id.iv_icon_qiyu, "field 'iv_icon_qiyu'", ImageView.class);
    target.tv_state_qiyu = Utils.findRequiredViewAsType(source, R.id.tv_state_qiyu, "field 'tv_state_qiyu'", TextView.class);
    target.iv_icon_pcmaster = Utils.findRequiredViewAsType(source, R.id.iv_icon_pcmaster, "field 'iv_icon_pcmaster'", ImageView.class);
    target.tv_state_pcmaster = Utils.findRequiredViewAsType(source, R.id.tv_state_pcmaster, "field 'tv_state_pcmaster'", TextView.class);
    target.iv_icon_tougao = Utils.findRequiredViewAsType(source, R.id.iv_icon_tougao, "field 'iv_icon_tougao'", ImageView.class);
    target.tv_level_tougao = Utils.findRequiredViewAsType(source, R.id.tv_level_tougao, "field 'tv_level_tougao'", TextView.class);
    target.tv_state_tougao = Utils.findRequiredViewAsType(source, R.id.tv_state_tougao, "field 'tv_state_tougao'", TextView.class);
    target.iv_icon_reward = Utils.findRequiredViewAsType(source, R.id.iv_icon_reward, "field 'iv_icon_reward'", ImageView.class);
    target.tv_level_reward = Utils.findRequiredViewAsType(source, R.id.tv_level_reward, "field 'tv_level_reward'", TextView.class);
    target.tv_state_reward = Utils.findRequiredViewAsType(source, R.id.tv_state_reward, "field 'tv_state_reward'", TextView.class);
    // Buttons are found by id only; the description names the handler method and is used only in
    // the error message.
    view = Utils.findRequiredView(source, R.id.btn_openLapin, "method 'openLapin'");
    viewOpenLapin = view;
    // With a debouncing listener, after one click is handled, further clicks on any debounced
    // listener are ignored until the main thread re-enables them, so a quick double tap calls
    // openLapin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openLapin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_openQiyu, "method 'openQiyu'");
    viewOpenQiyu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openQiyu();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_seePcmaster, "method 'seePcmaster'");
    viewSeePcmaster = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.seePcmaster();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_myTougao, "method 'myTougao'");
    viewMyTougao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myTougao();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_myReward, "method 'myReward'");
    viewMyReward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myReward();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MedalActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before anything else, so a repeated call hits the guard above.
    this.target = null;

    target.rl_content = null;
    target.appBar = null;
    target.toolbar = null;
    target.iv_bg = null;
    target.view_user_mask = null;
    target.iv_icon_ithome = null;
    target.tv_state_ithome = null;
    target.iv_icon_lapin = null;
    target.tv_state_lapin = null;
    target.iv_icon_qiyu = null;
    target.tv_state_qiyu = null;
    target.iv_icon_pcmaster = null;
    target.tv_state_pcmaster = null;
    target.iv_icon_tougao = null;
    target.tv_level_tougao = null;
    target.tv_state_tougao = null;
    target.iv_icon_reward = null;
    target.tv_level_reward = null;
    target.tv_state_reward = null;

    // Detaching the listeners stops the buttons from holding the anonymous classes, which
    // reference the activity.
    viewOpenLapin.setOnClickListener(null);
    viewOpenLapin = null;
    viewOpenQiyu.setOnClickListener(null);
    viewOpenQiyu = null;
    viewSeePcmaster.setOnClickListener(null);
    viewSeePcmaster = null;
    viewMyTougao.setOnClickListener(null);
    viewMyTougao = null;
    viewMyReward.setOnClickListener(null);
    viewMyReward = null;
  }
}
