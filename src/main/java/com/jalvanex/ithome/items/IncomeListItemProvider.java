/*
 * Shows one income record in a list: the paying user's avatar, nickname and time, the amount with
 * a plus sign, and the rewarded item's title tagged by reward type. The four ItemViewBinder hooks
 * cast the untyped item to IncomeItemEntity and pass it to typed protected methods, so a subclass
 * can override just those. Every item uses one layout and view type 0. ViewHolder applies theme
 * colors once when it is created, while bindViewHolder fills in data and click handlers on every
 * bind. Clicks open the user page, the article or post, or the reward list dialog.
 */
package com.jalvanex.ithome.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.RewardDialog;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.IncomeItemEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;

/**
 * Items handed to this binder must be IncomeItemEntity; any other object fails the casts in the
 * hooks below.
 */
public class IncomeListItemProvider extends ItemViewBinder {
    @Override
    protected int getViewType(int position, @NonNull Object item) {
        return getItemType(position, (IncomeItemEntity) item);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean payloadNotEmpty) {
        bindViewHolder((ViewHolder) holder, (IncomeItemEntity) item, payloadNotEmpty);
    }

    @Override
    protected int getLayoutId(int position, @NonNull Object item) {
        return getItemLayout(position, (IncomeItemEntity) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, int layoutId) {
        return inflateViewHolder(inflater, root, layoutId);
    }

    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, int layoutId) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View view = inflater.inflate(layoutId, root, false);
        return new ViewHolder(view);
    }

    /**
     * payloadNotEmpty is ignored, so every bind, partial or not, rewrites all text and replaces
     * all listeners. The new listeners capture this entity, so a recycled holder acts on the item
     * it now shows.
     */
    protected void bindViewHolder(@NonNull ViewHolder viewHolder, @NonNull final IncomeItemEntity entity, boolean payloadNotEmpty) {
        ImageLoader.getInstance().displayAvatar(viewHolder.itemView.getContext(), CommonUtils.getAvatarUrl(entity.getUserId()), viewHolder.iv_avatar);
        viewHolder.tv_name.setText(entity.getUserNick());
        viewHolder.tv_date.setText(CommonUtils.formatDate(entity.getAddTime(), "yyyy-MM-dd HH:mm"));
        // The amount gets a leading plus; for example, a money value of 5 shows "+5".
        viewHolder.tv_money.setText("+" + entity.getMoney());
        // Reward type 0 tags the title as an article and type 1 as a post. Any other type leaves
        // the tag empty, so the title follows a single space: type 2 with title "abc" shows "
        // abc".
        String type = "";
        switch (entity.getRewardType()) {
            case 0:
                type = "[文章]";
                break;
            case 1:
                type = "[帖子]";
                break;
        }
        viewHolder.tv_title.setText(type + " " + entity.getTitle());

        // One listener serves the avatar, name and date. It passes the avatar view along with the
        // user's id and nickname.
        SafeClickListener openUserPageClickListener = new SafeClickListener() {
            @Override
            public void doClick(View v) {
                UserPageActivity.launchWithAvatar(viewHolder.itemView.getContext(), entity.getUserId(), entity.getUserNick(), viewHolder.iv_avatar);
            }
        };

        viewHolder.iv_avatar.setOnClickListener(openUserPageClickListener);
        viewHolder.tv_name.setOnClickListener(openUserPageClickListener);
        viewHolder.tv_date.setOnClickListener(openUserPageClickListener);

        viewHolder.tv_title.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                int newsId = entity.getNewsID();
                // Only a positive id opens anything. Type 0 opens the article screen and type 1
                // the post screen with that id; other types do nothing.
                if (newsId > 0) {
                    int rewardType = entity.getRewardType();
                    switch (rewardType) {
                        case 0:
                            NewsInfoActivity.startWithNewsId(viewHolder.itemView.getContext(), newsId);
                            break;
                        case 1:
                            QuanPostActivity.launch(viewHolder.itemView.getContext(), newsId);
                            break;
                    }
                }
            }
        });

        viewHolder.tv_total.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // The dialog needs a BaseActivity, so a click from any other context is ignored.
                // Dialog type 10 goes with reward type 0 and 11 with type 1, and any other type
                // falls back to 10; for example, a post reward sends 11.
                if (v.getContext() instanceof BaseActivity) {
                    int dialogRewardType = 10;
                    int rewardType = entity.getRewardType();
                    switch (rewardType) {
                        case 0:
                            dialogRewardType = 10;
                            break;
                        case 1:
                            dialogRewardType = 11;
                            break;
                    }
                    // The list is requested for this item's id together with the signed-in user's
                    // id from UserInfoController.
                    RewardDialog.showRewardListDialog((BaseActivity) v.getContext(), entity.getNewsID(),
                            UserInfoController.getInstance().getUserInfo().getUserID(), dialogRewardType, null);
                }
            }
        });

    }

    /**
     * Must list every id getItemLayout can return; here both name only item_income_expenditure.
     */
    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_income_expenditure};
    }

    protected int getItemLayout(int pos, @NonNull IncomeItemEntity entity) {
        return R.layout.item_income_expenditure;
    }

    /**
     * Every item gets view type 0, matching the single layout above.
     */
    protected int getItemType(int pos, @NonNull IncomeItemEntity entity) {
        return 0;
    }

    /**
     * Static, with package-private fields so the binding class in this package can assign them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_money)
        TextView tv_money;
        @BindView(R.id.rl_title)
        RelativeLayout rl_title;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_total)
        TextView tv_total;

        public ViewHolder(View view) {
            super(view);
            // Binding must run first, because the theme calls below use the fields it assigns and
            // would hit null otherwise.
            ButterKnife.bind(this, view);
            view.getContext();
            // Colors and image alpha come from ThemeHelper only here, at creation. bindViewHolder
            // does not repeat them, so a holder keeps the theme it was built with.
            iv_avatar.setAlpha(ThemeHelper.getInstance().getImgAlpha());
            tv_name.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            tv_date.setTextColor(ThemeHelper.getInstance().getDescTextColor());
            tv_money.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            rl_title.setBackgroundColor(ThemeHelper.getInstance().getSourceTitleBgColor());
            tv_title.setTextColor(ThemeHelper.getInstance().getSourceTitleColor());
        }

    }

}
