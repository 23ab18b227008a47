/*
 * Fills the view fields of a CommentForNeighborhoodUnProcess.ViewHolder4NeighborhoodCenter from an
 * inflated row, and clears them again on unbind. The constructor looks up each view by resource id
 * under the source view and stores it into the matching package-visible holder field. unbind drops
 * both the holder reference and every field it set. The object is single-use: after unbind it
 * cannot be bound again.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentForNeighborhoodUnProcess$ViewHolder4NeighborhoodCenter_ViewBinding implements Unbinder {
  private CommentForNeighborhoodUnProcess.ViewHolder4NeighborhoodCenter target;

  /**
   * Requires every listed id to be present in source. Utils.findRequiredViewAsType throws when a
   * view is missing or has the wrong type, and the quoted "field '…'" text names the field in that
   * error. Each lookup is typed to match the holder field's declared class, for example
   * CircleImageView for iv_avatar and cv_admin.
   */
  @UiThread
  public CommentForNeighborhoodUnProcess$ViewHolder4NeighborhoodCenter_ViewBinding(CommentForNeighborhoodUnProcess.ViewHolder4NeighborhoodCenter target,
      View source) {
    this.target = target;

    target.cv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", CardView.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", CircleImageView.class);
    target.tv_userLevel = Utils.findRequiredViewAsType(source, R.id.tv_userLevel, "field 'tv_userLevel'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_tail = Utils.findRequiredViewAsType(source, R.id.tv_tail, "field 'tv_tail'", TextView.class);
    target.tv_floor = Utils.findRequiredViewAsType(source, R.id.tv_floor, "field 'tv_floor'", TextView.class);
    target.tv_user_id = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_comment_from = Utils.findRequiredViewAsType(source, R.id.tv_comment_from, "field 'tv_comment_from'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_open = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tv_open'", TextView.class);
    target.tv_support = Utils.findRequiredViewAsType(source, R.id.tv_support, "field 'tv_support'", TextView.class);
    target.tv_against = Utils.findRequiredViewAsType(source, R.id.tv_against, "field 'tv_against'", TextView.class);
    target.report_time = Utils.findRequiredViewAsType(source, R.id.report_time, "field 'report_time'", TextView.class);
    // arrow is looked up untyped because the holder declares it as a plain View.
    target.arrow = Utils.findRequiredView(source, R.id.arrow, "field 'arrow'");
    target.ll_process_result = Utils.findRequiredViewAsType(source, R.id.ll_process_result, "field 'll_process_result'", LinearLayout.class);
    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    target.cv_admin = Utils.findRequiredViewAsType(source, R.id.cv_admin, "field 'cv_admin'", CircleImageView.class);
    target.tv_admin_name = Utils.findRequiredViewAsType(source, R.id.tv_admin_name, "field 'tv_admin_name'", TextView.class);
    target.tv_process_date = Utils.findRequiredViewAsType(source, R.id.tv_process_date, "field 'tv_process_date'", TextView.class);
    target.iv_option = Utils.findRequiredViewAsType(source, R.id.iv_option, "field 'iv_option'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentForNeighborhoodUnProcess.ViewHolder4NeighborhoodCenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv = null;
    target.iv_avatar = null;
    target.tv_userLevel = null;
    target.tv_name = null;
    target.tv_tail = null;
    target.tv_floor = null;
    target.tv_user_id = null;
    target.tv_content = null;
    target.tv_comment_from = null;
    target.tv_date = null;
    target.tv_open = null;
    target.tv_support = null;
    target.tv_against = null;
    target.report_time = null;
    target.arrow = null;
    target.ll_process_result = null;
    target.tv_reason = null;
    target.tv_result = null;
    target.cv_admin = null;
    target.tv_admin_name = null;
    target.tv_process_date = null;
    target.iv_option = null;
  }
}
