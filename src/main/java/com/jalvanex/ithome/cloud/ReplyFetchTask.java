/*
 * Fetches the latest post from the server on a background thread and hands it to a callback on the
 * main thread. doInBackground converts the execute arguments to strings and calls fetchLastReply.
 * That method requests the URL registered under "getLastPostNew", parses the JSON and, depending
 * on the type in argument index 1, stores either a SingleCommentModel or a ReplyModel in a field.
 * onPostExecute passes the returned error message to showResult, which shows any message as a
 * toast and then calls the callback with whichever model was stored.
 */
package com.jalvanex.ithome.cloud;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.ReplyModel;
import com.jalvanex.ithome.entities.SingleCommentModel;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.error.ErrorMapper;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.UrlBuilder;

import org.json.JSONObject;

import java.util.Arrays;

public class ReplyFetchTask extends AsyncTask {

    /**
     * The type passed as argument index 1 is compared with these values: the comment type stores a
     * SingleCommentModel and the reply type stores a ReplyModel. Any other value, such as
     * TYPE_OTHER, stores neither, so the callback is not called.
     */
    public final static String TYPE_COMMENT = "6";
    public final static String TYPE_REPLY = "7";
    public final static String TYPE_OTHER = "8";

    private Context ctx;
    /**
     * May be null, in which case showResult only toasts any error and notifies no one.
     */
    ReplyCallback callback;
    private String type;

    /**
     * Written by fetchLastReply in the background and read by showResult after completion; one run
     * sets at most one of them.
     */
    private SingleCommentModel scModel;
    private ReplyModel rModel;


    @Override
    protected Object doInBackground(Object[] objects) {
        // The raw task hands execute's arguments over as an Object[], copied here into a String[],
        // so execute must be given String arguments. Index 1 carries the type.
        return fetchLastReply(Arrays.copyOf(objects, objects.length, String[].class));
    }


    @Override
    protected void onPostExecute(Object o) {
        // The background result is null on success, or an error message when fetchLastReply caught
        // an exception.
        String errorMsg = (String) o;
        showResult(errorMsg);
    }

    public ReplyFetchTask(Context ctx, ReplyCallback callback) {
        this.ctx = ctx;
        this.callback = callback;
    }

    /**
     * Returns null whenever no exception occurs, including when success is false or there is no
     * reply object, so those cases give neither a toast nor a callback. Any exception thrown while
     * requesting or parsing, including one from fewer than two arguments, becomes the message
     * produced by ErrorMapper.
     */
    protected String fetchLastReply(String... strings) {
        try {
            String url = ServerInterfaceHelper.getInstance().get("getLastPostNew");
            UrlBuilder urlBuilder = new UrlBuilder(url, true);
            url = urlBuilder.toString();
            JSONObject root = new JSONObject(ApiRequest.getStringSync(url));
            // optBoolean yields false when the key is absent, which is treated like an
            // unsuccessful response.
            if (root.optBoolean("success")) {
                JSONObject content = root.optJSONObject("content");
                JSONObject reply = content.optJSONObject("reply");
                if (reply != null) {
                    JSONObject m = reply.optJSONObject("m");

                    ReplyModel replyModel = new ReplyModel();
                    if (TYPE_COMMENT.equals(strings[1])) {
                        fillReplyModel(replyModel, m);
                        SingleCommentModel commentModel = new SingleCommentModel();
                        commentModel.setM(replyModel);
                        // "f" is read from the reply object itself, not from its "m" child.
                        commentModel.setF(reply.optInt("f"));

                        this.scModel = commentModel;
                    } else if (TYPE_REPLY.equals(strings[1])) {
                        fillReplyModel(replyModel, m);
                        this.rModel = replyModel;
                    }
                }
            }
            return null;
        } catch (Exception exception) {
            return ErrorMapper.toApiException(exception).message;
        }
    }

    /**
     * Copies the fields of "m" with opt getters, so a missing key becomes 0, an empty string or
     * false rather than an error; s and a are always set to 0.
     */
    private void fillReplyModel(ReplyModel replyModel, JSONObject m) {
        replyModel.setS(0);
        replyModel.setA(0);
        replyModel.setCi(m.optInt("ci"));
        replyModel.setC(m.optString("c"));
        replyModel.setN(m.optString("n"));
        replyModel.setUi(m.optInt("ui"));
        replyModel.setpUi(m.optInt("pui"));
        replyModel.setT(CommonUtils.formatDate(m.optString("t"), "yyyy-MM-dd HH:mm:ss"));
        replyModel.setSf(m.optString("sf"));
        replyModel.setSfloor(m.optString("sfloor"));
        replyModel.setR(m.optInt("r"));
        replyModel.setRank(m.optInt("rank"));
        replyModel.setIr(m.optBoolean("ir"));
        replyModel.setCity(m.optString("city"));
        replyModel.setM(m.optInt("m"));
        replyModel.setModerator(m.optInt("moderator"));

        // Tail info is shown unless the logged-in user chose to hide it
        UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
        // With no user info the tail fields are filled; when the tail is hidden, cl and ta keep
        // the model's defaults.
        if (userInfo == null || !userInfo.isHideTail()) {
            replyModel.setCl(m.optInt("cl"));
            replyModel.setTa(m.optString("ta"));
        }
    }

    /**
     * A toast appears only for a non-empty message. The comment model takes precedence over the
     * reply model when choosing which callback to call.
     */
    protected void showResult(String errorMsg) {
        super.onPostExecute(errorMsg);
        if (!TextUtils.isEmpty(errorMsg))
            Toast.makeText(ctx, errorMsg, Toast.LENGTH_SHORT).show();

        if (callback != null)
        {
            if (this.scModel != null)
                callback.onComment(scModel);
            else if (this.rModel != null)
                callback.onReply(rModel);
        }
    }

    /**
     * The empty default bodies let a subclass override only the notification it cares about.
     */
    public abstract static class ReplyCallback {
        public void onReply(ReplyModel model) {}

        public void onComment(SingleCommentModel commonModel) {}
    }
}
