/*
 * Single wrapper that hands relative-time formatting of a Date to DateUtils.formatTimeAgo.
 */
package com.jalvanex.ithome.utils;

import java.util.Date;

public class DateFormatter {

    /**
     * 按距今远近显示（刚刚、几分钟前、昨天……），规则见 DateUtils.formatTimeAgo。
     */
    public static String format(Date date) {
        return DateUtils.formatTimeAgo(date);
    }
}
