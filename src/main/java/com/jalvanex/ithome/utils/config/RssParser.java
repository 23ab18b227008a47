package com.jalvanex.ithome.utils.config;

import com.jalvanex.ithome.utils.CommonUtils;

public class RssParser {

    /**
     * 当前时间是否在 [start, end] 之间；时间串按服务器格式解析（见 CommonUtils.toMillis）。
     */
    public static boolean isNowBetween(String start, String end) {
        long now = System.currentTimeMillis();
        return now >= CommonUtils.toMillis(start) && now <= CommonUtils.toMillis(end);
    }
}
