package com.jalvanex.ithome.entities;

/**
 * Header of the follow feed, showing a tip such as the login hint.
 */
public class FindFollowHeader {
    private String tip;

    public String getTip() {
        return tip;
    }

    public FindFollowHeader(String tip) {
        this.tip = tip;
    }
}
