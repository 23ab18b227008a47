/*
 * Holds an ok code, a title, a message text, a coin count, an ordered key/value message map, two
 * type codes, a detail link and a share message; the share-message getter never returns null.
 */
package com.jalvanex.ithome.entities;

import java.util.LinkedHashMap;
import java.util.Map;

public class CheckInEntity {

    private int ok;

    private String title;
    private String msg;
    private int coin;
    /**
     * LinkedHashMap keeps entries in insertion order, so iterating the map from getMessage follows
     * that order.
     */
    private LinkedHashMap<String, String> message;
    private int ntype;
    private int itype;
    private String detailurl;

    private CheckInBasicData.ShareMsg sharemsg;

    public int getOk() {
        return ok;
    }

    public void setOk(int ok) {
        this.ok = ok;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Exposes the map as a plain Map; it is null when never set.
     */
    public Map<String, String> getMessage() {
        return message;
    }

    public void setMessage(LinkedHashMap<String, String> message) {
        this.message = message;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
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

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    /**
     * Returns a new empty ShareMsg, which is not stored, when none was set.
     */
    public CheckInBasicData.ShareMsg getSharemsg() {
        if (sharemsg == null) {
            return new CheckInBasicData.ShareMsg();
        }
        return sharemsg;
    }

    public void setSharemsg(CheckInBasicData.ShareMsg sharemsg) {
        this.sharemsg = sharemsg;
    }


}
