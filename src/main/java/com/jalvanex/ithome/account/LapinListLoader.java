/*
 * Loads a channel's product list and slide header for a list screen, driven by refresh and
 * load-more events received over the default EventBus and answered with posted result events. The
 * constructor registers the instance, and both handlers run on EventBus background threads,
 * returning early when the event's channel id differs from the entity's id. A refresh may first
 * post cache-backed data, then fetches slides and the first page from the network; load-more
 * continues from the lastProductId and pageNumber cursor that both handlers update. Each handled
 * event is added to EventCancelHelper and removed afterwards, and its cancelled flag suppresses
 * the network result post.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.base.NetworkHolder;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.LapinFubaoItem;
import com.jalvanex.ithome.entities.LapinListEntity;
import com.jalvanex.ithome.entities.LapinSlideContent;
import com.jalvanex.ithome.helpers.EventCancelHelper;
import com.jalvanex.ithome.ui.fragments.LapinListFragment;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LapinListLoader {

    /**
     * Product id of the last list item loaded; channel id 1 pages by this value, other channels by
     * pageNumber.
     */
    private int lastProductId;
    /**
     * Last page loaded for tag channels; reset to 1 after a successful first-page fetch and
     * incremented only when load-more returns items.
     */
    private int pageNumber = 1;
    private Context context;
    private LapinListEntity entity;

    public LapinListLoader(Context context, LapinListEntity entity) {
        this.context = context;
        this.entity = entity;
        // Registration delivers RefreshEvent and LoadMoreEvent for every channel to this instance,
        // hence the channel id check at the top of each handler.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetDataFromServer(RefreshEvent refreshEvent) {
        if (refreshEvent.channelId != entity.getId()) {
            return;
        }
        // Tracked in EventCancelHelper for the rest of the handler; the event's cancelled flag is
        // read before the network result is posted.
        EventCancelHelper.getInstance().add(refreshEvent);
        List<LapinContent> list = new ArrayList<LapinContent>();
        // With fromCache set, cached data is posted first, flagged false, so the screen fills
        // before the network answers.
        if (refreshEvent.fromCache) {
            try {
                ArrayList<LapinSlideContent> slideList = loadCachedSlides(context, entity);
                if (slideList != null) {
                    Bundle bn = new Bundle();
                    bn.putSerializable("slide", slideList);
                    LapinContent content = new LapinContent();
                    // item type 3 is the slide show header
                    content.setItemType(LapinContent.SLIDE_TYPE);
                    content.setBundle(bn);
                    list.add(content);
                }
            } catch (Exception ignored) {
            }
            try {
                List<LapinContent> finalList = loadCachedContent(context, entity);
                if (finalList == null) {
                    finalList = new ArrayList<LapinContent>();
                } else {
                    // The cursor comes from the last cached item; an empty parsed list makes
                    // get(-1) throw, which the catch swallows, so no cached items are added.
                    lastProductId = Integer.parseInt(finalList.get(finalList.size() - 1).getProductid());
                }
                // Appending at the end keeps the slide header, when present, as the first entry.
                list.addAll(list.size(), finalList);
            } catch (Exception ignored) {
            }
            // Posted even when both cache reads failed, in which case the list is empty.
            EventBus.getDefault().post(new LapinListFragment.ShowDataEvent(list, entity.getId(), false));
        }

        List<LapinContent> freshList = new ArrayList<LapinContent>();
        boolean listFetched = false;
        try {
            ArrayList<LapinSlideContent> slideList = fetchSlides(context, entity);
            if (slideList != null) {
                Bundle bn = new Bundle();
                bn.putSerializable("slide", slideList);
                LapinContent content = new LapinContent();
                content.setItemType(LapinContent.SLIDE_TYPE);
                content.setBundle(bn);
                freshList.add(content);
            }
        } catch (Exception ignored) {
        }
        try {
            // fetchList requests the first page and also writes the raw response to the list cache
            // file, so the next cached refresh shows this result.
            List<LapinContent> finalList = fetchList(context, entity, 0);
            if (finalList == null) {
                finalList = new ArrayList<LapinContent>();
            } else {
                lastProductId = Integer.parseInt(finalList.get(finalList.size() - 1).getProductid());
                pageNumber = 1;
                // Set only when the list parsed to non-null and its last product id parsed; slides
                // alone never count as a result.
                listFetched = true;
            }
            freshList.addAll(freshList.size(), finalList);
        } catch (Exception ignored) {
        }
        // A cancelled refresh posts no network result, but the event is still removed below. A
        // failed list load posts null, which keeps the shown list.
        if (!refreshEvent.cancelled) {
            // The true flag marks this post as the network result, in contrast to the cached post
            // above.
            EventBus.getDefault().post(new LapinListFragment.ShowDataEvent(listFetched ? freshList : null, entity.getId(), true));
        }
        EventCancelHelper.getInstance().remove(refreshEvent);
    }

    /**
     * Deserializes the list cache file with Gson as a LapinContent list; returns null when the
     * file text is empty.
     */
    public static List<LapinContent> loadCachedList(Context context, LapinListEntity entity) {
        String string = HttpUtils.fetchSafely(CachePaths.getNlisCachePathForId(context, entity.getId()));
        if (!TextUtils.isEmpty(string)) {
            return new Gson().fromJson(string, new TypeToken<List<LapinContent>>() {
            }.getType());
        }
        return null;
    }

    public static void saveCachedList(Context context, LapinListEntity entity, List<LapinContent> list) {
        // Null arguments or an empty list skip the write, so an empty result never overwrites an
        // existing cache file.
        if (context == null || entity == null || list == null || list.size() <= 0) {
            return;
        }
        String nlisCachePathForId = CachePaths.getNlisCachePathForId(context, entity.getId());
        String json = new Gson().toJson(list);
        HttpUtils.saveStringToFile(json, nlisCachePathForId);
    }

    /**
     * A read failure is printed and leaves result at its initial value, which is still passed to
     * the slide parser.
     */
    public static ArrayList<LapinSlideContent> loadCachedSlides(Context context, LapinListEntity entity) {
        String cachePath = CachePaths.getSliCachePathForId(context, entity.getId());
        String result = "";
        try {
            result = HttpUtils.readFileToString(cachePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NewsListParser.getInstance().parseLapinSlides(result);
    }

    public static ArrayList<LapinSlideContent> fetchSlides(Context context, LapinListEntity entity) {
        String cachePath = CachePaths.getSliCachePathForId(context, entity.getId());
        String slideUrl = entity.getSlideUrl();
        // Seconds since the epoch, used both for the signature and the timestamp parameter; r
        // carries the current milliseconds.
        long l = new Date().getTime() / 1000;
        String signature = NewsListParser.getInstance().generateSign(l);
        String baseUrl = "";
        // Channel id 1 requests slides without a tag; other channels add their URI-encoded name as
        // the tag.
        if (entity.getId() == 1) {
            baseUrl = slideUrl + "?signature=" + signature + "&timestamp=" + l + "&r=" + System.currentTimeMillis() + "&platform=ithome_android";
        } else {
            String encodedTag = Uri.encode(entity.getName());
            baseUrl = slideUrl + "?signature=" + signature + "&timestamp=" + l + "&tag=" + encodedTag + "&r=" + System.currentTimeMillis() + "&platform=ithome_android";
        }
        String result = "";
        try {
            // The response is also written to the slide cache path that loadCachedSlides reads.
            result = HttpUtils.fetchToFile(baseUrl, cachePath, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NewsListParser.getInstance().parseLapinSlides(result);
    }

    /**
     * Channel 1 continues after the last shown item's product id; other channels use page_number
     * with the encoded channel name as tag.
     */
    public static String buildListUrl(LapinListEntity entity, List<Object> dataList, int page_number) {
        int productId = 0;
        Object last = null;
        // The last item is read only when the list has more than one entry, so an empty or
        // one-item list yields productid=0.
        if (dataList != null && dataList.size() > 1) {
            last = dataList.get(dataList.size() - 1);
        }
        // For a LapinFubaoItem the product id is read through getLapinItem(); an element of any
        // other type leaves productId at 0.
        if (last != null && last instanceof LapinFubaoItem) {
            LapinFubaoItem fubaoItem = (LapinFubaoItem) last;
            productId = Integer.parseInt(fubaoItem.getLapinItem().getProductid());
        } else if (last != null && last instanceof LapinContent) {
            LapinContent lapinContent = (LapinContent) last;
            productId = Integer.parseInt(lapinContent.getProductid());
        }
        String listUrl = entity.getListUrl();
        if (entity.getId() == 1) {
            listUrl += "?productid=" + productId + "&count=20&ver=3&platform=ithome_android";
        } else {
            listUrl += "?pagenumber=" + page_number + "&count=20&tag=" + Uri.encode(entity.getName()) + "&ver=3&platform=ithome_android";
        }
        return listUrl;
    }

    @Deprecated
    public static List<LapinContent> loadCachedContent(Context context, LapinListEntity entity) throws Exception {
        String cachePath = CachePaths.getNlisCachePathForId(context, entity.getId());
        String result = HttpUtils.readFileToString(cachePath);
        return NewsListParser.getInstance().parseLapinContents(result);
    }

    @Deprecated
    public static List<LapinContent> fetchList(Context context, LapinListEntity entity, int page_number) throws Exception {
        String cachePath = CachePaths.getNlisCachePathForId(context, entity.getId());
        String listUrl = entity.getListUrl();
        String baseUrl = "";
        if (entity.getId() == 1) {
            // Channel 1 uses ver=2 here, while buildListUrl sends ver=3 for every channel.
            baseUrl = listUrl + "?productid=" + 0 + "&count=20&ver=2&platform=ithome_android";
        } else {
            String encodedTag = Uri.encode(entity.getName());
            baseUrl = listUrl + "?pagenumber=" + 1 + "&count=20&tag=" + encodedTag + "&ver=3&platform=ithome_android";
        }
        String result = HttpUtils.fetchToFile(baseUrl, cachePath, 10000);
        return NewsListParser.getInstance().parseLapinContents(result);
    }

    @Deprecated
    public static List<LapinContent> fetchListDirect(LapinListEntity entity, int prodId, int page_number) throws Exception {
        String listUrl = entity.getListUrl();
        String baseUrl = "";
        if (entity.getId() == 1) {
            baseUrl = listUrl + "?productid=" + prodId + "&count=20&ver=2&platform=ithome_android";
        } else {
            String encodedTag = Uri.encode(entity.getName());
            baseUrl = listUrl + "?pagenumber=" + page_number + "&count=20&tag=" + encodedTag + "&ver=3&platform=ithome_android";
        }
        String result = HttpUtils.fetchWithTimeout(baseUrl, 10000);
        return NewsListParser.getInstance().parseLapinContents(result);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoadMore(LoadMoreEvent loadMoreEvent) {
        if (loadMoreEvent.channelId != entity.getId()) {
            return;
        }
        EventCancelHelper.getInstance().add(loadMoreEvent);
        List<LapinContent> moreList = null;
        try {
            // The cursor advances only when items come back. A failed or null result is posted as null.
            moreList = fetchListDirect(entity, lastProductId, pageNumber + 1);
            if (moreList != null && !moreList.isEmpty()) {
                // Example: after a refresh pageNumber is 1; a non-empty load-more requests page 2
                // and sets pageNumber to 2, so the next one requests page 3.
                pageNumber++;
                lastProductId = Integer.parseInt(moreList.get(moreList.size() - 1).getProductid());
            }
        } catch (Exception ignored) {
        }
        if (!loadMoreEvent.cancelled) {
            EventBus.getDefault().post(new LapinListFragment.LoadMoreResult(entity.getId(), moreList));
        }
        EventCancelHelper.getInstance().remove(loadMoreEvent);
    }

    /**
     * Asks the loader for channelId to reload; fromCache adds the cached-data post before the
     * network one.
     */
    public static class RefreshEvent extends NetworkHolder {
        public int channelId;
        public boolean fromCache;

        public RefreshEvent(int channelId, boolean fromCache) {
            this.fromCache = fromCache;
            this.channelId = channelId;
        }
    }

    /**
     * Asks the loader for channelId to append the next page from its stored cursor.
     */
    public static class LoadMoreEvent extends NetworkHolder {
        public int channelId;

        public LoadMoreEvent(int channelId) {
            this.channelId = channelId;
        }
    }


}
