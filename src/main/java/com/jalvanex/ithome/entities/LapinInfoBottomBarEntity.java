/*
 * Holds per-product counters as plain ints, with one derived getter.
 */
package com.jalvanex.ithome.entities;

public class LapinInfoBottomBarEntity {

    /**
     * Every counter defaults to 0 when it is never set.
     */
    private int productid;
    private int La;
    private int Bula;
    private int LaduType;
    private int Ladupercent;
    private int Total;
    private int Favorite;
    private int laduTotal;

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public int getLa() {
        return La;
    }

    public void setLa(int La) {
        this.La = La;
    }

    public int getBula() {
        return Bula;
    }

    public void setBula(int Bula) {
        this.Bula = Bula;
    }

    public int getLaduType() {
        return LaduType;
    }

    public void setLaduType(int LaduType) {
        this.LaduType = LaduType;
    }

    public int getLadupercent() {
        return Ladupercent;
    }

    public void setLadupercent(int Ladupercent) {
        this.Ladupercent = Ladupercent;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public int getFavorite() {
        return Favorite;
    }

    public void setFavorite(int Favorite) {
        this.Favorite = Favorite;
    }

    /**
     * Adds La and Bula on each call, so 12 and 3 give 15. The sum is not stored, and like any int
     * addition it wraps past Integer.MAX_VALUE.
     */
    public int getLaduTotal() {
        return La + Bula;
    }
}
