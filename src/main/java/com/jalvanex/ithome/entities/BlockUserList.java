/*
 * Holds a maxcount integer and a list of UserInfoSimple entries, both read and replaced through
 * plain getters and setters.
 */
package com.jalvanex.ithome.entities;

import java.util.List;

public class BlockUserList {

    int maxcount;
    List<UserInfoSimple> content;

    public int getMaxcount() {
        return maxcount;
    }

    public void setMaxcount(int maxcount) {
        this.maxcount = maxcount;
    }

    public List<UserInfoSimple> getContent() {
        return content;
    }

    public void setContent(List<UserInfoSimple> content) {
        this.content = content;
    }

}
