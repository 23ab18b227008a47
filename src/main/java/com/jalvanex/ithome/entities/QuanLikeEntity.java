/*
 * Stores, as a greenDAO row, whether one user liked one forum post. The full constructor fills all
 * four fields, and the empty one leaves the key null and the flag false.
 */
package com.jalvanex.ithome.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Whether the user liked a forum post.
 */
@Entity
public class QuanLikeEntity {

    /**
     * Left null on a new row so greenDAO can assign the next key on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private int postId;
    private boolean liked;
    /**
     * Together with postId, says whose like on which post this row records.
     */
    private int userId;

    public QuanLikeEntity(Long id, int postId, boolean liked, int userId) {
        this.id = id;
        this.postId = postId;
        this.liked = liked;
        this.userId = userId;
    }

    public QuanLikeEntity() {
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

    public boolean getLiked() {
        return this.liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
