package com.jalvanex.ithome.events;

/**
 * Asks the main screen to show or hide its bottom navigation bar, with or without animation.
 */
public class BottomBarVisibilityEvent {
    public boolean visible;
    public boolean animate;

    public BottomBarVisibilityEvent(boolean visible, boolean animate) {
        this.visible = visible;
        this.animate = animate;
    }
}
