/*
 * Renders one saved search keyword per row. Taps on the row and taps on its clear button are both
 * forwarded to the single OnKeywordActionListener given at construction. Each bind sets the
 * keyword text, replaces both click listeners so they capture this row's entity, and applies the
 * theme's core text color. The holder finds its views through ButterKnife when it is created.
 */
package com.jalvanex.ithome.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.database.SearchKeyWordEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;

public class SearchHistoryItem extends ItemViewBinder<SearchKeyWordEntity, SearchHistoryItem.ViewHolder> {

    /**
     * The listener may be null. Both click handlers check it first, so with no listener the row
     * does nothing when tapped.
     */
    OnKeywordActionListener actionListener;

    /**
     * onItemClick is called for a tap on the whole row and onDelete for a tap on the clear button.
     * Each receives the entity bound to that row at the time of the tap.
     */
    public interface OnKeywordActionListener {
        void onItemClick(SearchKeyWordEntity entity);

        void onDelete(SearchKeyWordEntity entity);
    }

    @Override
    protected int getViewType(int position, @NonNull SearchKeyWordEntity searchKeyWordEntity) {
        return 0;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        // The viewType argument is inflated directly as a layout resource id.
        View view = layoutInflater.inflate(viewType, viewGroup, false);
        return new ViewHolder(view);
    }

    public SearchHistoryItem(OnKeywordActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.list_item_user_search_history_item};
    }

    @Override
    protected int getLayoutId(int position, @NonNull SearchKeyWordEntity searchKeyWordEntity) {
        return R.layout.list_item_user_search_history_item;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull final SearchKeyWordEntity searchKeyWordEntity, boolean b) {
        viewHolder.tv_key.setText(searchKeyWordEntity.getKeyWord());
        // Both listeners are replaced on each bind, so a recycled row reports the entity it
        // currently shows rather than an earlier one.
        viewHolder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (actionListener != null)
                    actionListener.onItemClick(searchKeyWordEntity);
            }
        });
        viewHolder.btn_clear.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (actionListener != null)
                    actionListener.onDelete(searchKeyWordEntity);
            }
        });
        viewHolder.tv_key.setTextColor(ThemeHelper.getInstance().getCoreTextColor(viewHolder.itemView.getContext()));
    }

    /**
     * This is an inner class, not a static one, so every holder keeps a reference to the binder
     * that created it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_key)
        TextView tv_key;
        @BindView(R.id.btn_clear)
        ImageView btn_clear;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
