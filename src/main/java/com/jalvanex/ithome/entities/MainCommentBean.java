/*
 * Plain mutable holder for one comment record, exposed through one getter and one setter per field
 * with no validation or logic. It also carries a floor layout type and a fold type that callers
 * set alongside the record's data.
 */
package com.jalvanex.ithome.entities;

public class MainCommentBean {
    private String C;
    private int Ci;
    private String N;
    private int Ui;
    private String Y;
    private String T;
    private int S;
    private int A;
    private String SF;
    private String Ta;
    private int R;
    private int Cl;
    private boolean Ir;
    /**
     * The floor type constants run from 1 to 5. setFloorType does not check this range, and
     * floorType stays 0 until it is set.
     */
    public static final int TYPE_FLOOR_TOP = 1;
    public static final int TYPE_FLOOR_ITEM = 2;
    public static final int TYPE_FLOOR_BOTTOM = 3;
    public static final int TYPE_FLOOR_WHOLE = 4;
    public static final int TYPE_FLOOR_MAIN_FLOOR = 5;
    /**
     * Holds one of the TYPE_FLOOR_* values when callers use them. Any int is accepted.
     */
    private int floorType;
    /**
     * Null until setFoldType is called.
     */
    private String foldType;

    public String getSF() {
        return SF;
    }

    public void setSF(String sourceFrom) {
        SF = sourceFrom;
    }

    public int getCi() {
        return Ci;
    }

    public void setCi(int commentId) {
        Ci = commentId;
    }

    public String getC() {
        return C;
    }

    public void setC(String content) {
        C = content;
    }

    public String getN() {
        return N;
    }

    public void setN(String nickname) {
        N = nickname;
    }

    public int getUi() {
        return Ui;
    }

    public void setUi(int userId) {
        Ui = userId;
    }

    public String getY() {
        return Y;
    }

    public void setY(String location) {
        Y = location;
    }

    public String getT() {
        return T;
    }

    public void setT(String time) {
        T = time;
    }

    public int getS() {
        return S;
    }

    public void setS(int supportCount) {
        S = supportCount;
    }

    public int getA() {
        return A;
    }

    public void setA(int agreeCount) {
        A = agreeCount;
    }

    public String getTa() {
        return Ta;
    }

    public void setTa(String targetName) {
        Ta = targetName;
    }

    public int getR() {
        return R;
    }

    public void setR(int replyCount) {
        R = replyCount;
    }

    public int getCl() {
        return Cl;
    }

    public void setCl(int clickCount) {
        Cl = clickCount;
    }

    public boolean isIr() {
        return Ir;
    }

    public void setIr(boolean hot) {
        Ir = hot;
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
}
