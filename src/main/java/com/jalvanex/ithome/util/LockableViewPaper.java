/*
 * ViewPager whose swiping can be switched off. While pagingEnabled is false, both touch handlers
 * return true without calling ViewPager: the pager intercepts and consumes every touch, so pages
 * cannot be swiped and children stop receiving touches. Exceptions from ViewPager are swallowed
 * and also reported as handled. Only touch handling is overridden, so pages can still be changed
 * from code.
 */
package com.jalvanex.ithome.util;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LockableViewPaper extends ViewPager {
    /**
     * Enabled by default; changes apply from the next touch event on.
     */
    private boolean pagingEnabled;

    public LockableViewPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (this.pagingEnabled) {
                return super.onTouchEvent(event);
            }
        } catch (Exception ex) {
            // A failing ViewPager call still counts as consumed.
            return true;
        }
        // 锁定时消费事件
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (this.pagingEnabled) {
                return super.onInterceptTouchEvent(event);
            }
        } catch (Exception ex) {
            // A failing ViewPager call still counts as intercepted, so children get no further
            // events from this gesture.
            return true;
        }
        // 锁定时拦截事件
        return true;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }
}
