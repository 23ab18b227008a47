/*
 * Binds news rows into four layouts chosen by item type: right image, left image, single image and
 * three images (types 1 to 4). Thumbnail sizes come from listWidth and thumbWidth, which the
 * constructor computes from the screen width and which layout-change listeners recompute whenever
 * a row's width changes. Because those fields are shared, a width change in one row also affects
 * later binds of other rows. replaceLayoutChangeListener keeps a single listener per view through
 * a view tag, so rebinding a recycled row does not stack listeners. After the image work for its
 * type, every row gets the same title, date and comment text, and a fixed set of badges is hidden.
 */
package com.jalvanex.ithome.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.entities.ITAccountNewsEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.DateUtils;
import com.jalvanex.ithome.utils.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class ITAccountNewsListAdapter extends BaseMultiTypeAdapter {

    /**
     * Used for image loading, the margin dimension and the comment suffix string.
     */
    private Context context;

    /**
     * Shared by all rows and rewritten by the layout-change listeners, so they always hold the
     * last measured width.
     */
    private int listWidth;
    private int thumbWidth;

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        bindNewsItem(helper, (ITAccountNewsEntity) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindNewsItem(helper, (ITAccountNewsEntity) item);
    }

    public ITAccountNewsListAdapter(Context context, List data) {
        super(data);
        this.context = context;

        // listWidth is the screen width minus both side margins. thumbWidth is one third of what
        // remains after two SizeUtils.dp2px(16f) gaps. Example: listWidth 1000 with SizeUtils.dp2px(16f) = 48 gives
        // (1000 - 96) / 3 = 301.
        listWidth = (int) (CommonUtils.getScreenWidth(this.context) - this.context.getResources().getDimension(R.dimen.common_margin_left_right) * 2);
        thumbWidth = (listWidth - SizeUtils.dp2px(16f) * 2) / 3;

        // The item type decides the layout: 1 and 2 carry one sized thumbnail, 3 has no extra
        // image sizing, 4 has three thumbnails.
        addItemType(1, R.layout.list_news_item_right_img);
        addItemType(2, R.layout.list_news_item_left_img);
        addItemType(3, R.layout.list_news_item_one_img);
        addItemType(4, R.layout.list_news_item_three_img);
    }

    /**
     * Theme flags are read once per bind, so a theme change shows only on rows bound after it.
     */
    protected void bindNewsItem(final BaseViewHolder holder, final ITAccountNewsEntity item) {
        super.convert(holder, item);
        int coreTextColor = ThemeHelper.getInstance().getCoreTextColor();
        int additionalTextColor = ThemeHelper.getInstance().getAdditionalTextColor();
        boolean isNoImg = ThemeHelper.getInstance().isNoImg();

        switch (holder.getItemViewType()) {
            case 1:
            case 2:
                // In no-image mode the thumbnail card is hidden and no image is loaded or sized.
                if (isNoImg) {
                    holder.setGone(R.id.cv_thumbnail, false);
                } else {
                    final ImageView thumbnailImageView = holder.getView(R.id.lisItem_imageView_title);
                    int width;
                    // With small list space, the width is 25.5% of listWidth, capped at SizeUtils.dp2px(96f).
                    // Otherwise it is thumbWidth. The height is 3/4 of the width, so a width of
                    // 301 gives a height of 225.
                    if (ThemeHelper.getInstance().isUseSmallListSpace()) {
                        width = Math.min((int) (listWidth * 0.255), SizeUtils.dp2px(96f));
                    } else {
                        width = thumbWidth;
                    }
                    int height = (int) (width * 0.75f);
                    ViewGroup.LayoutParams lpTemp = thumbnailImageView.getLayoutParams();
                    lpTemp.width = width;
                    lpTemp.height = height;
                    thumbnailImageView.setLayoutParams(lpTemp);

                    // The card stays visible only when the first thumbnail URL is non-empty;
                    // getThumbs must hold at least one entry or get(0) throws.
                    holder.setGone(R.id.cv_thumbnail, !TextUtils.isEmpty(item.getThumbs().get(0)));
                    ImageLoader.getInstance().displayImage(context, item.getThumbs().get(0), thumbnailImageView);

                    // The row's own ID is the tag key for its listener. Example: a row laid out at
                    // 1080 px with 24 px margins gives listWidth 1032 and, with 16dp = 48 px,
                    // thumbWidth (1032 - 96) / 3 = 312 and height 234.
                    replaceLayoutChangeListener(holder.getView(R.id.list_news_item), R.id.list_news_item, new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // 宽度变化后重新计算并调整图片大小
                            int newWidth = right - left;
                            // On a view's first layout the old bounds are all 0, so any non-zero
                            // width counts as a change and triggers resizing.
                            boolean widthChanged = newWidth != oldRight - oldLeft;

                            if (widthChanged) {
                                listWidth = newWidth - (int) context.getResources().getDimension(R.dimen.common_margin_left_right) * 2;

                                thumbWidth = (listWidth - SizeUtils.dp2px(16f) * 2) / 3;

                                int width;
                                if (ThemeHelper.getInstance().isUseSmallListSpace()) {
                                    width = Math.min((int) (listWidth * 0.255), SizeUtils.dp2px(96f));
                                } else {
                                    width = thumbWidth;
                                }
                                int height = (int) (width * 0.75f);

                                ViewGroup.LayoutParams lpTemp = thumbnailImageView.getLayoutParams();
                                lpTemp.width = width;
                                lpTemp.height = height;
                                thumbnailImageView.setLayoutParams(lpTemp);
                            }
                        }
                    });
                }
                break;

            // Single-image rows need no sizing here; they get only the shared text and badge
            // handling below.
            case 3:
                break;

            case 4:
                final ImageView titleImageView1 = holder.getView(R.id.lisItem_imageView_title1);
                final ImageView titleImageView2 = holder.getView(R.id.lisItem_imageView_title2);
                final ImageView titleImageView3 = holder.getView(R.id.lisItem_imageView_title3);
                //缩略图大小  宽为列的1/3  高为宽的3/4
                int height = (int) ((listWidth - SizeUtils.dp2px(16f) * 2) / 3 * 0.75f);

                for (ImageView imageView : Arrays.asList(titleImageView1, titleImageView2, titleImageView3)) {
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.height = height;
                    imageView.setLayoutParams(layoutParams);
                }

                // Three-image rows require at least three thumbnail entries, or get(1) or get(2)
                // throws.
                ImageLoader.getInstance().displayImage(context, item.getThumbs().get(0), titleImageView1);
                ImageLoader.getInstance().displayImage(context, item.getThumbs().get(1), titleImageView2);
                ImageLoader.getInstance().displayImage(context, item.getThumbs().get(2), titleImageView3);

                replaceLayoutChangeListener(holder.getView(R.id.ll_news_item_three_img), R.id.ll_news_item_three_img, new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // 宽度变化后重新计算并调整图片大小
                        int newWidth = right - left;
                        boolean widthChanged = newWidth != oldRight - oldLeft;

                        if (widthChanged) {
                            // listWidth is set to the three-image container's own width, with no
                            // margins subtracted, and thumbWidth is left as it was.
                            listWidth = newWidth;

                            int height = (int) ((listWidth - SizeUtils.dp2px(16f) * 2) / 3 * 0.75f);

                            for (ImageView imageView : Arrays.asList(titleImageView1, titleImageView2, titleImageView3)) {
                                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                layoutParams.height = height;
                                imageView.setLayoutParams(layoutParams);
                            }
                        }
                    }
                });
                break;
        }

        // The comment count is followed by the localized suffix string, e.g. 25 plus the suffix.
        holder
                .setText(R.id.lisItem_textView_title, item.getNewsTitle())
                .setText(R.id.lisItem_textView_date, DateUtils.formatSmartTime(item.getAddTime()))
                .setText(R.id.lisItem_textView_comment, item.getCommentcount() + context.getString(R.string.comment_suffix))
                .setTextColor(R.id.lisItem_textView_title, coreTextColor)
                .setTextColor(R.id.lisItem_textView_date, additionalTextColor)
                .setTextColor(R.id.lisItem_textView_comment, additionalTextColor)
                .setTextColor(R.id.lisItem_textView_hit, additionalTextColor);

        // These badges are hidden for every item type, since this adapter never shows ad, live,
        // topic, hit, original, vote or video markers.
        holder
                .setGone(R.id.tv_item_newsList_ad1, false)
                .setGone(R.id.tv_item_newsList_ad2, false)
                .setGone(R.id.tv_item_newsList_live, false)
                .setGone(R.id.lisItem_textView_title1, false)
                .setGone(R.id.tv_item_newsList_topic, false)
                .setGone(R.id.lisItem_textView_hit, false)
                .setGone(R.id.tv_item_newsList_yuanchuang, false)
                .setGone(R.id.lisItem_textView_vote, false)
                .setGone(R.id.lisItem_textView_video, false);

    }

    /**
     * View.setTag(int, Object) requires an application resource ID as the key, so callers pass a
     * view ID. The previous listener stored under that key is removed before the new one is added
     * and stored.
     */
    private void replaceLayoutChangeListener(View view, int key, View.OnLayoutChangeListener listener) {
        Object old = view.getTag(key);
        if (old instanceof View.OnLayoutChangeListener) {
            view.removeOnLayoutChangeListener((View.OnLayoutChangeListener) old);
        }
        view.addOnLayoutChangeListener(listener);
        view.setTag(key, listener);
    }

}
