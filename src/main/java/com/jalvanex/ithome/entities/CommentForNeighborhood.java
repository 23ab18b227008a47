/*
 * Plain holder for one comment entry with moderation details. Alongside text, author and score
 * fields it carries operator, reason, result and time fields, plus block, delete and highlight
 * flags. Many of those fields, along with itemType and pUi, have getters but no setters. Outside
 * reflection, they can only be assigned inside this class, or inside the package in the case of
 * itemType.
 */
package com.jalvanex.ithome.entities;

public class CommentForNeighborhood {

    /**
     * Package-private with no setter, so only code in this package or reflection can set it.
     * Otherwise it stays 0.
     */
    int itemType;

    private String C;
    private String N;
    private int Ui;
    private String Y;
    private String D;
    private String T;
    private int CC;
    private int CI;
    private int I;
    private String Ta;

    private int Cl;
    private int S;
    private int A;
    private String SF;
    private String U;
    private String OpUser;
    private String Reason;
    private String Result;
    private int OpUserID;
    private String OpTime;
    private int Ul;
    private String orderTime;
    /**
     * Transient, so serialization skips it. setC resets it to null, so it never describes older
     * text.
     */
    private transient CharSequence processedContent;
    private boolean IsBlock;
    private boolean IsDel;
    private boolean isMarkRed;
    /**
     * Public and mutable from anywhere, unlike the other fields. It has no accessor, so callers
     * read and write it directly.
     */
    public boolean isExpanded;

    private boolean ddr;


    private int pUi;

    public int getpUi() {
        return pUi;
    }

    public boolean isMarkRed() {
        return isMarkRed;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isBlock() {
        return IsBlock;
    }

    public void setBlock(boolean block) {
        IsBlock = block;
    }

    public boolean isDel() {
        return IsDel;
    }

    public void setDel(boolean del) {
        IsDel = del;
    }


    public int getUl() {
        return Ul;
    }

    public String getReason() {
        return Reason;
    }

    public String getResult() {
        return Result;
    }

    public int getOpUserID() {
        return OpUserID;
    }

    public String getOpTime() {
        return OpTime;
    }

    public int getCC() {
        return CC;
    }

    public String getOpUser() {
        return OpUser;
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

    public int getCI() {
        return CI;
    }

    public void setCI(int commentIndex) {
        CI = commentIndex;
    }

    public String getC() {
        return C;
    }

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

    /**
     * Returns Y as stored, possibly null, unlike the empty-string fallback in
     * CommentFloorEntity.getY.
     */
    public String getY() {
        return Y;
    }

    public void setY(String summary) {
        Y = summary;
    }

    public String getD() {
        return D;
    }

    public void setD(String description) {
        D = description;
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


    /**
     * Also returned as stored, so null or "" reaches the caller unchanged, with no TextUtils
     * fallback.
     */
    public String getSF() {
        return SF;
    }

    public void setSF(String subFloorText) {
        SF = subFloorText;
    }

    public String getU() {
        return U;
    }

    public void setU(String url) {
        U = url;
    }

    public CharSequence getProcessedContent() {
        return processedContent;
    }

    public void setProcessedContent(CharSequence processedContent) {
        this.processedContent = processedContent;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public boolean isDdr() {
        return ddr;
    }

    public void setDdr(boolean ddr) {
        this.ddr = ddr;
    }
}
