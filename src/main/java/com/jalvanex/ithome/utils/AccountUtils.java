/*
 * Keeps no state of its own; each call returns ClickThrottleUtils.isClickAllowed.
 */
package com.jalvanex.ithome.utils;

/**
 * 工具入口的点击放行判断（防止连续点击），规则见 ClickThrottleUtils。
 */
public class AccountUtils {

    public static boolean isActionAllowed() {
        return ClickThrottleUtils.isClickAllowed();
    }
}
