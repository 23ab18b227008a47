/*
 * Binds the preview activity's web container, submit frame and submit label by id, searching
 * either the decor view or a given root, with lookups that fail when an id is missing. unbind sets
 * the fields back to null and clears target.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

/**
 * Binds the three views only. fl_submit gets its click listener in code from enableSubmit, not
 * here.
 */
public class NewsEditPreviewActivity_ViewBinding implements Unbinder {
	private NewsEditPreviewActivity target;

	@UiThread
	public NewsEditPreviewActivity_ViewBinding(NewsEditPreviewActivity target) {
		// The one-argument form searches the activity's whole window decor view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public NewsEditPreviewActivity_ViewBinding(NewsEditPreviewActivity target, View source) {
		this.target = target;

		target.fl_webView = Utils.findRequiredViewAsType(source, R.id.fl_webView, "field 'fl_webView'", FrameLayout.class);
		target.fl_submit = Utils.findRequiredViewAsType(source, R.id.fl_submit, "field 'fl_submit'", FrameLayout.class);
		target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		NewsEditPreviewActivity target = this.target;
		// target is nulled on the first unbind, so a second call throws instead of clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.fl_webView = null;
		target.fl_submit = null;
		target.tv_submit = null;
	}
}
