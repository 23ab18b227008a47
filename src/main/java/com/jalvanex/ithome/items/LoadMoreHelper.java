package com.jalvanex.ithome.items;

import com.rensadex.multitypeadapter.FooterViewBinder;

/**
 * The footer of the user page lists. setState takes the list's state: 0 more pages may follow
 * (shown as loading), 1 the last load failed (tap to retry), 2 nothing more to load.
 */
public class LoadMoreHelper extends FooterViewBinder {

    public static final int STATE_HAS_MORE = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_NO_MORE = 2;

    public void setState(int state) {
        switch (state) {
            case STATE_ERROR:
                setLoadState(FooterViewBinder.STATE_FAILED);
                break;
            case STATE_NO_MORE:
                setLoadState(FooterViewBinder.STATE_NO_MORE);
                break;
            case STATE_HAS_MORE:
            default:
                setLoadState(FooterViewBinder.STATE_LOADING);
                break;
        }
    }
}
