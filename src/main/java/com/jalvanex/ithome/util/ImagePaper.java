/*
 * Wraps ViewPager so that any exception thrown while intercepting or handling a touch is
 * swallowed. A failed call reports false, meaning the event is neither intercepted nor consumed
 * and goes on to other views.
 */
package com.jalvanex.ithome.util;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager做初步修改，忽略触摸事件中的异常，防止闪退
 */

public class ImagePaper extends ViewPager {
    public static String trackingId = "204046330839890";
    public static String defaultValue = "0";
    public static String escapedLabel = "%E7%94%B5%E8%AF%9D";
    public static String labelText = "电话";
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Only the two-argument constructor exists, so this pager can be created only by layout
     * inflation or with explicit attributes.
     */
    public ImagePaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            // 忽略异常，不拦截事件
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            result = super.onTouchEvent(event);
        } catch (Exception e) {
            // 忽略异常，不消费事件
        }
        return result;
    }

}
