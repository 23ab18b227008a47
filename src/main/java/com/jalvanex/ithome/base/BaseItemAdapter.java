package com.jalvanex.ithome.base;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * BaseAdapter for the plain BaseViewHolder, with its click listener under the name ItemClickListener.
 */
public class BaseItemAdapter<T> extends BaseAdapter<T, BaseViewHolder> {

    public interface ItemClickListener extends BaseAdapter.OnItemClickListener {
    }

    public BaseItemAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }
}
