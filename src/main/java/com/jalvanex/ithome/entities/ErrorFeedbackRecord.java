package com.jalvanex.ithome.entities;

/**
 * An error report on an article: reporter, error type, reported text, the editor's reply (memo) and
 * the coins awarded.
 */
public class ErrorFeedbackRecord {
    private String nick;
    private int errortype;
    private String msg;
    private String memo;
    private int coin;
    private String addtime;

    public String getNick() {
        return nick;
    }

    public int getErrortype() {
        return errortype;
    }

    public String getMsg() {
        return msg;
    }

    public String getMemo() {
        return memo;
    }

    public int getCoin() {
        return coin;
    }

    public String getAddtime() {
        return addtime;
    }
}
