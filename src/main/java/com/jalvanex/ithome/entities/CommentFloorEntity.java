/*
 * Holds one comment's data as plain fields behind getters and setters, plus a few derived checks:
 * isCommentValid tests R, and the isCheck* methods compare Cs against the status codes. Two fields
 * are transient, _isMarkedToDelete and processedContent. They live only in memory and are dropped
 * both by Java serialization and by Gson in toJson and fromJson. setC clears processedContent, so
 * a cached form never outlives the text it came from.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class CommentFloorEntity implements Serializable {
    private static final long serialVersionUID = 4471945220105453949L;

    /**
     * Values for Cs. NORMAL has no matching predicate, and because Cs defaults to 0, a new
     * instance reads as VERIFY through isCheckVerify.
     */
    public static final int VERIFY = 0;
    public static final int NORMAL = 1;
    public static final int WORST = 2;
    public static final int BEST = 3;

    private boolean Sh;

    private int Ci;
    private String realFloor;
    private String N;
    private int Ui;
    private String Y;
    private String C;
    private String T;
    private String MT;
    private int S;
    private int A;
    private String Ta;
    private int R;
    private int Cl;
    private int L;
    private int Ul;
    private int Tl;
    private int Rl;
    private int pUi;
    private int Cs;
    /**
     * Transient, so it resets to false after a round trip through toJson/fromJson or Java
     * serialization. A delete mark does not survive that.
     */
    private transient boolean _isMarkedToDelete;
    private String foldType;
    @Deprecated
    private int gtype;
    private String SF;
    private int M;
    /**
     * Transient, which keeps Java serialization from writing a CharSequence, an interface that is
     * not Serializable. It holds whatever callers pass to setProcessedContent, reads null after
     * deserialization, and is reset by setC.
     */
    private transient CharSequence processedContent;
    private boolean Ir;
    private int FI;
    private int pCid;
    private int mainFloorUi;
    private int vip;

    public boolean isVip() {
        return false;
    }


    public boolean is_isMarkedToDelete() {
        return _isMarkedToDelete;
    }

    public void set_isMarkedToDelete(boolean _isMarkedToDelete) {
        this._isMarkedToDelete = _isMarkedToDelete;
    }

    public boolean isSh() {
        return Sh;
    }

    public void setSh(boolean shown) {
        Sh = shown;
    }


    public void setVip(int vip) {
        this.vip = vip;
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
        // 内容变化后清除已处理的内容
        this.processedContent = null;
        C = content;
    }

    public String getN() {
        return N;
    }

    public void setN(String nickName) {
        N = nickName;
    }

    public int getUi() {
        return Ui;
    }

    public void setUi(int userId) {
        Ui = userId;
    }

    public String getY() {
        // A null Y comes back as an empty string, so callers never get null here.
        return Y == null ? "" : Y;
    }

    public void setY(String summary) {
        Y = summary;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public String getT() {
        return T;
    }

    public void setT(String t) {
        T = t;
    }

    public String getMT() {
        return MT;
    }

    public void setMT(String modifyTime) {
        MT = modifyTime;
    }

    public int getS() {
        return S;
    }

    public void setS(int score) {
        S = score;
    }

    public int getA() {
        return A;
    }

    public void setA(int audit) {
        A = audit;
    }

    public String getTa() {
        return Ta;
    }

    public void setTa(String tagName) {
        Ta = tagName;
    }

    public int getR() {
        return R;
    }

    public void setR(int r) {
        R = r;
    }


    /**
     * True only when R is 0 or 10. For example R = 5 or R = -1 gives false, while an instance
     * whose R was never set (0) passes.
     */
    public boolean isCommentValid() {
        return R == 0 || R == 10;
    }
 
    public int getCl() {
        return Cl;
    }

    public void setCl(int likeCount) {
        Cl = likeCount;
    }

    public boolean isIr() {
        return Ir;
    }

    public void setIr(boolean inReview) {
        Ir = inReview;
    }

    public String getFoldType() {
        return foldType;
    }

    public void setFoldType(String foldType) {
        this.foldType = foldType;
    }

    public int getL() {
        return L;
    }

    public void setL(int level) {
        L = level;
    }

    public int getUl() {
        return Ul;
    }

    public void setUl(int userLevel) {
        Ul = userLevel;
    }

    public String getRealFloor() {
        return realFloor;
    }

    public void setRealFloor(String realFloor) {
        this.realFloor = realFloor;
    }

    public String getSF() {
        // TextUtils.isEmpty treats null and "" alike, so this never returns null. For example SF =
        // null gives "".
        return TextUtils.isEmpty(SF) ? "" : SF;
    }

    public void setSF(String subFloorText) {
        SF = subFloorText;
    }

    public int getTl() {
        return Tl;
    }

    public void setTl(int level) {
        Tl = level;
    }

    public int getRl() {
        return Rl;
    }

    public void setRl(int replyLevel) {
        Rl = replyLevel;
    }

    public int getpUi() {
        return pUi;
    }

    public void setpUi(int pUi) {
        this.pUi = pUi;
    }

    public int getM() {
        return M;
    }

    public void setM(int moreCount) {
        M = moreCount;
    }


    public CharSequence getProcessedContent() {
        return processedContent;
    }

    public void setProcessedContent(CharSequence processedContent) {
        this.processedContent = processedContent;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Malformed JSON is swallowed and yields null. On success the transient fields come back as
     * false and null.
     */
    public static CommentFloorEntity fromJson(String s) {
        try {
            return new Gson().fromJson(s, CommentFloorEntity.class);
        } catch (Exception ex) {
            return null;
        }
    }


    public int getFI() {
        return FI;
    }

    public void setFI(int floorIndex) {
        FI = floorIndex;
    }

    public int getpCid() {
        return pCid;
    }

    public void setpCid(int pCid) {
        this.pCid = pCid;
    }

    /**
     * Each of these three checks compares Cs by equality against a distinct constant, so at most
     * one of them is true for a given instance.
     */
    public boolean isCheckVerify() {
        return Cs == VERIFY;
    }

    public boolean isCheckWorst() {
        return Cs == WORST;
    }

    public boolean isCheckBest() {
        return Cs == BEST;
    }

    public int getCs() {
        return Cs;
    }

    public void setCs(int checkStatus) {
        Cs = checkStatus;
    }


    public int getMainFloorUi() {
        return mainFloorUi;
    }

    public void setMainFloorUi(int mainFloorUi) {
        this.mainFloorUi = mainFloorUi;
    }
}
