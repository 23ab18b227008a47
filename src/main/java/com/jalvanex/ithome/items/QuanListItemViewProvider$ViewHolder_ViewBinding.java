/*
 * Connects a QuanListItemViewProvider.ViewHolder to its row. The constructor finds ten views by id
 * (nine TextViews and one CircleImageView avatar) and assigns them to the holder's fields. unbind
 * drops the target and nulls each field. A binding serves one holder and can be unbound only once.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class QuanListItemViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private QuanListItemViewProvider.ViewHolder target;

  @UiThread
  public QuanListItemViewProvider$ViewHolder_ViewBinding(QuanListItemViewProvider.ViewHolder target, View source) {
    this.target = target;

    // Each lookup requires the view to exist in source with the given type. The quoted field name
    // only describes the failing field.
    target.list_quan_title1 = Utils.findRequiredViewAsType(source, R.id.list_quan_title1, "field 'list_quan_title1'", TextView.class);
    target.list_quan_essence = Utils.findRequiredViewAsType(source, R.id.list_quan_essence, "field 'list_quan_essence'", TextView.class);
    target.list_quan_title = Utils.findRequiredViewAsType(source, R.id.list_quan_title, "field 'list_quan_title'", TextView.class);
    target.list_quan_poster = Utils.findRequiredViewAsType(source, R.id.list_quan_poster, "field 'list_quan_poster'", TextView.class);
    target.list_quan_poster_date = Utils.findRequiredViewAsType(source, R.id.list_quan_poster_date, "field 'list_quan_poster_date'", TextView.class);
    target.list_quan_replyer = Utils.findRequiredViewAsType(source, R.id.list_quan_replyer, "field 'list_quan_replyer'", TextView.class);
    target.list_quan_replyer_date = Utils.findRequiredViewAsType(source, R.id.list_quan_replyer_date, "field 'list_quan_replyer_date'", TextView.class);
    target.list_quan_kind = Utils.findRequiredViewAsType(source, R.id.list_quan_kind, "field 'list_quan_kind'", TextView.class);
    target.list_quan_comment = Utils.findRequiredViewAsType(source, R.id.list_quan_comment, "field 'list_quan_comment'", TextView.class);
    // The avatar must be a CircleImageView in the layout, because the holder field has that type.
    target.list_quan_imageView = Utils.findRequiredViewAsType(source, R.id.list_quan_imageView, "field 'list_quan_imageView'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuanListItemViewProvider.ViewHolder target = this.target;
    // The target reference is cleared before the fields. A repeated call throws because target is
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_quan_title1 = null;
    target.list_quan_essence = null;
    target.list_quan_title = null;
    target.list_quan_poster = null;
    target.list_quan_poster_date = null;
    target.list_quan_replyer = null;
    target.list_quan_replyer_date = null;
    target.list_quan_kind = null;
    target.list_quan_comment = null;
    target.list_quan_imageView = null;
  }
}
