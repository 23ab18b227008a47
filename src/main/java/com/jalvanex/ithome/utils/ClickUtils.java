/*
 * canClick returns ClickThrottleUtils.isClickAllowed and holds no state of its own.
 */
package com.jalvanex.ithome.utils;

/**
 * 防止连续点击，规则见 ClickThrottleUtils。
 */
public class ClickUtils {

    public static boolean canClick() {
        return ClickThrottleUtils.isClickAllowed();
    }
}
