/*
 * Binds nine views from a LapinFragment layout into the fragment's fields, and clears them again.
 * The constructor finds each view by its id inside the source view. Butter Knife's Utils fails,
 * naming the field, when a view is missing or has the wrong type. unbind sets every field back to
 * null so the fragment no longer holds its views, and it may run only once per binding.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LapinFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs, then becomes null; a null value is what marks this
   * binding as already cleared.
   */
  private LapinFragment target;

  @UiThread
  public LapinFragment_ViewBinding(LapinFragment target, View source) {
    this.target = target;

    // Only this lookup keeps the plain View type; each other field is cast to the class passed to
    // findRequiredViewAsType.
    target.view_statusBar = Utils.findRequiredView(source, R.id.view_statusBar, "field 'view_statusBar'");
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.ll_float_btn = Utils.findRequiredViewAsType(source, R.id.ll_float_btn, "field 'll_float_btn'", RelativeLayout.class);
    target.btn_float = Utils.findRequiredViewAsType(source, R.id.btn_float, "field 'btn_float'", ImageView.class);
    target.btn_float_close = Utils.findRequiredViewAsType(source, R.id.btn_float_close, "field 'btn_float_close'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LapinFragment target = this.target;
    // A second call to unbind throws instead of silently doing nothing, so each binding must be
    // unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_statusBar = null;
    target.mCoordinatorLayout = null;
    target.mAppBar = null;
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.ll_float_btn = null;
    target.btn_float = null;
    target.btn_float_close = null;
  }
}
