/*
 * Connects a post row's holder to its child views: avatar, title, poster and post date, replier
 * and reply date, category card and label, reply count and divider. The constructor finds each
 * view by ID in the row view, and unbind sets them all back to null. Every lookup is required, so
 * each layout used with this holder must carry all ten IDs.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class PostCollectProvider$ViewHolder_ViewBinding implements Unbinder {
  private PostCollectProvider.ViewHolder target;

  @UiThread
  public PostCollectProvider$ViewHolder_ViewBinding(PostCollectProvider.ViewHolder target,
      View source) {
    this.target = target;

    // A missing ID or a view of another class throws here, and the message names the field.
    target.list_quan_imageView = Utils.findRequiredViewAsType(source, R.id.list_quan_imageView, "field 'list_quan_imageView'", ImageView.class);
    target.list_quan_title = Utils.findRequiredViewAsType(source, R.id.list_quan_title, "field 'list_quan_title'", TextView.class);
    target.list_quan_poster = Utils.findRequiredViewAsType(source, R.id.list_quan_poster, "field 'list_quan_poster'", TextView.class);
    target.list_quan_poster_date = Utils.findRequiredViewAsType(source, R.id.list_quan_poster_date, "field 'list_quan_poster_date'", TextView.class);
    target.list_quan_replyer = Utils.findRequiredViewAsType(source, R.id.list_quan_replyer, "field 'list_quan_replyer'", TextView.class);
    target.list_quan_replyer_date = Utils.findRequiredViewAsType(source, R.id.list_quan_replyer_date, "field 'list_quan_replyer_date'", TextView.class);
    target.card_category = Utils.findRequiredViewAsType(source, R.id.card_category, "field 'card_category'", CardView.class);
    target.list_quan_kind = Utils.findRequiredViewAsType(source, R.id.list_quan_kind, "field 'list_quan_kind'", TextView.class);
    target.list_quan_comment = Utils.findRequiredViewAsType(source, R.id.list_quan_comment, "field 'list_quan_comment'", TextView.class);
    // The divider is found without a type check and kept as a plain View.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PostCollectProvider.ViewHolder target = this.target;
    // Unbinding twice throws rather than doing nothing, because the first call already nulled the
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the views.
    target.list_quan_imageView = null;
    target.list_quan_title = null;
    target.list_quan_poster = null;
    target.list_quan_poster_date = null;
    target.list_quan_replyer = null;
    target.list_quan_replyer_date = null;
    target.card_category = null;
    target.list_quan_kind = null;
    target.list_quan_comment = null;
    target.divider = null;
  }
}
