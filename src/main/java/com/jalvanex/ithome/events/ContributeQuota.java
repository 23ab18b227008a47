/*
 * Holds contribution quota counts plus a static last-submit time used for a cooldown check.
 */
package com.jalvanex.ithome.events;

import com.jalvanex.ithome.entities.TouGaoCount;

public class ContributeQuota {
    public int total;
    public int pending;
    public int approved;
    public TouGaoCount count;
    public int remaining;

    /**
     * Shared by all instances; while it is still 0 the cooldown never reads as over.
     */
    private static long lastSubmitTime;

    /**
     * Takes epoch milliseconds; if set at 1000, the cooldown ends at 181000.
     */
    public static void setLastSubmitTime(long time){ ContributeQuota.lastSubmitTime = time; }

    // True once at least three minutes have passed since the last recorded submit
    public static boolean isCooldownOver(){ return lastSubmitTime > 0 && (System.currentTimeMillis()-lastSubmitTime) >= 3*60*1000; }

    public ContributeQuota(int total, int pending, int approved, TouGaoCount count, int remaining) {
        this.total = total;
        this.pending = pending;
        this.approved = approved;
        this.count = count;
        this.remaining = remaining;
    }
}
