/*
 * Header row data: a title plus four spacing values that default to 20. The setters return this so
 * calls chain; for example, new CommonHeaderItem("Hot").setTop(0).setBottom(8) leaves left and
 * right at 20.
 */
package com.jalvanex.ithome.entities;

public class CommonHeaderItem {

    /**
     * These defaults apply until a setter overrides them, and nothing checks for negative values.
     */
    private int left = 20;
    private int top = 20;
    private int right = 20;
    private int bottom = 20;
    private String title;

    public CommonHeaderItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public CommonHeaderItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getLeft() {
        return left;
    }

    public CommonHeaderItem setLeft(int left) {
        this.left = left;
        return this;
    }

    public int getTop() {
        return top;
    }

    public CommonHeaderItem setTop(int top) {
        this.top = top;
        return this;
    }

    public int getRight() {
        return right;
    }

    public CommonHeaderItem setRight(int right) {
        this.right = right;
        return this;
    }

    public int getBottom() {
        return bottom;
    }

    public CommonHeaderItem setBottom(int bottom) {
        this.bottom = bottom;
        return this;
    }


}
