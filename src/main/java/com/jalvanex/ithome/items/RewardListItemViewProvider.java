/*
 * Shows one reward income record per row in a multi-type list, using a single layout and one view
 * type. The bind step fills the time, amount, name and avatar from a MyContributeIncome, then
 * recolors every view from the current theme. The nested holder finds its views through
 * ButterKnife in its constructor. Tapping a row either opens the giver's user page or shows a
 * notice, depending on the user id.
 */
package com.jalvanex.ithome.items;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.MyContributeIncome;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class RewardListItemViewProvider extends ItemViewBinder<MyContributeIncome, RewardListItemViewProvider.ViewHolder> {
    @Override
    protected int getViewType(int position, @NonNull MyContributeIncome MyContributeIncome) {
        return 0;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        // The viewType argument is inflated directly as a layout resource id. attachToRoot is
        // false, which leaves adding the view to the parent to RecyclerView.
        View view = layoutInflater.inflate(viewType, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    protected int[] getLayoutIds() {
        // This is the only layout this binder can inflate, and getLayoutId returns the same id for
        // every item.
        return new int[]{R.layout.list_item_reward_income_record};
    }

    @Override
    protected int getLayoutId(int position, @NonNull MyContributeIncome MyContributeIncome) {
        return R.layout.list_item_reward_income_record;
    }


    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull final MyContributeIncome MyContributeIncome, boolean b) {
        // The add time is formatted as a four-digit year, then two-digit month and day, then hour
        // and minute on a 24-hour clock.
        viewHolder.tv_reward_time.setText(CommonUtils.formatDate(MyContributeIncome.getAddTime(), "yyyy-MM-dd HH:mm"));
        // The amount gets a leading plus, so "5" shows as "+5". A null or empty money string
        // clears the text instead, which also wipes a value left over from a recycled row.
        if (!TextUtils.isEmpty(MyContributeIncome.getMoney())) {
            viewHolder.tv_reward_value.setText("+" + MyContributeIncome.getMoney());
        } else {
            viewHolder.tv_reward_value.setText("");
        }
        // A positive user id shows the nick. Zero or a negative id shows the fixed anonymous-user
        // label instead.
        if (MyContributeIncome.getUserID() > 0) {
            viewHolder.tv_user_name.setText(MyContributeIncome.getNick());
        } else {
            viewHolder.tv_user_name.setText("匿名用户");
        }
        // The avatar URL comes from the user id alone, so anonymous records still request an
        // avatar.
        ImageLoader.getInstance().displayAvatar(viewHolder.itemView.getContext(), CommonUtils.getAvatarUrl(MyContributeIncome.getUserID(), viewHolder.itemView.getContext()), viewHolder.cv_user_avatar);
        // A new listener is set on each bind and captures this record, so a recycled row always
        // acts on the item bound last.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that the throttle rejects return before either branch runs.
                if (!ClickThrottleUtils.isClickAllowed()) return;
                // An id of 0 or below shows a notice instead of opening a user page. Every positive
                // id opens it, passing the avatar view along.
                if (MyContributeIncome.getUserID() <= 0) {
                    ToastHelper.show(viewHolder.itemView.getContext(), "这位用户不愿意透露昵称", Toast.LENGTH_SHORT);
                } else {
                    UserPageActivity.launchWithAvatar(viewHolder.itemView.getContext(), MyContributeIncome.getUserID(), MyContributeIncome.getNick(), viewHolder.cv_user_avatar);
                }
            }
        });

        // Colors are read from ThemeHelper on every bind, so a reused row picks up the theme
        // values current at that time.
        viewHolder.cv_user_avatar.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        viewHolder.tv_reward_time.setTextColor(ThemeHelper.getInstance().getDescTextColor(viewHolder.itemView.getContext()));
        viewHolder.tv_user_name.setTextColor(ThemeHelper.getInstance().getCoreTextColor(viewHolder.itemView.getContext()));
        viewHolder.tv_reward_value.setTextColor(ThemeHelper.getInstance().getCoreTextColor(viewHolder.itemView.getContext()));
        viewHolder.v_divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
    }


    /**
     * The fields are package-private, so the binding class in this package can assign them when
     * ButterKnife.bind runs in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cv_user_avatar)
        CircleImageView cv_user_avatar;//用户头像
        @BindView(R.id.tv_user_name)
        TextView tv_user_name;//用户昵称
        @BindView(R.id.tv_reward_time)
        TextView tv_reward_time;//打赏时间
        @BindView(R.id.tv_reward_value)
        TextView tv_reward_value;//打赏金额
        @BindView(R.id.v_divider)
        View v_divider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
