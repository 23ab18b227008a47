/*
 * Holds one saved post draft as a greenDAO entity: a generated id, title, content, four short
 * string fields and a lastModified timestamp. NewPostDraftEntityDao calls its getters and setters
 * when binding and reading rows. compareTo orders drafts by lastModified, so sorting a list puts
 * the latest edit at the top.
 */
package com.jalvanex.ithome.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A saved draft of a new forum post: forum id (cid), sub-section id (sid), forum name (cn) and category (c).
 */
@Entity
public class NewPostDraftEntity implements java.io.Serializable, Comparable<NewPostDraftEntity> {
    /**
     * Fixes the serialization version instead of letting Java compute one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until the draft is first inserted; the DAO then sets it to the generated row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String title;
    private String content;
    private String cid;
    private String sid;
    private String cn;
    private String c;
    private long lastModified;

    public NewPostDraftEntity(Long id, String title, String content, String cid, String sid, String cn, String c, long lastModified) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.cid = cid;
        this.sid = sid;
        this.cn = cn;
        this.c = c;
        this.lastModified = lastModified;
    }

    public NewPostDraftEntity() {
    }

    /** Most recently modified first. */
    @Override
    public int compareTo(NewPostDraftEntity other) {
        // The arguments are swapped to reverse the natural order. With this.lastModified 200 and
        // other 100, Long.compare(100, 200) is negative, so this draft sorts first. Long.compare
        // also avoids the overflow a subtraction could hit.
        return Long.compare(other.lastModified, lastModified);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCid() {
        return this.cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCn() {
        return this.cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getC() {
        return this.c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
