/*
 * Holds one list of comment results plus a remark string; the list getter never returns null.
 */
package com.jalvanex.ithome.entities;

import java.util.ArrayList;
import java.util.List;

public class CommentMgrResultEntity {
    private List<CommentTostResult> commentlist;
    private String nocommentrem;

    public List<CommentTostResult> getList() {
        // While the field is null, each call returns a new empty list, so items added to it are
        // not stored; call setList to keep a list.
        return this.commentlist == null ? new ArrayList() : this.commentlist;
    }

    public void setList(List<CommentTostResult> commentlist) {
        this.commentlist = commentlist;
    }

    public String getNoCommentRem() {
        return this.nocommentrem;
    }

    public void setNoCommentRem(String noCommentRem) {
        this.nocommentrem = noCommentRem;
    }
}
