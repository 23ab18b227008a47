/*
 * Binds a contribution record to a card. The card shows the category, reward coins, news title,
 * thumbnail, the users who rewarded it and the submission time. In the owner's view it also shows
 * the reviewer and how long review took. One flag, set through setUserView, switches between two
 * layouts, hides the owner-only button and review texts, and gates the click handlers that open
 * the review page. Review time comes from formatDuration, which parses "/Date(ms)/" timestamps
 * into a short day, hour or minute string. Theme colours are reapplied on every bind.
 */
package com.jalvanex.ithome.items;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.MyContribution;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.ContributeReviewActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;

import java.util.regex.Pattern;

public class MyContributionAdoptedItemBinder extends ItemViewBinder {

    /**
     * False by default. When true, the user layout is chosen and the view button, reviewer and
     * review-time texts are hidden.
     */
    private boolean isUserView;
    private Pattern pattern;

    private BaseActivity activity;

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.list_my_contribution_adopted_item, R.layout.list_user_contribution_adopted_item};
    }

    @Override
    protected int getViewType(int i, @NonNull Object item) {
        return getViewType(i, (MyContribution) item);
    }

    /**
     * There is a single view type; the layout varies with isUserView instead.
     */
    protected int getViewType(int i, @NonNull MyContribution item) {
        return 0;
    }

    @Override
    protected int getLayoutId(int i, @NonNull Object item) {
        return getLayoutId(i, (MyContribution) item);
    }

    /**
     * The flag is read on every call, so setUserView must run before rows are created for the
     * layout choice to match the binding.
     */
    protected int getLayoutId(int i, @NonNull MyContribution item) {
        return isUserView ? R.layout.list_user_contribution_adopted_item : R.layout.list_my_contribution_adopted_item;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        return createViewHolder(layoutInflater, viewGroup, i);
    }

    /**
     * Treats i as the layout resource to inflate, so it must be one of the two ids returned by
     * getLayoutId.
     */
    protected ContributionViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(i, viewGroup, false);

        return new ContributionViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean b) {
        bindContribution((ContributionViewHolder) holder, (MyContribution) item, b);
    }

    /**
     * Every listener set here first checks ClickThrottleUtils and returns early when a click is
     * not allowed, before starting any page.
     */
    protected void bindContribution(@NonNull final ContributionViewHolder holder, @NonNull final MyContribution item, boolean b) {
        if (isUserView) {
            holder.viewButton.setVisibility(View.GONE);
        } else {
            holder.viewButton.setVisibility(View.VISIBLE);
            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottleUtils.isClickAllowed()) return;
                    ContributeReviewActivity.start(holder.itemView.getContext(), item.getTouGaoID());
                }
            });
        }

        // Tapping the news block opens the published news by its news id, in either view.
        holder.metaContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottleUtils.isClickAllowed()) return;
                NewsInfoActivity.startWithNewsId(holder.itemView.getContext(), item.getNewsID());
            }
        });
        holder.categoryText.setText(item.getTouGaoTypeNameStr());
        // Coins appear only when the value is positive; 0 or a negative value hides the text.
        // Concatenating with the empty string turns the count into text.
        if (item.getClueRewardCoin() > 0) {
            holder.rewardCoinText.setText(item.getClueRewardCoin() + "");
            holder.rewardCoinText.setVisibility(View.VISIBLE);
        } else {
            holder.rewardCoinText.setVisibility(View.GONE);
        }
        // Relies on getNews() being non-null, since its title and image are read without a check.
        holder.titleText.setText(item.getNews().getNewsTitle());
        ImageLoader.getInstance().displayImage(holder.itemView.getContext(), item.getNews().getImage(), holder.thumbImage);
        // Fills each child of the avatar row in order. The leading children show one rewarding
        // user each. The child at index 3 shows the "more" image when the total count exceeds 3
        // and no user fills that slot. All other children are hidden. For example, with 2 listed
        // users, a total of 5 and 5 children: children 0 and 1 show avatars, child 3 shows the
        // more icon, and children 2 and 4 are hidden.
        if (item.getRewardUsers() != null && item.getRewardUsers().size() > 0) {
            for (int i = 0; i < holder.rewardUserContainer.getChildCount(); i++) {
                if (i < item.getRewardUsers().size()) {
                    // Children are cast to ImageView, so the avatar row must contain only image
                    // views.
                    ImageLoader.getInstance().displayAvatar(holder.itemView.getContext(), CommonUtils.getAvatarUrl(item.getRewardUsers().get(i), holder.itemView.getContext()), (ImageView) holder.rewardUserContainer.getChildAt(i));
                    holder.rewardUserContainer.getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    if (item.getTotalRewardCount() > 3 && i == 3) {
                        holder.rewardUserContainer.getChildAt(i).setVisibility(View.VISIBLE);
                        ((ImageView) holder.rewardUserContainer.getChildAt(i)).setImageResource(R.drawable.more_user);
                    } else {
                        holder.rewardUserContainer.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }
            // Only the owner's view gets a listener here; it opens the review page with the extra
            // true argument.
            if (!isUserView) {
                holder.rewardContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottleUtils.isClickAllowed()) return;
                        ContributeReviewActivity.start(holder.itemView.getContext(), item.getTouGaoID(), true);
                    }
                });
            }
            holder.rewardValueText.setText(item.getRewardResult());
            holder.rewardContainer.setVisibility(View.VISIBLE);
        } else {
            holder.rewardContainer.setVisibility(View.GONE);
        }

        // Submission time is shown to the minute after a fixed label prefix.
        holder.dateText.setText("投稿时间：" + CommonUtils.formatDate(item.getTouGaoTime(), "yyyy-MM-dd HH:mm"));
        if (isUserView) {
            holder.editorText.setVisibility(View.GONE);
            holder.lastTimeText.setVisibility(View.GONE);
        } else {
            holder.editorText.setVisibility(View.VISIBLE);
            holder.lastTimeText.setVisibility(View.VISIBLE);
            holder.editorText.setText("审核人：" + item.getEditor());
            holder.lastTimeText.setText("审核耗时：" + formatDuration(item.getTouGaoTime(), item.getOpTime()));
        }

        holder.cardView.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // When the theme is reversed, the darker fixed colours are used for the meta block and
        // title; the other colours come straight from the theme.
        holder.metaContainer.setBackgroundColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#383838" : "#f8f8f8"));
        holder.titleText.setTextColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#989898" : "#191919"));
        holder.dateText.setTextColor(ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()));
        holder.editorText.setTextColor(ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()));
        holder.lastTimeText.setTextColor(ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()));
        holder.viewButton.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
        holder.rewardValueText.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
        holder.viewButton.setBackgroundResource(ThemeHelper.getInstance().isColorReverse() ? R.drawable.ripple_effect_night : R.drawable.ripple_effect);
        holder.divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
    }

    public MyContributionAdoptedItemBinder(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public MyContributionAdoptedItemBinder setUserView(boolean userView) {
        isUserView = userView;
        return this;
    }

    /**
     * Both inputs must be non-empty and start with "/Date(", otherwise the unknown label is
     * returned. The text between "/Date(" and ")/" is read as milliseconds. Anything else left
     * there, such as a zone offset, makes parsing throw, which also yields the unknown label.
     */
    public static String formatDuration(String startDate, String endDate) {
        if (TextUtils.isEmpty(startDate) || !startDate.startsWith("/Date(") || TextUtils.isEmpty(endDate) || !endDate.startsWith("/Date(")) {
            return "未知";
        }

        try {
            long startMill = Long.valueOf(startDate.replace("/Date(", "").replace(")/", ""));
            long endMill = Long.valueOf(endDate.replace("/Date(", "").replace(")/", ""));
            // Truncates the difference to whole minutes. Three or more whole days gives days only.
            // Under one hour gives minutes, with a floor of 1. Otherwise the result is total
            // hours, plus minutes when nonzero, so 50 hours stays 50 hours. For example, 9,000,000
            // ms is 150 minutes, giving 2 hours 30 minutes; 259,200,000 ms is 72 hours, giving 3
            // days; 20,000 ms is 0 minutes, shown as 1.
            int durationMinute = (int) ((endMill - startMill) / (1000 * 60));
            int durationHour = durationMinute / 60;
            int durationDay = durationHour / 24;
            durationMinute = durationMinute % 60;
            if (durationDay >= 3) {
                return durationDay + "日";
            } else {
                if (durationHour == 0) {
                    return (durationMinute == 0 ? 1 : durationMinute) + "分";
                } else {
                    if (durationMinute == 0) {
                        return durationHour + "小时";
                    } else {
                        return durationHour + "小时" + durationMinute + "分";
                    }
                }
            }
        } catch (Exception ex) {
            return "未知";
        }
    }

    /**
     * Looks up every view by id once per row. Both layouts must contain these ids, since
     * bindContribution uses them without null checks.
     */
    public class ContributionViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        RelativeLayout metaContainer;
        TextView categoryText;
        TextView rewardCoinText;
        ImageView thumbImage;
        TextView titleText;
        LinearLayout rewardContainer;
        LinearLayout rewardUserContainer;
        TextView rewardValueText;
        TextView viewButton;

        TextView dateText;
        TextView editorText;
        TextView lastTimeText;

        View divider;


        public ContributionViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv_my_contribution);
            categoryText = itemView.findViewById(R.id.tv_post_cat);
            rewardCoinText = itemView.findViewById(R.id.tv_reward_coin);
            thumbImage = itemView.findViewById(R.id.iv_post_thumb);
            titleText = itemView.findViewById(R.id.tv_post_title);
            dateText = itemView.findViewById(R.id.tv_post_date);
            editorText = itemView.findViewById(R.id.tv_post_editor);
            lastTimeText = itemView.findViewById(R.id.tv_post_last_time);
            viewButton = itemView.findViewById(R.id.btn_view);
            rewardValueText = itemView.findViewById(R.id.tv_reward_value);
            metaContainer = itemView.findViewById(R.id.rl_post_meta);
            rewardContainer = itemView.findViewById(R.id.ll_reward_container);
            rewardUserContainer = itemView.findViewById(R.id.ll_reward_user);

            divider = itemView.findViewById(R.id.v_divider);
        }
    }
}
