/*
 * Holds check-in status along with a timestamp. The constructors and refreshTimestamp record the
 * current time, and isTodayData reports whether that time falls on the current calendar day in the
 * GMT+08:00 zone. The setters change values but leave the timestamp alone, so a caller that
 * updates data must call refreshTimestamp itself for the data to count as today's.
 */
package com.jalvanex.ithome.entities;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CheckInTaskInfo {
    private int ITHomeDays;
    private boolean Signed;
    private int cdays;
    private int Coins;
    private int TotalCoins;
    private int signCoin;
    private boolean LapinSigned;
    /**
     * Wall-clock milliseconds when the data was last stamped; only the constructors and
     * refreshTimestamp set it.
     */
    private long dataTimeStamp;

    public CheckInTaskInfo() {
        dataTimeStamp = System.currentTimeMillis();
    }

    public void refreshTimestamp()
    {
        dataTimeStamp = System.currentTimeMillis();
    }

    public CheckInTaskInfo(int iTHomeDays, boolean signed) {
        super();
        ITHomeDays = iTHomeDays;
        Signed = signed;
        dataTimeStamp = System.currentTimeMillis();
    }

    public boolean isTodayData() {
        // One GMT+08:00 calendar is reused. The stored stamp's fields are read first, then the
        // same calendar is moved to now, so these reads must stay in this order.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        cal.setTimeInMillis(dataTimeStamp);
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        int d = cal.get(Calendar.DAY_OF_MONTH);
        Date date = new Date();
        cal.setTimeInMillis(date.getTime());
        int toy = cal.get(Calendar.YEAR);
        int tom = cal.get(Calendar.MONTH) + 1;
        int tod = cal.get(Calendar.DAY_OF_MONTH);
        // Compares year, month and day only. A stamp at 23:50 GMT+08:00 checked at 00:10 the next
        // day gives false.
        return y == toy && m == tom && d == tod;
    }

    public int getITHomeDays() {
        return ITHomeDays;
    }

    public boolean isSigned() {
        return Signed;
    }

    public boolean isLapinSigned() {
        return LapinSigned;
    }

    public int getCoins() {
        return Coins;
    }

    public int getTotalCoins() {
        return TotalCoins;
    }

    public int getSignCoin() {
        return signCoin;
    }

    public void setITHomeDays(int iTHomeDays) {
        ITHomeDays = iTHomeDays;
    }

    public void setSigned(boolean signed) {
        Signed = signed;
    }

    public void setCoins(int coins) {
        Coins = coins;
    }

    public void setTotalCoins(int totalCoins) {
        TotalCoins = totalCoins;
    }

    public void setSignCoin(int signCoin) {
        this.signCoin = signCoin;
    }

    public void setLapinSigned(boolean lapinSigned) {
        LapinSigned = lapinSigned;
    }

    public int getCdays() {
        return cdays;
    }

    public void setCdays(int cdays) {
        this.cdays = cdays;
    }
}
