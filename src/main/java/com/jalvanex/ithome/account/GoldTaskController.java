/*
 * Runs coin-earning tasks for the signed-in user against a SOAP task service and a JSON check-in
 * endpoint, driven by EventBus events that are handled on background threads. A request event such
 * as CheckInTaskEvent, CheckInTaskInfoRequestEvent or ReadNewsTaskEvent reaches an ASYNC
 * subscriber, which calls the remote service; the two check-in handlers answer with result events
 * posted back on the bus. The singleton needs init() before read-news events so that the greenDAO
 * table of already-handled articles is reachable. Shared preferences hold a per-day flag, so once
 * a read call succeeds no further read call is made until the next GMT+8 calendar day.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalvanex.ithome.base.MyApplication;
import com.jalvanex.ithome.database.DoTaskArticleEntity;
import com.jalvanex.ithome.database.DoTaskArticleEntityDao;
import com.jalvanex.ithome.entities.CheckInTaskInfo;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SharePrefUtils;

import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GoldTaskController {

    /**
     * Task codes sent as the type property of the DoNewsTask call; the check-in handler sends its
     * own code of 1 directly.
     */
    public static final int TYPE_READ = 0;
    public static final int TYPE_SHARE = 5;

    private static final String LOG_TAG = "GoldTaskController";
    /**
     * Null until init() runs; isTaskDone and recordTask catch the resulting exception, so before
     * init every article counts as not done and nothing is stored.
     */
    private DoTaskArticleEntityDao articleDao;

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance() call, under
     * class-initialisation locking.
     */
    private static class InstanceHolder {
        public static GoldTaskController INSTANCE = new GoldTaskController();
    }

    public static GoldTaskController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private GoldTaskController() {
    }

    /**
     * Must run before any ReadNewsTaskEvent is posted, because the DAO comes from the
     * application's DAO session.
     */
    public void init(MyApplication app) {
        articleDao = app.getDaoSession().getDoTaskArticleEntityDao();
    }

    /**
     * Blocking SOAP 1.1 call to the goldTask endpoint with the user hash and task type, with a
     * 10-second timeout. It returns true only when DoNewsTaskResult is exactly "true"; any network
     * or parse exception is printed and yields false.
     */
    private boolean doTask(Context context, int type) {
        Logger.logError("CoinTask", "doTask");
        boolean success = false;
        try {
            String weburl = ServerInterfaceHelper.getInstance().get("goldTask");
            SoapObject soapRequest = new SoapObject("http://tempuri.org/", "DoNewsTask");
            String userhash = UserInfoController.getInstance().getUserHashOrCredentials();
            soapRequest.addProperty("userHash", userhash);
            soapRequest.addProperty("type", type);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = soapRequest;
            // ksoap2's dotNet flag encodes the request in the form .NET-style SOAP services
            // expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapRequest);
            HttpTransportSE ht = new HttpTransportSE(weburl, 10000);
            ht.debug = false;
            String url = "http://tempuri.org/DoNewsTask";
            ht.call(url, envelope);
            // bodyIn can be a SoapFault instead of a SoapObject, and then success stays false.
            if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                String res = ((SoapObject) envelope.bodyIn).getPropertyAsString("DoNewsTaskResult");
                // Case-sensitive match, unlike the check-in handler, which lowercases the result
                // first.
                success = res.equals("true");
                Logger.logError("TAG", "DoCoinTask: " + type + ", " + success);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return success;
    }

    /**
     * Returns true only if exactly one row matches both the article and the user; a query failure
     * is swallowed and read as not done.
     */
    private boolean isTaskDone(int newsId, int userId) {
        DoTaskArticleEntity entity = null;
        try {
            entity = articleDao.queryBuilder().where(DoTaskArticleEntityDao.Properties.NewsId.eq(newsId), DoTaskArticleEntityDao.Properties.UserId.eq(userId)).unique();
        } catch (Exception exp) {
        }
        return entity != null;
    }

    private void recordTask(int newsId, int userId) {
        try {
            DoTaskArticleEntity entity = new DoTaskArticleEntity(null, newsId, userId);
            articleDao.insert(entity);
        } catch (Exception exp) {
        }
    }

    /**
     * Check-in uses the same DoNewsTask operation as doTask with type 1, but reports through a
     * CheckInResultEvent instead of a return value.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCheckInTaskEvent(CheckInTaskEvent checkInTaskEvent) {
        Logger.logError("CoinTask", "onCheckInTaskEvent");
        String weburl = ServerInterfaceHelper.getInstance().get("goldTask");
        try {
            SoapObject soapRequest = new SoapObject("http://tempuri.org/", "DoNewsTask");
            String userhash = UserInfoController.getInstance().getUserHashOrCredentials();
            soapRequest.addProperty("userHash", userhash);
            soapRequest.addProperty("type", "1");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = soapRequest;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapRequest);
            HttpTransportSE ht = new HttpTransportSE(weburl, 10000);
            ht.debug = false;
            String url = "http://tempuri.org/DoNewsTask";
            ht.call(url, envelope);

            Logger.logError("TAG", "onCheckInTaskEvent");

            boolean success = false;

            if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                SoapObject result = (SoapObject) envelope.bodyIn;
                // A missing result property falls back to "false". Lowercasing means "True" also
                // counts as success.
                String checkInResult = result.getPropertySafelyAsString("DoNewsTaskResult", "false");
                success = "true".equals(checkInResult.toLowerCase());
            }


            // fromServer is true whenever the call completed, even if the server said no, so
            // listeners can tell a refusal from a network failure.
            EventBus.getDefault().post(new CheckInResultEvent(success, true));
        } catch (Exception exp) {
            exp.printStackTrace();
            // Any exception, including a timeout, posts (false, false).
            EventBus.getDefault().post(new CheckInResultEvent(false, false));
        }
    }

    /**
     * Fetches today's check-in state: first the network, then the per-user cache file. It always
     * ends by posting exactly one sticky result event.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void GetCheckInTaskInfoEvent(CheckInTaskInfoRequestEvent event) {
        CheckInTaskInfo taskInfo = null;
        boolean fromNetwork = false;

        // When no user is logged in, no request is made and the posted event carries a null
        // taskInfo with fromNetwork false.
        if (UserInfoController.getInstance().isLoggedIn()) {
            UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
            String localPath = CachePaths.getCheckInUserPath(event.context, userInfo.getUserID());

            String url = ServerInterfaceHelper.getInstance().get("goldTaskNew") + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
            try {
                String resp = HttpUtils.fetchWithTimeout(url, 10000);
                if (!TextUtils.isEmpty(resp)) {
                    CheckInTaskInfo newTaskInfo = new CheckInTaskInfo();
                    JSONObject json = new JSONObject(resp);
                    // getBoolean and getInt throw when a key is missing. That discards the whole
                    // network result and falls through to the cache, while cdays uses optInt and
                    // becomes 0.
                    newTaskInfo.setSigned(json.getBoolean("issign"));
                    newTaskInfo.setSignCoin(json.getInt("signcoin"));
                    newTaskInfo.setCoins(json.getInt("coin"));
                    newTaskInfo.setTotalCoins(json.getInt("totalcoin"));
                    newTaskInfo.setCdays(json.optInt("cdays"));
                    newTaskInfo.refreshTimestamp();
                    // CheckInManager gets the fresh sign state before the cache write, so it is
                    // updated even if saving to disk fails.
                    CheckInManager.updateBasicData(newTaskInfo.isSigned(), newTaskInfo.getSignCoin());
                    fromNetwork = true;
                    taskInfo = newTaskInfo;

                    // A failed cache write is only printed; the result still counts as from the
                    // network.
                    try {
                        HttpUtils.saveStringToFile(new Gson().toJson(taskInfo), localPath);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A cached copy is used only if isTodayData() accepts it, so a copy that fails that
            // check leaves taskInfo null.
            if (!fromNetwork) {
                String content = HttpUtils.fetchSafely(localPath);
                if (!TextUtils.isEmpty(content)) {
                    CheckInTaskInfo taskInfoTmp;
                    taskInfoTmp = new Gson().fromJson(content, CheckInTaskInfo.class);
                    if (taskInfoTmp != null && taskInfoTmp.isTodayData()) {
                        taskInfo = taskInfoTmp;
                    }
                }
            }
        }
        // Sticky, so a subscriber registering after the fetch still receives the latest result.
        EventBus.getDefault().postSticky(new CheckInTaskInfoResultEvent(taskInfo, fromNetwork));
    }

    /**
     * Claims the daily read reward the first time the user opens an article not yet in the local
     * table.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onReadNewsTask(ReadNewsTaskEvent readNewsEvent) {
        if (UserInfoController.getInstance().getUserInfo() == null) {
            return;
        }
        if (isTaskDone(readNewsEvent.newsId, UserInfoController.getInstance().getUserInfo().getUserID())) {
            return;
        }

        // Day boundaries follow GMT+8 whatever the device's own time zone is.
        TimeZone chinaTimeZone = TimeZone.getTimeZone("GMT+08:00");
        Calendar nowTime;
        boolean finished = (boolean) SharePrefUtils.getPreference(readNewsEvent.context, "readTaskFinished", false);
        if (finished) {
            // The default of 0 is the epoch, which is never today, so a finished flag with no
            // stored time is reset.
            long lastTaskTimeInMills = (long) SharePrefUtils.getPreference(readNewsEvent.context, "lastReadTaskTime", 0L);
            Calendar lastTaskTime = Calendar.getInstance(chinaTimeZone);
            lastTaskTime.setTimeInMillis(lastTaskTimeInMills);

            nowTime = Calendar.getInstance(chinaTimeZone);
            // Resets the flag when year, month or day differ. A success at 23:50 GMT+8 followed by
            // a read at 00:10 differs in DAY_OF_MONTH, so the flag clears.
            if (lastTaskTime.get(Calendar.YEAR) != nowTime.get(Calendar.YEAR)
                    || lastTaskTime.get(Calendar.MONTH) != nowTime.get(Calendar.MONTH)
                    || lastTaskTime.get(Calendar.DAY_OF_MONTH) != nowTime.get(Calendar.DAY_OF_MONTH)) {
                SharePrefUtils.putPreference(readNewsEvent.context, "readTaskFinished", false);
                finished = false;
            }
        }

        if (!finished) {
            // The flag and timestamp are written only on success, so a failed call is retried on
            // the next unseen article.
            boolean result = doTask(readNewsEvent.context, TYPE_READ);
            if (result) {
                SharePrefUtils.putPreference(readNewsEvent.context, "readTaskFinished", true);
                nowTime = Calendar.getInstance(chinaTimeZone);
                SharePrefUtils.putPreference(readNewsEvent.context, "lastReadTaskTime", nowTime.getTimeInMillis());
            }
            // The article is stored whether or not the call succeeded, so the same article never
            // triggers the call again.
            recordTask(readNewsEvent.newsId, UserInfoController.getInstance().getUserInfo().getUserID());
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPostCommentTask(PostCommentTaskEvent postCommentTaskEvent) {

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onShareTask(ShareTaskEvent shareTaskEvent) {
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onWatchAdTask(WatchAdTaskEvent watchAdTaskEvent) {
    }

    /**
     * Outcome of a check-in attempt. success is the server's answer; fromServer is false only when
     * the call threw.
     */
    public static class CheckInResultEvent {
        boolean success;
        boolean fromServer;

        public CheckInResultEvent(boolean success, boolean fromServer) {
            this.success = success;
            this.fromServer = fromServer;
        }

        public boolean getSuccess() {
            return success;
        }

        public boolean getFromServer() {
            return fromServer;
        }
    }

    /**
     * Posted to ask for check-in info; its context is used to locate the per-user cache file.
     */
    public static class CheckInTaskInfoRequestEvent {
        Context context;

        public CheckInTaskInfoRequestEvent(Context context) {
            this.context = context;
        }
    }

    /**
     * Sticky reply to CheckInTaskInfoRequestEvent. taskInfo may be null, and fromNetwork is true
     * only when a fresh server response was parsed.
     */
    public static class CheckInTaskInfoResultEvent {
        CheckInTaskInfo taskInfo;
        boolean fromNetwork;

        public CheckInTaskInfoResultEvent(CheckInTaskInfo taskInfo, boolean fromNetwork) {
            this.taskInfo = taskInfo;
            this.fromNetwork = fromNetwork;
        }

        public CheckInTaskInfo getTaskInfo() {
            return taskInfo;
        }

        public boolean getFromNetwork() {
            return fromNetwork;
        }
    }

    /**
     * Posted to trigger check-in; the handler does not read its context.
     */
    public static class CheckInTaskEvent {
        Context context;

        public CheckInTaskEvent(Context context) {
            this.context = context;
        }
    }

    /**
     * newsId is the key stored per user so that each article is handled once.
     */
    public static class ReadNewsTaskEvent {
        public Context context;
        public int newsId;

        public ReadNewsTaskEvent(Context context, int newsId) {
            this.context = context;
            this.newsId = newsId;
        }
    }

    public static class PostCommentTaskEvent {
        public Context context;

        public PostCommentTaskEvent(Context context) {
            this.context = context;
        }
    }

    public static class ShareTaskEvent {
        public Context context;

        public ShareTaskEvent(Context context) {
            this.context = context;
        }
    }

    public static class WatchAdTaskEvent {
        public Context context;

        public WatchAdTaskEvent(Context context) {
            this.context = context;
        }
    }

}
