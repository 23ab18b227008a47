/*
 * Pairs a comment floor entity with an int position; both are public, mutable fields stored
 * exactly as passed.
 */
package com.jalvanex.ithome.events;

import com.jalvanex.ithome.entities.CommentFloorAllEntity;

public class CommentFloorItem {

    public CommentFloorAllEntity floor;
    public int position;

    public CommentFloorItem(CommentFloorAllEntity floor, int position) {
        this.floor = floor;
        this.position = position;
    }

}
