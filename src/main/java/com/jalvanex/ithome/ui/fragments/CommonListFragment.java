package com.jalvanex.ithome.ui.fragments;

/**
 * Plain paged list. It has no data of its own: the DataProvider comes from the first
 * DataProviderFactory among its parent fragment and its activity, which also pass their
 * arguments and ListOptions through putOptions or setOptions.
 */
public class CommonListFragment extends BaseListFragment {
}
