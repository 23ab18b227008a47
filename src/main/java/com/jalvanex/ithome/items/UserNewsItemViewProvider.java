/*
 * Renders one user-posted news entry as a card row in a list and wires up its taps.
 * onBindViewHolder refreshes the item's favorite flag and loads the avatar and image unless
 * no-image mode is on. It also applies theme colors and tinted icons, and attaches listeners that
 * open the user page, the share flow, the news page or the more menu. The more menu shows a dialog
 * whose collect row calls toggleCollect, which flips the item's flag and posts a
 * FavoriteChangeEvent. The chained setters set source and imgGroup, which change the avatar
 * behavior and the share container.
 */
package com.jalvanex.ithome.items;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.FavoriteManager;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.DateUtils;
import com.jalvanex.ithome.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

public class UserNewsItemViewProvider extends ItemViewBinder<IthomeRssItem, UserNewsItemViewProvider.ViewHolder> {

    /**
     * Container passed to ShareTask.setImgVg when sharing; it stays null unless setImgGroup is
     * called.
     */
    private ViewGroup imgGroup;
    /**
     * The value "userPage" hides the tail icon next to the nickname and makes avatar taps do
     * nothing; any other value, including this default, keeps both.
     */
    private String source = "unknown";

    /**
     * Returns this so the setters can be chained when the provider is set up.
     */
    public UserNewsItemViewProvider setSource(String source) {
        this.source = source;
        return this;
    }

    public UserNewsItemViewProvider setImgGroup(ViewGroup group) {
        this.imgGroup = group;
        return this;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // The viewType argument is used as the layout resource id to inflate; the row is not
        // attached to parent here.
        View root = inflater.inflate(viewType, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder itemHolder, @NonNull IthomeRssItem item, boolean payload) {
        Context context = itemHolder.itemView.getContext();

        // The flag is re-read from FavoriteManager on every bind, so the more-menu label follows
        // the stored favorites rather than an in-memory flag left over from toggleCollect.
        item.setCollect(FavoriteManager.getInstance().isFavorite(item.getNewsid()));

        // No-image mode hides the news image and clears the avatar, so a recycled holder cannot
        // keep showing the previous row's avatar.
        if (ThemeHelper.getInstance().isNoImg()) {
            itemHolder.iv_news.setVisibility(View.GONE);
            itemHolder.civ_avatar.setImageDrawable(null);
        } else {
            itemHolder.iv_news.setVisibility(View.VISIBLE);

            // The avatar is resolved from the author's user id, not from an image URL on the item.
            ImageLoader.getInstance().displayAvatar(context, item.getAuthor().getUserId(), itemHolder.civ_avatar);

            ImageLoader.getInstance().displayImage(context, item.getImage(), itemHolder.iv_news);
        }

        itemHolder.tv_user_nick.setText(item.getAuthor().getUserNick());

        if (!TextUtils.equals(source, "userPage")) {
            CommonUtils.setSmallTailIcon(context, itemHolder.tv_user_nick, item.getAuthor().getM());
        }

        // The post date is converted to milliseconds inside formatPublishTime.
        String timeText = DateUtils.formatPublishTime(item.getPostdate());
        itemHolder.tv_date.setText(timeText);

        itemHolder.tv_news_body.setText(item.getTitle());

        // The location line always shows the same fixed label, whatever the item holds.
        itemHolder.tv_city.setText("Acme网友");

        itemHolder.tv_num_comment.setText(CommonUtils.formatCountWanEmptyIfZero(item.getCommentcount()));

        // Colors are reapplied on every bind, so rows pick up the current theme and recycled rows
        // don't keep old colors.
        itemHolder.card.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

        // 时间，位置
        itemHolder.tv_date.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        itemHolder.tv_city.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        itemHolder.tv_tail.setTextColor(ThemeHelper.getInstance().getDescTextColor());

        // 底部数据区域
        itemHolder.tv_num_comment.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        // Each bottom icon is loaded from resources and tinted with the current core text color
        // before it is set below.
        Drawable commentIcon = context.getResources().getDrawable(R.drawable.icon_comment);
        commentIcon = ThemeHelper.getTintDrawable(commentIcon, ThemeHelper.getInstance().getCoreTextColor(), false);
        Drawable shareIcon = context.getResources().getDrawable(R.drawable.icon_share_post);
        shareIcon = ThemeHelper.getTintDrawable(shareIcon, ThemeHelper.getInstance().getCoreTextColor(), false);
        Drawable moreIcon = context.getResources().getDrawable(R.drawable.icon_more);
        moreIcon = ThemeHelper.getTintDrawable(moreIcon, ThemeHelper.getInstance().getCoreTextColor(), false);

        itemHolder.iv_comment.setImageDrawable(commentIcon);
        itemHolder.iv_share.setImageDrawable(shareIcon);
        itemHolder.ib_more.setImageDrawable(moreIcon);

        itemHolder.view_divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());


        // 点击监听
        itemHolder.civ_avatar.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (!TextUtils.equals(source, "userPage")) {
                    // findViewById on the tapped avatar matches the view's own id, so the avatar
                    // view itself is handed to launchWithAvatar.
                    UserPageActivity.launchWithAvatar(v.getContext(), item.getAuthor().getUserId(), item.getAuthor().getUserNick(), v.findViewById(R.id.civ_avatar));
                }
            }
        });

        itemHolder.ll_share.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {

                // The bottom view root is optional: it stays null unless the host context
                // implements ShareViewVgHolder.
                FrameLayout shareViewVg = null;

                if (context instanceof ShareTask.ShareViewVgHolder) {
                    shareViewVg = ((ShareTask.ShareViewVgHolder) context).getShareViewVg();
                }

                // The host context must be a BaseActivity; any other context makes this cast throw
                // ClassCastException.
                ShareTask.get((BaseActivity) context, 10)
                        .setIthomeRssItem(item)
                        .setImgVg(imgGroup)
                        .setBottomViewRoot(shareViewVg)
                        .share();
            }
        });

        // Tapping the comment area opens the same news page as tapping the row, but does not
        // recolor the title.
        itemHolder.ll_comment.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                NewsInfoActivity.startWithNewsId(context, item.getNewsid());
            }
        });

        itemHolder.ib_more.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                showMoreMenu(v.getContext(), item);
            }
        });

        itemHolder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {

                NewsInfoActivity.startWithNewsId(context, item.getNewsid());

                // The title is recolored as read at once; later binds take the color from the
                // browsing-history check at the end of this method.
                itemHolder.tv_news_body.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor(context));

            }
        });

        // Titles of news found in the browsing history get the description color and all others
        // the core color. Both branches set a color, so a recycled row never keeps the previous
        // state.
        if (BrowsingHistoryHelper.getInstance().queryNews(item.getNewsid()))
            itemHolder.tv_news_body.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        else
            itemHolder.tv_news_body.setTextColor(ThemeHelper.getInstance().getCoreTextColor());

    }

    /**
     * Shows a dialog with one collect row whose label reflects the item's current favorite flag;
     * tapping the row toggles the flag and closes the dialog.
     */
    private void showMoreMenu(Context context, final IthomeRssItem item) {

        AlertDialog.Builder builder = CommonUtils.createAlertDialogBuilder(context);
        View sheetView = View.inflate(context, R.layout.layout_more_user_news, null);

        TextView tv_more_collect = sheetView.findViewById(R.id.tv_more_collect);

        builder.setView(sheetView);
        final AlertDialog dialog = builder.show();
        // Width is the screen width minus the pixel value dpToPx returns for 120; for example, a
        // 1080-pixel screen where that value is 360 gives 720. The -2 below is
        // ViewGroup.LayoutParams.WRAP_CONTENT, so the height fits the content.
        int width = CommonUtils.getScreenWidth(context) - CommonUtils.dpToPx(context, 120.0F);
        dialog.getWindow().setLayout(width, -2);
        // The label is chosen once, when the menu opens.
        tv_more_collect.setText(item.isCollect() ? "取消收藏" : "收藏");
        tv_more_collect.setTextColor(ThemeHelper.getInstance().getCoreTextColor());

        sheetView.findViewById(R.id.rl_more_collect)
                .setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        toggleCollect(context, item);

                        dialog.dismiss();

                    }
                });

    }

    /**
     * Flips the item's in-memory favorite flag, shows a toast and posts a FavoriteChangeEvent on
     * the default EventBus; this method stores nothing itself.
     */
    private void toggleCollect(Context context, IthomeRssItem item) {
        if (!item.isCollect()) {
            item.setCollect(true);

            ToastUtils.showShort("已收藏");

            // An add event carries the news id plus the title, the current time in milliseconds,
            // the post date, the author nickname, the image and the URL.
            EventBus.getDefault().post(new FavoriteManager.FavoriteChangeEvent(
                    context,
                    item.getNewsid(),
                    item.getTitle(),
                    System.currentTimeMillis(),
                    true,
                    item.getPostdate(),
                    item.getAuthor().getUserNick(),
                    item.getImage(),
                    item.getUrl()
            ));

        } else {
            item.setCollect(false);

            ToastUtils.showShort("已取消收藏");

            // A removal event carries only the context and the news id; every other field is null,
            // 0 or false.
            EventBus.getDefault().post(new FavoriteManager.FavoriteChangeEvent(
                    context,
                    item.getNewsid(),
                    null,
                    0,
                    false,
                    null,
                    null,
                    null,
                    null
            ));

        }
    }


    @Override
    protected int[] getLayoutIds() {
        // Only one layout is registered, so every item of this binder uses list_item_user_news.
        return new int[]{R.layout.list_item_user_news};
    }

    protected int getLayoutId(int viewType, @NonNull IthomeRssItem item) {
        return R.layout.list_item_user_news;
    }

    @Override
    protected int getViewType(int viewType, @NonNull IthomeRssItem item) {
        // Every item maps to view type 0, whatever its content.
        return 0;
    }

    /**
     * Holds the row's child views; the fields are package-visible so the ViewBinding class in this
     * package can assign and clear them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card)
        CardView card;
        @BindView(R.id.civ_avatar)
        CircleImageView civ_avatar;
        @BindView(R.id.tv_user_nick)
        TextView tv_user_nick;
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_city)
        TextView tv_city;
        @BindView(R.id.tv_tail)
        TextView tv_tail;

        @BindView(R.id.ll_news_body)
        LinearLayout ll_news_body;
        @BindView(R.id.iv_news)
        ImageView iv_news;
        @BindView(R.id.tv_news_body)
        TextView tv_news_body;

        @BindView(R.id.view_divider)
        View view_divider;

        @BindView(R.id.ll_data)
        LinearLayout ll_news_data;
        @BindView(R.id.ll_comment)
        LinearLayout ll_comment;
        @BindView(R.id.tv_num_comment)
        TextView tv_num_comment;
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
            // ButterKnife.bind fills every @BindView field from itemView, so a missing or mistyped
            // view fails here, before any bind.
            ButterKnife.bind(this, itemView);
        }

    }


}
