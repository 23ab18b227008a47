// Stand-in for TakePhoto (jph, com.jph.takephoto.model.TImage): not served.
package com.jph.takephoto.model;

import java.io.Serializable;

/** One taken image: its original path and, when compressed, the compressed copy's path. */
public class TImage implements Serializable {
    private String originalPath;
    private String compressPath;
    private boolean compressed;

    private TImage(String path) {
        this.originalPath = path;
    }

    public static TImage of(String path) {
        return new TImage(path);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
