/*
 * Fills QuanFragment's view fields by looking up each id under the inflated root view, and clears
 * them again on unbind. The lookups throw when a view is missing or has the wrong type, and the
 * message names the field. Unbinding works once: a second call throws IllegalStateException
 * because the target has already been cleared.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class QuanFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses it to detect a repeated call.
   */
  private QuanFragment target;

  @UiThread
  public QuanFragment_ViewBinding(QuanFragment target, View source) {
    this.target = target;

    target.view_statusBar = Utils.findRequiredView(source, R.id.view_statusBar, "field 'view_statusBar'");
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.ll_toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'll_toolbar'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rv_section = Utils.findRequiredViewAsType(source, R.id.rv_section, "field 'rv_section'", RecyclerView.class);
    target.pb_section = Utils.findRequiredViewAsType(source, R.id.pb_section, "field 'pb_section'", ProgressViewMe.class);
    target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so any later unbind call fails fast.
    this.target = null;

    target.view_statusBar = null;
    target.coordinator = null;
    target.appBar = null;
    target.ll_toolbar = null;
    target.toolbar = null;
    target.rv_section = null;
    target.pb_section = null;
    target.view_divider = null;
    target.tabLayout = null;
    target.vp = null;
  }
}
