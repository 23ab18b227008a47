/*
 * Handles article error reports over EventBus. A screen posts FetchFeedbackListEvent or
 * SubmitFeedbackEvent, and the matching subscriber runs on an EventBus background thread with a
 * blocking HTTP call. The outcome comes back as an ErrorPickActivity event. Each handler posts
 * exactly one reply even when the request or parsing throws, so the screen always gets an answer.
 */
package com.jalvanex.ithome.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.entities.ErrorFeedbackRecord;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.ui.ErrorPickActivity;
import com.jalvanex.ithome.utils.HttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 文章纠错反馈的请求事件。
 */
public class FeedbackManager {

    private final Context context;

    /**
     * ErrorPickActivity creates one per screen and unregisters it from EventBus in onDestroy. The
     * answers go back as ErrorPickActivity.FeedbackListEvent and SubmitResultEvent.
     */
    public FeedbackManager(Context context) {
        // Only the application context is kept, so this object does not hold on to the activity
        // that created it. Registering here means events reach it from construction until it is
        // unregistered.
        this.context = context.getApplicationContext();
        EventBus.getDefault().register(this);
    }

    /**
     * The article's earlier reports; a failed request answers an empty list.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onFetchFeedbackList(FetchFeedbackListEvent event) {
        List<ErrorFeedbackRecord> records = new ArrayList<>();
        try {
            // The article id goes into the query string, for example "?newsid=123".
            String url = ServerInterfaceHelper.getInstance().get(ServerInterfaceHelper.NEWS_ERROR_FEEDBACK_LIST) + "?newsid=" + event.newsId;
            JSONObject result = new JSONObject(HttpUtils.fetchString(url));
            if (result.optBoolean("success")) {
                // Gson turns the JSON text in "content" into the list. When "success" is false,
                // the empty list made above is what gets posted.
                records = new Gson().fromJson(result.optString("content"), new TypeToken<List<ErrorFeedbackRecord>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The post happens outside the try, so a network or parse failure still answers the
        // screen, with an empty list.
        EventBus.getDefault().post(new ErrorPickActivity.FeedbackListEvent(records));
    }

    /**
     * Sends the report as the signed-in user; the result code "1" means it was taken.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSubmitFeedback(SubmitFeedbackEvent event) {
        // These defaults are what the screen gets when the request throws.
        String code = "0";
        String message = "提交失败，请稍后再试";
        try {
            // Only the user hash and the free-text memo are URL-encoded; the two ints go in as
            // they are. For example, appId 123 and errorType 2 give
            // "...&newsid=123&errortype=2&memo=...".
            String body = "userhash=" + URLEncoder.encode(UserManager2.getInstance().getUserHash(), "UTF-8")
                    + "&newsid=" + event.appId + "&errortype=" + event.errorType
                    + "&memo=" + URLEncoder.encode(event.memo, "UTF-8");
            JSONObject result = new JSONObject(HttpUtils.postBody(ServerInterfaceHelper.getInstance().get(ServerInterfaceHelper.NEWS_ERROR_FEEDBACK_SUBMIT), 8000, body));
            // optString keeps the failure defaults when the reply lacks "code" or "message".
            code = result.optString("code", code);
            message = result.optString("message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new ErrorPickActivity.SubmitResultEvent(code, message));
    }

    /**
     * 请求文章 newsId 已有的纠错反馈列表。
     */
    public static class FetchFeedbackListEvent {
        public int newsId;

        public FetchFeedbackListEvent(int newsId) {
            this.newsId = newsId;
        }
    }

    /**
     * 提交纠错：文章 ID、错误类型和说明。
     */
    public static class SubmitFeedbackEvent {
        /**
         * This id is sent as the newsid field of the report.
         */
        public int appId;
        public int errorType;
        public String memo;

        public SubmitFeedbackEvent(int appId, int errorType, String memo) {
            this.appId = appId;
            this.errorType = errorType;
            this.memo = memo;
        }
    }
}
