/*
 * Drives a ViewPager of slide pages and also listens to it, keeping a caption and a row of
 * indicator dots outside the pager in step with the selected page. Each page is inflated on demand
 * with either a picture or a title, depending on the no-image setting. A click on a page routes to
 * a product page, a news page or a URL. The caption and the dots live in rootView and are shared
 * by every page. selectPage updates them at construction, after setSlides, and from
 * onPageSelected. setSlides rebuilds the dots only when the list really differs.
 */
package com.jalvanex.ithome.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.LapinSlideContent;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.LapinInfoActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LapinSlidePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * The container of the page dots. It is looked up again from rootView on each rebuild.
     */
    private LinearLayout indicatorLayout;
    private List<LapinSlideContent> slides;
    /**
     * The index of the dot currently enlarged. A value of -1 means none, which makes the next
     * selectPage skip the shrink step, because findViewById(-1) finds no view.
     */
    private int currentPosition = -1;
    private ViewPager pager;
    private Context context;
    /**
     * typeView and titleView are looked up in rootView, not in a page, and show the caption of
     * whichever slide is selected.
     */
    private TextView typeView;
    private TextView titleView;
    private View rootView;
    private com.nostra13.universalimageloader.core.DisplayImageOptions pageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.slide_pic_placeholder)
            .showImageForEmptyUri(R.drawable.slide_pic_placeholder)
            .showImageOnFail(R.drawable.slide_pic_placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500, true, true, false))
            .build();

    /**
     * rootView must contain tv_type, tv_title and rg_indicator, and the list must hold at least
     * one slide, since construction ends by selecting page 0.
     */
    public LapinSlidePagerAdapter(Context context, ViewPager pager, List<LapinSlideContent> lapinSlideContents, View rootView) {
        this.context = context;
        this.pager = pager;
        this.slides = lapinSlideContents;
        this.rootView = rootView;
        this.typeView = rootView.findViewById(R.id.tv_type);
        this.titleView = rootView.findViewById(R.id.tv_title);
        initIndicators();

    }

    public void setSlides(List<LapinSlideContent> lapinSlideContents) {
        // Lists are compared with equals, so a new list with equal elements takes the short path
        // and only refreshes the pages.
        if (!this.slides.equals(lapinSlideContents)) {
            this.slides = lapinSlideContents;
            // Resetting to -1 before rebuilding means the new first dot grows from its normal size
            // and no dot from the old list is shrunk.
            currentPosition = -1;
            indicatorLayout.removeAllViews();
            initIndicators();
            // Because getItemPosition answers POSITION_NONE, this recreates every page from the
            // new list.
            notifyDataSetChanged();
            // Jumping to page 0 without animation lines the pager up with the caption and dot that
            // initIndicators has just selected.
            pager.setCurrentItem(0, false);
            return;
        }
        // For the same list the pages are still rebuilt, so changes inside the slides appear, but
        // the caption and dots stay as they are.
        notifyDataSetChanged();
    }

    /**
     * Dots are built from the current list, at construction and when setSlides brings another
     * list. Each dot's id is its index, so selectPage finds it with findViewById(position). At
     * least one slide is required, because selectPage(0) reads slides.get(0).
     */
    private void initIndicators() {
        indicatorLayout = rootView.findViewById(R.id.rg_indicator);
        final int SIZE = CommonUtils.dpToPx(context, 7.0f);
        for (int i = 0; i < slides.size(); i++) {
            LinearLayout wrapperLinearLayout = new LinearLayout(context);
            wrapperLinearLayout.setMinimumWidth(SIZE / 2);
            View ind = View.inflate(context, R.layout.slide_ind, null);
            ind.setId(i);
            // In color-reverse mode each dot is dimmed to 60% opacity, as the slide pictures are.
            if (ThemeHelper.getInstance().isColorReverse())
                ind.setAlpha(0.6f);
            indicatorLayout.addView(ind);
        }
        selectPage(0);
    }

    private void selectPage(int position){
        // The caption is rewritten on every call, even when the position hasn't changed. A null
        // title shows as empty text.
        String topWord = slides.get(position).getTitle();
        if (topWord == null) topWord = "";
        titleView.setText(topWord);
        typeView.setVisibility(View.GONE);

        // Animation runs only on a real change of page. For example, moving from page 2 to 3 grows
        // dot 3 from 1.0 to 1.5 times its size and shrinks dot 2 from 1.5 back to 1.0, together
        // over 300 ms with deceleration.
        if(currentPosition != position) {
            List<Animator> animators = new ArrayList<>();
            View current = indicatorLayout.findViewById(position);
            if (current != null) {
                ObjectAnimator growX = ObjectAnimator.ofFloat(current, "scaleX", 1.0f, 1.5f);
                ObjectAnimator growY = ObjectAnimator.ofFloat(current, "scaleY", 1.0f, 1.5f);
                animators.add(growX);
                animators.add(growY);
            }
            View previous = indicatorLayout.findViewById(currentPosition);
            if (previous != null) {
                ObjectAnimator shrinkX = ObjectAnimator.ofFloat(previous, "scaleX", 1.5f, 1f);
                ObjectAnimator shrinkY = ObjectAnimator.ofFloat(previous, "scaleY", 1.5f, 1f);
                animators.add(shrinkX);
                animators.add(shrinkY);
            }
            // On the first selection only the grow pair exists. If neither dot is found, no
            // animator set is started.
            if (!animators.isEmpty()) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animators);
                animatorSet.setDuration(300);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.start();
            }
            currentPosition = position;
        }
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view;
        // The layout is chosen per page when the page is created, so a change to the no-image
        // setting shows only as pages are rebuilt.
        if (!ThemeHelper.getInstance().isNoImg()) {
            view = View.inflate(context, R.layout.slide_item, null);
            ImageView picView = view.findViewById(R.id.iv_pic);
            if (ThemeHelper.getInstance().isColorReverse())
                picView.setAlpha(0.6f);
            String imgUrl = slides.get(position).getPicture();
            if (TextUtils.isEmpty(imgUrl))
                imgUrl = "?6" + System.currentTimeMillis();
            ImageLoader.getInstance().displayImageWithPlaceholder(context, imgUrl, picView);
        } else {
            view = View.inflate(context, R.layout.slide_item_noimg, null);
            TextView tv_title = view.findViewById(R.id.tv_title);
            tv_title.setText(slides.get(position).getTitle());
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide is read at click time by the captured position, so it comes from
                // whatever list slides holds at that moment.
                LapinSlideContent lapinSlideContent = slides.get(position);
                int productId = lapinSlideContent.getProductid();
                int newsId = productId == 0 ? lapinSlideContent.getNewsid() : 0;
                // A nonzero product id wins, then a nonzero news id, then the slide's URL. For
                // example, productid 0 and newsid 42 give newsId 42 and jumpType 2, which opens
                // the news page for 42.
                int jumpType = productId == 0 ? (newsId == 0 ? 3 : 2) : 1;
                switch (jumpType) {
                    case 1: // launch product info
                        int pid = lapinSlideContent.getProductid();
                        LapinInfoActivity.startByProductId(context, pid);
                        break;
                    case 2://news
                        NewsInfoActivity.startWithNewsId(context, newsId);
                        break;
                    case 3://url
                        // This branch casts the context to Activity, so the adapter must be built
                        // with an Activity if any slide can fall through to its URL.
                        UriJumpHelper.handleJump((Activity) context, lapinSlideContent.getUrl());
                        break;
                }
                // The tracking event is sent after every click, whichever branch ran.
                EventTracker.sendEventWithValue(context.getApplicationContext(), "310", "");
            }
        });

        container.addView(view);
        // The page view itself is the key object. That is why isViewFromObject compares by
        // identity and destroyItem casts the object back to a View.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageSelected(int position) {
        // For the caption and dots to follow swipes, this adapter has to be registered with the
        // pager as its page change listener.
        selectPage(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone forces the pager to destroy and rebuild all pages on each
        // notifyDataSetChanged, which is how setSlides refreshes them.
        return POSITION_NONE;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
