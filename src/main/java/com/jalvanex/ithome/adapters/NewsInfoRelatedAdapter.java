/*
 * Binds related-news rows in a list: each entry is cast to NewsInfoRelatedEntity and drawn into
 * one layout with a thumbnail, a title and a post date, then tinted with the current theme's image
 * alpha and text colours. Both convert overloads hand off to the same binding method, so either
 * dispatch path from the base adapter produces the same row.
 */
package com.jalvanex.ithome.adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.entities.NewsInfoRelatedEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.ImageLoader;

import java.util.List;

public class NewsInfoRelatedAdapter extends BaseMultiTypeAdapter {

    private com.nostra13.universalimageloader.core.DisplayImageOptions thumbnailOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.thumbnail)
            .showImageForEmptyUri(R.drawable.thumbnail)
            .showImageOnFail(R.drawable.thumbnail)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500, true, true, false)).build();

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        NewsInfoRelatedEntity newsInfoRelatedEntity = (NewsInfoRelatedEntity) item;
        bindRelated(helper, newsInfoRelatedEntity);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        NewsInfoRelatedEntity newsInfoRelatedEntity = (NewsInfoRelatedEntity) item;
        bindRelated(helper, newsInfoRelatedEntity);
    }

    public NewsInfoRelatedAdapter(List data) {
        super(data);
        // Only view type 0 is registered, so every entity must report item type 0 to get this
        // layout.
        addItemType(0, R.layout.item_news_info_related);
    }

    protected void bindRelated(BaseViewHolder holder, NewsInfoRelatedEntity entity){
        // The base adapter's own binding runs first, before the related-news fields are filled in.
        super.convert(holder, entity);
        ImageLoader.getInstance().displayImage(mContext, entity.getImg(), (ImageView) holder.getView(R.id.iv_thumbnail));
        holder.setText(R.id.tv_title, entity.getNewstitle())
                .setText(R.id.tv_date, entity.getPostdate());
        // Theme colours are applied again on every bind, so a recycled row takes the theme in
        // force at that moment instead of keeping the colours it was first drawn with.
        holder.setAlpha(R.id.iv_thumbnail, ThemeHelper.getInstance().getImgAlpha())
                .setTextColor(R.id.tv_title, ThemeHelper.getInstance().getCoreTextColor(holder.convertView.getContext()))
                .setTextColor(R.id.tv_date, ThemeHelper.getInstance().getDescTextColor(holder.convertView.getContext()));

    }

}
