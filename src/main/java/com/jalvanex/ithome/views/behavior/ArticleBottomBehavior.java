/*
 * Moves a bottom bar vertically in step with an ArticleAppbarLayout in a CoordinatorLayout. On
 * each app bar change, the child's translation becomes the bottom bar height times the app bar's
 * offset beyond its collapsed height, divided by its toolbar height. Callers can pause this
 * through setIntercept, and turning off the "autoHideAppbarAndBottomBar" setting stops it.
 */
package com.jalvanex.ithome.views.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.ArticleAppbarLayout;

public class ArticleBottomBehavior extends CoordinatorLayout.Behavior<View> {
    private int mBottomBarHeight;
    private boolean mIntercept;

    public ArticleBottomBehavior() {
        super();
    }

    public ArticleBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof ArticleAppbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (mIntercept)
            return false;
        if (!(Boolean) SettingsStore.getValue("autoHideAppbarAndBottomBar", true))
            return false;
        // Measured lazily on first use; if the result is zero it is fetched again on the next
        // change.
        if (mBottomBarHeight == 0)
            mBottomBarHeight = (int) CommonUtils.getBottomBarHeight(child.getContext());
        try {
            final ArticleAppbarLayout appbar = (ArticleAppbarLayout) dependency;
            if (appbar.canPerformNestedScroll()) {
                // Example: offset 150, collapsed height 100 and toolbar height 100 give 0.5, so a
                // 120px bar moves by 60px.
                final float percent = (float) (appbar.getCurrentOffset() - appbar.getCollapsedHeight()) / (float) appbar.getToolbarHeight();
                ViewCompat.setTranslationY(child, mBottomBarHeight * percent);
                return true;
            }

        } catch (Exception e) {
        }
        return false;
    }

    /**
     * While true, changes are ignored and the bar keeps its last translation.
     */
    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }
}
