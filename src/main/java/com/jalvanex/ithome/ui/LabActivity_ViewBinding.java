/*
 * Connects a LabActivity's view fields and click handlers to the views in its layout, and later
 * disconnects them. The constructor looks up each required view by resource id under the source
 * view and stores it in the activity's field, casting it first when the field needs a specific
 * widget type. It gives eight rows a debouncing click listener that calls an activity method, and
 * keeps each of those rows in a private field. unbind clears the activity's fields and removes
 * those eight listeners. It may run only once: a second call throws IllegalStateException.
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

public class LabActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and the null is how a repeated unbind is
   * detected.
   */
  private LabActivity target;

  /**
   * This field and the seven below each hold a row that got a click listener, kept only so unbind
   * can detach that listener later.
   */
  private View viewLauncherIcon;

  private View viewReceiveBeta;

  private View viewRate;

  private View viewPure;

  private View viewTransNavBar;

  private View viewNewsTranslucentStatusBar;

  private View viewUseAppBrowser;

  private View viewKwdFilter;

  /**
   * Searches the whole window's decor view, so the activity's content view must already be set, or
   * the required lookups below fail.
   */
  @UiThread
  public LabActivity_ViewBinding(LabActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LabActivity_ViewBinding(final LabActivity target, View source) {
    this.target = target;

    // Scratch reference reused for every view that takes a click listener, so one instance can be
    // both stored in a field and given a listener.
    View view;
    target.switch_receiveBeta = Utils.findRequiredViewAsType(source, R.id.switch_receiveBeta, "field 'switch_receiveBeta'", CustomSwitch.class);
    target.sv_lab = Utils.findRequiredViewAsType(source, R.id.sv_lab, "field 'sv_lab'", ScrollView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.tv_settings_receiveBeta = Utils.findRequiredViewAsType(source, R.id.tv_settings_receiveBeta, "field 'tv_settings_receiveBeta'", TextView.class);
    target.tv_settings_NewsTranslucentStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_settings_NewsTranslucentStatusBar, "field 'tv_settings_NewsTranslucentStatusBar'", TextView.class);
    target.switch_NewsTranslucentStatusBar = Utils.findRequiredViewAsType(source, R.id.switch_NewsTranslucentStatusBar, "field 'switch_NewsTranslucentStatusBar'", CustomSwitch.class);
    target.line_NewsTranslucentStatusBar = Utils.findRequiredView(source, R.id.line_NewsTranslucentStatusBar, "field 'line_NewsTranslucentStatusBar'");
    // The row is fetched untyped first, then cast for the RelativeLayout field, so the field and
    // the click listener refer to the same view object.
    view = Utils.findRequiredView(source, R.id.rl_settings_NewsTranslucentStatusBar, "field 'rl_settings_NewsTranslucentStatusBar' and method 'newsTranslucentStatusBar'");
    target.rl_settings_NewsTranslucentStatusBar = Utils.castView(view, R.id.rl_settings_NewsTranslucentStatusBar, "field 'rl_settings_NewsTranslucentStatusBar'", RelativeLayout.class);
    viewNewsTranslucentStatusBar = view;
    // ButterKnife's debouncing listener drops a click arriving before the previous one has been
    // handled, so fast repeated taps on a row do not fire its method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the final constructor parameter captured by the anonymous class, not this.target,
        // so nulling the field in unbind does not affect it; only removing the listener stops
        // these calls.
        target.newsTranslucentStatusBar();
      }
    });
    target.line_kwdFilter = Utils.findRequiredView(source, R.id.line_kwdFilter, "field 'line_kwdFilter'");
    view = Utils.findRequiredView(source, R.id.rl_settings_kwdFilter, "field 'rl_settings_kwdFilter' and method 'kwdFilter'");
    target.rl_settings_kwdFilter = Utils.castView(view, R.id.rl_settings_kwdFilter, "field 'rl_settings_kwdFilter'", RelativeLayout.class);
    viewKwdFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.kwdFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_transNavBar, "field 'rl_settings_transNavBar' and method 'navBarTrans'");
    target.rl_settings_transNavBar = Utils.castView(view, R.id.rl_settings_transNavBar, "field 'rl_settings_transNavBar'", RelativeLayout.class);
    viewTransNavBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navBarTrans();
      }
    });
    target.tv_settings_transNavBar = Utils.findRequiredViewAsType(source, R.id.tv_settings_transNavBar, "field 'tv_settings_transNavBar'", TextView.class);
    target.switch_transNavBar = Utils.findRequiredViewAsType(source, R.id.switch_transNavBar, "field 'switch_transNavBar'", CustomSwitch.class);
    target.line_transNavBar = Utils.findRequiredView(source, R.id.line_transNavBar, "field 'line_transNavBar'");
    target.tv_settings_useappbrowser = Utils.findRequiredViewAsType(source, R.id.tv_settings_useappbrowser, "field 'tv_settings_useappbrowser'", TextView.class);
    target.switch_useappbrowser = Utils.findRequiredViewAsType(source, R.id.switch_useappbrowser, "field 'switch_useappbrowser'", CustomSwitch.class);
    target.tv_settings_pure = Utils.findRequiredViewAsType(source, R.id.tv_settings_pure, "field 'tv_settings_pure'", TextView.class);
    target.switch_pure = Utils.findRequiredViewAsType(source, R.id.switch_pure, "field 'switch_pure'", CustomSwitch.class);
    target.tv_settings_rate = Utils.findRequiredViewAsType(source, R.id.tv_settings_rate, "field 'tv_settings_rate'", TextView.class);
    target.tv_settings_rate_des = Utils.findRequiredViewAsType(source, R.id.tv_settings_rate_des, "field 'tv_settings_rate_des'", TextView.class);
    target.switch_rate = Utils.findRequiredViewAsType(source, R.id.switch_rate, "field 'switch_rate'", CustomSwitch.class);
    // This row and the four after it are bound for clicks only: the description names no field,
    // and the activity gets no reference to them.
    view = Utils.findRequiredView(source, R.id.rl_settings_launcher_icon, "method 'changeLauncherIcon'");
    viewLauncherIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeLauncherIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_receiveBeta, "method 'receiveBeta'");
    viewReceiveBeta = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.receiveBeta();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_pure, "method 'switchPure'");
    viewPure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchPure();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_rate, "method 'switchRate'");
    viewRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchRate();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_settings_useappbrowser, "method 'useAppBrowser'");
    viewUseAppBrowser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.useAppBrowser();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local and nulls the field before any other work, so even if clearing
    // below fails partway, a later unbind call still reports that bindings were cleared.
    LabActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every activity field the constructor filled, so the activity keeps no view references
    // after unbinding.
    target.switch_receiveBeta = null;
    target.sv_lab = null;
    target.ll_content = null;
    target.tv_settings_receiveBeta = null;
    target.tv_settings_NewsTranslucentStatusBar = null;
    target.switch_NewsTranslucentStatusBar = null;
    target.line_NewsTranslucentStatusBar = null;
    target.rl_settings_NewsTranslucentStatusBar = null;
    target.line_kwdFilter = null;
    target.rl_settings_kwdFilter = null;
    target.rl_settings_transNavBar = null;
    target.tv_settings_transNavBar = null;
    target.switch_transNavBar = null;
    target.line_transNavBar = null;
    target.tv_settings_useappbrowser = null;
    target.switch_useappbrowser = null;
    target.tv_settings_pure = null;
    target.switch_pure = null;
    target.tv_settings_rate = null;
    target.tv_settings_rate_des = null;
    target.switch_rate = null;

    // The stored rows are dereferenced without null checks. That holds because the constructor
    // either assigned all eight or threw, in which case no binding object exists to unbind.
    // Removing each listener drops the view's reference to the captured activity.
    viewNewsTranslucentStatusBar.setOnClickListener(null);
    viewNewsTranslucentStatusBar = null;
    viewKwdFilter.setOnClickListener(null);
    viewKwdFilter = null;
    viewTransNavBar.setOnClickListener(null);
    viewTransNavBar = null;
    viewLauncherIcon.setOnClickListener(null);
    viewLauncherIcon = null;
    viewReceiveBeta.setOnClickListener(null);
    viewReceiveBeta = null;
    viewPure.setOnClickListener(null);
    viewPure = null;
    viewRate.setOnClickListener(null);
    viewRate = null;
    viewUseAppBrowser.setOnClickListener(null);
    viewUseAppBrowser = null;
  }
}
