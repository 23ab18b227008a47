/*
 * Click listener that runs doClick only when ClickThrottleUtils allows a click.
 */
package com.jalvanex.ithome.callbacks;

import android.view.View;

import com.jalvanex.ithome.utils.ClickThrottleUtils;

public abstract class SafeClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        // Because onClick is final, every subclass stays behind the throttle, and a rejected click
        // is dropped silently.
        if (!ClickThrottleUtils.isClickAllowed()) return;

        doClick(view);
    }

    public abstract void doClick(View view);
}
