/*
 * Shows product deal entries either as normal rows or as image slide rows, each with a day layout
 * and a night layout. Before data reaches the base adapter, assignItemTypes rewrites each item's
 * type to the day or night variant from ThemeHelper's color-reverse flag. bindItem then branches
 * on that type. Normal rows get an image, text and a visited color. Slide rows reuse one pager
 * adapter per ViewPager. refreshItemTypes reapplies the mapping to loaded data when the theme
 * flips.
 */
package com.jalvanex.ithome.adapters;

import android.content.Context;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LapinListAdapter extends BaseMultiTypeAdapter {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Both convert overloads route to bindItem, so either base-class path binds the same way.
        bindItem(helper, (LapinContent) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (LapinContent) item);
    }

    public LapinListAdapter(Context context, List<LapinContent> data) {
        super(data);
        this.context = context;
        // 1/2: normal item (day/night), 3/4: slide item (day/night)
        addItemType(1, R.layout.list_lapin_item);
        addItemType(2, R.layout.list_lapin_item_night);
        addItemType(3, R.layout.list_slide_item);
        addItemType(4, R.layout.list_slide_item_night);
    }


    protected void bindItem(BaseViewHolder helper, LapinContent lapinContent) {
        // The superclass binding runs first, so anything it sets on the holder can be overridden
        // below.
        super.convert(helper, lapinContent);
        int type = helper.getItemViewType();
        if (type == 1 || type == 2) {
            // In no-image mode the thumbnail view is hidden entirely instead of loading an image.
            if (ThemeHelper.getInstance().isNoImg()) {
                helper.setGone(R.id.lisItem_imageView_title, false);
            } else {
                helper.setGone(R.id.lisItem_imageView_title, true);
                String url = lapinContent.getPicture();
                String thumbUrl = lapinContent.getPicture_square();
                // The square thumbnail URL is the primary source and the full picture is the
                // fallback for the loader.
                ImageLoader.getInstance().displayImageWithFallback(context, thumbUrl, url, (ImageView) helper.getView(R.id.lisItem_imageView_title));
            }
            helper.setTextColor(R.id.lisItem_textView_title2, ThemeHelper.getInstance().getColorAccent());
            helper.setText(R.id.lisItem_textView_title, lapinContent.getProductName())
                    .setText(R.id.lisItem_textView_title2, lapinContent.getPromotionInfo())
                    .setText(R.id.lisItem_textView_title3, lapinContent.getOriginStoreName() + " / " + formatDate(lapinContent.getCreateTime().replace("T", " ")));
            // getProductid must be a decimal int string, or parseInt throws NumberFormatException
            // during binding. Products found in browsing history get the "clicked" title color.
            if (BrowsingHistoryHelper.getInstance().queryLapin(Integer.parseInt(lapinContent.getProductid()))) {
                helper.setTextColor(R.id.lisItem_textView_title, ThemeHelper.getInstance().getListTitleClickedColor());
            } else {
                helper.setTextColor(R.id.lisItem_textView_title, ThemeHelper.getInstance().getCoreTextColor());
            }
        } else if (type == 3 || type == 4) {
            // The item's bundle must hold a List under "slide" for slide rows.
            List slideContents = (List) lapinContent.getBundle().get("slide");
            ViewPager viewPager = (ViewPager) helper.getView(R.id.vp_slide);
            // The ViewPager's tag caches its pager adapter, so a recycled holder only swaps in new
            // slides instead of building another adapter.
            Object pagerAdapter = viewPager.getTag();
            if (pagerAdapter == null) {
                LapinSlidePagerAdapter slidePagerAdapter = new LapinSlidePagerAdapter(context, viewPager, slideContents, helper.getConvertView());
                viewPager.setAdapter(slidePagerAdapter);
                // The pager adapter is also the page-change listener. It is registered only once,
                // on first creation, so listeners never pile up on recycled views.
                viewPager.addOnPageChangeListener(slidePagerAdapter);
                viewPager.setTag(slidePagerAdapter);
            } else {
                ((LapinSlidePagerAdapter) pagerAdapter).setSlides(slideContents);
            }
        }

    }

    @Override
    public void setNewData(List data) {
        // Types are remapped before super.setNewData, so the base adapter picks the layout that
        // matches the current theme.
        assignItemTypes(data, ThemeHelper.getInstance().isColorReverse());
        super.setNewData(data);
    }

    @Override
    public void addData(Collection newData) {
        assignItemTypes(newData, ThemeHelper.getInstance().isColorReverse());
        super.addData(newData);
    }

    public void refreshItemTypes(boolean colorReverse) {
        // Items already loaded keep their old type until this runs. notifyDataSetChanged then
        // re-binds every row with the other layout set.
        assignItemTypes(getData(), colorReverse);
        notifyDataSetChanged();
    }

    /**
     * Types 1 and 2 collapse to 1 (day) or 2 (night), and types 3 and 4 collapse to 3 or 4. Any
     * other type is left unchanged.
     */
    private void assignItemTypes(Collection<? extends LapinContent> data, boolean colorReverse) {
        for (LapinContent content : data) {
            int type = content.getItemType();
            if (type == 1 || type == 2) {
                content.setItemType(colorReverse ? 2 : 1);
            } else if (type == 3 || type == 4) {
                content.setItemType(colorReverse ? 4 : 3);
            }
        }
    }

    /**
     * Input is read as GMT+08:00 and compared with now in the device zone. If it falls on today's
     * local date, only the local "HH:mm" is shown; otherwise month-day is shown without leading
     * zeros. For example, with a UTC device, a stamp of 23:30 at +08:00 is 15:30 of the same
     * calendar date, and prints "15:30" if that date is today.
     */
    private String formatDate(String dateTime) {
        SimpleDateFormat inputDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat monthDayFormat = new SimpleDateFormat("M-d", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date lastDate = new Date();
        // If parsing fails, inputDate stays equal to now, so a bad string is shown as the current
        // time.
        Date inputDate = (Date) lastDate.clone();
        try {
            inputDateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            inputDate = inputDateTimeFormat.parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        localDateFormat.setTimeZone(TimeZone.getDefault());
        String last = localDateFormat.format(lastDate);
        String input = localDateFormat.format(inputDate);
        if (input.equals(last)) {
            timeFormat.setTimeZone(TimeZone.getDefault());
            return timeFormat.format(inputDate);
        } else {
            monthDayFormat.setTimeZone(TimeZone.getDefault());
            return monthDayFormat.format(inputDate);
        }
    }

}
