package com.jalvanex.ithome.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A single-line label without the font's extra top and bottom padding, so small badges (e.g. the
 * level on a medal) sit exactly in their box.
 */
public class NoPaddingTextView extends AppCompatTextView {

    public NoPaddingTextView(Context context) {
        this(context, null);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY || getLineCount() > 1) {
            return;
        }
        Paint.FontMetricsInt fm = getPaint().getFontMetricsInt();
        // Drops the gap between ascent/descent and the glyph box of the digits and letters.
        int trimmed = (fm.descent - fm.ascent) - Math.round(getTextSize());
        if (trimmed > 0) {
            setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight() - trimmed, 0));
        }
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        Paint.FontMetricsInt fm = getPaint().getFontMetricsInt();
        int trimmed = (fm.descent - fm.ascent) - Math.round(getTextSize());
        if (trimmed > 0 && getLineCount() <= 1) {
            canvas.save();
            canvas.translate(0, -trimmed / 2f);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
