/*
 * Wires the avatar, name, time and amount views and the divider of a reward-record row holder from
 * its row view, and clears them again later. The constructor looks up each id in the source view
 * and stores the result directly into the holder's package-level fields. unbind nulls those fields
 * and drops the holder, so each binding can be cleared only once.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RewardListItemViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private RewardListItemViewProvider.ViewHolder holder;

  @UiThread
  public RewardListItemViewProvider$ViewHolder_ViewBinding(RewardListItemViewProvider.ViewHolder holder,
      View source) {
    // The holder is kept so unbind can reach it later; setting it to null at unbind marks this
    // binding as cleared.
    this.holder = holder;

    // findRequiredViewAsType throws an exception naming the field if the id is missing from the
    // layout or the view has another type, so a field is never left null.
    holder.cv_user_avatar = Utils.findRequiredViewAsType(source, R.id.cv_user_avatar, "field 'cv_user_avatar'", CircleImageView.class);
    holder.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    holder.tv_reward_time = Utils.findRequiredViewAsType(source, R.id.tv_reward_time, "field 'tv_reward_time'", TextView.class);
    holder.tv_reward_value = Utils.findRequiredViewAsType(source, R.id.tv_reward_value, "field 'tv_reward_value'", TextView.class);
    holder.v_divider = Utils.findRequiredView(source, R.id.v_divider, "field 'v_divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardListItemViewProvider.ViewHolder holder = this.holder;
    if (holder == null) {
      // A second unbind call lands here because the first one set the holder to null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.cv_user_avatar = null;
    holder.tv_user_name = null;
    holder.tv_reward_time = null;
    holder.tv_reward_value = null;
    holder.v_divider = null;
  }
}
