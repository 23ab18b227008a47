package com.jalvanex.ithome.items;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class NewsRankHeaderViewProvider$ViewHolder_ViewBinding<T extends NewsRankHeaderViewProvider.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NewsRankHeaderViewProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_rank_header = Utils.b(source, R.id.tv_rank_header, "field 'tv_rank_header'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // unbind works once. A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_rank_header = null;

    this.target = null;
  }
}
