package com.jalvanex.ithome.entities;

public class QuanForNeighborhood {
    private String T;// 帖子标题
    private String U;//搜索用户名
    private int I;// 自身id
    private int RI;
    private String C;// 内容
    private String N;// 昵称
    private int Ui;
    private String Y;//类型
    private String D;// 日期
    private String Ta;// 标签
    private int Cl;//阅读数
    private int Ul;//点赞数
    private int S;//勋章
    private int A;//管理状态
    private int CC;//评论数
    private String SF;// 来源
    private boolean IsBlock;
    private boolean IsDel;
    private int PI;
    private boolean isMainPost;
    private String Reason;
    private String Result;
    private String OpUser;
    private int OpUserID;
    private String OpTime;
    /**
     * Kept as the raw string; nothing in this class parses or compares it.
     */
    private String orderTime;
    private boolean ddr;
    /**
     * Public and without accessors, so callers toggle it directly.
     */
    public boolean isExpanded;

    /**
     * Returns this for chaining, e.g. new QuanForNeighborhood().setMainPost(true). The flag has no
     * void setter.
     */
    public QuanForNeighborhood setMainPost(boolean mainPost){
        isMainPost = mainPost;
        return this;
    }

    public String getT() {
        return T;
    }

    public void setT(String t) {
        T = t;
    }

    public String getU() {
        return U;
    }

    public void setU(String u) {
        U = u;
    }

    public int getI() {
        return I;
    }

    public void setI(int i) {
        I = i;
    }

    public int getRI() {
        return RI;
    }

    public void setRI(int ri) {
        RI = ri;
    }

    public String getC() {
        return C;
    }

    public void setC(String c) {
        C = c;
    }

    public String getN() {
        return N;
    }

    public void setN(String n) {
        N = n;
    }

    public int getUi() {
        return Ui;
    }

    public void setUi(int ui) {
        Ui = ui;
    }

    public String getY() {
        return Y;
    }

    public void setY(String y) {
        Y = y;
    }

    public String getD() {
        return D;
    }

    public void setD(String d) {
        D = d;
    }

    public String getTa() {
        return Ta;
    }

    public void setTa(String ta) {
        Ta = ta;
    }

    public int getCl() {
        return Cl;
    }

    public void setCl(int cl) {
        Cl = cl;
    }

    public int getUl() {
        return Ul;
    }

    public void setUl(int ul) {
        Ul = ul;
    }

    public int getS() {
        return S;
    }

    public void setS(int s) {
        S = s;
    }

    public int getA() {
        return A;
    }

    public void setA(int a) {
        A = a;
    }

    public int getCC() {
        return CC;
    }

    public void setCC(int cc) {
        CC = cc;
    }

    public String getSF() {
        return SF;
    }

    public void setSF(String sf) {
        SF = sf;
    }

    public boolean isIsBlock() {
        return IsBlock;
    }

    public void setIsBlock(boolean isBlock) {
        IsBlock = isBlock;
    }

    public boolean isIsDel() {
        return IsDel;
    }

    public void setIsDel(boolean isDel) {
        IsDel = isDel;
    }

    public int getPI() {
        return PI;
    }

    public void setPI(int pi) {
        PI = pi;
    }

    public boolean isMainPost() {
        return isMainPost;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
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

    /**
     * Returns the first positive value of PI, then I, else 0. For example, PI=12 and I=57 gives
     * 12, PI=0 and I=57 gives 57, and both zero or negative gives 0.
     */
    public int getMainPostId(){
        if (PI > 0) {
            return PI;
        }
        else if (I > 0){
            return I;
        }
        return 0;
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
