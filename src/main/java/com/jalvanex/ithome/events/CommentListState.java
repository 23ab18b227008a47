/*
 * Bundles one page of hot comment entities with its page number, a more-pages flag and an
 * ApiException, all public and unvalidated.
 */
package com.jalvanex.ithome.events;

import com.jalvanex.ithome.entities.HotCommentListEntity;
import com.jalvanex.ithome.error.ApiException;

import java.util.List;

public class CommentListState {
    public List<HotCommentListEntity> comments;
    public int page;
    public boolean hasMore;
    /**
     * Stored as given; the constructor accepts null here and does not check it against the comment
     * list or hasMore.
     */
    public ApiException source;

    public CommentListState(List<HotCommentListEntity> comments, int page, boolean hasMore, ApiException source) {
        this.comments = comments;
        this.page = page;
        this.hasMore = hasMore;
        this.source = source;
    }
}
