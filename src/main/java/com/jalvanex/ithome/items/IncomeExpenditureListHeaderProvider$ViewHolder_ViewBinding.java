/*
 * Binds the five views of the income and expenditure list header to
 * IncomeExpenditureListHeaderProvider.ViewHolder by id, and clears them on unbind; line is taken
 * as a plain View with no type check.
 */
package com.jalvanex.ithome.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class IncomeExpenditureListHeaderProvider$ViewHolder_ViewBinding implements Unbinder{
    private IncomeExpenditureListHeaderProvider.ViewHolder target;

    @UiThread
    public IncomeExpenditureListHeaderProvider$ViewHolder_ViewBinding(IncomeExpenditureListHeaderProvider.ViewHolder target, View source) {
        this.target = target;

        // A missing id, or a view of another type, throws an exception naming the field.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.ll_noData = Utils.findRequiredViewAsType(source, R.id.ll_noData, "field 'll_noData'", LinearLayout.class);
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IncomeExpenditureListHeaderProvider.ViewHolder target = this.target;
        // A second unbind throws because the target was already dropped.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Clearing the fields stops the holder from keeping the header's views reachable.
        target.tv_title = null;
        target.line = null;
        target.ll_noData = null;
        target.iv = null;
        target.tv = null;
    }


}
