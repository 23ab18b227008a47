/*
 * Binds IthomeRssItem news entries to list rows for a multi-type RecyclerView adapter. The adapter
 * hooks create a ViewHolder, whose fields ButterKnife fills, and then call bindViewHolder.
 * bindViewHolder resets every visual property on each call, because holders are recycled and keep
 * whatever the previous item left. Thumbnail size comes from contentWidth and imageWidth, which
 * are shared by all rows and recomputed when a row's width changes. The chained setters configure
 * rank badges, the pinned-item divider and the views used for sharing, and should be called before
 * rows are bound.
 */
package com.jalvanex.ithome.items;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.rensadex.multitypeadapter.ItemViewBinder;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.DateUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.ResourceUtils;
import com.jalvanex.ithome.views.BorderTextView;

public class NewsListItemViewProvider extends ItemViewBinder {
    private BaseActivity activity;
    /**
     * -1 means not yet measured. The first bind fills contentWidth and imageWidth from the screen
     * width. After that, only a row's layout listener changes them, and the new values apply to
     * every row bound later.
     */
    private int contentWidth = -1;
    private int imageWidth;
    private int itemStyle;
    private boolean showRank, showLastDivider, showSubtitle;
    private MultiTypeAdapter2 itemListener;
    /**
     * Passed to ShareTask on long press. They stay null unless setShareContainer and
     * setShareOverlay are called.
     */
    private ViewGroup shareContainer, shareOverlay;
    
    public NewsListItemViewProvider(BaseActivity activity) {
        this.activity = activity;
    }

    public boolean isShowRank() {
        return showRank;
    }

    /**
     * Like the other setters, this returns the provider so configuration calls can be chained at
     * construction.
     */
    public NewsListItemViewProvider setItemStyle(@NonNull int itemStyle) {
        this.itemStyle = itemStyle;
        return this;
    }

    public NewsListItemViewProvider setShowRank(boolean showRank) {
        this.showRank = showRank;
        return this;
    }

    public NewsListItemViewProvider setShowLastDivider(boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
        return this;
    }

    public NewsListItemViewProvider setShowSubtitle(boolean showSubtitle) {
        this.showSubtitle = showSubtitle;
        return this;
    }

    public NewsListItemViewProvider setItemListener(MultiTypeAdapter2 itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    /**
     * The view type value is passed straight to inflate as the layout resource. attachToRoot is
     * false because RecyclerView attaches the row itself.
     */
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int pViewType) {
        View view = inflater.inflate(pViewType, parent, false);
        return new ViewHolder(view);
    }
    
    protected void bindViewHolder(@NonNull ViewHolder holder, @NonNull IthomeRssItem item, boolean lastItem) {
        // Reapplied on every bind so a theme switch reaches recycled rows.
        holder.itemView.setBackgroundResource(ThemeHelper.getInstance().getCommonRippleBgRes());

        // Example: a screen width of 1080 and a margin of 48 give contentWidth 984. With
        // SizeUtils.dp2px(16.0F) at 48, imageWidth is (984 - 96) / 3 = 296.
        if (contentWidth == -1) {
            // Uses the screen width minus the left and right margins, because the row has not been
            // measured yet on the first bind.
            contentWidth = (int) (CommonUtils.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.common_margin_left_right) * 2);
            imageWidth = (contentWidth - SizeUtils.dp2px(16.0F) * 2) / 3;
        }
        
        int descTextColor = ThemeHelper.getInstance().getAdditionalTextColor();

        // A new listener replaces the old one on each bind, so clicks always refer to the item
        // currently shown.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View view) {
                IthomeRssItem.commonNewsClickJump(activity, item);
                // The title is recoloured at once so the row looks read without waiting for a
                // rebind.
                holder.lisItem_textView_title.setTextColor(ThemeHelper.getInstance().getListTitleClickedColor());
                // The rank type adds a suffix to the event name. Type 2, for example, gives
                // "热榜-周榜". Any value other than 1 to 4 leaves the bare "热榜".
                String eventType = "热榜";
                switch (item.getRankType()) {
                    case 4:
                        eventType += "-月榜";
                        break;
                    case 3:
                        eventType += "-热评";
                        break;
                    case 2:
                        eventType += "-周榜";
                        break;
                    case 1:
                        eventType += "-日榜";
                        break;
                }
                EventTracker.onListItemClick(activity, eventType);
            }
        });
        
        // Returns true from shareItem, so the long press is consumed and no click follows it.
        holder.itemView.setOnLongClickListener(v -> shareItem(item, v));

        // In no-image mode the thumbnail, rank badge and ad1 are all hidden, and only ad2 can
        // appear, when isAd is set.
        if (!ThemeHelper.getInstance().isNoImg()) {
            holder.tv_item_newsList_rank.setVisibility(showRank ? View.VISIBLE : View.GONE);
            if (showRank) {
                holder.tv_item_newsList_rank.setBackground(ResourceUtils.getRankDrawable(activity, item.getRankNumber()));
                holder.tv_item_newsList_rank.setAlpha(ThemeHelper.getInstance().getImgAlpha());
            }

            // With small list spacing the image is 25.5% of contentWidth, capped at SizeUtils.dp2px(96.0F).
            // Otherwise it is imageWidth. Height is always three quarters of width, so 296 wide
            // gives 222 high.
            int width = ThemeHelper.getInstance().isUseSmallListSpace() ? Math.min((int) (contentWidth * 0.255), SizeUtils.dp2px(96.0F)) : imageWidth;
            int height = (int) (width * 0.75f);
            ViewGroup.LayoutParams layoutParams = holder.lisItem_imageView_title.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            holder.lisItem_imageView_title.setLayoutParams(layoutParams);

            // The card is hidden when the image URL is empty, but displayImage is still called
            // with that empty value.
            holder.cv_thumbnail.setVisibility(TextUtils.isEmpty(item.getImage()) ? View.GONE : View.VISIBLE);
            ImageLoader.getInstance().displayImage(activity, item.getImage(), holder.lisItem_imageView_title);

            // The previous item's listener is removed first. Without this, every rebind of a
            // recycled holder would add another listener to the same view.
            if (holder.layoutListener != null) {
                holder.list_news_item.removeOnLayoutChangeListener(holder.layoutListener);
            }
            holder.layoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Acts only when the width changes, for example after rotation. A change in
                    // height alone leaves the sizes as they are.
                    boolean b = (right - left != oldRight - oldLeft);
                    if (b) {
                        // Unlike the first measurement, this uses the row's own width. It also
                        // rewrites the shared fields, so other rows pick up the new size when they
                        // are next bound.
                        contentWidth = (right - left) - (int) activity.getResources().getDimension(R.dimen.common_margin_left_right) * 2;
                        imageWidth = (contentWidth - SizeUtils.dp2px(16.0F) * 2) / 3;

                        int width = ThemeHelper.getInstance().isUseSmallListSpace() ? Math.min((int) (contentWidth * 0.255), SizeUtils.dp2px(96.0F)) : imageWidth;
                        int height = (int) (width * 0.75f);
                        ViewGroup.LayoutParams layoutParams = holder.lisItem_imageView_title.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        holder.lisItem_imageView_title.setLayoutParams(layoutParams);
                    }
                }
            };
            holder.list_news_item.addOnLayoutChangeListener(holder.layoutListener);

            // The checks run in order: pinned first, then isAd, then isIsad. An item with both
            // isAd and isIsad set shows only ad2.
            if (item.isZhiding()) {
                holder.tv_item_newsList_ad1.setVisibility((item.isLapinAd() || item.isIsad()) ? View.VISIBLE : View.GONE);
                holder.tv_item_newsList_ad2.setVisibility(View.GONE);
            } else if (item.isAd()) {
                holder.tv_item_newsList_ad1.setVisibility(View.GONE);
                holder.tv_item_newsList_ad2.setVisibility(View.VISIBLE);
            } else if (item.isIsad()) {
                holder.tv_item_newsList_ad1.setVisibility(View.VISIBLE);
                holder.tv_item_newsList_ad2.setVisibility(View.GONE);
            } else {
                holder.tv_item_newsList_ad1.setVisibility(View.GONE);
                holder.tv_item_newsList_ad2.setVisibility(View.GONE);
            }
        } else {
            holder.cv_thumbnail.setVisibility(View.GONE);
            holder.tv_item_newsList_rank.setVisibility(View.GONE);
            holder.tv_item_newsList_ad1.setVisibility(View.GONE);
            holder.tv_item_newsList_ad2.setVisibility(item.isAd() ? View.VISIBLE : View.GONE);
        }
        
        // This runs after both branches above, so a lapin ad shows ad2 whatever they decided.
        if (item.isLapinAd()) {
            holder.tv_item_newsList_ad2.setVisibility(View.VISIBLE);
        }
        
        holder.tv_item_newsList_live.setVisibility(item.isLive() ? View.VISIBLE : View.GONE);
        holder.tv_item_newsList_topic.setVisibility(item.isTopic() ? View.VISIBLE : View.GONE);

        // The date is hidden for pinned items and lapin ads. The subtitle block further down can
        // also hide it.
        holder.lisItem_textView_date.setVisibility(item.isZhiding() ? View.GONE : (item.isLapinAd() ? View.GONE : View.VISIBLE));
        holder.lisItem_textView_date.setTextColor(descTextColor);
        
        // The pinned badge follows isZhiding alone, in image and no-image mode alike.
        holder.setVisibleById(R.id.lisItem_textView_title1, item.isZhiding());
        
        // Both counts are formatted the same way, and the strings are reused for the accessibility
        // descriptions below.
        String hit = CommonUtils.formatCountWan(item.getHitcount());
        String comment = CommonUtils.formatCountWan(item.getCommentcount());

        // The rank number is written even when the rank badge is hidden. findViewById throws if
        // any of these ids is absent from the layout.
        holder.setTextById(R.id.lisItem_textView_date, DateUtils.formatSmartTime(item.getPostdate()))
                .setTextById(R.id.lisItem_textView_title, item.getTitle())
                .setTextById(R.id.lisItem_textView_hit, hit + activity.getString(R.string.scan_suffix))
                .setTextById(R.id.lisItem_textView_comment, comment + activity.getString(R.string.comment_suffix))
                .setTextById(R.id.tv_item_newsList_rank, item.getRankNumber() + "");

        holder.lisItem_textView_date.setContentDescription("发布于" + DateUtils.formatSmartTime(item.getPostdate()));
        holder.lisItem_textView_hit.setContentDescription("点击量" + hit);
        holder.lisItem_textView_comment.setContentDescription("约" + comment + "条评论");
        
        // The comment count shows only when comments are enabled for the user, allowed on the
        // item, not lapin comments, and the counts are not hidden.
        if (!UserInfoController.getInstance().isCommentDisabled() && !item.isForbidcomment() && !item.useLapinComment() && !item.isHidecount()) {
            holder.setVisibleById(R.id.lisItem_textView_comment, true);
        } else {
            holder.setVisibleById(R.id.lisItem_textView_comment, false);
        }

        holder.lisItem_textView_comment.setTextColor(descTextColor);

        // The view count needs a user for whom isMNewOrCertified is true, as well as counts that
        // are not hidden.
        if (UserInfoController.getInstance().isMNewOrCertified() && !item.isHidecount()) {
            holder.setVisibleById(R.id.lisItem_textView_hit, true);
        } else {
            holder.setVisibleById(R.id.lisItem_textView_hit, false);
        }

        holder.lisItem_textView_hit.setTextColor(descTextColor);
        
        // This runs after the date, comment and view-count decisions, so a non-empty subtitle
        // hides all three whatever was decided above.
        if (!TextUtils.isEmpty(item.getSubtitle())) {
            holder.setTextById(R.id.lisItem_textView_subTitle, item.getSubtitle())
                    .setVisibleById(R.id.lisItem_textView_subTitle, true)
                    .setVisibleById(R.id.lisItem_textView_date, false)
                    .setVisibleById(R.id.lisItem_textView_comment, false)
                    .setVisibleById(R.id.lisItem_textView_hit, false);
            holder.lisItem_textView_subTitle.setTextColor(descTextColor);
        } else {
            holder.setVisibleById(R.id.lisItem_textView_subTitle, false);
        }
        
        // Flag string: char 0 marks video, char 1 vote, char 2 original content
        String v = item.getV();
        // For example, "101" shows video and original but not vote. A flag string that is null or
        // shorter than 3 characters shows none of the three badges.
        holder.setVisibleById(R.id.tv_item_newsList_yuanchuang, !TextUtils.isEmpty(v) && v.length() >= 3 && "1".equals(String.valueOf(v.charAt(2))));

        if (TextUtils.isEmpty(v) || v.length() < 3) {
            holder.setVisibleById(R.id.lisItem_textView_video, false)
                    .setVisibleById(R.id.lisItem_textView_vote, false);
        } else {
            if ("1".equals(String.valueOf(v.charAt(0)))) {
                holder.setVisibleById(R.id.lisItem_textView_video, true);
            } else {
                holder.setVisibleById(R.id.lisItem_textView_video, false);
            }
            if ("1".equals(String.valueOf(v.charAt(1)))) {
                holder.setVisibleById(R.id.lisItem_textView_vote, true);
            } else {
                holder.setVisibleById(R.id.lisItem_textView_vote, false);
            }
        }

        // Read state comes from browsing history by news id and outranks the accent colour given
        // to items with a non-empty C value.
        boolean isReaded = BrowsingHistoryHelper.getInstance().queryNews(item.getNewsid());

        if (isReaded) {
            holder.lisItem_textView_title.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        } else {
            if (!TextUtils.isEmpty(item.getC())) {
                holder.lisItem_textView_title.setTextColor(ThemeHelper.getInstance().getColorAccent());
            } else {
                holder.lisItem_textView_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            }
        }

        // The divider appears only under the last pinned item, and only if
        // setShowLastDivider(true) was called.
        if (showLastDivider && item.isLastZhiding()) {
            holder.line_bottom.setVisibility(View.VISIBLE);
            holder.line_bottom.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
        } else {
            holder.line_bottom.setVisibility(View.GONE);
        }
        
        // Badge colours are set on every bind, so recycled rows follow the current theme. ad2 uses
        // the muted description colour, while the other badges use red.
        int red = ThemeHelper.getInstance().getIthomeRedColor();
        
        holder.lisItem_textView_title1.setTextColor(red);
        holder.lisItem_textView_title1.setBorderColor(red);
        holder.lisItem_textView_video.setTextColor(red);
        holder.lisItem_textView_video.setBorderColor(red);
        holder.lisItem_textView_vote.setTextColor(red);
        holder.lisItem_textView_vote.setBorderColor(red);
        holder.tv_item_newsList_ad2.setTextColor(descTextColor);
        holder.tv_item_newsList_ad2.setBorderColor(descTextColor);
        holder.tv_item_newsList_live.setTextColor(red);
        holder.tv_item_newsList_live.setBorderColor(red);
        holder.tv_item_newsList_topic.setTextColor(red);
        holder.tv_item_newsList_topic.setBorderColor(red);
        holder.tv_item_newsList_yuanchuang.setTextColor(red);
        holder.tv_item_newsList_yuanchuang.setBorderColor(red);
    }
    
    /**
     * Always returns true so the long-press listener consumes the event.
     */
    private boolean shareItem(@NonNull IthomeRssItem item, View view) {
        ShareTask.shareNews(activity, item, shareContainer, shareOverlay);
        return true;
    }

    @Override
    protected int[] getLayoutIds() {
        // Both row layouts must contain every id that the binding class looks up.
        return new int[]{R.layout.list_news_item_right_img, R.layout.list_news_item_left_img};
    }

    public NewsListItemViewProvider setShareContainer(ViewGroup shareContainer) {
        this.shareContainer = shareContainer;
        return this;
    }

    public NewsListItemViewProvider setShareOverlay(ViewGroup shareOverlay) {
        this.shareOverlay = shareOverlay;
        return this;
    }

    /**
     * Inner, non-static class: each holder keeps a reference to its provider.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        
        @BindView(R.id.list_news_item)
        RelativeLayout list_news_item;
        @BindView(R.id.cv_thumbnail)
        CardView cv_thumbnail;
        @BindView(R.id.lisItem_imageView_title)
        ImageView lisItem_imageView_title;
        @BindView(R.id.tv_item_newsList_rank)
        TextView tv_item_newsList_rank;
        @BindView(R.id.lisItem_textView_title)
        TextView lisItem_textView_title;
        @BindView(R.id.lisItem_textView_subTitle)
        TextView lisItem_textView_subTitle;
        
        @BindView(R.id.lisItem_textView_hit)
        TextView lisItem_textView_hit;
        @BindView(R.id.tv_item_newsList_ad1)
        TextView tv_item_newsList_ad1;
        @BindView(R.id.lisItem_textView_comment)
        TextView lisItem_textView_comment;
        @BindView(R.id.lisItem_textView_date)
        TextView lisItem_textView_date;
        @BindView(R.id.line_bottom)
        View line_bottom;
        
        @BindView(R.id.lisItem_textView_title1)
        BorderTextView lisItem_textView_title1;
        @BindView(R.id.lisItem_textView_video)
        BorderTextView lisItem_textView_video;
        @BindView(R.id.lisItem_textView_vote)
        BorderTextView lisItem_textView_vote;
        @BindView(R.id.tv_item_newsList_ad2)
        BorderTextView tv_item_newsList_ad2;
        @BindView(R.id.tv_item_newsList_live)
        BorderTextView tv_item_newsList_live;
        @BindView(R.id.tv_item_newsList_topic)
        BorderTextView tv_item_newsList_topic;
        @BindView(R.id.tv_item_newsList_yuanchuang)
        BorderTextView tv_item_newsList_yuanchuang;
        /**
         * Kept only so the next bind can remove it. It is not injected and unbind does not clear
         * it.
         */
        View.OnLayoutChangeListener layoutListener;
        
        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields. A missing or mistyped view throws here, when the holder
            // is built.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Looks the view up by id on each call and returns the holder for chaining. The id must
         * name a TextView in the inflated layout.
         */
        public ViewHolder setTextById(int id, String msg) {
            TextView v = itemView.findViewById(id);
            v.setText(msg);
            return this;
        }

        /**
         * Switches between VISIBLE and GONE, never INVISIBLE, so a hidden view takes up no space.
         */
        public ViewHolder setVisibleById(int id, boolean visible) {
            View v = itemView.findViewById(id);
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }
    }

    /**
     * getItemIdForType returns 0 for every item, so under getLayoutForType every row gets the
     * left-image layout.
     */
    @Override
    protected int getViewType(int pViewType, @NonNull Object pItem) {
        return getItemIdForType(pViewType, (IthomeRssItem) pItem);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder pViewHolder, @NonNull Object pItem, boolean lastItem) {
        bindViewHolder((ViewHolder) pViewHolder, (IthomeRssItem) pItem, lastItem);
    }

    @Override
    protected int getLayoutId(int pViewType, @NonNull Object pItem) {
        return getLayoutForType(pViewType, (IthomeRssItem) pItem);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater pInflater, @NonNull ViewGroup pParent, int pViewType) {
        return createViewHolder(pInflater, pParent, pViewType);
    }

    protected int getLayoutForType(int pViewType, @NonNull IthomeRssItem pItem) {
        // Only 1 selects the right-image layout. Every other value, including 0, selects the
        // left-image one.
        return pViewType == 1 ? R.layout.list_news_item_right_img : R.layout.list_news_item_left_img;
    }

    protected int getItemIdForType(int pViewType, @NonNull IthomeRssItem pItem) {
        return 0;
    }
}
