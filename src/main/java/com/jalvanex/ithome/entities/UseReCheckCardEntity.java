/*
 * Holds one card's data: a title, two integer type codes, a date string, a detail URL and a map of
 * message entries. Getters and setters store and return values with no checks.
 */
package com.jalvanex.ithome.entities;

import java.util.LinkedHashMap;

public class UseReCheckCardEntity {

    /**
     * A LinkedHashMap keeps entries in insertion order, so iterating over it yields them in the
     * order they were added.
     */
    private LinkedHashMap<String, String> message;
    private String title;
    private int itype;
    private int ntype;
    private String date;
    private String detailurl;

    public LinkedHashMap<String, String> getMessage() {
        return message;
    }

    public void setMessage(LinkedHashMap<String, String> message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getItype() {
        return itype;
    }

    public void setItype(int itype) {
        this.itype = itype;
    }

    public int getNtype() {
        return ntype;
    }

    public void setNtype(int ntype) {
        this.ntype = ntype;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }
}
