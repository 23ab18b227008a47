/*
 * Holds a topic page's header, colours, product list and subtitle sections. The text getters turn
 * null or empty into "", and the two colour getters fall back to fixed hex colours. The picture,
 * link, share URL, promotion and list getters return the raw field, which may be null.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

import java.util.List;

public class LapinTopicEntity {

    private String InnerPicture;

    private String InnerPictureLink;

    private String ShareUrl;

    private List<LapinContent> Products;
    private String Name;
    private String Color;
    private String FocusColor;
    private String Abstract;
    private String PromotionInfo;

    private List<SubSpecialTopicsBean> SubSpecialTopics;

    public String getName() {
        return TextUtils.isEmpty(Name) ? "" : Name;
    }

    /**
     * When the field is null or empty, the fallback is a six-digit hex colour string, so the
     * result is never empty.
     */
    public String getColor() {
        return TextUtils.isEmpty(Color) ? "#3d80ef" : Color;
    }

    public String getFocusColor() {
        return TextUtils.isEmpty(FocusColor) ? "#699ff8" : FocusColor;
    }

    public String getPromotionInfo() {
        return PromotionInfo;
    }

    public String getAbstract() {
        return TextUtils.isEmpty(Abstract) ? "" : Abstract;
    }

    public void setAbstract(String anAbstract) {
        Abstract = anAbstract;
    }

    public String getInnerPicture() {
        return InnerPicture;
    }

    public String getInnerPictureLink() {
        return InnerPictureLink;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public List<SubSpecialTopicsBean> getSubSpecialTopics() {
        return SubSpecialTopics;
    }

    public List<LapinContent> getProducts() {
        return Products;
    }

    /**
     * One subtitle section. SubTitleOrder is a plain int and no sorting by it happens here, and
     * the subtitle getter returns "" for null or empty.
     */
    public static class SubSpecialTopicsBean {
        private int SubTitleOrder;
        private String SubTitle;

        public int getSubTitleOrder() {
            return SubTitleOrder;
        }

        public void setSubTitleOrder(int SubTitleOrder) {
            this.SubTitleOrder = SubTitleOrder;
        }

        public String getSubTitle() {
            return TextUtils.isEmpty(SubTitle) ? "" : SubTitle;
        }

        public void setSubTitle(String SubTitle) {
            this.SubTitle = SubTitle;
        }
    }


}
