/*
 * Loads the per-day data shown by the calendar screen: pushed news, daily news, monthly events and
 * reading history, plus fetching and saving a single event. The four handlers are EventBus
 * subscribers that run on background threads. Each takes one of the request holders below and
 * answers by posting a CalendarFragment event with the date and a list of CalendarDataEntity,
 * which is null when nothing could be loaded. For the news and event handlers, past dates are read
 * first from a cache file and downloaded into it when the cache is missing, empty or unreadable;
 * later dates are always downloaded. Reading history follows its own rules in
 * getReadHistoryForDay, while event detail and saving run on the thread pool and report to a
 * ResultCallback on the main thread.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.base.NetworkHolder;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.database.ReadHistoryEntity;
import com.jalvanex.ithome.entities.CalendarDataEntity;
import com.jalvanex.ithome.entities.EventEntity;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.ui.fragments.CalendarFragment;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.NetworkStateUtils;
import com.jalvanex.ithome.utils.SettingsStore;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.json.JSONObject;

public class CalendarDataLoader {

    /**
     * Holder idiom: the instance is created when getInstance first touches InstanceHolder, and JVM
     * class initialization guarantees that creation happens once even across threads.
     */
    private static class InstanceHolder {
        public static CalendarDataLoader INSTANCE = new CalendarDataLoader();
    }

    public static CalendarDataLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * ThreadMode.ASYNC makes EventBus run this on a background thread separate from the poster, so
     * the blocking file and network calls stay off the main thread; it only runs while this
     * instance is registered with the default bus.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetPushData(PushDayRequest pushDayRequest) {
        String cachePath = null;
        // The date is appended unpadded, so month 3 and day 9 make the URL end in "-3-9".
        String remoteUrl = ServerInterfaceHelper.getInstance().get("newsPushList") + pushDayRequest.year + "-" + pushDayRequest.month + "-" + pushDayRequest.day;
        List<IthomeRssItem> itemList;
        boolean needDownloadNewsList = false;
        List<CalendarDataEntity> listToUpdate = null;
        // Past days are served from the local cache first
        try {
            // End of the requested day at 23:59:59 in the default zone; the day counts as past
            // only when that moment is already behind now, so today is never read from cache. A
            // date Joda rejects, such as month 13, throws and is caught below as a cache miss.
            DateTime dt = new DateTime(pushDayRequest.year, pushDayRequest.month, pushDayRequest.day, 23, 59, 59);
            if (dt.getMillis() < System.currentTimeMillis()) {
                cachePath = CachePaths.getPushListPath(pushDayRequest.context, pushDayRequest.year, pushDayRequest.month, pushDayRequest.day);
                String jsonString = HttpUtils.readFileToString(cachePath);
                itemList = NewsListParser.getInstance().parseRssList(pushDayRequest.context, jsonString);
                // An empty or unparsable cache counts as a miss, so a cached empty list is
                // downloaded again on every request.
                if (itemList == null || itemList.isEmpty()) {
                    needDownloadNewsList = true;
                } else {
                    listToUpdate = new ArrayList();
                    // Entity type code is 0, or 4 when the newsListImgTypeRight setting is false;
                    // the setting defaults to true.
                    int type = (boolean) SettingsStore.getValue("newsListImgTypeRight", true) ? 0 : 4;
                    for (IthomeRssItem item : itemList) {
                        CalendarDataEntity entity = new CalendarDataEntity(type);
                        entity.setIthomeRssItem(item);
                        listToUpdate.add(entity);
                    }
                }
            } else {
                needDownloadNewsList = true;
            }
        } catch (Exception e) {
            needDownloadNewsList = true;
        }
        if (needDownloadNewsList) {
            try {
                // Downloads with the 10000 timeout argument and stores the body at cachePath,
                // which is still null for a non-past day because it is only set in the past-day
                // branch.
                String jsonString = HttpUtils.fetchToFile(remoteUrl, cachePath, 10000);
                itemList = NewsListParser.getInstance().parseRssList(pushDayRequest.context, jsonString);
                // Unlike the cache branch, a downloaded empty list is accepted and yields an
                // empty, non-null result.
                if (itemList != null) {
                    listToUpdate = new ArrayList();
                    int type = (boolean) SettingsStore.getValue("newsListImgTypeRight", true) ? 0 : 4;
                    for (IthomeRssItem item : itemList) {
                        CalendarDataEntity entity = new CalendarDataEntity(type);
                        entity.setIthomeRssItem(item);
                        listToUpdate.add(entity);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Posts in every case; when both cache and download failed the list is null.
        EventBus.getDefault().post(new CalendarFragment.PushDataEvent(pushDayRequest.year, pushDayRequest.month, pushDayRequest.day, listToUpdate));
    }

    /**
     * Same flow as onGetPushData with the newsPerDayNew URL and the daily-news cache path; the
     * type code is 1 rather than 0, and download failures are dropped without a stack trace.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetNewsData(NewsDayRequest newsDayRequest) {
        String cachePath = null;
        String remoteUrl = ServerInterfaceHelper.getInstance().get("newsPerDayNew") + newsDayRequest.year + "-" + newsDayRequest.month + "-" + newsDayRequest.day;
        List<IthomeRssItem> itemList;
        boolean needDownloadNewsList = false;
        List<CalendarDataEntity> listToUpdate = null;
        try {
            DateTime dt = new DateTime(newsDayRequest.year, newsDayRequest.month, newsDayRequest.day, 23, 59, 59);
            if (dt.getMillis() < System.currentTimeMillis()) {
                cachePath = CachePaths.getDailyNewsPath(newsDayRequest.context, newsDayRequest.year, newsDayRequest.month, newsDayRequest.day);
                String jsonString = HttpUtils.readFileToString(cachePath);
                itemList = NewsListParser.getInstance().parseRssList(newsDayRequest.context, jsonString);
                if (itemList == null || itemList.isEmpty()) {
                    needDownloadNewsList = true;
                } else {
                    listToUpdate = new ArrayList();
                    int type = (boolean) SettingsStore.getValue("newsListImgTypeRight", true) ? 1 : 4;
                    for (IthomeRssItem item : itemList) {
                        CalendarDataEntity entity = new CalendarDataEntity(type);
                        entity.setIthomeRssItem(item);
                        listToUpdate.add(entity);
                    }
                }
            } else {
                needDownloadNewsList = true;
            }
        } catch (Exception e) {
            needDownloadNewsList = true;
        }
        if (needDownloadNewsList) {
            try {
                String jsonString = HttpUtils.fetchToFile(remoteUrl, cachePath, 10000);
                // The downloaded body goes through parseNewsList, while the cached copy is parsed
                // with parseRssList.
                itemList = NewsListParser.getInstance().parseNewsList(newsDayRequest.context, jsonString);
                if (itemList != null) {
                    listToUpdate = new ArrayList();
                    int type = (boolean) SettingsStore.getValue("newsListImgTypeRight", true) ? 1 : 4;
                    for (IthomeRssItem item : itemList) {
                        CalendarDataEntity entity = new CalendarDataEntity(type);
                        entity.setIthomeRssItem(item);
                        listToUpdate.add(entity);
                    }
                }
            } catch (Exception e) {
            }
        }
        EventBus.getDefault().post(new CalendarFragment.NewsDataEvent(newsDayRequest.year, newsDayRequest.month, newsDayRequest.day, listToUpdate));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetEventsData(EventRequest eventRequest) {
        String cachePath = null;
        // Events are keyed by month: the URL ends in year/month and the cache path takes no day.
        String remoteUrl = ServerInterfaceHelper.getInstance().get("events") + eventRequest.year + "/" + eventRequest.month;
        boolean needDownloadEventList = false;
        List<CalendarDataEntity> listToUpdate = null;
        List<EventEntity> eventEntityList;
        // Months before the current one are served from the local cache first
        try {
            // A month is served from cache only when the requested day's end precedes midnight on
            // the first of the current month. Calendar.MONTH is zero-based, hence the +1 for Joda.
            // E.g. while in month 5, month 4 day 30 ends before the 1st of month 5 and reads the
            // cache, while any day of month 5 is downloaded.
            DateTime dt = new DateTime(eventRequest.year, eventRequest.month, eventRequest.day, 23, 59, 59);
            Calendar calendar = Calendar.getInstance();
            DateTime thisMonthFirstDay = new DateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
            if (dt.getMillis() < thisMonthFirstDay.getMillis()) {
                cachePath = CachePaths.getEventsPath(eventRequest.context, eventRequest.year, eventRequest.month);
                String jsonString = HttpUtils.readFileToString(cachePath);
                Gson gson = new Gson();
                eventEntityList = gson.fromJson(jsonString, new TypeToken<List<EventEntity>>() {
                }.getType());
                if (eventEntityList == null || eventEntityList.isEmpty()) {
                    needDownloadEventList = true;
                } else {
                    listToUpdate = new ArrayList();
                    for (EventEntity entity : eventEntityList) {
                        // Each event's day of month is derived from its realTime string, converted
                        // to millis and read in the default zone, so the fragment can place it on
                        // a day.
                        DateTime eventDt = new DateTime(CommonUtils.toMillis(entity.getRealTime()));
                        entity.setDay(eventDt.getDayOfMonth());
                        // Events always use type code 2, independent of the image setting.
                        CalendarDataEntity calendarDataEntity = new CalendarDataEntity(2);
                        calendarDataEntity.setEventEntity(entity);
                        listToUpdate.add(calendarDataEntity);
                    }
                }
            } else {
                needDownloadEventList = true;
            }
        } catch (Exception e) {
            needDownloadEventList = true;
        }
        if (needDownloadEventList) {
            try {
                String jsonString = HttpUtils.fetchToFile(remoteUrl, cachePath, 10000);
                Gson gson = new Gson();
                eventEntityList = gson.fromJson(jsonString, new TypeToken<List<EventEntity>>() {
                }.getType());
                if (eventEntityList != null) {
                    listToUpdate = new ArrayList();
                    for (EventEntity entity : eventEntityList) {
                        DateTime eventDt = new DateTime(CommonUtils.toMillis(entity.getRealTime()));
                        entity.setDay(eventDt.getDayOfMonth());
                        CalendarDataEntity calendarDataEntity = new CalendarDataEntity(2);
                        calendarDataEntity.setEventEntity(entity);
                        listToUpdate.add(calendarDataEntity);
                    }
                }
            } catch (Exception e) {
            }
        }
        // When cancelled is set on the request no reply is posted, though the cache read or
        // download above has already run.
        if (!eventRequest.cancelled) {
            EventBus.getDefault().post(new CalendarFragment.EventsDataEvent(eventRequest.year, eventRequest.month, listToUpdate));
        }
    }

    /**
     * Thin async wrapper; the lookup itself is static so callers can also run it directly without
     * the bus.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetReadHistoryData(DayRequest dayRequest) {
        List<CalendarDataEntity> listToUpdate = getReadHistoryForDay(dayRequest);
        EventBus.getDefault().post(new CalendarFragment.ReadHistoryDataEvent(dayRequest.year, dayRequest.month, dayRequest.day, listToUpdate));
    }

    /**
     * Returns one day's history as type-3 entities. Without user info it reads only the local
     * database. With user info: a day that has not begun gives an empty list; today merges server,
     * pending-upload and database entries, or stays null when offline; a past day uses the cached
     * server list, downloading into the cache on a miss, and stays null if both fail. The dates
     * are built outside any try, so an invalid date throws to the caller.
     */
    @Nullable
    public static List<CalendarDataEntity> getReadHistoryForDay(DayRequest dayRequest) {
        List<CalendarDataEntity> listToUpdate;
        if (UserInfoController.getInstance().getUserInfo() != null) {
            DateTime dt = new DateTime(dayRequest.year, dayRequest.month, dayRequest.day, 0, 0, 1);
            listToUpdate = null;
            // Start of day is 00:00:01; if that is still ahead, the day hasn't begun and there can
            // be no history.
            if (dt.getMillis() > System.currentTimeMillis()) {
                listToUpdate = new ArrayList();
            } else {
                DateTime endDt = new DateTime(dayRequest.year, dayRequest.month, dayRequest.day, 23, 59, 59);
                // End of day still ahead means the day is today.
                if (endDt.getMillis() > System.currentTimeMillis()) {
                    if (NetworkStateUtils.isNetworkAvailable(dayRequest.context)) {
                        String remoteUrl = ServerInterfaceHelper.getInstance().get("readHistory") + "?user=" + UserInfoController.getInstance().getUserHashOrCredentials() + "&dt=" + dayRequest.year + "-" + dayRequest.month + "-" + dayRequest.day;
                        List<ReadHistoryEntity> readHistoryList = new ArrayList();
                        try {
                            String jsonString = HttpUtils.fetchWithTimeout(remoteUrl, 10000);
                            Gson gson = new Gson();
                            readHistoryList = gson.fromJson(jsonString, new TypeToken<List<ReadHistoryEntity>>() {
                            }.getType());
                            // A failed fetch or parse leaves the empty list assigned before the
                            // try, and a null parse is replaced by an empty list, so the merge
                            // below never sees null.
                            if (readHistoryList == null) {
                                readHistoryList = new ArrayList();
                            }
                        } catch (Exception e) {
                        }
                        // Entries read but not yet uploaded live in a serialized list file per
                        // user ID; a missing or unreadable file leaves the pending list empty.
                        String filePath = BrowsingHistoryHelper.getInstance().getUserWaitUploadFilePath(UserInfoController.getInstance().getUserInfo().getUserID());
                        List<ReadHistoryEntity> waitUploadReadHistoryList = new ArrayList();
                        try {
                            FileInputStream fileIn = new FileInputStream(filePath);
                            try {
                                ObjectInputStream objIn = new ObjectInputStream(fileIn);
                                waitUploadReadHistoryList = (List<ReadHistoryEntity>) objIn.readObject();
                                objIn.close();
                            } finally {
                                fileIn.close();
                            }
                        } catch (Exception e) {
                        }
                        // Merge pending uploads, server history and local DB entries, skipping duplicate news ids
                        List<ReadHistoryEntity> listToMerge = new ArrayList();
                        // Pending entries win over server entries with the same news ID, and both
                        // win over database entries. E.g. server IDs 1,2, pending 2,3, database
                        // 3,4: the server copy drops 2, giving [2,3,1]; the database copy drops 3
                        // and adds 4, giving [2,3,1,4] before sorting.
                        List<ReadHistoryEntity> copyOfReadHistoryList = new ArrayList();
                        // Removing from a copy keeps each loop from modifying the list it
                        // iterates; break stops after the first match.
                        copyOfReadHistoryList.addAll(readHistoryList);
                        for (ReadHistoryEntity readHistoryEntity : readHistoryList) {
                            for (ReadHistoryEntity waitUploadEntity : waitUploadReadHistoryList) {
                                if (readHistoryEntity.getNewsID() == waitUploadEntity.getNewsID()) {
                                    copyOfReadHistoryList.remove(readHistoryEntity);
                                    break;
                                }
                            }
                        }
                        listToMerge.addAll(waitUploadReadHistoryList);
                        listToMerge.addAll(copyOfReadHistoryList);

                        // The copy is cleared and reused for the database pass.
                        copyOfReadHistoryList.clear();
                        List<ReadHistoryEntity> dbReadHistoryList = BrowsingHistoryHelper.getInstance().getReadHistoryFromDB(dayRequest.year, dayRequest.month, dayRequest.day);
                        copyOfReadHistoryList.addAll(dbReadHistoryList);
                        for (ReadHistoryEntity dbItem : dbReadHistoryList) {
                            for (ReadHistoryEntity mergedEntity : listToMerge) {
                                if (mergedEntity.getNewsID() == dbItem.getNewsID()) {
                                    copyOfReadHistoryList.remove(dbItem);
                                    break;
                                }
                            }
                        }
                        listToMerge.addAll(copyOfReadHistoryList);
                        // Sorted by ReadHistoryEntity's own natural ordering.
                        Collections.sort(listToMerge);
                        listToUpdate = new ArrayList();
                        for (ReadHistoryEntity entity : listToMerge) {
                            CalendarDataEntity calendarDataEntity = new CalendarDataEntity(3);
                            calendarDataEntity.setHistoryEntity(entity);
                            listToUpdate.add(calendarDataEntity);
                        }
                    }
                } else {
                    // Past day: only the server list, cached per day, is used; the pending file
                    // and database are not consulted.
                    String cachePath = CachePaths.getReadHistoryPath(dayRequest.context, dayRequest.year, dayRequest.month, dayRequest.day);
                    List<ReadHistoryEntity> readHistoryList;
                    boolean needDownloadNewsList = false;
                    try {
                        String jsonString = HttpUtils.readFileToString(cachePath);
                        Gson gson = new Gson();
                        readHistoryList = gson.fromJson(jsonString, new TypeToken<List<ReadHistoryEntity>>() {
                        }.getType());
                        // A null parse, such as from an empty file, triggers a download, but a
                        // cached empty JSON array is kept as an empty result.
                        if (readHistoryList == null) {
                            needDownloadNewsList = true;
                        } else {
                            Collections.sort(readHistoryList);
                            listToUpdate = new ArrayList();
                            for (ReadHistoryEntity entity : readHistoryList) {
                                CalendarDataEntity calendarDataEntity = new CalendarDataEntity(3);
                                calendarDataEntity.setHistoryEntity(entity);
                                listToUpdate.add(calendarDataEntity);
                            }
                        }
                    } catch (Exception e) {
                        needDownloadNewsList = true;
                    }
                    if (needDownloadNewsList) {
                        try {
                            String remoteUrl = ServerInterfaceHelper.getInstance().get("readHistory") + "?user=" + UserInfoController.getInstance().getUserHashOrCredentials() + "&dt=" + dayRequest.year + "-" + dayRequest.month + "-" + dayRequest.day;
                            // Same URL as for today; the response is written to the cache path
                            // before parsing.
                            String jsonString = HttpUtils.fetchToFile(remoteUrl, cachePath, 10000);
                            Gson gson = new Gson();
                            readHistoryList = gson.fromJson(jsonString, new TypeToken<List<ReadHistoryEntity>>() {
                            }.getType());
                            if (readHistoryList != null) {
                                Collections.sort(readHistoryList);
                                listToUpdate = new ArrayList();
                                for (ReadHistoryEntity entity : readHistoryList) {
                                    CalendarDataEntity calendarDataEntity = new CalendarDataEntity(3);
                                    calendarDataEntity.setHistoryEntity(entity);
                                    listToUpdate.add(calendarDataEntity);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } else {
            // Without user info only the local database is read, with no network access.
            List<ReadHistoryEntity> readHistoryList = BrowsingHistoryHelper.getInstance().getReadHistoryFromDB(dayRequest.year, dayRequest.month, dayRequest.day);
            Collections.sort(readHistoryList);
            listToUpdate = new ArrayList();
            for (ReadHistoryEntity entity : readHistoryList) {
                CalendarDataEntity calendarDataEntity = new CalendarDataEntity(3);
                calendarDataEntity.setHistoryEntity(entity);
                listToUpdate.add(calendarDataEntity);
            }
        }
        return listToUpdate;
    }

    /**
     * Request for a day's daily news; month is 1-based, as Joda's DateTime expects.
     */
    public static class NewsDayRequest {
        public Context context;
        public int year;
        public int month;
        public int day;

        public NewsDayRequest(Context context, int year, int month, int day) {
            this.context = context;
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

    /**
     * Request for a day's pushed news, same fields as NewsDayRequest.
     */
    public static class PushDayRequest {
        public Context context;
        public int year;
        public int month;
        public int day;

        public PushDayRequest(Context context, int year, int month, int day) {
            this.context = context;
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

    /**
     * Carries a day as well as a month; the day only decides whether the month counts as past.
     * Extending NetworkHolder supplies the cancelled flag read by onGetEventsData.
     */
    public static class EventRequest extends NetworkHolder {
        public Context context;
        public int year;
        public int month;
        public int day;

        public EventRequest(Context context, int year, int month, int day) {
            this.context = context;
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

    /**
     * Request for reading history, posted to onGetReadHistoryData or passed directly to
     * getReadHistoryForDay.
     */
    public static class DayRequest {
        public Context context;
        public int year;
        public int month;
        public int day;

        public DayRequest(Context context, int year, int month, int day) {
            this.context = context;
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

    /**
     * Fetches one event by ID on the thread pool and reports on the main thread. Success needs a
     * parsed entity whose ID is above 0; fetch or parse failures, and a body parsing to null or to
     * ID 0, all call onError(null). A null callback is allowed and simply skips the report.
     */
    public static void loadEventDetail(Context context, final int eventId, final ResultCallback<EventEntity, Void> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                EventEntity eventEntity = null;
                try {
                    String remoteUrl = ServerInterfaceHelper.getInstance().get("eventDetail") + "?eventid=" + eventId;
                    String jsonString = HttpUtils.fetchWithTimeout(remoteUrl, 10000);
                    Gson gson = new Gson();
                    eventEntity = gson.fromJson(jsonString, EventEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final EventEntity finalEventEntity = eventEntity;
                // A Handler on the main Looper moves the callback onto the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalEventEntity != null && finalEventEntity.getID() > 0) {
                                callback.onSuccess(finalEventEntity);
                            } else {
                                callback.onError(null);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds or updates an event on the server; an ID of 0 marks a new event, which gets its add
     * time stamped on the passed entity before sending.
     */
    public static void saveEvent(Context context, final EventEntity eventEntity, final ResultCallback<String, String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (eventEntity.getID() == 0) {
                    // The pattern puts a literal Z after the milliseconds.
                    String currDateTimeString = CommonUtils.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    eventEntity.setAddTime(currDateTimeString);
                }
                boolean ok = false;
                String msg = "";
                try {
                    String remoteUrl = ServerInterfaceHelper.getInstance().get("addModifyEvent") + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    // Only fields annotated with @Expose are serialized into the request body.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String data = gson.toJson(eventEntity);

                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("content-type", "application/json");
                    String jsonString = HttpUtils.postWithHeaders(remoteUrl, 10000, data, headers);
                    JSONObject rootObj = new JSONObject(jsonString);
                    // optInt gives 0 when ok is missing or not a number, so only an explicit 1
                    // counts as success.
                    if (rootObj.optInt("ok") == 1) {
                        ok = true;
                    }
                    msg = rootObj.optString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "";
                }
                // A server message takes precedence; the fixed default text, chosen by ok, is used
                // only when msg is empty.
                if (TextUtils.isEmpty(msg)) {
                    if (ok) {
                        msg = "操作成功";
                    } else {
                        msg = "操作失败";
                    }
                }
                final boolean finalOk = ok;
                final String finalMsg = msg;
                // Callback runs on the main thread: onSuccess when ok, otherwise onError, both
                // with the message.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalOk) {
                                callback.onSuccess(finalMsg);
                            } else {
                                callback.onError(finalMsg);
                            }
                        }
                    }
                });
            }
        });
    }
}
