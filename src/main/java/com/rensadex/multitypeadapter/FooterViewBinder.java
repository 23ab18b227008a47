package com.rensadex.multitypeadapter;

/**
 * A load-more footer that asks its OnLoadMoreListener for the next page when the user taps the
 * retry text of a failed load.
 */
public abstract class FooterViewBinder extends LoadMoreFooterBinder {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        setRetryListener(new RetryListener() {
            @Override
            public void onRetry() {
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }
}
