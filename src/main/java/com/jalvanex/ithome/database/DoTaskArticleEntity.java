/*
 * Pairs a news id with a user id as a greenDAO row, so credit is tracked per user rather than per
 * device; nothing here stops the same pair from being stored twice.
 */
package com.jalvanex.ithome.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * An article for which the user has already been credited the reading task.
 */
@Entity
public class DoTaskArticleEntity {

    /**
     * Null until inserted, when the database assigns it.
     */
    @Id(autoincrement = true)
    private Long id;
    private int newsId;
    private int userId;

    public DoTaskArticleEntity(Long id, int newsId, int userId) {
        this.id = id;
        this.newsId = newsId;
        this.userId = userId;
    }

    public DoTaskArticleEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getNewsId() {
        return this.newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
