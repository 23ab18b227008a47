/*
 * Reads and writes float and long values in the private preferences file emotion_keyboard, opening
 * it through the given Application on each call. Writes go through apply(), so they are visible to
 * reads at once and reach disk in the background.
 */
package com.jalvanex.emotionkeyboard.emoji;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The emotion keyboard's own preferences file (emotion pack versions and update times).
 */
public class PrefsUtils {

    /**
     * KeyboardPanelHelper opens a file of the same name, so keys here share one namespace with its
     * saved keyboard height.
     */
    private static final String FILE_NAME = "emotion_keyboard";

    private static SharedPreferences prefs(Application application) {
        return application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static float getFloat(Application application, String key, float defaultValue) {
        return prefs(application).getFloat(key, defaultValue);
    }

    public static void putFloat(Application application, String key, float value) {
        prefs(application).edit().putFloat(key, value).apply();
    }

    public static long getLong(Application application, String key, long defaultValue) {
        return prefs(application).getLong(key, defaultValue);
    }

    public static void putLong(Application application, String key, long value) {
        prefs(application).edit().putLong(key, value).apply();
    }
}
