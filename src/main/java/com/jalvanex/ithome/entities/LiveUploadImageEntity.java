package com.jalvanex.ithome.entities;

/**
 * A local picture picked for a live post.
 */
public class LiveUploadImageEntity {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
