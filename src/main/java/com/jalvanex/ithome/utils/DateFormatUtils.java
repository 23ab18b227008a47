/*
 * Formats a Date, or epoch milliseconds wrapped in a Date, as relative time through
 * DateUtils.formatTimeAgo.
 */
package com.jalvanex.ithome.utils;

import java.util.Date;

public class DateFormatUtils {

    /**
     * 按距今远近显示，规则见 DateUtils.formatTimeAgo。
     */
    public static String format(Date date) {
        return DateUtils.formatTimeAgo(date);
    }

    public static String formatTime(long millis) {
        return DateUtils.formatTimeAgo(new Date(millis));
    }
}
