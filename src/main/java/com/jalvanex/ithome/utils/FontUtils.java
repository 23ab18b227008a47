/*
 * Forwards custom-font work to CustomFontManager: whether a usable font is set, its path, whether
 * startup configuration has finished, and applying the font to a view.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.view.View;

/**
 * 自定义字体状态查询，实现见 CustomFontManager。
 */
public class FontUtils {

    /**
     * 设置了自定义字体并且字体文件存在。
     */
    public static boolean isCustomFontEnabled(Context context) {
        return CustomFontManager.isCustomFontAvailable(context);
    }

    public static String getCustomFontPath(Context context) {
        return CustomFontManager.getCustomFontPath(context);
    }

    /**
     * 字体已经在启动时配置完成。
     */
    public static boolean isFontReady() {
        return CustomFontManager.isFontConfigured();
    }

    public static void applyFont(View view) {
        CustomFontManager.applyFontToView(view);
    }
}
