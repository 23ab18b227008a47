/*
 * Passes every scroll change of a web view, with its new and old offsets, to at most one listener,
 * after the base class has handled the change.
 */
package com.jalvanex.ithome.views;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvanex.ithome.base.BaseWebView;

/**
 * A web view that passes every scroll change on to one listener.
 */
public class ScrollListenWebView extends BaseWebView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener onScrollChangedListener;

    public ScrollListenWebView(Context context) {
        super(context);
    }

    public ScrollListenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        // Setting a listener replaces the previous one, and passing null stops the calls.
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
