/*
 * Wraps the user-message server endpoints as static calls, each of which runs one HTTP GET on the
 * shared thread pool and sends the outcome to a ResultCallback on the main thread. Every URL
 * carries the current user's hash or credentials from UserInfoController, plus a message id where
 * one applies. Calls return before the request finishes, so callers must act only inside the
 * callback. Outcomes differ: loading fails on missing data, deleting fails only on a request
 * exception, and marking as read fails only when there is no network.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.cloud.LoginRunnable;
import com.jalvanex.ithome.entities.MessageEntity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.NetworkStateUtils;

import java.util.List;

public class MessageRepository {

    /**
     * A single main-looper handler shared by all methods, so callbacks always run on the UI
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void loadUserMessages(final Context context, final int lastId, final ResultCallback<List<MessageEntity>, String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String urlString = ServerInterfaceHelper.getInstance().get("getUserMessage") + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                // A positive lastId asks for messages from that id onward; 0 or a negative value
                // asks for the first page with no id parameter.
                if (lastId > 0) {
                    urlString += "&id=" + lastId;
                }
                String result = "";
                List<MessageEntity> data = null;
                try {
                    result = HttpUtils.fetchWithTimeout(urlString, 10000);
                    Gson gson = new Gson();
                    data = gson.fromJson(result, new TypeToken<List<MessageEntity>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null data, from a network error, a parse failure or a literal JSON null, leads
                // to onError(null); an empty JSON array is still a success with an empty list.
                if (data != null) {
                    final List<MessageEntity> finalData = data;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(finalData);
                            }
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(null);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * 标记消息为已读
     */
    public static void markMessageRead(final Context context, @NonNull final MessageEntity message, @Nullable final ResultCallback<String, String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Connectivity is checked first, and the caller gets a readable error text without
                // any request being sent.
                if (!NetworkStateUtils.isNetworkAvailable(context)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError("网络不给力");
                            }
                        }
                    });
                    return;
                }
                String urlString = ServerInterfaceHelper.getInstance().get("messageMarkRead") + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                urlString += "&id=" + message.getId();
                // Both the response and any exception are ignored, so onSuccess follows any
                // request that was attempted while the network was available.
                try {
                    HttpUtils.fetchWithTimeout(urlString, 10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
            }
        });
    }

    public static void deleteMessage(final Context context, final int messageId, final ResultCallback<String, String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String urlString = ServerInterfaceHelper.getInstance().get("messageDelete") + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                urlString += "&id=" + messageId;
                // Success means only that the request finished without an exception; the response
                // body is not checked.
                boolean success = false;
                try {
                    HttpUtils.fetchWithTimeout(urlString, 10000);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean finalSuccess = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (finalSuccess) {
                                callback.onSuccess(null);
                            } else {
                                callback.onError(null);
                            }
                        }
                    }
                });
            }
        });

    }

    public static void hasUnreadMessages(final Context context, final ResultCallback<Boolean, String> callback) {
        // A logged-out user gets onError with an empty message right away, on the calling thread
        // rather than through the handler.
        if (!UserInfoController.getInstance().isLoggedIn()) {
            callback.onError("");
        } else {
            ThreadPoolHelper.execute(new Runnable() {
                @Override
                public void run() {
                    // The request blocks on the pool thread; unread status is taken as the third
                    // element of the returned array being greater than zero.
                    final int[] count = LoginRunnable.fetchCommentNotifyCounts(context, UserInfoController.getInstance().getUserInfo().getUserID());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(count[2] > 0);
                            }
                        }
                    });
                }
            });
        }
    }
}
