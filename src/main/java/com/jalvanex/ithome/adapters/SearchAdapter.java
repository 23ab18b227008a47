/*
 * Shows mixed search results in one list: news articles, deal products, and a third kind read
 * through getQuanData. Each kind has a day layout and a night layout. Item types come in pairs,
 * even for day and odd for night. setKeyword and addData move each entity to the pair member that
 * matches the current color-reverse setting before handing the data to the base adapter. bindItem
 * then fills the row and tints the first case-insensitive match of the stored query in its title.
 * setKeyword sets both the query and the list, so highlights always match the data it was given
 * with.
 */
package com.jalvanex.ithome.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.entities.SearchEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SearchAdapter extends BaseMultiTypeAdapter {

    /**
     * Shared by formatTime, which sets it to GMT+08:00 before each parse. Its pattern must match
     * the create times once their T has been replaced by a space.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * The search query set by setKeyword. While it is null or empty, no highlighting is applied.
     */
    private String keyword;
    private Context context;


    public SearchAdapter(Context context, List data) {
        super(data);
        this.context = context;
        // Pairs are 0/1 for news rows, 2/3 for deal rows and 4/5 for the third kind, each with its
        // day layout then its night layout. Types 4 and 5 reuse the news layouts.
        addItemType(0, R.layout.activity_search_item);
        addItemType(1, R.layout.activity_search_item_night);
        addItemType(2, R.layout.list_lapin_item);
        addItemType(3, R.layout.list_lapin_item_night);
        addItemType(4, R.layout.activity_search_item);
        addItemType(5, R.layout.activity_search_item_night);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        bindItem(helper, (SearchEntity) item);
    }
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (SearchEntity) item);
    }

    protected void bindItem(BaseViewHolder helper, SearchEntity item) {
        super.convert(helper, item);
        // This local holds the row's own text and shadows the field. this.keyword is the query.
        String keyword;
        switch (item.getItemType()) {
            case 0:
            case 1:
                keyword = item.getNewsDataItem().getTitle();
                if (TextUtils.isEmpty(keyword)) {
                    keyword = "";
                }
                SpannableStringBuilder highLightText = new SpannableStringBuilder(keyword);
                try {
                    if (!TextUtils.isEmpty(this.keyword)) {
                        // Only the first occurrence is tinted, in the theme's accent color. For
                        // example, query pro in New Pro Max matches at index 4 and spans 4 to 7.
                        // If the title lacks the query, indexOf gives -1 and setSpan throws, and
                        // the empty catch leaves the title plain.
                        int startIndex = keyword.toLowerCase().indexOf(this.keyword.toLowerCase());
                        highLightText.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getColorAccent()), startIndex, startIndex + this.keyword.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                } catch (Exception ignored) {

                }

                // The topic tag is shown only for topic items, and the post date is reformatted to
                // minute precision.
                helper.setGone(R.id.tv_topic, item.getNewsDataItem().isTopic())
                        .setText(R.id.tv_title, highLightText)
                        .setText(R.id.tv_date, CommonUtils.formatDate(item.getNewsDataItem().getPostdate(), "yyyy-MM-dd HH:mm"));
                break;
            case 2:
            case 3:
                keyword = item.getLapinData().getProductName();
                if (TextUtils.isEmpty(keyword)) {
                    keyword = "";
                }
                SpannableStringBuilder ssbLapin = new SpannableStringBuilder(keyword);
                try {
                    if (!TextUtils.isEmpty(this.keyword)) {
                        int startIndex = keyword.toLowerCase().indexOf(this.keyword.toLowerCase());
                        ssbLapin.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getColorAccent()), startIndex, startIndex + this.keyword.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                } catch (Exception ignored) {

                }
                helper.setText(R.id.lisItem_textView_title, ssbLapin);
                String picUrl = item.getLapinData().getPicture();
                final String smallPicUrl = item.getLapinData().getPicture_square();

                // Both the square picture and the full picture are handed to the loader, square
                // first.
                ImageLoader.getInstance().displayImageWithFallback(context, smallPicUrl, picUrl, (ImageView) helper.getView(R.id.lisItem_imageView_title));


                String tag2 = item.getLapinData().getPromotionInfo();
                // Without promotion text, the row shows a fixed default label.
                if (TextUtils.isEmpty(tag2))
                    tag2 = "新品上架";
                helper.setText(R.id.lisItem_textView_title2, tag2);

                // The create time's T separator becomes a space so it fits the yyyy-MM-dd HH:mm:ss
                // pattern. formatTime then shortens it to a time or a month-day.
                String tag3 = item.getLapinData().getOriginStoreName() + " / " + formatTime(item.getLapinData().getCreateTime().replace("T", " "));
                if (TextUtils.isEmpty(tag3))
                    tag3 = "新品上架";
                helper.setText(R.id.lisItem_textView_title3, tag3);
                break;
            case 4:
            case 5:
                keyword = item.getQuanData().getT();
                if (TextUtils.isEmpty(keyword)) {
                    keyword = "";
                }
                SpannableStringBuilder ssbQuan = new SpannableStringBuilder(keyword);
                try {
                    if (!TextUtils.isEmpty(this.keyword)) {
                        int startIndex = keyword.toLowerCase().indexOf(this.keyword.toLowerCase());
                        ssbQuan.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getColorAccent()), startIndex, startIndex + this.keyword.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                } catch (Exception ignored) {

                }
                // The third kind gets the same highlighting as news rows and the same
                // minute-precision date format.
                helper.setText(R.id.tv_title, ssbQuan)
                        .setText(R.id.tv_date, CommonUtils.formatDate(item.getQuanData().getPt(), "yyyy-MM-dd HH:mm"));
                break;
        }
    }


    public void setKeyword(String keyword, @NonNull List<SearchEntity> data) {
        // Each type is moved to its pair member for the current setting. For example, a news item
        // typed 0 becomes 1 in color-reverse mode, and a deal typed 3 becomes 2 outside it. Types
        // outside 0 to 5 are left unchanged.
        for (SearchEntity entity : data) {
            boolean isNight = ThemeHelper.getInstance().isColorReverse();
            switch (entity.getItemType()) {
                case 0:
                case 1:
                    entity.setItemType(isNight ? 1 : 0);
                    break;
                case 2:
                case 3:
                    entity.setItemType(isNight ? 3 : 2);
                    break;
                case 4:
                case 5:
                    entity.setItemType(isNight ? 5 : 4);

                    break;
            }
        }
        // The query is stored before setNewData, so rows bound during the refresh already see it.
        this.keyword = keyword;
        setNewData(data);
    }

    @Override
    public void addData(@NonNull Collection newData) {
        for (SearchEntity entity : (Collection<SearchEntity>) newData) {
            boolean isNight = ThemeHelper.getInstance().isColorReverse();
            switch (entity.getItemType()) {
                case 0:
                case 1:
                    entity.setItemType(isNight ? 1 : 0);
                    break;
                case 2:
                case 3:
                    entity.setItemType(isNight ? 3 : 2);
                    break;
                case 4:
                case 5:
                    entity.setItemType(isNight ? 5 : 4);
                    break;
            }
        }
        super.addData(newData);
    }

    /**
     * Turns a GMT+8 timestamp into a short label. It shows hours and minutes if the time falls on
     * today's date in the device time zone, and otherwise month and day without zero padding. If
     * parsing fails, the time stays a copy of now, so the label shows the current time.
     */
    private String formatTime(String pTime) {
        String currentTime;
        SimpleDateFormat MMddFormat = new SimpleDateFormat("M-d", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date now = new Date();//当前时间
        Date createTimeDate = (Date) now.clone();

        try {
            //按东八区（北京时间）解析
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            createTimeDate = dateFormat.parse(pTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleDateFormat dayNumberFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        dayNumberFormat.setTimeZone(TimeZone.getDefault());
        // Both moments are reduced to yyyyMMdd in the device zone, and equal strings mean the same
        // local day. For example, a post at 14:30 local time today gives 14:30.
        String nowDayNumber = dayNumberFormat.format(now);
        String createTimeDayNumber = dayNumberFormat.format(createTimeDate);

        if (createTimeDayNumber.equals(nowDayNumber)) {
            timeFormat.setTimeZone(TimeZone.getDefault());
            currentTime = timeFormat.format(createTimeDate);
        } else {
            MMddFormat.setTimeZone(TimeZone.getDefault());
            currentTime = MMddFormat.format(createTimeDate);
        }

        return currentTime;
    }

}
