/*
 * An image span that scales its drawable to the paint's font height and keeps the scaled drawable
 * behind a weak reference. getSize and draw both get it from resolveDrawable, which fetches and
 * scales again only after the cached drawable has been collected. draw renders ellipsis characters
 * as text instead.
 */
package com.jalvanex.emotionkeyboard.emotionkeyboardview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class EmotionImageSpan extends ImageSpan {

    /**
     * Weak, so the drawable can be reclaimed. When that happens, resolveDrawable fetches it from
     * getDrawable again and recomputes its bounds.
     */
    private WeakReference<Drawable> drawableRef;

    private static final char[] ELLIPSIS_CHARS = new char[] { (char) 8230 };
    private static final char[] TWO_DOT_LEADER_CHARS = new char[] { (char) 8229 };

    public EmotionImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public EmotionImageSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     * Copies the paint's own font metrics into fm, so a line holding the image keeps the text's
     * height. The width returned is the scaled right edge, e.g. 50 for the 100x80 image in the
     * resolveDrawable example.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = resolveDrawable(paint);
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt temp = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(temp);
            fm.ascent = temp.ascent;
            fm.descent = temp.descent;
            fm.top = temp.top;
            fm.bottom = temp.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Only the first character of the span's text decides between image and text.
        String sequence = text.toString().substring(start, end);
        // Ellipsis characters are drawn as plain text instead of the image
        if (ELLIPSIS_CHARS[0] != sequence.charAt(0) && TWO_DOT_LEADER_CHARS[0] != sequence.charAt(0)) {
            Drawable drawable = resolveDrawable(paint);
            canvas.save();
            Paint.FontMetricsInt metricsInt = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(metricsInt);
            drawable.getBounds();
            // Moves the origin to the ascent above the baseline. Because the bounds start at py,
            // an image shorter than the font sits centred in that band.
            canvas.translate(x, y + metricsInt.ascent);
            drawable.draw(canvas);
            canvas.restore();
        } else {
            canvas.save();
            canvas.drawText(sequence, x, y, paint);
            canvas.restore();
        }
    }

    private Drawable resolveDrawable(Paint paint) {
        Drawable drawable = null;
        if (drawableRef != null) {
            drawable = drawableRef.get();
        }
        if (drawable == null) {
            drawable = getDrawable();
            // Example: font height 40 with a 100x80 image gives py 0, size 40, ratio 0.5 and
            // Rect(0,0,50,40). A 20x20 image gives py 10 and Rect(0,10,20,30).
            int fontHeight = paint.getFontMetricsInt(null);
            int dW = drawable.getIntrinsicWidth();
            int dH = drawable.getIntrinsicHeight();
            int py = 0;
            if (fontHeight > dH) {
                py = (fontHeight - dH) / 2;
            }
            // Images are only shrunk, never enlarged: a drawable shorter than the font keeps its
            // intrinsic size.
            int drawableSize = Math.min(fontHeight, dH);
            float ratio = (drawableSize / (float) dH);
            int finalWidth = (int) (dW * ratio);
            Rect rect = new Rect(0, py, finalWidth, py + drawableSize);
            drawable.setBounds(rect);
            drawableRef = new WeakReference<>(drawable);
        }
        return drawable;
    }
}
