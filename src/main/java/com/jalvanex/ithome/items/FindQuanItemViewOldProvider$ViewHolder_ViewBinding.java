/*
 * Binds the child views of a forum row holder and later releases them. The constructor looks up
 * each view by id in the row's root view and stores it in the matching holder field. unbind sets
 * all of those fields back to null. unbind works only once: it clears the stored target first, so
 * a second call finds null and throws.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FindQuanItemViewOldProvider$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind runs; null afterwards marks the bindings as cleared.
     */
    private FindQuanItemViewOldProvider.ViewHolder target;

    @UiThread
    public FindQuanItemViewOldProvider$ViewHolder_ViewBinding(FindQuanItemViewOldProvider.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming the quoted field when the id is
        // missing from the layout or the view has another type, so a layout change breaks here
        // rather than at first use.
        target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
        target.civ_avatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civ_avatar'", CircleImageView.class);
        target.tv_user_nick = Utils.findRequiredViewAsType(source, R.id.tv_user_nick, "field 'tv_user_nick'", TextView.class);
        target.card_category = Utils.findRequiredViewAsType(source, R.id.card_category, "field 'card_category'", CardView.class);
        target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_title_tag = Utils.findRequiredViewAsType(source, R.id.tv_title_tag, "field 'tv_title_tag'", TextView.class);
        target.tv_title_essence = Utils.findRequiredViewAsType(source, R.id.tv_title_essence, "field 'tv_title_essence'", TextView.class);
        target.tv_post_date = Utils.findRequiredViewAsType(source, R.id.tv_post_date, "field 'tv_post_date'", TextView.class);
        target.tv_reply_user_name = Utils.findRequiredViewAsType(source, R.id.tv_reply_user_name, "field 'tv_reply_user_name'", TextView.class);
        target.tv_reply_date = Utils.findRequiredViewAsType(source, R.id.tv_reply_date, "field 'tv_reply_date'", TextView.class);
        target.tv_reply_comment = Utils.findRequiredViewAsType(source, R.id.tv_reply_comment, "field 'tv_reply_comment'", TextView.class);
        // The divider field is a plain View, so it is looked up without a type cast.
        target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    }

    @androidx.annotation.CallSuper
    @Override
    public void unbind() {
        FindQuanItemViewOldProvider.ViewHolder target = this.target;
        // A second unbind reaches this check and throws, because the line below has already
        // cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the holder's references to the row views. Add a line here for
        // every field the constructor binds.
        target.card = null;
        target.civ_avatar = null;
        target.tv_user_nick = null;
        target.card_category = null;
        target.tv_category = null;
        target.tv_title = null;
        target.tv_title_tag = null;
        target.tv_title_essence = null;
        target.tv_post_date = null;
        target.tv_reply_user_name = null;
        target.tv_reply_date = null;
        target.tv_reply_comment = null;
        target.view_divider = null;
    }
}
