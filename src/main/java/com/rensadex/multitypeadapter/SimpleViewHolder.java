/*
 * Wraps a given item view in a RecyclerView.ViewHolder and adds no fields of its own.
 */
package com.rensadex.multitypeadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 最简单的ViewHolder
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
