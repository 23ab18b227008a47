/*
 * Renders one archived user comment in a RecyclerView list and handles the actions offered on it:
 * voting for or against, replying, sharing, opening the source article or the author's page, and a
 * menu for copy, collect, report, delete or restore, user management and BigBang text selection.
 * bindCommentItem fills the holder from the CommentArchiveItem and attaches click listeners that
 * call the private handlers. Those handlers update the item's entity in place and report deletes,
 * restores and blocks through CommentActionListener. Vote state lives in two places that must stay
 * in step: the sign of the entity's counts, where negative means the current user voted, and
 * boolean flags in a per-account SharedPreferences file keyed by comment id.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalvanex.ithome.account.UserInfoManager;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.QuanListCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.CommentArchiveItem;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.ithome.entities.UserManageFinish;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.BigBangHelper;
import com.jalvanex.ithome.helpers.NeighborhoodCenterHelper;
import com.jalvanex.ithome.helpers.ReportHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.managers.AccountManager;
import com.jalvanex.ithome.managers.CollectManager;
import com.jalvanex.ithome.managers.MessageFormatter;
import com.jalvanex.ithome.managers.VoteManager;
import com.jalvanex.ithome.ui.CommentActivity;
import com.jalvanex.ithome.ui.HotCommentViewActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.AvatarLoader;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ContentFormatter;
import com.jalvanex.ithome.utils.DateFormatUtils;
import com.jalvanex.ithome.utils.LinkMovementHelper;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.PhoneVerifyHelper;
import com.jalvanex.ithome.utils.UrlEncoder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsCommentItemViewProvider extends ItemViewBinder<CommentArchiveItem, RecyclerView.ViewHolder> {

    /**
     * Caller-supplied tag for the hosting screen. Only the value "userPage" changes behavior: it
     * gives a plain nickname color and disables the avatar click.
     */
    private String pageSource = "unknown";
    /**
     * Passed to ShareTask as the image container when sharing; it stays null until
     * setShareContainer is called.
     */
    private ViewGroup shareContainer;
    /**
     * May be null; each use checks it before notifying.
     */
    private CommentActionListener actionListener;

    /**
     * Holds "s"+commentId and "a"+commentId flags for supports and opposes cast from this device.
     * They let a vote still show when reloaded data carries non-negative counts.
     */
    private SharedPreferences likePrefs;

    /**
     * Callbacks after a server-side change to a row. The position is read with getAdapterPosition
     * at callback time and can be RecyclerView.NO_POSITION (-1) if the row was detached in the
     * meantime. The boolean is the author flag for deletes and restores, and the delete-content
     * choice for blocks.
     */
    public interface CommentActionListener {
        void onCommentDeleted(int position, boolean needDeleteContent);
        void onUserBlocked(int position, boolean needDeleteContent);
        void onCommentRestored(int position, boolean needDeleteContent);
    }

    /**
     * The preference file is chosen once, here. It is "cmlt_" plus the user id when someone is
     * signed in, otherwise bare "cmlt_". A sign-in or account change after construction keeps
     * using the old file until a new provider is built.
     */
    public NewsCommentItemViewProvider(BaseActivity activity, CommentActionListener actionListener) {
        this.actionListener = actionListener;
        likePrefs = activity.getSharedPreferences(AccountManager.getInstance().getUserInfo() != null ? ("cmlt_" + AccountManager.getInstance().getUserInfo().getUserID())
                : "cmlt_", Context.MODE_PRIVATE);
    }

    /**
     * Builder-style setter that returns this so it can be chained after construction.
     */
    public NewsCommentItemViewProvider setPageSource(String pageSource) {
        this.pageSource = pageSource;
        return this;
    }

    public NewsCommentItemViewProvider setShareContainer(ViewGroup shareContainer) {
        this.shareContainer = shareContainer;
        return this;
    }

    /**
     * Every item uses view type 0 and the single layout returned below.
     */
    @Override
    protected int getViewType(int position, @NonNull CommentArchiveItem item) {
        return 0;
    }

    @Override
    protected int getLayoutId(int viewType, @NonNull CommentArchiveItem item) {
        return R.layout.list_item_user_comment;
    }

    @Override
    protected int[] getLayoutIds() {
        int[] itemType = new int[1];
        itemType[0] = R.layout.list_item_user_comment;
        return itemType;
    }

    /**
     * The type argument is inflated directly as a layout resource id. The parent supplies layout
     * params only, and false leaves adding the view to RecyclerView.
     */
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int type) {
        View view = inflater.inflate(type, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates this class's ViewHolder.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, @NonNull CommentArchiveItem item, boolean clickable) {
        bindCommentItem((ViewHolder) h, item, clickable);
    }

    /**
     * Rows are recycled, so each bind resets colors, visibility, vote display and listeners
     * instead of relying on earlier values. The listeners capture this item and holder, so a click
     * acts on the item bound last.
     */
    protected void bindCommentItem(@NonNull ViewHolder holder, @NonNull CommentArchiveItem item, boolean clickable) {
        final Context context = holder.itemView.getContext();
        AvatarLoader.loadAvatar(item.getM().getUi(), holder.civ_avatar, false);
        String comment_user_nick = CommonUtils.decodeText(item.getM().getN());
        holder.tv_user_nick.setText(UserCenterActivity.resolveNickname(item.getM().getUi(), comment_user_nick));
        if (TextUtils.equals(pageSource, "userPage")) {
            holder.tv_user_nick.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        } else {
            holder.tv_user_nick.setTextColor(CommonUtils.getNickColor(item.getM().isVip(), item.getM().getM()));
            CommonUtils.applyNickStyle(context, holder.tv_user_nick, item.getM().getM());
        }
        String comment_date = DateFormatUtils.formatTime(CommonUtils.parseTime(item.getM().getT()));
        holder.tv_comment_date.setText(comment_date);
        holder.tv_comment_floor.setText(item.getM().getSF());
        // The decoded city is written back to the entity before formatting, so the entity holds
        // the decoded text afterwards.
        item.getM().setY(CommonUtils.decodeText(item.getM().getY()));
        holder.tv_city.setText(CommonUtils.formatCity(item.getM().getY()));
        CommonUtils.setTail(holder.tv_tail, item.getM().getTa(), item.getM().getCl());

        // The formatted body is cached on the entity. The first bind of an item formats it and
        // stores the result. Later binds reuse the cached text with the shared link movement
        // method, and turn off focus, click and long-click on the TextView.
        if (!TextUtils.isEmpty(item.getM().getProcessedContent())) {
            holder.tv_comment_body.setMovementMethod(LinkMovementHelper.getInstance());
            holder.tv_comment_body.setText(item.getM().getProcessedContent());
            holder.tv_comment_body.setFocusable(false);
            holder.tv_comment_body.setClickable(false);
            holder.tv_comment_body.setLongClickable(false);
        } else {
            CharSequence content = ContentFormatter.format(holder.tv_comment_body,
                    CommonUtils.decodeText(item.getM().getC()), item.getM().getpUi());
            item.getM().setProcessedContent(content);
        }

        // An invalid comment shows its body in red plus a status label derived from the reason
        // code getR. Delete, restore and block all change that code.
        if (item.getM().isCommentValid()) {
            holder.tv_comment_body.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            holder.tv_deleteReason.setVisibility(View.GONE);
        } else {
            holder.tv_comment_body.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
            holder.tv_deleteReason.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
            holder.tv_deleteReason.setVisibility(View.VISIBLE);
            holder.tv_deleteReason.setText(UserInfoManager.getStatusLabel(item.getM().getR()));
        }

        String newsTitle = CommonUtils.decodeText(item.getT());
        holder.tv_comment_from.setText("原文:「" + newsTitle + "」");

        // A negative count marks a vote cast by the current user; the stored flag restores that mark
        int support = item.getM().getS();
        int against = item.getM().getA();
        // Example: the server reports 0 supports but the flag is set, so support becomes 1 and
        // then -1, shown as 1; a count of 7 becomes -7. Zero is bumped first because -0 cannot
        // carry the mark. The support >= 0 test keeps an already negative count from being flipped
        // back.
        if (likePrefs.getBoolean("s" + item.getM().getCi(), false) && support >= 0) {
            support = support == 0 ? 1 : support;
            support = -support;
            item.getM().setS(support);
        }
        // When support is marked, the oppose flag is not consulted, so a row shows at most one
        // mark. In that case the against local keeps the entity's value.
        if (support < 0) {
            holder.tv_num_support.setText(CommonUtils.formatCount(Math.abs(item.getM().getS())));
            holder.tv_num_against.setText(CommonUtils.formatCount(Math.abs(item.getM().getA())));
        } else {
            holder.tv_num_support.setText(CommonUtils.formatCount(Math.abs(item.getM().getS())));
            if (likePrefs.getBoolean("a" + item.getM().getCi(), false) && against >= 0) {
                against = against == 0 ? 1 : against;
                against = -against;
                item.getM().setA(against);
            }
            if (against < 0) {
                holder.tv_num_against.setText(CommonUtils.formatCount(Math.abs(item.getM().getA())));
            } else {
                holder.tv_num_against.setText(CommonUtils.formatCount(Math.abs(item.getM().getA())));
            }
        }
        // The like animation is reloaded on each bind and its two layers are tinted: the start
        // layer with the main text color and the end layer with the accent color.
        holder.lav_like.setAnimation("userInfo/click_comment_like.json", LottieAnimationView.CacheStrategy.Strong);
        holder.lav_like.setImageAssetsFolder("userInfo");
        holder.lav_like.addColorFilterToLayer("like_start", new PorterDuffColorFilter(ThemeHelper.getInstance().getCoreTextColor(), PorterDuff.Mode.SRC_ATOP));
        holder.lav_like.addColorFilterToLayer("like_end", new PorterDuffColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_ATOP));
        // Redraw the inner Lottie drawable so the new color filters show up
        try {
            // Reads the private lottieDrawable field by reflection to invalidate it. If that field
            // is absent, getDeclaredField throws, the stack trace is printed and binding carries
            // on.
            Field lottieDrawableField = holder.lav_like.getClass().getDeclaredField("lottieDrawable");
            lottieDrawableField.setAccessible(true);
            LottieDrawable lottieDrawable = (LottieDrawable) lottieDrawableField.get(holder.lav_like);
            holder.lav_like.invalidateDrawable(lottieDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Progress 1 shows the finished, filled like state; 0 shows the idle one.
        holder.lav_like.setProgress(support < 0 ? 1f : 0f);
        updateAgainstIcon(context, holder.iv_against, against < 0);
        holder.card.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        holder.civ_avatar.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        holder.tv_comment_date.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        holder.tv_comment_floor.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        holder.tv_city.setTextColor(ThemeHelper.getInstance().getDescTextColor());

        holder.tv_comment_body.setTextColor(item.getM().isCommentValid() ? ThemeHelper.getInstance().getCoreTextColor() : ThemeHelper.getInstance().getIthomeRedColor());
        holder.tv_comment_from.setTextColor(ThemeHelper.getInstance().getSourceTitleColor());
        holder.tv_comment_from.setBackgroundColor(ThemeHelper.getInstance().getSourceTitleBgColor());
        holder.iv_arrow_top.setImageDrawable(ThemeHelper.getTintDrawable(R.drawable.arrow_top_hot_comment,
                ThemeHelper.getInstance().getSourceTitleBgColor()));
        holder.view_divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());

        holder.tv_num_support.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        holder.tv_num_against.setTextColor(ThemeHelper.getInstance().getCoreTextColor());

        // The tinted icons are rebuilt on every bind, so the current theme colors apply whenever a
        // row is rebound.
        Drawable commentIcon = ThemeHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.icon_item_comment),
                ThemeHelper.getInstance().getCoreTextColor(), false);
        Drawable shareIcon = ThemeHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.icon_share_post),
                ThemeHelper.getInstance().getCoreTextColor(), false);
        Drawable moreIcon = ThemeHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.icon_more),
                ThemeHelper.getInstance().getCoreTextColor(), false);
        holder.iv_comment.setImageDrawable(commentIcon);
        holder.iv_share.setImageDrawable(shareIcon);
        holder.ib_more.setImageDrawable(moreIcon);
        // On the user page the avatar click does nothing. Elsewhere it opens the author's page
        // with the id, the raw nickname and the avatar view.
        holder.civ_avatar.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View view) {
                if (TextUtils.equals(pageSource, "userPage")) return;
                UserPageActivity.launchWithAvatar(view.getContext(), item.getM().getUi(), item.getM().getN(), view.findViewById(R.id.civ_avatar));
            }
        });
        // Tapping the row opens the comment view for this comment id and the item's news id. The
        // context is cast to Activity, so the list must be hosted in one.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View view) {
                HotCommentViewActivity.startComment((Activity) view.getContext(), item.getM().getCi(), item.getI(), "", "");
            }
        });

        holder.tv_comment_from.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                NewsInfoActivity.startWithNewsId(v.getContext(), item.getI());
            }
        });

        // The vote handlers receive only the views they update and act on the captured item.
        holder.ll_support.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                handleSupportClick(v.getContext(), item, holder.lav_like, holder.tv_num_support);
            }
        });

        holder.ll_against.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                handleAgainstClick(v.getContext(), item, holder.iv_against, holder.tv_num_against);
            }
        });

        holder.ll_share.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                shareComment(v.getContext(), holder, item);
            }
        });
        holder.ll_comment.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                openReplyPage(v.getContext(), item);
            }
        });
        holder.ib_more.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                showMoreMenu(v.getContext(), holder, item);
            }
        });
    }

    /**
     * Picks the selected or unselected oppose icon and tints it with the accent color when
     * selected, otherwise with the main text color.
     */
    private void updateAgainstIcon(Context context, ImageView ivAgainst, boolean isAgainst) {
        Drawable icon = context.getResources().getDrawable(isAgainst ? R.drawable.icon_against_select : R.drawable.icon_against_unselect);
        int iconColor = isAgainst ? ThemeHelper.getInstance().getColorAccent() : ThemeHelper.getInstance().getCoreTextColor();
        ivAgainst.setImageDrawable(ThemeHelper.getTintDrawable(icon, iconColor, false));
    }

    /**
     * Acts only once the login request (code 60) returns OK and a user is signed in. The case is
     * chosen by sign: an existing oppose blocks the vote, a negative support undoes it, and
     * otherwise a new support is cast. Example: support 4 becomes -5 and shows 5; tapping again
     * turns -5 into 4 and removes the flag.
     */
    private void handleSupportClick(final Context context, final CommentArchiveItem item, final LottieAnimationView lottieView, final TextView tvSupport) {
        BaseActivity.requestLoginForResult((BaseActivity) context, 60, "评论支持反对", item.getM().getCi(),
                new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && AccountManager.getInstance().isLoggedIn()) {
                            int support = item.getM().getS();
                            int against = item.getM().getA();
                            lottieView.cancelAnimation();
                            // A negative against means this user already opposed, so only one
                            // direction can be active at a time.
                            if (against < 0) {
                                Toast.makeText(context, "您已经投过票了", Toast.LENGTH_SHORT).show();
                            } else if (support < 0) {
                                lottieView.setProgress(1f);
                                // Undo path: the request goes out with the second flag true and no
                                // callback, so the local count and flag change whatever the server
                                // replies.
                                VoteManager.getInstance().vote(true, true, item.getM().getCi(), null);
                                // Math.abs removes the marker and the -1 removes this user's vote.
                                item.getM().setS(Math.abs(support) - 1);
                                tvSupport.setText(CommonUtils.formatCount(item.getM().getS()));
                                tvSupport.setContentDescription(null);
                                lottieView.setProgress(0f);
                                // 取消当前评论的支持状态
                                SharedPreferences.Editor editor = likePrefs.edit();
                                editor.remove("s" + item.getM().getCi());
                                editor.apply();
                            } else {
                                lottieView.setProgress(0f);
                                // A new vote passes a callback whose error path rolls back
                                // everything done after this call.
                                VoteManager.getInstance().vote(true, false, item.getM().getCi(), new QuanListCallback() {
                                    @Override
                                    public void onError(Object o) {
                                        handleError((String) o);
                                    }

                                    @Override
                                    public void onSuccess(Object o) {
                                        handleSuccess((String) o);
                                    }

                                    public void handleSuccess(String msg) {
                                    }

                                    public void handleError(String msg) {
                                        if (context != null) {
                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                            // support is the value read before the click, so the
                                            // count returns to what it was.
                                            item.getM().setS(support);
                                            tvSupport.setText(CommonUtils.formatCount(Math.abs(support)));
                                            lottieView.cancelAnimation();
                                            lottieView.setProgress(0f);
                                            // 清除之前存储的评论支持请求
                                            SharedPreferences.Editor editor = likePrefs.edit();
                                            editor.remove("s" + item.getM().getCi());
                                            editor.apply();
                                            // When the message asks for phone verification, a
                                            // successful check runs the whole click handler again,
                                            // including the login step.
                                            if (msg.contains("验证手机")) {
                                                PhoneVerifyHelper.checkPhoneVerify((BaseActivity) context, new PhoneVerifyHelper.PhoneVerifyCallback() {
                                                    @Override
                                                    public void onVerified() {
                                                        handleSupportClick(context, item, lottieView, tvSupport);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                                // The count changes right after the request is issued, not in
                                // onSuccess, which does nothing. -(support+1) adds the vote and
                                // marks it.
                                item.getM().setS(-(support + 1));
                                tvSupport.setText(CommonUtils.formatCount(Math.abs(item.getM().getS())));
                                tvSupport.setContentDescription("取消支持" + Math.abs(item.getM().getS()));
                                // 标记当前评论已经提交过支持请求
                                SharedPreferences.Editor editor = likePrefs.edit();
                                editor.putBoolean("s" + item.getM().getCi(), true);
                                editor.apply();
                                lottieView.playAnimation();
                            }
                        }
                    }
                });
    }

    /**
     * Mirrors handleSupportClick for opposes, updating the oppose icon instead of an animation. An
     * existing support blocks the vote, a negative against undoes it, and otherwise a new oppose
     * is cast. Example: against 2 becomes -3 and shows 3; undoing turns -3 back into 2.
     */
    private void handleAgainstClick(final Context context, final CommentArchiveItem item, final ImageView ivAgainst, final TextView tvAgainst) {
        BaseActivity.requestLoginForResult((BaseActivity) context, 60, "评论支持反对", item.getM().getCi(),
                new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && AccountManager.getInstance().isLoggedIn()) {
                            int support = item.getM().getS();
                            int against = item.getM().getA();
                            if (support < 0) {
                                Toast.makeText(context, "您已经投过票了", Toast.LENGTH_SHORT).show();
                            } else if (against < 0) {
                                // The undo request has no callback, so a failure there is not
                                // shown or rolled back.
                                VoteManager.getInstance().vote(false, true, item.getM().getCi(), null);
                                item.getM().setA(Math.abs(against) - 1);
                                tvAgainst.setText(CommonUtils.formatCount(item.getM().getA()));
                                updateAgainstIcon(context, ivAgainst, false);
                                // 取消当前评论的反对状态
                                SharedPreferences.Editor editor = likePrefs.edit();
                                editor.remove("a" + item.getM().getCi());
                                editor.apply();
                            } else {
                                VoteManager.getInstance().vote(false, false, item.getM().getCi(), new QuanListCallback() {
                                    @Override
                                    public void onError(Object o) {
                                        handleError((String) o);
                                    }

                                    @Override
                                    public void onSuccess(Object o) {
                                        handleSuccess((String) o);
                                    }

                                    public void handleSuccess(String msg) {

                                    }

                                    // Restores the pre-click count and the unselected icon and
                                    // drops the flag. Phone verification is handled the same way
                                    // as for supports.
                                    public void handleError(String msg) {
                                        if (context != null) {
                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                            item.getM().setA(against);
                                            tvAgainst.setText(CommonUtils.formatCount(Math.abs(against)));
                                            updateAgainstIcon(context, ivAgainst, false);
                                            // 清除之前存储的评论反对请求
                                            SharedPreferences.Editor editor = likePrefs.edit();
                                            editor.remove("a" + item.getM().getCi());
                                            editor.apply();
                                            if (msg.contains("验证手机")) {
                                                PhoneVerifyHelper.checkPhoneVerify((BaseActivity) context, new PhoneVerifyHelper.PhoneVerifyCallback() {
                                                    @Override
                                                    public void onVerified() {
                                                        handleAgainstClick(context, item, ivAgainst, tvAgainst);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });

                                // Applied without waiting for the server reply; handleError
                                // reverts it.
                                item.getM().setA(-(against + 1));
                                tvAgainst.setText(CommonUtils.formatCount(Math.abs(item.getM().getA())));
                                tvAgainst.setContentDescription("取消反对" + Math.abs(item.getM().getA()));
                                updateAgainstIcon(context, ivAgainst, true);
                                // 标记当前评论已经提交过反对请求
                                SharedPreferences.Editor editor = likePrefs.edit();
                                editor.putBoolean("a" + item.getM().getCi(), true);
                                editor.apply();
                            }
                        }
                    }
                });
    }

    /**
     * Builds the overflow dialog, with rows shown according to the viewer. Report appears only for
     * users who are neither admin nor author. Delete/restore appears only for an admin or the
     * author. Block appears only for user managers looking at someone else's comment, and BigBang
     * follows its helper.
     */
    private void showMoreMenu(final Context context, final ViewHolder holder, final CommentArchiveItem item) {
        AlertDialog.Builder builder = CommonUtils.getDialogBuilder(context);
        View view = View.inflate(context, R.layout.layout_more_user_comment, null);

        TextView tv_more_collect = view.findViewById(R.id.tv_more_collect);
        TextView tv_more_delete = view.findViewById(R.id.tv_more_delete);

        builder.setView(view);
        final AlertDialog dialog = builder.show();
        // The dialog width is the screen width minus the pixel value CommonUtils.dp2px gives for
        // 120; the height wraps its content.
        int width = CommonUtils.getScreenWidth(context) - CommonUtils.dp2px(context, 120f);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        ((TextView) view.findViewById(R.id.tv_more_copy)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        view.findViewById(R.id.rl_more_copy).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // Any exception while copying, such as processed content never having been set, is
                // ignored, and the dialog still closes.
                try {
                    String copyMessage = item.getM().getProcessedContent().toString();
                    CommonUtils.copyToClipboard(context, copyMessage);
                    Toast.makeText(context, "该段文字已复制到剪贴板中", Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
                dialog.dismiss();
            }
        });

        // The label follows the current collect flag, which toggleCollect flips only on success.
        tv_more_collect.setText(item.isCollect() ? "取消收藏" : "收藏");
        tv_more_collect.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        view.findViewById(R.id.rl_more_collect).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                toggleCollect(context, item);
                dialog.dismiss();
            }
        });

        ((TextView) view.findViewById(R.id.tv_more_report)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        view.findViewById(R.id.rl_more_report).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // With no comment entity the report is skipped and the dialog stays open.
                CommentFloorEntity floor = item.getM();
                if (floor == null) {
                    return;
                }
                ReportHelper.open((Activity) context, 0, floor.getUi(), floor.getCi(), CommonUtils.decodeText(floor.getN()), CommonUtils.decodeText(floor.getC()), CommonUtils.decodeText(item.getT()), item.getI());
                dialog.dismiss();
            }
        });

        // True for admins and for the comment's author; it hides report and shows delete/restore.
        boolean isAdminSwitchChecked;
        final boolean isAuthorUid = AccountManager.getInstance().isCurrentUser(item.getM().getUi());
        if (!AccountManager.getInstance().isAdmin() && !isAuthorUid) {
            isAdminSwitchChecked = false;
        } else {
            isAdminSwitchChecked = true;
        }
        // The same row deletes a valid comment and restores an invalid one.
        tv_more_delete.setText(item.getM().isCommentValid() ? "删除" : "恢复");
        tv_more_delete.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        view.findViewById(R.id.rl_more_report).setVisibility(!isAdminSwitchChecked ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.rl_more_delete).setVisibility(isAdminSwitchChecked ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.rl_more_delete).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // The menu closes first because both actions open their own dialog or screen.
                dialog.dismiss();
                if (item.getM().isCommentValid()) {
                    deleteComment(context, holder, item, isAuthorUid);
                } else {
                    restoreComment(context, holder, item, isAuthorUid);
                }
            }
        });

        ((TextView) view.findViewById(R.id.tv_more_block)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        boolean canBlock = AccountManager.getInstance().canManageUsers() && !isAuthorUid;
        view.findViewById(R.id.rl_more_block).setVisibility(canBlock ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.rl_more_block).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                NeighborhoodCenterHelper.openUserManager(context, "comment", NeighborhoodCenterHelper.TYPE.COMMENT,
                        item.getM().getUi(), item.getM().getCi(), item.getM().getC(), item,
                        new NeighborhoodCenterHelper.MgrCallback() {
                    @Override
                    public void onResult(Object o) {
                        handleFinish((UserManageFinish) o);
                    }

                    // If the manager chose to delete the content, the comment gets status code 4
                    // locally before the listener is told; a null result changes nothing.
                    public void handleFinish(UserManageFinish bean) {
                        if (bean != null) {
                            boolean deleteMsg = bean.isNeedDeleteContent();
                            if (deleteMsg) {
                                item.getM().setR(4);
                            }
                            if (actionListener != null) {
                                actionListener.onUserBlocked(holder.getAdapterPosition(), deleteMsg);
                            }
                        }

                    }
                });
                dialog.dismiss();
            }
        });

        ((TextView) view.findViewById(R.id.tv_more_bigbang)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        view.findViewById(R.id.rl_more_bigbang).setVisibility(BigBangHelper.showBigBangContextMenu(context) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.rl_more_bigbang).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // Relies on processed content that an earlier bind stored.
                BigBangHelper.boom(context, item.getM().getProcessedContent().toString(), null, -1, -1);
                dialog.dismiss();
            }
        });
    }

    /**
     * Only admins can restore; for anyone else this returns without feedback, including an author
     * who sees the restore label. On confirm it calls the restoreUserComment endpoint with the
     * user hash and the encoded comment id. On status 1 it resets the status code to 0 and
     * notifies the listener.
     */
    private void restoreComment(final Context context, final ViewHolder holder, final CommentArchiveItem item, final boolean isAuthorUid) {
        if (!AccountManager.getInstance().isAdmin()) {
            return;
        }
        final AlertDialog dialog = CommonUtils.getDialogBuilder(context)
                .setTitle("确定恢复此评论？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // If building the URL or the request throws, the dialog is simply
                            // dismissed.
                            String url = ServerInterfaceHelper.getInstance().get("restoreUserComment") + "?userHash=" + AccountManager.getInstance().getUserHash();
                            url = url + "&cid=" + UrlEncoder.encode(String.valueOf(item.getM().getCi()));
                            // The user hash is left out of the log
                            Logger.e("TAG", "url:" + url.substring(0, url.indexOf("?userHash=")));
                            ApiRequest.getService().getJsonFromServer(url).enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                    if (response.isSuccessful() && response.body() != null) {
                                        JsonObject body = response.body();
                                        // The server's message is shown whatever the status; an
                                        // empty message falls back to a restore-failed text.
                                        if (body.get("status").getAsInt() == 1) {
                                            item.getM().setR(0);
                                            if (actionListener != null) {
                                                actionListener.onCommentRestored(holder.getAdapterPosition(), isAuthorUid);
                                            }
                                        }
                                        String message = body.get("result").getAsString();
                                        Toast.makeText(context, TextUtils.isEmpty(message) ? "恢复失败" : message, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                    Toast.makeText(context, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            dialog.dismiss();
                        }
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * An admin removing someone else's comment goes through the management screen; isAuthorUid is
     * false there, so the status becomes 4. The menu hides this row from non-admins who are not
     * the author, so the else branch is reached only by the author. That branch confirms first
     * and, on success, sets status 8.
     */
    private void deleteComment(final Context context, final ViewHolder holder, final CommentArchiveItem item, final boolean isAuthorUid) {
        if (AccountManager.getInstance().isAdmin() && !isAuthorUid) {
            NeighborhoodCenterHelper.openDeleteContent(context, "commentList",
                    NeighborhoodCenterHelper.TYPE.COMMENT, item.getM().getUi(),
                    item.getM().getCi(), item.getM().getProcessedContent().toString(),
                    item, new NeighborhoodCenterHelper.MgrCallback() {
                @Override
                public void onResult(Object o) {
                    handleResult((JSONObject) o);
                }

                public void handleResult(JSONObject json) {
                    item.getM().setR(isAuthorUid ? 8 : 4);
                    if (actionListener != null) {
                        actionListener.onCommentDeleted(holder.getAdapterPosition(), isAuthorUid);
                    }
                }
            });
        } else {
            AlertDialog dialog = CommonUtils.getDialogBuilder(context)
                    .setTitle("删除评论")
                    .setMessage(MessageFormatter.format("确认删除评论\"" + item.getM().getProcessedContent().toString() + "\"？", item.getM().getUi(), true))
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            VoteManager.getInstance().deleteComment((Activity) context, item.getM().getCi(),
                                    isAuthorUid,
                                    new VoteManager.VoteCallback() {
                                        @Override
                                        public void onSuccess(String msg) {
                                            item.getM().setR(isAuthorUid ? 8 : 4);
                                            if (actionListener != null) {
                                                actionListener.onCommentDeleted(holder.getAdapterPosition(), isAuthorUid);
                                            }
                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Builds the reply arguments. A top-level comment (getL() == 0) uses its own id for both ids
     * and no prefix. A nested comment passes getL() as tip and builds a mention prefix from the
     * floor label.
     */
    private void openReplyPage(Context context, CommentArchiveItem item) {
        CommentFloorEntity commentFloorEntity = item.getM();
        int tip;
        int comment;
        String prefix;
        if (commentFloorEntity.getL() == 0) {
            tip = comment = commentFloorEntity.getCi();
            prefix = null;
        } else {
            tip = commentFloorEntity.getL();
            comment = commentFloorEntity.getCi();
            String sf = commentFloorEntity.getSF();
            if (!TextUtils.isEmpty(sf)) {
                prefix = "";
                try {
                    // Takes the text after the first '楼' up to, but not including, the last
                    // character; e.g. "a楼bc" gives "b" and then "b# ". A label too short for that
                    // makes substring throw, and the prefix stays empty.
                    prefix = sf.substring(sf.indexOf("楼") + 1, sf.length() - 1);
                    prefix += "# ";
                } catch (Exception ignored) {
                }
            } else {
                prefix = "";
            }
        }
        int targetUserId = commentFloorEntity.getUi();
        // Only a non-empty prefix gets the decoded nickname appended; null and empty prefixes are
        // skipped alike.
        if (!TextUtils.isEmpty(prefix)) {
            prefix += CommonUtils.decodeText(item.getM().getN());
        }
        CommentActivity.launchReply((BaseActivity) context, 1, "newsId", item.getI(),
                comment, tip, 0, prefix, "", false, targetUserId, false, -1);
    }

    /**
     * Requires a login (request code 10) first. The local collect flag changes only in the success
     * callbacks, so a failed request just shows the server's message.
     */
    private void toggleCollect(final Context context, final CommentArchiveItem item) {
        BaseActivity.requestLoginForResult((BaseActivity) context, 10, "收藏评论", item.getM().getCi(),
                new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode != Activity.RESULT_OK || !AccountManager.getInstance().isLoggedIn()) return;
                        if (!item.isCollect()) {
                            CollectManager.getInstance().collect(item.getM().getCi(), new QuanListCallback() {
                                @Override
                                public void onError(Object o) {
                                    handleError((String) o);
                                }

                                @Override
                                public void onSuccess(Object o) {
                                    handleSuccess((String) o);
                                }

                                public void handleSuccess(String msg) {
                                    item.setCollect(true);
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }

                                public void handleError(String msg) {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            CollectManager.getInstance().cancelCollect(item.getM().getCi(), new QuanListCallback() {
                                @Override
                                public void onError(Object o) {
                                    handleError((String) o);
                                }

                                @Override
                                public void onSuccess(Object o) {
                                    handleSuccess((String) o);
                                }

                                public void handleSuccess(String msg) {
                                    item.setCollect(false);
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }

                                public void handleError(String msg) {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Only a context implementing ShareViewVgHolder supplies the bottom view container; any other
     * context shares with null. The floor label is copied into realFloor before the entity is
     * wrapped for ShareTask.
     */
    private void shareComment(Context context, ViewHolder holder, CommentArchiveItem item) {
        FrameLayout shareViewContainer = null;
        if (context instanceof ShareTask.ShareViewVgHolder) {
            shareViewContainer = ((ShareTask.ShareViewVgHolder) context).getShareViewVg();
        }
        CommentFloorAllEntity commentFloorAllEntity = new CommentFloorAllEntity();
        item.getM().setRealFloor(item.getM().getSF());
        commentFloorAllEntity.setM(item.getM());
        ShareTask.get((BaseActivity) context, 11)
                .setImgVg(shareContainer)
                .setBottomViewRoot(shareViewContainer)
                .setNewsTitle(CommonUtils.decodeText(item.getT()))
                .setNewsLink(item.getNU())
                .setAvatarDrawable(holder.civ_avatar.getDrawable())
                .setCommentFloorAllEntity(commentFloorAllEntity)
                .setNewsId(item.getI())
                .share();
    }

    /**
     * Inner, non-static holder. Its package-private fields are assigned by the binding class in
     * the same package.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card)
        CardView card;
        @BindView(R.id.civ_avatar)
        CircleImageView civ_avatar;
        @BindView(R.id.tv_user_nick)
        TextView tv_user_nick;
        @BindView(R.id.tv_comment_date)
        TextView tv_comment_date;
        @BindView(R.id.tv_comment_floor)
        TextView tv_comment_floor;
        @BindView(R.id.tv_city)
        TextView tv_city;
        @BindView(R.id.tv_tail)
        TextView tv_tail;
        @BindView(R.id.ll_comment_body)
        LinearLayout ll_comment_body;
        @BindView(R.id.tv_deleteReason)
        TextView tv_deleteReason;
        @BindView(R.id.tv_comment_body)
        TextView tv_comment_body;
        @BindView(R.id.iv_arrow_top)
        ImageView iv_arrow_top;
        @BindView(R.id.tv_comment_from)
        TextView tv_comment_from;
        @BindView(R.id.view_divider)
        View view_divider;
        @BindView(R.id.ll_comment_data)
        LinearLayout ll_comment_data;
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
        @BindView(R.id.ll_comment)
        LinearLayout ll_comment;
        @BindView(R.id.iv_comment)
        ImageView iv_comment;
        @BindView(R.id.ll_share)
        LinearLayout ll_share;
        @BindView(R.id.iv_share)
        ImageView iv_share;
        @BindView(R.id.ib_more)
        ImageButton ib_more;

        public ViewHolder(View itemView) {
            super(itemView);
            // Must run after super so itemView is set. It fills every @BindView field, or throws
            // if the layout lacks one of the ids.
            ButterKnife.bind(this, itemView);
        }
    }
}
