/*
 * A keyword search result holding IT account entries and keyword items. The adapter reads them as
 * one mixed list through getAllList, which rebuilds that list on every call with accounts first
 * and keywords after. It also carries hot-news and hot-keyword flags.
 */
package com.jalvanex.ithome.entities;

import java.util.ArrayList;
import java.util.List;

public class KeywordEntity {

    private List<ITAccountEntity> itAccountList;
    private List<KeywordItem> list;
    private List<Object> allList;

    /**
     * Replaces allList each time, so anything added through setAllList is discarded. With two
     * accounts and three keywords, the result has five entries in that order.
     */
    public List<Object> getAllList() {
        allList = new ArrayList<>();
        if (itAccountList != null && !itAccountList.isEmpty()) {
            allList.addAll(itAccountList);
        }
        if (list != null && !list.isEmpty()) {
            allList.addAll(list);
        }
        return allList;
    }

    private boolean isHotNews;
    private boolean isHotKeyword;


    /**
     * A non-empty argument is appended to the existing list rather than replacing it. A null or
     * empty argument replaces the field directly.
     */
    public void setAllList(List<Object> allList) {
        if (allList != null && !allList.isEmpty()) {
            if (this.allList == null) {
                this.allList = new ArrayList<>();
            }
            this.allList.addAll(allList);
        } else {
            this.allList = allList;
        }
    }

    public void setItAccountList(List<ITAccountEntity> accountList) {
        this.itAccountList = accountList;
    }

    /**
     * Writes the same field as setList, so whichever of the two runs last wins.
     */
    public void setKeyWordList(List<KeywordItem> keyWordList) {
        this.list = keyWordList;
    }

    public List<KeywordItem> getKeyWordList() {
        // A null list yields a new empty list that is not stored back into the field.
        return list == null ? new ArrayList<>() : list;
    }

    public void setList(List<KeywordItem> list) {
        this.list = list;
    }

    public boolean isHotKeyword() {
        return isHotKeyword;
    }

    public void setHotKeyword(boolean hotKeyword) {
        isHotKeyword = hotKeyword;
    }

    public boolean isHotNews() {
        return isHotNews;
    }

    public void setHotNews(boolean hotNews) {
        isHotNews = hotNews;
    }

}
