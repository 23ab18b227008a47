package com.jalvanex.ithome.views;

/**
 * Hooks into the text menu actions of an edit text.
 */
public interface OnEditTextListener {

    /**
     * Called instead of the default paste. Return true when the paste has been handled.
     */
    boolean onPaste(String text);
}
