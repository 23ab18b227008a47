package com.jalvanex.ithome.entities;

/**
 * One tab of the bottom navigation bar as stored in the user's tab list: the title (Chinese or
 * English), its key, whether the user shows it and whether it may be removed.
 */
public class BottomNavEntity {
    private String title;
    private String key;
    private boolean visible;
    private boolean canRemove;

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isCanRemove() {
        return canRemove;
    }

    public BottomNavEntity(String title, String key, boolean visible, boolean canRemove) {
        this.title = title;
        this.key = key;
        this.visible = visible;
        this.canRemove = canRemove;
    }
}
