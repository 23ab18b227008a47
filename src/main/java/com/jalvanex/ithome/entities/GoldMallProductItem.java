/*
 * Read-only product record: its fields are package-private and have no setters, so only code in
 * the same package or reflection can fill them.
 */
package com.jalvanex.ithome.entities;

public class GoldMallProductItem
{
    String ShopName;
    float Money;
    int Coin;
    String ImgUrl;
    String Url;

    public GoldMallProductItem()
    {

    }

    public String getShopName()
    {
        return ShopName;
    }

    public float getMoney()
    {
        return Money;
    }

    public int getCoin()
    {
        return Coin;
    }

    public String getImgUrl()
    {
        return ImgUrl;
    }

    public String getUrl()
    {
        return Url;
    }
}
