package com.jalvanex.emotionkeyboard.emoji;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The emotion keyboard's own preferences file (emotion pack versions and update times).
 */
public class PrefsUtils {

    private static final String FILE_NAME = "emotion_keyboard";

    private static SharedPreferences prefs(Application application) {
        return application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static float getFloat2(Application application, String key, float defaultValue) {
        return prefs(application).getFloat(key, defaultValue);
    }

    public static void putFloat2(Application application, String key, float value) {
        prefs(application).edit().putFloat(key, value).apply();
    }

    public static long getLong2(Application application, String key, long defaultValue) {
        return prefs(application).getLong(key, defaultValue);
    }

    public static void putLong2(Application application, String key, long value) {
        prefs(application).edit().putLong(key, value).apply();
    }
}
