package com.jalvanex.ithome.events;

/**
 * Posted when the day/night mode is switched; needRefresh asks lists to rebind their items.
 */
public class ModeChangeEvent {
    public boolean nightMode;
    public boolean needRefresh;

    public ModeChangeEvent(boolean nightMode, boolean needRefresh) {
        this.nightMode = nightMode;
        this.needRefresh = needRefresh;
    }
}
