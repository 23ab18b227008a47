/*
 * Connects a ChameleonActivity to its layout: the constructor finds each required view in the
 * source hierarchy, stores it in the activity's fields, and makes the rl_toolbar and
 * rl_navigationBar rows call toolBarColor and navigationBarColor. Those two clicked views are also
 * kept here so that unbind can later detach their listeners. unbind reverses the binding by
 * nulling every view field and clearing both listeners. It can run once per binding, and a second
 * call throws.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.ColorPicker.BrightTuner;
import com.jalvanex.ithome.views.ColorPicker.CircleView;
import com.jalvanex.ithome.views.ColorPicker.ColorPicker;
import com.jalvanex.ithome.views.CustomSwitch;

public class ChameleonActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private ChameleonActivity target;

  /**
   * Kept only so unbind can remove the click listener on the rl_toolbar row, because the activity
   * has no field for this view.
   */
  private View toolbarView;

  private View navigationBarView;

  @UiThread
  public ChameleonActivity_ViewBinding(ChameleonActivity target) {
    // Uses the window's decor view as the search root, so call it only after the activity's
    // content is in place, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChameleonActivity_ViewBinding(final ChameleonActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the given class, and the quoted
    // string names the member in that error message.
    target.ll_chameleon = Utils.findRequiredViewAsType(source, R.id.ll_chameleon, "field 'll_chameleon'", LinearLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar_chameleon, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_chameleon, "field 'toolbar'", Toolbar.class);
    target.ll_toolbar_navigationBar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar_navigationBar, "field 'll_toolbar_navigationBar'", LinearLayout.class);
    target.tv_toolBar = Utils.findRequiredViewAsType(source, R.id.tv_toolBar, "field 'tv_toolBar'", TextView.class);
    target.switch_toolBar = Utils.findRequiredViewAsType(source, R.id.switch_toolBar, "field 'switch_toolBar'", CustomSwitch.class);
    target.tv_navigationBar = Utils.findRequiredViewAsType(source, R.id.tv_navigationBar, "field 'tv_navigationBar'", TextView.class);
    target.switch_navigationBar = Utils.findRequiredViewAsType(source, R.id.switch_navigationBar, "field 'switch_navigationBar'", CustomSwitch.class);
    target.rcv_list = Utils.findRequiredViewAsType(source, R.id.rcv_default_theme_list, "field 'rcv_list'", RecyclerView.class);
    target.rcv_recent_theme_list = Utils.findRequiredViewAsType(source, R.id.rcv_recent_theme_list, "field 'rcv_recent_theme_list'", RecyclerView.class);
    target.cv_preview = Utils.findRequiredViewAsType(source, R.id.cv_preview, "field 'cv_preview'", CircleView.class);
    target.cp_color_picker = Utils.findRequiredViewAsType(source, R.id.cp_color_picker, "field 'cp_color_picker'", ColorPicker.class);
    target.bt_bright_tuner = Utils.findRequiredViewAsType(source, R.id.bt_bright_tuner, "field 'bt_bright_tuner'", BrightTuner.class);
    target.et_color_hex = Utils.findRequiredViewAsType(source, R.id.et_color_hex, "field 'et_color_hex'", EditText.class);
    target.et_color_rgb = Utils.findRequiredViewAsType(source, R.id.et_color_rgb, "field 'et_color_rgb'", EditText.class);
    // A view bound only for a method gets no activity field. DebouncingOnClickListener drops
    // clicks that arrive before the main thread has handled the previous one, so a quick double
    // tap calls toolBarColor once.
    view = Utils.findRequiredView(source, R.id.rl_toolbar, "method 'toolBarColor'");
    toolbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toolBarColor();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_navigationBar, "method 'navigationBarColor'");
    navigationBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navigationBarColor();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChameleonActivity target = this.target;
    // Clearing this.target straight after this check makes a second unbind fail here instead of
    // touching fields that are already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ll_chameleon = null;
    target.appBar = null;
    target.toolbar = null;
    target.ll_toolbar_navigationBar = null;
    target.tv_toolBar = null;
    target.switch_toolBar = null;
    target.tv_navigationBar = null;
    target.switch_navigationBar = null;
    target.rcv_list = null;
    target.rcv_recent_theme_list = null;
    target.cv_preview = null;
    target.cp_color_picker = null;
    target.bt_bright_tuner = null;
    target.et_color_hex = null;
    target.et_color_rgb = null;

    // Listeners are removed as well as fields nulled, so a later click on a retained view cannot
    // call into the unbound activity.
    toolbarView.setOnClickListener(null);
    toolbarView = null;
    navigationBarView.setOnClickListener(null);
    navigationBarView = null;
  }
}
