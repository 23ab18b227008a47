/*
 * Connects the seven view fields of KeywordHeaderViewProvider.ViewHolder to views under the
 * inflated header row, and clears them on unbind. Only these ButterKnife fields are handled. The
 * holder looks up its own header and footer cards.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class KeywordHeaderViewProvider$ViewHolder_ViewBinding implements Unbinder
{
  private KeywordHeaderViewProvider.ViewHolder target;
  
  @UiThread
  public KeywordHeaderViewProvider$ViewHolder_ViewBinding(KeywordHeaderViewProvider.ViewHolder target, View source)
  {
    this.target = target;
    // Every id must exist under the source view with the field's class, or the lookup fails,
    // naming the quoted field.
    target.tv_tip_hot_key = Utils.findRequiredViewAsType(source, R.id.tv_tip_hot_key, "field 'tv_tip_hot_key'", TextView.class);
    target.tv_tip_hot_news = Utils.findRequiredViewAsType(source, R.id.tv_tip_hot_news, "field 'tv_tip_hot_news'", TextView.class);
    // The divider field is a plain View, so it is fetched without a cast to a narrower type.
    target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    target.rcv_keyword = Utils.findRequiredViewAsType(source, R.id.rcv_keyword, "field 'rcv_keyword'", RecyclerView.class);
    target.rl_search_container = Utils.findRequiredViewAsType(source, R.id.rl_search_container, "field 'rl_search_container'", RelativeLayout.class);
    target.tv_hot_title = Utils.findRequiredViewAsType(source, R.id.tv_hot_title, "field 'tv_hot_title'", TextView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
  }
  
  @Override
  @androidx.annotation.CallSuper
  public void unbind()
  {
    KeywordHeaderViewProvider.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference first makes any later unbind throw instead of nulling the fields
    // again.
    this.target = null;
    
    target.tv_tip_hot_key = null;
    target.tv_tip_hot_news = null;
    target.view_divider = null;
    target.rcv_keyword = null;
    target.rl_search_container = null;
    target.tv_hot_title = null;
    target.tv_search = null;
  }
}
