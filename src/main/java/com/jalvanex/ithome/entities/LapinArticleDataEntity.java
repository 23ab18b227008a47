/*
 * Article data for a detail screen: the rendered html, a share image, the image URL list, a main
 * LapinContent and a further list of LapinContent entries. It also carries a comment count and a
 * bottom-bar entity. Every member is a plain getter and setter with no defaults, so each reference
 * stays null until set.
 */
package com.jalvanex.ithome.entities;

import java.util.List;

public class LapinArticleDataEntity {

    private String html;
    private String shareImgUrl;
    private List<String> imageUrlList;

    private List<LapinContent> haizaimaiList;
    private LapinContent lapinContent;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public List<LapinContent> getHaizaimaiList() {
        return haizaimaiList;
    }

    public void setHaizaimaiList(List<LapinContent> haizaimaiList) {
        this.haizaimaiList = haizaimaiList;
    }

    public LapinContent getLapinContent() {
        return lapinContent;
    }

    public void setLapinContent(LapinContent lapinContent) {
        this.lapinContent = lapinContent;
    }

    /**
     * Stays 0 until set, which makes an unset value look the same as an article with no comments.
     */
    private int commentCount;

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Held separately from the article content so the bottom bar can be filled from its own
     * entity.
     */
    private LapinInfoBottomBarEntity bottomBarEntity;

    public LapinInfoBottomBarEntity getBottomBarEntity() {
        return bottomBarEntity;
    }

    public void setBottomBarEntity(LapinInfoBottomBarEntity bottomBarEntity) {
        this.bottomBarEntity = bottomBarEntity;
    }
}
