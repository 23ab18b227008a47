/*
 * Binds the views of a comment row's view holder by resource id and clears them again. The
 * constructor looks up each required view in the given root and stores it in the matching holder
 * field. unbind nulls the same fields and drops the holder reference, so the holder keeps its
 * views only between construction and the single unbind call that ends the binding.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class CommentCollectProvider$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which is how a second unbind call is detected.
   */
  private CommentCollectProvider.ViewHolder target;

  /**
   * Must run on the UI thread. Every lookup is required. Utils.findRequiredViewAsType fails with
   * an error naming the field, taken from the quoted description, when the id is absent from
   * source or the view is not of the expected class. A layout change that drops or retypes any of
   * these ids therefore breaks construction.
   */
  @UiThread
  public CommentCollectProvider$ViewHolder_ViewBinding(CommentCollectProvider.ViewHolder target,
      View source) {
    this.target = target;

    target.iv_flower = Utils.findRequiredViewAsType(source, R.id.iv_flower, "field 'iv_flower'", ImageView.class);
    target.iv_shit = Utils.findRequiredViewAsType(source, R.id.iv_shit, "field 'iv_shit'", ImageView.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_userLevel = Utils.findRequiredViewAsType(source, R.id.tv_userLevel, "field 'tv_userLevel'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_tail = Utils.findRequiredViewAsType(source, R.id.tv_tail, "field 'tv_tail'", TextView.class);
    target.ll_medals = Utils.findRequiredViewAsType(source, R.id.ll_medals, "field 'll_medals'", LinearLayout.class);
    target.rl_medal_contribute = Utils.findRequiredViewAsType(source, R.id.rl_medal_contribute, "field 'rl_medal_contribute'", RelativeLayout.class);
    target.tv_contribute_level = Utils.findRequiredViewAsType(source, R.id.tv_contribute_level, "field 'tv_contribute_level'", TextView.class);
    target.rl_medal_reward = Utils.findRequiredViewAsType(source, R.id.rl_medal_reward, "field 'rl_medal_reward'", RelativeLayout.class);
    target.tv_reward_level = Utils.findRequiredViewAsType(source, R.id.tv_reward_level, "field 'tv_reward_level'", TextView.class);
    target.tv_floor = Utils.findRequiredViewAsType(source, R.id.tv_floor, "field 'tv_floor'", TextView.class);
    target.tv_date_address = Utils.findRequiredViewAsType(source, R.id.tv_date_address, "field 'tv_date_address'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_report = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tv_report'", TextView.class);
    target.tv_support = Utils.findRequiredViewAsType(source, R.id.tv_support, "field 'tv_support'", TextView.class);
    target.tv_against = Utils.findRequiredViewAsType(source, R.id.tv_against, "field 'tv_against'", TextView.class);
    target.tv_reply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tv_reply'", TextView.class);
    // v_sep_line is stored as a plain View, so only its presence is checked, not its type.
    target.v_sep_line = Utils.findRequiredView(source, R.id.v_sep_line, "field 'v_sep_line'");
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'iv1'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_top_icon = Utils.findRequiredViewAsType(source, R.id.tv_top_icon, "field 'tv_top_icon'", TextView.class);
    target.tv_tag_modify = Utils.findRequiredViewAsType(source, R.id.tv_tag_modify, "field 'tv_tag_modify'", TextView.class);
  }

  /**
   * Subclasses overriding this must call super. The holder is read into a local and the field is
   * cleared before the views are nulled, so any later call finds null and fails.
   */
  @Override
  @CallSuper
  public void unbind() {
    CommentCollectProvider.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the same fields the constructor set releases the holder's references to the view
    // tree.
    target.iv_flower = null;
    target.iv_shit = null;
    target.iv_avatar = null;
    target.tv_userLevel = null;
    target.tv_name = null;
    target.tv_tail = null;
    target.ll_medals = null;
    target.rl_medal_contribute = null;
    target.tv_contribute_level = null;
    target.rl_medal_reward = null;
    target.tv_reward_level = null;
    target.tv_floor = null;
    target.tv_date_address = null;
    target.tv_content = null;
    target.tv_report = null;
    target.tv_support = null;
    target.tv_against = null;
    target.tv_reply = null;
    target.v_sep_line = null;
    target.iv1 = null;
    target.tv_title = null;
    target.tv_top_icon = null;
    target.tv_tag_modify = null;
  }
}
