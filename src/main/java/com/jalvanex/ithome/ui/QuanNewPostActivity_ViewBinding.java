/*
 * Connects the views of QuanNewPostActivity's layout to its fields and routes taps on three of
 * them to activity methods: the mask view to closeTypeChooseDialog, the upgrade tip to
 * checkAppUpgrade and its cancel icon to closeUpgradeTip. The constructor resolves every id under
 * one root view and throws if a required view is absent or a cast fails, so the layout and the
 * fields must stay in step. unbind reverses this: it clears target, nulls every field, then
 * detaches the three listeners, and it can run once per binding.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class QuanNewPostActivity_ViewBinding implements Unbinder {
	private QuanNewPostActivity target;

	/**
	 * References to the three views that carry click listeners, held here because unbind must
	 * still reach them after the activity's fields are nulled.
	 */
	private View typeMaskView;
	private View upgradeTipView;
	private View cancelTipView;

	@UiThread
	public QuanNewPostActivity_ViewBinding(QuanNewPostActivity target) {
		// Uses the window decor view as the lookup root, so the content view must already be set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public QuanNewPostActivity_ViewBinding(final QuanNewPostActivity target, View source) {
		this.target = target;

		// Lookups run in this order and stop at the first missing view, since each one throws.
		target.sv_newPost = Utils.findRequiredViewAsType(source, R.id.sv_newPost, "field 'sv_newPost'", ScrollView.class);
		target.rl_newPost_main = Utils.findRequiredViewAsType(source, R.id.rl_newPost_main, "field 'rl_newPost_main'", RelativeLayout.class);
		target.appBar_newPost = Utils.findRequiredViewAsType(source, R.id.appBar_newPost, "field 'appBar_newPost'", AppBarLayout.class);
		target.toolbar_newPost = Utils.findRequiredViewAsType(source, R.id.toolbar_newPost, "field 'toolbar_newPost'", Toolbar.class);
		target.rl_newPost_type = Utils.findRequiredViewAsType(source, R.id.rl_newPost_type, "field 'rl_newPost_type'", RelativeLayout.class);
		target.iv_newPost_type = Utils.findRequiredViewAsType(source, R.id.iv_newPost_type, "field 'iv_newPost_type'", ImageView.class);
		target.tv_newPost_type_tip = Utils.findRequiredViewAsType(source, R.id.tv_newPost_type_tip, "field 'tv_newPost_type_tip'", TextView.class);
		target.rl_newPost_type_container = Utils.findRequiredViewAsType(source, R.id.rl_newPost_type_container, "field 'rl_newPost_type_container'", RelativeLayout.class);
		target.tv_newPost_firstType = Utils.findRequiredViewAsType(source, R.id.tv_newPost_firstType, "field 'tv_newPost_firstType'", TextView.class);
		target.iv_newPost_type_arrow = Utils.findRequiredViewAsType(source, R.id.iv_newPost_type_arrow, "field 'iv_newPost_type_arrow'", ImageView.class);
		target.tv_newPost_secondType = Utils.findRequiredViewAsType(source, R.id.tv_newPost_secondType, "field 'tv_newPost_secondType'", TextView.class);
		target.pb_newPost = Utils.findRequiredViewAsType(source, R.id.pb_newPost, "field 'pb_newPost'", ProgressViewMe.class);
		target.fl_newPost_typeChooseContainer = Utils.findRequiredViewAsType(source, R.id.fl_newPost_typeChooseContainer, "field 'fl_newPost_typeChooseContainer'", FrameLayout.class);
		View view;
		// No cast is applied here, so the field holds the view as found; the same lookup also
		// receives the listener.
		view = Utils.findRequiredView(source, R.id.view_newPost_mask, "field 'view_newPost_mask' and method 'closeTypeChooseDialog'");
		target.view_newPost_mask = view;
		typeMaskView = view;
		// Debounced, so a quick double tap on the mask calls closeTypeChooseDialog once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.closeTypeChooseDialog();
			}
		});
		target.rv_dialog_newPost_first = Utils.findRequiredViewAsType(source, R.id.rv_dialog_newPost_first, "field 'rv_dialog_newPost_first'", RecyclerView.class);
		target.rv_dialog_newPost_second = Utils.findRequiredViewAsType(source, R.id.rv_dialog_newPost_second, "field 'rv_dialog_newPost_second'", RecyclerView.class);
		target.pb_dialog_newPost = Utils.findRequiredViewAsType(source, R.id.pb_dialog_newPost, "field 'pb_dialog_newPost'", ProgressViewMe.class);
		target.rl_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
		// Found but given no listener here, so unbind only nulls its field.
		target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
		// The description names both the field and the method, so a missing view reports both in
		// the exception message.
		view = Utils.findRequiredView(source, R.id.ll_uggrade_tip, "field 'll_uggrade_tip' and method 'checkAppUpgrade'");
		target.ll_uggrade_tip = Utils.castView(view, R.id.ll_uggrade_tip, "field 'll_uggrade_tip'", LinearLayout.class);
		upgradeTipView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.checkAppUpgrade();
			}
		});
		target.tv_uggrade_tip = Utils.findRequiredViewAsType(source, R.id.tv_uggrade_tip, "field 'tv_uggrade_tip'", TextView.class);
		// Same pattern as the upgrade tip: one lookup, a checked cast for the field, then a
		// listener on the uncast view.
		view = Utils.findRequiredView(source, R.id.iv_tip_calcel, "field 'iv_tip_calcel' and method 'closeUpgradeTip'");
		target.iv_tip_calcel = Utils.castView(view, R.id.iv_tip_calcel, "field 'iv_tip_calcel'", ImageView.class);
		cancelTipView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.closeUpgradeTip();
			}
		});
		target.ll_autosave = Utils.findRequiredViewAsType(source, R.id.ll_autosave, "field 'll_autosave'", LinearLayout.class);
		target.tv_autosave = Utils.findRequiredViewAsType(source, R.id.tv_autosave, "field 'tv_autosave'", TextView.class);
		target.tv_textlength = Utils.findRequiredViewAsType(source, R.id.tv_textlength, "field 'tv_textlength'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		QuanNewPostActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target before anything else means a repeated call fails at the check above
		// instead of touching the activity again.
		this.target = null;

		target.sv_newPost = null;
		target.rl_newPost_main = null;
		target.appBar_newPost = null;
		target.toolbar_newPost = null;
		target.rl_newPost_type = null;
		target.iv_newPost_type = null;
		target.tv_newPost_type_tip = null;
		target.rl_newPost_type_container = null;
		target.tv_newPost_firstType = null;
		target.iv_newPost_type_arrow = null;
		target.tv_newPost_secondType = null;
		target.pb_newPost = null;
		target.fl_newPost_typeChooseContainer = null;
		target.view_newPost_mask = null;
		target.rv_dialog_newPost_first = null;
		target.rv_dialog_newPost_second = null;
		target.pb_dialog_newPost = null;
		target.rl_loadFail = null;
		target.view_reload = null;
		target.ll_uggrade_tip = null;
		target.tv_uggrade_tip = null;
		target.iv_tip_calcel = null;
		target.ll_autosave = null;
		target.tv_autosave = null;
		target.tv_textlength = null;

		// Listeners are removed last, through the saved references, since the activity's fields
		// for these views were nulled above. Each anonymous listener holds the activity, so
		// detaching it drops that reference.
		typeMaskView.setOnClickListener(null);
		typeMaskView = null;
		upgradeTipView.setOnClickListener(null);
		upgradeTipView = null;
		cancelTipView.setOnClickListener(null);
		cancelTipView = null;
	}
}
