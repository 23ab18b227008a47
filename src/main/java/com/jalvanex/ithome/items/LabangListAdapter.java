/*
 * Binds a list of LapinContent entries into theme-colored product cards for a RecyclerView, each
 * showing a cover, a name, an optional price, a coupon label and an optional rank badge. The
 * context and inflater come from the first parent seen in onCreateViewHolder and are reused for
 * binding, image loading and the long-press share. The rank, page tag, list name and tint settings
 * are read at bind time or click time, so they take effect on the next bind; setItems triggers a
 * full rebind. Taps pass through a throttle and then go to LapinLinkTools with the page tag and
 * list name, while long presses start sharing.
 */
package com.jalvanex.ithome.items;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.LapinLinkTools;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UmengHelper;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;

import java.util.List;

public class LabangListAdapter extends RecyclerView.Adapter<LabangListAdapter.LapinItemHolder> {
    private boolean showRank;
    private List<LapinContent> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The page tag and list name go with every click to LapinLinkTools; listName keeps the literal
     * default below until setListName replaces it.
     */
    private String pageTag;
    private String listName = "辣榜";
    /**
     * When true, binding turns the cover and background gray and overrides the price color.
     */
    private boolean tintEnabled;

    public void setShowRank(boolean show) {
        showRank = show;
    }

    /**
     * Stores the given list reference and rebinds every row; passing null makes getItemCount fall
     * back to placeholder rows.
     */
    public void setItems(List<LapinContent> list) {
        items = list;
        notifyDataSetChanged();
    }

    public LabangListAdapter setPageTag(@NonNull String tag) {
        this.pageTag = tag;
        return this;
    }

    @NonNull
    @Override
    public LapinItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is captured only once, from the first parent. Binding and the long-press
        // handler use it later, so every row is assumed to share that context.
        if (context == null) {
            context = parent.getContext();
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        final View itemView = inflater.inflate(R.layout.lapin_best_list_item, parent, false);
        LapinItemHolder holder = new LapinItemHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull LapinItemHolder holder, int position) {
        // Theme colors are applied before the null check, so placeholder rows are themed too.
        holder.cardView.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        holder.cover.setAlpha(ThemeHelper.getInstance().getImgAlpha());

        // When items is null, getItemCount reports five rows, and this guard leaves those rows
        // with only theme styling; the size check also skips positions past the end of the list.
        if (items != null && position < items.size()) {
            final LapinContent content = items.get(position);

            holder.cover.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImageWithFallback(context,
                    content.getPicture_square(), content.getPicture(), holder.cover);
            holder.cover.setBackgroundColor(ThemeHelper.getInstance().getThumbBorderColor(holder.itemView.getContext()));

            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(content.getProductName());
            // The product id string is parsed to an int for the browsing-history lookup. Items
            // already viewed use the description color and the others use the core text color.
            if (BrowsingHistoryHelper.getInstance().queryLapin(Integer.parseInt(content.getProductid()))) {
                holder.nameView.setTextColor(ThemeHelper.getInstance().getDescTextColor());
            } else {
                holder.nameView.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            }

            // A price appears only for product types 0 and 2 with a non-empty price string. A
            // positive coupon price adds the literal prefix, so quanPrice 10 with price string
            // "99" shows the prefix followed by "99".
            if ((content.getProductType() == 0 || content.getProductType() == 2)
                    && !TextUtils.isEmpty(content.getProPriceStr())) {
                String price = content.getProPriceStr();
                if (content.getQuanPrice() > 0) {
                    price = "券后 " + price;
                }
                holder.promoView.setText(price);
                holder.promoView.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
                holder.promoView.setVisibility(View.VISIBLE);
            } else {
                holder.promoView.setVisibility(View.GONE);
            }

            // Listeners are reset on each bind, so a recycled holder acts on its current content
            // rather than the item it showed before.
            holder.itemView.setOnClickListener(v -> {
                onItemClick(holder, content, v);
            });
            holder.itemView.setOnLongClickListener(v -> {
                return onItemLongClick(content, v);
            });

            // Both branches give the same result: quanInfo when it is non-empty, otherwise the
            // fallback label.
            if (TextUtils.isEmpty(content.getQuanUrl())) {
                holder.couponText.setText(!TextUtils.isEmpty(content.getQuanInfo()) ? content.getQuanInfo() : "立即前往");
            } else {
                holder.couponText.setText(!TextUtils.isEmpty(content.getQuanInfo()) ? content.getQuanInfo() : "立即前往");
            }

            holder.couponCard.setAlpha(ThemeHelper.getInstance().getImgAlpha());
            holder.couponCard.setCardBackgroundColor(Color.parseColor("#00000000"));
            // The coupon card calls the same link tool as a row tap, but passes true as the third
            // argument instead of false, and it has no throttle check.
            holder.couponCard.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    LapinLinkTools.clickLapinItem((Activity) v.getContext(), content, true, pageTag, listName);
                }
            });

            // The rank is 1-based and capped for display: position 0 shows "1", position 998 shows
            // "999", and position 999 or later shows "999+".
            if (showRank) {
                holder.rankView.setVisibility(View.VISIBLE);
                String rankStr;
                if (position + 1 > 999) {
                    rankStr = "999+";
                } else {
                    rankStr = (position + 1) + "";
                }
                holder.rankView.setText(rankStr);

                holder.rankView.setContentDescription(rankStr);
                // The small flag drawable is tinted with the accent red before it becomes the
                // badge background.
                holder.rankView.setBackground(ThemeHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.labang_flag_small),
                        ThemeHelper.getInstance().getIthomeRedColor(), true));
                holder.rankView.setAlpha(ThemeHelper.getInstance().getImgAlpha());
            } else {
                holder.rankView.setVisibility(View.GONE);
            }
        }

        // Tinting runs after content binding, including on placeholder rows, so it overrides the
        // red price color set above.
        if (tintEnabled) {
            CommonUtils.setGrayscale(holder.cover);
            CommonUtils.setGrayscale(holder.background);

            if (ThemeHelper.getInstance().isColorReverse()) {
                holder.promoView.setTextColor(0xFF535353);
            } else {
                holder.promoView.setTextColor(0xFF747474);
            }
        }
    }

    /**
     * The throttle drops taps that come too close together. An accepted tap turns the name to the
     * description color right away, before the link opens.
     */
    private void onItemClick(@NonNull LapinItemHolder holder, LapinContent content, View v) {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;//拦截本次触发的view的点击事件
        }
        holder.nameView.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        LapinLinkTools.clickLapinItem((Activity) v.getContext(), content, false, pageTag, listName);
    }

    /**
     * A share view group is found only when the context implements ShareTask.ShareViewVgHolder;
     * otherwise null is passed. Returning true consumes the long press, so no click fires after
     * it.
     */
    private boolean onItemLongClick(LapinContent content, View v) {
        FrameLayout shareViewVg = null;
        if (this.context instanceof ShareTask.ShareViewVgHolder) {
            shareViewVg = ((ShareTask.ShareViewVgHolder) this.context).getShareViewVg();
        }
        UmengHelper.shareLapin(content, (Activity) this.context, shareViewVg);
        return true;
    }

    @Override
    public int getItemCount() {
        // With no list set, five placeholder rows are shown.
        return items != null ? items.size() : 5;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }



    public void setTintEnabled(boolean tintEnabled) {
        this.tintEnabled = tintEnabled;
    }

    /**
     * The views of lapin_best_list_item are looked up once per holder, so binding does no view
     * lookups.
     */
    public static class LapinItemHolder extends RecyclerView.ViewHolder {
        ImageView cover, background;
        TextView rankView, couponText;
        TextView nameView, promoView;

        CardView couponCard, cardView;

        public LapinItemHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_product_icon);
            nameView = (TextView) itemView.findViewById(R.id.iv_product_name);
            promoView = (TextView) itemView.findViewById(R.id.iv_product_promo);

            couponCard = (CardView) itemView.findViewById(R.id.card_getCoupon);
            couponText = (TextView) itemView.findViewById(R.id.btn_getCoupon);
            background = (ImageView) itemView.findViewById(R.id.iv_bg);
            rankView = (TextView) itemView.findViewById(R.id.tv_sort_num);
            cardView = (CardView) itemView.findViewById(R.id.card_list_item_best);
        }
    }
}
