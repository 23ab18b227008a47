/*
 * Draws an endless spinner without an animator: each onDraw advances a 270° arc by the time
 * elapsed since the previous frame and, while the view is visible, schedules the next frame.
 * onSizeChanged fits a square circle inside the padding, and onVisibilityChanged restarts the
 * frame clock so the arc does not jump after being hidden.
 */
package com.example.ruanmeiauthshare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Indeterminate loading wheel shown while the man-machine verification page loads
 * (layout man_machine_verfication, id pb): a rotating arc drawn around the view's centre.
 */
public class ProgressWheel extends View {

    private static final int DEFAULT_SIZE_DP = 28;
    /**
     * Turn rate; at 60 fps a 16 ms frame advances the arc by 230 × 16 / 1000 = 3.68°.
     */
    private static final float SPIN_DEGREES_PER_SECOND = 230f;
    /**
     * The arc covers three quarters of the circle, leaving a 90° gap that makes the rotation
     * visible.
     */
    private static final float ARC_SWEEP = 270f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    /**
     * Start angle of the arc in degrees, kept in [0, 360) by the modulo in onDraw.
     */
    private float progress = 0f;
    /**
     * Uptime of the last drawn frame; -1 means there is no previous frame, so the next draw does
     * not advance the arc.
     */
    private long lastTimeAnimated = -1;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(dp(3));
        TypedValue value = new TypedValue();
        // Uses the theme's accent color only when it resolves to a plain color int; a reference or
        // unresolved attribute falls back to the fixed red.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            barPaint.setColor(value.data);
        } else {
            barPaint.setColor(0xFFD22222);
        }
    }

    private float dp(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 28dp plus padding; resolveSize lets an exact or smaller parent size win.
        int size = (int) dp(DEFAULT_SIZE_DP);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float stroke = barPaint.getStrokeWidth();
        // The stroke is centred on the circle's outline, so the diameter loses one stroke width to
        // keep both halves inside; e.g. an 84px view with a 9px stroke gives diameter 75, left
        // 4.5, and the stroke reaches exactly to edge 0.
        float diameter = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) - stroke;
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - diameter) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - diameter) / 2f;
        circleBounds.set(left, top, left + diameter, top + diameter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = android.os.SystemClock.uptimeMillis();
        if (lastTimeAnimated > 0) {
            // Advances by real elapsed time, so a slow frame rate slows the frames but not the
            // turn speed.
            progress = (progress + SPIN_DEGREES_PER_SECOND * (now - lastTimeAnimated) / 1000f) % 360f;
        }
        lastTimeAnimated = now;
        // drawArc measures 0° at three o'clock, so subtracting 90 starts the arc at twelve o'clock
        // when progress is 0.
        canvas.drawArc(circleBounds, progress - 90, ARC_SWEEP, false, barPaint);
        // Each draw posts the next one; checking the view's own visibility stops the loop once it
        // is hidden.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Without this reset the first frame after becoming visible would add the whole hidden
            // interval to the angle.
            lastTimeAnimated = -1;
            invalidate();
        }
    }
}
