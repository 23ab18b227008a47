/*
 * Fills QuanFragmentNew's nine @BindView fields from the inflated layout and clears them again.
 * The constructor looks up each view by id inside source, and the required lookups throw when an
 * id is missing or has the wrong type, so a layout mismatch fails at bind time. unbind detaches
 * the target and then nulls every field.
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

public class QuanFragmentNew_ViewBinding implements Unbinder {
  private QuanFragmentNew target;

  /**
   * Called through ButterKnife.bind in onCreateView, where source is the inflated fragment_quan
   * root.
   */
  @UiThread
  public QuanFragmentNew_ViewBinding(QuanFragmentNew target, View source) {
    this.target = target;

    target.view_statusBar = Utils.findRequiredView(source, R.id.view_statusBar, "field 'view_statusBar'");
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.ll_toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'll_toolbar'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rv_section = Utils.findRequiredViewAsType(source, R.id.rv_section, "field 'rv_section'", RecyclerView.class);
    target.pb_section = Utils.findRequiredViewAsType(source, R.id.pb_section, "field 'pb_section'", ProgressViewMe.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the stored target before clearing the fields makes unbind single-use, so a second
    // call throws IllegalStateException.
    QuanFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_statusBar = null;
    target.coordinator = null;
    target.appBar = null;
    target.ll_toolbar = null;
    target.toolbar = null;
    target.rv_section = null;
    target.pb_section = null;
    target.tabLayout = null;
    target.vp = null;
  }
}
