/*
 * Loads one special topic by id on a pool thread and reports the outcome to a callback on the main
 * thread. loadTopic builds a request URL from the server-interface entry, fetches it, parses the
 * JSON as an ApiItemMsg of LapinTopicEntity, and calls the notify methods in a fixed order. Each
 * notify method checks Thread.interrupted() before posting to the main-looper Handler, and each
 * posted runnable checks that callback is non-null before calling it.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.entities.ApiItemMsg;
import com.jalvanex.ithome.entities.LapinTopicEntity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.LegacyUrlBuilder;

public class TopicLoader {

    private Context context;
    private int topicId;
    private TopicCallback callback;

    /**
     * Bound to the main looper in the constructor, so callback methods run on the UI thread
     * whichever thread calls the notify methods.
     */
    private Handler mainHandler;

    public TopicLoader(Context context, int topicId, TopicCallback callback) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.topicId = topicId;
        this.callback = callback;
    }

    public void loadTopic() {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                notifyStart();
                try {
                    String baseUrl = ServerInterfaceHelper.getInstance().get("lapinGetSpecialTopic");
                    // Requests page 1 with a page size of 1; appver carries the app's version
                    // name.
                    String url = new LegacyUrlBuilder(baseUrl)
                            .addParam("id", topicId)
                            .addParam("imagetype", 1)
                            .addParam("page", 1)
                            .addParam("pageSize", 1)
                            .addParam("appver", CommonUtils.getVersionName(context))
                            .addPlatform().toString();
                    String result = HttpUtils.fetchWithTimeout(url, 10000);
                    Gson gson = new Gson();
                    ApiItemMsg<LapinTopicEntity> msg = gson.fromJson(result, new TypeToken<ApiItemMsg<LapinTopicEntity>>() {
                    }.getType());
                    if (msg != null) {
                        if (msg.isSuccess()) {
                            notifySuccess(msg.getContent());
                        } else {
                            // A response the server marks as failed is reported with code 404 and
                            // the server's message.
                            notifyErrorMessage(404, msg.getMessage());
                        }
                    } else {
                        // A null parse, as Gson returns for an empty body, is reported as code
                        // 1000 with an empty message, the same as any thrown exception.
                        notifyError(1000);
                    }
                } catch (Exception e) {
                    notifyError(1000);
                }
                // Reached after both the success and error paths, since every exception is caught
                // above.
                notifyFinish();
            }
        });
    }

    private void notifyStart() {
        // Thread.interrupted() also clears the interrupt flag, so an interrupt skips only the next
        // notification and later ones still post.
        if (Thread.interrupted()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoadStart();
                }
            }
        });
    }

    private void notifySuccess(final LapinTopicEntity topic) {
        if (Thread.interrupted()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(topic);
                }
            }
        });
    }

    private void notifyFinish() {
        if (Thread.interrupted()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    private void notifyError(int code) {
        // Errors without a server message carry an empty string.
        notifyErrorMessage(code, "");
    }

    private void notifyErrorMessage(final int code, final String msg) {
        if (Thread.interrupted()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * Order: onLoadStart, then at most one of onSuccess or onError, then onFinish.
     */
    public interface TopicCallback {

        void onLoadStart();

        void onError(int errorCode, String msg);

        void onSuccess(LapinTopicEntity topic);

        void onFinish();


    }

}
