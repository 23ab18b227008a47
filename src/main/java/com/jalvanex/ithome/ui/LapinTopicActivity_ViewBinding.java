/*
 * Fills LapinTopicActivity's annotated view fields by id from a root view, wires the banner click
 * to onBtnBanner, and clears everything again on unbind. The single-argument constructor uses the
 * activity's window decor view as the root. Each lookup is required, so a missing id or a view of
 * the wrong type fails during construction.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class LapinTopicActivity_ViewBinding implements Unbinder {
  private LapinTopicActivity target;

  /**
   * Kept so that unbind can detach the click listener it installed.
   */
  private View bannerView;

  @UiThread
  public LapinTopicActivity_ViewBinding(LapinTopicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LapinTopicActivity_ViewBinding(final LapinTopicActivity target, View source) {
    this.target = target;

    View view;
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.coordinator_lapinTopic = Utils.findRequiredViewAsType(source, R.id.coordinator_lapinTopic, "field 'coordinator_lapinTopic'", CoordinatorLayout.class);
    target.rl_failContainer = Utils.findRequiredViewAsType(source, R.id.rl_failContainer, "field 'rl_failContainer'", RelativeLayout.class);
    target.fl_share_placeholder = Utils.findRequiredViewAsType(source, R.id.fl_share_placeholder, "field 'fl_share_placeholder'", FrameLayout.class);
    target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
    target.appBar_topic = Utils.findRequiredViewAsType(source, R.id.appBar_topic, "field 'appBar_topic'", AppBarLayout.class);
    // The banner is looked up once, cast for the field, and given a debouncing listener that
    // forwards clicks to onBtnBanner.
    view = Utils.findRequiredView(source, R.id.iv_banner, "field 'iv_banner' and method 'onBtnBanner'");
    target.iv_banner = Utils.castView(view, R.id.iv_banner, "field 'iv_banner'", ImageView.class);
    bannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBanner();
      }
    });
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.toolbar_topic = Utils.findRequiredViewAsType(source, R.id.toolbar_topic, "field 'toolbar_topic'", Toolbar.class);
    target.tv_title_toolbar = Utils.findRequiredViewAsType(source, R.id.tv_title_toolbar, "field 'tv_title_toolbar'", TextView.class);
    target.tl_topic = Utils.findRequiredViewAsType(source, R.id.tl_topic, "field 'tl_topic'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.pb_topic = Utils.findRequiredViewAsType(source, R.id.pb_topic, "field 'pb_topic'", ProgressViewMe.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LapinTopicActivity target = this.target;
    // Clearing target first marks the binding as used, so a second unbind throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_content = null;
    target.coordinator_lapinTopic = null;
    target.rl_failContainer = null;
    target.fl_share_placeholder = null;
    target.view_reload = null;
    target.appBar_topic = null;
    target.iv_banner = null;
    target.rl_title = null;
    target.toolbar_topic = null;
    target.tv_title_toolbar = null;
    target.tl_topic = null;
    target.viewPager = null;
    target.pb_topic = null;

    // The listener is removed so the banner view no longer holds a reference to the activity.
    bannerView.setOnClickListener(null);
    bannerView = null;
  }
}
