/*
 * Butter Knife binding for the rank header holder: the constructor looks up tv_rank_header in the
 * item view and assigns it to the holder, and unbind clears that field. unbind works once; a
 * second call throws because target is already null.
 */
package com.jalvanex.ithome.items;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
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

    // Throws if the view has no child with this id, or if that child isn't a TextView.
    target.tv_rank_header = Utils.findRequiredViewAsType(source, R.id.tv_rank_header, "field 'tv_rank_header'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_rank_header = null;

    this.target = null;
  }
}
