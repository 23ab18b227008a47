package com.jalvanex.ithome.entities;

/**
 * Reply of the deal detail API: one product.
 */
public class Lapin3 {
    private boolean success;
    private LapinContent content;

    public boolean isSuccess() {
        return success;
    }

    public LapinContent getContent() {
        return content;
    }
}
