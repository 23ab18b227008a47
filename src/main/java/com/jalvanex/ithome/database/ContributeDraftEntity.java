/*
 * Stores one contribution draft with its type, title, content and last change time, and orders
 * drafts by that time, newest first.
 */
package com.jalvanex.ithome.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A saved draft of a news contribution.
 */
@Entity
public class ContributeDraftEntity implements java.io.Serializable, Comparable<ContributeDraftEntity> {
    /**
     * Fixed serialization id; serialized drafts no longer read back if it changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until inserted; ContributeDraftEntityDao then copies the generated row id into it.
     */
    @Id(autoincrement = true)
    private Long id;
    private int type;
    private String title;
    private String content;
    private long lastModified;

    public ContributeDraftEntity(Long id, int type, String title, String content, long lastModified) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.content = content;
        this.lastModified = lastModified;
    }

    public ContributeDraftEntity() {
    }

    /** Most recently modified first. */
    @Override
    public int compareTo(ContributeDraftEntity other) {
        // Arguments are swapped to sort descending: a draft at 200 against one at 100 gives
        // Long.compare(100, 200) = -1, so the newer comes first; Long.compare also avoids the
        // overflow a subtraction could hit.
        return Long.compare(other.lastModified, lastModified);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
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

    public long getLastModified() {
        return this.lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
