/*
 * Connects each view in one comment row's layout to the matching field of
 * CommentForNeighborhoodProcessed.ViewHolder4NeighborhoodCenter, and later disconnects them. The
 * constructor runs once per holder, from ButterKnife.bind in the holder's constructor. It looks up
 * every id in the inflated row and writes the typed view into the holder. unbind reverses this by
 * nulling the same fields. It can run only once, because the stored target is cleared as the first
 * step.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentForNeighborhoodProcessed$ViewHolder4NeighborhoodCenter_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills. It is kept so that unbind can clear the same fields,
   * and it is set to null on the first unbind to mark the binding as cleared.
   */
  private CommentForNeighborhoodProcessed.ViewHolder4NeighborhoodCenter target;

  @UiThread
  public CommentForNeighborhoodProcessed$ViewHolder4NeighborhoodCenter_ViewBinding(CommentForNeighborhoodProcessed.ViewHolder4NeighborhoodCenter target,
      View source) {
    this.target = target;

    // Each lookup finds the id inside source and casts the view to the field's type. Butter Knife
    // throws IllegalStateException, naming the quoted field, if the layout lacks the id or holds a
    // view of another type, so a layout edit that drops or retypes one of these views fails here
    // at bind time.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", CardView.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", CircleImageView.class);
    target.tv_userLevel = Utils.findRequiredViewAsType(source, R.id.tv_userLevel, "field 'tv_userLevel'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_user_id = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_content_origin = Utils.findRequiredViewAsType(source, R.id.tv_content_origin, "field 'tv_content_origin'", TextView.class);
    target.tv_comment_from = Utils.findRequiredViewAsType(source, R.id.tv_comment_from, "field 'tv_comment_from'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_support = Utils.findRequiredViewAsType(source, R.id.tv_support, "field 'tv_support'", TextView.class);
    target.tv_against = Utils.findRequiredViewAsType(source, R.id.tv_against, "field 'tv_against'", TextView.class);
    target.report_time = Utils.findRequiredViewAsType(source, R.id.report_time, "field 'report_time'", TextView.class);
    // arrow is declared as a plain View, so it is looked up without a cast.
    target.arrow = Utils.findRequiredView(source, R.id.arrow, "field 'arrow'");
    target.ll_process_result = Utils.findRequiredViewAsType(source, R.id.ll_process_result, "field 'll_process_result'", LinearLayout.class);
    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    target.cv_admin = Utils.findRequiredViewAsType(source, R.id.cv_admin, "field 'cv_admin'", CircleImageView.class);
    target.tv_admin_name = Utils.findRequiredViewAsType(source, R.id.tv_admin_name, "field 'tv_admin_name'", TextView.class);
    target.tv_process_date = Utils.findRequiredViewAsType(source, R.id.tv_process_date, "field 'tv_process_date'", TextView.class);
    target.btn_detail = Utils.findRequiredViewAsType(source, R.id.btn_detail, "field 'btn_detail'", TextView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.tv_open = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tv_open'", TextView.class);
    target.ll_hide = Utils.findRequiredViewAsType(source, R.id.ll_hide, "field 'll_hide'", LinearLayout.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.iv_option = Utils.findRequiredViewAsType(source, R.id.iv_option, "field 'iv_option'", ImageView.class);
    target.tv_prison = Utils.findRequiredViewAsType(source, R.id.tv_prison, "field 'tv_prison'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before any work is done, so a second
    // unbind call hits the null check and throws instead of running again.
    CommentForNeighborhoodProcessed.ViewHolder4NeighborhoodCenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the row's views from the holder. Code must not touch these
    // fields after unbind.
    target.cv = null;
    target.iv_avatar = null;
    target.tv_userLevel = null;
    target.tv_name = null;
    target.tv_user_id = null;
    target.tv_content = null;
    target.tv_content_origin = null;
    target.tv_comment_from = null;
    target.tv_date = null;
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
    target.btn_detail = null;
    target.ll_bottom = null;
    target.tv_open = null;
    target.ll_hide = null;
    target.rl_content = null;
    target.iv_option = null;
    target.tv_prison = null;
  }
}
