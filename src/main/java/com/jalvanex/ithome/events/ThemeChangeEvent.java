package com.jalvanex.ithome.events;

/**
 * Posted when the day/night theme is switched. The screens read the night flag under several
 * names (isNightMode, nightMode, reverse); all of them hold the same value. refreshList asks
 * lists to rebind their items.
 */
public class ThemeChangeEvent {
    public boolean isNightMode;
    public boolean nightMode;
    public boolean reverse;
    public boolean refreshList;

    public ThemeChangeEvent(boolean nightMode, boolean refreshList) {
        this.isNightMode = nightMode;
        this.nightMode = nightMode;
        this.reverse = nightMode;
        this.refreshList = refreshList;
    }
}
