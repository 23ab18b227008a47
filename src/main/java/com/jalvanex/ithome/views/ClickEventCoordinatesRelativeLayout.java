package com.jalvanex.ithome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Remembers the vertical screen position of the last touch-down, so a popup can be placed where the row
 * was tapped.
 */
public class ClickEventCoordinatesRelativeLayout extends RelativeLayout {

    private int lastClickRawY;

    public ClickEventCoordinatesRelativeLayout(Context context) {
        super(context);
    }

    public ClickEventCoordinatesRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastClickRawY = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getLastClickRawY() {
        return lastClickRawY;
    }
}
