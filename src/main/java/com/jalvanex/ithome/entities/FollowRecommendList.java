/*
 * A reply body wrapping a content object whose only field is the list of recommended users.
 */
package com.jalvanex.ithome.entities;

import java.util.List;

/**
 * Recommended users to follow.
 */
public class FollowRecommendList {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    /**
     * The recommended users.
     */
    public static class ContentBean {
        /**
         * Stays null when the data carries no list, so callers should check it before iterating.
         */
        private List<UserInfoSimple> userlist;

        public List<UserInfoSimple> getUserlist() {
            return userlist;
        }
    }
}
