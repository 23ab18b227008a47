/*
 * Mutable holder for one topic page, assembled in code through setters rather than read straight
 * from a reply. Its section titles are typed by NewsTopicActivity.SecondaryTitle, so this entity
 * compiles only together with that screen. Its list content is untyped, so the screen decides how
 * to render each element.
 */
package com.jalvanex.ithome.entities;

import com.jalvanex.ithome.ui.NewsTopicActivity;

import java.util.List;

/**
 * A news topic page: banner (img), share thumbnail, sections (secondary titles) and the list items.
 */
public class NewsTopicDataEntity {
    private int sid;
    private String title;
    private String desc;
    private String img;
    private String thumb;
    private String url;
    /**
     * Tied to a nested class of NewsTopicActivity; renaming or moving that class breaks this
     * entity.
     */
    private List<NewsTopicActivity.SecondaryTitle> secondaryTitleList;
    /**
     * Declared as List of Object so items of different classes can share one list; readers must
     * check each element's class before casting it.
     */
    private List<Object> dataList;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<NewsTopicActivity.SecondaryTitle> getSecondaryTitleList() {
        return secondaryTitleList;
    }

    public void setSecondaryTitleList(List<NewsTopicActivity.SecondaryTitle> secondaryTitleList) {
        this.secondaryTitleList = secondaryTitleList;
    }

    public List<Object> getDataList() {
        return dataList;
    }

    public void setDataList(List<Object> dataList) {
        this.dataList = dataList;
    }
}
