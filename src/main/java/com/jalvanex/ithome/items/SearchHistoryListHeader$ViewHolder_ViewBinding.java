/*
 * Looks up the clear button and title of the search history header row, and nulls them on unbind.
 * Calling unbind twice throws, because the first call drops the holder.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class SearchHistoryListHeader$ViewHolder_ViewBinding implements Unbinder {
  private SearchHistoryListHeader.ViewHolder holder;

  @UiThread
  public SearchHistoryListHeader$ViewHolder_ViewBinding(SearchHistoryListHeader.ViewHolder holder,
      View source) {
    this.holder = holder;

    // In this layout btn_clear is a TextView, while the history row's view with the same id is an
    // ImageView. Each lookup checks the type against its own layout.
    holder.btn_clear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'btn_clear'", TextView.class);
    holder.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHistoryListHeader.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.btn_clear = null;
    holder.tv_title = null;
  }
}
