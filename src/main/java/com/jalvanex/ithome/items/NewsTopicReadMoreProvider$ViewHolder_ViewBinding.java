/*
 * Connects a read-more row's view holder to its child views. The constructor finds the container,
 * title and arrow by ID in the row view and stores them on the holder, and unbind clears them
 * again. A lookup throws if its view is missing or of another class.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class NewsTopicReadMoreProvider$ViewHolder_ViewBinding implements Unbinder {
  private NewsTopicReadMoreProvider.ViewHolder target;

  @UiThread
  public NewsTopicReadMoreProvider$ViewHolder_ViewBinding(NewsTopicReadMoreProvider.ViewHolder target,
      View source) {
    this.target = target;

    target.ll_more = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'll_more'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'iv_arrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsTopicReadMoreProvider.ViewHolder target = this.target;
    // A second unbind finds no target and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_more = null;
    target.tv_title = null;
    target.iv_arrow = null;
  }
}
