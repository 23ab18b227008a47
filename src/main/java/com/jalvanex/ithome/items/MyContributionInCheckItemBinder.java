/*
 * Binds a contribution still under review to either a full row or a compact glance row, chosen
 * once by the constructor flag. Each bind sets the title, a category chip tinted with the theme
 * accent and the submission date. When the record carries a progress value, it also shows the
 * queue position. Tapping anywhere on the row opens the review page, subject to click throttling.
 * Theme colours differ between the two layouts, and the glance layout also tints the meta block
 * and divider.
 */
package com.jalvanex.ithome.items;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.MyContribution;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.ContributeReviewActivity;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;

public class MyContributionInCheckItemBinder extends ItemViewBinder {

    /**
     * Set only by the constructor. True picks the full layout and false the glance layout, and the
     * flag also selects which colours are applied.
     */
    boolean inCheck = false;

    public MyContributionInCheckItemBinder(boolean inCheck) {
        this.inCheck = inCheck;
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.list_my_contribution_incheck_item_glance, R.layout.list_my_contribution_incheck_item};
    }

    @Override
    protected int getViewType(int i, @NonNull Object item) {
        return getViewType(i, (MyContribution) item);
    }

    /**
     * There is one view type; the layout varies with inCheck instead.
     */
    protected int getViewType(int i, @NonNull MyContribution item) {
        return 0;
    }

    @Override
    protected int getLayoutId(int i, @NonNull Object item) {
        return getLayoutId(i, (MyContribution) item);
    }

    protected int getLayoutId(int i, @NonNull MyContribution item) {
        return inCheck ? R.layout.list_my_contribution_incheck_item : R.layout.list_my_contribution_incheck_item_glance;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        return createViewHolder(layoutInflater, viewGroup, i);
    }

    /**
     * Inflates i as a layout resource, so i must be one of the ids returned by getLayoutId.
     */
    protected InCheckViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(i, viewGroup, false);

        return new InCheckViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean b) {
        bindContribution((InCheckViewHolder) holder, (MyContribution) item, b);
    }

    protected void bindContribution(@NonNull final InCheckViewHolder holder, @NonNull final MyContribution item, boolean b) {
        holder.titleText.setText(item.getTouGaoTitle());
        holder.categoryText.setText(item.getTouGaoTypeNameStr());
        // Tints the chip's existing background drawable in place with the accent colour,
        // composited with SRC_OVER.
        holder.categoryText.getBackground().setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        // Shows the date only, to the day, unlike the adopted list, which also shows hours and
        // minutes.
        holder.dateText.setText("投稿时间：" + CommonUtils.formatDate(item.getTouGaoTime(), "yyyy/MM/dd"));
        // The progress block is shown only when the progress string is non-empty. It then shows
        // position and total from separate getters; for example, 3 and 12 produce "第3" and "/总12".
        if (!TextUtils.isEmpty(item.getProgress())) {
            holder.checkProgressContainer.setVisibility(View.VISIBLE);
            holder.currentIndexText.setText("第" + item.getProgressCurrent());
            holder.totalCountText.setText("/总" + item.getProgressTotal());
        }else{
            holder.checkProgressContainer.setVisibility(View.GONE);
        }

        // The whole row is the tap target. A new listener replaces the old one on each bind, so a
        // recycled row opens the current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottleUtils.isClickAllowed()) return;
                ContributeReviewActivity.start(holder.itemView.getContext(), item.getTouGaoID());
            }
        });
        // The full layout themes only the container, title and date, with the date in the main
        // text colour. The glance layout uses the description colour for the date, a
        // theme-dependent fill for the meta block and the line colour for the divider.
        if (inCheck) {
            holder.container.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
            holder.titleText.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
            holder.dateText.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
        } else {
            holder.container.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
            holder.metaContainer.setBackgroundColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#383838" : "#f4f4f4"));
            holder.titleText.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
            holder.dateText.setTextColor(ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()));
            // divider comes from a lookup by id and is null when the inflated layout lacks it, so
            // it is tinted only when present.
            if (holder.divider != null) {
                holder.divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
            }
        }
        // These three views are coloured without null checks, so both layouts must contain them.
        holder.currentIndexText.setTextColor(ThemeHelper.getInstance().getColorAccent());
        holder.totalCountText.setTextColor(ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()));
        holder.checkProgressTip.setTextColor(ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()));
    }

    /**
     * Finds all views once per row; any id missing from the inflated layout leaves that field
     * null.
     */
    public class InCheckViewHolder extends RecyclerView.ViewHolder {


        LinearLayout container;
        RelativeLayout metaContainer;
        TextView titleText;
        TextView categoryText;
        TextView dateText;
        View divider;

        TextView currentIndexText;
        TextView totalCountText;
        TextView checkProgressTip;
        LinearLayout checkProgressContainer;


        public InCheckViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_container);
            metaContainer = itemView.findViewById(R.id.rl_post_meta);
            titleText = itemView.findViewById(R.id.tv_post_title);
            categoryText = itemView.findViewById(R.id.tv_post_cat);
            dateText = itemView.findViewById(R.id.tv_post_date);
            divider = itemView.findViewById(R.id.divider);

            currentIndexText = itemView.findViewById(R.id.tv_current_index);
            totalCountText = itemView.findViewById(R.id.tv_total_count);
            checkProgressTip = itemView.findViewById(R.id.tv_cehck_progress_tip);
            checkProgressContainer = itemView.findViewById(R.id.ll_check_progress);
        }
    }
}
