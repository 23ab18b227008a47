/*
 * Carries three int counters, Count, Total and Coins, through plain getters and setters; each
 * starts at 0 until set, and no range is checked.
 */
package com.jalvanex.ithome.entities;

public class GoldTaskInfo
{
    private int Count;

    private int Total;

    private int Coins;

    public int getCount()
    {
        return Count;
    }

    public void setCount(int Count)
    {
        this.Count = Count;
    }

    public int getTotal()
    {
        return Total;
    }

    public void setTotal(int Total)
    {
        this.Total = Total;
    }

    public int getCoins()
    {
        return Coins;
    }

    public void setCoins(int Coins)
    {
        this.Coins = Coins;
    }
}
