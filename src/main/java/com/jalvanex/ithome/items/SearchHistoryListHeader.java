/*
 * Renders the header row above the search history list, made up of a title and a clear button. The
 * bound ItemsPlaceholder only gives the row its place in the list, and its content is never read.
 * On each bind the click listener given at construction is set on the clear button. The button
 * gets the theme's accent color and the title gets the core text color.
 */
package com.jalvanex.ithome.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.helpers.ThemeHelper;

public class SearchHistoryListHeader extends ItemViewBinder<ItemsPlaceholder, SearchHistoryListHeader.ViewHolder> {

    /**
     * This listener is shared by every header row the binder binds. If it is null,
     * setOnClickListener(null) leaves the button without a click handler.
     */
    View.OnClickListener clickListener;

    @Override
    protected int getViewType(int position, @NonNull ItemsPlaceholder item) {
        return 0;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(viewType, viewGroup, false);
        return new ViewHolder(view);
    }

    public SearchHistoryListHeader(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.list_item_user_search_history_header};
    }

    @Override
    protected int getLayoutId(int position, @NonNull ItemsPlaceholder item) {
        return R.layout.list_item_user_search_history_header;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull ItemsPlaceholder item, boolean b) {
        // The listener is attached again on every bind, so a recycled header row keeps the same
        // handler.
        viewHolder.btn_clear.setOnClickListener(clickListener);
        viewHolder.btn_clear.setTextColor(ThemeHelper.getInstance().getColorAccent());
        viewHolder.tv_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor(viewHolder.itemView.getContext()));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_clear)
        TextView btn_clear;
        @BindView(R.id.tv_title)
        TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
