/*
 * Connects the seven view fields of IncomeListItemProvider.ViewHolder to views in an inflated row,
 * and clears them again on unbind. The constructor is reached from ButterKnife.bind in the
 * holder's constructor. It looks up each id under the source view and casts the view to the
 * field's type. unbind drops the holder reference and nulls every field.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class IncomeListItemProvider$ViewHolder_ViewBinding implements Unbinder
{
  /**
   * Holder whose fields get filled. unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private IncomeListItemProvider.ViewHolder target;
  
  @UiThread
  public IncomeListItemProvider$ViewHolder_ViewBinding(IncomeListItemProvider.ViewHolder target, View source)
  {
    this.target = target;
    // Every id must exist under the source view with the field's class, or the lookup fails with
    // the quoted field name in its message.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tv_total'", TextView.class);
  }
  
  @Override
  @androidx.annotation.CallSuper
  public void unbind()
  {
    IncomeListItemProvider.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before the fields, so any later call hits the exception above.
    this.target = null;
    
    target.iv_avatar = null;
    target.tv_name = null;
    target.tv_date = null;
    target.tv_money = null;
    target.rl_title = null;
    target.tv_title = null;
    target.tv_total = null;
  }
}
