/*
 * Adapter for multi-type list items that, on every bind, gives the row's root view the theme's
 * ripple background and sends its click and long-click to one OnItemClickListener. The listener
 * gets the holder's layout position as read at click time. Taps go through a shared throttle
 * first, while long-presses do not. Subclasses that call notifyDataSetChangedOverride let an
 * optional listener adjust the adapter just before the full refresh.
 */
package com.jalvanex.ithome.base;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.test.TestAdapter;
import com.jalvanex.ithome.utils.ClickThrottleUtils;

import java.util.List;

public class BaseMultiTypeAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends TestAdapter<T, K> {

    public interface OnBeforeNotifyDataSetChangedListener<L extends BaseMultiTypeAdapter>{
        void onBeforeNotifyDataSetChanged(L adapter);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, int position, View view);
        void onItemLongClick(BaseQuickAdapter adapter, int position, View view);
    }

    public BaseMultiTypeAdapter(List data) {
        super(data);
    }

    @Override
    protected void convert(final K holder, T item) {
        View view = holder.getConvertView();
        view.setBackgroundResource(ThemeHelper.getInstance().getCommonRippleBgRes());
        // Listeners are replaced on each bind, so a recycled row always reports the holder it is
        // bound to now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottleUtils.isClickAllowed()) {
                    return;
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(BaseMultiTypeAdapter.this, holder.getLayoutPosition(), view);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(BaseMultiTypeAdapter.this, holder.getLayoutPosition(), view);
                }
                // Always consumes the long-press, even with no listener set, so no normal click
                // follows it.
                return true;
            }
        });
    }

    private OnItemClickListener mOnItemClickListener;
    private OnBeforeNotifyDataSetChangedListener mOnBeforeNotifyDataSetChangedListener;

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnBeforeNotifyDataSetChangedListener(OnBeforeNotifyDataSetChangedListener listener) {
        this.mOnBeforeNotifyDataSetChangedListener = listener;
    }

    /**
     * Runs the before-refresh listener first, so changes it makes to the adapter are part of this
     * refresh.
     */
    protected void notifyDataSetChangedOverride(){
        if (mOnBeforeNotifyDataSetChangedListener != null) {
            mOnBeforeNotifyDataSetChangedListener.onBeforeNotifyDataSetChanged(this);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Compares by identity, not equals, and returns the first match or -1. Example: with data [a,
     * b] where b equals a but is a separate instance, passing b returns 1.
     */
    public int getItemPosition(T item){

        int result = -1;

        for (int i = 0; i < getData().size(); i++) {
            if(item == getItem(i)){
                result = i;
                break;
            }
        }
        return result;
    }
}
