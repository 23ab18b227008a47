/*
 * Walks a menu XML resource with a pull parser, turns each item start tag into a
 * BottomNavigationItem in document order, and wraps them in a Menu with default active and
 * inactive colors and a zero background. A read error is logged and ends the walk, keeping the
 * items read before it, and the parser is closed either way. Attributes are read from the Android
 * namespace, and titles and colors may be resource references or literal text.
 */
package it.sephiroth.android.library.bottomnavigation;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.Log;

import androidx.annotation.MenuRes;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a menu resource into the items of a bottom bar. Each &lt;item&gt; gives android:id,
 * android:title, android:icon and optionally android:color and android:enabled.
 */
public class MenuParser {

    private static final String TAG = "MenuParser";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * The parsed menu plus the bar's colors.
     */
    public static class Menu {
        /**
         * Starts empty rather than null, and setItems keeps it that way, so callers can iterate
         * without a null check.
         */
        private BottomNavigationItem[] items = new BottomNavigationItem[0];
        private int colorActive = Color.parseColor("#d22222");
        private int colorInactive = Color.parseColor("#8a8a8a");
        /** 0 leaves the bar transparent, so the container behind it shows. */
        private int background = 0;

        public BottomNavigationItem[] getItems() {
            return items;
        }

        /**
         * Null entries are allowed and are left out of the bar.
         */
        public void setItems(BottomNavigationItem[] items) {
            this.items = items == null ? new BottomNavigationItem[0] : items;
        }

        public int getColorActive() {
            return colorActive;
        }

        public void setColorActive(int colorActive) {
            this.colorActive = colorActive;
        }

        public int getColorInactive() {
            return colorInactive;
        }

        public int getBackground() {
            return background;
        }

        public void setBackground(int background) {
            this.background = background;
        }
    }

    public static Menu inflateMenu(Context context, @MenuRes int menuRes) {
        List<BottomNavigationItem> list = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(menuRes);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Matches on the tag name alone, so item elements at any depth become bar items.
                if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    list.add(readItem(context, parser));
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read menu " + menuRes, e);
        } finally {
            parser.close();
        }
        Menu menu = new Menu();
        menu.setItems(list.toArray(new BottomNavigationItem[0]));
        return menu;
    }

    private static BottomNavigationItem readItem(Context context, XmlResourceParser parser) {
        // A missing id or icon gives 0, and BottomNavigation treats icon 0 as no icon.
        int id = parser.getAttributeResourceValue(ANDROID_NS, "id", 0);
        int icon = parser.getAttributeResourceValue(ANDROID_NS, "icon", 0);
        String title;
        // A title given as a string resource is resolved; otherwise the literal attribute text is
        // used, which is null when the attribute is absent.
        int titleRes = parser.getAttributeResourceValue(ANDROID_NS, "title", 0);
        if (titleRes != 0) {
            title = context.getString(titleRes);
        } else {
            title = parser.getAttributeValue(ANDROID_NS, "title");
        }
        BottomNavigationItem item = new BottomNavigationItem(id, icon, title);
        // Items are enabled unless the attribute says false.
        item.setEnabled(parser.getAttributeBooleanValue(ANDROID_NS, "enabled", true));
        int colorRes = parser.getAttributeResourceValue(ANDROID_NS, "color", 0);
        if (colorRes != 0) {
            item.setColor(context.getResources().getColor(colorRes));
        } else {
            String color = parser.getAttributeValue(ANDROID_NS, "color");
            // Only literal colors starting with '#' are parsed, for example "#ff0000"; other text
            // leaves the item without a color. A '#' value that Color.parseColor rejects throws
            // and ends the walk in inflateMenu.
            if (color != null && color.startsWith("#")) {
                item.setColor(Color.parseColor(color));
            }
        }
        return item;
    }
}
