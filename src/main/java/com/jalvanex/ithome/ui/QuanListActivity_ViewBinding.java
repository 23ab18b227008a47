/*
 * Wires the views of a QuanListActivity layout into that activity's fields and connects clicks on
 * the rule-more view to its ruleMore method. The constructor looks up every view by id under one
 * root view and throws if any is absent or of the wrong type. unbind later nulls those fields and
 * detaches the listener, and it may run only once per binding.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.CustomTextSizeTextView;

public class QuanListActivity_ViewBinding implements Unbinder {
	private QuanListActivity target;

	/**
	 * Kept so unbind can remove the click listener; the listener captures the activity, so leaving
	 * it attached would keep the activity reachable from the view.
	 */
	private View ruleMoreView;

	@UiThread
	public QuanListActivity_ViewBinding(QuanListActivity target) {
		// Uses the window's decor view as the search root, so it must run after the activity has
		// set its content view, or the first lookup throws.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public QuanListActivity_ViewBinding(final QuanListActivity target, View source) {
		this.target = target;

		target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
		target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
		target.cToolbar = Utils.findRequiredViewAsType(source, R.id.cToolbar, "field 'cToolbar'", CollapsingToolbarLayout.class);
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
		target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
		target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", CustomTextSizeTextView.class);
		target.tv_title_big = Utils.findRequiredViewAsType(source, R.id.tv_title_big, "field 'tv_title_big'", CustomTextSizeTextView.class);
		target.tv_postCount = Utils.findRequiredViewAsType(source, R.id.tv_postCount, "field 'tv_postCount'", CustomTextSizeTextView.class);
		target.rl_rule = Utils.findRequiredViewAsType(source, R.id.rl_rule, "field 'rl_rule'", RelativeLayout.class);
		target.tv_rule = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'tv_rule'", CustomTextSizeTextView.class);
		target.tv_rule_shadow = Utils.findRequiredViewAsType(source, R.id.tv_rule_shadow, "field 'tv_rule_shadow'", CustomTextSizeTextView.class);
		View view;
		// Looked up once as a plain View so the same instance can both receive the cast field and
		// carry the listener; the description string only feeds the error message.
		view = Utils.findRequiredView(source, R.id.tv_rule_more, "field 'tv_rule_more' and method 'ruleMore'");
		target.tv_rule_more = Utils.castView(view, R.id.tv_rule_more, "field 'tv_rule_more'", CustomTextSizeTextView.class);
		ruleMoreView = view;
		// Debounced listener: a burst of rapid taps produces one ruleMore call rather than
		// several.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.ruleMore();
			}
		});
		target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
		target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		QuanListActivity target = this.target;
		// A second unbind throws IllegalStateException because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rl_content = null;
		target.appBar = null;
		target.cToolbar = null;
		target.toolbar = null;
		target.fl_share_placeholder = null;
		target.iv_logo = null;
		target.tv_title = null;
		target.tv_title_big = null;
		target.tv_postCount = null;
		target.rl_rule = null;
		target.tv_rule = null;
		target.tv_rule_shadow = null;
		target.tv_rule_more = null;
		target.tabLayout = null;
		target.vp = null;

		ruleMoreView.setOnClickListener(null);
		ruleMoreView = null;
	}
}
