package com.rensadex.multitypeadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.ac;
import androidx.annotation.ah;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 负责某类条目的布局、ViewHolder 创建与绑定
 */
public abstract class ItemViewBinder<T, V extends RecyclerView.ViewHolder> {

    protected abstract void onBindViewHolder(@ah V holder, @ah T item, boolean empty);

    protected abstract V onCreateViewHolder(@ah LayoutInflater inflater, @ah ViewGroup parent, int viewType);

    /**
     * 返回该绑定器使用的所有布局 id
     */
    @ac
    protected abstract int[] getLayoutIds();

    /**
     * This must be one of the ids from getLayoutIds, since adapters map layout ids back to the
     * binder that declared them.
     */
    @ac
    protected abstract int getLayoutId(int viewType, @ah T item);

    protected abstract int getViewType(int position, @ah T item);
}
