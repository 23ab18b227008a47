/*
 * Shows a list of rows in a RecyclerView inside a SwipeRefreshLayout and loads them page by page
 * through a DataProvider. The provider comes from the first of this fragment, its parent fragment
 * or its activity that implements DataProviderFactory. onCreateView reads a serialized ListOptions
 * from the arguments, then initViews wires up the adapter, footer, refresh and scroll listeners.
 * Loads start from becoming visible or resuming, refresh(), pull-to-refresh, a footer retry or
 * scrolling near the end. Each load goes through requestData and then onLoadResult, which appends
 * to the shared items list and gives the adapter a new copy with a Footer at the end. The loading
 * flag lets only one load run at a time.
 */
package com.rensadex.multitypeadapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses can change behaviour by overriding onSetupContent, createTipView,
 * createFooterController, onVisible, onInvisible and onScrollDirectionChanged. The data itself
 * always comes from the DataProvider.
 */
public abstract class BaseListFragment extends Fragment {
    /**
     * Error code that loadInBackground puts on a LoadException when loadItems throws and
     * NetworkUtils2 reports no network. It reaches createTipView as errorCode.
     */
    public static final int NO_NETWORK_ERROR = 1001;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter2 adapter;
    /**
     * Holds the decoration that is currently attached, so setItemDecoration can remove it before
     * it adds the replacement.
     */
    RecyclerView.ItemDecoration itemDecoration;
    private ViewGroup rootView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressViewMe progressBar;
    private RelativeLayout tipView;
    private DataProvider dataProvider;
    private FooterBinder footerController;
    /**
     * Together with isScrolledUp, this makes onScrollDirectionChanged fire only when the direction
     * flips, not on every scroll event. scrollToTop and hiding the fragment clear both flags.
     */
    private boolean isScrolledDown;//列表处于向下滚动的状态
    private boolean isScrolledUp;//列表处于向上滚动的状态

    private ListOptions options;
    /**
     * Holds the loaded rows without the footer. onLoadResult appends to it, while refresh and
     * pull-to-refresh clear it. The adapter holds a copy plus a trailing Footer, so the adapter's
     * positions match this list for every index below items.size().
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Zero-based page number passed to the provider. It advances only after a non-empty result in
     * paginated mode and goes back to 0 on refresh.
     */
    private int page = 0;
    /**
     * Set by requestData and cleared only in onLoadResult. While it is true, requestData, refresh
     * and pull-to-refresh return without starting a load.
     */
    private boolean loading = false;
    /**
     * Set when a load fails while rows are already shown, which stops scroll-triggered loads. The
     * next requestData clears it.
     */
    private boolean noMoreData = false;
    /**
     * Cleared by an empty result, or by any successful result in non-paginated mode. The scroll
     * listener loads more only while it is true.
     */
    private boolean hasMore = true;
    private boolean visibleToUser = false;
    private boolean resumed = false;
    /**
     * Set by the first successful result, empty or not. After that, becoming visible or resuming
     * no longer starts the initial load, even if items is empty.
     */
    private boolean loadFinished = false;
    private boolean refreshing = false;
    /**
     * Set by refresh(true) and pull-to-refresh, and cleared at the end of every onLoadResult.
     */
    public boolean refreshRequested = false;

    /**
     * Gives getOptions a default before onCreateView replaces it with the options from the
     * arguments.
     */
    public BaseListFragment() {
        options = new ListOptions();
    }

    public final void setDefaultOptions() {
        putOptions(new Bundle(), new ListOptions());
    }

    public final void setOptions(@NonNull ListOptions options) {
        putOptions(new Bundle(), options);
    }

    public final void setDefaultOptions(@NonNull Bundle args) {
        putOptions(args, new ListOptions());
    }

    /**
     * Every options setter ends here. The options are stored under "listFragmentOptions" and only
     * take effect in onCreateView, so call this before the view is created. The overloads without
     * args replace any existing arguments with a new Bundle that holds only the options.
     */
    public final void putOptions(@NonNull Bundle args, @NonNull ListOptions options) {
        args.putSerializable("listFragmentOptions", options);
        this.setArguments(args);
    }

    /**
     * Returns the constructor default until onCreateView has read the arguments.
     */
    public ListOptions getOptions() {
        return options;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.rootView = (ViewGroup) inflater.inflate(R.layout.list_fragment, container, false);
        // If the options key is missing or null, the current options are kept.
        if (getArguments() != null) {
            ListOptions options = (ListOptions) getArguments().getSerializable("listFragmentOptions");
            if (null != options)
                this.options = options;
        }
        // Lookup order is this fragment, then the parent fragment, then the activity, and the
        // first factory found wins. The factory receives the arguments, including the options
        // entry. If none is found, MissingOwnerException is thrown.
        Fragment parent = getParentFragment();
        FragmentActivity activity = getActivity();
        if (this instanceof DataProviderFactory) {
            dataProvider = ((DataProviderFactory) this).createDataProvider(getArguments());
        } else if (parent != null && parent instanceof DataProviderFactory) {
            dataProvider = ((DataProviderFactory) parent).createDataProvider(getArguments());
        } else if (activity != null && activity instanceof DataProviderFactory) {
            dataProvider = ((DataProviderFactory) activity).createDataProvider(getArguments());
        } else {
            throw new MissingOwnerException();
        }
        // initViews calls dataProvider.bindAdapter, so the provider must be set first.
        // onSetupContent runs last, so subclasses see the finished views.
        initViews();
        onSetupContent(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Passing null only removes the current decoration. The new decoration is attached only if
     * recyclerView already exists, and any exception from RecyclerView is swallowed.
     */
    public void setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        try {
            if (recyclerView != null && this.itemDecoration != null) {
                recyclerView.removeItemDecoration(this.itemDecoration);
            }
            this.itemDecoration = itemDecoration;
            if (recyclerView != null && this.itemDecoration != null) {
                recyclerView.addItemDecoration(this.itemDecoration);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * commit() is asynchronous, so the fragment is not yet resumed and setUserVisibleHint(true)
     * only records that it is visible. The first load then starts in onResume, which sees
     * visibleToUser as true.
     */
    public final BaseListFragment attachTo(AppCompatActivity activity, @IdRes int container) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction delegateTransaction = manager.beginTransaction();
        delegateTransaction.add(container, this);
        delegateTransaction.commit();
        setUserVisibleHint(true);

        return this;
    }

    /**
     * Same as the activity overload, but adds this fragment through the given fragment's child
     * fragment manager.
     */
    public final BaseListFragment attachTo(Fragment fragment, @IdRes int container) {
        FragmentManager manager = fragment.getChildFragmentManager();
        FragmentTransaction delegateTransaction = manager.beginTransaction();
        delegateTransaction.add(container, this);
        delegateTransaction.commit();
        setUserVisibleHint(true);

        return this;
    }

    /**
     * Starts one load unless there is no provider or a load is already running. showLoading
     * decides whether the progress bar and the provider's loading view appear, and it has an
     * effect only while the list is empty.
     */
    @SuppressLint("StaticFieldLeak")
    private void requestData(boolean showLoading) {
        if (null == dataProvider) {
            return;
        }
        if (loading) {
            if (items.isEmpty()) {
            }
            return;
        }
        // Clearing this lets scroll-triggered loading resume after a retry or refresh that follows
        // a failure.
        noMoreData = false;
        loading = true;
        if (items.isEmpty() && showLoading) {
            progressBar.start();
            dataProvider.onLoadingView(rootView.findViewById(R.id.fl_loading));
        }
        // Removes the old error or empty tip so it does not stay on screen during the reload.
        tipView.removeAllViews();

        // With useAsyncLoad, loadItems runs on an AsyncTask background thread and onPostExecute
        // delivers the result on the main thread. Otherwise the provider's loadItemsAsync must
        // call the callback, which runs onLoadResult on whatever thread calls it. Until that
        // happens, loading stays true.
        if (options.useAsyncLoad) {
            new AsyncTask<Void, Void, LoadResult>() {
                @Override
                protected LoadResult doInBackground(Void... voids) {
                    return loadInBackground(voids);
                }

                protected void onPostExecute(LoadResult result) {
                    deliverResult(result);
                }

                protected void deliverResult(LoadResult result) {
                    try {
                        onLoadResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Maps failures to error codes. No network gives NO_NETWORK_ERROR whatever was
                // thrown, a thrown LoadException keeps its own code, and any other exception gives
                // the default code -1. A null return from loadItems counts as an empty success.
                protected LoadResult loadInBackground(Void... params) {
                    try {
                        List<Object> data = dataProvider.loadItems(items, page, adapter);
                        return new LoadResult(data, null);
                    } catch (Exception e) {
                        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                            return new LoadResult(null, new LoadException(NO_NETWORK_ERROR));
                        }
                        if (e instanceof LoadException) {
                            return new LoadResult(null, (LoadException) e);
                        }
                        return new LoadResult(null, new LoadException());
                    }
                }
            }.execute();
        } else {
            // If error is non-null, data is ignored and the result counts as a failure.
            dataProvider.loadItemsAsync(items, page, adapter, new LoadCallback() {

                @Override
                public void onLoaded(List<Object> data, LoadException error) {
                    LoadResult result;
                    if (error != null) {
                        result = new LoadResult(null, error);
                    } else {
                        result = new LoadResult(data, null);
                    }
                    try {
                        onLoadResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Handles success and failure in one place. It clears the loading flags, sets the footer state
     * and tip view, appends new rows, and then always republishes items plus a Footer to the
     * adapter.
     */
    private void onLoadResult(LoadResult result) {
        loading = false;
        refreshing = false;
        // The swipe spinner is hidden 500 ms later rather than at once.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 500);

        progressBar.stop();
        List<Object> data = result.items;
        LoadException error = result.error;
        // Handling depends on what is already shown. On an empty list, cached rows are shown with
        // a toast if the provider has any; otherwise a tip view is shown, or a footer message if
        // no tip view exists. On a non-empty list, the footer switches to STATE_FAILED.
        if (null != error) {
            if (items.isEmpty()) {
                List<Object> cache = dataProvider.loadCachedItems(adapter);
                //有缓存
                if (cache != null && cache.size() > 0) {
                    items.addAll(cache);
                    Toast.makeText(getContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                } else {
                    View tipView2 = null;
                    try {
                        // The provider's tip view comes first and this fragment's createTipView is
                        // the fallback. For a network failure, errorCode is 1001, while other
                        // failures usually give -1. Exceptions from either call leave tipView2
                        // null.
                        tipView2 = dataProvider.createTipView(LayoutInflater.from(getContext()), tipView, true, result.error.errorCode);
                        if (tipView2 == null) {
                            tipView2 = createTipView(tipView, true, result.error.errorCode);
                        }
                    } catch (Exception e) {
                    }
                    if (tipView2 != null) {
                        tipView.removeAllViews();
                        if (tipView2.getParent() != tipView) {
                            tipView.addView(tipView2);
                        }
                        footerController.setLoadState(3);
                    } else {
                        footerController.setMessage("加载出错，稍后再试%>_<%");
                    }
                }
            } else {
                //加载出错
                noMoreData = true;
                footerController.setLoadState(FooterBinder.STATE_FAILED);
            }
        } else {
            // On success, an empty or null page ends pagination. If the list is still empty, a
            // non-error tip is requested with code 200; otherwise the footer shows STATE_NO_MORE.
            this.loadFinished = true;
            //没有数据
            if (null == data || data.isEmpty()) {
                hasMore = false;
                if (items.isEmpty()) {
                    View tipView2 = null;
                    try {
                        tipView2 = dataProvider.createTipView(LayoutInflater.from(getContext()), tipView, false, 200);
                        if (tipView2 == null) {
                            tipView2 = createTipView(tipView, false, 200);
                        }
                    } catch (Exception e) {
                    }
                    if (tipView2 != null) {
                        tipView.removeAllViews();
                        if (tipView2.getParent() != tipView) {
                            tipView.addView(tipView2);
                        }
                        footerController.setLoadState(3);
                    } else {
                        footerController.setMessage("没有数据%>_<%");
                    }
                } else {
                    footerController.setLoadState(FooterBinder.STATE_NO_MORE);
                }
            } else if (options.paginated) {
                // The footer stays in the loading state only if this page or the rows loaded
                // before it number more than 8. For example, a first page of 6 rows checks 6 > 8
                // and 0 > 8, both false, so footerGrid decides the state. A third page of 5 rows
                // after 20 earlier rows keeps the loading state.
                page++;
                hasMore = true;
                //数量大于8，表示可以加载更多
                if (data.size() > 8 || items.size() > 8) {
                    footerController.setLoadState(FooterBinder.STATE_LOADING);
                } else {
                    //数量不超过8
                    if (!options.footerGrid)
                        footerController.setLoadState(3);
                    else {
                        footerController.setLoadState(FooterBinder.STATE_NO_MORE);
                    }
                }
            } else {
                // Non-paginated mode loads everything at once, so any success ends loading more,
                // and only the footer state differs by size.
                hasMore = false;
                if (data.size() > 8 || items.size() > 8) {
                    footerController.setLoadState(FooterBinder.STATE_NO_MORE);
                } else {
                    if (!options.footerGrid)
                        footerController.setLoadState(3);
                    else {
                        footerController.setLoadState(FooterBinder.STATE_NO_MORE);
                    }
                }
            }
            // Rows are appended only after the size checks above, so those checks use the count
            // from before this page.
            if (data != null && !data.isEmpty()) {
                items.addAll(result.items);
            }
            dataProvider.onItemsChanged(items);
        }
        // The adapter gets its own list, so adapter removals and later changes to items do not
        // affect each other. The Footer is always the last row, after both errors and successes.
        List<Object> showItems = new ArrayList<>();
        showItems.addAll(items);
        Footer footer = new Footer();
        showItems.add(footer);
        adapter.setItems(showItems);
        // onReset is called after every result, whether it is an error, empty or new rows.
        dataProvider.onReset();
        refreshRequested = false;
    }

    /**
     * Needs the view to exist, because progressBar and refreshLayout are used without null checks.
     * The stored loadingColor is applied again by the scroll listener through ScrollHelper.
     */
    public final void setColorScheme(int schemeColor, int progressBackgroundColor) {
        options.loadingColor = schemeColor;
        progressBar.getBackground().setColorFilter(schemeColor, PorterDuff.Mode.SRC_OVER);
        refreshLayout.setColorSchemeColors(schemeColor);
        refreshLayout.setProgressBackgroundColorSchemeColor(progressBackgroundColor);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void refresh() {
        refresh(false);
    }

    /**
     * Ignored while loading. Otherwise it starts over from page 0 with an empty items list, but
     * the adapter keeps showing the old rows until onLoadResult. With immediately true, the swipe
     * spinner shows instead of the progress bar. If the provider refuses to refresh, nothing loads
     * and the spinner is hidden after 1000 ms.
     */
    public final void refresh(boolean immediately) {
        if (loading) {
            return;
        }
        page = 0;
        items.clear();
        scrollToTop();
        refreshing = true;
        if (immediately) {
            refreshRequested = true;
            refreshLayout.setRefreshing(true);
        }
        if (dataProvider.canRefresh()) {
            requestData(!immediately);
        } else {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    }

    /**
     * The style is stored in the options even before the view exists, and initViews applies it
     * when it creates the adapter.
     */
    public final void setListStyle(int style) {
        options.setListStyle(style);
        if (adapter != null) {
            adapter.setListStyle(style);
        }
    }

    public final int getListStyle() {
        return options.listStyle;
    }

    @NonNull
    public FooterBinder createFooterController() {
        return new LoadMoreFooterBinder();
    }

    /**
     * Returns whether the list was scrolled more than 20 px before the jump. When the first
     * visible position is past 10, it first jumps to position 3 and then to 0. The cast is valid
     * because initViews always installs a GridLayoutManager.
     */
    public final boolean scrollToTop() {
        if (recyclerView != null) {
            boolean scrolled = recyclerView.computeVerticalScrollOffset() > 20;
            if (recyclerView.getLayoutManager() != null) {
                int firstItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstItem > 10) {
                    recyclerView.scrollToPosition(3);
                }
            }
            recyclerView.scrollToPosition(0);
            this.onScrollDirectionChanged(recyclerView, false);
            isScrolledDown = false;
            isScrolledUp = false;
            return scrolled;
        }
        return false;
    }

    /**
     * Binds views and applies the options. It then creates the adapter on the first call only,
     * because later view creations reuse the existing adapter and just rebind the provider.
     * Finally it attaches the refresh and scroll listeners.
     */
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.rcv_list);
        refreshLayout = rootView.findViewById(R.id.srl_refresh_tool);
        progressBar = rootView.findViewById(R.id.pb_user_page_list);
        tipView = rootView.findViewById(R.id.tip_view);

        refreshLayout.setEnabled(!options.refreshDisabled);
        // The refresh spinner sits 45 dp plus tipPadding from the top, so it clears the list's top
        // padding set below.
        refreshLayout.setProgressViewOffset(false, 0, NetworkUtils2.dpToPx(getContext(), 45 + options.tipPadding));
        progressBar.setVisibility(options.progressVisible ? View.VISIBLE : View.GONE);
        recyclerView.setPadding(0, NetworkUtils2.dpToPx(getContext(), options.tipPadding), 0, 0);
        // White is the default, so the background is only changed for other colours.
        if (options.backgroundColor != Color.WHITE)
            recyclerView.setBackgroundColor(options.backgroundColor);

        // The grid has 4 columns. The adapter's SpanSizeLookup, set when it is attached, gives
        // each row its width, and a span of 0 or less takes all 4 columns.
        final GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        if (null == adapter) {
            adapter = new MultiTypeAdapter2();
            dataProvider.bindAdapter(adapter);
            // The provider's footer binder comes first, with createFooterController as the
            // fallback. A retry from the footer runs requestData(false), which shows no progress
            // bar.
            if (footerController == null) {
                footerController = dataProvider.createFooterController();
                if (footerController == null) {
                    footerController = createFooterController();
                }
                footerController.setRetryListener(new FooterBinder.RetryListener() {

                    @Override
                    public void onRetry() {
                        requestData(false);
                    }
                });
            }
            adapter.register(Footer.class, footerController);
            adapter.setListStyle(options.listStyle);
            adapter.setListener(new MultiTypeAdapter2.AdapterListener() {
                @Override
                public void onItemRemoved(int position) {
                    // Called before the adapter removes its own row at the same index. The
                    // footer's position equals items.size(), so removing the footer leaves items
                    // unchanged.
                    if (position < items.size()) {
                        items.remove(position);
                    }
                }

                @Override
                public void onLoadMore() {
                    // A load-more request from the adapter restarts from page 0 through refresh(),
                    // not the next page.
                    refresh();
                }
            });
        } else {
            dataProvider.bindAdapter(adapter);
        }
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh resets page and items like refresh(), but without the scroll to top.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (dataProvider.canRefresh() && !loading) {
                    page = 0;
                    items.clear();
                    refreshRequested = true;
                    BaseListFragment.this.requestData(false);
                } else {
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }
            }
        });
        // Loads the next page when scrolling down with the last visible position within 3 of the
        // end. For example, with 20 rows plus the footer, total is 21 and position 18 triggers a
        // load. requestData's loading check prevents duplicate loads.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int total = layoutManager.getItemCount();
                if (!noMoreData && hasMore && ((lastItem >= total - 3) && dy > 0)) {
                    requestData(false);
                }
                if (dy > 0 && !isScrolledDown) {
                    isScrolledDown = true;
                    isScrolledUp = false;
                    onScrollDirectionChanged(recyclerView, true);
                } else if (dy < 0 && !isScrolledUp) {
                    isScrolledUp = true;
                    isScrolledDown = false;
                    onScrollDirectionChanged(recyclerView, false);
                }
                dataProvider.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change, applying the current loadingColor to the list
                // through ScrollHelper.
                ScrollHelper.applyColor(BaseListFragment.this.recyclerView, options.loadingColor);
            }
        });
    }

    /**
     * Default forwards to the provider. scrollToTop calls it with false, and the scroll listener
     * calls it on each direction flip.
     */
    public void onScrollDirectionChanged(RecyclerView recyclerView, boolean scrollingDown) {
        if (null != dataProvider) {
            dataProvider.onScrollDirectionChanged(recyclerView, scrollingDown);
        }
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The initial load runs here only when the fragment is visible, resumed, empty and not yet
     * finished. onVisible needs visible and resumed, onInvisible runs on every hide, and hiding
     * also clears the scroll-direction flags.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        if (isVisibleToUser && resumed && items.isEmpty() && !loadFinished) {
            requestData(true);
        }
        if (isVisibleToUser && resumed) {
            onVisible();
        }
        if (!isVisibleToUser) {
            onInvisible();
        }
        if (!isVisibleToUser) {
            isScrolledDown = false;
            isScrolledUp = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // When empty and visible, this starts the initial load unless a refresh is running or a
        // load has already finished, with loadOnResume deciding whether the progress bar shows.
        // onVisible runs in this case even when no load starts.
        if (items.isEmpty() && visibleToUser) {
            if (!refreshing && !loadFinished)
                requestData(options.loadOnResume);
            onVisible();
        }
        // The provider is told about visibility on every resume and every pause.
        if (dataProvider != null)
            dataProvider.onVisibilityChanged(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dataProvider != null)
            dataProvider.onVisibilityChanged(false);
    }

    /**
     * Implemented by this fragment, its parent fragment or its activity to supply the
     * DataProvider. See onCreateView for the lookup order.
     */
    public interface DataProviderFactory {
        DataProvider createDataProvider(Bundle args);
    }

    /**
     * Only bindAdapter must be implemented. Loading needs either loadItems with useAsyncLoad true,
     * or loadItemsAsync calling its callback, because loading stays true until a result arrives.
     */
    public static abstract class DataProvider {

        public abstract void bindAdapter(MultiTypeAdapter2 adapter);

        public View createTipView(LayoutInflater inflater, ViewGroup container, boolean isError, int errorCode) {
            return null;
        }

        public FooterBinder createFooterController() {
            return null;
        }

        /**
         * Runs on a background thread and receives the live items list. A null or empty return
         * ends pagination, and a thrown LoadException keeps its error code.
         */
        public List<Object> loadItems(List<Object> data, int page, MultiTypeAdapter2 adapter) throws LoadException {
            return null;
        }

        public void onLoadingView(View loadingView) {
        }

        public void onItemsChanged(List<Object> items) {

        }

        public void loadItemsAsync(List<Object> data, int page, MultiTypeAdapter2 adapter, LoadCallback callback) {
        }

        public void onVisibilityChanged(boolean visible) {

        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        public void onScrollDirectionChanged(RecyclerView recyclerView, boolean scrollingDown) {
        }

        /**
         * Consulted only when a load fails while the list is empty. A non-empty result is shown in
         * place of the tip view.
         */
        public List<Object> loadCachedItems(MultiTypeAdapter2 adapter) {
            return null;
        }

        /**
         * Returning false makes refresh() and pull-to-refresh skip loading and only hide the
         * spinner.
         */
        public boolean canRefresh() {
            return true;
        }

        public void onReset() {
        }
    }

    /**
     * errorCode stays -1 unless it is set through the constructor.
     */
    public static class LoadException extends Exception {
        int errorCode = -1;

        public LoadException() {
        }

        public LoadException(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    /**
     * Fallback used when the provider returns no tip view. If this also returns null, the footer
     * shows a message instead.
     */
    public View createTipView(ViewGroup parent, boolean error, int errorCode) {
        return null;
    }

    /**
     * Hook that runs after initViews, so the views, adapter and listeners all exist when it is
     * called.
     */
    public void onSetupContent(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    }

    public void onVisible() {

    }

    public void onInvisible() {

    }

    /**
     * Pass a non-null error to report failure, in which case data is ignored.
     */
    public interface LoadCallback {
        void onLoaded(List<Object> data, LoadException error);
    }

    /**
     * Each result built in this file sets exactly one of items or error, and onLoadResult checks
     * error first.
     */
    public class LoadResult {
        List<Object> items;
        LoadException error;

        public LoadResult(List<Object> items, LoadException error) {
            this.items = items;
            this.error = error;
        }

    }

    /**
     * Serializable so it can travel in the fragment arguments. The fragment reads its
     * package-private fields directly, and most setters return this so calls can be chained.
     */
    public static class ListOptions implements Serializable {
        /**
         * Value in dp, used as the list's top padding and added to the refresh spinner's offset.
         */
        float tipPadding = 0;
        int listStyle = MultiTypeAdapter2.STYLE_LIST;
        //分页加载
        boolean paginated = true;
        //刷新后，保持滚动位置
        boolean keepPosition = false;
        boolean showFooter = true;
        //第一次显示的时候，刷新数据
        boolean refreshOnFirstShow = true;
        /**
         * Consulted only when both the new page and the earlier rows number 8 or fewer. True gives
         * STATE_NO_MORE and false gives footer state 3.
         */
        boolean footerGrid = true;
        boolean refreshDisabled = false;
        /**
         * Passed to requestData as showLoading for the load started from onResume.
         */
        boolean loadOnResume = true;
        boolean progressVisible = true;
        @ColorInt
        int backgroundColor = Color.WHITE;
        //进度条颜色
        int loadingColor = Color.parseColor("#e74737");
        //是否异步加载数据
        boolean useAsyncLoad = false;

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        /**
         * Int overload that stores the padding as a float dp value.
         */
        public ListOptions setTipPadding(int padding) {
            tipPadding = padding;
            return this;
        }

        public ListOptions setTipPadding(float tipPadding) {
            this.tipPadding = tipPadding;
            return this;
        }

        public ListOptions setListStyle(int listStyle) {
            this.listStyle = listStyle;
            return this;
        }

        public ListOptions setUseAsyncLoad(boolean useAsyncLoad) {
            this.useAsyncLoad = useAsyncLoad;
            return this;
        }

        public ListOptions setPaginated(boolean paginated) {
            this.paginated = paginated;
            return this;
        }

        public int getListStyle() {
            return listStyle;
        }

        public boolean isKeepPosition() {
            return keepPosition;
        }

        public ListOptions setKeepPosition(boolean keepPosition) {
            this.keepPosition = keepPosition;
            return this;
        }

        public boolean isShowFooter() {
            return showFooter;
        }

        public ListOptions setShowFooter(boolean showFooter) {
            this.showFooter = showFooter;
            return this;
        }

        public boolean isRefreshOnFirstShow() {
            return refreshOnFirstShow;
        }

        public ListOptions setRefreshOnFirstShow(boolean refreshOnFirstShow) {
            this.refreshOnFirstShow = refreshOnFirstShow;
            return this;
        }

        public boolean isFooterGrid() {
            return footerGrid;
        }

        public ListOptions setFooterGrid(boolean footerGrid) {
            this.footerGrid = footerGrid;
            return this;
        }

        public ListOptions setRefreshDisabled(boolean refreshDisabled) {
            this.refreshDisabled = refreshDisabled;
            return this;
        }

        public ListOptions setLoadOnResume(boolean loadOnResume) {
            this.loadOnResume = loadOnResume;
            return this;
        }

        public ListOptions setProgressVisible(boolean progressVisible) {
            this.progressVisible = progressVisible;
            return this;
        }

        // The first load waits until the page is visible and resumed (see setUserVisibleHint).
        boolean lazyLoad = true;
        // Divider options, read by subclasses that draw their own dividers.
        boolean showDivider = false;
        boolean dividerMargin = false;
        boolean drawFirstDivider = false;
        boolean drawLastDivider = false;

        public ListOptions setLazyLoad(boolean lazyLoad) {
            this.lazyLoad = lazyLoad;
            return this;
        }

        public boolean isShowDivider() {
            return showDivider;
        }

        public boolean isDividerMargin() {
            return dividerMargin;
        }

        public boolean isDrawFirstDivider() {
            return drawFirstDivider;
        }

        public boolean isDrawLastDivider() {
            return drawLastDivider;
        }
    }
}
