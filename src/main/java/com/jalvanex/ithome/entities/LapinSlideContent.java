/*
 * Holds one slide entry with its picture, title, links and ids; only the picture and title getters
 * do any work.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

import com.jalvanex.ithome.helpers.ServerInterfaceHelper;

public class LapinSlideContent {

    private String Picture;
    private String Title;
    private String Url;
    /**
     * Both ids are ints, so an id that is never set reads as 0.
     */
    private int productid;
    private int newsid;
    private String BuyUrl;
    private String QuanUrl;
    private String AdzoneId;

    /**
     * A value starting with "http", in any letter case, is returned as is. Anything else is
     * appended to the server address stored under "lapinListThumbnail", and an empty or missing
     * Picture also takes that second branch.
     */
    public String getPicture() {

        if (!TextUtils.isEmpty(Picture) && Picture.toLowerCase().startsWith("http")) {
            return Picture;
        } else {
            String serverURL = ServerInterfaceHelper.getInstance().get("lapinListThumbnail");
            return serverURL + Picture;
        }

    }

    public void setPicture(String Picture) {
        this.Picture = Picture;
    }

    /**
     * A null or empty title becomes "", so the result can go straight into a view.
     */
    public String getTitle() {
        if (!TextUtils.isEmpty(Title)) {
            return Title;
        } else {
            return "";
        }
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public int getNewsid() {
        return newsid;
    }

    public void setNewsid(int newsid) {
        this.newsid = newsid;
    }

    public String getBuyUrl() {
        return BuyUrl;
    }

    public void setBuyUrl(String BuyUrl) {
        this.BuyUrl = BuyUrl;
    }

    public String getQuanUrl() {
        return QuanUrl;
    }

    public void setQuanUrl(String QuanUrl) {
        this.QuanUrl = QuanUrl;
    }

    public String getAdzoneId() {
        return AdzoneId;
    }

    public void setAdzoneId(String AdzoneId) {
        this.AdzoneId = AdzoneId;
    }
}
