/*
 * Keeps a view's vertical translation equal to that of the sibling tagged "bottom", so the view
 * rides along as that bar slides.
 */
package com.jalvanex.ithome.views.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CustomFabBehavior extends CoordinatorLayout.Behavior {
    public CustomFabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (dependency.getTag() != null) {
            try {
                // A tag that is not a String throws a ClassCastException, which is caught below,
                // so such views are not dependencies.
                return ((String) dependency.getTag()).equals("bottom");
            } catch (Exception e) {
            }
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        child.setTranslationY(dependency.getTranslationY());
        return true;
    }
}
