/*
 * Wraps one row of a comment list so the BaseRecyclerViewAdapterHelper MultiItemEntity contract
 * can read its row type from getItemType. The is* predicates group those type codes. A row carries
 * one CommentFloorEntity in M, a list of them in R, and extra flags and strings, all set through
 * plain accessors with no validation. toJson and fromJson round-trip the whole object through
 * Gson. Gson keys the JSON on the field names as written, so renaming a field such as M, R or Hfc
 * changes the JSON this class reads and writes.
 */
package com.jalvanex.ithome.entities;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 所有楼层模型
 */
public class CommentFloorAllEntity implements MultiItemEntity, Serializable {
    private static final long serialVersionUID = 4471945220105453949L;


    /**
     * Row type codes 0 to 10 stored in itemType. They must stay distinct, because the predicates
     * below compare itemType against them by equality.
     */
    public static final int TYPE_MAIN_FLOOR = 0;
    public static final int TYPE_CHILD_FLOOR_WHOLE = 1;
    public static final int TYPE_CHILD_FLOOR_TOP = 2;
    public static final int TYPE_CHILD_FLOOR_ITEM = 3;
    public static final int TYPE_CHILD_FLOOR_BOTTOM = 4;
    public static final int TYPE_CHILD_FLOOR_UNFOLD = 5;
    public static final int TYPE_HEADER_HOT = 6;

    //评论界面用的头布局
    public static final int TYPE_HEADER_ALL = 7;
    public static final int TYPE_HEADER_LIVE = 8;
    public static final int TYPE_SHOW_ALL_HOT_COMMENT = 9;
    public static final int TYPE_HEADER_TOP = 10;

    /**
     * Defaults to 0, so an instance whose type was never set reports itself as TYPE_MAIN_FLOOR
     * through isMainFloor.
     */
    private int itemType;
    private boolean isTopComment;
    private boolean H;
    private boolean showBackToAllReplyBtn;

    private int commentType;
    //主楼
    private CommentFloorEntity M;
    //子楼
    private List<CommentFloorEntity> R;

    private String Hfc;
    private boolean mIsUnfold;
    private String SF;
    private int I;
    private String T;
    /**
     * Boxed, so it stays null when never set or when absent from parsed JSON. Callers must tell
     * null apart from false.
     */
    private Boolean HL;
    private String NU;

    private int lastHotCommentCid;


    /**
     * @return 0 主楼层 1整楼子楼层 2子楼层头部 3子楼层主体 4子楼层底部 5展开评论
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int mType) {
        this.itemType = mType;
    }

    /**
     * True only for codes 1 to 4. TYPE_CHILD_FLOOR_UNFOLD (5) is left out, so an unfold row is
     * neither a child floor nor a main floor by these checks.
     */
    public boolean isChildFloor() {
        return itemType == TYPE_CHILD_FLOOR_WHOLE ||
                itemType == TYPE_CHILD_FLOOR_TOP ||
                itemType == TYPE_CHILD_FLOOR_ITEM ||
                itemType == TYPE_CHILD_FLOOR_BOTTOM;
    }

    public boolean isMainFloor() {
        return itemType == TYPE_MAIN_FLOOR;
    }

    public boolean isHeaderHot() {
        return itemType == TYPE_HEADER_HOT;
    }

    public boolean isHeaderAll() {
        return itemType == TYPE_HEADER_ALL;
    }

    public CommentFloorEntity getM() {
        return M;
    }

    public void setM(CommentFloorEntity mainFloor) {
        M = mainFloor;
    }


    public boolean isTopComment() {
        return isTopComment;
    }

    public void setTopComment(boolean topComment) {
        isTopComment = topComment;
    }

    public boolean isH() {
        return H;
    }

    public void setH(boolean highlighted) {
        H = highlighted;
    }

    public List<CommentFloorEntity> getR() {
        return R;
    }

    public void setR(List<CommentFloorEntity> r) {
        R = r;
    }

    public String getHfc() {
        return Hfc;
    }

    public void setHfc(String hotFloorCode) {
        Hfc = hotFloorCode;
    }

    public boolean isUnfold() {
        return mIsUnfold;
    }

    public void setUnfold(boolean mIsUnfold) {
        this.mIsUnfold = mIsUnfold;
    }


    public String getSF() {
        return SF;
    }

    public void setSF(String subFloorText) {
        SF = subFloorText;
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

    public void setT(String text) {
        T = text;
    }

    public Boolean getHL() {
        return HL;
    }

    public void setHL(Boolean hotLocked) {
        HL = hotLocked;
    }

    public String getNU() {
        return NU;
    }

    public void setNU(String nextUrl) {
        NU = nextUrl;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Any parse failure is swallowed and yields null instead of an exception, so callers must
     * null-check the result.
     */
    public static CommentFloorAllEntity fromJson(String s) {
        try {
            return new Gson().fromJson(s, CommentFloorAllEntity.class);
        } catch (Exception ex) {
            return null;
        }
    }

    public int getLastHotCommentCid() {
        return lastHotCommentCid;
    }

    public void setLastHotCommentCid(int lastHotCommentCid) {
        this.lastHotCommentCid = lastHotCommentCid;
    }

    public boolean isShowBackToAllReplyBtn() {
        return showBackToAllReplyBtn;
    }

    public void setShowBackToAllReplyBtn(boolean showBackToAllReplyBtn) {
        this.showBackToAllReplyBtn = showBackToAllReplyBtn;
    }
}
