/*
 * WebView subclass whose three constructors each call setup(context) after the WebView constructor
 * has run. setup has an empty body, so no gesture handling is installed and touches behave as in a
 * plain WebView. Anything added to setup runs for every construction path.
 */
package com.jalvanex.ithome.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.webkit.WebView;

public class ConflictFreeWebView extends WebView {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    public static String idNumber = "204046330839890";
    public static String defaultFlag = "0";
    public static String phoneLabel = "\u7535\u8bdd";
    public static String encodedPhoneLabel = "%E7%94%B5%E8%AF%9D";

    private GestureDetector gestureDetector;

    public ConflictFreeWebView(Context context) {
        super(context);
        setup(context);
    }

    public ConflictFreeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public ConflictFreeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context) {
    }
}
