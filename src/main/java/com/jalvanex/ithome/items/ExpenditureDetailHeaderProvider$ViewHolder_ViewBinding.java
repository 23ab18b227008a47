/*
 * Wires the eight views of the expenditure detail header into the fields of
 * ExpenditureDetailHeaderProvider.ViewHolder by resource id, and clears them again on unbind. The
 * constructor looks up each id under the source view and casts it to its field type. unbind works
 * once per instance: it nulls the held target, and a second call finds null and throws.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class ExpenditureDetailHeaderProvider$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; it becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  private ExpenditureDetailHeaderProvider.ViewHolder target;

  @UiThread
  public ExpenditureDetailHeaderProvider$ViewHolder_ViewBinding(ExpenditureDetailHeaderProvider.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent under source or the view has
    // another type; divider below is fetched as a plain View, so no type check applies to it.
    target.tv_totalReward = Utils.findRequiredViewAsType(source, R.id.tv_totalReward, "field 'tv_totalReward'", TextView.class);
    target.tv_title1 = Utils.findRequiredViewAsType(source, R.id.tv_title1, "field 'tv_title1'", TextView.class);
    target.tv_title2 = Utils.findRequiredViewAsType(source, R.id.tv_title2, "field 'tv_title2'", TextView.class);
    target.tv_remain = Utils.findRequiredViewAsType(source, R.id.tv_remain, "field 'tv_remain'", TextView.class);
    target.tv_reward_level_left = Utils.findRequiredViewAsType(source, R.id.tv_reward_level_left, "field 'tv_reward_level_left'", TextView.class);
    target.tv_reward_level_right = Utils.findRequiredViewAsType(source, R.id.tv_reward_level_right, "field 'tv_reward_level_right'", TextView.class);
    target.ll_reward = Utils.findRequiredViewAsType(source, R.id.ll_reward, "field 'll_reward'", LinearLayout.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Kept in a local so the fields can still be nulled after this.target has been reset.
    ExpenditureDetailHeaderProvider.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_totalReward = null;
    target.tv_title1 = null;
    target.tv_title2 = null;
    target.tv_remain = null;
    target.tv_reward_level_left = null;
    target.tv_reward_level_right = null;
    target.ll_reward = null;
    target.divider = null;
  }
}
