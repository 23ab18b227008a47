/*
 * Shows a secondary title row in a topic list. Each bind recolors the title with the theme's core
 * text color from the row's context, then sets the text from the SecondaryTitle item. Every item
 * uses the same single layout and view kind 0. onCreateViewHolder and onBindViewHolder cast their
 * generic arguments and delegate to the typed helpers.
 */
package com.jalvanex.ithome.items;

import android.content.Context;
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
import com.jalvanex.ithome.ui.NewsTopicActivity;

public class NewsTopicSecondaryTitleProvider extends ItemViewBinder {

    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, int viewType) {
        View view = inflater.inflate(R.layout.item_news_topic_secondary_title, container, false);
        return new ViewHolder(view);
    }

    protected void bindViewHolder(@NonNull final ViewHolder holder, @NonNull NewsTopicActivity.SecondaryTitle item, boolean payloads) {
        // The color is reapplied on every bind, not once at creation, so a recycled row uses
        // whatever color the theme gives at bind time.
        holder.applyTextColor(holder.itemView.getContext());
        holder.tv_title.setText(item.getTitle());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return createViewHolder(inflater, parent, viewType);
    }

    @Override
    protected int getLayoutId(int viewType, @NonNull Object data) {
        return getItemLayout(viewType, (NewsTopicActivity.SecondaryTitle) data);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{
                R.layout.item_news_topic_secondary_title
        };
    }

    @Override
    protected int getViewType(int layoutId, @NonNull Object data) {
        return getItemKind(layoutId, (NewsTopicActivity.SecondaryTitle) data);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data, boolean payloads) {
        // The cast throws ClassCastException if any other item type is routed here.
        NewsTopicActivity.SecondaryTitle item = (NewsTopicActivity.SecondaryTitle) data;
        bindViewHolder((ViewHolder) holder, item, payloads);
    }

    protected int getItemLayout(int viewType, @NonNull NewsTopicActivity.SecondaryTitle item) {
        return R.layout.item_news_topic_secondary_title;
    }

    /**
     * Returns 0 for any layout ID or item, so all rows share one kind.
     */
    protected int getItemKind(int viewType, @NonNull NewsTopicActivity.SecondaryTitle item) {
        return 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The context comes from the item view and is passed to the theme helper to resolve the
         * color.
         */
        private void applyTextColor(Context context) {
            tv_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
        }
    }
}
