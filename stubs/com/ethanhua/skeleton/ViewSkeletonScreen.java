// Stand-in for Skeleton (ethanhua, com.ethanhua.skeleton.ViewSkeletonScreen): not served. Swaps the target view for
// the skeleton layout in its parent; the shimmer is a repeating fade over the skeleton tinted with the colour.
package com.ethanhua.skeleton;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

public class ViewSkeletonScreen implements SkeletonScreen {
    private final View actualView;
    private final int skeletonResId;
    private final int shimmerColor;
    private final boolean shimmer;
    private final int shimmerDuration;
    /**
     * The angle is stored but never read, so setting it has no effect here, whereas the library
     * uses it to tilt its shimmer band.
     */
    private final int shimmerAngle;
    private View skeletonView;
    private ObjectAnimator animator;

    private ViewSkeletonScreen(Builder builder) {
        this.actualView = builder.view;
        this.skeletonResId = builder.skeletonLayoutResID;
        this.shimmer = builder.shimmer;
        this.shimmerDuration = builder.shimmerDuration;
        this.shimmerAngle = builder.shimmerAngle;
        this.shimmerColor = ContextCompat.getColor(actualView.getContext(), builder.shimmerColor);
    }

    @Override
    public void show() {
        ViewGroup parent = (ViewGroup) actualView.getParent();
        if (parent == null || skeletonView != null) {
            return;
        }
        skeletonView = LayoutInflater.from(actualView.getContext()).inflate(skeletonResId, parent, false);
        int index = parent.indexOfChild(actualView);
        parent.removeView(actualView);
        ViewGroup.LayoutParams lp = actualView.getLayoutParams();
        parent.addView(skeletonView, index, lp != null ? lp : skeletonView.getLayoutParams());
        if (shimmer) {
            Paint paint = new Paint();
            paint.setColorFilter(new PorterDuffColorFilter(shimmerColor, PorterDuff.Mode.SRC_ATOP));
            skeletonView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            // This stub's shimmer differs from the library's sweeping gradient: it tints the
            // skeleton with the shimmer colour through a colour-filtered hardware layer. It then
            // fades the whole view between full and 0.4 alpha, reversing direction and repeating
            // without end until hide() cancels it.
            animator = ObjectAnimator.ofFloat(skeletonView, View.ALPHA, 1f, 0.4f);
            animator.setDuration(shimmerDuration);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        }
    }

    @Override
    public void hide() {
        if (skeletonView == null) {
            return;
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        ViewGroup parent = (ViewGroup) skeletonView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(skeletonView);
            parent.removeView(skeletonView);
            parent.addView(actualView, index);
        }
        skeletonView = null;
    }

    public static class Builder {
        private final View view;
        private int skeletonLayoutResID;
        private boolean shimmer = true;
        private int shimmerColor;
        private int shimmerDuration = 1000;
        private int shimmerAngle = 20;

        public Builder(View view) {
            this.view = view;
            this.shimmerColor = android.R.color.darker_gray;
        }

        public Builder load(@LayoutRes int skeletonLayoutResID) {
            this.skeletonLayoutResID = skeletonLayoutResID;
            return this;
        }

        public Builder color(@ColorRes int shimmerColor) {
            this.shimmerColor = shimmerColor;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        public Builder duration(int shimmerDuration) {
            this.shimmerDuration = shimmerDuration;
            return this;
        }

        public Builder angle(@IntRange(from = 0, to = 30) int shimmerAngle) {
            this.shimmerAngle = shimmerAngle;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen skeletonScreen = new ViewSkeletonScreen(this);
            skeletonScreen.show();
            return skeletonScreen;
        }
    }
}
