/*
 * Loads one news channel's list on worker threads, from the network with a file cache behind it,
 * filters it, puts ad items from ListAdController into it and hands each result to a ViewCallback
 * on the main thread. loadNewsList runs fetchNews, which joins an optional slide header item with
 * the parsed list, drops items matched by keyword or dislike filters and repeats of pinned news,
 * and marks where reading stopped last time. A delayed main-thread message shows the cached list
 * if the network is slow, and the dataLoaded flag decides which of the two shows first. loadMore
 * pages on from lastOrderTime. Delivery of a list waits while MainActivity.splashShowing is set.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalvanex.ithome.adapters.NewsListAdapter;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.NewsListEntity;
import com.jalvanex.ithome.error.ErrorMapper;
import com.jalvanex.ithome.events.PlaceholderAd;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.NewsListFilterKeywordHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives ad updates through ListAdController.AdListener and splash events through EventBus, both
 * registered in the constructor.
 */
public class NewsListDataController implements ListAdController.AdListener {
    private static final String TAG = "NewsListDataController";
    /**
     * Order time in millis of the newest regular item from an earlier successful load of channel
     * 101, read from settings at each load start; markLastReadItem resets it to 0 once it places
     * or skips the marker, so later pages are not marked again.
     */
    private long lastReadOrderTime;
    /**
     * Set after the first successful fetch; onAdsUpdated does nothing until then.
     */
    private boolean initialLoadDone;
    /**
     * True while a loadNewsList worker runs; onAdsUpdated does not swap the first ad item while it
     * is set.
     */
    private boolean loading;
    private Runnable pendingTask;
    private boolean stopped;
    private Context context;
    private ViewCallback listener;
    private NewsListEntity newsList;
    private NewsListAdapter adapter;

    /**
     * The first list request uses the bare URL; later ones append the current time as a query
     * parameter, so each request URL differs.
     */
    private boolean firstRequest = true;

    /**
     * Paging cursor: millis of the order date of the last parsed list item, set by fetchNews and
     * readLocalNews and moved forward by loadMore.
     */
    private long lastOrderTime;
    private long lastRefreshTime;

    /**
     * Ids of pinned items seen in the current fetch, cleared at each loadNewsList; a regular item
     * with one of these ids is removed both in fetchNews and in loadMore pages.
     */
    private List<Integer> pinnedNewsIds;
    /**
     * Ad items currently placed in the list, in insertion order; each Bundle holds "position"
     * (index in the whole list), "key" and "exposed", which are passed back to ListAdController
     * when an item is replaced.
     */
    private List<IthomeRssItem> displayedItems;

    /**
     * Set by whichever path shows data first for a load; the what-0 message checks it so cached
     * data is not shown after the network result.
     */
    private boolean dataLoaded;
    /**
     * Handler on the main looper: what 0 carries the cached list for the timeout path, and every
     * notify method posts here so ViewCallback runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (!dataLoaded) {
                    // The main thread must not block while the splash screen is showing, so the
                    // message is tried again later.
                    if (MainActivity.splashShowing) {
                        // A copy is sent because the looper recycles the original message once
                        // handleMessage returns.
                        sendMessageDelayed(Message.obtain(msg), 200);
                        return;
                    }
                    // markDataLoaded checks and sets under one lock, so if the fetch result
                    // claimed the flag in between, the cached list is dropped.
                    if (!markDataLoaded()) return;
                    ArrayList<IthomeRssItem> newsItems = (ArrayList<IthomeRssItem>) msg.obj;
                    // fromLocal is true so the view can tell the list came from the cache.
                    notifyShowData(newsItems, true);
                }
            }
        }
    };
    /**
     * Count of pinned items in the last list passed to notifyShowData; onAdsUpdated passes it to
     * getListItems when no ad items are placed yet.
     */
    private int pinnedCount;

    /**
     * Returns true only for the first caller; it locks on this, the same monitor notifyShowData
     * waits on.
     */
    private synchronized boolean markDataLoaded() {
        if (dataLoaded) return false;
        dataLoaded = true;
        return true;
    }

    /**
     * Registers with ListAdController and EventBus at once, so onAdsUpdated and onSplashFinished
     * can be called from construction on.
     */
    public NewsListDataController(Context context, ViewCallback listener, NewsListEntity newsList, NewsListAdapter adapter) {
        this.pinnedNewsIds = new ArrayList<>();
        this.displayedItems = new ArrayList<>();
        this.cachedItems = new ArrayList<>();
        this.stopped = false;
        this.context = context;
        this.listener = listener;
        this.newsList = newsList;
        this.adapter = adapter;
        ListAdController.getInstance().addListener(this);
        EventBus.getDefault().register(this);
    }

    private List<IthomeRssItem> cachedItems;

    /**
     * When needShowLocal is true the cached list is read first and kept as a fallback for a slow
     * or failed network fetch.
     */
    public void loadNewsList(final boolean needShowLocal) {
        // Cleared on the calling thread before the worker starts, so the ids collected by this
        // fetch start from empty.
        pinnedNewsIds.clear();
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                notifyLoadStart();

                loading = true;

                // Read before fetchNews because markLastReadItem compares each item's order date
                // against this value.
                lastReadOrderTime = ((long) SettingsStore.getValue("newestNewsOrderData", 0L));

                ListAdController.getInstance().refreshLapinAds(context);

                SystemClock.sleep(200);
                List<IthomeRssItem> localList = new ArrayList<>();
                if (needShowLocal) {
                    localList = readLocalNews();
                    if (!localList.isEmpty()) {
                        // Shows the cached list if the network has not answered within 5 seconds
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = localList;
                        mainHandler.sendMessageDelayed(msg, 5000);
                    }
                }
                // Effectively final copy so the anonymous callback below can capture it.
                final List<IthomeRssItem> finalLocalList = localList;
                fetchNews(new FetchCallback() {
                    @Override
                    public void onFetchSuccess(List<IthomeRssItem> newsItems) {
                        // Cancels the pending cached-list message; dataLoaded is then set directly
                        // rather than through markDataLoaded, so the network list is shown even
                        // when the cache was already shown. Example: network answers after 6 s, so
                        // the cache appears at 5 s with fromLocal true and is then replaced with
                        // fromLocal false.
                        mainHandler.removeMessages(0);
                        dataLoaded = true;
                        lastRefreshTime = System.currentTimeMillis();
                        // startIndex 0 clears displayedItems and places ads into the fresh list
                        // before it is shown.
                        insertNativeItems(newsItems, 0);
                        notifyShowData(newsItems, false);
                        initialLoadDone = true;
                        notifyLoadFinished();
                        // Saved after showing, so the next load's marker compares against the
                        // newest item of this list.
                        saveNewestOrderTime(newsItems);
                        loading = false;
                    }

                    @Override
                    public void onFetchFailed(int errorCode) {
                        // If the timeout message has not already shown the cache, it is shown now;
                        // the one-second sleep puts the failure and finish callbacks at least a
                        // second after the data.
                        if (markDataLoaded()) {
                            mainHandler.removeMessages(0);
                            if (needShowLocal && !finalLocalList.isEmpty()) {
                                notifyShowData(finalLocalList, false);
                                SystemClock.sleep(1000);
                            }
                        }
                        notifyLoadFailed(errorCode);
                        notifyLoadFinished();
                        loading = false;
                    }
                });
            }
        });
    }

    /**
     * For channel 101 only, stores the order time of the first non-pinned item, in list order,
     * that has a non-empty order date converting to a positive value.
     */
    private void saveNewestOrderTime(List<IthomeRssItem> items) {
        if (newsList.getId() != 101) {
            return;
        }
        for (IthomeRssItem item : items) {
            if (item.isZhiding()) {
                continue;
            }
            if (TextUtils.isEmpty(item.getOrderdate())) {
                continue;
            }
            long millis = CommonUtils.toMillis(item.getOrderdate());
            if (millis <= 0) {
                continue;
            }
            SettingsStore.putValue("newestNewsOrderData", millis);
            break;
        }
    }

    /**
     * Shows the cached list only, without network, ads or last-read marker; setting dataLoaded
     * first makes a pending what-0 message do nothing.
     */
    public void loadLocalData() {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                dataLoaded = true;
                List<IthomeRssItem> list = readLocalNews();
                if (!list.isEmpty()) {
                    notifyShowData(list, false);
                }
            }
        });
    }

    /**
     * Next page: the list URL with "newslist" swapped for "listpage", plus the cursor encoded by
     * CryptoUtil.encryptDes as a last path segment.
     */
    public void loadMore() {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                List<IthomeRssItem> newsItems = null;
                try {
                    String url = newsList.getListUrl().replace("newslist", "listpage");
                    final String encodedLastOrderDate = CryptoUtil.encryptDes(String.valueOf(lastOrderTime), "YOUR_KEY");
                    url += "/" + encodedLastOrderDate;
                    String jsonStr = ApiRequest.getStringSync(url);
                    newsItems = NewsListParser.getInstance().parseNewsListJson(context, jsonStr, newsList.isJd());
                    if (newsItems != null && !newsItems.isEmpty()) {
                        // The cursor moves to the last parsed item before filtering, so a page
                        // whose last item is filtered out still advances.
                        lastOrderTime = CommonUtils.toMillis(newsItems.get(newsItems.size() - 1).getOrderdate());
                        try {
                            Iterator<IthomeRssItem> iterator = newsItems.iterator();
                            while (iterator.hasNext()) {
                                IthomeRssItem item = iterator.next();
                                if (item == null) {
                                    continue;
                                }

                                boolean needFiltered = NewsListFilterKeywordHelper.getInstance().hasFilterKwd(item, item.getCid());
                                if (NewsListFilterKeywordHelper.getInstance().hasDislike(item)) {
                                    needFiltered = true;
                                }
                                // Pinned news that also show up in the regular list are dropped
                                if (!item.isZhiding() && item.getNewsid() > 0 && pinnedNewsIds.contains(item.getNewsid())) {
                                    needFiltered = true;
                                }
                                if (needFiltered) {
                                    iterator.remove();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The marker can land on a later page while lastReadOrderTime is still
                        // non-zero, that is, when no earlier list reached a far enough index.
                        markLastReadItem(newsItems);

                        // startIndex is the adapter's current size, so ad positions are counted in
                        // whole-list indexes and shifted into this page.
                        insertNativeItems(newsItems, adapter.getData().size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // newsItems is null when the request or parsing threw before assignment, and that
                // null is passed on to onNewData.
                if (!Thread.interrupted()) {
                    notifyItemsUpdated(newsItems);
                }
            }
        });
    }

    /**
     * Two phases: slide banner, then list. A slide failure does not stop the list phase, and each
     * response is stored at the cache path readLocalNews reads back. Exactly one callback runs, on
     * the calling thread.
     */
    private void fetchNews(FetchCallback callback) {
        List<IthomeRssItem> newsItems = new ArrayList<>();
        String fileKey1 = CachePaths.getSliCachePath(context, newsList.getId());
        String fileKey2 = CachePaths.getNlisCachePath(context, newsList.getId());
        try {
            String url = newsList.getSlideUrl();
            // The time parameter makes every slide URL differ.
            url += "?=" + System.currentTimeMillis();

            String jsonSepcialStr = ApiRequest.getStringSync(url, fileKey1);
            ArrayList<Map<String, String>> mapArrayList = NewsListParser.getInstance().parseBannerList(jsonSepcialStr, newsList.isJd());
            if (mapArrayList != null && !mapArrayList.isEmpty()) {
                try {
                    Iterator<Map<String, String>> iterator = mapArrayList.iterator();
                    while (iterator.hasNext()) {
                        Map<String, String> specialItem = iterator.next();
                        if (specialItem == null) {
                            continue;
                        }
                        String tl = specialItem.get("title");
                        String cid = specialItem.get("cid");
                        if (NewsListFilterKeywordHelper.getInstance().hasFilterKwd(tl, cid)) {
                            iterator.remove();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("slide", mapArrayList);
                // Type 3 item is the slide header holding the filtered banner maps under "slide";
                // it is added even when filtering removed every banner.
                IthomeRssItem item = new IthomeRssItem(3);
                item.setBundle(bundle);
                newsItems.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept when no exception occurs, so a list phase that leaves nothing reports this code to
        // onFetchFailed.
        int code = 1000;
        try {
            String url = newsList.getListUrl();
            if (firstRequest) {
                firstRequest = false;
            } else {
                url += "?r=" + System.currentTimeMillis();
            }

            String jsonStr = ApiRequest.getStringSync(url, fileKey2);
            List<IthomeRssItem> rssItems;
            // Channel 102 uses the rank parser; readLocalNews picks its parser by isRank()
            // instead.
            if (newsList.getId() != 102) {
                rssItems = NewsListParser.getInstance().parseNewsListJson(context, jsonStr, newsList.isJd());
                // With the debug setting on for channel 101, a fixed web item configuration is set
                // on the channel and an item is inserted at index 1 if its time window is valid.
                if (rssItems.size() > 1 && newsList.getId() == 101 && ((boolean) SettingsStore.getValue("enableNewsListWebItemDebug", false))) {
                    newsList.setWebItemIndex(1);
                    newsList.setWebItemUrl("https://img.news.example/app/listview/index.html?hidemenu=2&viewheight=0");
                    newsList.setWebStartTime("2020-11-16 10:00:00");
                    newsList.setWebEndTime("2020-11-16 11:18:00");
                    boolean webItemValid = newsList.isWebItemValid();
                    if (webItemValid) {
                        IthomeRssItem item = new IthomeRssItem();
                        item.setSlink("https://www.news.example/0/471/322.htm?listviewforitapp=" + Uri.encode(newsList.getWebItemUrl()));
                        rssItems.add(newsList.getWebItemIndex(), item);
                    }
                } else if (newsList.isWebItemValid() && !IthomeRssItem.isHidden(newsList.getWebItemUrl()) && rssItems.size() > newsList.getWebItemIndex()) {
                    IthomeRssItem item = new IthomeRssItem();
                    item.setSlink("https://www.news.example/0/471/322.htm?listviewforitapp=" + Uri.encode(newsList.getWebItemUrl()));
                    rssItems.add(newsList.getWebItemIndex(), item);
                }
            } else {
                rssItems = NewsListParser.getInstance().parseRankListSafe(context, jsonStr);
            }

            if (rssItems == null) {
                rssItems = new ArrayList<>();
            } else {
                // Cursor from the last parsed item, taken before filtering.
                lastOrderTime = CommonUtils.toMillis(rssItems.get(rssItems.size() - 1).getOrderdate());
            }
            try {
                Iterator<IthomeRssItem> iterator = rssItems.iterator();
                while (iterator.hasNext()) {
                    IthomeRssItem item = iterator.next();
                    if (item == null) {
                        continue;
                    }
                    // Ids are gathered in the same pass, so a regular item is dropped only if its
                    // pinned copy came earlier. Example: pinned id 5 at index 0 and regular id 5
                    // at index 7 drops the regular one; the reverse order keeps both.
                    if (item.isZhiding() && item.getNewsid() > 0) {
                        pinnedNewsIds.add(item.getNewsid());
                    }
                    boolean needFiltered = NewsListFilterKeywordHelper.getInstance().hasFilterKwd(item, item.getCid());
                    if (NewsListFilterKeywordHelper.getInstance().hasDislike(item)) {
                        needFiltered = true;
                    }
                    // Pinned news that also show up in the regular list are dropped
                    if (!item.isZhiding() && item.getNewsid() > 0 && pinnedNewsIds.contains(item.getNewsid())) {
                        needFiltered = true;
                    }
                    if (needFiltered) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after filtering, so the marker index counts only items that stay.
            markLastReadItem(rssItems);

            // Appended after the slide header, if one was built.
            newsItems.addAll(newsItems.size(), rssItems);
        } catch (Exception e) {
            // If a slide header was built, the fetch still counts as success when this phase
            // throws, and the list holds only the header.
            code = ErrorMapper.toApiException(e).errorCode;
        }

        if (!newsItems.isEmpty()) {
            callback.onFetchSuccess(newsItems);
        } else {
            callback.onFetchFailed(code);
        }
    }

    /**
     * Puts a type 13 item before the first regular item whose order time is at or before
     * lastReadOrderTime, but only if regular dated items are above it. Example: [pinned, pinned,
     * A(T+2), B(T+1), C(T)] gives index 4, 4-0-2=2>0, so the marker goes before C. With [pinned,
     * A(T)], 1-0-1=0, so no marker, yet the time is still reset.
     */
    private void markLastReadItem(List<IthomeRssItem> newsItems) {
        if (newsList.getId() != 101) {
            return;
        }
        boolean enableLastReadItem = (boolean) SettingsStore.getValue("enableLastReadItem", true);
        if (!enableLastReadItem) {
            return;
        }
        int zdCount = 0;
        for (IthomeRssItem item : newsItems) {
            if (item.isZhiding()) {
                zdCount++;
            }
        }
        if (lastReadOrderTime > 0) {
            int count = 0;

            int itemIndex = -1;
            for (int i = 0; i < newsItems.size(); i++) {
                IthomeRssItem item1 = newsItems.get(i);
                if (!item1.isZhiding()) {
                    // Undated regular items are counted and subtracted below, so they alone cannot
                    // justify a marker.
                    if (TextUtils.isEmpty(item1.getOrderdate())) {
                        count++;
                    } else if (CommonUtils.toMillis(item1.getOrderdate()) <= lastReadOrderTime) {
                        itemIndex = i;
                        break;
                    }
                }
            }

            // An index of 0 or -1 leaves lastReadOrderTime set, so loadMore pages keep looking for
            // the spot.
            if (itemIndex > 0) {
                if (itemIndex - count - zdCount > 0) {
                    // Type 13 marks where the user stopped reading last time
                    IthomeRssItem lastReadItem = new IthomeRssItem(13);
                    newsItems.add(itemIndex, lastReadItem);
                }

                lastReadOrderTime = 0L;
            }
        }
    }

    /**
     * Builds the same slide header and filtered list as fetchNews from the cache files only; read
     * or parse errors are ignored and whatever was built, possibly empty, is returned. It sets
     * lastOrderTime, so loadMore after a cached display goes on from the cache's end.
     */
    private List<IthomeRssItem> readLocalNews() {
        List<IthomeRssItem> newsItems = new ArrayList<>();
        String fileKey1 = CachePaths.getSliCachePath(context, newsList.getId());
        String fileKey2 = CachePaths.getNlisCachePath(context, newsList.getId());
        try {
            String jsonSepcialStr = HttpUtils.readFileToString(fileKey1);
            ArrayList<Map<String, String>> mapArrayList = NewsListParser.getInstance().parseBannerList(jsonSepcialStr, newsList.isJd());
            if (mapArrayList != null && !mapArrayList.isEmpty()) {
                try {
                    Iterator<Map<String, String>> iterator = mapArrayList.iterator();
                    while (iterator.hasNext()) {
                        Map<String, String> specialItem = iterator.next();
                        if (specialItem == null) {
                            continue;
                        }
                        String tl = specialItem.get("title");
                        String cid = specialItem.get("cid");
                        if (NewsListFilterKeywordHelper.getInstance().hasFilterKwd(tl, cid)) {
                            iterator.remove();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("slide", mapArrayList);
                IthomeRssItem item = new IthomeRssItem(3);
                item.setBundle(bundle);
                newsItems.add(item);
            }


        } catch (Exception e) {
        }

        // No pinned ids are collected and no last-read marker is placed in this cached path.
        try {
            String jsonStr = HttpUtils.readFileToString(fileKey2);

            List<IthomeRssItem> rssItems;
            if (!newsList.isRank()) {
                rssItems = NewsListParser.getInstance().parseNewsListJson(context, jsonStr, newsList.isJd());
            } else {
                rssItems = NewsListParser.getInstance().parseRankListSafe(context, jsonStr);
            }
            if (rssItems == null) {
                rssItems = new ArrayList<>();
            } else {
                lastOrderTime = CommonUtils.toMillis(rssItems.get(rssItems.size() - 1).getOrderdate());
            }
            try {
                Iterator<IthomeRssItem> iterator = rssItems.iterator();
                while (iterator.hasNext()) {
                    IthomeRssItem item = iterator.next();
                    if (item == null) {
                        continue;
                    }

                    boolean needFiltered = NewsListFilterKeywordHelper.getInstance().hasFilterKwd(item, item.getCid());
                    if (NewsListFilterKeywordHelper.getInstance().hasDislike(item)) {
                        needFiltered = true;
                    }
                    if (needFiltered) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            newsItems.addAll(newsItems.size(), rssItems);
        } catch (Exception e) {
        }
        return newsItems;
    }

    /**
     * Thread.interrupted() also clears the flag, so the next notify call on the same thread will
     * not see that interrupt.
     */
    private void notifyLoadStart() {
        if (!Thread.interrupted()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadStart();
                    }
                }
            });
        }
    }

    /**
     * Counts pinned items, then posts the list. While the splash shows, the calling worker thread
     * is blocked until it ends; handleMessage re-sends instead of calling here while the splash is
     * up, so that wait is not expected on the main thread.
     */
    private void notifyShowData(final List<IthomeRssItem> newsItems, final boolean fromLocal) {
        if (!Thread.interrupted()) {
            pinnedCount = 0;
            for (IthomeRssItem item : newsItems) {
                if (item.isZhiding()) {
                    pinnedCount++;
                }
            }

            if (!MainActivity.splashShowing) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onShowData(newsItems, fromLocal);
                        }
                    }
                });
            } else {
                // Holds the data back until the splash screen is gone
                boolean newSplash = (boolean) SharePrefUtils.getPreference(context, "newSplash", false);
                // Waits on this monitor until onSplashFinished calls notifyAll; the loop re-checks
                // splashShowing after each wake-up.
                if (newSplash) {
                    Logger.logError(TAG, "使用线程等待");

                    synchronized (this) {
                        try {
                            while (MainActivity.splashShowing) {
                                wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Without the newSplash preference, the splash flag is polled every 200 ms.
                    Logger.logError(TAG, "使用循环阻塞");
                    while (MainActivity.splashShowing) {
                        SystemClock.sleep(200);
                    }
                }


                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            Logger.logError(TAG, "onShowData");
                            listener.onShowData(newsItems, fromLocal);
                        }
                    }
                });
            }

        }
    }

    private void notifyLoadFinished() {
        if (!Thread.interrupted()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        Logger.logError(TAG, "onLoadFinished");
                        listener.onLoadFinished();
                    }
                }
            });
        }
    }

    private void notifyLoadFailed(final int errorCode) {
        if (!Thread.interrupted()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        Logger.logError(TAG, "onLoadFailed");
                        listener.onLoadFailed(errorCode);
                    }
                }
            });
        }
    }

    /**
     * Page results from loadMore go to onNewData.
     */
    private void notifyItemsUpdated(final List<IthomeRssItem> newsItems) {
        if (!Thread.interrupted()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNewData(newsItems);
                    }
                }
            });

        }
    }

    private void notifyNoMore() {
        if (!Thread.interrupted()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNoMore();
                    }
                }
            });

        }
    }

    /**
     * Ad items built by onAdsUpdated go to onLocalData.
     */
    private void notifyLocalData(final List<IthomeRssItem> newsItems) {
        if (!Thread.interrupted()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLocalData(newsItems);
                    }
                }
            });

        }
    }

    /**
     * Replaced ad items go to onItemsUpdated.
     */
    private void notifyRefreshData(final List<IthomeRssItem> items) {
        if (!Thread.interrupted()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onItemsUpdated(items);
                    }
                }
            });

        }
    }

    /**
     * Asks ListAdController for ad items covering indexes startIndex to startIndex plus the list
     * size and inserts each at its position minus startIndex. Example: a page at startIndex 40
     * with an ad at position 45 puts it at index 5. zfCount counts pinned items and last-read
     * markers; referencePosition is the last placed ad's position.
     */
    private void insertNativeItems(List<IthomeRssItem> newsItems, int startIndex) {
        if (!ListAdController.getInstance().hasAd()) {
            return;
        }
        if (startIndex == 0) {
            displayedItems.clear();
        }
        int zfCount = 0;
        for (IthomeRssItem item : newsItems) {
            if (item.isZhiding()) {
                zfCount++;
            }
            if (item.getItemType() == IthomeRssItem.LAST_READ_POSITION) {
                zfCount++;
            }
        }
        // For a fresh list the new items are inspected; for a page, the adapter's existing data.
        int lastNewsId = getLastNewsId(startIndex == 0 ? newsItems : adapter.getData());
        int referencePosition = 0;
        if (!displayedItems.isEmpty()) {
            IthomeRssItem item = displayedItems.get(displayedItems.size() - 1);
            referencePosition = item.getBundle().getInt("position");
        }
        boolean hasSlideHeader = hasSlideHeader(startIndex == 0 ? newsItems : adapter.getData());
        List<IthomeRssItem> addedItems = ListAdController.getInstance().getListItems(context, String.valueOf(newsList.getId()), startIndex, startIndex + newsItems.size(), zfCount, referencePosition, lastNewsId, hasSlideHeader);
        displayedItems.addAll(addedItems);
        if (!addedItems.isEmpty()) {
            for (IthomeRssItem item : addedItems) {
                if (item.getBundle() != null) {
                    int position = item.getBundle().getInt("position");
                    // On channel 101 an ad at position 0 of a fresh list is moved to 1, both in
                    // its bundle and where it is inserted.
                    if (newsList.getId() == 101 && startIndex == 0 && position == 0) {
                        item.getBundle().putInt("position", 1);
                        position = 1;
                    }
                    int realPosition = position - startIndex;
                    try {
                        newsItems.add(realPosition, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private boolean hasSlideHeader(List<IthomeRssItem> newsItems) {
        if (newsItems == null) {
            return false;
        }
        if (newsItems.isEmpty()) {
            return false;
        }
        return newsItems.get(0).getItemType() == IthomeRssItem.SLIDE_TYPE || newsItems.get(0).getItemType() == IthomeRssItem.SLIDE_TYPE_NIGHT;
    }

    /**
     * Returns the news id of the first non-pinned item after an optional slide header, or 0.
     * Example: [slide, pinned, pinned, id 123] gives 123; if every item after the header is
     * pinned, index reaches the size, get throws and 0 is returned.
     */
    private int getLastNewsId(List<IthomeRssItem> rssItems) {
        if (rssItems == null) {
            return 0;
        }
        if (rssItems.size() == 0) {
            return 0;
        }
        int index = 0;
        if (rssItems.get(0).getItemType() == IthomeRssItem.SLIDE_TYPE || rssItems.get(0).getItemType() == IthomeRssItem.SLIDE_TYPE_NIGHT) {
            index++;
        }
        // Skips the pinned items to reach the first regular news
        for (int i = index; i < rssItems.size(); i++) {
            if (rssItems.get(i).isZhiding()) {
                index++;
                continue;
            }
            break;
        }
        try {
            return rssItems.get(index).getNewsid();
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Asks ListAdController again for each placed ad item by key, position and exposed, replaces
     * those it returns, and posts the whole list.
     */
    private void refreshExposedItems() {
        if (displayedItems == null) {
            return;
        }
        if (displayedItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < displayedItems.size(); i++) {
            IthomeRssItem old = displayedItems.get(i);
            Bundle bundle = old.getBundle();
            if (bundle == null) {
                continue;
            }
            int key = bundle.getInt("key");
            int position = bundle.getInt("position");
            boolean exposed = bundle.getBoolean("exposed", false);
            IthomeRssItem item = ListAdController.getInstance().getItem(context, key, position, exposed);
            if (item != null) {
                displayedItems.set(i, item);
            }
        }
        notifyRefreshData(displayedItems);
    }

    /**
     * Called for a clicked item: a LapinContent in its bundle is removed from the ad controller;
     * if ads change after click, a new item for the same key and position replaces it, matched by
     * reference, and only that item is posted.
     */
    public void onRefresh(IthomeRssItem item) {
        if (item.getBundle() == null) {
            return;
        }
        Object tag = item.getBundle().get("data");
        if (tag != null && tag instanceof LapinContent) {
            ListAdController.getInstance().removeClickedAd(context, (LapinContent) tag);
        }

        boolean changeAfterClick = ListAdController.getInstance().isChangeAfterClick();
        if (!changeAfterClick) {
            return;
        }
        int key = item.getBundle().getInt("key");
        int position = item.getBundle().getInt("position");
        boolean exposed = item.getBundle().getBoolean("exposed", false);
        IthomeRssItem newItem = ListAdController.getInstance().getItem(context, key, position, exposed);
        if (newItem != null) {
            for (int i = 0; i < displayedItems.size(); i++) {
                IthomeRssItem old = displayedItems.get(i);
                if (old == item) {
                    displayedItems.set(i, newItem);
                    break;
                }
            }
            List<IthomeRssItem> list = new ArrayList<>();
            list.add(newItem);
            notifyRefreshData(list);
        }
    }

    /**
     * Before the first load nothing happens. With no ads placed, ads are built over the adapter's
     * whole range plus one and sent via onLocalData. Otherwise, when no load runs, only the first
     * placed ad is swapped for getLapinItem at its position.
     */
    @Override
    public void onAdsUpdated() {
        if (!initialLoadDone) {
            return;
        }
        if (displayedItems.isEmpty()) {
            int lastNewsId = 0;
            boolean hasSlideHeader = false;
            if (adapter != null) {
                lastNewsId = getLastNewsId(adapter.getData());
                hasSlideHeader = hasSlideHeader(adapter.getData());
            }
            List<IthomeRssItem> addedItems = ListAdController.getInstance().getListItems(context, String.valueOf(newsList.getId()), 0, adapter.getData().size() + 1, pinnedCount, 0, lastNewsId, hasSlideHeader);
            displayedItems = addedItems;
            if (addedItems != null && !addedItems.isEmpty()) {
                notifyLocalData(addedItems);
            }
            return;
        }

        if (loading) {
            return;
        }


        IthomeRssItem old = displayedItems.get(0);
        int position = old.getBundle().getInt("position");
        IthomeRssItem item = ListAdController.getInstance().getLapinItem(position);
        if (item != null) {
            displayedItems.set(0, item);
            List<IthomeRssItem> list = new ArrayList<>();
            list.add(item);
            notifyRefreshData(list);
        }
    }


    /**
     * Runs on the main thread and wakes a worker waiting in notifyShowData; it only notifies when
     * newSplash is set, the same preference that selects the waiting branch there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashFinished(PlaceholderAd event) {
        boolean newSplash = (boolean) SharePrefUtils.getPreference(context, "newSplash", false);
        if (newSplash) {
            synchronized (this) {
                notifyAll();
            }
        }
    }


    /**
     * Every method is called on the main thread through mainHandler.
     */
    public interface ViewCallback {
        void onLoadStart();

        void onShowData(@androidx.annotation.NonNull List<IthomeRssItem> newsItems, boolean fromLocal);

        void onItemsUpdated(List<IthomeRssItem> newsItems);

        void onNewData(List<IthomeRssItem> newsItems);

        void onLocalData(List<IthomeRssItem> newsItems);

        void onLoadFinished();

        void onLoadFailed(int errorCode);

        void onNoMore();
    }

    /**
     * fetchNews calls exactly one of these per call, on the worker thread that called it.
     */
    private interface FetchCallback {
        void onFetchSuccess(List<IthomeRssItem> newsItems);

        void onFetchFailed(int errorCode);
    }
}
