/*
 * Binds a NewsListFragment2's refresh layout, list, progress view, failure container and reload
 * view from a given root view. unbind nulls them again and may run only once.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class NewsListFragment2_ViewBinding implements Unbinder {
  private NewsListFragment2 target;

  /**
   * The root view is passed in, so this can only run once the fragment's view exists. No click
   * listeners are set, so unbind has only fields to clear.
   */
  @UiThread
  public NewsListFragment2_ViewBinding(NewsListFragment2 target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swl_news_list, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_news_list, "field 'mProgressBar'", ProgressViewMe.class);
    target.rl_failContainer = Utils.findRequiredViewAsType(source, R.id.rl_failContainer, "field 'rl_failContainer'", RelativeLayout.class);
    // view_reload is bound as a plain View, so no type check applies to it.
    target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsListFragment2 target = this.target;
    // Stops a second unbind, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.rl_failContainer = null;
    target.view_reload = null;
  }
}
