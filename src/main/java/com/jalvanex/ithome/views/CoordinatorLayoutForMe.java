/*
 * Lets the user pull the content view down while its scroll container sits at the top, and springs
 * it back on release. The container (R.id.sv_container) and the content (R.id.ll_content) are
 * looked up lazily. onInterceptTouchEvent records the down position and decides when a steep
 * downward drag begins. onTouchEvent then moves the content by a damped, capped distance, and on
 * up or cancel either handler animates it back to zero. The dragging flag is shared by the three
 * touch methods and cleared on each down event.
 */
package com.jalvanex.ithome.views;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.utils.CommonUtils;

public class CoordinatorLayoutForMe extends FrameLayout {

    private NestedScrollViewObservable parent = null;
    private LinearLayout child = null;

    /**
     * Set once a drag is recognised; while it is true, this layout intercepts the touch stream
     * from its children.
     */
    private boolean mIsBeingDragged;
    private float mInitialX;
    private float mInitialY;

    public CoordinatorLayoutForMe(@NonNull Context context) {
        super(context);
    }

    public CoordinatorLayoutForMe(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CoordinatorLayoutForMe(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Clears the drag at the start of each gesture; when a gesture ends without a drag but the
     * content is still displaced, it springs the content back.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsBeingDragged = false;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!mIsBeingDragged && child.getTranslationY() != 0) {
                    resetChildTranslationY();
                }
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Deltas are measured from the previous down position before it is updated, so on
        // ACTION_DOWN they are stale but go unused.
        float dy = ev.getY() - mInitialY;
        float dx = ev.getX() - mInitialX;

        // Tracking happens only while the touch lies on the content and the container is scrolled
        // to the top.
        if (ensureInited() && eventInView(child, ev) && parent.getScrollY() == 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mInitialX = ev.getX();
                    mInitialY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // a mostly downward drag starts pulling the content
                    if (dy > 0 && Math.abs(dy) / Math.abs(dx) > 2) {
                        // A ratio above 2 means the vertical move is more than twice the
                        // horizontal, e.g. dy 30 with dx 10 gives 3; when dx is 0 the division
                        // gives infinity, which also passes.
                        mIsBeingDragged = true;
                    }
                    break;
            }
        }
        // Once dragging starts, the rest of the gesture is intercepted and routed to onTouchEvent.
        return mIsBeingDragged || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mInitialY;

        // Touches outside the content, or while the container is scrolled, get the default
        // handling untouched.
        if ((!(ensureInited() && eventInView(child, ev) && parent.getScrollY() == 0))) {
            return super.onTouchEvent(ev);
        }


        switch (ev.getAction()) {

            case MotionEvent.ACTION_MOVE:
                // Movement above the start point is ignored, so the content is only ever pulled
                // down.
                if (mIsBeingDragged && dy >= 0) {
                    setChildTranslationY(dy);
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Returning true consumes the release once a spring-back has started.
                if (mIsBeingDragged && child.getTranslationY() != 0) {
                    resetChildTranslationY();
                    return true;
                } else {
                    return super.onTouchEvent(ev);
                }
        }

        return super.onTouchEvent(ev);
    }

    public void setChildTranslationY(float y) {
        // Raising the distance to the power 0.95 makes the content lag the finger, and the result
        // is capped at 90dp; e.g. 100 px of drag moves it about 79 px.
        y = (float) Math.pow(y, 0.95d);
        if (y < 0)
            y = 0;
        if (y > CommonUtils.dpToPx(getContext(), 90)) {
            y = CommonUtils.dpToPx(getContext(), 90);
        }

        if (child.getTranslationY() != y)
            child.setTranslationY(y);
    }

    public void resetChildTranslationY() {
        // Animates translationY back to 0 with a stiff spring whose damping ratio is below 1, so
        // the content overshoots slightly before settling.
        SpringAnimation animation = new SpringAnimation(child, SpringAnimation.TRANSLATION_Y, 0);
        animation.getSpring().setStiffness(1500f);
        animation.getSpring().setDampingRatio(0.5f);
        animation.start();
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds, so the result does not
     * depend on which ancestor dispatched the event.
     */
    public static boolean eventInView(View view, MotionEvent event) {
        int[] lo = new int[2];
        view.getLocationOnScreen(lo);
        RectF rect = new RectF(lo[0], lo[1], lo[0] + view.getWidth(), lo[1] + view.getHeight());
        return rect.contains(event.getRawX(), event.getRawY());
    }

    /**
     * Keeps trying to look up both views until both are found, and reports whether both exist; the
     * intercept and touch handlers check this before using them.
     */
    private boolean ensureInited() {
        if (parent == null) {
            parent = findViewById(R.id.sv_container);
        }
        if (child == null) {
            child = findViewById(R.id.ll_content);
        }
        return !(parent == null || child == null);
    }
}
