/*
 * Binds a mixed feed of IthomeRssItem rows to a RecyclerView: news rows with a thumbnail on the
 * right or left, one-image and three-image rows, ad rows, embedded web view rows, slide banners, a
 * horizontal "jingduhaowen" strip, rank headers, a pinned-items divider and a last-read marker.
 * Items enter through setNewData, addData, addItemAt or setItemAt. Each of these first fills in
 * read state and count texts with initItemState, then rewrites item types from the image-side
 * setting with applyItemTypes, and only then hands the items to the base adapter. bindNewsItem
 * then branches on the view type to fill each row. Rows share the contentWidth and thumbWidth
 * fields, which layout-change listeners installed through setLayoutListener recompute, and the
 * bannerViews list, which setAutoScrollEnabled walks to start or stop scrolling. The static
 * showDislikeDialog builds the dislike and keyword-block dialog and reports through
 * DislikeCallback after a login round trip.
 */
package com.jalvanex.ithome.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.ListAdController;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.base.BaseWebView;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.NewsListEntity;
import com.jalvanex.ithome.helpers.AppSettingHelper;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.NewsListFilterKeywordHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.SettingsBlackKeywordsActivity;
import com.jalvanex.ithome.ui.fragments.NewsFragment;
import com.jalvanex.ithome.ui.fragments.NewsListFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.DateUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.Md5Utils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.AutoHorizonScrollRecyclerView;
import com.jalvanex.ithome.views.BorderTextView;
import com.tmall.ultraviewpager.UltraViewPager;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import jalvanex.jssdk.JSSDKAPI;

public class NewsListAdapter extends BaseMultiTypeAdapter {

    private static final String TAG = "NewsListAdapter";

    /**
     * The list this adapter shows. Only its id is read, when the last-read row is tapped, to tell
     * NewsListFragment which list should scroll to the top.
     */
    private NewsListEntity entity;
    /**
     * Used for resources, image loading, dialogs and starting activities. The banner branch casts
     * it to both Activity and LifecycleOwner, so it must be an activity that is also a lifecycle
     * owner.
     */
    private Context context;

    /**
     * Header and footer of the horizontal jingduhaowen list, inflated when that list first gets an
     * adapter and recoloured on every later bind. Only the pair built most recently is held, so if
     * several such lists exist, these fields point at the last one set up.
     */
    private View headerView = null;
    private View footerView = null;

    /**
     * Views whose automatic scrolling setAutoScrollEnabled toggles. The jingduhaowen branch adds
     * each horizontal list it binds, after a contains check, so rebinding the same view does not
     * add a duplicate entry.
     */
    private List<View> bannerViews = new ArrayList<>();

    /**
     * Pixel sizes shared by all rows. contentWidth starts as the screen width minus both side
     * margins; thumbWidth is a third of contentWidth after two 16dp gaps. Layout listeners
     * overwrite both fields, so a width measured on one row changes the sizes later binds use for
     * other rows.
     */
    private int contentWidth, thumbWidth;

    private List<ListUpdateListener> updateListeners = new ArrayList<>();

    /**
     * Precomputes the shared widths from the screen width, then registers one layout for each view
     * type. Types 3 and 4 are the slide banner; applyItemTypes switches banner items between them.
     */
    public NewsListAdapter(Context context, List<IthomeRssItem> data, NewsListEntity newsListEntity) {
        super(data);

        this.context = context;
        this.entity = newsListEntity;

        // Example: a 1080 px screen with 36 px margins gives contentWidth 1008. With 16dp at 48
        // px, thumbWidth is (1008 - 96) / 3 = 304.
        contentWidth = (int) (CommonUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.common_margin_left_right) * 2);
        thumbWidth = (contentWidth - SizeUtils.dp2px(16) * 2) / 3;

        addItemType(IthomeRssItem.NEWS_TYPE, R.layout.list_news_item_right_img);
        addItemType(IthomeRssItem.NEWS_TYPE_LEFT, R.layout.list_news_item_left_img);
        addItemType(IthomeRssItem.ONE_IMG_TYPE, R.layout.list_news_item_one_img);
        addItemType(IthomeRssItem.THREE_IMG_TYPE, R.layout.list_news_item_three_img);
        addItemType(IthomeRssItem.AD_TYPE, R.layout.list_news_item_ad_img_right);
        addItemType(IthomeRssItem.AD_TYPE_LEFT, R.layout.list_news_item_ad_img_left);
        // All web view types share one layout. The bind switch lists TYPE_WEBVIEW and
        // TYPE_WEBVIEW_1 to TYPE_WEBVIEW_10 for this layout.
        for (int viewtype : IthomeRssItem.TYPE_WEBVIEW_IDS) {
            addItemType(viewtype, R.layout.list_news_item_web);
        }
        // Both banner types use the same layout and the same bind code. Only applyItemTypes tells
        // them apart.
        addItemType(3, R.layout.layout_banner);
        addItemType(4, R.layout.layout_banner);
        addItemType(IthomeRssItem.TYPE_JINGDUHAOWEN, R.layout.list_item_news_jingdu_haowen);
        addItemType(IthomeRssItem.RANK_HEADER_TYPE, R.layout.list_news_item_rank_header);
        addItemType(IthomeRssItem.ZHIDING_DIVIDER_LING, R.layout.list_news_zhiding_divider_item);
        addItemType(IthomeRssItem.LAST_READ_POSITION, R.layout.item_news_last_read_position);
    }

    /**
     * Both base-class convert overloads cast the item to IthomeRssItem and forward it to
     * bindNewsItem, so every item in the data must be an IthomeRssItem or binding throws
     * ClassCastException.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindNewsItem(helper, (IthomeRssItem) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        bindNewsItem(helper, (IthomeRssItem) item);
    }

    /**
     * Runs the base binding, then reads the current theme's colours and its no-image mode, and
     * fills the row according to its view type. A view type missing from the switch gets only the
     * base binding. Theme values are read on each bind, so a theme change shows up after the next
     * rebind, such as the one refreshImageLayout triggers.
     */
    protected void bindNewsItem(BaseViewHolder helper, IthomeRssItem item) {
        super.convert(helper, item);

        int descTextColor = ThemeHelper.getInstance().getAdditionalTextColor();
        boolean noImg = ThemeHelper.getInstance().isNoImg();

        switch (helper.getItemViewType()) {
            case 3:
            case 4:
                // Slides are maps read from the item's bundle under "slide". A null or empty list
                // hides the banner view, but the adapter below is still created with that list.
                final List<Map<String, String>> banners = (List<Map<String, String>>) item.getBundle().get("slide");
                // When accessibility touch exploration is on, auto-looping is turned off further
                // down, so the slides stay still.
                boolean isAccessibility = CommonUtils.isAccessibilityTouchEnabled((Activity) context);
                int margin = (int) context.getResources().getDimension(R.dimen.common_margin_left_right);
                int bannerWidth = CommonUtils.getScreenWidth(context);
                float ratio = noImg ? 3.8f : 2.5f;
                // Height is the width between the margins divided by the ratio. Example: a 1080 px
                // screen with 36 px margins in image mode gives (1080 - 72) / 2.5 = 403 px. In
                // no-image mode the ratio 3.8 gives 265 px.
                int bannerHeight = (int) ((bannerWidth - 2 * margin) / ratio);

                Banner banner = helper.getView(R.id.banner);
                banner.setVisibility(banners == null || banners.isEmpty() ? View.GONE : View.VISIBLE);
                banner.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
                layoutParams.height = bannerHeight;
                banner.setLayoutParams(layoutParams);

                // The lifecycle observer is added only while the banner has no adapter, which is
                // true on the first bind of this view. A recycled holder therefore does not
                // register it twice.
                if (banner.getAdapter() == null)
                    banner.addBannerLifecycleObserver((LifecycleOwner) context);
                // A new adapter is set on every bind, which replaces the slides shown with the
                // current item's list.
                banner.setAdapter(new MapBannerAdapter(banners))
                        .setIndicator(new CircleIndicator(context))
                        .setIndicatorSelectedColor(ThemeHelper.getInstance().getColorAccent())
                        .isAutoLoop(!isAccessibility)
                        .setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(Object i, int i1) {
                                openBanner((Map<String, String>) i);
                            }

                            private void openBanner(Map<String, String> banner) {
                                // An empty or missing link becomes "0". That string is all digits,
                                // so the click opens news id 0.
                                String link = banner.get("link");
                                if (TextUtils.isEmpty(link))
                                    link = "0";
                                try {
                                    // All-digit links are news ids. A slide with a "live" key
                                    // opens LiveActivity unless the "enterNewLive" preference
                                    // (default true) is false. Any other link string goes to
                                    // UriJumpHelper as a URI.
                                    if (CommonUtils.isDigitsOnly(link)) {
                                        int newsId = Integer.parseInt(link);
                                        if (banner.containsKey("live") && (boolean) SharePrefUtils.getPreference(context, "enterNewLive", true)) {
                                            LiveActivity.start(context, newsId);
                                        } else {
                                            NewsInfoActivity.startWithNewsId(context, newsId);
                                        }
                                    } else {
                                        UriJumpHelper.handleJump(context, link);
                                    }
                                } catch (Exception e) {
                                    UriJumpHelper.handleJump(context, link);
                                }
                                // The tracking event fires after every click, whichever path
                                // opened the target.
                                EventTracker.sendEventWithValue(Utils.getApp(), "151", "");
                            }
                        });

                break;
            case IthomeRssItem.NEWS_TYPE:
            case IthomeRssItem.NEWS_TYPE_LEFT:
                final TextView title = helper.getView(R.id.lisItem_textView_title);
                final ImageView thumb;

                // In no-image mode the thumbnail card and the first ad tag are hidden. The second
                // ad tag shows only for lapin ads. bindItemBadges leaves both ad tags alone in
                // this mode.
                if (noImg) {
                    helper.setGone(R.id.cv_thumbnail, false);
                    helper.setGone(R.id.tv_item_newsList_ad1, false);
                    helper.setGone(R.id.tv_item_newsList_ad2, item.isLapinAd());
                } else {
                    thumb = helper.getView(R.id.lisItem_imageView_title);
                    // In small-spacing mode the width is 25.5% of the content width, capped at
                    // SizeUtils.dp2px(96). Example: 1000 px content gives 255 px before the cap. The height
                    // is always 3/4 of the width.
                    int width = ThemeHelper.getInstance().isUseSmallListSpace() ? Math.min((int) (contentWidth * 0.255), SizeUtils.dp2px(96)) : thumbWidth;
                    int height = (int) (width * 0.75);
                    ViewGroup.LayoutParams params = thumb.getLayoutParams();
                    params.width = width;
                    params.height = height;
                    thumb.setLayoutParams(params);
                    // The card is visible only when the item has an image URL. The loader is
                    // called in both cases.
                    helper.setGone(R.id.cv_thumbnail, !TextUtils.isEmpty(item.getImage()));
                    ImageLoader.getInstance().displayImage(context, item.getImage(), thumb);

                    // setLayoutListener replaces the listener left on this recycled row by its
                    // previous bind, so each row view carries exactly one resize listener.
                    setLayoutListener(helper.getView(R.id.list_news_item), new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // Resizing runs only when the row's width changed. A change in height
                            // alone is ignored.
                            if (right - left != (oldRight - oldLeft)) {
                                // Same formula as the constructor, but it starts from the row's
                                // measured width instead of the screen width, and it writes the
                                // shared fields that later binds read.
                                contentWidth = (right - left) - (int) context.getResources().getDimension(R.dimen.common_margin_left_right) * 2;
                                thumbWidth = (contentWidth - SizeUtils.dp2px(16) * 2) / 3;
                                int width = ThemeHelper.getInstance().isUseSmallListSpace() ? Math.min((int) (contentWidth * 0.255), SizeUtils.dp2px(96)) : thumbWidth;
                                int height = (int) (width * 0.75);
                                ViewGroup.LayoutParams params = thumb.getLayoutParams();
                                params.width = width;
                                params.height = height;
                                thumb.setLayoutParams(params);
                            }
                        }
                    });
                }

                // Repeats the second ad tag rule for image mode too. When images are shown,
                // bindItemBadges runs later and overrides both ad tags.
                helper.setGone(R.id.tv_item_newsList_ad2, item.isLapinAd());
                helper.setGone(R.id.tv_item_newsList_live, item.isLive());
                helper.setGone(R.id.lisItem_textView_title1, item.isZhiding());
                helper.setGone(R.id.tv_item_newsList_topic, item.isTopic());

                // The comment count shows only when comments are enabled for the user, allowed for
                // this item, not routed to lapin comments, and counts are not hidden. The text and
                // spoken description were prepared by initItemState.
                boolean showComment = !UserInfoController.getInstance().isCommentDisabled() && !item.isForbidcomment() && !item.useLapinComment() && !item.isHidecount();
                helper.setGone(R.id.lisItem_textView_comment, showComment);
                if (showComment) {
                    helper.setText(R.id.lisItem_textView_comment, item.get_commentCountDisplay());
                    helper.getView(R.id.lisItem_textView_comment).setContentDescription(item.get_commentCountDes());
                }

                // The hit count shows only when isMNewOrCertified holds for the current user and
                // the item does not hide counts.
                boolean showHit = UserInfoController.getInstance().isMNewOrCertified() && !item.isHidecount();
                helper.setGone(R.id.lisItem_textView_hit, showHit);
                if (showHit) {
                    helper.setText(R.id.lisItem_textView_hit, item.get_hitCountDisplay());
                    helper.getView(R.id.lisItem_textView_hit).setContentDescription(item.get_hitCountDes());
                }

                title.setText(item.getTitle());

                // Pinned items and lapin ads show no date. Everything else shows a relative time
                // from DateUtils.formatSmartTime.
                boolean showDate = !item.isZhiding() && !item.isLapinAd();
                helper.setGone(R.id.lisItem_textView_date, showDate);
                if (showDate) {
                    String postDate = DateUtils.formatSmartTime(item.getPostdate());
                    helper.setText(R.id.lisItem_textView_date, postDate);
                    helper.getView(R.id.lisItem_textView_date).setContentDescription("发布于" + postDate);
                }

                // A non-empty subtitle takes over the metadata line: it hides the date, comment
                // and hit views, whatever the checks above decided.
                if (!TextUtils.isEmpty(item.getSubtitle())) {
                    helper.setText(R.id.lisItem_textView_subTitle, item.getSubtitle())
                            .setTextColor(R.id.lisItem_textView_subTitle, ThemeHelper.getInstance().getDescTextColor())
                            .setGone(R.id.lisItem_textView_subTitle, true)
                            .setGone(R.id.lisItem_textView_date, false)
                            .setGone(R.id.lisItem_textView_comment, false)
                            .setGone(R.id.lisItem_textView_hit, false);
                } else
                    helper.setGone(R.id.lisItem_textView_subTitle, false);

                // Flag string: index 0 video, 1 vote, 2 original article
                final String v = item.getV();
                // The original badge needs at least three flag characters with '1' at index 2.
                // Example: v = "101" shows the video and original badges and hides the vote badge.
                // A null, empty or shorter string hides all three.
                helper.setGone(R.id.tv_item_newsList_yuanchuang, !TextUtils.isEmpty(v) && v.length() >= 3 && "1".equals(String.valueOf(v.charAt(2))));
                if (!TextUtils.isEmpty(v) && v.length() >= 3) {
                    if ("1".equals(String.valueOf(v.charAt(0)))) {
                        helper.setGone(R.id.lisItem_textView_video, true);
                    } else {
                        helper.setGone(R.id.lisItem_textView_video, false);
                    }

                    if ("1".equals(String.valueOf(v.charAt(1)))) {
                        helper.setGone(R.id.lisItem_textView_vote, true);
                    } else {
                        helper.setGone(R.id.lisItem_textView_vote, false);
                    }
                } else {
                    helper.setGone(R.id.lisItem_textView_video, false)
                            .setGone(R.id.lisItem_textView_vote, false);
                }

                // Metadata text takes the theme's additional colour, read once at the start of the
                // bind.
                helper.setTextColor(R.id.lisItem_textView_date, descTextColor)
                        .setTextColor(R.id.lisItem_textView_comment, descTextColor)
                        .setTextColor(R.id.lisItem_textView_hit, descTextColor);

                // When images are shown, bindItemBadges makes the final choice of which ad tag is
                // visible. It then colours whichever badges apply to this item.
                bindItemBadges(helper, item, noImg);

                // Title colour priority: a read item uses the description colour; otherwise an
                // item with a non-empty C value uses the accent colour; everything else uses the
                // core text colour.
                if (item.isHasRead()) {
                    title.setTextColor(ThemeHelper.getInstance().getDescTextColor());
                } else if (!TextUtils.isEmpty(item.getC())) {
                    title.setTextColor(ThemeHelper.getInstance().getColorAccent());
                } else {
                    title.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
                }
                break;
            case IthomeRssItem.ONE_IMG_TYPE:
            case IthomeRssItem.THREE_IMG_TYPE:
                // Rows without enough images get only the base binding: a one-image row needs at
                // least one URL and a three-image row exactly three. This keeps the fixed index
                // reads below in range. getImglist must not return null.
                if (item.getItemType() == IthomeRssItem.ONE_IMG_TYPE && item.getImglist().isEmpty())
                    break;
                if (item.getItemType() == IthomeRssItem.THREE_IMG_TYPE && item.getImglist().size() != 3)
                    break;

                final TextView title1 = helper.getView(R.id.lisItem_textView_title);

                if (item.getItemType() == IthomeRssItem.ONE_IMG_TYPE) {
                    // The image view background is painted with the theme's thumbnail border
                    // colour, so it frames the image.
                    helper.setBackgroundColor(R.id.lisItem_imageView_title, ThemeHelper.getInstance().getThumbBorderColor(context));
                } else {
                    helper.setBackgroundColor(R.id.lisItem_imageView_title1, ThemeHelper.getInstance().getThumbBorderColor(context))
                            .setBackgroundColor(R.id.lisItem_imageView_title2, ThemeHelper.getInstance().getThumbBorderColor(context))
                            .setBackgroundColor(R.id.lisItem_imageView_title3, ThemeHelper.getInstance().getThumbBorderColor(context));
                }

                if (item.getItemType() == IthomeRssItem.ONE_IMG_TYPE) {
                    // No-image mode hides the image card and the first ad tag. The second ad tag
                    // shows only for lapin ads.
                    if (noImg) {
                        helper.setGone(R.id.cv_thumbnail, false)
                                .setGone(R.id.tv_item_newsList_ad1, false)
                                .setGone(R.id.tv_item_newsList_ad2, item.isLapinAd());
                    } else {
                        helper.setGone(R.id.cv_thumbnail, true);
                        final ImageView thumb1 = helper.getView(R.id.lisItem_imageView_title);
                        // The single image is half the content width tall. Example: contentWidth
                        // 1008 gives 504 px. Its width comes from the layout.
                        int height = contentWidth / 2;
                        ViewGroup.LayoutParams params = thumb1.getLayoutParams();
                        params.height = height;
                        thumb1.setLayoutParams(params);
                        ImageLoader.getInstance().displayImage(context, item.getImglist().get(0), thumb1);

                        // This listener sits on the card and sets contentWidth to the card's own
                        // width, with no margins subtracted, unlike the listener on the
                        // single-thumbnail row.
                        setLayoutListener(helper.getView(R.id.cv_thumbnail), new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                if (right - left != (oldRight - oldLeft)) {
                                    contentWidth = right - left;
                                    int height = contentWidth / 2;
                                    ViewGroup.LayoutParams params = thumb1.getLayoutParams();
                                    params.height = height;
                                    thumb1.setLayoutParams(params);
                                }
                            }
                        });
                    }
                } else {
                    if (noImg) {
                        helper.setGone(R.id.ll_news_item_three_img, false)
                                .setGone(R.id.tv_item_newsList_ad1, false)
                                .setGone(R.id.tv_item_newsList_ad2, item.isLapinAd());
                    } else {
                        // The image row is shown and its three views are sized below. Only the
                        // heights are set; the widths come from the layout.
                        helper.setGone(R.id.ll_news_item_three_img, true);
                        final ImageView thumb1 = helper.getView(R.id.lisItem_imageView_title1);
                        final ImageView thumb2 = helper.getView(R.id.lisItem_imageView_title2);
                        final ImageView thumb3 = helper.getView(R.id.lisItem_imageView_title3);
                        // Example: contentWidth 1000 and SizeUtils.dp2px(16) returning 48 give (1000 - 96) /
                        // 3 = 301 px wide and 225 px tall per image.
                        int width = (contentWidth - SizeUtils.dp2px(16) * 2) / 3;
                        final int height = (int) (width * 0.75);

                        // The array is captured by the layout listener so that all three images
                        // are resized together when the row width changes.
                        ImageView[] thumbs = new ImageView[]{thumb1, thumb2, thumb3};

                        for (ImageView imageView : thumbs) {
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            params.height = height;
                            imageView.setLayoutParams(params);
                        }
                        ImageLoader.getInstance().displayImage(context, item.getImglist().get(0), thumb1);
                        ImageLoader.getInstance().displayImage(context, item.getImglist().get(1), thumb2);
                        ImageLoader.getInstance().displayImage(context, item.getImglist().get(2), thumb3);

                        // On a width change, contentWidth becomes the width of the image row
                        // itself and each image height is recomputed with the same gap-and-thirds
                        // formula.
                        setLayoutListener(helper.getView(R.id.ll_news_item_three_img), new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                if (right - left != (oldRight - oldLeft)) {
                                    contentWidth = right - left;
                                    int width = (contentWidth - SizeUtils.dp2px(16) * 2) / 3;
                                    int height = (int) (width * 0.75);
                                    for (ImageView thumb : thumbs) {
                                        ViewGroup.LayoutParams params = thumb.getLayoutParams();
                                        params.height = height;
                                        thumb.setLayoutParams(params);
                                    }
                                }
                            }
                        });
                    }
                }

                // Live, topic and pinned badges follow the item's flags, as in the
                // single-thumbnail row.
                helper.setGone(R.id.tv_item_newsList_live, item.isLive());
                helper.setGone(R.id.tv_item_newsList_topic, item.isTopic());
                helper.setGone(R.id.lisItem_textView_title1, item.isZhiding());

                // The comment, hit, date, subtitle and flag-string rules that follow match those
                // of the single-thumbnail row.
                boolean showComment1 = !UserInfoController.getInstance().isCommentDisabled() && !item.isForbidcomment() && !item.useLapinComment() && !item.isHidecount();
                helper.setGone(R.id.lisItem_textView_comment, showComment1);
                if (showComment1) {
                    helper.setText(R.id.lisItem_textView_comment, item.get_commentCountDisplay());
                    helper.getView(R.id.lisItem_textView_comment).setContentDescription(item.get_commentCountDes());
                }

                boolean showHit1 = UserInfoController.getInstance().isMNewOrCertified() && !item.isHidecount();
                helper.setGone(R.id.lisItem_textView_hit, showHit1);
                if (showHit1) {
                    helper.setText(R.id.lisItem_textView_hit, item.get_hitCountDisplay());
                    helper.getView(R.id.lisItem_textView_hit).setContentDescription(item.get_hitCountDes());
                }

                title1.setText(item.getTitle());

                boolean showDate1 = !item.isZhiding() && !item.isLapinAd();
                helper.setGone(R.id.lisItem_textView_date, showDate1);
                if (showDate1) {
                    helper.setText(R.id.lisItem_textView_date, DateUtils.formatSmartTime(item.getPostdate()));
                    helper.getView(R.id.lisItem_textView_date).setContentDescription("发表于" + DateUtils.formatSmartTime(item.getPostdate()));
                }

                if (!TextUtils.isEmpty(item.getSubtitle())) {
                    helper.setText(R.id.lisItem_textView_subTitle, item.getSubtitle())
                            .setTextColor(R.id.lisItem_textView_subTitle, ThemeHelper.getInstance().getDescTextColor())
                            .setGone(R.id.lisItem_textView_subTitle, true)
                            .setGone(R.id.lisItem_textView_date, false)
                            .setGone(R.id.lisItem_textView_comment, false)
                            .setGone(R.id.lisItem_textView_hit, false);
                } else
                    helper.setGone(R.id.lisItem_textView_subTitle, false);

                final String v1 = item.getV();
                helper.setGone(R.id.tv_item_newsList_yuanchuang, !TextUtils.isEmpty(v1) && v1.length() >= 3 && "1".equals(String.valueOf(v1.charAt(2))));
                if (!TextUtils.isEmpty(v1) && v1.length() >= 3) {
                    if ("1".equals(String.valueOf(v1.charAt(0)))) {
                        helper.setGone(R.id.lisItem_textView_video, true);
                    } else {
                        helper.setGone(R.id.lisItem_textView_video, false);
                    }

                    if ("1".equals(String.valueOf(v1.charAt(1)))) {
                        helper.setGone(R.id.lisItem_textView_vote, true);
                    } else {
                        helper.setGone(R.id.lisItem_textView_vote, false);
                    }
                } else {
                    helper.setGone(R.id.lisItem_textView_video, false)
                            .setGone(R.id.lisItem_textView_vote, false);
                }

                // Unlike the single-thumbnail row, this branch also colours the second ad tag: it
                // uses the description colour in reversed-colour mode and the additional colour
                // otherwise.
                helper.setTextColor(R.id.lisItem_textView_date, descTextColor)
                        .setTextColor(R.id.lisItem_textView_comment, descTextColor)
                        .setTextColor(R.id.lisItem_textView_hit, descTextColor)
                        .setTextColor(R.id.tv_item_newsList_ad2, ThemeHelper.getInstance().isColorReverse() ? ThemeHelper.getInstance().getDescTextColor() : descTextColor);

                bindItemBadges(helper, item, noImg);

                if (item.isHasRead()) {
                    title1.setTextColor(ThemeHelper.getInstance().getDescTextColor());
                } else if (!TextUtils.isEmpty(item.getC())) {
                    title1.setTextColor(ThemeHelper.getInstance().getColorAccent());
                } else {
                    title1.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
                }
                break;
            case IthomeRssItem.AD_TYPE:
            case IthomeRssItem.AD_TYPE_LEFT:
                // Ad rows are built entirely by bindAdItem, which reads the ad payload from the
                // item's bundle.
                bindAdItem(helper, item, noImg);
                break;
            case IthomeRssItem.TYPE_WEBVIEW:
            case IthomeRssItem.TYPE_WEBVIEW_1:
            case IthomeRssItem.TYPE_WEBVIEW_2:
            case IthomeRssItem.TYPE_WEBVIEW_3:
            case IthomeRssItem.TYPE_WEBVIEW_4:
            case IthomeRssItem.TYPE_WEBVIEW_5:
            case IthomeRssItem.TYPE_WEBVIEW_6:
            case IthomeRssItem.TYPE_WEBVIEW_7:
            case IthomeRssItem.TYPE_WEBVIEW_8:
            case IthomeRssItem.TYPE_WEBVIEW_9:
            case IthomeRssItem.TYPE_WEBVIEW_10:
                BaseWebView webView = helper.getView(R.id.list_webview);

                // Height is taken from the item; -1 means unknown, in which case the height cached
                // under the MD5 of the list URL is used. A negative result becomes 0. Example: an
                // item at -1 with no cache entry gets 0, and the row stays collapsed until the
                // page reports its height.
                int height = item.getListWebviewHeight();
                if (height == -1) {
                    height = (int) SettingsStore.getValue(Md5Utils.md5(item.getListWebviewUrl()), -1);
                }
                if (height < 0) {
                    height = 0;
                }

                LinearLayout.LayoutParams webViewLayoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
                // The web view's layout params are changed in place. The row's own params are
                // reapplied with setLayoutParams only when their height differs.
                if (webViewLayoutParams.height != height)
                    webViewLayoutParams.height = height;

                ViewGroup.LayoutParams itemViewLayoutParams = helper.itemView.getLayoutParams();
                if (itemViewLayoutParams.height != height) {
                    itemViewLayoutParams.height = height;
                    helper.itemView.setLayoutParams(itemViewLayoutParams);
                }

                // The callback, settings and clients are installed only once per web view,
                // detected by the callback still being null. The callback reads the item from the
                // view's tag, which every bind sets, so it always acts on the item bound most
                // recently.
                if (webView.getmOnReceiveMessageCallback() == null) {
                    webView.setOnReceiveMessageCallback(new BaseWebView.OnReceiveMessageCallback() {
                        @Override
                        public void onReceiveMessage(JSONObject data, JSSDKAPI.Callback<LinkedHashMap<String, Object>> callback) {
                            IthomeRssItem item = (IthomeRssItem) webView.getTag();
                            switch (data.optString("name")) {
                                case "setListWebviewHeight":
                                    // The page reports its height in dp, which is converted to
                                    // pixels. When the height differs from the item's value or the
                                    // view's, the item, the row and the cache keyed by the URL's
                                    // MD5 are all updated, so a later bind of that URL starts at
                                    // this height.
                                    int height = CommonUtils.dpToPx(context, data.optInt("height", 0));
                                    LinearLayout.LayoutParams webViewLayoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
                                    if (height != item.getListWebviewHeight() || webViewLayoutParams.height != height) {
                                        item.setListWebviewHeight(height);
                                        // helper is the holder that installed the callback, and it
                                        // owns this web view. Its current layout position is the
                                        // row to refresh.
                                        notifyItemChanged(helper.getLayoutPosition());
                                        SettingsStore.putValue(Md5Utils.md5(item.getListWebviewUrl()), height);
                                    }
                                    break;
                                case "changeListViewUrl":
                                    // 同步列表地址
                                    String url = data.optString("url");
                                    // Only http and https URLs are accepted. The rebind then loads
                                    // the new URL, because it no longer matches the web view's
                                    // current URL.
                                    if (!TextUtils.isEmpty(url) && UriJumpHelper.isHttpOrHttpsUri(Uri.parse(url))) {
                                        item.setListWebviewUrl(url);
                                        notifyItemChanged(helper.getLayoutPosition());
                                    }
                                    break;
                                case "ignoreWebviewItem":
                                    // 移除列表项
                                    String listUrl = data.optString("listUrl");
                                    // The page must name the exact URL the item currently holds.
                                    // That URL is recorded through
                                    // IthomeRssItem.addIgnoreWebviewItemUrl and the row is removed
                                    // from the list.
                                    if (!TextUtils.isEmpty(listUrl) && listUrl.equals(item.getListWebviewUrl())) {
                                        IthomeRssItem.addIgnoreWebviewItemUrl(listUrl);
                                        remove(helper.getLayoutPosition());
                                    }
                                    break;
                            }
                        }
                    });

                    WebSettings settings = webView.getSettings();
                    // The embedded page needs JavaScript for its message bridge, and DOM storage
                    // is turned on for it as well. Zoom controls are off.
                    settings.setJavaScriptEnabled(true);
                    settings.setLoadWithOverviewMode(true);
                    settings.setBuiltInZoomControls(false);
                    settings.setDomStorageEnabled(true);

                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Returning true cancels the navigation, so an empty URL loads
                            // nothing.
                            if (TextUtils.isEmpty(url)) {
                                return true;
                            }

                            if (url.startsWith("intent://")) {
                                try {
                                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                    intent.addCategory("android.intent.category.BROWSABLE");
                                    intent.setComponent(null);
                                    intent.setSelector(null);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                }
                                return true;
                            }

                            // Other schemes that are not http or https go to UriJumpHelper.
                            // Returning false for http and https lets the web view load the page
                            // itself.
                            if (!UriJumpHelper.isHttpOrHttpsUri(Uri.parse(url))) {
                                UriJumpHelper.handleJump(context, Uri.parse(url), true, true, false);
                                return true;
                            }

                            return false;
                        }
                    });

                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            super.onProgressChanged(view, newProgress);
                        }

                        @Override
                        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                            builder.setTitle("提示").setMessage(message)
                                    .setPositiveButton("确定", null);

                            // The key listener consumes every key, including back, and the dialog
                            // is not cancellable, so only the button closes it.
                            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    return true;
                                }
                            });

                            builder.setCancelable(false);
                            builder.create().show();
                            result.confirm();
                            return true;
                        }
                    });
                }

                // Reads the item bound to this web view last time. A tag of another type is
                // ignored and leaves lastItem null.
                IthomeRssItem lastItem = null;
                try {
                    if (webView.getTag() != null) {
                        lastItem = (IthomeRssItem) webView.getTag();
                    }
                } catch (Exception e) {
                    // ignore
                }

                // Reloads when the item's URL differs from the URL the web view is showing, which
                // includes the case where the web view has loaded nothing yet. It also reloads
                // when the previous item's parse time differs from this one's, so the same URL in
                // a freshly parsed feed is loaded again. Otherwise the page is kept as it is.
                if (!item.getListWebviewUrl().equals(webView.getUrl())
                        || (lastItem != null && lastItem.getParseTime() != item.getParseTime())) {
                    webView.loadUrl(item.getListWebviewUrl());
                }
                // The tag must be set after the comparison above. It supplies both lastItem on the
                // next bind and the item the message callback acts on.
                webView.setTag(item);

                webView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
                break;
            case IthomeRssItem.RANK_HEADER_TYPE:
                // Maps each rank type to its header label. A rank type not listed keeps whatever
                // text the view already had.
                helper.setBackgroundColor(R.id.listHeader_title, ThemeHelper.getInstance().getColorAccent());
                switch (item.getRankType()) {
                    case IthomeRssItem.RANK_TYPE_48HOUR:
                        helper.setText(R.id.listHeader_title, "日榜");
                        break;
                    case IthomeRssItem.RANK_TYPE_WEEK:
                        helper.setText(R.id.listHeader_title, "周榜");
                        break;
                    case IthomeRssItem.RANK_TYPE_COMMENT:
                        helper.setText(R.id.listHeader_title, "热评");
                        break;
                    case IthomeRssItem.RANK_TYPE_MONTH:
                        helper.setText(R.id.listHeader_title, "月榜");
                        break;
                }
                break;
            case IthomeRssItem.TYPE_JINGDUHAOWEN:
                helper.setBackgroundColor(R.id.view_divider, ThemeHelper.getInstance().getWindowBackgroundGreyColor());

                // Articles come from the bundle under "jingduhaowen". The list must not be null,
                // because its size is read below.
                final List<Map<String, String>> jingduHaowenList = (List<Map<String, String>>) item.getBundle().get("jingduhaowen");
                final AutoHorizonScrollRecyclerView recyclerView = helper.getView(R.id.rcv_list);
                if (!bannerViews.contains(recyclerView))
                    bannerViews.add(recyclerView);

                // The horizontal list adapter, its header and footer are created once for each
                // horizontal list view. Later binds only refresh colours and data.
                if (recyclerView.getAdapter() == null) {
                    JingduAdapter jingduAdapter = new JingduAdapter(jingduHaowenList);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setContentDescription("精读好文横向滚动列表");

                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
                            // getItemCount includes the header and footer, so the last two
                            // positions are the last article and the footer. Every other child
                            // gets right spacing equal to the common side margin.
                            if (parent.getChildAdapterPosition(view) != layoutManager.getItemCount() - 1
                                    && parent.getChildAdapterPosition(view) != layoutManager.getItemCount() - 2)
                                outRect.right = (int) Utils.getApp().getResources().getDimension(R.dimen.common_margin_left_right);
                        }
                    });

                    // Inflating these replaces the adapter-wide header and footer fields each time
                    // a new horizontal list is set up.
                    headerView = View.inflate(context, R.layout.list_item_news_jingdu_haowen_header, null);
                    footerView = View.inflate(context, R.layout.list_item_news_jingdu_haowen_footer, null);

                    jingduAdapter.addHeaderView(headerView, -1, LinearLayout.HORIZONTAL);
                    jingduAdapter.addFooterView(footerView, -1, LinearLayout.HORIZONTAL);
                    recyclerView.setAdapter(jingduAdapter);

                    // Tapping the footer posts GoJingduEvent on the default EventBus and does
                    // nothing else here.
                    footerView.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void doClick(View v) {
                            EventBus.getDefault().post(new NewsFragment.GoJingduEvent());
                        }
                    });
                }
                // Auto-scroll starts only when there are more than two articles. With two or
                // fewer, this bind does not call start.
                if (jingduHaowenList.size() > 2)
                    recyclerView.start(1000);

                // Recolours the divider, icon and "more" text with the current theme on every
                // bind.
                if (headerView != null) {
                    View line = headerView.findViewById(R.id.view_divider);
                    ImageView jingdu = headerView.findViewById(R.id.iv_jingdu);
                    line.setBackgroundColor(ThemeHelper.getInstance().getIthomeRedColor());
                    jingdu.setImageDrawable(ThemeHelper.getTintDrawable(R.drawable.ic_jingdu, ThemeHelper.getInstance().getCoreTextColor()));
                }

                if (footerView != null) {
                    TextView more = footerView.findViewById(R.id.tv_more);
                    more.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
                }

                ((JingduAdapter) recyclerView.getAdapter()).setNewData(jingduHaowenList);
                break;
            case IthomeRssItem.ZHIDING_DIVIDER_LING:
                // The whole row is painted as a flat divider, with one colour for reversed mode
                // and another for normal mode, and it is disabled.
                View divider = helper.getConvertView();
                divider.setBackgroundColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#232323" : "#E8E8E8"));
                divider.setEnabled(false);
                break;
            case IthomeRssItem.LAST_READ_POSITION:
                // The last-read row always uses white text and icon on the accent colour. Tapping
                // it posts ScrollToTopEvent with this list's id.
                helper.setTextColor(R.id.tv, Color.parseColor("#ffffff"));
                helper.setImageDrawable(R.id.iv, ThemeHelper.getTintDrawable(R.drawable.common_detail_page_bottom_refresh, Color.parseColor("#ffffff")));
                helper.setBackgroundColor(R.id.ll_last_read_container, ThemeHelper.getInstance().getColorAccent());
                helper.itemView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void doClick(View v) {
                        EventBus.getDefault().post(new NewsListFragment.ScrollToTopEvent(entity.getId()));
                    }
                });
                break;
        }
    }

    /**
     * Keeps at most one layout listener per view. The previous listener is stored as a view tag
     * under R.id.list_news_item; it is removed, the new one is added, and the new one is stored.
     * Without this, each rebind of a recycled row would add another listener.
     */
    private void setLayoutListener(View view, View.OnLayoutChangeListener listener) {
        Object old = view.getTag(R.id.list_news_item);
        if (old instanceof View.OnLayoutChangeListener) {
            view.removeOnLayoutChangeListener((View.OnLayoutChangeListener) old);
        }
        view.addOnLayoutChangeListener(listener);
        view.setTag(R.id.list_news_item, listener);
    }

    /**
     * Sets ad tag visibility, in image mode only, then colours each badge that applies to the
     * item: red for pinned, live, topic and flag badges, and the additional colour for the lapin
     * tag.
     */
    private void bindItemBadges(BaseViewHolder helper, IthomeRssItem item, boolean noImg) {
        if (!noImg) {
            // Pinned item: the first ad tag shows for lapin or regular ads and the second is
            // hidden. Not pinned: a lapin ad shows the second tag, another ad shows the first, and
            // a non-ad hides both.
            if (item.isZhiding()) {
                helper.setGone(R.id.tv_item_newsList_ad1, item.isLapinAd() || item.isIsad())
                        .setGone(R.id.tv_item_newsList_ad2, false);
            } else {
                if (item.isLapinAd()) {
                    helper.setGone(R.id.tv_item_newsList_ad1, false)
                            .setGone(R.id.tv_item_newsList_ad2, true);
                } else if (item.isIsad()) {
                    helper.setGone(R.id.tv_item_newsList_ad1, true)
                            .setGone(R.id.tv_item_newsList_ad2, false);
                } else {
                    helper.setGone(R.id.tv_item_newsList_ad1, false)
                            .setGone(R.id.tv_item_newsList_ad2, false);
                }
            }
        }

        // Badges are coloured only when their flag is set. A badge whose flag is off keeps the
        // colour it already had.
        int colorIthomeRed = ThemeHelper.getInstance().getIthomeRedColor();
        if (item.isZhiding()) {
            BorderTextView topTV = helper.getView(R.id.lisItem_textView_title1);
            topTV.setTextColor(colorIthomeRed);
            topTV.setBorderColor(colorIthomeRed);
        }

        if (item.isLapinAd()) {
            BorderTextView adTV = helper.getView(R.id.tv_item_newsList_ad2);
            adTV.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor());
            adTV.setBorderColor(ThemeHelper.getInstance().getAdditionalTextColor());
        }
        if (item.isLive()) {
            BorderTextView liveTV = helper.getView(R.id.tv_item_newsList_live);
            liveTV.setTextColor(colorIthomeRed);
            liveTV.setBorderColor(colorIthomeRed);
        }
        if (item.isTopic()) {
            BorderTextView topicTV = helper.getView(R.id.tv_item_newsList_topic);
            topicTV.setTextColor(colorIthomeRed);
            topicTV.setBorderColor(colorIthomeRed);
        }

        // Uses the same flag rules as the bind code: index 0 for video, 1 for vote, 2 for
        // original, and only strings at least three characters long are checked.
        final String v = item.getV();
        if (!TextUtils.isEmpty(v) && v.length() >= 3) {
            if ("1".equals(String.valueOf(v.charAt(2)))) {
                BorderTextView yuanchuangTV = helper.getView(R.id.tv_item_newsList_yuanchuang);
                yuanchuangTV.setTextColor(colorIthomeRed);
                yuanchuangTV.setBorderColor(colorIthomeRed);
            }

            if ("1".equals(String.valueOf(v.charAt(0)))) {
                BorderTextView videoTV = helper.getView(R.id.lisItem_textView_video);
                videoTV.setTextColor(colorIthomeRed);
                videoTV.setBorderColor(colorIthomeRed);
            }
            if ("1".equals(String.valueOf(v.charAt(1)))) {
                BorderTextView voteTV = helper.getView(R.id.lisItem_textView_vote);
                voteTV.setTextColor(colorIthomeRed);
                voteTV.setBorderColor(colorIthomeRed);
            }
        }
    }

    /**
     * Static, so it can be called without an adapter. The dialog is shown first, and its views are
     * looked up only after show(), once its content exists. It offers disliking the item, blocking
     * one of the item's keywords, and opening the blocked-keyword settings. context must be a
     * BaseActivity for the login requests.
     */
    public static void showDislikeDialog(final Context context, final IthomeRssItem item, final DislikeCallback callback) {
        final AlertDialog dialog = CommonUtils.createAlertDialogBuilder(context)
                .setView(R.layout.dialog_list_dislike)
                .show();
        final RecyclerView rcvKwd = dialog.findViewById(R.id.rcv_kwd);
        final ImageView ivDislike = dialog.findViewById(R.id.iv_dislike);
        final TextView tvDislike = dialog.findViewById(R.id.tv_dislike);
        final RelativeLayout rlFilter = dialog.findViewById(R.id.rl_filter);
        final ImageView ivFilter = dialog.findViewById(R.id.iv_filter);
        final TextView tvFilter = dialog.findViewById(R.id.tv_filter);
        final ImageView ivManage = dialog.findViewById(R.id.iv_manage);
        final View divider = dialog.findViewById(R.id.view_divider);

        int coreTextColor = ThemeHelper.getInstance().getCoreTextColor();
        tvDislike.setTextColor(coreTextColor);
        tvFilter.setTextColor(coreTextColor);
        ivDislike.setImageDrawable(ThemeHelper.getTintDrawable(R.drawable.ic_dislike, coreTextColor));
        ivFilter.setImageDrawable(ThemeHelper.getTintDrawable(R.drawable.ic_dislike_filter, coreTextColor));
        ivManage.setImageDrawable(ThemeHelper.getTintDrawable(R.drawable.ic_dislike_manage, coreTextColor));
        divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());

        final List<String> kwdList = item.getKwdlist();
        // For ads, the list returned by getKwdlist is cleared in place, so the keyword row below
        // is hidden.
        if (item.isAd()) {
            kwdList.clear();
        }

        // With no keywords, the divider and the keyword filter row are hidden. Otherwise both are
        // shown.
        if (kwdList.isEmpty()) {
            divider.setVisibility(View.GONE);
            rlFilter.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            rlFilter.setVisibility(View.VISIBLE);
        }

        DislikeKeywordAdapter dislikeKeywordAdapter = new DislikeKeywordAdapter(kwdList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvKwd.setLayoutManager(linearLayoutManager);
        rcvKwd.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each keyword chip gets 8dp of spacing on its top and right.
                outRect.top = outRect.right = CommonUtils.dpToPx(context, 8);
            }
        });
        rcvKwd.setNestedScrollingEnabled(false);
        rcvKwd.setAdapter(dislikeKeywordAdapter);

        // Tapping a chip passes its position to blockKeyword, which reads the keyword at that
        // position from kwdList.
        dislikeKeywordAdapter.setOnItemClickListener((adapter, view, position) -> blockKeyword(dialog, context, item, kwdList, callback, adapter, view, position));

        dialog.findViewById(R.id.rl_dislike).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View view) {
                dialog.dismiss();
                // The id recorded is sid when it is positive, otherwise newsid. Example: sid 0 and
                // newsid 500 record 500.
                final int msgId = item.getSid() > 0 ? item.getSid() : item.getNewsid();
                // Login is requested first, and getCid must parse as an int or this throws. The
                // dislike is stored only if the user is logged in when the result comes back, so
                // cancelling the login records nothing. The callback fires before the dislike is
                // stored.
                BaseActivity.requestLoginForResult((BaseActivity) context, 10, "不喜欢此条", Integer.parseInt(item.getCid()), new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (UserInfoController.getInstance().isLoggedIn()) {
                            callback.onDislikeUpdated();
                            NewsListFilterKeywordHelper.getInstance().addDislike(msgId);
                        }
                    }
                });
            }
        });

        // Dismisses the dialog and opens the blocked-keyword settings screen.
        dialog.findViewById(R.id.iv_manage).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View view) {
                dialog.dismiss();
                SettingsBlackKeywordsActivity.start(view.getContext());
            }
        });
    }

    /**
     * Dismisses the dialog and requests login. After a logged-in result, the tapped keyword is
     * added unless queryKwd reports it is already stored; the filter setting is then saved and
     * uploaded. The callback fires for duplicates too, so the caller refreshes in every logged-in
     * case.
     */
    private static void blockKeyword(AlertDialog dialog, Context context, IthomeRssItem item, List<String> kwdList, DislikeCallback callback, BaseQuickAdapter adapter, View view, int position) {
        dialog.dismiss();
        BaseActivity.requestLoginForResult((BaseActivity) context, 10, "首页屏蔽关键词", Integer.parseInt(item.getCid()), new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent intentData) {
                if (UserInfoController.getInstance().isLoggedIn()) {
                    boolean repeat = NewsListFilterKeywordHelper.getInstance().queryKwd(kwdList.get(position));
                    if (!repeat) {
                        NewsListFilterKeywordHelper.getInstance().addKwd(kwdList.get(position));
                        AppSettingHelper.getInstance().setFilterKeyword();
                        AppSettingHelper.getInstance().upload();
                    }
                    callback.onDislikeUpdated();
                }
            }
        });
    }

    /**
     * Shows the keyword chips of the dislike dialog. Each item is a plain String.
     */
    private static class DislikeKeywordAdapter extends BaseQuickAdapter {

        private DislikeKeywordAdapter(List data) {
            super(R.layout.list_item_dislike_kwd, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Object item) {
            bindKeyword(helper, (String) item);
        }

        /**
         * Sets the chip text and its themed text and card colours on each bind.
         */
        protected void bindKeyword(@NonNull BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_kwd, item);
            helper.setTextColor(R.id.tv_kwd, ThemeHelper.getInstance().getCoreTextColor());
            CardView card = helper.getView(R.id.card);
            card.setCardBackgroundColor(ThemeHelper.getInstance().getGreyBtnBgColor());
        }
    }

    /**
     * Builds an ad row from the item's bundle. "type" chooses how "data" is read: types starting
     * with "h" and type "c" are maps with different keys, "lapin" is a LapinContent, and anything
     * else shows only the fallback title. A null bundle leaves the row with only the base binding.
     * Any exception is printed and leaves the row partly bound.
     */
    private void bindAdItem(BaseViewHolder helper, IthomeRssItem item, boolean noImg) {
        try {
            final String tuiguangType;
            final String title;
            String imgUrl = "";
            int adType = 0;

            Bundle bundle = item.getBundle();
            if (bundle == null) {
                return;
            }

            final List<String> trackingList = new ArrayList<>();
            final String type = bundle.getString("type", "");
            // Keys: img for the image, na for the title, ty for the label. A missing label becomes
            // "广告". The label then picks one of three background colour pairs for the tag, with
            // one colour for normal mode and one for reversed mode.
            if (type.startsWith("h")) {
                Map map = (Map<String, String>) bundle.getSerializable("data");
                imgUrl = (String) map.get("img");
                title = (String) map.get("na");
                String typeLabel = (String) map.get("ty");
                tuiguangType = (!TextUtils.isEmpty(typeLabel) ? typeLabel : "广告").trim();

                switch (tuiguangType) {
                    case "广告":
                        helper.setBackgroundColor(R.id.lisItem_textView_tuiguang, Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#284a82" : "#2a61bc"));
                        break;
                    case "辣品":
                        helper.setBackgroundColor(R.id.lisItem_textView_tuiguang, Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#d63626" : "#e74737"));
                        break;
                    default:
                        helper.setBackgroundColor(R.id.lisItem_textView_tuiguang, Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#bb3f3f" : "#f16e6e"));
                        break;
                }

            } else if (type.equals("c")) {
                Map map = (Map<String, String>) bundle.getSerializable("data");
                // Here the image URL is under p and the title under t. The label is always "广告".
                imgUrl = (String) map.get("p");
                title = (String) map.get("t");

                tuiguangType = "广告";

                helper.setBackgroundColor(R.id.lisItem_textView_tuiguang, Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#284a82" : "#2a61bc"));
            } else if (type.equals("lapin")) {
                // The lapin image is loaded right away, with the square picture first and the
                // plain picture as fallback. adType 1 marks the row as lapin, and the bundle is
                // flagged as exposed.
                LapinContent content = (LapinContent) bundle.getSerializable("data");
                if (content != null) {
                    title = content.getProductName();
                    ImageLoader.getInstance().displayImageWithFallback(context, content.getPicture_square(), content.getPicture(), ((ImageView) helper.getView(R.id.lisItem_imageView_title)));
                } else {
                    title = "";
                }
                tuiguangType = "广告";
                adType = 1;
                bundle.putBoolean("exposed", true);
            } else {
                tuiguangType = "广告";
                title = "";
            }

            // Lapin rows hide the promotion label and show the detail text. The ad tag's left
            // margin is 5.5dp when the lapin tag shows, otherwise the common margin. An ad tag
            // position of 0 shows the first ad tag and hides tv_ad; any other value does the
            // reverse.
            if (adType != 0) {
                helper.setGone(R.id.lisItem_textView_tuiguang, false)
                        .setGone(R.id.tv_lapinAd_detail, true)
                        .setTextColor(R.id.tv_lapinAd_detail, ThemeHelper.getInstance().getAdditionalTextColor());

                helper.setGone(R.id.tv_lapinAd, ListAdController.getInstance().isShowLapinTag());

                int adTagMarginLeft = ListAdController.getInstance().isShowLapinTag() ? CommonUtils.dpToPx(context, 5.5f) : (int) context.getResources().getDimension(R.dimen.common_margin_left_right);

                TextView adTagTV = helper.getView(R.id.tv_ad);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adTagTV.getLayoutParams();
                params.leftMargin = adTagMarginLeft;
                adTagTV.setLayoutParams(params);

                if (ListAdController.getInstance().getAdTagPosition() == 0) {
                    helper.setGone(R.id.tv_item_newsList_ad1, true)
                            .setGone(R.id.tv_ad, false);
                } else {
                    helper.setGone(R.id.tv_item_newsList_ad1, false)
                            .setGone(R.id.tv_ad, true);
                }

                helper.setBackgroundColor(R.id.tv_lapinAd, ThemeHelper.getInstance().getThemeColor(context));
            } else {
                // Non-lapin rows show the promotion label and hide every lapin-specific tag.
                helper.setGone(R.id.lisItem_textView_tuiguang, true)
                        .setGone(R.id.tv_lapinAd, false)
                        .setGone(R.id.tv_ad, false)
                        .setGone(R.id.tv_item_newsList_ad1, false)
                        .setGone(R.id.tv_lapinAd_detail, false);
            }

            final ImageView thumb;
            // Thumbnail sizing and its layout listener follow the same rules as the
            // single-thumbnail news row. In no-image mode the card and the first ad tag are
            // hidden.
            if (noImg) {
                helper.setGone(R.id.cv_thumbnail, false);
                helper.setGone(R.id.tv_item_newsList_ad1, false);
            } else {
                thumb = helper.getView(R.id.lisItem_imageView_title);
                int width = ThemeHelper.getInstance().isUseSmallListSpace() ? Math.min((int) (contentWidth * 0.255), SizeUtils.dp2px(96)) : thumbWidth;
                int height = (int) (width * 0.75);
                ViewGroup.LayoutParams params = thumb.getLayoutParams();
                params.width = width;
                params.height = height;
                thumb.setLayoutParams(params);

                // The card is visible only when imgUrl is non-empty.
                helper.setGone(R.id.cv_thumbnail, TextUtils.isEmpty(imgUrl) ? false : true);
                ImageLoader.getInstance().displayImage(context, imgUrl, thumb);

                setLayoutListener(helper.getView(R.id.list_news_item), new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (right - left != (oldRight - oldLeft)) {
                            contentWidth = (right - left) - (int) context.getResources().getDimension(R.dimen.common_margin_left_right) * 2;
                            thumbWidth = (contentWidth - SizeUtils.dp2px(16) * 2) / 3;
                            int width = ThemeHelper.getInstance().isUseSmallListSpace() ? Math.min((int) (contentWidth * 0.255), SizeUtils.dp2px(96)) : thumbWidth;
                            int height = (int) (width * 0.75);
                            ViewGroup.LayoutParams params = thumb.getLayoutParams();
                            params.width = width;
                            params.height = height;
                            thumb.setLayoutParams(params);
                        }
                    }
                });
            }

            // An empty or null title falls back to "最热活动". The tag shows the chosen label text.
            helper.setText(R.id.lisItem_textView_title, TextUtils.isEmpty(title) ? "最热活动" : title)
                    .setTextColor(R.id.lisItem_textView_title, ThemeHelper.getInstance().getCoreTextColor())
                    .setText(R.id.lisItem_textView_tuiguang, tuiguangType);
            ListAdController.getInstance().sendFeedback(context.getApplicationContext(), trackingList, "", "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares every incoming item with initItemState and applyItemTypes before the base adapter
     * stores and shows the data. Each element must be an IthomeRssItem; nulls are skipped by both
     * helpers.
     */
    @Override
    public void setNewData(List data) {
        for (Object dataItem : data) {
            initItemState((IthomeRssItem) dataItem);
        }
        // The reversed-colour flag is passed as useLeftImage, so banners become type 4 in reversed
        // mode and type 3 otherwise. refreshImageLayout passes its own flag instead.
        applyItemTypes(data, ThemeHelper.getInstance().isColorReverse());
        super.setNewData(data);
    }

    @Override
    public void addData(@NonNull Collection newData) {
        for (Object dataItem : newData) {
            initItemState((IthomeRssItem) dataItem);
        }
        applyItemTypes(newData, ThemeHelper.getInstance().isColorReverse());
        super.addData(newData);
    }

    /**
     * A single item is wrapped in a one-element list so applyItemTypes can set its type before the
     * base insert.
     */
    public void addItemAt(int position, IthomeRssItem item) {
        initItemState(item);
        List<IthomeRssItem> data = new ArrayList<>();
        data.add(item);
        applyItemTypes(data, ThemeHelper.getInstance().isColorReverse());
        super.addData(position, item);
    }

    /**
     * Overridden so that single inserts through the base method are prepared the same way.
     */
    @Override
    public void addData(int position, Object item) {
        addItemAt(position, (IthomeRssItem) item);
    }

    /**
     * Prepares a replacement item the same way as an insert before the base adapter swaps it in at
     * the position.
     */
    public void setItemAt(int position, IthomeRssItem item) {
        initItemState(item);
        List<IthomeRssItem> data = new ArrayList<>();
        data.add(item);
        applyItemTypes(data, ThemeHelper.getInstance().isColorReverse());
        super.setData(position, item);
    }

    /**
     * Overridden so that replacements through the base method are prepared as well.
     */
    @Override
    public void setData(int index, Object data) {
        setItemAt(index, (IthomeRssItem) data);
    }

    /**
     * Read state comes from browsing history by news id. Counts are formatted by
     * CommonUtils.formatCountWan; the visible text adds a suffix string resource, and the spoken
     * descriptions wrap the same number in "约…条评论" and "点击量…". A null item is ignored.
     */
    private void initItemState(IthomeRssItem item) {
        if (item != null) {
            item.setHasRead(BrowsingHistoryHelper.getInstance().queryNews(item.getNewsid()));
            String commentCount = CommonUtils.formatCountWan(item.getCommentcount());
            item.set_commentCountDisplay(commentCount + context.getString(R.string.comment_suffix));
            item.set_commentCountDes("约" + commentCount + "条评论");
            String hitCount = CommonUtils.formatCountWan(item.getHitcount());
            item.set_hitCountDisplay(hitCount + context.getString(R.string.scan_suffix));
            item.set_hitCountDes("点击量" + hitCount);
        }
    }

    /**
     * Re-types every current item and redraws all rows. useLeftImage only affects banner items.
     */
    public void refreshImageLayout(boolean useLeftImage) {
        applyItemTypes(getData(), useLeftImage);
        notifyDataSetChanged();
    }

    /**
     * News and ad items follow the "newsListImgTypeRight" setting (default true, meaning the
     * right-image types). Banners become type 3 when useLeftImage is false and type 4 when it is
     * true. Other types are left as they are. Example: with the setting false, a NEWS_TYPE item
     * becomes NEWS_TYPE_LEFT.
     */
    private void applyItemTypes(@NonNull Collection<? extends IthomeRssItem> newData, boolean useLeftImage) {
        boolean useRightImgType = (boolean) SettingsStore.getValue("newsListImgTypeRight", true);

        for (IthomeRssItem item : newData) {
            if (item == null) {
                continue;
            }

            switch (item.getItemType()) {
                case IthomeRssItem.NEWS_TYPE_LEFT:
                case IthomeRssItem.NEWS_TYPE:
                    item.setItemType(useRightImgType ? IthomeRssItem.NEWS_TYPE : IthomeRssItem.NEWS_TYPE_LEFT);
                    break;
                case IthomeRssItem.AD_TYPE:
                case IthomeRssItem.AD_TYPE_LEFT:
                    item.setItemType(useRightImgType ? IthomeRssItem.AD_TYPE : IthomeRssItem.AD_TYPE_LEFT);
                    break;
                case 4:
                case 3:
                    item.setItemType(!useLeftImage ? 3 : 4);
                    break;
            }
        }
    }

    /**
     * Starts or stops auto-scroll on each tracked view according to its class. An UltraViewPager
     * gets setAutoScroll or disableAutoScroll, an AutoHorizonScrollRecyclerView gets start or
     * stop, and a plain ViewPager is left alone. A failure on one view is printed and the loop
     * moves on.
     */
    public void setAutoScrollEnabled(boolean enabled) {
        for (View view : bannerViews) {
            if (view != null) {
                try {
                    if (view instanceof UltraViewPager) {
                        if (enabled) {
                            ((UltraViewPager) view).setAutoScroll(4000);
                        } else {
                            ((UltraViewPager) view).disableAutoScroll();
                        }
                    } else if (view instanceof ViewPager) {

                    } else if (view instanceof AutoHorizonScrollRecyclerView) {
                        if (enabled) {
                            ((AutoHorizonScrollRecyclerView) view).start(1000);
                        } else {
                            ((AutoHorizonScrollRecyclerView) view).stop();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finds the first last-read row and removes it. Position 0 doubles as "not found", so a marker
     * at index 0 stays in the list.
     */
    public void removeLastReadItem() {
        int position = 0;
        for (int i = 0; i < getData().size(); i++) {
            if (((IthomeRssItem) getData().get(i)).getItemType() == IthomeRssItem.LAST_READ_POSITION) {
                position = i;
                break;
            }
        }
        if (position > 0)
            remove(position);
    }

    /**
     * Callbacks for list refresh and auto-scroll changes. Instances are kept in the
     * updateListeners field.
     */
    public interface ListUpdateListener {
        void onRefresh();

        void onAutoScrollChanged(boolean enabled);
    }

    /**
     * Called by the dislike dialog after a logged-in user dislikes an item or blocks a keyword,
     * including a keyword that was already blocked.
     */
    public interface DislikeCallback {
        void onDislikeUpdated();
    }
}
