/*
 * Pages data into a RecyclerView through a caller-supplied DataLoader and keeps a footer row that
 * shows the load state. Attaching the adapter adds a scroll listener that asks for the next page
 * when the last visible row is within three rows of the end while scrolling down, and it also
 * starts a first load unless manual loading was set. Each load hands the loaded items and page
 * index to the loader with a callback. The callback appends the results, sets the footer state,
 * rebuilds the shown list with a trailing Footer and clears the loading flag. The footer's retry
 * listener clears the failure flag and loads again, and refresh() reloads from page 0.
 */
package com.rensadex.multitypeadapter;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过默认的Footer实现加载功能
 * 1. 提供默认的上拉加载功能
 * 2. 提供默认的Footer 实现
 * 3. 允许自定义Footer
 * <p>
 * <p>
 * <p>
 * 4. 角色：Model的管理者 ,对数据状态的监控者
 * <p>
 * 数据状态分为: 正常，加载，失败,无数据，完结 几种状态
 * <p>
 * 5. FooterProvider 是Adapter的信息监听者,接收Adapter的信息，更新UI。
 */
public class LoadMoreAdapter extends MultiTypeAdapter2 {

    private static String TAG = "SuperAdapter";
    private FooterBinder footerProvider;
    private DataLoader loader;
    /**
     * -1 means no tint is waiting; any other value is applied at the next scroll state change.
     */
    private int glowColor = -1;//列表边缘的颜色
    private boolean manualLoad;//手动触发加载
    /**
     * While set, scrolling never triggers a load; only the footer's retry clears it.
     */
    private boolean loadFailed = false;//加载失败
    /**
     * Set to false by an empty page, which stops scroll-driven loads until a later page or
     * clearItems sets it back to true.
     */
    private boolean hasMore = true;//是否还有更多数据
    /**
     * Holds data rows only and is passed to the loader on non-refresh loads.
     */
    private List<Object> loadedItems = new ArrayList<>();//已经加载的数据
    /**
     * Goes up by one after each non-empty page and is reset to 0 by clearItems.
     */
    private int pageIndex = 0;
    /**
     * Stays true until the callback reports success or error.
     */
    private boolean loading = false;//是否正在加载中
    /**
     * Kept so that onDetachedFromRecyclerView removes the same listener instance that was added.
     */
    private RecyclerView.OnScrollListener scrollListener;


    public LoadMoreAdapter(DataLoader loader, FooterBinder footer) {
        super();
        setup(loader, footer);
    }


    /**
     * 设置默认Footer
     * 设置为recyclerView的数据装载者
     */
    private void setup(DataLoader dataLoader, FooterBinder footerBinder) {
        //加入默认Footer
        if (footerBinder == null) {//用户没有指定Footer视图
            footerProvider = new LoadMoreFooterBinder();
        } else {//使用用户指定的Footer
            footerProvider = footerBinder;
        }

        //当状态变成错误的时候，请求重试。
        footerProvider.setRetryListener(new FooterBinder.RetryListener() {
            @Override
            public void onRetry() {
                // The flag is cleared before loading so that scroll-driven loads work again after
                // the retry.
                loadFailed = false;
                loadMore();
            }
        });
        //footer 必须在前面注册
        super.register(Footer.class, footerProvider);
        this.loader = dataLoader;
    }

    public void setGlowColor(int glowColor) {
        this.glowColor = glowColor;
    }

    //重写注册方法 保证footer第一个注册。
    @Override
    public void register(@NonNull Class<?> clazz, @NonNull ItemViewBinder provider) {
        // Footer is bound once in setup, so a second binding for it is logged and ignored.
        if (clazz != Footer.class) {
            super.register(clazz, provider);
        } else {
            Log.w(TAG, "The adapter has already register Footer view provider by default");
        }
    }


    /**
     * 手动加载数据
     */
    public LoadMoreAdapter setManualLoad(boolean manual) {
        manualLoad = manual;
        return this;
    }


    /**
     * 加载更多数据
     */
    private void loadMore() {
        loadData(false);
    }

    private void loadData(final boolean refresh) {

        // Scroll events fire many times near the bottom, so calls made while a request is still
        // running are dropped here; refresh() is also ignored then.
        if (loading) {
            return;
        }
        loading = true;
        if (loader != null) {
         final    LoadCallback callback = new LoadCallback() {
                /**
                 * 当获取成功
                 * 1. 如果获取的数量小于期望值，那么结束
                 * 2. 更新UI
                 */
                @Override
                public void onSuccess(List<Object> items) {
                    // Old rows stay visible until the result arrives. clearItems resets pageIndex
                    // to 0, so the increment below leaves it at 1.
                    if (refresh) {
                        clearItems();
                    }
                    if (items.size() > 0) {
                        loadedItems.addAll(items);
                        // A page of 10 items keeps the footer in the loading state, while a page
                        // of 8 shows no more.
                        if (items.size() > 8) {
                            footerProvider.setLoadState(FooterBinder.STATE_LOADING);
                        } else {
                            footerProvider.setLoadState(FooterBinder.STATE_NO_MORE);
                        }
                        updateList();
                        pageIndex++;
                        hasMore = true;
                    } else {
                        // With earlier pages the footer shows no more; with no data at all it
                        // shows an empty message.
                        if (loadedItems.size() > 0) {
                            footerProvider.setLoadState(FooterBinder.STATE_NO_MORE);
                        } else {
                            footerProvider.setMessage("没有数据");
                        }
                        updateList();
                        hasMore = false;
                    }
                    loading = false;
                }


                @Override
                public void onError(String message) {
                    if (refresh) {
                        clearItems();
                    }
                    loadFailed = true;
                    footerProvider.setLoadState(FooterBinder.STATE_FAILED);
                    updateList();
                    loading = false;
                }


                /**
                 * 更新数据
                 */
                private void updateList() {
                    // A new list is built on each update, so the adapter's list is never the same
                    // object as loadedItems.
                    List<Object> list = new ArrayList<>();
                    list.addAll(loadedItems);
                    // The Footer is appended on every update, so it is always the last row and is
                    // never stored in loadedItems.
                    list.add(new Footer());
                    setItems(list);
                }
            };


            // On refresh the loader gets a new empty list and page 0. Otherwise it gets the live
            // loadedItems and the current page, and the callback adds to that list later.
            loader.load(refresh ? new ArrayList<>() : loadedItems, refresh ? 0 : pageIndex, this,callback );
        }
    }

    /**
     * 清空当前的数据
     */
    @Override
    public void clearItems() {
        loadedItems.clear();
        // The shown list becomes the emptied data list, with no Footer row.
        setItems(loadedItems);
        hasMore = true;
        pageIndex = 0;
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        loadData(true);
    }

    /**
     * 数据回调接口
     */
    public interface LoadCallback {
        /**
         * loading stays true until one of these two methods runs, so each load must end by calling
         * one of them.
         */
        void onSuccess(List<Object> items);

        void onError(String error);
    }


    public interface DataLoader {
        /**
         * items is the current data, or an empty list on refresh; page is zero-based.
         */
        void load(List<Object> items, int page, LoadMoreAdapter adapter, LoadCallback callback);
    }


    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int lastVisibleItem = -1;
                int totalItemCount = -1;
                if (layoutManager instanceof LinearLayoutManager) { //当RecyclerView 的LayoutManager 是线性布局的时候
                    LinearLayoutManager manager = ((LinearLayoutManager) layoutManager);
                    lastVisibleItem = manager.findLastVisibleItemPosition();
                    totalItemCount = manager.getItemCount();
                } else if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager manager = ((GridLayoutManager) layoutManager);
                    lastVisibleItem = manager.findLastVisibleItemPosition();
                    totalItemCount = manager.getItemCount();
                }
                //如果滚动到底部自动加载更多
                if (lastVisibleItem > -1 && totalItemCount > -1 && !loadFailed && hasMore) {
                    // With 20 rows, a last visible index of 17 or more while scrolling down (dy >
                    // 0) starts a load.
                    if (lastVisibleItem >= totalItemCount - 3 && dy > 0) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The colour is reset after it is applied, so the glow is tinted only once.
                if (glowColor != -1) {
                    ScrollHelper.applyColor(recyclerView, glowColor);
                    glowColor = -1;
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // Without manual mode the first page is requested as soon as the adapter is attached.
        if (!manualLoad) {
            loadMore();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
    }
}
