/*
 * Fills the nine view fields of a QuanFragmentOld from its inflated layout and clears them again.
 * The constructor runs inside ButterKnife.bind, called from the fragment's onCreateView, so every
 * field is set before the rest of that method uses rv_quan, swl_quan and the adapter wiring.
 * unbind, called from onDestroyView, nulls each field and then the target, so the object serves
 * one bind-unbind cycle only.
 */
package com.jalvanex.ithome.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class QuanFragmentOld_ViewBinding<T extends QuanFragmentOld> implements Unbinder {
  protected T target;

  @UiThread
  public QuanFragmentOld_ViewBinding(T target, View source) {
    this.target = target;

    // view_statusBar and view_reload are declared as plain View, so only presence is checked; the
    // other lookups also check the view's type.
    target.view_statusBar = Utils.findRequiredView(source, R.id.view_statusBar, "field 'view_statusBar'");
    // Each lookup throws, naming the field in its message, if the id is absent from source or of
    // another type, so a mismatched layout fails during onCreateView.
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.pb_quan = Utils.findRequiredViewAsType(source, R.id.pb_quan, "field 'pb_quan'", ProgressViewMe.class);
    target.swl_quan = Utils.findRequiredViewAsType(source, R.id.swl_quan, "field 'swl_quan'", SwipeRefreshLayout.class);
    target.rv_quan = Utils.findRequiredViewAsType(source, R.id.rv_quan, "field 'rv_quan'", RecyclerView.class);
    target.rl_failContainer = Utils.findRequiredViewAsType(source, R.id.rl_failContainer, "field 'rl_failContainer'", RelativeLayout.class);
    target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.view_statusBar = null;
    target.mCoordinatorLayout = null;
    target.mAppBar = null;
    target.mToolbar = null;
    target.pb_quan = null;
    target.swl_quan = null;
    target.rv_quan = null;
    target.rl_failContainer = null;
    target.view_reload = null;

    // Clearing the target last lets the check above catch any repeated unbind.
    this.target = null;
  }
}
