/*
 * Fills the two view fields of DeviceMoreUserActivity from its window and nulls them in unbind.
 * The one-argument constructor uses the window's decor view as the search root, so ids anywhere in
 * the window are found. This includes the content that inflateContentLayout adds before
 * ButterKnife.bind runs.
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

public class DeviceMoreUserActivity_ViewBinding implements Unbinder {
    private DeviceMoreUserActivity target;

    @UiThread
    public DeviceMoreUserActivity_ViewBinding(DeviceMoreUserActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceMoreUserActivity_ViewBinding(DeviceMoreUserActivity target, View source) {
        this.target = target;
        target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
        target.rv_device_user = Utils.findRequiredViewAsType(source, R.id.rv_device_user, "field 'rv_device_user'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceMoreUserActivity target = this.target;
        // A second unbind finds a null target and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_content = null;
        target.rv_device_user = null;
    }
}
