/*
 * Binds one related-account row for a multi-type list, covering layout choice, holder creation and
 * data binding. Every item uses list_item_related_account with view type 0, so a single holder
 * shape serves all rows. onBindViewHolder fills the avatar, name, level and id, and makes the row
 * open the user's page.
 */
package com.jalvanex.ithome.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.listeners.ViewClickListener;
import com.jalvanex.ithome.entities.RelatedAccountEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.AvatarLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class RelatedAccountViewProvider extends ItemViewBinder<RelatedAccountEntity.DataBean.UserlistBean, RelatedAccountViewProvider.ViewHolder> {

    @Override
    protected int getLayoutId(int oldPosition, @NonNull RelatedAccountEntity.DataBean.UserlistBean oldData) {
        return R.layout.list_item_related_account;
    }

    @Override
    protected int getViewType(int newPosition, @NonNull RelatedAccountEntity.DataBean.UserlistBean newData) {
        return 0;
    }

    @Override
    protected RelatedAccountViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView attaches the row itself. The holder binds its
        // fields in its own constructor.
        return new RelatedAccountViewProvider.ViewHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RelatedAccountViewProvider.ViewHolder item, @NonNull RelatedAccountEntity.DataBean.UserlistBean data, boolean firstInGroup) {
        AvatarLoader.getInstance().loadAvatar(item.itemView.getContext(), data.getUserid(), item.cv_user_avatar);

        item.tv_user_name.setText(data.getUsernick());
        item.tv_user_name.setTextColor(data.isBlock() ? ThemeHelper.getInstance().getIthomeRedColor(item.itemView.getContext()) :
                ThemeHelper.getInstance().getCoreTextColor(item.itemView.getContext()));
        item.tv_level.setText("Lv." + data.getLevel());
        item.tv_user_id.setText("ID：" + data.getUserid());

        ((CardView) item.itemView).setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // Tapping the row passes this item's user id, nickname and avatar view to
        // UserPageActivity.launchWithAvatar.
        item.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                UserPageActivity.launchWithAvatar(item.itemView.getContext(), data.getUserid(), data.getUsernick(), item.cv_user_avatar);
            }
        });
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.list_item_related_account};
    }

    /**
     * Static nested, so it holds no reference to the binder. ButterKnife.bind fills the four
     * fields through the matching _ViewBinding class.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cv_user_avatar)
        CircleImageView cv_user_avatar;
        @BindView(R.id.tv_user_name)
        TextView tv_user_name;
        @BindView(R.id.tv_level)
        TextView tv_level;
        @BindView(R.id.tv_user_id)
        TextView tv_user_id;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
