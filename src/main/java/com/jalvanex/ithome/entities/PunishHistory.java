/*
 * Records one entry as strings and an operator id: the body text, the punishment text, the
 * operator's name and id, and the time. The fields are package-private, so code in the same
 * package can also reach them directly.
 */
package com.jalvanex.ithome.entities;

public class PunishHistory {
    String Body;
    String Punish;
    String OpUser;
    int OpUserID;
    /**
     * The time is kept as the raw string and is never parsed here.
     */
    String OpTime;

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }

    public String getPunish() {
        return Punish;
    }

    public void setPunish(String punish) {
        Punish = punish;
    }

    public String getOpUser() {
        return OpUser;
    }

    public void setOpUser(String opUser) {
        OpUser = opUser;
    }

    public int getOpUserID() {
        return OpUserID;
    }

    public void setOpUserID(int opUserID) {
        OpUserID = opUserID;
    }

    public String getOpTime() {
        return OpTime;
    }

    public void setOpTime(String opTime) {
        OpTime = opTime;
    }
}
