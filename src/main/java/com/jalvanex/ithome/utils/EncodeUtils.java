package com.jalvanex.ithome.utils;

/**
 * 把参数值按 UTF-8 做 URL 编码，见 UrlUtils。
 */
public class EncodeUtils {

    public static String urlEncode(String value) {
        return UrlUtils.encode(value);
    }
}
