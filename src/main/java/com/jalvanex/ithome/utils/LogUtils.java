/*
 * Both methods forward to Logger.logError, so output follows Logger's enabled switch.
 */
package com.jalvanex.ithome.utils;

/**
 * 与 Logger 相同的开关，供旧代码使用。
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Logger.logError(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Logger.logError(tag, msg);
    }
}
