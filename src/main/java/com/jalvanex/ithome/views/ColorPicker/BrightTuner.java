/*
 * Draws a horizontal bar shaded from black to the full-brightness form of the current hue and
 * saturation, with a round knob at the current brightness, and turns drags along it into a
 * brightness from 0 to 1. A ColorPicker links itself through attachTo and pushes its hue,
 * saturation and brightness in through setHueSaturation. Each drag reports the new brightness back
 * through onBrightnessChanged. Both ends of the bar are inset by the knob radius, so the knob
 * centre never leaves the view.
 */
package com.jalvanex.ithome.views.ColorPicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal brightness bar for a ColorPicker: it runs from black to the picker's hue and
 * saturation at full brightness. Dragging the knob sets the picker's brightness.
 */
public class BrightTuner extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private float hue;
    private float saturation;
    private float value = 1f;
    private ColorPicker colorPicker;

    public BrightTuner(Context context) {
        this(context, null);
    }

    public BrightTuner(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        knobPaint.setColor(Color.WHITE);
        knobPaint.setShadowLayer(2 * density, 0, 0, Color.argb(120, 0, 0, 0));
        // Software rendering is set so that the shadow layer on the knob paint is drawn.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    void attachTo(ColorPicker picker) {
        this.colorPicker = picker;
    }

    void setHueSaturation(float hue, float saturation, float value) {
        this.hue = hue;
        this.saturation = saturation;
        this.value = value;
        updateShader();
        invalidate();
    }

    private float knobRadius() {
        // The knob radius is half the view height, capped at 10dp; for example, a 16dp tall view
        // gets an 8dp radius.
        return Math.min(getHeight() / 2f, 10 * getResources().getDisplayMetrics().density);
    }

    private void updateShader() {
        float r = knobRadius();
        int end = Color.HSVToColor(new float[]{hue, saturation, 1f});
        // The gradient spans the same inset range as the knob, from r to width minus r. The end
        // color always uses brightness 1, so the bar shows the whole range whatever the current
        // value is. The max(r + 1, ...) keeps the end point past the start point when the view is
        // narrower than two radii, as it is at width 0 before layout.
        barPaint.setShader(new LinearGradient(r, 0, Math.max(r + 1, getWidth() - r), 0, Color.BLACK, end, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient's end points depend on the width and on knobRadius, so the shader is
        // rebuilt on every resize as well as on every color push.
        updateShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = knobRadius();
        // The bar is as thick as the knob radius, so the knob, drawn at 0.9 r, sticks out above
        // and below it.
        float barHeight = r;
        float cy = getHeight() / 2f;
        barRect.set(r, cy - barHeight / 2f, getWidth() - r, cy + barHeight / 2f);
        canvas.drawRoundRect(barRect, barHeight / 2f, barHeight / 2f, barPaint);
        // Value 0 puts the knob centre at r and value 1 at width minus r; with width 200 and r 10,
        // value 0.5 gives x = 10 + 180 × 0.5 = 100.
        float x = r + (getWidth() - 2 * r) * value;
        canvas.drawCircle(x, cy, r * 0.9f, knobPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This keeps a scrolling parent from taking over the drag; the flag is released
                // again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                float r = knobRadius();
                float width = Math.max(1f, getWidth() - 2 * r);
                // This is the inverse of the onDraw mapping, clamped to 0..1. With width 200, r 10
                // and a touch at x 55, it gives 45 / 180 = 0.25. The width floor of 1 avoids a
                // division by zero.
                value = Math.max(0f, Math.min(1f, (event.getX() - r) / width));
                invalidate();
                if (colorPicker != null) {
                    colorPicker.onBrightnessChanged(value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
