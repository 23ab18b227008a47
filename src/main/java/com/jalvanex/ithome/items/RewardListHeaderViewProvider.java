/*
 * Renders the header row of a reward list from a RewardHeaderItem: a user count, an optional total
 * reward line and a background that depends on the theme. The adapter hooks forward to protected
 * helpers that use a single layout and view type 0, and createViewHolder inflates whatever layout
 * id it receives as viewType.
 */
package com.jalvanex.ithome.items;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.helpers.ThemeHelper;

public class RewardListHeaderViewProvider extends ItemViewBinder<RewardHeaderItem, RecyclerView.ViewHolder> {

    @Override
    protected int[] getLayoutIds() {
        return new int[]{
                R.layout.list_item_reward_income_header,
        };
    }

    @Override
    protected int getViewType(int position, @NonNull RewardHeaderItem item) {
        return getItemViewType(position, item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return createViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull RewardHeaderItem item, boolean fullUpdate) {
        bindViewHolder((ViewHolder)viewHolder, item, fullUpdate);
    }

    @Override
    protected int getLayoutId(int position, @NonNull RewardHeaderItem item) {
        return getItemLayoutId(position, item);
    }

    protected int getItemLayoutId(int position, @NonNull RewardHeaderItem item) {
        return R.layout.list_item_reward_income_header;
    }

    protected int getItemViewType(int position, @NonNull RewardHeaderItem item) {
        return 0;
    }

    /**
     * Static, so the holder keeps no reference to the provider; ButterKnife.bind fills its
     * package-private fields once per holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_header_bg)
        RelativeLayout ll_header_bg;

        @BindView(R.id.tv_user_count)
        TextView tv_user_count;

        @BindView(R.id.tv_reward_value)
        TextView tv_reward_value;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        final View view = inflater.inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    protected void bindViewHolder(@NonNull final ViewHolder holder, @NonNull RewardHeaderItem headerItem, boolean fullUpdate) {
        // The user count is passed straight to setText, and its color is reapplied on every bind
        // because holders are reused.
        holder.tv_user_count.setText(headerItem.getUserCount());
        holder.tv_user_count.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
        // The reward line is set only when a value exists, so value '12' shows '共 12'; with an
        // empty or null value neither text nor color is touched, and the view keeps whatever it
        // held before.
        if(!TextUtils.isEmpty(headerItem.getRewardValue())){
            holder.tv_reward_value.setText("共 " + headerItem.getRewardValue());
            holder.tv_reward_value.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
        }
        // The background comes from two fixed hex literals, a dark grey in color-reverse mode and
        // a near-white otherwise, rather than from the theme helper's colors.
        holder.ll_header_bg.setBackgroundColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#404040" : "#f8f8f8"));
    }
}
