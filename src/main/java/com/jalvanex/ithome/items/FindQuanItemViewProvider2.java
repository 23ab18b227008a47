/*
 * Binds community post items of a multi-type RecyclerView list to the list_item_user_quan2 card
 * and handles the actions a user starts from that card. onBindViewHolder fills the views from an
 * IthomeQuanItem, applies theme colours and wires click listeners that capture the current item
 * and holder. Those listeners lead into the like, follow, share, more-menu, delete and restore
 * paths below, which change the item in place (sc, follow, collect, approved flag, status code R).
 * Filtering, deletion, restore and user-management results go to the QuanItemActionListener by
 * adapter position. The source string changes both the card rendering and the menu rows, with
 * "userPage" as its only special value.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.jalvanex.ithome.ui.QuanListActivity;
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

public class FindQuanItemViewProvider2 extends ItemViewBinder<IthomeQuanItem, FindQuanItemViewProvider2.ViewHolder> {

    /**
     * Read on each bind and each menu opening, and compared only against "userPage". That value
     * hides the tail icon, switches to short dates, disables avatar navigation and hides the
     * filter row. Any other value, including the default, gives the other rendering.
     */
    private String source = "unknown";
    /**
     * When true, every bound card hides its category chip. It is read only in onBindViewHolder, so
     * a change affects cards as they are next bound.
     */
    private boolean hideCategory;
    /**
     * May be null; every call site checks for null before calling it.
     */
    private QuanItemActionListener listener;

    /**
     * Changes made from a card that the owning list must reflect. Each callback receives
     * holder.getAdapterPosition() read when the change completes, which is
     * RecyclerView.NO_POSITION if the holder is no longer bound to a position by then.
     */
    public interface QuanItemActionListener {
        void onItemFiltered(int position);

        void onItemDeleted(int position, boolean byAuthor);

        void onItemRestored(int position, boolean byAuthor);

        void onUserManaged(int position, boolean deleteContent);
    }

    public FindQuanItemViewProvider2(QuanItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both setters return this so they can be chained when the provider is registered.
     */
    public FindQuanItemViewProvider2 setSource(String source) {
        this.source = source;
        return this;
    }

    public FindQuanItemViewProvider2 setHideCategory(boolean hideCategory) {
        this.hideCategory = hideCategory;
        return this;
    }

    /**
     * The view is inflated from the layout id the base class passes in, which getLayoutId fixes to
     * list_item_user_quan2. attachToRoot is false because RecyclerView attaches item views itself.
     */
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        View view = inflater.inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Every view's text, visibility, colour and listener is set on each call, because holders are
     * recycled and would otherwise keep the previous item's state. The payload flag is not
     * consulted.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull IthomeQuanItem item, boolean payload) {
        Context context = holder.itemView.getContext();
        holder.card_category.setVisibility(this.hideCategory ? View.GONE : View.VISIBLE);
        holder.tv_title_tag.setVisibility(View.GONE);
        // A post flagged IC or You shows the essence label in red, with the first text for IC and
        // the second otherwise. Its raw title goes through QuanListAdapter.indentText together
        // with the label and title views, and the result regenerates the item's spannable title.
        // For other posts, whatever spannable title the item already holds is used as is.
        if (item.isIC() || item.isYou()) {
            holder.tv_title_essence.setVisibility(View.VISIBLE);
            holder.tv_title_essence.setText(item.isIC() ? "精华" : "优秀");
            holder.tv_title_essence.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
            String t = item.getT();
            String titleStr = QuanListAdapter.indentText(holder.tv_title_essence, holder.tv_title, t);
            item.generateSpannableTitle(titleStr);
        } else {
            holder.tv_title_essence.setVisibility(View.GONE);
        }
        // An empty spannable title hides the title view instead of leaving a blank line.
        if (!TextUtils.isEmpty(item.get_spannableTitle())) {
            holder.tv_title.setText(item.get_spannableTitle());
            holder.tv_title.setVisibility(View.VISIBLE);
        } else {
            holder.tv_title.setVisibility(View.GONE);
        }
        holder.tv_content.setText(item.get_absShowInList(holder.tv_content.getContext()));
        holder.tv_content.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        // The status line appears only for unapproved posts and only while isNUserFlag is set. Its
        // text comes from status code R, which the delete paths below set to 4 or 8 and restore
        // resets to 0.
        if (!item.isApproved() && UserInfoController.getInstance().isNUserFlag()) {
            holder.tv_deleted.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
            holder.tv_deleted.setVisibility(View.VISIBLE);
            UserInfoManager.setStatusText(holder.tv_deleted, item.getR());
        } else {
            holder.tv_deleted.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayAvatar(context, item.getUid(), holder.civ_avatar);
        holder.tv_user_nick.setText(UserCenterActivity.resolveNickname(item.getUid(), item.getUn()));
        String postDateText;
        // This is captured as a local, so the avatar listener below keeps the source value of this
        // bind even if setSource changes later.
        boolean isUserPage = TextUtils.equals(source, "userPage");
        // On the user page the nickname takes the core colour, the tail icon is hidden and the
        // date is short and absolute. Elsewhere the nickname colour and tags follow VIP status and
        // M, and the date is relative to now.
        if (isUserPage) {
            holder.tv_user_nick.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            holder.iv_tag_rm.setVisibility(View.GONE);
            long millis = CommonUtils.toMillis(item.getPt());
            postDateText = DateUtils.formatShortDate(millis);
        } else {
            holder.tv_user_nick.setTextColor(CommonUtils.getTailColor(item.isVip(), item.getM()));
            CommonUtils.setVipTag(holder.tv_user_nick, item.isVip());
            CommonUtils.bindTailIcon(holder.tv_user_nick, holder.iv_tag_rm, item.getM());
            Date date = new Date(CommonUtils.toMillis(item.getPt()));
            postDateText = DateUtils.formatTimeAgo(date);
        }
        holder.tv_post_date.setText(postDateText);
        CommonUtils.setDeviceTail(holder.tv_tail, item.getTa(), item.getClient());
        holder.tv_city.setText(CommonUtils.addSignature(item.getCity()));
        holder.tv_category.setText(item.getCn());
        holder.tv_category.setVisibility(!TextUtils.isEmpty(item.getCn()) ? View.VISIBLE : View.GONE);
        // The count is formatted so that zero gives empty text rather than "0".
        holder.tv_num_comment.setText(CommonUtils.formatCountWanEmptyIfZero(item.getRc()));
        holder.tv_num_like.setText(item.get_likeNumber());
        // Setup runs only while View.getAnimation() is null. The start heart layer is tinted with
        // the core text colour and the end heart layer with the accent colour. SRC_ATOP keeps the
        // tint to each layer's own pixels.
        if (holder.lav_like.getAnimation() == null) {
            holder.lav_like.setAnimation("userInfo/click_post_like.json", LottieAnimationView.CacheStrategy.Strong);
            holder.lav_like.setImageAssetsFolder("userInfo");
            holder.lav_like.addColorFilterToLayer("heart_start", new PorterDuffColorFilter(
                    ThemeHelper.getInstance().getCoreTextColor(),
                    PorterDuff.Mode.SRC_ATOP
            ));
            holder.lav_like.addColorFilterToLayer("heart_end", new PorterDuffColorFilter(
                    ThemeHelper.getInstance().getColorAccent(),
                    PorterDuff.Mode.SRC_ATOP
            ));
            // Force the private Lottie drawable to redraw with the new layer colour filters.
            try {
                // The drawable is read by reflection from a private field named lottieDrawable. If
                // that field is absent or inaccessible, the exception is printed and binding goes
                // on with the filters already added.
                Field field1 = holder.lav_like.getClass().getDeclaredField("lottieDrawable");
                field1.setAccessible(true);
                LottieDrawable lottieDrawable = (LottieDrawable) field1.get(holder.lav_like);
                holder.lav_like.invalidateDrawable(lottieDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A negative sc means liked and maps to the last frame (1); anything else maps to frame 0.
        // For example, sc = -6 gives frame 1. Progress is set only when the view is not already on
        // that frame.
        float startFrame = item.getSc() < 0 ? 1F : 0F;
        if (holder.lav_like.getProgress() != startFrame) {
            holder.lav_like.setProgress(item.getSc() >= 0 ? 0F : 1F);
        }
        // Theme colours are read again on every bind, so a recycled card follows the current
        // theme.
        int textColor = ThemeHelper.getInstance().getCoreTextColor();
        holder.card.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        holder.tv_post_date.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        holder.tv_city.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        // A followed author gets the additional colour and no plus icon. An unfollowed author gets
        // the core colour and the plus icon.
        holder.tv_follow.setTextColor(item.isFollow() ? ThemeHelper.getInstance().getAdditionalTextColor() : textColor);
        holder.tv_follow.setText(item.isFollow() ? "已关注" : "关注");
        holder.iv_follow_add.setVisibility(item.isFollow() ? View.GONE : View.VISIBLE);
        // The follow chip is made visible again here because toggleFollow hides it when the
        // logged-in user turns out to be the author.
        holder.card_follow.setVisibility(View.VISIBLE);
        holder.card_follow.setCardBackgroundColor(ThemeHelper.getInstance().getGreyBtnBgColor());
        holder.card_category.setCardBackgroundColor(ThemeHelper.getInstance().getGreyBtnBgColor());
        holder.tv_category.setTextColor(textColor);
        holder.view_divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
        holder.tv_num_like.setTextColor(textColor);
        holder.tv_num_comment.setTextColor(textColor);
        Drawable drawable = ThemeHelper.getTintDrawable(R.drawable.icon_site_quan, ThemeHelper.getInstance().getIthomeRedColor());
        holder.iv_category.setImageDrawable(drawable);
        drawable = ThemeHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.icon_see_comment), textColor, false);
        Drawable moreIcon = ThemeHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.icon_more), textColor, false);
        holder.iv_comment.setImageDrawable(drawable);
        holder.ib_more.setImageDrawable(moreIcon);
        holder.itemView.setContentDescription(item.getT());
        CommonUtils.setDrawableColor(holder.tv_title_tag.getBackground(), ThemeHelper.getInstance().getColorAccent());
        // setUrlList also receives a null or empty list, so the grid drops the previous item's
        // images. The grid is shown only when at least one url exists.
        ArrayList<String> imageList = item.getImageList();
        holder.nine_grid.setUrlList(imageList);
        if (imageList != null && !imageList.isEmpty()) {
            if (holder.nine_grid.getVisibility() != View.VISIBLE) {
                holder.nine_grid.setVisibility(View.VISIBLE);
            }
            holder.nine_grid.setIsShowAll(false);
            // The tapped grid position is used as the index into the trimmed list, and the viewer
            // opens at that url.
            ArrayList<String> trimmedList = ImageLoader.trimImageUrls(imageList);
            holder.nine_grid.setOnItemClickListener((position, childView) ->
                    openPictureViewer(context, trimmedList, position, childView)
            );
            holder.nine_grid.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        } else {
            if (holder.nine_grid.getVisibility() != View.GONE) {
                holder.nine_grid.setVisibility(View.GONE);
            }
        }
        // Listeners are replaced on every bind so each one captures the current item and holder.
        // On the user page the avatar click does nothing.
        holder.civ_avatar.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (!isUserPage) {
                    UserPageActivity.launchWithAvatar(v.getContext(), item.getUid(), item.getUn(), v.findViewById(R.id.civ_avatar));
                }
            }
        });
        holder.card_follow.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                toggleFollow(v.getContext(), holder, item);
            }
        });
        holder.card_category.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                QuanListActivity.start(context, item.getCid());
            }
        });
        // toggleLike receives this holder's animation and count views and updates them directly.
        holder.ll_like.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                toggleLike(v.getContext(), item, holder.lav_like, holder.tv_num_like);
            }
        });
        // The comment button opens the post with autoScrollTOReply set, while a tap on the card
        // itself opens it with no arguments.
        holder.ll_comment.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                Bundle argument = new Bundle();
                argument.putBoolean("autoScrollTOReply", true);
                QuanPostActivity.launchForItem(v.getContext(), item, argument);
            }
        });
        holder.ib_more.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                showMoreMenu(v.getContext(), holder, item);
            }
        });
        // Opening the post dims the title at once, to the same colour the history check below
        // gives to posts found in browsing history.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                QuanPostActivity.launchForItem(v.getContext(), item, null);
                holder.tv_title.setTextColor(ThemeHelper.getInstance().getDescTextColor());
            }
        });
        // Title colour is decided last, from whether the post id is in browsing history: found
        // posts get the description colour, others the core colour.
        if (BrowsingHistoryHelper.getInstance().queryQuan(item.getId())) {
            holder.tv_title.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        } else {
            holder.tv_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        }
    }

    /**
     * Starts the picture viewer on the url at position, passing the whole trimmed list as well.
     */
    private static void openPictureViewer(Context context, ArrayList<String> trimmedList, int position, View childView) {
        PictureActivity.start(context, trimmedList.get(position), trimmedList);
    }

    /**
     * Login is requested with code 50, and the toggle itself runs in the login callback. The UI
     * changes before the server answers: the count and heart change right after the request is
     * sent, and only a failed like request is rolled back.
     */
    private void toggleLike(Context context, IthomeQuanItem item, LottieAnimationView lav_like, TextView tv_num_like) {
        BaseActivity.requestLoginForResult((BaseActivity) context, 50, "喜欢帖子", item.getId(), new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // The toggle runs only when login returned OK and a user
                // is logged in afterwards.
                if (resultCode == Activity.RESULT_OK && UserInfoController.getInstance().isLoggedIn()) {
                    // A negative sc marks a post the user already likes; its absolute value is the like count.
                    int originSc = item.getSc();
                    // Any running animation is stopped first so it cannot overwrite the frame
                    // jumps below.
                    lav_like.cancelAnimation();
                    // Unliking example: sc = -6 becomes |-6| - 1 = 5, the count shows 5 and the
                    // heart ends on frame 0.
                    if (originSc < 0) {
                        lav_like.setProgress(1F);
                        PostActions.setLike(context, item.getId(), false, null);
                        PostActions.saveLike(item.getId(), false);
                        item.setSc(Math.abs(originSc) - 1);
                        tv_num_like.setText(CommonUtils.formatCountWanEmptyIfZero(item.getSc()));
                        lav_like.setProgress(0F);
                    } else {
                        lav_like.setProgress(0F);
                        PostActions.setLike(context, item.getId(), true, new ResultCallback() {
                            @Override
                            public void onError(Object resultOrError) {
                                showError((String) resultOrError);
                            }

                            @Override
                            public void onSuccess(Object resultOrError) {
                                handleSuccess((String) resultOrError);
                            }

                            // The like was already shown before the request returned.
                            protected void handleSuccess(String result) {
                            }

                            // The original sc is put back, which is non-negative on this path, so
                            // its absolute value equals itself. The heart returns to frame 0 and
                            // the saved like state is cleared. Nothing is done if context is null.
                            private void showError(String resultOrError) {
                                if (context != null) {
                                    Toast.makeText(context, resultOrError, Toast.LENGTH_SHORT).show();
                                    item.setSc(originSc);
                                    tv_num_like.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(originSc)));
                                    lav_like.cancelAnimation();
                                    lav_like.setProgress(0F);
                                    PostActions.saveLike(item.getId(), false);
                                }
                            }
                        });
                        // Liking stores the new state as a negative count: sc = 5 becomes -(5 + 1)
                        // = -6, shown as 6, and the content description carries that count too.
                        // This runs right after the request is sent, before its callback.
                        item.setSc(-(originSc + 1));
                        tv_num_like.setText(CommonUtils.formatCountWanEmptyIfZero(Math.abs(item.getSc())));
                        tv_num_like.setContentDescription("取消支持" + Math.abs(item.getSc()));
                        PostActions.saveLike(item.getId(), true);
                        lav_like.playAnimation();
                    }
                }
            }
        });
    }

    /**
     * Three gates come before any request. A logged-out user is sent to login with code 25, and a
     * blocked or blocking relationship only shows a toast. Otherwise the chip is disabled and
     * shows progress while FollowUserHelper.addDeleteFollow receives the current follow state, and
     * the chip is restored on either outcome.
     */
    private void toggleFollow(final Context context, final ViewHolder holder, final IthomeQuanItem quanItem) {
        if (!UserInfoController.getInstance().isLoggedIn()) {
            BaseActivity.requestLoginForResult((BaseActivity) context, 25, new BaseActivity.ActivityResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        int uid = UserInfoController.getInstance().getUserInfo().getUserID();
                        int quanUid = quanItem.getUid();
                        // After login, a user cannot follow themself, so the chip is hidden.
                        // Otherwise the follow state is refreshed from FollowUserHelper. If the
                        // author is still not followed, toggleFollow runs again, now logged in, so
                        // it falls through to the request path.
                        if (uid == quanUid) {
                            holder.card_follow.setVisibility(View.GONE);
                            Toast.makeText(context, "不能关注自己~", Toast.LENGTH_SHORT).show();
                        } else {
                            quanItem.setFollow(FollowUserHelper.isFollowed(quanItem.getUid()));
                            holder.tv_follow.setText(quanItem.isFollow() ? "已关注" : "关注");
                            holder.iv_follow_add.setVisibility(quanItem.isFollow() ? View.GONE : View.VISIBLE);
                            if (!quanItem.isFollow()) {
                                FindQuanItemViewProvider2.this.toggleFollow(context, holder, quanItem);
                            }
                        }
                    }
                }
            });
        } else if (BlackListUserHelper.isBlocked(quanItem.getUid())) {
            Toast.makeText(context, R.string.tip_follow_blocked, Toast.LENGTH_SHORT).show();
        } else if (BlackListUserHelper.isBeBlocked(quanItem.getUid())) {
            Toast.makeText(context, R.string.tip_follow_beBlocked, Toast.LENGTH_SHORT).show();
        } else {
            // The chip stays disabled while the request is pending, so further taps on it cannot
            // start a second request.
            holder.pb_follow.start();
            holder.ll_follow_container.setVisibility(View.GONE);
            holder.card_follow.setEnabled(false);
            FollowUserHelper.addDeleteFollow(context, quanItem.isFollow(), quanItem.getUid(), new ResultCallback() {
                @Override
                public void onError(Object resultOrError) {
                    showError((String) resultOrError);
                }

                @Override
                public void onSuccess(Object resultOrError) {
                    handleSuccess((String) resultOrError);
                }

                protected void handleSuccess(String result) {
                    // Success flips the local state rather than reading it from the response.
                    // Text, colour and icon change at once, while the progress view and chip are
                    // restored 500 ms later through HandlerUtils.
                    quanItem.setFollow(!quanItem.isFollow());
                    holder.tv_follow.setText(quanItem.isFollow() ? "已关注" : "关注");
                    holder.tv_follow.setTextColor(quanItem.isFollow() ? ThemeHelper.getInstance().getDescTextColor(context) : ThemeHelper.getInstance().getCoreTextColor(context));
                    holder.iv_follow_add.setVisibility(quanItem.isFollow() ? View.GONE : View.VISIBLE);
                    HandlerUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.pb_follow.stop();
                            holder.ll_follow_container.setVisibility(View.VISIBLE);
                            holder.card_follow.setEnabled(true);
                        }
                    }, 500);
                }

                // Failure leaves the item's follow state unchanged and restores the chip
                // immediately.
                private void showError(String resultOrError) {
                    holder.pb_follow.stop();
                    holder.ll_follow_container.setVisibility(View.VISIBLE);
                    holder.card_follow.setEnabled(true);
                    Toast.makeText(context, resultOrError, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shares the post through ShareTask with type 13, the post id and its share url. When the
     * context implements ShareTask.ShareViewVgHolder, its root view and share container are
     * passed; otherwise both stay null. The context is cast to BaseActivity, so any other context
     * throws ClassCastException.
     */
    private void shareQuanPost(Context context, IthomeQuanItem quanItem) {
        String shareTitle = quanItem.getT();
        String shareDesc = quanItem.getT() + " 来自@示例资讯，详细点击";
        String clipUrl = CommonUtils.buildQuanShareUrl(quanItem.getId());
        ViewGroup imgVg = null;
        FrameLayout bottomViewContainer = null;
        if (context instanceof ShareTask.ShareViewVgHolder) {
            imgVg = ((ShareTask.ShareViewVgHolder) context).getPageRootView();
            bottomViewContainer = ((ShareTask.ShareViewVgHolder) context).getShareViewVg();
        }
        ShareTask.get((BaseActivity) context, 13)
                .setBottomViewRoot(bottomViewContainer)
                .setTitle(shareTitle)
                .setQuanPostId(quanItem.getId())
                .setPostShareInfo(NewsCommentImgHelper.makePostShareInfo(quanItem))
                .setShareImgWhenShareNews(true)
                .setImgVg(imgVg)
                .setContent(shareDesc)
                .setImgUrl("https://img.portal.example/app/images/logo.png")
                .setTargetUrl(clipUrl)
                .share();
    }

    /**
     * Builds the more-menu dialog from layout_more_user_quan2 and decides which optional rows
     * appear. Filter appears only outside the user page, report or delete/restore depends on the
     * viewer's rights, and block appears for advanced VIP non-authors. Every row dismisses the
     * dialog before acting.
     */
    private void showMoreMenu(final Context context, final ViewHolder holder, final IthomeQuanItem item) {
        final AlertDialog.Builder dialogBuilder = CommonUtils.createAlertDialogBuilder(context);
        View customView = View.inflate(context, R.layout.layout_more_user_quan2, null);
        TextView tv_collect = (TextView) customView.findViewById(R.id.tv_more_collect);
        TextView tv_delete = (TextView) customView.findViewById(R.id.tv_more_delete);
        dialogBuilder.setView(customView);
        // Width is screen width minus 120 dp, set on the window after show. For example, a 1080 px
        // screen at density 3 gives 1080 - 360 = 720 px. -2 is ViewGroup.LayoutParams.WRAP_CONTENT
        // for the height.
        final AlertDialog dialog = dialogBuilder.show();
        int screenWidth = CommonUtils.getScreenWidth(context);
        int margin = CommonUtils.dpToPx(context, 120.0F);
        int width = screenWidth - margin;
        dialog.getWindow().setLayout(width, -2);
        tv_collect.setText(item.isCollect() ? "取消收藏" : "收藏");
        tv_collect.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        customView.findViewById(R.id.rl_more_collect).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                // This requests the opposite of the current collect state. The item changes only
                // on success, taking the Boolean the callback returns, which sets the label the
                // next time the menu opens.
                QuanPostActivity.toggleCollect((BaseActivity) (context), item.getId(), !item.isCollect(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object resultOrError) {
                        applyCollectState((Boolean) resultOrError);
                    }

                    @Override
                    public void onError(Object resultOrError) {
                        showCollectError((Void) resultOrError);
                    }

                    private void applyCollectState(Boolean collected) {
                        item.setCollect(collected);
                    }

                    private void showCollectError(Void v) {
                        Toast.makeText(context, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        ((TextView) customView.findViewById(R.id.tv_more_share)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        customView.findViewById(R.id.rl_more_share).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                shareQuanPost(v.getContext(), item);
            }
        });
        RelativeLayout rl_more_filter = (RelativeLayout) customView.findViewById(R.id.rl_more_filter);
        // Outside the user page, the filter row records the post id as disliked and asks the
        // listener to drop the item at its adapter position.
        if (!TextUtils.equals("userPage", source)) {
            rl_more_filter.setVisibility(View.VISIBLE);
            ((TextView) customView.findViewById(R.id.tv_more_filter)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            rl_more_filter.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    dialog.dismiss();
                    NewsListFilterKeywordHelper.getInstance().addDislikePost(item.getId());
                    if (listener != null) {
                        listener.onItemFiltered(holder.getAdapterPosition());
                    }
                }
            });
        } else {
            rl_more_filter.setVisibility(View.GONE);
        }
        ((TextView) customView.findViewById(R.id.tv_more_report)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        // isAuthor is true only for a logged-in viewer whose user id equals the post's uid.
        boolean isLoginUser = UserInfoController.getInstance().isLoggedIn();
        final boolean isAuthor = isLoginUser && UserInfoController.getInstance().getUserInfo().getUserID() == item.getUid();
        // This visibility is set again after the delete/restore check below, and that later
        // setting decides whether report shows.
        customView.findViewById(R.id.rl_more_report).setVisibility(isAuthor ? View.GONE : View.VISIBLE);
        customView.findViewById(R.id.rl_more_report).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                // Login is requested with code 10. The report form opens whenever a user is logged
                // in when the callback runs, whatever resultCode is. Name, content and title are
                // passed through decodeUnicodeEscapes.
                BaseActivity.requestLoginForResult((BaseActivity) (context), 10, "举报帖子", item.getId(), new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (UserInfoController.getInstance().isLoggedIn()) {
                            ReportHelper.open((BaseActivity) context, 2, item.getUid(), item.getId(), CommonUtils.decodeUnicodeEscapes(item.getUn()), CommonUtils.decodeUnicodeEscapes(item.getContent()), CommonUtils.decodeUnicodeEscapes(item.getT()), item.getId());
                        }
                    }
                });
            }
        });
        // Delete/restore is offered to users allowed to post in the post's category, or to the
        // author of an approved post, and report shows exactly when this row does not. Example: an
        // author without that right sees delete and no report on an approved post. On their own
        // unapproved post they get no delete/restore row, and report shows instead. The row's
        // label follows isApproved.
        boolean showDeleteOrRestore = UserInfoController.getInstance().canPostInQuan(item.getCid()) || (item.isApproved() && isAuthor);
        tv_delete.setText(item.isApproved() ? "删除" : "恢复");
        tv_delete.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        customView.findViewById(R.id.rl_more_report).setVisibility(!showDeleteOrRestore ? View.VISIBLE : View.GONE);
        customView.findViewById(R.id.rl_more_delete).setVisibility(showDeleteOrRestore ? View.VISIBLE : View.GONE);
        customView.findViewById(R.id.rl_more_delete).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                // The action follows the same isApproved flag as the label: approved posts go to
                // deletion, others to restore.
                if (item.isApproved()) {
                    confirmDeletePost(context, holder, item, isAuthor);
                } else {
                    confirmRestorePost(context, holder, item, isAuthor);
                }
            }
        });
        ((TextView) customView.findViewById(R.id.tv_more_block)).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        // The block row appears only for advanced VIP viewers, and never on their own post.
        boolean showBlockUser = UserInfoController.getInstance().isAdvancedVip() && !isAuthor;
        customView.findViewById(R.id.rl_more_block).setVisibility(showBlockUser ? View.VISIBLE : View.GONE);
        customView.findViewById(R.id.rl_more_block).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dialog.dismiss();
                ReplyModel replyModel = new ReplyModel();
                replyModel.setC(item.getT());
                replyModel.setUi(item.getUid());
                replyModel.setN(item.getUn());
                replyModel.setCi(item.getId());
                replyModel.setFoldType("m");
                NeighborhoodCenterHelper.openUserManager(context, "post", NeighborhoodCenterHelper.TYPE.POST, item.getUid(), item.getId(), item.getT(), item, new NeighborhoodCenterHelper.MgrCallback<UserManageFinish>() {
                    @Override
                    public void onResult(UserManageFinish result) {
                        handleManageResult(result);
                    }

                    private void handleManageResult(UserManageFinish result) {
                        // A null result leaves everything unchanged. When content must be deleted,
                        // the item is first marked unapproved with status 4, and then the listener
                        // is told.
                        if (result != null) {
                            if (result.isNeedDeleteContent()) {
                                item.setR(4);
                                item.setApproved(false);
                            }
                            if (listener != null) {
                                listener.onUserManaged(holder.getAdapterPosition(), result.isNeedDeleteContent());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * There are two delete paths. A non-author with posting rights in the category gets the
     * moderation dialog from NeighborhoodCenterHelper. Everyone else who reaches here gets a plain
     * confirm dialog followed by QuanDeletePostTask.
     */
    private void confirmDeletePost(Context context, final ViewHolder holder, final IthomeQuanItem quanItem, final boolean isAuthor) {
        boolean isAdminDelete = UserInfoController.getInstance().canPostInQuan(quanItem.getCid()) && !isAuthor;
        if (isAdminDelete) {
            NeighborhoodCenterHelper.openDeleteContent(context, "postList", NeighborhoodCenterHelper.TYPE.POST,
                    quanItem.getUid(), quanItem.getId(), quanItem.getT().trim(), quanItem, new NeighborhoodCenterHelper.MgrCallback<JSONObject>() {
                        @Override
                        public void onResult(JSONObject result) {
                            handleDeleteResult(result);
                        }

                        private void handleDeleteResult(JSONObject result) {
                            // This branch runs only when isAuthor is false, so the status set here
                            // is always 4.
                            quanItem.setApproved(false);
                            quanItem.setR(isAuthor ? 8 : 4);
                            if (listener != null) {
                                listener.onItemDeleted(holder.getAdapterPosition(), isAuthor);
                            }
                        }
                    });
        } else {
            AlertDialog.Builder dialogBuilder = CommonUtils.createAlertDialogBuilder(context)
                    .setTitle("确定删除此贴？")
                    .setNegativeButton("取消", (dialog, which) -> dismissDeleteDialog(dialog, which))
                    .setPositiveButton("确定", (dialog, which) -> deletePost(context, quanItem, isAuthor, holder, dialog, which));
            // The text from buildDeleteConfirmText becomes the builder message only when it is
            // non-empty. A non-empty trimmed title then replaces it, because setMessage on the
            // created dialog overrides the builder's message.
            CharSequence deleteConfirmText = CommentLoader.buildDeleteConfirmText("", quanItem.getUid(), false);
            if (!TextUtils.isEmpty(deleteConfirmText)) {
                dialogBuilder.setMessage(deleteConfirmText);
            }
            AlertDialog deleteDialog = dialogBuilder.create();
            if (!TextUtils.isEmpty(quanItem.getT().trim())) {
                deleteDialog.setMessage("帖子标题：" + quanItem.getT().trim());
            }
            // A tap outside cancels the dialog without deleting.
            deleteDialog.setCanceledOnTouchOutside(true);
            deleteDialog.show();
        }
    }

    private static void dismissDeleteDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The task takes positional strings: post id, "0", "m", the category posting right and
     * isAuthor, each as text. The dialog is dismissed right after the task starts, not when it
     * finishes.
     */
    private void deletePost(Context context, IthomeQuanItem quanItem, boolean isAuthor, ViewHolder holder, DialogInterface dialog, int which) {
        new QuanDeletePostTask(context, (success, message) -> onDeletePostResult(quanItem, isAuthor, holder, context, success, message))
                .execute(
                        String.valueOf(quanItem.getId()),
                        "0",
                        "m",
                        String.valueOf(UserInfoController.getInstance().canPostInQuan(quanItem.getCid())),
                        String.valueOf(isAuthor)
                );
        dialog.dismiss();
    }

    /**
     * On success the post becomes unapproved with status 4 when a non-author deleted it and 8 when
     * the author did. This is the R value setStatusText receives on the next bind. The task's
     * message is shown whether or not it succeeded.
     */
    private void onDeletePostResult(IthomeQuanItem quanItem, boolean isAuthor, ViewHolder holder, Context context, boolean success, String result) {
        if (success) {
            quanItem.setApproved(false);
            quanItem.setR(!isAuthor ? 4 : 8);
            if (listener != null) {
                listener.onItemDeleted(holder.getAdapterPosition(), isAuthor);
            }
        }
        ToastHelper.show(context, result, Toast.LENGTH_SHORT);
    }

    /**
     * Restore asks for confirmation first; the negative button or a tap outside closes the dialog
     * without a request.
     */
    private void confirmRestorePost(final Context context, final ViewHolder holder, final IthomeQuanItem quanItem, final boolean isAuthor) {
        AlertDialog restoreDialog = CommonUtils.createAlertDialogBuilder(context)
                .setTitle("确定恢复此贴？")
                .setNegativeButton("取消", (dialog, which) -> dismissRestoreDialog(dialog, which))
                .setPositiveButton("确定", (dialog, which) -> {
                    restorePost(quanItem, holder, isAuthor, context, dialog, which);
                }).create();
        restoreDialog.setCanceledOnTouchOutside(true);
        restoreDialog.show();
    }

    private static void dismissRestoreDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Builds a GET url from the restoreQuanPost endpoint with userHash and pId query parameters
     * and sends it through Retrofit, logging only the base url. The dialog is dismissed at once,
     * before any response.
     */
    private void restorePost(final IthomeQuanItem quanItem, final ViewHolder holder, final boolean isAuthor, final Context context, DialogInterface dialog, int which) {
        String baseUrl = ServerInterfaceHelper.getInstance().get("restoreQuanPost");
        String requestUrl = baseUrl + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
        requestUrl += "&pId=" + quanItem.getId();
        Logger.logError("TAG", "url:" + baseUrl);
        ApiRequest.getService().getJsonByUrl(requestUrl).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A response counts only when it is successful and has a body. Status is read as a
                // string and parsed, and 1 means restored: the post becomes approved with status 0
                // and the listener is told. The server's info text is shown for any parsed status.
                // A fixed error toast covers unsuccessful or empty responses and network failures.
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject jsonObject = response.body();
                    int status = Integer.parseInt(jsonObject.get("status").getAsString());
                    if (status == 1) {
                        quanItem.setApproved(true);
                        quanItem.setR(0);
                        if (listener != null) {
                            listener.onItemRestored(holder.getAdapterPosition(), isAuthor);
                        }
                    }
                    Toast.makeText(context, jsonObject.get("info").getAsString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(context, "数据请求错误，稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.dismiss();
    }

    /**
     * One layout and one view type serve every item, so getViewType returns 0 whatever the item.
     */
    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.list_item_user_quan2};
    }

    @Override
    protected int getViewType(int i, @NonNull IthomeQuanItem ithomeQuanItem) {
        return 0;
    }

    @Override
    protected int getLayoutId(int i, @NonNull IthomeQuanItem ithomeQuanItem) {
        return R.layout.list_item_user_quan2;
    }

    /**
     * Fields are package-private because FindQuanItemViewProvider2$ViewHolder_ViewBinding in this
     * package assigns and clears them directly.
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
        @BindView(R.id.ib_more)
        ImageButton ib_more;


        public ViewHolder(View view) {
            super(view);
            // Binding runs once per holder; onBindViewHolder then reuses these views for each item
            // the holder shows.
            ButterKnife.bind(this, view);
        }
    }
}
