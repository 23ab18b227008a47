/*
 * Paints one filled circle in the color given to setColor, white until then. The circle is centred
 * in the view and sized to the smaller padded side. When the color is nearly white, with
 * brightness above 0.9 and saturation below 0.1, a 1dp grey ring is drawn over its edge so it
 * stays visible on a white background.
 */
package com.jalvanex.ithome.views.ColorPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle of one color (color swatches and the preview of the picked color). Light colors
 * get a thin grey outline so they stay visible on white.
 */
public class CircleView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        strokePaint.setColor(Color.parseColor("#dddddd"));
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the smaller padded side minus the stroke width, so the ring stays
        // inside the view. For a 40px square with no padding at density 2, this gives 20 − 2 = 18.
        // The centre uses the full size and ignores padding.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - strokePaint.getStrokeWidth();
        fillPaint.setColor(color);
        canvas.drawCircle(cx, cy, radius, fillPaint);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (hsv[2] > 0.9f && hsv[1] < 0.1f) {
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
    }
}
