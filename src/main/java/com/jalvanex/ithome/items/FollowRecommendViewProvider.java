/*
 * Shows a FollowRecommendList as one row holding a horizontally scrolling list of recommended
 * users, each with avatar, nickname and a follow card. onBindViewHolder passes the users to
 * ViewHolder.bindUsers, which sets up the inner layout manager, adapter and scroll listener once
 * per holder and afterwards only swaps the data. Tapping a user's card runs followUser: login
 * first, then the block checks, then a FollowUserHelper request whose result restyles that card.
 * Tapping elsewhere on a user opens their page.
 */
package com.jalvanex.ithome.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.FollowRecommendList;
import com.jalvanex.ithome.entities.UserInfoSimple;
import com.jalvanex.ithome.helpers.BlackListUserHelper;
import com.jalvanex.ithome.helpers.FollowUserHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.views.HandlerUtils;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.List;

public class FollowRecommendViewProvider extends ItemViewBinder<FollowRecommendList,FollowRecommendViewProvider.ViewHolder>{

    /**
     * Told only when a login started by followUser returns RESULT_OK. A null listener is skipped.
     */
    private OnLoginListener listener;

    public FollowRecommendViewProvider(OnLoginListener listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(viewType, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FollowRecommendList item, boolean isFirstItem) {
        holder.itemView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // Each bind replaces the whole inner list with this item's users.
        holder.bindUsers(item.getContent().getUserlist());
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{
                R.layout.layout_follow_recommend
        };
    }

    /**
     * holder is the inner card's holder, not the outer ViewHolder, and every view is looked up by
     * id within that card. The order is login, block checks, then the request.
     */
    private void followUser(final Context context, final BaseViewHolder holder, final UserInfoSimple user) {
        if(!UserInfoController.getInstance().isLoggedIn()){
            // 未登录时先请求登录，登录成功后通知外部刷新
            BaseActivity.requestLoginForResult((BaseActivity) context, 25, new BaseActivity.ActivityResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if(resultCode == Activity.RESULT_OK){
                        if (listener != null)
                            listener.onLoginSuccess();
                    }
                }
            });
            return;
        }

        // Either block check toasts its own tip and returns before the card changes.
        if(BlackListUserHelper.isBlocked(user.getUuid())){
            Toast.makeText(context, R.string.tip_follow_blocked, Toast.LENGTH_SHORT).show();
            return;
        }else if(BlackListUserHelper.isBeBlocked(user.getUuid())){
            Toast.makeText(context, R.string.tip_follow_beBlocked, Toast.LENGTH_SHORT).show();
            return;
        }

        final ProgressViewMe progress = holder.getView(R.id.pb_follow);
        final LinearLayout container = holder.getView(R.id.ll_follow_container);
        final CardView card = holder.getView(R.id.card_follow);
        // The spinner replaces the label container and the card is disabled until a result
        // arrives, so no second request starts from this card.
        progress.start();
        container.setVisibility(View.GONE);
        card.setEnabled(false);

        // The user's current follow flag is passed unchanged. It is flipped only after success.
        FollowUserHelper.addDeleteFollow(context, user.isFollow(), user.getUuid(), new ResultCallback() {
            @Override
            public void onError(Object error) {
                showError((String)error);
            }

            @Override
            public void onSuccess(Object msg) {
                showSuccess((String) msg);
            }

            public void showSuccess(final String msg){
                // On success the flag is flipped and the label text, its colour and the add icon
                // are restyled at once. Only clearing the spinner and re-enabling the card wait
                // 500 ms.
                user.setFollow(!user.isFollow());
                ((TextView)holder.getView(R.id.tv_follow)).setText(user.isFollow() ? "已关注" : "关注");
                ((TextView)holder.getView(R.id.tv_follow)).setTextColor(user.isFollow() ?
                        ThemeHelper.getInstance().getDescTextColor(context) : ThemeHelper.getInstance().getCoreTextColor(context));

                holder.getView(R.id.iv_follow_add).setVisibility(user.isFollow() ? View.GONE : View.VISIBLE);
                HandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.stop();
                        container.setVisibility(View.VISIBLE);
                        card.setEnabled(true);
                    }
                }, 500);
            }

            // On error the card is restored immediately with its old label and the message is
            // toasted.
            public void showError(String error){
                progress.stop();
                container.setVisibility(View.VISIBLE);
                card.setEnabled(true);
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();

            }
        });
    }


    @Override
    protected int getLayoutId(int position, @NonNull FollowRecommendList item) {
        return R.layout.layout_follow_recommend;
    }


    @Override
    protected int getViewType(int position, @NonNull FollowRecommendList item) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rcv_recommend)
        RecyclerView rcv_list;

        /**
         * Created on the first bindUsers and kept for the holder's life, so a recycled holder
         * reuses the same inner adapter.
         */
        BaseAdapter<UserInfoSimple, BaseViewHolder> adapter;

        /**
         * Taken from the item view and used for the layout manager, avatar loading and theme
         * colours.
         */
        Context context;

        public ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            ButterKnife.bind(this, itemView);
        }

        public void bindUsers(List<UserInfoSimple> users) {
            // Setup runs only while adapter is null. Later binds skip it, so the scroll listener
            // is added once per holder.
            if (adapter == null){
                LinearLayoutManager llManager = new LinearLayoutManager(context);
                llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rcv_list.setLayoutManager(llManager);
                rcv_list.setContentDescription("关注推荐横向滚动列表");
                rcv_list.setNestedScrollingEnabled(false);

                // The adapter starts with null data; the setNewData call at the end of bindUsers
                // supplies the users.
                adapter = new BaseAdapter<UserInfoSimple, BaseViewHolder>(R.layout.list_item_follow_recommend, null) {
                    @Override
                    protected void convert(BaseViewHolder helper, UserInfoSimple item) {
                        bindUser(helper, item);
                    }

                    protected void bindUser(final BaseViewHolder holder, final UserInfoSimple user){
                        super.convert(holder,user);

                        holder.setTextColor(R.id.tv_user_nick, ThemeHelper.getInstance().getCoreTextColor());

                        ImageLoader.getInstance().displayAvatar(context, user.getUuid(), (ImageView)holder.getView(R.id.civ_avatar));
                        holder.setText(R.id.tv_user_nick, user.getNickname());
                        holder.setText(R.id.tv_follow, user.isFollow() ? "已关注" : "关注");
                        holder.setTextColor(R.id.tv_follow, user.isFollow() ?
                                ThemeHelper.getInstance().getDescTextColor(context) : ThemeHelper.getInstance().getCoreTextColor(context));
                        // The add icon is shown only for users not yet followed, matching the
                        // label chosen above.
                        holder.getView(R.id.iv_follow_add).setVisibility(user.isFollow() ? View.GONE : View.VISIBLE);

                        // Listeners are set on every convert and capture the current user, so a
                        // recycled card acts on its new user.
                        holder.getView(R.id.card_follow).setOnClickListener(new SafeClickListener() {
                            @Override
                            public void doClick(View v) {
                                followUser(v.getContext(), holder, user);
                            }
                        });

                        holder.itemView.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void doClick(View v) {
                                UserPageActivity.launchWithAvatar(v.getContext(), user.getUuid(), user.getNickname(), holder.getView(R.id.civ_avatar));
                            }
                        });
                    }
                };
                rcv_list.setAdapter(adapter);

                // The accent colour is applied again on every scroll state change, using the
                // theme's current accent each time.
                rcv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        RecyclerViewUtils.applyAccentColor(rcv_list, ThemeHelper.getInstance().getColorAccent());
                    }
                });
            }

            // Runs on every bind, including the first, and replaces the adapter's list with users.
            adapter.setNewData(users);
        }
    }

    public interface OnLoginListener{
        void onLoginSuccess();
    }
}
