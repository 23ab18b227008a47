/*
 * Builds path strings for cached and stored data, each under the app's cache directory or files
 * directory and keyed by ids, counters or fixed names. Methods that take a Context use it for the
 * base directory, and the others use the Application returned by Utils.getApp(). Some methods
 * create the parent folder with mkdirs before returning, while the rest only join strings. Callers
 * writing to those paths must make sure the parent exists. The system may delete files in
 * getCacheDir() when space runs low, whereas getFilesDir() keeps them until the app's data is
 * cleared.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public class CachePaths {

    /**
     * Nlis缓存路径
     * @param context Context
     * @param lastID Last nlid
     * @return 缓存路径
     */
    public static String getNlisCachePath(Context context, int lastID) {
        // For lastID 42 this gives <cache>/nlis/42. getNlisCachePathForId below builds the
        // identical string, so both names point to the same file.
        return context.getCacheDir() + File.separator + "nlis" + File.separator + lastID;
    }

    /**
     * Sli缓存路径
     * @param context Context
     * @param lastID lastID
     * @return 缓存路径
     */
    public static String getSliCachePath(Context context, int lastID) {
        // This is the same layout under sli, and getSliCachePathForId returns the identical path.
        return context.getCacheDir() + File.separator + "sli" + File.separator + lastID;
    }

    /**
     * Nlis缓存路径
     * @param context Context
     * @param lastID lastID
     * @return 缓存路径
     */
    public static String getNlisCachePathForId(Context context, int lastID) {
        return context.getCacheDir() + File.separator + "nlis" + File.separator + lastID;
    }

    /**
     * Sli缓存路径
     * @param context Context
     * @param lastID lastID
     * @return 缓存路径
     */
    public static String getSliCachePathForId(Context context, int lastID) {
        return context.getCacheDir() + File.separator + "sli" + File.separator + lastID;
    }



    public static String getNlisQuanCategoryPath(Context context) {
        return context.getCacheDir() + File.separator + "nlis" + File.separator + "quan_category";
    }


    public static String getNlisQuan03Path(Context context) {
        return context.getCacheDir() + File.separator + "nlis" + File.separator + "quan_0_3";
    }

    public static String getPushListPath(Context context, int lastId, int receiveCommentsCount, int receiveMentionsCount) {
        // Every argument is part of the name, so each combination is a distinct file. For example,
        // (10, 2, 0) gives <cache>/pushList/push10-2-0, and a change in either count leads to
        // another file.
        return context.getCacheDir() + File.separator + "pushList" + File.separator + ("push" + lastId + "-" + receiveCommentsCount + "-" + receiveMentionsCount);
    }

    public static String getDailyNewsPath(Context context, int lastId, int mlNid, int dateNid) {
        return context.getCacheDir() + File.separator + "dailyNews" + File.separator + ("news" + lastId + "-" + mlNid + "-" + dateNid);
    }

    public static String getEventsPath(Context context, int limit, int lastId) {
        return context.getCacheDir() + File.separator + "events" + File.separator + ("events" + limit + "-" + lastId);
    }

    public static String getReadHistoryPath(Context context, int limit, int page1, int page2) {
        // Follows the same pattern: limit 20 with pages 1 and 2 gives
        // <cache>/readHistories/readHistory20-1-2.
        return context.getCacheDir() + File.separator + "readHistories" + File.separator + ("readHistory" + limit + "-" + page1 + "-" + page2);
    }

    public static String getSmsCountryCodeListPath(Context context) {
        // This file sits in the readHistories folder alongside the read-history pages.
        return context.getCacheDir() + File.separator + "readHistories" + File.separator + "smsCountryCodeList";
    }

    public static String getLiveUploadImagePath(Context context, long timestamp) {
        // Creates <cache>/liveUploadImg if it is absent, then names the file by timestamp. Two
        // calls with the same timestamp return the same .jpg path.
        String pathCache = context.getCacheDir() + File.separator + "liveUploadImg" + File.separator;
        File file = new File(pathCache);
        if (!file.exists()) {
            file.mkdirs();
        }
        return pathCache + timestamp + ".jpg";
    }

    public static String getLiaDataPath(Context context) {
        // Resolves to a files subfolder inside getFilesDir(), that is <files>/files/lia.dat.
        // getActrickPath and getActrickUPath share this folder.
        String path = context.getFilesDir() + File.separator + "files" + File.separator;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + "lia.dat";
    }

    public static String getCacheFilePath(Context context, String filename) {
        // Joins with a literal '/', which is the separator on Android, and creates no folder.
        return context.getCacheDir() + "/" + filename;
    }

    public static String getBlacklistListPath(int userId) {
        // These methods take no Context; the base directory comes from Utils.getApp().
        File file = new File(Utils.getApp().getFilesDir() + File.separator + "blacklist" + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        // File drops the trailing separator from its path, so appending File.separator gives
        // exactly one. The result is <files>/blacklist/list_7 here and <files>/blacklist/beList_7
        // in getBlacklistBeListPath.
        return file.getPath() + File.separator + "list_" + userId ;
    }

    public static String getBlacklistBeListPath(int userId) {
        File file = new File(Utils.getApp().getFilesDir() + File.separator + "blacklist" + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath() + File.separator + "beList_" + userId ;
    }

    public static String getFollowListPath(Context context, int userId) {
        // This path is cache-based and created without mkdirs, unlike the blacklist paths in
        // getFilesDir().
        return context.getCacheDir() + File.separator + "followlist" + File.separator + "list_" + userId;
    }

    public static String getCheckInUserPath(Context context, int userId) {
        return context.getCacheDir() + File.separator + "checkInDataCache" + File.separator + "user_" + userId;
    }

    public static String getGuideImageDir(Context context) {
        File file = new File(context.getCacheDir() + File.separator + "guideImg" + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Returns the folder itself, not a file inside it.
        return file.getAbsolutePath();
    }


    public static String getActrickPath(Context context) {
        String path = context.getFilesDir() + File.separator + "files" + File.separator;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + "actrick.dat";
    }

    public static String getActrickUPath(Context context) {
        String path = context.getFilesDir() + File.separator + "files" + File.separator;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + "actricku.dat";
    }

    public static String getAllAppToolsPath(Context context) {
        return context.getCacheDir() + File.separator + "apptools_all.json";
    }

    public static String getBottomNavPath() {
        return Utils.getApp().getFilesDir() + File.separator + "bottom_nav.json";
    }

    public static String getRecentAppToolsPath(Context context) {
        return context.getCacheDir() + File.separator + "apptools_recent.json";
    }

    public static String getSharePlatformSortPath() {
        return Utils.getApp().getCacheDir() + File.separator + "shareplatform_sort.json";
    }

    public static String getAuthLoginInfoPath() {
        return Utils.getApp().getFilesDir() + File.separator + "authLoginInfo";
    }

    public static String getUserInfoDataPath(Context context) {
        return context.getFilesDir() + File.separator + "userinfodata";
    }

    public static String getNlfcidPath() {
        return Utils.getApp().getCacheDir() + File.separator + "nlfcid";
    }

    public static String getPostListDislikePath() {
        return Utils.getApp().getFilesDir() + File.separator + "postListDislike";
    }

    public static String getAppSettingPath(int userId) {
        File file = new File(Utils.getApp().getFilesDir() + File.separator + "appsetting" + File.separator);

        if (!file.exists()) {
            file.mkdirs();
        }

        // Per-user settings live in getFilesDir(), so user 7 maps to
        // <files>/appsetting/user_7.json.
        return file.getAbsolutePath() + File.separator + "user_" + userId + ".json";
    }


    public static String getSliFilePathByName(String file) {
        File parent = new File(Utils.getApp().getCacheDir() + File.separator + "sli" + File.separator);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // Names a file in the same sli cache folder that getSliCachePath uses for numeric ids.
        return parent.getAbsolutePath() + File.separator + file;
    }


    public static String getFollowedListPath(int userId) {
        File file = new File(Utils.getApp().getFilesDir() + File.separator + "itAccount" + File.separator);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator +"followedList_userId_" + userId +".json";
    }

    public static String getDeviceUserIdListPath() {
        return Utils.getApp().getFilesDir() + File.separator +"deviceUserIdList.json";
    }

}
