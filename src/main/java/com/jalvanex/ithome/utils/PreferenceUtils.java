/*
 * Typed readers and one untyped writer over SharePrefUtils, each reader casting the stored object
 * to the type of its default value.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;

/**
 * 需要 Context 的偏好读写，存放在 SharePrefUtils 的 SharedPreferences 中。
 */
public class PreferenceUtils {

    public static boolean get(Context context, String key, boolean defaultValue) {
        return (Boolean) SharePrefUtils.getPreference(context, key, defaultValue);
    }

    public static int get(Context context, String key, int defaultValue) {
        return (Integer) SharePrefUtils.getPreference(context, key, defaultValue);
    }

    public static String get(Context context, String key, String defaultValue) {
        return (String) SharePrefUtils.getPreference(context, key, defaultValue);
    }

    /**
     * Any Object is accepted, but reading it back needs the getter for its runtime type, e.g. an
     * Integer written here must be read with an int default or the cast fails.
     */
    public static void put(Context context, String key, Object value) {
        SharePrefUtils.putPreference(context, key, value);
    }
}
