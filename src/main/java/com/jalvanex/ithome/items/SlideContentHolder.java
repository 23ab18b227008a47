/*
 * Holds a list of LapinSlideContent and a loaded flag. setItems clears and refills the list this
 * object created rather than replacing it, so a reference obtained earlier from getItems sees the
 * new contents, and setItems also sets loaded to true; setLoaded changes only the flag.
 */
package com.jalvanex.ithome.items;

import com.jalvanex.ithome.entities.LapinSlideContent;

import java.util.ArrayList;
import java.util.List;

public class SlideContentHolder {
    private boolean loaded = false;
    private List<LapinSlideContent> items = new ArrayList<>();

    public List<LapinSlideContent> getItems() {
        return items;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * A null argument throws NullPointerException from addAll after the list has already been
     * cleared.
     */
    public SlideContentHolder setItems(List<LapinSlideContent> items) {
        this.items.clear();
        this.items.addAll(items);
        this.loaded=true;
        return this;
    }
}
