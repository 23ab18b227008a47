/*
 * A ScrollView that reports each scroll-position change to one optional listener, without passing
 * on the offsets. MultiSelectPresenter implements its listener interface.
 */
package com.rensadex.bigbangcore.Boom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Custom ScrollView which provides a listener for onScrolled.
 *
 */
public class CustomScrollView extends ScrollView {
    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollListener {
        void onScrolled();
    }

    private OnScrollListener mOnScrollListener;

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling behaves exactly as in the base ScrollView.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrolled();
        }
    }
}
