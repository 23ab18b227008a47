/*
 * Shows the abstract text of a LapinTopicEntity as a row in the multitype list, with no theme
 * coloring or click handling. getViewType and getLayoutId delegate to resolveType and
 * resolveLayout, which give type 0 and list_item_lapin_topic_abstract here but are protected for
 * subclasses. onCreateViewHolder inflates the row and ButterKnife fills the holder, and
 * onBindViewHolder casts and hands off to bindItem.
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
import com.jalvanex.ithome.entities.LapinTopicEntity;

public class LapinTopicAbstractViewProvider extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item , boolean isScrollIdle) {
        // Both casts throw ClassCastException if a holder or item of another type reaches this
        // binder.
        bindItem((ViewHolder4Abstract) holder, (LapinTopicEntity) item, isScrollIdle);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[] { R.layout.list_item_lapin_topic_abstract };
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int type) {
        return inflateViewHolder(inflater, parent, type);
    }

    @Override
    protected int getViewType(int type, @NonNull Object item ) {
        return resolveType(type, (LapinTopicEntity) item);
    }

    @Override
    protected int getLayoutId(int type, @NonNull Object item ) {
        return resolveLayout(type, (LapinTopicEntity) item);
    }

    protected int resolveType(int type, @NonNull LapinTopicEntity item ) {
        return 0;
    }

    protected int resolveLayout(int type, @NonNull LapinTopicEntity item ) {
        return R.layout.list_item_lapin_topic_abstract;
    }

    /**
     * type is inflated directly as a layout id; attachToRoot false leaves attaching the row to
     * RecyclerView.
     */
    protected ViewHolder4Abstract inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int type ) {
        View itemView = inflater.inflate(type, parent , false);
        return new ViewHolder4Abstract(itemView);
    }

    /**
     * Only the text is set, so a recycled holder just shows the new abstract.
     */
    protected void bindItem(@NonNull ViewHolder4Abstract holder, @NonNull LapinTopicEntity item , boolean isScrollIdle) {
        holder.tv_abstract.setText(item.getAbstract());
    }

    public class ViewHolder4Abstract extends RecyclerView.ViewHolder {
        //bind view
        @BindView(R.id.tv_abstract)
        TextView tv_abstract;

        public ViewHolder4Abstract(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
