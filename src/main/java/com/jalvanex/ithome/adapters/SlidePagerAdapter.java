package com.jalvanex.ithome.adapters;

import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager adapter for slide banners that can turn its pager to the next page by itself. While
 * auto-scroll is on, the page advances every few seconds (wrapping to the first page after the
 * last); a touch-drag in progress postpones the next turn.
 */
public abstract class SlidePagerAdapter extends PagerAdapter {

    private static final long INTERVAL = 4000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScroll;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            int count = getCount();
            if (count > 1 && viewPager.getWindowToken() != null) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    protected SlidePagerAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (autoScroll && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    handler.removeCallbacks(turnPage);
                    handler.postDelayed(turnPage, INTERVAL);
                }
            }
        });
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        handler.removeCallbacks(turnPage);
        if (autoScroll) {
            handler.postDelayed(turnPage, INTERVAL);
        }
    }
}
