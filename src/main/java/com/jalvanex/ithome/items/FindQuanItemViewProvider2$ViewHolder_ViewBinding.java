/*
 * Fills each view field of a FindQuanItemViewProvider2.ViewHolder by looking up its resource id
 * under a source view, and clears those fields again on unbind. The constructor does every lookup
 * at once, so a layout that lacks any listed id, or holds a view of another class under one, fails
 * the whole binding. The instance keeps the holder it bound until unbind. Unbind succeeds only
 * once; a second call throws because the stored holder is already null.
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

import com.airbnb.lottie.LottieAnimationView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;
import com.jalvanex.ithome.views.ninegridview.NineGridLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class FindQuanItemViewProvider2$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields this binding set. It is non-null from construction until unbind, and
   * its null value is what marks the binding as already cleared.
   */
  private FindQuanItemViewProvider2.ViewHolder target;

  /**
   * Must run on the UI thread with the inflated item view as source. It writes the holder's
   * package-private fields directly, so those fields cannot be made private without breaking this
   * class.
   */
  @UiThread
  public FindQuanItemViewProvider2$ViewHolder_ViewBinding(FindQuanItemViewProvider2.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is absent from source or the view found
    // is not of the given class. The quoted field description goes into that error text, so a
    // failure names the field that broke.
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
    target.civ_avatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civ_avatar'", CircleImageView.class);
    target.tv_user_nick = Utils.findRequiredViewAsType(source, R.id.tv_user_nick, "field 'tv_user_nick'", TextView.class);
    target.iv_tag_rm = Utils.findRequiredViewAsType(source, R.id.iv_tag_rm, "field 'iv_tag_rm'", ImageView.class);
    target.tv_post_date = Utils.findRequiredViewAsType(source, R.id.tv_post_date, "field 'tv_post_date'", TextView.class);
    target.tv_deleted = Utils.findRequiredViewAsType(source, R.id.tv_deleted, "field 'tv_deleted'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_title_tag = Utils.findRequiredViewAsType(source, R.id.tv_title_tag, "field 'tv_title_tag'", TextView.class);
    target.tv_title_essence = Utils.findRequiredViewAsType(source, R.id.tv_title_essence, "field 'tv_title_essence'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.tv_tail = Utils.findRequiredViewAsType(source, R.id.tv_tail, "field 'tv_tail'", TextView.class);
    target.card_follow = Utils.findRequiredViewAsType(source, R.id.card_follow, "field 'card_follow'", CardView.class);
    target.ll_follow_container = Utils.findRequiredViewAsType(source, R.id.ll_follow_container, "field 'll_follow_container'", LinearLayout.class);
    target.iv_follow_add = Utils.findRequiredViewAsType(source, R.id.iv_follow_add, "field 'iv_follow_add'", ImageView.class);
    target.tv_follow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    target.pb_follow = Utils.findRequiredViewAsType(source, R.id.pb_follow, "field 'pb_follow'", ProgressViewMe.class);
    target.ll_quan_body = Utils.findRequiredViewAsType(source, R.id.ll_quan_body, "field 'll_quan_body'", LinearLayout.class);
    target.nine_grid = Utils.findRequiredViewAsType(source, R.id.nine_grid, "field 'nine_grid'", NineGridLayout.class);
    target.card_category = Utils.findRequiredViewAsType(source, R.id.card_category, "field 'card_category'", CardView.class);
    target.iv_category = Utils.findRequiredViewAsType(source, R.id.iv_category, "field 'iv_category'", ImageView.class);
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    // The divider is bound as a plain View, so any view type under this id is accepted and only
    // its presence is checked.
    target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    target.ll_quan_data = Utils.findRequiredViewAsType(source, R.id.ll_quan_data, "field 'll_quan_data'", LinearLayout.class);
    target.ll_like = Utils.findRequiredViewAsType(source, R.id.ll_like, "field 'll_like'", LinearLayout.class);
    target.tv_num_like = Utils.findRequiredViewAsType(source, R.id.tv_num_like, "field 'tv_num_like'", TextView.class);
    target.lav_like = Utils.findRequiredViewAsType(source, R.id.lav_like, "field 'lav_like'", LottieAnimationView.class);
    target.ll_comment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'll_comment'", LinearLayout.class);
    target.tv_num_comment = Utils.findRequiredViewAsType(source, R.id.tv_num_comment, "field 'tv_num_comment'", TextView.class);
    target.iv_comment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'iv_comment'", ImageView.class);
    target.ib_more = Utils.findRequiredViewAsType(source, R.id.ib_more, "field 'ib_more'", ImageButton.class);
  }

  /**
   * Drops the view references so the holder no longer holds the item's view tree. CallSuper forces
   * an overriding subclass to still run this clearing.
   */
  @Override
  @CallSuper
  public void unbind() {
    FindQuanItemViewProvider2.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored holder first is what makes a repeated unbind hit the exception above.
    // The local copy is used for the field clearing below.
    this.target = null;

    target.card = null;
    target.civ_avatar = null;
    target.tv_user_nick = null;
    target.iv_tag_rm = null;
    target.tv_post_date = null;
    target.tv_deleted = null;
    target.tv_title = null;
    target.tv_title_tag = null;
    target.tv_title_essence = null;
    target.tv_content = null;
    target.tv_city = null;
    target.tv_tail = null;
    target.card_follow = null;
    target.ll_follow_container = null;
    target.iv_follow_add = null;
    target.tv_follow = null;
    target.pb_follow = null;
    target.ll_quan_body = null;
    target.nine_grid = null;
    target.card_category = null;
    target.iv_category = null;
    target.tv_category = null;
    target.view_divider = null;
    target.ll_quan_data = null;
    target.ll_like = null;
    target.tv_num_like = null;
    target.lav_like = null;
    target.ll_comment = null;
    target.tv_num_comment = null;
    target.iv_comment = null;
    target.ib_more = null;
  }
}
