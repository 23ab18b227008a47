// Stand-in for UltraViewPager (com.tmall.ultraviewpager.UltraViewPagerIndicator): only the support-library build
// 1.0.7.8 is served. Draws one dot per page, the current page's dot in the focus colour.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class UltraViewPagerIndicator extends View implements IUltraIndicatorBuilder, ViewPager.OnPageChangeListener {
    private final UltraViewPager ultraViewPager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int focusColor = 0xFFFFFFFF;
    int normalColor = 0x80FFFFFF;
    int radius;
    int gravity;
    int indicatorPadding;
    int marginLeft, marginTop, marginRight, marginBottom;
    private int current;

    UltraViewPagerIndicator(Context context, UltraViewPager ultraViewPager) {
        super(context);
        this.ultraViewPager = ultraViewPager;
        this.radius = (int) (3 * context.getResources().getDisplayMetrics().density);
        this.indicatorPadding = radius * 2;
    }

    @Override
    public IUltraIndicatorBuilder setFocusColor(int focusColor) {
        this.focusColor = focusColor;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setIndicatorPadding(int indicatorPadding) {
        this.indicatorPadding = indicatorPadding;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    @Override
    public void build() {
        ultraViewPager.showIndicator(this);
    }

    private int pageCount() {
        PagerAdapter adapter = ultraViewPager.getViewPager().getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int w = count * radius * 2 + Math.max(0, count - 1) * indicatorPadding;
        setMeasuredDimension(w, radius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? focusColor : normalColor);
            float cx = radius + i * (radius * 2 + indicatorPadding);
            canvas.drawCircle(cx, radius, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
