/*
 * Listens to the offset of an enclosing AppBarLayout and, as the bar collapses, fades in a
 * status-bar placeholder view and switches the status bar style. When attached to a window it
 * looks up the app bar, the toolbar, the collapsing toolbar and the placeholder, registers itself
 * as the offset listener and sizes the fake toolbar, the collapsing toolbar and itself from the
 * status bar height. On the first offset callback it measures the toolbars to get the scroll
 * range. Each later callback turns the offset into an expanded fraction that drives the
 * placeholder alpha and, once setUseSpringTheme has supplied an activity, the status bar style.
 */
package com.jalvanex.ithome.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;

public class CollaspsingToolbarCoordinatorLayout extends LinearLayout implements AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout appBarLayout;
    private Toolbar realToolBar, fakeToolBar;
    private View view_statusBar_placeHolder;
    private CollapsingToolbarLayout collapsingToolBar;

    private float expandedHeight, collapsedHeight;//toolbar展开的高度，toolbar缩小的高度
    /**
     * Scroll range in pixels over which the bar goes from expanded to collapsed; as
     * calculateValues derives it, it equals the real toolbar's height.
     */
    private float maxOffset;
    /**
     * Heights are read once, on the first offset callback, and kept for every later callback.
     */
    private boolean valuesCalculatedAlready = false;

    /**
     * Fraction of the bar still expanded: 1 when fully open, 0 when fully collapsed.
     * setStatusBarColor also reads it.
     */
    private float expandedPercentage;


    private Activity activity;
    private boolean useSpringTheme;
    /**
     * Records which side of the 0.5 threshold the last status bar update was made for, so
     * onOffsetChanged restyles only when the threshold is crossed.
     */
    private boolean currentStatusbarIsLight;


    /**
     * Stores the activity that later offset callbacks restyle and applies the style once for the
     * current expansion; until this is called, onOffsetChanged leaves the status bar alone.
     */
    public void setUseSpringTheme(Activity activity, boolean useSpringTheme) {
        this.activity = activity;
        this.useSpringTheme = useSpringTheme;
        setStatusBarColor(activity, false);
    }

    /**
     * Picks style 2 when the bar is at least half expanded or the theme helper reports colour
     * reverse, otherwise style 1; does nothing unless the spring theme is on or force is true.
     */
    public void setStatusBarColor(Activity activity, boolean force) {
        if (useSpringTheme || force) {
            int style;
            if (expandedPercentage >= 0.5 || ThemeHelper.getInstance().isColorReverse()) {
                style = 2;
            } else {
                style = 1;
            }
            CommonUtils.setStatusBarStyle(activity, style);
        }

    }

    public CollaspsingToolbarCoordinatorLayout(Context context) {
        super(context);
    }

    public CollaspsingToolbarCoordinatorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (!valuesCalculatedAlready) {
            calculateValues();
            valuesCalculatedAlready = true;
        }
        // verticalOffset runs from 0 when expanded to -maxOffset when collapsed; e.g. with
        // maxOffset 150 and offset -60, the result is 1 - 60/150 = 0.6.
        expandedPercentage = 1f - (-verticalOffset / maxOffset);
        updateViews(expandedPercentage, verticalOffset);

        // The status bar changes only when 0.5 is crossed in either direction, not on every
        // scrolled pixel; the flag starts false, so the first collapse past halfway triggers one
        // update.
        if (activity != null) {
            if (expandedPercentage >= 0.5 && currentStatusbarIsLight) {
                currentStatusbarIsLight = false;
                setStatusBarColor(activity, false);
            } else if (expandedPercentage < 0.5 && !currentStatusbarIsLight) {
                currentStatusbarIsLight = true;
                setStatusBarColor(activity, false);
            }
        }
    }

    private void calculateValues() {
        // The difference between expanded and collapsed height reduces to the real toolbar's
        // height; if that is 0, the division in onOffsetChanged gives infinity or NaN.
        collapsedHeight = fakeToolBar.getHeight();
        expandedHeight = fakeToolBar.getHeight() + realToolBar.getHeight();
        maxOffset = (expandedHeight) - collapsedHeight;
    }


    private void updateViews(float expandedPercentage, int verticalOffset) {
        // Opacity is the collapsed fraction clamped to 0..1, so the placeholder is invisible when
        // expanded and opaque when collapsed; e.g. 0.6 expanded gives alpha 0.4.
        float budge = 1f - expandedPercentage;
        if (budge >= 1) budge = 1;
        else if (budge <= 0) budge = 0;

        view_statusBar_placeHolder.setAlpha(budge);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Lookup runs on every attach, before the isInEditMode check, so findParentAppBarLayout
        // throws here as well when the view is not inside an app bar.
        findViews();

        if (!isInEditMode()) {
            appBarLayout.addOnOffsetChangedListener(this);

            int statusbarHeight = CommonUtils.getStatusBarHeight(getContext());
            // From Lollipop on, the fake toolbar takes the status bar height and the collapsing
            // toolbar becomes 50dp plus that height; before Lollipop, the fake toolbar is 0 and
            // the collapsing toolbar stays at 50dp. Both branches size this view to the status bar
            // height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                fakeToolBar.getLayoutParams().height = statusbarHeight;
                collapsingToolBar.getLayoutParams().height = CommonUtils.dpToPx(getContext(), 50) + statusbarHeight;
                this.getLayoutParams().height = statusbarHeight;
            } else {
                fakeToolBar.getLayoutParams().height = 0;
                collapsingToolBar.getLayoutParams().height = CommonUtils.dpToPx(getContext(), 50);
                this.getLayoutParams().height = statusbarHeight;
            }

        }
    }

    private void findViews() {
        appBarLayout = findParentAppBarLayout();

        realToolBar = (Toolbar) appBarLayout.findViewById(R.id.toolbar);
        collapsingToolBar = (CollapsingToolbarLayout) appBarLayout.findViewById(R.id.collapsing_toolbar);
        // The placeholder is searched from the app bar's grandparent, so it must lie outside the
        // app bar, within that ancestor.
        view_statusBar_placeHolder = (((ViewGroup) (appBarLayout.getParent()).getParent()).findViewById(R.id.view_statusBar));
    }


    @NonNull
    private AppBarLayout findParentAppBarLayout() {
        // The app bar is accepted only as the direct parent or the grandparent; deeper nesting
        // throws.
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            return (AppBarLayout) parent;
        } else if ((parent.getParent()) instanceof AppBarLayout) {
            return (AppBarLayout) (parent.getParent());
        }
        throw new IllegalStateException("Must be inside an AppBarLayout");
    }
}
