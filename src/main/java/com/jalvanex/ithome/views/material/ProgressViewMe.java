/*
 * Shows a CircularProgressDrawable set as the view's own background, sized to the view. onMeasure
 * asks for 40dp square by default. onSizeChanged then fits the stroke and radius to the smaller
 * side. The animation is stopped by stop() and again on detach from the window.
 */
package com.jalvanex.ithome.views.material;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * A material-style indeterminate spinner. The spinning arc is the view's background
 * (mProgressDrawable), so callers may tint it through either. start() shows the view and spins,
 * stop() stops spinning and hides the view.
 */
public class ProgressViewMe extends View {

    public CircularProgressDrawable mProgressDrawable;

    public ProgressViewMe(Context context) {
        this(context, null);
    }

    public ProgressViewMe(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressDrawable = new CircularProgressDrawable(context);
        mProgressDrawable.setStyle(CircularProgressDrawable.DEFAULT);
        mProgressDrawable.setColorSchemeColors(Color.parseColor("#d22222"));
        // With this view as callback, the drawable's animation frames redraw the view.
        mProgressDrawable.setCallback(this);
        setBackground(mProgressDrawable);
    }

    public void setProgressColor(int color) {
        mProgressDrawable.setColorSchemeColors(color);
        invalidate();
    }

    public void start() {
        setVisibility(VISIBLE);
        // Without this check, calling start() again while the arc is already spinning would
        // restart it.
        if (!mProgressDrawable.isRunning()) {
            mProgressDrawable.start();
        }
    }

    public void stop() {
        mProgressDrawable.stop();
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 this is 80px, used unless the parent's spec sets or limits the size.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float density = getResources().getDisplayMetrics().density;
        float diameter = Math.min(w, h);
        // At density 2 and 80px, the stroke is max(4, 6.67) = 6.67 and the radius is 40 - 10 = 30,
        // which leaves room for the stroke inside the view.
        float stroke = Math.max(density * 2f, diameter / 12f);
        mProgressDrawable.setStrokeWidth(stroke);
        mProgressDrawable.setCenterRadius(Math.max(0f, diameter / 2f - stroke * 1.5f));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the running animation once the view has left the window.
        mProgressDrawable.stop();
        super.onDetachedFromWindow();
    }
}
