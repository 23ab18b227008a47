package com.jalvanex.ithome.entities;

import java.util.List;

/**
 * Common API reply carrying a list: success flag, message on failure and the items.
 */
public class ApiListMsg<T> {
    private boolean success;
    private String message;
    private List<T> content;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getContent() {
        return content;
    }
}
