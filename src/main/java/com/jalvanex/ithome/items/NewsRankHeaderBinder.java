/*
 * Binds a NewsRankHeader into a header row whose only per-bind work is painting the background
 * with the theme's grey window colour. Because the colour is read from ThemeHelper on each bind,
 * rebinding after a theme change repaints the row. The create and bind overrides delegate to
 * createHolder and bindHeader, and a single layout is declared.
 */
package com.jalvanex.ithome.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.NewsRankHeader;
import com.jalvanex.ithome.helpers.ThemeHelper;

public class NewsRankHeaderBinder extends ItemViewBinder<NewsRankHeader, NewsRankHeaderBinder.RankHeaderViewHolder> {

    /**
     * Holds no view references, since binding touches only the root view.
     */
    public class RankHeaderViewHolder extends RecyclerView.ViewHolder {
        public RankHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inflates the resource id passed as viewType, without attaching it to the parent.
     */
    protected RankHeaderViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(viewType, parent, false);
        return new RankHeaderViewHolder(view);
    }

    protected void bindHeader(@NonNull RankHeaderViewHolder holder, @NonNull NewsRankHeader item, boolean scrolling) {
        holder.itemView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
    }

    @Override
    protected RankHeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return createHolder(inflater, parent, viewType);
    }

    @Override
    protected void onBindViewHolder(@NonNull RankHeaderViewHolder holder, @NonNull NewsRankHeader item, boolean scrolling) {
        bindHeader(holder, item, scrolling);
    }

    @Override
    protected int[] getLayoutIds() {
        // The only layout this binder declares.
        return new int[]{R.layout.list_item_news_rank_header};
    }

    protected int getLayoutRes(int layoutId, @NonNull NewsRankHeader item) {
        return R.layout.list_item_news_rank_header;
    }

    protected int getItemType(int viewType, @NonNull NewsRankHeader item) {
        // Every header maps to type 0.
        return 0;
    }

    @Override
    protected int getLayoutId(int layoutId, @NonNull NewsRankHeader item) {
        return getLayoutRes(layoutId, item);
    }

    @Override
    protected int getViewType(int viewType, @NonNull NewsRankHeader item) {
        return getItemType(viewType, item);
    }

}
