/*
 * Boolean and String reads forward to PreferenceUtils, keeping its rule that the stored value must
 * match the default's type.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;

/**
 * SharedPreferences 读取，见 PreferenceUtils。
 */
public class SpUtils {

    public static boolean get(Context context, String key, boolean defaultValue) {
        return PreferenceUtils.get(context, key, defaultValue);
    }

    public static String get(Context context, String key, String defaultValue) {
        return PreferenceUtils.get(context, key, defaultValue);
    }
}
