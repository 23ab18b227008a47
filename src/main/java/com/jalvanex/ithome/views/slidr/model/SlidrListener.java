package com.jalvanex.ithome.views.slidr.model;

/**
 * Follows a slide: the drag state (ViewDragHelper.STATE_IDLE, STATE_DRAGGING, STATE_SETTLING),
 * the fraction slid (1 = in place, 0 = gone), and the end of a slide either way.
 */
public interface SlidrListener {

    void onSlideStateChanged(int state);

    void onSlideChange(float percent);

    void onSlideOpened();

    void onSlideClosed();
}
