/*
 * Wires each view field of a NewsListItemViewProvider.ViewHolder to the view with the matching id
 * inside the given row view, and clears those fields again on unbind. The constructor does all
 * lookups at once, checking each view against the type its field expects. unbind must be called at
 * most once after construction, and the holder reference kept in between is what marks the
 * bindings as live.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.BorderTextView;

public class NewsListItemViewProvider$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; unbind relies on this to detect a second
     * call.
     */
    private NewsListItemViewProvider.ViewHolder holder;

    /**
     * Each lookup searches source for the id and casts the view to the given class. The quoted
     * string names the field in the IllegalStateException thrown when the view is missing or of
     * another type, so a layout lacking any of these ids fails here, when the holder is built,
     * rather than later during binding. layoutListener is not an injected field and is not set
     * here.
     */
    @UiThread
    public NewsListItemViewProvider$ViewHolder_ViewBinding(NewsListItemViewProvider.ViewHolder holder, View source) {
        this.holder = holder;
        holder.list_news_item = Utils.findRequiredViewAsType(source, R.id.list_news_item, "field 'list_news_item'", RelativeLayout.class);
        holder.cv_thumbnail = Utils.findRequiredViewAsType(source, R.id.cv_thumbnail, "field 'cv_thumbnail'", CardView.class);
        holder.lisItem_imageView_title = Utils.findRequiredViewAsType(source, R.id.lisItem_imageView_title, "field 'lisItem_imageView_title'", ImageView.class);
        holder.tv_item_newsList_rank = Utils.findRequiredViewAsType(source, R.id.tv_item_newsList_rank, "field 'tv_item_newsList_rank'", TextView.class);
        holder.lisItem_textView_title = Utils.findRequiredViewAsType(source, R.id.lisItem_textView_title, "field 'lisItem_textView_title'", TextView.class);
        holder.lisItem_textView_subTitle = Utils.findRequiredViewAsType(source, R.id.lisItem_textView_subTitle, "field 'lisItem_textView_subTitle'", TextView.class);
        holder.lisItem_textView_hit = Utils.findRequiredViewAsType(source, R.id.lisItem_textView_hit, "field 'lisItem_textView_hit'", TextView.class);
        holder.tv_item_newsList_ad1 = Utils.findRequiredViewAsType(source, R.id.tv_item_newsList_ad1, "field 'tv_item_newsList_ad1'", TextView.class);
        holder.lisItem_textView_comment = Utils.findRequiredViewAsType(source, R.id.lisItem_textView_comment, "field 'lisItem_textView_comment'", TextView.class);
        holder.lisItem_textView_date = Utils.findRequiredViewAsType(source, R.id.lisItem_textView_date, "field 'lisItem_textView_date'", TextView.class);
        // line_bottom is declared as a plain View, so it is fetched without a type check.
        holder.line_bottom = Utils.findRequiredView(source, R.id.line_bottom, "field 'line_bottom'");
        holder.lisItem_textView_title1 = Utils.findRequiredViewAsType(source, R.id.lisItem_textView_title1, "field 'lisItem_textView_title1'", BorderTextView.class);
        holder.lisItem_textView_video = Utils.findRequiredViewAsType(source, R.id.lisItem_textView_video, "field 'lisItem_textView_video'", BorderTextView.class);
        holder.lisItem_textView_vote = Utils.findRequiredViewAsType(source, R.id.lisItem_textView_vote, "field 'lisItem_textView_vote'", BorderTextView.class);
        holder.tv_item_newsList_ad2 = Utils.findRequiredViewAsType(source, R.id.tv_item_newsList_ad2, "field 'tv_item_newsList_ad2'", BorderTextView.class);
        holder.tv_item_newsList_live = Utils.findRequiredViewAsType(source, R.id.tv_item_newsList_live, "field 'tv_item_newsList_live'", BorderTextView.class);
        holder.tv_item_newsList_topic = Utils.findRequiredViewAsType(source, R.id.tv_item_newsList_topic, "field 'tv_item_newsList_topic'", BorderTextView.class);
        holder.tv_item_newsList_yuanchuang = Utils.findRequiredViewAsType(source, R.id.tv_item_newsList_yuanchuang, "field 'tv_item_newsList_yuanchuang'", BorderTextView.class);
    }

    /**
     * A second call throws IllegalStateException because the first call has already nulled the
     * holder reference.
     */
    @Override
    @CallSuper
    public void unbind() {
        NewsListItemViewProvider.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The reference is cleared before the fields, so the holder counts as unbound even
            // while its fields are still being reset.
            this.holder = null;
            holder.list_news_item = null;
            holder.cv_thumbnail = null;
            holder.lisItem_imageView_title = null;
            holder.tv_item_newsList_rank = null;
            holder.lisItem_textView_title = null;
            holder.lisItem_textView_subTitle = null;
            holder.lisItem_textView_hit = null;
            holder.tv_item_newsList_ad1 = null;
            holder.lisItem_textView_comment = null;
            holder.lisItem_textView_date = null;
            holder.line_bottom = null;
            holder.lisItem_textView_title1 = null;
            holder.lisItem_textView_video = null;
            holder.lisItem_textView_vote = null;
            holder.tv_item_newsList_ad2 = null;
            holder.tv_item_newsList_live = null;
            holder.tv_item_newsList_topic = null;
            holder.tv_item_newsList_yuanchuang = null;
        }
    }
}
