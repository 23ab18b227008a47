/*
 * Rejects any click that comes less than 400 ms after the last accepted one, using static state
 * shared by all callers, and also holds an unrelated static int flag.
 */
package com.jalvanex.ithome.utils;

public class ClickThrottleUtils {
    private static long lastClickTime;

    private static int flag;

    public static void setFlag(int i) {
        flag = i;
    }

    public static int getFlag() {
        return flag;
    }

    /**
     * 距上次允许的点击不足 400 毫秒时返回 false
     */
    public static boolean isClickAllowed() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 400)
            return false;

        // Only accepted clicks restart the window, so steady rapid tapping still gets one click
        // through every 400 ms.
        lastClickTime = time;
        return true;
    }
}
