/*
 * Keeps a logged-in user's app settings (news filter keywords, their on/off switches and the news
 * column order) in step between the server, a per-user JSON cache file and the local keyword and
 * column helpers. download fetches the settings, rewrites the cache when it is missing or its add
 * time differs, keeps a JSON copy in cloudJsonObject, applies it locally and may then call upload.
 * setFilterKeyword, setFilterKeywordApply and setNewsColumn patch cloudJsonObject from local state
 * and rewrite the cache, and do nothing until a download has filled it. upload posts the "setting"
 * value read from the cache file, or builds one from local state when the file is empty.
 */
package com.jalvanex.ithome.helpers;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonObject;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.ApiItemMsg;
import com.jalvanex.ithome.entities.AppSettingEntity;
import com.jalvanex.ithome.entities.AppSettingGetEntity;
import com.jalvanex.ithome.entities.AppSettingPostEntity;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.UrlBuilder;
import com.jalvanex.ithome.utils.CachePaths;
import com.tencent.bugly.crashreport.CrashReport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class AppSettingHelper {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile AppSettingHelper INSTANCE = null;
    /**
     * JSON copy of the last downloaded settings; null until a download succeeds, after which the
     * three set methods edit it in place and write it back to the cache file.
     */
    private JSONObject cloudJsonObject;
    /**
     * When true, the next saveUserNewsColumn resets the columns even if the server order matches
     * the saved one; it is cleared only there, so it stays set while the server returns no
     * columns.
     */
    private boolean mSwitchAccount = false;

    public static AppSettingHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (AppSettingHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppSettingHelper();
                }
            }
        }
        return INSTANCE;
    }

    public void init() {
        // Without a login nothing is fetched, so cloudJsonObject stays null and the set methods
        // remain no-ops.
        if (!UserInfoController.getInstance().isLoggedIn()) {
            return;
        }
        download(null);
    }

    /**
     * The callback may be null and receives only the filter keywords; a network failure, an
     * unsuccessful response or empty content leaves the cache untouched and never calls the
     * callback.
     */
    public void download(final AppSettingCallback callback) {
        String url = ServerInterfaceHelper.getInstance().get("getAppSetting");
        String url1 = new UrlBuilder(url, true).toString();
        ApiRequest.getService().getAppSetting(url1).enqueue(
                new Callback<ApiItemMsg<AppSettingGetEntity>>() {
                    @Override
                    public void onResponse(final Call<ApiItemMsg<AppSettingGetEntity>> call, final Response<ApiItemMsg<AppSettingGetEntity>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            ApiItemMsg<AppSettingGetEntity> apiItemMsg = response.body();
                            if (apiItemMsg.isSuccess()) {
                                final AppSettingGetEntity appSettingGetEntity = apiItemMsg.getContent();
                                if (appSettingGetEntity != null) {
                                    downloadFinish(appSettingGetEntity);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Call<ApiItemMsg<AppSettingGetEntity>> call, final Throwable t) {

                    }

                    private void downloadFinish(AppSettingGetEntity appSettingGetEntity) {
                        try {
                            String appSettingPath = CachePaths.getAppSettingPath(appSettingGetEntity.getUserId());
                            // Reads the previous cache before it may be overwritten; a missing or
                            // unparsable file gives null, so the new settings are always saved in
                            // that case. If both add times are equal, the file is kept as is.
                            AppSettingGetEntity targetAppSettingEntity = getAppSetting(appSettingGetEntity.getUserId());
                            if (targetAppSettingEntity == null) {
                                HttpUtils.saveStringToFile(GsonUtils.toJson(appSettingGetEntity), appSettingPath);
                            } else {
                                String targetAddTime = targetAppSettingEntity.getAddTime();
                                // TextUtils.equals treats two nulls as equal, so settings without
                                // an add time are saved only on the first sync.
                                if (!TextUtils.equals(appSettingGetEntity.getAddTime(), targetAddTime)) {
                                    HttpUtils.saveStringToFile(GsonUtils.toJson(appSettingGetEntity), appSettingPath);
                                }
                            }
                            try {
                                // Round-trips through Gson so the copy has the same keys the set
                                // methods and upload read, "setting" and "userid".
                                cloudJsonObject = new JSONObject(GsonUtils.toJson(appSettingGetEntity));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Must run before needUploadData: saveFilterKeyword merges local
                            // keywords only while the "732_" flag is still false, and
                            // needUploadData sets it to true, so reversing the calls would skip
                            // the merge. A parse exception thrown here also skips needUploadData.
                            configureAppSetting(appSettingGetEntity, callback);
                            needUploadData(appSettingGetEntity);
                        } catch (final Exception e) {
                            e.printStackTrace();
                            // Besides printing, the exception is sent to Bugly's crash reporting
                            // as a caught exception.
                            CrashReport.postCatchedException(e);
                        }
                    }

                });
    }

    /**
     * Uploads when this is the first sync for the user and local keywords existed (they were
     * merged into the saved list by saveFilterKeyword), or when the server settings hold no news
     * columns. For example a first sync with local keywords ["a"] uploads once; later syncs skip
     * this branch because the flag is then true.
     */
    private void needUploadData(AppSettingGetEntity appSettingGetEntity) {

        boolean isUpload = false;

        // 首次同步时合并本地已有的关键词
        String key = "732_" + appSettingGetEntity.getUserId();
        boolean isReplaceKeywords = (boolean) SharePrefUtils.getPreference(key, false);
        if (!isReplaceKeywords) {
            List<String> kwdList = NewsListFilterKeywordHelper.getInstance().getLocalKwdString();
            isUpload = !kwdList.isEmpty();
            SharePrefUtils.putPreference("732_" + appSettingGetEntity.getUserId(), true);
        }

        // 用户设置上报
        String setting = appSettingGetEntity.getSetting();
        // An empty setting string skips the column check, so only the first-sync keyword rule can
        // trigger an upload.
        if (!TextUtils.isEmpty(setting)) {
            AppSettingEntity appSettingEntity = GsonUtils.fromJson(setting, AppSettingEntity.class);
            if (appSettingEntity != null) {
                List<AppSettingEntity.UserNewsColumn> userNewsColumn = appSettingEntity.getUserNewsColumn();
                if (userNewsColumn == null || userNewsColumn.isEmpty()) {
                    // Writes the local column order into cloudJsonObject and the cache file first,
                    // because upload reads what it sends from that file.
                    setNewsColumn();
                    isUpload = true;
                }
            }
        }

        if (isUpload) {
            upload();
        }

    }

    /**
     * Applies nothing and never calls the callback when the setting string is empty or parses to
     * null.
     */
    private void configureAppSetting(AppSettingGetEntity appSettingGetEntity, AppSettingCallback callback) {
        String setting = appSettingGetEntity.getSetting();
        if (!TextUtils.isEmpty(setting)) {
            AppSettingEntity appSettingEntity = GsonUtils.fromJson(setting, AppSettingEntity.class);
            if (appSettingEntity != null) {
                saveFilterKeyword(appSettingGetEntity.getUserId(), appSettingEntity, callback);
                saveUserNewsColumn(appSettingEntity);
            }
        }
    }

    /**
     * Joins the server column ids with "-", e.g. ids 1, 5, 9 give "1-5-9", and compares the result
     * with the saved order after stripping one trailing "-", so a saved "1-5-9-" counts as
     * unchanged. Any empty id aborts the whole method without saving anything.
     */
    private void saveUserNewsColumn(AppSettingEntity appSettingEntity) {
        List<AppSettingEntity.UserNewsColumn> userNewsColumn = appSettingEntity.getUserNewsColumn();
        if (userNewsColumn != null && !userNewsColumn.isEmpty()) {
            boolean requestEditColumnWhenNoChanged = false;
            String columnString = "";
            for (AppSettingEntity.UserNewsColumn user : userNewsColumn) {
                if (TextUtils.isEmpty(user.id)) {
                    return;
                }
                columnString += user.id + "-";
            }
            // Safe because the list is non-empty and every id is non-empty, so the string always
            // ends with one "-" to drop.
            columnString = columnString.substring(0, columnString.length() - 1);

            String savedColumnString = NewsColumnHelper.getInstance().getUserColumnFromSp();
            if (!TextUtils.isEmpty(savedColumnString) && savedColumnString.endsWith("-")) {
                savedColumnString = savedColumnString.substring(0, savedColumnString.length() - 1);
            }
            if (!TextUtils.equals(columnString, savedColumnString)) {
                NewsColumnHelper.getInstance().saveUserColumnToSp(columnString);
                requestEditColumnWhenNoChanged = true;
            }

            requestEditColumnWhenNoChanged = requestEditColumnWhenNoChanged || mSwitchAccount;

            if (requestEditColumnWhenNoChanged) {
                mSwitchAccount = false;
                // Recorded before the reset so other code can see that the columns have been set.
                SharePrefUtils.putPreference("alreadyEditNewsColumn", true);
                NewsColumnHelper.getInstance().initAndReset();
            }
        }
    }

    /**
     * Returns null when the cache file cannot be read or parsed, since every exception is caught
     * here.
     */
    private AppSettingGetEntity getAppSetting(int userId) {
        AppSettingGetEntity appSettingGetEntity = null;
        try {
            String path = CachePaths.getAppSettingPath(userId);
            String response = HttpUtils.fetchSafely(path);
            appSettingGetEntity = GsonUtils.fromJson(response, AppSettingGetEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appSettingGetEntity;
    }

    /**
     * On a user's first sync the server keywords get the local ones appended and are then
     * deduplicated in order, e.g. server ["a","b"] plus local ["b","c"] gives ["a","b","c"]. The
     * list belongs to the parsed entity and is changed in place.
     */
    private void saveFilterKeyword(int userId, AppSettingEntity appSettingEntity, AppSettingCallback callback) {
        AppSettingEntity.FilterKeyword filterKeyword = appSettingEntity.getFilterKeyword();
        if (filterKeyword != null) {
            List<String> kwds = filterKeyword.getKeywords();
            if (kwds != null) {
                // 首次同步时合并本地已有的关键词
                String key = "732_" + userId;
                boolean isReplaceKeywords = (boolean) SharePrefUtils.getPreference(key, false);
                if (!isReplaceKeywords) {
                    kwds.addAll(NewsListFilterKeywordHelper.getInstance().getLocalKwdString());
                    kwds = removeDuplicate(kwds);
                }
                NewsListFilterKeywordHelper.getInstance().saveKwdToLocal(kwds);
            }
            // Runs whenever a filterkeyword object exists, so the callback can receive null when
            // the server sends no keyword list.
            if (callback != null) {
                callback.onFilterKeyword(kwds);
            }

            // The three switches are applied even when the keyword list is null.
            NewsListFilterKeywordHelper.getInstance().setEnableForNews(filterKeyword.isNews());
            NewsListFilterKeywordHelper.getInstance().setEnableForQUAN(filterKeyword.isForum());
            NewsListFilterKeywordHelper.getInstance().setEnableForComments(filterKeyword.isComment());
        }
    }

    /**
     * 修改过滤关键词
     */
    public void setFilterKeyword() {
        // Replaces the keywords array with the current local keywords and rewrites the cache;
        // nothing is uploaded here, so a caller must call upload to send it. After the first edit
        // "setting" holds an object instead of a string, and getString returns that object's JSON
        // text, so reparsing it keeps working on later calls.
        try {
            if (cloudJsonObject != null) {
                String setting = cloudJsonObject.getString("setting");
                if (!TextUtils.isEmpty(setting)) {
                    JSONObject settingJsonObject = new JSONObject(setting);
                    JSONObject filterKeywordJsonObject = settingJsonObject.optJSONObject("filterkeyword");
                    // Without a filterkeyword object nothing is changed or written.
                    if (filterKeywordJsonObject != null) {
                        JSONArray keywordsJsonArray = new JSONArray();
                        List<String> kwdList = NewsListFilterKeywordHelper.getInstance().getLocalKwdString();
                        // An empty or null local list still writes an empty keywords array.
                        if (kwdList != null && !kwdList.isEmpty()) {
                            for (String kwd : kwdList) {
                                keywordsJsonArray.put(kwd);
                            }
                        }
                        filterKeywordJsonObject.put("keywords", keywordsJsonArray);
                        settingJsonObject.put("filterkeyword", filterKeywordJsonObject);
                        cloudJsonObject.put("setting", settingJsonObject);
                        // getInt throws when "userid" is absent and the catch below ends the edit;
                        // an id of 0 or less keeps the change in memory only.
                        int userId = cloudJsonObject.getInt("userid");
                        if (userId > 0) {
                            String path = CachePaths.getAppSettingPath(userId);
                            HttpUtils.saveStringToFile(cloudJsonObject.toString(), path);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFilterKeywordApply() {
        try {
            if (cloudJsonObject != null) {
                String setting = cloudJsonObject.getString("setting");
                if (!TextUtils.isEmpty(setting)) {
                    JSONObject settingJsonObject = new JSONObject(setting);
                    JSONObject filterKeywordJsonObject = settingJsonObject.optJSONObject("filterkeyword");
                    if (filterKeywordJsonObject != null) {
                        // Index 0 is news, 1 is comment and 2 is forum, the same mapping upload
                        // uses.
                        filterKeywordJsonObject.put("news", NewsListFilterKeywordHelper.getInstance().isEnable(0));
                        filterKeywordJsonObject.put("comment", NewsListFilterKeywordHelper.getInstance().isEnable(1));
                        filterKeywordJsonObject.put("forum", NewsListFilterKeywordHelper.getInstance().isEnable(2));
                        settingJsonObject.put("filterkeyword", filterKeywordJsonObject);
                        cloudJsonObject.put("setting", settingJsonObject);
                        int userId = cloudJsonObject.getInt("userid");
                        if (userId > 0) {
                            String path = CachePaths.getAppSettingPath(userId);
                            HttpUtils.saveStringToFile(cloudJsonObject.toString(), path);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds "usernewscolumn" as a list of {"id": ...} objects and rewrites the cache; only
     * JSONException is caught here.
     */
    public void setNewsColumn() {
        try {
            if (cloudJsonObject != null) {
                String setting = cloudJsonObject.getString("setting");
                if (!TextUtils.isEmpty(setting)) {
                    JSONObject settingJsonObject = new JSONObject(setting);
                    List<String> navSections = NewsColumnHelper.getInstance().getNavSections();
                    String columnString = NewsColumnHelper.getInstance().getUserColumnFromSp();
                    // The saved column string takes priority; only when it is empty are the
                    // sections from getNavSections used as returned.
                    if (!TextUtils.isEmpty(columnString)) {
                        navSections.clear();
                        Collections.addAll(navSections, columnString.split("-"));
                    }
                    JSONArray jsa = new JSONArray();
                    for (String navSection : navSections) {
                        // Empty pieces are skipped, e.g. "1--5" splits into "1", "", "5" and
                        // yields ids 1 and 5.
                        if (!TextUtils.isEmpty(navSection)) {
                            JSONObject jo = new JSONObject();
                            jo.put("id", navSection);
                            jsa.put(jo);
                        }
                    }
                    settingJsonObject.put("usernewscolumn", jsa);
                    cloudJsonObject.put("setting", settingJsonObject);

                    int userId = cloudJsonObject.getInt("userid");
                    if (userId > 0) {
                        String path = CachePaths.getAppSettingPath(userId);
                        HttpUtils.saveStringToFile(cloudJsonObject.toString(), path);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void upload() {
        try {
            if (UserInfoController.getInstance().isLoggedIn()) {

                String url = ServerInterfaceHelper.getInstance().get("saveAppSetting");
                AppSettingPostEntity appSettingPostEntity = new AppSettingPostEntity();

                String setting;
                // Reads the cache of the currently logged-in user, whose id may differ from the
                // user stored inside cloudJsonObject.
                String response = HttpUtils.fetchSafely(CachePaths.getAppSettingPath(UserInfoController.getInstance().getUserId()));
                if (!TextUtils.isEmpty(response)) {
                    JSONObject appSettingJsonObject = new JSONObject(response);
                    // If the file holds "setting" as an object after an edit, getString returns
                    // its JSON text, so the posted setting is always a string.
                    setting = appSettingJsonObject.getString("setting");
                } else {
                    // With no cache file the setting is built from the local helpers instead;
                    // columns are added only when at least one section exists.
                    AppSettingEntity appSettingEntity = new AppSettingEntity();
                    AppSettingEntity.FilterKeyword filterKeyword = new AppSettingEntity.FilterKeyword();
                    filterKeyword.setKeywords(NewsListFilterKeywordHelper.getInstance().getLocalKwdString());
                    filterKeyword.setNews(NewsListFilterKeywordHelper.getInstance().isEnable(0));
                    filterKeyword.setForum(NewsListFilterKeywordHelper.getInstance().isEnable(2));
                    filterKeyword.setComment(NewsListFilterKeywordHelper.getInstance().isEnable(1));
                    appSettingEntity.setFilterKeyword(filterKeyword);

                    List<String> navSections = NewsColumnHelper.getInstance().getNavSections();
                    String columnString = NewsColumnHelper.getInstance().getUserColumnFromSp();
                    if (!TextUtils.isEmpty(columnString)) {
                        navSections.clear();
                        Collections.addAll(navSections, columnString.split("-"));
                    }
                    if (!navSections.isEmpty()) {
                        List<AppSettingEntity.UserNewsColumn> userNewsColumn = new ArrayList<>();
                        for (String navSection : navSections) {
                            userNewsColumn.add(new AppSettingEntity.UserNewsColumn(navSection));
                        }
                        appSettingEntity.setUserNewsColumn(userNewsColumn);
                    }

                    setting = GsonUtils.toJson(appSettingEntity);
                }
                appSettingPostEntity.setSetting(setting);
                // Uses OkHttp's create(MediaType, String) overload to send the post entity as
                // UTF-8 JSON.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(appSettingPostEntity));
                ApiRequest.getService().postAppSetting(url, body).enqueue(
                        new Callback<JsonObject>() {
                            @Override
                            public void onResponse(final Call<JsonObject> call, final Response<JsonObject> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    String result = response.body().toString();
                                    if (!TextUtils.isEmpty(result)) {
                                        // Any non-empty body of a successful response is only
                                        // logged at error level; a failed post is ignored.
                                        Logger.logError("AppSettingHelper", result);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(final Call<JsonObject> call, final Throwable t) {

                            }
                        });

            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect at the next download that returns news columns.
     */
    public void setSwitchAccount(boolean switchAccount) {
        mSwitchAccount = switchAccount;
    }

    /**
     * 去重
     */
    private List<String> removeDuplicate(List<String> list) {
        try {
            Set<String> set = new LinkedHashSet<>();
            set.addAll(list);
            list.clear();
            list.addAll(set);
        } catch (Exception e) {
            //ignore
        }
        return list;
    }

    /**
     * Called from saveFilterKeyword during a download, with the keyword list or null.
     */
    public interface AppSettingCallback {
        void onFilterKeyword(List<String> kwds);
    }

}
