/*
 * Fills the view fields of the user-news row holder from an inflated row, and clears them again on
 * unbind. The constructor looks up each child of source by resource id and writes it straight into
 * the holder's package-visible fields. A missing id or a view of the wrong type therefore fails
 * when the binding is built, not at first use. unbind may run only once: it drops the holder
 * reference before nulling the fields, so a second call throws.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserNewsItemViewProvider$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are written here; unbind sets this to null, and that is how a repeated
   * unbind is detected.
   */
  private UserNewsItemViewProvider.ViewHolder target;

  @UiThread
  public UserNewsItemViewProvider$ViewHolder_ViewBinding(UserNewsItemViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: if the id is absent, or the view cannot be cast to the given class,
    // Utils throws with the quoted field name in its message.
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
    target.civ_avatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civ_avatar'", CircleImageView.class);
    target.tv_user_nick = Utils.findRequiredViewAsType(source, R.id.tv_user_nick, "field 'tv_user_nick'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.tv_tail = Utils.findRequiredViewAsType(source, R.id.tv_tail, "field 'tv_tail'", TextView.class);
    target.ll_news_body = Utils.findRequiredViewAsType(source, R.id.ll_news_body, "field 'll_news_body'", LinearLayout.class);
    target.iv_news = Utils.findRequiredViewAsType(source, R.id.iv_news, "field 'iv_news'", ImageView.class);
    target.tv_news_body = Utils.findRequiredViewAsType(source, R.id.tv_news_body, "field 'tv_news_body'", TextView.class);
    // view_divider is declared as a plain View, so it is fetched without a type cast.
    target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    // ll_news_data is filled from the ll_data id, not from an id that matches the field name.
    target.ll_news_data = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'll_news_data'", LinearLayout.class);
    target.ll_comment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'll_comment'", LinearLayout.class);
    target.tv_num_comment = Utils.findRequiredViewAsType(source, R.id.tv_num_comment, "field 'tv_num_comment'", TextView.class);
    target.iv_comment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'iv_comment'", ImageView.class);
    target.ll_share = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'll_share'", LinearLayout.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.ib_more = Utils.findRequiredViewAsType(source, R.id.ib_more, "field 'ib_more'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserNewsItemViewProvider.ViewHolder target = this.target;
    // Reading into a local and nulling this.target first marks the binding as released, so any
    // later call ends in this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field is nulled so the holder no longer references this row's views.
    target.card = null;
    target.civ_avatar = null;
    target.tv_user_nick = null;
    target.tv_date = null;
    target.tv_city = null;
    target.tv_tail = null;
    target.ll_news_body = null;
    target.iv_news = null;
    target.tv_news_body = null;
    target.view_divider = null;
    target.ll_news_data = null;
    target.ll_comment = null;
    target.tv_num_comment = null;
    target.iv_comment = null;
    target.ll_share = null;
    target.iv_share = null;
    target.ib_more = null;
  }
}
