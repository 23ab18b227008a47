/*
 * Binds the quan list screen's views to the activity's fields and wires the rules "more" view's
 * click to the activity's ruleMore method. The constructor looks up every view in the given root
 * and fails if a required one is absent or of the wrong type. unbind() reverses this: it nulls
 * each field, detaches the click listener, and may run only once per binding.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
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

public class QuanListActivityNew_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind(), which sets it to null; a null value marks the binding
   * as already cleared.
   */
  private QuanListActivityNew target;

  /**
   * Kept so unbind() can remove the click listener set on this view.
   */
  private View ruleMoreView;

  @UiThread
  public QuanListActivityNew_ViewBinding(QuanListActivityNew target) {
    // With no root given, the lookup searches the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuanListActivityNew_ViewBinding(final QuanListActivityNew target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws IllegalStateException, quoting the description
    // string, if the id is missing or the view is not of the given class.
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
    // This view is looked up once, then used both as the field value and as the click target.
    View view = Utils.findRequiredView(source, R.id.tv_rule_more, "field 'tv_rule_more' and method 'ruleMore'");
    target.tv_rule_more = Utils.castView(view, R.id.tv_rule_more, "field 'tv_rule_more'", CustomTextSizeTextView.class);
    ruleMoreView = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so ruleMore is not run twice in a row.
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
    QuanListActivityNew target = this.target;
    // A second call to unbind() fails here instead of clearing fields again.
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

    // Detaching the listener ends the view's reference to the activity through the anonymous click
    // handler.
    ruleMoreView.setOnClickListener(null);
    ruleMoreView = null;
  }
}
