/*
 * Connects each view field of the punishment-history view holder to the view with the matching id
 * inside an inflated row, and detaches them again later. The constructor stores the holder and
 * fills every field from source once. unbind first drops the stored holder and then nulls each
 * field, so a second unbind finds nothing stored and throws instead of running twice.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.jalvanex.ithome.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PunishHistoryItemViewProvider$ViewHolder4NeighborhoodCenter_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this object fills. It stays non-null from construction until unbind, and
   * the check in unbind relies on that.
   */
  private PunishHistoryItemViewProvider.ViewHolder4NeighborhoodCenter target;

  @UiThread
  public PunishHistoryItemViewProvider$ViewHolder4NeighborhoodCenter_ViewBinding(PunishHistoryItemViewProvider.ViewHolder4NeighborhoodCenter target, View source) {
    this.target = target;

    // A required lookup throws, naming the quoted field, if the row lacks this id or the view
    // found is not a CardView. A layout that drops any of these ids therefore fails as soon as the
    // holder is created, not later when bind touches the field.
    target.cv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", CardView.class);
    target.ll_body = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_body, "field 'll_body'", LinearLayout.class);
    target.tv_content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.ll_process_result = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_process_result, "field 'll_process_result'", LinearLayout.class);
    target.tv_result = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    target.cv_admin = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cv_admin, "field 'cv_admin'", CircleImageView.class);
    target.tv_admin_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_admin_name, "field 'tv_admin_name'", TextView.class);
    target.tv_process_date = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_process_date, "field 'tv_process_date'", TextView.class);
    // divider is looked up as a plain View, so any view class with this id is accepted.
    target.divider = butterknife.internal.Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @androidx.annotation.CallSuper
  public void unbind() {
    PunishHistoryItemViewProvider.ViewHolder4NeighborhoodCenter target = this.target;
    // A repeated call lands here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv = null;
    target.ll_body = null;
    target.tv_content = null;
    target.ll_process_result = null;
    target.tv_result = null;
    target.cv_admin = null;
    target.tv_admin_name = null;
    target.tv_process_date = null;
    target.divider = null;
  }
}
