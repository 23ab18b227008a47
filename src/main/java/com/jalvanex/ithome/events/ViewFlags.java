/*
 * Holds four public boolean flags: the constructor sets enabled and visible, while locked and
 * pinned start false until the chainable withers set them.
 */
package com.jalvanex.ithome.events;

public class ViewFlags {
    public boolean enabled;
    public boolean visible;
    public boolean locked;
    public boolean pinned;

    /**
     * Mutates and returns this, so new ViewFlags(true, true).withLocked(true).withPinned(false)
     * chains.
     */
    public ViewFlags withLocked(boolean locked){
        this.locked = locked;
        return this;
    }

    public ViewFlags withPinned(boolean pinned){
        this.pinned = pinned;
        return this;
    }

    public ViewFlags(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }
}
