/*
 * Runs the check-in feature's network calls. Each public operation runs on ThreadPoolHelper's pool
 * and builds a GET URL from a ServerInterfaceHelper endpoint, the user hash and the app version.
 * It parses the JSON reply with Gson and posts results to a listener or callback on the main
 * thread. Two pieces of static state are shared across calls: the latest basic data in a volatile
 * field, and per-month data in a SparseArray guarded by synchronizing on itself. A successful
 * check-in or re-check-in clears the month cache, refetches one month and the basic data, and
 * passes both to the success callback.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.CheckInBasicData;
import com.jalvanex.ithome.entities.CheckInEntity;
import com.jalvanex.ithome.entities.CheckInMonthData;
import com.jalvanex.ithome.entities.ClickDateEntity;
import com.jalvanex.ithome.entities.GoldMallProductItem;
import com.jalvanex.ithome.entities.ReCheckInEntity;
import com.jalvanex.ithome.entities.UseReCheckCardEntity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class CheckInManager {

    /**
     * Receives up to three results of loadCheckInData on the main thread. The basic and month
     * steps skip their call when the result is null, so an implementation must not wait for all
     * three. The mall step can pass a null list.
     */
    public interface DataLoadListener {
        void onBasicDataLoaded(CheckInBasicData data);
        void onMonthDataLoaded(int year, int month, CheckInMonthData data);
        void onGoldMallLoaded(List<GoldMallProductItem> data);
    }

    /**
     * Result of doCheckIn. monthData and basicData are null when their refetch after a successful
     * check-in failed. onError receives an empty string when the request threw or the reply did
     * not parse.
     */
    public interface CheckInCallback {
        void onSuccess(CheckInEntity entity, @Nullable CheckInMonthData monthData, @Nullable CheckInBasicData basicData, String msg);
        void onError(String msg);
    }

    /**
     * Same contract as CheckInCallback, applied to doReCheckIn.
     */
    public interface ReCheckInCallback {
        void onSuccess(ReCheckInEntity entity, @Nullable CheckInMonthData monthData, @Nullable CheckInBasicData basicData, String msg);
        void onError(String msg);
    }

    /**
     * Holds the last basic data fetched or patched by updateBasicData. It is volatile so a write
     * from a pool thread is seen by getBasicData and isSigned on other threads. It stays null
     * until the first successful fetch or update.
     */
    private static volatile CheckInBasicData basicData;
    /**
     * Month data keyed by buildMonthKey. Every access synchronizes on this object because
     * SparseArray is not thread-safe and it is written from pool threads.
     */
    private static final SparseArray<CheckInMonthData> monthDataCache = new SparseArray<>();
    /**
     * Every listener and callback invocation is posted through this handler, so all of them run on
     * the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Load data and notify via DataLoadListener.
     * If basicOnly is true, only load basicData.
     * Otherwise, load basicData, monthData and mallList sequentially.
     */
    public static void loadCheckInData(final Context context, final int year, final int month, final boolean basicOnly, final DataLoadListener listener) {
        // The three loads run one after another on a single pool thread, so month data is
        // requested only after the basic request returns. Each step has its own try block, so a
        // failure in one does not stop the next.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Load basic data
                try {
                    final CheckInBasicData data = fetchBasicData(context);
                    // A null result leaves the cached basicData untouched and skips the listener
                    // call.
                    if (data != null) {
                        basicData = data;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onBasicDataLoaded(data);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With basicOnly set, the month and mall requests are never sent.
                if (basicOnly) {
                    return;
                }

                // Load month data
                try {
                    final CheckInMonthData data = fetchMonthData(context, year, month);
                    if (data != null) {
                        // Example: year 2024 with zero-based month 0 gives key 20240.
                        int cacheKey = buildMonthKey(year, month);
                        synchronized (monthDataCache) {
                            monthDataCache.put(cacheKey, data);
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onMonthDataLoaded(year, month, data);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Load mall data
                try {
                    // Only the first page of the product list is requested, with a 10-second
                    // timeout.
                    String url = ServerInterfaceHelper.getInstance().get("goldMallList") + "?page=1";
                    String jsonStr = HttpUtils.fetchWithTimeout(url, 10000);
                    // TypeToken keeps the generic List<GoldMallProductItem> type at runtime, so
                    // Gson builds elements of that class rather than maps.
                    Type type = new TypeToken<List<GoldMallProductItem>>() {}.getType();
                    final List<GoldMallProductItem> mallList = new Gson().fromJson(jsonStr, type);
                    // Unlike the earlier steps, this one has no null check, so the listener can
                    // receive a null list.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onGoldMallLoaded(mallList);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Patches the cached sign state and coin count locally. If nothing has been fetched yet, it
     * first creates an empty CheckInBasicData. No request is made and the month cache is not
     * touched.
     */
    public static void updateBasicData(boolean isSign, int coin) {
        if (basicData == null) {
            basicData = new CheckInBasicData();
        }
        basicData.setIssign(isSign);
        basicData.setCoin(coin);
    }

    /**
     * Perform normal check-in.
     */
    public static void doCheckIn(final Context context, final int year, final int month, final CheckInCallback callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(300);

                // These start as failure defaults. Any exception or unparseable reply leaves
                // success false and msg empty, which ends in onError with an empty string.
                boolean success = false;
                String msg = "";
                CheckInEntity checkInEntity = null;
                CheckInMonthData monthData = null;
                CheckInBasicData newBasicData = null;

                try {
                    String url = ServerInterfaceHelper.getInstance().get("checkIn");
                    url = url + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    url = url + "&type=0";
                    url = url + "&appver=" + CommonUtils.getVersionNumber(context);

                    // The end date uses the calendar date in GMT+08:00, not the device zone. The
                    // month is made one-based and no field is zero-padded, so 5 March 2024 there
                    // gives 2024-3-5.
                    Calendar endTimeCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                    String endTime = endTimeCalendar.get(Calendar.YEAR)
                            + "-" + (endTimeCalendar.get(Calendar.MONTH) + 1)
                            + "-" + endTimeCalendar.get(Calendar.DATE);
                    Logger.logError("TAG", endTime);
                    // If encryption throws, the endt parameter is left off and the request still
                    // goes out.
                    try {
                        url = url + "&endt=" + CryptoUtil.encryptWithDefaultKey(String.valueOf(endTime));
                    } catch (Exception e) {
                        // ignore
                    }

                    String jsonStr = HttpUtils.fetchWithTimeout(url, 10000);
                    checkInEntity = new Gson().fromJson(jsonStr, CheckInEntity.class);
                    if (checkInEntity != null) {
                        // Only ok == 1 counts as success. Any other value reports the server's
                        // message, or a default failure text when that message is empty.
                        if (checkInEntity.getOk() == 1) {
                            success = true;
                            msg = checkInEntity.getMsg();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "签到成功";
                            }
                            // Clear cache and fetch fresh month data + basic data
                            synchronized (monthDataCache) {
                                // The whole cache is cleared, not just the requested month, so
                                // every other month must be fetched again before use.
                                monthDataCache.clear();
                            }
                            // Refetched after the clear so the callback gets the state after the
                            // check-in. A null here still reports success, with null monthData.
                            monthData = fetchMonthData(context, year, month);
                            if (monthData != null) {
                                int cacheKey = buildMonthKey(year, month);
                                synchronized (monthDataCache) {
                                    monthDataCache.put(cacheKey, monthData);
                                }
                            }
                            // If this refetch fails, basicData keeps its old value while the
                            // callback gets null for basicData.
                            newBasicData = fetchBasicData(context);
                            if (newBasicData != null) {
                                basicData = newBasicData;
                            }
                        } else {
                            msg = checkInEntity.getMsg();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "签到失败，请重试";
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Copied into finals because the anonymous Runnables below can only capture
                // effectively final locals.
                final boolean finalSuccess = success;
                final String finalMsg = msg;
                final CheckInEntity finalEntity = checkInEntity;
                final CheckInMonthData finalMonthData = monthData;
                final CheckInBasicData finalBasicData = newBasicData;

                if (finalSuccess) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(finalEntity, finalMonthData, finalBasicData, finalMsg);
                            }
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(finalMsg);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Perform re-check-in (补签).
     */
    public static void doReCheckIn(final Context context, final int year, final int month, final int day, final int reCheckYear, final int reCheckMonth, final ReCheckInCallback callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(300);

                boolean success = false;
                String msg = "";
                ReCheckInEntity reCheckInEntity = null;
                CheckInMonthData monthData = null;
                CheckInBasicData newBasicData = null;

                try {
                    String url = ServerInterfaceHelper.getInstance().get("reCheck");
                    url = url + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    // Example: year 2024, month 1 and day 9 give dt=2024-2-9. The month is
                    // zero-based, so it is bumped by one, and no field is zero-padded.
                    url = url + "&dt=" + year + "-" + (month + 1) + "-" + day;
                    url = url + "&type=0";
                    url = url + "&appver=" + CommonUtils.getVersionNumber(context);

                    String jsonStr = HttpUtils.fetchWithTimeout(url, 10000);
                    reCheckInEntity = new Gson().fromJson(jsonStr, ReCheckInEntity.class);

                    if (reCheckInEntity != null) {
                        // Success handling follows doCheckIn: clear every cached month, refetch
                        // one month, then refresh basicData.
                        if (reCheckInEntity.getOk() == 1) {
                            success = true;
                            msg = reCheckInEntity.getMsg();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "补签成功";
                            }
                            synchronized (monthDataCache) {
                                monthDataCache.clear();
                            }
                            // Refetches the month given by reCheckYear and reCheckMonth, not the
                            // year and month sent in dt, and caches it under that key. The two
                            // pairs are separate parameters and may differ.
                            monthData = fetchMonthData(context, reCheckYear, reCheckMonth);
                            if (monthData != null) {
                                int cacheKey = buildMonthKey(reCheckYear, reCheckMonth);
                                synchronized (monthDataCache) {
                                    monthDataCache.put(cacheKey, monthData);
                                }
                            }
                            newBasicData = fetchBasicData(context);
                            if (newBasicData != null) {
                                basicData = newBasicData;
                            }
                        } else {
                            msg = reCheckInEntity.getMsg();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "补签失败，请重试";
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final boolean finalSuccess = success;
                final String finalMsg = msg;
                final ReCheckInEntity finalEntity = reCheckInEntity;
                final CheckInMonthData finalMonthData = monthData;
                final CheckInBasicData finalBasicData = newBasicData;

                if (finalSuccess) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(finalEntity, finalMonthData, finalBasicData, finalMsg);
                            }
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(finalMsg);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetch click date reward for a specific date.
     */
    public static void fetchClickDateReward(final Context context, final int year, final int month, final int day, final ResultCallback<ClickDateEntity, String> callback) {
        // Any exception or a null parse result ends in onError with a fixed failure text. A
        // non-null entity is passed on without checking any ok flag, unlike doCheckIn.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                ClickDateEntity entity = null;
                try {
                    String url = ServerInterfaceHelper.getInstance().get("getClickDateReward");
                    url = url + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    // The date uses the same format as the re-check dt: month bumped from
                    // zero-based and no padding.
                    url = url + "&dt=" + year + "-" + (month + 1) + "-" + day;
                    url = url + "&type=0";
                    url = url + "&appver=" + CommonUtils.getVersionNumber(context);
                    String jsonStr = HttpUtils.fetchWithTimeout(url, 10000);
                    entity = new Gson().fromJson(jsonStr, ClickDateEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ClickDateEntity finalEntity = entity;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalEntity != null) {
                                callback.onSuccess(finalEntity);
                            } else {
                                callback.onError("获取信息失败，请重试");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Use re-check card (补签卡).
     */
    public static void useReCheckCard(final Context context, final ResultCallback<UseReCheckCardEntity, String> callback) {
        // Sends only the user, type and app version. Any parsed entity goes to onSuccess whatever
        // its content, and onError fires only when the request throws or parsing yields null.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                UseReCheckCardEntity entity = null;
                try {
                    String url = ServerInterfaceHelper.getInstance().get("useRecheckCard");
                    url = url + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    url = url + "&type=0";
                    url = url + "&appver=" + CommonUtils.getVersionNumber(context);
                    String jsonStr = HttpUtils.fetchWithTimeout(url, 10000);
                    entity = new Gson().fromJson(jsonStr, UseReCheckCardEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final UseReCheckCardEntity finalEntity = entity;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalEntity != null) {
                                callback.onSuccess(finalEntity);
                            } else {
                                callback.onError("获取信息失败，请重试");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Upload check-in reminder settings.
     */
    public static void uploadCheckInRemind(final Context context, final int remind, final ResultCallback<String, String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    String url = ServerInterfaceHelper.getInstance().get("uploadCheckInRemind");
                    url = url + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    // The remind value is sent as the data parameter, and the reply is read with
                    // org.json instead of Gson.
                    url = url + "&data=" + remind;
                    url = url + "&client=0";
                    url = url + "&appver=" + CommonUtils.getVersionNumber(context);
                    String jsonStr = HttpUtils.fetchWithTimeout(url, 10000);
                    JSONObject json = new JSONObject(jsonStr);
                    // getInt throws if ok is missing or not numeric, and the catch turns that into
                    // failure. Both callback paths pass an empty string.
                    if (json.getInt("ok") == 1) {
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalSuccess = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalSuccess) {
                                callback.onSuccess("");
                            } else {
                                callback.onError("");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Get cached basic data.
     */
    public static CheckInBasicData getBasicData() {
        return basicData;
    }

    /**
     * Check if today is already signed.
     */
    public static boolean isSigned() {
        // Returns false while nothing has been loaded, so callers cannot tell "not signed" from
        // "unknown".
        return basicData != null && basicData.isSign();
    }

    /**
     * Concatenates decimal digits rather than combining numerically. Year 2024 with month 11 gives
     * 202411, and with month 1 gives 20241.
     */
    private static int buildMonthKey(int year, int month) {
        return Integer.parseInt(year + "" + month);
    }

    /**
     * Takes a zero-based month and sends it as month + 1, with a 10-second timeout. Returns null
     * on any exception or null parse, which callers treat as "skip caching and notification".
     */
    @Nullable
    private static CheckInMonthData fetchMonthData(Context context, int year, int month) {
        CheckInMonthData data = null;
        try {
            String url = ServerInterfaceHelper.getInstance().get("monthCheckInData");
            url = url + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
            url = url + "&year=" + year + "&month=" + (month + 1);
            url = url + "&appver=" + CommonUtils.getVersionNumber(context);
            String jsonStr = HttpUtils.fetchWithTimeout(url, 10000);
            data = new Gson().fromJson(jsonStr, CheckInMonthData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Uses a 7-second timeout, shorter than the other requests. Returns null on any failure, which
     * callers take as "keep the current basicData".
     */
    @Nullable
    private static CheckInBasicData fetchBasicData(Context context) {
        CheckInBasicData data = null;
        try {
            String url = ServerInterfaceHelper.getInstance().get("checkInBasicData");
            url = url + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
            url = url + "&appver=" + CommonUtils.getVersionNumber(context);
            String jsonStr = HttpUtils.fetchWithTimeout(url, 7000);
            data = new Gson().fromJson(jsonStr, CheckInBasicData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Drops all cached months under the same lock used by the load and check-in paths.
     */
    public static void clearMonthCache() {
        synchronized (monthDataCache) {
            monthDataCache.clear();
        }
    }
}
