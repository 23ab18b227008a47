package com.jalvanex.ithome.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * 统计事件上报，实现见 EventTracker。
 */
public class StatisticsHelper {

    public static void recordEvent(Context context, String eventId, String label) {
        EventTracker.sendEventWithValue(context, eventId, label);
    }

    public static void recordEvent(String eventId, String label) {
        EventTracker.sendEventWithValue(Utils.getApp(), eventId, label);
    }
}
