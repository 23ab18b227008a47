/*
 * Describes one web list entry with a url, height, index and two time strings, plus parseTime, a
 * stamp in milliseconds since the epoch. The stamp is taken at construction and taken again by
 * resetParseTime and setUrl. Setters return this so that calls chain.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * Because this class is Serializable, its constructor does not run on deserialization, so
 * parseTime keeps the serialized stamp.
 */
public class WebListItem implements Serializable {
    private long parseTime;
    private String webStartTime;
    private String webEndTime;
    private String url;
    private int height;
    private int index;

    public WebListItem() {
        parseTime = new Date().getTime();
    }

    public WebListItem resetParseTime() {
        parseTime = new Date().getTime();
        return this;
    }

    public long getParseTime() {
        return parseTime;
    }

    public int getHeight() {
        return height;
    }

    public WebListItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public WebListItem setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * Null or empty becomes "", so the two time getters never return null.
     */
    public String getWebStartTime() {
        return !TextUtils.isEmpty(webStartTime) ? webStartTime : "";
    }

    public WebListItem setWebStartTime(String webStartTime) {
        this.webStartTime = webStartTime;
        return this;
    }

    public String getWebEndTime() {
        return !TextUtils.isEmpty(webEndTime) ? webEndTime : "";
    }

    public WebListItem setWebEndTime(String webEndTime) {
        this.webEndTime = webEndTime;
        return this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Refreshes parseTime before storing the url, so each call gets a fresh stamp even when the
     * url is unchanged.
     */
    public WebListItem setUrl(String url) {
        this.parseTime = new Date().getTime();
        this.url = url;
        return this;
    }
}
