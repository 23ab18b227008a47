/*
 * Links the nine view fields of FollowFansProvider.ViewHolder4Follow to the views with matching
 * ids inside one row, and later clears those links. The constructor fills every field from the
 * source view. unbind nulls the same fields and the stored holder. ButterKnife.bind in the
 * holder's constructor is what creates this object.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import de.hdodenhof.circleimageview.CircleImageView;

public class FollowFansProvider$ViewHolder4Follow_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. It is set to null by unbind, and a null value here is how a
   * repeated unbind is detected.
   */
  private FollowFansProvider.ViewHolder4Follow target;

  @UiThread
  public FollowFansProvider$ViewHolder4Follow_ViewBinding(FollowFansProvider.ViewHolder4Follow target,
                                                          View source) {
    this.target = target;

    // Each lookup fails if the id is missing from source or the view is not of the requested type.
    // The quoted string names the field in that error, and the result is cast to the type the
    // field declares.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", CircleImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_user_id = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
    target.iv_push = Utils.findRequiredViewAsType(source, R.id.iv_push, "field 'iv_push'", ImageView.class);
    target.rl_btn_push = Utils.findRequiredViewAsType(source, R.id.rl_btn_push, "field 'rl_btn_push'", RelativeLayout.class);
    target.pb_push = Utils.findRequiredViewAsType(source, R.id.pb_push, "field 'pb_push'", ProgressViewMe.class);
    target.rl_btn_follow = Utils.findRequiredViewAsType(source, R.id.rl_btn_follow, "field 'rl_btn_follow'", RelativeLayout.class);
    target.tv_follow_state = Utils.findRequiredViewAsType(source, R.id.tv_follow_state, "field 'tv_follow_state'", TextView.class);
    target.pb_follow = Utils.findRequiredViewAsType(source, R.id.pb_follow, "field 'pb_follow'", ProgressViewMe.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowFansProvider.ViewHolder4Follow target = this.target;
    // A second unbind throws instead of silently doing nothing, because the first call already
    // cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to this row's views. Any use of a field
    // after unbind then meets null.
    target.iv_avatar = null;
    target.tv_name = null;
    target.tv_user_id = null;
    target.iv_push = null;
    target.rl_btn_push = null;
    target.pb_push = null;
    target.rl_btn_follow = null;
    target.tv_follow_state = null;
    target.pb_follow = null;
  }
}
