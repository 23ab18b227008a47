package com.jalvanex.ithome.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class CheckInActivity_ViewBinding<T extends CheckInActivity> implements Unbinder {
    protected T target;

    @UiThread
    public CheckInActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.sv_container = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'sv_container'", NestedScrollView.class);
        target.rcv_check_in = Utils.findRequiredViewAsType(source, R.id.rcv_check_in, "field 'rcv_check_in'", RecyclerView.class);
        target.tv_days = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'tv_days'", TextView.class);
        target.tv_coins = Utils.findRequiredViewAsType(source, R.id.tv_coins, "field 'tv_coins'", TextView.class);
        target.rcv_main_entry = Utils.findRequiredViewAsType(source, R.id.rcv_main_entry, "field 'rcv_main_entry'", RecyclerView.class);
        target.rcv_mall = Utils.findRequiredViewAsType(source, R.id.rcv_mall, "field 'rcv_mall'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.sv_container = null;
        target.rcv_check_in = null;
        target.tv_days = null;
        target.tv_coins = null;
        target.rcv_main_entry = null;
        target.rcv_mall = null;

        this.target = null;
    }
}
