/*
 * Pairs a page number with that page's list of hot comment entities; both are public and mutable.
 */
package com.jalvanex.ithome.events;

import com.jalvanex.ithome.entities.HotCommentListEntity;

import java.util.List;

public class HotCommentPage {
    public int page;
    public List<HotCommentListEntity> comments;

    public HotCommentPage(int page, List<HotCommentListEntity> comments) {
        this.page = page;
        this.comments = comments;
    }
}
