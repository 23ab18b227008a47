/*
 * Image span that shrinks its drawable to fit the font height and draws it inline with the text.
 * getScaledDrawable computes and caches the bounds, and getSize reports the scaled width while
 * keeping the font's own line metrics. draw either paints the image or falls back to drawing the
 * covered characters.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class ScaledImageSpan extends ImageSpan {

    private static final char[] ellipsisChars = new char[] { '\u2026' };
    private static final char[] twoDotLeaderChars = new char[] { '\u2025' };

    private WeakReference<Drawable> cachedDrawable;

    public ScaledImageSpan(Context context, int resource) {
        super(context, resource);
    }

    public ScaledImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect realBounds = getScaledDrawable(paint).getBounds();

        // Copies the paint's own metrics into fm, so the image never makes the line taller or
        // shorter than plain text in that font.
        if(fm != null) {
            Paint.FontMetricsInt fmPaint = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(fmPaint);

            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;

            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }

        return realBounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        String textString = text.toString().substring(start, end);

        // If the covered text starts with … or ‥, as when that part of the text has been
        // ellipsized, the characters are drawn instead of the image so the ellipsis stays visible.
        if(ellipsisChars[0] == textString.charAt(0) || twoDotLeaderChars[0] == textString.charAt(0)) {
            canvas.save();
            canvas.drawText(textString, x, y, paint);
            canvas.restore();
        }
        else {
            Drawable drawable = getScaledDrawable(paint);
            canvas.save();

            // 用来处理要绘制的区域(可以不用)
            Paint.FontMetricsInt fmPaint = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(fmPaint);
            Rect rect = drawable.getBounds();

            // Moves the origin to the top of the font ascent above baseline y. The drawable's
            // bounds then position it from there, including any centring offset.
            canvas.translate(x,  y + fmPaint.ascent);

            drawable.draw(canvas);
            canvas.restore();
        }
    }

    private Drawable getScaledDrawable(Paint paint) {
        // Bounds are computed once, from the paint first seen, and reused while the weak reference
        // still holds the drawable. If it has been collected, getDrawable is called and the
        // drawable is scaled again.
        Drawable drawable = cachedDrawable != null ? cachedDrawable.get() : null;
        if(drawable == null) {
            drawable = getDrawable();

            // 计算要缩放的宽高比
            int fontHeight = paint.getFontMetricsInt(null);
            int realWidth  = drawable.getIntrinsicWidth();
            int realHeight = drawable.getIntrinsicHeight();
            int targetTop  = 0;

            float scaleRadio;
            if (fontHeight > realHeight) {
                targetTop = (fontHeight - realHeight) / 2;
            }

            // The image is only ever shrunk: height is the smaller of the font and image heights,
            // and width follows the same ratio. A shorter image keeps its size and is centred
            // vertically. For example, font 40 with an 80×60 image gives bounds 0,0,53,40, and
            // font 40 with a 20×20 image gives 0,10,20,30.
            int targetHeight = Math.min(fontHeight, realHeight);
            scaleRadio = (float) targetHeight / realHeight;

            drawable.setBounds(new Rect(0, targetTop, (int) (realWidth * scaleRadio), targetTop + targetHeight));
            cachedDrawable = new WeakReference<Drawable>(drawable);
        }

        return drawable;
    }
}
