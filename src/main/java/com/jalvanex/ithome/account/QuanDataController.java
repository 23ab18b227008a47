/*
 * Loads the community post list for the hot, latest and followed tabs and hands it to a Listener
 * on the main thread. Each load races a network fetch against a delayed display of the file cache.
 * refresh() runs on a pool thread: it throttles repeated loads, reads the cache, schedules a
 * 5-second cached display through handler, then fetches fresh data, and markLoaded decides which
 * source may show first. Shown items pass through block-list and keyword filters before reaching
 * the listener. A separate singleton with no context or listener answers draft save, load and
 * delete requests arriving over EventBus, using the dao set by initDao.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.base.MyApplication;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.database.NewPostDraftEntity;
import com.jalvanex.ithome.database.NewPostDraftEntityDao;
import com.jalvanex.ithome.entities.ErrorCode;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.QMMyComment;
import com.jalvanex.ithome.error.ErrorMapper;
import com.jalvanex.ithome.helpers.BlackListUserHelper;
import com.jalvanex.ithome.helpers.NewsListFilterKeywordHelper;
import com.jalvanex.ithome.helpers.QuanForumCategoryHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.ui.DraftsPostActivity;
import com.jalvanex.ithome.ui.QuanNewPostActivity;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuanDataController {

    /**
     * These values map onto the server's type query parameter: TYPE_HOT sends 0, TYPE_LATEST sends
     * 3, and TYPE_FOLLOWED, like any other value, falls to the else branch and sends 1.
     */
    public static final int TYPE_HOT = 0;
    public static final int TYPE_LATEST = 1;
    public static final int TYPE_FOLLOWED = 2;

    private static final String TAG = "QuanDataController2";

    private Context context;
    private Listener listener;
    // Shows the cached data when the network load has not finished in time
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is sent only by refresh, with a Bundle holding the cached section and item
            // lists; they are shown as partial data only if markLoaded succeeds, meaning neither
            // the network result nor the failure fallback has shown anything yet.
            if (msg.what == 0) {
                if (markLoaded()) {
                    Bundle bundle = (Bundle) msg.obj;
                    List<Map<String, String>> sectionList = (List<Map<String, String>>) bundle.getSerializable("section");
                    List<IthomeQuanItem> listInfo = (List<IthomeQuanItem>) bundle.getSerializable("list");
                    notifyShowData(sectionList, listInfo, true);
                }
            }
        }
    };
    /**
     * Nothing in this class resets loaded, so for one instance only the first markLoaded call
     * returns true.
     */
    private boolean loaded;
    /**
     * Updated only on a successful fetch; it starts at 0, so the first refresh always passes the
     * three-minute check.
     */
    private long lastLoadTime;
    /**
     * Null until initDao runs; all three draft handlers use it.
     */
    private NewPostDraftEntityDao draftDao;

    /**
     * Synchronized test-and-set, because the delayed cached display on the main thread and the
     * fetch callbacks on the worker thread both call it and only the first caller may get true.
     */
    private synchronized boolean markLoaded() {
        if (loaded) {
            return false;
        }
        loaded = true;
        return true;
    }

    public static QuanDataController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Must run on the singleton before draft events arrive; without it the handlers catch the
     * resulting exception and still post their reply events.
     */
    public void initDao(MyApplication application) {
        this.draftDao = application.getDaoSession().getNewPostDraftEntityDao();
    }

    /**
     * Used only by InstanceHolder, leaving context and listener null.
     */
    private QuanDataController() {
    }

    public QuanDataController(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * useCache allows the cached list to be shown, type picks the tab, and force skips the
     * three-minute throttle.
     */
    public void refresh(final boolean useCache, final int type, final boolean force) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                notifyLoadStart();

                // Within three minutes of the last successful load, a non-forced refresh waits 500
                // ms and reports only onLoadEmpty, with no onLoadFinished. Example: a refresh 2
                // minutes after a success gets onLoadStart then onLoadEmpty.
                if (!force && System.currentTimeMillis() - lastLoadTime < 3 * 60 * 1000) {
                    SystemClock.sleep(500);
                    notifyLoadEmpty();
                    return;
                }
                SystemClock.sleep(200);

                final List<Map<String, String>> sectionList = new ArrayList<>();
                final List<IthomeQuanItem> listInfo = new ArrayList<>();
                if (useCache) {
                    loadCachedData(sectionList, listInfo);
                    // The cache is scheduled only when both cached lists are non-empty, and it
                    // appears only if the network has not answered within 5 seconds.
                    if (!sectionList.isEmpty() && !listInfo.isEmpty()) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("section", (Serializable) sectionList);
                        bundle.putSerializable("list", (Serializable) listInfo);
                        msg.obj = bundle;
                        handler.sendMessageDelayed(msg, 5000);
                    }
                }

                // loadHotData runs synchronously on this worker thread, so the callback methods
                // below also run here, not on the main thread.
                loadHotData(new DataCallback() {

                    @Override
                    public void onSuccess(List<Map<String, String>> sectionInfo, List<IthomeQuanItem> realList) {
                        // Cancels the pending cached display and claims loaded so the cache cannot
                        // appear after this; the fresh data is shown even if the cache was already
                        // shown.
                        handler.removeMessages(0);
                        markLoaded();
                        lastLoadTime = System.currentTimeMillis();

                        notifyShowData(sectionInfo, realList, false);
                        notifyLoadFinished();
                    }

                    @Override
                    public void onFailed(int code) {
                        // Only when nothing has been shown yet does failure display the cache
                        // itself, as complete rather than partial data, and wait one second before
                        // the error; otherwise just the error and finish are reported.
                        if (markLoaded()) {
                            handler.removeMessages(0);

                            if (useCache && !sectionList.isEmpty() && !listInfo.isEmpty()) {
                                notifyShowData(sectionList, listInfo, false);
                                SystemClock.sleep(1000);
                            }
                        }
                        notifyLoadFailed(code);
                        notifyLoadFinished();
                    }

                }, type);
            }
        });
    }

    /**
     * id is the paging cursor: for TYPE_LATEST it goes into the visistCount parameter, otherwise
     * into orderTime. On any failure holateList stays null and the listener receives null.
     */
    public void loadMore(final long id, final int type) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                List<IthomeQuanItem> holateList = null;
                try {
                    String urlDoc;
                    if (type == TYPE_HOT) {
                        String urlBase = ServerInterfaceHelper.getInstance().get("quanHotLoadMore");
                        urlDoc = urlBase + "?categoryid=0&type=0&orderTime=" + id + "&visistCount&pageLength";
                    } else if (type == TYPE_LATEST) {
                        String urlBase = ServerInterfaceHelper.getInstance().get("quanHotLoadMore");
                        urlDoc = urlBase + "?categoryid=0&type=3&orderTime&visistCount=" + id + "&pageLength";
                    } else {
                        String urlBase = ServerInterfaceHelper.getInstance().get("quanHotLoadMore");
                        urlDoc = urlBase + "?categoryid=0&type=1&orderTime=" + id + "&visistCount&pageLength";
                    }
                    urlDoc += "&appver=" + CommonUtils.getVersionNumber(context);
                    String response = HttpUtils.fetchWithTimeout(urlDoc, 10000);
                    // A response that is not a JSON array of items makes Gson throw, which the
                    // catch only prints.
                    List<IthomeQuanItem> resultList = new Gson().fromJson(response, new TypeToken<List<IthomeQuanItem>>() {
                    }.getType());
                    if (resultList != null) {
                        holateList = new ArrayList<>();
                        for (IthomeQuanItem item : resultList) {
                            // Items with no c value, or whose c contains the pinned marker, are
                            // dropped and the rest are tagged item type 4; loadHotData and
                            // loadCachedData apply the same rule.
                            if (item.getC() != null && !item.getC().contains("置顶")) {
                                item.setItemType(4);
                                holateList.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An interrupted worker drops the result without calling the listener; the check
                // also clears the interrupt flag.
                if (Thread.interrupted()) {
                    return;
                }
                notifyLoadMore(holateList);
            }
        });
    }

    /**
     * Fetches the first page for type and calls exactly one of callback.onSuccess or onFailed on
     * the calling thread. A failed section lookup is only printed and leaves an empty section list
     * instead of failing the load.
     */
    private void loadHotData(DataCallback callback, int type) {
        String urlDoc = "";
        int errorCode = ErrorCode.OTHER;

        List<Map<String, String>> sectionInfo = new ArrayList<>();
        List<IthomeQuanItem> realList = new ArrayList<>();
        try {
            sectionInfo = QuanForumCategoryHelper.getInstance().getFirstTypeData(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (type == TYPE_HOT) {
                String urlBase = ServerInterfaceHelper.getInstance().get("quanHot");
                urlDoc = urlBase + "?categoryid=0&type=0&orderTime&visistCount&pageLength";
            } else if (type == TYPE_LATEST) {
                String urlBase = ServerInterfaceHelper.getInstance().get("quanHot");
                urlDoc = urlBase + "?categoryid=0&type=3&orderTime&visistCount&pageLength";
            } else {
                String urlBase = ServerInterfaceHelper.getInstance().get("quanHot");
                urlDoc = urlBase + "?categoryid=0&type=1&orderTime&visistCount&pageLength";
            }
            urlDoc += "&appver=" + CommonUtils.getVersionNumber(context);
            // The response is fetched with the same cache path that loadCachedData reads, with a
            // 10-second timeout.
            String response = HttpUtils.fetchToFile(urlDoc, CachePaths.getNlisQuan03Path(context), 10000);
            List<IthomeQuanItem> resultList = new Gson().fromJson(response, new TypeToken<List<IthomeQuanItem>>() {
            }.getType());
            if (resultList != null && !resultList.isEmpty()) {
                realList = new ArrayList<>();
                for (IthomeQuanItem item : resultList) {
                    if (item.getC() != null && !item.getC().contains("置顶")) {
                        item.setItemType(4);
                        realList.add(item);
                    }
                }
            }
            errorCode = ErrorCode.OTHER;
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = ErrorMapper.toApiException(e).code;
        }

        // An empty filtered list counts as failure even without an exception; errorCode is then
        // ErrorCode.OTHER, whereas an exception maps it through ErrorMapper.
        if (!realList.isEmpty()) {
            callback.onSuccess(sectionInfo, realList);
        } else {
            callback.onFailed(errorCode);
        }
    }

    /**
     * Fills the two caller-supplied lists in place, so refresh keeps them for both the delayed
     * display and the failure fallback. Sections come from the category helper's cache; an
     * unreadable or unparsable item file leaves listInfo empty.
     */
    private void loadCachedData(List<Map<String, String>> sectionList, List<IthomeQuanItem> listInfo) {
        List<IthomeQuanItem> realList = new ArrayList<>();

        String nlisQuanCacheFileUrl = CachePaths.getNlisQuan03Path(context);
        List<Map<String, String>> sectionList2 = QuanForumCategoryHelper.getInstance().getFirstTypeDataFromCache(context);
        try {
            String response = HttpUtils.readFileToString(nlisQuanCacheFileUrl);
            List<IthomeQuanItem> resultList = new Gson().fromJson(response, new TypeToken<List<IthomeQuanItem>>() {
            }.getType());
            if (resultList != null && !resultList.isEmpty()) {
                realList = new ArrayList<>();
                for (IthomeQuanItem item : resultList) {
                    if (item.getC() != null && !item.getC().contains("置顶")) {
                        item.setItemType(4);
                        realList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        sectionList.addAll(sectionList2);
        listInfo.addAll(realList);
    }

    private interface DataCallback {

        void onSuccess(List<Map<String, String>> sectionInfo, List<IthomeQuanItem> realList);

        void onFailed(int code);

    }

    /**
     * Like every notify method here, it skips posting when the thread is interrupted and checks
     * listener only at delivery time on the main thread.
     */
    private void notifyLoadStart() {
        if (Thread.interrupted()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadStart();
                }
            }
        });
    }

    /**
     * Filters listInfo in place on the calling thread before posting, so the listener gets the
     * same list object minus blocked and keyword-filtered items. partial is true only for the
     * timed cached display.
     */
    private void notifyShowData(final List<Map<String, String>> sectionList, final List<IthomeQuanItem> listInfo, final boolean partial) {
        if (Thread.interrupted()) {
            return;
        }
        removeBlockedItems(listInfo);
        removeFilteredItems(listInfo);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Logger.logError("QuanDataController2", "onShowData");
                    listener.onShowData(sectionList, listInfo, partial);
                }
            }
        });
    }

    private void notifyLoadFinished() {
        if (Thread.interrupted()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Logger.logError("QuanDataController2", "onLoadFinished");
                    listener.onLoadFinished();
                }
            }
        });
    }

    private void notifyLoadFailed(final int errorCode) {
        if (Thread.interrupted()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Logger.logError("QuanDataController2", "onLoadFailed");
                    listener.onLoadFailed(errorCode);
                }
            }
        });
    }

    /**
     * Unlike notifyShowData, only blocked users are removed here, not keyword or disliked-post
     * matches; a null list passes through unchanged.
     */
    private void notifyLoadMore(final List<IthomeQuanItem> realList) {
        if (Thread.interrupted()) {
            return;
        }
        removeBlockedItems(realList);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadMore(realList);
                }
            }
        });
    }

    private void notifyLoadEmpty() {
        if (Thread.interrupted()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadEmpty();
                }
            }
        });
    }

    /**
     * Removes items whose getCid the category helper does not support. Matches are collected first
     * and removed with removeAll afterwards, so the list is never changed while being iterated,
     * and the other remove methods follow the same pattern.
     */
    public static void filterUnsupportedSections(List<IthomeQuanItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<IthomeQuanItem> removeList = new ArrayList<>();
        for (IthomeQuanItem item : list) {
            if (!QuanForumCategoryHelper.getInstance().isSupportSection(item.getCid())) {
                removeList.add(item);
            }
        }
        list.removeAll(removeList);
    }

    /**
     * A blocked getUid removes the item; otherwise a blocked getRn keeps the item but blanks its
     * rn and rt values.
     */
    public static void removeBlockedItems(List<IthomeQuanItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<IthomeQuanItem> removeList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            IthomeQuanItem item = list.get(i);
            if (BlackListUserHelper.isBlocked(item.getUid())) {
                removeList.add(item);
            } else if (BlackListUserHelper.isBlocked(item.getRn())) {
                item.setRn("");
                item.setRt("");
            }
        }
        list.removeAll(removeList);
    }

    /**
     * Removes an item when its getT text matches a filter keyword or its getId is on the
     * disliked-post list.
     */
    public static void removeFilteredItems(List<IthomeQuanItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<IthomeQuanItem> removeList = new ArrayList<>();
        for (IthomeQuanItem item : list) {
            boolean b = NewsListFilterKeywordHelper.getInstance().hasFilterKwdQuan(item.getT())
                    || NewsListFilterKeywordHelper.getInstance().hasDislikePost(item.getId());
            if (b) {
                removeList.add(item);
            }
        }
        list.removeAll(removeList);
    }

    /**
     * Removes a comment when either getpUi or getUi of its getM() value is blocked.
     */
    public static void removeBlockedComments(List<QMMyComment> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<QMMyComment> removeList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            QMMyComment com = list.get(i);
            if (BlackListUserHelper.isBlocked(com.getM().getpUi())
                    || BlackListUserHelper.isBlocked(com.getM().getUi())) {
                removeList.add(com);
            }
        }
        list.removeAll(removeList);
    }

    /**
     * Runs on an EventBus background thread. After 500 ms it updates the draft whose id equals
     * request.draftId, or inserts a new one with a null id when none exists or the lookup fails;
     * the reply event is posted even if the write fails.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSavePostDraft(SaveDraftRequest request) {
        SystemClock.sleep(500);
        NewPostDraftEntity draft = null;
        try {
            draft = draftDao.queryBuilder().where(NewPostDraftEntityDao.Properties.Id.eq(request.draftId)).unique();
        } catch (Exception e) {
        }
        try {
            if (draft != null) {
                draft.setTitle(request.title);
                draft.setContent(request.content);
                draft.setCid(request.cid);
                draft.setSid(request.sid);
                draft.setCn(request.channelName);
                draft.setC(request.category);
                draft.setId(request.draftId);
                draft.setLastModified(System.currentTimeMillis());
                draftDao.update(draft);
            } else {
                draft = new NewPostDraftEntity(null, request.title, request.content, request.cid, request.sid, request.channelName, request.category, System.currentTimeMillis());
                draftDao.insert(draft);
            }
        } catch (Exception e) {
        }
        EventBus.getDefault().post(new QuanNewPostActivity.SaveDraftEvent(request.flag, request.extra, draft));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetPostDraftData(LoadDraftsRequest request) {
        List<NewPostDraftEntity> list = new ArrayList<>();
        try {
            list = draftDao.queryBuilder().list();
            // Sorts by the entities' natural order; on failure whatever list was obtained, at
            // first empty, is still posted.
            Collections.sort(list);
        } catch (Exception e) {
        }
        EventBus.getDefault().post(new DraftsPostActivity.PostDraftsDataEvent(list));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDeletePostDraftData(DeleteDraftsRequest request) {
        // Each delete is tried separately, so one failure does not stop the others before the
        // finish event is posted.
        for (NewPostDraftEntity entity : request.drafts) {
            try {
                draftDao.delete(entity);
            } catch (Exception e) {
            }
        }
        EventBus.getDefault().post(new DraftsPostActivity.DeletePostFinishEvent());
    }

    /**
     * Falls back to the default section list when the helper returns null or empty; otherwise each
     * map is copied into a new HashMap so the callback gets maps separate from the helper's.
     * onSuccess runs on the main thread.
     */
    public static void loadSections(final Context context, final ResultCallback<List<Map<String, String>>, Void> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                List<Map<String, String>> list = QuanForumCategoryHelper.getInstance().getFirstTypeData(context);
                if (list == null || list.isEmpty()) {
                    list = QuanForumCategoryHelper.generateDefaultSectionListData();
                } else {
                    List<Map<String, String>> tmpList = new ArrayList<>();
                    for (Map<String, String> map : list) {
                        tmpList.add(new HashMap<>(map));
                    }
                    list = tmpList;
                }
                final List<Map<String, String>> finalSection = list;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(finalSection);
                        }
                    }
                });
            }
        });
    }

    /**
     * Carries what onSavePostDraft writes; flag and extra are not stored and are only echoed back
     * in SaveDraftEvent.
     */
    public static class SaveDraftRequest {
        private long draftId;
        public String title;
        public String content;
        public Context context;
        private String cid;
        private String sid;
        private String channelName;
        private String category;
        private boolean flag;
        private String extra;

        public SaveDraftRequest(Context context, String title, String content, String cid, String sid, String channelName, String category, long draftId, boolean flag, String extra) {
            this.context = context;
            this.title = title;
            this.content = content;
            this.cid = cid;
            this.sid = sid;
            this.channelName = channelName;
            this.category = category;
            this.draftId = draftId;
            this.flag = flag;
            this.extra = extra;
        }
    }

    public static class LoadDraftsRequest {

    }

    public static class DeleteDraftsRequest {
        public List<NewPostDraftEntity> drafts;

        public DeleteDraftsRequest(List<NewPostDraftEntity> drafts) {
            this.drafts = drafts;
        }
    }

    /**
     * All calls arrive on the main thread; partial in onShowData marks cached data shown while the
     * network load is still running.
     */
    public interface Listener {

        void onLoadStart();

        void onLoadMore(List<IthomeQuanItem> items);

        void onShowData(@androidx.annotation.NonNull List<Map<String, String>> sections, List<IthomeQuanItem> items, boolean partial);

        void onLoadFailed(int errorCode);

        void onLoadFinished();

        void onLoadEmpty();

    }

    /**
     * Holder idiom: INSTANCE is created when the JVM initializes this nested class on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        public static QuanDataController INSTANCE = new QuanDataController();
    }

}
