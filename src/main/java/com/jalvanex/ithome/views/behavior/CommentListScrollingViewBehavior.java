/*
 * Lays out a scrolling view relative to an app bar, as AppBarLayout.ScrollingViewBehavior does.
 * Only AppBarLayouts whose tag is the String "scroll" count as dependencies, so other app bars in
 * the same CoordinatorLayout do not position the view.
 */
package com.jalvanex.ithome.views.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;

public class CommentListScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    public CommentListScrollingViewBehavior() {
    }

    public CommentListScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ScrollingViewBehavior_Layout);
        // Reads behavior_overlayTop from the layout XML, defaulting to 0, so the view can overlap
        // the bar by that many pixels.
        setOverlayTop(a.getDimensionPixelSize(R.styleable.ScrollingViewBehavior_Layout_behavior_overlayTop, 0));
        a.recycle();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout
                && dependency.getTag() != null && dependency.getTag() instanceof String
                && TextUtils.equals((String) dependency.getTag(), "scroll");
    }
}
