/*
 * A keyword entry with its id, text, count, subscription state and an integer push setting. The
 * two constructors differ only in whether count and push are supplied.
 */
package com.jalvanex.ithome.entities;

public class KeywordItem {
    private int KId;
    private String Keyword;
    private int Count;
    private boolean IsSubscribe;
    private int IsPush;

    /**
     * Leaves KId, Count and IsPush at 0 and IsSubscribe at false.
     */
    public KeywordItem(String keyword) {
        Keyword = keyword;
    }

    /**
     * KId and IsSubscribe keep their defaults and are set later through their setters if needed.
     */
    public KeywordItem(String keyword, int count, int isPush) {
        Keyword = keyword;
        Count = count;
        IsPush = isPush;
    }

    public int getKId() {
        return KId;
    }

    public void setKId(int KId) {
        this.KId = KId;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public boolean isSubscribe() {
        return IsSubscribe;
    }

    public void setSubscribe(boolean subscribe) {
        IsSubscribe = subscribe;
    }

    public int getIsPush() {
        return IsPush;
    }

    public void setIsPush(int isPush) {
        IsPush = isPush;
    }
}
