/*
 * Binds six view fields of a CheckInActivity to views under a source view by resource id, and
 * releases them again. The constructor keeps the target and fills every field. unbind nulls those
 * same fields and drops the target.
 */
package com.jalvanex.ithome.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.e_2;

import com.jalvanex.ithome.R;

public class CheckInActivity_ViewBinding<T extends CheckInActivity> implements Unbinder {
    protected T target;

    @UiThread
    public CheckInActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.sv_container = e_2.b(source, R.id.sv_container, "field 'sv_container'", NestedScrollView.class);
        target.rcv_check_in = e_2.b(source, R.id.rcv_check_in, "field 'rcv_check_in'", RecyclerView.class);
        target.tv_days = e_2.b(source, R.id.tv_days, "field 'tv_days'", TextView.class);
        target.tv_coins = e_2.b(source, R.id.tv_coins, "field 'tv_coins'", TextView.class);
        target.rcv_main_entry = e_2.b(source, R.id.rcv_main_entry, "field 'rcv_main_entry'", RecyclerView.class);
        target.rcv_mall = e_2.b(source, R.id.rcv_mall, "field 'rcv_mall'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently, and a call before construction cannot happen.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.sv_container = null;
        target.rcv_check_in = null;
        target.tv_days = null;
        target.tv_coins = null;
        target.rcv_main_entry = null;
        target.rcv_mall = null;

        // Dropping the target last is what makes the null check above catch a repeated unbind.
        this.target = null;
    }
}
