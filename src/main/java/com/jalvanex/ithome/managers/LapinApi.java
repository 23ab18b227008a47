/*
 * Signs and parses list requests by delegating to the NewsListParser singleton. The only logic of
 * its own is copying the parsed lapin list into a fresh ArrayList.
 */
package com.jalvanex.ithome.managers;

import android.content.Context;

import com.jalvanex.ithome.account.NewsListParser;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.IthomeRssItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 辣品与资讯列表接口的签名和解析，实现见 NewsListParser。
 */
public class LapinApi {

    private static final LapinApi INSTANCE = new LapinApi();

    public static LapinApi getInstance() {
        return INSTANCE;
    }

    /**
     * timestamp 为秒。
     */
    public String getSignature(long timestamp) {
        return NewsListParser.getInstance().generateSign(timestamp);
    }

    public List<IthomeRssItem> parseNewsList(Context context, String json) {
        return NewsListParser.getInstance().parseNewsList(context, json);
    }

    public ArrayList<LapinContent> parseLapinList(String json) {
        List<LapinContent> list = NewsListParser.getInstance().parseLapinContents(json);
        // A null parse result becomes an empty list, so callers never receive null. Otherwise the
        // items are copied into a new ArrayList the caller can change freely.
        return list == null ? new ArrayList<LapinContent>() : new ArrayList<LapinContent>(list);
    }
}
