/*
 * Boolean-only facade over PreferenceUtils that reads a named flag with a default and stores a
 * named flag.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;

/**
 * SharedPreferences 读写，见 PreferenceUtils。
 */
public class ContextPrefs {

    public static boolean get(Context context, String key, boolean defaultValue) {
        return PreferenceUtils.get(context, key, defaultValue);
    }

    public static void put(Context context, String key, boolean value) {
        PreferenceUtils.put(context, key, value);
    }
}
