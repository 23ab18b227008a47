/*
 * Binds ChangeLauncherIconActivity to its views: the constructor finds each required view, stores
 * it in the matching activity field, and attaches listeners that forward events to the activity.
 * Each radio button sends checked changes to onGenderSelected, the apply button calls apply, and
 * the three row containers call onRBContainerClick with the clicked view. Every view that gets a
 * listener is also kept in a private field, so unbind can detach it after nulling the activity's
 * fields. unbind works once and throws on a second call.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class ChangeLauncherIconActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated call is detected.
   */
  private ChangeLauncherIconActivity target;

  /**
   * Views with listeners are stored as plain View, and unbind casts the radio buttons back to
   * CompoundButton to clear their checked-change listeners.
   */
  private View roundRadioView;

  private View rectRadioView;

  private View defaultRadioView;

  private View applyButtonView;

  private View roundContainerView;

  private View rectContainerView;

  private View defaultContainerView;

  @UiThread
  public ChangeLauncherIconActivity_ViewBinding(ChangeLauncherIconActivity target) {
    // Searches from the window's decor view, so the content layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeLauncherIconActivity_ViewBinding(final ChangeLauncherIconActivity target,
      View source) {
    this.target = target;

    View view;
    target.ll_changeIcon = Utils.findRequiredViewAsType(source, R.id.ll_changeIcon, "field 'll_changeIcon'", LinearLayout.class);
    // findRequiredView throws if the id is missing, and castView throws if the view is not an
    // AppCompatRadioButton. The checked-change listener is not debounced, so every change, to
    // checked or unchecked, reaches onGenderSelected.
    view = Utils.findRequiredView(source, R.id.rb_ic_launcher_round, "field 'rb_ic_launcher_round' and method 'onGenderSelected'");
    target.rb_ic_launcher_round = Utils.castView(view, R.id.rb_ic_launcher_round, "field 'rb_ic_launcher_round'", AppCompatRadioButton.class);
    roundRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onGenderSelected(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_ic_launcher_rect, "field 'rb_ic_launcher_rect' and method 'onGenderSelected'");
    target.rb_ic_launcher_rect = Utils.castView(view, R.id.rb_ic_launcher_rect, "field 'rb_ic_launcher_rect'", AppCompatRadioButton.class);
    rectRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onGenderSelected(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_ic_launcher_default, "field 'rb_ic_launcher_default' and method 'onGenderSelected'");
    target.rb_ic_launcher_default = Utils.castView(view, R.id.rb_ic_launcher_default, "field 'rb_ic_launcher_default'", AppCompatRadioButton.class);
    defaultRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onGenderSelected(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_apply, "field 'btn_apply' and method 'apply'");
    target.btn_apply = Utils.castView(view, R.id.btn_apply, "field 'btn_apply'", Button.class);
    applyButtonView = view;
    // The debouncing listener drops a click that arrives before the main thread has handled the
    // previous one, so a fast double tap calls apply once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.apply();
      }
    });
    // ll_tips gets only a field and no listener, so unbind has nothing to detach from it.
    target.ll_tips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'll_tips'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_ic_launcher_round, "field 'll_ic_launcher_round' and method 'onRBContainerClick'");
    target.ll_ic_launcher_round = Utils.castView(view, R.id.ll_ic_launcher_round, "field 'll_ic_launcher_round'", LinearLayout.class);
    roundContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view, which here is the LinearLayout row itself, to
        // ViewGroup for onRBContainerClick, and throws, naming the quoted methods, if the cast
        // fails.
        target.onRBContainerClick(Utils.castParam(v, "doClick", 0, "onRBContainerClick", 0, ViewGroup.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ic_launcher_rect, "field 'll_ic_launcher_rect' and method 'onRBContainerClick'");
    target.ll_ic_launcher_rect = Utils.castView(view, R.id.ll_ic_launcher_rect, "field 'll_ic_launcher_rect'", LinearLayout.class);
    rectContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRBContainerClick(Utils.castParam(v, "doClick", 0, "onRBContainerClick", 0, ViewGroup.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ic_launcher_default, "field 'll_ic_launcher_default' and method 'onRBContainerClick'");
    target.ll_ic_launcher_default = Utils.castView(view, R.id.ll_ic_launcher_default, "field 'll_ic_launcher_default'", LinearLayout.class);
    defaultContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRBContainerClick(Utils.castParam(v, "doClick", 0, "onRBContainerClick", 0, ViewGroup.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeLauncherIconActivity target = this.target;
    // A cleared target means unbind already ran for this binding.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Activity fields are nulled first. Then each listener attached in the constructor is removed
    // and its stored view dropped, so a retained view can no longer call into the activity.
    target.ll_changeIcon = null;
    target.rb_ic_launcher_round = null;
    target.rb_ic_launcher_rect = null;
    target.rb_ic_launcher_default = null;
    target.btn_apply = null;
    target.ll_tips = null;
    target.ll_ic_launcher_round = null;
    target.ll_ic_launcher_rect = null;
    target.ll_ic_launcher_default = null;

    ((CompoundButton) roundRadioView).setOnCheckedChangeListener(null);
    roundRadioView = null;
    ((CompoundButton) rectRadioView).setOnCheckedChangeListener(null);
    rectRadioView = null;
    ((CompoundButton) defaultRadioView).setOnCheckedChangeListener(null);
    defaultRadioView = null;
    applyButtonView.setOnClickListener(null);
    applyButtonView = null;
    roundContainerView.setOnClickListener(null);
    roundContainerView = null;
    rectContainerView.setOnClickListener(null);
    rectContainerView = null;
    defaultContainerView.setOnClickListener(null);
    defaultContainerView = null;
  }
}
