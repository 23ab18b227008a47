/*
 * Renders a user's archived news comments as list rows and handles the actions offered on each
 * row. onBindViewHolder fills a row from a CommentArchiveItem, whose getM() entity holds the
 * comment, and wires click handlers for voting, reply, share and a more-actions dialog. That
 * dialog offers copy, collect, report, delete or restore, edit, block and BigBang. A vote is
 * stored as a sign in the entity's counts: a negative count means the signed-in user has voted,
 * and a per-user SharedPreferences file records the vote by comment id so that a later bind can
 * restore the sign. Edits, deletions, restores and blocks change entity fields and then report the
 * row position to the optional CommentActionListener.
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
import com.jalvanex.ithome.account.CommentLoader;
import com.jalvanex.ithome.account.CommentManager;
import com.jalvanex.ithome.account.FavoriteManager;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.account.UserInfoManager;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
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
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.CommentActivity;
import com.jalvanex.ithome.ui.HotCommentViewActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.ClickableLinkMovement;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.DateUtils;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.LinkTextHelper;
import com.jalvanex.ithome.utils.UserSessionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Every row uses the same layout and view type. The click handlers capture the bound item and
 * holder, so each bind replaces the previous listeners on a recycled row.
 */
public class UserNewsCommentItemViewProvider extends ItemViewBinder<CommentArchiveItem, UserNewsCommentItemViewProvider.ViewHolder> {
    /**
     * Compared only with "userPage". That value switches the nickname to plain core text colour
     * without a tail icon, and it makes the avatar click do nothing.
     */
    private String source = "unknown";
    /**
     * May be null. Every call site checks it before notifying.
     */
    private CommentActionListener listener;
    /**
     * Stores a boolean under "s"+commentId for a support vote and "a"+commentId for an against
     * vote. Its file name includes the user id, so votes recorded under one account are not read
     * for another.
     */
    private SharedPreferences prefs;

    /**
     * Passed to ShareTask as the image container when a comment is shared. It stays null unless
     * setParentView is called.
     */
    private ViewGroup parentView;

    /**
     * onCommentEdited receives the holder's layout position; the delete, restore and block paths
     * pass the adapter position instead.
     */
    public interface CommentActionListener {
        void onCommentEdited(int position, String newBody, String modifyTime);
        void onCommentDeleted(int position, boolean deletedByAdmin);
        void onCommentRestored(int position, boolean restoredByAdmin);
        void onCommentBlocked(int position, boolean deleteContent);
    }

    public UserNewsCommentItemViewProvider(BaseActivity activity, CommentActionListener listener) {
        this.listener = listener;
        // The file is "cmlt_" followed by the user id when user info exists, and plain "cmlt_"
        // otherwise. The choice is made once, so a login or logout after construction does not
        // switch files.
        this.prefs = activity.getSharedPreferences(UserInfoController.getInstance().getUserInfo() != null ? "cmlt_" + UserInfoController.getInstance().getUserInfo().getUserID() : "cmlt_", Context.MODE_PRIVATE);
    }

    /**
     * Returns this so that the setters can be chained after the constructor.
     */
    public UserNewsCommentItemViewProvider setSource(String source) {
        this.source = source;
        return this;
    }

    public UserNewsCommentItemViewProvider setParentView(ViewGroup parentView) {
        this.parentView = parentView;
        return this;
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.list_item_user_comment};
    }

    @Override
    protected int getLayoutId(int viewType, @NonNull CommentArchiveItem item) {
        return R.layout.list_item_user_comment;
    }

    @Override
    protected int getViewType(int viewType, @NonNull CommentArchiveItem item) {
        return 0;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutRes) {
        View view = inflater.inflate(layoutRes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CommentArchiveItem item, boolean payload) {
        Context context = holder.itemView.getContext();

        // The avatar is loaded from the commenter's user id, and the nickname is resolved from the
        // same id together with the decoded name.
        ImageLoader.getInstance().displayResourceImage(context, item.getM().getUi(), holder.civ_avatar);
        String userNick = CommonUtils.decodeUnicodeEscapes(item.getM().getN());
        holder.tv_user_nick.setText(UserCenterActivity.resolveNickname(item.getM().getUi(), userNick));
        if (TextUtils.equals(source, "userPage")) {
            holder.tv_user_nick.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        } else {
            holder.tv_user_nick.setTextColor(CommonUtils.getTailColor(item.getM().isVip(), item.getM().getM()));
            CommonUtils.setSmallTailIcon(context, holder.tv_user_nick, item.getM().getM());
        }
        String commentDate = DateUtils.formatShortDate(CommonUtils.toMillis(item.getM().getT()));
        holder.tv_comment_date.setText(commentDate);
        holder.tv_comment_floor.setText(item.getM().getSF());
        // The decoded location is written back into the entity, so later reads of getY() get the
        // decoded text.
        item.getM().setY(CommonUtils.decodeUnicodeEscapes(item.getM().getY()));
        holder.tv_city.setText(CommonUtils.addSignature(item.getM().getY()));
        CommonUtils.setDeviceTail(holder.tv_tail, item.getM().getTa(), item.getM().getCl());
        // The first bind builds the linked body text with LinkTextHelper and caches it on the
        // entity. Later binds reuse the cached CharSequence with ClickableLinkMovement and turn
        // off focus, click and long click on the body view.
        if (!TextUtils.isEmpty(item.getM().getProcessedContent())) {
            holder.tv_comment_body.setMovementMethod(ClickableLinkMovement.getInstance());
            holder.tv_comment_body.setText(item.getM().getProcessedContent());
            holder.tv_comment_body.setFocusable(false);
            holder.tv_comment_body.setClickable(false);
            holder.tv_comment_body.setLongClickable(false);
        } else {
            CharSequence commentBody = LinkTextHelper.setTextWithLinks(holder.tv_comment_body, CommonUtils.decodeUnicodeEscapes(item.getM().getC()), item.getM().getpUi());
            item.getM().setProcessedContent(commentBody);
        }
        // A comment that is no longer valid is shown in red with its status label only to basic
        // VIP users. For anyone else it looks like a normal comment.
        if (item.getM().isCommentValid()) {
            holder.tv_comment_body.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            holder.tv_deleteReason.setVisibility(View.GONE);
        } else if (UserInfoController.getInstance().isBasicVip()) {
            holder.tv_comment_body.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
            holder.tv_deleteReason.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
            holder.tv_deleteReason.setText(UserInfoManager.getStatusLabel(item.getM().getR(), item.getM().isSh()));
            holder.tv_deleteReason.setVisibility(View.VISIBLE);
        } else {
            holder.tv_comment_body.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            holder.tv_deleteReason.setVisibility(View.GONE);
        }
        String newsTitle = CommonUtils.decodeUnicodeEscapes(item.getT());
        holder.tv_comment_from.setText("原文:「" + newsTitle + "」");
        int num_support = item.getM().getS();
        int num_against = item.getM().getA();
        // Restores the local vote when the server count has not been flipped yet. For example, S=5
        // with pref "s"+ci set becomes -5 and shows 5. S=0 becomes -1 and shows 1, so a count of
        // zero can still carry the voted sign.
        if (prefs.getBoolean("s" + item.getM().getCi(), false) && num_support >= 0) {
            num_support = num_support == 0 ? (num_support + 1) : num_support;
            num_support = -num_support;
            item.getM().setS(num_support);
        }
        // When a support vote is present, the against pref is not checked and num_against keeps
        // the stored value. The against icon below then depends only on the sign already in the
        // entity.
        if (num_support < 0) {
            holder.tv_num_support.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(item.getM().getS())));
            holder.tv_num_against.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(item.getM().getA())));
        } else {
            holder.tv_num_support.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(item.getM().getS())));
            // Same flip as for support: A=3 with pref "a"+ci set becomes -3.
            if (prefs.getBoolean("a" + item.getM().getCi(), false) && num_against >= 0) {
                num_against = num_against == 0 ? (num_against + 1) : num_against;
                num_against = -num_against;
                item.getM().setA(num_against);
            }
            if (num_against < 0) {
                holder.tv_num_against.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(item.getM().getA())));
            } else {
                holder.tv_num_against.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(item.getM().getA())));
            }
        }

        // Loads the like animation from the "userInfo" assets with a strong cache. The start layer
        // is tinted with the core text colour and the end layer with the accent colour, so the
        // first and last frames show the unvoted and voted looks.
        holder.lav_like.setAnimation("userInfo/click_comment_like.json", LottieAnimationView.CacheStrategy.Strong);
        holder.lav_like.setImageAssetsFolder("userInfo");
        holder.lav_like.addColorFilterToLayer("like_start", new PorterDuffColorFilter(ThemeHelper.getInstance().getCoreTextColor(), PorterDuff.Mode.SRC_ATOP));
        holder.lav_like.addColorFilterToLayer("like_end", new PorterDuffColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_ATOP));

        // Reads the view's private lottieDrawable field by reflection and invalidates it, so the
        // colour filters above show at once. Any failure only prints the stack trace, and the bind
        // goes on.
        try {
            Field lottieDrawableField = holder.lav_like.getClass().getDeclaredField("lottieDrawable");
            lottieDrawableField.setAccessible(true);
            LottieDrawable lottieDrawable = (LottieDrawable) lottieDrawableField.get(holder.lav_like);
            holder.lav_like.invalidateDrawable(lottieDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Progress 1 is the last, voted frame and 0 the first, unvoted frame.
        holder.lav_like.setProgress(num_support < 0 ? 1 : 0);

        updateAgainstIcon(context, holder.iv_against, num_against < 0);
        holder.card.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        holder.civ_avatar.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        holder.tv_comment_date.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        holder.tv_comment_floor.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        holder.tv_city.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        holder.tv_comment_from.setTextColor(ThemeHelper.getInstance().getSourceTitleColor());
        holder.tv_comment_from.setBackgroundColor(ThemeHelper.getInstance().getSourceTitleBgColor());
        holder.iv_arrow_top.setImageDrawable(ThemeHelper.getTintDrawable(R.drawable.arrow_top_hot_comment, ThemeHelper.getInstance().getSourceTitleBgColor()));
        holder.view_divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
        holder.tv_num_support.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        holder.tv_num_against.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        Drawable dr_comment = context.getResources().getDrawable(R.drawable.icon_item_comment);
        Drawable dr_share = context.getResources().getDrawable(R.drawable.icon_share_post);
        Drawable dr_more = context.getResources().getDrawable(R.drawable.icon_more);
        dr_comment = ThemeHelper.getTintDrawable(dr_comment, ThemeHelper.getInstance().getCoreTextColor(), false);
        dr_share = ThemeHelper.getTintDrawable(dr_share, ThemeHelper.getInstance().getCoreTextColor(), false);
        dr_more = ThemeHelper.getTintDrawable(dr_more, ThemeHelper.getInstance().getCoreTextColor(), false);
        holder.iv_comment.setImageDrawable(dr_comment);
        holder.iv_share.setImageDrawable(dr_share);
        holder.ib_more.setImageDrawable(dr_more);
        // An empty modify time hides the edited tag. Otherwise the tag shows the time formatted as
        // yyyy-MM-dd HH:mm, and tapping it opens the "commentdiff" server URL with &id= set to the
        // comment id.
        if(TextUtils.isEmpty(item.getM().getMT())){
            holder.tv_tag_modify.setVisibility(View.GONE);
        }else{
            String modifyText = "发布者在 ".concat(CommonUtils.formatDate(item.getM().getMT(), "yyyy-MM-dd HH:mm")).concat(" 修改");
            holder.tv_tag_modify.setText(modifyText);
            holder.tv_tag_modify.setTextColor(ThemeHelper.getInstance().getDescTextColor());
            holder.tv_tag_modify.setVisibility(View.VISIBLE);
            holder.tv_tag_modify.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    String url = ServerInterfaceHelper.getInstance().get("commentdiff").concat("&id="+item.getM().getCi());
                    UriJumpHelper.handleJump(context, url);
                }
            });
        }

        holder.civ_avatar.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // Skipped when source is "userPage". Otherwise the avatar view is passed along for
                // the transition into the user page.
                if(!TextUtils.equals(source, "userPage"))
                    UserPageActivity.launchWithAvatar(v.getContext(), item.getM().getUi(), item.getM().getN(), v.findViewById(R.id.civ_avatar));
            }
        });

        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // Opens the comment view for this comment id and news id, with empty values for
                // the last two arguments. The cast requires the row to be shown inside an
                // Activity.
                HotCommentViewActivity.startComment((Activity) v.getContext(), item.getM().getCi(), item.getI(), "", "");
            }
        });

        holder.tv_comment_from.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                NewsInfoActivity.startWithNewsId(v.getContext(), item.getI());
            }
        });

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
                Context context = v.getContext();
                shareComment(context, holder, item);
            }
        });

        holder.ll_comment.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                Context context = v.getContext();
                openReply(context,item);
            }
        });

        holder.ib_more.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                Context context = v.getContext();
                showMoreMenu(context, holder, item);
            }
        });
    }

    /**
     * isAgainstDown selects the filled icon with the accent tint; otherwise the outline icon gets
     * the core text tint.
     */
    private void updateAgainstIcon(Context context, ImageView ivAgainst, boolean isAgainstDown) {
        int iconRes = isAgainstDown ? R.drawable.icon_against_select : R.drawable.icon_against_unselect;
        int colorRes = isAgainstDown ? ThemeHelper.getInstance().getColorAccent() : ThemeHelper.getInstance().getCoreTextColor();
        Drawable dr_against = context.getResources().getDrawable(iconRes);
        dr_against = ThemeHelper.getTintDrawable(dr_against, colorRes, false);
        ivAgainst.setImageDrawable(dr_against);
    }

    /**
     * The vote runs only after requestLoginForResult (request code 60) returns RESULT_OK and the
     * user is logged in. Counts are read again inside the callback, so they reflect any change
     * made while login was shown. A negative against count blocks a support vote with a toast.
     */
    private void handleSupportClick(Context context, CommentArchiveItem item, LottieAnimationView lav_like, TextView tv_num_support) {
        BaseActivity activity = (BaseActivity) context;
        BaseActivity.requestLoginForResult(activity, 60, "评论支持反对", item.getM().getCi(), new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
                if (resultCode == Activity.RESULT_OK && UserInfoController.getInstance().isLoggedIn()) {
                    int num_support = item.getM().getS();
                    int num_against = item.getM().getA();
                    lav_like.cancelAnimation();
                    if (num_against < 0) {
                        Toast.makeText(context, "您已经投过票了", Toast.LENGTH_SHORT).show();
                    } else if (num_support < 0) {
                        lav_like.setProgress(1);
                        CommentManager.getInstance().voteComment(true, true, item.getM().getCi(), null);
                        item.getM().setS(Math.abs(num_support) - 1);
                        tv_num_support.setText(CommonUtils.formatCountWanEmptyIfZero(item.getM().getS()));
                        tv_num_support.setContentDescription(null);
                        lav_like.setProgress(0);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("s" + item.getM().getCi());
                        editor.apply();
                    } else {
                        lav_like.setProgress(0);
                        CommentManager.getInstance().voteComment(true, false, item.getM().getCi(), new ResultCallback<String, String>() {
                            @Override
                            public void onError(String message) {
                                showError(message);
                            }

                            @Override
                            public void onSuccess(String message) {
                                showSuccess(message);
                            }

                            private void showSuccess(String message) {

                            }

                            // Rolls back the optimistic vote: the captured count (for example 5)
                            // is restored, the pref is removed and the animation is reset to frame
                            // 0. If the message asks for phone verification, the bind-info screen
                            // opens and the whole click runs again once it is done.
                            private void showError(String message) {
                                if (context == null)
                                    return;
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                item.getM().setS(num_support);
                                tv_num_support.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(num_support)));
                                lav_like.cancelAnimation();
                                lav_like.setProgress(0);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.remove("s" + item.getM().getCi());
                                editor.apply();
                                if (message.contains("验证手机")) {
                                    UserSessionUtils.openBindInfo(activity, new UserSessionUtils.Callback() {
                                        @Override
                                        public void onDone() {
                                            handleSupportClick(context, item, lav_like, tv_num_support);
                                        }
                                    });
                                }
                            }
                        });
                        // Runs right after the request is issued, so these values are in place
                        // when the server replies; the error path depends on that to undo them.
                        item.getM().setS(-(num_support + 1));
                        tv_num_support.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(item.getM().getS())));
                        tv_num_support.setContentDescription("取消支持" + Math.abs(item.getM().getS()));
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("s" + item.getM().getCi(), true);
                        editor.apply();
                        lav_like.playAnimation();
                    }
                }
            }
        });
    }

    /**
     * Mirrors handleSupportClick for the against count, with an icon in place of the animation. A
     * negative support count blocks this vote. Undo turns A=-4 into 3, and a new vote turns 3 into
     * -4.
     */
    private void handleAgainstClick(Context context, CommentArchiveItem item, ImageView iv_against, TextView tv_num_against) {
        BaseActivity activity = (BaseActivity) context;
        BaseActivity.requestLoginForResult(activity, 60, "评论支持反对", item.getM().getCi(), new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
                if (resultCode == Activity.RESULT_OK && UserInfoController.getInstance().isLoggedIn()) {
                    int num_support = item.getM().getS();
                    int num_against = item.getM().getA();
                    if (num_support < 0) {
                        Toast.makeText(context, "您已经投过票了", Toast.LENGTH_SHORT).show();
                    } else if (num_against < 0) {
                        // Undo path with a null callback: a server error leaves the local undo in
                        // place.
                        CommentManager.getInstance().voteComment(false, true, item.getM().getCi(), null);
                        item.getM().setA(Math.abs(num_against) - 1);
                        tv_num_against.setText(CommonUtils.formatCountWanEmptyIfZero(item.getM().getA()));
                        updateAgainstIcon(context, iv_against, false);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("a" + item.getM().getCi());
                        editor.apply();
                    } else {
                        CommentManager.getInstance().voteComment(false, false, item.getM().getCi(), new ResultCallback<String, String>() {
                            @Override
                            public void onError(String message) {
                                showError(message);
                            }

                            @Override
                            public void onSuccess(String message) {
                                showSuccess(message);
                            }

                            private void showSuccess(String message) {

                            }

                            // Restores the captured count and the outline icon and clears the "a"
                            // pref. A phone-verification message retries the whole click after
                            // binding.
                            private void showError(String message) {
                                if (context == null)
                                    return;
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                item.getM().setA(num_against);
                                tv_num_against.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(num_against)));
                                updateAgainstIcon(context, iv_against, false);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.remove("a" + item.getM().getCi());
                                editor.apply();
                                if (message.contains("验证手机")) {
                                    UserSessionUtils.openBindInfo(activity, new UserSessionUtils.Callback() {
                                        @Override
                                        public void onDone() {
                                            handleAgainstClick(context, item, iv_against, tv_num_against);
                                        }
                                    });
                                }
                            }
                        });
                        // The optimistic against state is set after the request is enqueued.
                        // showError reverses it.
                        item.getM().setA(-(num_against + 1));
                        tv_num_against.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(item.getM().getA())));
                        tv_num_against.setContentDescription("取消反对" + Math.abs(item.getM().getA()));
                        updateAgainstIcon(context, iv_against, true);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("a" + item.getM().getCi(), true);
                        editor.apply();
                    }
                }
            }
        });
    }

    /**
     * Builds a custom dialog whose rows are shown by role: report only for users who cannot
     * delete; delete or restore for basic VIP users or the comment's owner; edit when
     * CommentLoader allows it; block for premium VIP users on another user's comment; BigBang when
     * BigBangHelper allows it. Each row dismisses the dialog when its action starts.
     */
    private void showMoreMenu(Context context, ViewHolder holder, CommentArchiveItem item) {
        final AlertDialog.Builder builder = CommonUtils.createAlertDialogBuilder(context);
        View view = View.inflate(context, R.layout.layout_more_user_comment, null);
        TextView tvMore_collect = (TextView) view.findViewById(R.id.tv_more_collect);
        TextView tv_more_delete = (TextView) view.findViewById(R.id.tv_more_delete);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        // The width is the screen width minus 120 dp, with the height wrapping its content. It is
        // set after show(), once the dialog window exists.
        int dialogWidth = CommonUtils.getScreenWidth(context) - CommonUtils.dpToPx(context, 120);
        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvMore_copy = (TextView) view.findViewById(R.id.tv_more_copy);
        //复制
        tvMore_copy.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        view.findViewById(R.id.rl_more_copy).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // Any exception, for example when no processed body has been cached yet, is
                // swallowed, and the dialog still closes.
                try {
                    CommonUtils.copyToClipboard(context, item.getM().getProcessedContent().toString());
                    Toast.makeText(context, "该段文字已复制到剪贴板中", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        });
        //收藏
        boolean isCollected = item.isCollect();
        // The label follows the item's collect flag as it is now. toggleCollect decides the
        // direction again when it runs.
        tvMore_collect.setText(isCollected ? "取消收藏" : "收藏");
        tvMore_collect.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        view.findViewById(R.id.rl_more_collect).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                toggleCollect(context, item);
                dialog.dismiss();
            }
        });
        //举报
        TextView tvMore_report = (TextView) view.findViewById(R.id.tv_more_report);
        tvMore_report.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        view.findViewById(R.id.rl_more_report).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                CommentFloorEntity commentFloorEntity = item.getM();
                if (commentFloorEntity == null) {
                    return;
                }
                // The report carries the user id, the comment id, the decoded nickname, body and
                // news title, and the news id. Its first argument is 0.
                ReportHelper.open((Activity) context, 0, commentFloorEntity.getUi(), commentFloorEntity.getCi(), CommonUtils.decodeUnicodeEscapes(commentFloorEntity.getN()), CommonUtils.decodeUnicodeEscapes(commentFloorEntity.getC()),CommonUtils.decodeUnicodeEscapes(item.getT()), item.getI());
                dialog.dismiss();
            }
        });
        boolean isCurrentUser = UserInfoController.getInstance().isCurrentUser(item.getM().getUi());
        boolean canDelete = UserInfoController.getInstance().isBasicVip() || isCurrentUser;
        //恢复和删除
        tv_more_delete.setText(UserInfoController.getInstance().isBasicVip() && !item.getM().isCommentValid() ? "恢复" : "删除");
        tv_more_delete.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        view.findViewById(R.id.rl_more_report).setVisibility(!canDelete ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.rl_more_delete).setVisibility(canDelete ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.rl_more_delete).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                if (TextUtils.equals(tv_more_delete.getText().toString(), "删除")) {
                    showDeleteDialog(context, holder, item, isCurrentUser);
                } else {
                    showRestoreDialog(context, holder, item, isCurrentUser);
                }
            }
        });
        //编辑
        boolean canEdit = CommentLoader.canModifyComment(item.getM().getT(), item.getM().getUi());
        view.findViewById(R.id.rl_more_edit).setVisibility(canEdit ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.rl_more_edit).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                CommentFloorEntity floorEntity = item.getM();
                CommentActivity.launchEdit((BaseActivity) context, floorEntity.getCi(), CommonUtils.decodeUnicodeEscapes(floorEntity.getC()), new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent resultData) {
                        // On success the listener gets the new body and the current time formatted
                        // with the pattern below. The entity itself is not changed here.
                        if (resultCode == Activity.RESULT_OK) {
                            String newBody = resultData.getStringExtra("commentBody");
                            if(listener != null)
                                listener.onCommentEdited(holder.getLayoutPosition(), newBody, CommonUtils.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                        }
                    }
                });
            }
        });

        //拉黑
        TextView tvMore_block = (TextView) view.findViewById(R.id.tv_more_block);
        tvMore_block.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        // A user cannot block themselves, even as a premium VIP.
        boolean canBlock = UserInfoController.getInstance().isPremiumVip() && !isCurrentUser;
        view.findViewById(R.id.rl_more_block).setVisibility(canBlock ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.rl_more_block).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                NeighborhoodCenterHelper.openUserManager(context, "comment", NeighborhoodCenterHelper.TYPE.COMMENT, item.getM().getUi(), item.getM().getCi(), item.getM().getC(), item, new NeighborhoodCenterHelper.MgrCallback<UserManageFinish>() {
                    @Override
                    public void onResult(UserManageFinish result) {
                        this.onManageFinished(result);
                    }

                    public void onManageFinished(UserManageFinish manageResult) {
                        if (manageResult != null) {
                            boolean deleteContent = manageResult.isNeedDeleteContent();
                            if (deleteContent) {
                                // Status 4 is the value this class also sets when an admin deletes
                                // another user's comment. It is set only when the block result
                                // asks for the content to be deleted.
                                item.getM().setR(4);
                            }
                            if(listener != null) {
                                listener.onCommentBlocked(holder.getAdapterPosition(), deleteContent);
                            }
                        }
                    }
                });
                dialog.dismiss();
            }
        });

        //BigBang
        TextView tvMore_bigbang = (TextView) view.findViewById(R.id.tv_more_bigbang);
        tvMore_bigbang.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        view.findViewById(R.id.rl_more_bigbang).setVisibility(BigBangHelper.showBigBangContextMenu(context) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.rl_more_bigbang).setOnClickListener((new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // Sends the cached processed body to BigBang, so it needs a prior bind that built
                // that text.
                BigBangHelper.boom(context, item.getM().getProcessedContent().toString(), null, -1, -1);
                dialog.dismiss();
            }
        }));
    }

    /**
     * Returns early for users without basic VIP. The restore request is built and sent only after
     * the positive button is tapped.
     */
    private void showRestoreDialog(Context context, ViewHolder holder, CommentArchiveItem item, boolean currentUser) {
        if (!UserInfoController.getInstance().isBasicVip()) {
            return;
        }
        AlertDialog dialog2 = CommonUtils.createAlertDialogBuilder(context).setTitle("确定恢复此评论？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String targetUrl = ServerInterfaceHelper.getInstance().get("restoreUserComment");
                    // Builds the restore URL as the base URL, then "?userHash=" with the user's
                    // hash or credentials, then "&cid=" with the comment id encrypted by
                    // CryptoUtil's default key.
                    String paramAssembly = "?userHash=";
                    String authToken = UserInfoController.getInstance().getUserHashOrCredentials();
                    targetUrl += paramAssembly + authToken;
                    String cidParam = "&cid=";
                    String commentId = String.valueOf(item.getM().getCi());
                    String encryptId = CryptoUtil.encryptWithDefaultKey(commentId);
                    targetUrl += cidParam + encryptId;
                    ApiRequest.getService().getJsonObject(targetUrl)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    JsonObject result = response.body();
                                    // Status 1 means restored: R is reset to 0 and the listener is
                                    // told. The toast shows the server's result text, or a
                                    // fallback message when it is empty.
                                    if (result.get("status").getAsInt() == 1) {
                                        item.getM().setR(0);
                                        if (listener != null) {
                                            // The second argument is whether the comment belongs
                                            // to the current user.
                                            listener.onCommentRestored(holder.getAdapterPosition(), currentUser);
                                        }
                                    }
                                    String msg = result.get("result").getAsString();
                                    Toast.makeText(context, TextUtils.isEmpty(msg) ? "恢复失败" : msg, Toast.LENGTH_SHORT).show();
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
        }).create();
        dialog2.setCanceledOnTouchOutside(true);
        dialog2.show();
    }

    /**
     * A basic VIP user deleting another user's comment goes through the community management flow.
     * Everyone else, including a VIP deleting their own comment, gets a confirm dialog and
     * CommentManager.deleteComment.
     */
    private void showDeleteDialog(Context context, ViewHolder holder, CommentArchiveItem item, boolean currentUser) {
        if (UserInfoController.getInstance().isBasicVip() && !currentUser) {
            NeighborhoodCenterHelper.openDeleteContent(context,"commentList", NeighborhoodCenterHelper.TYPE.COMMENT, item.getM().getUi(), item.getM().getCi(), item.getM().getProcessedContent().toString(), item, new NeighborhoodCenterHelper.MgrCallback<JSONObject>() {
                @Override
                public void onResult(JSONObject result) {
                    this.onDeleteFinished(result);
                }

                public void onDeleteFinished(JSONObject result) {
                    // currentUser is false on this branch, so R becomes 4 here.
                    item.getM().setR(currentUser ? 8 : 4);
                    if (listener != null) {
                        listener.onCommentDeleted(holder.getAdapterPosition(), currentUser);
                    }
                }
            });
        } else {
            // The confirm text quotes the cached processed body and is then passed through
            // CommentLoader.buildDeleteConfirmText together with the owner's id.
            CharSequence confirmMessage = "确认删除评论\"" + item.getM().getProcessedContent().toString() + "\"？";
            confirmMessage = CommentLoader.buildDeleteConfirmText(confirmMessage.toString(), item.getM().getUi(), true);
            AlertDialog dialog = CommonUtils.createAlertDialogBuilder(context).setTitle("删除评论").setMessage(confirmMessage).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommentManager.getInstance().deleteComment((Activity) context, item.getM().getCi(), currentUser, new CommentManager.DeleteCommentCallback() {
                        @Override
                        public void onDeleteSuccess(String message) {
                            // An owner's own deletion sets status 8 and any other deletion sets 4.
                            // The listener gets the same owner flag.
                            item.getM().setR(currentUser ? 8 : 4);
                            if (listener != null) {
                                listener.onCommentDeleted(holder.getAdapterPosition(), currentUser);
                            }
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDeleteError(String message) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).setNegativeButton("取消", null).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Chooses the reply ids from the parent id L. For a top-level comment (L == 0) both ids are
     * the comment itself. For a nested comment the reply goes to parent L and targets this
     * comment. The floor number passed is always 0.
     */
    private void openReply(Context context, CommentArchiveItem item) {
        CommentFloorEntity comment = item.getM();
        int commentFloorNum = 0;
        String commentFloor = comment.getSF();
        int replyToCommentId = 0;
        int targetCommentId = 0;
        if (comment.getL() == 0) {
            replyToCommentId = comment.getCi();
            targetCommentId = comment.getCi();
        } else {
            replyToCommentId = comment.getL();
            targetCommentId = comment.getCi();
        }
        int targetUserId = comment.getUi();
        // Keeps only the text after the first "楼" and then appends a space and the decoded
        // nickname; "A楼B" becomes "B" plus the name. An empty floor string is passed unchanged.
        if (!TextUtils.isEmpty(commentFloor)) {
            if (commentFloor.contains("楼")) {
                commentFloor = commentFloor.substring(commentFloor.indexOf("楼") + 1);
            }
            commentFloor = commentFloor.concat(" ").concat(CommonUtils.decodeUnicodeEscapes(item.getM().getN()));
        }
        CommentActivity.launchReply((BaseActivity) context, 1, "newsId", item.getI(), targetCommentId, replyToCommentId, commentFloorNum, commentFloor, CommonUtils.decodeUnicodeEscapes(comment.getC()), false, targetUserId, false, -1);
    }

    /**
     * Uses request code 10 for the login request. The collect flag changes only in the success
     * callbacks, so a failed request leaves the dialog label as it was.
     */
    private void toggleCollect(Context context, CommentArchiveItem item) {
        BaseActivity activity = (BaseActivity) context;
        BaseActivity.requestLoginForResult(activity, 10, "收藏评论", item.getM().getCi(), new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent resultData) {
                // The direction comes from item.isCollect() when the callback runs, and the flag
                // flips only on server success.
                if (resultCode != Activity.RESULT_OK || !UserInfoController.getInstance().isLoggedIn()) return;
                if (!item.isCollect()) {
                    FavoriteManager.getInstance().collectComment(item.getM().getCi(), new ResultCallback<String, String>() {
                        @Override
                        public void onError(String message) {
                            showError(message);
                        }

                        @Override
                        public void onSuccess(String message) {
                            showSuccess(message);
                        }

                        private void showSuccess(String message) {
                            item.setCollect(true);
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }

                        private void showError(String message) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    FavoriteManager.getInstance().uncollectComment(item.getM().getCi(), new ResultCallback<String, String>() {
                        @Override
                        public void onError(String message) {
                            showError(message);
                        }

                        @Override
                        public void onSuccess(String message) {
                            showSuccess(message);
                        }

                        private void showSuccess(String message) {
                            item.setCollect(false);
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }

                        private void showError(String message) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * The share bottom view comes from the Activity only when it implements ShareVgHolder, and
     * stays null otherwise. The image container is the parentView set on this provider.
     */
    private void shareComment(Context context, ViewHolder holder, CommentArchiveItem item) {
        FrameLayout shareViewVg = null;
        if (context instanceof ShareTask.ShareViewVgHolder) {
            shareViewVg = ((ShareTask.ShareViewVgHolder) context).getShareViewVg();
        }
        CommentFloorAllEntity commentFloorAllEntity = new CommentFloorAllEntity();
        // Copies the display floor into realFloor on the entity before it is wrapped, so the
        // shared entity carries the floor as shown in the row.
        item.getM().setRealFloor(item.getM().getSF());
        commentFloorAllEntity.setM(item.getM());
        // Request code 11; the avatar drawable already loaded in the row is reused for the share
        // image.
        ShareTask.get((BaseActivity) context, 11)
                .setImgVg(parentView)
                .setBottomViewRoot(shareViewVg)
                .setNewsTitle(CommonUtils.decodeUnicodeEscapes(item.getT()))
                .setNewsLink(item.getNU())
                .setAvatarDrawable(holder.civ_avatar.getDrawable())
                .setCommentFloorAllEntity(commentFloorAllEntity)
                .setNewsId(item.getI())
                .share();
    }


    /**
     * An inner, non-static class, so each holder keeps a reference to its provider. Its fields are
     * package-visible so that the binding class in the same package can set them.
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
        @BindView(R.id.tv_tag_modify)
        TextView tv_tag_modify;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills every @BindView field at once. A missing or mistyped view throws here, when
            // the holder is created.
            ButterKnife.bind(this, itemView);
        }
    }

}
