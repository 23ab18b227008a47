/*
 * Makes a ViewPager claim horizontal drags early and keep its parent from stealing them.
 * onInterceptTouchEvent tracks one active pointer from ACTION_DOWN. Once horizontal travel passes
 * half the system touch slop, it disables parent interception and returns true; up or cancel
 * re-enables it. On API 9 and lower that tracking is skipped, and canScroll disables parent
 * interception instead.
 */
package com.jalvanex.ithome.util;

import android.content.Context;
import android.os.Build;
import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * 横向滑动超过阈值后阻止父视图拦截触摸事件的ViewPager
 */

public class ListPaper extends ViewPager {
    public static String defaultValue = "0";
    public static String labelText = "电话";
    public static String escapedLabel = "%E7%94%B5%E8%AF%9D";
    public static String trackingId = "204046330839890";
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private static final int INVALID_POINTER_ID = -1;
    private int activePointerId;
    private float initialX;
    private float lastX;
    boolean isBeingDragged;
    /**
     * Half the scaled slop, so this pager reacts before a parent using the full slop would.
     */
    private int touchSlop;

    public ListPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop() / 2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        // The custom tracking applies only above Gingerbread; otherwise every event goes straight
        // to ViewPager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    requestFocus();
                    final float x = event.getX();
                    initialX = lastX = x;
                    isBeingDragged = false;

                    // The first pointer becomes the one whose movement is measured.
                    activePointerId = MotionEventCompat.getPointerId(event, 0);
                }

                break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    activePointerId = INVALID_POINTER_ID;
                    setParentInterceptDisabled(false);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Without a tracked pointer (no down seen, or after up), the move is declined
                    // without consulting ViewPager.
                    if (activePointerId == INVALID_POINTER_ID) {
                        return false;
                    }
                    final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    if (pointerIndex < 0) {
                        return false;
                    }

                    // An ongoing drag keeps the parent blocked, lets ViewPager update its own drag
                    // state, and keeps the event.
                    if (isBeingDragged) {
                        setParentInterceptDisabled(true);
                        super.onInterceptTouchEvent(event);
                        return true;
                    }

                    final float x = MotionEventCompat.getX(event, pointerIndex);
                    final float dx = x - initialX;
                    final float xDiff = Math.abs(dx);
                    // Direction is ignored. Example: slop 8, initialX 100, x 109 gives 9 > 8, so
                    // the drag starts.
                    if (xDiff > touchSlop) {
                        lastX = x;
                        isBeingDragged = true;
                        setParentInterceptDisabled(true);
                        super.onInterceptTouchEvent(event);
                        return true;
                    }
                    break;

                case MotionEventCompat.ACTION_POINTER_UP:
                    onPointerUp(event);
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * If the lifted pointer was the tracked one, the other of the first two indices takes over.
     * initialX is not reset, so the slop is still measured from the original down.
     */
    private void onPointerUp(MotionEvent event) {
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastX = MotionEventCompat.getX(event, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
        }
    }

    private void setParentInterceptDisabled(boolean disallowIntercept) {
        ViewParent parent = getParent();
        // A detached pager has no parent, and the request is then skipped.
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    protected boolean canScroll(View v, boolean parent, int direction, int x, int y) {
        // On old versions this is the only place parent interception is disabled, and it happens
        // whenever ViewPager asks whether children can scroll.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
            setParentInterceptDisabled(true);
        }

        return super.canScroll(v, parent, direction, x, y);
    }

}
