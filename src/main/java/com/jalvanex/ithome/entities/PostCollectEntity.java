/*
 * Stores one favorited forum post as a greenDAO row. The full constructor sets the key, the post
 * id and the time it was added, and the empty one leaves them at their defaults.
 */
package com.jalvanex.ithome.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A forum post (by post id) in the favorites.
 */
@Entity
public class PostCollectEntity {

    /**
     * Boxed Long so it can be null before insert, which lets greenDAO assign the next key.
     */
    @Id(autoincrement = true)
    private Long id;
    private int pid;
    private long addTime;

    public PostCollectEntity(Long id, int pid, long addTime) {
        this.id = id;
        this.pid = pid;
        this.addTime = addTime;
    }

    public PostCollectEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPid() {
        return this.pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public long getAddTime() {
        return this.addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
