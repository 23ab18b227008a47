/*
 * Looks up the keyword text view and clear button of a search history row, and nulls them again on
 * unbind. A second unbind throws, because the first one drops the holder reference.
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

public class SearchHistoryItem$ViewHolder_ViewBinding implements Unbinder {
  private SearchHistoryItem.ViewHolder holder;

  @UiThread
  public SearchHistoryItem$ViewHolder_ViewBinding(SearchHistoryItem.ViewHolder holder, View source) {
    this.holder = holder;

    holder.tv_key = Utils.findRequiredViewAsType(source, R.id.tv_key, "field 'tv_key'", TextView.class);
    // btn_clear must be an ImageView or one of its subclasses in this layout, otherwise the lookup
    // throws.
    holder.btn_clear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'btn_clear'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHistoryItem.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.tv_key = null;
    holder.btn_clear = null;
  }
}
