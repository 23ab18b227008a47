/*
 * Abstract binder for the list's Footer item. It fixes the mode and state codes a footer switches
 * between, declares setters for a load state, a message, a custom view and a retry callback, and
 * holds an optional provider whose views can replace the built-in content.
 */
package com.rensadex.multitypeadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FooterBinder<V extends RecyclerView.ViewHolder> extends ItemViewBinder<Footer, V> {

    /**
     * Receives the custom container and the mode and state about to be shown; LoadMoreFooterBinder
     * shows any non-null result in place of its built-in panels.
     */
    public interface CustomViewProvider {
        View createView(ViewGroup parent, int mode, int state);
    }

    /**
     * Returns this so the call can be chained.
     */
    public FooterBinder setCustomViewProvider(CustomViewProvider customViewProvider) {
        this.customViewProvider = customViewProvider;
        return this;
    }

    public CustomViewProvider customViewProvider = null;

    public static final int MODE_LOAD_STATE = 0;
    public static final int MODE_MESSAGE = 1;
    public static final int MODE_CUSTOM = 2;
    // 不属于以上模式时隐藏 footer
    public static final int MODE_HIDDEN = 3;

    public static final int STATE_LOADING = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_NO_MORE = 2;



    public abstract void setLoadState(int state);

    public abstract void setLoadStateWithMessage(int state, String message);

    public abstract void setMessage(String message);

    public abstract void setCustomView(View view);

    public abstract void setRetryListener(FooterBinder.RetryListener listener);

    public interface RetryListener {
        void onRetry();
    }
}
