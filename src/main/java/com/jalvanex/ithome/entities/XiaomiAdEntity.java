package com.jalvanex.ithome.entities;

/**
 * A Xiaomi ad attached to a news list item (see IthomeRssItem).
 */
public class XiaomiAdEntity {
}
