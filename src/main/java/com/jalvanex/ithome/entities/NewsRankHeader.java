package com.jalvanex.ithome.entities;

/**
 * Header of one ranking (48 hours, week, month ...) in the rank list; headerPosition is the adapter
 * position where the header sits, used to scroll to it from the tabs.
 */
public class NewsRankHeader {
    private String title;
    private int headerPosition;

    public String getTitle() {
        return title;
    }

    public int getHeaderPosition() {
        return headerPosition;
    }

    public void setHeaderPosition(int headerPosition) {
        this.headerPosition = headerPosition;
    }

    public NewsRankHeader(String title) {
        this.title = title;
    }
}
