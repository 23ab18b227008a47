package com.jalvanex.ithome.views.slidr.model;

/**
 * Handle returned by Slidr.attach to switch the slide gesture off and on again.
 */
public interface SlidrInterface {

    void lock();

    void unlock();
}
