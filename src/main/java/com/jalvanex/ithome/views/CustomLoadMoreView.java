/*
 * Supplies the load-more footer for the adapter library it extends. It names the layout and the
 * loading, failed and end views, and on each bind recolours their texts and fills in the end and
 * failure messages. When it is bound in the failed state and a listener is set, a click on the
 * footer re-checks that the state is still failed, optionally shows the loading view in place of
 * the failure view, and then calls the listener. The text setters fall back to the built-in
 * messages when given empty text.
 */
package com.jalvanex.ithome.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;

/**
 * 自定义加载更多视图
 */
public class CustomLoadMoreView extends LoadMoreView {
    private String loadMoreFailedText = "加载失败，点击重试";
    private String loadMoreEndText = "没有更多数据";
    /**
     * When true, a retry click swaps the failure view for the loading view before the listener
     * runs.
     */
    private boolean changeToLoadingWhileClickLoadFail = true;
    private onLoadMoreViewClickListener loadFailedClickListener;

    /**
     * Colour applied to the loading, failure and end texts on every bind.
     */
    private int textColor;

    public CustomLoadMoreView(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public int getLayoutId() {
        return R.layout.brvah_quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }


    @Override
    public void convert(BaseViewHolder holder) {
        // The base class sets which of the state views is visible before the texts are adjusted
        // here.
        super.convert(holder);

        // The end view's first child is cast to TextView; if the layout differs, the exception is
        // printed and the remaining texts are still set.
        try {
            //“没有更多数据”时
            FrameLayout loadMoreEndView = holder.getView(R.id.load_more_load_end_view);
            TextView textView = (TextView) loadMoreEndView.getChildAt(0);
            textView.setText(loadMoreEndText);
            textView.setTextColor(textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.setText(R.id.tv_prompt, loadMoreFailedText);

        holder.setTextColor(R.id.loading_text, textColor);
        holder.setTextColor(R.id.tv_prompt, textColor);


        // The click handler is attached only when binding in the failed state. It repeats the
        // state check because the same view can later be bound in another state while keeping this
        // listener.
        if (getLoadMoreStatus() == STATUS_FAIL && loadFailedClickListener != null) {
            holder.getConvertView().setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    if (getLoadMoreStatus() != STATUS_FAIL) {
                        return;
                    }
                    // Visibility is toggled directly on the holder; the load-more status itself is
                    // not changed here.
                    if (changeToLoadingWhileClickLoadFail) {
                        holder.setVisible(getLoadingViewId(), true);
                        holder.setVisible(getLoadFailViewId(), false);
                    }
                    loadFailedClickListener.onClick();

                }
            });
        }
    }

    /**
     * Null or empty text restores the default end message.
     */
    public void setLoadMoreEndText(String loadMoreEndText) {
        this.loadMoreEndText = loadMoreEndText;
        if (TextUtils.isEmpty(this.loadMoreEndText)) {
            this.loadMoreEndText = "没有更多数据";
        }
    }

    public void setLoadMoreFailedText(String loadMoreFailedText) {
        this.loadMoreFailedText = loadMoreFailedText;
        if (TextUtils.isEmpty(this.loadMoreFailedText)) {
            this.loadMoreFailedText = "加载失败，点击重试";
        }
    }

    /**
     * Takes effect at the next bind, because convert reads the listener only then.
     */
    public void setLoadFailedClickListener(onLoadMoreViewClickListener loadFailedClickListener) {
        this.loadFailedClickListener = loadFailedClickListener;
    }

    public void setChangeToLoadingWhileClickLoadFail(boolean changeToLoadingWhileClickLoadFail) {
        this.changeToLoadingWhileClickLoadFail = changeToLoadingWhileClickLoadFail;
    }

    public interface onLoadMoreViewClickListener {
        void onClick();
    }
}
