/*
 * Holds one filter keyword as a greenDAO entity with a generated row id;
 * NewsListFilterKeywordEntityDao stores it in a single nullable text column.
 */
package com.jalvanex.ithome.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A keyword whose news items are hidden from the news lists.
 */
@Entity
public class NewsListFilterKeywordEntity {

    @Id(autoincrement = true)
    private Long id;
    /**
     * May be null; the DAO then leaves its column NULL and reads it back as null.
     */
    private String keyword;

    public NewsListFilterKeywordEntity(Long id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }

    public NewsListFilterKeywordEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
