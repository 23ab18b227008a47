package com.jalvanex.ithome.ui;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalvanex.ithome.utils.ClickThrottleUtils;

import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;

/** A finger on the screen (shared/touch.md): taps and long presses at a control's on-screen centre. */
public final class Finger {

    private Finger() {
    }

    public static void touch(View v) throws Exception {
        touch(v, 0);
    }

    /**
     * A tap, or a long press when held, at the view's centre, once the view is scrolled into sight and the
     * app's double-tap guard has passed.
     */
    static void touch(View v, long holdMillis) throws Exception {
        // The guard's last click time outlives a test, whose clock starts anew.
        ReflectionHelpers.setStaticField(ClickThrottleUtils.class, "lastClickTime", 0L);
        SignOutAndSettle.idle(500);
        // a finger scrolls the control clear of the bars at the screen's bottom, and waits for what that started:
        // a list brought near its end loads its next page, whose arrival lays out the rows anew
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight() * 3), true);
        SignOutAndSettle.settle(2);
        View root = v.getRootView();
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        float x = loc[0] + v.getWidth() / 2f, y = loc[1] + v.getHeight() / 2f;
        assertTrue(v + " has a size", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        assertTrue(v + " at " + x + "," + y + " is on screen", x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        SignOutAndSettle.idle(holdMillis);
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + Math.max(60, holdMillis), MotionEvent.ACTION_UP, x, y, 0));
        Thread.sleep(100);
        SignOutAndSettle.idle(200);
    }
}
