/*
 * Binds KeywordItem rows into a RecyclerView through the multitype adapter's ItemViewBinder, in
 * one of two modes fixed at construction. In subscribe mode a row shows a follower count and a
 * follow card that toggles the subscription through KeywordController. In the other mode it shows
 * a push icon and a more button, whose dialog toggles push or unsubscribes the keyword. After a
 * successful callback, each path changes the KeywordItem in place and repaints the held views.
 * Deletion is reported through OnDeleteListener with the row's adapter position.
 */
package com.jalvanex.ithome.items;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.KeywordController;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.KeywordItem;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import org.greenrobot.eventbus.EventBus;

public class KeywordItemProvider extends ItemViewBinder {

    /**
     * Only MODE_SUBSCRIBE is tested, so any other value, including MODE_PUSH, takes the push
     * branch of every check.
     */
    private int mode;
    public static final int MODE_SUBSCRIBE = 1;
    public static final int MODE_PUSH = 2;

    /**
     * May be null; the delete path checks it before calling.
     */
    OnDeleteListener listener;

    public KeywordItemProvider(int mode, OnDeleteListener listener) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item , boolean isScrollIdle) {
        bindItem((ViewHolder4Provider) holder, (KeywordItem) item, isScrollIdle);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[] { R.layout.list_item_keyword };
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int type) {
        return inflateViewHolder(inflater, parent, type);
    }

    @Override
    protected int getViewType(int type, @NonNull Object item ) {
        return resolveType(type, (KeywordItem) item);
    }

    @Override
    protected int getLayoutId(int type, @NonNull Object item ) {
        return resolveLayout(type, (KeywordItem) item);
    }

    /**
     * One view type for every KeywordItem, paired with the single list_item_keyword layout below.
     */
    protected int resolveType(int type, @NonNull KeywordItem item ) {
        return 0;
    }

    protected int resolveLayout(int type, @NonNull KeywordItem item ) {
        return R.layout.list_item_keyword;
    }

    /**
     * The adapter's type int is passed straight to inflate as a layout resource id. attachToRoot
     * false leaves attaching the row to RecyclerView.
     */
    protected ViewHolder4Provider inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int type ) {
        View itemView = inflater.inflate(type, parent , false);
        return new ViewHolder4Provider(itemView);
    }

    /**
     * Runs on every bind, including for recycled holders, so every visibility, text, color and
     * listener is set unconditionally. This keeps values from a previously bound item from
     * carrying over.
     */
    protected void bindItem(@NonNull ViewHolder4Provider holder, @NonNull final KeywordItem item , boolean isScrollIdle) {
        holder.tv_count.setVisibility(mode== MODE_SUBSCRIBE?View.VISIBLE:View.GONE);
        holder.card_subscribe.setVisibility(mode==MODE_SUBSCRIBE?View.VISIBLE:View.GONE);
        holder.iv_push.setVisibility(mode==MODE_SUBSCRIBE?View.GONE:View.VISIBLE);
        holder.ib_more.setVisibility(mode==MODE_SUBSCRIBE?View.GONE:View.VISIBLE);

        holder.itemView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

        holder.tv_name.setText(item.getKeyword());
        holder.tv_name.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
        holder.tv_count.setText(item.getCount() + "人关注");
        // This later call decides tv_count's final visibility in either mode: a count of 0 hides
        // it, and a count of 12 shows it as "12人关注".
        holder.tv_count.setVisibility(item.getCount() == 0?View.GONE:View.VISIBLE);
        holder.tv_count.setTextColor(ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()));

        if (mode == MODE_SUBSCRIBE) {
            holder.view_divider.setVisibility(View.GONE);
            holder.ll_push_sub.setVisibility(item.getCount() == 0?View.GONE:View.VISIBLE);
            // Tints the progress drawable with the accent color on each bind, by reaching into the
            // view's mProgressDrawable field.
            holder.pb_subscribe.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
            updateSubscribeState(holder, item.isSubscribe());
        }
        else {
            setPushIcon(holder.iv_push, item.getIsPush());
            // In push mode the divider follows the count: it is shown only when the count is
            // non-zero.
            holder.view_divider.setVisibility(item.getCount() == 0?View.GONE:View.VISIBLE);
        }

        // The listener is attached in both modes, but the card is visible only in subscribe mode.
        holder.card_subscribe.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(final View v) {
                //loading view
                holder.pb_subscribe.start();
                holder.tv_subscribe_state.setVisibility(View.GONE);
                // Sends the item's current isSubscribe value and kId. Only on success is the flag
                // negated locally and the returned kId stored. A failure leaves the item unchanged
                // and just brings the label back.
                KeywordController.subscribeKeyword(v.getContext(), item.isSubscribe(), item.getKId(), item.getKeyword(), new KeywordController.KeywordSubscribeCallback() {
                    @Override
                    public void onSuccess(String message, int kId) {
                        item.setSubscribe(!item.isSubscribe());
                        item.setKId(kId);
                        holder.tv_subscribe_state.setText(item.isSubscribe() ? "已关注" : "+ 关注");
                        holder.pb_subscribe.stop();
                        holder.tv_subscribe_state.setVisibility(View.VISIBLE);
                        // Repaints card color, label and label color from the newly flipped flag.
                        updateSubscribeState(holder, item.isSubscribe());
                        if (mode == MODE_SUBSCRIBE) {
                            // Posts KeywordPushOpenedEvent to the default EventBus after every
                            // successful toggle in subscribe mode, in either direction.
                            EventBus.getDefault().post(new KeywordController.KeywordPushOpenedEvent());
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        holder.pb_subscribe.stop();
                        holder.tv_subscribe_state.setVisibility(View.VISIBLE);
                        Toast.makeText(holder.itemView.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Opens the manage dialog; the button is visible only outside subscribe mode.
        holder.ib_more.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                showMoreMenu(v.getContext(), holder, item);
            }
        });
    }

    /**
     * A subscribed row gets the grey button background with the description text color. An
     * unsubscribed row gets the accent background with white text, so the two states differ in
     * color as well as label.
     */
    private void updateSubscribeState(ViewHolder4Provider holder, boolean mIsSubscribe) {
        holder.card_subscribe.setCardBackgroundColor(mIsSubscribe?
                ThemeHelper.getInstance().getGreyBtnBgColor():
                ThemeHelper.getInstance().getColorAccent());
        holder.tv_subscribe_state.setText(mIsSubscribe?
                "已关注":
                "+ 关注");
        holder.tv_subscribe_state.setTextColor(mIsSubscribe?
                ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()):
                holder.itemView.getResources().getColor(R.color.t_white));
    }

    /**
     * Inner class whose package-private fields are assigned by the binding class in the same
     * package. ButterKnife.bind in the constructor fills every field or throws.
     */
    class ViewHolder4Provider extends RecyclerView.ViewHolder {
        //bind view
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.ll_push_sub)
        LinearLayout ll_push_sub;
        @BindView(R.id.iv_push)
        ImageView iv_push;
        @BindView(R.id.view_divider)
        View view_divider;
        @BindView(R.id.tv_count)
        TextView tv_count;
        @BindView(R.id.ib_more)
        ImageButton ib_more;

        @BindView(R.id.card_subscribe)
        CardView card_subscribe;
        @BindView(R.id.tv_subscribe_state)
        TextView tv_subscribe_state;
        @BindView(R.id.pb_subscribe)
        ProgressViewMe pb_subscribe;

        ViewHolder4Provider(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Builds a two-action dialog. One action toggles push for the keyword; the other unsubscribes
     * it and then asks the listener to drop the row. Each action dismisses the dialog before
     * starting its request.
     */
    private void showMoreMenu(final Context context, ViewHolder4Provider holder, final KeywordItem item) {
        AlertDialog.Builder builder = CommonUtils.createAlertDialogBuilder(context);
        final View view = View.inflate(context, R.layout.layout_more_keyword_manage, null);
        TextView pushText = (TextView) view.findViewById(R.id.tv_more_push);
        TextView deleteText = (TextView) view.findViewById(R.id.tv_more_delete);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        // The dialog is 120dp narrower than the screen; for a 1080px screen where dpToPx gives
        // 360, the width is 720. The height -2 is WRAP_CONTENT, and the layout is set after show()
        // so it applies to the shown window.
        int windowWidth = CommonUtils.getScreenWidth(context) - CommonUtils.dpToPx(context, 120.0F);
        dialog.getWindow().setLayout(windowWidth, -2);
        // isPush 0 shows the enable label, and any other value shows the disable label, matching
        // setPushIcon's non-zero test.
        pushText.setText(item.getIsPush() == 0 ? "开启推送" : "关闭推送");
        pushText.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        view.findViewById(R.id.rl_more_push).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                // 1 turns push on, 0 turns it off, depending on the label currently shown
                final int finalPushFinal = "开启推送".equals(pushText.getText().toString()) ? 1 : 0;
                // The new value is written to the item and icon only in applyPushSuccess. A failed
                // request leaves both unchanged and only toasts the error text.
                KeywordController.setKeywordPush(context, finalPushFinal, item.getKId(), item.getKeyword(), new ResultCallback() {
                    @Override
                    public void onError(Object error) {
                        applyPushError((String) error);
                    }

                    @Override
                    public void onSuccess(Object success) {
                        applyPushSuccess((String) success);
                    }

                    public void applyPushSuccess(String str) {
                        item.setIsPush(finalPushFinal);
                        setPushIcon(holder.iv_push, item.getIsPush());
                        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();

                    }

                    public void applyPushError(String str) {
                        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        deleteText.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        view.findViewById(R.id.rl_more_delete).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                // The position is read when delete is tapped, before the request, and that value
                // is the one handed to onDelete. getAdapterPosition returns
                // RecyclerView.NO_POSITION (-1) if the holder has no adapter position at that
                // moment.
                final int position = holder.getAdapterPosition();
                // Passes true as the subscribed flag, the same value the follow card sends for an
                // item that is subscribed. This issues the unfollow request, and the item's own
                // fields are left untouched here.
                KeywordController.subscribeKeyword(v.getContext(), true, item.getKId(), item.getKeyword(), new KeywordController.KeywordSubscribeCallback() {
                    @Override
                    public void onSuccess(String message, int kId) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if(listener != null){
                            listener.onDelete(position);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Any non-zero isPush counts as on. For example, 1 draws the open icon tinted with the accent
     * color, and 0 draws the closed icon untinted.
     */
    private void setPushIcon(ImageView ivPush, int isPush) {
        boolean isOpen = isPush != 0;
        if (isOpen) {
            ivPush.setImageDrawable(ThemeHelper.getTintDrawable(ivPush.getContext().getResources().getDrawable(R.drawable.ic_follow_push_open), ThemeHelper.getInstance().getColorAccent(), false));
        } else
            ivPush.setImageResource(R.drawable.ic_follow_push_close);
    }

    /**
     * Receives the adapter position captured at click time, after a successful unsubscribe; this
     * class does not remove the item from any list itself.
     */
    public interface OnDeleteListener{
        void onDelete(int position);
    }
}
