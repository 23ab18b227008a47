package com.jalvanex.ithome.views.listener;

import androidx.viewpager.widget.ViewPager;

/**
 * A page change listener that reports a selection only once the pager has settled, and only when
 * the settled page differs from the one reported before. Pages passed on the way during a fling
 * are filtered out.
 */
public abstract class FilterOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private int selectedPosition = -1;
    private int reportedPosition = -1;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            report();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            report();
        }
    }

    private void report() {
        if (selectedPosition != -1 && selectedPosition != reportedPosition) {
            reportedPosition = selectedPosition;
            doOnPageSelected(selectedPosition);
        }
    }

    public abstract void doOnPageSelected(int position);
}
