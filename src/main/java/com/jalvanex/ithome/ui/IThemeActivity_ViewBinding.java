/*
 * Binds eight IThemeActivity view fields from a layout and attaches debounced click listeners to
 * four views that have no field, each listener calling one activity method. The listener views are
 * kept privately so unbind can detach them; unbind nulls the fields and listeners and throws if it
 * runs twice.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class IThemeActivity_ViewBinding implements Unbinder {
  private IThemeActivity target;

  private View placeholderView;
  private View exitView;
  private View deleteView;
  private View useView;

  @UiThread
  public IThemeActivity_ViewBinding(IThemeActivity target) {
    // Searches from the window's decor view, so all IDs must exist somewhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IThemeActivity_ViewBinding(final IThemeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the ID is missing or the view has another class, naming the
    // field in the message.
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
    target.rl_main = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_main'", RelativeLayout.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressViewMe.class);
    target.rl_failContainer = Utils.findRequiredViewAsType(source, R.id.rl_failContainer, "field 'rl_failContainer'", RelativeLayout.class);
    target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
    // The four clickable views are found only to attach listeners; the activity has no field for
    // them, so these private fields are their only references here.
    view = Utils.findRequiredView(source, R.id.ll_placeholder, "method 'onClickPlaceholder'");
    placeholderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlaceholder();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exit, "method 'onBtnExit'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onBtnDelete'");
    deleteView = view;
    // Debounced, so a quick double tap on delete calls onBtnDelete once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_use, "method 'onBtnUse'");
    useView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnUse();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    IThemeActivity target = this.target;
    // A cleared target means unbind already ran; a second call throws instead of dereferencing the
    // nulled listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_content = null;
    target.bg = null;
    target.rl_main = null;
    target.pb = null;
    target.rl_failContainer = null;
    target.view_reload = null;
    target.divider = null;
    target.vp = null;

    // Removing the listeners breaks the references from the views to the activity that the
    // anonymous listeners hold.
    placeholderView.setOnClickListener(null);
    placeholderView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    useView.setOnClickListener(null);
    useView = null;
  }
}
