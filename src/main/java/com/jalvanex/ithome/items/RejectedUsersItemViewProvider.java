/*
 * Renders each blocked user as a row with avatar, nickname, block date and a cancel button, and
 * lifts the block when that button is tapped. The multitype adapter's overridden hooks forward to
 * the protected helpers below, which pick the single rejected-user layout and view type 0, so a
 * subclass can change either by overriding a helper. Tapping cancel sends a delete request built
 * from the server endpoint table, the current user's hash and the row's user id. When the server
 * reports success, the owner gets the adapter position through the listener so it can drop the
 * row.
 */
package com.jalvanex.ithome.items;

import android.graphics.Color;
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

import com.google.gson.JsonObject;
import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.UserInfoSimple;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RejectedUsersItemViewProvider extends ItemViewBinder<UserInfoSimple, RecyclerView.ViewHolder> {

    /**
     * Lets the list owner remove a row after the server confirms the unblock; position is the
     * adapter position captured when cancel was tapped.
     */
    public interface OnUserRemovedListener {
        void onUserRemoved(int position);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{
                R.layout.list_item_rejected_user,
        };
    }

    @Override
    protected int getViewType(int position, @NonNull UserInfoSimple item) {
        return getItemViewType(position, item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return createViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull UserInfoSimple item, boolean fullUpdate) {
        // The cast holds as long as createViewHolder, which onCreateViewHolder calls, returns this
        // holder type.
        bindViewHolder((ViewHolder4UsearSearchItem) viewHolder, item, fullUpdate);
    }

    @Override
    protected int getLayoutId(int position, @NonNull UserInfoSimple item) {
        return getItemLayoutId(position, item);
    }

    protected int getItemLayoutId(int position, @NonNull UserInfoSimple item) {
        return R.layout.list_item_rejected_user;
    }

    protected int getItemViewType(int position, @NonNull UserInfoSimple item) {
        return 0;
    }

    protected ViewHolder4UsearSearchItem createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // The viewType received is used directly as the layout resource to inflate; attachToRoot
        // is false because RecyclerView attaches the row itself.
        final View view = inflater.inflate(viewType, parent, false);
        return new ViewHolder4UsearSearchItem(view);
    }

    /**
     * May be null, in which case a successful unblock only shows the server message and the row
     * stays in the list.
     */
    OnUserRemovedListener listener;

    public RejectedUsersItemViewProvider(OnUserRemovedListener listener) {
        this.listener = listener;
    }

    protected void bindViewHolder(@NonNull final ViewHolder4UsearSearchItem holder, @NonNull final UserInfoSimple userInfo, boolean fullUpdate) {

        // Holders are reused across rows, so every themed property is set again on each bind
        // rather than once at creation.
        holder.itemView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        int coreTextColor = ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext());
        ImageLoader.getInstance().displayAvatar(holder.itemView.getContext(), userInfo.getUuid(), holder.cv_user_avatar);
        holder.tv_user_name.setText(userInfo.getNickname());
        holder.tv_user_name.setTextColor(coreTextColor);
        // The add time goes through CommonUtils.formatDate with the pattern yyyy-MM-dd after a
        // fixed label, so only the day is shown.
        holder.tv_time.setText("屏蔽时间："+ CommonUtils.formatDate(userInfo.getAddTime(), "yyyy-MM-dd"));
        // Color-reverse mode swaps both the ripple background and the text color of the cancel
        // button, and both are set on every bind so a reused holder does not keep the other theme.
        holder.tv_cancel.setBackgroundResource(ThemeHelper.getInstance().isColorReverse() ? R.drawable.ripple_effect_night : R.drawable.ripple_effect);
        holder.tv_cancel.setTextColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#C2C2C2" : "#535353"));
        holder.tv_cancel.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final int clickedPosition = holder.getAdapterPosition();
                // The endpoint is looked up by key and the query string is appended by hand; the
                // user id comes from the item captured when this row was bound.
                String url = ServerInterfaceHelper.getInstance().get("blockUserDelete") + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                url += "&userid=" + userInfo.getUuid();
                // enqueue returns at once, and one of the two callbacks below runs later with the
                // outcome.
                ApiRequest.getService().deleteBlockedUser(url).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A non-2xx status or an empty body is treated like a transport failure;
                        // only a parsed body reaches the state check.
                        if (response.isSuccessful() && response.body() != null) {
                            JsonObject json = response.body();
                            String msg = json.get("msg").getAsString();
                            // A missing state field maps to -1, which fails the state test and
                            // leaves the message test to decide: a body with no state but a msg
                            // containing the success phrase still removes the row, while state 0
                            // with any other msg does not.
                            int state = json.get("state") != null ? json.get("state").getAsInt() : -1;
                            // The server message is shown whether or not the unblock succeeded.
                            Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
                            // The block is lifted when the server reports state 1 or a success message
                            if (state == 1 || (!TextUtils.isEmpty(msg) && msg.contains("删除成功"))) {
                                if (listener != null) {
                                    // The position is read at click time, so a holder recycled
                                    // for another row meanwhile does not change which row is
                                    // reported.
                                    listener.onUserRemoved(clickedPosition);
                                }
                            }
                        } else {
                            Toast.makeText(view.getContext(), "网络错误，稍后再试", Toast.LENGTH_SHORT).show();
                        }

                    }

                    // Transport failures show a network error, and the row stays.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(view.getContext(), "网络错误，稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });


            }
        });
        // Avatar alpha follows the theme's image alpha, the same value applied to the cancel
        // button above.
        holder.cv_user_avatar.setAlpha(ThemeHelper.getInstance().getImgAlpha());
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its provider; the fields are
     * package-private so the binding class in this package can assign them.
     */
    class ViewHolder4UsearSearchItem extends RecyclerView.ViewHolder {

        @BindView(R.id.cv_user_avatar)
        CircleImageView cv_user_avatar;

        @BindView(R.id.tv_user_name)
        TextView tv_user_name;

        @BindView(R.id.tv_time)
        TextView tv_time;

        @BindView(R.id.tv_cancel)
        TextView tv_cancel;

        public ViewHolder4UsearSearchItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
