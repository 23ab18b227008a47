/*
 * Binds one expenditure record into a list row, using the income list's view holder and a single
 * layout. onCreateViewHolder inflates the row, and onBindViewHolder casts the record and fills the
 * row through bindExpenditure. bindExpenditure labels the payment channel, shows the amount as a
 * negative figure in the theme's red, and prefixes the title according to the reward type. Tapping
 * the name, date or avatar opens the recipient's user page. Tapping the title opens a news article
 * or a forum post, depending on the reward type.
 */
package com.jalvanex.ithome.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.ExpenditureItemEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;

public class IncomeExpenditureItemProvider extends ItemViewBinder {
    @Override
    protected int getViewType(int position, @NonNull Object o) {
        return getItemViewType(position, (ExpenditureItemEntity) o);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o, boolean isLight) {
        // The holder here is the one built by inflateViewHolder, so the cast to the income list's
        // holder type depends on onCreateViewHolder still delegating there.
        bindExpenditure((IncomeListItemProvider.ViewHolder) viewHolder, (ExpenditureItemEntity) o, isLight);
    }

    @Override
    protected int getLayoutId(int position, @NonNull Object o) {
        return getItemLayout(position, (ExpenditureItemEntity) o);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        return inflateViewHolder(inflater, parent, layoutId);
    }

    protected IncomeListItemProvider.ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        View v = inflater.inflate(layoutId, parent, false);
        return new IncomeListItemProvider.ViewHolder(v);
    }

    protected void bindExpenditure(@NonNull IncomeListItemProvider.ViewHolder holder, @NonNull ExpenditureItemEntity item, boolean isLight) {
        // The avatar is hidden on every bind, so a recycled holder never shows one in this row,
        // but it still receives the user-page listener below.
        holder.iv_avatar.setVisibility(View.GONE);

        String type = "";
        // Pay types 0 and 1 each map to a fixed label. Any other value leaves the name text empty,
        // because type starts as an empty string.
        switch (item.getPayType()) {
            case 0:
                type = "\u652f\u4ed8\u5b9d";
                break;
            case 1:
                type = "\u5fae\u4fe1\u652f\u4ed8";
                break;
        }
        holder.tv_name.setText(type);
        holder.tv_date.setText(CommonUtils.formatDate(item.getAddTime(), "yyyy-MM-dd HH:mm"));
        // The amount gets a leading minus, so money 5 renders as "-5", and is coloured with the
        // theme's red.
        holder.tv_money.setText("-" + item.getMoney());
        holder.tv_money.setTextColor(ThemeHelper.getInstance().getIthomeRedColor(holder.itemView.getContext()));

        String str = "";
        // The reward type chooses the bracketed title prefix. For types other than 0 and 1, str
        // stays empty and the title starts with a single space.
        switch (item.getRewardType()) {
            case 0:
                str = "[\u6587\u7ae0]";
                break;
            case 1:
                str = "[\u5e16\u5b50]";
                break;
        }
        holder.tv_title.setText(str + " " + item.getTitle());
        holder.tv_total.setVisibility(View.GONE);

        // One listener instance is shared by the avatar, name and date, so all three open the same
        // user page, passing the avatar view to the launch.
        SafeClickListener listener = new SafeClickListener() {
            @Override
            public void doClick(View v) {
                UserPageActivity.launchWithAvatar(holder.itemView.getContext(), item.getUserId(), item.getUserNick(), holder.iv_avatar);
            }
        };
        holder.iv_avatar.setOnClickListener(listener);
        holder.tv_name.setOnClickListener(listener);
        holder.tv_date.setOnClickListener(listener);

        holder.tv_title.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // A tap navigates only when the record carries a positive id. Type 0 treats it as
                // a news id, type 1 as a post id, and any other type makes the tap do nothing.
                int newsId = item.getNewsID();
                if (newsId > 0) {
                    switch (item.getRewardType()) {
                        case 0:
                            NewsInfoActivity.startWithNewsId(holder.itemView.getContext(), newsId);
                            break;
                        case 1:
                            QuanPostActivity.launchWithBundle(holder.itemView.getContext(), newsId, null);
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected int[] getLayoutIds() {
        // Only one layout is listed, matching getItemLayout, which ignores both position and item.
        return new int[]{R.layout.item_income_expenditure};
    }

    protected int getItemLayout(int position, @NonNull ExpenditureItemEntity news) {
        return R.layout.item_income_expenditure;
    }

    /**
     * Every item reports view type 0.
     */
    protected int getItemViewType(int position, @NonNull ExpenditureItemEntity news) {
        return 0;
    }
}
