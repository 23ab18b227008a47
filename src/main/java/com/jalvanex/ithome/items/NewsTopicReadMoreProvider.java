/*
 * Renders the single read-more row of a topic list and reports taps on it. onCreateViewHolder
 * inflates the row, and the holder's constructor binds its three views. onBindViewHolder casts the
 * item to a topic holder, and bindViewHolder then applies theme colors and a click handler. One
 * layout and view kind 0 serve every item. A listener set with setClickListener receives the
 * tapped item.
 */
package com.jalvanex.ithome.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.NewsTopicActivity;
import com.jalvanex.ithome.utils.CommonUtils;

public class NewsTopicReadMoreProvider extends ItemViewBinder {
    /**
     * Read at tap time, not at bind time, so a listener set after rows are shown still applies;
     * while it is null, taps do nothing.
     */
    private OnReadMoreClickListener clickListener;

    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup group, int viewType) {
        View view = inflater.inflate(R.layout.item_news_topic_read_more, group, false);
        return new ViewHolder(view);
    }

    protected void bindViewHolder(@NonNull ViewHolder holder, @NonNull final NewsTopicActivity.TopicItemsHolder item, boolean payloads) {
        CommonUtils.setGrayscale(holder.ll_more.getBackground(), ThemeHelper.getInstance().getGreyBtnBgColor());
        holder.tv_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));

        holder.iv_arrow.clearColorFilter();
        // The arrow gets the same core text color as the title, so both follow the current theme.
        holder.iv_arrow.setColorFilter(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));


        // The item is captured on each bind, so a recycled holder forwards the item it was last
        // bound to.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (clickListener != null)
                    clickListener.onReadMoreClick(item);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return createViewHolder(inflater, parent, viewType);
    }

    @Override
    protected int getLayoutId(int viewType, @NonNull Object data) {
        return getItemLayout(viewType, (NewsTopicActivity.TopicItemsHolder) data);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{
                R.layout.item_news_topic_read_more
        };
    }

    @Override
    protected int getViewType(int layoutId, @NonNull Object data) {
        return getItemKind(layoutId, (NewsTopicActivity.TopicItemsHolder) data);
    }

    /**
     * Returns this so the call can be chained where the provider is built.
     */
    public NewsTopicReadMoreProvider setClickListener(OnReadMoreClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data, boolean payloads) {
        NewsTopicActivity.TopicItemsHolder item = (NewsTopicActivity.TopicItemsHolder) data;
        bindViewHolder((ViewHolder) holder, item, payloads);
    }

    /**
     * Every topic holder maps to the same layout, the single entry of getLayoutIds.
     */
    protected int getItemLayout(int viewType, @NonNull final NewsTopicActivity.TopicItemsHolder item) {
        return R.layout.item_news_topic_read_more;
    }

    protected int getItemKind(int viewType, @NonNull NewsTopicActivity.TopicItemsHolder item) {
        return 0;
    }

    public interface OnReadMoreClickListener {
        void onReadMoreClick(NewsTopicActivity.TopicItemsHolder item);
    }

    /**
     * Inner holder. ButterKnife.bind in the constructor fills the three fields from the item view,
     * so the inflated layout must contain all three IDs.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_more)
        LinearLayout ll_more;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.iv_arrow)
        ImageView iv_arrow;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
