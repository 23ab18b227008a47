/*
 * Holds a product's name, picture, title and detail URL as plain strings.
 */
package com.jalvanex.ithome.entities;

public class ProductRightEntity {
    private String ProductName;
    private String Picture;
    /**
     * Has no getter or setter in this class, unlike the other three fields.
     */
    private String title;
    private String DetailUrl;

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getDetailUrl() {
        return DetailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        DetailUrl = detailUrl;
    }
}
