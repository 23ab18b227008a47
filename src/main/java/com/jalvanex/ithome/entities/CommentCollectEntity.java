/*
 * A favorited comment, stored as a greenDAO row with an auto-assigned id, the comment's int id and
 * a long add time.
 */
package com.jalvanex.ithome.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A comment (by comment id) in the favorites.
 */
@Entity
public class CommentCollectEntity {

    /**
     * Null before insert; afterwards it holds the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private int cid;
    /**
     * Being primitive, this field is 0 unless it is set.
     */
    private long addTime;

    public CommentCollectEntity(Long id, int cid, long addTime) {
        this.id = id;
        this.cid = cid;
        this.addTime = addTime;
    }

    public CommentCollectEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCid() {
        return this.cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public long getAddTime() {
        return this.addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
