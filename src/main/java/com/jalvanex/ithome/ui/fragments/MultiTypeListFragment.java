package com.jalvanex.ithome.ui.fragments;

/**
 * Paged list of mixed item types for view pagers. Each page gets its index in its arguments, and
 * the hosting activity, as DataProviderFactory, reads it back to choose what the page loads.
 */
public class MultiTypeListFragment extends BaseListFragment {
}
