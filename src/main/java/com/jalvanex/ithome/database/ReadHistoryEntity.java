/*
 * Holds one read-history record and maps it through greenDAO to a table row, with every field
 * except userHash stored as a column. Instances sort newest first by readTime, which is compared
 * as a number rather than as text. The id starts null and gets its value when the row is inserted.
 * The class is Serializable, so records can also be passed or saved outside the database.
 */
package com.jalvanex.ithome.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One read of a news article, topic or live page. year/month/day index the calendar view; isUpload
 * marks rows already sent to the server. userHash is kept only in the per-user upload queue file.
 */
@Entity
public class ReadHistoryEntity implements java.io.Serializable, Comparable<ReadHistoryEntity> {
    /**
     * A fixed version id keeps serialized records readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays null for a record not yet inserted; the DAO writes the new row id back here after
     * insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private int newsID;
    private String image;
    private String title;
    /**
     * Kept as text but read as a long when sorting; a value that does not parse as a number sorts
     * as 0.
     */
    private String readTime;
    private String postTime;
    private int year;
    private int month;
    private int day;
    private boolean isUpload;
    private boolean isTopic;
    private boolean isLive;
    /**
     * Not a table column: the DAO neither binds nor reads it, so it is lost when a row is loaded
     * back from the database.
     */
    @Transient
    private String userHash;

    /**
     * The argument order follows the column order the DAO reads, id first and isLive last.
     */
    public ReadHistoryEntity(Long id, int newsID, String image, String title, String readTime, String postTime, int year, int month, int day, boolean isUpload, boolean isTopic, boolean isLive) {
        this.id = id;
        this.newsID = newsID;
        this.image = image;
        this.title = title;
        this.readTime = readTime;
        this.postTime = postTime;
        this.year = year;
        this.month = month;
        this.day = day;
        this.isUpload = isUpload;
        this.isTopic = isTopic;
        this.isLive = isLive;
    }

    public ReadHistoryEntity() {
    }

    /** Newest read first. */
    @Override
    public int compareTo(ReadHistoryEntity other) {
        // The arguments are swapped so that the larger time comes first: with this at "200" and
        // other at "100", Long.compare(100, 200) is -1, so this sorts ahead.
        return Long.compare(parseTime(other.readTime), parseTime(readTime));
    }

    /**
     * Null, empty or non-numeric text throws inside parseLong, is caught, and becomes 0, so such
     * records sort after every dated one.
     */
    private static long parseTime(String time) {
        try {
            return Long.parseLong(time);
        } catch (Exception e) {
            return 0L;
        }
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

    public String getPostTime() {
        return this.postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return this.day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean getIsUpload() {
        return this.isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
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

    public String getUserHash() {
        return this.userHash;
    }

    public void setUserHash(String userHash) {
        this.userHash = userHash;
    }
}
