/*
 * Binds QuanPostActivity's layout views into its fields and wires five clickable views to activity
 * methods: more, writeReply, scrollToOptionFloor, scrollToBottom and share. Only ib_more is both a
 * field and a click target; the other four are kept solely in this binding so unbind can detach
 * their listeners. Lookups throw if a required view is missing or mistyped, and unbind may run
 * once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class QuanPostActivity_ViewBinding implements Unbinder {
	private QuanPostActivity target;

	/**
	 * One saved view per click target; unbind uses them to remove the listeners, each of which
	 * captures the activity.
	 */
	private View moreView;
	private View writeReplyView;
	private View replyCountView;
	private View scrollBottomView;
	private View shareView;

	@UiThread
	public QuanPostActivity_ViewBinding(QuanPostActivity target) {
		// Decor view as root, so call this after the content view is in place.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public QuanPostActivity_ViewBinding(final QuanPostActivity target, View source) {
		this.target = target;

		target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
		target.ll_web_container = Utils.findRequiredViewAsType(source, R.id.ll_web_container, "field 'll_web_container'", FrameLayout.class);
		target.rl_newsInfo_bottomBar = Utils.findRequiredViewAsType(source, R.id.rl_newsInfo_bottomBar, "field 'rl_newsInfo_bottomBar'", RelativeLayout.class);
		target.pb_newsInfo = Utils.findRequiredViewAsType(source, R.id.pb_newsInfo, "field 'pb_newsInfo'", ProgressViewMe.class);
		target.rl_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
		target.fl_loading = Utils.findRequiredViewAsType(source, R.id.fl_loading, "field 'fl_loading'", FrameLayout.class);
		target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
		target.iv_replyCount = Utils.findRequiredViewAsType(source, R.id.iv_replyCount, "field 'iv_replyCount'", ImageView.class);
		target.tv_replyCount = Utils.findRequiredViewAsType(source, R.id.tv_replyCount, "field 'tv_replyCount'", TextView.class);
		View view;
		// Found once as a plain View: the cast copy goes into ib_more and the uncast one gets the
		// listener, and both are the same object.
		view = Utils.findRequiredView(source, R.id.ib_more, "field 'ib_more' and method 'more'");
		target.ib_more = Utils.castView(view, R.id.ib_more, "field 'ib_more'", ImageButton.class);
		moreView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.more();
			}
		});
		// Only a method is bound for this id, so the activity gets no field for it and
		// writeReplyView is the only reference this binding keeps.
		view = Utils.findRequiredView(source, R.id.ll_newsInfo_writeComment, "method 'writeReply'");
		writeReplyView = view;
		// Debounced like the others, so rapid repeat taps collapse into one writeReply call.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.writeReply();
			}
		});
		// Taps on the reply-count row go to scrollToOptionFloor; iv_replyCount and tv_replyCount
		// are bound as fields only, with no listener.
		view = Utils.findRequiredView(source, R.id.ll_replyCount, "method 'scrollToOptionFloor'");
		replyCountView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.scrollToOptionFloor();
			}
		});
		view = Utils.findRequiredView(source, R.id.ib_scrollBottom, "method 'scrollToBottom'");
		scrollBottomView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.scrollToBottom();
			}
		});
		view = Utils.findRequiredView(source, R.id.ib_newsInfo_share, "method 'share'");
		shareView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.share();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		QuanPostActivity target = this.target;
		// A second call finds target null and throws IllegalStateException.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rl_container = null;
		target.ll_web_container = null;
		target.rl_newsInfo_bottomBar = null;
		target.pb_newsInfo = null;
		target.rl_loadFail = null;
		target.fl_loading = null;
		target.fl_share_placeholder = null;
		target.iv_replyCount = null;
		target.tv_replyCount = null;
		target.ib_more = null;

		// Listeners come off after the fields are cleared, using the saved views; without this
		// each view would keep a listener that points at the activity.
		moreView.setOnClickListener(null);
		moreView = null;
		writeReplyView.setOnClickListener(null);
		writeReplyView = null;
		replyCountView.setOnClickListener(null);
		replyCountView = null;
		scrollBottomView.setOnClickListener(null);
		scrollBottomView = null;
		shareView.setOnClickListener(null);
		shareView = null;
	}
}
