package com.jalvanex.ithome.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 越界光晕着色，实现见 RecyclerViewUtils。
 */
public class EdgeGlowUtils {

    public static void setEdgeGlowColor(RecyclerView recyclerView, int color) {
        RecyclerViewUtils.setEdgeGlowColor(recyclerView, color);
    }
}
