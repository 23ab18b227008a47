package com.jalvanex.ithome.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

/**
 * An AppBarLayout that remembers how far it is scrolled off (getCurrentOffset, 0 = fully shown),
 * so bottom bars can follow it.
 */
public class IthomeAppbarLayout extends AppBarLayout {

    private int currentOffset;

    public IthomeAppbarLayout(Context context) {
        this(context, null);
    }

    public IthomeAppbarLayout(Context context, AttributeSet attrs) {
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
}
