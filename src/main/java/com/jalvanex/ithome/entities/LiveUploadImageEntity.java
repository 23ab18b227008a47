package com.jalvanex.ithome.entities;

import java.io.Serializable;

/**
 * A local picture picked for a live post.
 */
public class LiveUploadImageEntity implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
