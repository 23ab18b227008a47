/*
 * Binds product entries into RecyclerView rows for a multi-type list, in one of two layouts: a
 * grid card (lapin_list_ltem_single_have_btn_grid) and a wide row
 * (lapin_list_ltem_single_hav_btn_normal). The item type picks both the layout and the span size.
 * createViewHolder stores the parent's Context in a field, and bindItem, the click handlers and
 * shareItem all use it, so holders are created before any bind. Chained setters set flags and the
 * source name before binding, and bindItem reads them on every bind. Clicks on the row or its
 * coupon button first pass a start/end time check, then open the product or return a URL to the
 * search screen.
 */
package com.jalvanex.ithome.items;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.LapinLinkTools;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UmengHelper;
import com.jalvanex.ithome.ui.LapinInfoActivity;
import com.jalvanex.ithome.ui.SearchActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.DateUtils;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.ResourceUtils;

/**
 * Plugs into the multi-type adapter: the overrides below just cast the item to LapinContent and
 * the holder to ItemHolder, then delegate to the protected methods further down.
 */
public class LapinListAdapter2 extends com.rensadex.multitypeadapter.ItemViewBinder {
    /**
     * Set by each createViewHolder call, so it always holds the context of the most recently
     * created holder's parent; bindItem and the click paths read it.
     */
    private Context context;
    private SharedPreferences prefs;
    private boolean rankNumberEnabled;
    private boolean highlightVisited;
    /**
     * Turns on the corner flag label that shows each row's position in the list.
     */
    private boolean showRankLabel = false;
    private boolean editorChoiceEnabled = false;
    private boolean cardElevated = false;
    /**
     * Compared against fixed literals to choose the row height with images off, the search-result
     * path and the favourites path; it is also passed on to LapinLinkTools.
     */
    private String sourceName = "unknown";
    /**
     * Passed to LapinLinkTools.clickLapinItem unchanged on both row and coupon clicks.
     */
    private String extraParam = "";
    /**
     * Image options with the thumbnail drawable as the loading, empty-URI and failure placeholder,
     * memory and disk caching, and a 500 ms fade-in.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.drawable.thumbnail).showImageForEmptyUri(R.drawable.thumbnail)
            .showImageOnFail(R.drawable.thumbnail).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500, true, true, false)).build();
    /**
     * Subtracted from the 1-based layout position to get the rank label, so header rows before the
     * products don't count toward the numbering.
     */
    private int rankOffset = 0;
    private boolean animateIn = false;

    /**
     * The value returned here is the span size from getSpanSize, so type 1 yields 2 and any other
     * type yields 4.
     */
    @Override
    protected int getViewType(int type, @NonNull Object item) {
        return getSpanSize(type, (LapinContent) item);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item, boolean extraFlag) {
        bindItem((ItemHolder) viewHolder, (LapinContent) item, extraFlag);
    }

    /**
     * Must agree with getLayoutIds; getItemLayout only ever returns one of the two ids listed
     * there.
     */
    @Override
    protected int getLayoutId(int type, @NonNull Object item) {
        return getItemLayout(type, (LapinContent) item);
    }

    /**
     * The layoutId received here is the one chosen by getLayoutId, and it is kept in the holder so
     * bindItem can branch per layout.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        return createViewHolder(inflater, parent, layoutId);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[] { R.layout.lapin_list_ltem_single_have_btn_grid, R.layout.lapin_list_ltem_single_hav_btn_normal };
    }

    /**
     * Each setter returns this so calls can be chained when configuring the binder before it is
     * registered.
     */
    public LapinListAdapter2 setSource(@NonNull String source) {
        this.sourceName = source;
        return this;
    }

    public LapinListAdapter2 setExtra(String extra) {
        this.extraParam = extra;
        return this;
    }

    public LapinListAdapter2 setCardElevated(boolean elevated) {
        this.cardElevated = elevated;
        return this;
    }

    /**
     * Example: with offset 2, the row at layout position 2 is labelled "1".
     */
    public LapinListAdapter2 setRankOffset(int offset) {
        this.rankOffset = offset;
        return this;
    }

    public LapinListAdapter2 setShowRankLabel(boolean show) {
        this.showRankLabel = show;
        return this;
    }

    public boolean isRankNumberEnabled() {
        return this.rankNumberEnabled;
    }

    public LapinListAdapter2 setRankNumberEnabled(boolean enabled) {
        this.rankNumberEnabled = enabled;
        return this;
    }

    public LapinListAdapter2 setEditorChoiceEnabled(boolean enabled) {
        this.editorChoiceEnabled = enabled;
        return this;
    }

    /**
     * Despite the name, true stops visited titles from being shown in the dimmed description
     * color; with false, visited items are dimmed.
     */
    public LapinListAdapter2 setHighlightVisited(boolean highlight) {
        this.highlightVisited = highlight;
        return this;
    }

    /**
     * Runs once per new holder, so the shared context and prefs fields are refreshed each time a
     * row view is inflated.
     */
    protected ItemHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        this.context = parent.getContext();
        // Opens the private preferences file named news_history from the parent's context.
        this.prefs = this.context.getSharedPreferences("news_history", Context.MODE_PRIVATE);
        View view = inflater.inflate(layoutId, parent, false);
        return new ItemHolder(view, layoutId);
    }

    /**
     * Fills every view from content and the current theme. Recycled holders keep whatever an
     * earlier bind left, so each branch below sets visibility explicitly. Several later blocks
     * override visibilities set by earlier ones.
     */
    protected void bindItem(@NonNull final ItemHolder holder, @NonNull final LapinContent content, boolean extraFlag) {
        // With elevation off, the card is flattened and its vertical margins zeroed. When
        // cardElevated is true, nothing here is touched and the layout's own elevation and margins
        // remain.
        if (!this.cardElevated) {
            holder.cardContainer.setCardElevation(0.0F);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.cardContainer.getLayoutParams();

            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
        }
        // Card and ripple backgrounds are reapplied on every bind so theme changes take effect on
        // recycled rows.
        holder.cardContainer.setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        holder.itemContainer.setBackgroundResource(ThemeHelper.getInstance().getCommonRippleBgRes());

        boolean noImg = ThemeHelper.getInstance().isNoImg();

        // The square picture is requested first, and the regular picture is passed as the
        // fallback.
        ImageLoader.getInstance().displayImageWithFallback(this.context, content.getPicture_square(), content.getPicture(), holder.itemImage);
        holder.itemImage.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        // On the wide layout the thumbnail is 100x100 dp, and the right-hand text block is 100 dp
        // tall with 13 dp left padding, so text sits beside the image.
        if (holder.layoutId == R.layout.lapin_list_ltem_single_hav_btn_normal) {
            int itemImgWidth = CommonUtils.dpToPx(this.context, 100.0F);
            int itemImgHeight = CommonUtils.dpToPx(this.context, 100.0F);
            int itemImgRightHeaight = CommonUtils.dpToPx(this.context, 100.0F);

            // In no-image mode the thumbnail collapses to 0x0 and the padding to 0. Only the two
            // listed source names shrink the right block to 90 dp; others keep 100 dp.
            if (noImg) {
                itemImgWidth = CommonUtils.dpToPx(this.context, 0.0F);
                itemImgHeight = CommonUtils.dpToPx(this.context, 0.0F);
                if ((this.sourceName.equals("福包")) || (this.sourceName.equals("福利")))
                    itemImgRightHeaight = CommonUtils.dpToPx(this.context, 90.0F);
            }
            ViewGroup.LayoutParams layoutParams = holder.itemImage.getLayoutParams();

            layoutParams.width = itemImgWidth;
            layoutParams.height = itemImgHeight;
            holder.itemImage.setLayoutParams(layoutParams);

            holder.rightLayout.setPadding(noImg ? 0 : CommonUtils.dpToPx(holder.itemView.getContext(), 13.0F), 0, 0, 0);

            // The height is written straight into the existing LayoutParams without calling
            // setLayoutParams; the itemImage params set just above still trigger a layout pass.
            holder.rightLayout.getLayoutParams().height = itemImgRightHeaight;
        }
        holder.itemImage.setBackgroundColor(ThemeHelper.getInstance().getThumbBorderColor(holder.itemView.getContext()));

        // The store badge is either a logo image, a colored text pill or nothing. A logo takes
        // priority over the name when both are present.
        String storeImage = content.getOriginStoreImage();
        String storeName = content.getOriginStoreName();
        if (!TextUtils.isEmpty(storeImage)) {
            ImageLoader.getInstance().displayImage(this.context, storeImage, holder.storeImage);
            holder.storeImage.setVisibility(View.VISIBLE);
            holder.storeNameText.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(storeName)) {
                holder.storeNameText.setText(storeName);
                holder.storeImage.setVisibility(View.GONE);
                holder.storeNameText.setVisibility(View.VISIBLE);
                // The original background saved in the holder is copied and mutated, so each bind
                // starts from the layout's original color. Tinting it leaves other views that
                // share the drawable's constant state unaffected.
                Drawable storeBg = holder.storeNameBackground.getConstantState().newDrawable().mutate();
                // The cast assumes the store name text's background in the layout is a
                // GradientDrawable; with no color string the copy keeps its original fill.
                if (!TextUtils.isEmpty(content.getOriginStoreColor())) {
                    ((GradientDrawable) storeBg).setColor(Color.parseColor(content.getOriginStoreColor()));
                }
                holder.storeNameText.setBackground(storeBg);
            } else {
                holder.storeImage.setVisibility(View.GONE);
                holder.storeNameText.setVisibility(View.GONE);
            }
        }

        // Product types 1 and 3 never show a store badge, whatever the store fields hold.
        if ((content.getProductType() == 1) || (content.getProductType() == 3)) {
            holder.storeImage.setVisibility(View.GONE);
            holder.storeNameText.setVisibility(View.GONE);
        }

        holder.storeImage.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        holder.storeNameText.setAlpha(ThemeHelper.getInstance().getImgAlpha());

        // The title reserves room at its start where the store badge overlaps the text. The
        // visibility checks below read the results of the badge logic above, so they must stay
        // after it.
        String productName = content.getProductName();

        int spanToIndex = 0;

        // A logo gets five full-size spaces with an empty span range (0 to 0). A store name is
        // prefixed as " name  title" and covers the leading space, the name and one space.
        // Example: storeName "ABC" gives " ABC  title" and spanToIndex 5.
        if (holder.storeImage.getVisibility() == View.VISIBLE) {
            productName = "     " + productName;
            spanToIndex = 0;
        } else if (holder.storeNameText.getVisibility() == View.VISIBLE) {
            productName = " " + storeName + "  " + productName;
            spanToIndex = storeName.length() + 2;
        }

        // Shrink and hide the leading store part of the title
        SpannableString spannable = new SpannableString(productName);
        // With spanToIndex 0 all three spans cover nothing and the title renders as is; otherwise
        // the covered prefix keeps its width in the text flow but is drawn invisibly under the
        // badge.
        spannable.setSpan(new RelativeSizeSpan(0.73F), 0, spanToIndex, 0);
        spannable.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, spanToIndex, 0);
        spannable.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, spanToIndex, 0);

        holder.titleText.setText(spannable);
        // Accessibility reads the bare product name, without the padding or store prefix added to
        // the displayed text.
        holder.titleText.setContentDescription(content.getProductName());
        // The product id string is parsed as an int for the history lookup. Visited items are
        // dimmed only when highlightVisited is false.
        if ((BrowsingHistoryHelper.getInstance().queryLapin(Integer.parseInt(content.getProductid()))) && (!this.highlightVisited)) {
            holder.titleText.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        } else
            holder.titleText.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        // SafeClickListener routes clicks to doClick.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View view) {
                // Navigation only happens inside the item's start/end window; outside it
                // checkActivityTime has already shown a toast.
                if (checkActivityTime(context, content)) {
                    // In the search source, when the hosting SearchActivity reports isFromEditor,
                    // the row hands a link back instead of opening the product.
                    if ((TextUtils.equals(sourceName, "搜索")) && ((holder.itemView.getContext() instanceof SearchActivity)) && (((SearchActivity) holder.itemView.getContext()).isFromEditor())) {
                        SearchActivity searchActivity = (SearchActivity) holder.itemView.getContext();

                        // Link priority: coupon URL, then buy URL, then share URL, then the
                        // server-configured shareNewsPrefix value.
                        String shareURL = !TextUtils.isEmpty(content.getQuanUrl()) ? content.getQuanUrl() : content.getBuyUrl();

                        if (TextUtils.isEmpty(shareURL)) {
                            shareURL = !TextUtils.isEmpty(content.getShareurl()) ? content.getShareurl() : ServerInterfaceHelper.getInstance().get("shareNewsPrefix");
                        }

                        searchActivity.returnResult(shareURL);
                    } else {
                        // The favourites source opens LapinInfoActivity directly. Every other
                        // source goes through LapinLinkTools with the coupon flag false.
                        if (!TextUtils.equals(sourceName, "辣品收藏")) {
                            LapinLinkTools.clickLapinItem((Activity) holder.itemView.getContext(), content, false, sourceName, extraParam);
                        } else {
                            LapinInfoActivity.startWithContent(holder.itemView.getContext(), content, 0);
                        }
                    }
                }

                // The title is dimmed as visited even when the time check failed, because this
                // runs outside the check.
                if (!highlightVisited)
                    holder.titleText.setTextColor(ThemeHelper.getInstance().getDescTextColor());
            }
        });
        // Returning the result of shareItem (always true) consumes the long press, so no click
        // follows it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                return LapinListAdapter2.this.shareItem(content, view);
            }
        });

        // 0 hides the promo line and button, 1 shows only the button, and 2 shows both. Other
        // values leave the previous state. The promoInfo block further down sets promoInfoText
        // visibility again on every bind.
        if (content.getButtonType() == 0) {
            holder.promoInfoText.setVisibility(View.GONE);
            holder.couponCard.setVisibility(View.GONE);
        } else if (content.getButtonType() == 1) {
            holder.promoInfoText.setVisibility(View.GONE);
            holder.couponCard.setVisibility(View.VISIBLE);
            // The coupon text is used as the button label, with a fixed literal as the fallback
            // when it is empty.
            holder.couponButton.setText(!TextUtils.isEmpty(content.getQuanInfo()) ? content.getQuanInfo() : "立即前往");
        } else if (content.getButtonType() == 2) {
            holder.promoInfoText.setVisibility(View.VISIBLE);
            holder.couponCard.setVisibility(View.VISIBLE);
            holder.couponButton.setText(!TextUtils.isEmpty(content.getQuanInfo()) ? content.getQuanInfo() : "立即前往");
        }

        // Outlined button: a 1 px stroke in the theme red over a fully transparent fill. The
        // corner radius is 15 dp on the wide layout and 12 dp on the grid.
        GradientDrawable drawable = new GradientDrawable();
        int px = (int) (holder.layoutId == R.layout.lapin_list_ltem_single_hav_btn_normal ? 15.0F : 12.0F);
        drawable.setCornerRadius(CommonUtils.dpToPx(this.context, (float) px));
        drawable.setStroke(1, ThemeHelper.getInstance().getIthomeRedColor());
        drawable.setColor(Color.parseColor("#00ffffff"));
        holder.couponButton.setBackground(drawable);
        holder.couponButton.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
        // The coupon button follows the same time check as the row but opens the item with the
        // coupon flag true.
        holder.couponCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LapinListAdapter2.this.onCouponClick(content, holder, view);
            }
        });
        // Without a real price the text is cleared rather than hidden; visibility is decided by
        // the layout block near the end.
        if (!TextUtils.isEmpty(content.getRealPriceStr())) {
            String priceStr = "原价 " + content.getRealPriceStr();
            holder.originPriceText.setText(priceStr);
            holder.originPriceText.setContentDescription(priceStr);
        } else {
            holder.originPriceText.setText("");
        }

        // The promotion overlay exists only on the grid layout. It stays INVISIBLE there when
        // empty and is GONE on the wide layout, where the promotion text is appended to promoInfo
        // instead.
        if (holder.layoutId == R.layout.lapin_list_ltem_single_have_btn_grid) {
            if (!TextUtils.isEmpty(content.getPromotionInfoNew())) {
                holder.promoListText.setText(content.getPromotionInfoNew().trim());
                holder.promoListText.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
                holder.promoListText.setVisibility(View.VISIBLE);

                // If the image has not been laid out yet, getHeight() returns 0, which makes a
                // percentage-based margin 0.
                int imageHeight = holder.itemImage.getHeight();

                if (!TextUtils.isEmpty(content.getPromotionOffsetX())) {
                    Float.valueOf(content.getPromotionOffsetX()).floatValue();
                } else {
                    CommonUtils.dpToPx(this.context, 12.0F);
                }

                // PromotionOffsetY is a percentage of the image height. Example: "25" with a 400
                // px image gives a 100 px bottom margin; if empty, 20 dp is used.
                int paddingBottom = !TextUtils.isEmpty(content.getPromotionOffsetY()) ? (int) (Float.valueOf(content.getPromotionOffsetY()).floatValue() / 100.0F * imageHeight) : CommonUtils.dpToPx(this.context, 20.0F);

                // New LinearLayout params replace the old ones, so the promotion text wraps its
                // content and only the bottom margin is set.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, paddingBottom);

                holder.promoListText.setLayoutParams(layoutParams);
            } else {
                holder.promoListText.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.promoListText.setVisibility(View.GONE);
        }

        // Types 0 and 2 show the promo price, prefixed when a coupon amount is positive. On the
        // wide layout the promotion text is appended with " + ". Type 1 on the wide layout shows
        // the promotion text alone; other cases leave it empty.
        String promoInfo = "";
        if ((content.getProductType() == 0) || (content.getProductType() == 2)) {
            if (!TextUtils.isEmpty(content.getProPriceStr())) {
                promoInfo = content.getProPriceStr();
                if (content.getQuanPrice() > 0.0D)
                    promoInfo = "券后 " + promoInfo;
            }
            if ((holder.layoutId == R.layout.lapin_list_ltem_single_hav_btn_normal) && (!TextUtils.isEmpty(content.getPromotionInfoNew())))
                promoInfo = promoInfo + " + " + content.getPromotionInfoNew();
        } else if ((content.getProductType() == 1)
                && (holder.layoutId == R.layout.lapin_list_ltem_single_hav_btn_normal) && (!TextUtils.isEmpty(content.getPromotionInfoNew()))) {
            promoInfo = content.getPromotionInfoNew();
        }

        // An empty result hides the line, which overrides the buttonType 2 choice made above.
        if (!TextUtils.isEmpty(promoInfo)) {
            holder.promoInfoText.setVisibility(View.VISIBLE);
            holder.promoInfoText.setText(promoInfo);
            holder.promoInfoText.setContentDescription(promoInfo);
            holder.promoInfoText.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
        } else {
            holder.promoInfoText.setVisibility(View.GONE);
        }

        // Types 1 and 3 show the last modified time, formatted as a date string, in dayText.
        if ((content.getProductType() == 1) || (content.getProductType() == 3)) {
            holder.dayText.setText(DateUtils.formatDateTime(CommonUtils.toMillis(content.getLastModifyTime())));
            holder.dayText.setVisibility(View.VISIBLE);
        } else {
            holder.dayText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content.getCommentStr())) {
            holder.commentText.setText(content.getCommentStr());
            holder.commentText.setVisibility(View.VISIBLE);
        } else {
            holder.commentText.setVisibility(View.GONE);
        }

        // Both badges are suppressed in no-image mode because they sit on the thumbnail.
        boolean showRankNumber = (!noImg) && (this.rankNumberEnabled);
        holder.rankNumText.setVisibility(showRankNumber ? View.VISIBLE : View.GONE);
        if (showRankNumber) {
            holder.rankNumText.setText("" + content.getRankNumber());
            holder.rankNumText.setAlpha(ThemeHelper.getInstance().getImgAlpha());
            holder.rankNumText.setBackground(ResourceUtils.getRankDrawable(this.context, content.getRankNumber()));
        }

        // The label is the 1-based adapter position minus rankOffset, capped as "999+". Example:
        // position 1000 with offset 0 gives 1001, which shows "999+".
        if ((!this.showRankLabel) || (noImg)) {
            holder.sortNumText.setVisibility(View.GONE);
        } else {
            holder.sortNumText.setVisibility(View.VISIBLE);
            String label = "";
            if (holder.getLayoutPosition() + 1 - this.rankOffset > 999)
                label = "999+";
            else {
                label = "" + (holder.getLayoutPosition() + 1 - this.rankOffset);
            }
            holder.sortNumText.setText(label);
            holder.sortNumText.setContentDescription("第" + label + "个商品");

            // The small flag goes with the wide layout and the big flag with the grid; either is
            // tinted with the theme red.
            int rankFlag = holder.layoutId == R.layout.lapin_list_ltem_single_hav_btn_normal ? R.drawable.labang_flag_small : R.drawable.labang_flag_big;

            Drawable flagDrawable = ThemeHelper.getTintDrawable(this.context.getResources().getDrawable(rankFlag), ThemeHelper.getInstance().getIthomeRedColor(), true);

            holder.sortNumText.setBackground(flagDrawable);
            holder.sortNumText.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        }

        // When editor choice is disabled, gatherText is left as the layout or an earlier bind left
        // it.
        if (this.editorChoiceEnabled) {
            holder.gatherText.setVisibility(content.getEditorChoice() == 1 ? View.VISIBLE : View.GONE);
        }

        // The sales text is cleared and hidden when empty, but the layout block below sets
        // salesText visibility again.
        if (!TextUtils.isEmpty(content.getSalesVolumeStr())) {
            holder.salesText.setText(content.getSalesVolumeStr());
            holder.salesText.setContentDescription(content.getSalesVolumeStr());
            holder.salesText.setVisibility(View.VISIBLE);
        } else {
            holder.salesText.setText("");
            holder.salesText.setVisibility(View.GONE);
        }

        // With animateIn false, the alpha is reset to 1 so a recycled row left mid-fade still
        // shows fully.
        if (this.animateIn) {
            ObjectAnimator.ofFloat(holder.itemView, "alpha", new float[] { 0.0F, 1.0F }).setDuration(1000L).start();
        } else {
            ViewCompat.setAlpha(holder.itemView, 1.0F);
        }

        // Final visibility pass, overriding earlier choices. Types 1 and 3 hide the original price
        // and show the date; other types show price and sales. INVISIBLE keeps the slot's space.
        if (holder.layoutId == R.layout.lapin_list_ltem_single_hav_btn_normal) {
            if ((content.getProductType() == 1) || (content.getProductType() == 3)) {
                holder.originPriceText.setVisibility(View.GONE);
                holder.salesText.setVisibility(View.INVISIBLE);
                holder.dayText.setVisibility(View.VISIBLE);
            } else {
                holder.originPriceText.setVisibility(View.VISIBLE);
                holder.salesText.setVisibility(View.VISIBLE);
                holder.dayText.setVisibility(View.INVISIBLE);
            }
        } else {
            // The grid also toggles commentText, hiding it for types 0 and 2 even when comment
            // text was set above.
            if ((content.getProductType() == 1) || (content.getProductType() == 3)) {
                holder.originPriceText.setVisibility(View.GONE);
                holder.salesText.setVisibility(View.INVISIBLE);
                holder.dayText.setVisibility(View.VISIBLE);
                holder.commentText.setVisibility(View.VISIBLE);
            } else {
                holder.originPriceText.setVisibility(View.VISIBLE);
                holder.salesText.setVisibility(View.VISIBLE);
                holder.dayText.setVisibility(View.INVISIBLE);
                holder.commentText.setVisibility(View.GONE);
            }
        }

        // These three secondary texts always use the description color, applied after their
        // contents and visibility are set.
        int textColor = ThemeHelper.getInstance().getDescTextColor();
        holder.originPriceText.setTextColor(textColor);
        holder.dayText.setTextColor(textColor);
        holder.salesText.setTextColor(textColor);
    }

    /**
     * Shares via the stored context, which is cast to Activity. When that context supplies a share
     * container frame, it is passed along; otherwise null is passed.
     */
    private boolean shareItem(@NonNull LapinContent content, View view) {
        FrameLayout shareViewVg = null;
        if ((this.context instanceof ShareTask.ShareViewVgHolder)) {
            shareViewVg = ((ShareTask.ShareViewVgHolder) this.context).getShareViewVg();
        }
        UmengHelper.shareLapin(content, (Activity) this.context, shareViewVg);

        // Always true, so the long press is reported as handled.
        return true;
    }

    private void onCouponClick(@NonNull LapinContent content, @NonNull ItemHolder holder, View view) {
        if (checkActivityTime(this.context, content)) {
            LapinLinkTools.clickLapinItem((Activity) holder.itemView.getContext(), content, true, this.sourceName, this.extraParam);
        }
    }

    /**
     * Returns true only when the current time is between the item's start and end times. Both
     * checks run, so if the start is in the future and the end is in the past, both toasts are
     * shown.
     */
    private boolean checkActivityTime(Context context, LapinContent content) {
        boolean result = true;
        // The start time is converted to epoch millis for comparison, and the toast shows it
        // formatted as yyyy-MM-dd HH:mm:ss.
        if (System.currentTimeMillis() < CommonUtils.toTimeMillis(content.getStartTime())) {
            Toast.makeText(context, "活动将于" + CommonUtils.formatDate(content.getStartTime(), "yyyy-MM-dd HH:mm:ss") + "开始", Toast.LENGTH_SHORT).show();
            result = false;
        }
        if (System.currentTimeMillis() > CommonUtils.toTimeMillis(content.getEndTime())) {
            Toast.makeText(context, "活动已经结束", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    /**
     * Type 1 selects the grid layout; every other type falls back to the wide layout.
     */
    protected int getItemLayout(int type, @NonNull LapinContent content) {
        return type == 1 ? R.layout.lapin_list_ltem_single_have_btn_grid : R.layout.lapin_list_ltem_single_hav_btn_normal;
    }

    /**
     * Type 1 spans 2 columns and other types span 4, matching the grid/wide split in
     * getItemLayout.
     */
    protected int getSpanSize(int type, @NonNull LapinContent content) {
        return type == 1 ? 2 : 4;
    }

    /**
     * Looks up every row view once by id. Both layouts must define all these ids, since none of
     * the lookups is null-checked before use in bindItem.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        CardView cardContainer;

        RelativeLayout itemContainer;

        TextView rankNumText;

        TextView commentText;

        ImageView itemImage;

        TextView titleText;

        TextView promoInfoText;

        TextView promoListText;

        CardView couponCard;

        TextView couponButton;

        TextView storeNameText;

        /**
         * The layout's original pill background, captured once at creation so each bind can copy
         * and recolor it from a fixed starting point.
         */
        Drawable storeNameBackground;

        ImageView storeImage;

        TextView sortNumText;

        TextView originPriceText;

        TextView salesText;

        TextView gatherText;

        RelativeLayout rightLayout;

        TextView dayText;

        /**
         * The layout this holder was inflated from; bindItem compares it with the two layout ids
         * to choose sizes, corners and visibility rules.
         */
        int layoutId;

        ItemHolder(View view, int layoutId) {
            super(view);
            this.cardContainer = (CardView) view.findViewById(R.id.card_list_item);
            this.itemContainer = ((RelativeLayout) view.findViewById(R.id.rl_item_container));
            this.rankNumText = ((TextView) view.findViewById(R.id.tv_rank_num));
            this.itemImage = ((ImageView) view.findViewById(R.id.iv_item_img));
            this.titleText = ((TextView) view.findViewById(R.id.tv_item_title));
            this.promoInfoText = ((TextView) view.findViewById(R.id.tv_item_promoinfo));
            this.promoListText = ((TextView) view.findViewById(R.id.tv_item_promotion_list));
            this.couponCard = ((CardView) view.findViewById(R.id.cv_btn));
            this.couponButton = ((TextView) view.findViewById(R.id.btn_getCoupon));
            this.storeNameText = ((TextView) view.findViewById(R.id.tv_item_store));
            // Read right after the lookup so the saved drawable is the inflated original, before
            // any bind replaces the background.
            this.storeNameBackground = this.storeNameText.getBackground();
            this.storeImage = ((ImageView) view.findViewById(R.id.iv_item_store));
            this.sortNumText = ((TextView) view.findViewById(R.id.tv_sort_num));
            this.originPriceText = ((TextView) view.findViewById(R.id.tv_item_o_price));
            this.salesText = ((TextView) view.findViewById(R.id.tv_item_sale));
            this.gatherText = ((TextView) view.findViewById(R.id.tv_gather));
            this.rightLayout = ((RelativeLayout) view.findViewById(R.id.rl_right));
            this.dayText = ((TextView) view.findViewById(R.id.tv_item_day));
            this.commentText = ((TextView) view.findViewById(R.id.tv_item_comment));

            this.layoutId = layoutId;
        }
    }
}
