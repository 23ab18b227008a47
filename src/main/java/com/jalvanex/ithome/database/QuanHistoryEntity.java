/*
 * Stores one viewed post id as a greenDAO entity with a generated row id; QuanHistoryEntityDao
 * reads and writes its two fields.
 */
package com.jalvanex.ithome.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A forum post the user has opened.
 */
@Entity
public class QuanHistoryEntity {

    @Id(autoincrement = true)
    private Long id;
    /**
     * A primitive int, so its column is NOT NULL and a new instance starts at 0.
     */
    private int postId;

    public QuanHistoryEntity(Long id, int postId) {
        this.id = id;
        this.postId = postId;
    }

    public QuanHistoryEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPostId() {
        return this.postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }
}
