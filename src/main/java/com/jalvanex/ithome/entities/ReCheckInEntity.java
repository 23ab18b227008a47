package com.jalvanex.ithome.entities;

/**
 * Reply of a make-up check-in; ok is 1 on success, msg explains the result.
 */
public class ReCheckInEntity {
    private int ok;
    private String msg;

    public int getOk() {
        return ok;
    }

    public String getMsg() {
        return msg;
    }
}
