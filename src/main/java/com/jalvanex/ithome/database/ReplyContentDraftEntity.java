/*
 * Stores unsent reply text against a reply target id, as one table row per record through
 * greenDAO.
 */
package com.jalvanex.ithome.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Unsent text of a reply, kept per reply target.
 */
@Entity
public class ReplyContentDraftEntity {

    /**
     * Null until inserted; it is then set from the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Kept as text; the table puts no uniqueness constraint on it.
     */
    private String replyId;
    private String content;

    public ReplyContentDraftEntity(Long id, String replyId, String content) {
        this.id = id;
        this.replyId = replyId;
        this.content = content;
    }

    public ReplyContentDraftEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getReplyId() {
        return this.replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
