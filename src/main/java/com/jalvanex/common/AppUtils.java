/*
 * Gives a display's width in pixels, as reported by Display.getSize.
 */
package com.jalvanex.common;

import android.graphics.Point;
import android.view.Display;

/**
 * 屏幕尺寸。
 */
public class AppUtils {

    public static int getScreenWidth(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
}
