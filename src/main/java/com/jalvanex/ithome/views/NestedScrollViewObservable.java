/*
 * A NestedScrollView that adds no behavior of its own: both constructors only pass their arguments
 * through to NestedScrollView.
 */
package com.jalvanex.ithome.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The NestedScrollView whose scroll offset CoordinatorLayoutForMe reads.
 */
public class NestedScrollViewObservable extends NestedScrollView {

    public NestedScrollViewObservable(Context context) {
        super(context);
    }

    public NestedScrollViewObservable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
