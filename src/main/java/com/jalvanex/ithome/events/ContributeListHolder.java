/*
 * Wraps a single ContributeListActivity.ContributeType value, exposed read-only through a getter.
 */
package com.jalvanex.ithome.events;

import com.jalvanex.ithome.ui.ContributeListActivity;

/**
 * 稿件投稿列表的用于传递数据的Holder
 */

public class ContributeListHolder {
    /**
     * Package-private with no setter, so only this package can reassign it.
     */
    ContributeListActivity.ContributeType item;

    public ContributeListActivity.ContributeType getItem() {
        return item;
    }

    public ContributeListHolder(ContributeListActivity.ContributeType item) {
        this.item = item;
    }
}
