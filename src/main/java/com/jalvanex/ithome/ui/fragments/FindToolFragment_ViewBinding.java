/*
 * Wires FindToolFragment's view fields to views found in a source view hierarchy, and routes
 * clicks on the header card to the fragment's onFeedback method. The constructor looks up each
 * view by id and assigns it to the fragment. unbind may run only once; it nulls those fields and
 * detaches the click listener so the views stop holding on to the fragment.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class FindToolFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets it to null, which marks the binding as
   * cleared.
   */
  private FindToolFragment target;

  /**
   * Kept separately so unbind can still remove the click listener after target has been nulled.
   */
  private View cardHeaderView;

  @UiThread
  public FindToolFragment_ViewBinding(final FindToolFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.nsv_container = Utils.findRequiredViewAsType(source, R.id.nsv_container, "field 'nsv_container'", NestedScrollView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.rl_slide = Utils.findRequiredViewAsType(source, R.id.rl_slide, "field 'rl_slide'", RelativeLayout.class);
    target.rl_header = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rl_header'", RelativeLayout.class);
    // Looked up once and cast separately because the same view serves both the field and the click
    // handler, and an error names both uses.
    View view = Utils.findRequiredView(source, R.id.card_header, "field 'card_header' and method 'onFeedback'");
    target.card_header = Utils.castView(view, R.id.card_header, "field 'card_header'", CardView.class);
    cardHeaderView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick burst of taps does not fire
    // onFeedback several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedback();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'iv_arrow'", ImageView.class);
    target.vp_slide = Utils.findRequiredViewAsType(source, R.id.vp_slide, "field 'vp_slide'", ViewPager.class);
    target.ll_indicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'll_indicator'", LinearLayout.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressViewMe.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindToolFragment target = this.target;
    // A second call fails here instead of silently clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_container = null;
    target.nsv_container = null;
    target.ll_content = null;
    target.rl_slide = null;
    target.rl_header = null;
    target.card_header = null;
    target.tv_title = null;
    target.iv_arrow = null;
    target.vp_slide = null;
    target.ll_indicator = null;
    target.pb = null;

    // The anonymous listener captures target, so removing it breaks the remaining link from the
    // view back to the fragment.
    cardHeaderView.setOnClickListener(null);
    cardHeaderView = null;
  }
}
