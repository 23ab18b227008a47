/*
 * Quick adapter base that gives every row the theme's ripple background and routes clicks and long
 * clicks to one listener, together with the holder's current layout position. The listener is read
 * when a click happens, so one set after binding still applies.
 */
package com.jalvanex.ithome.base;

import android.view.View;

import androidx.annotation.CallSuper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.helpers.ThemeHelper;

import java.util.List;

public class BaseAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private OnItemClickListener mOnItemClickListener;
    private OnBeforeNotifyDataSetChangedListener mOnBeforeNotifyDataSetChangedListener;

    public BaseAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /**
     * Marked CallSuper: subclasses must call it so that rows get the background and listeners;
     * each bind replaces the row's previous listeners.
     */
    @CallSuper
    @Override
    protected void convert(final K helper, T item) {
        final View convertView = helper.getConvertView();
        convertView.setBackgroundResource(
                ThemeHelper.getInstance().getCommonRippleBgRes()
        );

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(BaseAdapter.this, helper.getLayoutPosition(), convertView);
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(BaseAdapter.this, helper.getLayoutPosition(), convertView);

                }
                // The long click is always consumed, even when no listener is set.
                return true;
            }
        });
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public void setOnBeforeNotifyDataSetChangedListener(OnBeforeNotifyDataSetChangedListener onBeforeNotifyDataSetChangedListener) {
        this.mOnBeforeNotifyDataSetChangedListener = onBeforeNotifyDataSetChangedListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, int position, View view);

        void onItemLongClick(BaseQuickAdapter adapter, int position, View view);
    }

    /**
     * The listener runs once notifyDataSetChanged has returned.
     */
    public void notifyDataSetChangedOverride() {
        notifyDataSetChanged();
        if (mOnBeforeNotifyDataSetChangedListener != null) {
            mOnBeforeNotifyDataSetChangedListener.onBeforeNotifyDataSetChanged(this);
        }
    }

    public interface OnBeforeNotifyDataSetChangedListener<L extends BaseAdapter> {
        void onBeforeNotifyDataSetChanged(L adapter);
    }

    /**
     * Matches by reference, not by equals, and returns -1 when the item is not in the data.
     */
    public int getItemPosition(T item) {
        for (int i = 0; i < getData().size(); i++) {
            if (item == getItem(i)) return i;
        }
        return -1;
    }
}
