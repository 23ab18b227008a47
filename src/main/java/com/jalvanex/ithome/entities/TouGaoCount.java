/*
 * Holds four submission counts as plain fields with getters and setters.
 */
package com.jalvanex.ithome.entities;

public class TouGaoCount {

    /**
     * Each count starts at -1, so a value that was never set can be told apart from a real zero.
     */
    int all = -1;
    int check = -1;
    int posted = -1;
    int ig = -1;

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public int getPosted() {
        return posted;
    }

    public void setPosted(int posted) {
        this.posted = posted;
    }

    public int getIg() {
        return ig;
    }

    public void setIg(int ig) {
        this.ig = ig;
    }
}
