/*
 * Binds a contribution that was not adopted into a row showing its title, submission date,
 * rejection reason, any coin reward, the reviewing editor and how long the review took. The glance
 * flag passed to the constructor decides which of the two listed layouts getItemLayout returns and
 * which styling branch bindContribution applies. onCreateViewHolder inflates the chosen layout
 * into a MyContributionUnadoptedViewHolder. Tapping a row opens the review screen for that
 * contribution's id, if ClickThrottleUtils allows the click.
 */
package com.jalvanex.ithome.items;

import android.graphics.Color;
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

public class MyContributionUnadoptedItemProvider extends ItemViewBinder {
    @Override
    protected int getViewType(int position, @NonNull Object o) {
        return getItemViewType(position, (MyContribution) o);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o, boolean isLight) {
        bindContribution((MyContributionUnadoptedViewHolder) viewHolder, (MyContribution) o, isLight);
    }

    @Override
    protected int getLayoutId(int position, @NonNull Object o) {
        return getItemLayout(position, (MyContribution) o);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        return inflateViewHolder(inflater, parent, layoutId);
    }

    protected MyContributionUnadoptedViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        View v = inflater.inflate(layoutId, parent, false);
        return new MyContributionUnadoptedViewHolder(v);
    }

    /**
     * Set only by the constructor. Layout choice and styling both read it, so one provider
     * instance always produces one kind of row.
     */
    boolean glance = false;

    public MyContributionUnadoptedItemProvider(boolean glance) {
        super();
        this.glance = glance;
    }

    protected void bindContribution(@NonNull MyContributionUnadoptedViewHolder holder, @NonNull MyContribution contribution, boolean isLight) {

        holder.postTitle.setText(contribution.getTouGaoTitle());
        // The submission date is shown after a fixed label, formatted as year/month/day.
        holder.postDate.setText("\u6295\u7a3f\u65f6\u95f4\uff1a" + CommonUtils.formatDate(contribution.getTouGaoTime(), "yyyy/MM/dd"));

        // TextUtils.isEmpty treats null and "" alike, so a missing reason hides the whole refuse
        // container rather than showing the label alone.
        if (!TextUtils.isEmpty(contribution.getIgnoreReason())) {
            holder.refuseContainer.setVisibility(View.VISIBLE);
            holder.refuseReason.setText("\u539f\u56e0\uff1a" + contribution.getIgnoreReason());
            holder.refuseReason.setTextColor(ThemeHelper.getInstance().getColorAccent());
        } else {
            holder.refuseContainer.setVisibility(View.GONE);
        }
        // The coin count is shown as a bare number only when it is positive, so 15 becomes "15";
        // zero or a negative count hides the view.
        if (contribution.getClueRewardCoin() > 0) {
            holder.rewardCoin.setText(contribution.getClueRewardCoin() + "");
            holder.rewardCoin.setVisibility(View.VISIBLE);
        } else {
            holder.rewardCoin.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so a recycled row opens the contribution it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottleUtils.isClickAllowed()) return;
                ContributeReviewActivity.start(holder.itemView.getContext(), contribution.getTouGaoID());
            }
        });

        holder.postEditor.setText("\u5ba1\u6838\u4eba\uff1a" + contribution.getEditor());
        // The duration comes from MyContributionAdoptedItemBinder.formatDuration, given the
        // submission time and the operation time.
        holder.postLastTime.setText("\u5ba1\u6838\u8017\u65f6\uff1a" + MyContributionAdoptedItemBinder.formatDuration(contribution.getTouGaoTime(), contribution.getOpTime()));

        // Both branches set the container and text colours; only the non-glance branch also
        // colours postMeta and the divider.
        if (glance) {
            holder.containerLayout.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

            holder.postTitle.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
            holder.postDate.setTextColor(ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()));
            holder.postEditor.setTextColor(ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()));
            holder.postLastTime.setTextColor(ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()));
        } else {
            holder.containerLayout.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
            holder.postMeta.setBackgroundColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#383838" : "#f4f4f4"));

            holder.postTitle.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
            holder.postDate.setTextColor(ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()));
            holder.postEditor.setTextColor(ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()));
            holder.postLastTime.setTextColor(ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()));

            // findViewById returns null when the inflated layout lacks the divider id, so the
            // divider is coloured only when it is present.
            if (holder.divider != null) {
                holder.divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
            }
        }

    }

    protected int getItemLayout(int position, @NonNull MyContribution contribution) {
        // Picks between the two layouts named in getLayoutIds according to glance; position and
        // the item are ignored.
        return glance ? R.layout.list_my_contribution_unadopted_item : R.layout.list_my_contribution_unadopted_item_glance;
    }

    @Override
    protected int[] getLayoutIds() {
        // Both layouts are listed, so either can be inflated whichever glance value the provider
        // was built with.
        return new int[]{R.layout.list_my_contribution_unadopted_item_glance, R.layout.list_my_contribution_unadopted_item};
    }

    protected int getItemViewType(int position, @NonNull MyContribution news) {
        return 0;
    }


    /**
     * Non-static inner class that holds the row's views. Fields whose ids are absent from the
     * inflated layout stay null.
     */
    public class MyContributionUnadoptedViewHolder extends RecyclerView.ViewHolder {

        LinearLayout containerLayout, refuseContainer;
        RelativeLayout postMeta;
        TextView postTitle, postDate, refuseReason, postEditor, postLastTime;
        View divider;
        TextView rewardCoin;

        public MyContributionUnadoptedViewHolder(View view) {
            super(view);
            containerLayout = view.findViewById(R.id.ll_container);

            postMeta = view.findViewById(R.id.rl_post_meta);
            postTitle = view.findViewById(R.id.tv_post_title);
            postDate = view.findViewById(R.id.tv_post_date);

            refuseContainer = view.findViewById(R.id.ll_refuse_container);
            refuseReason = view.findViewById(R.id.tv_refuse_reason);

            postEditor = view.findViewById(R.id.tv_post_editor);
            postLastTime = view.findViewById(R.id.tv_post_last_time);
            divider = view.findViewById(R.id.divider);
            rewardCoin = view.findViewById(R.id.tv_reward_coin);
        }
    }

}
