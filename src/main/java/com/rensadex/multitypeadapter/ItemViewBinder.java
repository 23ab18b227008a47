/*
 * Contract for one kind of list item: a binder gives each item a view type, maps view type and
 * item to a layout, lists all its layouts so owners can route a layout id back to it, and creates
 * and binds ViewHolders.
 */
package com.rensadex.multitypeadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 负责某类条目的布局、ViewHolder 创建与绑定
 */
public abstract class ItemViewBinder<T, V extends RecyclerView.ViewHolder> {

    protected abstract void onBindViewHolder(@NonNull V holder, @NonNull T item, boolean empty);

    protected abstract V onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType);

    /**
     * 返回该绑定器使用的所有布局 id
     */
    @LayoutRes
    protected abstract int[] getLayoutIds();

    @LayoutRes
    protected abstract int getLayoutId(int viewType, @NonNull T item);

    protected abstract int getViewType(int position, @NonNull T item);
}
