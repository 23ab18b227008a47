/*
 * Slides a comment list's bottom view in proportion to the offset of an app bar tagged "scroll".
 * While the auto-hide setting is on, layoutDependsOn links the child only to an AppBarLayout with
 * that String tag. onDependentViewChanged then sets the child's translation to its own height
 * times the bar's current offset over the toolbar height. The toolbar height comes from a
 * dimension resource unless setToolbarHeight replaces it.
 */
package com.jalvanex.ithome.views.behavior;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.IthomeAppbarLayout;

public class CommentListBottomBehavior extends CoordinatorLayout.Behavior<View> {
    private int mToolbarHeight;

    public CommentListBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        mToolbarHeight = (int) context.getResources().getDimension(R.dimen.common_toolbar_height);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return (Boolean) SettingsStore.getValue("autoHideAppbarAndBottomBar", true)
                && dependency instanceof AppBarLayout
                && dependency.getTag() != null && dependency.getTag() instanceof String
                && TextUtils.equals((String) dependency.getTag(), "scroll");
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (!(Boolean) SettingsStore.getValue("autoHideAppbarAndBottomBar", true))
            return false;
        if (!(Boolean) SettingsStore.getValue("autoHideAppbarAndBottomBar", true))
            return false;
        try {
            IthomeAppbarLayout mAppBar = (IthomeAppbarLayout) dependency;
            // Example: offset 28 with toolbar height 56 gives 0.5, so a 48px tall view moves by
            // 24px.
            final float percent = ((float) mAppBar.getCurrentOffset() / (float) mToolbarHeight);
            ViewCompat.setTranslationY(child, child.getHeight() * percent);
        } catch (Exception e) {
            // Reached when the dependency is not an IthomeAppbarLayout, which leaves the
            // translation untouched.
            return false;
        }
        return true;
    }

    public void setToolbarHeight(int toolbarHeight) {
        mToolbarHeight = toolbarHeight;
    }
}
