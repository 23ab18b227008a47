package com.jalvanex.ithome.ui.fragments;

/**
 * Paged list whose pages show a skeleton placeholder while their first page loads. Subclasses are
 * their own data-provider factory: the provider calls showSkeleton from onLoadingView and
 * hideSkeleton from onReset, and the skeleton screen is kept in BaseListFragment.
 */
public abstract class SkeletonListFragment extends BaseListFragment {

    @Override
    public void onDestroyView() {
        // The skeleton wraps the list's loading view, so it must not outlive that view.
        hideSkeleton();
        super.onDestroyView();
    }
}
