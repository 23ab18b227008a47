/*
 * Stores the recommend list view, id rcv_recommend, from a
 * FollowRecommendViewProvider.ViewHolder's item view in rcv_list, failing if it is missing or not
 * a RecyclerView. unbind nulls it and throws if called twice.
 */
package com.jalvanex.ithome.items;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class FollowRecommendViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private FollowRecommendViewProvider.ViewHolder target;

  @UiThread
  public FollowRecommendViewProvider$ViewHolder_ViewBinding(FollowRecommendViewProvider.ViewHolder target,
                                                            View source) {
    this.target = target;

    // Field name and id differ: rcv_list holds the view whose id is rcv_recommend.
    target.rcv_list = Utils.findRequiredViewAsType(source, R.id.rcv_recommend, "field 'rcv_list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowRecommendViewProvider.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv_list = null;
  }
}
