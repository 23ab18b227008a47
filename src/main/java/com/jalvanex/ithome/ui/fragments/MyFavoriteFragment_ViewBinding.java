/*
 * Fills the favorites fragment's four annotated view fields. The constructor looks each id up in
 * the inflated view and stores it, failing if a view is missing or of the wrong type. unbind sets
 * the fields back to null.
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

public class MyFavoriteFragment_ViewBinding implements Unbinder {
  private MyFavoriteFragment target;

  @UiThread
  public MyFavoriteFragment_ViewBinding(MyFavoriteFragment target, View source) {
    this.target = target;

    // Each lookup's message names its field, so a missing or mistyped view can be traced to it.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swl_myFavo, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rv_myFavo = Utils.findRequiredViewAsType(source, R.id.rv_myFavo, "field 'rv_myFavo'", RecyclerView.class);
    target.rl_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
    target.pb_myFavo = Utils.findRequiredViewAsType(source, R.id.pb_myFavo, "field 'pb_myFavo'", ProgressViewMe.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFavoriteFragment target = this.target;
    // A second unbind throws, because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.rv_myFavo = null;
    target.rl_loadFail = null;
    target.pb_myFavo = null;
  }
}
