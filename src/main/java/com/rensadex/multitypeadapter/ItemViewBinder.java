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

    /*
     * Binders of this app give each step under one of several names. Every step below hands on to
     * the next name of its chain, so a subclass implements a step under any one of them:
     * create: onCreateViewHolder, createViewHolder, inflateViewHolder, createHolder;
     * bind: onBindViewHolder, bindViewHolder, bindItem, bindQuanItem;
     * view type: getViewType, getItemViewType, getItemType, getSubType, getViewTypeFor,
     * getItemTypeId (default 0);
     * layout: getLayoutId, getItemLayoutRes, getItemLayout, getLayoutRes, getItemLayoutId (default:
     * the first id of getLayoutIds);
     * all layouts: getLayoutIds, getLayoutResIds.
     */

    protected void onBindViewHolder(@NonNull V holder, @NonNull T item, boolean empty) {
        bindViewHolder(holder, item, empty);
    }

    protected void bindViewHolder(@NonNull V holder, @NonNull T item, boolean empty) {
        bindItem(holder, item, empty);
    }

    protected void bindItem(@NonNull V holder, @NonNull T item, boolean empty) {
        bindQuanItem(holder, item, empty);
    }

    protected void bindQuanItem(@NonNull V holder, @NonNull T item, boolean empty) {
    }

    protected V onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return createViewHolder(inflater, parent, viewType);
    }

    protected V createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(inflater, parent, viewType);
    }

    protected V inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return createHolder(inflater, parent, viewType);
    }

    protected V createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        throw new IllegalStateException(getClass().getName() + " creates no view holder");
    }

    /**
     * 返回该绑定器使用的所有布局 id
     */
    @LayoutRes
    protected int[] getLayoutIds() {
        return getLayoutResIds();
    }

    @LayoutRes
    protected int[] getLayoutResIds() {
        return new int[0];
    }

    /**
     * This must be one of the ids from getLayoutIds, since adapters map layout ids back to the
     * binder that declared them.
     */
    @LayoutRes
    protected int getLayoutId(int viewType, @NonNull T item) {
        return getItemLayoutRes(viewType, item);
    }

    @LayoutRes
    protected int getItemLayoutRes(int viewType, @NonNull T item) {
        return getItemLayout(viewType, item);
    }

    @LayoutRes
    protected int getItemLayout(int viewType, @NonNull T item) {
        return getLayoutRes(viewType, item);
    }

    @LayoutRes
    protected int getLayoutRes(int viewType, @NonNull T item) {
        return getItemLayoutId(viewType, item);
    }

    @LayoutRes
    protected int getItemLayoutId(int viewType, @NonNull T item) {
        int[] layoutIds = getLayoutIds();
        if (layoutIds.length == 0) {
            throw new IllegalStateException(getClass().getName() + " declares no layout");
        }
        return layoutIds[0];
    }

    protected int getViewType(int position, @NonNull T item) {
        return getItemViewType(position, item);
    }

    protected int getItemViewType(int position, @NonNull T item) {
        return getItemType(position, item);
    }

    protected int getItemType(int position, @NonNull T item) {
        return getSubType(position, item);
    }

    protected int getSubType(int position, @NonNull T item) {
        return getViewTypeFor(position, item);
    }

    protected int getViewTypeFor(int position, @NonNull T item) {
        return getItemTypeId(position, item);
    }

    protected int getItemTypeId(int position, @NonNull T item) {
        return 0;
    }
}
