/*
 * Pairs a title string with a Bitmap image; both are public and mutable.
 */
package com.jalvanex.ithome.events;

import android.graphics.Bitmap;

public class TitledImage {
    public String title;
    public Bitmap image;

    public TitledImage(String title, Bitmap image){
        this.title = title;
        this.image = image;
    }
}
