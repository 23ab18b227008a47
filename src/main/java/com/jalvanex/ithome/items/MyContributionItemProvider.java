/*
 * Binds a user's own contribution record into a card showing a prefixed title, the submission
 * date, the review status and, depending on that status, the reward or the rejection reason. The
 * provider is built with a BaseActivity, which serves as the context for resource colours in the
 * non-reversed theme. onCreateViewHolder inflates one layout into a MyContributionViewHolder, and
 * onBindViewHolder hands it to bindContribution. bindContribution first sets status-specific text
 * and visibility in a switch, then applies theme colours in a separate pass. A published
 * contribution with a positive news id gets a button that opens the article.
 */
package com.jalvanex.ithome.items;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.MyContribution;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.LinkTextHelper;

public class MyContributionItemProvider extends ItemViewBinder {

    /**
     * Used only as the Context for ContextCompat.getColor in the non-reversed colour branch, so it
     * must be non-null whenever the theme is not reversed.
     */
    private BaseActivity activity;

    @Override
    protected int getViewType(int position, @NonNull Object o) {
        return getItemViewType(position, (MyContribution) o);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o, boolean isLight) {
        bindContribution((MyContributionViewHolder) viewHolder, (MyContribution) o, isLight);
    }

    @Override
    protected int getLayoutId(int position, @NonNull Object o) {
        return getItemLayout(position, (MyContribution) o);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        return inflateViewHolder(inflater, parent, layoutId);
    }

    public MyContributionItemProvider(BaseActivity activity) {
        this.activity = activity;
    }

    protected MyContributionViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        View v = inflater.inflate(layoutId, parent, false);
        return new MyContributionViewHolder(v);
    }

    protected void bindContribution(@NonNull MyContributionViewHolder holder, @NonNull MyContribution contribution, boolean isLight) {
        // The type prefix string is concatenated directly with the title, with no separator added.
        String title = contribution.getTouGaoTypePreStr() + contribution.getTouGaoTitle();
        holder.postTitle.setText(title);
        holder.postTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The body view is hidden on every bind, yet the theme pass below still colours it.
        holder.postBody.setVisibility(View.GONE);
        // Only the date part is shown, formatted as year/month/day.
        holder.postDate.setText(CommonUtils.formatDate(contribution.getTouGaoTime(), "yyyy/MM/dd"));
        // Status codes 0, 1 and 2 have their own branches. Any other value goes to default, which
        // Java selects regardless of where it sits in the switch; it shows the fixed label in red
        // and hides both the result text and the reward area.
        switch (contribution.getTouGaoState()) {
            default://未知
                holder.postStatus.setText("\u672a\u77e5");
                holder.postStatus.setTextColor(ThemeHelper.getInstance().getIthomeRedColor(holder.itemView.getContext()));
                holder.resultText.setVisibility(View.GONE);
                holder.rewardLayout.setVisibility(View.GONE);
                break;
            case 0://待审核
                holder.postStatus.setText("\u5f85\u5ba1\u6838");
                // Pending uses the same pair of literal colours as published, chosen by
                // isColorReverse.
                if (!ThemeHelper.getInstance().isColorReverse()) {
                    holder.postStatus.setTextColor(Color.parseColor("#4780dd"));
                } else {
                    holder.postStatus.setTextColor(Color.parseColor("#4172C2"));
                }
                holder.resultText.setVisibility(View.GONE);
                holder.rewardLayout.setVisibility(View.GONE);
                break;
            case 1://已发布
                holder.postStatus.setText("\u5df2\u53d1\u5e03");
                if (!ThemeHelper.getInstance().isColorReverse()) {
                    holder.postStatus.setTextColor(Color.parseColor("#4780dd"));
                } else {
                    holder.postStatus.setTextColor(Color.parseColor("#4172C2"));
                }
                holder.rewardLayout.setVisibility(View.VISIBLE);
                holder.resultText.setVisibility(View.GONE);
                // The reward text follows a priority order. A non-empty reward result string wins.
                // Otherwise a positive coin count is wrapped in the fixed prefix and suffix
                // labels, so 20 coins shows the prefix, "20" and the suffix. Otherwise the text is
                // cleared, so a recycled row shows no earlier reward.
                if (!TextUtils.isEmpty(contribution.getRewardResult())) {
                    holder.rewardValue.setText(contribution.getRewardResult());
                } else if (contribution.getClueRewardCoin() > 0) {
                    holder.rewardValue.setText("\u5956\u52b1" + contribution.getClueRewardCoin() + "\u91d1\u5e01");
                } else {
                    holder.rewardValue.setText("");
                }
                // The view button appears only for a positive news id; an id of 0 or below hides
                // it.
                if (contribution.getNewsID() > 0) {
                    holder.viewButton.setVisibility(View.VISIBLE);
                    holder.viewButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewsInfoActivity.startWithNewsId(holder.itemView.getContext(), contribution.getNewsID());
                        }
                    });
                } else {
                    holder.viewButton.setVisibility(View.GONE);
                }
                break;
            case 2://未采用
                holder.postStatus.setText("\u672a\u91c7\u7528");
                holder.postStatus.setTextColor(ThemeHelper.getInstance().getIthomeRedColor(holder.itemView.getContext()));
                // This branch shows the reason in place of the reward area, coloured from
                // colorPrimary or colorPrimaryDark depending on isColorReverse.
                holder.resultText.setVisibility(View.VISIBLE);
                holder.rewardLayout.setVisibility(View.GONE);
                if (!ThemeHelper.getInstance().isColorReverse()) {
                    holder.resultText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimary));
                } else {
                    holder.resultText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimaryDark));
                }
                // The reason gets a fixed label prefix and is handed to LinkTextHelper, which sets
                // the text on resultText.
                LinkTextHelper.setTextWithLinks(holder.resultText, "\u539f\u56e0\uff1a" + contribution.getIgnoreReason(), -1);
                break;
        }
        // This pass runs after the status switch for every status. It never touches the postStatus
        // or resultText colours, which the switch owns.
        if (ThemeHelper.getInstance().isColorReverse()) {
            holder.cardView.setBackgroundColor(Color.parseColor("#282828"));
            holder.postTitle.setBackgroundColor(Color.parseColor("#343434"));
            holder.postBody.setBackgroundColor(Color.parseColor("#343434"));
            holder.postDate.setTextColor(Color.parseColor("#C2C2C2"));
            holder.postTitle.setTextColor(Color.parseColor("#C2C2C2"));
            holder.postBody.setTextColor(Color.parseColor("#999999"));
            holder.viewButton.setBackgroundResource(R.drawable.ripple_effect_night);
            holder.viewButton.setTextColor(Color.parseColor("#C2C2C2"));
            holder.rewardValue.setTextColor(Color.parseColor("#C2C2C2"));
        } else {
            // The light branch mixes literal colours with core_text, which is resolved through the
            // activity field.
            holder.cardView.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.postTitle.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.postBody.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.postDate.setTextColor(ContextCompat.getColor(activity, R.color.core_text));
            holder.postTitle.setTextColor(ContextCompat.getColor(activity, R.color.core_text));
            holder.postBody.setTextColor(Color.parseColor("#888888"));
            holder.viewButton.setBackgroundResource(R.drawable.ripple_effect);
            holder.viewButton.setTextColor(ContextCompat.getColor(activity, R.color.core_text));
            holder.rewardValue.setTextColor(ContextCompat.getColor(activity, R.color.core_text));
        }
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.list_my_contribution_item};
    }

    protected int getItemLayout(int position, @NonNull MyContribution news) {
        return R.layout.list_my_contribution_item;
    }

    protected int getItemViewType(int position, @NonNull MyContribution news) {
        return 0;
    }


    /**
     * Non-static inner class, so each holder keeps a reference to its provider instance. Its views
     * are looked up once per inflated row.
     */
    public class MyContributionViewHolder extends RecyclerView.ViewHolder {

        TextView postDate, postTitle, postBody, rewardValue, postStatus, resultText, viewButton;
        LinearLayout rewardLayout;
        CardView cardView;

        public MyContributionViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cv_my_contribution);
            postDate = view.findViewById(R.id.tv_post_date);
            postTitle = view.findViewById(R.id.tv_post_title);
            postBody = view.findViewById(R.id.tv_post_body);
            rewardValue = view.findViewById(R.id.tv_reward_value);
            postStatus = view.findViewById(R.id.tv_post_status);
            resultText = view.findViewById(R.id.tv_result);
            viewButton = view.findViewById(R.id.btn_view);
            rewardLayout = view.findViewById(R.id.ll_reward);
        }
    }

}
