/*
 * Renders a hue/saturation wheel and keeps the picked color as an HSV triple: hue comes from the
 * touch angle and saturation from the touch distance over the wheel radius. Brightness changes
 * only when a linked BrightTuner calls onBrightnessChanged, and the wheel is darkened to match.
 * Every hue or saturation change from a touch is pushed to the tuner so its gradient follows. Both
 * touches and tuner moves report the composed color to the listener, while setColor only reloads
 * the triple and the tuner. Centre, radius and shader are set in onSizeChanged, so drawing and
 * touch handling depend on a layout pass having happened.
 */
package com.jalvanex.ithome.views.ColorPicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An HSV color wheel: the angle picks the hue, the distance from the center the saturation. The
 * brightness comes from an attached BrightTuner. Only touches report colors to the listener;
 * setColor just moves the marker.
 */
public class ColorPicker extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The triple starts as hue 0, saturation 0 and brightness 1, which is white with the marker at
     * the centre.
     */
    private final float[] hsv = new float[]{0f, 0f, 1f};
    private float radius;
    private float centerX;
    private float centerY;
    private BrightTuner brightTuner;
    private OnColorChangedListener onColorChangedListener;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.WHITE);
        markerPaint.setShadowLayer(2 * getResources().getDisplayMetrics().density, 0, 0, Color.argb(120, 0, 0, 0));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.onColorChangedListener = listener;
    }

    /**
     * Links a brightness bar: moving it changes this picker's color, and picking a hue here
     * recolors the bar.
     */
    public void addBrightTuner(BrightTuner tuner) {
        this.brightTuner = tuner;
        tuner.attachTo(this);
        // The tuner's gradient and knob are synced to the current triple at once, before any
        // touch.
        tuner.setHueSaturation(hsv[0], hsv[1], hsv[2]);
    }

    public void setColor(int color) {
        // The triple is overwritten in place. Alpha is lost, since getColor rebuilds an opaque
        // color from the HSV values alone.
        Color.colorToHSV(color, hsv);
        if (brightTuner != null) {
            brightTuner.setHueSaturation(hsv[0], hsv[1], hsv[2]);
        }
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    /** Called by the bright tuner when the user moves it. */
    void onBrightnessChanged(float value) {
        hsv[2] = value;
        invalidate();
        notifyColor();
    }

    private void notifyColor() {
        if (onColorChangedListener != null) {
            onColorChangedListener.onColorChanged(getColor());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // The radius is half the smaller padded side, floored at 1 so that the saturation division
        // in onTouchEvent never divides by zero.
        radius = Math.max(1f, Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f);
        // Thirteen stops at 0, 30, …, 330 and (12 × 30) % 360 = 0 make the sweep end on the same
        // hue it starts with, so there is no seam at angle 0.
        int[] hues = new int[13];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{(i * 30) % 360, 1f, 1f});
        }
        Shader sweep = new SweepGradient(centerX, centerY, hues, null);
        // The radial shader, opaque white at the centre and fading to transparent white at the
        // rim, is drawn over the sweep. Saturation therefore rises outward, matching hsv[1] =
        // distance / radius.
        Shader radial = new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, wheelPaint);
        // SRC_ATOP darkens only pixels already drawn, which is the wheel. Its alpha is (1 − v) ×
        // 255; for example, brightness 0.6 gives 102.
        if (hsv[2] < 1f) {
            // Darken the wheel to the chosen brightness.
            canvas.drawColor(Color.argb((int) ((1f - hsv[2]) * 255), 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }
        // The angle grows clockwise from the +x axis because y points down, the same convention
        // atan2 uses in onTouchEvent, so the marker lands under the finger. A hue of 90 puts the
        // marker straight below the centre.
        double angle = Math.toRadians(hsv[0]);
        float distance = hsv[1] * radius;
        float x = centerX + (float) (Math.cos(angle) * distance);
        float y = centerY + (float) (Math.sin(angle) * distance);
        canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, markerPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - centerX;
                float dy = event.getY() - centerY;
                // atan2 returns −180..180, and negative results are shifted into 0..360; a touch
                // straight above the centre gives −90, which becomes 270.
                float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
                if (hue < 0) {
                    hue += 360f;
                }
                hsv[0] = hue;
                // Touches outside the wheel are clamped to saturation 1, so dragging past the rim
                // keeps full saturation along that angle.
                hsv[1] = Math.min(1f, (float) Math.sqrt(dx * dx + dy * dy) / radius);
                if (brightTuner != null) {
                    brightTuner.setHueSaturation(hsv[0], hsv[1], hsv[2]);
                }
                invalidate();
                notifyColor();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
