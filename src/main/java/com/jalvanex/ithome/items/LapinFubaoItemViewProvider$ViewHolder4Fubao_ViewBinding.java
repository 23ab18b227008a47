/*
 * Connects a ViewHolder4Fubao to the views of one inflated row. The constructor looks up six views
 * by id and stores them in the holder's fields. unbind later clears those fields and drops the
 * held target, so each binding can be unbound once.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class LapinFubaoItemViewProvider$ViewHolder4Fubao_ViewBinding implements Unbinder {
  private LapinFubaoItemViewProvider.ViewHolder4Fubao target;

  @UiThread
  public LapinFubaoItemViewProvider$ViewHolder4Fubao_ViewBinding(LapinFubaoItemViewProvider.ViewHolder4Fubao target,
      View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class. The quoted
    // field name only describes a missing or mistyped view in the error.
    target.siv_thumb = Utils.findRequiredViewAsType(source, R.id.siv_thumb, "field 'siv_thumb'", ImageView.class);
    target.tv_item_title = Utils.findRequiredViewAsType(source, R.id.tv_item_title, "field 'tv_item_title'", TextView.class);
    target.tv_item_promoinfo = Utils.findRequiredViewAsType(source, R.id.tv_item_promoinfo, "field 'tv_item_promoinfo'", TextView.class);
    target.tv_item_count = Utils.findRequiredViewAsType(source, R.id.tv_item_count, "field 'tv_item_count'", TextView.class);
    target.tv_item_day = Utils.findRequiredViewAsType(source, R.id.tv_item_day, "field 'tv_item_day'", TextView.class);
    target.btn_getCoupon = Utils.findRequiredViewAsType(source, R.id.btn_getCoupon, "field 'btn_getCoupon'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LapinFubaoItemViewProvider.ViewHolder4Fubao target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound once
    // only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.siv_thumb = null;
    target.tv_item_title = null;
    target.tv_item_promoinfo = null;
    target.tv_item_count = null;
    target.tv_item_day = null;
    target.btn_getCoupon = null;
  }
}
