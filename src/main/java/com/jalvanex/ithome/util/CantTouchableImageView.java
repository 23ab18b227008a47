/*
 * ImageView that reports every touch event as consumed without dispatching it. Its own touch
 * handling and click listeners never run, and touches on it never reach views behind it. Only the
 * two-argument constructor, the one layout inflation calls, exists.
 */
package com.jalvanex.ithome.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CantTouchableImageView extends ImageView {
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	public static String idNumber = "204046330839890";
	public static String defaultFlag = "0";
	public static String phoneLabel = "\u7535\u8bdd";
	public static String encodedPhoneLabel = "%E7%94%B5%E8%AF%9D";

	public CantTouchableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return true;
	}
}
