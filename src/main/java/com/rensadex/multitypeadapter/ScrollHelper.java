/*
 * Replaces a RecyclerView's edge-effect factory so that each over-scroll glow it creates is tinted
 * with one color; a null list is ignored.
 */
package com.rensadex.multitypeadapter;

import android.widget.EdgeEffect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolling helpers of the list library.
 */
public class ScrollHelper {

    /**
     * Tints the over-scroll glow of the list.
     */
    public static void applyColor(RecyclerView recyclerView, final int color) {
        if (recyclerView == null) {
            return;
        }
        // The list asks the factory for each edge direction, so every edge gets its own EdgeEffect
        // carrying the captured color.
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
                EdgeEffect edgeEffect = new EdgeEffect(view.getContext());
                edgeEffect.setColor(color);
                return edgeEffect;
            }
        });
    }

}
