package com.jalvanex.ithome.views.slidr;

import android.app.Activity;

import com.jalvanex.ithome.views.slidr.model.SlidrConfig;

/**
 * The color listener driven by a SlidrConfig: it also passes each event on to the config's
 * listener. With notAvailableActually the screen never closes, so it never finishes the activity.
 */
class ConfigPanelSlideListener extends ColorPanelSlideListener {

    private final SlidrConfig config;

    ConfigPanelSlideListener(Activity activity, SlidrConfig config) {
        super(activity, -1, -1);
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
        if (config.getListener() != null) {
            config.getListener().onSlideClosed();
        }
        if (!config.isNotAvailableActually()) {
            super.onClosed();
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
        super.onSlide(percent);
        if (config.getListener() != null) {
            config.getListener().onSlideChange(percent);
        }
    }

    @Override
    protected int getPrimaryColor() {
        return config.getPrimaryColor();
    }

    @Override
    protected int getSecondaryColor() {
        return config.getSecondaryColor();
    }
}
