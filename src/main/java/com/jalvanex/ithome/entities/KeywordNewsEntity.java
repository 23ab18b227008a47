/*
 * Wraps a list of news items for a keyword; it may be null.
 */
package com.jalvanex.ithome.entities;

import java.util.List;

public class KeywordNewsEntity {

    private List<IthomeRssItem> newslist;

    public List<IthomeRssItem> getNewslist() {
        return newslist;
    }

}
