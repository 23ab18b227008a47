/*
 * Holds one comment row for a multi-type list and can turn it into a CommentFloorEntity. The
 * adapter reads getItemType to choose the row layout. getCommentFloorEntity copies the stored
 * fields into a new CommentFloorEntity on each call. processedContent is set by callers and
 * dropped whenever setC replaces C, so it never outlives the text it was set for.
 */
package com.jalvanex.ithome.entities;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class HotCommentListEntity implements MultiItemEntity, Serializable {
    public static final int DAY = 1;
    public static final int NIGHT = 2;
    private int FI;
    private String T;
    private int A;
    private String SF;
    private String Y;
    private String N;
    private int S;
    private String Ta;
    private String U;
    private String C;
    private int CI;
    private int pUi;
    private int Ui;
    private int Cl;
    private int Cs;
    private String D;
    private int I;
    private int itemType;
    private int vip;
    private String MT;
    /**
     * Because the class is Serializable and this field is transient, Java serialization skips it,
     * and a deserialized copy has it as null until a caller sets it again.
     */
    private transient CharSequence processedContent;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * True only when Cs equals 3; any other value, including the default 0, gives false.
     */
    public boolean isCheckBest() {
        return Cs == 3;
    }

    public void setCs(int checkStatus) {
        Cs = checkStatus;
    }

    public int getI() {
        return I;
    }

    public void setI(int index) {
        I = index;
    }

    public String getT() {
        return T;
    }

    public void setT(String time) {
        T = time;
    }

    public String getMT() {
        return MT;
    }

    public void setMT(String mobileTag) {
        MT = mobileTag;
    }

    public int getCI() {
        return CI;
    }

    public void setCI(int commentId) {
        CI = commentId;
    }

    public String getC() {
        return C;
    }

    /**
     * processedContent is cleared before C is replaced, so getProcessedContent returns null until
     * a caller sets a value for the new content.
     */
    public void setC(String content) {
        processedContent = null;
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

    public boolean isVip() {
        return false;
    }

    /**
     * A null Y comes back as "", so display code can use it without a null check.
     */
    public String getY() {
        return null == Y ? "" : Y;
    }

    public void setY(String location) {
        Y = location;
    }

    public String getD() {
        return D;
    }

    public void setD(String date) {
        D = date;
    }

    public String getTa() {
        return Ta;
    }

    public void setTa(String targetAuthor) {
        Ta = targetAuthor;
    }

    public int getCl() {
        return Cl;
    }

    public void setCl(int likeCount) {
        Cl = likeCount;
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

    public void setA(int agree) {
        A = agree;
    }

    public String getSF() {
        return SF;
    }

    public void setSF(String sourceFloor) {
        SF = sourceFloor;
    }

    public String getU() {
        return U;
    }

    public void setU(String userUrl) {
        U = userUrl;
    }

    public int getpUi() {
        return pUi;
    }

    public void setpUi(int pUi) {
        this.pUi = pUi;
    }

    public CharSequence getProcessedContent() {
        return processedContent;
    }

    public void setProcessedContent(CharSequence processedContent) {
        this.processedContent = processedContent;
    }

    public int getFI() {
        return FI;
    }

    public void setFI(int floorId) {
        FI = floorId;
    }

    /**
     * Builds a fresh instance on every call. Y is passed as stored rather than through getY, so a
     * null Y stays null in the copy. SF feeds both setSF and setRealFloor. itemType, I, D, U and
     * processedContent are not copied, so the result carries none of them.
     */
    public CommentFloorEntity getCommentFloorEntity() {
        CommentFloorEntity commentFloorEntity = new CommentFloorEntity();
        commentFloorEntity.setCi(CI);
        commentFloorEntity.setC(C);
        commentFloorEntity.setN(N);
        commentFloorEntity.setUi(Ui);
        commentFloorEntity.setY(Y);
        commentFloorEntity.setT(T);
        commentFloorEntity.setMT(MT);
        commentFloorEntity.setS(S);
        commentFloorEntity.setA(A);
        commentFloorEntity.setTa(Ta);
        commentFloorEntity.setCl(Cl);
        commentFloorEntity.setSF(SF);
        commentFloorEntity.setRealFloor(SF);
        commentFloorEntity.setpUi(pUi);
        commentFloorEntity.setVip(vip);
        commentFloorEntity.setpUi(pUi);
        commentFloorEntity.setFI(FI);
        commentFloorEntity.setCs(Cs);
        return commentFloorEntity;
    }
}
