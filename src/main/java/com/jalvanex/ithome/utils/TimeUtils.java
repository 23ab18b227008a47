/*
 * Converts a server time string to milliseconds through CommonUtils.toMillis.
 */
package com.jalvanex.ithome.utils;

public class TimeUtils {

    /**
     * 服务器时间字符串转毫秒，规则见 CommonUtils.toMillis。
     */
    public static long parseTime(String time) {
        return CommonUtils.toMillis(time);
    }
}
