/*
 * Holds an integer code, a message string and an int array, readable only through getters.
 */
package com.jalvanex.ithome.entities;

public class BigBangSegmentMsg {

    int code;
    String msg;
    int[] list;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int[] getList() {
        return list;
    }

}
