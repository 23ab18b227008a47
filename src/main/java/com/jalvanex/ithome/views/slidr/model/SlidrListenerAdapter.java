package com.jalvanex.ithome.views.slidr.model;

/**
 * A SlidrListener with empty methods; override only what you need.
 */
public class SlidrListenerAdapter implements SlidrListener {

    @Override
    public void onSlideStateChanged(int state) {
    }

    @Override
    public void onSlideChange(float percent) {
    }

    @Override
    public void onSlideOpened() {
    }

    @Override
    public void onSlideClosed() {
    }
}
