/*
 * Renders a CommonHeaderItem as a one-line section title in the multitype list. getViewType and
 * getLayoutId delegate to resolveType and resolveLayout, which give view type 0 and
 * layout_list_header_title here but are protected so a subclass can vary them. onCreateViewHolder
 * inflates the row and ButterKnife fills the holder. onBindViewHolder then casts before bindItem
 * writes the title.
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
import com.jalvanex.ithome.entities.CommonHeaderItem;
import com.jalvanex.ithome.helpers.ThemeHelper;

public class ListHeaderTitleProvider extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item , boolean isScrollIdle) {
        // Throws ClassCastException if a holder or item of another type reaches this binder.
        bindItem((ViewHolder) holder, (CommonHeaderItem) item, isScrollIdle);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[] { R.layout.layout_list_header_title };
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int type) {
        return inflateViewHolder(inflater, parent, type);
    }

    @Override
    protected int getViewType(int type, @NonNull Object item ) {
        return resolveType(type, (CommonHeaderItem) item);
    }

    @Override
    protected int getLayoutId(int type, @NonNull Object item ) {
        return resolveLayout(type, (CommonHeaderItem) item);
    }

    protected int resolveType(int type, @NonNull CommonHeaderItem item ) {
        return 0;
    }

    protected int resolveLayout(int type, @NonNull CommonHeaderItem item ) {
        return R.layout.layout_list_header_title;
    }

    /**
     * The adapter's type value is inflated as the layout resource id, with attachToRoot false.
     */
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int type ) {
        View itemView = inflater.inflate(type, parent , false);
        return new ViewHolder(itemView);
    }

    /**
     * The title color is fetched from ThemeHelper on every bind, so rows rebound after a theme
     * change use the new core text color.
     */
    protected void bindItem(@NonNull ViewHolder holder, @NonNull CommonHeaderItem item , boolean isScrollIdle) {
        holder.tv_title.setText(item.getTitle());
        holder.tv_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //bind view
        @BindView(R.id.tv_title)
        TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
