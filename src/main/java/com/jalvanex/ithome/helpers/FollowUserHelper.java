/*
 * Tracks which ordinary users and which IT accounts the signed-in user follows, keeping the IDs in
 * static in-memory lists mirrored to per-user cache files, and sends follow, unfollow and push
 * on/off requests whose success updates those lists and push tags. init loads the cached
 * IT-account list, then refreshes it from the server at most once per ten minutes and rewrites the
 * cache. IT-account requests use asynchronous Retrofit calls, while user requests run a blocking
 * HttpUtils request on ThreadPoolHelper and pass the outcome to HandlerUtils.post before calling
 * back. The lists are static, so the singleton and the static methods share one state, and the
 * setters store null instead of an empty list.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.FollowFansItem;
import com.jalvanex.ithome.entities.ITAccountEntity;
import com.jalvanex.ithome.push.PushHelper;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.utils.UrlBuilder;
import com.jalvanex.ithome.views.HandlerUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowUserHelper {

    /**
     * IDs of followed ordinary users, changed by setUserList, addUser and deleteUser and read by
     * isFollowed and hasFollow.
     */
    private static List<Integer> followUserIdList;
    /**
     * IDs of followed IT accounts, loaded and refreshed by init and changed by addITAccount and
     * deleteITAccount.
     */
    private static List<Integer> followITAccountIdList;


    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile FollowUserHelper INSTANCE;

    public static FollowUserHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (FollowUserHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FollowUserHelper();
                }
            }
        }
        return INSTANCE;
    }

    public boolean isFollowedITAccount(int accountId) {
        if (followITAccountIdList == null || followITAccountIdList.isEmpty()) {
            return false;
        }

        // The int argument is boxed, so contains compares by value.
        return followITAccountIdList.contains(accountId);
    }

    /**
     * Must run after login state is known: when logged out, both lists are cleared and nothing is
     * fetched.
     */
    public void init() {
        if (!UserInfoController.getInstance().isLoggedIn()) {
            setUserList(null);
            setITAccountList(null);
            return;
        }

        int userId = UserInfoController.getInstance().getUserInfo().getUserID();
        String json = HttpUtils.fetchSafely(CachePaths.getFollowedListPath(userId));
        Type type = new TypeToken<List<Integer>>(){}.getType();
        // If the cached JSON parses to null or an empty list, setITAccountList leaves the list
        // null.
        List<Integer> list = new Gson().fromJson(json,type);
        setITAccountList(list);
        // The timestamp is written only after a successful refresh, so a failed or unparsable
        // response is retried on the next init call.
        long lastDownTime = (long)SettingsStore.getValue("lastDownloadFollowUserListTime",0L);
        if (System.currentTimeMillis()-lastDownTime<600000){//10分钟刷新一次
            return;
        }

        try {
            // The endpoint from ServerInterfaceHelper has the DES-encrypted user ID appended
            // directly, with no parameter name.
            String url =  ServerInterfaceHelper.getInstance().get("itAccountFollowAllAccount")+ CryptoUtil.encryptDes(String.valueOf(userId),"KEY_HERE");
            ApiRequest.getService().getJson(url).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            JsonObject result = response.body();
                            // A missing "success" or "content" key throws here and is swallowed by
                            // the catch below, leaving the list and timestamp unchanged.
                            boolean success = result.get("success").getAsBoolean();
                            if (success) {
                                JsonObject content = result.getAsJsonObject("content");
                                JsonArray array = content.getAsJsonArray("followuserlist");
                                Type type = new TypeToken<List<ITAccountEntity>>(){}.getType();
                                List<ITAccountEntity> followUsers = GsonUtils.fromJson(array.toString(),type);
                                if (followUsers != null) {
                                    saveFollowITList(followUsers);
                                    SettingsStore.putValue("lastDownloadFollowUserListTime",System.currentTimeMillis());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Logger.logError("","");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Maps each entity to its account ID, stores the IDs and rewrites the cache file for the
     * current user.
     */
    private static void saveFollowITList(List<ITAccountEntity> list) {
        if (list == null) {
            return;
        }

        List<Integer> followITAccountIdList = new ArrayList<>();
        for (ITAccountEntity user : list) {
            followITAccountIdList.add(user.getAccountId());
        }

        setITAccountList(followITAccountIdList);
        // The local list shadows the field, hence the class qualifier; what is written is the copy
        // kept by setITAccountList.
        HttpUtils.saveStringToFile(GsonUtils.toJson(FollowUserHelper.followITAccountIdList), CachePaths.getFollowedListPath(UserInfoController.getInstance().getUserInfo().getUserID()));
    }

    /**
     * Copies the input into a new list so later changes to the caller's list do not leak in; null
     * or empty input leaves the field null.
     */
    private static void setITAccountList(List<Integer> list) {
        followITAccountIdList = null;
        if (list == null || list.isEmpty()) {
            return;
        }

        followITAccountIdList = new ArrayList<>();
        followITAccountIdList.addAll(list);
    }

    /**
     * Appends without checking for an existing entry, then rewrites the whole cache file.
     */
    static void addITAccount(int accountId ){
        if(followITAccountIdList==null){
            followITAccountIdList = new ArrayList<>();
        }
        followITAccountIdList.add(accountId);
        HttpUtils.saveStringToFile(GsonUtils.toJson(followITAccountIdList), CachePaths.getFollowedListPath(UserInfoController.getInstance().getUserInfo().getUserID()));
    }

    static void deleteITAccount(int accountId){
        if(followITAccountIdList==null)return;

        if (followITAccountIdList.contains(accountId)) {
            // The cast selects remove(Object), which removes by value; with an int, accountId 5
            // would remove the element at index 5.
            followITAccountIdList.remove((Integer)accountId);
        }

        HttpUtils.saveStringToFile(GsonUtils.toJson(followITAccountIdList), CachePaths.getFollowedListPath(UserInfoController.getInstance().getUserInfo().getUserID()));
    }

    /**
     * Builds a single tag such as "followmp_42" for account 42 and passes show through to
     * PushHelper.updateTags.
     */
    static void setFollowITPushTag(Context context, int accountId,boolean show){
        List<String> followUserTag=new ArrayList<>();
        followUserTag.add("followmp_"+accountId);
        PushHelper.updateTags(context,followUserTag,show);
    }

    /**
     * Picks the delete or add endpoint, sends accountid, and on a successful response updates the
     * local list and, on follow, may offer to turn on push.
     */
    public void addDeleteFollowIT(final Context context, final boolean delete, final int accountId, final ResultCallback<String,String> callback){
        String path = delete?ServerInterfaceHelper.getInstance().get("itAccountFollowDelete"):ServerInterfaceHelper.getInstance().get("itAccountFollowAdd");
        String urlBuilder = new UrlBuilder(path,true).addParam("accountid",accountId).toString();
        ApiRequest.getService().getJson(urlBuilder).enqueue(new Callback<JsonObject>() {
            // Held on the callback object so onFailure can report the default unknown-error text
            // when no server message arrived.
            String msg = "出现未知错误";

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                boolean res = false;
                if (response.isSuccessful() && response.body() != null) {
                    String result = response.body().toString();
                    try {
                        JSONObject jo=new JSONObject(result);
                        res=jo.optBoolean("success");
                        // optString yields an empty string when "message" is absent, so a
                        // successful response may pass an empty message on.
                        msg=jo.optString("message");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                {
                    // res stays false for an unsuccessful HTTP status, an empty body or unparsable
                    // JSON, which all end in onError.
                    if(res){
                        if(delete){
                            deleteITAccount(accountId);
                            // Unfollowing also unsubscribes the account's push tag.
                            setFollowITPushTag(context, accountId, false);
                        }else {
                            addITAccount(accountId);
                            // Defaults to true, so the prompt appears after every follow until the
                            // user picks the neutral button, which stores false.
                            boolean tip = (boolean) SharePrefUtils.getPreference("itAccountOpenPushTip", true);
                            if (tip) {
                                CommonUtils.createAlertDialogBuilder(context).setMessage("当作者发布新文章时是否接收推送？")
                                        .setPositiveButton("接收推送", (dialog, which) -> {
                                            FollowUserHelper.openCloseITAccountPush(context, true, accountId, new ResultCallback<String, String>() {
                                                @Override
                                                public void onError(String s) {
                                                    // The push request finishes later, so the toast is
                                                    // shown only if the activity behind context is still
                                                    // alive.
                                                    if (com.blankj.utilcode.util.ActivityUtils.isActivityAlive(context)) {
                                                        ToastHelper.showShort(s);
                                                    }
                                                }

                                                @Override
                                                public void onSuccess(String s) {

                                                }
                                            });
                                        })
                                        .setNegativeButton("不推送", (dialog, which) -> {

                                        })
                                        .setNeutralButton("不再提示我", (dialog, which) -> {
                                            SharePrefUtils.putPreference("itAccountOpenPushTip", false);
                                        })
                                        .create().show();
                            }


                        }
                        // Runs after the list update and after the dialog is shown, so the caller
                        // sees the new state.
                        if(callback!=null) callback.onSuccess(msg);
                    }else if(callback!=null){
                        callback.onError(msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if(callback!=null){
                    callback.onError(msg);
                }
            }
        });
    }

    /**
     * Posts accountId and the push flag, and on success sets the account's push tag to match open;
     * it is static so the dialog handler can call it.
     */
    public static void openCloseITAccountPush(final Context context, final boolean open, final int accountId, final ResultCallback<String,String> callback){
        try {
            String path = ServerInterfaceHelper.getInstance().get("itAccountOpenPush");
            String urlBuilder = new UrlBuilder(path,true)
                    .addParam("accountId",accountId)
                    .addParam("push",open).toString();
            ApiRequest.getService().postJson(urlBuilder).enqueue(new Callback<JsonObject>() {
                // Each call creates a new callback, so res and msg start fresh and onFailure
                // reports the default text.
                boolean res = false;
                String msg = "出现未知错误";
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        String result = response.body().toString();

                        try {
                            JSONObject jo = new JSONObject(result);
                            res = jo.optBoolean("success");
                            msg = jo.optString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (res) {
                        setFollowITPushTag(context, accountId, open);
                        if(callback!=null){
                            callback.onSuccess(msg);
                        }
                    }else {
                        if(callback!=null){
                            callback.onError(msg);
                        }
                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if(callback!=null){
                        callback.onError(msg);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static boolean isFollowed(int userId) {
        if (followUserIdList == null || followUserIdList.isEmpty()) {
            return false;
        }

        return followUserIdList.contains(userId);
    }

    /**
     * True only when at least one followed user is held.
     */
    public static boolean hasFollow() {
        return followUserIdList != null && !followUserIdList.isEmpty();
    }

    /**
     * Unlike saveFollowITList, an empty input returns early and keeps the previous list and cache
     * file untouched.
     */
    private static void saveFollowList(Context context, List<FollowFansItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        List<Integer> followUserIdList = new ArrayList<>();
        for (FollowFansItem user : list) {
            followUserIdList.add(user.getUserid());
        }

        setUserList(followUserIdList);
        // The user list is cached at the context-based follow-list path, separate from the
        // IT-account cache.
        HttpUtils.saveStringToFile(new Gson().toJson(FollowUserHelper.followUserIdList), CachePaths.getFollowListPath(context, UserInfoController.getInstance().getUserInfo().getUserID()));
    }

    private static void setUserList(List<Integer> list) {
        followUserIdList = null;
        if (list == null || list.isEmpty()) {
            return;
        }

        followUserIdList = new ArrayList<>();
        followUserIdList.addAll(list);
    }

    private static void addUser(Context context, int userId) {
        if (followUserIdList == null) {
            followUserIdList = new ArrayList<>();
        }
        followUserIdList.add(userId);

        HttpUtils.saveStringToFile(new Gson().toJson(followUserIdList), CachePaths.getFollowListPath(context, UserInfoController.getInstance().getUserInfo().getUserID()));
    }

    private static void deleteUser(Context context, int userId) {
        if (followUserIdList == null) {
            return;
        }
        if (followUserIdList.contains(userId)) {
            // The Integer cast removes by value, not by index, as in deleteITAccount.
            followUserIdList.remove((Integer) userId);
        }
        HttpUtils.saveStringToFile(new Gson().toJson(followUserIdList), CachePaths.getFollowListPath(context, UserInfoController.getInstance().getUserInfo().getUserID()));
    }

    /**
     * Builds a tag such as "followuser_7" for user 7.
     */
    private static void setFollowPushTag(Context context, int friendId, boolean show){
        List<String> followUserTag=new ArrayList<>();
        followUserTag.add("followuser_"+friendId);
        PushHelper.updateTags(context,followUserTag,show);
    }

    /**
     * Runs the lookup on a pool thread with a 10 000 ms timeout and reads content.isf when the
     * server reports success.
     */
    public static void getUserIsFollow(final int userId, final ResultCallback callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                boolean followed = false;
                try {
                    // The user hash or credentials and the friend ID go in the query string.
                    String url = ServerInterfaceHelper.getInstance().get("userIsFollow") + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials() + "&friendId=" + userId;
                    HttpUtils.HttpRequest request = HttpUtils.newRequest(url, 10 * 1000);
                    request.setMode(HttpUtils.MODE_DYNAMIC);
                    HttpUtils.HttpResult result = request.send();
                    if (result.isSuccess() && result.responseCode == 200) {
                        JSONObject jo = new JSONObject(result.content);

                        success = jo.getBoolean("success");
                        if (success) {
                            jo = jo.getJSONObject("content");
                            followed = jo.getBoolean("isf");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into final locals so the posted Runnable can capture them.
                final boolean succ = success;
                final boolean isfollow = followed;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            if (succ) {
                                callback.onSuccess(isfollow);
                            } else {
                                callback.onError("出现未知错误");
                            }
                    }
                });
            }
        });
    }

    /**
     * Sends the follow or unfollow request off the caller's thread, then applies the change to the
     * local list.
     */
    public static void addDeleteFollow(final Context context, final boolean delete, final int userId, final ResultCallback callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String innerSC;
                if (delete) {
                    innerSC = ServerInterfaceHelper.getInstance().get("userDeleteFollow");
                } else {
                    innerSC = ServerInterfaceHelper.getInstance().get("userAddFollow");
                }
                String url = innerSC + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                url = url + "&friendId=" + userId;
                boolean success = false;
                String msg = "出现未知错误";
                try {
                    HttpUtils.HttpRequest request = HttpUtils.newRequest(url, 10 * 1000);
                    request.setMode(HttpUtils.MODE_DYNAMIC);
                    HttpUtils.HttpResult result = request.send();
                    if (result.isSuccess() && result.responseCode == 200) {
                        JSONObject jo = new JSONObject(result.content);
                        success = jo.optBoolean("success");
                        msg = jo.optString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean res = success;
                final String message = msg;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        {
                            if (res) {
                                // The callback runs before addUser or deleteUser, so a callback
                                // that calls isFollowed still sees the old state.
                                if (callback != null) callback.onSuccess(message);
                                if (delete) {
                                    deleteUser(context, userId);
                                    // Only unfollowing touches the push tag; following leaves it
                                    // as it was.
                                    setFollowPushTag(context,userId,false);
                                } else {
                                    addUser(context, userId);
                                }
                            } else if (callback != null) {
                                callback.onError(message);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns push for a followed user on or off through separate endpoints and sets the user's tag
     * to match push.
     */
    public static void openClosePush(final Context context, final boolean push, final int userId, final ResultCallback callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String innerSC;
                if (push) {
                    innerSC = ServerInterfaceHelper.getInstance().get("userFollowPushOpen");
                } else {
                    innerSC = ServerInterfaceHelper.getInstance().get("userFollowPushClose");
                }
                String url = innerSC + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                url = url + "&friendId=" + userId;
                boolean success = false;
                String msg = "出现未知错误";
                try {
                    HttpUtils.HttpRequest request = HttpUtils.newRequest(url, 10 * 1000);
                    request.setMode(HttpUtils.MODE_DYNAMIC);
                    HttpUtils.HttpResult result = request.send();
                    if (result.isSuccess() && result.responseCode == 200) {
                        JSONObject jo = new JSONObject(result.content);
                        success = jo.optBoolean("success");
                        msg = jo.optString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean res = success;
                final String message = msg;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both the callback and the tag update sit inside this null check, so a
                        // null callback also skips the tag change.
                        if (callback != null) {
                            if (res) {
                                callback.onSuccess(message);
                                setFollowPushTag(context,userId,push);
                            } else {
                                callback.onError(message);
                            }
                        }
                    }
                });
            }
        });
    }

}
