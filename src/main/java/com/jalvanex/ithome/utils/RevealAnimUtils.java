/*
 * Shows or hides a search bar and a settings panel. On Lollipop and later they open with a
 * circular reveal and close with its reverse; older devices just switch visibility. In each toggle
 * the view's current visibility decides the direction: a visible cardHeaderSearch or panelView is
 * closed, otherwise it is opened. Each animated branch sets the final visibility in
 * onAnimationEnd; if that throws, the work is posted again to a main-looper Handler. Opening the
 * search also focuses the text field and shows the keyboard, and closing hides the keyboard again.
 */
package com.jalvanex.ithome.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reveal 动画
 */
public class RevealAnimUtils {
    public static void toggleSearchBar(final Context context, final CardView cardHeaderSearch,
                                       final View cardSearch, final EditText etSearch,
                                       final int indexFromRight) {
        // Delegates with a null RecyclerView, so no results list is shown by this overload.
        toggleSearchBar(context, cardHeaderSearch, cardSearch, null, etSearch, indexFromRight);
    }

    public static void toggleSearchBar(final Context context, final CardView cardHeaderSearch,
                                       final View cardSearch, final RecyclerView rvSearchResults,
                                       final EditText etSearch, final int indexFromRight) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Animation searchBarAnim = AnimationUtils.loadAnimation(context.getApplicationContext(), android.R.anim.fade_in);
        AnimationUtils.loadAnimation(context.getApplicationContext(), android.R.anim.fade_out);
        final int extraPadding = CommonUtils.dpToPx(context, 23);
        final int iconWidth = CommonUtils.dpToPx(context, 35);
        // Distance of the reveal centre from the card's right edge, e.g. indexFromRight 1 gives 23
        // + 35 = 58 dp, the middle of the second icon from the right.
        final int radiusOffset = extraPadding + iconWidth * indexFromRight;
        if (cardHeaderSearch.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && indexFromRight >= 0) {
                // Closing shrinks the circle from the card's diagonal, which covers the whole card
                // from any centre inside it, down to 0. The centre sits 53 dp from the top.
                Animator animator = ViewAnimationUtils.createCircularReveal(cardSearch, cardSearch.getWidth() - radiusOffset, CommonUtils.dpToPx(context, 53),
                        (float) Math.hypot(cardSearch.getWidth(), cardSearch.getHeight()), 0);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {}

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        try {
                            cardSearch.setVisibility(View.GONE);
                            cardHeaderSearch.setVisibility(View.GONE);
                            CommonUtils.hideSoftInputFromView(etSearch, context);
                        } catch (Exception ignored) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    cardSearch.setVisibility(View.GONE);
                                    cardHeaderSearch.setVisibility(View.GONE);
                                    CommonUtils.hideSoftInputFromView(etSearch, context);
                                }
                            });
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {}

                    @Override
                    public void onAnimationRepeat(Animator animator) {}
                });
                // The header is hidden at once, while cardSearch stays visible until the shrinking
                // circle ends.
                cardHeaderSearch.setVisibility(View.GONE);
                animator.setDuration(300);
                animator.start();
            } else {
                CommonUtils.hideSoftInputFromView(etSearch, context);
                cardSearch.setVisibility(View.GONE);
                cardHeaderSearch.setVisibility(View.GONE);
            }
            //防止双击
            cardHeaderSearch.setEnabled(false);
        } else {
            // A negative indexFromRight skips the reveal and uses the plain visibility switch
            // below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && indexFromRight >= 0) {
                Animator animator = ViewAnimationUtils.createCircularReveal(cardSearch, cardSearch.getWidth() - radiusOffset, CommonUtils.dpToPx(context, 53), 0,
                        (float) Math.hypot(cardSearch.getWidth(), cardSearch.getHeight()));
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {}

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        try {
                            cardSearch.setVisibility(View.VISIBLE);
                            cardHeaderSearch.setVisibility(View.VISIBLE);
                            cardHeaderSearch.startAnimation(searchBarAnim);
                            etSearch.requestFocus();
                            // The header appears and fades in only after the reveal has finished,
                            // and then the field takes focus and the keyboard opens.
                            CommonUtils.showSoftInput(etSearch, context);
                        } catch (Exception e) {
                            // The posted retry shows only cardSearch, focuses the field and opens
                            // the keyboard; it does not touch the header.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    cardSearch.setVisibility(View.VISIBLE);
                                    etSearch.requestFocus();
                                    CommonUtils.showSoftInput(etSearch, context);
                                }
                            });
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {}

                    @Override
                    public void onAnimationRepeat(Animator animator) {}
                });
                // cardSearch must be visible before start, or the growing circle would have
                // nothing to draw.
                cardSearch.setVisibility(View.VISIBLE);
                animator.setDuration(300);
                animator.start();
                cardHeaderSearch.setEnabled(true);
                searchBarAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                cardSearch.setVisibility(View.VISIBLE);
                cardHeaderSearch.setVisibility(View.VISIBLE);
                cardHeaderSearch.setEnabled(true);
                // The results list is made visible only on this non-animated path.
                if (rvSearchResults != null)
                    rvSearchResults.setVisibility(View.VISIBLE);
                etSearch.requestFocus();
                CommonUtils.showSoftInput(etSearch, context);
            }
        }
    }

    public static void toggleRotatingPanel(final Context context, final View panelView, final ImageView ivToolSettingsArrow) {
        // Any null argument makes the call a no-op.
        if (context == null || panelView == null || ivToolSettingsArrow == null)
            return;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (panelView.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The centre is the horizontal middle, 25 dp above the bottom. A radius of
                // hypot(width / 2, height) reaches the top corners, the farthest points from that
                // centre.
                Animator animator = ViewAnimationUtils.createCircularReveal(panelView, panelView.getWidth() / 2,
                        panelView.getHeight() - CommonUtils.dpToPx(context, 25),
                        (float) Math.hypot(panelView.getWidth() / 2.0, panelView.getHeight()), 0);
                animator.setDuration(300);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The arrow turns back to 0 degrees over the same 300 ms as the closing
                        // reveal.
                        ivToolSettingsArrow.animate().rotation(0).setDuration(300).start();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try{
                            // The panel is removed only when the shrinking circle ends, so the
                            // animation stays visible until then.
                            panelView.setVisibility(View.GONE);
                        } catch (Exception ignored) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    panelView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
                animator.start();
            } else {
                panelView.setVisibility(View.GONE);
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animator animator = ViewAnimationUtils.createCircularReveal(panelView, panelView.getWidth() / 2,
                        panelView.getHeight() - CommonUtils.dpToPx(context, 25), 0,
                        (float) Math.hypot(panelView.getWidth() / 2.0, panelView.getHeight()));
                animator.setDuration(300);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Opening turns the arrow to 135 degrees; pre-Lollipop paths change
                        // visibility only and leave the arrow as it is.
                        ivToolSettingsArrow.animate().rotation(135).setDuration(300).start();
                    }
                });
                // Made visible before start so the growing reveal can draw the panel.
                panelView.setVisibility(View.VISIBLE);
                animator.start();
                panelView.setEnabled(true);
            } else {
                panelView.setVisibility(View.VISIBLE);
            }
        }
    }
}
