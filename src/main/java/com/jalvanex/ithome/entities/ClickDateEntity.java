/*
 * Holds a title, two type codes, a detail link, a share message, a coin count and an ordered
 * message map. Unlike CheckInEntity, it has no ok code or msg text, and it returns the map typed
 * as LinkedHashMap.
 */
package com.jalvanex.ithome.entities;

import java.util.LinkedHashMap;

public class ClickDateEntity {

    private String title;
    private int itype;
    private int ntype;
    private String detailurl;
    private CheckInBasicData.ShareMsg sharemsg;
    private int coin;
    /**
     * Insertion-ordered map, returned as is and null when never set.
     */
    private LinkedHashMap<String,String> message;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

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

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    /**
     * Never returns null: when no share message was set, it hands back a new empty ShareMsg that
     * is not kept.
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
