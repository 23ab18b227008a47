/*
 * Fills the nine view fields of a KeywordItemProvider.ViewHolder4Provider from its inflated row,
 * and clears them again on unbind. ButterKnife.bind in the holder's constructor finds this class
 * by the holder's binary name with _ViewBinding appended. So the constructor runs once per holder,
 * and unbind is meant to reverse it exactly once.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class KeywordItemProvider$ViewHolder4Provider_ViewBinding implements Unbinder {
    private KeywordItemProvider.ViewHolder4Provider target;

    /**
     * Each lookup searches source by id and casts the result to the listed type. The quoted field
     * name appears only in the exception thrown when a view is absent or of another type. A layout
     * missing any of these ids therefore fails when the holder is created, not when a row is
     * bound.
     */
    @UiThread
    public KeywordItemProvider$ViewHolder4Provider_ViewBinding(KeywordItemProvider.ViewHolder4Provider target, View source) {
        this.target = target;

        target.tv_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.ll_push_sub = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_push_sub, "field 'll_push_sub'", LinearLayout.class);
        target.iv_push = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_push, "field 'iv_push'", ImageView.class);
        // view_divider stays a plain View, so no type check is made for it.
        target.view_divider = butterknife.internal.Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
        target.tv_count = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
        target.ib_more = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ib_more, "field 'ib_more'", ImageButton.class);
        target.card_subscribe = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.card_subscribe, "field 'card_subscribe'", CardView.class);
        target.tv_subscribe_state = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_subscribe_state, "field 'tv_subscribe_state'", TextView.class);
        target.pb_subscribe = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pb_subscribe, "field 'pb_subscribe'", ProgressViewMe.class);
    }

    /**
     * Clearing target first makes a second call throw instead of clearing twice, and subclasses
     * that override this must call super.
     */
    @androidx.annotation.CallSuper
    @Override
    public void unbind() {
        KeywordItemProvider.ViewHolder4Provider target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_name = null;
        target.ll_push_sub = null;
        target.iv_push = null;
        target.view_divider = null;
        target.tv_count = null;
        target.ib_more = null;
        target.card_subscribe = null;
        target.tv_subscribe_state = null;
        target.pb_subscribe = null;
    }
}
