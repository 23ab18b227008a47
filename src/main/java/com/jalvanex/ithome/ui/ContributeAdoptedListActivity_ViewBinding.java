/*
 * Binds the adopted-list screen's app bar, toolbar, tab layout and pager into the activity's
 * fields through ButterKnife, and unbind clears them again. The one-argument constructor searches
 * the activity's whole window, while the two-argument one searches any given root. A missing view,
 * or a view of the wrong class, makes construction throw, and the quoted field name appears in
 * that error.
 */
package com.jalvanex.ithome.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomScrollViewPager;

public class ContributeAdoptedListActivity_ViewBinding implements Unbinder {
  private ContributeAdoptedListActivity target;

  @UiThread
  public ContributeAdoptedListActivity_ViewBinding(ContributeAdoptedListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContributeAdoptedListActivity_ViewBinding(ContributeAdoptedListActivity target,
      View source) {
    this.target = target;

    target.appBar_myFavo = Utils.findRequiredViewAsType(source, R.id.appBar_myFavo, "field 'appBar_myFavo'", AppBarLayout.class);
    target.toolbar_myFavo = Utils.findRequiredViewAsType(source, R.id.toolbar_myFavo, "field 'toolbar_myFavo'", Toolbar.class);
    target.tabLayout_myFavo = Utils.findRequiredViewAsType(source, R.id.tabLayout_myFavo, "field 'tabLayout_myFavo'", TabLayout.class);
    target.vp_myFavo = Utils.findRequiredViewAsType(source, R.id.vp_myFavo, "field 'vp_myFavo'", CustomScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContributeAdoptedListActivity target = this.target;
    // A second unbind call fails here rather than quietly succeeding, because target is set to
    // null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar_myFavo = null;
    target.toolbar_myFavo = null;
    target.tabLayout_myFavo = null;
    target.vp_myFavo = null;
  }
}
