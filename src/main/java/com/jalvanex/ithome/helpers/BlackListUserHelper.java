/*
 * Keeps in-memory copies of the signed-in user's block list and of the ids of users who blocked
 * them, loaded from cache files and refreshed from the server, and answers blocked checks from
 * them. init fills both lists from their cache files, requests the block list asynchronously, and
 * downloads the be-blocked list on the calling thread if the last download is over two hours old.
 * All state lives in static fields that setList and setBeList replace wholesale, so readers see
 * null when a list is empty or the user is signed out.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.BlockUserList;
import com.jalvanex.ithome.entities.UserBeBlcokedListEntity;
import com.jalvanex.ithome.entities.UserInfoSimple;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CryptoUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.SettingsStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class BlackListUserHelper {

    /**
     * Ids decrypted from the server's be-blocked list; null when there are none.
     */
    private static List<Integer> userBeBlockedIdList;
    private static List<UserInfoSimple> blackUserList;
    private static List<String> blockUserNickList;
    private static List<Integer> blockUserIdList;
    /**
     * Set at the end of init; asynchronous refreshes are ignored until then.
     */
    private static boolean inited;
    /**
     * Limit reported by the server with the block list; 0 until a list is set.
     */
    private static int maxCount;

    /**
     * Staff and moderators see only their own blocks. Other users also treat as blocked anyone on
     * the be-blocked list, so id 42 is hidden for a regular user when it appears in either list.
     */
    public static boolean isBlocked(int userID) {
        boolean blocked = blockUserIdList != null && !blockUserIdList.isEmpty() && blockUserIdList.contains(userID);
        // Non-staff users also hide users who have blocked them
        if (!UserInfoController.getInstance().isAnyModeratorOrStaff()) {
            if (!blocked && (userBeBlockedIdList == null || userBeBlockedIdList.isEmpty() || !userBeBlockedIdList.contains(userID))) {
                return false;
            }
            blocked = true;
        }
        return blocked;
    }

    public static boolean isBlocked(String username) {
        return blockUserNickList != null && !blockUserNickList.isEmpty() && blockUserNickList.contains(username);
    }

    public static boolean isBeBlocked(int id) {
        return userBeBlockedIdList != null && !userBeBlockedIdList.isEmpty() && userBeBlockedIdList.contains(id);
    }

    /**
     * Returns the shared list itself, or null when none is loaded.
     */
    public static List<UserInfoSimple> getBlackUserList() {
        return blackUserList;
    }

    public static int getMaxCount() {
        return maxCount;
    }

    /**
     * Signing out clears both lists and maxCount. The cached block list is applied first, using a
     * limit of 10 when no server value is known yet; the asynchronous response later replaces it
     * and rewrites the cache.
     */
    public static void init(final Context context) {
        if (!UserInfoController.getInstance().isLoggedIn()) {
            setList(null, 0);
            setBeList(null);
            return;
        }

        String cachedBlockList = HttpUtils.fetchSafely(CachePaths.getBlacklistListPath(UserInfoController.getInstance().getUserInfo().getUserID()));
        if (!TextUtils.isEmpty(cachedBlockList)) {
            try {
                List<UserInfoSimple> blocks = new Gson().fromJson(cachedBlockList, new TypeToken<List<UserInfoSimple>>() {
                }.getType());
                setList(blocks, maxCount <= 0 ? 10 : maxCount);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        String url = ServerInterfaceHelper.getInstance().get("getBlockUserList") + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
        ApiRequest.getService().fetchBlockUserList(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Failures and empty bodies leave the cached list in place.
                if (response.isSuccessful() && response.body() != null) {
                    String result = response.body().toString();
                    if (!TextUtils.isEmpty(result)) {
                        BlockUserList blockUserList = new Gson().fromJson(result, BlockUserList.class);
                        saveBlackList(context, blockUserList.getContent(), blockUserList.getMaxcount());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });

        // The be-blocked cache is applied before the download. Because async is false here, that
        // download runs on the calling thread, so init waits for the fetch whenever a refresh is
        // due.
        String beBlackList = HttpUtils.fetchSafely(CachePaths.getBlacklistBeListPath(UserInfoController.getInstance().getUserInfo().getUserID()));
        if (!TextUtils.isEmpty(beBlackList)) {
            try {
                UserBeBlcokedListEntity userBeBlcokedListEntity = new Gson().fromJson(beBlackList, UserBeBlcokedListEntity.class);
                setBeList(userBeBlcokedListEntity.getContent());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        downloadUserBeBlockedList(context, false);
        // Marked only after the first synchronous attempt, so async calls made earlier are
        // dropped.
        inited = true;
    }
    /**
     * Refreshes at most once per two hours, that is 1000 * 60 * 60 * 2 = 7,200,000 ms since the
     * stored time. The timestamp is saved only after the fetch, parse and file save succeed, so a
     * failed attempt is retried on the next call. With async the work runs on the thread pool.
     */
    public static void downloadUserBeBlockedList(final Context context, boolean async) {

        if (async && !inited) {
            return;
        }

        if (!UserInfoController.getInstance().isLoggedIn()) {
            return;
        }

        long last = (long) SettingsStore.getValue("lastDownloadUserBeBlockedListTIme", 0L);
        long c = System.currentTimeMillis() - last;
        if (c > 1000 * 60 * 60 * 2) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        String path = CachePaths.getBlacklistBeListPath(UserInfoController.getInstance().getUserInfo().getUserID());
                        String url = ServerInterfaceHelper.getInstance().get("userBeBlockedList") + "?strUserId=" + CryptoUtils.encryptWithDefaultKey(String.valueOf(UserInfoController.getInstance().getUserInfo().getUserID()));
                        String beBlackList = HttpUtils.fetchWithTimeout(url, 10000);
                        // Any network or parse exception is caught and logged, leaving the stored
                        // timestamp unchanged.
                        UserBeBlcokedListEntity userBeBlcokedListEntity = new Gson().fromJson(beBlackList, UserBeBlcokedListEntity.class);
                        setBeList(userBeBlcokedListEntity.getContent());
                        HttpUtils.saveStringToFile(beBlackList, path);
                        SettingsStore.putValue("lastDownloadUserBeBlockedListTIme", System.currentTimeMillis());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            if (async) {
                ThreadPoolHelper.execute(runnable);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * Updates memory even when signed out, but writes the cache only for a signed-in user, to a
     * file keyed by their id.
     */
    public static void saveBlackList(Context context, List<UserInfoSimple> blocks, int maxcount) {
        setList(blocks, maxcount);
        if (UserInfoController.getInstance().isLoggedIn()) {
            String json = new Gson().toJson(blocks);
            HttpUtils.saveStringToFile(json, CachePaths.getBlacklistListPath(UserInfoController.getInstance().getUserInfo().getUserID()));
        }
    }

    /**
     * Rebuilds all three lists in step from the entries; null or empty input leaves them null and
     * only updates maxCount.
     */
    private static void setList(List<UserInfoSimple> blocks, int max) {
        blackUserList = null;
        blockUserNickList = null;
        blockUserIdList = null;
        maxCount = max;
        if (blocks != null && !blocks.isEmpty()) {
            blackUserList = new ArrayList<>();
            blockUserIdList = new ArrayList<>();
            blockUserNickList = new ArrayList<>();
            for (UserInfoSimple userInfoSimple : blocks) {
                blackUserList.add(userInfoSimple);
                blockUserIdList.add(userInfoSimple.getUuid());
                blockUserNickList.add(userInfoSimple.getNickname());
            }
        }
    }

    /**
     * Replaces the be-blocked ids; null or empty content leaves the list null, and entries that
     * fail to decrypt or parse are skipped.
     */
    private static void setBeList(List<String> content) {
        userBeBlockedIdList = null;
        if (content != null && !content.isEmpty()) {
            userBeBlockedIdList = new ArrayList<>();
            for (String id : content) {
                try {
                    // Each entry is an encrypted id; keep only its leading digits
                    byte[] t = CryptoUtils.hexToBytes(id);
                    byte[] s = CryptoUtils.decryptDes(t, "DES_KEY_PLACEHOLDER");
                    String decrypted = new String(s, "utf-8");
                    // index stays -1 for an all-digit string, which is parsed whole. A non-digit
                    // at position 0 leaves the string unchanged, so parseInt throws and the entry
                    // is skipped. For example, 12345 followed by letters is cut at index 5, giving
                    // 12345.
                    int index = -1;
                    for (int i = 0; i < decrypted.length(); i++) {
                        char c = decrypted.charAt(i);
                        if (!Character.isDigit(c)) {
                            index = i;
                            break;
                        }
                    }
                    if (index > 0 && index < decrypted.length()) {
                        decrypted = decrypted.substring(0, index);
                    }
                    int uuuid = Integer.parseInt(decrypted);
                    userBeBlockedIdList.add(uuuid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
