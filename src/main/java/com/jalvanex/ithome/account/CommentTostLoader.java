/*
 * Loads pages of the user's comments or replies on a pool thread and delivers each page to a
 * ResultCallback on the main thread. The mode given at construction picks the fetch: 0 and 1 both
 * query myMainChildFloor, with 1 adding lou=2, and 2 queries commentManageReplyNew; any other mode
 * delivers null. Every fetch sends lastCid as lessthanid once it is non-zero and then moves it
 * down to a ci from the page's last entries, so repeated load calls walk backwards page by page.
 * load(true, …) clears the cursor to start from the first page again.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.CommentTostModel;
import com.jalvanex.ithome.entities.CommentTostResult;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.UrlBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentTostLoader {

    private Context context;
    private int mode;
    /**
     * Paging cursor shared by every fetch; 0 means no page has been read yet. It is read and
     * written only on pool threads.
     */
    private int lastCid;

    public CommentTostLoader(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * The cursor is cleared inside the pool task, so the reset happens right before this fetch
     * runs.
     */
    public void load(final boolean needReset, final ResultCallback<List<CommentTostResult>, Void> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (needReset) lastCid = 0;

                List<CommentTostResult> result = null;

                switch (mode) {
                    case 0: {
                        result = fetchMainChildFloor();
                        break;
                    }
                    case 1: {
                        result = fetchMainChildFloorByLou();
                        break;
                    }
                    case 2: {
                        result = fetchReplyManage();
                        break;
                    }
                }

                final List<CommentTostResult> finalResult = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(finalResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as load(false, callback): the cursor is kept, so this fetches the page after the last
     * one.
     */
    public void load(final ResultCallback<List<CommentTostResult>, Void> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                List<CommentTostResult> result = null;

                switch (mode) {
                    case 0: {
                        result = fetchMainChildFloor();
                        break;
                    }
                    case 1: {
                        result = fetchMainChildFloorByLou();
                        break;
                    }
                    case 2: {
                        result = fetchReplyManage();
                        break;
                    }
                }

                final List<CommentTostResult> finalResult = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(finalResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * userid is always sent encrypted, userhash and isself=1 only for a logged-in user, and
     * isencode=false on every request; any exception yields the result as assigned so far.
     */
    private List<CommentTostResult> fetchMainChildFloor() {
        List<CommentTostResult> result = null;
        try {
            String url = ServerInterfaceHelper.getInstance().get("myMainChildFloor");
            UrlBuilder builder = new UrlBuilder(url)
                    .addParam("userid", CryptoUtil.encryptWithDefaultKey(String.valueOf(UserInfoController.getInstance().getUserInfo().getUserID())));
            if (lastCid != 0) builder.addParam("lessthanid", lastCid);

            if (UserInfoController.getInstance().isLoggedIn()) {
                builder.addParam("userhash", UserInfoController.getInstance().getUserHashOrCredentials());
                builder.addParam("isself", 1);
            }
            builder.addParam("isencode", false).addAppVersion();

            String json = ApiRequest.getStringSync(builder.toString());
            Type type = new TypeToken<List<CommentTostResult>>() {}.getType();
            result = new Gson().fromJson(json, type);

            if (result != null && !result.isEmpty()) {
                // Mode 2 takes the cursor from the first reply of the last entry, other modes from
                // its main comment; a last ci of 4500 against a cursor of 5000 moves the cursor to
                // 4500, while a larger ci leaves it unchanged.
                int ci = mode == 2 ? result.get(result.size() - 1).getR().get(0).getCi() : result.get(result.size() - 1).getM().getCi();
                if (ci < lastCid || lastCid == 0) lastCid = ci;
            }
        } catch (Exception ignored) {}

        return result;
    }

    private List<CommentTostResult> fetchMainChildFloorByLou() {
        List<CommentTostResult> result = null;
        try {
            String url = ServerInterfaceHelper.getInstance().get("myMainChildFloor");
            UrlBuilder builder = new UrlBuilder(url)
                    .addParam("userid", CryptoUtil.encryptWithDefaultKey(String.valueOf(UserInfoController.getInstance().getUserInfo().getUserID())))
                    .addParam("lou", 2);
            if (lastCid != 0) builder.addParam("lessthanid", lastCid);

            if (UserInfoController.getInstance().isLoggedIn()) {
                builder.addParam("userhash", UserInfoController.getInstance().getUserHashOrCredentials());
                builder.addParam("isself", 1);
            }
            builder.addParam("isencode", false).addAppVersion();

            String json = ApiRequest.getStringSync(builder.toString());
            Type type = new TypeToken<List<CommentTostResult>>() {}.getType();
            result = new Gson().fromJson(json, type);

            // Blocked items are removed after the cursor is taken, so filtering never moves the
            // paging position. On an empty page the last-entry lookup throws, the catch absorbs
            // it, and the empty list is returned.
            if (result != null) {
                int ci = mode == 2 ? result.get(result.size() - 1).getR().get(0).getCi() : result.get(result.size() - 1).getM().getCi();
                if (ci < lastCid || lastCid == 0) lastCid = ci;
                CommentLoader.removeBlockedItems(result, new CommentTostModel());
            }
        } catch (Exception ignored) {}

        return result;
    }

    private List<CommentTostResult> fetchReplyManage() {
        List<CommentTostResult> result = null;
        try {
            String url = ServerInterfaceHelper.getInstance().get("commentManageReplyNew");
            // Unlike the other two fetches, no userid, userhash or isencode parameter is added
            // here.
            UrlBuilder builder = new UrlBuilder(url, true);
            if (lastCid != 0) builder.addParam("lessthanid", lastCid);

            String json = ApiRequest.getStringSync(builder.toString());

            JSONObject object = new JSONObject(json);
            // The list is read from content.commentlist only when success is true; otherwise
            // result stays null and the cursor is left unchanged.
            if (object.optBoolean("success")) {
                String listJson = object.optJSONObject("content").optString("commentlist");
                Type type = new TypeToken<List<CommentTostResult>>() {}.getType();
                result = GsonUtils.fromJson(listJson, type);
            }

            if (result != null) {
                int ci = 0;
                // Walks back from the end until some entry yields a non-zero ci; in mode 2,
                // entries without replies are passed over, so if the last entry has none the one
                // before it sets the cursor.
                for (int i = result.size() - 1; i >= 0 && ci == 0; i--) {
                    CommentTostResult last = result.get(i);
                    if (mode != 2) ci = last.getM().getCi();
                    else if (last.getR() != null && !last.getR().isEmpty()) ci = last.getR().get(0).getCi();
                }
                // A ci of 0 never replaces the cursor, so a page with no usable entry leaves
                // paging where it was.
                if (ci != 0 && (ci < lastCid || lastCid == 0)) lastCid = ci;
                CommentLoader.removeBlockedItems(result, new CommentTostModel());

                // Entries with no replies are dropped after the cursor is computed, so paging
                // still continues from the server's last entry that has replies.
                List<CommentTostResult> emptyComments = new ArrayList<>();
                for (CommentTostResult tostResult : result) {
                    if (tostResult.getR() == null || tostResult.getR().isEmpty()) {
                        emptyComments.add(tostResult);
                    }
                }
                result.removeAll(emptyComments);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
