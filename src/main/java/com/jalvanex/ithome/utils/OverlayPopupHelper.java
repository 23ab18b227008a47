/*
 * Shows a bottom-anchored content view over a dimming mask inside a FrameLayout, and removes both
 * again. showOverlay adds the mask, still invisible, and returns an OverlayHolder. The caller must
 * then call show(), which adds the content and, on a later main-thread message, slides it up and
 * fades the mask in over 250 ms. Tapping the mask or pressing back calls dismiss(), which reverses
 * both animations and removes the views when they end. The holder ties the activity's back
 * listener and the optional OverlayListener into this show-then-dismiss sequence.
 */
package com.jalvanex.ithome.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.jalvanex.ithome.base.BaseActivity;

public class OverlayPopupHelper {

    public static OverlayHolder showOverlay(BaseActivity activity, FrameLayout outerLayout, View contentLayout, @Nullable OverlayListener listener) {
        View maskView = new View(activity);
        // The ARGB colour is black with alpha 0x50, so the content underneath shows through
        // dimmed.
        maskView.setBackgroundColor(Color.parseColor("#50000000"));
        final OverlayHolder holder = new OverlayHolder(activity, outerLayout, contentLayout, maskView, listener);

        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.dismiss();
            }
        });

        // The mask fills the whole layout but stays invisible until show() fades it in.
        maskView.setVisibility(View.INVISIBLE);
        maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        outerLayout.addView(maskView);

        return holder;
    }

    public static final class OverlayHolder {

        private BaseActivity activity;

        private FrameLayout layout;

        private View maskView;

        private View contentView;

        @Nullable
        private OverlayListener listener;

        private boolean dismissed;

        private OverlayHolder(BaseActivity activity, FrameLayout layout, View contentView, View maskView, @Nullable OverlayListener listener) {
            this.activity = activity;
            this.layout = layout;
            this.contentView = contentView;
            this.maskView = maskView;
            this.listener = listener;
        }

        public void show() {
            // This no-op listener makes the content consume taps, so touches on it do not fall
            // through to the mask below and dismiss the overlay.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            contentView.setVisibility(View.INVISIBLE);

            contentView.setVisibility(View.INVISIBLE);
            // The content takes full width and its own height, pinned to the bottom edge.
            // contentView must have no parent yet, since addView rejects a child that already has
            // one.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;

            contentView.setLayoutParams(params);
            layout.addView(contentView);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Deferred to a later main-thread message so that getHeight() is read after
                    // the newly added view has had a chance to lay out. Starting translated by
                    // that height puts the view just below the bottom edge before it slides to 0.
                    contentView.setTranslationY(contentView.getHeight());
                    contentView.animate().translationY(0)
                            .setDuration(250)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // The content becomes visible only once the slide starts, so
                                    // it never flashes at its final position.
                                    contentView.setVisibility(View.VISIBLE);
                                }
                            }).start();

                    Animation anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
                    anim.setDuration(250);
                    maskView.setVisibility(View.VISIBLE);
                    maskView.startAnimation(anim);

                    // While the overlay is shown, back presses dismiss it. dismiss() clears this
                    // listener again.
                    activity.setBackListener(new BaseActivity.BackKeyListener() {
                        @Override
                        public void onBack() {
                            dismiss();
                        }
                    });

                    if (listener != null) {
                        listener.onShow();
                    }
                }
            });

        }

        public void dismiss() {
            // dismissed is never reset, so any tap or back press after the first dismissal is
            // ignored while the exit animations run.
            if (contentView == null || maskView == null || dismissed) {
                return;
            }
            dismissed = true;
            activity.setBackListener(null);
            contentView.animate().translationY(contentView.getHeight()).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Views leave the layout only after their exit animations finish. The parent
                    // check tolerates a view that has already been removed.
                    if (contentView.getParent() != null) {
                        ((ViewGroup) contentView.getParent()).removeView(contentView);
                    }
                }
            }).start();

            Animation anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (maskView.getParent() != null) {
                        ((ViewGroup) maskView.getParent()).removeView(maskView);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            anim.setDuration(250);
            maskView.startAnimation(anim);

            // onDismiss runs right away, before either exit animation ends and before the views
            // are removed.
            if (listener != null) {
                listener.onDismiss();
            }
        }

    }

    public interface OverlayListener {
        void onShow();
        void onDismiss();
    }

}
