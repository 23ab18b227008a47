package com.jalvanex.ithome.entities;

import java.util.List;

/**
 * A vote embedded in a news article: type (single or multiple choice), total votes, the limits
 * (lt, los, ld) and the options.
 */
public class NewsVoteEntity {
    private String id;
    private String title;
    private int votetype;
    private int total;
    private String lt;
    private String los;
    private String ld;
    private List<Item> items;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getVotetype() {
        return votetype;
    }

    public int getTotal() {
        return total;
    }

    public String getLt() {
        return lt;
    }

    public String getLos() {
        return los;
    }

    public String getLd() {
        return ld;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * An option: id, text and vote count.
     */
    public static class Item {
        private String i;
        private String t;
        private String c;

        public String getI() {
            return i;
        }

        public String getT() {
            return t;
        }

        public String getC() {
            return c;
        }
    }
}
