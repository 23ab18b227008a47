/*
 * Binds a list item holding slide contents to a banner carousel built on a ViewPager, with a row
 * of dot indicators below it. bindSlide hands the slides to SlideViewHolder.setSlides, which
 * rebuilds the pages and the dots. With more than one slide the pager has two extra pages at the
 * ends so swiping past either end wraps around, and onPageSelected then jumps to the real page
 * showing the same slide. A Handler repeats an auto-scroll task every 4000 ms while the view is
 * attached, and a tap on the banner opens a product, a news article or a URL depending on which
 * field of the current slide is set. Page sizes are recomputed in resizeViews whenever the width
 * or the theme's no-image setting changes.
 */
package com.jalvanex.ithome.items;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.LapinSlideContent;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.LapinInfoActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SlideBannerAdapter extends com.rensadex.multitypeadapter.ItemViewBinder {
    private static final float DEFAULT_SCALE = 1f;
    /**
     * Shared by every holder this binder creates; when false the auto-scroll task keeps
     * rescheduling itself but does not advance the page.
     */
    boolean autoPlay = true;
    long createTime = System.currentTimeMillis();
    @Override
    protected int getViewType(int position, Object item) {
        return resolveViewType(position, (SlideContentHolder) item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item, boolean pendingPayload) {
        bindSlide((SlideViewHolder) viewHolder, (SlideContentHolder) item, pendingPayload);
    }

    @Override
    protected int getLayoutId(int position, Object item) {
        return resolveLayoutRes(position, (SlideContentHolder) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createSlideHolder(inflater, parent, viewType);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.slide_lapin};
    }

    /**
     * Theme colors are reapplied on every bind, so a reused holder picks up the current theme.
     */
    protected void bindSlide(SlideViewHolder viewHolder, SlideContentHolder items, boolean pendingPayload) {
        viewHolder.setSlides(items.getItems());
        viewHolder.itemView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        ((CardView) viewHolder.itemView.findViewById(R.id.card_slide)).setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
    }

    protected SlideViewHolder createSlideHolder(LayoutInflater inflater, ViewGroup parent,int viewType) {
        View view = inflater.inflate(R.layout.slide_lapin, parent, false);
        return new SlideViewHolder(view);
    }

    protected int resolveViewType(int pos, SlideContentHolder item) {
        return 0;
    }

    protected int resolveLayoutRes(int type, SlideContentHolder item) {
        return R.layout.slide_lapin;
    }

    /**
     * Holder state shared by the pager adapter, the listeners and the auto-scroll task: the slides
     * list, the slide index shown (currentIndex, -1 until a slide is selected) and the touching
     * flag.
     */
    class SlideViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        CardView cardView;
        ViewPager viewPager;
        LinearLayout indicatorLayout;
        private int currentIndex = -1;
        private boolean touching = false;
        private Handler handler;
        private boolean isTablet;
        private List<LapinSlideContent> slides = new ArrayList<>();
        Context context;
        LayoutInflater inflater;
        PagerAdapter pagerAdapter;
        private int reservedIndex;
        private int reservedOffset;
        private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.slide_pic_placeholder)
                .showImageForEmptyUri(R.drawable.slide_pic_placeholder)
                .showImageOnFail(R.drawable.slide_pic_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500, true, true, false))
                .build();
        private boolean noImg;
        long createdAt = System.currentTimeMillis();

        @SuppressLint("ClickableViewAccessibility")
        SlideViewHolder(View rootView) {
            super(rootView);
            context = rootView.getContext();
            inflater = LayoutInflater.from(rootView.getContext());
            // When this flag is true, none of the listeners below ever schedule the auto-scroll
            // task.
            isTablet = CommonUtils.isAccessibilityTouchEnabled((Activity) context);
            handler = new Handler();
            this.rootView = rootView;
            cardView = (CardView) this.rootView.findViewById(R.id.card_slide);
            viewPager = (ViewPager) this.rootView.findViewById(R.id.vp_slide);
            this.rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only a change of width resizes the pages, since every size in resizeViews is
                    // derived from the width.
                    boolean smoothDpNow = (right - left) != (oldRight - oldLeft);
                    if (smoothDpNow) {
                        resizeViews();
                    }
                    int height = (bottom - top);
                    int oldHeight = (oldBottom - oldTop);
                }
            });
            indicatorLayout = (LinearLayout) this.rootView.findViewById(R.id.rg_indicator);
            // The no-image mode is remembered so instantiateItem can tell when it changes and
            // resize before inflating the other layout.
            boolean noImgNow = ThemeHelper.getInstance().isNoImg();
            noImg = noImgNow;
            resizeViews();
            viewPager.setPageTransformer(true, new SlidePageTransformer());
            viewPager.setOffscreenPageLimit(2);
            pagerAdapter = new PagerAdapter() {

                private int cachedCount = 0;

                @Override
                public void notifyDataSetChanged() {
                    // Every page is rebuilt here. getItemPosition answers POSITION_NONE once for
                    // each page counted after the change or currently shown, whichever is more,
                    // because the default answer would keep the old pages.
                    cachedCount = Math.max(getCount(), viewPager.getChildCount());
                    super.notifyDataSetChanged();
                    // After the rebuild, a pager left on a wrap-around page moves to the adjacent
                    // real page without animation; with 3 slides (5 pages), page 0 goes to page 1
                    // and page 4 to page 3.
                    if (slides.size() > 1) {
                        if (viewPager.getCurrentItem() == 0) {
                            viewPager.setCurrentItem(1, false);
                        } else if (viewPager.getCurrentItem() == getCount() - 1) {
                            viewPager.setCurrentItem(getCount() - 2, false);
                        }
                    } else if (slides.size() == 1) {
                        currentIndex = 0;
                        viewPager.setCurrentItem(0, false);
                    }

                    // Restarts the 4000 ms auto-scroll delay from now; removing first keeps at
                    // most one pending task, and the same pattern is repeated in the listeners
                    // below.
                    if (!isTablet) {
                        handler.removeCallbacks(autoScrollTask);
                        if (slides.size() > 1) {
                            handler.postDelayed(autoScrollTask, 4000);
                        }
                    }
                }

                @Override
                public int getCount() {
                    return getSlideCount();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public void destroyItem(View container, int position, Object object) {
                    ((ViewGroup) container).removeView((View) object);
                }

                @SuppressWarnings("ConstantConditions")
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // The theme's no-image setting is checked again for each page, so a switch
                    // made while the pager is alive resizes the views before a page of the new
                    // layout is inflated.
                    boolean currentNoImg = ThemeHelper.getInstance().isNoImg();
                    if (noImg != currentNoImg) {
                        noImg = currentNoImg;
                        resizeViews();
                    }
                    int layoutId = noImg ? R.layout.layout_banner_item_img_no : R.layout.layout_banner_item_img;
                    LapinSlideContent item = null;
                    View view = inflater.inflate(layoutId, container, false);
                    try {
                        // With n > 1 slides, page 0 shows the last slide, page n + 1 shows the
                        // first, and any other page p shows slide p - 1; with 3 slides, pages 0 to
                        // 4 show slides 2, 0, 1, 2, 0. With one slide the page number is the
                        // index.
                        item = slides.size() > 1 ? (position == 0 ? slides.get(slides.size() - 1) : (position == getCount() - 1 ? slides.get(0) : slides.get(position - 1))) : slides.get(position);
                        // A RelativeLayout root gets the slide picture loaded; any other root gets
                        // only the title text.
                        if (view instanceof RelativeLayout) {
                            String url = item.getPicture();
                            if (TextUtils.isEmpty(url)) {
                                // An empty picture URL is replaced by a string ending in the
                                // current time before it is passed to the loader.
                                url = "?6" + System.currentTimeMillis();
                            }
                            ImageLoader.getInstance().displayImageWithPlaceholder(context, url, (ImageView) view.findViewById(R.id.iv_pic));
                        } else {
                            try {
                                ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        view.setContentDescription(item.getTitle());
                    } catch (Exception ignore) {

                    }
                    // If the slide lookup above throws, item can stay null and the page is still
                    // added; this branch then shows an empty title.
                    if (noImg) {
                        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                        tvTitle.setText(item != null ? item.getTitle() : "");
                        // The title background follows the content background unless the theme's
                        // color-reverse mode is on, in which case a fixed dark color is used.
                        tvTitle.setBackgroundColor(!ThemeHelper.getInstance().isColorReverse() ? ThemeHelper.getInstance().getContentBackgroundColor() : Color.parseColor("#1a1a1a"));
                        tvTitle.setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
                    }
                    // The page view itself is returned as the key object, which isViewFromObject
                    // compares by identity.
                    container.addView(view);
                    return view;
                }

                @Override
                public int getItemPosition(Object object) {
                    if (cachedCount > 0) {
                        cachedCount--;
                        return POSITION_NONE;
                    }
                    return super.getItemPosition(object);
                }
            };

            viewPager.setAdapter(pagerAdapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int position) {
                    // Wrap-around handling applies only with more than one slide; a single slide
                    // keeps the index set in notifyDataSetChanged.
                    if (slides.size() > 1) {
                        // The jump off a wrap-around page runs 50 ms later and without animation;
                        // with 3 slides, landing on page 4 jumps to page 1 and landing on page 0
                        // jumps to page 3, and both pairs show the same slide.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (position == getSlideCount() - 1) {
                                    viewPager.setCurrentItem(1, false);
                                } else if (position == 0) {
                                    viewPager.setCurrentItem(getSlideCount() - 2, false);
                                }
                            }
                        }, 50);

                        int newPos;
                        // Converts the page to a slide index for the dots; with 3 slides (5
                        // pages), page 4 gives 0, page 0 gives 5 - 3 = 2, and page 2 gives 1.
                        newPos = position == getSlideCount() - 1 ? 0 : (position == 0 ? getSlideCount() - 3 : position - 1);

                        updateIndicator(newPos);

                        if (!isTablet) {
                            handler.removeCallbacks(autoScrollTask);
                            if (slides.size() > 1) {
                                handler.postDelayed(autoScrollTask, 4000);
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Dragging cancels the pending auto-scroll so it cannot move the page under
                    // the finger; once scrolling settles, the 4000 ms delay starts again.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        handler.removeCallbacks(autoScrollTask);
                    } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                        if (!isTablet) {
                            handler.removeCallbacks(autoScrollTask);
                            if (slides.size() > 1) {
                                handler.postDelayed(autoScrollTask, 4000);
                            }
                        }
                    }
                }
            });

            viewPager.setOffscreenPageLimit(2);
            // Detects taps without consuming events: returning false in every case leaves swipes
            // to the ViewPager, while the touching flag set on down and move holds off
            // auto-scroll.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                private long downTime;
                private int downX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touching = true;
                        downX = (int) event.getX();
                        downTime = System.currentTimeMillis();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        touching = false;

                        // A tap is an up event within 500 ms of the down event and less than 30 px
                        // from it horizontally; vertical movement is not checked.
                        if (System.currentTimeMillis() - downTime < 500 && Math.abs(downX - event.getX()) < 30) {
                            if (!ClickThrottleUtils.isClickAllowed()) {
                                return false;
                            }
                            // currentIndex stays -1 until a slide has been selected, so taps
                            // before that open nothing.
                            if (currentIndex < 0) {
                                return false;
                            }
                            LapinSlideContent slide = slides.get(currentIndex);
                            int jumpId = slide.getProductid();
                            int type = 0;
                            // A non-zero product id opens the product page; otherwise a non-zero
                            // news id opens the article; otherwise the slide URL goes to the jump
                            // helper.
                            if (jumpId != 0) {
                                type = 1;
                            } else {
                                jumpId = slide.getNewsid();
                                if (jumpId != 0) {
                                    type = 2;
                                } else {
                                    type = 3;
                                }
                            }
                            switch (type) {
                                case 1:
                                    int productId = slide.getProductid();
                                    // The product page gets a LapinContent carrying only the
                                    // product id, buy URL, quan URL and ad zone id copied from the
                                    // slide.
                                    LapinContent content = new LapinContent();
                                    content.setProductid(String.valueOf(productId));
                                    content.setBuyUrl(slide.getBuyUrl());
                                    content.setQuanUrl(slide.getQuanUrl());
                                    content.setAdzoneId(slide.getAdzoneId());
                                    LapinInfoActivity.startWithContent(context, content, 1);
                                    break;
                                case 2:
                                    NewsInfoActivity.startWithNewsId(context, jumpId);
                                    break;
                                case 3:
                                    UriJumpHelper.handleJump((Activity) context, slide.getUrl());
                                    break;
                            }
                            // The tracking event is sent for every accepted tap, whichever target
                            // was opened.
                            EventTracker.sendEventWithValue(context.getApplicationContext(), "310", "");
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        touching = false;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        touching = true;
                    }
                    return false;
                }
            });

            // Moves from the current slide's page (currentIndex + 1) to the next page; with 3
            // slides, slide 2 sits on page 3 and goes to page 4, the wrap-around page that
            // onPageSelected then swaps for page 1. The task reposts itself every 4000 ms whether
            // or not it advanced, so it runs until removed.
            autoScrollTask = new Runnable() {

                @Override
                public void run() {
                    if (autoPlay) {
                        if (!touching) {
                            viewPager.setCurrentItem(currentIndex + 2, true);
                        }
                    }
                    handler.postDelayed(autoScrollTask, 4000);
                }
            };

            // Auto-scroll runs only while the banner is attached: detaching removes the pending
            // task, which ends the repost chain, and reattaching starts it again.
            this.rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!isTablet) {
                        handler.removeCallbacks(autoScrollTask);
                        if (slides.size() > 1) {
                            handler.postDelayed(autoScrollTask, 4000);
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(autoScrollTask);
                }
            });
        }

        private void resizeViews() {
            // Before the first layout the view width is 0, so the screen width is used instead.
            int contentWidth = rootView.getWidth();
            if (contentWidth == 0) {
                contentWidth = CommonUtils.getScreenWidth(context);
            }
            // This local isTablet is computed here, separately from the field of the same name:
            // the display counts as large when display width divided by screen height exceeds
            // 0.75, or when the content is wider than 500 dp.
            boolean largeScreen = (CommonUtils.getDisplayWidth(context)) * 1.0f / CommonUtils.getScreenHeight(context) > 0.75;
            boolean isTablet = largeScreen || (CommonUtils.pxToDp(context, (float) contentWidth) > 500);
            float delta = 0;
            // Pages are 2.5 times wider than tall with images and 3.8 times without; a 1000 px
            // inner width gives a height of 400 px with images and 263 px without.
            float heightRatio = !noImg ? 2.5f : 3.8f;

            // The cast applies before the multiplication, so the side margin is truncated to whole
            // pixels and then doubled.
            int margin = (int) context.getResources().getDimension(R.dimen.common_margin_left_right) * 2;
            int innerWidth = contentWidth - margin;
            float pageWidth = innerWidth;
            int contentHeight = (int) (pageWidth / heightRatio);

            // On large displays the pager is narrowed to one item width and offset inward, with
            // clipping turned off so neighbouring pages show at the sides; with a 1600 px inner
            // width and 360 dp = 1080 px, the height is 432, the offset is (1600 - 1080) / 2 =
            // 260, and the pager is 1080 px wide starting 260 px in.
            if (isTablet) {
                viewPager.setClipChildren(false);
                cardView.setClipToPadding(false);
                cardView.setClipChildren(false);
                contentHeight = (int) (CommonUtils.dpToPx(context, 360f) / heightRatio);
                // delta is 0, so the gap between pages is 25 dp.
                int pxReserved = CommonUtils.dpToPx(context, 25f) - (int) (delta * pageWidth / 2);

                float itemWidth = contentHeight * heightRatio;
                int offset = (int) (pageWidth - itemWidth) / 2;

                // The offset is capped at one item width, which takes effect only when the inner
                // width exceeds three item widths.
                if (offset > itemWidth) {
                    offset = (int) itemWidth;
                }

                viewPager.setPageMargin(pxReserved);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                layoutParams.width = innerWidth - offset * 2;
                layoutParams.height = contentHeight;
                layoutParams.setMargins(offset, 0, 0, 0);
                viewPager.setLayoutParams(layoutParams);
            } else {
                // Small displays use the full inner width with no gap between pages, and clipping
                // is restored in case an earlier resize turned it off.
                viewPager.setClipChildren(true);
                cardView.setClipToPadding(true);
                cardView.setClipChildren(true);
                viewPager.setPageMargin(0);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                layoutParams.width = innerWidth;
                layoutParams.height = contentHeight;
                layoutParams.setMargins(0, 0, 0, 0);
                viewPager.setLayoutParams(layoutParams);
            }

            // The card spans the full inner width at the page height, with 15 dp above and 10 dp
            // below.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            layoutParams.width = innerWidth;
            layoutParams.height = contentHeight;
            layoutParams.setMargins(0, CommonUtils.dpToPx(context, 15f), 0, CommonUtils.dpToPx(context, 10f));
            cardView.setLayoutParams(layoutParams);

        }

        // With more than one slide, two extra wrap-around pages allow endless scrolling
        private int getSlideCount() {
            // With 3 slides this gives 5 pages; 0 or 1 slide gives 0 or 1 page.
            return slides.size() > 1 ? slides.size() + 2 : slides.size();
        }

        private void updateIndicator(int index) {
            // Nothing is redrawn when the index is unchanged.
            if (currentIndex == index) {
                return;
            }
            // Each dot's view id is its slide index, set in setSlides, so the new dot and the
            // previous dot are found by id; the new one is tinted with the accent color and the
            // previous one white.
            ViewGroup currentRg = (ViewGroup) indicatorLayout.findViewById(index);
            if (currentRg != null) {
                ((ImageView) currentRg.findViewById(R.id.iv_ind)).setImageDrawable(ThemeHelper.getTintDrawable(currentRg.getContext().getResources().getDrawable(R.drawable.indicator_actived), ThemeHelper.getInstance().getColorAccent(), true));
            }
            ViewGroup lastRg = (ViewGroup) indicatorLayout.findViewById(currentIndex);
            if (lastRg != null) {
                ((ImageView) lastRg.findViewById(R.id.iv_ind)).setImageDrawable(ThemeHelper.getTintDrawable(lastRg.getContext().getResources().getDrawable(R.drawable.indicator_unactive), Color.WHITE, true));
            }
            // The tap handler and the auto-scroll task read this index next.
            currentIndex = index;
        }

        private void setSlides(List<LapinSlideContent> slides) {
            this.slides = slides;
            indicatorLayout.removeAllViews();
            // The adapter is notified before the dots are built, so getCurrentItem already
            // reflects any move off a wrap-around page; with 3 slides on a fresh pager the item
            // moves from 0 to 1 and the dot for slide 0 is selected.
            pagerAdapter.notifyDataSetChanged();
            for (int i = 0; i < slides.size(); i++) {
                FrameLayout mGroup = (FrameLayout) inflater.inflate(R.layout.slide_ind, indicatorLayout, false);
                // A single slide always has its dot selected; otherwise the dot for the current
                // page minus one is, and the rest keep the layout's default image.
                boolean selected = slides.size() == 1 ? true : false;
                if (slides.size() > 1 && viewPager.getCurrentItem() - 1 == i) {
                    selected = true;
                }
                if (selected) {
                    ImageView imageView = (ImageView) mGroup.findViewById(R.id.iv_ind);
                    imageView.setImageDrawable(ThemeHelper.getTintDrawable(indicatorLayout.getResources().getDrawable(R.drawable.indicator_actived), ThemeHelper.getInstance().getColorAccent(), true));
                }
                mGroup.setAlpha(ThemeHelper.getInstance().getImgAlpha());
                // The id lets updateIndicator find this dot by slide index.
                mGroup.setId(i);
                indicatorLayout.addView(mGroup);
            }
        }

        private Runnable autoScrollTask;

    }

    public class SlidePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }

    /**
     * Affects every holder of this binder, because each auto-scroll run reads the flag.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
