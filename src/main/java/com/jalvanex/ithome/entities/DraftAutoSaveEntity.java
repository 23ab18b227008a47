package com.jalvanex.ithome.entities;

/**
 * Auto-saved title and HTML body of the post being written.
 */
public class DraftAutoSaveEntity {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public DraftAutoSaveEntity(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
