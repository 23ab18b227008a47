/*
 * Has the same three int fields and accessors as GoldTaskInfo but is not related to it by type, so
 * values must be copied field by field between the two.
 */
package com.jalvanex.ithome.entities;

public class GoldTaskInfoEntity {

    private int Count;
    private int Total;
    private int Coins;

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public int getCoins() {
        return Coins;
    }

    public void setCoins(int Coins) {
        this.Coins = Coins;
    }
}
