/*
 * Binds punishment-history records into card rows of a multi-type recycler list. Each of the four
 * untyped hooks casts its item to PunishHistory, and the holder to ViewHolder4NeighborhoodCenter,
 * before forwarding to the typed methods below. Every row gets sub-type 0 and one layout. bind
 * fills the body, result, handling admin and handling time, then applies theme colors. Because
 * RecyclerView reuses holders, bind sets visibility, click listeners and the avatar on both sides
 * of each branch rather than relying on what a previous row left.
 */
package com.jalvanex.ithome.items;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.PunishHistory;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class PunishHistoryItemViewProvider extends ItemViewBinder {

    @Override
    protected int getViewType(int position, @NonNull Object item) {
        // Always yields 0 through getSubType. The cast throws ClassCastException if an item of
        // another type is routed to this binder.
        return getSubType(position, (PunishHistory) item);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean isAnimate) {
        bind((ViewHolder4NeighborhoodCenter) holder, (PunishHistory) item, isAnimate);
    }

    @Override
    protected int getLayoutId(int viewType, @NonNull Object item) {
        return getLayoutId(viewType, (PunishHistory) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        return createViewHolder(inflater, parent, layoutId);
    }

    /**
     * Inflates with attachToRoot false so RecyclerView attaches the row itself. layoutId is passed
     * straight to inflate as a layout resource.
     */
    protected ViewHolder4NeighborhoodCenter createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId){
        View view = inflater.inflate(layoutId, parent, false);
        return new ViewHolder4NeighborhoodCenter(view);
    }

    /**
     * Fills one possibly reused holder from a record. A null or empty body hides ll_body entirely
     * instead of leaving a blank block. The result text is set whatever its value.
     */
    protected void bind(@NonNull final ViewHolder4NeighborhoodCenter holder, @NonNull final PunishHistory item, boolean isAnimate){

        if (!TextUtils.isEmpty(item.getBody())) {
            holder.ll_body.setVisibility(View.VISIBLE);
            holder.tv_content.setText(CommonUtils.formatContent(item.getBody()));
        } else {
            holder.ll_body.setVisibility(View.GONE);
        }

        String result = item.getPunish();
        holder.tv_result.setText(result);

        // An operator id of zero or below has no user page. The pending Glide request on the
        // avatar is cleared so that a late load started for an earlier row cannot replace the app
        // icon shown here. Both listeners are removed so that a reused row does not open an old
        // user's page.
        if (item.getOpUserID() <= 0) {
            com.bumptech.glide.Glide.with(holder.itemView.getContext()).clear(holder.cv_admin);
            holder.cv_admin.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_launcher));
            holder.tv_admin_name.setText(item.getOpUser());
            holder.cv_admin.setOnClickListener(null);
            holder.tv_admin_name.setOnClickListener(null);
        } else {

            // Load the admin avatar as a circular bitmap
            com.bumptech.glide.Glide.with(holder.itemView.getContext())
                    .asBitmap()
                    .load(CommonUtils.getAvatarUrl(item.getOpUserID(), holder.itemView.getContext()))
                    .centerCrop()
                    .placeholder(R.drawable.avatar_default_cir)
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.cv_admin) {
                        // Glide passes the decoded bitmap here, after centerCrop has made it fill
                        // the view. Wrapping it in a RoundedBitmapDrawable marked circular is what
                        // clips it before it is shown.
                        @Override
                        protected void setResource(Bitmap resource) {
                            androidx.core.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(holder.cv_admin.getContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.cv_admin.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            // The avatar and the name both open the user page for the same getOpUserID, giving two
            // tap targets for one action.
            holder.cv_admin.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    UserPageActivity.launch(holder.itemView.getContext(), item.getOpUserID());
                }
            });
            holder.tv_admin_name.setText(item.getOpUser());
            holder.tv_admin_name.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    UserPageActivity.launch(holder.itemView.getContext(), item.getOpUserID());
                }
            });

        }

        holder.tv_process_date.setText(CommonUtils.formatTime(item.getOpTime(), "yyyy-MM-dd HH:mm"));
        // The processing block is made visible on every bind, regardless of the record's content.
        holder.ll_process_result.setVisibility(View.VISIBLE);

        // A tap on the result opens a one-item popup built from menu_single, with its action item
        // retitled as the copy command. Choosing it copies the text currently shown in tv_result
        // and shows a short toast. Returning true marks every menu click as handled.
        holder.tv_result.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                PopupMenu popupMenu = CommonUtils.createPopupMenu(v.getContext(), v);
                popupMenu.getMenuInflater().inflate(R.menu.menu_single, popupMenu.getMenu());
                MenuItem copyItem = popupMenu.getMenu().findItem(R.id.action_btn);
                copyItem.setTitle("复制");
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.action_btn) {
                            CommonUtils.copyToClipboard(v.getContext(), holder.tv_result.getText().toString());
                            ToastHelper.show(v.getContext(), "已复制到剪切板", 0);
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Theme colors are read from ThemeHelper on each bind, so rebinding a row picks up the
        // current theme.
        holder.cv.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        int coreTextColor = ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext());
        holder.tv_content.setTextColor(coreTextColor);
        holder.divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());

        // Only in color-reverse mode is the avatar dimmed with the theme's image alpha and the
        // result text given the core text color.
        if (ThemeHelper.getInstance().isColorReverse()){
            holder.cv_admin.setAlpha(ThemeHelper.getInstance().getImgAlpha());
            holder.tv_result.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
        }
    }

    @Override
    protected int[] getLayoutIds() {
        // The single layout this binder inflates; it is the same one the typed getLayoutId
        // returns.
        return new int[]{R.layout.list_comment_for_neighborhood_history};
    }

    protected int getLayoutId(int position, @NonNull PunishHistory item){
        return R.layout.list_comment_for_neighborhood_history;
    }

    protected int getSubType(int position, @NonNull PunishHistory item){
        return 0;
    }

    /**
     * One row's views. ButterKnife.bind in the constructor fills the annotated fields through the
     * matching _ViewBinding class.
     */
    class ViewHolder4NeighborhoodCenter extends RecyclerView.ViewHolder{

        @BindView(R.id.cv)
        CardView cv;
        @BindView(R.id.ll_body)
        LinearLayout ll_body;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.ll_process_result)
        LinearLayout ll_process_result;
        @BindView(R.id.tv_result)
        TextView tv_result;
        @BindView(R.id.cv_admin)
        CircleImageView cv_admin;
        @BindView(R.id.tv_admin_name)
        TextView tv_admin_name;
        @BindView(R.id.tv_process_date)
        TextView tv_process_date;
        @BindView(R.id.divider)
        View divider;

        public ViewHolder4NeighborhoodCenter(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
