/*
 * Fetches the highest news id as text with a 5000 timeout and parses it, returning 0 on any
 * failure.
 */
package com.jalvanex.ithome.utils;

public class NewsIdFetcher {


    public static int getMaxNewsId() {
        int id = 0;
        try {
            String todayString = HttpUtils.fetchWithTimeout("http://api.news.example/xml/newslist/maxnewsid.xml", 5000);
            id = Integer.valueOf(todayString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
