/*
 * ButterKnife binding for the activity: the constructor finds the four required views by id, in
 * the given source or in the window's decor view, and assigns them to the activity's fields.
 * unbind nulls those fields and forgets the target.
 */
package com.jalvanex.ithome.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalvanex.ithome.R;

public class IncomeExpenditureActivity_ViewBinding implements Unbinder {
  private IncomeExpenditureActivity target;

  @UiThread
  public IncomeExpenditureActivity_ViewBinding(IncomeExpenditureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IncomeExpenditureActivity_ViewBinding(IncomeExpenditureActivity target, View source) {
    this.target = target;

    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomeExpenditureActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.toolbar = null;
    target.tabLayout = null;
    target.vp = null;
  }
}
