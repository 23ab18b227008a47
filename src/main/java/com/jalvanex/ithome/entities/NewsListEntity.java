/*
 * Describes one news list by its name, numeric id, list URL and slide URL, plus an optional web
 * item that applies only inside a time window. The is* predicates compare the id against fixed
 * values to pick special list kinds, and isCloseBtnGone combines two of them. isWebItemValid
 * parses the start and end strings on every call and checks them against the device clock.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsListEntity implements Serializable{
    /**
     * RANK and HOTCOMMENT are used by the predicates below. SUBSCRIBE is not referenced in this
     * class.
     */
    public static final int RANK = 102;
    public static final int SUBSCRIBE = 180;
    public static final int HOTCOMMENT = 153;

    private String name;
    private int id;
    private String listUrl;
    private String slideUrl;
    private boolean needInitAtBeginning;
    private String webItemUrl;
    private int webItemIndex;
    private String webStartTime;
    private String webEndTime;

    public NewsListEntity() {
    }

    public NewsListEntity(String name, int id, String listUrl, String slideUrl, boolean needInitAtBeginning,
                          String webItemUrl, int webItemIndex, String webStartTime, String webEndTime) {
        this.name = name;
        this.id = id;
        this.listUrl = listUrl;
        this.slideUrl = slideUrl;
        this.needInitAtBeginning = needInitAtBeginning;
        this.webItemUrl = webItemUrl;
        this.webItemIndex = webItemIndex;
        this.webStartTime = webStartTime;
        this.webEndTime = webEndTime;
    }

    /**
     * Each predicate tests a different id, so at most one of isNewest, isPingCe, isHotComment,
     * isRank and isJd is true for an entity.
     */
    public boolean isNewest(){
        return id == 101;
    }
    public boolean isPingCe(){
        return id == 105;
    }
    public boolean isHotComment(){
        return id == HOTCOMMENT;
    }
    public boolean isRank(){
        return id == RANK;
    }
    public boolean isJd(){
        return id == 156;
    }
    /**
     * True for ids 102 and 156 only.
     */
    public boolean isCloseBtnGone(){
        return isRank() || isJd();
    }

    /**
     * Checks only the end time and the URL for emptiness. A null or malformed start time makes
     * parse throw, which the catch turns into false.
     */
    public boolean isWebItemValid(){
        if (TextUtils.isEmpty(webEndTime) || TextUtils.isEmpty(webItemUrl)){
            return false;
        }
        else {
            // A new formatter is made on each call, so none is shared between threads. The text is
            // read in the device's default locale and time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date start;
            Date end;
            try {
                start = formatter.parse(webStartTime);
                end = formatter.parse(webEndTime);
                long startStamp = start.getTime();
                long endStamp = end.getTime();
                long now = System.currentTimeMillis();
                // Both bounds are inclusive: a now equal to the end instant still counts as valid.
                // If end is before start, the result is always false.
                return now >= startStamp && now <= endStamp;
            } catch (Exception ignored) {
                return false;
            }
        }
    }

    public String getWebItemUrl() {
        return webItemUrl;
    }

    public void setWebItemUrl(String webItemUrl) {
        this.webItemUrl = webItemUrl;
    }

    public int getWebItemIndex() {
        return webItemIndex;
    }

    public void setWebItemIndex(int webItemIndex) {
        this.webItemIndex = webItemIndex;
    }

    public String getWebStartTime() {
        return webStartTime;
    }

    public void setWebStartTime(String webStartTime) {
        this.webStartTime = webStartTime;
    }

    public String getWebEndTime() {
        return webEndTime;
    }

    public void setWebEndTime(String webEndTime) {
        this.webEndTime = webEndTime;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getListUrl() {
        return listUrl;
    }

    public void setListUrl(String listUrl) {
        this.listUrl = listUrl;
    }

    public String getSlideUrl() {
        return slideUrl;
    }

    public void setSlideUrl(String slideUrl) {
        this.slideUrl = slideUrl;
    }

    public boolean isNeedInitAtBeginning() {
        return needInitAtBeginning;
    }

    public void setNeedInitAtBeginning(boolean needInitAtBeginning) {
        this.needInitAtBeginning = needInitAtBeginning;
    }
}
