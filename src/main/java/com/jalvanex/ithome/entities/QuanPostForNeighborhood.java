/*
 * Holds one post's fields as plain getters and setters that store and return values unchanged. The
 * only logic is in getCN, which replaces missing CN text with an empty string so callers need no
 * null check. No setter validates its argument.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

public class QuanPostForNeighborhood {

    private String T;
    private String U;
    private String N;
    private int Ul;
    private int Ui;
    /**
     * IsBlock and IsDel default to false when never set; itemType, PI, Ul and Ui default to 0.
     */
    private boolean IsBlock;
    private boolean IsDel;
    private int itemType;
    private String D;
    private int PI;
    private String CN;


    public String getT() {
        return T;
    }

    public void setT(String title) {
        this.T = title;
    }

    public String getU() {
        return U;
    }

    public void setU(String url) {
        this.U = url;
    }

    public int getUl() {
        return Ul;
    }

    public void setUl(int userLevel) {
        this.Ul = userLevel;
    }

    public int getUi() {
        return Ui;
    }

    public void setUi(int userId) {
        this.Ui = userId;
    }

    public String getN() {
        return N;
    }

    public void setN(String nickName) {
        this.N = nickName;
    }

    public boolean isIsBlock() {
        return IsBlock;
    }

    public void setIsBlock(boolean IsBlock) {
        this.IsBlock = IsBlock;
    }

    public boolean isIsDel() {
        return IsDel;
    }

    public void setIsDel(boolean IsDel) {
        this.IsDel = IsDel;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getD() {
        return D;
    }

    public void setD(String description) {
        this.D = description;
    }

    public String getCN() {
        // TextUtils.isEmpty covers both null and zero length: CN null or "" returns "", while "x"
        // returns "x".
        return !TextUtils.isEmpty(CN) ? CN : "";
    }

    public void setCN(String cityName) {
        this.CN = cityName;
    }

    public int getPI() {
        return PI;
    }

    public void setPI(int postId) {
        this.PI = postId;
    }
}
