/*
 * Feeds a banner widget from a list of slide entities, filling each page with either the slide's
 * picture or its title text. The layout is chosen when a holder is created, from the theme
 * helper's no-image flag. The holder remembers that choice, so binding later fills the views that
 * layout actually has, even if the flag has changed since.
 */
package com.jalvanex.ithome.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.LapinSlideContent;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class ImageBannerAdapter extends BannerAdapter<LapinSlideContent, ImageBannerAdapter.ImageBannerHolder> {


    /**
     * Holds only the flag read by the most recent holder creation. Binding never reads it, so it
     * says nothing about any one holder.
     */
    boolean noImage;

    public ImageBannerAdapter(List<LapinSlideContent> datas) {
        //设置数据
        super(datas);
    }

    public class ImageBannerHolder extends RecyclerView.ViewHolder {


        public ImageView imageView;
        public TextView titleView;
        /**
         * Set right after construction in onCreateHolder. True means the text-only layout was
         * inflated.
         */
        boolean noImageLayout;

        public ImageBannerHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_pic);
            titleView = view.findViewById(R.id.tv_title);
        }
    }

    @Override
    public ImageBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The no-image setting is read on each holder creation. Each holder keeps the value its
        // layout was inflated with, and binding branches on that value.
        noImage = ThemeHelper.getInstance().isNoImg();
        View view = BannerUtils.getView(parent, noImage ? R.layout.layout_banner_item_img_no : R.layout.layout_banner_item_img);
        ImageBannerHolder holder = new ImageBannerHolder(view);
        holder.noImageLayout = noImage;

        return holder;
    }

    @Override
    public void onBindView(ImageBannerHolder holder, LapinSlideContent data, int position, int size) {
        try {
            // Branching on the holder's own flag rather than the current setting keeps a recycled
            // holder from being filled for a layout it doesn't have.
            if (!holder.noImageLayout) {
                String imgUrl = data.getPicture();
                // An empty or null picture URL is replaced by a fixed prefix plus the current time
                // in milliseconds, so the loader always receives a non-empty string that differs
                // on each bind.
                if (TextUtils.isEmpty(imgUrl))
                    imgUrl = "?6" + System.currentTimeMillis();
                ImageLoader.getInstance().displayImageUniversal(holder.itemView.getContext(), imgUrl, holder.imageView);
            } else {
                holder.titleView.setText(data.getTitle());
            }
            // Both branches reach this line, so the title becomes the image view's accessibility
            // description whichever layout is in use.
            holder.imageView.setContentDescription(data.getTitle());


        } catch (Exception e) {
            // Any exception while binding is only printed, and the page keeps whatever was set
            // before the failure.
            e.printStackTrace();
        }
    }
}
