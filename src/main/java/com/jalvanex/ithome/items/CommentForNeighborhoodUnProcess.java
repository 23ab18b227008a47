/*
 * Binds a CommentForNeighborhood entry into a card row of a multi-type RecyclerView list. Each row
 * shows the author, the comment text, the source article, the vote and report counts and, when the
 * binder is built with isProcessed false, a handling-result panel. onCreateViewHolder inflates the
 * row, and ButterKnife fills ViewHolder4NeighborhoodCenter's fields. onBindViewHolder then sets
 * the text, click handlers and theme colours for each item. Restore and delete picks from the
 * option popup, and taps on the row, go to the CommentActionListener given at construction,
 * together with the holder's adapter position read at click time.
 */
package com.jalvanex.ithome.items;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.ActionClickListener;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.CommentForNeighborhood;
import com.jalvanex.ithome.helpers.NeighborhoodCenterHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.HotCommentViewActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.LinkTextHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentForNeighborhoodUnProcess extends ItemViewBinder<CommentForNeighborhood, CommentForNeighborhoodUnProcess.ViewHolder4NeighborhoodCenter> {


    /**
     * Fixed for the binder's lifetime. When true the process-result panel is hidden for every row.
     * When false it is shown and filled.
     */
    private boolean isProcessed;
    /**
     * May be null. Every call site checks it before calling.
     */
    private CommentActionListener listener;

    public CommentForNeighborhoodUnProcess(boolean isProcessed, CommentActionListener listener) {
        this.isProcessed = isProcessed;
        this.listener = listener;
    }


    @Override
    protected ViewHolder4NeighborhoodCenter onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        // Inflates the layout whose resource id arrives as viewType. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(viewType, viewGroup, false);
        ViewHolder4NeighborhoodCenter holder = new ViewHolder4NeighborhoodCenter(view);
        return holder;
    }

    /**
     * Holders are reused, so every click handler is set again here and captures the current item
     * and holder. A recycled row therefore acts on the item it now shows.
     */
    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder4NeighborhoodCenter holder, @NonNull final CommentForNeighborhood item, boolean isUpdate) {
        ImageLoader.getInstance().displayAvatar(holder.itemView.getContext(), item.getUi(), holder.iv_avatar);
        holder.iv_avatar.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                UserPageActivity.launch(holder.itemView.getContext(), item.getUi());
            }
        });
        holder.tv_name.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                UserPageActivity.launch(holder.itemView.getContext(), item.getUi());
            }
        });

        holder.tv_name.setText(item.getN());
        holder.tv_userLevel.setText("Lv." + item.getUl());
        holder.tv_user_id.setText("ID: " + item.getUi());

        // A red option icon marks an item flagged as deleted; other items get the green icon.
        holder.iv_option.setImageResource(item.isDel() ? R.drawable.option_more_red : R.drawable.option_more_green);

        holder.iv_option.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // A new popup view and window are built on each tap, so the window can capture the
                // item bound at that moment.
                View view = View.inflate(v.getContext(), R.layout.popup_neighborhood_ignore_option, null);
                TextView tv_delete = view.findViewById(R.id.tv_delete);
                TextView tv_restore = view.findViewById(R.id.tv_restore);
                if (ThemeHelper.getInstance().isColorReverse()) {
                    tv_restore.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
                    tv_delete.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
                }
                // The popup is 115×90 dp and focusable. Together with setOutsideTouchable and the
                // background drawable below, this lets a touch outside dismiss it.
                final PopupWindow window = new PopupWindow(view, CommonUtils.dpToPx(v.getContext(), 115f), CommonUtils.dpToPx(v.getContext(), 90f), true);
                // setElevation exists only from API 21, so older devices get no shadow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setElevation(CommonUtils.dpToPx(v.getContext(), 4f));
                }
                window.setOutsideTouchable(true);
                window.setBackgroundDrawable(ContextCompat.getDrawable(v.getContext(), !ThemeHelper.getInstance().isColorReverse() ? R.drawable.shape_lapin_info_hot_level_bg : R.drawable.shape_lapin_info_hot_level_bg_night));
                view.findViewById(R.id.ll_restore).setOnClickListener(new ActionClickListener() {
                    @Override
                    public void onAction() {
                        if (listener != null) {
                            // true tells the listener the user picked restore. The popup closes
                            // whether or not a listener exists.
                            listener.onOptionClick(item, true, holder.getAdapterPosition());
                        }
                        window.dismiss();
                    }
                });
                view.findViewById(R.id.ll_delete).setOnClickListener(new ActionClickListener() {
                    @Override
                    public void onAction() {
                        if (listener != null) {
                            // false means delete. The position is read at click time, so it is
                            // RecyclerView.NO_POSITION (-1) if the row was removed meanwhile.
                            listener.onOptionClick(item, false, holder.getAdapterPosition());
                        }
                        window.dismiss();
                    }
                });
                // Offsets the popup 83 dp left and 8 dp below the option icon, so it opens under
                // the icon and extends leftward.
                PopupWindowCompat.showAsDropDown(window, holder.iv_option, -CommonUtils.dpToPx(v.getContext(), 83f), CommonUtils.dpToPx(v.getContext(), 8f),
                        Gravity.BOTTOM);
            }
        });

        // processedContent caches the link-formatted text on the item. The decode and link pass
        // run only on the first bind. For example, getC() "hi" yields "[评论] hi" with links
        // applied, and that result is stored and reused on later binds.
        if (!TextUtils.isEmpty(item.getProcessedContent())) {
            holder.tv_content.setText(item.getProcessedContent());
        } else {
            item.setProcessedContent(LinkTextHelper.setTextWithLinks(holder.tv_content, "[评论] " + CommonUtils.decodeUnicodeEscapes(item.getC()), item.getpUi()));
        }
        // Shows the decoded article title inside 「」 after "原文:". Tapping it opens the article by
        // id getI().
        holder.tv_comment_from.setText("原文:「" + CommonUtils.decodeUnicodeEscapes(item.getT()) + "」");
        holder.tv_comment_from.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                NewsInfoActivity.startWithNewsId(v.getContext(), item.getI());
            }
        });
        holder.tv_date.setText(CommonUtils.formatDate(item.getD(), "MM-dd HH:mm"));

        CommonUtils.setDeviceTail(holder.tv_tail, item.getTa(), item.getCl());

        // A null or empty floor becomes "" so that a recycled row never keeps the previous item's
        // floor text.
        String floor = item.getSF();
        if (TextUtils.isEmpty(floor)) {
            floor = "";
        }
        holder.tv_floor.setText(floor);

        holder.tv_open.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // The row's context is cast to Activity, so the list must be hosted with an
                // Activity context or this tap throws ClassCastException.
                HotCommentViewActivity.launchComment((Activity) holder.itemView.getContext(), item.getCI(), item.getI(), "", "", 0, item.getCI());
            }
        });

        // Counts are shown as absolute values. For example, getS() = -5 displays "支持(5)".
        holder.tv_support.setText("支持(" + Math.abs(item.getS()) + ")");
        holder.tv_against.setText("反对(" + Math.abs(item.getA()) + ")");
        String extra = "";
        // The count suffix appears only when nonzero. CC = 3 gives "被举报(3)", and CC = 0 gives just
        // "被举报".
        if (Math.abs(item.getCC()) > 0) {
            extra = "(" + Math.abs(item.getCC()) + ")";
        }
        holder.report_time.setText("被举报" + extra);
        holder.report_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a dialog listing reports for this comment's id getCI().
                NeighborhoodCenterHelper.showCommentReportListDialog(v.getContext(), NeighborhoodCenterHelper.TYPE.COMMENT, item.getCI(), null);
            }
        });
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (listener != null) {
                    listener.onCommentClick(item, holder.getAdapterPosition());
                }
            }
        });

        // The panel is hidden when isProcessed is true. All the filling below runs only when it is
        // false.
        holder.ll_process_result.setVisibility(isProcessed ? View.GONE : View.VISIBLE);
        if (!isProcessed) {
            holder.tv_reason.setVisibility(View.GONE);
            holder.tv_reason.setText(item.getReason());
            String result = item.getResult();
            // strip the quoted comment text from the result message
            try {
                // Removes the decoded comment text from the result message, then any trailing ：""
                // it leaves behind. For example, result Deleted："hello" with comment hello becomes
                // Deleted："" and then Deleted. A null result or comment throws here and is caught,
                // so result stays as read.
                result = result.replace(CommonUtils.decodeUnicodeEscapes(item.getC()), "");
                if (result.endsWith("：\"\"")) {
                    result = result.substring(0, result.lastIndexOf("：\"\""));
                }
            } catch (Exception e) {
                // keep the result as it is
            }
            holder.tv_result.setText(result);

            // An operator id of zero or less has no user page. The row shows the launcher icon and
            // the operator name with no click handlers.
            if (item.getOpUserID() <= 0) {
                // Cancels any avatar load a recycled row may still have pending, so a late bitmap
                // cannot replace the launcher icon.
                Glide.with(holder.itemView.getContext()).clear(holder.cv_admin);
                holder.cv_admin.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_launcher));
                holder.tv_admin_name.setText(item.getOpUser());
                // Handlers are removed so that taps do not open the previous item's operator page.
                holder.cv_admin.setOnClickListener(null);
                holder.tv_admin_name.setOnClickListener(null);

            } else {

                // Loads the operator avatar as a bitmap. The custom target wraps it in a circular
                // RoundedBitmapDrawable instead of setting the raw bitmap.
                Glide.with(holder.itemView.getContext()).asBitmap()
                        .load(CommonUtils.getAvatarUrl(item.getOpUserID(), holder.itemView.getContext())).centerCrop()
                        .placeholder(R.drawable.avatar_default_cir)
                        .into(new BitmapImageViewTarget(holder.cv_admin) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(holder.cv_admin.getContext().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.cv_admin.setImageDrawable(circularBitmapDrawable);
                    }
                });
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
            holder.tv_process_date.setText(CommonUtils.formatDate(item.getOpTime(), "MM-dd HH:mm"));
        }

        // Theme colours are applied on every bind, so rows pick up the current ThemeHelper state.
        holder.cv.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        int coreColor = ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext());

        holder.tv_floor.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor(holder.itemView.getContext()));
        // The content turns red when the item is marked red; otherwise it uses the core text
        // colour.
        holder.tv_content.setTextColor(item.isMarkRed() ? ThemeHelper.getInstance().getIthomeRedColor() : ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));

        holder.tv_date.setTextColor(coreColor);
        holder.tv_support.setTextColor(coreColor);
        holder.tv_against.setTextColor(coreColor);

        // The author name turns red for blocked users.
        holder.tv_name.setTextColor(item.isBlock() ? ThemeHelper.getInstance().getIthomeRedColor() : ThemeHelper.getInstance().getCoreTextColor());
        holder.report_time.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        holder.tv_open.setTextColor(ThemeHelper.getInstance().getCoreTextColor());

        // Only the colour-reversed theme restyles the source title and dims the arrow to 6%
        // opacity.
        if (ThemeHelper.getInstance().isColorReverse()) {
            holder.tv_comment_from.setBackgroundColor(ThemeHelper.getInstance().getSourceTitleBgColor());
            holder.tv_comment_from.setTextColor(ThemeHelper.getInstance().getSourceTitleColor());
            holder.arrow.setAlpha(0.06f);
        }
    }

    /**
     * Lists the single layout this binder can inflate.
     */
    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.list_comment_for_neighborhood_center_unprocess};
    }

    @Override
    protected int getLayoutId(int position, @NonNull CommentForNeighborhood item) {
        return R.layout.list_comment_for_neighborhood_center_unprocess;
    }

    /**
     * Every item reports the same view type.
     */
    @Override
    protected int getViewType(int position, @NonNull CommentForNeighborhood item) {
        return 0;
    }

    static class ViewHolder4NeighborhoodCenter extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_user_id)
        TextView tv_user_id;
        @BindView(R.id.iv_option)
        ImageView iv_option;
        @BindView(R.id.tv_process_date)
        TextView tv_process_date;
        @BindView(R.id.tv_admin_name)
        TextView tv_admin_name;
        @BindView(R.id.cv_admin)
        CircleImageView cv_admin;
        @BindView(R.id.tv_result)
        TextView tv_result;
        @BindView(R.id.tv_reason)
        TextView tv_reason;
        @BindView(R.id.ll_process_result)
        LinearLayout ll_process_result;
        @BindView(R.id.arrow)
        View arrow;
        @BindView(R.id.report_time)
        TextView report_time;
        @BindView(R.id.tv_open)
        TextView tv_open;
        @BindView(R.id.tv_against)
        TextView tv_against;
        @BindView(R.id.tv_support)
        TextView tv_support;
        @BindView(R.id.cv)
        CardView cv;
        @BindView(R.id.iv_avatar)
        CircleImageView iv_avatar;
        @BindView(R.id.tv_userLevel)
        TextView tv_userLevel;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_floor)
        TextView tv_floor;
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_tail)
        TextView tv_tail;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.tv_comment_from)
        TextView tv_comment_from;


        ViewHolder4NeighborhoodCenter(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }
    }

    /**
     * Receives user actions from a row. restore is true for the restore choice and false for
     * delete. The position comes from getAdapterPosition at click time.
     */
    public interface CommentActionListener {
        void onOptionClick(CommentForNeighborhood comment, boolean restore, int position);

        void onCommentClick(CommentForNeighborhood comment, int position);
    }
}
