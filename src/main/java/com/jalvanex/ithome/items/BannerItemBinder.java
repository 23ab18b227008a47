/*
 * Binds a slide-content holder to a single image-carousel row in a multi-type RecyclerView list.
 * The binder always inflates one layout. Each bind sizes the carousel from the screen width,
 * applies theme colours, sets an image adapter over the holder's slides and installs a click
 * listener. A click picks one of three destinations from the tapped slide's ids and then records a
 * tracking event. The host context must be an Activity that is also a LifecycleOwner, because
 * binding casts it to both.
 */
package com.jalvanex.ithome.items;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.adapters.ImageBannerAdapter;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.LapinSlideContent;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.LapinInfoActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

public class BannerItemBinder extends ItemViewBinder {

    /**
     * Reassigned on every bind from the row's view. The click listener reads this field at tap
     * time, so it holds the context of the most recent bind.
     */
    private Context context;
    /**
     * Refreshed from the theme on each bind and used there only to choose the height ratio.
     */
    private boolean noImage;

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.layout_banner};
    }

    @Override
    protected int getViewType(int i, @NonNull Object item) {
        return getViewType(i, (SlideContentHolder) item);
    }

    /**
     * Only one view type exists, so every slide holder maps to 0.
     */
    protected int getViewType(int i, @NonNull SlideContentHolder item) {
        return 0;
    }

    @Override
    protected int getLayoutId(int i, @NonNull Object item) {
        return getLayoutId(i, (SlideContentHolder) item);
    }

    protected int getLayoutId(int i, @NonNull SlideContentHolder item) {
        return R.layout.layout_banner;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        return createViewHolder(layoutInflater, viewGroup, i);
    }

    /**
     * Ignores i and always inflates the banner layout without attaching it, leaving the
     * RecyclerView to add the row.
     */
    protected BannerViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.layout_banner, viewGroup, false);

        return new BannerViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, boolean b) {
        bindBanner((BannerViewHolder) holder, (SlideContentHolder) item, b);
    }

    protected void bindBanner(@NonNull BannerViewHolder bannerViewHolder, @NonNull SlideContentHolder item, boolean b) {
        context = bannerViewHolder.itemView.getContext();
        noImage = ThemeHelper.getInstance().isNoImg();
        // When accessibility touch mode is on, auto-looping is turned off further down, so the
        // carousel stays still in that mode.
        boolean isAccessibilityTouchEnabled = CommonUtils.isAccessibilityTouchEnabled((Activity) context);
        int screenWidth = CommonUtils.getScreenWidth(context);

        // Height is the usable width (screen minus both side margins) divided by a ratio, which
        // gives a flatter strip in no-image mode. For example, 1080 px wide with a 40 px margin
        // leaves 1000 px: that is 400 px with 2.5, and 263 px with 3.8 after truncation.
        float heightRatio = noImage ? 3.8f : 2.5f;
        final int bannerHeight = (int) ((screenWidth - (int) context.getResources().getDimension(R.dimen.common_margin_left_right) * 2) / heightRatio);
        List<LapinSlideContent> items = item.getItems();

        // A null or empty slide list hides the carousel with GONE, yet the adapter below is still
        // created over the same list.
        bannerViewHolder.banner.setVisibility(items != null && !items.isEmpty() ? View.VISIBLE : View.GONE);
        bannerViewHolder.banner.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

        // The cast requires the banner's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerViewHolder.banner.getLayoutParams();
        layoutParams.height = bannerHeight;
        bannerViewHolder.banner.setLayoutParams(layoutParams);
        bannerViewHolder.itemView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

        // Registers the carousel with the host as a lifecycle observer and tints the circle
        // indicator with the theme accent.
        bannerViewHolder.banner.setAdapter(new ImageBannerAdapter(item.getItems()))
                .addBannerLifecycleObserver(((LifecycleOwner) context)).setIndicator(new CircleIndicator(context))
                .setIndicatorSelectedColor(ThemeHelper.getInstance().getColorAccent())
                .isAutoLoop(!isAccessibilityTouchEnabled)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        handleLapinBannerClick((LapinSlideContent) data);
                    }

                    // Chooses a destination by precedence. A nonzero product id wins, then a
                    // nonzero news id, and the slide's URL is opened only when both are 0. For
                    // example, product id 0 and news id 57 opens the news page for 57.
                    private void handleLapinBannerClick(LapinSlideContent slideContent) {
                        final int ACTION_LAPIN_IN_APP = 1;
                        final int ACTION_NEWS_IN_APP = 2;
                        final int ACTION_OUT_APP = 3;
                        int action = 0;
                        int id = 0;
                        id = slideContent.getProductid();
                        if (id == 0) {
                            id = slideContent.getNewsid();
                            if (id == 0) {
                                action = ACTION_OUT_APP;
                            } else {
                                action = ACTION_NEWS_IN_APP;
                            }
                        } else {
                            action = ACTION_LAPIN_IN_APP;
                        }
                        switch (action) {
                            case ACTION_LAPIN_IN_APP:
                                // Builds a minimal content object from the slide's purchase
                                // fields, converts the numeric product id to a string, and passes
                                // it along with the constant 1.
                                int pid = slideContent.getProductid();
                                LapinContent lapinContent = new LapinContent();
                                lapinContent.setProductid(String.valueOf(pid));
                                lapinContent.setBuyUrl(slideContent.getBuyUrl());
                                lapinContent.setQuanUrl(slideContent.getQuanUrl());
                                lapinContent.setAdzoneId(slideContent.getAdzoneId());
                                LapinInfoActivity.startWithContent(context, lapinContent, 1);
                                break;
                            case ACTION_NEWS_IN_APP:
                                // Here id holds the news id, because it was reassigned after the
                                // product id was found to be 0.
                                NewsInfoActivity.startWithNewsId(context, id);
                                break;
                            case ACTION_OUT_APP:
                                UriJumpHelper.handleJump((Activity) context, slideContent.getUrl());
                                break;
                            default:
                                break;
                        }
                        // Runs after every branch, including the outside-app jump, with the fixed
                        // event code "310" and an empty value.
                        EventTracker.sendEventWithValue(Utils.getApp(), "310", "");
                    }
                });
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        Banner banner;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
        }
    }

}
