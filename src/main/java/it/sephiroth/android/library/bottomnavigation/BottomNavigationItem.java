/*
 * Holds one bar entry: a fixed id, icon resource and title, plus a color and an enabled flag that
 * can change after creation. Enabled starts true and the color starts at 0, which means no color
 * of its own.
 */
package it.sephiroth.android.library.bottomnavigation;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

/**
 * One entry of the bottom bar, read from a menu resource item: id, title, icon, optional color
 * and enabled state.
 */
public class BottomNavigationItem {

    private final int id;
    private final int iconResource;
    private final String title;
    private int color;
    private boolean enabled = true;

    public BottomNavigationItem(@IdRes int id, @DrawableRes int iconResource, String title) {
        this.id = id;
        this.iconResource = iconResource;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A color value of 0 counts as no color, so BottomNavigation falls back to the menu's active
     * color for this item.
     */
    public boolean hasColor() {
        return color != 0;
    }
}
