/*
 * Fetches the list of deal ads for the feed from a server-configured endpoint; a second method
 * does the same against a backup endpoint key. Both return an empty list when the request or the
 * parsing throws, so a failure looks the same as an empty response.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;

import com.jalvanex.ithome.account.NewsListParser;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ListInfoAdDownloadHelper {

    public static final int RETRY_TIME = 3;
    public static final int AD_SIZE = 5;
    private static String mDeviceId;
    private static String mAndroidId;
    private static String mIp;

    /**
     * Looks up the lapinInfoAd endpoint, adds the platform and ver=2 query, waits up to 15000 ms
     * and parses the body with NewsListParser. The list stays empty if any step throws.
     */
    public static List<LapinContent> downloadLapin(Context context) {
        List<LapinContent> lapinContentList = new ArrayList<>();

        try {
            String baseUrl = ServerInterfaceHelper.getInstance().get("lapinInfoAd");
            String url = baseUrl + "?platform=ithome_android&ver=2";
            Logger.logError("ListInfoAdDownloadHelper", "下载辣品信息流广告");
            String jsonContent = HttpUtils.fetchWithTimeout(url, 15000);
            NewsListParser parser = NewsListParser.getInstance();
            lapinContentList = parser.parseLapinContents(jsonContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lapinContentList;
    }

    /**
     * Same steps as downloadLapin, but with the lapinInfoAdBackup key and its own log message.
     */
    public static List<LapinContent> downloadLapinBakcup(Context context) {
        List<LapinContent> lapinContentList = new ArrayList<>();
        try {
            String baseUrl = ServerInterfaceHelper.getInstance().get("lapinInfoAdBackup");
            String url = baseUrl + "?platform=ithome_android&ver=2";
            Logger.logError("ListInfoAdDownloadHelper", "下载辣品信息流广告--备用");
            String jsonContent = HttpUtils.fetchWithTimeout(url, 15000);
            NewsListParser parser = NewsListParser.getInstance();
            lapinContentList = parser.parseLapinContents(jsonContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lapinContentList;
    }
}
