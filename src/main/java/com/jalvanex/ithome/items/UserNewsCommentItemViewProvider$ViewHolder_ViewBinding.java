/*
 * Binds the view fields of UserNewsCommentItemViewProvider.ViewHolder to the views of one inflated
 * row and later releases them. The constructor looks up each view by id under the given root and
 * stores it on the holder. unbind clears the holder reference and then each bound field, and it
 * can run only once per binding. ButterKnife.bind in the ViewHolder constructor reaches this
 * class, so the ids here must match that holder's @BindView annotations and the row layout.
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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the one holder it fills. Implementing Unbinder lets the owner drop every view reference in
 * one call.
 */
public class UserNewsCommentItemViewProvider$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses that null to detect a second call.
   */
  private UserNewsCommentItemViewProvider.ViewHolder target;

  /**
   * Must run on the UI thread, because it walks the view tree of the row.
   */
  @UiThread
  public UserNewsCommentItemViewProvider$ViewHolder_ViewBinding(UserNewsCommentItemViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType looks up the id under source and casts the view to the given class.
    // The quoted field name is only used in the exception message when the view is missing or has
    // another type, so a layout change fails here rather than later in binding.
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
    target.civ_avatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civ_avatar'", CircleImageView.class);
    target.tv_user_nick = Utils.findRequiredViewAsType(source, R.id.tv_user_nick, "field 'tv_user_nick'", TextView.class);
    target.tv_comment_date = Utils.findRequiredViewAsType(source, R.id.tv_comment_date, "field 'tv_comment_date'", TextView.class);
    target.tv_comment_floor = Utils.findRequiredViewAsType(source, R.id.tv_comment_floor, "field 'tv_comment_floor'", TextView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.tv_tail = Utils.findRequiredViewAsType(source, R.id.tv_tail, "field 'tv_tail'", TextView.class);
    target.ll_comment_body = Utils.findRequiredViewAsType(source, R.id.ll_comment_body, "field 'll_comment_body'", LinearLayout.class);
    target.tv_deleteReason = Utils.findRequiredViewAsType(source, R.id.tv_deleteReason, "field 'tv_deleteReason'", TextView.class);
    target.tv_comment_body = Utils.findRequiredViewAsType(source, R.id.tv_comment_body, "field 'tv_comment_body'", TextView.class);
    target.iv_arrow_top = Utils.findRequiredViewAsType(source, R.id.iv_arrow_top, "field 'iv_arrow_top'", ImageView.class);
    target.tv_comment_from = Utils.findRequiredViewAsType(source, R.id.tv_comment_from, "field 'tv_comment_from'", TextView.class);
    // The divider is looked up without a cast because the holder field is a plain View.
    target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    target.ll_comment_data = Utils.findRequiredViewAsType(source, R.id.ll_comment_data, "field 'll_comment_data'", LinearLayout.class);
    target.ll_support = Utils.findRequiredViewAsType(source, R.id.ll_support, "field 'll_support'", LinearLayout.class);
    target.tv_num_support = Utils.findRequiredViewAsType(source, R.id.tv_num_support, "field 'tv_num_support'", TextView.class);
    target.lav_like = Utils.findRequiredViewAsType(source, R.id.lav_like, "field 'lav_like'", LottieAnimationView.class);
    target.ll_against = Utils.findRequiredViewAsType(source, R.id.ll_against, "field 'll_against'", LinearLayout.class);
    target.iv_against = Utils.findRequiredViewAsType(source, R.id.iv_against, "field 'iv_against'", ImageView.class);
    target.tv_num_against = Utils.findRequiredViewAsType(source, R.id.tv_num_against, "field 'tv_num_against'", TextView.class);
    target.ll_comment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'll_comment'", LinearLayout.class);
    target.iv_comment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'iv_comment'", ImageView.class);
    target.ll_share = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'll_share'", LinearLayout.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.ib_more = Utils.findRequiredViewAsType(source, R.id.ib_more, "field 'ib_more'", ImageButton.class);
    target.tv_tag_modify = Utils.findRequiredViewAsType(source, R.id.tv_tag_modify, "field 'tv_tag_modify'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserNewsCommentItemViewProvider.ViewHolder target = this.target;
    // A second unbind fails loudly instead of clearing a holder that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding lets go of the holder before the fields are nulled, so the holder keeps no views
    // and the binding keeps no holder.
    this.target = null;

    target.card = null;
    target.civ_avatar = null;
    target.tv_user_nick = null;
    target.tv_comment_date = null;
    target.tv_comment_floor = null;
    target.tv_city = null;
    target.tv_tail = null;
    target.ll_comment_body = null;
    target.tv_deleteReason = null;
    target.tv_comment_body = null;
    target.iv_arrow_top = null;
    target.tv_comment_from = null;
    target.view_divider = null;
    target.ll_comment_data = null;
    target.ll_support = null;
    target.tv_num_support = null;
    target.lav_like = null;
    target.ll_against = null;
    target.iv_against = null;
    target.tv_num_against = null;
    target.ll_comment = null;
    target.iv_comment = null;
    target.ll_share = null;
    target.iv_share = null;
    target.ib_more = null;
    target.tv_tag_modify = null;
  }
}
