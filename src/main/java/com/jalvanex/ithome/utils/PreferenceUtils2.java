/*
 * Reads an int setting by key through PrefUtils.
 */
package com.jalvanex.ithome.utils;

/**
 * 设置项读取，见 PrefUtils。
 */
public class PreferenceUtils2 {

    public static int get(String key, int defaultValue) {
        return PrefUtils.get(key, defaultValue);
    }

}
