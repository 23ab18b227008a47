/*
 * Looks up the radio group and divider of the tab header row, and clears them on unbind. A second
 * unbind throws, because the holder reference is already gone.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class TabHeaderItemViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private TabHeaderItemViewProvider.ViewHolder holder;

  @UiThread
  public TabHeaderItemViewProvider$ViewHolder_ViewBinding(TabHeaderItemViewProvider.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.rg_header = Utils.findRequiredViewAsType(source, R.id.rg_header, "field 'rg_header'", RadioGroup.class);
    // v_h_d is fetched as a plain View, so its type is not checked.
    holder.v_h_d = Utils.findRequiredView(source, R.id.v_h_d, "field 'v_h_d'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TabHeaderItemViewProvider.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.rg_header = null;
    holder.v_h_d = null;
  }
}
