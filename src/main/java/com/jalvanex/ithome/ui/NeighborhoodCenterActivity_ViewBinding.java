/*
 * Binds NeighborhoodCenterActivity's root, app bar, toolbar, tab pager, search, quan and prison
 * views into the activity's fields. Taps on the prison button go through a debounced listener to
 * openPrison. That button is kept here only so unbind can remove its listener. unbind then nulls
 * every bound field and may run only once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

public class NeighborhoodCenterActivity_ViewBinding implements Unbinder {

	/**
	 * Nulled by unbind; its null state is what makes a second unbind throw.
	 */
	private NeighborhoodCenterActivity target;
	private View viewPrison;

	@UiThread
	public NeighborhoodCenterActivity_ViewBinding(NeighborhoodCenterActivity target) {
		// Searching from the decor view covers the whole window, so the content layout must be set
		// before this runs.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public NeighborhoodCenterActivity_ViewBinding(final NeighborhoodCenterActivity target, View source) {
		this.target = target;

		// Each lookup throws if the id is missing or the view has another type, naming the field
		// in the message.
		target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
		target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
		target.iv_prison = Utils.findRequiredViewAsType(source, R.id.iv_prison, "field 'iv_prison'", ImageView.class);
		// btn_search and btn_quan are bound as plain ViewGroup, so any container type in the
		// layout fits.
		target.btn_search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_search'", ViewGroup.class);
		target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
		target.ib_quan = Utils.findRequiredViewAsType(source, R.id.ib_quan, "field 'ib_quan'", ImageButton.class);
		target.btn_quan = Utils.findRequiredViewAsType(source, R.id.btn_quan, "field 'btn_quan'", ViewGroup.class);
		target.tv_quan_count = Utils.findRequiredViewAsType(source, R.id.tv_quan_count, "field 'tv_quan_count'", TextView.class);
		View view;
		// btn_prison is never stored on the activity; only its click is forwarded.
		view = Utils.findRequiredView(source, R.id.btn_prison, "method 'openPrison'");
		viewPrison = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.openPrison();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		NeighborhoodCenterActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.root = null;
		target.appBar = null;
		target.toolbar = null;
		target.tabLayout = null;
		target.viewPager = null;
		target.iv_prison = null;
		target.btn_search = null;
		target.iv_search = null;
		target.ib_quan = null;
		target.btn_quan = null;
		target.tv_quan_count = null;

		// Clearing the listener drops the anonymous class's reference to the activity before the
		// view reference is released.
		viewPrison.setOnClickListener(null);
		viewPrison = null;
	}
}
