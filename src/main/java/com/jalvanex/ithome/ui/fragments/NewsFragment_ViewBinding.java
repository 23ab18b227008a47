/*
 * Connects the news fragment to its layout. The constructor finds each required view by id, checks
 * its type and stores it in the fragment's field. It also attaches debounced click listeners that
 * call onSearch, onToggleCustomPannel and onSearchMore. unbind nulls every field and removes the
 * three listeners, after which the binding cannot be used again.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.BorderTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  /**
   * The three clickable views are kept only so unbind can detach their listeners. The search-more
   * view has no field in the fragment at all.
   */
  private View viewSearch;

  private View viewCustom;

  private View viewSearchMore;

  @UiThread
  public NewsFragment_ViewBinding(final NewsFragment target, View source) {
    this.target = target;

    // Reused for each view that gets both a field and a click handler.
    View view;
    target.view_statusBar = Utils.findRequiredView(source, R.id.view_statusBar, "field 'view_statusBar'");
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBarLayout.class);
    target.ll_toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'll_toolbar'", LinearLayout.class);
    target.iv_ithome_logo = Utils.findRequiredViewAsType(source, R.id.iv_ithome_logo, "field 'iv_ithome_logo'", ImageView.class);
    // The lookup message names both the field and the method, so a failure points at everything
    // that depends on that id.
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'll_search' and method 'onSearch'");
    // castView checks that the found view is a LinearLayout before it is assigned.
    target.ll_search = Utils.castView(view, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    viewSearch = view;
    // The debouncing listener drops clicks that arrive before the first click's re-enable step
    // runs on the main thread, so a fast double tap triggers a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearch();
      }
    });
    target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    target.tv_search_tip = Utils.findRequiredViewAsType(source, R.id.tv_search_tip, "field 'tv_search_tip'", TextView.class);
    target.iv_search_more = Utils.findRequiredViewAsType(source, R.id.iv_search_more, "field 'iv_search_more'", ImageView.class);
    target.rl_tab = Utils.findRequiredViewAsType(source, R.id.rl_tab, "field 'rl_tab'", RelativeLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ib_custom, "field 'ib_custom' and method 'onToggleCustomPannel'");
    target.ib_custom = Utils.castView(view, R.id.ib_custom, "field 'ib_custom'", ImageButton.class);
    viewCustom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToggleCustomPannel();
      }
    });
    target.sv_filter_pannel = Utils.findRequiredViewAsType(source, R.id.sv_filter_pannel, "field 'sv_filter_pannel'", NestedScrollView.class);
    target.tv_custom_my = Utils.findRequiredViewAsType(source, R.id.tv_custom_my, "field 'tv_custom_my'", TextView.class);
    target.tv_custom_all = Utils.findRequiredViewAsType(source, R.id.tv_custom_all, "field 'tv_custom_all'", TextView.class);
    target.btv_news_refresh_toast = Utils.findRequiredViewAsType(source, R.id.btv_news_refresh_toast, "field 'btv_news_refresh_toast'", BorderTextView.class);
    target.ll_float_btn = Utils.findRequiredViewAsType(source, R.id.ll_float_btn, "field 'll_float_btn'", RelativeLayout.class);
    target.btn_float = Utils.findRequiredViewAsType(source, R.id.btn_float, "field 'btn_float'", ImageView.class);
    target.btn_float_close = Utils.findRequiredViewAsType(source, R.id.btn_float_close, "field 'btn_float_close'", CircleImageView.class);
    // Bound only for its click handler; the fragment has no field for this view.
    view = Utils.findRequiredView(source, R.id.fl_search_more, "method 'onSearchMore'");
    viewSearchMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchMore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsFragment target = this.target;
    // Unbinding twice throws, since the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment keeps no views from the layout it has left.
    target.view_statusBar = null;
    target.mCoordinatorLayout = null;
    target.mAppBar = null;
    target.ll_toolbar = null;
    target.iv_ithome_logo = null;
    target.ll_search = null;
    target.iv_search = null;
    target.tv_search_tip = null;
    target.iv_search_more = null;
    target.rl_tab = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.ib_custom = null;
    target.sv_filter_pannel = null;
    target.tv_custom_my = null;
    target.tv_custom_all = null;
    target.btv_news_refresh_toast = null;
    target.ll_float_btn = null;
    target.btn_float = null;
    target.btn_float_close = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer keep it reachable.
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewCustom.setOnClickListener(null);
    viewCustom = null;
    viewSearchMore.setOnClickListener(null);
    viewSearchMore = null;
  }
}
