package com.jalvanex.ithome.entities;

/**
 * Description of a forum section: name, number of threads and replies, and its notice.
 */
public class QuanListDescEntity {
    private String name;
    private int count;
    private int rcount;
    private String memo;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getRcount() {
        return rcount;
    }

    public String getMemo() {
        return memo;
    }
}
