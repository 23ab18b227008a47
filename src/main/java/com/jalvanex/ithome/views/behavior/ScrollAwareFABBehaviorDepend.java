/*
 * Moves a FloatingActionButton out of view as an app bar scrolls away, on top of the standard FAB
 * behavior. Any AppBarLayout becomes an extra dependency. On each change, the button is translated
 * by its height plus bottom margin times the bar's Y over the toolbar height.
 */
package com.jalvanex.ithome.views.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalvanex.ithome.R;

public class ScrollAwareFABBehaviorDepend extends FloatingActionButton.Behavior {
    private int toolbarHeight;

    public ScrollAwareFABBehaviorDepend(Context context, AttributeSet attrs) {
        toolbarHeight = (int) context.getResources().getDimension(R.dimen.common_toolbar_height);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency)
                || dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // The base result is kept and returned so the standard dependency handling still takes
        // effect.
        final boolean returnValue = super.onDependentViewChanged(parent, child, dependency);
        if (dependency instanceof AppBarLayout) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            final int bottomMargin = lp.bottomMargin;
            final float percent = dependency.getY() / toolbarHeight;

            int FABHeight = child.getHeight() + bottomMargin;
            // Example: bar Y -28 with toolbar height 56 gives -0.5, so a 56px button with a 16px
            // margin moves down 36px. At Y -56 it moves the full 72px.
            child.setTranslationY(-FABHeight * percent);
        }

        return returnValue;
    }
}
