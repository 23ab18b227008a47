/*
 * Stores one favorited news item as a greenDAO row, keeping the title, author, post time and image
 * URL alongside the news id. Being Serializable, instances can be passed whole between components.
 */
package com.jalvanex.ithome.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A news item in the local favorites. type: 0 saved locally only, 1 synced with the cloud, 2 deleted
 * locally and waiting to be removed from the cloud, -1 not yet classified.
 */
@Entity
public class FavoEntity implements java.io.Serializable {
    /**
     * Fixed so that serialized instances still read back after fields are added; changing it makes
     * previously serialized data incompatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until inserted, then filled from the database row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private int newsId;
    private String newsTitle;
    /**
     * A long timestamp set by the caller; postTime, by contrast, is stored as a String with no
     * parsing here.
     */
    private long addTime;
    /**
     * An int column that is NOT NULL, so an entity built with the no-arg constructor has type 0,
     * not -1, until it is set.
     */
    private int type;
    private String postTime;
    private String author;
    private String imgUrl;

    public FavoEntity(Long id, int newsId, String newsTitle, long addTime, int type, String postTime, String author, String imgUrl) {
        this.id = id;
        this.newsId = newsId;
        this.newsTitle = newsTitle;
        this.addTime = addTime;
        this.type = type;
        this.postTime = postTime;
        this.author = author;
        this.imgUrl = imgUrl;
    }

    public FavoEntity() {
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

    public String getNewsTitle() {
        return this.newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public long getAddTime() {
        return this.addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPostTime() {
        return this.postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
