package com.jalvanex.ithome.database;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A keyword searched on the main search screen; date is the time of the last search.
 * itemType only selects the list layout and is not stored.
 */
@Entity
public class MainSearchHistoryEntity implements MultiItemEntity {

    @Id(autoincrement = true)
    private Long id;
    private String content;
    private long date;
    @Transient
    private int itemType;

    public MainSearchHistoryEntity(Long id, String content, long date) {
        this.id = id;
        this.content = content;
        this.date = date;
    }

    public MainSearchHistoryEntity() {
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

    public int getItemType() {
        return this.itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
