/*
 * Holds a title and a subtitle string behind plain getters and setters, so either can be replaced
 * after construction.
 */
package com.jalvanex.ithome.events;

public class TitledText {
    private String title;
    private String subtitle;

    /**
     * Subtitle-only constructor; the title stays null until setTitle is called.
     */
    public TitledText(String subtitle){
        this.subtitle = subtitle;
    }

    public TitledText(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
