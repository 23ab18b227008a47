/*
 * Keeps the user's article favorites in a local greenDAO table and keeps that table in step with
 * the server's favorites list, and also caches which comments and community posts the user has
 * collected. Callers reach it mostly through EventBus: the request events defined at the bottom
 * are handled on background threads, which read or write the DAOs set in init, call the favorites
 * endpoints over HTTP, and answer by posting result events to the favorites activity and the
 * hot-list fragments. A per-row type records where a favorite came from: 0 was added only on this
 * device, 1 came from the server, and 2 was added here and is also on the server. A "favoVersion"
 * preference holds the server list version this device last matched, and it is compared before a
 * sync or a bulk delete. init must run before the handlers that use the DAOs.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.Xml;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvanex.ithome.base.MyApplication;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.database.FavoEntity;
import com.jalvanex.ithome.database.FavoEntityDao;
import com.jalvanex.ithome.entities.CommentCollectEntity;
import com.jalvanex.ithome.entities.CommentCollectEntityDao;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.NewsCollectDataEntity;
import com.jalvanex.ithome.entities.PostCollectEntity;
import com.jalvanex.ithome.entities.PostCollectEntityDao;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.push.MiuiDetector;
import com.jalvanex.ithome.ui.MyFavoriteActivity;
import com.jalvanex.ithome.ui.fragments.HotFavoriteFragment;
import com.jalvanex.ithome.ui.fragments.MonthFavoriteFragment;
import com.jalvanex.ithome.utils.CryptoUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.utils.UserSessionUtils;
import com.jalvanex.ithome.utils.ZipUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class FavoriteManager {

    /**
     * The message code for the delayed single-article save; the same code is used both to queue
     * that message and to cancel it.
     */
    private static final int MSG_SAVE = 1;

    /**
     * Static handler on the main looper. The comment and post methods use it to run their
     * callbacks on the UI thread after their network work finishes on a pool thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    // 每篇文章待提交的变更
    private final ConcurrentHashMap<Integer, Bundle> pendingSaves = new ConcurrentHashMap<>();

    /**
     * Drops the article's queued save, if there is one. The Bundle removed from the map is the
     * same object used as the message obj, so removeMessages matches exactly that queued message
     * and leaves other articles' saves in place.
     */
    private void cancelPendingSave(int newsId) {
        Bundle pending = pendingSaves.remove(newsId);
        if (pending != null) delayedHandler.removeMessages(MSG_SAVE, pending);
    }

    // 延迟提交单条收藏变更到服务器
    private Handler delayedHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread when a save comes due, one second after the latest add or remove
        // for that article. It only unpacks the Bundle and hands the database and HTTP work to a
        // new thread, because Android does not allow network calls on the main thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SAVE:
                    Bundle b = (Bundle) msg.obj;
                    final FavoriteChangeEvent event = (FavoriteChangeEvent) b.get("event");
                    final FavoEntity entity = (FavoEntity) b.get("entity");
                    // The two-argument remove only clears the entry if it still maps to this
                    // Bundle. A newer save queued for the same article after this one was
                    // dispatched therefore stays tracked.
                    pendingSaves.remove(event.newsId, b);
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
                            // Stays empty when no user is signed in, and that empty value is then
                            // sent as the u parameter.
                            String userhash = "";
                            if (userInfo != null) {
                                userhash = userInfo.getUserEmailOrMobile();
                            }
                            String password = UserInfoController.getSavedPassword();
                            final boolean isAdd = event.isAdd;
                            try {
                                if (isAdd) {
                                    // Returns early if a row for this article already exists, so a
                                    // repeated add neither duplicates the row nor sends the
                                    // request again.
                                    FavoEntity old = favoriteDao.queryBuilder().where(FavoEntityDao.Properties.NewsId.eq(event.newsId)).unique();
                                    if (old != null) return;
                                    // The row is written as type 1 before the request goes out, so
                                    // the list shows it at once whatever the server answers.
                                    entity.setType(1);
                                    favoriteDao.insert(entity);
                                    String url = ServerInterfaceHelper.getInstance().get("favoriteNew") + "?a=add&u=" +
                                            userhash + "&p=" + password + "&newid=" + event.newsId;
                                    final String result = HttpUtils.fetchWithTimeout(url, 10000);
                                    // "update ok" is the server's accept text. The local counter
                                    // then moves forward with the accepted change, so
                                    // checkRemoteVersion compares the server against a count that
                                    // includes this device's own edit.
                                    if (result.equals("update ok")) {
                                        int version = (int) SharePrefUtils.getPreference(event.context, "favoVersion", 0);
                                        SharePrefUtils.putPreference(event.context, "favoVersion", version + 1);
                                    } else {
                                        // Replies starting with "error" are dropped silently, and
                                        // any other text is shown to the user as is. The toast is
                                        // posted to the main thread because Toast needs a looper
                                        // thread.
                                        if (!result.startsWith("error"))
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(event.context, result, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                    }
                                } else {
                                    // The row is deleted locally before the server answers, so a
                                    // refused request still leaves it deleted here.
                                    favoriteDao.delete(entity);
                                    String url = ServerInterfaceHelper.getInstance().get("favoriteNew") + "?a=del&u=" +
                                            userhash + "&p=" + password + "&newid=" + event.newsId;
                                    final String result = HttpUtils.fetchWithTimeout(url, 10000);
                                    if (result.equals("update ok")) {
                                        int version = (int) SharePrefUtils.getPreference(event.context, "favoVersion", 0);
                                        SharePrefUtils.putPreference(event.context, "favoVersion", version + 1);
                                    } else {
                                        if (!result.startsWith("error"))
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(event.context, result, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    };
                    // Uses a new thread per save rather than the shared pool. Any exception inside
                    // the runnable is swallowed, so a failed save leaves no trace apart from the
                    // optional toast.
                    new Thread(r).start();
                    break;
            }
        }
    };

    /**
     * Only SingletonHolder creates the instance.
     */
    private FavoriteManager() {
    }

    public static FavoriteManager getInstance() {
        // Holder idiom: the instance is built when SingletonHolder is first loaded, and the JVM
        // performs that class initialization once and thread-safely.
        return SingletonHolder.instance;
    }

    /**
     * Set by init. The event handlers and the query methods dereference these DAOs, so init has to
     * run first.
     */
    private FavoEntityDao favoriteDao;
    private CommentCollectEntityDao commentDao;
    private PostCollectEntityDao postDao;

    /**
     * Takes the favorites, comment-collect and post-collect DAOs from the application's greenDAO
     * session.
     */
    public void init(MyApplication application) {
        favoriteDao = application.getDaoSession().getFavoEntityDao();
        commentDao = application.getDaoSession().getCommentCollectEntityDao();
        postDao = application.getDaoSession().getPostCollectEntityDao();
    }

    /**
     * Checks the local table only, with no network call. Returns false before init has run or when
     * the query throws.
     */
    public boolean isFavorite(int newsId) {
        try {
            FavoEntity entity = null;
            if (favoriteDao != null && favoriteDao.queryBuilder() != null) {
                entity = favoriteDao.queryBuilder().where(FavoEntityDao.Properties.NewsId.eq(newsId)).unique();
            }
            return entity != null ? true : false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns all local favorites with the newest AddTime first, and never returns null.
     */
    private List<FavoEntity> loadFavorites(Context context) {
        List<FavoEntity> list = favoriteDao.queryBuilder().orderDesc(FavoEntityDao.Properties.AddTime).list();
        if (list == null) list = new ArrayList<>();
        return list;
    }

    /**
     * Returns -1 when the stored favoVersion equals the server's version, and otherwise returns
     * the server's number. For example, stored 5 and server 7 give 7, and stored 5 and server 5
     * give -1. When neither side has a version, both read 0, which also gives -1. Throws if nobody
     * is signed in.
     */
    private int checkRemoteVersion(Context context) throws Exception {
        int localVersion = (int) SharePrefUtils.getPreference(context, "favoVersion", 0);
        int remoteVersion = fetchRemoteVersion(context);
        return localVersion == remoteVersion ? -1 : remoteVersion;
    }

    /**
     * Downloads the server's version reply into favorite/index inside the user's profile folder
     * and parses it as XML items; the version attribute of the last item wins. An empty reply
     * yields 0, while a missing or non-numeric attribute throws. Needs a signed-in user, because
     * getUserInfo() must not be null here.
     */
    private int fetchRemoteVersion(Context context) throws Exception {
        String userhash = UserInfoController.getInstance().getUserInfo().getUserEmailOrMobile();
        String password = UserInfoController.getSavedPassword();
        String urlString = ServerInterfaceHelper.getInstance().get("favoriteNew") + "?a=ver&u=" +
                userhash + "&p=" + password;
        String path = UserSessionUtils.getProfileDir(context, userhash) + "favorite/index";
        HttpUtils.downloadToFile(urlString, path, 10000);
        ArrayList<Map<String, String>> items = UserSessionUtils.readXmlItems(path, null, false);
        if (items != null && !items.isEmpty()) {
            Map<String, String> item = items.get(items.size() - 1);
            return Integer.valueOf(item.get("version"));
        }
        return 0;
    }

    /**
     * Pulls the full list as JSON (action jget), merges it into the table, and then stores
     * remoteVersion as the local favoVersion. A value of -1 means the versions already matched,
     * and it leaves the preference untouched.
     */
    private void syncFromServer(Context context, int remoteVersion) throws Exception {
        String userhash = UserInfoController.getInstance().getUserInfo().getUserEmailOrMobile();
        String password = UserInfoController.getSavedPassword();
        String urlString = ServerInterfaceHelper.getInstance().get("favoriteNew") + "?a=jget&u=" +
                userhash + "&p=" + password;
        String jsonResponse = HttpUtils.fetchWithTimeout(urlString, 10000);
        Gson gson = new Gson();
        NewsCollectDataEntity newsCollectDataEntity = gson.fromJson(jsonResponse, NewsCollectDataEntity.class);
        mergeRemoteItems(newsCollectDataEntity.getItems());
        if (remoteVersion != -1) SharePrefUtils.putPreference(context, "favoVersion", remoteVersion);
    }

    // 用云端列表重建本地收藏，保留仅存在于本地的条目
    private void mergeRemoteItems(List<NewsCollectDataEntity.ItemEntity> remoteItems) throws Exception {
        // A reply without items leaves the table unchanged.
        if (remoteItems == null) return;
        // Of the existing rows, only type 0 rows (added on this device and not yet on the server)
        // survive the rebuild. Type 1 and type 2 rows are replaced by whatever the server sends.
        List<FavoEntity> local = favoriteDao.queryBuilder().where(FavoEntityDao.Properties.Type.eq(0)).list();
        for (FavoEntity favoToCommmit : local) {
            int id = favoToCommmit.getNewsId();
            for (NewsCollectDataEntity.ItemEntity item : remoteItems) {
                // A server item that matches a local row is marked -1 so it is not inserted, and
                // the local row becomes type 2 in memory; that change is saved when the row is
                // re-inserted below. Example: with local rows {5, 9} and server items {9, 12},
                // item 9 is skipped from the server list and kept from the local one.
                if (item.getNewID() == id) {
                    item.setNewID(-1);
                    favoToCommmit.setType(2);
                }
            }
        }
        // Clears every row, including the local ones read above. Those are held in memory and
        // inserted again at the end.
        favoriteDao.deleteAll();
        for (NewsCollectDataEntity.ItemEntity item : remoteItems) {
            int id = item.getNewID();
            if (id == -1) continue;
            try {
                String title = item.getNewTitle();
                // Server times are parsed as China-locale text whose kk field runs from 1 to 24.
                // An item whose time fails to parse is skipped by the empty catch rather than
                // aborting the merge.
                long favTime = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.CHINA)
                        .parse(item.getFavritetime()).getTime();
                FavoEntity entity = new FavoEntity(null, id, title, favTime, -1,
                        item.getNewsPostDate(), item.getNewsAuthor(), item.getNewsThumbnail());
                entity.setType(1);
                favoriteDao.insert(entity);
            } catch (Exception e) {
            }
        }
        // Local rows go back as new objects with a null key, so greenDAO assigns a new key on
        // insert; they keep their own add time and their type, 0 or 2. In the example above, the
        // table ends as 12 with type 1, 5 with type 0 and 9 with type 2.
        for (FavoEntity entity : local) {
            FavoEntity old = new FavoEntity(null, entity.getNewsId(), entity.getNewsTitle(),
                    entity.getAddTime(), entity.getType(), entity.getPostTime(), entity.getAuthor(), entity.getImgUrl());
            try {
                favoriteDao.insert(old);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Serializes the given list as XML, zips it and returns the zip path. The root element carries
     * the version, a Modified flag and the current time, and there is one item per favorite with
     * its id, title and add time. The files go under favourite/favourite_my/ in the profile
     * folder, separate from the favorite/index file used by fetchRemoteVersion.
     */
    private String exportXml(Context context, List<FavoEntity> list, int version) throws Exception {
        String userhash = UserInfoController.getInstance().getUserInfo().getUserEmailOrMobile();

        String path0 = UserSessionUtils.getProfileDir(context, userhash) + "favourite/";
        String dat = path0 + "favourite_my/favorite.dat";
        String savePresent = path0 + "favourite_my/GetUserFile.zip";

        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(writer);
        // The declared encoding matches the UTF-16 writer used below; the serializer itself only
        // builds a String.
        serializer.startDocument("UTF-16", true);
        serializer.startTag(null, "main");
        serializer.attribute(null, "Version", version + "");
        serializer.attribute(null, "Modified", "true");
        serializer.attribute(null, "LastUpdateTime", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        for (FavoEntity entity : list) {
            serializer.startTag(null, "item");
            serializer.attribute(null, "newID", entity.getNewsId() + "");
            serializer.attribute(null, "newTitle", entity.getNewsTitle() + "");
            serializer.attribute(null, "favritetime", DateFormat.format("yyyy-MM-dd kk:mm:ss", entity.getAddTime()).toString());
            serializer.endTag(null, "item");
        }
        serializer.endDocument();
        writer.flush();
        String content = writer.toString();

        File file = new File(dat);
        File parentFile = file.getParentFile();
        // Creates the favourite_my folder the first time an export runs.
        if (!parentFile.exists()) parentFile.mkdirs();

        // Opening with append set to false overwrites the previous export instead of adding to it.
        OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(dat, false), "utf-16");
        BufferedWriter bw = new BufferedWriter(out);
        bw.write(content);
        bw.flush();
        bw.close();
        ZipUtils.zip(dat, savePresent);
        return savePresent;
    }


    // One load at a time: a sync deletes and re-inserts the list (mergeRemoteItems), which a load
    // or a sign-out reset (onReset) running alongside would read or clear half-done.
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onGetFavoData(LoadFavoritesEvent event) {
        // Reads the local rows first; this list is what gets posted if the user is signed out or
        // the sync fails.
        List<FavoEntity> favos = loadFavorites(event.context);
        UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
        if (userInfo != null) {
            try {
                int remote = checkRemoteVersion(event.context);
                // Syncs when the server version differs or the local table is empty. An empty
                // table therefore still pulls the list even when both versions read 0.
                if (remote != -1 || favos.isEmpty()) {
                    syncFromServer(event.context, remote);
                    // Reads the table again so the posted list reflects the merge.
                    favos = loadFavorites(event.context);
                }
            } catch (Exception e) {
                // A failed version check or sync is only logged, and the list read before it is
                // still posted.
                e.printStackTrace();
            }
        } else {
            // Signed out: type 1 rows belong to the server account and are hidden from the posted
            // list, though they stay in the table, while type 0 and type 2 rows remain. Matches
            // are collected first and removed in a second pass, because removing inside the
            // for-each would throw ConcurrentModificationException.
            List<FavoEntity> cloudEntities = new ArrayList<>();
            for (FavoEntity entity : favos) {
                if (entity.getType() == 1) cloudEntities.add(entity);
            }
            for (FavoEntity entity : cloudEntities) {
                favos.remove(entity);
            }
        }
        EventBus.getDefault().post(new MyFavoriteActivity.FavoriteListEvent(favos));
    }

    /**
     * Clears account data on sign-out, on EventBus's background thread. favoVersion goes to 0, so
     * the next signed-in load sees a version mismatch whenever the server's version is non-zero.
     * Server rows (type 1) are deleted, and rows added here that were also on the server (type 2)
     * fall back to type 0, so they count as local again and can be uploaded later. The comment and
     * post caches are then emptied.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onReset(ResetEvent event) {
        SharePrefUtils.putPreference(event.context, "favoVersion", 0);
        QueryBuilder<FavoEntity> queryBuilder = favoriteDao.queryBuilder();
        List<FavoEntity> list = queryBuilder.where(queryBuilder.or(FavoEntityDao.Properties.Type.eq(1),
                FavoEntityDao.Properties.Type.eq(2))).list();
        // Each delete or update runs in its own try, so one failing row does not stop the rest.
        for (FavoEntity entity : list) {
            if (entity.getType() == 1) {
                try {
                    favoriteDao.delete(entity);
                } catch (Exception e) {
                }
            } else if (entity.getType() == 2) {
                try {
                    entity.setType(0);
                    favoriteDao.update(entity);
                } catch (Exception e) {
                }
            }
        }
        try {
            commentDao.deleteAll();
            postDao.deleteAll();
        } catch (Exception e) {
        }
    }

    /**
     * Bulk delete of the selected favorites. When signed in, it first refuses if the server
     * version differs from the local one and asks the user to refresh, so it never deletes against
     * a list this device has not seen. Rows are removed locally only after the server accepts.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onDelete(DeleteEvent event) {
        UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
        if (userInfo != null) {
            try {
                int remote = checkRemoteVersion(event.context);
                if (remote != -1) {
                    EventBus.getDefault().post(new MyFavoriteActivity.DeleteResultEvent(false, "删除失败！\f\n云端存在更新版本，请尝试刷新后重新编辑。", null));
                    return;
                }
                String userhash = UserInfoController.getInstance().getUserInfo().getUserEmailOrMobile();
                String password = UserInfoController.getSavedPassword();
                String newid = "";
                // Joins the ids with a bar; items 3 and 8 give "3|8" once the trailing bar is cut.
                // An empty selection sends an empty newid.
                for (FavoEntity entity : event.items) {
                    newid += entity.getNewsId();
                    newid += "|";
                }
                if (newid.endsWith("|")) newid = newid.substring(0, newid.length() - 1);
                String urlString = ServerInterfaceHelper.getInstance().get("favoriteNew") + "?a=del&u=" +
                        userhash + "&p=" + password + "&newid=" + newid;
                String result = HttpUtils.fetchWithTimeout(urlString, 10000);
                // On acceptance the counter moves up by one, the rows are deleted locally, and the
                // reloaded list is posted with the success message.
                if (result.equals("update ok")) {
                    int version = (int) SharePrefUtils.getPreference(event.context, "favoVersion", 0);
                    SharePrefUtils.putPreference(event.context, "favoVersion", version + 1);
                    for (FavoEntity entity : event.items) {
                        favoriteDao.delete(entity);
                    }
                    List<FavoEntity> list = loadFavorites(event.context);
                    EventBus.getDefault().post(new MyFavoriteActivity.DeleteResultEvent(true, "删除成功", list));
                } else {
                    // Replies starting with "error" become the generic failure text, and other
                    // replies are shown as is.
                    EventBus.getDefault().post(new MyFavoriteActivity.DeleteResultEvent(false, result.startsWith("error") ? "删除失败！" : result, null));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a failed version check, is reported as a plain failure
                // with no list.
                EventBus.getDefault().post(new MyFavoriteActivity.DeleteResultEvent(false, "删除失败！", null));
            }
        } else {
            // Signed out: deletes locally only, with no server call and no version check.
            for (FavoEntity entity : event.items)
                favoriteDao.delete(entity);
            List<FavoEntity> list = loadFavorites(event.context);
            EventBus.getDefault().post(new MyFavoriteActivity.DeleteResultEvent(true, "删除成功", list));
        }
    }

    /**
     * Uploads favorites to the server in one add request. The id list is every row already marked
     * 1 or 2 plus the given items, so the request carries the whole set rather than only the new
     * entries. Example: rows 4 (type 1) and 6 (type 2) plus item 10 send "4|6|10".
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUpload(UploadEvent event) {
        QueryBuilder<FavoEntity> queryBuilder = favoriteDao.queryBuilder();
        List<FavoEntity> favos = queryBuilder.where(queryBuilder.or(FavoEntityDao.Properties.Type.eq(2),
                FavoEntityDao.Properties.Type.eq(1))).list();
        // When items is null, only the rows already of type 1 or 2 are sent.
        if (event.items != null) favos.addAll(event.items);
        boolean result = false;
        try {
            // Throws when nobody is signed in. The catch turns that, like any network failure,
            // into a false result.
            String userhash = UserInfoController.getInstance().getUserInfo().getUserEmailOrMobile();
            String password = UserInfoController.getSavedPassword();
            String newid = "";
            for (FavoEntity entity : favos) {
                newid += entity.getNewsId();
                newid += "|";
            }
            if (newid.endsWith("|")) newid = newid.substring(0, newid.length() - 1);
            String urlString = ServerInterfaceHelper.getInstance().get("favoriteNew") + "?a=add&u=" +
                    userhash + "&p=" + password + "&newid=" + newid;
            String resultString = HttpUtils.fetchWithTimeout(urlString, 10000);
            if (resultString.equals("update ok")) result = true;
        } catch (Exception e) {
        }
        // On acceptance only, the counter moves up by one and the uploaded items become type 2.
        // The next merge then keeps them as local rows that are also on the server.
        if (result) {
            int version = (int) SharePrefUtils.getPreference(event.context, "favoVersion", 0);
            SharePrefUtils.putPreference(event.context, "favoVersion", version + 1);
            if (event.items != null) {
                for (FavoEntity entity : event.items) {
                    // update matches rows by the entity's key, so the items must be rows loaded
                    // from this table.
                    entity.setType(2);
                    favoriteDao.update(entity);
                }
            }
        }
        // The list is reloaded and posted together with the result flag, whether or not the upload
        // worked.
        List<FavoEntity> list = loadFavorites(event.context);
        EventBus.getDefault().post(new MyFavoriteActivity.UploadResultEvent(result, list));
    }

    /**
     * Handles one add or remove coming from an article. Signed out, the change is applied to the
     * table at once, with adds stored as type 0. Signed in, it is queued for one second through
     * delayedHandler and replaces any earlier queued change for the same article, so quick toggles
     * send only the last state.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAddOrDeleteOne(FavoriteChangeEvent event) {
        boolean isAdd = event.isAdd;
        if (isAdd) {
            // The type starts as -1 and is set before insertion: to 1 by the save handler or to 0
            // in the signed-out branch below.
            FavoEntity entity = new FavoEntity(null, event.newsId, event.title, event.addTime, -1,
                    event.postTime, event.author, event.thumbnail);
            if (UserInfoController.getInstance().getUserInfo() != null) {
                cancelPendingSave(event.newsId);
                Message message = Message.obtain();
                message.what = MSG_SAVE;
                Bundle b = new Bundle();
                b.putSerializable("event", event);
                b.putSerializable("entity", entity);
                message.obj = b;
                // Tracking the Bundle lets a later change for this article find and cancel this
                // message before it fires.
                pendingSaves.put(event.newsId, b);
                delayedHandler.sendMessageDelayed(message, 1000);
            } else {
                entity.setType(0);
                // Signed-out adds are inserted without a duplicate check.
                favoriteDao.insert(entity);
            }
            // Sent on every add, signed in or not; removals send nothing to the assistant.
            sendToMiuiAssistant(event.context, event.newsId, event.title, event.thumbnail, event.url);
        } else {
            FavoEntity entity = favoriteDao.queryBuilder().where(FavoEntityDao.Properties.NewsId.eq(event.newsId)).unique();
            // No row can mean there is nothing to remove, or that an add for this article is still
            // queued and has not inserted its row yet. Cancelling the queued add in that case
            // makes an add followed by a remove within one second a no-op for both the table and
            // the server.
            if (entity == null) {
                cancelPendingSave(event.newsId);
                return;
            }
            if (UserInfoController.getInstance().getUserInfo() != null) {
                cancelPendingSave(event.newsId);
                Message message = Message.obtain();
                message.what = MSG_SAVE;
                Bundle b = new Bundle();
                b.putSerializable("event", event);
                // The row found above is the one the save handler deletes when the message fires.
                b.putSerializable("entity", entity);
                message.obj = b;
                pendingSaves.put(event.newsId, b);
                delayedHandler.sendMessageDelayed(message, 1000);
            } else {
                // Signed out: the row is deleted at once, with no server call.
                favoriteDao.delete(entity);
            }
        }
    }

    private void sendToMiuiAssistant(Context context, int newsId, String title, String image, String url) {
        final String targetData = "ithome://ithome.com?newsid=" + newsId;
        Intent intent = new Intent(MiuiIntentConstants.FAVORITE_ACTION);
        Bundle b = new Bundle();
        b.putString(IntentKeys.MATCH_COMPONENT, "com.jalvanex.ithome");
        b.putString(IntentKeys.MATCH_ACTION, "android.intent.action.VIEW");
        b.putString(IntentKeys.TARGET_DATA, targetData);
        b.putString(IntentKeys.TARGET_URL, url);
        b.putString(IntentKeys.TARGET_TITLE, title);
        b.putString(IntentKeys.TARGET_IMAGE, image);
        intent.putExtras(b);
        intent.setPackage(MiuiIntentConstants.MIUI_PACKAGE);
        if (MiuiDetector.isMiui())
            context.sendBroadcast(intent, MiuiIntentConstants.FAVORITE_PERMISSION);
    }

    /**
     * Extra keys placed in the assistant's favorite broadcast.
     */
    private interface IntentKeys {
        String MATCH_COMPONENT = "matchComponent";
        String MATCH_ACTION = "matchAction";
        String TARGET_URL = "targetUrl";
        String TARGET_DATA = "targetData";
        String TARGET_TITLE = "targetTitle";
        String TARGET_IMAGE = "targetImage";
        String TARGET_EXTRA = "targetExtra";
    }

    /**
     * Action, target package and receiver permission of the assistant's favorite broadcast.
     */
    private interface MiuiIntentConstants {
        String FAVORITE_ACTION = "com.miui.personalassistant.action.FAVORITE";
        String MIUI_PACKAGE = "com.miui.personalassistant";
        String FAVORITE_PERMISSION = "com.miui.personalassistant.permission.FAVORITE";
    }

    /**
     * Fetches the all-time most-favorited list (action max) for request.id after a half-second
     * pause. The result goes to the hot favorites fragment, with forceRefresh passed back
     * unchanged. Any exception posts the empty list created before the request.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetHotTotal(TotalHotRequest request) {
        // The pause blocks only this EventBus async thread, not the UI.
        SystemClock.sleep(500);
        List<NewsCollectDataEntity.ItemEntity> items = new ArrayList<>();
        try {
            String url = ServerInterfaceHelper.getInstance().get("favoriteNew") + "?a=max&id=" + request.id;
            String jsonResponse = ApiRequest.getStringSync(url);
            Gson gson = new Gson();
            NewsCollectDataEntity newsCollectDataEntity = gson.fromJson(jsonResponse, NewsCollectDataEntity.class);
            items = newsCollectDataEntity.getItems();
        } catch (Exception e) {
        }
        EventBus.getDefault().post(new HotFavoriteFragment.FavoriteDataEvent(items, request.forceRefresh));
    }


    /**
     * Same flow as onGetHotTotal but with type=month added to the request, and the result goes to
     * the month fragment.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetHotMonth(MonthHotRequest request) {
        SystemClock.sleep(500);
        List<NewsCollectDataEntity.ItemEntity> items = new ArrayList<>();
        try {
            String url = ServerInterfaceHelper.getInstance().get("favoriteNew") + "?a=max&type=month&id=" + request.id;
            String jsonResponse = ApiRequest.getStringSync(url);
            Gson gson = new Gson();
            NewsCollectDataEntity newsCollectDataEntity = gson.fromJson(jsonResponse, NewsCollectDataEntity.class);
            items = newsCollectDataEntity.getItems();
        } catch (Exception e) {
        }
        EventBus.getDefault().post(new MonthFavoriteFragment.FavoriteDataEvent(items, request.forceRefresh));
    }

    /**
     * Forces a server check. Zeroing favoVersion makes checkRemoteVersion see a difference
     * whenever the server version is non-zero, and then the normal load runs on this same thread.
     * Example: with server version 7, the stored 0 differs, so a full sync runs and 7 is stored
     * again. If the server also reports 0 and the table is not empty, no sync happens.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSwipeRefresh(SwipeRefreshEvent event) {
        SharePrefUtils.putPreference(event.context, "favoVersion", 0);
        onGetFavoData(new LoadFavoritesEvent(event.context));
    }

    /**
     * 查询评论是否已收藏(从本地数据库)
     */
    public boolean isCommentCollected(int cid) {
        // The cache is filled by collectComment and cacheCommentCollects and emptied by onReset.
        return commentDao.queryBuilder().where(CommentCollectEntityDao.Properties.Cid.eq(cid)).unique() != null;
    }

    /**
     * 异步执行收藏的网络交互
     */
    public void collectComment(int cid, ResultCallback<String, String> callback) {
        // When signed out, the error is delivered on the caller's thread at once. Every other
        // outcome arrives later on the main thread through mainHandler.
        boolean isLoggedIn = UserInfoController.getInstance().isLoggedIn();
        if (!isLoggedIn) {
            if (callback != null) {
                callback.onError("请登录后重试");
            }
            return;
        }
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String message = null;
                try {
                    String collectCommentUrl = ServerInterfaceHelper.getInstance().get("commentCollect") +
                            "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    // The comment id is appended as the commentid query parameter to the
                    // user-specific collect URL.
                    String urlString = collectCommentUrl + "&commentid=" + cid;
                    String result = HttpUtils.fetchWithTimeout(urlString, 10000);
                    JSONObject obj = new JSONObject(result);
                    message = obj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a msg containing the success text or the already-collected text counts as
                // success. A network, JSON or missing-msg failure leaves message null and lands in
                // this error branch.
                if (message == null || (!message.contains("收藏成功") && !message.contains("收藏过了"))) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError("收藏失败，请重试");
                            }
                        }
                    });
                } else {
                    CommentCollectEntity entity;
                    try {
                        // Inserts only when the cid is absent, so repeated collects keep one
                        // cached row per cid and unique() keeps finding a single row.
                        entity = commentDao.queryBuilder().where(CommentCollectEntityDao.Properties.Cid.eq(cid)).unique();
                        if (entity == null) {
                            entity = new CommentCollectEntity(null, cid, System.currentTimeMillis());
                            commentDao.insert(entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final String msg;
                    // The already-collected reply gets its own text; both replies still count as
                    // success and both ensure the cached row exists.
                    if (message.contains("收藏过了")) {
                        msg = "此评论已收藏，可前往我的收藏查看";
                    } else {
                        msg = "收藏成功，可前往我的收藏查看";
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(msg);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Mirrors collectComment against the delete endpoint. Success is a msg containing the deleted
     * text or the cancelled text, after which the cached row, if any, is removed.
     */
    public void uncollectComment(int cid, ResultCallback<String, String> callback) {
        boolean isLoggedIn = UserInfoController.getInstance().isLoggedIn();
        if (!isLoggedIn) {
            if (callback != null) {
                callback.onError("请登录后重试");
            }
            return;
        }
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String message = null;
                try {
                    String delCommentUrl = ServerInterfaceHelper.getInstance().get("commentCollectDelete") +
                            "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    String result = HttpUtils.fetchWithTimeout(delCommentUrl + "&commentid=" + cid, 10000);
                    JSONObject obj = new JSONObject(result);
                    message = obj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (message != null && (message.contains("删除成功") || message.contains("已取消"))) {
                    try {
                        CommentCollectEntity entity = commentDao.queryBuilder().where(CommentCollectEntityDao.Properties.Cid.eq(cid)).unique();
                        if (entity != null) {
                            commentDao.delete(entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess("取消收藏成功");
                            }
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError("取消收藏失败，请重试");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Replaces the whole comment cache with the ids taken from each entry's getM().getCi(), with
     * time 0, inserted in one transaction. A failure is only logged; if it happens after
     * deleteAll, the cache stays empty.
     */
    public void cacheCommentCollects(List<CommentFloorAllEntity> collects) {
        try {
            commentDao.deleteAll();
            List<CommentCollectEntity> entities = new ArrayList<>();
            for (CommentFloorAllEntity entity : collects) {
                CommentCollectEntity e = new CommentCollectEntity(null, entity.getM().getCi(), 0L);
                entities.add(e);
            }
            commentDao.insertInTx(entities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Local lookup only. Returns false when no row matches or when the query throws.
     */
    public boolean isPostCollected(int pid) {
        try {
            PostCollectEntity entity = null;
            entity = postDao.queryBuilder().where(PostCollectEntityDao.Properties.Pid.eq(pid)).unique();
            return entity != null ? true : false;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Same replace-all step as cacheCommentCollects, but for posts, keyed by each item's getId().
     */
    public void cachePostCollects(List<IthomeQuanItem> collects) {
        try {
            postDao.deleteAll();
            List<PostCollectEntity> entities = new ArrayList<>();
            for (IthomeQuanItem entity : collects) {
                PostCollectEntity e = new PostCollectEntity(null, entity.getId(), 0L);
                entities.add(e);
            }
            postDao.insertInTx(entities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as collectComment but for community posts. The signed-out error carries an empty
     * message, and the post id is sent encrypted by CryptoUtils with its default key.
     */
    public void collectPost(int pid, ResultCallback<String, String> callback) {
        boolean isLoggedIn = UserInfoController.getInstance().isLoggedIn();
        if (!isLoggedIn) {
            if (callback != null) {
                callback.onError("");
            }
            return;
        }
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String message = null;
                try {
                    String url = ServerInterfaceHelper.getInstance().get("favPost") + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    url += "&postId=" + CryptoUtils.encryptWithDefaultKey(String.valueOf(pid));
                    String result = HttpUtils.fetchWithTimeout(url, 10000);
                    JSONObject obj = new JSONObject(result);
                    message = obj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The same two reply texts as for comments count as success, and the cached row is
                // inserted only if it is missing.
                if (message != null && (message.contains("收藏成功") || message.contains("收藏过了"))) {
                    PostCollectEntity entity;
                    try {
                        entity = postDao.queryBuilder().where(PostCollectEntityDao.Properties.Pid.eq(pid)).unique();
                        if (entity == null) {
                            entity = new PostCollectEntity(null, pid, System.currentTimeMillis());
                            postDao.insert(entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final String msg;
                    if (message.contains("收藏过了")) {
                        msg = "此帖子已收藏，可前往我的收藏查看";
                    } else {
                        msg = "收藏成功，可前往我的收藏查看";
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(msg);
                            }
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError("收藏失败，请重试");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses the same endpoint and encrypted id as collectPost with del=true added. The raw reply is
     * logged before it is parsed.
     */
    public void uncollectPost(int pid, ResultCallback<String, String> callback) {
        boolean isLoggedIn = UserInfoController.getInstance().isLoggedIn();
        if (!isLoggedIn) {
            if (callback != null) {
                callback.onError("");
            }
            return;
        }
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String message = null;
                try {
                    String url = ServerInterfaceHelper.getInstance().get("favPost") + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    String itemsTobeDeleted = CryptoUtils.encryptWithDefaultKey(String.valueOf(pid));
                    url += "&postId=" + itemsTobeDeleted;
                    url += "&del=true";
                    String result = HttpUtils.fetchWithTimeout(url, 10000);
                    Logger.logError("TAG",result);
                    JSONObject obj = new JSONObject(result);
                    message = obj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (message != null && (message.contains("删除成功") || message.contains("已取消"))) {
                    try {
                        PostCollectEntity entity = postDao.queryBuilder().where(PostCollectEntityDao.Properties.Pid.eq(pid)).unique();
                        if (entity != null) {
                            postDao.delete(entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess("取消收藏成功");
                            }
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError("取消收藏失败，请重试");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Loaded on the first getInstance call, which creates the single instance.
     */
    private static class SingletonHolder {
        public static FavoriteManager instance = new FavoriteManager();
    }

    /**
     * Asks onGetFavoData for the list. The context is used for the favoVersion preference and the
     * profile folder.
     */
    public static class LoadFavoritesEvent {
        public Context context;

        public LoadFavoritesEvent(Context context) {
            this.context = context;
        }
    }

    /**
     * Sign-out signal handled by onReset. Its context is used to zero the favoVersion preference.
     */
    public static class ResetEvent {
        public Context context;

        public ResetEvent(Context context) {
            this.context = context;
        }
    }

    /**
     * items are the rows to delete. Each delete works on the entity's key, so these must be rows
     * read from this table.
     */
    public static class DeleteEvent {
        public Context context;
        public List<FavoEntity> items;

        public DeleteEvent(Context context, List<FavoEntity> items) {
            this.context = context;
            this.items = items;
        }
    }

    /**
     * items are extra rows to upload and to mark as type 2 on success. They may be null.
     */
    public static class UploadEvent {
        public Context context;
        public List<FavoEntity> items;

        public UploadEvent(Context context, List<FavoEntity> items) {
            this.context = context;
            this.items = items;
        }
    }

    /**
     * One add or remove; being Serializable lets it travel in the save Bundle. For adds, the
     * fields fill the new row and the MIUI broadcast. Removes read newsId and isAdd, and the save
     * handler also uses context.
     */
    public static class FavoriteChangeEvent implements Serializable {
        public Context context;
        public int newsId;
        public String title;
        public long addTime;
        public boolean isAdd;
        public String postTime;
        public String author;
        public String thumbnail;
        public String url;

        public FavoriteChangeEvent(Context context, int newsId, String title, long addTime, boolean isAdd, String postTime, String author, String thumbnail, String url) {
            this.context = context;
            this.newsId = newsId;
            this.title = title;
            this.addTime = addTime;
            this.isAdd = isAdd;
            this.postTime = postTime;
            this.author = author;
            this.thumbnail = thumbnail;
            this.url = url;
        }
    }

    /**
     * id is passed to the max request unchanged, and forceRefresh is echoed back in the result
     * event.
     */
    public static class TotalHotRequest {
        public Context context;
        public int id;
        public boolean forceRefresh;

        public TotalHotRequest(Context context, int id, boolean forceRefresh) {
            this.context = context;
            this.id = id;
            this.forceRefresh = forceRefresh;
        }
    }

    /**
     * Same fields as TotalHotRequest, used for the monthly list.
     */
    public static class MonthHotRequest {
        public Context context;
        public int id;
        public boolean forceRefresh;

        public MonthHotRequest(Context context, int id, boolean forceRefresh) {
            this.context = context;
            this.id = id;
            this.forceRefresh = forceRefresh;
        }
    }

    /**
     * Pull-to-refresh on the favorites list, handled by onSwipeRefresh.
     */
    public static class SwipeRefreshEvent {
        public Context context;

        public SwipeRefreshEvent(Context context) {
            this.context = context;
        }
    }

}
