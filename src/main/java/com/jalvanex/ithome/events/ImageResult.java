/*
 * Reports an image outcome as a success flag, a Bitmap and a path string; all three are public
 * fields.
 */
package com.jalvanex.ithome.events;

import android.graphics.Bitmap;

public class ImageResult {
    public boolean success;
    public Bitmap bitmap;
    public String path;

    public ImageResult(boolean success, Bitmap bitmap, String path){
        this.success = success;
        this.bitmap = bitmap;
        this.path = path;
    }
}
