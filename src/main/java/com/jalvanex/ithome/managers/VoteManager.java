/*
 * Sends comment votes and deletions through CommentManager. The manager's callback types are
 * adapted to QuanListCallback for votes and to VoteCallback for deletes.
 */
package com.jalvanex.ithome.managers;

import android.app.Activity;

import com.jalvanex.ithome.account.CommentManager;
import com.jalvanex.ithome.callbacks.QuanListCallback;
import com.jalvanex.ithome.callbacks.ResultCallback;

/**
 * 评论的支持、反对和删除，请求由 CommentManager 发出，回调在主线程。
 */
public class VoteManager {

    private static final VoteManager INSTANCE = new VoteManager();

    public static VoteManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only deleteComment uses this callback; its messages come from CommentManager's delete
     * callback.
     */
    public interface VoteCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }

    /**
     * support 为 true 时是支持，否则是反对；cancel 为 true 时取消已投的票。callback 可以为 null。
     */
    public void vote(boolean support, boolean cancel, int commentId, final QuanListCallback callback) {
        // When the caller passes null, CommentManager receives null rather than a wrapper, so the
        // wrapper can call the callback without checking for null.
        CommentManager.getInstance().voteComment(support, cancel, commentId, callback == null ? null : new ResultCallback<Object, Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Object result) {
                callback.onError(result);
            }
        });
    }

    /**
     * ownComment 为 true 时删除自己的评论，否则以管理权限删除。
     */
    public void deleteComment(Activity activity, int commentId, boolean ownComment, final VoteCallback callback) {
        // Unlike vote, callback must not be null here, because the wrapper calls it directly.
        CommentManager.getInstance().deleteComment(activity, commentId, ownComment, new CommentManager.DeleteCommentCallback() {
            @Override
            public void onDeleteSuccess(String message) {
                callback.onSuccess(message);
            }

            @Override
            public void onDeleteError(String message) {
                callback.onFailure(message);
            }
        });
    }
}
