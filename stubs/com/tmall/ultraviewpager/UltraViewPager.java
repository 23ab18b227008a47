// Stand-in for UltraViewPager (com.tmall.ultraviewpager.UltraViewPager): only the support-library build 1.0.7.8 is
// served, whose setAdapter takes the support PagerAdapter. An androidx ViewPager with timed auto-scroll and dots.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class UltraViewPager extends RelativeLayout {
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UltraViewPagerIndicator indicator;
    private int autoScrollInterval;
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = (viewPager.getCurrentItem() + 1) % adapter.getCount();
                viewPager.setCurrentItem(next, next != 0);
            }
            if (autoScrollInterval > 0) handler.postDelayed(this, autoScrollInterval);
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (indicator != null) indicator.requestLayout();
    }

    public PagerAdapter getAdapter() {
        return viewPager.getAdapter();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /** Moves to the next page every intervalInMillis ms until disableAutoScroll(). */
    public void setAutoScroll(int intervalInMillis) {
        handler.removeCallbacks(autoScrollTask);
        autoScrollInterval = intervalInMillis;
        if (intervalInMillis > 0) handler.postDelayed(autoScrollTask, intervalInMillis);
    }

    public void disableAutoScroll() {
        autoScrollInterval = 0;
        handler.removeCallbacks(autoScrollTask);
    }

    public IUltraIndicatorBuilder initIndicator() {
        disableIndicator();
        indicator = new UltraViewPagerIndicator(getContext(), this);
        return indicator;
    }

    public void disableIndicator() {
        if (indicator != null) {
            viewPager.removeOnPageChangeListener(indicator);
            removeView(indicator);
            indicator = null;
        }
    }

    void showIndicator(UltraViewPagerIndicator indicator) {
        if (indicator.getParent() != null) return;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int g = indicator.gravity;
        int vertical = g & android.view.Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = g & android.view.Gravity.HORIZONTAL_GRAVITY_MASK;
        lp.addRule(vertical == android.view.Gravity.TOP ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
        if (horizontal == android.view.Gravity.LEFT) lp.addRule(ALIGN_PARENT_LEFT);
        else if (horizontal == android.view.Gravity.RIGHT) lp.addRule(ALIGN_PARENT_RIGHT);
        else lp.addRule(CENTER_HORIZONTAL);
        lp.setMargins(indicator.marginLeft, indicator.marginTop, indicator.marginRight, indicator.marginBottom);
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(indicator);
        indicator.onPageSelected(viewPager.getCurrentItem());
    }

    /** Touching pauses auto-scroll; it resumes when the finger lifts. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScrollInterval > 0) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(autoScrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, autoScrollInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }
}
