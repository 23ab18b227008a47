/*
 * Pages through one of three user-specific lists, chosen by the listType given at construction:
 * the user's own posts, own comments, or replies. The two public load methods run loadPage on
 * ThreadPoolHelper's pool and post its result to callback.onSuccess on the main thread; the result
 * is null when the request or parse fails. Each loader builds a URL from the encrypted user id and
 * the lastId cursor, fetches it, strips a showcomment( wrapper, parses the JSON with Gson, wraps
 * each record in a QuanManageEntity, and moves lastId to the last record's id.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.QMMyComment;
import com.jalvanex.ithome.entities.QuanManageEntity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.UrlBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the user's own posts, comments or replies. lastId is the paging cursor and is read
 * and advanced on pool threads, so loads on one instance run one at a time around it.
 */
public class QuanManageLoader {

    private Context context;
    /**
     * 0 loads posts, 1 comments and 2 replies; any other value makes every load return null.
     */
    private int listType = 0;
    /**
     * A value of 0 requests the first page; any other value is the lowest last-record id seen
     * since the last reset. A loader replaces it only when it is 0 or when the new id is lower, so
     * a page whose last id is higher leaves it unchanged.
     */
    private int lastId = 0;

    public QuanManageLoader(Context context, int listType2) {
        this.context = context;
        listType = listType2;
    }

    /**
     * With forceFromTop true, lastId is reset to 0 before the request and the first page is
     * reloaded; false continues from the cursor.
     */
    public void loadManageList(final boolean forceFromTop, final ResultCallback<List<QuanManageEntity>, Void> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                final List<QuanManageEntity> result = loadPage(forceFromTop);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Works like loadManageList(false) and continues from the current cursor.
     */
    public void loadManageListAsync(final ResultCallback<List<QuanManageEntity>, Void> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                final List<QuanManageEntity> result = loadPage(false);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /** One page of the list type; loads on one instance take turns, as they share the cursor. */
    private synchronized List<QuanManageEntity> loadPage(boolean fromTop) {
        // The reset happens inside the synchronized method, so a refresh cannot interleave with
        // another page load's cursor update.
        if (fromTop) {
            lastId = 0;
        }
        switch (listType) {
            case 0:
                return loadMyPosts();
            case 1:
                return loadMyComments();
            case 2:
                return loadReplies();
            default:
                return null;
        }
    }

    /**
     * Fetch exceptions propagate to the caller. A body wrapped as showcomment(...) loses its
     * 12-character prefix and, when present, its closing parenthesis, so for showcomment([{...}])
     * Gson receives [{...}].
     */
    private List<IthomeQuanItem> parseQuanItems(String url) throws Exception {
        String jsonStr = HttpUtils.fetchWithTimeout(url, 10000);
        Gson gson = new Gson();
        Type PostType = new TypeToken<List<IthomeQuanItem>>() {
        }.getType();
        if (jsonStr.startsWith("showcomment(")) {
            if (jsonStr.endsWith(")")) {
                jsonStr = jsonStr.substring(12, jsonStr.length() - 1);
            } else {
                jsonStr = jsonStr.substring(12);
            }
        }
        return gson.fromJson(jsonStr, PostType);
    }

    /**
     * Unwraps the body the same way as parseQuanItems but parses QMMyComment records.
     */
    private List<QMMyComment> parseComments(String url) throws Exception {
        String jsonStr = HttpUtils.fetchWithTimeout(url, 10000);
        Gson gson = new Gson();
        Type PostType = new TypeToken<List<QMMyComment>>() {
        }.getType();
        if (jsonStr.startsWith("showcomment(")) {
            if (jsonStr.endsWith(")")) {
                jsonStr = jsonStr.substring(12, jsonStr.length() - 1);
            } else {
                jsonStr = jsonStr.substring(12);
            }
        }
        return gson.fromJson(jsonStr, PostType);
    }

    /**
     * Requests the page of replies after lastId. If getUserInfo() returns null, calling getUserID
     * on it throws, and the outer catch turns that into a null result.
     */
    private List<QuanManageEntity> loadReplies() {
        List<QuanManageEntity> ret = null;
        try {
            String urlStr;
            urlStr = ServerInterfaceHelper.getInstance().get("quanManageReply");
            urlStr += "?userid=" + CryptoUtil.encryptWithDefaultKey(UserInfoController.getInstance().getUserInfo().getUserID() + "");
            // While the cursor is 0 the replymerid parameter is sent without a value; r adds the
            // current time in milliseconds to the query.
            if (lastId != 0) {
                urlStr += "&replymerid=" + lastId + "&r=" + System.currentTimeMillis();
            } else {
                urlStr += "&replymerid" + "&r=" + System.currentTimeMillis();
            }
            urlStr = new UrlBuilder(urlStr)
                    .addAppVersion()
                    .toString();
            List<QMMyComment> comments = parseComments(urlStr);
            if (comments == null) {
                return ret;
            } else {
                // Blocked comments are removed before wrapping, so the cursor comes from the last
                // comment left after filtering, not from the last one the server sent.
                QuanDataController.removeBlockedComments(comments);
                ret = new ArrayList<>();
                // A failure inside this block, such as a comment without M, keeps the entities
                // already added and leaves lastId unchanged; the partial list is still returned.
                try {
                    for (QMMyComment comment : comments) {
                        QuanManageEntity entity = new QuanManageEntity(1);
                        entity.setQMMyComment(comment);
                        ret.add(entity);
                    }

                    if (!ret.isEmpty()) {
                        // Example: with lastId 0, a page ending with ci 900 sets it to 900; a next
                        // page ending with 850 sets 850; one ending with 950 leaves 900. An empty
                        // page leaves lastId as it is, so the next call repeats the same request.
                        int newlastId = ret.get(ret.size() - 1).getQMMyComment().getM().getCi();
                        if (newlastId < lastId || lastId == 0) {
                            lastId = newlastId;
                        }
                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception ignored) {

        }
        return ret;
    }

    /**
     * Loads the user's own comments after lastId from quanManageMy, using rid as the cursor
     * parameter; the parsing, filtering and cursor rule match loadReplies.
     */
    private List<QuanManageEntity> loadMyComments() {
        List<QuanManageEntity> ret = null;
        try {
            String urlStr;
            urlStr = ServerInterfaceHelper.getInstance().get("quanManageMy");
            urlStr += "?userid=" + CryptoUtil.encryptWithDefaultKey(UserInfoController.getInstance().getUserInfo().getUserID() + "");
            if (lastId != 0) {
                urlStr += "&rid=" + lastId + "&r=" + System.currentTimeMillis();
            } else {
                urlStr += "&rid" + "&r=" + System.currentTimeMillis();
            }
            // Logged-in users also send userhash and isself=1; otherwise both parameters are left
            // out.
            if (UserInfoController.getInstance().isLoggedIn()) {
                urlStr += "&userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                urlStr += "&isself=1";
            }
            urlStr = new UrlBuilder(urlStr)
                    .addAppVersion()
                    .toString();
            List<QMMyComment> comments = parseComments(urlStr);
            if (comments == null) {
                return ret;
            } else {
                QuanDataController.removeBlockedComments(comments);
                ret = new ArrayList<>();
                try {
                    for (QMMyComment comment : comments) {
                        QuanManageEntity entity = new QuanManageEntity(1);
                        entity.setQMMyComment(comment);
                        ret.add(entity);
                    }

                    if (!ret.isEmpty()) {
                        int newlastId = ret.get(ret.size() - 1).getQMMyComment().getM().getCi();
                        if (newlastId < lastId || lastId == 0) {
                            lastId = newlastId;
                        }
                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception ignored) {

        }
        return ret;
    }

    /**
     * Computes the encrypted id once and sends it as both userid and logid. The cursor comes from
     * the last post's id under the same only-downward rule, and no blocked-item removal runs here.
     * Exceptions are printed, and one thrown after ret is created returns the entries added so
     * far.
     */
    private List<QuanManageEntity> loadMyPosts() {
        List<QuanManageEntity> ret = null;
        try {
            String uid = CryptoUtil.encryptWithDefaultKey(UserInfoController.getInstance().getUserInfo().getUserID() + "");
            String urlStr;
            urlStr = ServerInterfaceHelper.getInstance().get("quanManageMyPost");
            urlStr += "?userid=" + uid;
            urlStr += "&logid=" + uid;
            if (lastId != 0) {
                urlStr += "&pid=" + lastId + "&r=" + System.currentTimeMillis();
            } else {
                urlStr += "&pid" + "&r=" + System.currentTimeMillis();
            }
            if (UserInfoController.getInstance().isLoggedIn()) {
                urlStr += "&userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                urlStr += "&isself=1";
            }
            urlStr = new UrlBuilder(urlStr)
                    .addAppVersion()
                    .toString();
            List<IthomeQuanItem> posts = parseQuanItems(urlStr);
            if (posts != null) {
                ret = new ArrayList<>();
                for (IthomeQuanItem post : posts) {
                    // Type 0 marks a post entity filled through setIthomeQuanItem; the comment
                    // loaders use type 1 with setQMMyComment.
                    QuanManageEntity entity = new QuanManageEntity(0);
                    entity.setIthomeQuanItem(post);
                    ret.add(entity);
                }
                if (!ret.isEmpty()) {
                    int newlastId = ret.get(ret.size() - 1).getIthomeQuanItem().getId();
                    if (newlastId < lastId || lastId == 0) {
                        lastId = newlastId;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
