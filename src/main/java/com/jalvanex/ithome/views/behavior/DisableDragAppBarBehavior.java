/*
 * An app bar behavior that ignores drag gestures made on the app bar itself.
 */
package com.jalvanex.ithome.views.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class DisableDragAppBarBehavior extends AppBarLayout.Behavior {
    public DisableDragAppBarBehavior() {
        super();
    }

    public DisableDragAppBarBehavior(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Returning false for MOVE and UP means the base behavior never drags or flings the bar by
        // touch on the bar. DOWN, CANCEL and other actions still reach it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                return false;
        }
        return super.onTouchEvent(parent, child, ev);
    }
}
