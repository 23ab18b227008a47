package com.jalvanex.ithome.entities;

import java.util.List;

/**
 * Users who blocked the current user.
 */
public class UserBeBlcokedListEntity {
    private List<String> content;

    public List<String> getContent() {
        return content;
    }
}
