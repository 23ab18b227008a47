package com.rensadex.multitypeadapter;

/**
 * The data side of a paged list under the names some lists use. These are the types of
 * BaseListFragment: a fragment or activity that implements DataProviderFactory hands the list a
 * DataProvider, which loads each page into the adapter and reports failures as LoadException.
 */
public final class MultiTypeListHelper {

    private MultiTypeListHelper() {
    }

    public interface DataProviderFactory extends BaseListFragment.DataProviderFactory {
        @Override
        DataProvider createDataProvider(android.os.Bundle args);
    }

    public static abstract class DataProvider extends BaseListFragment.DataProvider {
    }

    public static class LoadException extends BaseListFragment.LoadException {

        public LoadException() {
            super();
        }

        public LoadException(int errorCode) {
            super(errorCode);
        }
    }
}
