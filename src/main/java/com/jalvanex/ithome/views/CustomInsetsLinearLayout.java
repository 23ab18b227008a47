package com.jalvanex.ithome.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

/**
 * A LinearLayout that keeps its own padding when it is told to fit system windows (it adds the
 * bottom inset to it instead of replacing it) and that can switch to the grey card color used on
 * grey pages.
 */
public class CustomInsetsLinearLayout extends LinearLayout {

    private boolean useGreyColor;
    private final int basePaddingBottom;

    public CustomInsetsLinearLayout(Context context) {
        this(context, null);
    }

    public CustomInsetsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaddingBottom = getPaddingBottom();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (getFitsSystemWindows()) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), basePaddingBottom + insets.getSystemWindowInsetBottom());
            return insets;
        }
        return super.onApplyWindowInsets(insets);
    }

    public void setUseGreyColor(boolean useGreyColor) {
        if (this.useGreyColor == useGreyColor) {
            return;
        }
        this.useGreyColor = useGreyColor;
        setBackgroundColor(useGreyColor ? Color.parseColor("#0d000000") : Color.TRANSPARENT);
    }
}
