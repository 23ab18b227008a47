/*
 * Connects a secondary-title holder to its one text view. The constructor finds the view by ID in
 * the row view and fails if it is absent or not a TextView. unbind clears it again.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class NewsTopicSecondaryTitleProvider$ViewHolder_ViewBinding implements Unbinder {
  private NewsTopicSecondaryTitleProvider.ViewHolder target;

  @UiThread
  public NewsTopicSecondaryTitleProvider$ViewHolder_ViewBinding(
      NewsTopicSecondaryTitleProvider.ViewHolder target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsTopicSecondaryTitleProvider.ViewHolder target = this.target;
    // A repeated unbind throws, because the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
  }
}
