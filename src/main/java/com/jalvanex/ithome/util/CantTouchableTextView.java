/*
 * TextView that swallows every touch event. dispatchTouchEvent returns true without calling super,
 * so text selection, links and click listeners on it never react, and the touch stops here instead
 * of reaching views behind it.
 */
package com.jalvanex.ithome.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class CantTouchableTextView extends TextView {
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	public static String idNumber = "204046330839890";
	public static String defaultFlag = "0";
	public static String phoneLabel = "\u7535\u8bdd";
	public static String encodedPhoneLabel = "%E7%94%B5%E8%AF%9D";

	public CantTouchableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return true;
	}
}
