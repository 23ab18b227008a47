// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.entity.MultiItemEntity): not served.
package com.chad.library.adapter.base.entity;

/** An item that tells a multi-type adapter which view type it binds to. */
public interface MultiItemEntity {
    int getItemType();
}
