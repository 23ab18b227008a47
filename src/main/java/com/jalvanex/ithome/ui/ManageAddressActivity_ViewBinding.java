/*
 * Binds the RelativeLayout that ManageAddressActivity uses as its web page container, and clears
 * that field in unbind, which may run only once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class ManageAddressActivity_ViewBinding implements Unbinder {
    private ManageAddressActivity target;

    @UiThread
    public ManageAddressActivity_ViewBinding(ManageAddressActivity target) {
        // Searches from the decor view, so the layout must be inflated first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ManageAddressActivity_ViewBinding(ManageAddressActivity target, View source) {
        this.target = target;

        // Throws if rl_manageAddress is missing or is not a RelativeLayout, so the activity never
        // gets a view of the wrong type here.
        target.mContentView = Utils.findRequiredViewAsType(source, R.id.rl_manageAddress, "field 'mContentView'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ManageAddressActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentView = null;
    }
}
