/*
 * Holds one favorites-search keyword as a greenDAO row together with a long date value; the entity
 * does not order, trim or deduplicate entries itself.
 */
package com.jalvanex.ithome.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A keyword searched within the favorites.
 */
@Entity
public class FavoriteSearchHistoryEntity {

    /**
     * Null until inserted, when the database assigns the next key.
     */
    @Id(autoincrement = true)
    private Long id;
    private String content;
    /**
     * Primitive, so it is 0 unless set.
     */
    private long date;

    public FavoriteSearchHistoryEntity(Long id, String content, long date) {
        this.id = id;
        this.content = content;
        this.date = date;
    }

    public FavoriteSearchHistoryEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
