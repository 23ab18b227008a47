package com.rensadex.bigbangcore.Boom;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Animations of the action bar and the highlight behind the selected rows.
 */
public class BarAnimator {

    private static final long DURATION = 200;

    /**
     * Fades the bar in and grows the highlight to the given height.
     */
    public static void show(View bar, View background, int backgroundHeight) {
        bar.setAlpha(0f);
        bar.animate().alpha(1f).setDuration(DURATION).start();
        background.setAlpha(0f);
        setHeight(background, backgroundHeight);
        background.animate().alpha(1f).setDuration(DURATION).start();
    }

    public static void hide(final View bar, final View background) {
        bar.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                bar.setVisibility(View.INVISIBLE);
            }
        }).start();
        background.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                background.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    /**
     * Slides a view vertically from one translation to another.
     */
    public static void moveTo(View view, float fromY, float toY) {
        view.setTranslationY(fromY);
        view.animate().translationY(toY).setDuration(DURATION).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Slides the highlight to a new top and resizes it to the new height at the same time.
     */
    public static void animateTo(final View background, int toHeight, float fromY, float toY) {
        final int fromHeight = background.getLayoutParams() != null && background.getLayoutParams().height > 0
                ? background.getLayoutParams().height : background.getHeight();
        final int targetHeight = toHeight;
        moveTo(background, fromY, toY);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                setHeight(background, (int) (fromHeight + (targetHeight - fromHeight) * f));
            }
        });
        animator.start();
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
