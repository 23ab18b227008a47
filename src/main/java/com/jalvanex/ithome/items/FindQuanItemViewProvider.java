/*
 * Binds one list row for an IthomeQuanItem post and wires every action the row offers. The adapter
 * calls the untyped overrides, which cast and forward to the typed onBindViewHolder. That method
 * fills the title, badges, author line, counts, images and theme colors, then installs click
 * listeners that reach the private like, follow, share, more-menu, delete and restore handlers.
 * Those handlers change the same IthomeQuanItem object, so the like count and follow flag carry
 * into later binds. Removals and restores are reported through the ItemActionListener given to the
 * constructor.
 */
package com.jalvanex.ithome.items;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CommentLoader;
import com.jalvanex.ithome.account.FavoriteManager;
import com.jalvanex.ithome.account.PostActions;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.account.UserInfoManager;
import com.jalvanex.ithome.adapters.QuanListAdapter;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.cloud.QuanDeletePostTask;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.ReplyModel;
import com.jalvanex.ithome.entities.UserManageFinish;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.BlackListUserHelper;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.FollowUserHelper;
import com.jalvanex.ithome.helpers.NeighborhoodCenterHelper;
import com.jalvanex.ithome.helpers.NewsCommentImgHelper;
import com.jalvanex.ithome.helpers.NewsListFilterKeywordHelper;
import com.jalvanex.ithome.helpers.ReportHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.ui.PictureActivity;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.DateUtils;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.views.HandlerUtils;
import com.jalvanex.ithome.views.material.ProgressViewMe;
import com.jalvanex.ithome.views.ninegridview.NineGridLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance serves every row of this kind, so its fields hold settings shared by all rows
 * rather than per-item state.
 */
public class FindQuanItemViewProvider extends ItemViewBinder {
    /**
     * Receives row-level outcomes such as block, delete, dislike and restore. It may be null, and
     * every call site below checks for null before using it.
     */
    private ItemActionListener listener;
    /**
     * Compared with "userPage" at bind time. That value switches the author line to the plain
     * style and makes avatar taps do nothing; the default "unknown" selects the other branch.
     */
    private String sourceTag = "unknown";
    /**
     * When true, card_category is set GONE on every bind. The default false keeps it visible.
     */
    private boolean hideCategory;

    /**
     * Positions come from holder.getAdapterPosition(), which RecyclerView returns as NO_POSITION
     * (-1) when the row is no longer laid out, so implementations can receive -1.
     */
    public interface ItemActionListener {
        void onUserBlocked(int position, boolean deleteContent);
        void onDeleted(int position, boolean isOwner);
        void onDisliked(int position);
        void onRestored(int position, boolean isOwner);
    }

    public FindQuanItemViewProvider(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns this so the setters can be chained after the constructor. The value is read at bind
     * time, so set it before rows are bound.
     */
    public FindQuanItemViewProvider setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        return this;
    }
    public FindQuanItemViewProvider setHideCategory(boolean hide) {
        this.hideCategory = hide;
        return this;
    }

    /**
     * The untyped overrides only cast the item to IthomeQuanItem and delegate. An item of any
     * other class would throw ClassCastException, so only these items may be routed here.
     */
    @Override
    protected int getViewType(int position, @NonNull Object item) {
        return getViewType(position, (IthomeQuanItem) item);
    }

    @Override
    protected int getLayoutId(int position, @NonNull Object item) {
        return getLayoutId(position, (IthomeQuanItem) item);
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                            @NonNull ViewGroup parent, int itemViewType) {
        // The view type is inflated directly as a layout resource id. attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = inflater.inflate(itemViewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected int[] getLayoutIds() {
        // Lists the single layout this binder inflates; it matches the id returned by getLayoutId.
        return new int[]{R.layout.list_item_user_quan};
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean isHeader) {
        onBindViewHolder((ViewHolder) holder, (IthomeQuanItem) item, isHeader);
    }

    /**
     * RecyclerView reuses holders, so nearly every view's visibility, text, color and listener is
     * set in both branches; otherwise values from a previously bound item would remain. The
     * listeners capture data and vh and are replaced on each bind, so a click always acts on the
     * item last bound to this row.
     */
    protected void onBindViewHolder(@NonNull ViewHolder vh, @NonNull IthomeQuanItem data, boolean isHeader) {
        Context context = vh.itemView.getContext();
        vh.card_category.setVisibility(hideCategory ? View.GONE : View.VISIBLE);
        String des = data.getT();
        String categoryTag = data.getC();
        // An empty getC() becomes "", otherwise a trailing space is added. For example, "置顶"
        // becomes "置顶 ", which is the string prefixed to des below.
        if (TextUtils.isEmpty(categoryTag)) {//无分类栏目
            categoryTag = "";
        } else {//有分类栏目
            categoryTag += " ";
        }
        // Only pinned categories are prefixed; any other category leaves des exactly as getT()
        // returned it.
        if (categoryTag.contains("置顶")) {
            des = categoryTag + des;
        }
        // The "总置顶" check must come first, because that string also contains "置顶" and would
        // otherwise fall into the shorter branch.
        if (categoryTag.contains("总置顶")) {
            vh.tv_title_tag.setVisibility(View.VISIBLE);
            vh.tv_title_tag.setText("总置顶");
            // Removes the first six characters of the prefixed string. The remainder goes to
            // QuanListAdapter.indentText together with the tag and title views, and its result
            // becomes the new des.
            String content = des.substring(6);
            des = QuanListAdapter.indentText(vh.tv_title_tag, vh.tv_title, content);
        } else if (categoryTag.contains("置顶")) {
            vh.tv_title_tag.setVisibility(View.VISIBLE);
            vh.tv_title_tag.setText("置顶");
            // Same step as the branch above, but removing five leading characters.
            String content = des.substring(5);
            des = QuanListAdapter.indentText(vh.tv_title_tag, vh.tv_title, content);
        } else {
            vh.tv_title_tag.setVisibility(View.GONE);
        }
        // isIC() wins the badge label, so with both flags true the badge reads "精华". This indent
        // runs on des after any pinned-tag indent, so both indent steps can apply to one title.
        if (data.isIC() || data.isYou()) {
            vh.tv_title_essence.setVisibility(View.VISIBLE);
            vh.tv_title_essence.setText(data.isIC() ? "精华" : "优秀");
            vh.tv_title_essence.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
            des = QuanListAdapter.indentText(vh.tv_title_essence, vh.tv_title, des);
        } else {
            vh.tv_title_essence.setVisibility(View.GONE);
        }
        // The marker is appended before toSpannable, so it becomes part of the spannable text that
        // is colored next.
        if (data.isIH()) {
            des = des.concat("(已处理)");
        }
        SpannableString spannableString = EmojiManager.toSpannable(context, des);
        if (data.isIH()) {
            try {
                // lastIndexOf finds the appended marker at the end even if the same word also
                // appears earlier in the text; the span then covers its three characters. If it is
                // not found, the index is -1 and setSpan throws, which the empty catch absorbs,
                // leaving the title uncolored.
                int i = des.toLowerCase().lastIndexOf("已处理".toLowerCase());
                spannableString.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getColorAccent()), i, i + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
            }
        }
        // Hides the title view when the final text is empty rather than showing a blank line.
        if (!TextUtils.isEmpty(spannableString)) {
            vh.tv_title.setText(spannableString);
            vh.tv_title.setVisibility(View.VISIBLE);
        } else {
            vh.tv_title.setVisibility(View.GONE);
        }

        // setAbstractText hides tv_content when the abstract spannable is empty.
        setAbstractText(vh.tv_content, data.getContent());
        vh.tv_content.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        // The status line is shown only when the item is not approved and the current user's
        // isNUserFlag() holds; in every other case it is hidden.
        if (!data.isApproved() && UserInfoController.getInstance().isNUserFlag()) {
            vh.tv_deleted.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
            vh.tv_deleted.setVisibility(View.VISIBLE);
            UserInfoManager.setStatusText(vh.tv_deleted, data.getR());
        } else {
            vh.tv_deleted.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayAvatar(context, data.getUid(), vh.civ_avatar);
        vh.tv_user_nick.setText(UserCenterActivity.resolveNickname(data.getUid(), data.getUn()));
        // Computed once here and captured by the avatar listener below, so that check uses
        // sourceTag as it was at bind time.
        boolean isUserPage = TextUtils.equals(sourceTag, "userPage");
        String postTime;
        // On the user page the nickname uses the plain core color, the tag icon is hidden and the
        // date is an absolute short date. Elsewhere, color and icons come from getM() and the VIP
        // flag, and the time is shown relative to now.
        if (isUserPage) {
            vh.tv_user_nick.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            vh.iv_tag_rm.setVisibility(View.GONE);
            postTime = DateUtils.formatShortDate(CommonUtils.toMillis(data.getPt()));
        } else {
            vh.tv_user_nick.setTextColor(CommonUtils.getTailColor(data.isVip(), data.getM()));
            CommonUtils.setVipTag(vh.tv_user_nick, data.isVip());
            CommonUtils.bindTailIcon(vh.tv_user_nick, vh.iv_tag_rm, data.getM());
            postTime = DateUtils.formatTimeAgo(new Date(CommonUtils.toMillis(data.getPt())));
        }
        vh.tv_post_date.setText(postTime);
        CommonUtils.setDeviceTail(vh.tv_tail, data.getTa(), data.getClient());
        vh.tv_city.setText(CommonUtils.addSignature(data.getCity()));
        vh.tv_category.setText(data.getCn());
        vh.tv_category.setVisibility(TextUtils.isEmpty(data.getCn()) ? View.GONE : View.VISIBLE);
        vh.tv_num_comment.setText(CommonUtils.formatCountWanEmptyIfZero(data.getRc()));

        // Refreshes the collect flag from FavoriteManager on every bind. The more menu later reads
        // isCollect() to label its collect entry.
        data.setCollect(FavoriteManager.getInstance().isPostCollected(data.getId()));

        // 赞数为负数表示已赞
        int sc = data.getSc();
        // 检查本地是否也存在对于该帖的赞值，若有，以本地的为准
        boolean userHadIdiomatized = UserInfoController.getInstance().isLoggedIn() && PostActions.hasLiked(data.getId());
        // Applies only to a logged-in user with a local like record. Example: server count 5 with
        // a local like becomes -5 and is shown as 5. A server count of 0 is first raised to 1,
        // giving -1 shown as 1, so a zero count still reads as liked. A count that is already
        // negative is left unchanged.
        if (userHadIdiomatized && PostActions.isLiked(data.getId())) {
            //如果本地记录是点过赞的，返回的赞数值却为正数，则整为负数。
            if (sc >= 0) {
                if (sc == 0) {//0 记为 -1
                    sc++;
                }
                sc = -sc;
                // Written back to the item, so the progress check below and onLikeClick both see
                // the corrected sign.
                data.setSc(sc);
            }
        }
        // Shows only the magnitude; the sign records the liked state and is never displayed.
        vh.tv_num_like.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(sc)));
        // 绑定点赞动效
        vh.lav_like.setAnimation("userInfo/click_post_like.json", LottieAnimationView.CacheStrategy.Strong);
        vh.lav_like.setImageAssetsFolder("userInfo");
        vh.lav_like.addColorFilterToLayer("heart_start",
                new PorterDuffColorFilter(ThemeHelper.getInstance().getCoreTextColor(), PorterDuff.Mode.SRC_ATOP));
        vh.lav_like.addColorFilterToLayer("heart_end",
                new PorterDuffColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_ATOP));
        // Reads the view's private lottieDrawable field through reflection and asks the view to
        // invalidate it, which redraws it with the new filters. If the field cannot be read, the
        // exception is printed and binding continues.
        try {
            Field lottieDrawableField = vh.lav_like.getClass().getDeclaredField("lottieDrawable");
            lottieDrawableField.setAccessible(true);
            LottieDrawable lottieDrawable = (LottieDrawable) lottieDrawableField.get(vh.lav_like);
            vh.lav_like.invalidateDrawable(lottieDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Progress 1 shows the end frame (liked) and 0 the start frame; the choice comes from the
        // sign of the stored count.
        vh.lav_like.setProgress(data.getSc() < 0 ? 1f : 0f);
        final int colorText = ThemeHelper.getInstance().getCoreTextColor();
        vh.card.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        vh.civ_avatar.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        vh.iv_category.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        vh.tv_post_date.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        vh.tv_city.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        // The follow flag drives three views together: the text, its color, and the plus icon,
        // which is hidden once the author is followed.
        vh.tv_follow.setTextColor(data.isFollow() ? ThemeHelper.getInstance().getAdditionalTextColor() : colorText);
        vh.tv_follow.setText(data.isFollow() ? "已关注" : "关注");
        vh.iv_follow_add.setVisibility(data.isFollow() ? View.GONE : View.VISIBLE);
        // Reset to visible on each bind because onFollowClick can hide it on the user's own post,
        // and the holder may be reused for a different author.
        vh.card_follow.setVisibility(View.VISIBLE);
        vh.card_follow.setCardBackgroundColor(ThemeHelper.getInstance().getGreyBtnBgColor());
        vh.card_category.setCardBackgroundColor(ThemeHelper.getInstance().getGreyBtnBgColor());
        vh.tv_category.setTextColor(colorText);
        vh.view_divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
        vh.tv_num_like.setTextColor(colorText);
        vh.tv_num_comment.setTextColor(colorText);
        Drawable categoryIcon = ThemeHelper.getTintDrawable(R.drawable.icon_site_quan, ThemeHelper.getInstance().getIthomeRedColor());
        vh.iv_category.setImageDrawable(categoryIcon);
        // These icons are tinted with the same core text color as the counts, so they change along
        // with the theme.
        Drawable ivPostComment = ThemeHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.icon_see_comment), colorText, false);
        Drawable ivPostShare = ThemeHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.icon_share_post), colorText, false);
        Drawable ivPostMore = ThemeHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.icon_more), colorText, false);
        vh.iv_comment.setImageDrawable(ivPostComment);
        vh.ib_share.setImageDrawable(ivPostShare);
        vh.ib_more.setImageDrawable(ivPostMore);
        // The accessibility description uses the raw getT() value, not the prefixed or marked-up
        // title.
        vh.itemView.setContentDescription(data.getT());
        // The tag's background is recolored with the accent color even when the tag itself is
        // hidden.
        CommonUtils.setDrawableColor(vh.tv_title_tag.getBackground(), ThemeHelper.getInstance().getColorAccent());
        ArrayList<String> imgUrls = data.getImageList();
        // The list goes to the grid in every case, including null or empty, before visibility is
        // decided.
        vh.nine_grid.setUrlList(imgUrls);
        if (imgUrls != null && !imgUrls.isEmpty()) {
            if (vh.nine_grid.getVisibility() != View.VISIBLE) {
                vh.nine_grid.setVisibility(View.VISIBLE);
            }
            vh.nine_grid.setIsShowAll(false);
            // The trimmed list is computed once per bind and captured by the click lambda. Tapping
            // image n opens entry n of bigImgUrls, so both lists need matching positions.
            ArrayList<String> bigImgUrls = ImageLoader.trimImageUrls(imgUrls);
            vh.nine_grid.setOnItemClickListener((position, imageView) -> openPictureViewer(context, bigImgUrls, position, imageView));
            vh.nine_grid.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        } else {
            if (vh.nine_grid.getVisibility() != View.GONE) {
                vh.nine_grid.setVisibility(View.GONE);
            }
        }
        // Avatar taps open the author's page except on the user page, where the listener is still
        // installed but does nothing. findViewById on the clicked avatar returns that same view,
        // because its id matches.
        vh.civ_avatar.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (!isUserPage) {
                    UserPageActivity.launchWithAvatar(v.getContext(), data.getUid(), data.getUn(),
                            v.findViewById(R.id.civ_avatar));
                }
            }
        });
        vh.card_follow.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                onFollowClick(v.getContext(), vh, data);
            }
        });
        vh.ll_like.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                onLikeClick(v.getContext(), data, vh.lav_like, vh.tv_num_like);
            }
        });
        vh.ll_share.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                shareItem(v.getContext(), data);
            }
        });
        // Opens the post with autoScrollTOReply set in the bundle, whereas a tap on the row itself
        // passes no bundle.
        vh.ll_comment.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("autoScrollTOReply", true);
                QuanPostActivity.launchForItem(v.getContext(), data, bundle);
            }
        });
        vh.ib_more.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                showMoreMenu(v.getContext(), vh, data);
            }
        });
        // After opening the post, the title is dimmed at once to the same description color that
        // the history check below uses for visited posts.
        vh.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                QuanPostActivity.launchForItem(v.getContext(), data, null);
                vh.tv_title.setTextColor(ThemeHelper.getInstance().getDescTextColor());
            }
        });
        boolean isVisited = BrowsingHistoryHelper.getInstance().queryQuan(data.getId());
        // Runs on every bind, so a recycled row never keeps the previous item's title color.
        if (isVisited) {
            vh.tv_title.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        } else {
            vh.tv_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        }
    }

    /**
     * Passes the URL at the tapped position, plus the full list, to PictureActivity.start.
     */
    private static void openPictureViewer(Context context, ArrayList<String> imgUrls, int position, View itemView) {
        PictureActivity.start(context, imgUrls.get(position), imgUrls);
    }

    /**
     * Public and static so other code can show an abstract the same way. The view is hidden
     * whenever getAbsSpannableString returns empty text.
     */
    public static void setAbstractText(TextView tv, String content) {
        SpannableString spannableString = IthomeQuanItem.getAbsSpannableString(content, tv.getContext());
        if (!TextUtils.isEmpty(spannableString)) {
            tv.setText(spannableString);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Every like tap goes through requestLoginForResult, and the callback acts only on RESULT_OK
     * with a logged-in user. The sign of the stored count picks the direction. For example, sc =
     * -5 (liked) unlikes, storing and showing 4, while sc = 4 likes, storing -5 and showing 5.
     */
    private void onLikeClick(Context context, IthomeQuanItem data, LottieAnimationView lav_like, TextView tv_num_like) {
        BaseActivity.requestLoginForResult((BaseActivity) context, 50, "喜欢帖子", data.getId(), new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent intent) {
                if (resultCode == Activity.RESULT_OK && UserInfoController.getInstance().isLoggedIn()) {
                    int sc = data.getSc();
                    lav_like.cancelAnimation();
                    // The unlike path updates the view and the local record at once and passes no
                    // callback to setLike, so a server failure is not surfaced here.
                    if (sc < 0) {  // 已点过赞
                        lav_like.setProgress(1f);
                        PostActions.setLike(context, data.getId(), false, null);
                        PostActions.saveLike(data.getId(), false);
                        data.setSc(Math.abs(sc) - 1);
                        tv_num_like.setText(CommonUtils.formatCountWanEmptyIfZero(data.getSc()));
                        // Progress is set to 1 and then 0 after cancelAnimation, so the heart
                        // lands on the unliked start frame without playing.
                        lav_like.setProgress(0f);
                    } else {
                        lav_like.setProgress(0f);
                        PostActions.setLike(context, data.getId(), true, new ResultCallback() {
                            @Override
                            public void onError(Object object) {
                                showError((String) object);
                            }

                            @Override
                            public void onSuccess(Object object) {
                                handleSuccess((String) object);
                            }

                            public void handleSuccess(String result) {
                            }

                            // Runs when setLike reports an error after the optimistic update
                            // below. sc is the count captured before the tap, so both the original
                            // value and its sign come back.
                            public void showError(String err) {
                                if (context != null) {
                                    Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
                                    // 点赞失败，恢复数值
                                    data.setSc(sc);
                                    tv_num_like.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(sc)));
                                    lav_like.cancelAnimation();
                                    lav_like.setProgress(0f);
                                    // 恢复本地保存的未点赞状态
                                    PostActions.saveLike(data.getId(), false);
                                }
                            }

                        });
                        // Optimistic update made before the server answers: -(sc + 1) adds one and
                        // flips the sign, so 0 becomes -1 and 7 becomes -8. showError reverts it
                        // on failure.
                        data.setSc(-(sc + 1));
                        tv_num_like.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(data.getSc())));
                        // Uses the new magnitude; for example, 8 after liking a post that was at
                        // 7.
                        tv_num_like.setContentDescription("取消支持" + Math.abs(data.getSc()));
                        // 记录本地点赞状态
                        PostActions.saveLike(data.getId(), true);
                        lav_like.playAnimation();
                    }
                }
            }
        });
    }

    /**
     * Three guards come before any request: login, blocked and blocked-by. Each one opens the
     * login screen or shows a toast without calling the follow server.
     */
    private void onFollowClick(Context context, ViewHolder holder, IthomeQuanItem data) {

        if (!UserInfoController.getInstance().isLoggedIn()) {
            BaseActivity.requestLoginForResult((BaseActivity) context, 25, new BaseActivity.ActivityResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data2) {
                    if (resultCode == Activity.RESULT_OK) {
                        // After login, the current user's id is compared with the author's. Equal
                        // ids hide the follow button and stop there.
                        int uid = UserInfoController.getInstance().getUserInfo().getUserID();
                        int dataUid = data.getUid();
                        boolean meCanNotFollowMySelf = uid == dataUid;
                        // 不能关注自己，隐藏关注按钮
                        if (meCanNotFollowMySelf) {
                            holder.card_follow.setVisibility(View.GONE);
                            Toast.makeText(context, "不能关注自己~", Toast.LENGTH_SHORT).show();
                        } else {
                            // The local follow record is re-read after login. If the author is not
                            // yet followed, the method calls itself; the call now passes the login
                            // guard and sends the request. If the author is already followed,
                            // nothing more is sent.
                            data.setFollow(FollowUserHelper.isFollowed(data.getUid()));
                            holder.tv_follow.setText(data.isFollow() ? "已关注" : "关注");
                            holder.iv_follow_add.setVisibility(data.isFollow() ? View.GONE : View.VISIBLE);
                            if (!data.isFollow()) {
                                onFollowClick(context, holder, data);
                            }
                        }
                    }
                }
            });
        } else if (BlackListUserHelper.isBlocked(data.getUid())) {
            Toast.makeText(context, R.string.tip_follow_blocked, Toast.LENGTH_SHORT).show();
        } else if (BlackListUserHelper.isBeBlocked(data.getUid())) {
            Toast.makeText(context, R.string.tip_follow_beBlocked, Toast.LENGTH_SHORT).show();
        } else {
            // Shows the spinner, hides the label and disables the card so further taps cannot
            // start a second request. Both callbacks restore these views.
            holder.pb_follow.start();
            holder.ll_follow_container.setVisibility(View.GONE);
            holder.card_follow.setEnabled(false);
            // The current flag is passed as it is. On success it is inverted locally, so the
            // button toggles between "关注" and "已关注".
            FollowUserHelper.addDeleteFollow(context, data.isFollow(), data.getUid(), new ResultCallback() {
                @Override
                public void onError(Object object) {
                    showFollowError((String) object);
                }

                @Override
                public void onSuccess(Object object) {
                    handleFollowSuccess((String) object);
                }

                public void handleFollowSuccess(String message) {
                    data.setFollow(!data.isFollow());
                    holder.tv_follow.setText(data.isFollow() ? "已关注" : "关注");
                    holder.tv_follow.setTextColor(data.isFollow() ? ThemeHelper.getInstance().getDescTextColor(context) : ThemeHelper.getInstance().getCoreTextColor(context));
                    holder.iv_follow_add.setVisibility(data.isFollow() ? View.GONE : View.VISIBLE);
                    // The spinner stays visible for 500 ms after success before the label and
                    // button come back.
                    HandlerUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.pb_follow.stop();
                            holder.ll_follow_container.setVisibility(View.VISIBLE);
                            holder.card_follow.setEnabled(true);
                        }
                    }, 500L);
                }

                // On error the follow flag is left unchanged and the button is restored at once.
                public void showFollowError(String error) {
                    holder.pb_follow.stop();
                    holder.ll_follow_container.setVisibility(View.VISIBLE);
                    holder.card_follow.setEnabled(true);
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * context must be a BaseActivity because of the cast below. If it also implements
     * ShareTask.ShareViewVgHolder, its page root and share container are passed on; otherwise both
     * stay null.
     */
    private void shareItem(Context context, IthomeQuanItem data) {
        String title = data.getT();
        String summary = data.getT() + " 来自@资讯站，详细点击";
        String url = CommonUtils.buildQuanShareUrl(data.getId());
        FrameLayout shareViewVg = null;
        ViewGroup pageRootView = null;
        if (context instanceof ShareTask.ShareViewVgHolder) {
            ShareTask.ShareViewVgHolder holder = (ShareTask.ShareViewVgHolder) context;
            pageRootView = holder.getPageRootView();
            shareViewVg = holder.getShareViewVg();
        }
        // ShareTask is set up through chained setters, and share() comes last. The summary is the
        // title plus a fixed suffix, and the link is built by buildQuanShareUrl from the post id.
        ShareTask.get((BaseActivity) context, 13)
                .setBottomViewRoot(shareViewVg)
                .setTitle(title)
                .setQuanPostId(data.getId())
                .setContent(summary)
                .setPostShareInfo(NewsCommentImgHelper.makePostShareInfo(data))
                .setShareImgWhenShareNews(true)
                .setImgVg(pageRootView)
                .setImgUrl("https://img.newsapp.example/app/images/logo.png")
                .setTargetUrl(url)
                .share();
    }

    /**
     * Builds a dialog from layout_more_user_quan with entries for collect, filter, report, delete
     * or restore, and block. Whether report, delete and block are shown depends on login,
     * ownership and permissions, all read when the menu opens.
     */
    private void showMoreMenu(Context context, ViewHolder holder, IthomeQuanItem item) {
        AlertDialog.Builder builder = CommonUtils.createAlertDialogBuilder(context);
        View contentView = View.inflate(context, R.layout.layout_more_user_quan, null);
        TextView tvCollect = (TextView) contentView.findViewById(R.id.tv_more_collect);
        TextView tvDelete = (TextView) contentView.findViewById(R.id.tv_more_delete);
        builder.setView(contentView);
        final AlertDialog dialog = builder.show();
        // The width is the screen width minus 120 dp; for example, 1080 px at 3x density gives
        // 1080 - 360 = 720 px. It is applied after show().
        int width = CommonUtils.getScreenWidth(context) - CommonUtils.dpToPx(context, 120F);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        //收藏
        tvCollect.setText(item.isCollect() ? "取消收藏" : "收藏");
        tvCollect.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        contentView.findViewById(R.id.rl_more_collect).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                // Asks for the opposite of the current collect flag. Only onSuccess writes the
                // returned Boolean back to the item, so a failed call leaves the flag as it was.
                QuanPostActivity.toggleCollect(((BaseActivity) context), item.getId(), !item.isCollect(), new ResultCallback() {
                    @Override
                    public void onError(Object error) {
                        showCollectError((Void) error);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        setCollectState((Boolean) result);
                    }

                    public void setCollectState(Boolean isCollect) {
                        item.setCollect(isCollect);
                    }

                    public void showCollectError(Void error) {
                        Toast.makeText(context, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        //过滤
        TextView tvFilter = (TextView) contentView.findViewById(R.id.tv_more_filter);
        tvFilter.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        contentView.findViewById(R.id.rl_more_filter).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                // The post id is recorded as disliked first; then the listener receives the row
                // position.
                NewsListFilterKeywordHelper.getInstance().addDislikePost(item.getId());
                if (listener != null) listener.onDisliked(holder.getAdapterPosition());
            }
        });

        //举报
        TextView tvReport = (TextView) contentView.findViewById(R.id.tv_more_report);
        tvReport.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        // isOwner needs both a login and matching user ids, so a logged-out user is never the
        // owner.
        boolean isOwner = UserInfoController.getInstance().isLoggedIn() && UserInfoController.getInstance().getUserInfo().getUserID() == item.getUid();
        contentView.findViewById(R.id.rl_more_report).setVisibility(isOwner ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.rl_more_report).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                // The report form opens whenever the user is logged in by the time this callback
                // runs, whatever the result code.
                BaseActivity.requestLoginForResult((BaseActivity) context, 10, "举报帖子", item.getId(), new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (UserInfoController.getInstance().isLoggedIn()) {
                            ReportHelper.open((BaseActivity) context,
                                    2,
                                    item.getUid(),
                                    item.getId(),
                                    CommonUtils.safeText(item.getUn()),
                                    CommonUtils.safeText(item.getContent()),
                                    CommonUtils.safeText(item.getT()),
                                    item.getId());
                        }
                    }
                });
            }
        });

        //删除
        boolean isCanDelete = UserInfoController.getInstance().canPostInQuan(-1) || (item.isApproved() && isOwner);
        // Delete is offered to users passing canPostInQuan(-1), or to the owner of an approved
        // post. The label switches to restore for an unapproved post, and the click below uses the
        // same isApproved() flag to choose the flow.
        tvDelete.setText(item.isApproved() ? "删除" : "恢复");
        tvDelete.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        // Overrides the report visibility set above: whenever delete is offered, report is hidden.
        // For example, a non-owner allowed by canPostInQuan(-1) sees delete but not report.
        contentView.findViewById(R.id.rl_more_report).setVisibility(isCanDelete ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.rl_more_delete).setVisibility(isCanDelete ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.rl_more_delete).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                if (item.isApproved()) {
                    onDeleteClick(context, holder, item, isOwner);
                } else {
                    onRestoreClick(context, holder, item, isOwner);
                }
            }
        });

        //封禁用户
        TextView tvBlock = (TextView) contentView.findViewById(R.id.tv_more_block);
        tvBlock.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        // The block entry requires isAdvancedVip() and is never shown on the user's own post.
        boolean isBlock = UserInfoController.getInstance().isAdvancedVip() && !isOwner;
        contentView.findViewById(R.id.rl_more_block).setVisibility(isBlock ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.rl_more_block).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                ReplyModel target = new ReplyModel();
                target.setC(item.getT());
                target.setUi(item.getUid());
                target.setN(item.getUn());
                target.setCi(item.getId());
                target.setFoldType("m");
                NeighborhoodCenterHelper.openUserManager(context, "post", NeighborhoodCenterHelper.TYPE.POST, item.getUid(), item.getId(), item.getT(), item, new NeighborhoodCenterHelper.MgrCallback() {
                    @Override
                    public void onResult(Object result) {
                        handleResult((UserManageFinish) result);
                    }

                    // A null result does nothing. When the result asks for content deletion, the
                    // item is marked unapproved with R set to 4 before the listener is told.
                    public void handleResult(UserManageFinish finishData) {
                        if (finishData != null) {
                            if (finishData.isNeedDeleteContent()) {
                                item.setR(4);
                                item.setApproved(false);
                            }
                            if (listener != null) {
                                listener.onUserBlocked(holder.getAdapterPosition(), finishData.isNeedDeleteContent());
                            }
                        }
                    }

                });
            }
        });
    }

    /**
     * Users who pass canPostInQuan for the post's getCid() and do not own it go through
     * NeighborhoodCenterHelper's delete screen and return early. Everyone else, owners included,
     * gets the confirmation dialog below.
     */
    private void onDeleteClick(Context finalContext, ViewHolder holder, IthomeQuanItem item, boolean isOwner) {
        Context context = finalContext;
        if (UserInfoController.getInstance().canPostInQuan(item.getCid()) && !isOwner) {
            NeighborhoodCenterHelper.openDeleteContent(finalContext, "postList", NeighborhoodCenterHelper.TYPE.POST,
                    item.getUid(), item.getId(), item.getT().trim(), item, new NeighborhoodCenterHelper.MgrCallback() {
                        @Override
                        public void onResult(Object data) {
                            handleDelete((JSONObject) data);
                        }

                        public void handleDelete(JSONObject data) {
                            item.setApproved(false);
                            // The guard above makes isOwner false on this path, so R is always set
                            // to 4 here.
                            item.setR(isOwner ? 8 : 4);
                            if (listener != null) {
                                listener.onDeleted(holder.getAdapterPosition(), isOwner);
                            }
                        }
                    });
            return;
        }
        AlertDialog.Builder builder = CommonUtils.createAlertDialogBuilder(context)
                .setTitle("确定删除此贴？")
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    // 调用后台删除接口，完成后提示结果
                    new QuanDeletePostTask(context, (success, result) -> {
                        // The item changes and the listener fires only on success, with R set to 8
                        // for an owner and 4 otherwise. The result message is shown either way.
                        if (success) {
                            item.setApproved(false);
                            item.setR(isOwner ? 8 : 4);
                            if (listener != null) {
                                listener.onDeleted(holder.getAdapterPosition(), isOwner);
                            }
                        }
                        ToastHelper.show(context, result, Toast.LENGTH_SHORT);
                    }).execute(String.valueOf(item.getId()),
                            String.valueOf(0),
                            "m",
                            String.valueOf(UserInfoController.getInstance().canPostInQuan(item.getCid())),
                            String.valueOf(isOwner)
                    );
                    // Dismissed right after the task starts, without waiting for its result.
                    dialog.dismiss();
                });
        // The builder's message comes from buildDeleteConfirmText. The title message set on the
        // created dialog replaces it whenever getT() is not blank, so the confirm text shows only
        // for posts with a blank title.
        CharSequence deleteContent = CommentLoader.buildDeleteConfirmText("", item.getUid(), false);
        if (!TextUtils.isEmpty(deleteContent)) {
            builder.setMessage(deleteContent);
        }
        AlertDialog dialog = builder.create();
        if (!TextUtils.isEmpty(item.getT().trim())) {
            dialog.setMessage("帖子标题：" + item.getT().trim());
        }
        // Tapping outside closes the dialog without deleting anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Confirmation only. The positive button hands the dialog to restorePost, which dismisses it.
     */
    private void onRestoreClick(final Context context, ViewHolder holder, IthomeQuanItem item, boolean isOwner) {
        AlertDialog restoreDialog = CommonUtils.createAlertDialogBuilder(context)
                .setTitle("确定恢复此贴？")
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    restorePost(item, holder, isOwner, context, dialog, which);
                }).create();
        restoreDialog.setCanceledOnTouchOutside(true);
        restoreDialog.show();
    }

    private void restorePost(IthomeQuanItem item, ViewHolder holder, boolean isOwner, Context context, DialogInterface dialog, int which) {
        // The URL is the "restoreQuanPost" endpoint with the user hash and post id as query
        // parameters; for example, post 123 adds "&pId=123".
        String url = ServerInterfaceHelper.getInstance().get("restoreQuanPost") + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
        url += ("&pId=" + item.getId());
        Logger.logError("TAG", "restore pId:" + item.getId());
        // Retrofit's enqueue runs the request in the background and, on Android, delivers the
        // callback on the main thread, so the toasts and item updates below run there.
        ApiRequest.getService().requestJson(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject responseData = response.body();
                    // status arrives as a string and is parsed to an int. Only 1 marks the post
                    // approved, resets R to 0 and notifies the listener. The server's info text is
                    // shown for any successful response that has a body.
                    if (Integer.parseInt(responseData.get("status").getAsString()) == 1) {
                        item.setApproved(true);
                        item.setR(0);
                        if (listener != null) {
                            listener.onRestored(holder.getAdapterPosition(), isOwner);
                        }
                    }
                    Toast.makeText(context, responseData.get("info").getAsString(), Toast.LENGTH_SHORT).show();
                } else {
                    // Non-2xx responses and empty bodies get the same generic toast as network
                    // failures, and none of them changes the item.
                    Toast.makeText(context, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(context, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
        // The dialog closes as soon as the request is queued, not when it completes.
        dialog.dismiss();
    }

    /**
     * Returns the same layout for every item and position.
     */
    protected int getLayoutId(int position, @NonNull IthomeQuanItem item) {
        return R.layout.list_item_user_quan;
    }

    /**
     * Always returns 0, whatever the item or position.
     */
    protected int getViewType(int position, @NonNull IthomeQuanItem item) {
        return 0;
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its binder. The fields are
     * package-visible so the binding class in the same package can assign them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card)
        CardView card;
        @BindView(R.id.civ_avatar)
        CircleImageView civ_avatar;
        @BindView(R.id.tv_user_nick)
        TextView tv_user_nick;
        @BindView(R.id.iv_tag_rm)
        ImageView iv_tag_rm;
        @BindView(R.id.tv_post_date)
        TextView tv_post_date;
        @BindView(R.id.tv_deleted)
        TextView tv_deleted;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_title_tag)
        TextView tv_title_tag;
        @BindView(R.id.tv_title_essence)
        TextView tv_title_essence;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.tv_city)
        TextView tv_city;
        @BindView(R.id.tv_tail)
        TextView tv_tail;
        @BindView(R.id.card_follow)
        CardView card_follow;
        @BindView(R.id.ll_follow_container)
        LinearLayout ll_follow_container;
        @BindView(R.id.iv_follow_add)
        ImageView iv_follow_add;
        @BindView(R.id.tv_follow)
        TextView tv_follow;
        @BindView(R.id.pb_follow)
        ProgressViewMe pb_follow;
        @BindView(R.id.ll_quan_body)
        LinearLayout ll_quan_body;
        @BindView(R.id.nine_grid)
        NineGridLayout nine_grid;
        @BindView(R.id.card_category)
        CardView card_category;
        @BindView(R.id.iv_category)
        ImageView iv_category;
        @BindView(R.id.tv_category)
        TextView tv_category;
        @BindView(R.id.view_divider)
        View view_divider;
        @BindView(R.id.ll_quan_data)
        LinearLayout ll_quan_data;
        @BindView(R.id.ll_like)
        LinearLayout ll_like;
        @BindView(R.id.tv_num_like)
        TextView tv_num_like;
        @BindView(R.id.lav_like)
        LottieAnimationView lav_like;
        @BindView(R.id.ll_comment)
        LinearLayout ll_comment;
        @BindView(R.id.tv_num_comment)
        TextView tv_num_comment;
        @BindView(R.id.iv_comment)
        ImageView iv_comment;
        @BindView(R.id.ll_share)
        LinearLayout ll_share;
        /**
         * Bound from the iv_share id even though the field is named ib_share.
         */
        @BindView(R.id.iv_share)
        ImageView ib_share;
        @BindView(R.id.ib_more)
        ImageButton ib_more;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the annotated fields through
            // FindQuanItemViewProvider$ViewHolder_ViewBinding, so a view missing from the layout
            // throws here, when the holder is created.
            ButterKnife.bind(this, itemView);
        }
    }
}
