package com.jalvanex.ithome.ui.fragments;

/**
 * Deals tab of the search screen. SearchActivity is its data-provider factory and reads the
 * keyword from its own search box, so a new keyword only needs a refresh of this list.
 */
public class LapinSearchFragment extends BaseListFragment {

    /**
     * Marks the results as stale after the keyword was searched on another tab. The list reloads
     * the next time it becomes visible, and a false value cancels a pending reload.
     */
    public void setNeedRefresh(boolean needRefresh) {
        requestData(needRefresh);
    }
}
