/*
 * A NestedScrollView that fans two events out to its listeners, in the order they were added:
 * every vertical scroll change, and every finger-down seen while deciding whether to intercept.
 * Null listeners and listeners added twice are ignored.
 */
package com.jalvanex.ithome.views.news_info;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The article page's scroll container (web content followed by the comment list). Any number of
 * listeners can follow its scroll position.
 */
public class DetailScrollView extends NestedScrollView {

    public interface onScrollChangeListener {
        void onScrollChange(int scrollY, int oldScrollY);

        void onDownMotionEvent(DetailScrollView view);
    }

    private final List<onScrollChangeListener> scrollChangeListeners = new ArrayList<>();

    public DetailScrollView(Context context) {
        super(context);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollChangeListener(onScrollChangeListener listener) {
        // Keeping duplicates out means a listener is called once per event.
        if (listener != null && !scrollChangeListeners.contains(listener)) {
            scrollChangeListeners.add(listener);
        }
    }

    public void removeOnScrollViewListener(onScrollChangeListener listener) {
        scrollChangeListeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (int i = 0; i < scrollChangeListeners.size(); i++) {
            // Only the vertical position is passed on; the horizontal values are dropped.
            scrollChangeListeners.get(i).onScrollChange(t, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Listeners are told of the down before the parent decides whether to intercept, and the
        // decision itself is not changed.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < scrollChangeListeners.size(); i++) {
                scrollChangeListeners.get(i).onDownMotionEvent(this);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
