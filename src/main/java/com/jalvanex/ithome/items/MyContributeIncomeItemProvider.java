/*
 * Binds a contribution income record into a card row that shows the rewarding user, the reward
 * time and amount, and the related news item. onCreateViewHolder inflates the single layout into a
 * MyContributeIncomeViewHolder, whose constructor looks up each child view once. onBindViewHolder
 * then fills the row through bindContributeIncome. Tapping the user name or avatar opens that
 * user's page, and tapping the news block opens the article; each tap first asks
 * ClickThrottleUtils whether a click is allowed. Colours come from ThemeHelper on every bind, so
 * recycled rows follow its current state.
 */
package com.jalvanex.ithome.items;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.MyContributeIncome;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyContributeIncomeItemProvider extends ItemViewBinder {
    @Override
    protected int getViewType(int position, @NonNull Object o) {
        return getItemViewType(position, (MyContributeIncome) o);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o, boolean isLight) {
        // The cast holds because onCreateViewHolder always builds this holder type through
        // inflateViewHolder.
        bindContributeIncome((MyContributeIncomeViewHolder) viewHolder, (MyContributeIncome) o, isLight);
    }

    @Override
    protected int getLayoutId(int position, @NonNull Object o) {
        return getItemLayout(position, (MyContributeIncome) o);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        return inflateViewHolder(inflater, parent, layoutId);
    }

    protected MyContributeIncomeViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        View v = inflater.inflate(layoutId, parent, false);
        return new MyContributeIncomeViewHolder(v);
    }

    protected void bindContributeIncome(@NonNull MyContributeIncomeViewHolder holder, @NonNull MyContributeIncome income, boolean isLight) {
        // income.getNews() is dereferenced here and in the image and click code, so an income
        // without a news object fails with a NullPointerException.
        holder.postTitle.setText(income.getNews().getNewsTitle());
        holder.rewardTime.setText(CommonUtils.formatDate(income.getAddTime(), "yyyy-MM-dd HH:mm"));
        // The amount gets a leading plus, so money 10 renders as "+10".
        holder.rewardValue.setText("+" + income.getMoney());
        holder.postTitle.setText(income.getNews().getNewsTitle());
        holder.userName.setText(income.getNick());
        // The context is read once from the item view and captured by the listeners below, which
        // launch activities from it.
        Context context = holder.itemView.getContext();

        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the throttle refuses the click, the tap is dropped without launching
                // anything.
                if (!ClickThrottleUtils.isClickAllowed()) {
                    return;
                }
                UserPageActivity.launchWithAvatar(context, income.getUserID(), income.getNick(), holder.avatar);
            }
        });
        // The avatar URL is derived from the user id through CommonUtils rather than taken from
        // the record.
        ImageLoader.getInstance().displayAvatar(context, CommonUtils.getAvatarUrl(income.getUserID(), context), holder.avatar);
        ImageLoader.getInstance().displayImage(context, income.getNews().getImage(), holder.postThumb);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ClickThrottleUtils.isClickAllowed()) {
                    return;
                }
                UserPageActivity.launchWithAvatar(context, income.getUserID(), income.getNick(), holder.avatar);
            }
        });

        // The news block navigates by the news id of income.getNews(), which is read when the tap
        // happens.
        holder.postMeta.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ClickThrottleUtils.isClickAllowed()) {
                    return;
                }
                NewsInfoActivity.startWithNewsId(context, income.getNews().getNewsID());
            }
        });

        // Colours are set on every bind rather than once in the holder, so a rebound row picks up
        // the theme in force at that moment. The two hex literal pairs switch on isColorReverse.
        holder.cardView.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        holder.postMeta.setBackgroundColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#383838" : "#f8f8f8"));
        holder.avatar.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        holder.postTitle.setTextColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#989898" : "#191919"));
        holder.rewardTime.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        holder.userName.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        holder.rewardValue.setTextColor(ThemeHelper.getInstance().getCoreTextColor());

    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.list_my_contribution_income_item};
    }

    protected int getItemLayout(int position, @NonNull MyContributeIncome news) {
        return R.layout.list_my_contribution_income_item;
    }

    protected int getItemViewType(int position, @NonNull MyContributeIncome news) {
        return 0;
    }


    /**
     * Static holder that caches the row's child views. Any id missing from the inflated layout
     * leaves its field null, because findViewById returns null.
     */
    public static class MyContributeIncomeViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView userName, rewardValue, rewardTime, postTitle;
        CircleImageView avatar;
        ImageView postThumb;
        RelativeLayout postMeta;

        public MyContributeIncomeViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.cv_my_contribution);
            avatar = view.findViewById(R.id.cv_user_avatar);

            userName = view.findViewById(R.id.tv_user_name);
            rewardValue = view.findViewById(R.id.tv_reward_value);
            rewardTime = view.findViewById(R.id.tv_reward_time);

            postMeta = view.findViewById(R.id.rl_post_meta);
            postThumb = view.findViewById(R.id.iv_post_thumb);
            postTitle = view.findViewById(R.id.tv_post_title);
        }
    }

}
