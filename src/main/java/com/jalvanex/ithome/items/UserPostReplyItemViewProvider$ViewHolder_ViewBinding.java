/*
 * Copies the views of one inflated reply row into the fields of a
 * UserPostReplyItemViewProvider.ViewHolder, and later clears them again. The constructor looks up
 * each view by ID under the given source view and assigns it to the matching holder field. unbind
 * nulls every one of those fields and drops the target reference. ButterKnife.bind in the holder's
 * constructor reaches this class, so each @BindView field in the holder needs a matching lookup
 * and clear here. A binding can be unbound once; a second call throws.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.jalvanex.ithome.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements ButterKnife's Unbinder so that whoever holds the result of ButterKnife.bind can
 * release the holder's view references.
 */
public class UserPostReplyItemViewProvider$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is non-null from construction until the first unbind, and unbind uses
   * it to detect a repeated call.
   */
  private UserPostReplyItemViewProvider.ViewHolder target;

  /**
   * Must run on the UI thread, per the annotation. Every lookup below is a required one, so a
   * layout that lacks any of these IDs, or has a view of another type under one, makes the lookup
   * throw and the holder is never built.
   */
  @UiThread
  public UserPostReplyItemViewProvider$ViewHolder_ViewBinding(UserPostReplyItemViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted string is used only to name the field in the exception message when the lookup
    // fails.
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
    target.civ_avatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civ_avatar'", CircleImageView.class);
    target.tv_user_nick = Utils.findRequiredViewAsType(source, R.id.tv_user_nick, "field 'tv_user_nick'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_floor = Utils.findRequiredViewAsType(source, R.id.tv_floor, "field 'tv_floor'", TextView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.tv_tail = Utils.findRequiredViewAsType(source, R.id.tv_tail, "field 'tv_tail'", TextView.class);
    target.ll_body = Utils.findRequiredViewAsType(source, R.id.ll_body, "field 'll_body'", LinearLayout.class);
    target.tv_deleteReason = Utils.findRequiredViewAsType(source, R.id.tv_deleteReason, "field 'tv_deleteReason'", TextView.class);
    target.tv_post_body = Utils.findRequiredViewAsType(source, R.id.tv_post_body, "field 'tv_post_body'", TextView.class);
    target.tv_post_from = Utils.findRequiredViewAsType(source, R.id.tv_post_from, "field 'tv_post_from'", TextView.class);
    // view_divider is a plain View field, so the untyped lookup is used and no class argument is
    // needed.
    target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    target.iv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'iv_arrow'", ImageView.class);
    target.rl_origin = Utils.findRequiredViewAsType(source, R.id.rl_origin, "field 'rl_origin'", RelativeLayout.class);
    target.tv_nickname_origin = Utils.findRequiredViewAsType(source, R.id.tv_nickname_origin, "field 'tv_nickname_origin'", TextView.class);
    target.tv_content_origin = Utils.findRequiredViewAsType(source, R.id.tv_content_origin, "field 'tv_content_origin'", TextView.class);
    target.ll_data = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'll_data'", LinearLayout.class);
    target.ll_support = Utils.findRequiredViewAsType(source, R.id.ll_support, "field 'll_support'", LinearLayout.class);
    target.tv_num_support = Utils.findRequiredViewAsType(source, R.id.tv_num_support, "field 'tv_num_support'", TextView.class);
    target.lav_like = Utils.findRequiredViewAsType(source, R.id.lav_like, "field 'lav_like'", LottieAnimationView.class);
    target.ll_against = Utils.findRequiredViewAsType(source, R.id.ll_against, "field 'll_against'", LinearLayout.class);
    target.iv_against = Utils.findRequiredViewAsType(source, R.id.iv_against, "field 'iv_against'", ImageView.class);
    target.tv_num_against = Utils.findRequiredViewAsType(source, R.id.tv_num_against, "field 'tv_num_against'", TextView.class);
    target.ll_reply = Utils.findRequiredViewAsType(source, R.id.ll_reply, "field 'll_reply'", LinearLayout.class);
    target.iv_reply = Utils.findRequiredViewAsType(source, R.id.iv_reply, "field 'iv_reply'", ImageView.class);
    target.ll_share = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'll_share'", LinearLayout.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.ib_more = Utils.findRequiredViewAsType(source, R.id.ib_more, "field 'ib_more'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPostReplyItemViewProvider.ViewHolder target = this.target;
    // A second unbind finds target null and throws, so each binding may be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the holder's fields, so the guard above trips on any later
    // call even if clearing the fields fails partway.
    this.target = null;

    // Each field assigned in the constructor is nulled here. Adding a binding above means adding
    // its clear to this list as well.
    target.card = null;
    target.civ_avatar = null;
    target.tv_user_nick = null;
    target.tv_date = null;
    target.tv_floor = null;
    target.tv_city = null;
    target.tv_tail = null;
    target.ll_body = null;
    target.tv_deleteReason = null;
    target.tv_post_body = null;
    target.tv_post_from = null;
    target.view_divider = null;
    target.iv_arrow = null;
    target.rl_origin = null;
    target.tv_nickname_origin = null;
    target.tv_content_origin = null;
    target.ll_data = null;
    target.ll_support = null;
    target.tv_num_support = null;
    target.lav_like = null;
    target.ll_against = null;
    target.iv_against = null;
    target.tv_num_against = null;
    target.ll_reply = null;
    target.iv_reply = null;
    target.ll_share = null;
    target.iv_share = null;
    target.ib_more = null;
  }
}
