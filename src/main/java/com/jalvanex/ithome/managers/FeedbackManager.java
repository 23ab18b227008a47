package com.jalvanex.ithome.managers;

import android.content.Context;

/**
 * 文章纠错反馈的请求事件。
 */
public class FeedbackManager {

    private final Context context;

    /**
     * ErrorPickActivity creates one per screen and unregisters it from EventBus in onStop. The
     * server requests answering the two events below are not in this tree, so the manager does
     * not register as their subscriber yet (EventBus rejects subscribers without handlers).
     */
    public FeedbackManager(Context context) {
        this.context = context.getApplicationContext();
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
