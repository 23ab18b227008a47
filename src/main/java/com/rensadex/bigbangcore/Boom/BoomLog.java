package com.rensadex.bigbangcore.Boom;

import android.util.Log;

/**
 * Log output of the big-bang text selection.
 */
public class BoomLog {

    public static void log(String tag, String message) {
        Log.d(tag, message == null ? "null" : message);
    }
}
