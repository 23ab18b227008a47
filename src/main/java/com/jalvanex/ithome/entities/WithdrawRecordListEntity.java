package com.jalvanex.ithome.entities;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the withdraw record list: either a month divider (itemType 0, year and month) or a
 * withdrawal (date, amount, channel type 1 WeChat, state 0 pending).
 */
public class WithdrawRecordListEntity implements MultiItemEntity {
    private int itemType;
    private int year;
    private int month;
    private long date;
    private double money;
    private int type;
    private int state;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public long getDate() {
        return date;
    }

    public double getMoney() {
        return money;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }
}
