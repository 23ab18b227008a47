/*
 * Renders rank-list header rows in a multi-type RecyclerView adapter. Each NewsRankHeader maps to
 * one layout and to view type 0; the holder is inflated from that layout, and binding sets the
 * title with a color chosen by the theme. The overridden adapter callbacks only delegate to
 * protected helpers, so a subclass can change the layout, type or binding by overriding those
 * helpers.
 */
package com.jalvanex.ithome.items;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.NewsRankHeader;
import com.jalvanex.ithome.helpers.ThemeHelper;

public class NewsRankHeaderViewProvider extends ItemViewBinder<NewsRankHeader, NewsRankHeaderViewProvider.ViewHolder> {
    /**
     * This is a non-static inner class, so each holder keeps a reference to its provider.
     * ButterKnife.bind fills tv_rank_header through the generated binding class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_rank_header)
        TextView tv_rank_header;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    protected int getItemViewType(int position, @NonNull NewsRankHeader t) {
        return getViewType(position, t);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NewsRankHeader o, boolean isAnim) {
        bindViewHolder(holder, o, isAnim);
    }

    @Override
    protected int getLayoutId(int position, @NonNull NewsRankHeader t) {
        return getLayoutRes(position, t);
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutRes) {
        return createViewHolder(inflater, parent, layoutRes);
    }

    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutRes) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view = inflater.inflate(layoutRes, parent, false);
        return new ViewHolder(view);
    }

    protected void bindViewHolder(@NonNull ViewHolder holder, @NonNull NewsRankHeader data, boolean isAnim) {
        holder.tv_rank_header.setText(data.getTitle());
        // With the color-reverse theme the title uses desc_text, otherwise core_text. The color is
        // resolved on every bind, so a theme change shows on the next rebind.
        holder.tv_rank_header.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), ThemeHelper.getInstance().isColorReverse() ? R.color.desc_text : R.color.core_text));
    }

    protected int getViewType(int position, @NonNull NewsRankHeader data) {
        return 0;
    }

    @Override
    protected int[] getLayoutIds() {
        // The single layout this binder can produce; it must match getLayoutRes.
        return new int[]{R.layout.list_item_news_rank_header};
    }

    protected int getLayoutRes(int position, @NonNull NewsRankHeader data) {
        return R.layout.list_item_news_rank_header;
    }
}
