/*
 * Reads and writes boolean global switches by key, delegating both directions to PrefUtils.
 */
package com.jalvanex.ithome.utils;

/**
 * 全局开关，存放在 SettingsStore 中，见 PrefUtils。
 */
public class GlobalPrefs {

    public static boolean get(String key, boolean defaultValue) {
        return PrefUtils.get(key, defaultValue);
    }

    public static void put(String key, boolean value) {
        PrefUtils.put(key, value);
    }
}
