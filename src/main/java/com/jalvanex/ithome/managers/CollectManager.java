/*
 * Adds and removes comment favorites by handing each request to FavoriteManager. Before passing it
 * on, the caller's QuanListCallback is adapted to the ResultCallback<String, String> that
 * FavoriteManager expects.
 */
package com.jalvanex.ithome.managers;

import com.jalvanex.ithome.account.FavoriteManager;
import com.jalvanex.ithome.callbacks.QuanListCallback;
import com.jalvanex.ithome.callbacks.ResultCallback;

/**
 * 评论收藏，实现见 FavoriteManager。
 */
public class CollectManager {

    private static final CollectManager INSTANCE = new CollectManager();

    public static CollectManager getInstance() {
        return INSTANCE;
    }

    public void collect(int commentId, QuanListCallback callback) {
        FavoriteManager.getInstance().collectComment(commentId, wrap(callback));
    }

    public void cancelCollect(int commentId, QuanListCallback callback) {
        FavoriteManager.getInstance().uncollectComment(commentId, wrap(callback));
    }

    /**
     * The null check runs when the result arrives, so a caller may pass null and the outcome is
     * simply dropped; success and error both carry a String.
     */
    private static ResultCallback<String, String> wrap(final QuanListCallback callback) {
        return new ResultCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onError(String result) {
                if (callback != null) callback.onError(result);
            }
        };
    }
}
