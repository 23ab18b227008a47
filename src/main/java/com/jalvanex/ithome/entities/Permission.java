/*
 * Pairs an integer user id with an integer flag; both read 0 until they are set.
 */
package com.jalvanex.ithome.entities;

public class Permission {

    int userid = 0;

    public int getUserid() {
        return userid;
    }

    public int getFlag() {
        return flag;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    int flag = 0;
}
