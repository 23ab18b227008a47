/*
 * Holds a brand id and name, plus a click flag that exists only on the client.
 */
package com.jalvanex.ithome.entities;

public class ProductBrandEntity {
    private int BrandId;
    private String BrandName;
    /**
     * transient fields are skipped by Gson under its default settings, so this flag is never read
     * from or written to JSON.
     */
    private transient boolean click;

    public int getBrandId() {
        return BrandId;
    }

    public void setBrandId(int brandId) {
        BrandId = brandId;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
