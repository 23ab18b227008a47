package com.jalvanex.ithome.items;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.LapinFubaoItem;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.LapinLinkTools;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UmengHelper;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.utils.Analytics;
import com.jalvanex.ithome.utils.ClickGuard;
import com.jalvanex.ithome.utils.DialogHelper;

@Deprecated
public class LapinFubaoItemViewProvider extends ItemViewBinder<LapinFubaoItem, LapinFubaoItemViewProvider.ViewHolder4Fubao> {

    /**
     * Read only in onBindViewHolder. While false, each bind resets the row to full opacity instead
     * of fading it in.
     */
    private boolean shouldAnimate = false;
    /**
     * Passed to LapinLinkTools on clicks. It stays "unknown" unless setFromPage receives a
     * non-empty string.
     */
    private String fromPage = "unknown";
    /**
     * Set on each onCreateViewHolder from the parent. onBindViewHolder and the long-click handler
     * therefore use the Context of the most recently created row, so a row must have been created
     * before any bind.
     */
    private Context context;
    private SharedPreferences historyPrefs;

    public LapinFubaoItemViewProvider setFromPage(@NonNull String fromPage) {
        // Null or empty input is ignored and the previous value is kept. The method returns this
        // so calls can be chained.
        if (!TextUtils.isEmpty(fromPage))
            this.fromPage = fromPage;
        return this;
    }

    @Override
    protected ViewHolder4Fubao onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        historyPrefs = context.getSharedPreferences("news_history", Context.MODE_PRIVATE);
        // viewType is inflated directly as the layout resource. It is also passed to the holder,
        // which stores it in its position field.
        View root = inflater.inflate(viewType, parent, false);
        ViewHolder4Fubao holder = new ViewHolder4Fubao(root, viewType);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder4Fubao holder, @NonNull final LapinFubaoItem item, boolean isUpdate) {
        DialogHelper.loadImage(context, item.getLapinItem().getPicture_square(), holder.siv_thumb, R.drawable.thumbnail_93_70);
        holder.siv_thumb.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        String title = item.getLapinItem().getProductName();
        holder.tv_item_title.setText(title);
        holder.tv_item_title.setContentDescription(item.getLapinItem().getProductName());
        // Titles of products found in the browsing history get the theme's additional text color.
        // Other titles are light gray under reversed colors and black otherwise.
        if (BrowsingHistoryHelper.getInstance().queryLapin(Integer.parseInt(item.getLapinItem().getProductid()))) {
            holder.tv_item_title.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor(holder.itemView.getContext()));
        } else {
            holder.tv_item_title.setTextColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#c2c2c2" : "#000000"));
        }

        String promoinfo = item.getLapinItem().getPromotionInfoNew();
        holder.tv_item_promoinfo.setText(promoinfo);
        holder.tv_item_promoinfo.setTextColor(ThemeHelper.getInstance().getColorAccent());

        holder.tv_item_day.setText(item.getLapinItem().getCreatTimeForFubaoList());

        // The link carries only the product id, and both click handlers reuse it.
        final String lapinUrl = "lapin://lapin365.com/?productid=" + item.getLapinItem().getProductid();
        String quanInfo = item.getLapinItem().getQuanInfo();
        // When there is no coupon text, the button falls back to a fixed label.
        if (TextUtils.isEmpty(quanInfo)) quanInfo = "领取";
        holder.btn_getCoupon.setText(quanInfo);
        holder.btn_getCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.openApp((Activity) holder.itemView.getContext(), "com.jalvanex.lapin", lapinUrl, new DialogHelper.InstallCallback() {
                    @Override
                    public void onResult(boolean noInstalled, boolean onlyInstalled) {
                        // If the app is reported installed, the item opens with the flag set to
                        // true. Otherwise only an app-opened event is tracked.
                        if (!noInstalled) {
                            LapinLinkTools.clickLapinItem((Activity) holder.itemView.getContext(), item.getLapinItem(), true, fromPage);
                        } else {
                            Analytics.trackAppOpened(holder.itemView.getContext().getApplicationContext(), "福包列表");
                        }
                    }
                });
            }
        });
        // The accent tint is drawn over the button background only outside reversed colors, so the
        // night layout keeps its own button background.
        if (!ThemeHelper.getInstance().isColorReverse()) {
            holder.btn_getCoupon.getBackground().setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard can reject rapid repeat taps. The title is recolored before openApp,
                // so the row looks visited even if the callback reports the app missing.
                if (!ClickGuard.isClickAllowed())
                    return;

                holder.tv_item_title.setTextColor(ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()));

                DialogHelper.openApp((Activity) holder.itemView.getContext(), "com.jalvanex.lapin", lapinUrl, new DialogHelper.InstallCallback() {
                    @Override
                    public void onResult(boolean noInstalled, boolean onlyInstalled) {
                        if (!noInstalled) {
                            LapinLinkTools.clickLapinItem((Activity) holder.itemView.getContext(), item.getLapinItem(), false, fromPage);
                        }
                    }
                });
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Outside MainActivity there is no share container, so shareLapin receives null.
                // Returning true always consumes the long press.
                FrameLayout shareViewVg = null;
                if (context instanceof MainActivity) {
                    shareViewVg = ((MainActivity) context).getShareViewVg();
                }
                UmengHelper.shareLapin(item.getLapinItem(), (Activity) context, shareViewVg);
                return true;
            }
        });
        if (shouldAnimate) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f);
            anim.setDuration(1000);
            anim.start();
        } else {
            // A recycled row may still carry partial alpha from an earlier fade, so it is reset to
            // opaque.
            ViewCompat.setAlpha(holder.itemView, 1f);
        }
    }

    @Override
    protected int getLayoutId(int position, @NonNull LapinFubaoItem item) {
        // Reversed colors select the night layout. Both candidates are listed in getLayoutIds.
        return ThemeHelper.getInstance().isColorReverse() ? R.layout.list_item_fubao_night : R.layout.list_item_fubao;
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{
                R.layout.list_item_fubao,
                R.layout.list_item_fubao_night
        };
    }

    @Override
    protected int getViewType(int position, @NonNull LapinFubaoItem item) {
        return 0;
    }

    public static class ViewHolder4Fubao extends RecyclerView.ViewHolder {

        @BindView(R.id.siv_thumb)
        ImageView siv_thumb;
        @BindView(R.id.tv_item_title)
        TextView tv_item_title;
        @BindView(R.id.tv_item_promoinfo)
        TextView tv_item_promoinfo;
        @BindView(R.id.tv_item_count)
        TextView tv_item_count;
        @BindView(R.id.tv_item_day)
        TextView tv_item_day;
        @BindView(R.id.btn_getCoupon)
        TextView btn_getCoupon;

        /**
         * Holds the viewType passed from onCreateViewHolder, which is a layout id rather than an
         * adapter position.
         */
        int position;


        public ViewHolder4Fubao(View itemView, int position) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.position = position;
        }
    }

    /**
     * Returns the number of days until endDay (epoch milliseconds), rounding any partial day up.
     * For example, endDay 90,000,000 ms after now splits into 1 day and 1 hour, so "2" is
     * returned; a difference of exactly 86,400,000 ms gives "1".
     */
    public static String formatRemainingTime(Long endDay) {
        long nowTime = System.currentTimeMillis();
        //最后计算两个时间之间的差值
        long diff = endDay - nowTime;
        //最后根据两个时间所差的秒数来算天数
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        // dd is 86,400,000 ms, which still fits in an int.
        Integer dd = hh * 24;

        Long day = diff / dd;
        Long hour = (diff - day * dd) / hh;
        Long minute = (diff - day * dd - hour * hh) / mi;
        Long second = (diff - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = diff - day * dd - hour * hh - minute * mi - second * ss;

        int new_day = Integer.parseInt(String.valueOf(day));
        // any remainder counts as one more day
        if (hour > 0 || minute > 0 || second > 0 || milliSecond > 0) {
            new_day += 1;
        }
        return String.valueOf(new_day);
    }
}
