/*
 * Binds one moderated neighborhood post or reply into a list row, wiring each view to the user
 * page, post page, unfold screen, report list or the option popup. Whether the item is a main post
 * decides the content prefix, whether the source link and the support/against counters show, and
 * where the open button leads. Delete and restore choices from the popup, and taps on the whole
 * row, go to the CommentActionListener given to the constructor, with the holder's adapter
 * position read at click time. The expanded state lives in the item's isExpanded field, so a
 * recycled holder shows the same state on rebind. Theme colours are applied last, after the
 * content is set.
 */
package com.jalvanex.ithome.items;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.widget.PopupWindowCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.ActionClickListener;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.QuanForNeighborhood;
import com.jalvanex.ithome.helpers.NeighborhoodCenterHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.QuanUnfoldActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;

/**
 * Binder for a single layout; the adapter calls onCreateViewHolder and onBindViewHolder, which
 * only delegate to createHolder and bindComment.
 */
public class NeighborhoodCommentBinder extends ItemViewBinder<QuanForNeighborhood, CommentForNeighborhoodProcessed.ViewHolder4NeighborhoodCenter> {

    /**
     * May be null; every callback site checks it before calling, so a null listener makes the
     * popup entries and row clicks only dismiss or do nothing.
     */
    private CommentActionListener listener;

    /**
     * isRestore is true from the restore entry and false from the delete entry; position comes
     * from getAdapterPosition at click time and can be RecyclerView.NO_POSITION (-1) while the row
     * is being removed.
     */
    public interface CommentActionListener {
        void onReportStateChanged(QuanForNeighborhood data, boolean isRestore, int position);
        void onItemClick(QuanForNeighborhood data, int position);
    }

    public NeighborhoodCommentBinder(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates the resource id that arrives as viewType with attachToRoot false, leaving
     * attachment to the RecyclerView.
     */
    protected CommentForNeighborhoodProcessed.ViewHolder4NeighborhoodCenter createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(viewType, parent, false);
        return new CommentForNeighborhoodProcessed.ViewHolder4NeighborhoodCenter(view);
    }

    /**
     * Sets every listener again on each bind because holders are recycled and a listener left over
     * from an earlier bind would act on the wrong item.
     */
    protected void bindComment(@NonNull final CommentForNeighborhoodProcessed.ViewHolder4NeighborhoodCenter holder, @NonNull final QuanForNeighborhood item, boolean scrolling) {
        ImageLoader.getInstance().displayAvatar(holder.itemView.getContext(), item.getUi(), holder.iv_avatar);
        // The avatar and the name both open the same user page, keyed by item.getUi().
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
        // The option icon shows red for an item whose isIsDel() is true and green otherwise,
        // matching which popup entry will be offered.
        holder.iv_option.setImageResource(item.isIsDel() ? R.drawable.option_more_red : R.drawable.option_more_green);
        holder.iv_option.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(final View v) {
                // The popup view is inflated fresh on every tap and only one entry stays visible:
                // a deleted item offers restore only, any other item offers delete only.
                View contentView = View.inflate(v.getContext(), R.layout.popup_neighborhood_ignore_option, null);
                contentView.findViewById(R.id.v_divider).setVisibility(View.GONE);
                if (item.isIsDel()) {
                    contentView.findViewById(R.id.ll_delete).setVisibility(View.GONE);
                } else {
                    contentView.findViewById(R.id.ll_restore).setVisibility(View.GONE);
                }
                TextView tv_delete = contentView.findViewById(R.id.tv_delete);
                TextView tv_restore = contentView.findViewById(R.id.tv_restore);
                tv_delete.setText("删除帖子");
                tv_restore.setText("恢复帖子");
                if (ThemeHelper.getInstance().isColorReverse()) {
                    tv_restore.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
                    tv_delete.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
                }
                // 115 x 45 dp and focusable, so the popup takes touch and back-key input; with
                // outside touch and a background drawable set, a tap outside dismisses it.
                final PopupWindow popupWindow = new PopupWindow(contentView,
                        CommonUtils.dpToPx(v.getContext(), 115), CommonUtils.dpToPx(v.getContext(), 45), true);
                // Elevation exists only from API 21, so older platforms show the popup flat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    popupWindow.setElevation(CommonUtils.dpToPx(v.getContext(), 4));
                }
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(v.getContext(),
                        !ThemeHelper.getInstance().isColorReverse() ? R.drawable.shape_lapin_info_hot_level_bg : R.drawable.shape_lapin_info_hot_level_bg_night));
                // Restore reports isRestore true; the popup is dismissed after the listener call
                // whether or not a listener is set.
                contentView.findViewById(R.id.ll_restore).setOnClickListener(new ActionClickListener() {
                    @Override
                    public void onAction() {
                        if (NeighborhoodCommentBinder.this.listener != null) {
                            NeighborhoodCommentBinder.this.listener.onReportStateChanged(item, true, holder.getAdapterPosition());
                        }
                        popupWindow.dismiss();
                    }
                });
                contentView.findViewById(R.id.ll_delete).setOnClickListener(new ActionClickListener() {
                    @Override
                    public void onAction() {
                        if (NeighborhoodCommentBinder.this.listener != null) {
                            NeighborhoodCommentBinder.this.listener.onReportStateChanged(item, false, holder.getAdapterPosition());
                        }
                        popupWindow.dismiss();
                    }
                });
                // Offsets are -83 dp horizontally and 8 dp down from the option icon, so the 115
                // dp wide popup sits mostly to the left of the icon.
                PopupWindowCompat.showAsDropDown(popupWindow, holder.iv_option, -CommonUtils.dpToPx(v.getContext(), 83), CommonUtils.dpToPx(v.getContext(), 8), Gravity.BOTTOM);
            }
        });
        // A main post shows its getT() text; a reply shows getC() with Unicode escapes decoded
        // first and HTML tags stripped second, each under its own bracketed prefix.
        String content;
        if (item.isMainPost()) {
            content = "[主帖] " + item.getT();
        } else {
            content = "[回帖] " + CommonUtils.stripHtmlTags(CommonUtils.decodeUnicodeEscapes(item.getC()));
        }
        holder.tv_content.setText(content);
        // The same text goes to both views, since the expand toggle swaps which one is visible.
        holder.tv_content_origin.setText(content);
        // Only replies show the source title and arrow; tapping the title opens the main post by
        // getMainPostId().
        if (item.isMainPost()) {
            holder.tv_comment_from.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.GONE);
        } else {
            holder.tv_comment_from.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.VISIBLE);
            holder.tv_comment_from.setText("原帖:「" + item.getT() + "」");
            holder.tv_comment_from.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    QuanPostActivity.launch(v.getContext(), item.getMainPostId());
                }
            });
        }
        holder.tv_date.setText(CommonUtils.formatDate(item.getD(), "MM-dd HH:mm"));
        // A main post's open button goes to the post page; a reply's goes to the unfold screen
        // with getRI() and the main post id.
        if (item.isMainPost()) {
            holder.tv_open.setText("原帖");
            holder.tv_open.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    QuanPostActivity.launch(v.getContext(), item.getMainPostId());
                }
            });
        } else {
            // TextUtils.isEmpty covers null too, so a missing getSF() gives the label with empty
            // parentheses instead of the text "null".
            final String sfString = TextUtils.isEmpty(item.getSF()) ? "" : item.getSF();
            holder.tv_open.setText("展开(" + sfString + ")");
            holder.tv_open.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    // The cast requires the row to have been inflated with an Activity context,
                    // otherwise the tap throws ClassCastException.
                    QuanUnfoldActivity.start((Activity) holder.itemView.getContext(), item.getRI(), item.getMainPostId());
                }
            });
        }
        // Counters show only for replies and use Math.abs, so a stored -3 still reads as 3.
        if (item.isMainPost()) {
            holder.tv_support.setVisibility(View.GONE);
            holder.tv_against.setVisibility(View.GONE);
        } else {
            holder.tv_support.setVisibility(View.VISIBLE);
            holder.tv_against.setVisibility(View.VISIBLE);
            holder.tv_support.setText("支持(" + Math.abs(item.getS()) + ")");
            holder.tv_against.setText("反对(" + Math.abs(item.getA()) + ")");
        }
        // The count suffix appears only when |getCC()| > 0: a count of 0 leaves the bare report
        // label, 5 gives the label followed by "(5)".
        String cnt = "";
        cnt = Math.abs(item.getCC()) > 0 ? "(" + Math.abs(item.getCC()) + ")" : cnt;
        holder.report_time.setText("被举报" + cnt);
        // Opens the report list for the post (getPI()) when the item is a main post, otherwise for
        // the reply (getRI()).
        holder.report_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeighborhoodCenterHelper.showCommentReportListDialog(v.getContext(), item.isMainPost() ? NeighborhoodCenterHelper.TYPE.POST : NeighborhoodCenterHelper.TYPE.POST_REPLY,
                        item.isMainPost() ? item.getPI() : item.getRI(), null);
            }
        });
        // Restores the expand state from the item so a recycled holder does not keep the previous
        // item's state; INVISIBLE keeps the original text's space in the layout.
        if (item.isExpanded) {
            holder.ll_hide.setVisibility(View.VISIBLE);
            holder.tv_content_origin.setVisibility(View.INVISIBLE);
            holder.btn_detail.setText("收起详情");
        } else {
            holder.ll_hide.setVisibility(View.GONE);
            holder.tv_content_origin.setVisibility(View.VISIBLE);
            holder.btn_detail.setText("展开详情");
        }
        // Decides the direction from ll_hide's current visibility and writes the result back to
        // item.isExpanded for later rebinds.
        holder.btn_detail.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (holder.ll_hide.getVisibility() == View.VISIBLE) {
                    // Collapsing animates with a 90 ms LayoutTransition on rl_content; expanding
                    // clears the transition first so the change is immediate.
                    LayoutTransition layoutTransition = new LayoutTransition();
                    layoutTransition.setDuration(90);
                    holder.rl_content.setLayoutTransition(layoutTransition);
                    holder.ll_hide.setVisibility(View.GONE);
                    holder.tv_content_origin.setVisibility(View.VISIBLE);
                    holder.btn_detail.setText("展开详情");
                    item.isExpanded = false;
                } else {
                    holder.rl_content.setLayoutTransition(null);
                    holder.ll_hide.setVisibility(View.VISIBLE);
                    holder.tv_content_origin.setVisibility(View.INVISIBLE);
                    holder.btn_detail.setText("收起详情");
                    item.isExpanded = true;
                }
            }
        });
        // tv_prison is shown only when isDdr() is true, tinted with the theme's button text
        // colour.
        if (item.isDdr()) {
            holder.tv_prison.setVisibility(View.VISIBLE);
            holder.tv_prison.setTextColor(ThemeHelper.getInstance().getBtnTextColor());
        } else {
            holder.tv_prison.setVisibility(View.GONE);
        }
        // The process-result block is always shown; the reason text is set but its view stays
        // hidden.
        holder.ll_process_result.setVisibility(View.VISIBLE);
        holder.tv_reason.setVisibility(View.GONE);
        holder.tv_reason.setText(item.getReason());
        String result = item.getResult();
        holder.tv_result.setText(result);
        // With no operator id (<= 0) any pending Glide request on cv_admin is cleared first, so a
        // load started for an earlier item cannot overwrite the launcher icon; clicks are removed.
        if (item.getOpUserID() <= 0) {
            Glide.with(holder.itemView.getContext()).clear(holder.cv_admin);
            holder.cv_admin.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_launcher));
            holder.tv_admin_name.setText(item.getOpUser());
            holder.cv_admin.setOnClickListener(null);
            holder.tv_admin_name.setOnClickListener(null);
        } else {
            // Loads the operator's avatar as a bitmap, showing the placeholder until it arrives.
            Glide.with(holder.itemView.getContext())
                    .asBitmap()
                    .load(CommonUtils.getAvatarUrl(item.getOpUserID(), holder.itemView.getContext()))
                    .centerCrop()
                    .placeholder(R.drawable.avatar_default_cir)
                    .into(new BitmapImageViewTarget(holder.cv_admin) {
                        // Wraps the loaded bitmap in a circular RoundedBitmapDrawable instead of
                        // setting the square bitmap.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(holder.cv_admin.getContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.cv_admin.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            // Avatar and name both open the operator's user page by getOpUserID().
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
        // A tap anywhere else on the row forwards the item and its current adapter position.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, holder.getAdapterPosition());
                }
            }
        });
        holder.cv.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        int coreTextColor = ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext());
        holder.tv_content.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
        holder.tv_content_origin.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
        holder.tv_date.setTextColor(coreTextColor);
        holder.tv_support.setTextColor(coreTextColor);
        holder.tv_against.setTextColor(coreTextColor);
        // The name turns the theme's red when isIsBlock() is true, otherwise it uses the core text
        // colour.
        holder.tv_name.setTextColor(item.isIsBlock() ? ThemeHelper.getInstance().getIthomeRedColor() : coreTextColor);
        holder.tv_open.setTextColor(coreTextColor);
        holder.report_time.setTextColor(coreTextColor);
        // Only the colour-reversed theme overrides the source title, arrow alpha and result
        // colour; otherwise they keep their layout values.
        if (ThemeHelper.getInstance().isColorReverse()) {
            holder.tv_comment_from.setBackgroundColor(ThemeHelper.getInstance().getSourceTitleBgColor());
            holder.tv_comment_from.setTextColor(ThemeHelper.getInstance().getSourceTitleColor());
            holder.arrow.setAlpha(0.06f);
            holder.tv_result.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
        }
    }

    @Override
    protected CommentForNeighborhoodProcessed.ViewHolder4NeighborhoodCenter onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return createHolder(inflater, parent, viewType);
    }

    @Override
    protected void onBindViewHolder(@NonNull CommentForNeighborhoodProcessed.ViewHolder4NeighborhoodCenter holder, @NonNull QuanForNeighborhood item, boolean scrolling) {
        bindComment(holder, item, scrolling);
    }

    @Override
    protected int[] getLayoutIds() {
        // The only layout this binder inflates.
        return new int[]{R.layout.list_quan_for_neighborhood_center_processed};
    }

    protected int getLayoutRes(int layoutId, @NonNull QuanForNeighborhood item) {
        return R.layout.list_quan_for_neighborhood_center_processed;
    }

    protected int getItemType(int viewType, @NonNull QuanForNeighborhood item) {
        // Every item maps to type 0.
        return 0;
    }

    @Override
    protected int getLayoutId(int layoutId, @NonNull QuanForNeighborhood item) {
        return getLayoutRes(layoutId, item);
    }

    @Override
    protected int getViewType(int viewType, @NonNull QuanForNeighborhood item) {
        return getItemType(viewType, item);
    }
}
