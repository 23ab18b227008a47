package com.jalvanex.ithome.events;

import android.graphics.Bitmap;

/**
 * Posted (sticky) when the user's avatar changed: the local file path of the new picture, if
 * any, and the picture itself.
 */
public class AvatarEvent {
    public String path;
    public Bitmap bitmap;

    public AvatarEvent(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }
}
