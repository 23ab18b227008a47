/*
 * Fills the five view fields of a KeywordLoginProvider.ViewHolder from the login header layout and
 * nulls them on unbind. ButterKnife.bind in the holder's constructor locates this class by the
 * holder's binary name plus _ViewBinding.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.jalvanex.ithome.R;

public class KeywordLoginProvider$ViewHolder_ViewBinding implements Unbinder {
    private KeywordLoginProvider.ViewHolder target;

    /**
     * A missing id or a view of another type makes the lookup throw while the holder is being
     * constructed. The quoted names appear only in that message.
     */
    @UiThread
    public KeywordLoginProvider$ViewHolder_ViewBinding(KeywordLoginProvider.ViewHolder target, View source) {
        this.target = target;

        target.ll_header = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'll_header'", LinearLayout.class);
        target.card_login = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.card_login, "field 'card_login'", CardView.class);
        target.tv_desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
        target.tv_login = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
        target.view_divider = butterknife.internal.Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    }

    /**
     * Clearing target first makes a repeated unbind throw IllegalStateException, and overriding
     * subclasses must call super.
     */
    @androidx.annotation.CallSuper
    @Override
    public void unbind() {
        KeywordLoginProvider.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_header = null;
        target.card_login = null;
        target.tv_desc = null;
        target.tv_login = null;
        target.view_divider = null;
    }
}
