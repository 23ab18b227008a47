/*
 * Renders each followed account as a list row and handles the actions on that row. The adapter
 * calls onCreateViewHolder to inflate the row and bind its views. It then calls onBindViewHolder
 * to fill in the avatar, name, memo and push icon and to attach click handlers that capture the
 * current entity and holder. The more button opens a dialog with two choices that call
 * FollowUserHelper: one toggles push and redraws the icon on success, the other unfollows the
 * account and reports the row position to the PositionListener given to the constructor.
 */
package com.jalvanex.ithome.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.ITAccountEntity;
import com.jalvanex.ithome.helpers.FollowUserHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.callbacks.PositionListener;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.ui.ITAccountPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class ITAccountItemProvider extends ItemViewBinder<ITAccountEntity,ITAccountItemProvider.ViewHolder4Provider> {
    /**
     * Receives the adapter position of a row after a successful unfollow; it may be null, and then
     * nothing is notified.
     */
    PositionListener listener;

    public ITAccountItemProvider(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder4Provider onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        // The int argument is inflated directly as a layout resource id, and the view is not
        // attached to the parent because RecyclerView attaches item views itself.
        View view = layoutInflater.inflate(i, viewGroup, false);
        ViewHolder4Provider holder = new ViewHolder4Provider(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder4Provider holder, @NonNull ITAccountEntity entity, boolean isStaggered) {
        // Colors are read from ThemeHelper on every bind, so a recycled row takes on the current
        // theme when it is rebound.
        holder.itemView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        ImageLoader.displayImageWithResId(holder.itemView.getContext(), entity.getAvatarUrl(), holder.civ_avatar,R.drawable.avatar_default_cir);
        holder.tv_itAccount_name.setText(entity.getAccountName());
        holder.tv_itAccount_name.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        holder.tv_itAccount_memo.setText(entity.getMemo());
        holder.tv_itAccount_memo.setTextColor(ThemeHelper.getInstance().getDescTextColor());

        updatePushIcon(holder.iv_push,entity.isPush());
        // Listeners are replaced on each bind, so the clicks of a recycled holder act on the
        // entity it shows now, not a previous one.
        holder.ib_more.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                showMoreMenu(v.getContext(),holder,entity);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row outside the more button opens the account page for this entity's
                // id.
                ITAccountPageActivity.start(v.getContext(),entity.getAccountId());
            }

        });

    }



    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.list_item_it_account};
    }

    /**
     * View type and layout both go through the protected getItemType and getLayoutRes hooks; as
     * written, every item is type 0 and uses the single layout listed in getLayoutIds.
     */
    @Override
    protected int getViewType(int position, @NonNull ITAccountEntity entity) {
        return getItemType(position,entity);
    }

    @Override
    protected int getLayoutId(int position, @NonNull ITAccountEntity entity) {
        return getLayoutRes(position,entity);
    }

    protected int getLayoutRes(int position, @NonNull ITAccountEntity entity) {
        return R.layout.list_item_it_account;
    }
    protected int getItemType(int position, @NonNull ITAccountEntity entity) {
        return 0;
    }

    class ViewHolder4Provider extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_avatar)
        CircleImageView civ_avatar;
        @BindView(R.id.tv_itAccount_name)
        TextView tv_itAccount_name;
        @BindView(R.id.tv_itAccount_memo)
        TextView tv_itAccount_memo;
        @BindView(R.id.iv_push)
        ImageView iv_push;
        @BindView(R.id.ib_more)
        ImageButton ib_more;

        ViewHolder4Provider(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Builds the options dialog with a push toggle and an unfollow entry; each entry dismisses the
     * dialog before starting its request.
     */
    private void showMoreMenu(Context context,ViewHolder4Provider holder,ITAccountEntity entity){
        AlertDialog.Builder builder = CommonUtils.createAlertDialogBuilder(context);
        View view = View.inflate(context,R.layout.layout_more_keyword_manage,null);
        TextView tv_more_push = view.findViewById(R.id.tv_more_push);
        TextView tv_more_delete = view.findViewById(R.id.tv_more_delete);
        builder.setView(view);
        AlertDialog dialog = builder.show();
        // The size is set after show() so it applies to the window that is shown. The width is the
        // screen width less 120 dp: for example, a 1080 px screen where 120 dp is 360 px gives 720
        // px. The height wraps the content.
        int width = CommonUtils.getScreenWidth(context) - CommonUtils.dpToPx(context,120.0F);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label offers the opposite of the current push state.
        tv_more_push.setText(entity.isPush() ? "关闭推送" : "开启推送");
        tv_more_push.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        view.findViewById(R.id.rl_more_push).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                // The state is captured before the request, so the success handler sets exactly
                // the inverse of what was requested rather than toggling whatever the flag holds
                // by then.
                final boolean push = entity.isPush();
                FollowUserHelper.openCloseITAccountPush(context, !push, entity.getAccountId(), new ResultCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        // Both callbacks cast their object to String, so the helper has to pass a
                        // String or null; a null or empty message shows no toast.
                        String result = (String) object;
                        // The entity and icon change only after the request succeeds, so a failed
                        // request leaves the row unchanged.
                        entity.setPush(!push);
                        updatePushIcon(holder.iv_push,entity.isPush());
                        if(!TextUtils.isEmpty(result)){
                            showMessage(result);
                        }
                    }

                    @Override
                    public void onError(Object object) {
                        String error = (String) object;
                        showMessage(error);
                    }

                    private void showMessage(String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastHelper.showShort(msg);
                        }
                    }
                });
            }
        });

        tv_more_delete.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        view.findViewById(R.id.rl_more_delete).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                final int position = holder.getAdapterPosition();

                // This provider does not remove the row itself; on success it only reports the
                // position to the listener.
                FollowUserHelper.getInstance().addDeleteFollowIT(v.getContext(), true, entity.getAccountId(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        String result = (String) object;
                        // The position is read when unfollow is clicked, so it reflects moves made
                        // since bind.
                        if(listener != null){
                            listener.onPositionChanged(position);
                        }
                        if(!TextUtils.isEmpty(result)){
                            showMessage(result);
                        }
                    }

                    @Override
                    public void onError(Object object) {
                        String error = (String) object;
                        showMessage(error);
                    }

                    private void showMessage(String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastHelper.showShort(msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the open icon tinted with the theme accent color when push is on, and the untinted
     * closed icon when it is off.
     */
    private void updatePushIcon(ImageView iv,boolean push){
        if(push){
            iv.setImageDrawable(ThemeHelper.getTintDrawable(iv.getContext().getResources().getDrawable(R.drawable.ic_follow_push_open),
                    ThemeHelper.getInstance().getColorAccent(),false));
        }else {
            iv.setImageResource(R.drawable.ic_follow_push_close);
        }
    }
}
