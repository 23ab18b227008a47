/*
 * Binds QMMyComment items into list rows that show a reply, the quoted text it answers and the
 * thread title. It also wires the row's vote, reply, share and overflow-menu actions.
 * onBindViewHolder fills the ViewHolder's views, caches link-processed text on the model, and
 * attaches listeners that call the private action methods. The delete, restore and block flows end
 * by changing the model's getR() value and reporting the holder's adapter position to the
 * ReplyActionListener. Vote state lives in the model as sign-encoded getS() and getA() values and
 * is mirrored in a per-user SharedPreferences file, which the constructor opens once and each bind
 * and vote reads or writes.
 */
package com.jalvanex.ithome.items;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.gson.JsonObject;
import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentLoader;
import com.jalvanex.ithome.account.PostActions;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.account.UserInfoManager;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.cloud.QuanDeletePostTask;
import com.jalvanex.ithome.entities.CommentTostModel;
import com.jalvanex.ithome.entities.QMMyComment;
import com.jalvanex.ithome.entities.ReplyModel;
import com.jalvanex.ithome.entities.UserManageFinish;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.BigBangHelper;
import com.jalvanex.ithome.helpers.NeighborhoodCenterHelper;
import com.jalvanex.ithome.helpers.ReportHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.ui.CommentActivity;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.QuanUnfoldActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.DateUtils;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.LinkTextHelper;
import com.jalvanex.ithome.utils.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * An ItemViewBinder with a single layout and a single view type. One instance serves every row, so
 * its fields are shared by all bound rows.
 */
public class UserPostReplyItemViewProvider extends ItemViewBinder<QMMyComment, UserPostReplyItemViewProvider.ViewHolder> {
    /**
     * Notified of delete, restore and block results with the row's adapter position. May be null;
     * each use checks for that first.
     */
    private ReplyActionListener listener;
    /**
     * Compared with "userPage" during binding. That value hides the small tail icon beside the
     * nickname and makes the avatar click do nothing; any other value, including this default,
     * keeps both.
     */
    private String sourcePage = "unknown";
    /**
     * Per-user store of local vote flags. Keys are "s" or "a" plus the getCi() value, and a stored
     * true marks the current user's support or against vote on that item.
     */
    private SharedPreferences prefs;

    /**
     * Returns this so it can be chained after the constructor. Set it before rows are bound,
     * because each bind reads it.
     */
    public UserPostReplyItemViewProvider setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
        return this;
    }
    /**
     * The context is used only to open the preferences file, and the listener may be null.
     */
    public UserPostReplyItemViewProvider(BaseActivity context, ReplyActionListener listener) {
        this.listener = listener;
        // The file name is "qplt_" followed by the user ID read at construction time; when there
        // is no user info, only the prefix is used. The file stays fixed for this instance's life,
        // so a later login or account change does not switch it.
        prefs = context.getSharedPreferences("qplt_" + (UserInfoController.getInstance().getUserInfo() != null ? UserInfoController.getInstance().getUserInfo().getUserID() : ""), Context.MODE_PRIVATE);
    }

    @Override
    protected UserPostReplyItemViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View root = inflater.inflate(layoutId, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Runs for every row shown and again whenever a recycled holder is reused. For that reason
     * each view's text, color, icon and listener is set on every call, not only the first.
     * isSelected is not read.
     */
    @Override
    protected void onBindViewHolder(@NonNull final UserPostReplyItemViewProvider.ViewHolder holder, @NonNull final QMMyComment reply, boolean isSelected) {
        // Theme colors are read once per bind and reused by the steps below.
        final Context context = holder.itemView.getContext();
        final int coreTextColor = ThemeHelper.getInstance().getCoreTextColor();
        final int descTextColor = ThemeHelper.getInstance().getDescTextColor();
        final int ithomeRedColor = ThemeHelper.getInstance().getIthomeRedColor();

        ImageLoader.getInstance().displayResourceImage(context, reply.getM().getUi(), holder.civ_avatar);
        String nickname = CommonUtils.decodeUnicodeEscapes(reply.getM().getN());
        holder.tv_user_nick.setText(UserCenterActivity.resolveNickname(reply.getM().getUi(), nickname));
        if (!TextUtils.equals(sourcePage, "userPage")) {
            CommonUtils.setSmallTailIcon(context, holder.tv_user_nick, reply.getM().getM());
        }
        if (!TextUtils.equals(sourcePage, "userPage")) {
            CommonUtils.setSmallTailIcon(context, holder.tv_user_nick, reply.getM().getM());
        }

        // getT() is converted with CommonUtils.toMillis before it is formatted as a short date.
        String date = DateUtils.formatShortDate(CommonUtils.toMillis(reply.getM().getT()));
        holder.tv_date.setText(date);
        holder.tv_floor.setText(reply.getM().getFsf());
        // Stores the decoded getY() value back on the model. The share action later copies that
        // stored value into ReplyModel.setCity.
        reply.getM().setY(CommonUtils.decodeUnicodeEscapes(reply.getM().getY()));
        holder.tv_city.setText(CommonUtils.addSignature(reply.getM().getY()));

        // The device tail text is built from getTa() and getCl().
        CommonUtils.setDeviceTail(holder.tv_tail, reply.getM().getTa(), reply.getM().getCl());

        // A reply whose isAppAvailability() is false gets red body text and a status label built
        // from getR() and isSh(), but only for basic VIP viewers. Other viewers see it styled like
        // a normal reply.
        if (reply.getM().isAppAvailability()) {
            holder.tv_post_body.setTextColor(coreTextColor);
            holder.tv_deleteReason.setVisibility(View.GONE);
        } else {
            if (UserInfoController.getInstance().isBasicVip()) {
                holder.tv_post_body.setTextColor(ithomeRedColor);
                holder.tv_deleteReason.setTextColor(ithomeRedColor);
                holder.tv_deleteReason.setText(UserInfoManager.getStatusLabel(reply.getM().getR(), reply.getM().isSh()));
                holder.tv_deleteReason.setVisibility(View.VISIBLE);
            } else {
                holder.tv_post_body.setTextColor(coreTextColor);
                holder.tv_deleteReason.setVisibility(View.GONE);
            }
        }

        // getProcessedContent() caches the link-formatted body. On the first bind, LinkTextHelper
        // sets the text and returns it, and the result is stored, so later binds of the same model
        // only call setText. A null or empty cache means the body has not been processed yet.
        if (!TextUtils.isEmpty(reply.getM().getProcessedContent())) {
            holder.tv_post_body.setText(reply.getM().getProcessedContent());
        } else {
            CharSequence content = LinkTextHelper.setTextWithLinks(holder.tv_post_body, CommonUtils.decodeUnicodeEscapes(reply.getM().getC()), reply.getM().getpUi());
            reply.getM().setProcessedContent(content);
        }

        // The quoted nickname and text come from the QMMyComment itself, while the reply body
        // above comes from getM().
        holder.tv_nickname_origin.setText(CommonUtils.decodeUnicodeEscapes(reply.getN()));

        // The same caching applies to the quoted text from reply.getR(), but it is stored on the
        // QMMyComment rather than on getM().
        if (!TextUtils.isEmpty(reply.getProcessedContent())) {
            holder.tv_content_origin.setText(reply.getProcessedContent());
        } else {
            reply.setProcessedContent(LinkTextHelper.setTextWithLinks(holder.tv_content_origin, CommonUtils.decodeUnicodeEscapes(reply.getR()), reply.getpUi()));
        }

        // The decoded thread title is shown wrapped in the fixed prefix and corner brackets.
        String title = CommonUtils.decodeUnicodeEscapes(reply.getT());
        holder.tv_post_from.setText("原帖:「" + title + "」");

        // The sign of each value encodes vote state: a negative value means the current user has
        // voted, and its absolute value is the count shown. su and an keep the bound values and
        // later decide the like frame and the against icon.
        int su = reply.getM().getS();
        int an = reply.getM().getA();
        // Applies a locally stored support flag to a non-negative count, so a vote made here still
        // shows after the list reloads. For example, a getS() of 5 with the flag set becomes -5
        // and is shown as 5, while a count of 0 becomes -1 and is shown as 1. The result is
        // written back with setS, so the next bind sees a negative value and skips this step.
        if (prefs.getBoolean("s" + reply.getM().getCi(), false) && su >= 0) {
            su = su != 0 ? su : 1;
            su = -su;
            reply.getM().setS(su);
        }
        // When support is already negative, the stored against flag is not applied, so an keeps
        // the model's value. Both counts are still shown as absolute values.
        if (su < 0) {
            holder.tv_num_support.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(reply.getM().getS())));
            holder.tv_num_against.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(reply.getM().getA())));
        } else {
            holder.tv_num_support.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(reply.getM().getS())));

            // The same adjustment for the against count, using the "a" key and setA.
            if (prefs.getBoolean("a" + reply.getM().getCi(), false) && an >= 0) {
                an = an != 0 ? an : 1;
                an = -an;
                reply.getM().setA(an);
            }
            if (an < 0) {
                holder.tv_num_against.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(reply.getM().getA())));
            } else {
                holder.tv_num_against.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(reply.getM().getA())));
            }
        }

        //初始化支持图标
        holder.lav_like.setAnimation("userInfo/click_comment_like.json", LottieAnimationView.CacheStrategy.Strong);
        // The asset folder and both layer color filters are set on each bind, so the start layer
        // follows core text color and the end layer follows the accent color of the current theme.
        holder.lav_like.setImageAssetsFolder("userInfo");
        holder.lav_like.addColorFilterToLayer("like_start", new PorterDuffColorFilter(coreTextColor, PorterDuff.Mode.SRC_ATOP));
        holder.lav_like.addColorFilterToLayer("like_end", new PorterDuffColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_ATOP));
        // Reads the view's private lottieDrawable field by reflection and passes it to
        // invalidateDrawable, which requests a redraw with the filters just added. If the field
        // cannot be read, the exception is printed and binding continues without that step.
        try {
            Field lottieDrawableField = holder.lav_like.getClass().getDeclaredField("lottieDrawable");
            lottieDrawableField.setAccessible(true);
            LottieDrawable lottieDrawable = (LottieDrawable) lottieDrawableField.get(holder.lav_like);
            holder.lav_like.invalidateDrawable(lottieDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Progress 1 shows the finished, selected frame for a voted row, and 0 shows the idle
        // frame; no animation plays on bind.
        holder.lav_like.setProgress(su < 0 ? 1.0f : 0.0f);

        //初始化反对图标
        updateAgainstIcon(context, holder.iv_against, an < 0);

        // Theme colors are applied on every bind, so a recycled row picks up the current theme.
        holder.card.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        holder.civ_avatar.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        holder.tv_user_nick.setTextColor(coreTextColor);
        holder.tv_date.setTextColor(descTextColor);
        holder.tv_floor.setTextColor(descTextColor);
        holder.tv_city.setTextColor(descTextColor);
        // Repeats the body color decision from the availability check above, so this theme pass
        // keeps the red text for basic VIP viewers of an unavailable reply.
        holder.tv_post_body.setTextColor(!reply.getM().isAppAvailability() && UserInfoController.getInstance().isBasicVip() ? ithomeRedColor : coreTextColor);
        holder.tv_nickname_origin.setTextColor(descTextColor);
        holder.tv_content_origin.setTextColor(coreTextColor);
        holder.rl_origin.setBackgroundColor(ThemeHelper.getInstance().getSourceTitleBgColor());
        holder.tv_post_from.setTextColor(ThemeHelper.getInstance().getSourceTitleColor());
        holder.tv_post_from.setBackgroundColor(ThemeHelper.getInstance().getSourceTitleBgColor());
        holder.view_divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
        holder.tv_num_support.setTextColor(coreTextColor);
        holder.tv_num_against.setTextColor(coreTextColor);

        // Each icon is loaded and tinted per bind. The arrow takes the source-title background
        // color, matching the strip it points into, and the other icons take core text color.
        Drawable arrow = context.getResources().getDrawable(R.drawable.arrow_top_hot_comment);
        arrow = ThemeHelper.getTintDrawable(arrow, ThemeHelper.getInstance().getSourceTitleBgColor(), false);
        Drawable reply_icon = context.getResources().getDrawable(R.drawable.icon_item_comment);
        reply_icon = ThemeHelper.getTintDrawable(reply_icon, coreTextColor, false);
        Drawable more = context.getResources().getDrawable(R.drawable.icon_more);
        more = ThemeHelper.getTintDrawable(more, coreTextColor, false);
        Drawable share = context.getResources().getDrawable(R.drawable.icon_share_post);
        share = ThemeHelper.getTintDrawable(share, ThemeHelper.getInstance().getCoreTextColor(), false);

        holder.iv_arrow.setImageDrawable(arrow);
        holder.iv_reply.setImageDrawable(reply_icon);
        holder.ib_more.setImageDrawable(more);
        holder.iv_share.setImageDrawable(share);

        // The handlers below capture this bind's holder and reply, and binding the holder again
        // replaces them.
        holder.civ_avatar.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (!TextUtils.equals(sourcePage, "userPage")) {
                    // Passes the avatar view itself, found on v, to the launch call, together with
                    // the raw nickname from getN().
                    UserPageActivity.launchWithAvatar(v.getContext(), reply.getM().getUi(), reply.getM().getN(), v.findViewById(R.id.civ_avatar));
                }
            }
        });

        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // A tap on the row opens QuanUnfoldActivity with getCi() and getI(). The context
                // is cast to Activity, so the row must be hosted in one.
                QuanUnfoldActivity.start((Activity) v.getContext(), reply.getM().getCi(), reply.getI());

            }
        });

        holder.tv_post_from.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // A tap on the title strip opens the thread by getI().
                QuanPostActivity.launch(v.getContext(), reply.getI());
            }
        });

        holder.ib_more.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                showMoreMenu(v.getContext(), holder, reply);

            }
        });

        holder.ll_support.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // The holder's like view and count text are passed in so the vote can update them
                // after the login step returns.
                toggleSupport(v.getContext(), reply, holder.lav_like, holder.tv_num_support);

            }
        });

        holder.ll_against.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                toggleAgainst(v.getContext(), reply, holder.iv_against, holder.tv_num_against);

            }
        });

        holder.ll_reply.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                replyToComment(v.getContext(), reply);
            }
        });

        holder.ll_share.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                Context context = v.getContext();
                // Sharing runs only when the host context implements ShareTask.ShareViewVgHolder,
                // which supplies the page root and the share bar view; otherwise the tap does
                // nothing. The cast to BaseActivity requires that host type too. The reply's
                // fields are copied into a ReplyModel, including the getY() value decoded during
                // bind and the current sign-encoded vote values.
                if (context instanceof ShareTask.ShareViewVgHolder) {
                    ReplyModel replyModel = new ReplyModel();
                    replyModel.setC(reply.getM().getC());
                    replyModel.setN(reply.getM().getN());
                    replyModel.setTa(reply.getM().getTa());
                    replyModel.setCl(reply.getM().getCl());
                    replyModel.setSfloor(reply.getM().getSF());
                    replyModel.setCity(reply.getM().getY());
                    replyModel.setUi(reply.getM().getUi());
                    replyModel.setT(reply.getM().getT());
                    replyModel.setS(reply.getM().getS());
                    replyModel.setA(reply.getM().getA());
                    replyModel.setFsf(reply.getM().getFsf());
                    ShareTask.get((BaseActivity) context, 14)
                            .setImgVg(((ShareTask.ShareViewVgHolder) context).getPageRootView())
                            .setBottomViewRoot(((ShareTask.ShareViewVgHolder) context).getShareViewVg())
                            .setNewsTitle(CommonUtils.decodeUnicodeEscapes(reply.getT()))
                            .setQuanPostId(reply.getI())
                            .setReplyModel(replyModel)
                            .share();
                }
            }
        });
    }

    /**
     * Opens the reply editor for this item. When getL() is 0, both the floor and parent IDs are
     * getI(); otherwise floor is getCi() and parent is getL(). For example, a getL() of 0 with a
     * getI() of 120 passes 120 for both. The hint is getSF(), followed by a space and the decoded
     * nickname when getSF() is non-empty.
     */
    private void replyToComment(Context context, QMMyComment reply) {
        String uFloor = reply.getM().getSF();
        int floor = reply.getM().getL() == 0 ? reply.getI() : reply.getM().getCi();
        int parentCommentId = reply.getM().getL() == 0 ? reply.getI() : reply.getM().getL();
        String hint = uFloor;
        if (!TextUtils.isEmpty(uFloor)) {
            hint = uFloor + " " + CommonUtils.decodeUnicodeEscapes(reply.getM().getN());
        }
        CommentActivity.launchPostReply((BaseActivity) context, 3, reply.getI(), floor, parentCommentId, reply.getM().getSF(), hint, CommonUtils.decodeUnicodeEscapes(reply.getM().getC()), 0, reply.getM().getUi(), -1);
    }

    /**
     * Builds and shows the overflow dialog. It is shown before its rows are configured, because
     * show() returns the AlertDialog whose window is resized next and which each row's listener
     * dismisses. The width is the screen width minus 120 dp; for example, if 120 dp comes to 360
     * px, a 1080 px screen gives 720.
     */
    private void showMoreMenu(final Context context, UserPostReplyItemViewProvider.ViewHolder holder, final QMMyComment reply) {
        int dialogWidth;
        AlertDialog.Builder alertDialog = CommonUtils.createAlertDialogBuilder(context);
        int sMenuMode; //0：显示举报，1：显示删除/恢复
        final View contentView = View.inflate(context, R.layout.layout_more_user_post_reply, null);
        final TextView tv_delete = (TextView) contentView.findViewById(R.id.tv_more_delete);
        alertDialog.setView(contentView);
        final AlertDialog dialog = alertDialog.show();
        dialogWidth = CommonUtils.getScreenWidth(context) - CommonUtils.dpToPx(context, 120);
        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        ((TextView) contentView.findViewById(R.id.tv_more_copy)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        contentView.findViewById(R.id.rl_more_copy).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // Copies the link-processed text cached during bind. If this throws, for instance
                // because no cached text exists, the exception is dropped, no toast appears, and
                // the dialog still closes.
                try {
                    CommonUtils.copyToClipboard(context, reply.getM().getProcessedContent().toString());
                    Toast.makeText(context, "该段文字已复制到剪贴板中", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        });

        ((TextView) contentView.findViewById(R.id.tv_more_report)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        contentView.findViewById(R.id.rl_more_report).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // When the model has no getM() value, this returns without reporting and leaves
                // the dialog open.
                CommentTostModel m = reply.getM();
                if (m == null) {
                    return;
                }
                ReportHelper.open((Activity) context, 3, m.getUi(), m.getCi(), CommonUtils.decodeUnicodeEscapes(m.getN()), CommonUtils.decodeUnicodeEscapes(m.getC()), CommonUtils.decodeUnicodeEscapes(reply.getT()), reply.getI());
                dialog.dismiss();
            }
        });

        // Basic VIP viewers and the reply's author get the delete/restore row; everyone else gets
        // the report row. The two visibilities are set from one mode value, so both rows are never
        // shown together.
        boolean isMySelf = UserInfoController.getInstance().isCurrentUser(reply.getM().getUi());
        if (UserInfoController.getInstance().isBasicVip() || isMySelf) {
            sMenuMode = 1;
        } else {
            sMenuMode = 0;
        }

        // The label and the click handler both branch on getR(): 0 offers delete, and any other
        // value offers restore.
        tv_delete.setText(reply.getM().getR() == 0 ? "删除" : "恢复");
        tv_delete.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        contentView.findViewById(R.id.rl_more_report).setVisibility(sMenuMode == 0 ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.rl_more_delete).setVisibility(sMenuMode != 0 ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.rl_more_delete).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // The menu is closed before the confirmation flow opens its own dialog.
                dialog.dismiss();
                if (reply.getM().getR() == 0) {
                    confirmDelete(context, holder, reply, isMySelf);
                } else {
                    confirmRestore(context, holder, reply, isMySelf);
                }
            }
        });

        ((TextView) contentView.findViewById(R.id.tv_more_block)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        // Blocking is offered only to premium VIP viewers, and never on the viewer's own reply.
        boolean blockVisible = UserInfoController.getInstance().isPremiumVip() && !isMySelf;
        contentView.findViewById(R.id.rl_more_block).setVisibility(blockVisible ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.rl_more_block).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                ReplyModel replyModel = new ReplyModel();
                replyModel.setCi(reply.getM().getCi());
                replyModel.setC(CommonUtils.decodeUnicodeEscapes(reply.getM().getC()));
                replyModel.setN(CommonUtils.decodeUnicodeEscapes(reply.getM().getN()));
                replyModel.setUi(reply.getM().getUi());
                NeighborhoodCenterHelper.openUserManager(context, "postReply", NeighborhoodCenterHelper.TYPE.POST_REPLY, replyModel.getUi(), replyModel.getCi(), replyModel.getC(), replyModel, new NeighborhoodCenterHelper.MgrCallback() {
                    @Override
                    public void onResult(Object o) {
                        handleFinish((UserManageFinish) o);
                    }

                    // A null result is ignored. When isNeedDeleteContent() is true, the model's
                    // getR() is set to 4 before the listener hears of it, and that same flag is
                    // passed as onBlocked's second argument.
                    public void handleFinish(UserManageFinish finish) {
                        if (finish != null) {
                            if (finish.isNeedDeleteContent()) {
                                reply.getM().setR(4);
                            }
                            if (listener != null) {
                                listener.onBlocked(holder.getAdapterPosition(), finish.isNeedDeleteContent());
                            }
                        }
                    }
                });
                dialog.dismiss();
            }
        });

        ((TextView) contentView.findViewById(R.id.tv_more_bigbang)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        // Visibility comes from BigBangHelper.showBigBangContextMenu. The click passes the
        // processed text that bind cached on the model.
        contentView.findViewById(R.id.rl_more_bigbang).setVisibility(BigBangHelper.showBigBangContextMenu(context) ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.rl_more_bigbang).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                BigBangHelper.boom(context, reply.getM().getProcessedContent().toString(), null, -1, -1);
                dialog.dismiss();
            }
        });

    }

    /**
     * Returns with no dialog when canPostInQuan(-1) is false. Otherwise the positive button runs
     * restoreReply, cancel does nothing, and a tap outside dismisses the dialog.
     */
    private void confirmRestore(Context context, final UserPostReplyItemViewProvider.ViewHolder holder, final QMMyComment reply, final boolean isMySelf) {
        if (!UserInfoController.getInstance().canPostInQuan(-1)) {
            return;
        }
        final AlertDialog dialog = CommonUtils.createAlertDialogBuilder(context)
                .setTitle("确定恢复此贴？")
                .setPositiveButton("确定", (dialog1, which) -> restoreReply(reply, holder, isMySelf, context, dialog1, which)).setNegativeButton("取消", null).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void restoreReply(final QMMyComment reply, final ViewHolder holder, final boolean isMySelf, final Context context, DialogInterface dialog, int which) {
        // The endpoint is looked up by name in ServerInterfaceHelper. The query adds the user hash
        // or credentials, the getCi() value as replyId, and del=false.
        String url = ServerInterfaceHelper.getInstance().get("restoreQuanPostMyReply") + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
        url = url + "&replyId=" + reply.getM().getCi() + "&del=false";
        Logger.logError("TAG", "replyId:" + reply.getM().getCi());
        // The request is asynchronous. The dialog is dismissed right after enqueueing, and the
        // callback reads the model, the listener and the holder's position when the response
        // arrives, not when the button was pressed.
        ApiRequest.getService().restoreQuanPostReply(url).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // An unsuccessful HTTP status or a missing body shows a generic error toast and
                // leaves the model unchanged.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(context, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonObject jsonObject = response.body();
                // Only ok == 1 resets getR() to 0 and notifies the listener. The server's msg is
                // toasted for every parsed response, whether or not it succeeded.
                if (jsonObject.get("ok").getAsInt() == 1) {
                    reply.getM().setR(0);
                    if (listener != null) {
                        listener.onRestored(holder.getAdapterPosition(), isMySelf);
                    }
                }
                Toast.makeText(context, jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                // Network or conversion errors end here with a fixed failure toast, and the model
                // is left as it was.
                Toast.makeText(context, "恢复失败", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.dismiss();
    }

    /**
     * Chooses between two deletion flows. A user who can post and is not the author goes through
     * NeighborhoodCenterHelper's delete-content screen. The author, or anyone for whom
     * canPostInQuan(-1) is false, gets a plain confirmation dialog whose positive button calls
     * deleteReply.
     */
    private void confirmDelete(final Context context, final UserPostReplyItemViewProvider.ViewHolder holder, final QMMyComment reply, final boolean isMySelf) {
        boolean canPostInQuan = UserInfoController.getInstance().canPostInQuan(-1);
        if (canPostInQuan && !isMySelf) {
            // The regex strips anything shaped like an HTML tag from the decoded body, so
            // "<b>hi</b> there" becomes "hi there".
            String content = CommonUtils.decodeUnicodeEscapes(reply.getM().getC()).replaceAll("</?[^<]+>", "");
            NeighborhoodCenterHelper.openDeleteContent(context, "postReplyList", NeighborhoodCenterHelper.TYPE.POST_REPLY, reply.getM().getUi(), reply.getM().getCi(), content, reply, new NeighborhoodCenterHelper.MgrCallback() {
                @Override
                public void onResult(Object o) {
                    handleDelete((JSONObject) o);
                }

                public void handleDelete(JSONObject json) {
                    // This branch runs only when isMySelf is false, so the value set here is 4.
                    // The JSON result itself is not read.
                    reply.getM().setR(isMySelf ? 8 : 4);
                    if (listener != null) {
                        listener.onDeleted(holder.getAdapterPosition(), isMySelf);
                    }
                }
            });
        } else {
            String content = CommonUtils.decodeUnicodeEscapes(reply.getM().getC()).replaceAll("</?[^<]+>", "");
            // The message is built by CommentLoader from the tag-stripped text. The canPostInQuan
            // value computed above is passed on to the delete task.
            final AlertDialog dialog = CommonUtils.createAlertDialogBuilder(context)
                    .setTitle("确定删除此贴？")
                    .setMessage(CommentLoader.buildDeleteConfirmText("回帖内容：" + content, reply.getM().getUi(), false))
                    .setPositiveButton("确定", (dialog1, which) -> deleteReply(context, reply, isMySelf, holder, canPostInQuan, dialog1, which)).setNegativeButton("取消", null).create();

            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    private void deleteReply(Context context, QMMyComment reply, boolean isMySelf, ViewHolder holder, boolean canPostInQuan, DialogInterface dialog1, int which) {
        // Runs QuanDeletePostTask with five string arguments: the getCi() value, two empty
        // strings, and the canPostInQuan and isMySelf flags as "true" or "false". The result comes
        // back through handleDeleteResult.
        new QuanDeletePostTask(context, (successFlag, message) -> handleDeleteResult(reply, isMySelf, holder, context, successFlag, message)).execute(String.valueOf(reply.getM().getCi()), "", "", String.valueOf(canPostInQuan), String.valueOf(isMySelf));
    }

    /**
     * On success, the model's getR() becomes 8 for the author's own reply and 4 otherwise, and the
     * listener then gets the holder's current adapter position. The task's message is toasted
     * either way.
     */
    private void handleDeleteResult(QMMyComment reply, boolean isMySelf, ViewHolder holder, Context context, boolean successFlag, String message) {
        if (successFlag) {
            reply.getM().setR(isMySelf ? 8 : 4);
            if (listener != null) {
                listener.onDeleted(holder.getAdapterPosition(), isMySelf);
            }
        }
        ToastHelper.show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Toggles the current user's support vote. The vote runs only inside the login callback, once
     * the result is RESULT_OK and a user is logged in, and the context must be a BaseActivity for
     * the cast. An existing against vote, shown by a negative getA(), blocks it with a toast.
     */
    private void toggleSupport(Context context, QMMyComment reply, LottieAnimationView lav_like, TextView tv_num_support) {
        final LottieAnimationView lav_like_f = lav_like;
        final TextView tv_num_support_f = tv_num_support;
        BaseActivity.requestLoginForResult((BaseActivity) context, 60, new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || !UserInfoController.getInstance().isLoggedIn()) {
                    return;
                }

                // The values are read inside the callback, so they reflect the model at the time
                // the login step finishes.
                int su = reply.getM().getS();
                int an = reply.getM().getA();

                // Stops any running like animation before the progress is set directly.
                lav_like_f.cancelAnimation();

                if (an < 0) {
                    Toast.makeText(context, "您已经投过票了", Toast.LENGTH_SHORT).show();
                } else {
                    // Cancelling a vote: a getS() of -6 becomes 5 and is shown as 5, the icon
                    // resets to frame 0, and the stored "s" flag is removed so later binds do not
                    // bring the vote back.
                    if (su < 0) {
                        lav_like_f.setProgress(1.0f);
                        PostActions.voteReply(context, reply.getM().getCi(), true, false);
                        reply.getM().setS(Math.abs(su) - 1);
                        tv_num_support_f.setText(CommonUtils.formatCountWanEmptyIfZero(reply.getM().getS()));
                        tv_num_support_f.setContentDescription(null);
                        lav_like_f.setProgress(0.0f);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("s" + reply.getM().getCi());
                        editor.apply();
                    } else {
                        // Adding a vote: a getS() of 4 becomes -5 and is shown as 5, the flag is
                        // stored, and the animation plays from frame 0 toward the selected frame.
                        lav_like_f.setProgress(0.0f);
                        PostActions.voteReply(context, reply.getM().getCi(), true, true);
                        reply.getM().setS(-(su + 1));
                        tv_num_support_f.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(reply.getM().getS())));
                        tv_num_support_f.setContentDescription("取消支持" + Math.abs(reply.getM().getS()));
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("s" + reply.getM().getCi(), true);
                        editor.apply();
                        lav_like_f.playAnimation();
                    }
                }
            }
        });

    }

    /**
     * The against counterpart of toggleSupport, behind the same login check: an existing support
     * vote blocks it, a negative getA() is cancelled, and otherwise a vote is added. The icon is
     * swapped through updateAgainstIcon instead of being animated.
     */
    private void toggleAgainst(Context context, QMMyComment reply, ImageView ib_against, TextView tv_num_against) {
        final ImageView iv_against_f = ib_against;
        final TextView tv_num_against_f = tv_num_against;
        BaseActivity.requestLoginForResult((BaseActivity) context, 60, new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || !UserInfoController.getInstance().isLoggedIn()) {
                    return;
                }
                int su = reply.getM().getS();
                int an = reply.getM().getA();

                if (su < 0) {
                    Toast.makeText(context, "您已经投过票了", Toast.LENGTH_SHORT).show();
                } else if (an < 0) {
                    PostActions.voteReply(context, reply.getM().getCi(), false, false);
                    reply.getM().setA(Math.abs(an) - 1);
                    tv_num_against_f.setText(CommonUtils.formatCountWanEmptyIfZero(reply.getM().getA()));
                    updateAgainstIcon(context, iv_against_f, false);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove("a" + reply.getM().getCi());
                    editor.apply();
                } else {
                    // For example, a getA() of 0 becomes -1 and is shown as 1, with the "a" flag
                    // stored. Cancelling that vote sets it back to 0 and removes the flag.
                    PostActions.voteReply(context, reply.getM().getCi(), false, true);
                    reply.getM().setA(-(an + 1));
                    tv_num_against_f.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(reply.getM().getA())));
                    tv_num_against_f.setContentDescription("取消反对" + Math.abs(reply.getM().getA()));
                    updateAgainstIcon(context, iv_against_f, true);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("a" + reply.getM().getCi(), true);
                    editor.apply();
                }
            }
        });
    }

    /**
     * flag true draws the selected icon tinted with the accent color; false draws the unselected
     * icon tinted with core text color.
     */
    private void updateAgainstIcon(Context context, ImageView view, boolean flag) {
        Drawable drawable = context.getResources().getDrawable(flag ? R.drawable.icon_against_select : R.drawable.icon_against_unselect);
        drawable = ThemeHelper.getTintDrawable(drawable, flag ? ThemeHelper.getInstance().getColorAccent() : ThemeHelper.getInstance().getCoreTextColor(), false);
        view.setImageDrawable(drawable);
    }

    /**
     * Every item uses this one layout, and getViewType returns 0 for all items, so all rows share
     * one holder type.
     */
    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.list_item_user_post_reply};
    }

    @Override
    protected int getLayoutId(int position, @NonNull QMMyComment item) {
        return R.layout.list_item_user_post_reply;
    }

    @Override
    protected int getViewType(int position, @NonNull QMMyComment item) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.card)
        CardView card;
        @BindView(R.id.civ_avatar)
        CircleImageView civ_avatar;
        @BindView(R.id.tv_user_nick)
        TextView tv_user_nick;
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_floor)
        TextView tv_floor;
        @BindView(R.id.tv_city)
        TextView tv_city;
        @BindView(R.id.tv_tail)
        TextView tv_tail;
        @BindView(R.id.ll_body)
        LinearLayout ll_body;
        @BindView(R.id.tv_deleteReason)
        TextView tv_deleteReason;
        @BindView(R.id.tv_post_body)
        TextView tv_post_body;
        @BindView(R.id.tv_post_from)
        TextView tv_post_from;
        @BindView(R.id.view_divider)
        View view_divider;
        @BindView(R.id.iv_arrow)
        ImageView iv_arrow;
        @BindView(R.id.rl_origin)
        RelativeLayout rl_origin;
        @BindView(R.id.tv_nickname_origin)
        TextView tv_nickname_origin;
        @BindView(R.id.tv_content_origin)
        TextView tv_content_origin;
        @BindView(R.id.ll_data)
        LinearLayout ll_data;
        @BindView(R.id.ll_support)
        LinearLayout ll_support;
        @BindView(R.id.tv_num_support)
        TextView tv_num_support;
        @BindView(R.id.lav_like)
        LottieAnimationView lav_like;
        @BindView(R.id.ll_against)
        LinearLayout ll_against;
        @BindView(R.id.iv_against)
        ImageView iv_against;
        @BindView(R.id.tv_num_against)
        TextView tv_num_against;
        @BindView(R.id.ll_reply)
        LinearLayout ll_reply;
        @BindView(R.id.iv_reply)
        ImageView iv_reply;
        @BindView(R.id.ll_share)
        LinearLayout ll_share;
        @BindView(R.id.iv_share)
        ImageView iv_share;
        @BindView(R.id.ib_more)
        ImageButton ib_more;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Positions come from getAdapterPosition() at the moment each result arrives. The value passed
     * as onBlocked's second argument is isNeedDeleteContent().
     */
    public interface ReplyActionListener {
        void onDeleted(int position, boolean isSelf);

        void onRestored(int position, boolean isSelf);

        void onBlocked(int position, boolean isSelf);
    }
}
