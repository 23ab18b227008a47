/*
 * Handles the slide events of a SliderPanel for an activity. A finished slide closes the activity
 * with no exit animation, and while sliding the status bar color moves from the primary color
 * toward the secondary one. The colors are read through protected getters, so a subclass can
 * supply them from elsewhere.
 */
package com.jalvanex.ithome.views.slidr;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.os.Build;

import androidx.annotation.ColorInt;

import com.jalvanex.ithome.views.slidr.widget.SliderPanel;

/**
 * Finishes the activity when its screen has been slid away, and blends the status bar from the
 * primary to the secondary color while sliding (when both colors are given, i.e. not -1).
 */
class ColorPanelSlideListener implements SliderPanel.OnPanelSlideListener {

    private final Activity activity;
    private final int primaryColor;
    private final int secondaryColor;
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    ColorPanelSlideListener(Activity activity, @ColorInt int primaryColor, @ColorInt int secondaryColor) {
        this.activity = activity;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onClosed() {
        activity.finish();
        // A transition of 0, 0 means no exit animation.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onSlide(float percent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && areColorsValid()) {
            // ArgbEvaluator returns the primary color at 0 and the secondary color at 1.
            // setStatusBarColor exists only from Lollipop on.
            int newColor = (int) evaluator.evaluate(percent, getPrimaryColor(), getSecondaryColor());
            activity.getWindow().setStatusBarColor(newColor);
        }
    }

    protected int getPrimaryColor() {
        return primaryColor;
    }

    protected int getSecondaryColor() {
        return secondaryColor;
    }

    protected boolean areColorsValid() {
        // -1 marks a color as not given; as an ARGB value it is opaque white, so white cannot be
        // used as either color.
        return getPrimaryColor() != -1 && getSecondaryColor() != -1;
    }
}
