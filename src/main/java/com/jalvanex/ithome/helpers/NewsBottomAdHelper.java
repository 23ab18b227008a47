/*
 * Fetches the article-bottom ad list from a server path looked up by key, decrypts the response
 * bytes, parses the JSON into an ad entity and reports the result through a callback. Entries
 * outside their time window, or whose URL the user has dismissed before, are dropped during
 * parsing. Dismissed ads are tracked as MD5 hashes of their URLs in a static list. That list is
 * loaded lazily from the settings store and written back in full as JSON on each dismissal. Every
 * failure path, including an empty body or a parse exception, reports false with a null list.
 */
package com.jalvanex.ithome.helpers;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.entities.listad.AdCustomEntity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.Md5Utils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.config.RssParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsBottomAdHelper {

    /**
     * In-memory cache of MD5 hashes of dismissed ad URLs; null until the first getClosedAdUrls
     * call, after which it holds the persisted list and is updated in place.
     */
    private static List<String> closedAdUrls;

    /**
     * The request is asynchronous, and the callback is invoked exactly once per request. It gets
     * true and the filtered list only when the body is non-empty, decrypts and parses.
     */
    public static void getBottomAdList(final NewsInfoActivity.AdLoadCallback onAdGetResult) {
        String servicePath = ServerInterfaceHelper.getInstance().get("adCustomJson");
        ApiRequest.getService().getArticleBottomAds(servicePath).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        ResponseBody responseBody = response.body();
                        // Reads the whole body into memory; an IO failure here lands in the catch
                        // below and is reported as false.
                        byte[] bytes = responseBody.bytes();
                        if (bytes != null && bytes.length > 0) {
                            String rawData = CryptoUtil.decryptWithFixedKey(bytes);
                            // parseCustomData throws JSONException if the decrypted text is not a
                            // JSON object, which the catch turns into a false result.
                            AdCustomEntity adCustomEntity = parseCustomData(rawData);
                            List<AdCustomEntity.ListBean> adHotList = adCustomEntity.getList();
                            onAdGetResult.onAdsLoaded(true, adHotList);
                        } else {
                            onAdGetResult.onAdsLoaded(false, null);
                        }
                    } catch (Exception e) {
                        onAdGetResult.onAdsLoaded(false, null);
                    }
                } else {
                    onAdGetResult.onAdsLoaded(false, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onAdGetResult.onAdsLoaded(false, null);
            }
        });
    }

    private static boolean hasBeenClosed(String url) {
        // Hashing the URL means the lookup compares the same digest that recordClosedAd stored, so
        // an identical URL string always matches.
        return getClosedAdUrls().contains(Md5Utils.md5(url));
    }

    /**
     * Adds the URL's hash only if it is absent, so repeated dismissals keep the list free of
     * duplicates. The whole list is then serialized and saved, so the stored value matches the
     * cache after every call.
     */
    public static void recordClosedAd(String url) {
        List<String> adUrlList = getClosedAdUrls();
        String urlHash = Md5Utils.md5(url);
        if (!adUrlList.contains(urlHash)) {
            adUrlList.add(urlHash);
        }
        closedAdUrls = adUrlList;
        SettingsStore.putValue("closedNewsBottomAdUrlHash", new Gson().toJson(adUrlList));
    }

    /**
     * The first call starts from an empty list and replaces it with the stored JSON array when the
     * stored string is non-empty. Later calls return the same list object, so adding to the result
     * changes the cache directly.
     */
    private static List<String> getClosedAdUrls() {
        if (closedAdUrls == null) {
            closedAdUrls = new ArrayList<>();
            String json = (String) SettingsStore.getValue("closedNewsBottomAdUrlHash", "");
            if (!TextUtils.isEmpty(json)) {
                closedAdUrls = new Gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            }
        }
        return closedAdUrls;
    }

    /**
     * Example: a list of 5 items with 1 outside its window and 1 dismissed keeps 3 and logs
     * total:5,outDate:1,closed:1. A missing "list" yields an empty result and all counts 0.
     */
    private static AdCustomEntity parseCustomData(String rawData) throws JSONException {
        AdCustomEntity adCustomEntity = new AdCustomEntity();
        List<AdCustomEntity.ListBean> adHotList = new ArrayList<>();
        JSONObject jSONObject = new JSONObject(rawData);
        int admode = jSONObject.optInt("admode");
        JSONArray list = jSONObject.optJSONArray("list");
        int count = 0;
        int timeOutCount = 0;
        int closedCount = 0;
        if (list != null) {
            count = list.length();
            for (int i = 0; i < list.length(); i++) {
                boolean isInTime = true;
                // isClosed ends up true only when the ad is in time and its URL hash is not among
                // the dismissed ones, and only then is the item kept.
                boolean isClosed = true;
                AdCustomEntity.ListBean adCustom = new AdCustomEntity.ListBean();
                List<String> imageList = new ArrayList<>();
                JSONObject ad = (JSONObject) list.get(i);
                String startTime = ad.optString("startTime", "");
                String endTime = ad.optString("endTime", "");
                String url = ad.optString("url");
                // The window is checked only when both times are non-empty, so an ad missing
                // either time counts as always in time.
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    isInTime = RssParser.isNowBetween(startTime, endTime);
                    if (!isInTime) {
                        timeOutCount++;
                    }
                }
                // Dismissal is checked only for in-time ads, so an expired ad that was also
                // dismissed counts toward timeOutCount alone.
                if (isInTime) {
                    isClosed = !hasBeenClosed(url);
                    if (!isClosed) {
                        closedCount++;
                    }
                }
                if (isInTime && isClosed) {
                    int imageMode = ad.optInt("imageMode");
                    JSONArray imageArray = ad.optJSONArray("imageList");
                    if (imageArray != null) {
                        for (int j = 0; j < imageArray.length(); j++) {
                            String imageUrl = imageArray.optString(j);
                            // Blank image entries are skipped, so a kept ad can carry an empty
                            // image list.
                            if (!TextUtils.isEmpty(imageUrl)) {
                                imageList.add(imageUrl);
                            }
                        }
                    }
                    adCustom.setUrl(url);
                    adCustom.setImageMode(imageMode);
                    adCustom.setImageList(imageList);
                    adHotList.add(adCustom);
                }
            }
        }
        Logger.logError("TAG", "NewsBottomAd: total:" + count + ",outDate:" + timeOutCount + ",closed:" + closedCount);
        adCustomEntity.setAdmode(admode);
        adCustomEntity.setList(adHotList);
        return adCustomEntity;
    }
}
