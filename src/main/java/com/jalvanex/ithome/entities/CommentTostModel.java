/*
 * Comment data that mirrors most fields of CommentFloorEntity and adds fsf, exposed through
 * getters and setters. isAppAvailability applies the same R test as
 * CommentFloorEntity.isCommentValid, and setC clears the cached processedContent.
 * CommentTostResult holds one of these in M and a list of them in R.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

public class CommentTostModel {

    private int Ci;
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
    /**
     * Only a getter exists, so gtype keeps its default 0 unless it is filled by reflection.
     */
    private int gtype;
    private String SF;
    private int M;
    private String fsf;
    /**
     * Transient, so serialization skips it and it starts null on every deserialized instance.
     */
    private transient CharSequence processedContent;
    private boolean Ir;
    private boolean Sh;
    private int pCid;
    private int vip;

    public int getVip() {
        return vip;
    }

    public boolean isVip() {
        return false;
    }

    public int getGtype() {
        return gtype;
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

    /**
     * Null becomes an empty string, so callers can use the result without a null check.
     */
    public String getY() {
        return Y == null ? "" : Y;
    }

    public void setY(String summary) {
        Y = summary;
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

    public boolean isIr() {
        return Ir;
    }

    public void setIr(boolean inReview) {
        Ir = inReview;
    }

    public int getL() {
        return L;
    }

    public void setL(int level) {
        L = level;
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

    public int getCl() {
        return Cl;
    }

    public void setCl(int likeCount) {
        Cl = likeCount;
    }

    public String getSF() {
        // TextUtils.isEmpty treats null and "" alike, so this never returns null. For example SF =
        // null gives "".
        return TextUtils.isEmpty(SF) ? "" : SF;
    }

    public void setSF(String subFloorText) {
        SF = subFloorText;
    }

    public int getUl() {
        return Ul;
    }

    public void setUl(int userLevel) {
        Ul = userLevel;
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


    public int getpCid() {
        return pCid;
    }

    public void setpCid(int pCid) {
        this.pCid = pCid;
    }

    public int getR() {
        return R;
    }

    public boolean isSh() {
        return Sh;
    }

    public void setSh(boolean shown) {
        Sh = shown;
    }
 
    /**
     * True only for R equal to 0 or 10, so R = 1 gives false. R defaults to 0, so an instance
     * whose R was never set passes.
     */
    public boolean isAppAvailability() {
        return R == 0 || R == 10;
    }

    public void setR(int r) {
        R = r;
    }

    /**
     * Returned as stored, with no empty-string fallback, unlike getSF.
     */
    public String getFsf() {
        return fsf;
    }

    public void setFsf(String fullSubFloor) {
        this.fsf = fullSubFloor;
    }
}
