/*
 * Describes one list source with its name, ids and URLs, plus an optional web item that applies
 * only inside a time window. Setters return this, so a source can be built in one chained
 * expression. isWebItemValid decides from the device clock whether the web item applies right now.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LapinListEntity implements Serializable {
    private String name;
    private int id;
    private String listUrl;
    private String slideUrl;
    // 用于展示的名称
    private String showName;
    private boolean needInitAtBeginning;
    private WebListItem webListItem;

    public WebListItem getWebListItem() {
        return webListItem;
    }

    public LapinListEntity setWebListItem(WebListItem webListItem) {
        this.webListItem = webListItem;
        return this;
    }

    /**
     * Returns true only when the web item exists, has a non-empty end time and URL, and the
     * current time lies between its start and end, inclusive. Both times are read in the
     * "yyyy-MM-dd HH:mm:ss" form using the default locale and time zone. Any parse failure,
     * including a missing start time, is swallowed and gives false.
     */
    public boolean isWebItemValid() {
        if (webListItem != null && !TextUtils.isEmpty(webListItem.getWebEndTime()) && !TextUtils.isEmpty(webListItem.getUrl())) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                long startTimestamp = format.parse(webListItem.getWebStartTime()).getTime();
                long endTimestamp = format.parse(webListItem.getWebEndTime()).getTime();
                long currentTime = System.currentTimeMillis();
                return currentTime >= startTimestamp && currentTime <= endTimestamp;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public LapinListEntity setName(String name) {
        this.name = name;
        return this;
    }

    public int getId() {
        return id;
    }

    public LapinListEntity setId(int id) {
        this.id = id;
        return this;
    }

    public String getListUrl() {
        return listUrl;
    }

    public LapinListEntity setListUrl(String listUrl) {
        this.listUrl = listUrl;
        return this;
    }

    public String getSlideUrl() {
        return slideUrl;
    }

    public LapinListEntity setSlideUrl(String slideUrl) {
        this.slideUrl = slideUrl;
        return this;
    }

    public String getShowName() {
        return showName;
    }

    public LapinListEntity setShowName(String showName) {
        this.showName = showName;
        return this;
    }

    public boolean isNeedInitAtBeginning() {
        return needInitAtBeginning;
    }

    public LapinListEntity setNeedInitAtBeginning(boolean needInitAtBeginning) {
        this.needInitAtBeginning = needInitAtBeginning;
        return this;
    }
}
