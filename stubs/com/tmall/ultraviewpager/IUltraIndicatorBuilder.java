// Stand-in for UltraViewPager (com.tmall.ultraviewpager.IUltraIndicatorBuilder): only the support-library build
// 1.0.7.8 is served, and the app hands it androidx PagerAdapters.
package com.tmall.ultraviewpager;

/** Configures the page indicator dots; build() shows them. */
public interface IUltraIndicatorBuilder {
    IUltraIndicatorBuilder setFocusColor(int focusColor);

    IUltraIndicatorBuilder setNormalColor(int normalColor);

    IUltraIndicatorBuilder setRadius(int radius);

    IUltraIndicatorBuilder setGravity(int gravity);

    IUltraIndicatorBuilder setIndicatorPadding(int indicatorPadding);

    IUltraIndicatorBuilder setMargin(int left, int top, int right, int bottom);

    void build();
}
