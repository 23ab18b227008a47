/*
 * Tells whether a lapin product was already viewed by looking its id up in the browsing history on
 * each call; the answer is not cached.
 */
package com.jalvanex.ithome.managers;

import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;

/**
 * 辣品（优惠券商品）是否看过，记录在浏览历史中。
 */
public class CouponStateManager {

    private static final CouponStateManager INSTANCE = new CouponStateManager();

    public static CouponStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isRead(int productId) {
        return BrowsingHistoryHelper.getInstance().queryLapin(productId);
    }
}
