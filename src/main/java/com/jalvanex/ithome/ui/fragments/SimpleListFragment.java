package com.jalvanex.ithome.ui.fragments;

/**
 * Paged list without the fragmentation, divider or skeleton extras of BaseListFragment. The
 * hosting activity is the DataProviderFactory that supplies its items.
 */
public class SimpleListFragment extends com.rensadex.multitypeadapter.BaseListFragment {
}
