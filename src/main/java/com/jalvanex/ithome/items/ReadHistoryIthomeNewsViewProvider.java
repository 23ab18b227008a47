/*
 * Shows one read-history news entry as a list row and opens the matching news screen when the row
 * is tapped. The untyped hooks cast items to CalendarDataEntity and holders to ViewHolder.
 * Everything shown comes from the ReadHistoryEntity returned by getHistoryEntity. bind hides the
 * counters and badges the shared news layouts carry, shows the read time and the title, switches
 * the live, topic and thumbnail views, and installs a throttled click handler.
 */
package com.jalvanex.ithome.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.database.ReadHistoryEntity;
import com.jalvanex.ithome.entities.CalendarDataEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.NewsTopicActivity;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;

public class ReadHistoryIthomeNewsViewProvider extends ItemViewBinder {

    @Override
    protected int getViewType(int position, @NonNull Object item) {
        return getSubType(position, (CalendarDataEntity) item);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean isAnimate) {
        bind((ViewHolder) holder, (CalendarDataEntity) item, isAnimate);
    }

    @Override
    protected int getLayoutId(int viewType, @NonNull Object item) {
        return getLayoutId(viewType, (CalendarDataEntity) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // The int named viewType is used as the layout resource to inflate. Whatever the caller
        // passes must therefore be a layout id, such as one of those in getLayoutIds.
        return createViewHolder(inflater, parent, viewType);
    }

    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType){

        View view = inflater.inflate(viewType, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Rewrites background, text, visibility and the click listener on every call, since the holder
     * may carry state from an earlier row.
     */
    protected void bind(@NonNull final ViewHolder holder, @NonNull final CalendarDataEntity entity, boolean isAnimate){

        holder.itemView.setBackgroundResource(ThemeHelper.getInstance().getCommonRippleBgRes());
        Context context = holder.itemView.getContext();

        //字体设置
        holder.lisItem_textView_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor());

        // These seven views are never shown for a read-history entry, whatever the record holds.
        holder.lisItem_textView_title1.setVisibility(View.GONE);
        holder.lisItem_textView_video.setVisibility(View.GONE);
        holder.lisItem_textView_vote.setVisibility(View.GONE);
        holder.tv_item_newsList_ad2.setVisibility(View.GONE);
        holder.lisItem_textView_hit.setVisibility(View.GONE);
        holder.tv_item_newsList_ad1.setVisibility(View.GONE);
        holder.lisItem_textView_comment.setVisibility(View.GONE);

        // The date shown is the entry's read time from the history record.
        holder.lisItem_textView_date.setText(CommonUtils.formatTime(entity.getHistoryEntity().getReadTime(), "yyyy-MM-dd HH:mm"));
        holder.lisItem_textView_date.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor());
        holder.lisItem_textView_title.setText(entity.getHistoryEntity().getTitle());
        // The live and topic badges follow the stored flags and are set in both directions, so a
        // reused row never keeps a badge from an earlier entry.
        holder.tv_item_newsList_live.setVisibility(entity.getHistoryEntity().getIsLive() ? View.VISIBLE : View.GONE);
        holder.tv_item_newsList_topic.setVisibility(entity.getHistoryEntity().getIsTopic() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps the throttle rejects return before any screen is started or any event is
                // sent.
                if(!ClickThrottleUtils.isClickAllowed()){
                    return;
                }
                ReadHistoryEntity readHistoryEntity = entity.getHistoryEntity();
                // The topic flag is checked first. An entry with both flags set opens
                // NewsTopicActivity, and only entries with neither flag open the article page by
                // news id.
                if(readHistoryEntity.getIsTopic()){
                    NewsTopicActivity.start(v.getContext(), readHistoryEntity.getNewsID());
                } else if(readHistoryEntity.getIsLive()){
                    LiveActivity.start(v.getContext(), readHistoryEntity.getNewsID());
                } else {
                    NewsInfoActivity.startWithNewsId(v.getContext(), readHistoryEntity.getNewsID());
                }
                // Sent after navigation, with an empty value, once for each tap that passes the
                // throttle.
                EventTracker.sendEventWithValue(v.getContext(),"calendarClickRHNews","");
            }
        });

        // In no-image mode the thumbnail card is hidden and no load is started. Otherwise a null
        // or empty URL hides the card, and any other URL shows it.
        if(ThemeHelper.getInstance().isNoImg()){
            holder.cv_thumbnail.setVisibility(View.GONE);
        } else {
            String imgUrl = entity.getHistoryEntity().getImage();
            holder.cv_thumbnail.setVisibility(TextUtils.isEmpty(imgUrl) ? View.GONE : View.VISIBLE);
            ImageLoader.getInstance().displayImage(context, entity.getHistoryEntity().getImage(), holder.lisItem_imageView_title);
        }

    }

    @Override
    protected int[] getLayoutIds() {
        // Both layouts are bound by the same ViewHolder, so each must contain every id that holder
        // requires.
        return new int[]{R.layout.list_news_item_right_img, R.layout.list_news_item_left_img};
    }

    protected int getLayoutId(int position, @NonNull CalendarDataEntity item){
        // A value of 1 selects the right-image layout and any other value the left-image one. With
        // getSubType returning 0, a view type taken from it gives list_news_item_left_img.
        return position==1?R.layout.list_news_item_right_img:R.layout.list_news_item_left_img;
    }

    protected int getSubType(int position, @NonNull CalendarDataEntity item){
        return 0;
    }

    /**
     * One news row. ButterKnife.bind fills the fields below through
     * ReadHistoryIthomeNewsViewProvider$ViewHolder_ViewBinding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.lisItem_imageView_title)
        ImageView lisItem_imageView_title;
        @BindView(R.id.lisItem_textView_title)
        TextView lisItem_textView_title;
        @BindView(R.id.lisItem_textView_title1)
        TextView lisItem_textView_title1;
        @BindView(R.id.lisItem_textView_video)
        TextView lisItem_textView_video;
        @BindView(R.id.lisItem_textView_vote)
        TextView lisItem_textView_vote;
        @BindView(R.id.tv_item_newsList_ad2)
        TextView tv_item_newsList_ad2;
        @BindView(R.id.lisItem_textView_hit)
        TextView lisItem_textView_hit;
        @BindView(R.id.tv_item_newsList_ad1)
        TextView tv_item_newsList_ad1;
        @BindView(R.id.lisItem_textView_comment)
        TextView lisItem_textView_comment;
        @BindView(R.id.lisItem_textView_date)
        TextView lisItem_textView_date;
        @BindView(R.id.tv_item_newsList_live)
        TextView tv_item_newsList_live;
        @BindView(R.id.tv_item_newsList_topic)
        TextView tv_item_newsList_topic;
        @BindView(R.id.cv_thumbnail)
        CardView cv_thumbnail;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
