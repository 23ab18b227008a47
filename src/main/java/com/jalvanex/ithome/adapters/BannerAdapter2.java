/*
 * Drives a looping banner carousel: a ViewPager inside a CardView, a row of indicator dots, and a
 * timed auto-advance. With more than one item the adapter exposes two extra pages, a copy of the
 * last item at position 0 and a copy of the first at the end, and onPageSelected quietly jumps
 * from those copies to the matching real page. A Handler re-posts autoScrollRunnable every four
 * seconds; page selection, scroll-state changes, attach/detach and notifyDataSetChanged each
 * cancel and reschedule it. updateLayout sizes pager and card from the root width and reruns when
 * that width or the no-image mode changes; setItems rebuilds the dots and then forces every page
 * to be recreated.
 */
package com.jalvanex.ithome.adapters;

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

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.util.List;
import java.util.Map;

/**
 * 轮播图
 */
public class BannerAdapter2 extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private Context context;
    private List<Map<String, String>> items;
    private View rootView;

    /**
     * Set by touchListener while a finger is down or moving on a page; the auto-scroll runnable
     * skips advancing while it is true but keeps rescheduling itself.
     */
    private boolean slideTouched = false;
    /**
     * When false the runnable still ticks every four seconds but never advances, so setting it
     * back to true resumes scrolling without a restart.
     */
    private boolean autoPlay = true;
    private boolean isWide = false;
    /**
     * Id of the highlighted dot, which equals the real item index; -1 means none, so the first
     * updateIndicator call only lights the new dot.
     */
    private int currentIndicator = -1;
    private Handler handler;
    private Runnable autoScrollRunnable;
    private LayoutInflater inflater;
    private boolean isTablet;
    /**
     * Cached no-image theme flag; instantiateItem compares it with the live theme value and reruns
     * updateLayout when they differ, since page height depends on it.
     */
    private boolean noImg;
    /**
     * Count of getItemPosition calls that still answer POSITION_NONE after notifyDataSetChanged,
     * so each existing page is destroyed and rebuilt instead of reused with stale content.
     */
    private int mPendingRefresh = 0;

    private CardView cardView;
    private ViewPager viewPager;

    private RelativeLayout bottomLayout;

    private LinearLayout indicatorLayout;

    /**
     * Only records touch state for the auto-scroll runnable; returning false lets the event carry
     * on to the ViewPager's swipe handling and the page's click listener.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                slideTouched = true;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                slideTouched = false;
            }
            Logger.logError("TAG", "slideOnTouch: " + slideTouched);
            return false;
        }
    };
    private static final float BASE_SCALE = 1f;
    private static String defaultText = "";

    public class DepthPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }

    /**
     * Height is width divided by scale. Example, narrow: width 1080px, side margin 40px, so
     * parentWidth 1000 and height 400 at scale 2.5. Wide: width 2000px, density 2, so parentWidth
     * 1920, height 720/2.5=288, pageWidth 720, ml=(1920-720)/2=600, and the pager becomes 720 wide
     * at left margin 600. With clipping off, neighbour pages show beside it, 25dp apart, because
     * BASE_SCALE 1 zeroes the subtracted term.
     */
    private void updateLayout() {
        int screenWidth = rootView.getWidth();
        // Before the first layout pass, as when called from the constructor, the root width is 0,
        // so the screen width is used instead.
        if (screenWidth == 0) screenWidth = CommonUtils.getScreenWidth(context);
        float ratio = (float) CommonUtils.getDisplayWidth(context) * 1.0f / (float) CommonUtils.getScreenHeight(context);
        // Wide when display width over screen height exceeds 0.75, or the available width is above
        // 500dp.
        boolean wide = (ratio > (float) 0.75) || CommonUtils.pxToDp(context, screenWidth) > 500;
        // Text-only banners use a flatter 3.8:1 width-to-height ratio instead of 2.5:1.
        float scale = noImg ? 3.8f : 2.5f;
        int parentWidth = screenWidth - (int) context.getResources().getDimension(R.dimen.common_margin_left_right) * 2;
        int parentHeight = (int) (parentWidth / scale);
        if (wide) {
            //宽屏宽度固定
            isWide = true;
            viewPager.setClipChildren(false);
            cardView.setClipToPadding(false);
            cardView.setClipChildren(false);
            parentHeight = (int) (CommonUtils.dpToPx(context, 360f) / scale);
            int pageMargin = CommonUtils.dpToPx(context, 25f) - (int) ((1 - BASE_SCALE) * parentWidth / 2);
            float pageWidth = parentHeight * scale;
            int ml = (int) (parentWidth - pageWidth) / 2;
            // Caps each side margin at one page width, so a very wide screen does not push the
            // pager into a sliver.
            if (ml > pageWidth) ml = (int) pageWidth;
            viewPager.setPageMargin(pageMargin);
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            layout.width = parentWidth - ml * 2;
            layout.height = parentHeight;
            layout.setMargins(ml, 0, 0, 0);
            viewPager.setLayoutParams(layout);
        } else {
            isWide = false;
            viewPager.setClipChildren(true);
            cardView.setClipToPadding(true);
            cardView.setClipChildren(true);
            viewPager.setPageMargin(0);
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            layout.width = parentWidth;
            layout.height = parentHeight;
            layout.setMargins(0, 0, 0, 0);
            viewPager.setLayoutParams(layout);
        }
        // The card always takes the full parentWidth; in wide mode only the pager inside it is
        // narrowed and offset.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        layout.width = parentWidth;
        layout.height = parentHeight;
        layout.setMargins(0, CommonUtils.dpToPx(context, 15f), 0, CommonUtils.dpToPx(context, 8f));
        cardView.setLayoutParams(layout);
    }

    /**
     * Creates one dot per real item, with view ids 0..n-1 so updateIndicator can find them by item
     * index. The lit dot is the only one for a single item, otherwise the one at the pager's
     * current position minus one, because position 0 holds the leading copy.
     */
    private void rebuildIndicators() {
        indicatorLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            FrameLayout frameLayout =
                    (FrameLayout) inflater.inflate(R.layout.slide_ind, indicatorLayout, false);
            boolean flag = items.size() == 1;
            if (items.size() > 1 && viewPager.getCurrentItem() - 1 == i) flag = true;
            if (flag) {
                ImageView iv_ind = frameLayout.findViewById(R.id.iv_ind);
                iv_ind.setImageDrawable(ThemeHelper.getTintDrawable(
                        indicatorLayout.getResources().getDrawable(
                                R.drawable.indicator_actived),
                        ThemeHelper.getInstance().getColorAccent(), true));
            }
            frameLayout.setId(i);
            indicatorLayout.addView(frameLayout);
        }
    }

    /**
     * Takes a real item index: tints the new dot with the accent colour and resets the previous
     * one with the unactive drawable; it returns early when nothing changed.
     */
    private void updateIndicator(int position) {
        if (currentIndicator == position) return;
        ViewGroup viewGroup = indicatorLayout.findViewById(position);
        if (viewGroup != null) {
            ImageView iv_ind = viewGroup.findViewById(R.id.iv_ind);
            iv_ind.setImageDrawable(
                    ThemeHelper.getTintDrawable(viewGroup.getContext().getResources().getDrawable(R.drawable
                            .indicator_actived), ThemeHelper.getInstance().getColorAccent(),
                            true));
        }
        viewGroup = indicatorLayout.findViewById(currentIndicator);
        if (viewGroup != null) {
            ImageView iv_ind = viewGroup.findViewById(R.id.iv_ind);
            iv_ind.setImageDrawable(
                    ThemeHelper.getTintDrawable(viewGroup.getContext().getResources().getDrawable(R.drawable
                    .indicator_unactive), -1, true));
        }
        currentIndicator = position;
    }

    /**
     * Same page count as getCount; for items A,B,C it is 5, laid out as C,A,B,C,A.
     */
    private int getLoopCount() {
        if (items.size() > 1) return items.size() + 2;
        else return items.size();
    }

    /**
     * rootView must contain card_slide, vp_slide, ll_bot and rg_indicator, and its context must be
     * an Activity because of the cast below. Layout is sized once immediately, then again on width
     * changes.
     */
    @SuppressLint("ClickableViewAccessibility")
    public BannerAdapter2(View rootView, List<Map<String, String>> items) {
        context = rootView.getContext();

        this.items = items;
        this.rootView = rootView;
        cardView = rootView.findViewById(R.id.card_slide);
        viewPager = rootView.findViewById(R.id.vp_slide);

        bottomLayout = this.rootView.findViewById(R.id.ll_bot);

        indicatorLayout = this.rootView.findViewById(R.id.rg_indicator);

        inflater = LayoutInflater.from(this.rootView.getContext());
        handler = new Handler();

        isTablet = CommonUtils.isAccessibilityTouchEnabled((Activity) context);
        noImg = ThemeHelper.getInstance().isNoImg();

        updateLayout();

        // Only a width change reruns updateLayout, since every size it computes derives from the
        // width.
        this.rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                boolean horizontalChanged = right - left != oldRight - oldLeft;
                if (horizontalChanged) updateLayout();
                int height = bottom - top;
                int oldHeight = oldBottom - oldTop;
            }
        });
        //离开界面时停止轮播，回到界面时恢复
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before posting ensures a reattach never leaves two timer chains running
                // in parallel.
                handler.removeCallbacks(autoScrollRunnable);
                if (!isTablet && items.size() > 1) handler.postDelayed(autoScrollRunnable, 4 * 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(autoScrollRunnable);
            }
        });

        // Keeps two pages built on each side, so in wide mode the visible neighbour pages already
        // exist.
        viewPager.setOffscreenPageLimit(2);

        //设置滚动监听器
        viewPager.addOnPageChangeListener(this);
        viewPager.setPageTransformer(true, new DepthPageTransformer());

        //设置自动轮播
        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                // When the pager is not attached the runnable returns without re-posting, ending
                // the chain; onViewAttachedToWindow starts it again.
                if (viewPager.getWindowToken() == null) return;
                if (autoPlay && !slideTouched && getCount() > 1) {
                    int position = viewPager.getCurrentItem() + 1;
                    // Wraps past the last page to 1, the first real item; with 3 items (count 5),
                    // from index 4 the next would be 5, so it becomes 1.
                    if (position > getCount() - 1) position = 1;
                    viewPager.setCurrentItem(position, true);
                }
                // Re-posts even while paused or touched, so the banner resumes by itself once
                // autoPlay or touch state allows.
                handler.postDelayed(this, 4 * 1000);
            }
        };

        // An empty list hides both the card and the bottom bar.
        cardView.setVisibility(!this.items.isEmpty() ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(this.items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setAutoPlay(boolean auto) {
        autoPlay = auto;
    }

    @Override
    public int getCount() {
        // More than one item adds the two copy pages: 3 items give 5 pages, 1 item gives 1, 0
        // gives 0.
        if (items.size() > 1) return items.size() + 2;
        else return items.size();
    }

    /**
     * 回收页面
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * 初始化一个页面
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        boolean flag = ThemeHelper.getInstance().isNoImg();
        if (noImg != flag) {
            noImg = flag;
            updateLayout();
        }
        View rootView;
        int r = flag ? R.layout.layout_banner_item_img_no : R.layout.layout_banner_item_img;
        rootView = LayoutInflater.from(context).inflate(r, container, false);
        try {
            // 首尾各多一页用于循环滚动
            Map<String, String> map;
            // Maps a pager position to an item: with A,B,C and 5 pages, 0 shows C, 4 shows A, and
            // 2 shows items.get(1), B.
            if (items.size() > 1) {
                if (position == 0) map = items.get(items.size() - 1);
                else if (position == getCount() - 1) map = items.get(0);
                else map = items.get(position - 1);
            } else map = items.get(position);

            if (!flag) {
                String url = map.get("image");
                if (TextUtils.isEmpty(url)) url = "?6" + System.currentTimeMillis();
                ImageLoader.getInstance().displayImageWithPlaceholder(context, url,
                        (ImageView) rootView.findViewById(R.id.iv_pic));
            } else {
                ((TextView) rootView.findViewById(R.id.tv_title)).setText(map.get("title"));
            }
            TextView type = rootView.findViewById(R.id.tv_type);
            String typeText = map.get("newstype");
            if (!TextUtils.isEmpty(typeText)) {
                type.setVisibility(View.VISIBLE);
                type.setText(typeText);
                type.setBackgroundColor(getTagColor(typeText));
            } else type.setVisibility(View.GONE);
            rootView.setOnTouchListener(touchListener);
            // The item map is stored as the tag so clickListener can read its link and live flag.
            rootView.setTag(map);
            rootView.setOnClickListener(clickListener);
            rootView.setContentDescription(map.get("title"));
        } catch (Exception ignored) {
        }
        // Title colours are applied outside the try, so the no-image page is themed whichever
        // binding step above stopped.
        if (flag) {
            View view = rootView.findViewById(R.id.tv_title);
            view.setBackgroundColor(!ThemeHelper.getInstance().isColorReverse() ?
                    ThemeHelper.getInstance().getContentBackgroundColor() : Color.parseColor(""));
            ((TextView) rootView.findViewById(R.id.tv_title))
                    .setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
        }
        container.addView(rootView);
        return rootView;
    }


    /**
     * 复写该方法，即每次更新数据都会执行的方法
     */
    @Override
    public int getItemPosition(Object object) {
        // Each call consumes one pending refresh; once the count reaches zero, pages fall back to
        // the default answer and are kept.
        if (mPendingRefresh > 0) {
            mPendingRefresh--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * 设置新数据
     */
    public void setItems(List<Map<String, String>> items) {
        // Dots are rebuilt before notifyDataSetChanged, so rebuildIndicators reads the pager's
        // position from before the refresh.
        this.items = items;
        rebuildIndicators();
        // 刷新ViewPager的个数
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Arms one POSITION_NONE answer per page of the new list before the base class queries the
        // pages.
        mPendingRefresh = getCount();
        super.notifyDataSetChanged();
        // After the refresh, a pager resting on a copy page is moved to the matching real page
        // without animation; a single item pins position 0 and dot 0.
        if (items.size() > 1) {
            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(1, false);
            } else if (viewPager.getCurrentItem() == getCount() - 1) {
                viewPager.setCurrentItem(getCount() - 2, false);
            }
        } else if (items.size() == 1) {
            currentIndicator = 0;
            viewPager.setCurrentItem(0, false);
        }

        // Restarts the four-second countdown from now, only when there is something to scroll.
        if (!isTablet) {
            handler.removeCallbacks(autoScrollRunnable);
            if(items.size() >1) handler.postDelayed(autoScrollRunnable, 4 * 1000);
        }
    }

    @ColorInt
    private int getTagColor(String type) {
        switch (type) {
            case "视频":
                return Color.parseColor("");
            case "投票":
                return Color.parseColor("");
            case "广告":
                return Color.parseColor("");
            case "辣品":
                return Color.parseColor("");
            default:
                return Color.parseColor("");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Only loop mode needs fixing up. The 50ms delay lets the scroll to a copy page settle,
        // and jumping without animation makes the swap to the real page invisible.
        if (items.size() > 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (position == getCount() - 1) {
                        viewPager.setCurrentItem(1, false);
                    } else if (position == 0) {
                        viewPager.setCurrentItem(getCount() - 2, false);
                    }
                }
            }, 50L);
            // Converts the pager position to an item index: with 3 items, position 4 gives 0,
            // position 0 gives 2, position 2 gives 1.
            updateIndicator(position == getLoopCount() - 1 ? 0 :
                    (position == 0 ? getLoopCount() - 2 : position - 1));
            if (!isTablet) {
                handler.removeCallbacks(autoScrollRunnable);
                if(items.size() >1) handler.postDelayed(autoScrollRunnable, 4 * 1000);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        //手指长时间按压滚动状态改变时结束轮播
        if (i == 1) handler.removeCallbacks(autoScrollRunnable); // 手指按住，滚动开始
        //恢复轮播
        else if (i == 0 && !isTablet) {
            handler.removeCallbacks(autoScrollRunnable);
            if(items.size() >1) handler.postDelayed(autoScrollRunnable, 4 * 1000);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Digit-only links are article ids: they open LiveActivity when the map has a "live" key and
     * the enterNewLive preference (default true) is on, otherwise NewsInfoActivity. Any other
     * link, or a digit string too long for an int, goes to UriJumpHelper; an empty link becomes
     * defaultText first. The event is sent after every click.
     */
    private View.OnClickListener clickListener = new SafeClickListener() {
        @Override
        public void doClick(View view) {
            Map<String, String> map = (Map<String, String>) view.getTag();
            String linkString = map.get("link");
            if (TextUtils.isEmpty(linkString)) linkString = defaultText;
            try {
                if (CommonUtils.isDigitsOnly(linkString)) {
                    int link = Integer.parseInt(linkString);
                    if (map.containsKey("live")&& (boolean) SharePrefUtils.getPreference(context,"enterNewLive", true)) {
                        LiveActivity.start(context,link);
                    } else NewsInfoActivity.startWithNewsId(context, link);
                } else {
                    UriJumpHelper.handleJump(context, linkString);
                }
            } catch (Exception e) {
                UriJumpHelper.handleJump(context, linkString);
            }
            EventTracker.sendEventWithValue(context.getApplicationContext(),
                    "151", "");
        }
    };
}
