// Stand-in for MultipleImageSelect (darsh, customised fork; com.darsh.multipleimageselect.models.Album): not served.
package com.darsh.multipleimageselect.models;

/** A picture folder (bucket) and the path of its cover image. */
public class Album {
    public String name;
    public String cover;

    public Album(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }
}
