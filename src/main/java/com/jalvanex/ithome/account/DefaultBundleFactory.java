/*
 * Supplies a DataProviderFactory whose createDataProvider ignores the given bundle and returns
 * null on every call.
 */
package com.jalvanex.ithome.account;

import android.os.Bundle;

import com.rensadex.multitypeadapter.BaseListFragment;

public class DefaultBundleFactory implements BaseListFragment.DataProviderFactory {

    @Override
    public BaseListFragment.DataProvider createDataProvider(Bundle bundle) {
        return null;
    }
}
