/*
 * Assigns the news list fragment's refresh layout, list, progress view, fail container and reload
 * view from the inflated layout by id. Assignment fails if a view is missing or of the wrong type.
 * unbind sets these fields back to null.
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

public class NewsListFragment_ViewBinding implements Unbinder {
  private NewsListFragment target;

  @UiThread
  public NewsListFragment_ViewBinding(NewsListFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swl_news_list, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_news_list, "field 'mProgressBar'", ProgressViewMe.class);
    target.rl_failContainer = Utils.findRequiredViewAsType(source, R.id.rl_failContainer, "field 'rl_failContainer'", RelativeLayout.class);
    // view_reload is bound as a plain View, so only its presence is checked, not its type.
    target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsListFragment target = this.target;
    // A second unbind throws, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no references into its old layout.
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.rl_failContainer = null;
    target.view_reload = null;
  }
}
