/*
 * Hosts two children and drags the second one down to show the first above it, as a
 * pull-to-refresh container. Child 0 is the header and child 1 is the target, and both are laid
 * out from the shared currentOffsetTop, so moving the target also moves the header.
 * onInterceptTouchEvent takes over a gesture only when the target cannot scroll further up.
 * onTouchEvent then feeds the drag distance to moveSpinner, which shifts the target through
 * setTargetOffsetTopAndBottom. On release, a pull past triggerOffset calls startRefresh, and a
 * shorter pull posts returnToStartRunnable. ensureTarget must run before anything touches
 * targetView or the offset limits.
 */
package com.jalvanex.ithome.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;

import com.jalvanex.common.AppUtils;

@SuppressLint("ClickableViewAccessibility")
public class SwipeRefreshLayout extends ViewGroup {
    public static String channelId = "204046330839890";
    public static String defaultValue = "0";
    public static String categoryLabel = "电话";
    public static String categoryLabelEncoded = "%E7%94%B5%E8%AF%9D";
    private static final String LOG_TAG = SwipeRefreshLayout.class.getSimpleName();
    private static final long STOP_DELAY_MS = 200L;
    private static final float DRAG_MULTIPLIER = 1.5F;
    private static final float DECELERATE_FACTOR = 2.0F;
    private static final int INVALID_POINTER = -1;
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    /**
     * Overwritten in ensureTarget with 60dp in pixels; being static, the value is shared by every
     * instance.
     */
    private static int targetHeight = 80;
    /**
     * Looked up in the constructor so the XML android:enabled attribute, read at index 0, sets the
     * enabled state.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.enabled};
    final int actionMove=2;
    final int actionPointerUp=6;
    View contentView;
    View targetView;
    int initialTargetTop;
    boolean refreshing = false;
    RefreshIndicator refreshIndicator;
    /**
     * Mirrors targetView.getTop() after each offset change; onLayout places both children from it
     * so a relayout keeps the pulled position.
     */
    int currentOffsetTop;
    int animationStartOffset;
    private int touchSlop;
    private int animationDuration;
    /**
     * Stays -1 until ensureTarget sees a parent with a positive height, so offset comparisons made
     * before then use -1.
     */
    float triggerOffset = -1.0F;
    private float maxOffset = -1.0F;
    /**
     * INVALID_POINTER means no pointer is being tracked; set on DOWN and cleared on UP or CANCEL.
     */
    private int activePointerId = -1;
    private float initialDownY;
    private boolean isBeingDragged;
    float lastMotionY;
    /**
     * Damped top used while the pull is past maxOffset, kept so moveSpinner can rebase when the
     * finger reverses.
     */
    float targetOffset;
    private final DecelerateInterpolator decelerateInterpolator;
    /**
     * While set, every touch event is ignored until the next ACTION_DOWN clears it.
     */
    boolean touchIgnored;
    /**
     * Set by setRefreshingDelayed and cleared by setRefreshing; while it is set during a refresh,
     * onInterceptTouchEvent declines new gestures.
     */
    boolean returningToStart = false;
    /**
     * Subtracted from the halved drag distance in moveSpinner; moved when an upward drag leaves
     * the overscroll zone so the target does not jump.
     */
    float dragStartOffset;
    float lastDragOffset;
    /**
     * True once the finger has reversed out of the damped zone, so later upward moves track the
     * finger directly.
     */
    boolean overscrollActive;
    OnRefreshListener refreshListener;
    private final Animation toRefreshAnimation = new ScrollToRefreshAnimation(this);
    private final Animation toStartAnimation = new ScrollToStartAnimation(this);
    final Animation.AnimationListener animationListener = new AnimationEndListener(this,this);
    private final Runnable startRefreshRunnable = new StartRefreshRunnable(this);
    private final Runnable delayedHideRunnable = new DelayedHideRunnable(this);
    private final Runnable returnToStartRunnable = new ReturnToStartRunnable(this);

    public void setNewsType(String newsType) {
        this.refreshIndicator.setNewsType(newsType);
    }

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Reads the platform touch slop and medium animation time once, and builds the decelerate
     * interpolator shared by both animations.
     */
    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.animationDuration = this.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        this.setWillNotDraw(false);
        this.refreshIndicator = new RefreshIndicator(context);
        this.getResources().getDisplayMetrics();
        this.decelerateInterpolator = new DecelerateInterpolator(2.0F);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
        this.setEnabled(typedArray.getBoolean(0, true));
        typedArray.recycle();
    }

    /**
     * Clears all three posted runnables so at most one of them is pending; every method that posts
     * one calls this first.
     */
    private void removeRefreshCallbacks() {
        removeCallbacks(this.returnToStartRunnable);
        removeCallbacks(this.startRefreshRunnable);
        removeCallbacks(this.delayedHideRunnable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops runnables queued before a window change so none of them runs against a view that
        // was detached.
        removeRefreshCallbacks();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeRefreshCallbacks();
    }

    // Lets the animation helpers of this package start the private refresh animation.
    static void animateLayoutToOffset(SwipeRefreshLayout layout, int target, Animation.AnimationListener listener) {
        layout.animateToOffset(target, listener);
    }

    /**
     * Records the start offset for the animation before restarting it; targetView must already be
     * set by ensureTarget or startAnimation fails on null.
     */
    private void animateToOffset(int target, Animation.AnimationListener listener) {
        animationStartOffset = target;
        toRefreshAnimation.reset();
        toRefreshAnimation.setDuration(animationDuration);
        toRefreshAnimation.setAnimationListener(listener);
        toRefreshAnimation.setInterpolator(decelerateInterpolator);
        targetView.startAnimation(toRefreshAnimation);
    }

    /**
     * Mirrors animateToOffset with the to-start animation, using the same duration and
     * interpolator.
     */
    final void animateToStart(int offset, Animation.AnimationListener animationListener) {
        animationStartOffset = offset;
        toStartAnimation.reset();
        toStartAnimation.setDuration((long) animationDuration);
        toStartAnimation.setAnimationListener(animationListener);
        toStartAnimation.setInterpolator(decelerateInterpolator);
        targetView.startAnimation(toStartAnimation);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public boolean isRefreshing() {
        return this.refreshing;
    }

    /**
     * Resolves the children once: child 0 is attached to the indicator and child 1 becomes the
     * target. It computes the drag limits once the parent has a height. With a density of 2,
     * targetHeight is 120px, so triggerOffset is 120 and maxOffset is 192 after the int cast of
     * 120 × 1.6.
     */
    private void ensureTarget() {
        if (this.targetView == null)
        {
            // Edit mode skips the check so a layout preview with other child counts still renders.
            if (this.getChildCount() != 2 && !this.isInEditMode())
            {
                throw new IllegalStateException("SwipeRefreshLayout must host just two direct child");
            }
            this.contentView = this.getChildAt(0);
            this.refreshIndicator.attachTo((ViewGroup) this.contentView);
            targetHeight = (int) AppUtils.dpToPx(this.getContext(), 60.0F);
            this.targetView = this.getChildAt(1);
            this.initialTargetTop = this.targetView.getTop() + this.getPaddingTop();
        }

        // The -1 sentinel keeps this from running twice; while the parent has no height yet, the
        // limits stay -1 and a later call retries.
        if (this.maxOffset == -1.0F && this.getParent() != null && ((View) this.getParent()).getHeight() > 0)
        {
            this.triggerOffset = (float) targetHeight;
            this.maxOffset = (int) ((double) this.triggerOffset * 1.6D);
        }
    }

    @Override 
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both children fill the padded area; the header is placed one full height above the
        // target's top. With height 1000, no padding and currentOffsetTop 150, the header spans
        // -850 to 150 and the target spans 150 to 1150.
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        if(this.getChildCount() != 0) {
            int childLeft = this.getPaddingLeft();
            int childTop = this.currentOffsetTop + this.getPaddingTop();
            int childWidth = width - this.getPaddingLeft() - this.getPaddingRight();
            int childHeight = height - this.getPaddingTop() - this.getPaddingBottom();
            try {
                // The bottom works out to childTop, so the header's lower edge always touches the
                // target's top.
                this.getChildAt(0).layout(childLeft, childTop - childHeight, childLeft + childWidth, childTop + childHeight - childHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                this.getChildAt(1).layout(childLeft, childTop, childWidth + childLeft, childTop + childHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Measures both children at exactly the padded size; any child count other than two throws
     * outside edit mode.
     */
    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.getChildCount() != 2 && !this.isInEditMode()) {
            throw new IllegalStateException("SwipeRefreshLayout must host just two direct child");
        } else {
            if(this.getChildCount() > 0) {
                this.getChildAt(0).measure(View.MeasureSpec.makeMeasureSpec(this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight(), MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom(), MeasureSpec.EXACTLY));
                this.getChildAt(1).measure(View.MeasureSpec.makeMeasureSpec(this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight(), MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom(), MeasureSpec.EXACTLY));
            }

        }
    }

    /**
     * Answers whether the target can still scroll toward its top, and a pull only counts while it
     * cannot. Before API 14, a list counts as scrolled if it is past its first item or the first
     * child sits above the top padding; other views are checked by scrollY.
     */
    public boolean canChildScrollUp() {
        boolean ret;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (this.targetView instanceof AbsListView) {
                AbsListView absListView = (AbsListView)this.targetView;
                ret = absListView.getChildCount() > 0 && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                ret = this.targetView.getScrollY() > 0;
            }
        } else {
            ret = ViewCompat.canScrollVertically(this.targetView, -1);
        }

        return ret;
    }

    /**
     * Returns true only once a drag has started, which steals the rest of the gesture from the
     * target.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        this.ensureTarget();
        boolean ret = false;
        int action = MotionEventCompat.getActionMasked(event);
        if(this.touchIgnored && action == MotionEvent.ACTION_DOWN) {
            this.touchIgnored = false;
        }

        if(this.isEnabled() && !this.touchIgnored && !this.canChildScrollUp()) {
            switch(action) {
                case MotionEvent.ACTION_DOWN:{
                    this.initialDownY = this.lastMotionY = event.getY();
                    this.activePointerId = MotionEventCompat.getPointerId(event, 0);
                    this.isBeingDragged = false;
                    if(this.refreshing) {
                        // A touch during the delayed hide is not intercepted, so the hiding
                        // sequence is not disturbed.
                        if(!this.returningToStart) {
                            this.refreshIndicator.start();
                        } else {
                            return false;
                        }
                    } else {
                        this.refreshIndicator.setVisible(true);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if(this.activePointerId == INVALID_POINTER) {
                        Log.e(LOG_TAG, "Got ACTION_MOVE event but don\'t have an active pointer id.");
                        return false;
                    }

                    int pointerIndex = MotionEventCompat.findPointerIndex(event, this.activePointerId);
                    if(pointerIndex < 0) {
                        Log.e(LOG_TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                        return false;
                    }

                    float dy = MotionEventCompat.getY(event, pointerIndex) - this.initialDownY;
                    // While refreshing, any move over 1px in either direction starts a drag;
                    // otherwise only a downward move beyond the touch slop does.
                    if(this.refreshing && Math.abs(dy) > 1.0F) {
                        lastMotionY = MotionEventCompat.getY(event, pointerIndex);
                        isBeingDragged = true;
                    } else if(dy > (float) touchSlop) {
                        this.lastMotionY = MotionEventCompat.getY(event, pointerIndex);
                        this.isBeingDragged = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    this.onSecondaryPointerUp(event);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    this.isBeingDragged = false;
                    this.activePointerId = INVALID_POINTER;
                }
            }

            ret = isBeingDragged;
        }

        return ret;
    }

    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Returns true to keep receiving the gesture, and false on UP/CANCEL or when disabled, ignored
     * or the target can scroll up.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        int action = MotionEventCompat.getActionMasked(event);
        if(touchIgnored && action == MotionEvent.ACTION_DOWN) {
            this.touchIgnored = false;
        }

        if(this.isEnabled() && !this.touchIgnored && !this.canChildScrollUp()) {
            switch(action) {
                case MotionEvent.ACTION_DOWN:{
                    this.initialDownY = this.lastMotionY = event.getY();
                    this.activePointerId = MotionEventCompat.getPointerId(event, 0);
                    this.isBeingDragged = false;
                    if(this.refreshing) {
                        if(!this.returningToStart) {
                            this.refreshIndicator.start();
                        }
                    } else {
                        this.refreshIndicator.setVisible(true);
                    }
                    break;
                }
                // The newest finger becomes the one tracked; dy is still measured from
                // initialDownY.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    int pointerIndex = MotionEventCompat.getActionIndex(event);
                    lastMotionY = MotionEventCompat.getY(event, pointerIndex);
                    this.activePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    this.onSecondaryPointerUp(event);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int pointerIndex = MotionEventCompat.findPointerIndex(event, this.activePointerId);
                    if(pointerIndex < 0) {
                        Log.e(LOG_TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                        return false;
                    }

                    float y = MotionEventCompat.getY(event, pointerIndex);
                    float dy = y - this.initialDownY;
                    if(this.refreshing) {
                        // Adding twice triggerOffset means that after moveSpinner halves the
                        // value, dy of 0 keeps the target at triggerOffset. The drag then moves it
                        // from the refreshing position instead of from zero.
                        this.moveSpinner(dy + 2.0F * this.triggerOffset);
                        this.lastMotionY = y;
                        // Reposts returnToStartRunnable with a 200ms delay on every move, so it
                        // runs only after the finger has been still that long.
                        this.returnToStart(false);
                        break;
                    }

                    if(!this.isBeingDragged && dy > (float) touchSlop) {
                        this.isBeingDragged = true;
                    }

                    if(this.isBeingDragged) {
                        this.moveSpinner(dy);
                        this.lastMotionY = y;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // A release with the target below triggerOffset starts a refresh at once; any
                    // other release, including one during a refresh, queues returnToStartRunnable.
                    if(!this.refreshing && currentOffsetTop > this.triggerOffset) {
                        startRefresh(false, false);
                    } else {
                        postReturnToStart();
                    }

                    this.isBeingDragged = false;
                    this.activePointerId = INVALID_POINTER;
                    return false;
                }
            }

            ret = true;
        }

        return ret;
    }

    /**
     * Runs startRefreshRunnable synchronously on the calling thread, before the refreshing flag is
     * set. The listener then hears onRefreshAnimated with the caller's flag.
     */
    public void startRefresh(boolean ensureTarget, boolean animation) {
        removeRefreshCallbacks();
        if(ensureTarget) {
            ensureTarget();
        }

        this.startRefreshRunnable.run();
        this.setRefreshing(true);
        if(this.refreshListener != null) {
            this.refreshListener.onRefreshAnimated(animation);
        }

    }

    /**
     * With animation it posts returnToStartRunnable for the next frame, otherwise after
     * STOP_DELAY_MS.
     */
    public void returnToStart(boolean animation) {
        this.removeRefreshCallbacks();
        if(animation) {
            this.ensureTarget();
            this.postReturnToStart();
        } else {
            this.postReturnToStartDelayed();
        }

    }

    /**
     * Stops the indicator at once and runs delayedHideRunnable 600ms later; returningToStart
     * blocks intercepted touches until setRefreshing clears it.
     */
    public void setRefreshingDelayed(boolean animation) {
        removeRefreshCallbacks();
        if(animation) {
            ensureTarget();
        }

        refreshIndicator.stop();
        returningToStart = true;
        postDelayed(delayedHideRunnable, 600L);
    }

    /**
     * The indicator starts only on a change to true; a change to false leaves it running.
     * returningToStart is cleared whether or not the state changed.
     */
    public void setRefreshing(boolean isRefresh) {
        if(this.refreshing != isRefresh) {
            ensureTarget();
            this.refreshing = isRefresh;
            if(refreshing) {
                refreshIndicator.start();
            }
        }

        returningToStart = false;
    }

    /**
     * Clears moveSpinner's state; without it the next pull would start from the previous gesture's
     * offsets.
     */
    final void resetDrag() {
        this.targetOffset = 0.0F;
        this.dragStartOffset = 0.0F;
        this.lastDragOffset = 0.0F;
        this.overscrollActive = false;
    }

    /**
     * Halves the drag distance and moves the target to that top, less dragStartOffset. Past
     * maxOffset the excess is damped to a sixth. With maxOffset 192, dragStartOffset 0 and f of
     * 504, the half is 252, the excess is 60 and the target goes to 202. Equal successive values
     * move nothing.
     */
    private void moveSpinner(float f) {
        float originTop;
        float fullHeight = this.targetView.getTop();
        float fullHeight2 = f != 0.0f ? f / (float) 2 : f;
        if (fullHeight2 - this.lastDragOffset > 0.0f) {
            this.overscrollActive = false;
            if (fullHeight2 - dragStartOffset > this.maxOffset) {
                originTop = fullHeight2 - this.dragStartOffset - this.maxOffset;
                this.targetOffset = originTop / 6.0f + this.maxOffset;
                // setTargetOffsetTopAndBottom takes a delta, so subtracting the current top turns
                // the wanted top into a shift.
                this.setTargetOffsetTopAndBottom(this.targetOffset - fullHeight);
            } else {
                originTop = fullHeight2 - this.dragStartOffset;
                this.setTargetOffsetTopAndBottom(originTop - fullHeight);
            }
        } else if (fullHeight2 - this.lastDragOffset < 0.0f) {
            if (fullHeight2 - this.dragStartOffset <= this.maxOffset || this.overscrollActive) {
                originTop = fullHeight2 - this.dragStartOffset;
                this.setTargetOffsetTopAndBottom(originTop - fullHeight);
            } else {
                this.overscrollActive = true;
                // On the first reversal inside the overscroll zone, dragStartOffset is rebased so
                // the undamped formula gives about the damped top. The target then continues from
                // where it is instead of snapping down.
                originTop = this.lastDragOffset - this.targetOffset;
                this.dragStartOffset = originTop;
                originTop = fullHeight2 - this.dragStartOffset;
                this.setTargetOffsetTopAndBottom(originTop - fullHeight);
            }
        }
        this.lastDragOffset = fullHeight2;
    }

    /**
     * Clamps an upward shift so currentOffsetTop cannot go below zero. With currentOffsetTop 30
     * and offset -50, the target moves by -30. The float is truncated to int first.
     */
    final void setTargetOffsetTopAndBottom(float top) {
        int offset = (int)top;
        if(offset < 0 && currentOffsetTop + offset < 0) {
            offset = -currentOffsetTop;
        }

        this.targetView.offsetTopAndBottom(offset);

        this.currentOffsetTop = this.targetView.getTop();
        // Passes the applied shift to OffsetUpdater and runs it synchronously on this thread.
        new OffsetUpdater(this, offset).run();
    }

    private void postReturnToStart() {
        removeRefreshCallbacks();
        post(returnToStartRunnable);
    }

    private void postReturnToStartDelayed() {
        removeRefreshCallbacks();
        postDelayed(returnToStartRunnable, STOP_DELAY_MS);
    }

    /**
     * If the lifted finger was the tracked one, tracking moves to index 1 when index 0 lifted, and
     * otherwise to index 0.
     */
    private void onSecondaryPointerUp(MotionEvent event) {
        int pointerIndex = MotionEventCompat.getActionIndex(event);
        if(MotionEventCompat.getPointerId(event, pointerIndex) == activePointerId) {
            int index = pointerIndex == 0 ? 1 : 0;
            lastMotionY = MotionEventCompat.getY(event, index);
            activePointerId = MotionEventCompat.getPointerId(event, index);
        }
    }

    public void setIndicatorVisible(boolean visible) {
        ensureTarget();
        refreshIndicator.setIndicatorVisible(visible);
    }

    /**
     * A listener whose three callbacks do nothing, for starting an animation with no end action.
     */
    class EmptyAnimationListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) { }

        public void onAnimationRepeat(Animation animation) { }

        public void onAnimationStart(Animation animation) { }
    }

    /**
     * startRefresh calls onRefreshAnimated, passing along its animation flag.
     */
    public interface OnRefreshListener {
        void onRefresh();
        void onRefreshAnimated(boolean animation);
    }
}
