/*
 * Wires GoldTaskActivity's views to the activity. The constructor looks up three views and stores
 * them in the activity's fields. It also puts debounced click listeners on eight views, and each
 * listener forwards a tap to a matching activity method. Each clickable view is kept in a field of
 * this object so unbind can later detach its listener. unbind may run only once after
 * construction: it nulls the activity fields, removes the listeners and drops every view
 * reference.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class GoldTaskActivity_ViewBinding implements Unbinder {

	/**
	 * Set to null by unbind; a null value here marks the bindings as cleared and makes a later
	 * unbind throw.
	 */
	private GoldTaskActivity target;
	/**
	 * The clickable views are held here only so unbind can remove their listeners; the activity
	 * itself never receives them.
	 */
	private View viewGoldMall;
	private View viewReadArticle;
	private View viewComment;
	private View viewShare;
	private View viewWatchAd;
	private View viewAdvance;
	private View viewMoreCoin;
	private View viewReload;

	@UiThread
	public GoldTaskActivity_ViewBinding(GoldTaskActivity target) {
		// Searches from the window's decor view, so the content layout must already be set,
		// because every lookup below is required.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public GoldTaskActivity_ViewBinding(final GoldTaskActivity target, View source) {
		this.target = target;

		// Each required lookup throws if the id is absent or the view has a different type; the
		// quoted text names the failing field or method in that error.
		target.sv_goldTask = Utils.findRequiredViewAsType(source, R.id.sv_goldTask, "field 'sv_goldTask'", NestedScrollView.class);
		target.pb_quan_list = Utils.findRequiredViewAsType(source, R.id.pb_quan_list, "field 'pb_quan_list'", ProgressViewMe.class);
		target.ll_goldTask_loadFailed = Utils.findRequiredViewAsType(source, R.id.ll_goldTask_loadFailed, "field 'll_goldTask_loadFailed'", LinearLayout.class);
		View view;
		view = Utils.findRequiredView(source, R.id.rl_goldTask_goldMall, "method 'goToGoldMall'");
		viewGoldMall = view;
		// The debouncing listener drops taps that arrive before clicking is enabled again on the
		// main thread, so a fast double tap reaches goToGoldMall once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.goToGoldMall();
			}
		});
		view = Utils.findRequiredView(source, R.id.gold_read, "method 'readArticleTask'");
		viewReadArticle = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.readArticleTask();
			}
		});
		view = Utils.findRequiredView(source, R.id.gold_comment, "method 'commentTask'");
		viewComment = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.commentTask();
			}
		});
		view = Utils.findRequiredView(source, R.id.gold_share, "method 'shareTask'");
		viewShare = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.shareTask();
			}
		});
		view = Utils.findRequiredView(source, R.id.gold_adshow, "method 'watchAdTask'");
		viewWatchAd = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.watchAdTask();
			}
		});
		view = Utils.findRequiredView(source, R.id.gold_advanced, "method 'advanceTask'");
		viewAdvance = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.advanceTask();
			}
		});
		view = Utils.findRequiredView(source, R.id.gold_getMore, "method 'moreCoin'");
		viewMoreCoin = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.moreCoin();
			}
		});
		view = Utils.findRequiredView(source, R.id.btnRefresh, "method 'reload'");
		viewReload = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.reload();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		GoldTaskActivity target = this.target;
		// A second unbind fails here instead of passing silently, since the first one left
		// this.target null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.sv_goldTask = null;
		target.pb_quan_list = null;
		target.ll_goldTask_loadFailed = null;

		// Clearing each listener removes the anonymous listener's reference back to the activity
		// before the view reference itself is dropped.
		viewGoldMall.setOnClickListener(null);
		viewGoldMall = null;
		viewReadArticle.setOnClickListener(null);
		viewReadArticle = null;
		viewComment.setOnClickListener(null);
		viewComment = null;
		viewShare.setOnClickListener(null);
		viewShare = null;
		viewWatchAd.setOnClickListener(null);
		viewWatchAd = null;
		viewAdvance.setOnClickListener(null);
		viewAdvance = null;
		viewMoreCoin.setOnClickListener(null);
		viewMoreCoin = null;
		viewReload.setOnClickListener(null);
		viewReload = null;
	}
}
