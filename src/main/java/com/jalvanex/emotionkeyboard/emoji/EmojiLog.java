package com.jalvanex.emotionkeyboard.emoji;

import android.util.Log;

/**
 * Log output of the emotion keyboard module, under one tag.
 */
public class EmojiLog {

    private static final String TAG = "EmotionKeyboard";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
