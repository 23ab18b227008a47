/*
 * Lists devices, each row showing a device id above a nested list of the accounts tied to that
 * device. For every bound device row, bindDeviceItem installs a fresh vertical LinearLayoutManager
 * and a new anonymous adapter that captures that device's user list. The inner adapter inflates
 * list_item_related_account_more rows, binds them through ViewHolder4User, and fills the avatar,
 * name, level, id, last time and place. Tapping an account row opens that user's page.
 */
package com.jalvanex.ithome.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.listeners.ViewClickListener;
import com.jalvanex.ithome.entities.RelatedAccountEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.AvatarLoader;
import com.jalvanex.ithome.utils.DateFormatter;
import com.jalvanex.ithome.utils.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.List;

public class DeviceMoreUserAdapter extends BaseAdapter<RelatedAccountEntity.DataBean, BaseViewHolder> {
    /**
     * The list is handed unchanged, together with the outer row layout, to BaseAdapter; its
     * elements are bound as RelatedAccountEntity.DataBean items.
     */
    public DeviceMoreUserAdapter(List data) {
        super(R.layout.list_item_device_more_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedAccountEntity.DataBean item) {
        bindDeviceItem(helper, item);
    }

    protected void bindDeviceItem(BaseViewHolder item, RelatedAccountEntity.DataBean data) {
        // The base convert runs before the device-specific binding. Each rebind replaces the
        // nested adapter with a new one, so a recycled row never shows the user list of the device
        // it held before.
        super.convert(item, data);
        RecyclerView rv_user_list = (RecyclerView) item.getView(R.id.rv_user_list);

        // Captured as final so the anonymous adapter below reads this device's list; its size is
        // the inner item count.
        final List<RelatedAccountEntity.DataBean.UserlistBean> userList = data.getUserlist();
        item.setText(R.id.tv_deviceName, data.getDeviceid());
        rv_user_list.setLayoutManager(new LinearLayoutManager(item.itemView.getContext()));
        rv_user_list.setAdapter(new RecyclerView.Adapter() {

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindUser((ViewHolder4User) holder, position);
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return createUserViewHolder(parent, viewType);
            }

            @NonNull
            public ViewHolder4User createUserViewHolder(@NonNull ViewGroup parent, int viewType) {
                // attachToRoot is false because RecyclerView adds the row view itself.
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_related_account_more, parent, false);
                return new ViewHolder4User(view);
            }

            public void bindUser(@NonNull ViewHolder4User holder4User, int position) {
                final RelatedAccountEntity.DataBean.UserlistBean userlistBean = userList.get(position);

                AvatarLoader.getInstance().loadAvatar(holder4User.itemView.getContext(), userlistBean.getUserid(), holder4User.cv_user_avatar);

                holder4User.tv_user_name.setText(userlistBean.getUsernick());
                // Blocked accounts get the app's red name colour and others get the core text
                // colour. Both branches set a colour because a recycled holder may still carry the
                // previous row's colour.
                holder4User.tv_user_name.setTextColor(userlistBean.isBlock() ? ThemeHelper.getInstance().getIthomeRedColor(holder4User.itemView.getContext()) :
                        ThemeHelper.getInstance().getCoreTextColor(holder4User.itemView.getContext()));
                holder4User.tv_level.setText("Lv." + userlistBean.getLevel());
                holder4User.tv_user_id.setText("ID：" + userlistBean.getUserid());

                // The update time is parsed and wrapped in a Date, so parseTime's result is used
                // as epoch milliseconds before formatting. For a formatted time T and a place P
                // the line reads "T丨P".
                String time = DateFormatter.format(new Date(TimeUtils.parseTime(userlistBean.getUpdatetime())));
                holder4User.tv_last_time_place.setText(time + "丨" + userlistBean.getPos());
                holder4User.tv_last_time_place.setVisibility(View.VISIBLE);

                ((CardView) holder4User.itemView).setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

                // The listener captures this row's bean and holder, and passes the user id,
                // nickname and avatar view to launchWithAvatar.
                holder4User.itemView.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void doClick(View v) {
                        UserPageActivity.launchWithAvatar(holder4User.itemView.getContext(), userlistBean.getUserid(), userlistBean.getUsernick(), holder4User.cv_user_avatar);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return userList.size();
            }
        });
    }

    /**
     * Non-static, so each holder keeps a reference to the enclosing adapter. ButterKnife.bind
     * fills the five fields from itemView through the matching _ViewBinding class.
     */
    class ViewHolder4User extends RecyclerView.ViewHolder {
        @BindView(R.id.cv_user_avatar)
        CircleImageView cv_user_avatar;
        @BindView(R.id.tv_user_name)
        TextView tv_user_name;
        @BindView(R.id.tv_level)
        TextView tv_level;
        @BindView(R.id.tv_user_id)
        TextView tv_user_id;
        @BindView(R.id.tv_last_time_place)
        TextView tv_last_time_place;

        ViewHolder4User(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
