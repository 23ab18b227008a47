/*
 * Binds RewardPayoutListActivity's list, progress view, no-data layout, failure container and
 * reload view into its fields. Each id is looked up under the given root, or under the window's
 * decor view in the one-argument form. A missing or mistyped view makes binding throw. unbind may
 * be called once; it nulls all five fields and throws on a second call.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class RewardPayoutListActivity_ViewBinding implements Unbinder {
  private RewardPayoutListActivity target;

  @UiThread
  public RewardPayoutListActivity_ViewBinding(RewardPayoutListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RewardPayoutListActivity_ViewBinding(RewardPayoutListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_rewardPayout, "field 'mRecyclerView'", RecyclerView.class);
    target.pb_rewardPayout = Utils.findRequiredViewAsType(source, R.id.pb_rewardPayout, "field 'pb_rewardPayout'", ProgressViewMe.class);
    target.ll_rewardPayout_noData = Utils.findRequiredViewAsType(source, R.id.ll_rewardPayout_noData, "field 'll_rewardPayout_noData'", LinearLayout.class);
    target.rl_loadFail = Utils.findRequiredViewAsType(source, R.id.rl_loadFail, "field 'rl_loadFail'", RelativeLayout.class);
    // view_reload is bound as a plain View, so only the id's presence is checked, not the type.
    target.view_reload = Utils.findRequiredView(source, R.id.view_reload, "field 'view_reload'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardPayoutListActivity target = this.target;
    // target is already null after the first unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.pb_rewardPayout = null;
    target.ll_rewardPayout_noData = null;
    target.rl_loadFail = null;
    target.view_reload = null;
  }
}
