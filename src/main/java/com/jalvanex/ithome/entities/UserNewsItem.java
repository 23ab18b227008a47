/*
 * Wraps one list of news items; getNewslist returns it as is, possibly null.
 */
package com.jalvanex.ithome.entities;

import java.util.List;

public class UserNewsItem{

    private List<IthomeRssItem> newslist;

    public List<IthomeRssItem> getNewslist() {
        return newslist;
    }
}
