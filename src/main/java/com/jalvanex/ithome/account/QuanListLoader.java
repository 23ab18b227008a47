/*
 * Fetches community post lists and a category description from server endpoints on
 * ThreadPoolHelper's pool, parses the JSON with Gson, and hands the result to a ResultCallback on
 * the main thread. loadQuanList builds a first-page URL from type and categoryId, drops items
 * without C, tags each kept item with a row type, inserts a divider after the leading marked
 * items, then removes blocked and filtered entries. loadHotQuanList builds a later-page URL that
 * carries the orderTime cursor and removes only blocked entries. Both list loaders report only
 * through onSuccess, so a request or parse failure reaches the caller as a null list; only
 * loadQuanListDesc calls onError.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.QuanListDescEntity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QuanListLoader {

    /**
     * Bound to the main looper, so the callbacks posted by loadQuanList and loadHotQuanList run on
     * the UI thread while the fetching runs on pool threads.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Types 0, 1, 3 and 5 build the URL from categoryId; types 10 to 13 leave it out of the URL
     * and query category 18. For categoryId "5" and type 1, the URL becomes the quanPostList base
     * plus ?categoryid=5&type=1&orderTime&visistCount&pageLength&appver= followed by the app
     * version.
     */
    public static void loadQuanList(final Context context, final int type, final String categoryId, final ResultCallback<List<IthomeQuanItem>, Void> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                List<IthomeQuanItem> mData = null;
                // Set for types 10 to 13; it makes every kept item get row type 7 instead of 4.
                boolean isJijie = false;
                try {
                    String url = "";
                    // A type that matches no case leaves url empty.
                    switch (type) {
                        case 5:
                        case 1:
                        case 0:
                        case 3:
                            // Integer.valueOf throws on a non-numeric categoryId, and the catch
                            // below then leaves mData null. Category 23 also sends the encrypted
                            // user id, using "0" when no user info is loaded.
                            if (Integer.valueOf(categoryId) != 23) {
                                url = ServerInterfaceHelper.getInstance().get("quanPostList") + "?categoryid=" + categoryId + "&type=" + type + "&orderTime&visistCount&pageLength";
                            } else {
                                String uid = "0";
                                if (UserInfoController.getInstance().getUserInfo() != null) {
                                    uid = "" + UserInfoController.getInstance().getUserInfo().getUserID();
                                }
                                url = ServerInterfaceHelper.getInstance().get("quanPostList") + "?userid=" + CryptoUtil.encryptWithDefaultKey(uid) + "&categoryid=" + categoryId + "&type=" + type + "&orderTime&visistCount&pageLength";
                            }

                            url += "&appver=" + CommonUtils.getVersionNumber(context);
                            break;
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            isJijie = true;
                            // Type 10 adds no classid, while types 11, 12 and 13 add classid 30,
                            // 31 and 32.
                            url = ServerInterfaceHelper.getInstance().get("quanPostList") + "?categoryid=18&type=0&orderTime&visistCount&pageLength&userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                            if (type == 11) {
                                url += "&classid=30";
                            } else if (type == 12) {
                                url += "&classid=31";
                            } else if (type == 13) {
                                url += "&classid=32";
                            }
                            url += "&appver=" + CommonUtils.getVersionNumber(context);
                            break;
                    }

                    // Any exception from the fetch or the parse jumps to the catch while mData is
                    // still null.
                    String result = HttpUtils.fetchWithTimeout(url, 10000);


                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds IthomeQuanItem objects rather than untyped maps.
                    Type listType = new TypeToken<List<IthomeQuanItem>>() {
                    }.getType();
                    // Gson returns null for null or empty input; no list is built then, and the
                    // callback gets null.
                    List<IthomeQuanItem> returnedList = gson.fromJson(result, listType);

                    if (returnedList != null) {
                        mData = new ArrayList<>();
                        for (int i = 0; i < returnedList.size(); ++i) {

                            IthomeQuanItem item = returnedList.get(i);
                            // Dropping these items here means every item in mData has a non-null
                            // C.
                            if (item.getC() == null) {
                                continue;
                            }

                            // In category "0" the marked items are skipped here, so
                            // insertPinnedDivider finds none and no divider is added for that
                            // category.
                            if (TextUtils.equals(categoryId, "0") && item.getC().contains("置顶")) {
                                continue;
                            }

                            // Row type 4 marks ordinary lists and 7 marks types 10 to 13; the
                            // divider added next uses 6.
                            item.setItemType(isJijie ? 7 : 4);
                            mData.add(item);
                        }

                        // Runs before the blocked and filtered removals, so it counts marked items
                        // in the list as the server sent it, less the items without C.
                        insertPinnedDivider(mData);

                        QuanDataController.removeBlockedItems(mData);
                        QuanDataController.removeFilteredItems(mData);
                    }

                } catch (Exception e) {

                }

                // Copied to a final local so the posted Runnable can capture it. It may be null or
                // a list, and this method calls only onSuccess, never onError.
                final List<IthomeQuanItem> data = mData;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }
                });

            }
        });
    }

    /**
     * Counts the items whose C contains the marker text. When some but not all items carry it, one
     * item of type 6 with the dividing-line flag goes in at index zhidingNum, and the method
     * returns whether it inserted one. The divider lands right after the first zhidingNum items,
     * so it separates the marked group only when those items lead the list. With 10 items of which
     * 3 are marked, the divider goes in at index 3 and the list grows to 11; with all 10 marked,
     * or none, nothing is added.
     */
    private static boolean insertPinnedDivider(List<IthomeQuanItem> mData) {
        int zhidingNum = 0;
        boolean hasZhiding = false;
        for (int i = 0; i < mData.size(); ++i) {
            IthomeQuanItem item = mData.get(i);
            if (item.getC() != null && item.getC().contains("置顶")) {
                zhidingNum++;
            }
        }

        if (zhidingNum > 0 && mData.size() > zhidingNum) {
            IthomeQuanItem dividerItem = new IthomeQuanItem();
            dividerItem.setItemType(6);
            dividerItem.setZhidingDividingLine(true);

            mData.add(zhidingNum, dividerItem);
            hasZhiding = true;
        }
        return hasZhiding;
    }

    /**
     * Loads a later page of the same lists, sending orderTime as the cursor. Type 3 puts the value
     * in visistCount, types 0, 1 and 5 put it in orderTime, and types 10 to 13 send it as
     * orderTime with type=0 and the given categoryId instead of 18. Unlike loadQuanList, no type
     * adds appver, items without C are kept, no divider is inserted, and only blocked items are
     * removed.
     */
    public static void loadHotQuanList(final Context context, final int type, final String categoryId, final long orderTime, final ResultCallback<List<IthomeQuanItem>, Void> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                List<IthomeQuanItem> mData = null;
                boolean isJijie = false;
                try {
                    String url = "";
                    switch (type) {
                        case 3:
                            // type 3 pages by visit count instead of order time
                            if (Integer.valueOf(categoryId) != 23) {
                                url = ServerInterfaceHelper.getInstance().get("quanHotLoadMore") + "?categoryid=" + categoryId + "&type=" + type + "&orderTime&visistCount=" + orderTime + "&pageLength";
                            } else {
                                String uid = "0";
                                if (UserInfoController.getInstance().getUserInfo() != null) {
                                    uid = "" + UserInfoController.getInstance().getUserInfo().getUserID();
                                }
                                url = ServerInterfaceHelper.getInstance().get("quanHotLoadMore") + "?userid=" + CryptoUtil.encryptWithDefaultKey(uid) + "&categoryid=" + categoryId + "&type=" + type + "&orderTime&visistCount=" + orderTime + "&pageLength";
                            }
                            break;
                        case 5:
                        case 1:
                        case 0:
                            // Category 23 is split off the same way as in the type 3 case, and a
                            // non-numeric categoryId again ends with a null list.
                            if (Integer.valueOf(categoryId) != 23) {
                                url = ServerInterfaceHelper.getInstance().get("quanHotLoadMore") + "?categoryid=" + categoryId + "&type=" + type + "&orderTime=" + orderTime + "&visistCount&pageLength";
                            } else {
                                String uid = "0";
                                if (UserInfoController.getInstance().getUserInfo() != null) {
                                    uid = "" + UserInfoController.getInstance().getUserInfo().getUserID();
                                }
                                url = ServerInterfaceHelper.getInstance().get("quanHotLoadMore") + "?userid=" + CryptoUtil.encryptWithDefaultKey(uid) + "&categoryid=" + categoryId + "&type=" + type + "&orderTime=" + orderTime + "&visistCount&pageLength";
                            }
                            break;
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            isJijie = true;
                            url = ServerInterfaceHelper.getInstance().get("quanHotLoadMore") + "?categoryid=" + categoryId + "&type=0&orderTime=" + orderTime + "&visistCount&pageLength&userhash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                            if (type == 11) {
                                url += "&classid=30";
                            } else if (type == 12) {
                                url += "&classid=31";
                            } else if (type == 13) {
                                url += "&classid=32";
                            }
                            break;
                    }

                    String result = HttpUtils.fetchWithTimeout(url, 10000);

                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<IthomeQuanItem>>() {
                    }.getType();
                    List<IthomeQuanItem> returnedList = gson.fromJson(result, listType);

                    if (returnedList != null) {
                        mData = new ArrayList<>();
                        for (int i = 0; i < returnedList.size(); ++i) {
                            IthomeQuanItem item = returnedList.get(i);
                            // Every returned item is tagged, including items whose C is null,
                            // because this path skips none of them.
                            item.setItemType(isJijie ? 7 : 4);
                            mData.add(item);
                        }

                        QuanDataController.removeBlockedItems(mData);
                    }
                } catch (Exception e) {

                }

                final List<IthomeQuanItem> data = mData;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reports onSuccess only when the JSON parsed and the entity's name is non-empty. A failed
     * fetch, bad JSON or a blank name all go to onError with null, and a thrown exception is
     * printed but not passed on.
     */
    public static void loadQuanListDesc(final int categoryId, final ResultCallback<QuanListDescEntity, Void> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                QuanListDescEntity result = null;
                try {
                    String json = HttpUtils.fetchWithTimeout(ServerInterfaceHelper.getInstance().get("quanListDesc") + "?categoryid=" + categoryId, 10000);
                    Gson g = new Gson();
                    result = g.fromJson(json, QuanListDescEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final QuanListDescEntity entity = result;
                // A new main-looper Handler here does the same job as the static mainHandler.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (entity != null && !TextUtils.isEmpty(entity.getName())) {
                                callback.onSuccess(entity);
                            } else {
                                callback.onError(null);
                            }
                        }
                    }
                });
            }
        });
    }

}
