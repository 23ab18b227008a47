package com.jalvanex.ithome.callbacks;

/**
 * The kinds of content feed the main screen can open.
 */
public interface FeedType {

    enum Kind {
        TYPE_ITHOME_NEWS,
        TYPE_LAPIN_PRODUCT,
        TYPE_QUAN_POST
    }
}
