/*
 * Hosts exactly two children, a header and a ListView content view, and lets the user pull the
 * content down to ask for a refresh. onInterceptTouchEvent decides whether a downward drag starts,
 * which it allows only while the list rests at its top. onTouchEvent then moves the content
 * through moveContent, at half finger speed and with damped overscroll. On release the layout
 * either starts a refresh, when the content sits past triggerOffset, or posts a reset. The drag
 * fields, currentTargetOffsetTop and the refreshing and cancelPending flags are shared across
 * these calls. ensureTarget must run before any offset is used, because it binds the children and
 * sets the thresholds.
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
import android.widget.ListView;
import com.jalvanex.utils.AppUtils;
import com.jalvanex.utils.DensityUtils;

/** 
 * 自定义的SwipeRefreshLayout
*/
public class SwipeRefreshLayout4ITQuan extends ViewGroup {
	
	/**
	 * A delayed reset waits this long; startRefreshDelayed waits three times as long, 600 ms.
	 */
	private static final long ANIMATION_DELAY_MS = 200;
	/** The interpolator factor. */
	private static final float INTERPOLATOR_FACTOR = 2f;
	private static final float DRAG_MULTIPLIER = 1.5f;
	/**
	 * Interface definition for a callback to be invoked when a refresh is
	 * requested.
	 */
	public interface OnRefreshListener {
		public void onRefresh();

		public void onRefreshAnimated(boolean refreshFromUser);
	}
	
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	public static String defaultId = "204046330839890";
	public static String defaultStatus = "0";
	public static String phoneLabel = "\u7535\u8bdd";
	public static String phoneLabelEncoded = "%E7%94%B5%E8%AF%9D";
	
	/**
	 * Takes the name of SwipeRefreshLayout, not this class, so log lines carry that tag.
	 */
	private static final String TAG = SwipeRefreshLayout.class.getSimpleName();
	/**
	 * Sentinel for "no active pointer", and for triggerOffset and overscrollLimit before
	 * ensureTarget has computed them.
	 */
	private static final int NO_VALUE = -1;
	
	/** 头部出现的位置 */
	private static int refreshOffset = 80;
	/**
	 * Only android:enabled is read, at index 0, in the constructor.
	 */
	private static final int[] ATTRS = new int[] { android.R.attr.enabled };

	boolean refreshing = false;

	private int touchSlop;
	/**
	 * Top of the content view after the last offset; on release it is compared with triggerOffset,
	 * and onLayout places both children relative to it.
	 */
	int currentTargetOffsetTop;

	private float initialDownY;
	/**
	 * Recorded by both start methods just before an animation starts; the animations are built
	 * with a reference to this layout.
	 */
	int animationStartOffset;
	
	private int mediumAnimDuration;
	private boolean isBeingDragged;
	
	/**
	 * The four drag fields below are cleared together by resetDragState; moveContent uses them to
	 * damp overscroll and to rebase when the finger reverses.
	 */
	float overScrollOffset;
	float dragBase;
	float lastDragOffset;
	boolean thresholdPassed;
	
	/**
	 * Set in ensureTarget to refreshOffset (60 dp), with overscrollLimit at 1.6 times that; at
	 * density 2 these are 120 px and 192 px.
	 */
	float triggerOffset = NO_VALUE;
	private float overscrollLimit = NO_VALUE;
	private float lastMotionY;
	int contentTopStart;
	/**
	 * While set, all touches are refused; the next ACTION_DOWN clears it.
	 */
	boolean touchBlocked;
	
	private int activePointerId = NO_VALUE;
	/**
	 * Set by startRefreshDelayed and cleared by setRefreshing; while refreshing with it set, a new
	 * ACTION_DOWN is not intercepted.
	 */
	boolean cancelPending = false;

	SwipeRefreshLayout.OnRefreshListener refreshListener;
	
	RefreshHeaderView refreshHeader;
	View headerView;
	View contentView;

	final int refreshStyle = 2;
	final int loadingStyle = 6;

	private final DecelerateInterpolator decelerateInterpolator;
	
	/**
	 * The animations and runnables all hold this layout, so cancelPendingCallbacks can remove the
	 * posted ones by identity.
	 */
	private final Animation refreshAnimation = new RefreshAnimation(this);
	private final Animation resetAnimation = new ResetAnimation(this);
	final Animation.AnimationListener animationListener = new AnimationEndListener(this);
	
	private final Runnable refreshStartRunnable = new RefreshStartRunnable(this);
	private final Runnable delayedRefreshRunnable = new DelayedRefreshRunnable(this);
	private final Runnable resetRunnable = new ResetRunnable(this);
	
	public SwipeRefreshLayout4ITQuan(Context context, AttributeSet attrs) {
		super(context, attrs);

		// A downward move must exceed this distance before a drag starts, unless a refresh is
		// running.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mediumAnimDuration = getResources().getInteger(
				android.R.integer.config_mediumAnimTime);

		setWillNotDraw(false);
		refreshHeader = new RefreshHeaderView(context);

		getResources().getDisplayMetrics();

		decelerateInterpolator = new DecelerateInterpolator(
				INTERPOLATOR_FACTOR);

		// Enabled defaults to true when the attribute is absent; the TypedArray is recycled at
		// once.
		final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		setEnabled(a.getBoolean(0, true));
		a.recycle();
	}

	public void setNewsType(String type){
		refreshHeader.setNewsType(type);
	}
	public SwipeRefreshLayout4ITQuan(Context context) {
		this(context, null);
	}

	/**
	 * headerView is null until ensureTarget has run, so calling this earlier throws.
	 */
	public void setHeaderVisibility(int visible) {
		headerView.setVisibility(visible);
	}

	/**
	 * Cancel all pending callbacks.
	 */
	private void cancelPendingCallbacks() {
		// Removing all three keeps a stale reset or refresh from firing after a newer request or
		// after the view leaves the window.
		removeCallbacks(resetRunnable);
		removeCallbacks(refreshStartRunnable);
		removeCallbacks(delayedRefreshRunnable);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		cancelPendingCallbacks();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelPendingCallbacks();
	}

	/**
	 * Plays the refresh animation starting from the given offset.
	 */
	private void startRefreshAnimation(int fromOffset, Animation.AnimationListener listener) {
		this.animationStartOffset = fromOffset;
		refreshAnimation.reset();
		refreshAnimation.setDuration(mediumAnimDuration);
		refreshAnimation.setAnimationListener(listener);
		refreshAnimation.setInterpolator(decelerateInterpolator);
		contentView.startAnimation(refreshAnimation);
	}

	/**
	 * Animates the content back to its original position.
	 * 
	 * @param fromOffset
	 *            Offset of the refresh header at the time of reset
	 */
	final void startResetAnimation(int fromOffset, Animation.AnimationListener listener) {
		this.animationStartOffset = fromOffset;
		resetAnimation.reset();
		resetAnimation.setDuration(mediumAnimDuration);
		resetAnimation.setAnimationListener(listener);
		resetAnimation.setInterpolator(decelerateInterpolator);
		contentView.startAnimation(resetAnimation);
	}

	/**
	 * Set the listener to be notified when a refresh is triggered via the swipe
	 * gesture.
	 */
	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		refreshListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Binds child 0 as the header and hands it to refreshHeader, then binds child 1 as the
	 * content; this happens only once. The thresholds are set only after the parent has a height,
	 * and again only once.
	 */
	private void ensureTarget() {
		if (contentView == null) {
			if (getChildCount() != 2 && !isInEditMode()) {
				throw new IllegalStateException(
						"SwipeRefreshLayout must host just two direct child");
			}
			headerView = getChildAt(0);
			refreshHeader.attachHeader((ViewGroup) headerView);
			refreshOffset = (int)AppUtils.dpToPx(this.getContext(), 60);
			contentView = getChildAt(1);
			contentTopStart = contentView.getTop() + getPaddingTop();
		}
		// Don't bother getting the parent height if the parent hasn't been laid
		// out yet.
		if (overscrollLimit == NO_VALUE && getParent() != null
				&& ((View) getParent()).getHeight() > 0) {
			triggerOffset = refreshOffset;
			overscrollLimit = (int) (triggerOffset * 1.6);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The header is shifted 44 dp lower than a plain stack, the same 44 dp that
		// isContentScrolled treats as the list's resting top.
		int itBarTop = DensityUtils.dpToPx(getContext(), 44);

		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		if (getChildCount() == 0) {
			return;
		}
		final int childLeft = getPaddingLeft();
		final int childTop = getPaddingTop() + currentTargetOffsetTop;
		final int childWidth = width - getPaddingLeft() - getPaddingRight();
		final int childHeight = height - getPaddingTop() - getPaddingBottom();
		// The header's bottom lands 44 dp below the content's top. Example: height 1000 px, no
		// padding, offset 0, 44 dp = 88 px gives a header from -912 to 88. As
		// currentTargetOffsetTop grows, both children move down together.
		try{   
			View child = getChildAt(0);
			child.layout(childLeft, childTop - childHeight + itBarTop,
					childLeft + childWidth, childTop - childHeight + itBarTop + childHeight);
		}catch(Exception e){
			e.printStackTrace();
		}

		try {
			View child = getChildAt(1);
			child.layout(childLeft, childTop, childLeft + childWidth, childTop
					+ childHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Both children get the full padded size with EXACTLY specs; any count other than two
		// throws, except in the layout editor.
		if (getChildCount() != 2 && !isInEditMode()) {
			throw new IllegalStateException(
					"SwipeRefreshLayout must host just two direct child");
		}
		if (getChildCount() > 0) {
			getChildAt(0).measure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth()
							- getPaddingLeft() - getPaddingRight(),
							MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight()
							- getPaddingTop() - getPaddingBottom(),
							MeasureSpec.EXACTLY));
			getChildAt(1).measure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth()
							- getPaddingLeft() - getPaddingRight(),
							MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight()
							- getPaddingTop() - getPaddingBottom(),
							MeasureSpec.EXACTLY));
		}
	}
	
	/**
	 * The list counts as scrolled unless it is empty or its first item is visible and its top is
	 * exactly 44 dp.
	 * Pulling is allowed only in that resting state.
	 */
	public boolean isContentScrolled() {
		// Casting means the content child must be a ListView. A list with no children counts as
		// not scrolled, so it can still be pulled.
		ListView contentView1 = (ListView) contentView;
        final View firstChild = contentView1.getChildAt(0);
        if (firstChild == null) {
        	return false;
        }
        int firstVisiblePosition = contentView1.getFirstVisiblePosition();
        int firstChildTop = firstChild.getTop();
        return firstVisiblePosition != 0
        		|| firstChildTop != DensityUtils.dpToPx(getContext(), 44);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Must run first, because headerView is used below and the thresholds may still be unset.
		ensureTarget();

		final int action = MotionEventCompat.getActionMasked(ev);

		if (touchBlocked && action == MotionEvent.ACTION_DOWN) {
			touchBlocked = false;
		}

		// The header is hidden whenever pulling is not allowed.
		if (!isEnabled() || touchBlocked || isContentScrolled()) {
			headerView.setVisibility(View.GONE);
			return false;
		} else {

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				isBeingDragged = false;
				lastMotionY = initialDownY = ev.getY();
				activePointerId = MotionEventCompat.getPointerId(ev, 0);
				// During a refresh, a new touch either gives way (a delayed refresh is pending) or
				// keeps the refreshing header shown; otherwise the header is reset.
				if (refreshing) {
					if (cancelPending)  {
						return false;
					} else {
						refreshHeader.showRefreshing();
					}
				} else {
					refreshHeader.reset(true);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				onSecondaryPointerUp(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (activePointerId == NO_VALUE) {
					Log.e(TAG, "Got ACTION_MOVE event but don't have an active pointer id.");
					return false;
				}

				final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
				if (pointerIndex < 0) {
					Log.e(TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
					return false;
				}
				final float y = MotionEventCompat.getY(ev, pointerIndex);
				// While refreshing, a move of more than 1 px in either direction starts a drag;
				// otherwise only a downward move past touchSlop does. With slop 16: yDiff 10 no,
				// 20 yes, -20 no.
				float yDiff = y - initialDownY;
				if (refreshing && Math.abs(yDiff) > 1) {
					lastMotionY = y;
					isBeingDragged = true;
				} else if (yDiff > touchSlop) {
					lastMotionY = y;
					isBeingDragged = true;
				}
				break;

		    case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isBeingDragged = false;
				activePointerId = NO_VALUE;
				break;
			}

			// The header is shown only while a drag is in progress.
			headerView.setVisibility(isBeingDragged ? View.VISIBLE : View.GONE);
		}

		return isBeingDragged;
	}
	
	@Override
	public void requestDisallowInterceptTouchEvent(boolean b) {
	    super.requestDisallowInterceptTouchEvent(b);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);

		if (touchBlocked && action == MotionEvent.ACTION_DOWN) {
			touchBlocked = false;
		}

		if (!isEnabled() || touchBlocked || isContentScrolled()) {
			return false;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			isBeingDragged = false;
			lastMotionY = initialDownY = ev.getY();
			activePointerId = MotionEventCompat.getPointerId(ev, 0);
			if (refreshing) {
				if (!cancelPending) refreshHeader.showRefreshing();
			} else {
				refreshHeader.reset(true);
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN: {
			final int index = MotionEventCompat.getActionIndex(ev);
			lastMotionY = MotionEventCompat.getY(ev, index);
			activePointerId = MotionEventCompat.getPointerId(ev, index);
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = MotionEventCompat.findPointerIndex(ev,activePointerId);
			if (pointerIndex < 0) {
				Log.e(TAG,"Got ACTION_MOVE event but have an invalid active pointer id.");
				return false;
			}
			final float y = MotionEventCompat.getY(ev, pointerIndex);
			float yDiff = y - initialDownY;
            // While refreshing, the content is moved as if pulled an extra twice triggerOffset, so
            // yDiff 0 with triggerOffset 120 gives moveContent(240), a 120 px offset.
            // stopRefresh(false) then re-posts the delayed reset on every move, so the reset runs
            // 200 ms after the last one.
            if (refreshing) {
                moveContent(yDiff + (triggerOffset * 2f));
                lastMotionY = y;
                stopRefresh(false);
                break;
            }
            if (!isBeingDragged && yDiff > touchSlop) {
				isBeingDragged = true;
			}

			if (isBeingDragged) {
				moveContent(yDiff);
				lastMotionY = y;
			}
			break;
		}

		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			break;

		// Releasing past triggerOffset while idle starts a refresh; anything else snaps back.
		// Returning false ends this gesture's handling here.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing
					&& currentTargetOffsetTop > triggerOffset) {
				startRefresh(false, false);
			} else {
				resetPosition();
			}
			isBeingDragged = false;
			activePointerId = NO_VALUE;
			return false;
		}

		return true;
	}

	/**
	 * Clears pending callbacks and runs the start runnable synchronously before marking the state,
	 * then tells the listener whether the refresh is animated.
	 */
	public void startRefresh(boolean fromUserInteraction, boolean animation) {
		cancelPendingCallbacks();
		if (fromUserInteraction) ensureTarget();
		refreshStartRunnable.run();
		setRefreshing(true);
		if (refreshListener != null) {
			refreshListener.onRefreshAnimated(animation);
		}
	}

	/**
	 * A user call resets on the next message loop; otherwise the reset is posted after
	 * ANIMATION_DELAY_MS.
	 */
	public void stopRefresh(boolean fromUserInteraction) {
		cancelPendingCallbacks();

		if (fromUserInteraction) {
			ensureTarget();
			resetPosition();
		} else {
			resetPositionDelayed();
		}
	}

	/**
	 * Shows the delayed-refresh header and posts the refresh 600 ms later; cancelPending stays
	 * true until setRefreshing runs.
	 */
	public void startRefreshDelayed(boolean fromUserInteraction) {
		cancelPendingCallbacks();
		if (fromUserInteraction) ensureTarget();
		refreshHeader.showRefreshDelayed();
		cancelPending = true;
		postDelayed(delayedRefreshRunnable, ANIMATION_DELAY_MS * 3);
	}
	
	/**
	 * ensureTarget and the header update run only when the state changes, but cancelPending is
	 * cleared on every call.
	 */
	public void setRefreshing(boolean refreshing) {
		if (this.refreshing != refreshing) {
			ensureTarget();
			this.refreshing = refreshing;
			if (this.refreshing) {
				refreshHeader.showRefreshing();
			}
		}
		cancelPending = false;
	}

	/**
	 * Util method used for resetting offset specific values
	 */
	final void resetDragState() {
		overScrollOffset = 0;
		dragBase = 0;
		lastDragOffset = 0;
		thresholdPassed = false;
	}

	/**
	 * Turns the finger distance into an absolute target top and passes the difference from the
	 * current top. Example: overscrollLimit 192, dragBase 0, yDiff 500 gives offsetTop 250. The
	 * excess 58 is divided by 6, so the target is about 201.7 instead of 250. On the first upward
	 * move past the limit, dragBase is rebased to lastDragOffset minus overScrollOffset, so the
	 * content retreats from its damped position without jumping. An unchanged offset moves
	 * nothing.
	 */
	private void moveContent(float yDiff) {
		final int currentTop = contentView.getTop();

		if (yDiff != 0)
			yDiff = yDiff / 2; // To let the movement be slower then the finger

		float offsetTop = yDiff;
		if (offsetTop - lastDragOffset > 0) {
			thresholdPassed = false;
			if (offsetTop - dragBase > overscrollLimit) {
				overScrollOffset = (offsetTop - dragBase - overscrollLimit) / 6f
						+ overscrollLimit;
				setTargetOffsetTopAndBottom(overScrollOffset - currentTop);
			} else {
				setTargetOffsetTopAndBottom(offsetTop - dragBase - currentTop);
			}
		} else if (offsetTop - lastDragOffset < 0) {
			if (offsetTop - dragBase > overscrollLimit && !thresholdPassed) {
				thresholdPassed = true;
				dragBase = lastDragOffset - overScrollOffset;
			}
			setTargetOffsetTopAndBottom(offsetTop - dragBase - currentTop);
		}
		lastDragOffset = offsetTop;
	}

	/**
	 * A negative delta is clamped so the content never rises above offset 0. Example: current 30,
	 * delta -50 becomes -30. The int cast drops fractions. OffsetUpdater then receives the applied
	 * delta.
	 */
	final void setTargetOffsetTopAndBottom(float yDiff) {
		int yDiffI = (int) yDiff;

		if (yDiffI < 0) {
			if (currentTargetOffsetTop + yDiffI < 0) {
				yDiffI = -currentTargetOffsetTop;
			}
		}

		contentView.offsetTopAndBottom(yDiffI);
		currentTargetOffsetTop = contentView.getTop();

		new OffsetUpdater(this, yDiffI).run();
	}

	/**
	 * Posting rather than running inline lets the current touch event finish first.
	 */
	private void resetPosition() {
		cancelPendingCallbacks();
		post(resetRunnable);
	}

	/**
	 * Posts the position reset after a short delay.
	 */
	private void resetPositionDelayed() {
		cancelPendingCallbacks();
		postDelayed(resetRunnable, ANIMATION_DELAY_MS);
	}

	/**
	 * When the active pointer lifts, tracking switches to the other of the first two pointers;
	 * only indices 0 and 1 are considered.
	 */
	private void onSecondaryPointerUp(MotionEvent ev) {
		final int pointerIndex = MotionEventCompat.getActionIndex(ev);
		final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

		if (pointerId == activePointerId) {
			final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
			lastMotionY = MotionEventCompat.getY(ev, newPointerIndex);
			activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
		}
	}
	  
	/**
	 * Simple AnimationListener to avoid having to implement unneeded methods in
	 * AnimationListeners.
	 */
	class EmptyAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Calls ensureTarget first, because refreshHeader works only after a header view is attached.
	 */
	public void showHeader(boolean ifNecessary) {
		ensureTarget();
		refreshHeader.showHeader(ifNecessary);
	}


}
