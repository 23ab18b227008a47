/*
 * Typed wrappers over SettingsStore.getValue and putValue for boolean, int and String settings;
 * each getter casts the stored object back to the type of its default.
 */
package com.jalvanex.ithome.utils;

/**
 * 不需要 Context 的设置项读写，存放在 SettingsStore（数据库键值表）中。
 */
public class PrefUtils {

    public static boolean get(String key, boolean defaultValue) {
        // If the key holds another type, the cast throws ClassCastException, e.g. an int stored
        // under a key read with a boolean default.
        return (Boolean) SettingsStore.getValue(key, defaultValue);
    }

    public static int get(String key, int defaultValue) {
        return (Integer) SettingsStore.getValue(key, defaultValue);
    }

    public static String get(String key, String defaultValue) {
        return (String) SettingsStore.getValue(key, defaultValue);
    }

    public static void put(String key, boolean value) {
        SettingsStore.putValue(key, value);
    }

    public static void put(String key, int value) {
        SettingsStore.putValue(key, value);
    }

    public static void put(String key, String value) {
        SettingsStore.putValue(key, value);
    }
}
