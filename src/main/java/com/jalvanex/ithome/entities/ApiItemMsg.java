package com.jalvanex.ithome.entities;

/**
 * Common API reply carrying one object: success flag, message on failure and the content.
 */
public class ApiItemMsg<T> {
    private boolean success;
    private String message;
    private T content;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getContent() {
        return content;
    }
}
