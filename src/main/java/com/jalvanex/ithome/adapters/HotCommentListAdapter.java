/*
 * Binds a ranked list of hot comments into day or night row layouts, with each entity's type set
 * by assignItemTypes whenever data is set, appended or re-themed. bindHotComment fills each row,
 * ranks it by its layout position, and reads per-user SharedPreferences to show an earlier vote as
 * cancelable. A vote tap first stores the tapped text and icon views in shared fields, then
 * supportComment or opposeComment hands them to CommentManager, so those fields must be set before
 * either call. Long-press and the more button both open a CommentLoader menu whose callbacks edit,
 * rebind or remove rows in the adapter data.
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

import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentLoader;
import com.jalvanex.ithome.account.CommentManager;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.HotCommentListEntity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.ui.fragments.HotCommentListFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.LinkTextHelper;
import com.jalvanex.ithome.utils.ResourceUtils;
import com.jalvanex.ithome.views.ClickEventCoordinatesRelativeLayout;

import java.util.Collection;
import java.util.List;

public class HotCommentListAdapter extends BaseMultiTypeAdapter {

    /**
     * Host activity used for navigation, for the share image and bottom containers, and as the
     * menu's activity.
     */
    private MainActivity activity;
    private HotCommentListFragment fragment;
    /**
     * Vote records for the signed-in user, in a file named "cmlt_" plus the user ID, or just
     * "cmlt_" when there is no user info; keys are a vote prefix plus a comment ID.
     */
    private SharedPreferences prefs;

    /**
     * Views of the most recently tapped vote button and its icon, shared by all rows; they are
     * null until the first vote tap, and until then both vote methods do nothing.
     */
    private TextView voteTextView;
    private ImageView voteIconView;

    /**
     * Key prefixes for the stored vote flags, e.g. "s" followed by the comment ID marks a support
     * vote.
     */
    private static final String supportPrefix = "s";
    private static final String againstPrefix = "a";

    /**
     * Both convert overloads cast to HotCommentListEntity, so any other item type in the data
     * throws ClassCastException at bind time.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        bindHotComment(helper, (HotCommentListEntity) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindHotComment(helper, (HotCommentListEntity) item);
    }

    public HotCommentListAdapter(MainActivity activity, HotCommentListFragment fragment, List<HotCommentListEntity> data) {
        super(data);
        this.activity = activity;
        this.fragment = fragment;
        // The preferences file is chosen once, at construction, so a later sign-in or sign-out
        // does not change which vote records this adapter reads.
        prefs = activity.getSharedPreferences(UserInfoController.getInstance().getUserInfo() != null ? "cmlt_" + UserInfoController.getInstance().getUserInfo().getUserID() : "cmlt_", Context.MODE_PRIVATE);

        // Both view types share the same binding code and differ only in layout.
        addItemType(HotCommentListEntity.DAY, R.layout.list_hot_comment_item);
        addItemType(HotCommentListEntity.NIGHT, R.layout.list_hot_comment_item_night);
    }

    /**
     * Runs the base binding first; only DAY and NIGHT rows get the work below, so any other view
     * type keeps just the base binding.
     */
    protected void bindHotComment(final BaseViewHolder holder, final HotCommentListEntity entity) {
        super.convert(holder, entity);

        switch (holder.getItemViewType()) {
            case HotCommentListEntity.DAY:
            case HotCommentListEntity.NIGHT:

                final ImageView iv_flower = holder.getView(R.id.iv_flower);
                final ImageView iv_fuck = holder.getView(R.id.iv_shit);

                // Both vote icons are hidden on every bind, because a recycled holder can still
                // carry the visibility left by an earlier row.
                iv_flower.setVisibility(View.GONE);
                iv_fuck.setVisibility(View.GONE);

                //头像
                ImageLoader.getInstance().displayAvatar(mContext, entity.getUi(), (ImageView) holder.getView(R.id.iv_item_hotComment_avatar));
                CommonUtils.setVipTag((TextView) holder.getView(R.id.tv_item_hotComment_nickname), entity.isVip());
                // setGone with true shows the view, so the essence icon appears only for comments
                // where isCheckBest is true; the content text set here is replaced further down by
                // the link-processed text.
                holder
                        .setText(R.id.tv_item_hotComment_nickname, UserCenterActivity.resolveNickname(entity.getUi(), entity.getN()))
                        .setTextColor(R.id.tv_item_hotComment_nickname, CommonUtils.getTailColor(entity.isVip(), 0))
                        //评论
                        .setText(R.id.tv_item_hotComment_content, entity.getC())

                        .setImageDrawable(R.id.iv1, ThemeHelper.getTintDrawable(R.drawable.arrow_top_hot_comment, ThemeHelper.getInstance().getSourceTitleBgColor()))
                        //新闻标题
                        .setText(R.id.tv_item_hotComment_title, "原文：「" + entity.getT() + "」")
                        .setTextColor(R.id.tv_item_hotComment_title, ThemeHelper.getInstance().getSourceTitleColor())

                        //时间和地址
                        .setText(R.id.tv_item_hotComment_date, CommonUtils.formatDate(entity.getD(), "MM-dd HH:mm"))
                        .setText(R.id.tv_item_hotComment_address, CommonUtils.addSignature(entity.getY()))
                        .setTextColor(R.id.tv_item_hotComment_address, ThemeHelper.getInstance().getDescTextColor())
                        .setGone(R.id.iv_essence, entity.isCheckBest())
                        .setImageResource(R.id.iv_essence, ResourceUtils.getCommentEssenceIcon())
                        .setAlpha(R.id.iv_essence, 0.6f)


                        //更多
                        .setImageDrawable(R.id.iv_item_hotComment_more, ThemeHelper.getTintDrawable(R.drawable.icon_more, ThemeHelper.getInstance().getCoreTextColor()));

                // 长按调出菜单
                holder.itemView.setOnLongClickListener(view -> {
                    // Long-press opens the same menu as the more button and consumes the event.
                    return onItemLongClick(holder, entity, view);
                });

                // Comments with no modify time hide the tag; otherwise it shows the edit time and
                // opens the "commentdiff" server URL with this comment's ID appended as "&id=".
                if (TextUtils.isEmpty(entity.getMT())) {
                    holder.setGone(R.id.tv_tag_modify, false);
                } else {
                    holder
                            .setText(R.id.tv_tag_modify, "发布者在 ".concat(CommonUtils.formatDate(entity.getMT(), "yyyy-MM-dd HH:mm")).concat(" 修改"))
                            .setTextColor(R.id.tv_tag_modify, ThemeHelper.getInstance().getDescTextColor())
                            .setGone(R.id.tv_tag_modify, true)
                            .getView(R.id.tv_tag_modify).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void doClick(View v) {
                            String url = ServerInterfaceHelper.getInstance().get("commentdiff").concat("&id=" + entity.getCI());
                            UriJumpHelper.handleJump(mContext, url);
                        }
                    });
                }

                TextView tv_item_hotComment_content = (TextView) holder.getView(R.id.tv_item_hotComment_content);

                // The link-processed text is cached on the entity, so links are parsed only on the
                // first bind of each entity and later binds reuse the cached result.
                if (!TextUtils.isEmpty(entity.getProcessedContent())) {
                    tv_item_hotComment_content.setText(entity.getProcessedContent());
                } else {
                    entity.setProcessedContent(LinkTextHelper.setTextWithLinks(tv_item_hotComment_content, entity.getC(), entity.getpUi()));
                }

                // Rank comes from the layout position: positions 0 to 2 get the red card with
                // white text, and, for example, position 4 shows "5" on a grey card, dark or light
                // depending on isColorReverse.
                int itemPosition = holder.getLayoutPosition();

                int cardColor;
                int color;
                if (itemPosition == 0 || itemPosition == 1 || itemPosition == 2) {
                    cardColor = ThemeHelper.getInstance().getIthomeRedColor();
                    color = Color.parseColor("#ffffff");
                } else {
                    if (ThemeHelper.getInstance().isColorReverse()) {
                        cardColor = Color.parseColor("#313131");
                        color = Color.parseColor("#ffffff");
                    } else {
                        cardColor = Color.parseColor("#f5f5f5");
                        color = Color.parseColor("#000000");
                    }
                }
                ((CardView) holder.getView(R.id.card_rank)).setCardBackgroundColor(cardColor);
                holder.setTextColor(R.id.tv_item_hotComment_rank, color);

                holder.setText(R.id.tv_item_hotComment_rank, String.valueOf(itemPosition + 1));

                CommonUtils.setDeviceTail((TextView) holder.getView(R.id.tv_item_hotComment_tail), entity.getTa(), entity.getCl());

                // Counts are first made non-negative, then a negative count means "this user
                // already voted, tap to cancel". Example: a stored support flag with s = 12
                // becomes -12 and shows "取消(12)"; with s = 0 it becomes -1 and shows "取消(1)", so
                // the user's own vote is always counted.
                int support = entity.getS();
                int against = entity.getA();
                support = Math.abs(support);
                against = Math.abs(against);
                entity.setS(support);
                entity.setA(against);

                // 本地记录过已支持，则显示为可取消
                if (prefs.getBoolean(supportPrefix + entity.getCI(), false) && support >= 0) {
                    support = (support == 0 ? 1 : support);
                    support = - support;
                    entity.setS(support);
                }

                // When support is marked, the against flag is not consulted and the against button
                // shows the plain label with its count.
                if (support < 0) {
                    holder
                            .setText(R.id.tv_item_hotComment_support, "取消(" + Math.abs(entity.getS()) + ")")
                            .setText(R.id.tv_item_hotComment_against, "反对(" + Math.abs(entity.getA()) + ")");
                } else {
                    holder
                            .setText(R.id.tv_item_hotComment_support, "支持(" + Math.abs(entity.getS()) + ")");

                    // Same sign rule as support: with an against flag stored, a count of 7 becomes
                    // -7 and the button shows "取消(7)".
                    if (prefs.getBoolean(againstPrefix + entity.getCI(), false) && against >= 0) {
                        against = (against == 0 ? 1 : against);
                        against = - against;
                        entity.setA(against);
                    }

                    if (against < 0) {
                        holder.setText(R.id.tv_item_hotComment_against, "取消(" + Math.abs(entity.getA()) + ")");
                    } else {
                        holder.setText(R.id.tv_item_hotComment_against, "反对(" + Math.abs(entity.getA()) + ")");
                    }
                }
                holder
                        .setTextColor(R.id.tv_item_hotComment_support, ThemeHelper.getInstance().getSupportTextColor())
                        .setTextColor(R.id.tv_item_hotComment_against, ThemeHelper.getInstance().getAgainstTextColor());

                // Tapping the source title opens that news item by its ID and sends a tracking
                // event.
                holder.getView(R.id.tv_item_hotComment_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsInfoActivity.startWithNewsId(activity, entity.getI());
                        EventTracker.sendEventWithValue(activity, "dianjinews", "");
                    }
                });
                // The position is read when the button is tapped, not at bind time, so it matches
                // the row even after inserts or removals above it.
                holder.getView(R.id.iv_item_hotComment_more).setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        showCommentMenu(holder.itemView, entity, holder.getLayoutPosition());
                    }
                });


                //文章下评论获得的支持
                holder.getView(R.id.tv_item_hotComment_support).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The vote views must be stored before calling supportComment, which
                        // passes them to CommentManager.
                        voteTextView = holder.getView(R.id.tv_item_hotComment_support);
                        voteIconView = iv_flower;

                        supportComment(entity);
                    }
                });
                //文章下评论获得的反对
                holder.getView(R.id.tv_item_hotComment_against).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        voteTextView = holder.getView(R.id.tv_item_hotComment_against);
                        voteIconView = iv_fuck;

                        opposeComment(entity);
                    }
                });

                holder.getView(R.id.tv_item_hotComment_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The share task takes a CommentFloorAllEntity, so the comment's floor
                        // entity is wrapped in a new one before sharing.
                        CommentFloorAllEntity commonEntity = new CommentFloorAllEntity();

                        commonEntity.setM(entity.getCommentFloorEntity());

                        ShareTask
                                .get(activity, 11)
                                .setImgVg(activity.getImgVg())
                                .setBottomViewRoot(activity.getShareViewVg())
                                .setNewsTitle(entity.getT())
                                .setNewsLink(entity.getU())
                                .setAvatarDrawable(((ImageView) holder.getView(R.id.iv_item_hotComment_avatar)).getDrawable())
                                .setCommentFloorAllEntity(commonEntity)
                                .setNewsId(entity.getI())
                                .share();

                        EventTracker.sendEventWithValue(activity.getApplicationContext(), "ShareHotComment", "");
                    }
                });

                // One listener serves both avatar and nickname, opening the user page with the
                // avatar view passed to launchWithAvatar.
                View.OnClickListener li = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserPageActivity.launchWithAvatar(activity, entity.getUi(), entity.getN(), holder.getView(R.id.iv_item_hotComment_avatar));
                    }
                };
                //点击头像或昵称
                holder.getView(R.id.iv_item_hotComment_avatar).setOnClickListener(li);
                holder.getView(R.id.tv_item_hotComment_nickname).setOnClickListener(li);

        }
    }

    /**
     * Returning true consumes the long-press so no click follows it.
     */
    private boolean onItemLongClick(BaseViewHolder helper, HotCommentListEntity entity, View view) {
        showCommentMenu(helper.itemView, entity, helper.getLayoutPosition());
        return true;
    }

    private void showCommentMenu(View anchorV, HotCommentListEntity entity, int position){
        // y starts from the last raw tap Y reported by the row layout, moved up by
        // SizeUtils.dp2px(140f) and kept at least SizeUtils.dp2px(80f); e.g. with 140dp = 420 px
        // and 80dp = 160 px, a tap at 1000 gives 580 and a tap at 400 gives 160. If that yields 0,
        // the anchor's on-screen top is used.
        int y = 0;

        if (anchorV instanceof ClickEventCoordinatesRelativeLayout) {
            ClickEventCoordinatesRelativeLayout clickEventCoordinatesRelativeLayout = (ClickEventCoordinatesRelativeLayout) anchorV;
            int fy = clickEventCoordinatesRelativeLayout.getLastClickRawY();
            y = fy;
            if (fy > 0) {
                y = fy - SizeUtils.dp2px(140f);
                if (y < SizeUtils.dp2px(80f)) {
                    y = SizeUtils.dp2px(80f);
                }
            }
        }
        if (y == 0) {
            int[] cList = new int[2];
            anchorV.getLocationOnScreen(cList);
            if (cList[1] > 0) {
                y = cList[1];
            }
        }

        CommentFloorAllEntity commonEntity = new CommentFloorAllEntity();
        commonEntity.setM(entity.getCommentFloorEntity());

        // The menu's anchor height comes from the recycler's last touch position, so
        // getRecyclerView must return a MyRecyclerView or the cast fails.
        int yP = (int) (((MyRecyclerView) getRecyclerView()).getLastTouchYPosition());

        CommentLoader.CommentMenuBuilder commentMenuBuilder = CommentLoader.createMenuBuilder();

        // A null builder means no menu is shown.
        if (commentMenuBuilder != null) {
            commentMenuBuilder
                    .setActivity(activity)
                    .setEntity(commonEntity)
                    .setPosition(position)
                    .setAnchorY(yP)
                    .setImgContainer(activity.getImgVg())
                    .setBottomContainer(activity.getShareViewVg())
                    .setNewsId(entity.getI())
                    .setNewsLink(entity.getU())
                    .setNewsTitle(entity.getT())
                    .setCommentText(entity.getC())
                    .setAvatarDrawable(((ImageView) anchorV.findViewById(R.id.iv_item_hotComment_avatar)).getDrawable())
                    .setLapin(false)
                    .setOperationId(1)
                    .setDeleteListener(new CommentLoader.CommentMenuBuilder.MenuActionListener() {
                        @Override
                        public void onItemChanged(CommentFloorAllEntity position, int index, boolean action) {
                            // Deleting a comment removes the row at the index the menu reports.
                            remove(index);
                        }

                        @Override
                        public void onTextUpdated(int floorCount, String text, String modifyTime) {
                            ((HotCommentListEntity) getData().get(floorCount)).setC(text);
                            ((HotCommentListEntity) getData().get(floorCount)).setMT(modifyTime);
                            notifyItemChanged(floorCount);
                        }

                        @Override
                        public void onCollected(int b) {

                        }
                    }).setBestListener(new CommentLoader.CommentMenuBuilder.BestCallback() {
                @Override
                public void onBestResult(CommentFloorAllEntity entity, int index, boolean action) {
                    ((HotCommentListEntity) getData().get(index)).setCs(action ? 3 : 1);
                    notifyItemChanged(index);
                }
            }).setNormalListener(new CommentLoader.CommentMenuBuilder.NormalCallback() {
                @Override
                public void onNormalResult(CommentFloorAllEntity entity, int index, boolean action) {
                    ((HotCommentListEntity) getData().get(index)).setCs(1);
                    notifyItemChanged(index);
                }
            }).setWorstListener(new CommentLoader.CommentMenuBuilder.WorstCallback() {
                @Override
                public void onWorstResult(CommentFloorAllEntity entity, int index) {
                    // Marking a comment as worst removes its row from the list.
                    remove(index);
                }
            }).setTopListener(new CommentLoader.CommentMenuBuilder.SetTopCallback() {
                @Override
                public void onSetTopResult(CommentFloorAllEntity entity, int index, boolean action) {
                }
            }).setBlockListener(new CommentLoader.CommentMenuBuilder.BlockResultCallback() {
                @Override
                public void onBlockResult(boolean action) {
                    // A successful block removes the row at the position captured when the menu
                    // was opened.
                    if (action) {
                        remove(position);
                    }
                }
            });

            commentMenuBuilder.show();
        }
    }

    @SuppressLint("SetTextI18n")
    public void supportComment(HotCommentListEntity entity) {
        // Does nothing unless a vote tap has already stored both views.
        if (voteTextView != null && voteIconView != null) {
            CommentManager.getInstance().voteSupport((BaseActivity) fragment.getActivity(), entity.getCI(), false, entity, voteTextView, voteIconView);
        }
    }

    @SuppressLint("SetTextI18n")
    public void opposeComment(HotCommentListEntity entity) {
        if (voteTextView != null && voteIconView != null) {
            CommentManager.getInstance().voteOppose((BaseActivity) fragment.getActivity(), entity.getCI(), false, entity, voteTextView, voteIconView);
        }
    }


    @Override
    public void setNewData(List data) {
        assignItemTypes(data, ThemeHelper.getInstance().isColorReverse());
        super.setNewData(data);
    }

    @Override
    public void addData(Collection newData) {
        assignItemTypes(newData, ThemeHelper.getInstance().isColorReverse());
        super.addData(newData);
    }

    /**
     * Re-types every loaded row for the given theme and rebinds the whole list, since each row's
     * layout changes.
     */
    public void updateItemTypes(boolean isNight) {
        List<HotCommentListEntity> data = getData();
        assignItemTypes(data, isNight);
        notifyDataSetChanged();
    }

    /**
     * Every entity gets NIGHT when isNight is true and DAY otherwise; an empty collection changes
     * nothing.
     */
    private void assignItemTypes(Collection<? extends HotCommentListEntity> data, boolean isNight) {
        for (HotCommentListEntity entity : data)
            entity.setItemType(isNight ? HotCommentListEntity.NIGHT : HotCommentListEntity.DAY);
    }
}
