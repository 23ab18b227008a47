/*
 * Runs a non-looping slide carousel where page i shows item i, and keeps a shared title, type
 * label and indicator-dot row in rootView in step with the selected page. The adapter is also its
 * own page-change listener: onPageSelected feeds updatePage, which rewrites the shared texts and
 * animates the new dot up to 1.5x while shrinking the previous one. setData rebuilds the dots only
 * when the list differs by equals, and getItemPosition returning POSITION_NONE makes every
 * notifyDataSetChanged recreate all pages.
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
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SlideAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private Context context;
    private List<Map<String, String>> items;
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    private TextView typeView;
    private TextView titleView;
    private View rootView;
    private LinearLayout indicatorLayout;
    /**
     * Index of the enlarged dot; -1 means none, so the next updatePage only grows the new dot with
     * nothing to shrink.
     */
    private int currentPosition = -1;

    /**
     * rootView must contain tv_type, tv_title and rg_indicator; buildIndicators at the end shows
     * item 0 in the shared texts.
     */
    SlideAdapter(Context context, List<Map<String, String>> items, View rootView) {
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.drawable.slide_pic_placeholder).showImageForEmptyUri(R.drawable
                .slide_pic_placeholder)
                .showImageOnFail(R.drawable.slide_pic_placeholder).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500, true,
                        true, false)).build();
        this.context = context;
        this.items = items;
        this.rootView = rootView;
        typeView = rootView.findViewById(R.id.tv_type);
        titleView = rootView.findViewById(R.id.tv_title);
        buildIndicators();
    }

    /**
     * Only a list that is not equal to the current one resets the selection and rebuilds the dots,
     * but pages are refreshed in every case.
     */
    public void setData(List<Map<String, String>> items) {
        if (!this.items.equals(items)) {
            this.items = items;
            currentPosition = -1;
            buildIndicators();
        }
        notifyDataSetChanged();
    }

    /**
     * Dots get ids 0..n-1 so updatePage can look them up by item index; under colour reverse they
     * are dimmed to 0.6 alpha.
     */
    private void buildIndicators() {
        indicatorLayout = rootView.findViewById(R.id.rg_indicator);
        indicatorLayout.removeAllViews();
        int dp7 = CommonUtils.dpToPx(context, 7);
        for (int i = 0; i < items.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setMinimumWidth(dp7 / 2);
            View view = View.inflate(context, R.layout.slide_ind, null);
            view.setId(i);
            if (ThemeHelper.getInstance().isColorReverse()) {
                view.setAlpha(0.6f);
            }
            indicatorLayout.addView(view);
        }
        // With an empty list items.get(0) throws inside updatePage and is caught, leaving the
        // shared texts unchanged.
        updatePage(0);
    }

    private void updatePage(int position) {
        try {
            String title = items.get(position).get("title");
            String type = items.get(position).get("newstype");
            if (title == null) title = "";
            titleView.setText(title);
            if (!TextUtils.isEmpty(type)) {
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(type);
            } else typeView.setVisibility(View.GONE);

            // Animation runs only on a real change, enlarging the new dot and shrinking the old
            // one together over 300ms.
            if (currentPosition != position) {
                List<Animator> list = new ArrayList<>();
                View views = indicatorLayout.findViewById(position);
                if (views != null) {
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(views, "scaleX", 1.0f, 1.5f);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(views, "scaleY", 1.0f, 1.5f);
                    list.add(animator1);
                    list.add(animator2);
                }
                views = indicatorLayout.findViewById(currentPosition);
                if (views != null) {
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(views, "scaleX", 1.5f, 1.0f);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(views, "scaleY", 1.5f, 1.0f);
                    list.add(animator1);
                    list.add(animator2);
                }
                if (!list.isEmpty()) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(list);
                    animatorSet.setDuration(300);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.start();
                }
                currentPosition = position;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view;
        // The no-image mode is read from the theme on every page build, so a theme switch followed
        // by a refresh changes the layout.
        if (!ThemeHelper.getInstance().isNoImg()) {
            view = View.inflate(context, R.layout.slide_item, null);
            ImageView imageView = view.findViewById(R.id.iv_pic);
            if (ThemeHelper.getInstance().isColorReverse()) {
                imageView.setAlpha(0.6f);
            }
            ImageLoader.getInstance().displayImage(context, items.get(position).get("image"),
                    imageView);
        } else {
            view = View.inflate(context, R.layout.slide_item_noimg, null);
            TextView textView = view.findViewById(R.id.tv_title);
            textView.setText(items.get(position).get("title"));
        }
        view.setContentDescription(items.get(position).get("title"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = items.get(position);
                String linkString = map.get("link");
                try {
                    // An empty link becomes id 0. A non-numeric link throws NumberFormatException
                    // and goes, unchanged, to UriJumpHelper, which requires the context to be a
                    // BaseActivity; LiveActivity requires an Activity.
                    int link = Integer.parseInt(TextUtils.isEmpty(linkString) ? "0" : linkString);
                    if (map.containsKey("live") && (boolean) SharePrefUtils.getPreference(context, "enterNewLive", true)) {
                        LiveActivity.start((Activity) context, link);
                    } else {
                        NewsInfoActivity.startWithNewsId(context, link);
                    }
                } catch (Exception e) {
                    UriJumpHelper.handleJump((BaseActivity) context, linkString);
                }
                EventTracker.sendEventWithValue(context.getApplicationContext(),
                        "151", "");
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {
        updatePage(i % items.size());
    }

    @Override
    public int getItemPosition(Object object) {
        // Always discarding pages makes notifyDataSetChanged rebuild each visible page with the
        // current items.
        return POSITION_NONE;
    }
}
