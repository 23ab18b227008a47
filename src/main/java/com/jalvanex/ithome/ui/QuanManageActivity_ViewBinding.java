/*
 * Binds the four views of QuanManageActivity's layout into its fields by id and throws if any is
 * missing or of another type. unbind clears those fields again. No click listeners are attached
 * here.
 */
package com.jalvanex.ithome.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

public class QuanManageActivity_ViewBinding implements Unbinder {
	private QuanManageActivity target;

	@UiThread
	public QuanManageActivity_ViewBinding(QuanManageActivity target) {
		// Searches from the window's decor view, so construct this only after setContentView.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public QuanManageActivity_ViewBinding(QuanManageActivity target, View source) {
		this.target = target;

		target.appBar_QuanManage = Utils.findRequiredViewAsType(source, R.id.appBar_QuanManage, "field 'appBar_QuanManage'", AppBarLayout.class);
		target.toolbar_QuanManage = Utils.findRequiredViewAsType(source, R.id.toolbar_QuanManage, "field 'toolbar_QuanManage'", Toolbar.class);
		target.tabLayout_QuanManage = Utils.findRequiredViewAsType(source, R.id.tabLayout_QuanManage, "field 'tabLayout_QuanManage'", SlidingTabLayout.class);
		target.vp_QuanManage = Utils.findRequiredViewAsType(source, R.id.vp_QuanManage, "field 'vp_QuanManage'", ViewPager.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		QuanManageActivity target = this.target;
		// unbind may run only once: the first call clears target, so a second throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.appBar_QuanManage = null;
		target.toolbar_QuanManage = null;
		target.tabLayout_QuanManage = null;
		target.vp_QuanManage = null;
	}
}
