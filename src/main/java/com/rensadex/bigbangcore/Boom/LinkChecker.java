package com.rensadex.bigbangcore.Boom;

import android.util.Patterns;

/**
 * Tells whether a selected piece of text is a web address that can be opened.
 */
public class LinkChecker {

    public static boolean isLink(String text) {
        if (text == null) {
            return false;
        }
        String t = text.trim();
        return !t.isEmpty() && !t.contains(" ") && Patterns.WEB_URL.matcher(t).matches()
                && (t.contains(".") || t.startsWith("http"));
    }
}
