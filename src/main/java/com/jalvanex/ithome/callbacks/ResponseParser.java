/*
 * Parsing contract that turns an InputStream into an RSS item, lists of RSS items, a vote or
 * upgrade details, any of which may throw. It also declares saveFile, which writes under a base
 * file name.
 */
package com.jalvanex.ithome.callbacks;

import android.content.Context;

import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.NewsVoteEntity;
import com.jalvanex.ithome.entities.UpgradeEntity;

import java.io.InputStream;
import java.util.List;

public interface ResponseParser {

    IthomeRssItem parseRssItem(InputStream inputStream) throws Exception;
    List<IthomeRssItem> parseRssFeed(InputStream inputStream) throws Exception;
    List<IthomeRssItem> parseRssItems(InputStream inputStream) throws Exception;
    NewsVoteEntity parseVote(InputStream inputStream) throws Exception;
    UpgradeEntity parseUpgrade(InputStream inputStream) throws Exception;

    void saveFile(Context context, String baseFileName, boolean append) throws Exception;

}
