/*
 * Wraps android.util.Log behind a static switch that starts at BuildConfig.DEBUG and can be
 * changed at runtime with setEnabled; logError and logDebug write only while it is on, and the
 * other methods are alternative entry points to them.
 */
package com.jalvanex.ithome.utils;

import android.util.Log;

import com.jalvanex.ithome.BuildConfig;

/**
 * android.util.Log 的开关式封装：只有开启调试（开发者工具里的 Debug 模式，或 debug 构建）时才输出。
 */
public class Logger {

    private static final String DEFAULT_TAG = "ithome";
    private static boolean enabled = BuildConfig.DEBUG;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * 跟踪日志只在 debug 构建里开启。
     */
    public static boolean isTraceEnabled() {
        // Unlike isEnabled, this ignores setEnabled and depends on the build type alone.
        return BuildConfig.DEBUG;
    }

    public static void logError(String tag, String msg) {
        // String.valueOf passes a null message on as the text "null".
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void logErrorDefaultTag(String msg) {
        logError(DEFAULT_TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        logError(tag, msg);
    }
}
