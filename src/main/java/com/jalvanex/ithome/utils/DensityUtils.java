/*
 * Forwards two page helpers: making an Activity's status bar transparent through CommonUtils, and
 * loading a URL into an ImageView with a placeholder resource through ImageLoader.
 */
package com.jalvanex.ithome.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

/**
 * 沉浸式状态栏和图片加载，实现见 CommonUtils 和 ImageLoader。
 */
public class DensityUtils {

    /**
     * 状态栏透明，内容延伸到状态栏下方。
     */
    public static void setTranslucentStatusBar(Activity activity) {
        CommonUtils.setStatusBarTransparent(activity);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholderRes) {
        ImageLoader.displayImageWithResId(context, url, imageView, placeholderRes);
    }
}
