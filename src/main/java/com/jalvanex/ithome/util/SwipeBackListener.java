package com.jalvanex.ithome.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 向右快速横滑关闭页面。
 */
public class SwipeBackListener extends GestureDetector.SimpleOnGestureListener {

    private static final float MIN_DISTANCE_DP = 80f;
    private static final float MIN_VELOCITY_DP = 300f;

    private final Activity activity;

    public SwipeBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) return false;
        float density = activity.getResources().getDisplayMetrics().density;
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (dx > MIN_DISTANCE_DP * density && Math.abs(dx) > Math.abs(dy) * 2 && velocityX > MIN_VELOCITY_DP * density) {
            activity.finish();
            return true;
        }
        return false;
    }
}
