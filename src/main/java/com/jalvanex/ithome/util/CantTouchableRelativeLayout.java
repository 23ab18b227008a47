/*
 * RelativeLayout that swallows all touch events until setTouchable(true) is called, since
 * touchable starts false here, unlike the LinearLayout variant. While touchable is false,
 * dispatchTouchEvent reports each event as consumed without passing it to super, so children get
 * nothing.
 */
package com.jalvanex.ithome.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CantTouchableRelativeLayout extends RelativeLayout {
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	public static String idNumber = "204046330839890";
	public static String defaultFlag = "0";
	public static String phoneLabel = "\u7535\u8bdd";
	public static String encodedPhoneLabel = "%E7%94%B5%E8%AF%9D";
	private boolean touchable = false;

	public CantTouchableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isTouchable() {
		return touchable;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return touchable?super.dispatchTouchEvent(ev):true;
	}
}
