package com.jalvanex.ithome.entities;

import java.util.List;

/**
 * Deal items embedded in the news list.
 */
public class LapinAllContent {
    private List<LapinContent> content;

    public List<LapinContent> getContent() {
        return content;
    }
}
