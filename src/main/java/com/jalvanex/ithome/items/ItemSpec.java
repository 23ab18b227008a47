/*
 * Holds a string array with a position and a history category that defaults to TYPE_ITHOME_NEWS;
 * the setters return the same instance so calls can be chained.
 */
package com.jalvanex.ithome.items;

import com.jalvanex.ithome.callbacks.HistoryItem;

public class ItemSpec {
    int position;
    String[] items;
    HistoryItem.HistoryType category = HistoryItem.HistoryType.TYPE_ITHOME_NEWS;

    public ItemSpec(String[] items, int position) {
        this.position = position;
        this.items = items;
    }

    public ItemSpec setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public int getItemCount() {
        return items != null ? items.length : 0;
    }

    public String getItem(int pos) {
        // Out-of-range indexes, including any index when the array is null, give an empty string
        // instead of throwing.
        return pos >= 0 && pos < getItemCount() ? items[pos] : "";
    }

    public ItemSpec setCategory(HistoryItem.HistoryType category) {
        this.category = category;
        return this;
    }

    public HistoryItem.HistoryType getCategory() {
        return category;
    }
}
