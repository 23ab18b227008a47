/*
 * A search keyword mapped to a table row through greenDAO, together with an int telling which
 * panel it came from, free-form extra text, and a long date value.
 */
package com.jalvanex.ithome.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A keyword searched in the admin search panel; from tells the panel it came from, extraInfo
 * holds panel-specific data.
 */
@Entity
public class SearchKeyWordEntity {

    /**
     * Null until inserted, then set to the assigned row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String keyWord;
    /**
     * Stored as a plain int, so any value can be saved here.
     */
    private int from;
    private String extraInfo;
    /**
     * A primitive long, so it is never null and defaults to 0 when left unset.
     */
    private long date;

    public SearchKeyWordEntity(Long id, String keyWord, int from, String extraInfo, long date) {
        this.id = id;
        this.keyWord = keyWord;
        this.from = from;
        this.extraInfo = extraInfo;
        this.date = date;
    }

    public SearchKeyWordEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyWord() {
        return this.keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public int getFrom() {
        return this.from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
