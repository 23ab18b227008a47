/*
 * Assigns the seven view fields of the user-search row holder from an inflated row, and clears
 * them on unbind. Every lookup is required, so a missing id or a wrong view type fails when the
 * binding is constructed. unbind may run only once and throws IllegalStateException on a second
 * call.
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

public class UserSearchRusultItemViewProvider$ViewHolder4UsearSearchItem_ViewBinding implements Unbinder {
  private UserSearchRusultItemViewProvider.ViewHolder4UsearSearchItem target;

  @UiThread
  public UserSearchRusultItemViewProvider$ViewHolder4UsearSearchItem_ViewBinding(
      UserSearchRusultItemViewProvider.ViewHolder4UsearSearchItem target, View source) {
    this.target = target;

    target.cv_user_avatar = Utils.findRequiredViewAsType(source, R.id.cv_user_avatar, "field 'cv_user_avatar'", CircleImageView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_user_id = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
    target.tv_user_ip = Utils.findRequiredViewAsType(source, R.id.tv_user_ip, "field 'tv_user_ip'", TextView.class);
    target.tv_user_ip2 = Utils.findRequiredViewAsType(source, R.id.tv_user_ip2, "field 'tv_user_ip2'", TextView.class);
    target.tv_ban = Utils.findRequiredViewAsType(source, R.id.tv_ban, "field 'tv_ban'", TextView.class);
    // v_divider is declared as a plain View, so it is fetched without a type cast.
    target.v_divider = Utils.findRequiredView(source, R.id.v_divider, "field 'v_divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSearchRusultItemViewProvider.ViewHolder4UsearSearchItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks the binding as released; the fields are then nulled
    // so the holder no longer references the row's views.
    this.target = null;

    target.cv_user_avatar = null;
    target.tv_user_name = null;
    target.tv_user_id = null;
    target.tv_user_ip = null;
    target.tv_user_ip2 = null;
    target.tv_ban = null;
    target.v_divider = null;
  }
}
