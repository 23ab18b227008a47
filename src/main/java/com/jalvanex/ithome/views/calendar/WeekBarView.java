/*
 * Draws the seven weekday labels, Sunday first, centered in equal columns across the width.
 * changeMode switches the label color between a day value and a night value. The bar measures to
 * 30 dp high within the parent's limits and takes the full offered width.
 */
package com.jalvanex.ithome.views.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The row of weekday names above a calendar, Sunday first, in seven equal columns.
 */
public class WeekBarView extends View {

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = Color.parseColor("#666666");

    public WeekBarView(Context context) {
        this(context, null);
    }

    public WeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void changeMode(boolean nightMode) {
        textColor = Color.parseColor(nightMode ? "#8a8a8a" : "#666666");
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 30 dp, so 90 px at density 3, which resolveSize then fits to the parent's limits.
        int height = (int) (30 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(textColor);
        float cellW = getWidth() / 7f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Moving the baseline down by half of -(ascent+descent), ascent being negative, centers
        // the glyphs vertically.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < WEEK_DAYS.length; i++) {
            canvas.drawText(WEEK_DAYS[i], cellW * i + cellW / 2f, baseline, paint);
        }
    }
}
