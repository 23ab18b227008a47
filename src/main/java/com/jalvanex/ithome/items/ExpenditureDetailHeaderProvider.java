/*
 * Renders a wallet entity as the single header row of a multi-type list, showing reward and
 * remaining amounts, the reward level, and a tappable area that opens the reward level rule page.
 * onCreateViewHolder inflates the layout and builds a ViewHolder, which binds its views with
 * ButterKnife and applies theme colors once. onBindViewHolder then fills the text for each item
 * and sets the click handler. There is one layout and one view type, 0, so the three layout
 * methods all name R.layout.expenditure_detail_header.
 */
package com.jalvanex.ithome.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.MyWalletEntity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.SingleWebViewActivity;

import java.util.Locale;

public class ExpenditureDetailHeaderProvider extends ItemViewBinder<MyWalletEntity, ExpenditureDetailHeaderProvider.ViewHolder> {

    /**
     * Non-static inner class, so each holder keeps a reference to its provider instance.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_totalReward)
        TextView tv_totalReward;
        @BindView(R.id.tv_title1)
        TextView tv_title1;
        @BindView(R.id.tv_title2)
        TextView tv_title2;
        @BindView(R.id.tv_remain)
        TextView tv_remain;
        @BindView(R.id.tv_reward_level_left)
            TextView tv_reward_level_left;
        @BindView(R.id.tv_reward_level_right)
            TextView tv_reward_level_right;
        @BindView(R.id.ll_reward)
            LinearLayout ll_reward;
        @BindView(R.id.divider)
        View divider;

        public ViewHolder(View view) {
            super(view);
            // Binding has to come first: every field used below is null until ButterKnife.bind
            // fills it.
            ButterKnife.bind(this, view);

            Context context = view.getContext();

            // Colors are applied only at creation, so a recycled holder keeps the theme colors
            // that were active when it was built, even if the theme changes before a rebind.
            tv_totalReward.setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
            tv_title1.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor(context));
            tv_title2.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor(context));
            tv_remain.setTextColor(ThemeHelper.getInstance().getColorAccent());

            // The question-mark icon is tinted with the accent color and given its minimum size as
            // bounds, because setCompoundDrawables draws nothing for a drawable whose bounds are
            // unset.
            Drawable arrow = context.getResources().getDrawable(R.drawable.question_mark_tip);
            arrow = ThemeHelper.getTintDrawable(arrow, ThemeHelper.getInstance().getColorAccent(), true);
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());

            tv_remain.setCompoundDrawables(null, null, arrow, null);

            tv_reward_level_left.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor(context));
            tv_reward_level_right.setTextColor(ThemeHelper.getInstance().getColorAccent());
            divider.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        }
    }

    @Override
    protected ExpenditureDetailHeaderProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, int layoutId) {
        View view = inflater.inflate(layoutId, root, false);
        return new ExpenditureDetailHeaderProvider.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ExpenditureDetailHeaderProvider.ViewHolder holder, @NonNull MyWalletEntity item, boolean isInList) {
        // Two decimals in the default locale, e.g. 12.5 becomes "12.50", or "12,50" in a locale
        // that uses a decimal comma.
        String rewardMoney = String.format(Locale.getDefault(), "%1.2f", item.getRewardMoney());
        holder.tv_totalReward.setText(rewardMoney);

        // Localized prefix followed by the level joined by string concatenation, e.g. level 3
        // gives the prefix text plus "3".
        String extra = holder.itemView.getContext().getString(R.string.user_level_prefix) + item.getRewardLevel();
        holder.tv_reward_level_right.setText(extra);

        String remainStr = String.format(Locale.getDefault(), "%1.2f", item.getRemainMoney());
        holder.tv_remain.setText(remainStr);

        // Each bind installs a new listener that replaces the previous one, so a recycled holder
        // does not keep a handler from an earlier item.
        holder.ll_reward.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                String title = v.getContext().getString(R.string.toolbar_title_reward_level_rule);
                // The page address comes from the server interface table under the key
                // "rewardLevelRuleH5"; the night flag below is appended as a raw suffix starting
                // with "?".
                String url = ServerInterfaceHelper.getInstance().get("rewardLevelRuleH5");
                // Request the night-mode page when colors are reversed
                if (ThemeHelper.getInstance().isColorReverse()) {
                    url = url + "?night=1";
                }
                SingleWebViewActivity.start(v.getContext(), title, url);
            }
        });
    }

    @Override
    protected int getLayoutId(int viewType, @NonNull MyWalletEntity item) {
        // Every item gets the same layout, whatever its view type.
        return R.layout.expenditure_detail_header;
    }

    @Override
    protected int getViewType(int position, @NonNull MyWalletEntity item) {
        // Always 0, so all items of this provider share one view type.
        return 0;
    }

    @Override
    protected int[] getLayoutIds() {
        // The only layout id this provider declares, the same one getLayoutId returns.
        return new int[]{R.layout.expenditure_detail_header};
    }
}
