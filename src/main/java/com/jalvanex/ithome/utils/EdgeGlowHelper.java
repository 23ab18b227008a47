/*
 * Forwards edge-glow tinting for a RecyclerView, ViewPager or NestedScrollView to the matching
 * RecyclerViewUtils overload, where a null view is ignored.
 */
package com.jalvanex.ithome.utils;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * 越界光晕着色，实现见 RecyclerViewUtils。
 */
public class EdgeGlowHelper {

    /**
     * For a RecyclerView this also installs an edge effect factory, so glows created later take
     * the colour too.
     */
    public static void setEdgeGlowColor(RecyclerView recyclerView, int color) {
        RecyclerViewUtils.setEdgeGlowColor(recyclerView, color);
    }

    public static void setEdgeGlowColor(ViewPager viewPager, int color) {
        RecyclerViewUtils.setEdgeGlowColor(viewPager, color);
    }

    public static void setEdgeGlowColor(NestedScrollView scrollView, int color) {
        RecyclerViewUtils.setEdgeGlowColor(scrollView, color);
    }
}
