/*
 * Holds a list of lapin content entries together with a flag recording whether they have been
 * loaded.
 */
package com.jalvanex.ithome.items;

import com.jalvanex.ithome.entities.LapinContent;

import java.util.List;

public class LapinContentList {
    List<LapinContent> lapinContents;
    boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public List<LapinContent> getLapinContents() {
        return lapinContents;
    }

    /**
     * Storing the list also sets loaded to true, even for a null or empty list, and returns this
     * so the call can be chained.
     */
    public LapinContentList setLapinContents(List<LapinContent> lapinContents) {
        this.lapinContents = lapinContents;
        loaded = true;
        return this;
    }
}
