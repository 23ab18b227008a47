/*
 * Binds hot-comment rows in a RecyclerView, where each HotCommentColumnEntity supplies one comment
 * and the news it belongs to. bindItem fills the avatar, nickname, content, rank badge, dates,
 * tail and support count, then wires clicks to the news page, the user page, sharing, support and
 * an action dialog. A per-user SharedPreferences file records which comments the user has
 * supported, and binding marks that by storing the comment's support count as a negative number. A
 * support tap first copies the tapped row's icon, text and flower views into fields, then calls
 * updateSupportState, which passes them to CommentSupportHelper. Both a long click and the "more"
 * icon open the shared CommentActionHelper dialog, whose callbacks edit, change the state of, or
 * remove rows by adapter position.
 */
package com.jalvanex.ithome.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.managers.CommentActionHelper;
import com.jalvanex.ithome.managers.CommentSupportHelper;
import com.jalvanex.ithome.managers.UserSession;
import com.jalvanex.ithome.listeners.DebouncedClickListener;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.ithome.entities.HotCommentColumnEntity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.AvatarLoader;
import com.jalvanex.ithome.utils.CommentTextHelper;
import com.jalvanex.ithome.utils.IconHelper;
import com.jalvanex.ithome.utils.StatisticsHelper;
import com.jalvanex.ithome.utils.TextFormatHelper;
import com.jalvanex.ithome.views.ClickEventCoordinatesRelativeLayout;

public class HotCommentColumnAdapter extends BaseQuickAdapter<HotCommentColumnEntity, BaseViewHolder>{
    /**
     * Key prefix for the "supported" flag in prefs; the full key is this prefix plus the comment
     * id, so comment id 123 is stored under "s123".
     */
    private static final String supportKeyPrefix = "s";
    private static final String defaultTag = "a";

    /**
     * supportIcon, supportText and flowerView hold the views of whichever row was tapped last;
     * only the support click sets them, and updateSupportState does nothing until they are set.
     */
    private ImageView supportIcon;
    private TextView supportText;
    private ImageView flowerView;
    private MainActivity activity;
    /**
     * Per-user preference file chosen once in the constructor, so a login or logout after
     * construction does not change which file this adapter reads.
     */
    private SharedPreferences prefs;

    public HotCommentColumnAdapter(MainActivity activity) {
        super(R.layout.list_hot_comment_item);
        this.activity = activity;
        String tag = "";
        if (UserSession.getInstance().getUser() != null) {
            tag = String.valueOf(UserSession.getInstance().getUser().getUserID());
        }

        // File name is "cmlt_" plus the user id, e.g. user 42 gives "cmlt_42"; with no logged-in
        // user the tag stays empty and the name is just "cmlt_".
        prefs = Utils.getApp().getSharedPreferences("cmlt_" + tag, Context.MODE_PRIVATE);
    }

    /**
     * BaseQuickAdapter calls convert on every bind, including recycled rows; all the work is in
     * bindItem.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, HotCommentColumnEntity item) {
        bindItem(helper, item);
    }

    /**
     * Because a row view is reused for different entities, every visibility, text, colour and
     * listener below is set again on each bind rather than only on first creation.
     */
    protected void bindItem(@NonNull final BaseViewHolder helper, final HotCommentColumnEntity entity) {
        final CommentFloorEntity comment = entity.getComment();
        boolean isDark = ThemeHelper.getInstance().isColorReverse();        //夜间模式开启
        final ImageView flower = helper.getView(R.id.iv_flower);
        // Hidden on every bind so a recycled row starts without a flower; the support click is the
        // only path that hands this view on to CommentSupportHelper.
        flower.setVisibility(View.GONE);
        AvatarLoader.getInstance().loadAvatar(mContext, comment.getUi(), (ImageView) helper.getView(R.id.iv_item_hotComment_avatar));
        TextView item_hotComment_nickname = helper.getView(R.id.tv_item_hotComment_nickname);
        TextFormatHelper.setVipStyle(item_hotComment_nickname, comment.isVip());
        helper.setText(R.id.tv_item_hotComment_nickname, UserCenterActivity.getDisplayNickname(comment.getUi(), comment.getN()))
                .setTextColor(R.id.tv_item_hotComment_nickname, TextFormatHelper.getVipNicknameColor(comment.isVip(), 0))
        .setText(R.id.tv_item_hotComment_content, comment.getC())
                .setTextColor(R.id.tv_item_hotComment_content, ThemeHelper.getInstance().getCoreTextColor())
        .setImageDrawable(R.id.iv1, ThemeHelper.getTintDrawable(R.drawable.arrow_top_hot_comment, ThemeHelper.getInstance().getSourceTitleBgColor()))
        .setText(R.id.tv_item_hotComment_title, "原文：「" + entity.getNews().getNewsTitle() + "」")
                .setTextColor(R.id.tv_item_hotComment_title, ThemeHelper.getInstance().getSourceTitleColor())
                .setBackgroundColor(R.id.tv_item_hotComment_title, ThemeHelper.getInstance().getSourceTitleBgColor())
        .setText(R.id.tv_item_hotComment_date, TextFormatHelper.formatDate(comment.getT(), "MM-dd HH:mm"))
        .setText(R.id.tv_item_hotComment_address, TextFormatHelper.formatAddress(comment.getY()))
                .setTextColor(R.id.tv_item_hotComment_address, ThemeHelper.getInstance().getDescTextColor())
                .setTextColor(R.id.tv_item_hotComment_date, ThemeHelper.getInstance().getCoreTextColor())
                .setTextColor(R.id.tv_item_hotComment_support, ThemeHelper.getInstance().getSupportTextColor())
                .setTextColor(R.id.tv_item_hotComment_against, ThemeHelper.getInstance().getSupportTextColor())
                .setTextColor(R.id.tv_item_hotComment_share, ThemeHelper.getInstance().getCoreTextColor())
                .setGone(R.id.iv_essence, comment.isCheckBest()).setImageResource(R.id.iv_essence, IconHelper.getEssenceIcon())
                .setAlpha(R.id.iv_essence, 0.6f)
        .setImageDrawable(R.id.iv_item_hotComment_more, ThemeHelper.getTintDrawable(R.drawable.icon_more, ThemeHelper.getInstance().getCoreTextColor()));
        // Long click opens the same action menu as the "more" icon; returning true consumes the
        // event so no ordinary click follows.
        helper.itemView.setOnLongClickListener(view -> onItemLongClick(helper, entity, view));
        // An empty modify time hides the edit tag; otherwise the tag shows the formatted edit time
        // and becomes clickable.
        if (TextUtils.isEmpty(comment.getMT())) {
            helper.setGone(R.id.tv_tag_modify, false);
        }
        else {
            helper.setText(R.id.tv_tag_modify, "发布者在 ".concat(TextFormatHelper.formatDate(comment.getMT(), "yyyy-MM-dd HH:mm")).concat(" 修改"))
                    .setTextColor(R.id.tv_tag_modify, ThemeHelper.getInstance().getDescTextColor())
                    .setGone(R.id.tv_tag_modify, true);
            helper.getView(R.id.tv_tag_modify).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void doClick(View view) {
                    // The comment id is appended to the "commentdiff" URL from the server
                    // interface table, e.g. id 55 adds "&id=55".
                    String jumpUrl = ServerInterfaceHelper.getInstance().get("commentdiff").concat("&id=" + comment.getCi());
                    UriJumpHelper.handleJump(mContext, jumpUrl);
                }
            });
        }
        // The chain above already set the plain text; this replaces it with the processed span
        // when one is cached on the comment.
        TextView textView = helper.getView(R.id.tv_item_hotComment_content);
        if (!TextUtils.isEmpty(comment.getProcessedContent())) {
            textView.setText(comment.getProcessedContent());
        } else {
            // With no cached span, buildContentSpan works from the raw text and the parent user's
            // id and nickname, and the result is stored on the comment so later binds of the same
            // entity reuse it.
            comment.setProcessedContent(CommentTextHelper.buildContentSpan(textView, comment.getC(), comment.getpUi(), comment.getpUserNick()));
        }
        // Rank comes from the layout position: positions 0 to 2 get the red badge with white text,
        // later rows get a grey or light badge depending on night mode, and the label is position
        // + 1, so position 0 shows "1".
        int position = helper.getLayoutPosition();
        int bgColor, textColor;
        if (position == 0 || position == 1 || position == 2) {
            bgColor = ThemeHelper.getInstance().getIthomeRedColor();
            textColor = Color.parseColor("#ffffff");
        }
        else {
            bgColor = Color.parseColor(isDark?"#313131":"#f5f5f5");
            textColor = Color.parseColor(isDark?"#ffffff":"#000000");
        }
        CardView cardView = helper.getView(R.id.card_rank);
        cardView.setCardBackgroundColor(bgColor);
        helper.setTextColor(R.id.tv_item_hotComment_rank, textColor);
        helper.setText(R.id.tv_item_hotComment_rank, String.valueOf(position + 1));
        TextView tail = helper.getView(R.id.tv_item_hotComment_tail);
        TextFormatHelper.setTailText(tail, comment.getTa(), comment.getCl());

        // A previous bind may have left S negative as the "supported" marker, so both counts are
        // reset to absolute values before the marker is applied again.
        int currentS = comment.getS();
        int currentA = comment.getA();
        currentS = Math.abs(currentS);
        currentA = Math.abs(currentA);
        comment.setS(currentS);
        comment.setA(currentA);
        // If prefs record this comment as supported, S is made negative; zero is first raised to 1
        // because -0 is not negative, e.g. S 0 becomes -1 and shows "(1)", while S 7 becomes -7
        // and shows "(7)".
        if (prefs.getBoolean(supportKeyPrefix + comment.getCi(), false) && currentS >= 0) {         //本地记录已支持，以负数标记
            int newLikeNum = currentS == 0 ? currentS + 1 : currentS;
            currentS = - newLikeNum;
            comment.setS(currentS);
        }
        // The sign of S only picks the filled or unfilled icon; the count text always shows the
        // absolute value.
        if (currentS < 0) {
            helper.setImageResource(R.id.iv_support, IconHelper.getSupportIcon(true)).setText(R.id.tv_item_hotComment_support, "(" + Math.abs(comment.getS()) + ")");
        }
        else {
            helper.setImageResource(R.id.iv_support, IconHelper.getSupportIcon(false));
            helper.setText(R.id.tv_item_hotComment_support, "(" + Math.abs(comment.getS()) + ")");
        }
        // Tapping the source title opens the news article and records the "dianjinews" statistics
        // event.
        helper.getView(R.id.tv_item_hotComment_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsInfoActivity.start(activity, entity.getNews().getNewsId());
                StatisticsHelper.recordEvent(activity, "dianjinews", "");
            }
        });

        // The position is read when the click happens, not at bind time, so rows inserted or
        // removed since the bind do not shift it.
        helper.getView(R.id.iv_item_hotComment_more).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View view) {
                showPopupMenu(helper.itemView, entity, helper.getLayoutPosition());
            }
        });


        // The tapped row's views are stored in the adapter fields before updateSupportState runs,
        // because that method reads them from the fields, not from arguments.
        helper.getView(R.id.ll_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportIcon = helper.getView(R.id.iv_support);
                supportText = helper.getView(R.id.tv_item_hotComment_support);
                flowerView = flower;
                updateSupportState(comment);
            }
        });

        helper.getView(R.id.tv_item_hotComment_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing wraps the comment in a CommentFloorAllEntity as M, the same shape the
                // action dialog receives.
                CommentFloorAllEntity floorAllEntity = new CommentFloorAllEntity();
                floorAllEntity.setM(comment);
                // Share type 11 uses the activity's image and bottom view groups and the avatar's
                // current drawable, so the image drawn into the share is whatever the avatar shows
                // at tap time.
                ShareTask.get(activity, 11)
                        .setImgVg(activity.getImageViewGroup())
                        .setBottomViewRoot(activity.getShareViewVg())
                        .setNewsId(entity.getNews().getNewsId())
                        .setNewsTitle(entity.getNews().getNewsTitle())
                        .setNewsLink(entity.getNews().getNewsLink())
                        .setAvatarDrawable(((ImageView) helper.getView(R.id.iv_item_hotComment_avatar)).getDrawable())
                        .setCommentFloorAllEntity(floorAllEntity)
                        .share();
                StatisticsHelper.recordEvent("ShareHotComment", "");
            }
        });
        // One listener is shared by the avatar and the nickname; both open the user page and pass
        // the avatar view along.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPageActivity.start(view.getContext(), comment.getUi(), comment.getN(), helper.getView(R.id.iv_item_hotComment_avatar));
            }
        };
        helper.getView(R.id.iv_item_hotComment_avatar).setOnClickListener(listener);
        helper.getView(R.id.tv_item_hotComment_nickname).setOnClickListener(listener);
    }

    /**
     * Reads the holder's current layout position at long-click time, like the "more" icon does.
     */
    private boolean onItemLongClick(@NonNull BaseViewHolder holder, HotCommentColumnEntity entity, View view) {
        showPopupMenu(holder.itemView, entity, holder.getLayoutPosition());
        return true;
    }

    private void showPopupMenu(View row, HotCommentColumnEntity item, int position) {
        int y = 0;
        if (row instanceof ClickEventCoordinatesRelativeLayout) {
            y = ((ClickEventCoordinatesRelativeLayout) row).getLastClickRawY();
            if (y > 0) {
                y = y - SizeUtils.dp2px(140f);
                if (y < SizeUtils.dp2px(80f)) {
                    y = SizeUtils.dp2px(80f);
                }
            }
        }
        if (y == 0) {
            int[] location = new int[2];
            row.getLocationOnScreen(location);
            if (location[1] > 0) {
                y = location[1];
            }
        }


        // The dialog works on CommentFloorAllEntity, so the row's comment is wrapped as M, as in
        // the share path.
        CommentFloorAllEntity entity = new CommentFloorAllEntity();
        entity.setM(item.getComment());

        // The cast requires this adapter to be attached to a MyRecyclerView; any other
        // RecyclerView type throws ClassCastException here.
        int touchY = (int) ((MyRecyclerView) getRecyclerView()).getLastTouchYPosition();
        CommentActionHelper.CommentActionDialog dialog = CommentActionHelper.getInstance();
        // If CommentActionHelper returns no dialog, the menu silently does not open.
        if (dialog != null) {
            // The dialog is set up for this list as type 1 with deleting turned off, and every
            // callback below refers to rows by the position captured when the menu opened.
            dialog.setActivity(activity)
                    .setEntity(entity)
                    .setPosition(position)
                    .setTouchY(touchY)
                    .setImgVg(activity.getImageViewGroup())
                    .setBottomViewRoot(activity.getShareViewVg())
                    .setNewsId(item.getNews().getNewsId())
                    .setNewsLink(item.getNews().getNewsLink())
                    .setNewsTitle(item.getNews().getNewsTitle())
                    .setContent(item.getComment().getC())
                    .setAvatarDrawable(((ImageView) row.findViewById(R.id.iv_item_hotComment_avatar)).getDrawable())
                    .setDeletable(false)
                    .setType(1)
                    .setOnCommentEditListener(new CommentActionHelper.CommentActionDialog.OnCommentEditListener() {
                        @Override
                        public void onEdited(int position, String newContent, String modifyTime) {
                            // Replaces the content and modify time in the adapter's data, then
                            // rebinds the row so the edit tag and new text appear.
                            getData().get(position).getComment().setC(newContent);
                            getData().get(position).getComment().setMT(modifyTime);
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onEditCancelled(int position) {

                        }

                        @Override
                        public void onRemoved(CommentFloorAllEntity entity, int position, boolean longClicked) {
                            // Removing by position updates both the data list and the RecyclerView
                            // in one call.
                            HotCommentColumnAdapter.this.remove(position);
                        }
                    })
                    .setOnCommentStateListener(new CommentActionHelper.CommentActionDialog.OnCommentStateListener() {
                        @Override
                        public void onStateChanged(CommentFloorAllEntity entity, int position, boolean state) {
                            // A true state stores Cs 3 and a false state stores Cs 1 before the
                            // row is rebound.
                            getData().get(position).getComment().setCs(state ? 3 : 1);
                            notifyItemChanged(position);
                        }
                    })
                    .setOnCommentResetListener(new CommentActionHelper.CommentActionDialog.OnCommentResetListener() {
                        @Override
                        public void onReset(CommentFloorAllEntity entity, int position, boolean longClicked) {
                            // A reset always returns Cs to 1.
                            getData().get(position).getComment().setCs(1);
                            notifyItemChanged(position);
                        }
                    })
                    .setOnCommentDeleteListener(new CommentActionHelper.CommentActionDialog.OnCommentDeleteListener() {
                        @Override
                        public void onDeleted(CommentFloorAllEntity entity, int position) {
                            // A completed delete removes the row at the position captured when the
                            // menu opened.
                            HotCommentColumnAdapter.this.remove(position);
                        }
                    })
                    .setOnCommentActionListener(new CommentActionHelper.CommentActionDialog.OnCommentActionListener() {
                        @Override
                        public void onAction(CommentFloorAllEntity entity, int position, boolean longClicked) {

                        }
                    })
                    .setOnDeleteConfirmListener(new CommentActionHelper.CommentActionDialog.OnDeleteConfirmListener() {
                        @Override
                        public void onConfirm(boolean confirmed) {
                            // The row is removed only when the user confirms; a cancelled
                            // confirmation leaves the list unchanged.
                            if (confirmed) {
                                HotCommentColumnAdapter.this.remove(position);
                            }
                        }
                    });
            dialog.show();
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateSupportState(CommentFloorEntity comment) {
        // Returns early until a support tap has filled the view fields, since the helper needs the
        // row's views to update.
        if (supportText == null || flowerView == null) {
            return;
        }
        // Sends the comment id, the false flag, the comment object and the captured views from the
        // last tapped row to CommentSupportHelper, which performs the support action.
        CommentSupportHelper.getInstance().supportComment(activity, comment.getCi(), false, comment, supportIcon, supportText, flowerView);
    }

}
