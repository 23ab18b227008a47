/*
 * Shows each FollowFansItem as a list row with avatar, nickname and "ID: n", plus an optional push
 * toggle or follow button, and wires the row's taps. onCreateViewHolder inflates the row and
 * ButterKnife fills ViewHolder4Follow. onBindViewHolder then reapplies theme colours, picks the
 * visible control from showActions and mode, and attaches listeners that capture that item. Push
 * and follow taps call FollowUserHelper asynchronously, show a spinner meanwhile and flip the
 * item's flag only on success. A long press confirms an unfollow and reports the row's position to
 * OnFollowCancelListener.
 */
package com.jalvanex.ithome.items;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.FollowFansItem;
import com.jalvanex.ithome.helpers.BlackListUserHelper;
import com.jalvanex.ithome.helpers.FollowUserHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.views.HandlerUtils;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import de.hdodenhof.circleimageview.CircleImageView;

public class FollowFansProvider extends ItemViewBinder<FollowFansItem,FollowFansProvider.ViewHolder4Follow>{

    // 0 显示推送开关，其他值显示关注按钮
    private int mode;

    /**
     * When false, both the push and follow controls are hidden on every row, whatever mode holds.
     */
    private boolean showActions;

    /**
     * Null when the two-argument constructor is used. Only the long-press unfollow reads it, and
     * it checks for null first, so without a listener a successful unfollow shows a toast but
     * removes no row.
     */
    OnFollowCancelListener listener;


    public FollowFansProvider(int mode, boolean showActions) {
        this.mode = mode;
        this.showActions = showActions;
    }

    public FollowFansProvider(int mode, boolean showActions, OnFollowCancelListener listener) {
        this.mode = mode;
        this.showActions = showActions;
        this.listener = listener;
    }

    @Override
    protected ViewHolder4Follow onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // The viewType value is inflated as a layout resource id. attachToRoot is false because
        // the RecyclerView adds the view itself.
        View view = inflater.inflate(viewType,parent,false);
        ViewHolder4Follow holder = new ViewHolder4Follow(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder4Follow holder, @NonNull final FollowFansItem item, boolean isFirstItem) {
        // Rows are recycled, so every theme colour is reapplied on each bind rather than once at
        // creation. The accent tint of both spinners is also set here.
        holder.itemView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        holder.pb_push.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        holder.pb_follow.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);

        ImageLoader.getInstance().displayAvatar(holder.itemView.getContext(), item.getUserid(), holder.iv_avatar);
        holder.iv_avatar.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        holder.tv_name.setText(item.getUsernick());
        holder.tv_name.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
        // The numeric id gets a fixed prefix, for example user 1024 shows as "ID: 1024".
        holder.tv_user_id.setText("ID: " +item.getUserid());
        holder.tv_user_id.setTextColor(ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()));

        // Every branch sets the visibility of both controls explicitly. A recycled holder may
        // still be showing the control left over from its previous item.
        if (showActions) {
            if (mode == 0){
                holder.rl_btn_follow.setVisibility(View.GONE);
                holder.rl_btn_push.setVisibility(View.VISIBLE);
                setPushIcon(holder.iv_push, item.isPush());
            }else {
                holder.rl_btn_push.setVisibility(View.GONE);
                holder.rl_btn_follow.setVisibility(View.VISIBLE);
                // The label follows the item's current follow flag: one text when followed,
                // another when not.
                holder.tv_follow_state.setText(item.isFollow() ? "已关注" : "关注");
                // Night theme picks a lighter text colour and the night ripple background.
                // Otherwise a darker colour and the normal ripple are used.
                boolean isNightTheme = ThemeHelper.getInstance().isColorReverse();
                holder.tv_follow_state.setTextColor(
                        Color.parseColor(isNightTheme ? "#C2C2C2" : "#535353") );
                holder.rl_btn_follow.setAlpha(ThemeHelper.getInstance().getImgAlpha());
                holder.rl_btn_follow.setBackgroundResource(isNightTheme ? R.drawable.ripple_effect_night : R.drawable.ripple_effect);
            }
        }else{
            holder.rl_btn_push.setVisibility(View.GONE);
            holder.rl_btn_follow.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind and capture this holder and item, so a recycled row
        // acts on its new item rather than an old one.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                UserPageActivity.launchWithAvatar(holder.itemView.getContext(), item.getUserid(), item.getUsernick(), holder.iv_avatar);
            }
        });

        // A long press offers unfollow on every row, regardless of mode or showActions. Returning
        // true consumes the press so no normal click follows.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCancelFollowDialog(holder, item.getUserid());
                return true;
            }
        });

        holder.iv_push.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // The spinner replaces the icon while the request runs. With the icon gone, it
                // cannot be tapped again until a result arrives.
                holder.pb_push.start();
                holder.iv_push.setVisibility(View.GONE);
                // Requests the opposite of the current push flag. The item itself is changed only
                // in showSuccess, so a failed request leaves its state as it was.
                FollowUserHelper.openClosePush(holder.itemView.getContext(), !item.isPush(), item.getUserid(), new ResultCallback() {
                    @Override
                    public void onError(Object error) {
                        showError((String)error);
                    }

                    @Override
                    public void onSuccess(Object msg) {
                        showSuccess((String)msg);
                    }

                    public void showSuccess(final String msg){
                        // On success the flag is flipped and the icon redrawn at once. Only hiding
                        // the spinner, showing the icon and the toast wait 500 ms.
                        item.setPush(!item.isPush());
                        setPushIcon(holder.iv_push, item.isPush());
                        HandlerUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.pb_push.stop();
                                holder.iv_push.setVisibility(View.VISIBLE);
                                Toast.makeText(holder.itemView.getContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }, 500);
                    }

                    // On error the icon returns immediately, still showing the unchanged state,
                    // and the error text is toasted.
                    public void showError(String error){
                        holder.pb_push.stop();
                        holder.iv_push.setVisibility(View.VISIBLE);
                        Toast.makeText(holder.itemView.getContext(), error, Toast.LENGTH_SHORT).show();
                    }

                });
            }
        });

        holder.rl_btn_follow.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // Two separate block checks, each with its own tip string. Either one returns
                // before any spinner is shown or request sent.
                if(BlackListUserHelper.isBlocked(item.getUserid())){
                    Toast.makeText(holder.itemView.getContext(), R.string.tip_follow_blocked, Toast.LENGTH_SHORT).show();
                    return;
                }else if(BlackListUserHelper.isBeBlocked(item.getUserid())){
                    Toast.makeText(holder.itemView.getContext(), R.string.tip_follow_beBlocked, Toast.LENGTH_SHORT).show();
                    return;
                }

                holder.pb_follow.start();
                holder.tv_follow_state.setVisibility(View.GONE);
                // Passes the current follow flag unchanged. The long-press unfollow passes true in
                // this same slot. The item's flag is flipped only after success.
                FollowUserHelper.addDeleteFollow(holder.itemView.getContext(), item.isFollow(), item.getUserid(), new ResultCallback() {
                    @Override
                    public void onError(Object error) {
                        showError((String)error);
                    }

                    @Override
                    public void onSuccess(Object msg) {
                        showSuccess((String) msg);
                    }

                    public void showSuccess(final String msg){
                        // Flips the local flag and relabels right away. The spinner stays for 500
                        // ms before the label reappears with the toast.
                        item.setFollow(!item.isFollow());
                        holder.tv_follow_state.setText(item.isFollow() ? "已关注" : "关注");
                        HandlerUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.pb_follow.stop();
                                holder.tv_follow_state.setVisibility(View.VISIBLE);
                                Toast.makeText(holder.itemView.getContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }, 500);
                    }

                    // On error the label comes back with its old text, since the flag was never
                    // changed.
                    public void showError(String error){
                        holder.pb_follow.stop();
                        holder.tv_follow_state.setVisibility(View.VISIBLE);
                        Toast.makeText(holder.itemView.getContext(), error, Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });
    }

    /**
     * On confirm, sends an unfollow for userId by passing true as the follow state. The item's own
     * follow flag is not touched here. Removing the row is left to listener.
     */
    private void showCancelFollowDialog(final ViewHolder4Follow holder, final int userId) {
        CommonUtils.createAlertDialogBuilder(holder.itemView.getContext())
                .setMessage("确定取消关注吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FollowUserHelper.addDeleteFollow(holder.itemView.getContext(), true, userId, new ResultCallback() {
                            @Override
                            public void onError(Object error) {
                                showError((String)error);
                            }

                            @Override
                            public void onSuccess(Object msg) {
                                showSuccess((String)msg);
                            }

                            public void showSuccess(final String msg){
                                Toast.makeText(holder.itemView.getContext(), msg, Toast.LENGTH_SHORT).show();
                                // The position is read when the response arrives, so it reflects
                                // moves since the press. It is RecyclerView.NO_POSITION (-1) if
                                // the row was detached meanwhile.
                                if (listener != null)
                                    listener.onItemRemoved(holder.getAdapterPosition());
                            }

                            public void showError(String error){
                                Toast.makeText(holder.itemView.getContext(), error, Toast.LENGTH_SHORT).show();

                            }
                        });
                        // The dialog closes right after the request starts. The outcome appears
                        // only as a toast.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancel adds no action of its own. The dialog closes on the button press.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    /**
     * The open state shows the open icon tinted with the accent colour. The closed state sets the
     * plain closed icon with no tint.
     */
    private void setPushIcon(ImageView iv_push, boolean isPush) {
        if(isPush){
            Drawable icon = ThemeHelper.getTintDrawable(iv_push.getContext().getResources().getDrawable(R.drawable.ic_follow_push_open),
                    ThemeHelper.getInstance().getColorAccent(), false);
            iv_push.setImageDrawable(icon);
        }else{
            iv_push.setImageResource(R.drawable.ic_follow_push_close);
        }
    }

    @Override
    protected int[] getLayoutIds() {
        // The only layout this binder registers, the same one getLayoutId returns for every item.
        return new int[]{
            R.layout.list_item_follow_fans,
        };
    }

    @Override
    protected int getLayoutId(int position, @NonNull FollowFansItem item) {
        return R.layout.list_item_follow_fans;
    }

    @Override
    protected int getViewType(int position, @NonNull FollowFansItem item) {
        // Every item shares one view type, 0.
        return 0;
    }

    /**
     * Fields are non-private and non-final so the ButterKnife binding can assign them and null
     * them again on unbind.
     */
    class ViewHolder4Follow extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_avatar)
        CircleImageView iv_avatar;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_user_id)
        TextView tv_user_id;

        @BindView(R.id.iv_push)
        ImageView iv_push;
        @BindView(R.id.rl_btn_push)
        RelativeLayout rl_btn_push;
        @BindView(R.id.pb_push)
        ProgressViewMe pb_push;

        @BindView(R.id.rl_btn_follow)
        RelativeLayout rl_btn_follow;
        @BindView(R.id.tv_follow_state)
        TextView tv_follow_state;
        @BindView(R.id.pb_follow)
        ProgressViewMe pb_follow;

        ViewHolder4Follow(@NonNull View itemView) {
            super(itemView);
            // Fills every @BindView field below from itemView. Binding throws if any of those ids
            // is missing or has another view type.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 取消关注成功后移除条目的回调接口
     */

    public interface OnFollowCancelListener{
        void onItemRemoved(int position);
    }
}
