package com.jalvanex.ithome.views.material;

import android.graphics.Color;

/**
 * Small color helpers for the material-style widgets.
 */
public class ColorUtil {

    /**
     * Returns the color with its alpha replaced by factor (0..1) of full opacity.
     */
    public static int getColor(int color, float factor) {
        int alpha = Math.round(255 * Math.max(0f, Math.min(1f, factor)));
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blends from into to; fraction 0 gives from, 1 gives to. Alpha is blended too.
     */
    public static int getMiddleColor(int from, int to, float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.argb(a, r, g, b);
    }
}
