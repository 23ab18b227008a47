/*
 * Wraps a list of IthomeQuanItem; the constructor and setter store the given list reference, so
 * later changes to that list show through.
 */
package com.jalvanex.ithome.entities.provider;

import com.jalvanex.ithome.entities.IthomeQuanItem;

import java.util.List;

public class QuanTopEntity {
    List<IthomeQuanItem> items;

    public QuanTopEntity(List<IthomeQuanItem> items) {
        this.items = items;
    }

    public List<IthomeQuanItem> getItems() {
        return items;
    }

    public void setItems(List<IthomeQuanItem> items) {
        this.items = items;
    }
}
