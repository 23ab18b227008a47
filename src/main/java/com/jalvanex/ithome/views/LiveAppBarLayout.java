package com.jalvanex.ithome.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The app bar of the live page (player above the tabs).
 */
public class LiveAppBarLayout extends AppBarLayout {

    public LiveAppBarLayout(Context context) {
        super(context);
    }

    public LiveAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
