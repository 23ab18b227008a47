package com.jalvanex.ithome.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

/**
 * 尺寸换算和沉浸式状态栏，实现见 CommonUtils。
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return CommonUtils.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return CommonUtils.dpToPx(context, dp);
    }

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
