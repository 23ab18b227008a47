package com.jalvanex.ithome.ui.fragments;

import android.view.View;

/**
 * One column page of the deals tab. LapinFragment is the data-provider factory of every page and
 * tells the page when it becomes the shown or the hidden one, so only the shown page drives the
 * bottom navigation bar while its list scrolls.
 */
public class ListPageFragment extends BaseListFragment {

    private View boundBottomBar;

    /**
     * The page became the current one: its list now hides and shows the given bottom bar.
     */
    public void onPageShow(View bottomBar) {
        if (bottomBar == null || recyclerView == null) {
            return;
        }
        if (boundBottomBar != null && boundBottomBar != bottomBar) {
            unbindBottomBar(boundBottomBar);
        }
        bindBottomBar(bottomBar);
        boundBottomBar = bottomBar;
    }

    /**
     * The page was left: its list stops moving the bottom bar.
     */
    public void onPageHide(View bottomBar) {
        if (bottomBar == null || recyclerView == null) {
            return;
        }
        unbindBottomBar(bottomBar);
        if (boundBottomBar == bottomBar) {
            boundBottomBar = null;
        }
    }

    @Override
    public void onDestroyView() {
        if (boundBottomBar != null && recyclerView != null) {
            unbindBottomBar(boundBottomBar);
        }
        boundBottomBar = null;
        super.onDestroyView();
    }
}
