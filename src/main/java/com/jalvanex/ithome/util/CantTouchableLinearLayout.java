/*
 * LinearLayout whose touch handling can be switched off. While touchable is false,
 * dispatchTouchEvent returns true without calling super, so neither the layout nor any child sees
 * the event, yet the event still counts as consumed. It starts touchable.
 */
package com.jalvanex.ithome.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CantTouchableLinearLayout extends LinearLayout {
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	public static String idNumber = "204046330839890";
	public static String defaultFlag = "0";
	public static String phoneLabel = "\u7535\u8bdd";
	public static String encodedPhoneLabel = "%E7%94%B5%E8%AF%9D";
	private boolean touchable = true;

	public CantTouchableLinearLayout(Context context, AttributeSet attrs) {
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
