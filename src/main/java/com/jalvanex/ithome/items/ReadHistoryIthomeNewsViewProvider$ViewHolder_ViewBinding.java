/*
 * Looks up the thirteen views of the read-history news row by id, stores them in the matching
 * fields of ReadHistoryIthomeNewsViewProvider.ViewHolder, and clears them on unbind. Every lookup
 * is required, so any layout this holder is inflated from must contain all thirteen ids with the
 * declared view types. unbind drops the stored holder before nulling the fields, and a second call
 * throws because nothing is stored any more.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.jalvanex.ithome.R;

public class ReadHistoryIthomeNewsViewProvider$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind. That null is how a repeated unbind is
   * detected.
   */
  private ReadHistoryIthomeNewsViewProvider.ViewHolder target;

  @UiThread
  public ReadHistoryIthomeNewsViewProvider$ViewHolder_ViewBinding(ReadHistoryIthomeNewsViewProvider.ViewHolder target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws an exception whose message contains the quoted
    // field name. That is the text to search for when a layout change breaks this row.
    target.cv_thumbnail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cv_thumbnail, "field 'cv_thumbnail'", CardView.class);
    // This image view sits inside cv_thumbnail. The provider shows or hides the card, not this
    // view.
    target.lisItem_imageView_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lisItem_imageView_title, "field 'lisItem_imageView_title'", ImageView.class);
    target.lisItem_textView_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lisItem_textView_title, "field 'lisItem_textView_title'", TextView.class);
    target.lisItem_textView_title1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lisItem_textView_title1, "field 'lisItem_textView_title1'", TextView.class);
    target.lisItem_textView_video = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lisItem_textView_video, "field 'lisItem_textView_video'", TextView.class);
    target.lisItem_textView_vote = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lisItem_textView_vote, "field 'lisItem_textView_vote'", TextView.class);
    target.tv_item_newsList_ad2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_item_newsList_ad2, "field 'tv_item_newsList_ad2'", TextView.class);
    target.lisItem_textView_hit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lisItem_textView_hit, "field 'lisItem_textView_hit'", TextView.class);
    target.tv_item_newsList_ad1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_item_newsList_ad1, "field 'tv_item_newsList_ad1'", TextView.class);
    target.lisItem_textView_comment = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lisItem_textView_comment, "field 'lisItem_textView_comment'", TextView.class);
    target.lisItem_textView_date = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lisItem_textView_date, "field 'lisItem_textView_date'", TextView.class);
    target.tv_item_newsList_live = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_item_newsList_live, "field 'tv_item_newsList_live'", TextView.class);
    target.tv_item_newsList_topic = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_item_newsList_topic, "field 'tv_item_newsList_topic'", TextView.class);
  }

  @Override
  @androidx.annotation.CallSuper
  public void unbind() {
    ReadHistoryIthomeNewsViewProvider.ViewHolder target = this.target;
    // This check rejects a second unbind, which would otherwise null fields a rebound holder may
    // be using again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the holder's references into the row's view tree.
    target.cv_thumbnail = null;
    target.lisItem_imageView_title = null;
    target.lisItem_textView_title = null;
    target.lisItem_textView_title1 = null;
    target.lisItem_textView_video = null;
    target.lisItem_textView_vote = null;
    target.tv_item_newsList_ad2 = null;
    target.lisItem_textView_hit = null;
    target.tv_item_newsList_ad1 = null;
    target.lisItem_textView_comment = null;
    target.lisItem_textView_date = null;
    target.tv_item_newsList_live = null;
    target.tv_item_newsList_topic = null;
  }
}
