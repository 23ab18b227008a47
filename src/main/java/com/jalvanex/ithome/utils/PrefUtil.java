/*
 * Reads a boolean setting by key through PrefUtils.get.
 */
package com.jalvanex.ithome.utils;

/**
 * 设置项读取，见 PrefUtils。
 */
public class PrefUtil {

    public static boolean get(String key, boolean defaultValue) {
        return PrefUtils.get(key, defaultValue);
    }
}
