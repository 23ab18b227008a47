/*
 * Binds FollowedFansActivity's view fields to their layout views and routes the add-follow card's
 * click to onBtnAdd, using ButterKnife's helpers. The one-argument constructor searches the
 * activity's window decor view. Each required lookup throws if an ID is missing or the view has
 * another type. unbind clears every field and detaches the click listener, and it can run only
 * once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalvanex.ithome.R;

public class FollowedFansActivity_ViewBinding implements Unbinder {
  private FollowedFansActivity target;

  /**
   * Kept so that unbind can detach the listener it set.
   */
  private View clickView;

  @UiThread
  public FollowedFansActivity_ViewBinding(FollowedFansActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowedFansActivity_ViewBinding(final FollowedFansActivity target, View source) {
    this.target = target;

    target.cl_container = Utils.findRequiredViewAsType(source, R.id.cl_container, "field 'cl_container'", CoordinatorLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // One lookup serves both the cv_add_follow field and the click binding, so the layout must
    // contain that ID.
    View view = Utils.findRequiredView(source, R.id.cv_add_follow, "field 'cv_add_follow' and method 'onBtnAdd'");
    target.cv_add_follow = Utils.castView(view, R.id.cv_add_follow, "field 'cv_add_follow'", CardView.class);
    clickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before onBtnAdd applies its own throttle
    // check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAdd();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    FollowedFansActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cl_container = null;
    target.appBar = null;
    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.cv_add_follow = null;

    // Removing the listener drops its reference to the activity held through the anonymous class.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
