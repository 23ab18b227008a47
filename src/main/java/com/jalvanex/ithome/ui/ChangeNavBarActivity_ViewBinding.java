/*
 * Assigns the five view fields that ChangeNavBarActivity marks with @BindView, looking each one up
 * by id under the given root. unbind() drops the target and nulls those fields again.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class ChangeNavBarActivity_ViewBinding implements Unbinder {
    private ChangeNavBarActivity target;

    @UiThread
    public ChangeNavBarActivity_ViewBinding(ChangeNavBarActivity target) {
        // Uses the window's decor view as the root, so the activity's layout must already be
        // inflated when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangeNavBarActivity_ViewBinding(ChangeNavBarActivity target, View source) {
        this.target = target;

        target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
        target.tv_tip1 = Utils.findRequiredViewAsType(source, R.id.tv_tip1, "field 'tv_tip1'", TextView.class);
        target.tv_tip2 = Utils.findRequiredViewAsType(source, R.id.tv_tip2, "field 'tv_tip2'", TextView.class);
        target.rcv_other = Utils.findRequiredViewAsType(source, R.id.rcv_other, "field 'rcv_other'", RecyclerView.class);
        target.rcv_user = Utils.findRequiredViewAsType(source, R.id.rcv_user, "field 'rcv_user'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeNavBarActivity target = this.target;
        // The target is cleared first, so a second unbind() throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_root = null;
        target.tv_tip1 = null;
        target.tv_tip2 = null;
        target.rcv_other = null;
        target.rcv_user = null;
    }
}
