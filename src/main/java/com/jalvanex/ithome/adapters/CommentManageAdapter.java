/*
 * Binds rows of a comment-management list in one of three modes passed at construction. In mode 2
 * the first entry of getR() is the row's main comment and the user's own comment, getM(), fills a
 * nested box; the other modes show getM() alone. Each bind reapplies theme colours, resets
 * recycled visibility, sets text from cached link-processed content and restores vote marks from a
 * per-user SharedPreferences file. It also wires clicks that open the thread, a reply, the
 * article, the author's page and the edit diff. Vote clicks first store the clicked label and icon
 * in shared fields, and support or oppose then hand them to CommentManager.
 */
package com.jalvanex.ithome.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentManager;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.CommentTostModel;
import com.jalvanex.ithome.entities.CommentTostResult;
import com.jalvanex.ithome.helpers.BigBangHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.CommentActivity;
import com.jalvanex.ithome.ui.HotCommentViewActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.LinkTextHelper;

import java.util.List;

public class CommentManageAdapter extends BaseAdapter {
    private BaseActivity activity;
    private SharedPreferences prefs;
    /**
     * Label and animation icon of the row whose vote button was clicked last; the click listeners
     * set them just before calling support or oppose.
     */
    private TextView actionView;
    private ImageView actionIcon;

    /**
     * Takes the values 0, 1 or 2 and selects which model a row treats as its main comment, whether
     * the expand and reply buttons show, and which floor id the expand click passes.
     */
    private int mode = 0;

    public CommentManageAdapter(BaseActivity activity, List data, int mode) {
        super(R.layout.comment_manage_list_item, data);
        this.activity = activity;
        this.mode = mode;
        // Vote flags live in a preferences file named after the signed-in user's id, or plain
        // "cmlt_" when no user info exists, so one account's votes don't mark comments for
        // another; keys are "s" or "a" plus a comment id.
        prefs = this.activity.getSharedPreferences(UserInfoController.getInstance().getUserInfo() != null ? "cmlt_" + UserInfoController.getInstance().getUserInfo().getUserID() : "cmlt_", Context.MODE_PRIVATE);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Object item) {
        // Every item is cast to CommentTostResult, so any other item type throws
        // ClassCastException here.
        renderComment(viewHolder, (CommentTostResult) item);
    }

    protected void renderComment(BaseViewHolder viewHolder, final CommentTostResult result) {
        super.convert(viewHolder, result);

        final ImageView flowerView = viewHolder.getView(R.id.iv_flower);
        final ImageView shitView = viewHolder.getView(R.id.iv_shit);

        // Both vote icons start hidden on each bind so a recycled row never carries over an icon
        // shown for an earlier item.
        flowerView.setVisibility(View.GONE);
        shitView.setVisibility(View.GONE);

        boolean isDarkColor = ThemeHelper.getInstance().isColorReverse();
        final int coreTextColor = ThemeHelper.getInstance().getCoreTextColor();
        int descTextColor = ThemeHelper.getInstance().getDescTextColor();

        // Colours are reapplied on every bind, so recycled rows pick up the current theme; when
        // colours are not reversed the own-comment box gets a fixed light grey instead of the
        // themed child-floor colour.
        viewHolder.setTextColor(R.id.tv_floor, descTextColor)
                .setTextColor(R.id.tv_content, coreTextColor)
                .setTextColor(R.id.tv_report, coreTextColor)
                .setTextColor(R.id.tv_reply, coreTextColor)
                .setTextColor(R.id.tv_city, descTextColor)
                .setTextColor(R.id.tv_date, descTextColor)
                .setTextColor(R.id.tv_support, ThemeHelper.getInstance().getSupportTextColor())
                .setTextColor(R.id.tv_against, ThemeHelper.getInstance().getAgainstTextColor())
                .setTextColor(R.id.tv_userLevel, descTextColor)
                .setTextColor(R.id.tv_nickname, coreTextColor)
                .setBackgroundRes(R.id.tv_userLevel, !isDarkColor ? R.drawable.tv_comment_list_level_bg : R.drawable.tv_comment_list_level_bg_night)
                .setBackgroundColor(R.id.v_sep_line, ThemeHelper.getInstance().getLineColor())
                .setAlpha(R.id.iv_avatar, ThemeHelper.getInstance().getImgAlpha())
                .setBackgroundColor(R.id.rl_commentManage_my, !isDarkColor ? Color.parseColor("#f9f9f9") : ThemeHelper.getInstance().getChildFloorBackgroundColor())
                .setTextColor(R.id.tv_commentManage_me, ThemeHelper.getInstance().getColorAccent())
                .setTextColor(R.id.tv_commentManage_my_floor, descTextColor)
                .setTextColor(R.id.tv_commentManage_my_city, descTextColor)
                .setTextColor(R.id.tv_commentManage_my_date, descTextColor)
                .setTextColor(R.id.tv_commentManage_my_content, coreTextColor)
                .setImageDrawable(R.id.iv1, ThemeHelper.getTintDrawable(R.drawable.arrow_top_hot_comment, ThemeHelper.getInstance().getSourceTitleBgColor()))
                .setBackgroundColor(R.id.tv_commentManage_my_title, ThemeHelper.getInstance().getSourceTitleBgColor())
                .setTextColor(R.id.tv_commentManage_my_title, ThemeHelper.getInstance().getSourceTitleColor());

        // Mode 2 reads getR().get(0) throughout, so getR() must hold at least one entry or the
        // bind throws IndexOutOfBoundsException.
        if (mode == 2) {
            // With this library's BaseViewHolder, setGone(id, true) makes the view visible and
            // false hides it.
            viewHolder.setGone(R.id.rl_commentManage_my, true);
            ImageLoader.getInstance().displayAvatar(mContext, result.getR().get(0).getUi(), (ImageView) viewHolder.getView(R.id.iv_avatar));

            String city = CommonUtils.addSignature(result.getR().get(0).getY());
            String date = CommonUtils.formatDate(result.getR().get(0).getT(), "yyyy-MM-dd HH:mm");
            String mCity = CommonUtils.addSignature(result.getM().getY());
            String mDate = CommonUtils.formatDate(result.getM().getT(), "yyyy-MM-dd HH:mm");

            viewHolder.setText(R.id.tv_nickname, UserCenterActivity.resolveNickname(result.getR().get(0).getUi(), result.getR().get(0).getN()))
                    .setText(R.id.tv_floor, result.getR().get(0).getSF())
                    .setText(R.id.tv_city, city)
                    .setText(R.id.tv_date, date.trim())
                    .setText(R.id.tv_commentManage_my_floor, result.getM().getSF())
                    .setText(R.id.tv_commentManage_my_city, mCity)
                    .setText(R.id.tv_commentManage_my_date, mDate.trim());

            BigBangHelper.attachTo(viewHolder.getView(R.id.rl_commentManage_my), viewHolder.getView(R.id.tv_commentManage_my_content));
            // Link processing runs only on the first bind of an item: setTextWithLinks fills the
            // TextView itself and its result is cached on the model, so later binds just set the
            // cached text.
            if (!TextUtils.isEmpty(result.getM().getProcessedContent())) {
                viewHolder.setText(R.id.tv_commentManage_my_content, result.getM().getProcessedContent());
            } else {
                CharSequence charSequence =
                        LinkTextHelper.setTextWithLinks((TextView) viewHolder.getView(R.id.tv_commentManage_my_content), result.getM().getC(), result.getM().getpUi());
                result.getM().setProcessedContent(charSequence);
            }

            if (!TextUtils.isEmpty(result.getR().get(0).getProcessedContent())) {
                viewHolder.setText(R.id.tv_content, result.getR().get(0).getProcessedContent());
            } else {
                CharSequence charSequence = LinkTextHelper.setTextWithLinks((TextView) viewHolder.getView(R.id.tv_content), result.getR().get(0).getC(), result.getR().get(0).getpUi());
                result.getR().get(0).setProcessedContent(charSequence);
            }

            BigBangHelper.attachTo(viewHolder.getConvertView(),viewHolder.getView(R.id.tv_content));

            TextView mNameTv = (TextView) viewHolder.getView(R.id.tv_nickname);
            // Nickname colour and trailing badge come from the reply's isIr and getM values; when
            // no badge applies (icon resource 0) the drawables are cleared so a recycled view
            // drops an earlier badge.
            mNameTv.setTextColor(CommonUtils.getTailColorForTheme(activity, result.getR().get(0).isIr(), result.getR().get(0).getM(), ThemeHelper.getInstance().getCoreTextColor(activity)));
            int tailIconRes = CommonUtils.getTailIconRes(result.getR().get(0).isIr(), result.getR().get(0).getM());
            if (tailIconRes != 0) {
                mNameTv.setCompoundDrawables(null, null, CommonUtils.getScaledDrawable(activity, tailIconRes, 14f), null);
                mNameTv.setCompoundDrawablePadding(CommonUtils.dpToPx(activity, 4f));
            } else {
                mNameTv.setCompoundDrawables(null, null, null, null);
            }

            CommonUtils.setDeviceTail((TextView) viewHolder.getView(R.id.tv_tail), result.getR().get(0).getTa(), result.getR().get(0).getCl());
        } else {
            // Modes 0 and 1 hide the own-comment box and show getM() as the main comment.
            viewHolder.setGone(R.id.rl_commentManage_my, false);
            ImageLoader.getInstance().displayAvatar(mContext, result.getM().getUi(), (ImageView) viewHolder.getView(R.id.iv_avatar));
            // In mode 0 the expand button shows only when getHL() is true.
            if (mode == 0) viewHolder.setGone(R.id.tv_report, result.getHL());

            String city = CommonUtils.addSignature(result.getM().getY());

            String date = CommonUtils.formatDate(result.getM().getT(), "yyyy-MM-dd HH:mm");
            viewHolder.setText(R.id.tv_nickname, UserCenterActivity.resolveNickname(result.getM().getUi(), result.getM().getN()))
                    .setText(R.id.tv_floor, result.getM().getSF())
                    .setText(R.id.tv_city, city)
                    .setText(R.id.tv_date, date.trim())
            ;

            BigBangHelper.attachTo(viewHolder.itemView, viewHolder.getView(R.id.tv_content));
            if (!TextUtils.isEmpty(result.getM().getProcessedContent())) {
                viewHolder.setText(R.id.tv_content, result.getM().getProcessedContent());
            } else {
                CharSequence charSequence = LinkTextHelper.setTextWithLinks((TextView) viewHolder.getView(R.id.tv_content), result.getM().getC(), result.getM().getpUi());
                result.getM().setProcessedContent(charSequence);
            }
            CommonUtils.setDeviceTail((TextView) viewHolder.getView(R.id.tv_tail), result.getM().getTa(), result.getM().getCl());
        }

        // Shows the reply count when it is positive, e.g. getLC() of 3 gives "展开(3)"; zero or less
        // gives plain "展开".
        viewHolder.setText(R.id.tv_report, result.getLC() > 0 ? "展开(" + result.getLC() + ")" : "展开");
        viewHolder.getView(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floor to focus is 0 in mode 0, the own comment's id in mode 1 and the
                // reply's id in mode 2, while the thread itself is opened by the own comment's id
                // and the news id getI().
                int floorId = 0;
                if (mode == 1) {
                    floorId = result.getM().getCi();
                } else if (mode == 2) {
                    floorId = result.getR().get(0).getCi();
                }
                HotCommentViewActivity.launchComment(activity, result.getM().getCi(), result.getI(), "", "", 0, floorId);
            }
        });

        viewHolder.setText(R.id.tv_commentManage_my_title, "原文：「" + result.getT() + "」");
        BigBangHelper.attachTo(viewHolder.getView(R.id.tv_commentManage_my_title));

        // Votes, reply, author page and edit diff all act on the main comment: the reply in mode
        // 2, the own comment otherwise.
        CommentTostModel model;
        if (mode == 2)
            model = result.getR().get(0);
        else
            model = result.getM();
        int like = model.getS();
        int against = model.getA();
        // A stored "s"+id flag turns the support count negative to mark the user's own vote,
        // counting at least 1: S of 5 becomes -5 and S of 0 becomes -1, both shown as "取消(...)".
        // The value is written back to the model, and the >= 0 test keeps a later bind from
        // flipping it back.
        if (prefs.getBoolean("s" + model.getCi(), false) && like >= 0) {
            if (like == 0) like += 1;
            like = -like;
            model.setS(like);
        }
        // Once a support vote is marked, the against label shows its plain count; the "a" flag is
        // only consulted when there is no support mark.
        if (like < 0) {
            viewHolder.setText(R.id.tv_support, "取消(" + Math.abs(model.getS()) + ")")
                    .setText(R.id.tv_against, "反对(" + Math.abs(model.getA()) + ")");
        } else {
            viewHolder.setText(R.id.tv_support, "支持(" + Math.abs(model.getS()) + ")");
            if (prefs.getBoolean("a" + model.getCi(), false) && against >= 0) {
                if (against == 0) against += 1;
                against = -against;
                model.setA(against);
            }
            if (against < 0) {
                viewHolder.setText(R.id.tv_against, "取消(" + Math.abs(model.getA()) + ")");
            } else {
                viewHolder.setText(R.id.tv_against, "反对(" + Math.abs(model.getA()) + ")");
            }
        }

        final CommentTostModel finalModel = model;
        viewHolder.getView(R.id.tv_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The views go into the shared fields before support runs because support reads
                // them from there, not from its argument.
                actionView = viewHolder.getView(R.id.tv_support);
                actionIcon = flowerView;
                support(finalModel);
            }
        });
        viewHolder.getView(R.id.tv_against).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionView = viewHolder.getView(R.id.tv_against);
                actionIcon = shitView;
                oppose(finalModel);
            }
        });

        // Vote icons get fixed right margins except in mode 2, and only mode 2 shows the reply
        // button.
        boolean isMine = mode == 2;
        if (!isMine) {
            ((ViewGroup.MarginLayoutParams) flowerView.getLayoutParams()).rightMargin = CommonUtils.dpToPx(mContext, 73f);
            ((ViewGroup.MarginLayoutParams) shitView.getLayoutParams()).rightMargin = CommonUtils.dpToPx(mContext, 13f);
        }
        viewHolder.setGone(R.id.tv_reply, isMine);
        viewHolder.getView(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply targets getL() when it is non-zero, otherwise the comment's own id.
                int replyId = finalModel.getL() == 0 ? finalModel.getCi() : finalModel.getL();
                String sf = finalModel.getSF();
                // The floor text keeps only what follows the first "楼", then gains a space and the
                // nickname: "A楼B" with nickname N becomes "B N"; an empty or null floor is passed
                // on unchanged.
                if (!TextUtils.isEmpty(sf)) {
                    if (sf.contains("楼"))
                        sf = sf.substring(sf.indexOf("楼") + 1);
                    sf = sf.concat(" ").concat(finalModel.getN());
                }
                CommentActivity.launchReply(activity, 1, "newsId", result.getI(), finalModel.getCi(), replyId, 0, sf, finalModel.getC(), false, finalModel.getUi(), false, 0);
            }
        });
        viewHolder.getView(R.id.tv_commentManage_my_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsInfoActivity.startWithNewsId(activity, result.getI());
            }
        });
        // One listener opens the author's page from the avatar, nickname and date, passing the
        // avatar view along to the launch.
        View.OnClickListener finalOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPageActivity.launchWithAvatar(activity, finalModel.getUi(),
                        finalModel.getN(), viewHolder.getView(R.id.iv_avatar));
            }
        };
        viewHolder.getView(R.id.iv_avatar).setOnClickListener(finalOnClickListener);
        viewHolder.getView(R.id.tv_nickname).setOnClickListener(finalOnClickListener);
        viewHolder.getView(R.id.tv_date).setOnClickListener(finalOnClickListener);

        // The edit tag shows only when getMT() is non-empty, with its time formatted like the
        // comment dates; tapping it opens the server's "commentdiff" address with the comment id
        // appended as an id parameter.
        if (TextUtils.isEmpty(model.getMT()))
            viewHolder.setGone(R.id.tv_tag_modify, false);
        else {
            viewHolder.setText(R.id.tv_tag_modify, "发布者在 ".concat(CommonUtils.formatDate(model.getMT(), "yyyy-MM-dd HH:mm")).concat(" 修改"))
                    .setTextColor(R.id.tv_tag_modify, ThemeHelper.getInstance().getDescTextColor())
                    .setGone(R.id.tv_tag_modify, true);
            viewHolder.getView(R.id.tv_tag_modify).setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    String ref = ServerInterfaceHelper.getInstance().get("commentdiff").concat("&id=" + finalModel.getCi());
                    UriJumpHelper.handleJump(mContext, ref);
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    public void support(CommentTostModel model) {
        // Sends nothing unless a click listener has recorded both the label and the icon;
        // CommentManager receives them together with the model.
        if (actionView != null && actionIcon != null) {
            CommentManager.getInstance().voteSupport(activity, model.getCi(), false, model, actionView, actionIcon);
        }
    }

    @SuppressLint("SetTextI18n")
    public void oppose(CommentTostModel model) {
        if (actionView != null && actionIcon != null) {
            CommentManager.getInstance().voteOppose(activity, model.getCi(), false, model, actionView, actionIcon);
        }
    }
}
