/*
 * Hosts the screen being dragged, feeds touch events to a ViewDragHelper whose callback is picked
 * once from the configured position, and paints a fading scrim over the area the screen uncovers.
 * During a drag each callback turns the offset into the fraction still in place, which both goes
 * to the listener and sets the scrim alpha. On release it either slides the screen back to 0 or a
 * full width or height away. computeScroll keeps that settle running, and when the helper goes
 * idle the final offset decides between onOpened and onClosed.
 */
package com.jalvanex.ithome.views.slidr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.jalvanex.ithome.views.slidr.model.SlidrConfig;
import com.jalvanex.ithome.views.slidr.model.SlidrInterface;
import com.jalvanex.ithome.views.slidr.model.SlidrPosition;

/**
 * Wraps a screen so it can be dragged off towards one side. Behind it a scrim fades from the
 * configured start to end alpha. Released far or fast enough, the screen slides out and the
 * listener's onClosed is called (the activity then finishes); otherwise it slides back.
 */
public class SliderPanel extends FrameLayout {

    public interface OnPanelSlideListener {
        void onStateChanged(int state);

        void onClosed();

        void onOpened();

        void onSlide(float percent);
    }

    /**
     * Multiplied by display density in init to get pixels per second; the drag helper reports
     * slower release speeds as 0, which sends release handling to the distance-only branch.
     */
    private static final int MIN_FLING_VELOCITY = 400; // dips per second

    /**
     * Drag range of the horizontal callbacks, taken from the display width rather than the panel's
     * own width.
     */
    private int screenWidth;
    /**
     * Set by a runnable posted from init, so it is 0 until that runs; the vertical callbacks clamp
     * to it and divide by at least 1 for that reason.
     */
    private int screenHeight;

    private View decorView;
    private ViewDragHelper dragHelper;
    private OnPanelSlideListener listener;
    private Paint scrimPaint;
    private ScrimRenderer scrimRenderer;

    /**
     * Read first by both touch handlers; while true the panel neither intercepts nor handles
     * touches.
     */
    private boolean isLocked = false;
    /**
     * Recorded on each touch down in edge-only mode and read by canCapture later in the same
     * gesture.
     */
    private boolean isEdgeTouched = false;
    /**
     * VERTICAL and HORIZONTAL take the default branch in init and get EDGE_LEFT.
     */
    private int edgePosition;

    private SlidrConfig config;

    /**
     * Handle given out to callers; both methods go to this panel's lock and unlock.
     */
    private final SlidrInterface defaultSlidrInterface = new SlidrInterface() {
        @Override
        public void lock() {
            SliderPanel.this.lock();
        }

        @Override
        public void unlock() {
            SliderPanel.this.unlock();
        }
    };

    public SliderPanel(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * Built from layout: no decor view and a default config, so the first child is the draggable
     * view.
     */
    public SliderPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    /**
     * The decor view given here becomes the only view that can be captured and the one the scrim
     * is measured against.
     */
    public SliderPanel(Context context, View decorView, SlidrConfig config) {
        super(context);
        this.decorView = decorView;
        init(config);
    }

    public void setOnPanelSlideListener(OnPanelSlideListener listener) {
        this.listener = listener;
    }

    public SlidrInterface getDefaultInterface() {
        return defaultSlidrInterface;
    }

    private void init(SlidrConfig slidrConfig) {
        // FrameLayout skips onDraw by default, and the scrim is painted there.
        setWillNotDraw(false);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        config = slidrConfig != null ? slidrConfig : new SlidrConfig.Builder().build();

        // Example: at density 3.0 the minimum fling speed is 1200 pixels per second.
        float minVel = MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density;
        ViewDragHelper.Callback callback;
        switch (config.getPosition()) {
            case RIGHT:
                callback = rightCallback;
                edgePosition = ViewDragHelper.EDGE_RIGHT;
                break;
            case TOP:
                callback = topCallback;
                edgePosition = ViewDragHelper.EDGE_TOP;
                break;
            case BOTTOM:
                callback = bottomCallback;
                edgePosition = ViewDragHelper.EDGE_BOTTOM;
                break;
            case LEFT:
            default:
                callback = leftCallback;
                edgePosition = ViewDragHelper.EDGE_LEFT;
                break;
        }
        dragHelper = ViewDragHelper.create(this, config.getSensitivity(), callback);
        dragHelper.setMinVelocity(minVel);
        dragHelper.setEdgeTrackingEnabled(edgePosition);

        // Keeps every pointer of a gesture on this panel instead of splitting them across
        // children, so the drag helper sees one stream.
        setMotionEventSplittingEnabled(false);

        scrimPaint = new Paint();
        scrimPaint.setColor(config.getScrimColor());
        scrimPaint.setAlpha(toAlpha(config.getScrimStartAlpha()));
        scrimRenderer = new ScrimRenderer(this, decorView);

        // getHeight is 0 before layout, so the height is read on a later pass of the message loop.
        post(new Runnable() {
            @Override
            public void run() {
                screenHeight = getHeight();
            }
        });
    }

    /**
     * The only view the helper may capture: the decor view when given, otherwise the first child,
     * or null when there is none.
     */
    private View target() {
        return decorView != null ? decorView : (getChildCount() > 0 ? getChildAt(0) : null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean interceptForDrag;
        if (isLocked) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Whether the gesture started at the edge is decided once, on touch down.
            isEdgeTouched = config.isEdgeOnly() && canDragFromEdge(ev);
        }
        // Any exception from the helper lets this event pass to the children instead of breaking
        // touch dispatch.
        try {
            interceptForDrag = dragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            interceptForDrag = false;
        }
        return interceptForDrag && !isLocked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isLocked) {
            return false;
        }
        // Returning true keeps the rest of the gesture coming here; an IllegalArgumentException
        // from the helper drops just this event.
        try {
            dragHelper.processTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Advances the settle one step and asks for another frame until it is done; when settling
        // ends the helper goes idle, which reaches onDragStateChanged.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw runs before the children are drawn, and each renderer fills only the strip the
        // content has left, so the content stays on top.
        switch (config.getPosition()) {
            case RIGHT:
                scrimRenderer.renderRight(canvas, scrimPaint);
                break;
            case TOP:
                scrimRenderer.renderTop(canvas, scrimPaint);
                break;
            case BOTTOM:
                scrimRenderer.renderBottom(canvas, scrimPaint);
                break;
            case LEFT:
            default:
                scrimRenderer.renderLeft(canvas, scrimPaint);
                break;
        }
    }

    public void lock() {
        dragHelper.abort();
        isLocked = true;
    }

    public void unlock() {
        dragHelper.abort();
        isLocked = false;
    }

    /**
     * Example for LEFT on a 1080-pixel-wide panel with edge size 0.18: a touch down counts only
     * when x is below 194.4.
     */
    private boolean canDragFromEdge(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (config.getPosition()) {
            case RIGHT:
                return x > getWidth() - config.getEdgeSize(getWidth());
            case TOP:
                return y < config.getEdgeSize(getHeight());
            case BOTTOM:
                return y > getHeight() - config.getEdgeSize(getHeight());
            case LEFT:
            default:
                return x < config.getEdgeSize(getWidth());
        }
    }

    private boolean canCapture(View child) {
        // Only the target view can be grabbed, and in edge-only mode only when the touch down
        // landed in the edge zone.
        return child == target() && (!config.isEdgeOnly() || isEdgeTouched);
    }

    private void applyScrim(float percent) {
        // Linear from the end alpha at percent 0 to the start alpha at percent 1; with defaults
        // 0.8 and 0, percent 0.5 gives 0.4, an alpha of 102.
        float alpha = percent * (config.getScrimStartAlpha() - config.getScrimEndAlpha()) + config.getScrimEndAlpha();
        scrimPaint.setAlpha(toAlpha(alpha));
        // Only the uncovered strip is redrawn.
        invalidate(scrimRenderer.getDirtyRect(config.getPosition()));
    }

    private static int toAlpha(float percentage) {
        // Clamps to 0..1 before scaling and truncates, so 0.5 becomes 127 and out-of-range input
        // still yields a valid alpha.
        return (int) (Math.max(0f, Math.min(1f, percentage)) * 255);
    }

    /**
     * Reports every state; on STATE_IDLE an offset of 0 means back in place (onOpened) and
     * anything else means slid away (onClosed).
     */
    private void onDragStateChanged(int state, int offset) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
        if (state == ViewDragHelper.STATE_IDLE) {
            if (offset == 0) {
                if (listener != null) {
                    listener.onOpened();
                }
            } else if (listener != null) {
                listener.onClosed();
            }
        }
    }

    /** Slides only report the drag when the config says the gesture is not really available. */
    private int clampOrPin(int value) {
        // When pinned, every idle offset is 0, so only onOpened is ever reported.
        return config.isNotAvailableActually() ? 0 : value;
    }

    private final ViewDragHelper.Callback leftCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return canCapture(child);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The left edge stays between 0 and the screen width, so the screen only moves right.
            return clampOrPin(Math.max(0, Math.min(left, screenWidth)));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return screenWidth;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = releasedChild.getLeft();
            int settleLeft = 0;
            int leftThreshold = (int) (getWidth() * config.getDistanceThreshold());
            // A clear vertical speed keeps a rightward fling from closing, leaving the decision to
            // distance.
            boolean isVerticalSwiping = Math.abs(yvel) > config.getVelocityThreshold();
            // Rightward release closes on a fast enough fling or past the threshold; leftward
            // release always returns to 0; no reported speed closes only past the threshold. With
            // 1080 and 0.25: left 300 closes, left 200 returns.
            if (xvel > 0) {
                if (Math.abs(xvel) > config.getVelocityThreshold() && !isVerticalSwiping) {
                    settleLeft = screenWidth;
                } else if (left > leftThreshold) {
                    settleLeft = screenWidth;
                }
            } else if (xvel == 0 && left > leftThreshold) {
                settleLeft = screenWidth;
            }
            // Starts the settle; invalidate makes computeScroll run and drive it frame by frame.
            dragHelper.settleCapturedViewAt(clampOrPin(settleLeft), releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Fraction still in place: left 540 of 1080 gives 0.5.
            float percent = 1f - ((float) left / (float) screenWidth);
            if (listener != null) {
                listener.onSlide(percent);
            }
            applyScrim(percent);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            View view = target();
            // With no target the offset counts as 0, so going idle reports onOpened.
            onDragStateChanged(state, view == null ? 0 : view.getLeft());
        }
    };

    private final ViewDragHelper.Callback rightCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return canCapture(child);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Mirror of the left case: left stays between minus the width and 0, so the screen
            // only moves left.
            return clampOrPin(Math.max(-screenWidth, Math.min(left, 0)));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return screenWidth;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = releasedChild.getLeft();
            int settleLeft = 0;
            int leftThreshold = (int) (getWidth() * config.getDistanceThreshold());
            boolean isVerticalSwiping = Math.abs(yvel) > config.getVelocityThreshold();
            // Same rules as the left callback with signs flipped: a leftward fling or a left
            // beyond minus the threshold, such as -300 against -270, sends it to minus the screen
            // width.
            if (xvel < 0) {
                if (Math.abs(xvel) > config.getVelocityThreshold() && !isVerticalSwiping) {
                    settleLeft = -screenWidth;
                } else if (left < -leftThreshold) {
                    settleLeft = -screenWidth;
                }
            } else if (xvel == 0 && left < -leftThreshold) {
                settleLeft = -screenWidth;
            }
            dragHelper.settleCapturedViewAt(clampOrPin(settleLeft), releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The absolute value is taken because lefts here are negative; -540 of 1080 gives 0.5.
            float percent = 1f - ((float) Math.abs(left) / (float) screenWidth);
            if (listener != null) {
                listener.onSlide(percent);
            }
            applyScrim(percent);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            View view = target();
            onDragStateChanged(state, view == null ? 0 : view.getLeft());
        }
    };

    private final ViewDragHelper.Callback topCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return canCapture(child);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // While screenHeight is still 0 this range is empty and the screen stays put.
            return clampOrPin(Math.max(0, Math.min(top, screenHeight)));
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return screenHeight;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top = releasedChild.getTop();
            int settleTop = 0;
            // The threshold uses the panel's current height, while the close target uses
            // screenHeight.
            int topThreshold = (int) (getHeight() * config.getDistanceThreshold());
            boolean isSideSwiping = Math.abs(xvel) > config.getVelocityThreshold();
            // Same decision as the left callback on the vertical axis, with a sideways fling
            // taking the place of a vertical one.
            if (yvel > 0) {
                if (Math.abs(yvel) > config.getVelocityThreshold() && !isSideSwiping) {
                    settleTop = screenHeight;
                } else if (top > topThreshold) {
                    settleTop = screenHeight;
                }
            } else if (yvel == 0 && top > topThreshold) {
                settleTop = screenHeight;
            }
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), clampOrPin(settleTop));
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Dividing by at least 1 avoids a division by zero before screenHeight is read.
            float percent = 1f - ((float) Math.abs(top) / (float) Math.max(1, screenHeight));
            if (listener != null) {
                listener.onSlide(percent);
            }
            applyScrim(percent);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            View view = target();
            onDragStateChanged(state, view == null ? 0 : view.getTop());
        }
    };

    private final ViewDragHelper.Callback bottomCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return canCapture(child);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Top stays between minus screenHeight and 0, so the screen only moves up.
            return clampOrPin(Math.max(-screenHeight, Math.min(top, 0)));
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return screenHeight;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top = releasedChild.getTop();
            int settleTop = 0;
            int topThreshold = (int) (getHeight() * config.getDistanceThreshold());
            boolean isSideSwiping = Math.abs(xvel) > config.getVelocityThreshold();
            // Mirror of the top case: an upward fling or a top beyond minus the threshold sends
            // the screen to minus screenHeight.
            if (yvel < 0) {
                if (Math.abs(yvel) > config.getVelocityThreshold() && !isSideSwiping) {
                    settleTop = -screenHeight;
                } else if (top < -topThreshold) {
                    settleTop = -screenHeight;
                }
            } else if (yvel == 0 && top < -topThreshold) {
                settleTop = -screenHeight;
            }
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), clampOrPin(settleTop));
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            float percent = 1f - ((float) Math.abs(top) / (float) Math.max(1, screenHeight));
            if (listener != null) {
                listener.onSlide(percent);
            }
            applyScrim(percent);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            View view = target();
            // Vertical callbacks report the top offset, so 0 still means in place.
            onDragStateChanged(state, view == null ? 0 : view.getTop());
        }
    };

    /**
     * Paints the scrim in the area the screen has uncovered.
     */
    private static final class ScrimRenderer {
        private final View rootView;
        private final View decorView;
        private final android.graphics.Rect dirtyRect = new android.graphics.Rect();

        ScrimRenderer(View rootView, View decorView) {
            this.rootView = rootView;
            this.decorView = decorView;
        }

        /**
         * Same fallback as target(), ending with the panel itself so there is always a view to
         * measure.
         */
        private View content() {
            if (decorView != null) {
                return decorView;
            }
            return rootView instanceof FrameLayout && ((FrameLayout) rootView).getChildCount() > 0
                    ? ((FrameLayout) rootView).getChildAt(0) : rootView;
        }

        void renderLeft(Canvas canvas, Paint paint) {
            int left = content().getLeft();
            // Fills from the panel's left side to where the content now starts; at left 0 the
            // rectangle is empty.
            canvas.drawRect(0, 0, left, rootView.getMeasuredHeight(), paint);
        }

        void renderRight(Canvas canvas, Paint paint) {
            int right = content().getRight();
            canvas.drawRect(right, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight(), paint);
        }

        void renderTop(Canvas canvas, Paint paint) {
            int top = content().getTop();
            canvas.drawRect(0, 0, rootView.getMeasuredWidth(), top, paint);
        }

        void renderBottom(Canvas canvas, Paint paint) {
            int bottom = content().getBottom();
            canvas.drawRect(0, bottom, rootView.getMeasuredWidth(), rootView.getMeasuredHeight(), paint);
        }

        /**
         * Returns one shared Rect that is rewritten on every call and covers the strip the
         * matching render method paints.
         */
        android.graphics.Rect getDirtyRect(SlidrPosition position) {
            View content = content();
            switch (position) {
                case RIGHT:
                    dirtyRect.set(content.getRight(), 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
                    break;
                case TOP:
                    dirtyRect.set(0, 0, rootView.getMeasuredWidth(), content.getTop());
                    break;
                case BOTTOM:
                    dirtyRect.set(0, content.getBottom(), rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
                    break;
                case LEFT:
                default:
                    dirtyRect.set(0, 0, content.getLeft(), rootView.getMeasuredHeight());
                    break;
            }
            return dirtyRect;
        }
    }
}
