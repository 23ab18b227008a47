/*
 * Holds plain request events posted through EventBus. Each event carries only the Context that its
 * subscriber needs to do the work.
 */
package com.jalvanex.ithome.managers;

import android.content.Context;

/**
 * 通过 EventBus 发送的请求事件。
 */
public class EventMessages {

    /**
     * 请求刷新金币余额。
     */
    public static class CoinRefreshEvent {
        public Context context;

        public CoinRefreshEvent(Context context) {
            this.context = context;
        }
    }

    /**
     * 请求加载金币任务列表。
     */
    public static class LoadGoldTasksEvent {
        public Context context;

        public LoadGoldTasksEvent(Context context) {
            this.context = context;
        }
    }
}
