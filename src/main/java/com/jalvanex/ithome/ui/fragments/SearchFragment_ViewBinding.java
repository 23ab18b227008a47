/*
 * Connects the three annotated view fields of SearchFragment to its inflated layout by id, and
 * clears them on unbind. The constructor fails with a message naming the field when a view is
 * missing or of another type.
 */
package com.jalvanex.ithome.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.views.material.ProgressViewMe;

public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment target;

    @UiThread
    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        this.target = target;

        target.rv_search_result = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rv_search_result'", RecyclerView.class);
        target.pb_search = Utils.findRequiredViewAsType(source, R.id.pb_search, "field 'pb_search'", ProgressViewMe.class);
        target.ll_search_empty = Utils.findRequiredViewAsType(source, R.id.ll_search_empty, "field 'll_search_empty'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SearchFragment target = this.target;
        // target is nulled before the fields, so any second call to unbind fails this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_search_result = null;
        target.pb_search = null;
        target.ll_search_empty = null;
    }
}
