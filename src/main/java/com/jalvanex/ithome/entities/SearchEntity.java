/*
 * One search result row for a multi-type list: itemType selects one of six view types, and the
 * matching payload sits in one of four nullable fields, newsData, newsDataItem, lapinData or
 * quanData. Nothing links the type to the payload, so the caller must set both consistently.
 */
package com.jalvanex.ithome.entities;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Map;

public class SearchEntity implements MultiItemEntity {
    public static final int TYPE_NEWS       = 0;
    public static final int TYPE_NEWS_NIGHT = 1;
    public static final int TYPE_LAPIN      = 2;
    public static final int TYPE_LAPIN_NIGHT= 3;
    public static final int TYPE_QUAN       = 4;
    public static final int TYPE_QUAN_NIGHT = 5;

    @Override
    public int getItemType() {
        return itemType;
    }

    private int itemType;
    private IthomeQuanItem quanData;
    private IthomeRssItem newsDataItem;


    /**
     * The no-argument constructor leaves itemType at 0, which equals TYPE_NEWS.
     */
    public SearchEntity(){

    }

    public SearchEntity(int mType){
        this.itemType = mType;
    }

    /**
     * newsData is a String-to-String map and newsDataItem a typed IthomeRssItem; both may be set
     * at once, and neither setter clears the other.
     */
    private Map<String,String> newsData;

    public Map<String, String> getNewsData() {
        return newsData;
    }

    public void setNewsData(Map<String, String> newsData) {
        this.newsData = newsData;
    }

    private LapinContent lapinData;

    public LapinContent getLapinData() {
        return lapinData;
    }

    public void setLapinData(LapinContent lapinData) {
        this.lapinData = lapinData;
    }

    public IthomeQuanItem getQuanData() {
        return quanData;
    }

    public void setQuanData(IthomeQuanItem quanData) {
        this.quanData = quanData;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public IthomeRssItem getNewsDataItem() {
        return newsDataItem;
    }

    public void setNewsDataItem(IthomeRssItem newsDataItem) {
        this.newsDataItem = newsDataItem;
    }

}
