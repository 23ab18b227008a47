/*
 * Wires NewsEditOptionActivity to its views for ButterKnife. The constructor finds the dialog
 * container and post label by id, and gives the label row and post frame click listeners that call
 * articleLabel and postArticleData. The one-argument constructor searches the window's decor view.
 * unbind nulls the fields and removes both listeners, which is why the two clicked views are kept
 * in fields.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class NewsEditOptionActivity_ViewBinding implements Unbinder {
	private NewsEditOptionActivity target;

	private View articleLabelView;
	private View postView;

	@UiThread
	public NewsEditOptionActivity_ViewBinding(NewsEditOptionActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public NewsEditOptionActivity_ViewBinding(final NewsEditOptionActivity target, View source) {
		this.target = target;

		View view;
		target.fl_dialogContainer = Utils.findRequiredViewAsType(source, R.id.fl_dialogContainer, "field 'fl_dialogContainer'", FrameLayout.class);
		target.tv_post = Utils.findRequiredViewAsType(source, R.id.tv_post, "field 'tv_post'", TextView.class);
		view = Utils.findRequiredView(source, R.id.rl_articleLabel, "method 'articleLabel'");
		articleLabelView = view;
		// DebouncingOnClickListener ignores a second click that arrives before the first has been
		// processed, so a quick double tap runs the action once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.articleLabel();
			}
		});
		view = Utils.findRequiredView(source, R.id.fl_post, "method 'postArticleData'");
		postView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.postArticleData();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		NewsEditOptionActivity target = this.target;
		// target is cleared on the first unbind, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.fl_dialogContainer = null;
		target.tv_post = null;

		articleLabelView.setOnClickListener(null);
		articleLabelView = null;
		postView.setOnClickListener(null);
		postView = null;
	}
}
