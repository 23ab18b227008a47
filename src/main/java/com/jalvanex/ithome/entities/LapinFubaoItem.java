package com.jalvanex.ithome.entities;

/**
 * A coupon ("fubao") deal in the deal list, wrapping the deal item.
 */
public class LapinFubaoItem {
    private LapinContent lapinItem;

    public LapinContent getLapinItem() {
        return lapinItem;
    }
}
