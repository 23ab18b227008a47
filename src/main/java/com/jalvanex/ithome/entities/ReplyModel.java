/*
 * Serializable model for one comment, with many short-named fields that are mostly stored and
 * returned unchanged. A few getters normalize values: getTa blanks one literal, and getSfloor and
 * getCity replace missing text with an empty string. top is transient, so it is lost when the
 * object is serialized. rank starts at -1 rather than 0, which lets a caller tell an unset rank
 * from rank 0.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ReplyModel implements Serializable
{

    private int Ci;
    private String C;
    private String N;
    private int Ui;
    private String T;
    private int S;
    private int A;
    private int R;
    private boolean Sh;
    private int floorType;
    private String foldType;
    private String Ta;
    private String City;
    private int Cl;
    private int pUi;

    /**
     * transient keeps top out of Java serialization; after deserialization it reads false whatever
     * it was before.
     */
    private transient boolean top;

    private int M;
    private boolean Ir;

    private String Sf;

    private int vip;
    private int moderator;

    private String sfloor;
    private boolean isn;

    /**
     * imgs is held by reference: getImgs returns the very list passed to setImgs.
     */
    private List<String> imgs;

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    private String fsf;

    /**
     * isN and setN(boolean) work on isn. Because setN is overloaded, setN(true) picks this one and
     * setN("x") picks the String version that writes N.
     */
    public boolean isN() {
        return isn;
    }

    public void setN(boolean normal) {
        this.isn = normal;
    }

    public int getModerator() {
        return moderator;
    }

    public void setModerator(int Moderator) {
        this.moderator = Moderator;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * -1 marks a rank never set; setRank accepts any value, including -1 again.
     */
    private int rank = -1;

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public int getpUi() {
        return pUi;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public int getCi() {
        return Ci;
    }

    public void setCi(int commentId) {
        this.Ci = commentId;
    }

    public String getC() {
        return C;
    }

    public void setC(String content) {
        this.C = content;
    }

    public String getN() {
        return N;
    }

    public void setN(String nickName) {
        this.N = nickName;
    }

    public int getUi() {
        return Ui;
    }

    public void setUi(int userId) {
        this.Ui = userId;
    }

    public String getT() {
        return T;
    }

    public void setT(String time) {
        this.T = time;
    }

    public int getS() {
        return S;
    }

    public void setS(int status) {
        this.S = status;
    }

    public int getA() {
        return A;
    }

    public void setA(int authority) {
        this.A = authority;
    }

    public int getR() {
        return R;
    }

    public void setR(int reply) {
        this.R = reply;
    }

    public boolean isSh() {
        return Sh;
    }

    public void setSh(boolean shown) {
        this.Sh = shown;
    }

    public int getFloorType() {
        return floorType;
    }

    public void setFloorType(int floorType) {
        this.floorType = floorType;
    }

    public String getFoldType() {
        return foldType;
    }

    public void setFoldType(String foldType) {
        this.foldType = foldType;
    }

    public String getTa() {
        // Only the exact string anyType{} becomes ""; null stays null and every other value is
        // returned as is.
        return TextUtils.equals(Ta,"anyType{}") ? "" : Ta;
    }

    public void setTa(String targetUser) {
        this.Ta = targetUser;
    }

    public int getCl() {
        return Cl;
    }

    public void setCl(int clientType) {
        this.Cl = clientType;
    }

    public boolean isIr() {
        return Ir;
    }

    public int getM() {
        return M;
    }

    public void setM(int mark) {
        this.M = mark;
    }

    public void setIr(boolean read) {
        this.Ir = read;
    }

    public String getSf() {
        return Sf;
    }

    public void setSf(String sourceFloor) {
        this.Sf = sourceFloor;
    }

    public String getSfloor() {
        // Null or empty sfloor both become "", unlike getSf, which returns Sf unchanged, null
        // included.
        return TextUtils.isEmpty(sfloor) ? "" : sfloor;
    }

    public void setSfloor(String sfloor) {
        this.sfloor = sfloor;
    }

    public String getCity() {
        // Checks only for null, so an empty City is returned as is.
        return  City == null ? "" : City;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setpUi(int parentUserId) {
        this.pUi = parentUserId;
    }

    public String getFsf() {
        return fsf;
    }

    public void setFsf(String floorSource) {
        this.fsf = floorSource;
    }
}
