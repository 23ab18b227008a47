/*
 * Loads one news topic on a background thread, turns the server JSON into a NewsTopicDataEntity,
 * and reports to a Callback on the main thread. The entity's data list mixes section header
 * objects with news items. load() asks the server by encrypted sid when sid is positive, else by
 * domain. It then calls notifyStart, then notifySuccess or notifyError, then notifyFinish, in that
 * order. recordHit() sends a separate hit request whose result is ignored, and a load may replace
 * the static initCount and pageSize that every instance shares.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalvanex.ithome.entities.ErrorCode;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.NewsTopicDataEntity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.ui.NewsTopicActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsTopicLoader {

    /**
     * Shared by all instances; a load overwrites them only with positive initcount and pagesize
     * values from the response, so zero or missing values keep the old ones.
     */
    private static int initCount = 5;
    public static int pageSize = 10;
    /**
     * Bound to the main looper, so every callback is delivered on the main thread whichever pool
     * thread ran the load.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private int sid;
    private String domain;
    private int mode;
    private Callback callback;
    /**
     * Set only after a successful load; a failed load leaves the previous value in place.
     */
    private NewsTopicDataEntity topicData;

    public NewsTopicLoader(Context context, int sid, String domain, int mode, Callback callback) {
        this.context = context;
        this.sid = sid;
        this.domain = domain;
        this.mode = mode;
        this.callback = callback;
    }

    /**
     * Runs the whole fetch and parse on ThreadPoolHelper and returns at once; results arrive only
     * through the callback.
     */
    public void load() {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                notifyStart();

                // Nothing below changes this value, so every failure, whether network, JSON or
                // indexing, is reported as ErrorCode.OTHER.
                int errorCode = ErrorCode.OTHER;

                NewsTopicDataEntity data = null;
                try {
                    String urlDoc = ServerInterfaceHelper.getInstance().get("getNewsTopicData");
                    String url;
                    if (sid > 0) {
                        // With a positive sid the id is encrypted and sent as strsid; a sid of 0
                        // or below falls back to the raw domain parameter.
                        url = urlDoc + "?strsid=" + CryptoUtil.encryptWithDefaultKey(String.valueOf(sid));
                    } else {
                        url = urlDoc + "?domain=" + domain;
                    }
                    url += "&appver=" + CommonUtils.getVersionNumber(context);
                    String response = HttpUtils.fetchWithTimeout(url, 10000);

                    JSONObject jo = new JSONObject(response);
                    data = new NewsTopicDataEntity();
                    data.setSid(jo.optInt("sid"));
                    data.setTitle(jo.optString("title"));
                    data.setDesc(jo.optString("desc"));
                    data.setImg(jo.optString("img"));
                    data.setUrl(jo.optString("url"));
                    data.setThumb(jo.optString("thumb"));

                    int count = jo.optInt("initcount");
                    int size = jo.optInt("pagesize");
                    if (count > 0) {
                        initCount = count;
                    }
                    if (size > 0) {
                        pageSize = size;
                    }

                    // getJSONArray throws when category or newslist is missing, and the catch
                    // turns that into an error report, while the scalar fields above use opt
                    // methods and fall back to defaults.
                    JSONArray category = jo.getJSONArray("category");
                    List<String> categoryList = new ArrayList<>();
                    for (int i = 0; i < category.length(); i++) {
                        categoryList.add(category.optString(i));
                    }
                    // A leading "置顶" category holds the pinned news
                    boolean zhiding = !categoryList.isEmpty() && TextUtils.equals(categoryList.get(0), "置顶");

                    JSONArray newslist = jo.getJSONArray("newslist");
                    List<List<IthomeRssItem>> newslist2 = new ArrayList<>();
                    // Each newslist element is itself an array of news JSON strings, one group per
                    // category, in the same order as categoryList.
                    for (int i = 0; i < newslist.length(); i++) {
                        JSONArray newsoflevel = newslist.getJSONArray(i);
                        List<IthomeRssItem> list = new ArrayList<>();
                        for (int j = 0; j < newsoflevel.length(); j++) {
                            IthomeRssItem news = IthomeRssItem.parseJson(newsoflevel.optString(j));
                            list.add(news);
                        }
                        newslist2.add(list);
                    }

                    List<Object> list = new ArrayList<>();
                    if (zhiding) {
                        // Flags the last pinned item, then moves the first group to the front of
                        // the result and drops the pinned category and group so the rest stay
                        // aligned by index; an empty first group makes get(-1) throw and the load
                        // ends in error.
                        newslist2.get(0).get(newslist2.get(0).size() - 1).setLastZhiding(true);
                        categoryList.remove(0);
                        list.addAll(newslist2.get(0));
                        newslist2.remove(0);

                        // Every moved item is flagged pinned; the instanceof check only narrows
                        // the Object list.
                        for (Object o : list) {
                            if (o instanceof IthomeRssItem) {
                                ((IthomeRssItem) o).setZhiding(true);
                            }
                        }
                    }

                    // Pads the shorter side so both lists have equal length and the loop below can
                    // index both with i. Example: 3 categories and 2 groups gets one empty group;
                    // 1 category and 3 groups gets two empty names.
                    if (categoryList.size() > newslist2.size()) {
                        int complement = categoryList.size() - newslist2.size();
                        for (int i = 0; i < complement; i++) {
                            newslist2.add(new ArrayList<IthomeRssItem>());
                        }
                    } else if (categoryList.size() < newslist2.size()) {
                        int complement = newslist2.size() - categoryList.size();
                        for (int i = 0; i < complement; i++) {
                            categoryList.add("");
                        }
                    }

                    List<NewsTopicActivity.SecondaryTitle> secondaryTitleList = new ArrayList<>();
                    for (int i = 0; i < categoryList.size(); i++) {
                        // Empty names, including the padding, add no header, so their items simply
                        // continue the previous section.
                        if (!TextUtils.isEmpty(categoryList.get(i))) {
                            NewsTopicActivity.SecondaryTitle title = new NewsTopicActivity.SecondaryTitle(categoryList.get(i));
                            secondaryTitleList.add(title);
                            // The position is the header's index in list, which is list.size()
                            // either way. Example: after 2 pinned items the first header sits at
                            // position 2.
                            title.setPosition(list.isEmpty() ? 0 : list.size());
                            list.add(title);
                        }
                        list.addAll(newslist2.get(i));
                    }

                    data.setSecondaryTitleList(secondaryTitleList);
                    data.setDataList(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    data = null;
                }

                // Both paths end with notifyFinish, so the callback always sees a result or error
                // before the finish call unless an interrupt drops one.
                if (data != null) {
                    topicData = data;
                    notifySuccess(data);
                    notifyFinish();
                } else {
                    notifyError(errorCode);
                    notifyFinish();
                }
            }
        });
    }

    /**
     * Sends one hit request with an 8-second timeout; the response is ignored and failures are
     * only printed. The query uses strSID rather than strsid and adds dev=android.
     */
    public void recordHit() {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlDoc = ServerInterfaceHelper.getInstance().get("newsTopicHitCount");
                    String url;
                    if (sid > 0) {
                        url = urlDoc + "?strSID=" + CryptoUtil.encryptWithDefaultKey(String.valueOf(sid));
                    } else {
                        url = urlDoc + "?domain=" + domain;
                    }
                    url += "&dev=android";
                    HttpUtils.fetchWithTimeout(url, 8000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Skips posting when the worker thread was interrupted, and Thread.interrupted also clears
     * that flag; the callback is checked for null at delivery time on the main thread, and the
     * other notify methods follow the same pattern.
     */
    private void notifyStart() {
        if (Thread.interrupted()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoadStart();
                }
            }
        });
    }

    private void notifySuccess(final NewsTopicDataEntity data) {
        if (Thread.interrupted()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    private void notifyFinish() {
        if (Thread.interrupted()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    private void notifyError(final int code) {
        if (Thread.interrupted()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
    }

    /**
     * Every method runs on the main thread. A successful load gives onLoadStart, onSuccess and
     * onFinish in order; a failed one gives onLoadStart, onError and onFinish.
     */
    public interface Callback {

        void onLoadStart();

        void onSuccess(NewsTopicDataEntity data);

        void onError(int code);

        void onFinish();

    }

}
