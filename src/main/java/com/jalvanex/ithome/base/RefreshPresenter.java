/*
 * Abstract fragment base whose subclasses supply detaching, a refreshing indicator and a refresh
 * action.
 */
package com.jalvanex.ithome.base;

public abstract class RefreshPresenter extends BaseFragment {

    public abstract void detach();

    public abstract void setRefreshing(boolean refreshing);

    public abstract void refresh();
}
