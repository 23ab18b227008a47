package com.jalvanex.ithome.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A NestedScrollView that lets several listeners follow its scroll offset.
 */
public class NestedScrollViewObservable extends NestedScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY, int oldScrollY);
    }

    private final List<OnScrollListener> listeners = new ArrayList<>();

    public NestedScrollViewObservable(Context context) {
        super(context);
    }

    public NestedScrollViewObservable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        listeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onScroll(t, oldt);
        }
    }
}
