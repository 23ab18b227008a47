/*
 * Draws an on/off switch as a rounded track and a round thumb, whose position and colors follow
 * one progress value from 0 (off) to 1 (on). A click goes through performClick to toggle and then
 * setChecked. setChecked ignores a repeat of the current state, stores the new state, starts
 * animating progress toward the matching end, and calls the listener at once rather than when the
 * slide finishes. While detached or not yet laid out, progress jumps straight to the target. Thumb
 * and track colors can be replaced at any time and are blended channel by channel on each draw.
 */
package com.jalvanex.ithome.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A two-state switch drawn as a rounded track with a round thumb. Tapping toggles it; the thumb
 * slides across and both track and thumb blend between their checked and unchecked colors.
 */
public class CustomSwitch extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomSwitch view, boolean isChecked);
    }

    private static final long ANIMATION_DURATION = 200;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();

    private boolean checked;
    /** 0 = unchecked position, 1 = checked position. */
    private float progress;
    private ValueAnimator animator;
    private OnCheckedChangeListener onCheckedChangeListener;

    private int thumbCheckedColor = Color.parseColor("#d22222");
    private int thumbUncheckedColor = Color.parseColor("#f1f1f1");
    private int trackCheckedColor = Color.parseColor("#80d22222");
    private int trackUncheckedColor = Color.parseColor("#b9b9b9");

    public CustomSwitch(Context context) {
        this(context, null);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets taps reach performClick.
        setClickable(true);
        thumbPaint.setShadowLayer(dp(1.5f), 0, dp(0.5f), Color.argb(60, 0, 0, 0));
        // Software rendering is set so that the thumb's shadow layer is drawn.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means any click listener already sees the new state.
        toggle();
        return super.performClick();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * @param notify false changes the state without calling the listener
     */
    public void setChecked(boolean checked, boolean notify) {
        // An unchanged state starts no animation and calls no listener, so a listener that sets
        // the same value again does not recurse.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        animateTo(checked ? 1f : 0f);
        if (notify && onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public void setThumbColors(int checkedColor, int uncheckedColor) {
        thumbCheckedColor = checkedColor;
        thumbUncheckedColor = uncheckedColor;
        invalidate();
    }

    public void setTrackColors(int checkedColor, int uncheckedColor) {
        trackCheckedColor = checkedColor;
        trackUncheckedColor = uncheckedColor;
        invalidate();
    }

    private void animateTo(float target) {
        if (animator != null) {
            // Cancelling leaves progress wherever the old animation stopped, so the new one starts
            // from the thumb's current position.
            animator.cancel();
        }
        // With no window or no width there is nothing visible to animate, for example when
        // setChecked is called before the first layout, so the end state is applied directly.
        if (!isAttachedToWindow() || getWidth() == 0) {
            progress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        // The duration scales with the distance left; reversing from progress 0.5 back to 0 takes
        // 100ms instead of 200ms.
        animator.setDuration((long) (ANIMATION_DURATION * Math.abs(target - progress)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default content size is 44 × 26dp plus padding, and resolveSize fits it to the
        // parent's exact or at-most limits.
        int w = resolveSize((int) dp(44) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) dp(26) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The thumb radius fits both the height and half the width, minus a 2dp margin. For 44 ×
        // 26dp content at density 1, this gives min(26, 22) / 2 − 2 = 9.
        float thumbRadius = Math.min(height, width / 2f) / 2f - dp(2);
        // The track is 1.4 thumb radii tall, thinner than the thumb's diameter, so the thumb
        // overhangs it.
        float trackHeight = thumbRadius * 1.4f;
        float cy = top + height / 2f;

        trackRect.set(left + dp(2), cy - trackHeight / 2f, left + width - dp(2), cy + trackHeight / 2f);
        trackPaint.setColor(blend(trackUncheckedColor, trackCheckedColor, progress));
        canvas.drawRoundRect(trackRect, trackHeight / 2f, trackHeight / 2f, trackPaint);

        float startX = left + dp(2) + thumbRadius;
        float endX = left + width - dp(2) - thumbRadius;
        // The thumb centre moves linearly from the left end to the right end of the track, each
        // inset by 2dp plus the radius.
        float cx = startX + (endX - startX) * progress;
        thumbPaint.setColor(blend(thumbUncheckedColor, thumbCheckedColor, progress));
        canvas.drawCircle(cx, cy, thumbRadius, thumbPaint);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled switch draws the whole view at half opacity.
        setAlpha(enabled ? 1f : 0.5f);
    }

    private static int blend(int from, int to, float fraction) {
        // Each channel, alpha included, is interpolated linearly and truncated. Halfway from
        // #b9b9b9 to #80d22222, alpha gives 255 + (128 − 255) × 0.5 = 191 and red gives 185 + 25 ×
        // 0.5 = 197.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    private float dp(float value) {
        // Converts dp to pixels using the display density read on each call.
        return value * getResources().getDisplayMetrics().density;
    }
}
