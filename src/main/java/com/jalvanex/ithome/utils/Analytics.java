/*
 * Thin facade over EventTracker. onEvent and the array form of logEvent send key-value pairs,
 * while the String forms of logEvent and trackEvent send one value. onLapinClick and
 * trackAppOpened both record a jump with from as its source, so methods with different names send
 * identical events.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;

/**
 * 统计事件上报，实现见 EventTracker。
 */
public class Analytics {

    /**
     * pairs 为 {键, 值} 对的数组。
     */
    public static void onEvent(Context context, String eventId, String[][] pairs) {
        EventTracker.sendEventWithPairs(context, eventId, pairs);
    }

    /**
     * Same event as onEvent.
     */
    public static void logEvent(Context context, String eventId, String[][] pairs) {
        EventTracker.sendEventWithPairs(context, eventId, pairs);
    }

    public static void logEvent(Context context, String eventId, String label) {
        EventTracker.sendEventWithValue(context, eventId, label);
    }

    /**
     * Same event as logEvent with a label.
     */
    public static void trackEvent(Context context, String eventId, String label) {
        EventTracker.sendEventWithValue(context, eventId, label);
    }

    /**
     * 从 from 页面跳转到辣品应用。
     */
    public static void onLapinClick(Context context, String from) {
        EventTracker.onJumpLapinApp(context, from);
    }

    /**
     * Records the same jump event as onLapinClick.
     */
    public static void trackAppOpened(Context context, String from) {
        EventTracker.onJumpLapinApp(context, from);
    }
}
