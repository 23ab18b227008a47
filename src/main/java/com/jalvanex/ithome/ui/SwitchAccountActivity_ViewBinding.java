/*
 * Connects SwitchAccountActivity's two @BindView fields, rl_content and rv, to views found under a
 * source view. The single-argument constructor uses the activity window's decor view as that
 * source. unbind nulls both fields and may be called only once.
 */
package com.jalvanex.ithome.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvanex.ithome.R;

public class SwitchAccountActivity_ViewBinding implements Unbinder {
    private SwitchAccountActivity target;

    @UiThread
    public SwitchAccountActivity_ViewBinding(SwitchAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SwitchAccountActivity_ViewBinding(SwitchAccountActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the ID is absent or the view has a different type; the
        // quoted text names the field in that error.
        target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SwitchAccountActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_content = null;
        target.rv = null;
    }
}
