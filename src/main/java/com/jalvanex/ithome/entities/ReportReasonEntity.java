/*
 * Holds one report reason set in a single constructor call; getMemo and getPunish return "" in
 * place of null or empty text, so a reason built with a null punish still gives "" from getPunish.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

public class ReportReasonEntity {

    private String Memo;
    private String Punish;
    private int ID;

    public ReportReasonEntity(String memo, String punish, int id) {
        Memo = memo;
        Punish = punish;
        ID = id;
    }

    public String getMemo() {
        return !TextUtils.isEmpty(Memo) ? Memo : "";
    }

    public void setMemo(String Memo) {
        this.Memo = Memo;
    }

    public String getPunish() {
        return !TextUtils.isEmpty(Punish) ? Punish : "";
    }

    public void setPunish(String Punish) {
        this.Punish = Punish;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
}
