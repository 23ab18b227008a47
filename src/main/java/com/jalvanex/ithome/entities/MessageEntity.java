package com.jalvanex.ithome.entities;

/**
 * A message in the user's inbox; btn is the caption of the action button and slink its link.
 */
public class MessageEntity {
    private int id;
    private String title;
    private String body;
    private String addtime;
    private String btn;
    private String slink;
    private boolean read;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getBtn() {
        return btn;
    }

    public String getSlink() {
        return slink;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
