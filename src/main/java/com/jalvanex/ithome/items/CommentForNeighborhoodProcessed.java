/*
 * Turns one processed comment entity into a card row in a multi-type RecyclerView list. The base
 * ItemViewBinder calls onCreateViewHolder to inflate the row; the holder's constructor then fills
 * its fields through the generated binding. onBindViewHolder refills text, colours, visibility and
 * click handlers from the CommentForNeighborhood each time a possibly recycled holder is shown.
 * Row state that must survive scrolling lives on the entity, in the cached processed content and
 * the isExpanded flag. Delete and restore choices made in a popup are reported to the optional
 * listener together with the row's adapter position.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

public class CommentForNeighborhoodProcessed extends ItemViewBinder<CommentForNeighborhood, CommentForNeighborhoodProcessed.ViewHolder4NeighborhoodCenter> {
    /**
     * Fixed for the binder's lifetime. When true, ll_process_result is GONE for every row and its
     * child views are not filled.
     */
    private boolean hideProcessResult;
    /**
     * May be null; each call site checks it before use.
     */
    private CommentForNeighborhoodUnProcess.CommentActionListener listener;

    public CommentForNeighborhoodProcessed(boolean hideProcessResult, CommentForNeighborhoodUnProcess.CommentActionListener listener) {
        this.hideProcessResult = hideProcessResult;
        this.listener = listener;
    }

    @Override
    protected ViewHolder4NeighborhoodCenter onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutRes) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(layoutRes, parent, false);
        return new ViewHolder4NeighborhoodCenter(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder4NeighborhoodCenter holder, @NonNull CommentForNeighborhood comment, boolean freshEvent) {
        ImageLoader.getInstance().displayAvatar(holder.itemView.getContext(), comment.getUi(), holder.iv_avatar);
        holder.iv_avatar.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                UserPageActivity.launch(holder.itemView.getContext(), comment.getUi());
            }
        });
        holder.tv_name.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                UserPageActivity.launch(holder.itemView.getContext(), comment.getUi());
            }
        });
        holder.tv_name.setText(comment.getN());
        holder.tv_userLevel.setText("Lv." + comment.getUl());
        holder.tv_user_id.setText("ID: " + comment.getUi());
        // The first bind builds the linked text and stores it on the entity; later binds reuse it
        // and skip the unicode decoding and link parsing. Both content views end up showing the
        // same text.
        if (!TextUtils.isEmpty(comment.getProcessedContent())) {
            holder.tv_content.setText(comment.getProcessedContent());
            holder.tv_content_origin.setText(comment.getProcessedContent());
        } else {
            // parse once and cache the result on the entity
            CharSequence content = LinkTextHelper.setTextWithLinks(holder.tv_content,"[评论] " + CommonUtils.decodeUnicodeEscapes(comment.getC()),comment.getpUi());
            // This call only puts the text into tv_content_origin. Its return value is dropped
            // because content already holds the same result.
            LinkTextHelper.setTextWithLinks(holder.tv_content_origin,"[评论] " + CommonUtils.decodeUnicodeEscapes(comment.getC()),comment.getpUi());
            comment.setProcessedContent(content);
        }
        holder.tv_comment_from.setText("原文:「" + CommonUtils.decodeUnicodeEscapes(comment.getT()) + "」");
        holder.tv_comment_from.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                NewsInfoActivity.startWithNewsId(v.getContext(), comment.getI());
            }
        });
        // Shown as month-day hour:minute, with no year.
        holder.tv_date.setText(CommonUtils.formatDate(comment.getD(), "MM-dd HH:mm"));
        // This choice is made from the visibility the recycled view had before this bind, before
        // isExpanded is applied below. While installed, the 90 ms LayoutTransition animates child
        // visibility changes inside rl_content.
        if (holder.ll_hide.getVisibility() == View.VISIBLE) {
            holder.rl_content.setLayoutTransition(null);
        } else {
            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.setDuration(90);
            holder.rl_content.setLayoutTransition(layoutTransition);
        }
        // Reading isExpanded from the entity keeps a row open after it scrolls away and back. When
        // expanded, the origin text is INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if (comment.isExpanded) {
            holder.ll_hide.setVisibility(View.VISIBLE);
            holder.tv_content_origin.setVisibility(View.INVISIBLE);
            holder.btn_detail.setText("收起详情");
        } else {
            holder.ll_hide.setVisibility(View.GONE);
            holder.tv_content_origin.setVisibility(View.VISIBLE);
            holder.btn_detail.setText("展开详情");
        }
        // The toggle reads the current view visibility, not isExpanded, and then writes the flag
        // back. Collapsing installs the transition only after hiding ll_hide, so the hide is
        // instant and the next expand animates. Expanding removes the transition after showing
        // ll_hide.
        holder.btn_detail.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (holder.ll_hide.getVisibility() == View.VISIBLE) {
                    holder.ll_hide.setVisibility(View.GONE);
                    holder.tv_content_origin.setVisibility(View.VISIBLE);
                    holder.btn_detail.setText("展开详情");
                    LayoutTransition layoutTransition = new LayoutTransition();
                    layoutTransition.setDuration(90);
                    holder.rl_content.setLayoutTransition(layoutTransition);
                    comment.isExpanded = false;
                } else {
                    holder.ll_hide.setVisibility(View.VISIBLE);
                    holder.tv_content_origin.setVisibility(View.INVISIBLE);
                    holder.btn_detail.setText("收起详情");
                    holder.rl_content.setLayoutTransition(null);
                    comment.isExpanded = true;
                }
            }
        });
        // The text colour is set only in the visible branch; a hidden label keeps whatever colour
        // it had before.
        if (comment.isDdr()) {
            holder.tv_prison.setVisibility(View.VISIBLE);
            holder.tv_prison.setTextColor(ThemeHelper.getInstance().getBtnTextColor());
        } else
            holder.tv_prison.setVisibility(View.GONE);
        // isDel drives both this icon and which option the popup offers.
        if (comment.isDel())
            holder.iv_option.setImageResource(R.drawable.option_more_red);
        else
            holder.iv_option.setImageResource(R.drawable.option_more_green);
        holder.iv_option.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // A fresh popup view is inflated on each tap. The divider is hidden and only one
                // option stays: a deleted comment gets restore, any other comment gets delete.
                final View view = View.inflate(v.getContext(), R.layout.popup_neighborhood_ignore_option, null);
                view.findViewById(R.id.v_divider).setVisibility(View.GONE);
                if (comment.isDel()) {
                    view.findViewById(R.id.ll_delete).setVisibility(View.GONE);
                } else
                    view.findViewById(R.id.ll_restore).setVisibility(View.GONE);
                TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                TextView tv_restore = (TextView) view.findViewById(R.id.tv_restore);
                if (ThemeHelper.getInstance().isColorReverse()) {
                    tv_restore.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
                    tv_delete.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
                }
                // The popup is 115 × 45 dp and focusable, so together with setOutsideTouchable a
                // touch outside it dismisses it. Elevation is set only on API 21 and above, where
                // View elevation exists.
                final PopupWindow window = new PopupWindow(view, CommonUtils.dpToPx(v.getContext(), 115.0f), CommonUtils.dpToPx(v.getContext(), 45.0f), true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setElevation(CommonUtils.dpToPx(v.getContext(), 4.0f));
                }
                window.setOutsideTouchable(true);
                window.setBackgroundDrawable(ContextCompat.getDrawable(v.getContext(), !ThemeHelper.getInstance().isColorReverse() ? R.drawable.shape_lapin_info_hot_level_bg : R.drawable.shape_lapin_info_hot_level_bg_night));
                view.findViewById(R.id.ll_restore).setOnClickListener(new ActionClickListener() {
                    @Override
                    public void onAction() {
                        // Restore reports true and delete reports false. The position is read at
                        // tap time, so it reflects any list changes since the bind; it is
                        // RecyclerView.NO_POSITION (-1) if the row is no longer in the adapter.
                        if (listener != null)
                            listener.onOptionClick(comment, true, holder.getAdapterPosition());
                        window.dismiss();
                    }
                });
                view.findViewById(R.id.ll_delete).setOnClickListener(new ActionClickListener() {
                    @Override
                    public void onAction() {
                        if (listener != null)
                            listener.onOptionClick(comment, false, holder.getAdapterPosition());
                        window.dismiss();
                    }
                });
                // Anchored below iv_option and shifted 83 dp left and 8 dp down, so most of the
                // 115 dp-wide popup sits to the left of the icon.
                PopupWindowCompat.showAsDropDown(window, holder.iv_option, -CommonUtils.dpToPx(v.getContext(), 83.0f), CommonUtils.dpToPx(v.getContext(), 8.0f), Gravity.BOTTOM);
            }
        });
        holder.tv_open.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // The context is cast to Activity, so this tap needs the row to have been inflated
                // with an Activity context.
                HotCommentViewActivity.launchComment((Activity) holder.itemView.getContext(), comment.getCI(), comment.getI(), "", "", 0, comment.getCI());
            }
        });
        // A null or empty value becomes "", so the label shows empty parentheses and never the
        // text null.
        String SF = comment.getSF();
        if (TextUtils.isEmpty(SF))
            SF = "";
        holder.tv_open.setText("展开(" + SF + ")");
        // Counts are shown as absolute values; for example, getS() of -5 displays 5.
        holder.tv_support.setText("支持(" + Math.abs(comment.getS()) + ")");
        holder.tv_against.setText("反对(" + Math.abs(comment.getA()) + ")");
        String CC = "";
        // The count suffix appears only for a non-zero value: getCC() of 3 or -3 gives "(3)", and
        // 0 leaves the label without parentheses.
        if (Math.abs(comment.getCC()) > 0) {
            CC = "(" + Math.abs(comment.getCC()) + ")";
        }
        holder.report_time.setText("被举报" + CC);
        holder.report_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeighborhoodCenterHelper.showCommentReportListDialog(v.getContext(), NeighborhoodCenterHelper.TYPE.COMMENT, comment.getCI(), null);
            }
        });
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // A tap anywhere else on the card opens the user manager for this comment, passing
                // the author id, comment id, raw content and the entity itself.
                NeighborhoodCenterHelper.openUserManager(holder.itemView.getContext(), "comment", NeighborhoodCenterHelper.TYPE.COMMENT, comment.getUi(), comment.getCI(), comment.getC(), comment);
            }
        });
        // Everything inside this block fills only the result section, and it is skipped entirely
        // when that section is hidden.
        holder.ll_process_result.setVisibility(hideProcessResult ? View.GONE : View.VISIBLE);
        if (!hideProcessResult) {
            holder.tv_reason.setVisibility(View.GONE);
            holder.tv_reason.setText(comment.getReason());
            String result = comment.getResult();
            holder.tv_result.setText(result);
            // With no operator id above zero, the launcher icon is shown. Glide.clear cancels any
            // avatar load still running for an earlier row, so that load cannot later replace the
            // icon. Both listeners are removed so that a recycled row does not open the previous
            // operator's page.
            if (comment.getOpUserID() <= 0) {
                Glide.with(holder.itemView.getContext()).clear(holder.cv_admin);
                holder.cv_admin.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_launcher));
                holder.tv_admin_name.setText(comment.getOpUser());
                holder.cv_admin.setOnClickListener(null);
                holder.tv_admin_name.setOnClickListener(null);
            } else {
                final ViewHolder4NeighborhoodCenter finalHolder = holder;
                // The operator's avatar is center-cropped and then wrapped in a circular
                // RoundedBitmapDrawable inside setResource, with avatar_default_cir shown while it
                // loads.
                Glide.with(holder.itemView.getContext()).asBitmap().load(CommonUtils.getAvatarUrl(comment.getOpUserID(), holder.itemView.getContext())).centerCrop().placeholder(R.drawable.avatar_default_cir).into(new BitmapImageViewTarget(finalHolder.cv_admin) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(finalHolder.cv_admin.getContext().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        finalHolder.cv_admin.setImageDrawable(circularBitmapDrawable);
                    }
                });
                holder.cv_admin.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        UserPageActivity.launch(holder.itemView.getContext(), comment.getOpUserID());
                    }
                });
                holder.tv_admin_name.setText(comment.getOpUser());
                holder.tv_admin_name.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        UserPageActivity.launch(holder.itemView.getContext(), comment.getOpUserID());
                    }
                });
            }
            holder.tv_process_date.setText(CommonUtils.formatDate(comment.getOpTime(), "MM-dd HH:mm"));
        }
        // Theme colours are applied on every bind. The name turns red for blocked authors and both
        // content views turn red for marked comments; otherwise each uses the core text colour.
        holder.cv.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        int coreTxtColor = ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext());
        holder.tv_content_origin.setTextColor(coreTxtColor);
        holder.tv_date.setTextColor(coreTxtColor);
        holder.tv_support.setTextColor(coreTxtColor);
        holder.tv_against.setTextColor(coreTxtColor);
        holder.tv_name.setTextColor(comment.isBlock() ? ThemeHelper.getInstance().getIthomeRedColor() : coreTxtColor);
        holder.tv_content.setTextColor(comment.isMarkRed() ? ThemeHelper.getInstance().getIthomeRedColor() : coreTxtColor);
        holder.tv_content_origin.setTextColor(comment.isMarkRed() ? ThemeHelper.getInstance().getIthomeRedColor() : coreTxtColor);
        holder.tv_open.setTextColor(coreTxtColor);
        holder.report_time.setTextColor(coreTxtColor);
        // These overrides apply only when the reverse colour theme is on; the branch sets nothing
        // when it is off.
        if (ThemeHelper.getInstance().isColorReverse()) {
            holder.tv_comment_from.setBackgroundColor(ThemeHelper.getInstance().getSourceTitleBgColor());
            holder.tv_comment_from.setTextColor(ThemeHelper.getInstance().getSourceTitleColor());
            holder.arrow.setAlpha(0.06f);
            holder.tv_result.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        }
    }

    @Override
    protected int[] getLayoutIds() {
        // Only one layout is used, and getViewType returns 0 for every item, so all rows share a
        // single holder type.
        return new int[]{R.layout.list_comment_for_neighborhood_center_processed};
    }

    @Override
    protected int getLayoutId(int position, @NonNull CommentForNeighborhood item) {
        return R.layout.list_comment_for_neighborhood_center_processed;
    }

    @Override
    protected int getViewType(int position, @NonNull CommentForNeighborhood item) {
        return 0;
    }

    /**
     * Its fields are package-private so that the generated binding class can write them. They are
     * filled by ButterKnife.bind in the constructor, and they cannot be null afterwards because
     * every lookup is required.
     */
    static class ViewHolder4NeighborhoodCenter extends RecyclerView.ViewHolder {

        @BindView(R.id.cv)
        CardView cv;
        @BindView(R.id.iv_avatar)
        CircleImageView iv_avatar;
        @BindView(R.id.tv_userLevel)
        TextView tv_userLevel;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_user_id)
        TextView tv_user_id;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.tv_content_origin)
        TextView tv_content_origin;
        @BindView(R.id.tv_comment_from)
        TextView tv_comment_from;
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_support)
        TextView tv_support;
        @BindView(R.id.tv_against)
        TextView tv_against;
        @BindView(R.id.report_time)
        TextView report_time;
        @BindView(R.id.arrow)
        View arrow;
        @BindView(R.id.ll_process_result)
        LinearLayout ll_process_result;
        @BindView(R.id.tv_reason)
        TextView tv_reason;
        @BindView(R.id.tv_result)
        TextView tv_result;
        @BindView(R.id.cv_admin)
        CircleImageView cv_admin;
        @BindView(R.id.tv_admin_name)
        TextView tv_admin_name;
        @BindView(R.id.tv_process_date)
        TextView tv_process_date;
        @BindView(R.id.btn_detail)
        TextView btn_detail;
        @BindView(R.id.ll_bottom)
        LinearLayout ll_bottom;
        @BindView(R.id.tv_open)
        TextView tv_open;
        @BindView(R.id.ll_hide)
        LinearLayout ll_hide;
        @BindView(R.id.rl_content)
        RelativeLayout rl_content;
        @BindView(R.id.iv_option)
        ImageView iv_option;
        @BindView(R.id.tv_prison)
        TextView tv_prison;

        public ViewHolder4NeighborhoodCenter(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
