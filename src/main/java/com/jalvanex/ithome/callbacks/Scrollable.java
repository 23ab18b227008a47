/*
 * Contract for a scrollable view that manages its scroll callbacks, reports and sets its vertical
 * scroll offset, and accepts a parent ViewGroup for touch interception.
 */
package com.jalvanex.ithome.callbacks;

import android.view.ViewGroup;

public interface Scrollable {

    @Deprecated
    void setScrollViewCallbacks(ScrollViewCallbacks listener);

    void addScrollViewCallbacks(ScrollViewCallbacks listener);

    void removeScrollViewCallbacks(ScrollViewCallbacks listener);

    void clearScrollViewCallbacks();

    int getCurrentScrollY();

    void scrollVerticallyTo(int y);

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

}
