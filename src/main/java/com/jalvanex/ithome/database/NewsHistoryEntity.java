/*
 * Stores one viewed news id as a greenDAO entity with a generated row id; NewsHistoryEntityDao
 * reads and writes its two fields.
 */
package com.jalvanex.ithome.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A news article the user has opened (marks it read in lists).
 */
@Entity
public class NewsHistoryEntity {

    @Id(autoincrement = true)
    private Long id;
    /**
     * A primitive int, so its column is NOT NULL and a new instance starts at 0.
     */
    private int newsId;

    public NewsHistoryEntity(Long id, int newsId) {
        this.id = id;
        this.newsId = newsId;
    }

    public NewsHistoryEntity() {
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
}
