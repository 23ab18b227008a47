/*
 * Supplies in-feed ad items for news lists in one of two modes chosen by configure: a rotating
 * queue of downloaded LapinContent items cached to a file, or list ads whose positions are picked
 * at random within a range and whose types are cycled. configure stores the mode and settings,
 * then prepares ads on the thread pool and tells registered listeners through onAdsUpdated once
 * they are ready. getListItems and getItem turn ads into IthomeRssItem objects whose Bundle
 * carries the ad data and its slot. The lapin state is spread over three lists: lapinContents
 * holds items still to show, with the next one at index 0; shownContents holds items already shown
 * in the current cycle; allContents holds the full set that is written to the cache. The shown
 * count is stored in preferences so that loadCache can resume the rotation after a restart.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.jalvanex.ithome.database.JsonCacheDAO;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.LapinInfoAdMetaEntity;
import com.jalvanex.ithome.entities.listad.ListAdEntity;
import com.jalvanex.ithome.helpers.ListInfoAdDownloadHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.push.MiuiDetector;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListAdController {

    /**
     * Used with double-checked locking in getInstance. After release sets it to null, the next
     * getInstance call builds a fresh controller with empty lists.
     */
    private static volatile ListAdController instance;
    private static final String LOG_TAG = "ListAdController2";
    private static final int REFRESH_INTERVAL_MS = 5 * 60 * 1000;
    /**
     * A copy-on-write list lets notifyAdLoaded iterate on a pool thread while addListener adds
     * entries.
     */
    private List<AdListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The monitor of this list also guards the compound updates in pollLapinItem,
     * mergeLapinContents and removeClickedAd.
     */
    private final List<LapinContent> lapinContents = Collections.synchronizedList(new ArrayList<LapinContent>());
    /**
     * Its size is persisted under "lapinInfoAdAlreadyListSize" after every poll.
     */
    private final List<LapinContent> shownContents = Collections.synchronizedList(new ArrayList<LapinContent>());
    private List<LapinContent> allContents = new ArrayList<>();
    private boolean isDownloading;
    private boolean lapinReady;
    private boolean lapinMode;
    private List<ListAdEntity> listAds;
    /**
     * Keyed by ListAdEntity.hashCode(), the same value buildListItem stores under "key". This lets
     * getItem find the entity again from a bundle.
     */
    private SparseArray<ListAdEntity> adEntityMap;
    private LapinInfoAdMetaEntity lapinMeta;
    /**
     * Holds the payloads for "h<n>" ad types, where n is a 1-based index into this list.
     */
    private List<Map<String,String>> extraAdMaps=new ArrayList<>();
    /**
     * Records tracking URLs that were already sent, so sendFeedback fires each batch only once.
     */
    private List<String> sentFeedbackUrls=Collections.synchronizedList(new ArrayList<String>());

    private interface LoadCallback {
        void onLoaded();
    }

    public static ListAdController getInstance() {
        if (instance == null) {
            synchronized (ListAdController.class) {
                if (instance == null) {
                    instance = new ListAdController();
                }
            }
        }
        return instance;
    }

    private ListAdController() {}

    /**
     * In lapin mode an ad exists while the queue is non-empty. In list-ad mode it depends only on
     * preparation having finished.
     */
    public boolean hasAd() {
        return lapinMode ? !lapinContents.isEmpty() : lapinReady;
    }

    /**
     * Reads the serialized list from the cache path and appends it to both lapinContents and
     * allContents. A missing or unreadable file leaves cached null, so nothing is added.
     */
    public void loadCache(Context context) {
        String fileName = CachePaths.getLiaDataPath(context);
        ObjectInputStream input = null;
        FileInputStream file = null;
        List<LapinContent> cached = null;
        try {
            file = new FileInputStream(fileName);
            input = new ObjectInputStream(file);
            cached = (List<LapinContent>) input.readObject();
        } catch (Exception e) {
        } finally {
            // Closing the ObjectInputStream also closes the file it wraps, so the file is closed
            // directly only when the object stream could not be created.
            if (input != null) {
                try { input.close(); } catch (IOException ignored) {}
            } else if (file != null) {
                try { file.close(); } catch (IOException ignored) {}
            }
        }
        if (cached != null) {
            lapinContents.addAll(cached);
            allContents.addAll(cached);
        }
        // Move the items already shown before the restart to the shown list
        if (!lapinContents.isEmpty()) {
            // Example: the cache holds 5 items and the stored count is 2, so the first two move to
            // shownContents and the queue resumes at the third. A count of 5 or more is ignored,
            // which makes the rotation start over.
            int pos = (int) SharePrefUtils.getPreference(context, "lapinInfoAdAlreadyListSize", 0);
            if (pos > 0 && pos < lapinContents.size()) {
                for (int i = 0; i < pos; i++) {
                    shownContents.add(lapinContents.get(0));
                    lapinContents.remove(0);
                }
            }
        }
    }

    /**
     * The ad map is rebuilt only when listAds is non-null; otherwise the earlier map stays.
     * Preparation is asynchronous, so callers learn that ads are ready only through listeners.
     */
    public void configure(final Context context, boolean lapinMode,
                          List<ListAdEntity> listAds, LapinInfoAdMetaEntity meta) {
        this.lapinMode = lapinMode;
        this.listAds = listAds;
        this.lapinMeta = meta;

        if (this.listAds != null) {
            adEntityMap = new SparseArray<>();
            for (ListAdEntity ad : this.listAds) {
                adEntityMap.put(ad.hashCode(), ad);
            }
        }

        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                prepareAds(context);
            }
        });
    }

    /**
     * When lapin mode has no meta, or list-ad mode has no listAds, neither branch runs: lapinReady
     * is not set and no listener is called.
     */
    private void prepareAds(final Context context) {
        LoadCallback cb = new LoadCallback() {
            @Override
            public void onLoaded() {
                lapinReady = true;
                notifyAdLoaded();
            }
        };

        if (lapinMode && lapinMeta != null) {
            fetchLapinAds(context, cb);
        } else if (!lapinMode && listAds != null) {
            randomizePositions(context, cb);
        }
    }

    /**
     * Downloads again in the background. The callback only notifies listeners and leaves
     * lapinReady untouched. Outside lapin mode this does nothing.
     */
    public void refreshLapinAds(final Context context) {
        if (!lapinMode) return;
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                fetchLapinAds(context, new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        notifyAdLoaded();
                    }
                });
            }
        });
    }

    /**
     * Returns an empty list when there are no ads, no meta, or the column is not in meta.getC().
     * Every lapin slot takes the next item off the queue, so each call moves the rotation forward.
     */
    public List<IthomeRssItem> getListItems(Context context, String newsColumn, int startIndex, int endIndex,
                                            int viewOffset, int fixedPosition, int refreshCount, boolean useFixedPosition) {
        List<IthomeRssItem> results = new ArrayList<>();

        if (!hasAd()) return results;

        if (lapinMode) {
            if (lapinMeta == null) return results;
            if (!lapinMeta.getC().contains(newsColumn)) return results;

            List<Integer> positions = new ArrayList<>();
            int pos = fixedPosition;
            // On the first page the start slot depends on the mode: "f" uses startPosition, and
            // "r" rotates with refreshCount. Example for "r": startPosition 3 and refreshCount 4
            // give 4 % 3 + 1 = 2. Any other mode keeps fixedPosition.
            if (startIndex == 0) {
                if (lapinMeta.getMode().equals("f")) {
                    pos = lapinMeta.getStartPosition();
                } else if (lapinMeta.getMode().equals("r")) {
                    pos = refreshCount % (lapinMeta.getStartPosition()) + 1;
                }
                // Slot 0 is raised to 1. Without useFixedPosition the slot is shifted down by one,
                // and viewOffset then moves it past any leading views.
                if (pos == 0) pos = 1;
                if (!useFixedPosition) pos--;
                pos += viewOffset;
                positions.add(pos);
                // Each ad inserted pushes the rows below it down by one. endIndex grows so the
                // range still covers the same number of news rows.
                endIndex += 1;
            }

            // Trace with startIndex 0, mode "f", startPosition 3, interval 4, viewOffset 0 and
            // endIndex 10. With useFixedPosition true the slots are 3 and 8, and 13 exceeds the
            // grown endIndex of 12. With it false the slots are 2, 6 and 10, because the decrement
            // repeats on every pass.
            pos += lapinMeta.getInterval() + 1;
            while (pos <= endIndex) {
                if (!useFixedPosition) pos--;

                positions.add(pos);

                endIndex += 1;
                pos += lapinMeta.getInterval() + 1;
            }

            // pollLapinItem returns null only when the queue is empty; that slot is then skipped.
            for (int position : positions) {
                IthomeRssItem item = pollLapinItem(context, position);
                if (item != null) results.add(item);
            }
        } else {
            for (ListAdEntity ad : listAds) {
                if (!newsColumn.equals(ad.getNewsColumn())) continue;
                // Both range bounds are inclusive, after viewOffset is added.
                int adPos = ad.getPosition() + viewOffset;
                if (adPos < startIndex || adPos > endIndex) continue;

                IthomeRssItem item = buildListItem(context, ad, adPos);
                if (item != null) results.add(item);
            }
        }

        return results;
    }

    /**
     * In lapin mode an item is produced only for the last slot, and it consumes the queue head. In
     * list-ad mode adHashcode must be a "key" value from an earlier bundle.
     */
    public IthomeRssItem getItem(Context context, int adHashcode, int position, boolean isLast) {
        if (!hasAd()) return null;

        if (lapinMode) {
            if (isLast) {
                return pollLapinItem(context, position);
            }
        } else {
            ListAdEntity ad = adEntityMap.get(adHashcode);
            if (ad != null) {
                return buildListItem(context, ad, position);
            }
        }
        return null;
    }

    /**
     * Peeks at the queue head without removing it or counting it as shown, so repeated calls
     * return the same item.
     */
    public IthomeRssItem getLapinItem(int position) {
        if (!hasAd()) return null;
        if (!lapinMode || lapinContents.isEmpty()) return null;

        boolean useRight = (boolean) SettingsStore.getValue("newsListImgTypeRight", true);
        // The "newsListImgTypeRight" setting, true by default, selects row type 6; false selects
        // 7.
        int rssType = useRight ? 6 : 7;
        IthomeRssItem rssItem = new IthomeRssItem(rssType);

        LapinContent ad = lapinContents.get(0);
        Bundle bundle = new Bundle();
        bundle.putString("type", "lapin");
        bundle.putSerializable("data", ad);
        bundle.putInt("position", position);
        rssItem.setBundle(bundle);
        return rssItem;
    }

    /**
     * Moving the head to shownContents and refilling the queue happen under the queue's lock, so a
     * merge or a removal cannot interleave.
     */
    private IthomeRssItem pollLapinItem(Context context, int position) {
        synchronized (lapinContents) {
            if (lapinContents.isEmpty()) return null;

            boolean useRight = (boolean) SettingsStore.getValue("newsListImgTypeRight", true);
            int rssType = useRight ? 6 : 7;

            IthomeRssItem rssItem = new IthomeRssItem(rssType);

            LapinContent ad = lapinContents.get(0);
            shownContents.add(ad);
            lapinContents.remove(0);

            // Start over once every item has been shown
            if (lapinContents.isEmpty()) {
                // Example with 3 items: the third poll empties the queue, so all three return in
                // the order they were shown, shownContents is cleared and the stored count becomes
                // 0.
                lapinContents.addAll(shownContents);
                shownContents.clear();
            }

            SharePrefUtils.putPreference(context, "lapinInfoAdAlreadyListSize", shownContents.size());

            Bundle bundle = new Bundle();
            bundle.putString("type", "lapin");
            bundle.putSerializable("data", ad);
            bundle.putInt("position", position);
            rssItem.setBundle(bundle);

            return rssItem;
        }
    }

    private IthomeRssItem buildListItem(Context context, ListAdEntity ad, int adPos) {
        // The entity's type cursor advances before the item is built and wraps to 0 after the last
        // type. Example: types ["c","h1"] with cursor 1 build an "h1" item and reset the cursor to
        // 0.
        int typePos = ad.getCurrentTypePosition();
        int typeCount = ad.getTypes().size();

        if (typePos == typeCount - 1) {
            ad.setCurrentTypePosition(0);
        } else {
            ad.setCurrentTypePosition(typePos + 1);
        }

        String adType = ad.getTypes().get(typePos);
        IthomeRssItem rssItem = null;

        if (adType.startsWith("h")) {
            boolean useRight = (boolean) SettingsStore.getValue("newsListImgTypeRight", true);
            int rssType = useRight ? 6 : 7;

            rssItem = new IthomeRssItem(rssType);
            // When there are no extra maps this returns null, but the type cursor has already
            // advanced.
            if (extraAdMaps.isEmpty()) return null;

            // The digits after "h" give a 1-based index; for example "h2" reads
            // extraAdMaps.get(1).
            int idx = Integer.valueOf(adType.substring(1));

            Bundle bundle = new Bundle();
            bundle.putString("type", adType);
            bundle.putSerializable("data", (Serializable) extraAdMaps.get(idx - 1));
            rssItem.setBundle(bundle);

        } else if (adType.equals("c")) {
            boolean useRight = (boolean) SettingsStore.getValue("newsListImgTypeRight", true);
            int rssType = useRight ? 6 : 7;

            rssItem = new IthomeRssItem(rssType);
            // The common map list has its own cursor, which wraps the same way as the type cursor.
            if (ad.getCommonAdMapList() == null || ad.getCommonAdMapList().isEmpty()) return null;

            int commonPos = ad.getCurrentCommonPosition();
            if (commonPos == ad.getCommonAdMapList().size() - 1) {
                ad.setCurrentCommonPosition(0);
            } else {
                ad.setCurrentCommonPosition(commonPos + 1);
            }

            Bundle bundle = new Bundle();
            bundle.putString("type", adType);
            bundle.putSerializable("data", (Serializable) ad.getCommonAdMapList().get(commonPos));
            rssItem.setBundle(bundle);
        }

        // A type that neither starts with "h" nor equals "c" leaves rssItem null. The stored key
        // is the hashCode that adEntityMap uses in getItem.
        if (rssItem != null && rssItem.getBundle() != null) {
            rssItem.getBundle().putInt("position", adPos);
            rssItem.getBundle().putInt("key", ad.hashCode());
        }

        return rssItem;
    }

    /**
     * Runs on the caller's thread; every caller shown submits it to the thread pool. If a download
     * is already running it returns at once and does not call the callback.
     */
    private void fetchLapinAds(final Context context, @Nullable final LoadCallback callback) {
        if (isDownloading) return;
        isDownloading = true;

        List<LapinContent> downloaded = new ArrayList<>();
        List<LapinContent> primary = ListInfoAdDownloadHelper.downloadLapin(context);
        if (primary != null && !primary.isEmpty()) {
            if (lapinMeta.isRemoveAfterClick()) {
                downloaded.addAll(filterUnread(context, primary));
            } else {
                downloaded.addAll(primary);
            }
        }

        // Top up from the backup source when too few items are left
        if (downloaded.size() < 4) {
            List<LapinContent> backup = ListInfoAdDownloadHelper.downloadLapinBakcup(context);
            if (backup != null && !backup.isEmpty()) {
                downloaded.addAll(filterUnread(context, backup));
            }
        }

        // An empty download leaves the current content as it is, but the callback still runs.
        if (!downloaded.isEmpty()) {
            mergeLapinContents(context, downloaded);
        }

        isDownloading = false;
        if (callback != null) callback.onLoaded();
    }

    /**
     * Asks JsonCacheDAO which product ids are unread and keeps only the matching items, in their
     * input order.
     */
    private List<LapinContent> filterUnread(final Context context, List<LapinContent> contents) {
        List<LapinContent> unreadContents = new ArrayList<>();
        List<Integer> productIds = new ArrayList<>();
        for (LapinContent ad : contents) {
            productIds.add(Integer.valueOf(ad.getProductid()));
        }
        List<Integer> unreadIds = JsonCacheDAO.with(context).getUnread(productIds, 0L);
        for (LapinContent ad : contents) {
            if (unreadIds.contains(Integer.valueOf(ad.getProductid()))) {
                unreadContents.add(ad);
            }
        }
        return unreadContents;
    }

    // Merges freshly downloaded items into the cached ones; any new or newer item resets the rotation
    private void mergeLapinContents(Context context, List<LapinContent> newList) {
        // The first merge, with nothing cached, simply adds the new items to both lists.
        synchronized (lapinContents) {
            if (allContents.isEmpty()) {
                lapinContents.addAll(newList);
                allContents.addAll(newList);
            } else {
                boolean changed = false;
                // The new list is walked from the end, so repeated add(0, ...) leave the inserted
                // items in their download order.
                for (int i = newList.size() - 1; i >= 0; i--) {
                    LapinContent newAd = newList.get(i);
                    boolean inserted = true;
                    LapinContent matched = null;
                    for (LapinContent existingAd : allContents) {
                        if (existingAd.getProductid().equals(newAd.getProductid())) {
                            // Here oldTime is the downloaded item's time and newTime the cached
                            // item's. A downloaded item counts as inserted if its id is unknown or
                            // it is strictly newer; a newer item first evicts the cached copy from
                            // all three lists.
                            long oldTime = toTimestamp(newAd.getLastModifyTime());
                            long newTime = toTimestamp(existingAd.getLastModifyTime());
                            if (oldTime > newTime) {
                                inserted = true;
                                matched = existingAd;
                            } else {
                                inserted = false;
                            }
                            break;
                        }
                    }
                    if (matched != null) {
                        allContents.remove(matched);
                        lapinContents.remove(matched);
                        shownContents.remove(matched);
                    }
                    if (inserted) {
                        changed = true;
                        allContents.add(0, newAd);
                        if (shownContents.isEmpty()) {
                            lapinContents.add(0, newAd);
                        } else {
                            lapinContents.add(0, newAd);
                        }
                    }
                }

                // Drop cached items that are no longer offered
                List<LapinContent> removeList = new ArrayList<>();
                // Cached items whose product id is missing from the new download are removed from
                // all three lists.
                for (int i = 0; i < allContents.size(); i++) {
                    boolean removeFlag = true;
                    LapinContent ad = allContents.get(i);
                    for (LapinContent o : newList) {
                        if (o.getProductid().equals(ad.getProductid())) {
                            removeFlag = false;
                            break;
                        }
                    }
                    if (removeFlag) removeList.add(ad);
                }
                for (LapinContent ad : removeList) {
                    allContents.remove(ad);
                    lapinContents.remove(ad);
                    shownContents.remove(ad);
                }
                // If any item was inserted, all three lists are replaced by the download order and
                // the stored shown count drops to 0, discarding the previous rotation. Otherwise
                // the queue keeps its position, minus the dropped items.
                if (changed) {
                    allContents.clear();
                    lapinContents.clear();
                    shownContents.clear();
                    allContents.addAll(newList);
                    lapinContents.addAll(newList);
                    SharePrefUtils.putPreference(context, "lapinInfoAdAlreadyListSize", 0);
                }
            }
            // Saved while still holding the lock, so the file matches allContents as it was
            // merged.
            saveCache(context);
        }
    }

    /**
     * Serializes allContents to the same path that loadCache reads. Write errors are swallowed.
     */
    private void saveCache(Context context) {
        String fileName = CachePaths.getLiaDataPath(context);
        ObjectOutputStream output = null;
        try {
            output = new ObjectOutputStream(new FileOutputStream(fileName));
            output.writeObject(allContents);
        } catch (Exception e) {
        } finally {
            if (output != null) {
                try { output.close(); } catch (IOException ignored) {}
            }
        }
    }

    private long toTimestamp(String timeStr) {
        return CommonUtils.toMillis(timeStr);
    }

    private void randomizePositions(final Context context, @Nullable final LoadCallback callback) {
        Random random = new Random();
        for (ListAdEntity ad : listAds) {
            // Picks a position uniformly within [start, end], inclusive. Example: start 3 and end
            // 7 give nextInt(5), which is 0 to 4, so the position is 3 to 7. end must not be below
            // start, because Random.nextInt needs a positive bound.
            int offset = random.nextInt(ad.getEndPosition() - ad.getStartPosition() + 1);
            ad.setPosition(offset + ad.getStartPosition());
        }
        if (callback != null) callback.onLoaded();
    }

    public void setExtraAdMaps(List<Map<String, String>> extraAdMaps) {
        this.extraAdMaps = extraAdMaps;
    }

    public boolean hasExtraAdMaps() {
        return extraAdMaps.size() > 0;
    }

    public interface AdListener {
        void onAdsUpdated();
    }

    /**
     * Runs on whichever thread finished loading, usually a pool thread. An exception from one
     * listener skips the listeners after it.
     */
    private void notifyAdLoaded() {
        try {
            for (AdListener listener : listeners) {
                if (listener != null) {
                    listener.onAdsUpdated();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Duplicate registrations are kept, so a listener added twice is notified twice.
     */
    public void addListener(AdListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Requests each URL in the background with a 15 second limit. Results are ignored, and a
     * failure only skips that URL.
     */
    public void prefetchUrls(final List<String> urls) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    try {
                        HttpUtils.fetchWithUserAgent(url, 15000);
                    } catch (Exception ignored) {}
                }
            }
        });
    }

    /**
     * Has two independent parts: a server feedback call, made only when all three ids are
     * non-empty and "infoadShowFeedback" is set, followed by the tracking URLs.
     */
    public void sendFeedback(final Context context, final List<String> urls, final String newsId, final String threadId, final String token) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(newsId) && !TextUtils.isEmpty(threadId) && !TextUtils.isEmpty(token)) {
                    boolean shouldSend = (boolean) SharePrefUtils.getPreference(context, "infoadShowFeedback", false);
                    if (shouldSend) {
                        // The trailing timestamp makes every feedback request URL distinct.
                        String feedbackUrl = ServerInterfaceHelper.getInstance().get("infoadFeedback") + "?from=android_ithome&n=" + newsId + "&u=" + threadId + "&t=" + token + "&r=" + System.currentTimeMillis();
                        try {
                            HttpUtils.fetchWithTimeout(feedbackUrl, 10000);
                        } catch (Exception ignored) {}
                    }
                }

                boolean shouldSendM1 = true;
                synchronized (sentFeedbackUrls) {
                    try {
                        // The first URL identifies the batch. With an empty list, get(0) throws
                        // and is caught, and the isEmpty check below then stops any send.
                        if (sentFeedbackUrls.contains(urls.get(0))) {
                            shouldSendM1 = false;
                        } else {
                            sentFeedbackUrls.add(urls.get(0));
                        }
                    } catch (Exception ignored) {}
                }

                if (shouldSendM1 && !urls.isEmpty()) {
                    for (String url : urls) {
                        try {
                            // Every URL in the batch is recorded, not just the first.
                            sentFeedbackUrls.add(url);
                            HttpUtils.fetchWithUserAgent(url, 15000);
                        } catch (Exception ignored) {}
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless the meta asks for removal after a click. When fewer than 4 items remain,
     * a background download runs with no callback, so listeners are not notified.
     */
    public void removeClickedAd(final Context context, LapinContent ad) {
        if (!lapinMeta.isRemoveAfterClick()) return;

        synchronized (lapinContents) {
            shownContents.remove(ad);
            allContents.remove(ad);
            saveCache(context);
        }
        if (allContents.size() < 4) {
            ThreadPoolHelper.execute(new Runnable() {
                @Override
                public void run() {
                    fetchLapinAds(context, null);
                }
            });
        }
    }

    public boolean isLapinMode() {
        return lapinMode;
    }

    public boolean isRemoveAfterClick() {
        // Outside lapin mode, or without meta, this and the three getters below fall back to true,
        // true, true and 1.
        if (lapinMode && lapinMeta != null) {
            return lapinMeta.isRemoveAfterClick();
        }
        return true;
    }

    public boolean isChangeAfterClick() {
        if (lapinMode && lapinMeta != null) {
            return lapinMeta.isChangeAfterClick();
        }
        return true;
    }

    public boolean isShowLapinTag() {
        if (lapinMode && lapinMeta != null) {
            return lapinMeta.isShowLapinTag();
        }
        return true;
    }

    public int getAdTagPosition() {
        if (lapinMode && lapinMeta != null) {
            return lapinMeta.getAdTagPosition();
        }
        return 1;
    }

    /**
     * Both the "useXiaomiAd" preference and a MIUI system must be present.
     */
    public static boolean isXiaomiAdEnabled(Context context) {
        boolean useXiaomiAd = (boolean) SharePrefUtils.getPreference(context, "useXiaomiAd", false);
        return useXiaomiAd && MiuiDetector.isMiui();
    }

    public void release() {
        // Only the static reference is cleared. Code that still holds the old controller keeps
        // using its state.
        instance = null;
    }
}
