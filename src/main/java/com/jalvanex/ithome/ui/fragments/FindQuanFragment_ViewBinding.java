/*
 * Implements ButterKnife's Unbinder for FindQuanFragment. The constructor looks up each required
 * view by id in the inflated root and assigns it to the matching fragment field. unbind nulls
 * those same fields and can run only once.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomScrollViewPager;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class FindQuanFragment_ViewBinding implements Unbinder {
  private FindQuanFragment target;

  @UiThread
  public FindQuanFragment_ViewBinding(FindQuanFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or has the wrong type. The quoted field name is used in the
    // error message.
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.ll_toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'll_toolbar'", LinearLayout.class);
    target.rv_section = Utils.findRequiredViewAsType(source, R.id.rv_section, "field 'rv_section'", RecyclerView.class);
    target.pb_section = Utils.findRequiredViewAsType(source, R.id.pb_section, "field 'pb_section'", ProgressViewMe.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.vp_find_quan = Utils.findRequiredViewAsType(source, R.id.vp_find_quan, "field 'vp_find_quan'", CustomScrollViewPager.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    FindQuanFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so any later unbind call fails.
    this.target = null;

    target.coordinator = null;
    target.appBar = null;
    target.ll_toolbar = null;
    target.rv_section = null;
    target.pb_section = null;
    target.tabLayout = null;
    target.vp_find_quan = null;
  }
}
