package com.jalvanex.ithome.entities;

import java.util.ArrayList;

/**
 * Deal slides embedded in the news list.
 */
public class LapinSlideAllContent {
    private ArrayList<LapinSlideContent> content;

    public ArrayList<LapinSlideContent> getContent() {
        return content;
    }
}
