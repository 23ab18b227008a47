/*
 * Holds one search read-history entry as a greenDAO entity: a generated id plus the news id,
 * image, title, read time and two flags. ReadHistory4SearchEntityDao stores it.
 * initFromReadHistoryEntity fills it from a ReadHistoryEntity, and as a HistoryItem it always
 * reports TYPE_ITHOME_NEWS.
 */
package com.jalvanex.ithome.database;

import com.jalvanex.ithome.callbacks.HistoryItem;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The latest read of each news id, shown as "recently read" in the search overlay.
 */
@Entity
public class ReadHistory4SearchEntity implements HistoryItem {

    @Id(autoincrement = true)
    private Long id;
    private int newsID;
    private String image;
    private String title;
    /**
     * Kept as a string and never parsed here; the DAO stores it in a TEXT column.
     */
    private String readTime;
    /**
     * The DAO stores each boolean as 1 or 0 in a NOT NULL integer column.
     */
    private boolean isTopic;
    private boolean isLive;

    public ReadHistory4SearchEntity(Long id, int newsID, String image, String title, String readTime, boolean isTopic, boolean isLive) {
        this.id = id;
        this.newsID = newsID;
        this.image = image;
        this.title = title;
        this.readTime = readTime;
        this.isTopic = isTopic;
        this.isLive = isLive;
    }

    public ReadHistory4SearchEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getNewsID() {
        return this.newsID;
    }

    public void setNewsID(int newsID) {
        this.newsID = newsID;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReadTime() {
        return this.readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public boolean getIsTopic() {
        return this.isTopic;
    }

    public void setIsTopic(boolean isTopic) {
        this.isTopic = isTopic;
    }

    public boolean getIsLive() {
        return this.isLive;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    /** Copies the fields shown in the search overlay from a read-history row. */
    public void initFromReadHistoryEntity(ReadHistoryEntity entity) {
        // The id is not copied. A new instance keeps a null id and gets a fresh row on insert,
        // while an instance already loaded keeps its id and can be updated in place. The argument
        // must not be null.
        this.newsID = entity.getNewsID();
        this.image = entity.getImage();
        this.title = entity.getTitle();
        this.readTime = entity.getReadTime();
        this.isTopic = entity.getIsTopic();
        this.isLive = entity.getIsLive();
    }

    @Override
    public HistoryType getHistoryType() {
        // Fixed for every instance, whatever the isTopic or isLive flags hold.
        return HistoryType.TYPE_ITHOME_NEWS;
    }
}
