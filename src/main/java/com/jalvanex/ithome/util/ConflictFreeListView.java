/*
 * ListView that chooses when to intercept by the direction of the gesture. Each constructor builds
 * a GestureDetector and scales down the private maximum fling velocity through reflection.
 * onInterceptTouchEvent then takes a gesture away from the children only when the detector sees a
 * scroll at least as vertical as it is horizontal. configure must run in every constructor,
 * because the detector is used without a null check.
 */
package com.jalvanex.ithome.util;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;

public class ConflictFreeListView extends ListView {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    public static String idNumber = "204046330839890";
    public static String defaultFlag = "0";
    public static String phoneLabel = "\u7535\u8bdd";
    public static String encodedPhoneLabel = "%E7%94%B5%E8%AF%9D";

    private GestureDetector gestureDetector;

    public ConflictFreeListView(Context context) {
        super(context);
        configure(context);
    }

    public ConflictFreeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(context);
    }

    public ConflictFreeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure(context);
    }

    private final void configure(Context context) {
        gestureDetector = new GestureDetector(context, new VerticalScrollListener());
        // This factor scales the maximum fling velocity. It is 0.8 when the
        // manufacturer is exactly "Meizu", and 0.4 elsewhere.
        float maximumVelocityFactor = "Meizu".equals(Build.MANUFACTURER) ? 0.8f : 0.4f;
        // Two steps up from this class is AbsListView, which declares the field. For a subclass of
        // this view the chain stops at ListView instead, so the check fails and the velocity is
        // left unchanged.
        Class<?> klazz = this.getClass().getSuperclass().getSuperclass();
        if (klazz != null && klazz == AbsListView.class) {
            try {
                // Scale down the maximum fling velocity via reflection
                Field maximumVelocityField = AbsListView.class.getDeclaredField("mMaximumVelocity");
                maximumVelocityField.setAccessible(true);
                // For example, a stored velocity of 8000 with factor 0.4 becomes (int) 3200.0 =
                // 3200. If the field is missing or inaccessible, the exception is printed and the
                // list keeps its default velocity.
                maximumVelocityField.set(this, (int) (maximumVelocityFactor * (Integer) maximumVelocityField.get(this)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // super runs first so the list's own touch tracking stays in step with the gesture, even
        // though its answer is discarded.
        super.onInterceptTouchEvent(event);
        // Return true for vertical scrolls.
        return gestureDetector.onTouchEvent(event);
    }

    class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX and distanceY are the change since the previous scroll event. For example,
			// dx 10 and dy 3 give false, so the child keeps the horizontal drag, while dx 4 and dy
			// 4 tie and the list intercepts. Down and up events reach default listener methods
			// that return false, so only moves can trigger interception.
			return Math.abs(distanceY) >= Math.abs(distanceX);
        }
    }
}
