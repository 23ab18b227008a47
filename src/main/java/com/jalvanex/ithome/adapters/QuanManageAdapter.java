/*
 * Binds two row types into one list: type 0 shows a post with its author, forum and reply count,
 * and type 1 shows a reply together with the post it answers, its vote counts and its action
 * buttons. The constructor registers both layouts, keeps the display mode and opens a preferences
 * file named after the signed-in user's ID, which remembers per-comment vote flags across binds.
 * Each bind applies theme colors first, then fills the row from its entity. For replies, the vote
 * state is folded into the sign of the cached counts, so the click handlers and later binds share
 * it. The mode decides which reply actions appear.
 */
package com.jalvanex.ithome.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentManager;
import com.jalvanex.ithome.account.PostActions;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.callbacks.ActionClickListener;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.CommentTostModel;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.QMMyComment;
import com.jalvanex.ithome.entities.QuanManageEntity;
import com.jalvanex.ithome.entities.UserManageFinish;
import com.jalvanex.ithome.helpers.BigBangHelper;
import com.jalvanex.ithome.helpers.NeighborhoodCenterHelper;
import com.jalvanex.ithome.helpers.ReportHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.CommentActivity;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.QuanUnfoldActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.LinkTextHelper;
import com.jalvanex.ithome.utils.ResourceUtils;

import java.util.List;

public class QuanManageAdapter extends BaseMultiTypeAdapter {

    /**
     * Chooses the reply row's actions: 1 hides the complain and reply buttons and moves the flower
     * and shit views, 2 shows both buttons and styles the nickname, and other values change
     * neither.
     */
    private int mode;
    /**
     * Cast from the constructor's Activity, so a caller must pass a BaseActivity or construction
     * throws ClassCastException.
     */
    private BaseActivity activity;
    /**
     * Holds one boolean per voted comment, keyed "s" plus the comment ID for support and "a" plus
     * the ID for against; the click handlers write and remove these keys.
     */
    private SharedPreferences prefs;

    /**
     * Every item is cast to QuanManageEntity, so the list may hold only that type.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item){
        bindManageItem(helper, (QuanManageEntity)item);
    }

    public QuanManageAdapter(Activity activity, int mode, List arrayList) {
        super(arrayList);
        addItemType(0, R.layout.item_quan_manage_post);
        addItemType(1, R.layout.item_quan_manage_reply);
        this.mode = mode;
        this.activity = (BaseActivity)activity;
        // With no user info the name is just "qplt_", so all signed-out use shares one vote file,
        // and each signed-in user gets a separate one.
        String prefName = "qplt_" + ((UserInfoController.getInstance().getUserInfo()!=null)? UserInfoController.getInstance().getUserInfo().getUserID() : "");
        prefs = this.activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    protected void bindManageItem(final BaseViewHolder helper, QuanManageEntity item) {
        // Runs the base adapter's own binding before the row-specific work below.
        super.convert(helper, item);

        boolean isColorReverse = ThemeHelper.getInstance().isColorReverse();

        final int textColorCore = ThemeHelper.getInstance().getCoreTextColor();
        int textColorAdditional = ThemeHelper.getInstance().getDescTextColor();
        // These views exist in both layouts, so they are themed before the switch on item type.
        helper.setTextColor(R.id.tv_userLevel, textColorAdditional).
                setTextColor(R.id.tv_nickname, textColorCore).
                setTextColor(R.id.tv_city, textColorAdditional).
                setTextColor(R.id.tv_date, textColorAdditional).
                setTextColor(R.id.tv_content, textColorCore);

        int itemType = item.getItemType();
        switch (itemType){
            case 0:
                IthomeQuanItem m1 = item.getIthomeQuanItem();
                ImageLoader.getInstance().displayAvatar(mContext, m1.getUid(), (ImageView) helper.getView(R.id.iv_avatar));
                CommonUtils.setDeviceTail((TextView) helper.getView(R.id.tv_tail), m1.getTa(), m1.getClient());
                helper.setText(R.id.tv_nickname, UserCenterActivity.resolveNickname(m1.getUid(), CommonUtils.decodeUnicodeEscapes(m1.getUn())))
                        .setText(R.id.tv_city, CommonUtils.addSignature(m1.getCity()))
                        .setText(R.id.tv_date, CommonUtils.formatDate(m1.getPt(), "yyyy-MM-dd HH:mm"))
                        .setText(R.id.tv_content, EmojiManager.toSpannable(mContext, m1.getT()))
                        .setText(R.id.tv_forum, m1.getCn())
                        .setText(R.id.tv_reply, String.valueOf(m1.getRc()))
                        .setTextColor(R.id.tv_forum, textColorAdditional)
                        .setTextColor(R.id.tv_hit, textColorAdditional)
                        .setTextColor(R.id.tv_reply, textColorAdditional);
                break;
            case 1:
                // These locals point at the iv_flower and iv_shit views, which every reply bind
                // hides. The vote icons are set on R.id.iv_support and R.id.iv_against instead;
                // these two views are only re-margined in mode 1 and animated by the vote
                // handlers.
                final ImageView iv_support = helper.getView(R.id.iv_flower);
                final ImageView iv_against = helper.getView(R.id.iv_shit);
                iv_support.setVisibility(View.GONE);
                iv_against.setVisibility(View.GONE);
                final QMMyComment qMMyComment = item.getQMMyComment();
                final CommentTostModel m2 = qMMyComment.getM();

                helper.setTextColor(R.id.tv_floor, textColorAdditional)
                        .setTextColor(R.id.tv_support, textColorCore)
                        .setTextColor(R.id.tv_against, textColorCore)
                        .setTextColor(R.id.tv_open, textColorCore)
                        .setTextColor(R.id.tv_complain, textColorCore)
                        .setTextColor(R.id.tv_reply, textColorCore)
                        .setBackgroundColor(R.id.rl_origin, isColorReverse ? ThemeHelper.getInstance().getChildFloorBackgroundColor() : Color.parseColor("#f9f9f9"))
                        .setTextColor(R.id.tv_content_origin, textColorCore)
                        .setImageDrawable(R.id.iv1, ThemeHelper.getTintDrawable(R.drawable.arrow_top_hot_comment, ThemeHelper.getInstance().getSourceTitleBgColor()))
                        .setBackgroundColor(R.id.tv_title, ThemeHelper.getInstance().getSourceTitleBgColor())
                        .setTextColor(R.id.tv_title, ThemeHelper.getInstance().getSourceTitleColor());

                ImageLoader.getInstance().displayAvatar(mContext, m2.getUi(), (ImageView) helper.getView(R.id.iv_avatar));
                CommonUtils.setDeviceTail((TextView) helper.getView(R.id.tv_tail), m2.getTa(), m2.getCl());

                helper.setText(R.id.tv_nickname, UserCenterActivity.resolveNickname(m2.getUi(), CommonUtils.decodeUnicodeEscapes(m2.getN())))
                        .setText(R.id.tv_city, CommonUtils.addSignature(CommonUtils.decodeUnicodeEscapes(m2.getY())))
                        .setText(R.id.tv_date, CommonUtils.formatDate(m2.getT(), "yyyy-MM-dd HH:mm"))
                        .setText(R.id.tv_floor, m2.getSF());

                // The link-processed text is cached on the entity. On the first bind the view goes
                // to LinkTextHelper and its result is stored, and later binds of the same entity
                // set the cached text directly.
                if(!TextUtils.isEmpty(m2.getProcessedContent())){
                    helper.setText(R.id.tv_content, m2.getProcessedContent());
                }else{
                    String commentContent = LinkTextHelper.setTextWithLinks((TextView) helper.getView(R.id.tv_content), CommonUtils.decodeUnicodeEscapes(m2.getC()), m2.getpUi());
                    m2.setProcessedContent(commentContent);
                }

                // In mode 2 the nickname takes its color and trailing icon from the comment's IR
                // flag and M value. With no icon the drawables are cleared, so a recycled view
                // does not keep an icon from another row.
                if(this.mode == 2) {
                    TextView text = (TextView) helper.getView(R.id.tv_nickname);
                    text.setTextColor(CommonUtils.getTailColorForTheme(activity, m2.isIr(), m2.getM(), textColorCore));
                    int tailIconRes = CommonUtils.getTailIconRes(m2.isIr(), m2.getM());
                    if (tailIconRes != 0) {
                        text.setCompoundDrawables(null, null, CommonUtils.getScaledDrawable(activity, tailIconRes, 14.0F), null);
                        text.setCompoundDrawablePadding(CommonUtils.dpToPx(activity, 4.0F));
                    } else {
                        text.setCompoundDrawables(null, null, null, null);
                    }
                }

                helper.setText(R.id.tv_nickname_origin, CommonUtils.decodeUnicodeEscapes(qMMyComment.getN()))
                        .setTextColor(R.id.tv_nickname_origin, textColorAdditional);

                // Same caching as for the reply text, here for the quoted post's content.
                if(!TextUtils.isEmpty(qMMyComment.getProcessedContent())){
                    helper.setText(R.id.tv_content_origin, qMMyComment.getProcessedContent());
                }else{
                    String commentContent = LinkTextHelper.setTextWithLinks((TextView) helper.getView(R.id.tv_content_origin), CommonUtils.decodeUnicodeEscapes(qMMyComment.getR()), qMMyComment.getpUi());
                    qMMyComment.setProcessedContent(commentContent);
                }

                // The post title is wrapped as 原帖：「title」 and passed through the emoji converter;
                // tapping it opens the post.
                helper.setText(R.id.tv_title, EmojiManager.toSpannable(mContext, "原帖：「" + CommonUtils.decodeUnicodeEscapes(qMMyComment.getT()) + "」"));
                // BaseViewHolder.setGone(id, false) hides the view, so mode 1 removes complain and
                // reply and sets the flower and shit right margins to 73dp and 13dp.
                if(this.mode == 1){
                    helper.setGone(R.id.tv_complain, false).setGone(R.id.tv_reply, false);
                    final ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) iv_support.getLayoutParams();
                    final ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) iv_against.getLayoutParams();
                    params1.rightMargin = CommonUtils.dpToPx(mContext, 73.0F);
                    params2.rightMargin = CommonUtils.dpToPx(mContext, 13.0F);
                }else if(this.mode == 2){
                    // Mode 2 shows both buttons and labels complain 管理 for premium VIP users, or
                    // 举报 otherwise.
                    helper.setGone(R.id.tv_complain, true).setText(R.id.tv_complain, UserInfoController.getInstance().isPremiumVip() ? "管理" : "举报").setGone(R.id.tv_reply, true);
                }

                // A negative count means the current user has cast that vote; the displayed number
                // is its absolute value.
                int s = m2.getS();
                int a = m2.getA();

                // If the stored flag says "supported" but the count is not yet negative, it is
                // negated here: 5 becomes -5. A count of 0 first becomes 1 and then -1, because -0
                // could not carry the mark.
                if(prefs.getBoolean("s" + m2.getCi(), false) && s>=0){
                    if(s==0){
                        s++;
                    }
                    s = -s;
                    m2.setS(s);
                }

                // A supported row shows the against count unmarked, since the handlers refuse an
                // against vote while support is set.
                if (s < 0) {
                    //表示已经支持过了，不能点反对了
                    helper.setText(R.id.tv_support, String.valueOf(Math.abs(m2.getS())))
                            .setText(R.id.tv_against, String.valueOf(m2.getA()))
                            .setImageResource(R.id.iv_support, ResourceUtils.getSupportIcon(true))
                            .setImageResource(R.id.iv_against, ResourceUtils.getAgainstIcon(false));

                } else {
                    helper.setText(R.id.tv_support, String.valueOf(Math.abs(m2.getS())))
                            .setImageResource(R.id.iv_support, ResourceUtils.getSupportIcon(false));
                    // The against flag is folded only when there is no support, the same way: 0
                    // becomes -1 and 3 becomes -3.
                    if(prefs.getBoolean("a" + m2.getCi(), false) && a>=0){
                        if(a==0){
                            a++;
                        }
                        a = -a;
                        m2.setA(a);
                    }
                    helper.setText(R.id.tv_against, String.valueOf(Math.abs(m2.getA())))
                            .setImageResource(R.id.iv_against, ResourceUtils.getAgainstIcon(!(a >= 0)));
                }

                // Support toggles. It is refused with a toast when an against vote exists;
                // otherwise it votes or un-votes, updates the sign-encoded count and the icon, and
                // records or clears the preference flag.
                helper.getView(R.id.ll_support).setOnClickListener(new ActionClickListener() {
                    @Override
                    public void onAction() {
                        int commentId = m2.getCi();
                        int a = m2.getA();
                        int s = m2.getS();
                        try {
                            // a is negative only when this user has voted against.
                            if (a < 0) {
                                Toast.makeText(activity, "您已经投过票了", Toast.LENGTH_SHORT).show();
                            } else {
                                if (s < 0) {
                                    PostActions.voteReply(Utils.getApp(), commentId, true, false);
                                    // Un-voting: -6 becomes 5, shown as 5, and the stored flag is
                                    // removed.
                                    m2.setS(Math.abs(s) - 1);
                                    helper.setText(R.id.tv_support, String.valueOf(Math.abs(m2.getS())))
                                            .setImageResource(R.id.iv_support, ResourceUtils.getSupportIcon(false));
                                    prefs.edit().remove("s" + commentId).apply();
                                } else {
                                    PostActions.voteReply(Utils.getApp(), commentId, true, true);
                                    // Voting: 5 becomes -6, shown as 6, marked as voted and stored
                                    // under "s" plus the comment ID.
                                    m2.setS(-(s + 1));
                                    helper.setText(R.id.tv_support, String.valueOf(Math.abs(m2.getS())))
                                            .setImageResource(R.id.iv_support, ResourceUtils.getSupportIcon(true));
                                    CommentManager.animateVoteChange(iv_support, true);
                                    prefs.edit().putBoolean("s" + commentId, true).apply();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
                // Mirror of the support handler for the against vote. It is blocked when support
                // is set and keeps its flag under "a" plus the comment ID.
                helper.getView(R.id.ll_against).setOnClickListener(new ActionClickListener() {
                    @Override
                    public void onAction() {
                        int commentId = m2.getCi();
                        int s = m2.getS();
                        int a = m2.getA();
                        try {
                            if (s < 0) {
                                Toast.makeText(activity, "您已经投过票了", Toast.LENGTH_SHORT).show();
                            } else {
                                if (a < 0) {
                                    PostActions.voteReply(Utils.getApp(), commentId, false, false);
                                    // Un-voting against: -4 becomes 3.
                                    m2.setA(Math.abs(a) - 1);
                                    helper.setText(R.id.tv_against, String.valueOf(Math.abs(m2.getA())))
                                            .setImageResource(R.id.iv_against, ResourceUtils.getAgainstIcon(false));
                                    prefs.edit().remove("a" + commentId).apply();
                                } else {
                                    PostActions.voteReply(Utils.getApp(), commentId, false, true);
                                    // Voting against: 3 becomes -4, shown as 4.
                                    m2.setA(-(a + 1));
                                    helper.setText(R.id.tv_against, String.valueOf(Math.abs(m2.getA())))
                                            .setImageResource(R.id.iv_against, ResourceUtils.getAgainstIcon(true));
                                    CommentManager.animateVoteChange(iv_against, false);
                                    prefs.edit().putBoolean("a" + commentId, true).apply();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
                // Throttled. Premium VIP users open the manage flow for this reply, and everyone
                // else opens a report with the reply's author, ID, text and the post's title and
                // ID.
                helper.getView(R.id.tv_complain).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottleUtils.isClickAllowed()) {
                            return;
                        }
                        if(UserInfoController.getInstance().isPremiumVip()){
                            // 进入用户管理进度页面
                            NeighborhoodCenterHelper.openUserManager(activity, "postReply", NeighborhoodCenterHelper.TYPE.POST_REPLY, m2.getUi(), m2.getCi(), m2.getC(), m2, new NeighborhoodCenterHelper.MgrCallback() {
                                @Override
                                public void onResult(Object o) {
                                    handleFinish((UserManageFinish)o);
                                }
                                public void handleFinish(UserManageFinish mgrFinish) {
                                    // When the manage result asks for the content to be deleted,
                                    // the reply is marked with R set to 4 and its row is dropped
                                    // from the list.
                                    if(mgrFinish!=null && mgrFinish.isNeedDeleteContent()){
                                        m2.setR(4);
                                        // The holder's adapter position counts header rows and the
                                        // data list does not, so the header count is subtracted to
                                        // find the item to remove.
                                        QuanManageAdapter.this.remove(helper.getAdapterPosition() - QuanManageAdapter.this.getHeaderLayoutCount());
                                    }
                                }
                            });
                        }else{
                            ReportHelper.open(activity, 3, m2.getUi(), m2.getCi(), CommonUtils.decodeUnicodeEscapes(m2.getN()), CommonUtils.decodeUnicodeEscapes(m2.getC()), CommonUtils.decodeUnicodeEscapes(qMMyComment.getT()), qMMyComment.getI());
                        }
                    }
                });
                // The reply listener is attached only when the button is visible at bind time,
                // which mode 2 guarantees and mode 1 rules out.
                if(helper.getView(R.id.tv_reply).getVisibility() == View.VISIBLE){
                    helper.getView(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottleUtils.isClickAllowed()) {
                                return;
                            }
                            String customReplyTip = m2.getSF().concat(" ").concat(CommonUtils.decodeUnicodeEscapes(m2.getN()));
                            // The hint reads floor, a space, then the decoded nickname. The parent
                            // ID is L, or the comment's own ID when L is 0.
                            CommentActivity.launchPostReply(activity, 3, qMMyComment.getI(), m2.getCi(), m2.getL() == 0 ? m2.getCi() : m2.getL(), "0", customReplyTip, CommonUtils.decodeUnicodeEscapes(m2.getC()), 0, 0, -1);
                        }
                    });
                }
                helper.getView(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuanPostActivity.launchWithBundle((Context) activity, qMMyComment.getI(), (Bundle) null);
                    }
                });

                // 捷径1：给头像以及昵称区域设置点击事件
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserPageActivity.launchWithAvatar(activity, m2.getUi(), CommonUtils.decodeUnicodeEscapes(m2.getN()), helper.getView(R.id.iv_avatar));
                    }
                };
                // The avatar, nickname and date share one listener that opens the author's page,
                // passing the avatar view along.
                helper.getView(R.id.iv_avatar).setOnClickListener(onClickListener);
                helper.getView(R.id.tv_nickname).setOnClickListener(onClickListener);
                helper.getView(R.id.tv_date).setOnClickListener(onClickListener);
                // Opens the unfold screen for this comment within its post.
                helper.getView(R.id.tv_open).setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        QuanUnfoldActivity.start(activity, m2.getCi(), qMMyComment.getI());
                    }
                });
                break;
        }

        // Runs for both row types, attaching the helper to the whole row and its main content
        // view.
        BigBangHelper.attachTo(helper.getConvertView(), helper.getView(R.id.tv_content));
    }

}
