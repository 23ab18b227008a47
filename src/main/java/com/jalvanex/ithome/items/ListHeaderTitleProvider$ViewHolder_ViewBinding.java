package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.aw;

import butterknife.Unbinder;

import com.jalvanex.ithome.R;

public class ListHeaderTitleProvider$ViewHolder_ViewBinding implements Unbinder {
    private ListHeaderTitleProvider.ViewHolder target;

    @aw
    public ListHeaderTitleProvider$ViewHolder_ViewBinding(ListHeaderTitleProvider.ViewHolder target, View source) {
        this.target = target;

        target.tv_title = butterknife.a.f_2.b(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    }

    @androidx.annotation.i
    @Override
    public void unbind() {
        ListHeaderTitleProvider.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
    }
}
