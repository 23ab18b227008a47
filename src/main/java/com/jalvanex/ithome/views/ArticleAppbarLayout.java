package com.jalvanex.ithome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The article page's app bar: a collapsing header with a toolbar at its bottom. Besides the
 * current scroll-off offset it tells how far it scrolls before only the toolbar is left
 * (getCollapsedHeight) and the toolbar's height, so the bottom bar can hide while the toolbar goes.
 */
public class ArticleAppbarLayout extends AppBarLayout {

    private int currentOffset;

    public ArticleAppbarLayout(Context context) {
        this(context, null);
    }

    public ArticleAppbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnOffsetChangedListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                currentOffset = -verticalOffset;
            }
        });
    }

    public int getCurrentOffset() {
        return currentOffset;
    }

    /**
     * True when the bar can scroll off at all.
     */
    public boolean canPerformNestedScroll() {
        return getTotalScrollRange() > 0 && getToolbarHeight() > 0;
    }

    /**
     * The offset at which the header is gone and only the toolbar remains.
     */
    public int getCollapsedHeight() {
        return Math.max(0, getTotalScrollRange() - getToolbarHeight());
    }

    public int getToolbarHeight() {
        Toolbar toolbar = findToolbar(this);
        return toolbar != null ? toolbar.getHeight() : 0;
    }

    private static Toolbar findToolbar(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Toolbar) {
                return (Toolbar) child;
            }
            if (child instanceof ViewGroup) {
                Toolbar toolbar = findToolbar((ViewGroup) child);
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }
}
