/*
 * Wraps one row of a multi-type list. getItemType, required by MultiItemEntity, reports which of
 * five type codes the row uses, and the row carries whichever of three payloads a caller set: an
 * IthomeRssItem, a ReadHistoryEntity or an EventEntity.
 */
package com.jalvanex.ithome.entities;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvanex.ithome.database.ReadHistoryEntity;

public class CalendarDataEntity implements MultiItemEntity {
    /**
     * Type codes for getItemType. Nothing here ties a code to a payload, so the caller must set
     * the payload that matches the code.
     */
    public static final int TYPE_PUSH = 0;
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_EVENT = 2;
    public static final int TYPE_READ_HISTORY = 3;
    public static final int TYPE_NEWS_LEFT = 4;


    private int itemType;
    private IthomeRssItem ithomeRssItem;
    private ReadHistoryEntity historyEntity;
    private EventEntity eventEntity;

    public EventEntity getEventEntity() {
        return eventEntity;
    }

    public void setEventEntity(EventEntity eventEntity) {
        this.eventEntity = eventEntity;
    }

    /**
     * Sets only the type; all three payloads stay null until their setters run.
     */
    public CalendarDataEntity(int itemType) {
        this.itemType = itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public IthomeRssItem getIthomeRssItem() {
        return ithomeRssItem;
    }

    public void setIthomeRssItem(IthomeRssItem ithomeRssItem) {
        this.ithomeRssItem = ithomeRssItem;
    }

    public ReadHistoryEntity getHistoryEntity() {
        return historyEntity;
    }

    public void setHistoryEntity(ReadHistoryEntity historyEntity) {
        this.historyEntity = historyEntity;
    }
}
