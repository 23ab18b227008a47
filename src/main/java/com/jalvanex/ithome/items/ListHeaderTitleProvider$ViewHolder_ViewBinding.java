/*
 * Binds the tv_title TextView of a ListHeaderTitleProvider.ViewHolder when the holder is
 * constructed and nulls it on unbind. A missing id throws during construction, and a second unbind
 * throws IllegalStateException.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalvanex.ithome.R;

public class ListHeaderTitleProvider$ViewHolder_ViewBinding implements Unbinder {
    private ListHeaderTitleProvider.ViewHolder target;

    @UiThread
    public ListHeaderTitleProvider$ViewHolder_ViewBinding(ListHeaderTitleProvider.ViewHolder target, View source) {
        this.target = target;

        target.tv_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    }

    @androidx.annotation.CallSuper
    @Override
    public void unbind() {
        ListHeaderTitleProvider.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
    }
}
