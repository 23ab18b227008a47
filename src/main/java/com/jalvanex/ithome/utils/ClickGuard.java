/*
 * Keeps no state of its own; each call returns ClickThrottleUtils.isClickAllowed.
 */
package com.jalvanex.ithome.utils;

/**
 * 防止连续点击，规则见 ClickThrottleUtils（400 毫秒内只放行一次）。
 */
public class ClickGuard {

    public static boolean isClickAllowed() {
        return ClickThrottleUtils.isClickAllowed();
    }
}
