package com.jalvanex.ithome.views.Observable;

/**
 * Direction of the last scroll when the finger is lifted.
 */
public enum ScrollState {
    /** Not scrolled, or scrolled back to where the touch started. */
    STOP,
    /** Content moved up: the user scrolled towards the end. */
    UP,
    /** Content moved down: the user scrolled towards the start. */
    DOWN,
}
