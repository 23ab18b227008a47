/*
 * Reports the current theme's night mode and colors from ThemeHelper. The one computed value is a
 * darker shade of the primary color.
 */
package com.jalvanex.ithome.managers;

import android.graphics.Color;

import com.blankj.utilcode.util.Utils;
import com.jalvanex.ithome.helpers.ThemeHelper;

/**
 * 当前主题的颜色查询，数据来自 ThemeHelper。
 */
public class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public boolean isNightMode() {
        return ThemeHelper.getInstance().isNightMode();
    }

    public int getThemeColor() {
        return ThemeHelper.getInstance().getThemeColor(Utils.getApp());
    }

    /**
     * 主色加深 20%，用于状态栏、任务栏标签等。
     */
    public int getColorPrimaryDark() {
        int color = ThemeHelper.getInstance().getColorPrimary();
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the HSV value channel is scaled, so hue, saturation and alpha are kept. For
        // example, pure red #FF0000 has value 1.0, which becomes 0.8, giving #CC0000 (255 × 0.8 =
        // 204).
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
