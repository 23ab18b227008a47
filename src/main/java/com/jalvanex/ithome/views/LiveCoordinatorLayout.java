package com.jalvanex.ithome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A CoordinatorLayout whose nested scrolling can be switched off (e.g. while the player is full
 * screen), so the app bar stays where it is.
 */
public class LiveCoordinatorLayout extends CoordinatorLayout {

    private boolean nestedScrollEnabled = true;

    public LiveCoordinatorLayout(Context context) {
        super(context);
    }

    public LiveCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedScrollEnabled(boolean enabled) {
        this.nestedScrollEnabled = enabled;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return nestedScrollEnabled && super.onStartNestedScroll(child, target, axes, type);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return nestedScrollEnabled && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }
}
