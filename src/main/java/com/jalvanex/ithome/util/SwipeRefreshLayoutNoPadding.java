/*
 * Pull-to-refresh container that needs exactly two children: a header at index 0, laid out
 * directly above the content list at index 1. Dragging down shifts the content with
 * offsetTopAndBottom and records the result in currentOffsetTop, which onLayout reads so the
 * header always ends where the content begins. onInterceptTouchEvent claims a gesture only when
 * the list sits at its very top, and onTouchEvent passes the finger distance through moveSpinner
 * as a damped offset. On release the content either parks at triggerDistance and starts a refresh,
 * or animates back to zero. Posted runnables start these animations, and removePendingCallbacks
 * cancels all three before any new one is scheduled; ensureTarget must run first because it binds
 * the children and sets the thresholds.
 */
package com.jalvanex.ithome.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ListView;
import com.jalvanex.common.AppUtils;
import com.jalvanex.common.DensityUtils;

public class SwipeRefreshLayoutNoPadding extends ViewGroup {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    public static String sourceId = "000000000000000";
    public static String defaultValue = "0";
    public static String label = "电话";
    public static String encodedLabel = "%E7%94%B5%E8%AF%9D";
    private static final String LOG_TAG = SwipeRefreshLayout.class.getSimpleName();
    /**
     * Replaced in ensureTarget by 60dp converted to pixels, and that value becomes
     * triggerDistance; it is static, so every instance shares it.
     */
    private static int refreshHeight = 80;
    private static final long returnDelayMs = 200;
    private final static float dragRate = 1.5f;
    private final static float interpolatorFactor = 2f;
    private static final int unsetValue = -1;
    private static final int[] ENABLED_ATTRS = new int[]{android.R.attr.enabled};
    private final DecelerateInterpolator decelerateInterpolator;
    /**
     * Set when the return-to-start animation ends and cleared by the next ACTION_DOWN, so the rest
     * of that gesture is ignored.
     */
    boolean touchBlocked;
    /**
     * Damped absolute offset computed by moveSpinner once the drag passes maxDragOffset.
     */
    float refreshOffset;
    /**
     * Baseline subtracted from the halved drag distance; moveSpinner moves it on the first upward
     * reversal after an overshoot.
     */
    float dragStartOffset;
    /**
     * Previous halved drag value, compared with the new one to tell the drag direction.
     */
    float lastDragOffset;
    /**
     * Ensures the baseline is moved only once per reversal; resetState clears it along with the
     * three floats above.
     */
    boolean overshootApplied;
    View contentView;
    View headerView;
    int contentStartTop;
    RefreshHeaderView progressDrawable;
    boolean refreshing = false;
    /**
     * Stays -1 until ensureTarget sees a parent with nonzero height.
     */
    float triggerDistance = unsetValue; //大于此值刷新
    /**
     * unsetValue doubles as the flag meaning the thresholds are not computed yet.
     */
    private float maxDragOffset = unsetValue; //最大滑动距离：1.6*triggerDistance
    private int touchSlop;
    private int animationDuration;
    private int activePointerId = unsetValue;
    final int initialState;
    final int finalState;
    /**
     * True between startRefreshWithDelay and the next resetRunnable or setRefreshing call; while
     * refreshing and pending, an ACTION_DOWN is not intercepted.
     */
    boolean pendingRefresh = false;
    private float initialDownY;
    private float lastMotionY;
    private boolean isBeingDragged;
    private final Animation scaleDownAnimation = new Animation() {
        // currentOffsetTop is updated on every frame, so each frame interpolates from the latest
        // position rather than a fixed start. Example: from 0 toward 120, t=0.5 gives 60; at t=0.6
        // the next frame gives 60+60*0.6=96; at t=1 it lands on 120.
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Moves the content top from its current offset toward targetOffset over the
            // animation, reaching targetOffset at the end.
            float targetTop = currentOffsetTop +
                    ((targetOffset - currentOffsetTop) * interpolatedTime);
            // The target is absolute, but offsetTopAndBottom takes a delta, so the current top is
            // subtracted.
            int offset = (int) targetTop - contentView.getTop();
            setTargetOffsetTopAndBottom(offset);
            headerView.setVisibility(View.VISIBLE);

        }
    };
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            setRefreshing(true);

            // Adding this back to currentOffsetTop makes the target triggerDistance itself, so the
            // content parks at the refresh position. Example: trigger 180, current 150 gives 30,
            // and the target is 180.
            int endTarget = (int) (triggerDistance - currentOffsetTop);
            // update the y value of the spinner object
            animateToPosition(currentOffsetTop + endTarget, new EmptyAnimationListener());
        }
    };
    /**
     * Posted 600ms after startRefreshWithDelay; it animates from the current offset back to zero.
     */
    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            pendingRefresh = false;
            animateToStart(currentOffsetTop, scaleDownListener);
        }
    };
    /**
     * 缩放头部,头部强制被显示
     */
    private final Animation scaleUpAnimation = new Animation() {
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int targetTop = targetOffset; //初始偏移量
            // Runs from targetOffset at t=0 down to 0 at t=1. Example: 180 at t=0.25 gives 135, so
            // from a top of 180 the content shifts by -45.
            targetTop = (int) (targetTop * (1 - interpolatedTime));

            int offset = targetTop - currentOffsetTop;
            setTargetOffsetTopAndBottom(offset);
            headerView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 缩放头部,头部消失
     */
    final Animation.AnimationListener scaleDownListener = new EmptyAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // 头部隐藏
            //手指触摸事件屏蔽=true
            //重置偏移量部分变量=0
            headerView.setVisibility(View.GONE);
            touchBlocked = true;
            resetState();
        }
    };
    /**
     * Kept equal to contentView.getTop() by setTargetOffsetTopAndBottom, so a relayout keeps the
     * dragged position.
     */
    int currentOffsetTop;
    /**
     * Shared by both animations; animateToPosition and animateToStart set it just before starting.
     */
    int targetOffset;
    SwipeRefreshLayout.OnRefreshListener refreshListener;
    private final Runnable returnToStartRunnable = new Runnable() {
        @Override
        public void run() {
            animateToStart(currentOffsetTop, scaleDownListener);
        }
    };


    public SwipeRefreshLayoutNoPadding(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutNoPadding(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialState = 2;
        finalState = 6;

        // Minimum downward movement before an idle drag is recognized.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The system medium animation time, used for both animations.
        animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        // ViewGroup skips its own draw pass by default; clearing the flag lets it run.
        setWillNotDraw(false);

        progressDrawable = new RefreshHeaderView(context);

        getResources().getDisplayMetrics();

        decelerateInterpolator = new DecelerateInterpolator(interpolatorFactor);

        // Reads android:enabled from XML, defaulting to true; a disabled layout neither intercepts
        // nor handles touches.
        final TypedArray a = context.obtainStyledAttributes(attrs, ENABLED_ATTRS);
        setEnabled(a.getBoolean(0, true));
        a.recycle();
    }

    public void setNewsType(String newsType) {
        progressDrawable.setNewsType(newsType);
    }

    public void setHeaderVisibility(int value) {
        // headerView is null until ensureTarget has bound the children, so calling this earlier
        // throws NullPointerException.
        headerView.setVisibility(value);
    }

    /**
     * Called before every new schedule and on attach and detach, so at most one of the posted
     * animations waits at a time.
     */
    private void removePendingCallbacks() {
        removeCallbacks(this.returnToStartRunnable);
        removeCallbacks(this.refreshRunnable);
        removeCallbacks(this.resetRunnable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        removePendingCallbacks();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removePendingCallbacks();
    }

    /**
     * The animation runs on contentView, and its listener is replaced on every call.
     */
    private void animateToPosition(int targetTop, Animation.AnimationListener listener) {
        this.targetOffset = targetTop;
        this.scaleDownAnimation.reset();
        this.scaleDownAnimation.setDuration(this.animationDuration);
        this.scaleDownAnimation.setAnimationListener(listener);
        this.scaleDownAnimation.setInterpolator(this.decelerateInterpolator);
        this.contentView.startAnimation(this.scaleDownAnimation);
    }

    /**
     * Here targetOffset is the starting point, because scaleUpAnimation shrinks it to zero;
     * callers pass currentOffsetTop.
     */
    final void animateToStart(int targetTop, Animation.AnimationListener listener) {
        this.targetOffset = targetTop; //当前的偏移量
        this.scaleUpAnimation.reset();
        this.scaleUpAnimation.setDuration(this.animationDuration);
        this.scaleUpAnimation.setAnimationListener(listener);
        this.scaleUpAnimation.setInterpolator(this.decelerateInterpolator);
        this.contentView.startAnimation(this.scaleUpAnimation);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }


    /**
     * Binds the children only once, keyed on contentView being null, and throws unless there are
     * exactly two children outside edit mode. Example: if refreshHeight comes out as 180,
     * triggerDistance is 180 and maxDragOffset is (int)288.0 = 288.
     */
    private void ensureTarget() {
        if (this.contentView == null) {
            if (getChildCount() != 2 && !isInEditMode()) {
                throw new IllegalStateException("SwipeRefreshLayout must host just two direct child");
            }

            headerView = getChildAt(0);
            progressDrawable.attachTo((ViewGroup) headerView);
            refreshHeight = (int) (AppUtils.dpToPx(getContext(), 60.0F));


            this.contentView = getChildAt(1);
            contentStartTop = contentView.getTop() + getPaddingTop();
        }
        if (maxDragOffset == unsetValue && getParent() != null && ((View) getParent()).getHeight() > 0) {
            triggerDistance = refreshHeight;
            //最大偏移量 = (int)（60*1.6）= 96
            maxDragOffset = (int) (triggerDistance * 1.6);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        DensityUtils.dpToPx(getContext(), 80.0F);

        // Both children get the full inner size. The header's bottom meets the content's top, and
        // both move with currentOffsetTop. Example: paddingTop 0, offset 120, inner height 1000
        // gives header -880..120 and content 120..1120.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (getChildCount() == 0) {
            return;
        }

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        int childTop = paddingTop + currentOffsetTop;

        width -= getPaddingLeft() + getPaddingRight();
        height -= getPaddingTop() + getPaddingBottom();

        // Each child is laid out in its own try, so an exception on one still lets the other be
        // placed.
        try {
            getChildAt(0).layout(paddingLeft, childTop - height, paddingLeft + width, childTop);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            getChildAt(1).layout(paddingLeft, childTop, paddingLeft + width, childTop + height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if (getChildCount() != 2 && !isInEditMode()) {
            throw new IllegalStateException("SwipeRefreshLayout must host just two direct child");
        }

        if (getChildCount() > 0) {
            getChildAt(0).measure(
                    MeasureSpec.makeMeasureSpec(
                            getMeasuredWidth()
                                    - getPaddingLeft()
                                    - getPaddingRight(),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(
                            getMeasuredHeight()
                                    - getPaddingTop()
                                    - getPaddingBottom(),
                            MeasureSpec.EXACTLY)
            );
            getChildAt(1).measure(
                    MeasureSpec.makeMeasureSpec(
                            getMeasuredWidth()
                                    - getPaddingLeft()
                                    - getPaddingRight(),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(
                            getMeasuredHeight()
                                    - getPaddingTop()
                                    - getPaddingBottom(),
                            MeasureSpec.EXACTLY)
            );
        }
    }

    /**
     * contentView must be a ListView, or the cast throws. Returns true unless the first item is at
     * position 0 with its top at 0; a list scrolled by 10px has a first child top of -10 and
     * counts as scrolled. This check gates all pull handling.
     */
    public boolean isListViewScrolled() {
        ListView contentListView = (ListView) contentView;
        View firstChildView = contentListView.getChildAt(0);
        int firstVP = contentListView.getFirstVisiblePosition();
        // 列表为空时没有子视图，视为未滚动
        int firstVisibleTop = firstChildView == null ? 0 : firstChildView.getTop();
        return (firstVP != 0 || firstVisibleTop != 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        boolean value = false;
        final int action = MotionEventCompat.getActionMasked(ev);
        if (touchBlocked && action == MotionEvent.ACTION_DOWN) {
            touchBlocked = false;
        }
        if (!isEnabled() || touchBlocked || isListViewScrolled()) {
            value = false;
            headerView.setVisibility(GONE);
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastMotionY = initialDownY = ev.getY();
                    activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    isBeingDragged = false;
                    if (refreshing) {
                        if (!pendingRefresh) {
                            progressDrawable.start();
                        } else {
                            // Leaves the gesture with the child and skips the header visibility
                            // update below.
                            return false;
                        }
                    } else {
                        progressDrawable.setVisible(true);
                    }
                    break;

                case MotionEvent.ACTION_MOVE: {
                    if (activePointerId == unsetValue) {
                        Log.e(LOG_TAG, "Got ACTION_MOVE event but don't have an active pointer id.");
                        return false;
                    }
                    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    if (pointerIndex < 0) {
                        Log.e(LOG_TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                        return false;
                    }
                    final float y = MotionEventCompat.getY(ev, pointerIndex);
                    final float yDiff = y - initialDownY;
                    // Idle, only downward movement past touchSlop starts a drag, because an upward
                    // move makes yDiff negative.
                    if (refreshing && Math.abs(yDiff) > 1f) {
                        //刷新中且垂直位移超过1则停止滚动事件并阻拦ListView的Fling
                        lastMotionY = y;
                        isBeingDragged = true;
                    } else if (yDiff > touchSlop) {
                        lastMotionY = y;
                        isBeingDragged = true;
                    }
                }
                break;
                case MotionEventCompat.ACTION_POINTER_UP:
                    onPointerUp(ev);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isBeingDragged = false;
                    activePointerId = unsetValue;
                    break;
            }
            // The header is visible only while a drag is recognized.
            headerView.setVisibility(isBeingDragged ? View.VISIBLE : View.GONE);
            //stop scroll events and stop listview fling
            value = isBeingDragged;
        }

        return value;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        boolean value;
        if (touchBlocked && action == MotionEvent.ACTION_DOWN) {
            touchBlocked = false;
        }
        if (!isEnabled() || this.touchBlocked || isListViewScrolled()) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = initialDownY = ev.getY();
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                isBeingDragged = false;

                if (refreshing) {
                    if (!pendingRefresh) {
                        progressDrawable.start();
                    }
                } else {
                    progressDrawable.setVisible(true);
                }
                value = true;
                break;

            case MotionEvent.ACTION_MOVE: {
                // With no active pointer the id is -1, which findPointerIndex does not match, so
                // the check below handles that case too.
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (pointerIndex < 0) {
                    Log.e(LOG_TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                    value = false;
                    break;
                }

                final float y = MotionEventCompat.getY(ev, pointerIndex);
                final float yDiff = y - initialDownY;

                if (refreshing) {
                    //刷新中，执行滑动距离的变化动画
                    moveSpinner(yDiff + triggerDistance * 2);
                    lastMotionY = y;
                    animateRefreshing(false);
                    value = true;
                } else {
                    //非刷新中
                    if (!isBeingDragged && yDiff > touchSlop) {
                        isBeingDragged = true;
                    }

                    if (isBeingDragged) {
                        moveSpinner(yDiff);
                        lastMotionY = y;
                    }
                    value = true;


                }
            }
            break;

            // The newest finger becomes active, but initialDownY stays, so yDiff compares that
            // finger's y with the original touch-down point.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                lastMotionY = MotionEventCompat.getY(ev, index);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                value = true;
            }
            break;

            case MotionEventCompat.ACTION_POINTER_UP:
                onPointerUp(ev);
                value = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing past triggerDistance while idle starts a refresh; in every other case
                // the content animates back to zero.
                if (!refreshing && currentOffsetTop > this.triggerDistance) {
                    refreshWithNotify(false, false);
                } else {
                    scheduleReturnToStart(); //不弹出头部则手指抬起后滑动并隐藏头部。
                }

                isBeingDragged = false;
                activePointerId = unsetValue;
                value = false;
                break;
            default:
                value = true;
        }

        return value;
    }

    /**
     * Runs refreshRunnable directly rather than posting it, so refreshing turns on and the park
     * animation starts at once. The following setRefreshing(true) then changes nothing but
     * pendingRefresh. Pass ensureTarget=true when calling outside touch handling, before the
     * children are bound.
     */
    public void refreshWithNotify(boolean ensureTarget, boolean recordEvent) {
        removePendingCallbacks();
        if (ensureTarget) {
            ensureTarget();
        }

        this.refreshRunnable.run();
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefreshWithNotify(recordEvent);
        }
    }

    /**
     * Both branches end with the content animating back to zero and scaleDownListener: immediately
     * means on the next message-loop pass, otherwise after 200ms.
     */
    public void animateRefreshing(boolean immediate) {
        removePendingCallbacks();
        if (immediate) {
            ensureTarget();
            scheduleReturnToStart();
        } else {
            scheduleReturnToStartDelayed();
        }
    }

    /**
     * Stops the header indicator and marks the refresh as pending; 600ms later resetRunnable
     * returns the content to the top. The refreshing flag is left unchanged.
     */
    public void startRefreshWithDelay(boolean ensureTarget) {
        removePendingCallbacks();
        if (ensureTarget) {
            ensureTarget();
        }

        progressDrawable.stop();
        pendingRefresh = true;
        postDelayed(resetRunnable, 600L);
    }

    public void setRefreshing(boolean refreshing) {
        // Binding and starting the indicator happen only on a real change; turning refreshing off
        // does not stop the indicator here. pendingRefresh is cleared on every call, including
        // ones that change nothing.
        if (this.refreshing != refreshing) {
            ensureTarget();
            this.refreshing = refreshing;

            if (this.refreshing) {
                progressDrawable.start();
            }
        }
        pendingRefresh = false;
    }

    final void resetState() {
        this.refreshOffset = 0f;
        this.dragStartOffset = 0f;
        this.lastDragOffset = 0f;
        this.overshootApplied = false;
    }

    /**
     * The input is halved. While moving down past maxDragOffset the excess is divided by 6: with
     * max 288 and baseline 0, 348 gives (348-288)/6+288 = 298. On the first reversal the baseline
     * becomes 348-298 = 50, so 340 gives 290 and the motion stays continuous. An unchanged value
     * moves nothing.
     */
    private void moveSpinner(float overscrollTop) {
        int top = contentView.getTop();
        if (overscrollTop != 0) {
            overscrollTop = overscrollTop / 2;
        }
        if (overscrollTop - lastDragOffset > 0) {
            overshootApplied = false;
            if (overscrollTop - dragStartOffset > maxDragOffset) {
                //超过最大滑动距离后阻尼加大
                refreshOffset = (overscrollTop - dragStartOffset - maxDragOffset) / 6f + maxDragOffset;
                setTargetOffsetTopAndBottom(refreshOffset - top);
            } else {
                setTargetOffsetTopAndBottom(overscrollTop - dragStartOffset - top);
            }
        } else if (overscrollTop - lastDragOffset < 0) {
            if (overscrollTop - dragStartOffset > maxDragOffset && !overshootApplied) {
                overshootApplied = true;
                dragStartOffset = lastDragOffset - refreshOffset;
            }
            setTargetOffsetTopAndBottom(overscrollTop - dragStartOffset - top);
        }
        lastDragOffset = overscrollTop;
    }

    /**
     * Upward shifts are clamped so the content never goes above its start: with current 30 and
     * offset -50, the shift becomes -30. Downward shifts are not bounded here.
     */
    final void setTargetOffsetTopAndBottom(float i) {


        int offset = (int) i;

        if (offset < 0 && this.currentOffsetTop + offset < 0) {
            offset = 0 - this.currentOffsetTop;
        }

        this.contentView.offsetTopAndBottom(offset);
        currentOffsetTop = contentView.getTop();
        new Runnable() {
            public void run() {
            }
        }.run();
    }

    private void scheduleReturnToStart() {
        removePendingCallbacks();
        post(this.returnToStartRunnable);
    }

    private void scheduleReturnToStartDelayed() {
        removePendingCallbacks();
        postDelayed(this.returnToStartRunnable, returnDelayMs);
    }

    private void onPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == activePointerId)  //activePointerId: ACTION_DOWN发布的id
        {
            // The replacement is the other of the first two pointers. Example: if the active
            // pointer is at index 2, index 0 takes over.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionY = MotionEventCompat.getY(ev, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    public void setProgressVisible(boolean visible) {
        // Binds the children first so the header view is attached before the indicator is toggled.
        ensureTarget();
        progressDrawable.setIndicatorVisible(visible);
    }

    /**
     * Declares the refresh callbacks; refreshWithNotify calls onRefreshWithNotify on the listener
     * stored by setOnRefreshListener, whose parameter is typed
     * SwipeRefreshLayout.OnRefreshListener.
     */
    public interface OnRefreshListener {
        void onRefresh();
        void onRefreshWithNotify(boolean recordEvent);
    }

    /**
     * No-op base, so scaleDownListener overrides only onAnimationEnd; refreshRunnable uses it
     * as-is when nothing should happen at the end.
     */
    class EmptyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
