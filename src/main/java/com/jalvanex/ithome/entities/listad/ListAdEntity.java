/*
 * Holds the placement state for ads shown inside a list: the position range they occupy, an
 * ordered list of ad types with a cursor into it, and two lists of key-value ad records, one for
 * the app's own news ads and one for other ads, the second with its own cursor. It only stores
 * values; callers advance the cursors and choose which list to read. It is Serializable, so any
 * list or map set on it must itself be serializable for the object to serialize.
 */
package com.jalvanex.ithome.entities.listad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListAdEntity implements Serializable{
    /**
     * Starts as an empty ArrayList, unlike the two ad-record lists below, which stay null until
     * their setters run.
     */
    private List<String> types = new ArrayList<>();
    private int startPosition; //广告开始的位置
    private int endPosition; //广告结束的位置
    /**
     * Kept apart from the start and end bounds and changed only through its own accessors.
     */
    private int position;
    private int currentTypePosition; //在types中的索引
    private int currentCommonPosition; //在commonAdMapList中的索引
    private String newsColumn;
    private List<Map<String,String>> myselfAdMapList; //如果是自家资讯广告，则此属性存储所有的数据

    private List<Map<String,String>> commonAdMapList; //如果不是自家资讯广告，则此属性存储所有的数据

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCurrentTypePosition() {
        return currentTypePosition;
    }

    public void setCurrentTypePosition(int currentTypePosition) {
        this.currentTypePosition = currentTypePosition;
    }

    public List<Map<String, String>> getMyselfAdMapList() {
        return myselfAdMapList;
    }

    public void setMyselfAdMapList(List<Map<String, String>> myselfAdMapList) {
        this.myselfAdMapList = myselfAdMapList;
    }

    public String getNewsColumn() {
        return newsColumn;
    }

    public void setNewsColumn(String newsColumn) {
        this.newsColumn = newsColumn;
    }

    public int getCurrentCommonPosition() {
        return currentCommonPosition;
    }

    public void setCurrentCommonPosition(int currentCommonPosition) {
        this.currentCommonPosition = currentCommonPosition;
    }

    public List<Map<String, String>> getCommonAdMapList() {
        return commonAdMapList;
    }

    public void setCommonAdMapList(List<Map<String, String>> commonAdMapList) {
        this.commonAdMapList = commonAdMapList;
    }
}
