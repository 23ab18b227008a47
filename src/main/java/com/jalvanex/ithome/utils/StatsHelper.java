/*
 * Sends an event with its label through EventTracker.sendEventWithValue, the label going as the
 * value.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;

/**
 * 统计事件上报，实现见 EventTracker。
 */
public class StatsHelper {

    public static void onEvent(Context context, String eventId, String label) {
        EventTracker.sendEventWithValue(context, eventId, label);
    }
}
