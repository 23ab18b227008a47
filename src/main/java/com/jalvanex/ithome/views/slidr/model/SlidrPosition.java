package com.jalvanex.ithome.views.slidr.model;

/**
 * The edge the screen is dragged away from.
 */
public enum SlidrPosition {
    /** Drag from left to right. */
    LEFT,
    /** Drag from right to left. */
    RIGHT,
    /** Drag from top to bottom. */
    TOP,
    /** Drag from bottom to top. */
    BOTTOM,
    /** Drag up or down. */
    VERTICAL,
    /** Drag left or right. */
    HORIZONTAL
}
