/*
 * Keeps the forum's category lists as a lazily created singleton. A mode flag decides whether the
 * first-level list comes from memory, the cache file, the network or a built-in fallback. Each
 * loaded list loses its leading 全部 entry and any section whose brands exclude this device's
 * manufacturer, is reordered by a saved user order, and is then held in memory. Second-level lists
 * are fetched per category id on demand and memoized. The ids filtered out are persisted, so a new
 * instance can answer isSupportSection before any list is loaded.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class QuanForumCategoryHelper {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static QuanForumCategoryHelper instance = null;

    /*一级分类列表*/
    private List<Map<String, String>> mFirstTypeData = new ArrayList<>();
    /*下级类分类列表*/
    private SparseArray<List<Map<String, String>>> mSecondTypeData = new SparseArray<>();

    /**
     * Ids of sections filtered out for this device. They are seeded from settings at construction
     * and replaced by every filtering pass; null means every section counts as supported.
     */
    private List<Integer> unsupportSectionIds;

    /**
     * Modes for getFirstTypeData: CACHE_ONLY does no I/O and falls back to built-in defaults,
     * NET_ONLY always fetches, and CACHE_PRI tries memory, then the file, then the network.
     */
    public static final int DATA_CACHE_ONLY = 0;
    public static final int DATA_NET_ONLY = 1;
    public static final int DATA_CACHE_PRI = 2;

    private QuanForumCategoryHelper() {
        // Restores the ids filtered out in an earlier run so isSupportSection works before any
        // list is loaded; with nothing stored, the "[]" default yields an empty list.
        unsupportSectionIds = new Gson().fromJson((String) SettingsStore.getValue("quanSectionUnsupport", "[]"), new TypeToken<List<Integer>>() {
        }.getType());
    }

    /**
     * The unsynchronized check keeps the common path lock-free. The second check inside the lock
     * stops two threads that both saw null from building two instances.
     */
    public static QuanForumCategoryHelper getInstance() {
        if (instance == null) {
            synchronized (QuanForumCategoryHelper.class) {
                if (instance == null) {
                    instance = new QuanForumCategoryHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Runs a NET_ONLY load on a background thread so the caller is not blocked; its result is only
     * kept through the update to mFirstTypeData.
     */
    public void init(final Context context) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                getFirstTypeData(context, QuanForumCategoryHelper.DATA_NET_ONLY);
            }
        });
    }

    /**
     * Drops the singleton, so the next getInstance builds one with empty memory caches and reloads
     * the stored unsupported ids. Code still holding the old instance keeps using it.
     */
    public static void clear() {
        instance = null;
    }

    /**
     * A linear scan of the ids removed by the last filtering pass, or of those restored from
     * settings.
     */
    public boolean isSupportSection(int secId) {
        return unsupportSectionIds == null || unsupportSectionIds.indexOf(secId) == -1;
    }

    /*优先返回缓存*/
    public List<Map<String, String>> getFirstTypeData(Context context) {
        return getFirstTypeData(context, DATA_CACHE_PRI);
    }

    public List<Map<String, String>> getFirstTypeData(Context context, int dataMode) {
        List<Map<String, String>> dataList = new ArrayList<>();
        // CACHE_ONLY returns the in-memory list itself, not a copy, so callers share it. When
        // memory is empty it returns defaults, which are neither brand-filtered nor reordered.
        if (dataMode == DATA_CACHE_ONLY) {
            dataList = mFirstTypeData;
            if (dataList.isEmpty()) {
                dataList = generateDefaultSectionListData();
            }
            return dataList;
        } else if (dataMode == DATA_CACHE_PRI && !mFirstTypeData.isEmpty()) {
            dataList = mFirstTypeData;
            return dataList;
        }
        try {
            String dest = CachePaths.getNlisQuanCategoryPath(context);
            String src = "";
            // A missing or unreadable cache file leaves src empty, which forces the network fetch
            // below.
            try {
                src = HttpUtils.readFileToString(dest);
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(src) || dataMode == DATA_NET_ONLY) {
                String url = ServerInterfaceHelper.getInstance().get("quanCategoryNew");
                // Adds the app version as a query parameter: a URL with no query gets ?appver=...,
                // and one that already has a query gets &appver=....
                url += (url.indexOf("?") != -1 ? "&" : "?") + "appver=" + CommonUtils.getVersionNumber(context);
                // The fetched text replaces src. The call is given the same path the read above
                // uses, which is how later CACHE_PRI calls find data without the network.
                src = HttpUtils.fetchToFile(url, dest, 10000);
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<Map<String, String>>>() {
            }.getType();
            dataList = gson.fromJson(src, type);

            // A list that leads with an aggregate entry named 全部 has that entry dropped, so only
            // real sections remain. An empty or unparsable response throws here and lands in the
            // catch below.
            if (dataList.get(0).get("n").equals("全部")) {
                dataList.remove(0);
            }
            // Filtering also persists the removed ids, and reordering then works only on the
            // sections that are kept.
            dataList = removeUnsupportSectionFrom(context, dataList);
            resortSectionList(context, dataList);
            // Memory is replaced only after every step succeeds, so a failed refresh keeps the
            // previous list in memory. The method still returns whatever dataList held when the
            // exception hit, possibly an empty list.
            mFirstTypeData = dataList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Keeps sections with no brands value, and sections whose |-separated brands include this
     * device's manufacturer, compared case-insensitively. For example, brands "a|B" on
     * manufacturer "b" is kept, while on manufacturer "c" its id goes to the unsupported list. Ids
     * go through Integer.valueOf, so a non-numeric id throws to the caller's catch.
     */
    private List<Map<String, String>> removeUnsupportSectionFrom(Context context, List<Map<String, String>> list) {
        List<Map<String, String>> supportList = new ArrayList<>();
        List<Integer> unsupportList = new ArrayList<>();
        for (Map<String, String> map : list) {
            String brands = map.get("brands");

            boolean support = true;
            if (!TextUtils.isEmpty(brands)) {
                support = false;
                String[] brandArray = brands.split("\\|");
                if (brandArray.length > 0) {
                    for (String br : brandArray) {
                        if (br.toLowerCase().equals(android.os.Build.MANUFACTURER.toLowerCase())) {
                            support = true;
                            break;
                        }
                    }
                }
            }
            if (support) {
                supportList.add(map);
            } else {
                unsupportList.add(Integer.valueOf(map.get("id")));
            }
        }
        // Persists and publishes the removed ids so isSupportSection and the next instance's
        // constructor match this pass; an empty result clears earlier entries.
        SettingsStore.putValue("quanSectionUnsupport", new Gson().toJson(unsupportList));
        unsupportSectionIds = unsupportList;
        Logger.e("quan", new Gson().toJson(unsupportList));
        return supportList;
    }

    @Nullable
    public List<Map<String, String>> getFirstTypeDataFromCache(Context context) {
        List<Map<String, String>> dataList = new ArrayList<>();
        String dest = CachePaths.getNlisQuanCategoryPath(context);
        try {
            String src = HttpUtils.readFileToString(dest);
            Gson gson = new Gson();
            Type type = new TypeToken<List<Map<String, String>>>() {
            }.getType();
            if (!TextUtils.isEmpty(src)) {
                dataList = gson.fromJson(src, type);
                if (dataList.get(0).get("n").equals("全部")) {
                    dataList.remove(0);
                }
                dataList = removeUnsupportSectionFrom(context, dataList);
                resortSectionList(context, dataList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Parses a fixed JSON fallback list with the same leading-entry removal as server data, but
     * without brand filtering or the saved order. Each call builds a new list.
     */
    public static List<Map<String, String>> generateDefaultSectionListData() {
        List<Map<String, String>> dataList = new ArrayList<>();
        String src = "[{\"id\":0,\"n\":\"全部\",\"c\":3988,\"nr\":false,\"nu\":false,\"h\":false,\"arw\":false},{\"id\":22,\"n\":\"闲谈\",\"c\":2786,\"nr\":false,\"nu\":false,\"h\":false,\"arw\":true,\"domain\":\"talk\"},{\"id\":28,\"n\":\"极客圈\",\"c\":16,\"nr\":false,\"nu\":false,\"h\":false,\"arw\":true},{\"id\":21,\"n\":\"软粉圈\",\"c\":65,\"nr\":false,\"nu\":false,\"h\":false,\"arw\":true},{\"id\":36,\"n\":\"华为圈\",\"c\":48,\"nr\":false,\"nu\":false,\"h\":false,\"img\":\"https://img.example/img/q/c36.png\",\"arw\":true},{\"id\":37,\"n\":\"小米圈\",\"c\":72,\"nr\":false,\"nu\":false,\"h\":false,\"img\":\"https://img.example/img/q/c37.png\",\"arw\":true},{\"id\":38,\"n\":\"vivo圈\",\"c\":0,\"nr\":false,\"nu\":false,\"h\":false,\"img\":\"https://img.example/img/q/c38.png\",\"arw\":true},{\"id\":39,\"n\":\"OPPO圈\",\"c\":3,\"nr\":false,\"nu\":false,\"h\":false,\"img\":\"https://img.example/img/q/c39.png\",\"arw\":true},{\"id\":40,\"n\":\"三星圈\",\"c\":86,\"nr\":false,\"nu\":false,\"h\":false,\"img\":\"https://img.example/img/q/c40.png\",\"arw\":true},{\"id\":41,\"n\":\"魅族圈\",\"c\":0,\"nr\":false,\"nu\":false,\"h\":false,\"img\":\"https://img.example/img/q/c41.png\",\"arw\":true},{\"id\":42,\"n\":\"一加圈\",\"c\":0,\"nr\":false,\"nu\":false,\"h\":false,\"img\":\"https://img.example/img/q/c42.png\",\"arw\":true},{\"id\":35,\"n\":\"果粉圈\",\"c\":633,\"nr\":false,\"nu\":false,\"h\":false,\"arw\":true},{\"id\":55,\"n\":\"二手交易圈\",\"c\":172,\"nr\":false,\"nu\":false,\"h\":false,\"img\":\"https://img.example/img/q/c55.png\",\"arw\":true},{\"id\":27,\"n\":\"示例产品\",\"c\":53,\"nr\":false,\"nu\":false,\"h\":false,\"arw\":false},{\"id\":23,\"n\":\"站务处理\",\"c\":7,\"nr\":false,\"nu\":false,\"h\":false,\"arw\":false}]";
        Gson gson = new Gson();
        Type type = new TypeToken<List<Map<String, String>>>() {
        }.getType();
        dataList = gson.fromJson(src, type);
        if (dataList.get(0).get("n").equals("全部")) {
            dataList.remove(0);
        }
        return dataList;
    }

    /**
     * Sorts in place by each id's position in the saved quanSectionOrder list. Ids missing from
     * that list are first inserted at its front, so new sections sort ahead of known ones: with
     * saved order ["22","36"] and sections 22, 36 and 55, orders becomes ["55","22","36"] and 55
     * comes first. No saved order, an empty one or a parse failure leaves the list as it is.
     */
    private void resortSectionList(Context context, List<Map<String, String>> dataList) {
        try {
            String orderString = (String) SharePrefUtils.getPreference(context, "quanSectionOrder", "");
            if (!TextUtils.isEmpty(orderString)) {
                final List<String> orders = new Gson().fromJson(orderString, new TypeToken<List<String>>() {
                }.getType());
                if (orders.size() == 0)
                    return;
                for (Map<String, String> section : dataList) {
                    if (orders.indexOf(section.get("id")) == -1) {
                        // Each insertion goes to index 0, so several new ids end up in the reverse
                        // of their list order.
                        orders.add(0, section.get("id"));
                    }
                }
                Collections.sort(dataList, new Comparator<Map<String, String>>() {
                    @Override
                    public int compare(Map<String, String> o1, Map<String, String> o2) {
                        // Subtracting positions cannot overflow here, because after the insertion
                        // above every id has a small non-negative index.
                        return orders.indexOf(o1.get("id")) - orders.indexOf(o2.get("id"));
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Loads first-level data (cache priority) first when memory is empty. It then returns the
     * memoized second-level list for the id, or fetches it.
     */
    public List<Map<String, String>> getSecondTypeData(Context context, int catrgoryID) {
        //防止上家的分类还没有获取到
        if (mFirstTypeData == null || mFirstTypeData.isEmpty()) {
            getFirstTypeData(context);
        }
        List<Map<String, String>> dataList = new ArrayList<>();
        if (mSecondTypeData.get(catrgoryID) != null) {
            dataList = mSecondTypeData.get(catrgoryID);
        } else {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Map<String, String>>>() {
                }.getType();
                // The category id is appended as a categoryid parameter directly after a ?.
                String url = ServerInterfaceHelper.getInstance().get("quanPostTag") + "?categoryid=" + catrgoryID;
                String src = "";
                Logger.e("TAG", "src" + src);
                try {
                    dataList = gson.fromJson(HttpUtils.fetchWithCharset(url, 10000, "utf-8").trim(), type);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed fetch or parse stores and returns null. Because a null entry reads
                    // the same as a missing one, the next call tries the network again.
                    dataList = null;
                }
                mSecondTypeData.put(catrgoryID, dataList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataList;
    }

    /**
     * Rereads and reparses the cache file on every call, then returns the first section whose
     * numeric id matches. Returns null when the file yields nothing or no id matches.
     */
    public Map<String, String> getFirstTypeInfoFromCache(int cateogryId) {
        List<Map<String, String>> categoryList = getFirstTypeDataFromCache(Utils.getApp());
        if (categoryList != null && categoryList.size() > 0) {
            for (Map<String, String> category : categoryList) {
                if (category.get("id") != null && Integer.parseInt(category.get("id")) == cateogryId) {
                    return category;
                }
            }
        }

        return null;
    }

    /**
     * Memory only: null when the id was never fetched or its fetch failed.
     */
    public List<Map<String, String>> getSecondTypeDataFromLocal(int mCurrCatrgoryID) {
        return mSecondTypeData.get(mCurrCatrgoryID);

    }
}
