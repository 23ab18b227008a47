/*
 * Receives scroll position changes and the start and end of touch gestures from a scrollable view.
 */
package com.jalvanex.ithome.callbacks;

import com.jalvanex.ithome.views.Observable.ScrollState;

public interface ScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);

}
