/*
 * Binds each row of a comment list to the view for its item type. The rows are headers, main
 * comments, reply rows, fold rows and a button that loads more hot comments. The constructor maps
 * each integer item type to a layout, and every bind goes through bindFloor, which switches on
 * that type. Clicks go one of three ways: they post EventBus events tagged with this page's
 * pageTag, open other screens, or store the clicked views in fields and call CommentManager to
 * vote. Public helpers remove rows by comment id, including a main comment's reply rows. Vote
 * marks are read from SharedPreferences kept per logged-in user.
 */
package com.jalvanex.ithome.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatButton;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentLoader;
import com.jalvanex.ithome.account.CommentManager;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.account.UserInfoManager;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.ithome.entities.ITAccountEntity;
import com.jalvanex.ithome.helpers.BigBangHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.CommentActivity;
import com.jalvanex.ithome.ui.CommentListActivity;
import com.jalvanex.ithome.ui.HotCommentViewActivity;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.ui.fragments.LiveCommentsFragment;
import com.jalvanex.ithome.utils.ClickableLinkMovement;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.LinkTextHelper;
import com.jalvanex.ithome.utils.ResourceUtils;
import com.jalvanex.ithome.views.BorderTextView;
import com.jalvanex.ithome.views.CustomInsetsLinearLayout;
import com.jalvanex.ithome.views.CustomTextSizeTextView;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter over CommentFloorAllEntity rows. Most binding state lives in mutable fields set through
 * setters, and bindFloor reads those fields on every bind. A setter change only shows on screen
 * once the affected rows are bound again.
 */
@SuppressLint("RestrictedApi")
public class CommentListAdapter extends BaseMultiTypeAdapter<CommentFloorAllEntity, BaseViewHolder> {

    public static final String ACCOUNT_ENTITY_KEY = "itAccountEntity";

    private BaseActivity activity;
    private int newsId;
    private String newsSource;
    private String liveId;
    private int commentListType;

    /**
     * Copied from the activity's uniqueId in the constructor and added to the order-switch events
     * and to the reply link spans. Receivers can use it to tell which page posted the event.
     */
    private String pageTag;

    /**
     * Preferences file holding one boolean per comment id, under the keys SUPPORT_KEY_PREFIX + cid
     * and AGAINST_KEY_PREFIX + cid. bindFloor reads these flags to show a comment as already
     * supported or opposed.
     */
    private SharedPreferences likeStatePrefs;

    /**
     * Key prefixes for likeStatePrefs. For comment id 123, the support flag is stored under "s123"
     * and the oppose flag under "a123".
     */
    public static final String SUPPORT_KEY_PREFIX = "s";
    public static final String AGAINST_KEY_PREFIX = "a";

    /**
     * Every item in the data list is a CommentFloorAllEntity.
     */
    @Override
    protected void convert(BaseViewHolder helper, CommentFloorAllEntity item) {
        // All binding is done in bindFloor, so any subclass that overrides bindFloor changes how
        // every row type is drawn.
        bindFloor(helper, item);
    }

    /**
     * Selects which live-header tab is active. Mode 11 is set by the all button and mode 10 by the
     * hot button, and updateLiveTabs styles the two buttons from this value. The click handlers
     * change this field directly as well as the setter.
     */
    private int liveOrderMode;
    private CommentListAdapter.OrderChangeListener orderListener;

    public void setOrderListener(CommentListAdapter.OrderChangeListener listener) {
        this.orderListener = listener;
    }

    /**
     * Set to true when a top header (type 10) or hot header (type 6) is bound, and nothing in this
     * class sets them back. On NewsInfoActivity they decide whether the hot and all headers get
     * extra vertical margins. The result therefore depends on which headers were bound earlier.
     */
    private boolean topHeaderShown;
    private boolean hotHeaderShown;



    /**
     * Called only by the type 7 header's order toggle, with the new direction, after the
     * SwitchOrderEvent has been posted.
     */
    public interface OrderChangeListener {
        void onOrderChanged(boolean descending);
    }

    private boolean showAllFloors;

    public void setShowAllFloors(boolean showAllFloors) {
        this.showAllFloors = showAllFloors;
    }

    /**
     * Comment id whose reply row (types 1 to 4) gets a highlight background. A value that matches
     * no comment highlights nothing.
     */
    private int selectedCid;

    public void setSelectedCid(int selectedCid) {
        this.selectedCid = selectedCid;
    }

    /**
     * When true, both reply click handlers show a toast and return before opening the reply
     * screen. Voting is not affected.
     */
    private boolean commentDisabled;

    public void setCommentDisabled(boolean commentDisabled) {
        this.commentDisabled = commentDisabled;
    }

    public void setLiveOrderMode(int liveOrderMode) {
        this.liveOrderMode = liveOrderMode;
    }

    /**
     * Chooses the label and icon of the type 7 header's order toggle. Clicking the toggle does not
     * change this field; it only posts the opposite direction to the event bus and the listener.
     */
    private boolean descendingOrder = true;

    public void setDescendingOrder(boolean descendingOrder) {
        this.descendingOrder = descendingOrder;
    }

    /**
     * Direction for the live header (type 8). Unlike descendingOrder, the live toggle flips this
     * field itself before posting the event.
     */
    private boolean liveDescendingOrder = true;

    /**
     * Grey page mode. When true, names, tails and vote counts take the core text colour, images
     * are made greyscale, and the badges use the grey colours from getTopIconColor.
     */
    private boolean useGreyPageColor;

    public void setUseGreyColor(boolean useGreyPageColor) {
        this.useGreyPageColor = useGreyPageColor;
    }

    /**
     * User compared against each comment's user id (getUi). When they match and the id is
     * positive, the tv_main_news_author badge is shown. A null user never matches.
     */
    private ITAccountEntity currentUser;

    public void setCurrentUser(ITAccountEntity currentUser) {
        this.currentUser = currentUser;
    }

    public void setNewsSource(String newsSource) {
        this.newsSource = newsSource;
    }

    /**
     * Needs a BaseActivity, because the adapter reads its uniqueId and later uses it to start
     * activities and to get preferences. The data list is handed to the base adapter unchanged.
     */
    public CommentListAdapter(BaseActivity activity, List data, int newsId, String newsSource,
                              String liveId, int commentListType) {
        super(data);
        this.activity = activity;
        this.newsId = newsId;
        this.newsSource = newsSource;
        this.liveId = liveId;
        this.commentListType = commentListType;
        this.pageTag = activity.uniqueId;
        // The preferences file is named "cmlt_" followed by the current user id, so each account
        // keeps its own vote flags. With no user logged in, all flags share the file named
        // "cmlt_".
        likeStatePrefs = this.activity.getSharedPreferences(UserInfoController.getInstance().getUserInfo() != null
                ? "cmlt_" + UserInfoController.getInstance().getUserInfo().getUserID() : "cmlt_", Context.MODE_PRIVATE);
        // Registers a layout for each item type. Types 1 to 4 share one reply layout and differ
        // only in how bindFloor handles the separator line, so any new type needs both a mapping
        // here and a case in bindFloor.
        addItemType(10, R.layout.list_comment_header_top_item);
        addItemType(6, R.layout.list_comment_header_hot_item);
        addItemType(7, R.layout.list_comment_header_all_item);
        addItemType(8, R.layout.list_comment_header_live_item);
        addItemType(0, R.layout.activity_news_comment_item_floor);
        addItemType(1, R.layout.activity_news_comment_item_floors);
        addItemType(2, R.layout.activity_news_comment_item_floors);
        addItemType(3, R.layout.activity_news_comment_item_floors);
        addItemType(4, R.layout.activity_news_comment_item_floors);
        addItemType(5, R.layout.activity_news_comment_item_floors_fold);
        addItemType(9, R.layout.list_comment_show_all_hot_comment);
    }

    /**
     * Colours are read from ThemeHelper on every bind, so a theme change shows up as rows are
     * bound again. Each case sets visibility, colours and click listeners from scratch because
     * view holders are recycled between rows of the same type.
     */
    protected void bindFloor(final BaseViewHolder helper, CommentFloorAllEntity item) {
        // Runs the base adapter's own binding before this class's type-specific work.
        super.convert(helper, item);

        boolean isColorReverse = ThemeHelper.getInstance().isColorReverse();
        int coreTextColor = ThemeHelper.getInstance().getCoreTextColor();
        int descTextColor = ThemeHelper.getInstance().getDescTextColor();
        int ithomeRedColor = ThemeHelper.getInstance().getIthomeRedColor();
        switch (item.getItemType()) {
            case 7:
                helper.itemView.setEnabled(false);
                helper.setTextColor(R.id.tv_commentList_item_header_all,coreTextColor);
                // Adds 20dp margins above and below the "all comments" title only on
                // NewsInfoActivity, and only when no top or hot header was bound earlier.
                if (activity instanceof NewsInfoActivity && !topHeaderShown && !hotHeaderShown) {
                    RelativeLayout rl_title = helper.getView(R.id.rl_title);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
                    params.setMargins(0, SizeUtils.dp2px( 20.0f), 0, SizeUtils.dp2px( 20.0f));
                    rl_title.setLayoutParams(params);
                }


                TextView tv_order = helper.getView(R.id.tv_order);
                Drawable drawable;
                int drawablePxs = SizeUtils.dp2px( 17.0f);

                // Shows the descending label and icon when descendingOrder is true, otherwise the
                // ascending ones. The tinted drawable is given 17dp bounds because
                // setCompoundDrawables uses the bounds as set.
                if (descendingOrder) {
                    tv_order.setText("倒序");
                    drawable = ThemeHelper.getTintDrawable(R.drawable.ic_order_negative, coreTextColor);
                } else {
                    tv_order.setText("正序");
                    drawable = ThemeHelper.getTintDrawable(R.drawable.ic_order_positive, coreTextColor);
                }
                tv_order.setTextColor(coreTextColor);

                drawable.setBounds( 0,  0, drawablePxs, drawablePxs);
                tv_order.setCompoundDrawables(null, null, drawable, null);
                tv_order.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        // The new direction is read from the label on screen. While it shows the
                        // descending label, the click sends descending = false; any other label
                        // sends true.
                        boolean descending = !TextUtils.equals("倒序", tv_order.getText().toString());
                        // The event carries newsId and pageTag along with the new direction, so
                        // receivers can ignore events from other pages.
                        EventBus.getDefault().post(new CommentListActivity.SwitchOrderEvent(newsId, descending, pageTag));

                        if (orderListener != null) {
                            orderListener.onOrderChanged(descending);
                        }

                    }
                });

                break;
            case 6:
                helper.itemView.setEnabled(false);
                helper.setTextColor(R.id.tv_commentList_item_header_hot,coreTextColor);
                hotHeaderShown = true;
                if (activity instanceof NewsInfoActivity && !topHeaderShown) {
                    TextView tv = helper.getView(R.id.tv_commentList_item_header_hot);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                    params.setMargins((int) Utils.getApp().getResources().getDimension(R.dimen.common_margin_left_right), SizeUtils.dp2px( 20.0f), 0, SizeUtils.dp2px( 20.0f));
                    tv.setLayoutParams(params);
                }
                break;
            case 10:
                helper.itemView.setEnabled(false);
                topHeaderShown = true;
                break;

            case 8:
                helper.itemView.setEnabled(false);

                AppCompatButton btn_itemAll = helper.getView(R.id.btn_item_liveComment_all);
                AppCompatButton btn_itemHot = helper.getView(R.id.btn_item_liveComment_hot);

                TextView tv_order_live = helper.getView(R.id.tv_order);
                Drawable drawableLive;
                int drawablePxsL = SizeUtils.dp2px( 15.0f);


                    // The live toggle uses 15dp icons and the liveDescendingOrder field, not
                    // descendingOrder.
                    if (liveDescendingOrder) {
                        tv_order_live.setText("倒序");
                        drawableLive = ThemeHelper.getTintDrawable(R.drawable.ic_order_negative, coreTextColor);
                    } else {
                        tv_order_live.setText("正序");
                        drawableLive = ThemeHelper.getTintDrawable(R.drawable.ic_order_positive, coreTextColor);
                    }
                    tv_order_live.setTextColor(coreTextColor);

                    drawableLive.setBounds( 0,  0, drawablePxsL, drawablePxsL);
                    tv_order_live.setCompoundDrawables(null, null, drawableLive, null);
                    tv_order_live.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void doClick(View v) {
                            // Flips liveDescendingOrder according to the current label and then
                            // posts the new value. The label and icon themselves only change on
                            // the next bind.
                            boolean descending = TextUtils.equals("倒序", tv_order_live.getText().toString());
                            if (descending) {
                                liveDescendingOrder = false;
                            } else {
                                liveDescendingOrder = true;
                            }
                            EventBus.getDefault().post(new CommentListActivity.SwitchOrderEvent(newsId, liveDescendingOrder, pageTag));
                        }
                    });

                // Styles the tabs for the current mode before the listeners are attached. Each
                // button's handler acts only when the other tab is active, so clicking the tab
                // that is already active does nothing.
                updateLiveTabs(btn_itemAll,btn_itemHot,tv_order_live, liveOrderMode);
                btn_itemAll.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        // Switches from mode 10 to mode 11, restyles the tabs at once and posts
                        // HotAllSwitchEvent with the new mode.
                        if (liveOrderMode == 10) {
                            liveOrderMode = 11;
                            updateLiveTabs(btn_itemAll,btn_itemHot,tv_order_live, liveOrderMode);

                            EventBus.getDefault().post(new LiveCommentsFragment.HotAllSwitchEvent(newsId, liveOrderMode));
                        }
                    }
                });
                btn_itemHot.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        if (liveOrderMode == 11) {
                            liveOrderMode = 10;
                            updateLiveTabs(btn_itemAll,btn_itemHot,tv_order_live, liveOrderMode);

                            EventBus.getDefault().post(new LiveCommentsFragment.HotAllSwitchEvent(newsId, liveOrderMode));
                        }
                    }
                });

                break;
            case 0:
                // Main comment row. The report view starts hidden, and the hot/top branch below
                // may show it again as the expand button.
                helper.setGone(R.id.tv_report, false);
                CommentFloorEntity entity = item.getM();
                ImageView iv_flower = helper.getView(R.id.iv_flower);
                final ImageView iv_shit = helper.getView(R.id.iv_shit);
                iv_flower.setVisibility(View.GONE);
                iv_shit.setVisibility(View.GONE);

                // The author badge needs a logged-in user, a positive comment user id and an exact
                // id match.
                boolean isSelf = currentUser != null && entity.getUi() > 0 && entity.getUi() == currentUser.getUserId();
                helper.getView(R.id.tv_main_news_author).setVisibility(isSelf ? View.VISIBLE : View.GONE);
                int mainNewsAuthorIconColor = ThemeHelper.getInstance().getCommnentNewsAuthorIconColor();
                helper.setBackgroundColor(R.id.tv_main_news_author, useGreyPageColor ? coreTextColor : mainNewsAuthorIconColor);

                if (entity != null) {
                    helper.setTextColor(R.id.tv_floor, descTextColor)
                            .setTextColor(R.id.tv_content, coreTextColor)
                            .setTextColor(R.id.tv_report, coreTextColor)
                            .setTextColor(R.id.tv_reply, coreTextColor)
                            .setTextColor(R.id.tv_date_address, descTextColor)
                            .setTextColor(R.id.tv_support, ThemeHelper.getInstance().getSupportTextColor())
                            .setTextColor(R.id.tv_against, ThemeHelper.getInstance().getAgainstTextColor())
                            .setTextColor(R.id.tv_userLevel,descTextColor)
                            .setBackgroundRes(R.id.tv_userLevel, !isColorReverse ? R.drawable.tv_comment_list_level_bg : R.drawable.tv_comment_list_level_bg_night)
                            .setBackgroundColor(R.id.v_sep_line,ThemeHelper.getInstance().getLineColor())
                            .setAlpha(R.id.iv_avatar,ThemeHelper.getInstance().getImgAlpha())
                            .setAlpha(R.id.ll_medals,ThemeHelper.getInstance().getImgAlpha())
                    ;

                    CustomTextSizeTextView content = helper.getView(R.id.tv_content);
                    content.setUseGreyColor(useGreyPageColor);

                    ImageLoader.getInstance().displayResourceImage(mContext, entity.getUi(), (ImageView) helper.getView(R.id.iv_avatar));

                    // Hot and top comments turn tv_report into an expand button with the reply
                    // count from getHfc. With "12" the label becomes "展开(12)" and the button is
                    // shown. An empty count becomes "0", which hides the button. The floor text
                    // comes from the row item, not from the inner entity.
                    if (item.isH() || item.isTopComment()) {
                        String fHotCount = item.getHfc();
                        String fHotCountFinal;
                        if (!TextUtils.isEmpty(fHotCount)) {
                            fHotCountFinal = "展开(" + fHotCount + ")";
                        } else {
                            fHotCountFinal = "展开";
                            fHotCount = "0";
                        }
                        helper.setGone(R.id.tv_reply, true)
                                .setGone(R.id.tv_report, Integer.valueOf(fHotCount) > 0)
                                .setText(R.id.tv_report, fHotCountFinal)
                                .setText(R.id.tv_floor, item.getSF())
                                .setGone(R.id.tv_top_icon, item.isTopComment());
                        BorderTextView tv_top_icon = helper.getView(R.id.tv_top_icon);
                        tv_top_icon.setTextColor(ithomeRedColor);
                        tv_top_icon.setBorderColor(ithomeRedColor);
                    } else {
                        // Plain main comments show the entity's floor text, or nothing when it is
                        // empty, and never show the top badge.
                        String sF = entity.getSF();
                        String floorTag = TextUtils.isEmpty(sF) ? "" : sF;
                        helper.setGone(R.id.tv_reply, true)
                                .setGone(R.id.tv_report, false)
                                .setText(R.id.tv_floor, floorTag)
                                .setGone(R.id.tv_top_icon, false);
                    }
                    helper.setText(R.id.tv_userLevel,activity.getString(R.string.user_level_prefix) + entity.getUl());

                    helper.setText(R.id.tv_name, UserCenterActivity.resolveNickname(entity.getUi(), CommonUtils.decodeUnicodeEscapes(entity.getN())))
                            .setTextColor(R.id.tv_name, CommonUtils.getTailColor(entity.isVip(), entity.getM(), entity.isIr()));
                    CommonUtils.setVipTag((TextView) helper.getView(R.id.tv_name), entity.isVip());
                    CommonUtils.bindTailIcon((TextView) helper.getView(R.id.tv_name), (ImageView) helper.getView(R.id.iv_tag_rm), entity.getM(), entity.isIr());
                    TextView tv_tail = helper.getView(R.id.tv_tail);
                    // inflateContent(commentListType) chooses between the two device-tail styles
                    // here, and below it also decides whether the content is decoded.
                    if (CommentListActivity.inflateContent(commentListType)) {
                        CommonUtils.setDeviceTail(tv_tail, entity.getTa(), entity.getCl());
                    } else {
                        CommonUtils.setDeviceTailNight(tv_tail, entity.getTa(), entity.getCl());
                    }

                    // The essence icon is shown at 60% alpha only for a hot row whose entity is
                    // marked as best.
                    if (item.isH() && entity.isCheckBest()) {
                        helper.setImageResource(R.id.iv_essence, ResourceUtils.getCommentEssenceIcon())
                        .setGone(R.id.iv_essence,true);
                        helper.setAlpha(R.id.iv_essence,0.6f);
                    } else {
                        helper.setGone(R.id.iv_essence,false);
                    }

                    // Joins the signed location with the time in "yyyy-MM-dd HH:mm" format, then
                    // trims the result so an empty location leaves no space at the start.
                    String address = CommonUtils.addSignature(CommonUtils.decodeUnicodeEscapes(entity.getY())) + " " + CommonUtils.formatTimestamp(entity.getT(), "yyyy-MM-dd HH:mm");
                    helper.setText(R.id.tv_date_address, address.trim());

                    // When there is a modification time, shows the modified tag. Clicking it opens
                    // the "commentdiff" server URL with this comment's id appended.
                    if (TextUtils.isEmpty(entity.getMT())) {
                        helper.setGone(R.id.tv_tag_modify, false);
                    } else {
                        helper.setText(R.id.tv_tag_modify, "发布者在 ".concat(CommonUtils.formatDate(entity.getMT(), "yyyy-MM-dd HH:mm")).concat(" 修改"))
                                .setTextColor(R.id.tv_tag_modify, ThemeHelper.getInstance().getDescTextColor())
                                .setGone(R.id.tv_tag_modify, true);
                        helper.getView(R.id.tv_tag_modify).setOnClickListener(new SafeClickListener() {
                            @Override
                            public void doClick(View v) {
                                String historyUrl = ServerInterfaceHelper.getInstance().get("commentdiff")
                                        .concat("&id=" + entity.getCi());
                                UriJumpHelper.handleJump(mContext, historyUrl);
                            }
                        });
                    }
                    // Resets the background, gravity and padding of the content view, since a
                    // recycled holder may carry values set for another row.
                    TextView content2 = helper.getView(R.id.tv_content);
                    content2.setBackgroundResource(0);
                    content2.setGravity(Gravity.TOP);
                    content2.setPadding(0, 0, 0, 0);
                    helper.setGone(R.id.tv_support, true)
                            .setGone(R.id.tv_against, true)
                            .setGone(R.id.tv_reply, true)
                    ;

                    /** 渲染评论 */
                    if (!TextUtils.isEmpty(entity.getProcessedContent())) {
                        content2.setMovementMethod(ClickableLinkMovement.getInstance());
                        content2.setText(entity.getProcessedContent());
                        content2.setFocusable(false);
                        content2.setClickable(false);
                        content2.setLongClickable(false);
                    } else {
                        String rawContent;

                        rawContent = entity.getC();

                        // First bind only: the content is decoded from unicode escapes unless
                        // inflateContent says the raw text is used. LinkTextHelper receives the
                        // TextView, and its result is cached on the entity, so later binds take
                        // the branch above and reuse the cached value.
                        String myContent =  CommentListActivity.inflateContent(commentListType) ? rawContent : CommonUtils.decodeUnicodeEscapes(rawContent);
                        int pUi = entity.getpUi();
                        entity.setProcessedContent(LinkTextHelper.applyLinkSpans((TextView) helper.getView(R.id.tv_content), myContent, pUi, entity.isIr()));
                    }


                    int currentSupportCount = entity.getS();
                    int currentOverCount = entity.getA();
                    int cid = entity.getCi();

                    // 本地记录过支持/反对时，用负数表示已投票
                    if(likeStatePrefs.getBoolean(SUPPORT_KEY_PREFIX + cid,false) && currentSupportCount >= 0){
                        // Example: 5 supports with a stored support flag become -5 and the button
                        // reads "取消(5)". A count of 0 first becomes 1, so the stored value is -1
                        // and the button reads "取消(1)". The negative value is written back to the
                        // entity, so the next bind skips this step.
                        if(currentSupportCount == 0){
                            currentSupportCount++;
                        }
                        currentSupportCount = -currentSupportCount;
                        entity.setS(currentSupportCount);
                    }
                    // Once support is marked, the oppose flag is not checked and the oppose button
                    // keeps its normal label with the absolute count.
                    if (currentSupportCount < 0) {
                        helper.setText(R.id.tv_support,"取消(" + Math.abs(entity.getS()) + ")")
                                .setText(R.id.tv_against,"反对(" + Math.abs(entity.getA()) + ")")
                        ;
                    } else {
                        helper.setText(R.id.tv_support, "支持(" + Math.abs(entity.getS()) + ")");
                        // Marks opposition the same way as support, with the "a" prefix key. For
                        // example, 0 opposes become -1 and the button shows "取消(1)".
                        if(likeStatePrefs.getBoolean(AGAINST_KEY_PREFIX + cid, false) && currentOverCount >= 0){
                            if(currentOverCount == 0){
                                currentOverCount++;
                            }
                            currentOverCount = -currentOverCount;
                            entity.setA(currentOverCount);
                        }
                        if (currentOverCount < 0) {
                            helper.setText(R.id.tv_against,"取消(" + Math.abs(entity.getA()) + ")");
                        } else {
                            helper.setText(R.id.tv_against,"反对(" + Math.abs(entity.getA()) + ")");
                        }
                    }

                    // The medals row is shown only when the contribution or reward level is
                    // positive, and each medal is shown only for its own positive level.
                    if (entity.getTl() <= 0 && entity.getRl() <= 0) {
                        helper.setGone(R.id.ll_medals,false);
                    } else {
                        helper.setGone(R.id.ll_medals,true)
                                .setGone(R.id.rl_medal_contribute, entity.getTl() > 0)
                                .setGone(R.id.rl_medal_reward, entity.getRl() > 0)
                                .setText(R.id.tv_contribute_level, String.valueOf(entity.getTl()))
                                .setText(R.id.tv_reward_level, String.valueOf(entity.getRl()))
                        ;
                    }

                    // The status label and red content text appear only when getR() is nonzero and
                    // the NUserFlag is set on UserInfoController. Otherwise both go back to their
                    // normal state.
                    if(entity.getR() != 0 && UserInfoController.getInstance().isNUserFlag()){
                        helper.setTextColor(R.id.tv_content,ithomeRedColor)
                                .setTextColor(R.id.tv_deleteReason,ithomeRedColor)
                                .setText(R.id.tv_deleteReason, UserInfoManager.getStatusLabel(entity.getR(), entity.isSh()))
                                .setGone(R.id.tv_deleteReason,true)
                        ;
                    } else {
                        helper.setGone(R.id.tv_deleteReason,false)
                                .setTextColor(R.id.tv_content,coreTextColor)
                        ;
                    }

                    // Stores the clicked view and icon in shared fields just before the vote call,
                    // because supportComment reads them and does nothing while either is null. The
                    // values stay until the next vote click, on any row.
                    helper.getView(R.id.tv_support).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void doClick(View v) {
                            clickedTextView = helper.getView(R.id.tv_support);
                            clickedIcon = iv_shit;
                            supportComment(entity);
                        }
                    });

                    helper.getView(R.id.tv_against).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void doClick(View v) {
                            clickedTextView = helper.getView(R.id.tv_against);
                            clickedIcon = iv_shit;
                            opposeComment(entity);
                        }
                    });

                    // Opens the hot-comment view for this comment with request code 1000 and
                    // passes on the grey-mode flag.
                    helper.getView(R.id.tv_report).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void doClick(View v) {
                            // With no live id yet on a LiveActivity, the activity's news title is
                            // stored into the liveId field and used from then on.
                            if (TextUtils.isEmpty(liveId)) {
                                if (activity instanceof LiveActivity) {
                                    liveId = ((LiveActivity) activity).getNewsTitle();
                                }
                            }

                            Intent intent = HotCommentViewActivity.buildCommentIntent(activity, entity.getCi(), newsId, liveId, newsSource, commentListType, 0);
                            intent.putExtra("useGreyPageColor",useGreyPageColor);
                            activity.startActivityForResult(intent, 1000);
                            activity.overridePendingTransition((
                                    R.anim.alpha_in_comment_unfold), R.anim.alpha_out);
                        }
                    });

                    helper.getView(R.id.tv_reply).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void doClick(final View v) {


                            // The reply handler checks commentDisabled at click time, so calling
                            // the setter later affects rows that are already on screen.
                            if (commentDisabled) {
                                Toast.makeText(activity, "该文章禁止评论", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The reply targets the entity's getL() value, or the comment's own id
                            // when that value is 0.
                            int rp_main_floor = entity.getL() == 0 ? entity.getCi() : entity.getL();

                            String floorTag = item.getM().getSF();
                            if (!TextUtils.isEmpty(floorTag)) {
                                String rp_main_userName = ((TextView) helper.getView(R.id.tv_name)).getText().toString();

                                // Keeps only the text after the first "楼" and then appends the
                                // name shown on screen. For "3楼#2" and name "abc" the tag becomes
                                // "#2 abc".
                                if(floorTag.contains("楼")){
                                    floorTag = floorTag.substring(floorTag.indexOf("楼") + 1);
                                }

                                floorTag = floorTag.concat(" " + rp_main_userName);
                            }

                            boolean isHighlighted = item.isH();
                            String responseContent = new Gson().toJson(entity);
                            // Opens the reply screen in mode 1 with this row's adapter position
                            // and the entity as JSON. The flag passed is the negation of
                            // inflateContent, the same flag that is passed to the vote calls.
                            CommentActivity.launchReplyChecked(activity, 1,
                                    CommentListActivity.getNewsIdKey(commentListType), newsId,
                                    entity.getCi(), rp_main_floor, helper.getAdapterPosition(),
                                    floorTag, entity.getC(), isHighlighted,entity.getUi(),
                                    !CommentListActivity.inflateContent(
                                            commentListType), null, responseContent, 0);


                        }
                    });

                    // One listener opens the user page for the avatar, the name and the
                    // date/location line, with the avatar view passed along to launchWithAvatar.
                    View.OnClickListener profileClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserPageActivity.launchWithAvatar(activity, entity.getUi(), CommonUtils.decodeUnicodeEscapes(entity.getN()), helper.getView(R.id.iv_avatar));
                        }
                    };
                    helper.getView(R.id.iv_avatar).setOnClickListener(profileClickListener);
                    helper.getView(R.id.tv_name).setOnClickListener(profileClickListener);
                    helper.getView(R.id.tv_date_address).setOnClickListener(profileClickListener);

                    // This replaces the tv_report text and listener set above, so on these rows
                    // the button posts BackToAllReplyEvent and no longer opens the hot view.
                    if (item.isShowBackToAllReplyBtn()) {
                        helper.setText(R.id.tv_report,"显示所有回复")
                                .setGone(R.id.tv_report,true);

                        helper.getView(R.id.tv_report).setOnClickListener(new SafeClickListener() {
                            @Override
                            public void doClick(View v) {
                                EventBus.getDefault().post(new HotCommentViewActivity.BackToAllReplyEvent());
                            }
                        });
                    }
                    // Attached after the content is set, so BigBangHelper works on the row's
                    // current content view.
                    BigBangHelper.attachTo(helper.itemView, helper.getView(R.id.tv_content));
                    // Grey mode overrides the colours chosen above, so this block has to stay
                    // after them. The tail's first compound drawable is made grey only if one is
                    // present.
                    if (useGreyPageColor) {
                        helper.setTextColor(R.id.tv_name, coreTextColor);
                        CommonUtils.setVipTag((TextView) helper.getView(R.id.tv_name), entity.isVip(), true);
                        CommonUtils.setGrayscale((ImageView) helper.getView(R.id.iv_tag_rm));
                        CommonUtils.setGrayscale((ImageView) helper.getView(R.id.iv_avatar));
                        CommonUtils.setGrayscale(iv_flower);
                        CommonUtils.setGrayscale(iv_shit);
                        helper.setTextColor(R.id.tv_tail, descTextColor);
                        Drawable[] drawables = tv_tail.getCompoundDrawables();
                        if (drawables.length > 0 && drawables[0] != null) {
                            CommonUtils.setGrayscale(drawables[0]);
                        }
                        helper.setTextColor(R.id.tv_support, coreTextColor);
                        helper.setTextColor(R.id.tv_against, coreTextColor);

                        BorderTextView tv_top_icon = helper.getView(R.id.tv_top_icon);
                        tv_top_icon.setTextColor(getTopIconColor());
                        tv_top_icon.setBorderColor(getTopIconColor());

                        // A comment marked for deletion gets a fixed tinted background in both
                        // modes. Otherwise the background is cleared to 0, because the holder is
                        // reused.
                        if (entity.is_isMarkedToDelete()) {
                            helper.setBackgroundColor(R.id.ll_con, Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#470808" : "#f2dcdc"));
                        } else {
                            helper.setBackgroundColor(R.id.ll_con, 0);
                        }

                        LinearLayout ll_con = helper.getView(R.id.ll_con);
                        if (ll_con instanceof CustomInsetsLinearLayout) {
                            ((CustomInsetsLinearLayout)ll_con).setUseGreyColor(useGreyPageColor);
                        }
                    } else {
                        if (entity.is_isMarkedToDelete()) {
                            helper.setBackgroundColor(R.id.ll_con, Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#470808" : "#f2dcdc"));
                        } else {
                            helper.setBackgroundColor(R.id.ll_con, 0);
                        }

                        LinearLayout ll_con = helper.getView(R.id.ll_con);
                        if (ll_con instanceof CustomInsetsLinearLayout) {
                            ((CustomInsetsLinearLayout)ll_con).setUseGreyColor(useGreyPageColor);
                        }
                    }
                }

                break;

            case 1:
            case 2:
            case 3:
            case 4:
                // Reply rows, types 1 to 4. They share the main-row binding logic but add a
                // floor-owner badge, a separator line chosen by type, and selection highlighting.
                helper.setGone(R.id.tv_report, false);
                CommentFloorEntity entity2 = item.getM();
                ImageView iv_flower2 = helper.getView(R.id.iv_flower);
                final ImageView iv_shit2 = helper.getView(R.id.iv_shit);
                iv_flower2.setVisibility(View.GONE);
                iv_shit2.setVisibility(View.GONE);
                BorderTextView tv_main_news_author = helper.getView(R.id.tv_main_news_author);
                boolean isSelf2 = currentUser != null && entity2.getUi() > 0 && entity2.getUi() == currentUser.getUserId();
                tv_main_news_author.setVisibility(isSelf2 ? View.VISIBLE : View.GONE);
                int mainNewsAuthorIconColor2 = ThemeHelper.getInstance().getCommnentNewsAuthorIconColor();
                helper.setBackgroundColor(R.id.tv_main_news_author, useGreyPageColor ? coreTextColor : mainNewsAuthorIconColor2);

                BorderTextView tv_main_floor_author = helper.getView(R.id.tv_main_floor_author);
                // The floor-owner badge needs a positive user id equal to getMainFloorUi(), and is
                // skipped when the self badge is already shown.
                boolean isMainFloor = entity2.getUi() > 0 && entity2.getUi() == entity2.getMainFloorUi() && !isSelf2;
                tv_main_floor_author.setVisibility(isMainFloor ? View.VISIBLE : View.GONE);
                tv_main_floor_author.setBackgroundColor(useGreyPageColor ? coreTextColor : ithomeRedColor);

                if (entity2 != null) {
                    // Types 2 and 3 show the separator line. Types 1 and 4 hide it.
                    switch (item.getItemType()) {
                        case 1:
                        case 4:
                            helper.setGone(R.id.v_sep_line, false);
                            break;
                        case 3:
                            helper.setGone(R.id.v_sep_line, true);
                            break;
                        case 2:
                            helper.setGone(R.id.v_sep_line, true);
                            break;
                        default:
                            helper.setGone(R.id.v_sep_line, false);
                            break;
                    }

                    // The reply background is set here first. The selected-comment and
                    // marked-for-delete colours below come later and can replace it, with the
                    // delete colour applied last.
                    helper.setTextColor(R.id.tv_floor, descTextColor)
                            .setTextColor(R.id.tv_content, coreTextColor)
                            .setTextColor(R.id.tv_report, coreTextColor)
                            .setTextColor(R.id.tv_reply, coreTextColor)
                            .setTextColor(R.id.tv_date_address, descTextColor)
                            .setTextColor(R.id.tv_support, ThemeHelper.getInstance().getSupportTextColor())
                            .setTextColor(R.id.tv_against, ThemeHelper.getInstance().getAgainstTextColor())
                            .setTextColor(R.id.tv_userLevel,descTextColor)
                            .setBackgroundRes(R.id.tv_userLevel, !isColorReverse ? R.drawable.tv_comment_list_level_bg : R.drawable.tv_comment_list_level_bg_night)
                            .setBackgroundColor(R.id.v_sep_line,ThemeHelper.getInstance().getLineColor())
                            .setBackgroundColor(R.id.ll_con, !isColorReverse ? Color.parseColor("#f9f9f9") : ThemeHelper.getInstance().getChildFloorBackgroundColor())
                            .setAlpha(R.id.iv_avatar,ThemeHelper.getInstance().getImgAlpha())
                            .setAlpha(R.id.ll_medals,ThemeHelper.getInstance().getImgAlpha())
                    ;
                    LinearLayout ll_con = helper.getView(R.id.ll_con);
                    if (ll_con instanceof CustomInsetsLinearLayout) {
                        ((CustomInsetsLinearLayout)ll_con).setUseGreyColor(useGreyPageColor);
                    }

                    CustomTextSizeTextView content = helper.getView(R.id.tv_content);
                    content.setUseGreyColor(useGreyPageColor);

                    ImageLoader.getInstance().displayResourceImage(mContext, entity2.getUi(), (ImageView) helper.getView(R.id.iv_avatar));

                    helper.setText(R.id.tv_userLevel,activity.getString(R.string.user_level_prefix) + entity2.getUl());

                    String sF = entity2.getSF();
                    helper.setText(R.id.tv_floor, TextUtils.isEmpty(sF) ? "" : sF);

                    helper.setText(R.id.tv_name, UserCenterActivity.resolveNickname(entity2.getUi(), CommonUtils.decodeUnicodeEscapes(entity2.getN())))
                            .setTextColor(R.id.tv_name, CommonUtils.getTailColor(entity2.isVip(), entity2.getM(), entity2.isIr()));
                    CommonUtils.setVipTag((TextView) helper.getView(R.id.tv_name), entity2.isVip());
                    CommonUtils.bindTailIcon((TextView) helper.getView(R.id.tv_name), (ImageView) helper.getView(R.id.iv_tag_rm), entity2.getM(), entity2.isIr());
                    TextView tv_tail = helper.getView(R.id.tv_tail);
                    if (CommentListActivity.inflateContent(commentListType)) {
                        CommonUtils.setDeviceTail(tv_tail, entity2.getTa(), entity2.getCl());
                    } else {
                        CommonUtils.setDeviceTailNight(tv_tail, entity2.getTa(), entity2.getCl());
                    }

                    String address = CommonUtils.addSignature(CommonUtils.decodeUnicodeEscapes(entity2.getY())) + " " + CommonUtils.formatTimestamp(entity2.getT(), "yyyy-MM-dd HH:mm");
                    helper.setText(R.id.tv_date_address, address.trim());
                    if (TextUtils.isEmpty(entity2.getMT())) {
                        helper.setGone(R.id.tv_tag_modify, false);
                    } else {
                        helper.setText(R.id.tv_tag_modify, "发布者在 ".concat(CommonUtils.formatDate(entity2.getMT(), "yyyy-MM-dd HH:mm")).concat(" 修改"))
                                .setTextColor(R.id.tv_tag_modify, ThemeHelper.getInstance().getDescTextColor())
                                .setGone(R.id.tv_tag_modify, true);
                        helper.getView(R.id.tv_tag_modify).setOnClickListener(new SafeClickListener() {
                            @Override
                            public void doClick(View v) {
                                String historyUrl = ServerInterfaceHelper.getInstance().get("commentdiff")
                                        .concat("&id=" + entity2.getCi());
                                UriJumpHelper.handleJump(mContext, historyUrl);
                            }
                        });
                    }

                    // Highlights the reply whose id equals selectedCid. The default of 0 matches
                    // no row unless a comment id is 0.
                    int cid = selectedCid;
                    if (entity2.getCi() == cid) {
                        helper.setBackgroundColor(R.id.ll_con, Color.parseColor(!ThemeHelper.getInstance().isColorReverse() ? "#f0f0f0" : "#353535"));
                    }

                    // The delete tint is applied last and takes priority over the selection
                    // highlight.
                    if (entity2.is_isMarkedToDelete()) {
                        helper.setBackgroundColor(R.id.ll_con, Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#470808" : "#f2dcdc"));
                    }

                    TextView content2 = helper.getView(R.id.tv_content);
                    content2.setBackgroundResource(0);
                    content2.setGravity(Gravity.TOP);
                    content2.setPadding(0, 0, 0, 0);
                    helper.setGone(R.id.tv_support, true)
                            .setGone(R.id.tv_against, true)
                            .setGone(R.id.tv_reply, true)
                    ;

                    if (!TextUtils.isEmpty(entity2.getProcessedContent())) {
                        content2.setMovementMethod(ClickableLinkMovement.getInstance());
                        content2.setText(entity2.getProcessedContent());
                        content2.setFocusable(false);
                        content2.setClickable(false);
                        content2.setLongClickable(false);
                    } else {
                        String rawContent2;

                        rawContent2 = entity2.getC();
                        String myContent =  CommentListActivity.inflateContent(commentListType) ? rawContent2 : CommonUtils.decodeUnicodeEscapes(rawContent2);

                        int pUi = entity2.getpUi();
                        // Reply rows build their cached spans with applyReplyLinkSpans, which also
                        // receives the parent comment id, pageTag and this comment id.
                        entity2.setProcessedContent(LinkTextHelper.applyReplyLinkSpans((TextView) helper.getView(R.id.tv_content),
                                myContent,pUi, entity2.isIr(),
                                entity2.getpCid(),this.pageTag,entity2.getCi()));
                    }


                    int currentSupport = entity2.getS();
                    int currentOppose = entity2.getA();
                    int cid2 = entity2.getCi();

                    // Same local vote marking as on main rows, with the same example: 0 supports
                    // and a stored flag give -1 and "取消(1)".
                    if(likeStatePrefs.getBoolean(SUPPORT_KEY_PREFIX + cid2,false) && currentSupport >= 0){
                        if(currentSupport == 0){
                            currentSupport++;
                        }
                        currentSupport = -currentSupport;
                        entity2.setS(currentSupport);
                    }
                    if (currentSupport < 0) {
                        helper.setText(R.id.tv_support,"取消(" + Math.abs(entity2.getS()) + ")")
                                .setText(R.id.tv_against,"反对(" + Math.abs(entity2.getA()) + ")")
                        ;
                    } else {
                        helper.setText(R.id.tv_support,"支持(" + Math.abs(entity2.getS()) + ")");
                        if(likeStatePrefs.getBoolean(AGAINST_KEY_PREFIX + cid2,false) && currentOppose >= 0){
                            if(currentOppose == 0){
                                currentOppose++;
                            }
                            currentOppose = -currentOppose;
                            entity2.setA(currentOppose);
                        }
                        if (currentOppose < 0) {
                            helper.setText(R.id.tv_against,"取消(" + Math.abs(entity2.getA()) + ")");
                        } else {
                            helper.setText(R.id.tv_against,"反对(" + Math.abs(entity2.getA()) + ")");
                        }
                    }

                    if (entity2.getTl() <= 0 && entity2.getRl() <= 0) {
                        helper.setGone(R.id.ll_medals,false);
                    } else {
                        helper.setGone(R.id.ll_medals,true)
                                .setGone(R.id.rl_medal_contribute, entity2.getTl() > 0)
                                .setGone(R.id.rl_medal_reward, entity2.getRl() > 0)
                                .setText(R.id.tv_contribute_level, String.valueOf(entity2.getTl()))
                                .setText(R.id.tv_reward_level, String.valueOf(entity2.getRl()))
                        ;
                    }

                    if(entity2.getR() != 0 && UserInfoController.getInstance().isNUserFlag()){
                        helper.setTextColor(R.id.tv_content,ithomeRedColor)
                                .setTextColor(R.id.tv_deleteReason,ithomeRedColor)
                                .setText(R.id.tv_deleteReason, UserInfoManager.getStatusLabel(entity2.getR(), entity2.isSh()))
                                .setGone(R.id.tv_deleteReason,true)
                        ;
                    } else {
                        helper.setGone(R.id.tv_deleteReason,false)
                                .setTextColor(R.id.tv_content,coreTextColor)
                        ;
                    }

                    helper.getView(R.id.tv_support).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void doClick(View v) {
                            clickedTextView = helper.getView(R.id.tv_support);
                            clickedIcon = iv_shit2;
                            supportComment(entity2);
                        }
                    });

                    helper.getView(R.id.tv_against).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void doClick(View v) {
                            clickedTextView = helper.getView(R.id.tv_against);
                            clickedIcon = iv_shit2;
                            opposeComment(entity2);
                        }
                    });

                    helper.getView(R.id.tv_reply).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void doClick(View v) {
                            if (commentDisabled) {
                                Toast.makeText(activity, "该文章禁止评论", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // 向上查找所属的主楼
                            int mainFloorPosition = 0;
                            int mainFloorId = 0;
                            // Walks back from this row to the nearest type 0 row and takes its
                            // comment id and position for the reply. When no such row exists, both
                            // values stay 0.
                            for (int i = helper.getAdapterPosition() - 1; i >= 0; i--) {
                                CommentFloorAllEntity floor = getData().get(i);
                                if (floor.getItemType() == 0) {
                                    mainFloorId = floor.getM().getCi();
                                    mainFloorPosition = i;
                                    break;
                                }
                            }

                            String floorTag = "";

                            // The reply tag is the floor text followed by the displayed name. When
                            // the floor text is empty the tag stays empty and the name is left
                            // out.
                            if (!TextUtils.isEmpty(entity2.getSF())) {
                                floorTag = entity2.getSF();
                                floorTag = floorTag.concat(" " + ((TextView) helper.getView(R.id.tv_name)).getText());
                            }

                            String responseContent = new Gson().toJson(entity2);

                            // Opens the reply screen in mode 2. It passes the found main floor's
                            // id and position, not this row's, and never marks the reply as hot.
                            CommentActivity.launchReplyChecked(activity, 2,
                                    CommentListActivity.getNewsIdKey(commentListType), newsId,
                                    entity2.getCi(), mainFloorId, mainFloorPosition,
                                    floorTag, entity2.getC(), false,entity2.getUi(),
                                    !CommentListActivity.inflateContent(
                                            commentListType), null, responseContent, 0);
                        }
                    });

                    View.OnClickListener profileClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserPageActivity.launchWithAvatar(activity, entity2.getUi(), CommonUtils.decodeUnicodeEscapes(entity2.getN()), helper.getView(R.id.iv_avatar));
                        }
                    };
                    helper.getView(R.id.iv_avatar).setOnClickListener(profileClickListener);
                    helper.getView(R.id.tv_name).setOnClickListener(profileClickListener);
                    helper.getView(R.id.tv_date_address).setOnClickListener(profileClickListener);
                    BigBangHelper.attachTo(helper.itemView, helper.getView(R.id.tv_content));
                    // Grey mode for reply rows recolours the text and makes the images and the
                    // tail icon greyscale. The badge colours were already set earlier in this
                    // case.
                    if (useGreyPageColor) {
                        helper.setTextColor(R.id.tv_name,coreTextColor)
                                .setTextColor(R.id.tv_tail,descTextColor)
                                .setTextColor(R.id.tv_support,coreTextColor)
                                .setTextColor(R.id.tv_against,coreTextColor);
                        CommonUtils.setVipTag((TextView) helper.getView(R.id.tv_name), entity2.isVip(), true);
                        CommonUtils.setGrayscale((ImageView) helper.getView(R.id.iv_tag_rm));
                        CommonUtils.setGrayscale((ImageView) helper.getView(R.id.iv_avatar));
                        CommonUtils.setGrayscale(iv_flower2);
                        CommonUtils.setGrayscale(iv_shit2);
                        Drawable[] drawables = tv_tail.getCompoundDrawables();
                        if (drawables.length > 0 && drawables[0] != null) {
                            CommonUtils.setGrayscale(drawables[0]);
                        }
                    }
                }

                break;

            case 5:
                final CommentFloorEntity currItem = item.getM();
                helper.setBackgroundColor(R.id.tv_fold, !isColorReverse ? Color.parseColor("#f9f9f9") : ThemeHelper.getInstance().getChildFloorBackgroundColor())
                        .setTextColor(R.id.tv_fold,coreTextColor)
                ;
                // The fold label uses the text after the last underscore in getFoldType. For a
                // type ending in "_7" the label is "展开所有(+7条)". With no underscore, the whole
                // string is used.
                if (currItem != null) {
                    String foldType = currItem.getFoldType();
                    int indexOfUnderScore = foldType.lastIndexOf("_");
                    String restCountString = foldType.substring(indexOfUnderScore + 1);
                    helper.setText(R.id.tv_fold,"展开所有(+".concat(restCountString).concat("条)"));
                }
                break;
            case 9:
                // Row that loads more hot comments. The button background, arrow and progress
                // colour are refreshed each time it is bound.
                View llBtnLayout = helper.getView(R.id.ll_btn);
                CommonUtils.setDrawableColor(llBtnLayout.getBackground(),
                        ThemeHelper.getInstance().getWindowBackgroundGreyColor());
                helper.setTextColor(R.id.tv_btn,coreTextColor);
                ImageView iv_arrow = helper.getView(R.id.iv_arrow);
                if(iv_arrow.getColorFilter() != null){
                    iv_arrow.clearColorFilter();
                }
                iv_arrow.setColorFilter(coreTextColor);

                ProgressViewMe pb = helper.getView(R.id.pb);
                // The progress drawable is filtered with the badge colour, which is grey in grey
                // mode and the accent colour otherwise.
                pb.mProgressDrawable.setColorFilter(getTopIconColor(), PorterDuff.Mode.SRC_OVER);

                // The cid of the last hot comment already shown is captured at bind time and used
                // to drop overlapping results when the load returns.
                final int lastHotCommentCid = item.getLastHotCommentCid();
                helper.itemView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        // Hides the button and starts the progress view while CommentLoader
                        // fetches the hot comments. The button is shown again only on an empty or
                        // failed result.
                        helper.setGone(R.id.ll_btn,false);
                        pb.start();
                        CommentLoader.loadHotComments(mContext, newsId, commentListType, false, new CommentLoader.HotCommentsCallback() {
                            @Override
                            public void onHotCommentsLoaded(List<CommentFloorAllEntity> hotCommentsToShow, String error, String response) {
                                pb.stop();
                                if(hotCommentsToShow != null && !hotCommentsToShow.isEmpty()){
                                    try {
                                        //视接口返回的列表包含上次最后一条数据为准
                                        int find = -1;
                                        // Looks for the last shown cid in the result. With 5
                                        // results and a match at index 2, only indexes 3 and 4 are
                                        // kept. A match on the final item leaves nothing to add,
                                        // and no match keeps every result.
                                        for(int i=0;i<hotCommentsToShow.size();i++){
                                            if(hotCommentsToShow.get(i).getM().getCi() == lastHotCommentCid){
                                                find = i;
                                                break;
                                            }
                                        }
                                        if(find >= 0) {
                                            if (find < hotCommentsToShow.size() - 1) {
                                                hotCommentsToShow = hotCommentsToShow.subList(find + 1, hotCommentsToShow.size());
                                            } else {
                                                //最后一条数据是上次的最后一条数据，直接过滤掉，不做处理
                                                hotCommentsToShow = null;
                                            }
                                        }
                                        if(hotCommentsToShow != null){
                                            // Inserts the new rows right after this button row,
                                            // then removes the button at its old position. The
                                            // inserted rows sit after it, so the index stays
                                            // valid. Any exception here is caught and ignored.
                                            int currentPosition = getItemPosition(item);
                                            addData(currentPosition + 1,hotCommentsToShow);
                                            //插入热评后删除该按钮项
                                            remove(currentPosition);
                                        }
                                    } catch (Exception ex){
                                    }
                                } else {
                                    // An empty or null result shows the button again so the user
                                    // can retry, and shows a short failure toast.
                                    try {
                                        //显示按钮，方便用户重试
                                        helper.setGone(R.id.ll_btn, true);
                                        ToastHelper.show(mContext, "获取失败，请重试", Toast.LENGTH_SHORT);
                                    } catch (Exception ex){
                                    }
                                }
                            }
                        });
                    }
                });
                break;
        }
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * Mode 11 fills the all button with the accent colour and shows the order toggle. Any other
     * mode fills the hot button and hides the toggle.
     */
    private void updateLiveTabs(AppCompatButton allButton, AppCompatButton hotButton,TextView orderButton, int mode) {
        if (mode == 11) {
            allButton.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[]{}}, new int[]{ThemeHelper.getInstance().getColorAccent()}));
            allButton.setTextColor(Color.WHITE);

            // The button that is not selected is tinted a fixed grey before Lollipop or when
            // colours are reversed, and white otherwise. Its text takes the accent colour.
            hotButton.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[]{}},
                    new int[]{(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || ThemeHelper.getInstance().isColorReverse()) ? Color.parseColor("#D6D7D7") : Color.WHITE}));
            hotButton.setTextColor(ThemeHelper.getInstance().getColorAccent());

            orderButton.setVisibility(View.VISIBLE);
        } else {
            hotButton.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[]{}},
                    new int[]{ThemeHelper.getInstance().getColorAccent()}));
            hotButton.setTextColor(Color.WHITE);

            allButton.setSupportBackgroundTintList(new ColorStateList(new int[][]{new int[]{}},
                    new int[]{(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || ThemeHelper.getInstance().isColorReverse()) ? Color.parseColor("#D6D7D7") : Color.WHITE}));
            allButton.setTextColor(ThemeHelper.getInstance().getColorAccent());

            orderButton.setVisibility(View.GONE);
        }
    }

    /**
     * Set by the vote click handlers just before supportComment or opposeComment runs, and then
     * passed to CommentManager so it can update those exact views.
     */
    private TextView clickedTextView;
    private ImageView clickedIcon;

    /**
     * Does nothing unless a vote click has already filled both clickedTextView and clickedIcon.
     * When called from outside this class, those fields may still point to views from an earlier
     * click.
     */
    public void supportComment(CommentFloorEntity commentEntity) {
        if(clickedTextView != null && clickedIcon != null){
            CommentManager.getInstance().voteSupport(activity,commentEntity.getCi(), !CommentListActivity.inflateContent(commentListType),commentEntity,clickedTextView, clickedIcon);
        }
    }

    @SuppressLint("SetTextI18n")
    public void opposeComment(CommentFloorEntity commentEntity) {
        if(clickedTextView != null && clickedIcon != null){
            CommentManager.getInstance().voteOppose(activity,commentEntity.getCi(), !CommentListActivity.inflateContent(commentListType),commentEntity,clickedTextView, clickedIcon);
        }
    }

    /**
     * Scans back from position - 1 and stops before index 0, returning the first row whose
     * isMainFloor() is true. It returns null when none is found, and any exception is printed and
     * also ends in null.
     */
    public CommentFloorAllEntity findMainFloorAbove(int position) {
        CommentFloorAllEntity entity = null;
        try {
            for (int i = position - 1; i > 0; i--) {
                CommentFloorAllEntity commentFloorAllEntity = getItem(i);
                if (commentFloorAllEntity.isMainFloor()) {
                    entity = commentFloorAllEntity;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Removes only the first row for this comment id that is marked as a top comment. Other rows
     * for the same comment are kept.
     */
    public void removeTopComment(int ci) {
        int position = -1;
        List<CommentFloorAllEntity> floors = getFloorsByCid(ci);
        for (CommentFloorAllEntity floor : floors) {
            if (floor.isTopComment()) {
                position = getItemPosition(floor);
                break;
            }

        }
        if (position > -1) {
            remove(position);
        }
    }

    /**
     * Public entry point that removes every row of the comment and refreshes the whole list one
     * second later.
     */
    public void removeFloorsByCid(int cid) {
        removeFloorsByCid(cid, true);
    }

    /**
     * Every row of the comment is removed together with its children. The delayed refresh runs
     * only when delay is true; the recursive calls made for hot comments pass false.
     */
    private void removeFloorsByCid(int cid, boolean delay) {
        List<CommentFloorAllEntity> floors = getFloorsByCid(cid);
        if (!floors.isEmpty()) {
            for (CommentFloorAllEntity floor : floors) {
                removeFloorAndChildren(floor);
            }

            // The full refresh is posted to the main looper 1000 ms after the removals. Nothing
            // cancels it if the adapter is discarded in the meantime.
            if (delay) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChangedOverride();
                    }
                }, 1000L);
            }
        }
    }

    /**
     * Removes count rows starting at the floor's position, since each removal shifts the next row
     * into that index. A non-hot main floor at position 4 followed by two child rows and then a
     * fold row gives count 4.
     */
    private void removeFloorAndChildren(CommentFloorAllEntity floor) {
        int position = getItemPosition(floor);
        int count = 1;
        if (floor.isMainFloor()) {
            if (!floor.isH()) {
                // Counts the rows right after the main floor that are child floors or fold rows
                // (type 5), and stops at the first row that is neither.
                for (int i = position + 1; i < getData().size(); i++) {
                    CommentFloorAllEntity child = getItem(i);
                    if (!child.isChildFloor() && child.getItemType() != 5) {
                        break;
                    } else {
                        count++;
                    }
                }
            } else {
                // A hot main floor instead removes, by id, the rows of each reply in its getR()
                // list, without a delayed refresh. Only the hot row itself is removed by the loop
                // below.
                if (floor.getR() != null && !floor.getR().isEmpty()) {
                    List<CommentFloorEntity> hsubs = floor.getR();
                    for (CommentFloorEntity hsub : hsubs) {
                        removeFloorsByCid(hsub.getCi(), false);
                    }
                }
            }
        }
        // Runs after the hot replies have been removed, so getItemPosition was computed before
        // those removals shifted the list.
        for (int i = 0; i < count; i++) {
            remove(position);
        }
    }

    /**
     * Collects every row whose entity has this comment id, in list order. The same comment can
     * appear both as a hot row and as a normal row. Rows with no entity are skipped.
     */
    public List<CommentFloorAllEntity> getFloorsByCid(int cid) {
        List<CommentFloorAllEntity> list = new ArrayList<>();
        for (CommentFloorAllEntity floor : getData()) {
            if (floor.getM() != null && floor.getM().getCi() == cid) {
                list.add(floor);
            }
        }
        return list;
    }

    /**
     * Accent colour normally. In grey mode it is one of two fixed greys, chosen by whether colours
     * are reversed. Used for the top badge and the progress colour.
     */
    @ColorInt
    private int getTopIconColor() {
        int colorNormal = ThemeHelper.getInstance().getColorAccent();
        return useGreyPageColor ? !ThemeHelper.getInstance().isColorReverse() ? 0xFF747474 : 0xFF535353 : colorNormal;
    }
}
