package com.jalvanex.ithome.search;

/**
 * What the search view of the main screen searches in.
 */
public class SearchHelper {

    public enum SearchType {
        TYPE_ITHOME_NEWS,
        TYPE_LAPIN_PRODUCT,
        TYPE_QUAN_POST
    }
}
