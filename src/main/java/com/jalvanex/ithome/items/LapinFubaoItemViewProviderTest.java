/*
 * Displays coupon entries (LapinContent) as rows of a multi-type RecyclerView adapter. The
 * adapter's untyped callbacks cast their arguments and forward them to typed helpers. Creating a
 * holder inflates the day or night layout and keeps the parent's context. Binding fills the
 * thumbnail, title, promotion text, remaining days and coupon button, colours the title by read
 * state and theme, and wires tap and long-press actions. Binding uses the context kept at
 * creation, so a holder must be created through this binder before it is bound.
 */
package com.jalvanex.ithome.items;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.managers.CouponNavigator;
import com.jalvanex.ithome.managers.CouponShareHelper;
import com.jalvanex.ithome.managers.CouponStateManager;
import com.jalvanex.ithome.managers.ThemeManager;
import com.jalvanex.ithome.utils.ClickUtils;
import com.jalvanex.ithome.utils.DensityUtils;

public class LapinFubaoItemViewProviderTest extends ItemViewBinder {
    private Context context;
    private SharedPreferences preferences;
    private boolean enableAnimation = false;
    /**
     * Passed to CouponNavigator on every tap, and stays "unknown" unless setSource gets a
     * non-empty value.
     */
    private String source = "unknown";

    public LapinFubaoItemViewProviderTest setSource(@NonNull String source) {
        if (!TextUtils.isEmpty(source)) {
            this.source = source;
        }
        return this;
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
         * Receives the itemType given at creation, which is the inflated layout id, not the
         * adapter position.
         */
        int position;

        public ViewHolder4Fubao(View itemView, int position) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.position = position;
        }

    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean enabledAnimation) {
        bindFubaoViewHolder((ViewHolder4Fubao) holder, (LapinContent) item, enabledAnimation);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int itemType) {
        return createFubaoViewHolder(inflater, parent, itemType);
    }

    @Override
    protected int getViewType(int type, @NonNull Object item) {
        return getItemType(type, (LapinContent) item);
    }

    @Override
    protected int getLayoutId(int itemType, @NonNull Object item) {
        return getItemLayout(itemType, (LapinContent) item);
    }

    protected ViewHolder4Fubao createFubaoViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int itemType) {
        // Overwritten on every holder creation. Binding and long-press sharing read this shared
        // field, not the holder's own context.
        context = parent.getContext();
        preferences = context.getSharedPreferences("news_history", Context.MODE_PRIVATE);
        // itemType is inflated directly, so it must be a layout resource such as one returned by
        // getLayoutIds.
        View view = inflater.inflate(itemType, parent, false);
        return new ViewHolder4Fubao(view, itemType);
    }

    protected void bindFubaoViewHolder(@NonNull final ViewHolder4Fubao holder, @NonNull final LapinContent content, boolean enabledAnimation) {
        DensityUtils.loadImage(context, content.getPicture_square(), holder.siv_thumb, R.drawable.thumbnail_93_70);
        holder.siv_thumb.setAlpha(ThemeManager.getInstance().isNightMode() ? 0.6f : 1f);

        String productName = content.getProductName();
        holder.tv_item_title.setText(productName);
        holder.tv_item_title.setContentDescription(content.getProductName());

        // The product id must be a decimal integer string, because parseInt throws otherwise. Read
        // entries get a greyed title, and unread ones get black, or light grey in night mode.
        if (CouponStateManager.getInstance().isRead(Integer.parseInt(content.getProductid()))) {
            holder.tv_item_title.setTextColor(Color.parseColor((!ThemeManager.getInstance().isNightMode()) ? "#767676" : "#ee8a8a8a"));
        } else {
            holder.tv_item_title.setTextColor(Color.parseColor((!ThemeManager.getInstance().isNightMode()) ? "#000000" : "#c2c2c2"));
        }

        holder.tv_item_promoinfo.setText(content.getPromotionInfo());
        holder.tv_item_promoinfo.setTextColor(ThemeManager.getInstance().getThemeColor());
        String days = formatRemainingDays(content.getExpiredTimestamp());
        // Capped for display, so an entry expiring in 45 days shows "剩余：30天".
        if (Integer.parseInt(days) > 30) {
            days = "30";
        }
        holder.tv_item_day.setText("剩余：" + days + "天");
        if (3650 < Integer.parseInt(days)) {
            holder.tv_item_day.setVisibility(View.GONE);
        } else {
            holder.tv_item_day.setVisibility(View.VISIBLE);
        }
        // Falls back to "领取" when the entry has no coupon text.
        holder.btn_getCoupon.setText(TextUtils.isEmpty(content.getQuanInfo()) ? "领取" : content.getQuanInfo());
        holder.btn_getCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button passes true and the row tap passes false, so the navigator can tell
                // which of the two was pressed.
                CouponNavigator.openCoupon((Activity) holder.itemView.getContext(), content, true, source);
            }
        });
        // The tint is applied in day mode only. The night layout keeps its own button background.
        if (!ThemeManager.getInstance().isNightMode()) {
            holder.btn_getCoupon.getBackground().setColorFilter(ThemeManager.getInstance().getThemeColor(), PorterDuff.Mode.SRC_OVER);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils.canClick throttles repeated taps. The title is greyed at once, so it
                // looks read without waiting for a rebind.
                if (ClickUtils.canClick()) {
                    holder.tv_item_title.setTextColor(Color.parseColor((!ThemeManager.getInstance().isNightMode()) ? "#767676" : "#ee8a8a8a"));
                    CouponNavigator.openCoupon((Activity) holder.itemView.getContext(), content, false, source);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Casts the stored context, so that context must be an Activity.
                CouponShareHelper.share(content, (Activity) context);
                // Returning true consumes the long press, so the row's click does not fire when
                // the finger lifts.
                return true;
            }
        });

        if (enabledAnimation) {
            // Fades the row in over one second.
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0, 1).setDuration(1000).start();
        } else {
            // Resets alpha, so a recycled row left part-way through an earlier fade is shown
            // fully.
            ViewCompat.setAlpha(holder.itemView, 1f);
        }
    }

    /**
     * Picks the layout by the current theme alone. itemType and item do not affect the choice.
     */
    protected int getItemLayout(int itemType, @NonNull LapinContent item) {
        int layoutId;
        if (ThemeManager.getInstance().isNightMode()) {
            layoutId = R.layout.list_item_fubao_night;
        } else {
            layoutId = R.layout.list_item_fubao;
        }
        return layoutId;
    }

    @Override
    protected int[] getLayoutIds() {
        // Lists both layouts getItemLayout can return.
        return new int[]{R.layout.list_item_fubao,R.layout.list_item_fubao_night};
    }

    protected int getItemType(int type, @NonNull LapinContent item) {
        // Always 0, so every entry shares one view type.
        return 0;
    }

    /**
     * Returns the whole days left until expiredTimestamp, in milliseconds since the epoch,
     * rounding any partial day up. It returns a String that callers parse back to an int.
     * expiredTimestamp must be non-null, since it is unboxed.
     */
    public static String formatRemainingDays(Long expiredTimestamp) {
        Long d;
        Long hr, min, sec, ms;
        Integer one_second = 1000;
        Integer ms_in_s = one_second;
        Integer s_in_m = 60;
        Integer m_in_h = 60;
        Integer h_in_d = 24;
        Long diff = expiredTimestamp - System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 = 86,400,000 ms per day. For example, a difference of 90,000,000
        // gives d = 1 with 3,600,000 ms left over.
        d = (diff / (h_in_d * m_in_h * s_in_m * ms_in_s));
        // With that 3,600,000 ms remainder, hr = 1, and min, sec and ms all come out 0.
        hr = ((diff - d * (h_in_d * m_in_h * s_in_m * ms_in_s)) / (m_in_h * s_in_m * ms_in_s));
        min = ((diff - d * (h_in_d * m_in_h * s_in_m * ms_in_s) - hr * (m_in_h * s_in_m * ms_in_s)) / (s_in_m * ms_in_s));
        sec = ((diff - d * (h_in_d * m_in_h * s_in_m * ms_in_s) - hr * (m_in_h * s_in_m * ms_in_s) - min * (s_in_m * ms_in_s)) / (ms_in_s));
        ms = (diff - d * (h_in_d * m_in_h * s_in_m * ms_in_s) - hr * (m_in_h * s_in_m * ms_in_s) - min * (s_in_m * ms_in_s) - sec * (ms_in_s));
        // Long division truncates toward zero, so a difference of -3,600,000 gives d = 0 and hr =
        // -1. An already expired entry therefore yields 0 or a negative count.
        int days = Integer.parseInt(String.valueOf(d));
        // 不足一整天的部分按一天计
        if (hr > 0 || min > 0 || sec > 0 || ms > 0) {
            // In the example, hr = 1 turns d = 1 into 2. An exact 86,400,000 has no remainder and
            // stays 1.
            days++;
        }
        return String.valueOf(days);
    }
}
