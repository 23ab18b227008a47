/*
 * Tints the overscroll glow of RecyclerView, ViewPager and NestedScrollView, and for RecyclerView
 * also the scroll-bar thumb. EdgeEffect objects that already exist are reached by reflection on
 * the widgets' fields through tintFields, while a RecyclerView also gets an EdgeEffectFactory so
 * that glows created later start in the colour. Most public methods are alternative names that
 * forward to setEdgeGlowColor; applyScrollAccent and setScrollbarColor add a scroll listener or a
 * thumb drawable on top of it.
 */
package com.jalvanex.ithome.utils;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.EdgeEffect;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 滚动控件的越界光晕（EdgeEffect）和滚动条着色。
 */
public class RecyclerViewUtils {

    /**
     * 之后新建的光晕都用 color；已创建的光晕同时改色。
     */
    public static void setEdgeGlowColor(RecyclerView recyclerView, final int color) {
        // A null view is ignored by each setEdgeGlowColor overload, so the forwarding methods
        // inherit that.
        if (recyclerView == null) return;
        // The new factory replaces any earlier one and affects only glows created afterwards,
        // which is why the existing fields are tinted next.
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
                // The default effect is kept and only recoloured, so its size and behaviour stay
                // the same.
                EdgeEffect edgeEffect = super.createEdgeEffect(view, direction);
                edgeEffect.setColor(color);
                return edgeEffect;
            }
        });
        // Field names are looked up by reflection; a missing name or a glow not yet created is
        // skipped silently by tintFields.
        tintFields(RecyclerView.class, recyclerView, color, "mLeftGlow", "mTopGlow", "mRightGlow", "mBottomGlow");
    }

    public static void setEdgeGlowColor(ViewPager viewPager, int color) {
        if (viewPager == null) return;
        // Only glows present at call time are tinted here; nothing changes how glows made later
        // are coloured.
        tintFields(ViewPager.class, viewPager, color, "mLeftEdge", "mRightEdge");
    }

    public static void setEdgeGlowColor(NestedScrollView scrollView, int color) {
        if (scrollView == null) return;
        // As with ViewPager, only glows that exist at call time are recoloured, by field name.
        tintFields(NestedScrollView.class, scrollView, color, "mEdgeGlowTop", "mEdgeGlowBottom");
    }

    public static void setEdgeEffectColor(RecyclerView recyclerView, int color) {
        setEdgeGlowColor(recyclerView, color);
    }

    public static void setEdgeEffectColor(ViewPager viewPager, int color) {
        setEdgeGlowColor(viewPager, color);
    }

    public static void setEdgeEffectColor(NestedScrollView scrollView, int color) {
        setEdgeGlowColor(scrollView, color);
    }

    public static void setEdgeColor(ViewPager viewPager, int color) {
        setEdgeGlowColor(viewPager, color);
    }

    public static void setEdgeColor(NestedScrollView scrollView, int color) {
        setEdgeGlowColor(scrollView, color);
    }

    public static void setScrollEdgeColor(NestedScrollView scrollView, int color) {
        setEdgeGlowColor(scrollView, color);
    }

    public static void setScrollViewColor(NestedScrollView scrollView, int color) {
        setEdgeGlowColor(scrollView, color);
    }

    public static void applyAccentColor(RecyclerView recyclerView, int color) {
        setEdgeGlowColor(recyclerView, color);
    }

    public static void applyAccentColor(ViewPager viewPager, int color) {
        setEdgeGlowColor(viewPager, color);
    }

    public static void applyThemeColor(RecyclerView recyclerView, int color) {
        setEdgeGlowColor(recyclerView, color);
    }

    /**
     * 滚动时重新着色，跟随之后的强调色变化。
     */
    public static void applyScrollAccent(RecyclerView recyclerView, final int color) {
        if (recyclerView == null) return;
        setEdgeGlowColor(recyclerView, color);
        // Each call adds another listener and nothing here removes it, so calling this repeatedly
        // on one view stacks listeners.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // Re-runs setEdgeGlowColor with the colour captured at setup on every scroll state
                // change, installing the factory again and retinting existing glows.
                setEdgeGlowColor(view, color);
            }
        });
    }

    /**
     * 光晕和竖向滚动条（Android 10 起）都着色。
     */
    public static void setScrollbarColor(RecyclerView recyclerView, int color) {
        if (recyclerView == null) return;
        setEdgeGlowColor(recyclerView, color);
        // setVerticalScrollbarThumbDrawable exists from API 29 (Q); on older versions only the
        // glow is tinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable thumb = new GradientDrawable();
            thumb.setColor(color);
            // A 2 dp corner radius on a 3 dp wide thumb rounds its ends; the intrinsic height of 0
            // leaves the length to the scroll bar, which sets the thumb's bounds.
            thumb.setCornerRadius(CommonUtils.dpToPx(recyclerView.getContext(), 2));
            thumb.setSize(CommonUtils.dpToPx(recyclerView.getContext(), 3), 0);
            recyclerView.setVerticalScrollbarThumbDrawable(thumb);
        }
    }

    /**
     * For each name, reads the field declared on clazz itself, not on its superclasses, from
     * target and recolours it if it holds an EdgeEffect; any lookup or access failure skips just
     * that name.
     */
    private static void tintFields(Class<?> clazz, Object target, int color, String... fieldNames) {
        for (String name : fieldNames) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(target);
                // A null field, a glow not created yet, fails this check and is left alone.
                if (value instanceof EdgeEffect) {
                    ((EdgeEffect) value).setColor(color);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
