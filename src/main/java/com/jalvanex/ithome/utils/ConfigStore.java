/*
 * Static facade over PreferenceUtils that reads an int setting with a fallback default and writes
 * a value of any type.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;

/**
 * SharedPreferences 读写，见 PreferenceUtils。
 */
public class ConfigStore {

    public static int get(Context context, String key, int defaultValue) {
        return PreferenceUtils.get(context, key, defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        PreferenceUtils.put(context, key, value);
    }
}
