/*
 * Connects the six annotated view fields of ViewHolder4Fubao to views in an inflated row. The
 * constructor looks each one up by id in source and stores it on the holder. unbind clears those
 * fields and the stored target, so it can run only once per binding.
 */
package com.jalvanex.ithome.items;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class LapinFubaoItemViewProviderTest$ViewHolder4Fubao_ViewBinding<T extends LapinFubaoItemViewProviderTest.ViewHolder4Fubao> implements Unbinder {
    /**
     * Non-null from construction until unbind, and null afterwards marks the binding as cleared.
     */
    protected T target;

    @UiThread
    public LapinFubaoItemViewProviderTest$ViewHolder4Fubao_ViewBinding(T target, View source) {
        this.target = target;
        // Throws if a view with this id is missing from source or has a different type, so the
        // layout must contain all six views.
        target.siv_thumb = Utils.findRequiredViewAsType(source, R.id.siv_thumb, "field 'siv_thumb'", ImageView.class);
        target.tv_item_title = Utils.findRequiredViewAsType(source, R.id.tv_item_title, "field 'tv_item_title'", TextView.class);
        target.tv_item_promoinfo = Utils.findRequiredViewAsType(source, R.id.tv_item_promoinfo, "field 'tv_item_promoinfo'", TextView.class);
        target.tv_item_count = Utils.findRequiredViewAsType(source, R.id.tv_item_count, "field 'tv_item_count'", TextView.class);
        target.tv_item_day = Utils.findRequiredViewAsType(source, R.id.tv_item_day, "field 'tv_item_day'", TextView.class);
        target.btn_getCoupon = Utils.findRequiredViewAsType(source, R.id.btn_getCoupon, "field 'btn_getCoupon'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.siv_thumb = null;
        target.tv_item_title = null;
        target.tv_item_promoinfo = null;
        target.tv_item_count = null;
        target.tv_item_day = null;
        target.btn_getCoupon = null;

        this.target = null;
    }
}
