package com.jalvanex.ithome.listeners;

import android.view.View;

import com.jalvanex.ithome.utils.ClickThrottleUtils;

/**
 * A click listener that drops clicks coming too fast after the previous one, so a double tap
 * does not run the action twice.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        if (!ClickThrottleUtils.isClickAllowed()) return;

        doClick(view);
    }

    public abstract void doClick(View view);
}
