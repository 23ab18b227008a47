/*
 * Draws a horizontal bar whose filled width follows page-load progress. setProgress clamps the
 * value, cancels any running animator and animates drawnProgress from the current width to the new
 * target, with every frame repainting through onDraw. When the target is 100, an end listener
 * starts fadeOut, which hides the view and resets both progress fields. setProgress never makes
 * the bar visible, so show() must be called again after that.
 */
package com.jalvanex.ithome.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A thin page-load bar at the top of a web page. Progress moves smoothly to each new value; at
 * 100 the bar fills up, fades out and hides itself (GONE) until show() is called again.
 */
public class WebViewProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Drawn progress, 0..100. */
    private float drawnProgress;
    /**
     * Latest clamped target. The animation and fade callbacks read it to tell whether a newer
     * setProgress call came in after they were scheduled.
     */
    private int progress;
    /**
     * Kept so the next setProgress can cancel it; otherwise two animators would write
     * drawnProgress at once.
     */
    private ValueAnimator progressAnimator;

    public WebViewProgressBar(Context context) {
        this(context, null);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#d22222"));
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void show() {
        // Cancels a fade still in progress so that its alpha changes and end action do not hide
        // the bar that was just shown.
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    public void setProgress(int newProgress) {
        // Clamps to 0..100, so 120 becomes 100 and -5 becomes 0.
        newProgress = Math.max(0, Math.min(100, newProgress));
        if (newProgress < progress) {
            // A new page started loading.
            drawnProgress = 0;
        }
        progress = newProgress;
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // Starts from the width drawn now, not from the old target, so a cancelled animation
        // carries on from where it stopped without a jump.
        progressAnimator = ValueAnimator.ofFloat(drawnProgress, newProgress);
        progressAnimator.setDuration(newProgress == 100 ? 200 : 300);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawnProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (newProgress == 100) {
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android's Animator also calls onAnimationEnd after cancel. This check keeps
                    // a replaced animation from fading the bar while a newer, lower target is
                    // active.
                    if (progress == 100) {
                        fadeOut();
                    }
                }
            });
        }
        progressAnimator.start();
    }

    private void fadeOut() {
        animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Resets only if no new load began during the fade. Alpha goes back to 1 in either
                // case.
                if (progress == 100) {
                    setVisibility(GONE);
                    drawnProgress = 0;
                    progress = 0;
                }
                setAlpha(1f);
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width scales with drawnProgress: at 40 on a 1000 px wide view the rectangle spans
        // 0..400.
        canvas.drawRect(0, 0, getWidth() * drawnProgress / 100f, getHeight(), paint);
    }
}
