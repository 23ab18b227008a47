/*
 * Handles the slide events of a SliderPanel placed around a fragment's view. Each event is first
 * passed to the config's listener. When the view has been slid closed, the fragment back stack is
 * popped, or the activity is finished when the stack is empty.
 */
package com.jalvanex.ithome.views.slidr;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jalvanex.ithome.views.slidr.model.SlidrConfig;
import com.jalvanex.ithome.views.slidr.widget.SliderPanel;

/**
 * For a slider around a fragment's view: sliding it away pops the fragment back stack.
 */
class FragmentPanelSlideListener implements SliderPanel.OnPanelSlideListener {

    private final View view;
    private final SlidrConfig config;

    FragmentPanelSlideListener(View view, SlidrConfig config) {
        this.view = view;
        this.config = config;
    }

    @Override
    public void onStateChanged(int state) {
        if (config.getListener() != null) {
            config.getListener().onSlideStateChanged(state);
        }
    }

    @Override
    public void onClosed() {
        // The listener hears of the close even when notAvailableActually keeps anything from
        // closing.
        if (config.getListener() != null) {
            config.getListener().onSlideClosed();
        }
        if (config.isNotAvailableActually()) {
            return;
        }
        // When the view's context is not itself a FragmentActivity, nothing is closed.
        if (view.getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) view.getContext();
            // With nothing on the back stack there is no fragment to pop, so the whole activity is
            // finished with no animation.
            if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            } else {
                activity.getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onOpened() {
        if (config.getListener() != null) {
            config.getListener().onSlideOpened();
        }
    }

    @Override
    public void onSlide(float percent) {
        if (config.getListener() != null) {
            config.getListener().onSlideChange(percent);
        }
    }
}
