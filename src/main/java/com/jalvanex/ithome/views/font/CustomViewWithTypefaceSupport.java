/*
 * Draws one line of text with its own Paint and sizes itself to fit that text. setTypeface and
 * setText both change the size, so each asks for a new layout as well as a redraw.
 */
package com.jalvanex.ithome.views.font;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws its own text and takes a typeface through setTypeface, so the custom-font
 * library can hand it the app font like it does for TextViews.
 */
public class CustomViewWithTypefaceSupport extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";

    public CustomViewWithTypefaceSupport(Context context) {
        this(context, null);
    }

    public CustomViewWithTypefaceSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts at 14sp, because scaledDensity follows the user's font scale.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Width is the rounded-up text advance plus horizontal padding; an empty text measures as
        // padding only.
        int w = (int) Math.ceil(paint.measureText(text, 0, text.length())) + getPaddingLeft() + getPaddingRight();
        int h = fm.descent - fm.ascent + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ascent is negative, so subtracting it puts the baseline low enough that the top of the
        // glyphs sits on the top padding.
        canvas.drawText(text, 0, text.length(), getPaddingLeft(), getPaddingTop() - paint.getFontMetricsInt().ascent, paint);
    }
}
