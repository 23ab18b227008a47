/*
 * Binds the ten views of the income detail header to the fields of
 * IncomeDetailHeaderProvider.ViewHolder by id, and clears them on unbind. Nine of the views are
 * checked against their widget type. divider is taken as a plain View, so a view of any type fits
 * that id.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class IncomeDetailHeaderProvider$ViewHolder_ViewBinding implements Unbinder{
    private IncomeDetailHeaderProvider.ViewHolder target;

    @UiThread
    public IncomeDetailHeaderProvider$ViewHolder_ViewBinding(IncomeDetailHeaderProvider.ViewHolder target, View source) {
        this.target = target;

        // Any id missing from the inflated header throws an exception naming the field, so the
        // layout and the holder must keep the same ids.
        target.ll_tip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'll_tip'", LinearLayout.class);
        target.fl_tip_cancel = Utils.findRequiredViewAsType(source, R.id.fl_tip_cancel, "field 'fl_tip_cancel'", FrameLayout.class);
        target.tv_total_count = Utils.findRequiredViewAsType(source, R.id.tv_total_count, "field 'tv_total_count'", TextView.class);
        target.tv_total_count_tip = Utils.findRequiredViewAsType(source, R.id.tv_total_count_tip, "field 'tv_total_count_tip'", TextView.class);
        target.tv_left_count_tip = Utils.findRequiredViewAsType(source, R.id.tv_left_count_tip, "field 'tv_left_count_tip'", TextView.class);
        target.tv_left_count = Utils.findRequiredViewAsType(source, R.id.tv_left_count, "field 'tv_left_count'", TextView.class);
        target.ll_contribute = Utils.findRequiredViewAsType(source, R.id.ll_contribute, "field 'll_contribute'", LinearLayout.class);
        target.tv_contribute_level_left = Utils.findRequiredViewAsType(source, R.id.tv_contribute_level_left, "field 'tv_contribute_level_left'", TextView.class);
        target.tv_contribute_level_right = Utils.findRequiredViewAsType(source, R.id.tv_contribute_level_right, "field 'tv_contribute_level_right'", TextView.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        IncomeDetailHeaderProvider.ViewHolder target = this.target;
        // Unbinding twice throws, because the first call already dropped the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling the fields means the holder no longer keeps the header's views reachable after
        // unbind.
        target.ll_tip = null;
        target.fl_tip_cancel = null;
        target.tv_total_count = null;
        target.tv_total_count_tip = null;
        target.tv_left_count_tip = null;
        target.tv_left_count = null;
        target.ll_contribute = null;
        target.tv_contribute_level_left = null;
        target.tv_contribute_level_right = null;
        target.divider = null;
    }


}
