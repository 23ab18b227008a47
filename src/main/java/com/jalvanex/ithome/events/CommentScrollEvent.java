package com.jalvanex.ithome.events;

/**
 * Asks a comment list to scroll from one comment to another (e.g. from a reply to the comment it
 * quotes). Only the screen whose unique id matches (tag / uniqueId) handles it. Comment lists
 * look the comments up by id (targetCommentId, currentCommentId), the floor view by comment id
 * (fromCi, toCi); floor is the quoted floor number shown in the hint.
 */
public class CommentScrollEvent {
    public String tag;
    public String uniqueId;
    public int targetCommentId;
    public int currentCommentId;
    public int fromCi;
    public int toCi;
    public String floor;
}
