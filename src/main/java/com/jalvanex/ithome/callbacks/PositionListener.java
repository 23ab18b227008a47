/*
 * Callback that is told the new position when it changes.
 */
package com.jalvanex.ithome.callbacks;

public interface PositionListener {

    void onPositionChanged(int position);

}
