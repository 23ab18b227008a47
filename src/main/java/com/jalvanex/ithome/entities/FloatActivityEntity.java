package com.jalvanex.ithome.entities;

import java.util.List;

/**
 * Floating activity button of the home pages: icon, target url, tint colour and the pages it
 * shows on.
 */
public class FloatActivityEntity {
    private boolean enable;
    private String ico;
    private String url;
    private String color;
    private List<Integer> pages;

    public boolean isEnable() {
        return enable;
    }

    public String getIco() {
        return ico;
    }

    public String getUrl() {
        return url;
    }

    public String getColor() {
        return color;
    }

    /** Whether the button is configured for the page (0 news, 1 goods ...). */
    public boolean showInPage(int page) {
        return pages != null && pages.contains(page);
    }
}
