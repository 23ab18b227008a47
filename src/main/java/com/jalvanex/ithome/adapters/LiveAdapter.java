/*
 * Renders live-feed entries, each with a post time, an optional pinned label and a list of content
 * pieces built as cards inside a container LinearLayout. Each piece's HTML becomes a spannable
 * whose links are swapped for CustomURLSpan. Pieces without images get a text card. Pieces with
 * images also get a nested, non-scrolling RecyclerView driven by ImageListAdapter, with gaps
 * between images. Tapping an image posts a PictureEvent carrying the large image URL on the
 * default EventBus. Post times are shown relative to local midnight by formatPostTime.
 */
package com.jalvanex.ithome.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.entities.LiveEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.fragments.LiveCoreFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomURLSpan;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.NetworkStateUtils;
import com.jalvanex.ithome.views.BorderTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class LiveAdapter extends BaseAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindEntity(helper, (LiveEntity.ContentsEntity) item);
    }

    public LiveAdapter(Context context, List data) {
        super(R.layout.list_item_live, data);
        this.context = context;
    }

    protected void bindEntity(BaseViewHolder helper, LiveEntity.ContentsEntity entity) {
        super.convert(helper, entity);
        // The row itself takes no clicks; links and image taps are handled by the child views
        // built below.
        helper.itemView.setClickable(false);
        boolean isColorReverse = ThemeHelper.getInstance().isColorReverse();
        // The dot's background drawable is tinted in place with the accent color.
        CommonUtils.setDrawableColor(helper.getView(R.id.iv_item_live_dot).getBackground(), ThemeHelper.getInstance().getColorAccent());
        helper.setTextColor(R.id.tv_item_live_date, ThemeHelper.getInstance().getColorAccent());
        // setGone shows the pinned label only when isStick() is true, and removes it from layout
        // otherwise.
        helper.setGone(R.id.tv_item_live_stick, entity.isStick());
        BorderTextView stickTextView = (BorderTextView) helper.getView(R.id.tv_item_live_stick);
        stickTextView.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
        stickTextView.setBorderColor(ThemeHelper.getInstance().getIthomeRedColor());
        helper.setText(R.id.tv_item_live_date, formatPostTime(entity.getPostTime()));
        LinearLayout llItemLiveContainer = (LinearLayout) helper.getView(R.id.ll_item_live_container);
        // Recycled holders still carry the previous entry's cards, so the container is emptied
        // before cards are added again.
        llItemLiveContainer.removeAllViews();
        for (LiveEntity.NewsContentEntity.NewsEntity newsEntity : entity.getNewsContentEntity().getNews()) {
            // The cast lets spans be swapped in place on the parsed HTML.
            SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) Html.fromHtml(newsEntity.getP());
            URLSpan[] spans =
                    spannableStringBuilder.getSpans(0,
                            spannableStringBuilder.length(),
                            URLSpan.class);

            // Each URLSpan is replaced by a CustomURLSpan over the same start and end, so link
            // taps go through CustomURLSpan. context must be a BaseActivity, or this cast throws
            // for any text that contains a link.
            for (URLSpan span : spans) {
                int start = spannableStringBuilder.getSpanStart(span);
                int end = spannableStringBuilder.getSpanEnd(span);
                spannableStringBuilder.removeSpan(span);
                spannableStringBuilder.setSpan(new CustomURLSpan((BaseActivity) context, span.getURL()), start, end, 0);
            }
            // Only an image list of size zero picks the text-only card. getImg() must not be null
            // here.
            if (newsEntity.getImg().size() == 0) {
                View view = View.inflate(context, R.layout.live_card_no_img, null);
                CardView cardLive = (CardView) view.findViewById(R.id.card_live);
                TextView tvItemLiveContent = (TextView) view.findViewById(R.id.tv_item_live_content);
                // The card color is one of two fixed values, chosen by color-reverse mode.
                cardLive.setBackgroundColor(Color.parseColor(isColorReverse ? "#2a2a2a" : "#ffffff"));
                tvItemLiveContent.setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
                // LinkMovementMethod is what makes the spans tappable. Empty text hides the
                // TextView so the card shows no blank line.
                if (!TextUtils.isEmpty(spannableStringBuilder)) {
                    tvItemLiveContent.setVisibility(View.VISIBLE);
                    tvItemLiveContent.setMovementMethod(new LinkMovementMethod());
                    tvItemLiveContent.setText(spannableStringBuilder);
                    tvItemLiveContent.setLinkTextColor(ThemeHelper.getInstance().getColorAccent());
                } else {
                    tvItemLiveContent.setVisibility(View.GONE);
                }
                llItemLiveContainer.addView(view);
            } else {
                View view = View.inflate(context, R.layout.live_card_img_more, null);
                CardView cardLive = (CardView) view.findViewById(R.id.card_live);
                TextView tvItemLiveContent = (TextView) view.findViewById(R.id.tv_item_live_content);
                RecyclerView rvItemLiveImage = (RecyclerView) view.findViewById(R.id.rv_item_live_images);
                cardLive.setBackgroundColor(Color.parseColor(isColorReverse ? "#2a2a2a" : "#ffffff"));
                tvItemLiveContent.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
                if (!TextUtils.isEmpty(spannableStringBuilder)) {
                    tvItemLiveContent.setVisibility(View.VISIBLE);
                    tvItemLiveContent.setMovementMethod(new LinkMovementMethod());
                    tvItemLiveContent.setText(spannableStringBuilder);
                    tvItemLiveContent.setLinkTextColor(ThemeHelper.getInstance().getColorAccent());
                } else {
                    tvItemLiveContent.setVisibility(View.GONE);
                }
                // A separate image adapter is created for each piece and each bind, because the
                // card views themselves are recreated.
                ImageListAdapter imageListAdapter = new ImageListAdapter(newsEntity.getImg());
                rvItemLiveImage.setAdapter(imageListAdapter);
                // This anonymous subclass always reports false for vertical scrolling. The nested
                // list therefore lays out every image at full height inside the outer list and
                // never scrolls on its own.
                LinearLayoutManager manager = new LockableLayoutManager(context) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                rvItemLiveImage.setLayoutManager(manager);
                rvItemLiveImage.setNestedScrollingEnabled(false);
                // Spacing of 6dp goes below every image except the last.
                rvItemLiveImage.addItemDecoration(new SpacingItemDecoration(CommonUtils.dpToPx(context, 6f)));
                imageListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                        LiveEntity.NewsContentEntity.NewsEntity.ImgEntity item = (LiveEntity.NewsContentEntity.NewsEntity.ImgEntity) adapter.getItem(position);
                        // Clicks send the large image URL, not the one shown, which may be the
                        // small variant.
                        EventBus.getDefault().post(new LiveCoreFragment.PictureEvent(item.getBig()));
                    }

                    @Override
                    public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

                    }
                });
                llItemLiveContainer.addView(view);
            }
        }
    }


    /**
     * Binds one image per row, applying the theme's image alpha.
     */
    private class ImageListAdapter extends BaseAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindImage(helper, (LiveEntity.NewsContentEntity.NewsEntity.ImgEntity) item);
        }

        ImageListAdapter(List data) {
            super(R.layout.list_item_live_card_images, data);
        }

        protected void bindImage(BaseViewHolder helper, LiveEntity.NewsContentEntity.NewsEntity.ImgEntity entity) {
            super.convert(helper, entity);
            helper.setAlpha(R.id.iv_item_live_img, ThemeHelper.getInstance().getImgAlpha());
            // On Wi-Fi the large image is loaded; on any other connection the small one is used.
            String imgUrl = NetworkStateUtils.isWifiConnected(mContext) ? entity.getBig() : entity.getSmall();
            ImageLoader.getInstance().displayLiveImage(mContext, imgUrl, (ImageView) helper.getView(R.id.iv_item_live_img));
        }
    }

    /**
     * The input is parsed as GMT+08:00 and compared with local midnight today. At or after
     * midnight it prints "HH:mm". Within the 24 hours before midnight it prints a fixed prefix
     * plus "HH:mm". Anything older prints the full "yyyy-MM-dd HH:mm". For example, a post at
     * 23:10 local yesterday is 50 minutes before midnight, under 86,400,000 ms, so it gets the
     * prefix. Times in the future also take the first branch.
     */
    private String formatPostTime(String postTime) {
        SimpleDateFormat inputDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        long lastTime = System.currentTimeMillis();
        Date lastDate = new Date(lastTime);
        try {
            inputDateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            // On a parse failure lastDate keeps the current time, so the entry shows as posted
            // now.
            lastDate = inputDateTimeFormat.parse(postTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long date = lastDate.getTime();
        Calendar calendar = Calendar.getInstance();
        // Zeroing every field below the day turns the current time into the start of today in the
        // default zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long zeroTime = calendar.getTimeInMillis();
        if(date >= zeroTime){
            timeFormat.setTimeZone(TimeZone.getDefault());
            return timeFormat.format(lastDate);
        }else if(zeroTime - date < 24 * 60 * 60 * 1000){
            timeFormat.setTimeZone(TimeZone.getDefault());
            return "昨日 " + timeFormat.format(lastDate);
        }else{
            dateFormat.setTimeZone(TimeZone.getDefault());
            return dateFormat.format(lastDate);
        }
    }

    /**
     * Scrolling is allowed only when both the flag and the parent layout manager permit it.
     */
    class LockableLayoutManager extends LinearLayoutManager {
        LockableLayoutManager(Context context) {
            super(context);
        }

        private boolean canScroll = true;

        public void setCanScroll(boolean canScroll) {
            this.canScroll = canScroll;
        }

        @Override
        public boolean canScrollVertically() {
            return canScroll && super.canScrollVertically();
        }
    }

    /**
     * Adds bottom spacing to every child except the one at the last adapter position. With three
     * images, positions 0 and 1 get the gap and position 2 does not.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
            int position = parent.getChildAdapterPosition(view);
            if (position != manager.getItemCount() - 1) {
                outRect.bottom = spacing;
            }
        }
    }
}
