/*
 * Feeds a banner widget from a list of string maps, reading the picture URL under the key image
 * and the caption under the key title. As in the slide-entity banner, the holder's layout is
 * chosen at creation from the theme helper's no-image flag. The holder stores that flag, and bind
 * time uses it to decide which views to fill.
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
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;
import java.util.Map;

public class MapBannerAdapter extends BannerAdapter<Map<String, String>, MapBannerAdapter.MapBannerHolder> {


    /**
     * Only the value read by the latest holder creation. Binding uses the per-holder flag instead.
     */
    boolean noImage;

    public MapBannerAdapter(List<Map<String, String>> datas) {
        //设置数据
        super(datas);
    }

    public class MapBannerHolder extends RecyclerView.ViewHolder {


        public ImageView imageView;
        public TextView titleView;
        boolean noImageLayout;

        public MapBannerHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_pic);
            titleView = view.findViewById(R.id.tv_title);
        }
    }

    @Override
    public MapBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The no-image setting is read on each holder creation. Each holder keeps the value its
        // layout was inflated with, and binding branches on that value.
        noImage = ThemeHelper.getInstance().isNoImg();
        View view = BannerUtils.getView(parent, noImage ? R.layout.layout_banner_item_img_no : R.layout.layout_banner_item_img);
        MapBannerHolder holder = new MapBannerHolder(view);
        holder.noImageLayout = noImage;

        return holder;
    }

    @Override
    public void onBindView(MapBannerHolder holder, Map<String, String> data, int position, int size) {
        try {
            if (!holder.noImageLayout) {
                // A map without an image key yields null here, which the empty check treats like
                // an empty string. It is replaced by a fixed prefix plus the current time in
                // milliseconds.
                String imgUrl = data.get("image");
                if (TextUtils.isEmpty(imgUrl))
                    imgUrl = "?6" + System.currentTimeMillis();
                ImageLoader.getInstance().displayImageUniversal(holder.itemView.getContext(), imgUrl, holder.imageView);
            } else {
                // A missing title key passes null, which a TextView shows as empty text.
                holder.titleView.setText(data.get("title"));
            }
            // Runs for both layouts, so the caption doubles as the image view's accessibility
            // description.
            holder.imageView.setContentDescription(data.get("title"));


        } catch (Exception e) {
            // Failures are printed, and binding stops at the point of the exception.
            e.printStackTrace();
        }
    }
}
