/*
 * Reports a web view's scrolling to one set callback first and then to any number of added
 * callbacks. onTouchEvent marks the start of each touch and, on up or cancel, hands the callbacks
 * the direction that onScrollChanged worked out. onScrollChanged passes on each new offset
 * together with the firstScroll and dragging flags, then updates the direction by comparing the
 * offset with the previous one. When no callback is registered, both methods skip all of this, so
 * neither the offset nor the direction is tracked.
 */
package com.jalvanex.ithome.views.Observable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalvanex.ithome.base.BaseWebView;
import com.jalvanex.ithome.callbacks.ScrollViewCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * A web view that reports its scroll offset and the down/up of each touch to ScrollViewCallbacks,
 * with the direction of the gesture (ScrollState) when the finger is lifted.
 */
public class ObservableWebView extends BaseWebView {

    private ScrollViewCallbacks mCallbacks;
    private List<ScrollViewCallbacks> mCallbackCollection;
    private int mPrevScrollY;
    private int mScrollY;
    private ScrollState mScrollState;
    /**
     * This is true from ACTION_DOWN until the first scroll event after it, so callbacks can tell
     * which event is the first move of a gesture.
     */
    private boolean mFirstScroll;
    private boolean mDragging;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without callbacks even mScrollY is left unchanged, so getCurrentScrollY tracks the
        // offset only while someone is listening.
        if (hasNoCallbacks()) {
            return;
        }
        mScrollY = t;
        // The event is dispatched before mFirstScroll is cleared, so the first event of a touch
        // carries firstScroll = true.
        dispatchOnScrollChanged(t, mFirstScroll, mDragging);
        if (mFirstScroll) {
            mFirstScroll = false;
        }
        // A growing offset means the content moved up: going from 100 to 140 gives UP, from 140 to
        // 90 gives DOWN, and an equal offset keeps the last state.
        if (mPrevScrollY < t) {
            mScrollState = ScrollState.UP;
        } else if (t < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        mPrevScrollY = t;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!hasNoCallbacks()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mFirstScroll = mDragging = true;
                    // The state is reset on each touch, so a touch that does not scroll ends with
                    // STOP when the finger is lifted.
                    mScrollState = ScrollState.STOP;
                    dispatchOnDownMotionEvent();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragging = false;
                    dispatchOnUpOrCancelMotionEvent(mScrollState);
                    break;
            }
        }
        // The event always goes on to the web view, whether or not the callbacks saw it.
        return super.onTouchEvent(ev);
    }

    /**
     * Replaces the single callback set before. Callbacks added with addScrollViewCallbacks stay.
     */
    public void setScrollViewCallbacks(ScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    public void addScrollViewCallbacks(ScrollViewCallbacks listener) {
        // The list is created on the first add; until then remove and clear do nothing.
        if (mCallbackCollection == null) {
            mCallbackCollection = new ArrayList<>();
        }
        mCallbackCollection.add(listener);
    }

    public void removeScrollViewCallbacks(ScrollViewCallbacks listener) {
        if (mCallbackCollection != null) {
            mCallbackCollection.remove(listener);
        }
    }

    public void clearScrollViewCallbacks() {
        if (mCallbackCollection != null) {
            mCallbackCollection.clear();
        }
    }

    public void scrollVerticallyTo(int y) {
        scrollTo(0, y);
    }

    public int getCurrentScrollY() {
        return mScrollY;
    }

    private void dispatchOnDownMotionEvent() {
        if (mCallbacks != null) {
            mCallbacks.onDownMotionEvent();
        }
        if (mCallbackCollection != null) {
            for (int i = 0; i < mCallbackCollection.size(); i++) {
                mCallbackCollection.get(i).onDownMotionEvent();
            }
        }
    }

    private void dispatchOnScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(scrollY, firstScroll, dragging);
        }
        if (mCallbackCollection != null) {
            for (int i = 0; i < mCallbackCollection.size(); i++) {
                mCallbackCollection.get(i).onScrollChanged(scrollY, firstScroll, dragging);
            }
        }
    }

    private void dispatchOnUpOrCancelMotionEvent(ScrollState scrollState) {
        if (mCallbacks != null) {
            mCallbacks.onUpOrCancelMotionEvent(scrollState);
        }
        if (mCallbackCollection != null) {
            for (int i = 0; i < mCallbackCollection.size(); i++) {
                mCallbackCollection.get(i).onUpOrCancelMotionEvent(scrollState);
            }
        }
    }

    /**
     * A callback counts as registered if the single callback is set or the added list has at least
     * one entry.
     */
    private boolean hasNoCallbacks() {
        return mCallbacks == null && (mCallbackCollection == null || mCallbackCollection.isEmpty());
    }
}
