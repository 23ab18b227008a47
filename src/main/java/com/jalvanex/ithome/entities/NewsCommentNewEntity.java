/*
 * Holds the comment data for one page: three comment lists, a hot-comment count, a forbid flag and
 * a note that goes with that flag. Members only store and return values. The lists are never
 * initialized here, so each reads null until set, and hc is stored on its own instead of being
 * taken from the size of hlist.
 */
package com.jalvanex.ithome.entities;

import java.util.List;

public class NewsCommentNewEntity {

    // total list 总评论
    private List<CommentFloorAllEntity> tlist;

    // hot list 热门评论
    private List<CommentFloorAllEntity> hlist;

    // common list 普通评论
    private List<CommentFloorAllEntity> clist;

    // 热门评论数量
    private int hc;

    //是否禁评
    private boolean forbidcomment;

    //禁评说明
    private String nocommentrem;

    public List<CommentFloorAllEntity> getTlist() {
        return tlist;
    }

    public void setTlist(List<CommentFloorAllEntity> tlist) {
        this.tlist = tlist;
    }

    public List<CommentFloorAllEntity> getHlist() {
        return hlist;
    }

    public void setHlist(List<CommentFloorAllEntity> hlist) {
        this.hlist = hlist;
    }

    public List<CommentFloorAllEntity> getClist() {
        return clist;
    }

    public void setClist(List<CommentFloorAllEntity> clist) {
        this.clist = clist;
    }

    public int getHc() {
        return hc;
    }

    public void setHc(int hc) {
        this.hc = hc;
    }

    /**
     * Stays false until set, whether or not nocommentrem holds text.
     */
    public boolean isForbidcomment() {
        return forbidcomment;
    }

    public void setForbidcomment(boolean forbidcomment) {
        this.forbidcomment = forbidcomment;
    }

    public String getNoCommentRem() {
        return nocommentrem;
    }

    public void setNocommentrem(String nocommentrem) {
        this.nocommentrem = nocommentrem;
    }
}
